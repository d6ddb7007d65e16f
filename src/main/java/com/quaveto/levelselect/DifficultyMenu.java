/*
 * Full-screen menu that lets the player pick one of three difficulties or go back. buildMenu
 * creates and places every control. When a toggle is selected, onSelect writes its index (0, 1 or
 * 2) into the saved story info, saves it, copies the same index into Levels.highest and pushes the
 * menu registered as WORLD_SELECT_MENU. The back button is handled in onControlSelected, which
 * calls onBack. buildMenu must run before any selection can match, because the control fields stay
 * null until it assigns them.
 */
package com.quaveto.levelselect;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.quaveto.R;
import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GameStoryInfoSave;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.IconButton;
import com.quaveto.menu.SwitchablePanel;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class DifficultyMenu extends Menu {

    public GLSnakeVerticalTextBubble difficultyBubble;

    /**
     * Each difficulty has a toggle panel and a separate text label under it. Only the toggles are
     * made focusable and compared in onSelect.
     */
    public SwitchablePanel easyToggle;
    public IconButton easyLabel;

    public SwitchablePanel mediumToggle;
    public IconButton mediumLabel;

    public SwitchablePanel hardToggle;
    public IconButton hardLabel;

    public DirectionButtons backButton;

    public DifficultyMenu(){
        super();
 
        // Both constructors size the menu to the whole view as reported by ScreenConfig at
        // construction time.
        setBounds(0,0, ScreenConfig.getViewWidth(),ScreenConfig.getViewHeight());
    }

    public DifficultyMenu(String name,int ID){
        super(name,ID);
     
        setBounds(0,0,ScreenConfig.getViewWidth(),ScreenConfig.getViewHeight());
    }

    @Override
    public void destroy(){
        super.destroy();
    }

    @Override
    public void update(long deltaTime){
        super.update(deltaTime);
    }

    @Override
    public void onInput(GLControl control, InputState input) {


    }

    /**
     * Story info is loaded for every sender. For a sender that is not one of the toggles, no
     * branch runs, nothing is saved and nothing is pushed. Each toggle branch saves before looking
     * up the next menu, so the chosen difficulty is stored even if that lookup finds nothing.
     */
    @Override
    public void onSelect(GLControl sender){

        MenuManager manager = AppFrame.getInstance().getMenuManager();
        if (manager != null) {

            Menu nextMenu = null;

            GameSaveManager.loadStoryInfo();
            GameStoryInfoSave info = GameSaveManager.getStoryInfo();

            if (easyToggle == sender){
                info.difficulty = 0;
                GameSaveManager.saveStoryInfo();

                // Levels.highest mirrors the stored difficulty: easy puts 0 in both places, medium
                // 1 and hard 2.
                Levels.highest = 0;

                nextMenu = (Menu) manager.findControl("WORLD_SELECT_MENU");
            }
            if (mediumToggle == sender){
                info.difficulty = 1;
                GameSaveManager.saveStoryInfo();

                Levels.highest=1;

                nextMenu = (Menu) manager.findControl("WORLD_SELECT_MENU");
            }
            if (hardToggle == sender){
                info.difficulty=2;
                GameSaveManager.saveStoryInfo();

                Levels.highest=2;

                nextMenu = (Menu) manager.findControl("WORLD_SELECT_MENU");
            }

            // Skips the push when findControl gave no menu, or when the sender matched no toggle.
            if (nextMenu != null) {
                manager.pushMenu(nextMenu);
            }

        }




    }

    @Override
    public void onToggle(GLControl sender, boolean isToggled) {

    }

    /**
     * Only the back button is handled here; the toggles go through onSelect.
     */
    @Override
    public void onControlSelected(GLControl sender) {

        if (backButton == sender) {
            onBack();
        }

    }

    @Override
    public void draw(GL10 gl){
        super.draw(gl);
    }

    @Override
    public void onShow(){


    }

    @Override
    public void onHide(){


    }

    @Override
    public void onBack() {


        AppFrame app = AppFrame.getInstance();
        MenuManager manager = app.getMenuManager();

        // Without a menu manager there is no menu stack to pop, so back exits the app instead.
        if (manager == null){
            AppFrame.exit();
        }else{

            manager.popMenu();
        }

    }


    /**
     * Creates every control and adds it as a child of this menu. The fields compared in onSelect
     * and onControlSelected are assigned only here.
     */
    public void buildMenu(GL10 gl) throws IOException, IllegalAccessException {

        difficultyBubble=new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
        difficultyBubble.setTextTexture(FontCache.getFont(1));
        difficultyBubble.setText(AppFrame.getString(R.string.str_difficulty_bubble));
        // x moves left by twice getLeft() and the width grows by the same amount. So x plus width
        // equals the bubble's own getWidth(), with the bubble starting off the left edge.
        difficultyBubble.setBounds(-difficultyBubble.getLeft()*2,-10,difficultyBubble.getLeft()*2+difficultyBubble.getWidth(),268);
        addChild(difficultyBubble);

        // startX equals the easy toggle's x of 80. The labels step right by 130 per difficulty
        // (80, 210, 340), the same spacing as the toggles.
        final int startX = 80;


        easyToggle =new SwitchablePanel();
        easyToggle.setFocusable(true);
        easyToggle.setOrder(1);
        easyToggle.setPrimaryMenu("difficulty_easy_on");
        easyToggle.setSecondaryMenu("difficulty_easy_off");
        easyToggle.setPosition(80,87);
        // Easy starts selected, so it is the preselected choice when the menu is built.
        easyToggle.select();
        addChild(easyToggle);

        easyLabel =new IconButton();
        easyLabel.setTextTexture(FontCache.getFont(0));
        easyLabel.setAlignText(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_TOP);
        easyLabel.setText(AppFrame.getString(R.string.str_easy));
        easyLabel.setBounds(startX, 198, 112, 32);
        addChild(easyLabel);

        mediumToggle =new SwitchablePanel();
        mediumToggle.setFocusable(true);
        mediumToggle.setOrder(2);
        mediumToggle.setPrimaryMenu("difficulty_medium_on");
        mediumToggle.setSecondaryMenu("difficulty_medium_off");
        mediumToggle.setPosition(210, 87);
        addChild(mediumToggle);

        mediumLabel =new IconButton();
        mediumLabel.setTextTexture(FontCache.getFont(0));
        mediumLabel.setAlignText(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_TOP);
        mediumLabel.setText(AppFrame.getString(R.string.str_medium));
        // The y value startX + 118 is 198, the same row as the easy label, written in terms of
        // startX. If startX changes, this row moves but the easy label's does not.
        mediumLabel.setBounds(startX + 130, startX + 118, 112, 32);
        addChild(mediumLabel);

        hardToggle =new SwitchablePanel();
        hardToggle.setFocusable(true);
        hardToggle.setOrder(3);
        hardToggle.setPrimaryMenu("difficulty_hard_on");
        hardToggle.setSecondaryMenu("difficulty_hard_off");
        hardToggle.setPosition(340,87);
        addChild(hardToggle);

        hardLabel=new IconButton();
        hardLabel.setTextTexture(FontCache.getFont(0));
        hardLabel.setAlignText(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_TOP);
        hardLabel.setText(AppFrame.getString(R.string.str_hard));
        hardLabel.setBounds(startX + 130 * 2, startX + 118, 112, 32);
        addChild(hardLabel);

        backButton=new DirectionButtons(true);
        backButton.setPosition(0,261);
        // Order 4 follows the three toggles, which use 1 to 3.
        backButton.setOrder(4);
        backButton.setTextTexture(FontCache.getFont(0));
        backButton.setText(AppFrame.getString(R.string.str_soft_back));
        addChild(backButton);



    }

}
