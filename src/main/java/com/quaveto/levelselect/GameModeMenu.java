/*
 * Builds a framed, scrollable list of mode captions plus a back button, and routes each choice.
 * onSelect first raises the saved global lastLevelID to at least 1 and loads the story save. It
 * then sets Levels state for the pressed caption and pushes the next menu. New story asks
 * NEW_STORY_MODE_QUESTION when story progress exists, or opens DIFFICULTY_MENU otherwise. Continue
 * restores the saved level and difficulty and opens WORLD_SELECT_MENU. The other three modes start
 * from the global lastLevelID and open DIFFICULTY_MENU. buildMenu must run before onShow or
 * onSelect, since both read fields it assigns.
 */
package com.quaveto.levelselect;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuBackground;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.quaveto.R;
import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GameStoryInfoSave;
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.menu.CaptionControl;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.ScrollPanel;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Full-screen menu for choosing the game mode. It sets Levels.selected (0 story, 1 time battle, 2
 * free play, 3 survival) and the start level, then opens the next menu.
 */
public class GameModeMenu extends Menu {
   

    public MenuBackground modePanel;

    public ScrollPanel modeList;

    public CaptionControl continueStoryButton;
    public CaptionControl newStoryButton;
    public CaptionControl timeBattleButton;
    public CaptionControl freePlayButton;
    public CaptionControl survivalButton;


    public GLSnakeVerticalTextBubble modeBubble;


    /**
     * Static, so it is shared by all instances and readable without a menu reference. onSelect
     * resets it to false on each selection and sets it true only in the continue branch.
     */
    public static boolean storyContinued =false;



    public DirectionButtons backButton;

    public GameModeMenu(){
        super();

        setBounds(0,0, ScreenConfig.getViewWidth(),ScreenConfig.getViewHeight());
    }

    public GameModeMenu(String name,int ID){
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
    public void onInput(GLControl control,InputState input){


    }

    @Override
    public void onSelect(GLControl sender){

        MenuManager manager = AppFrame.getInstance().getMenuManager();
        if (manager != null) {
            // Reset before the branches, so any choice other than continue clears a true value
            // left from an earlier continue.
            storyContinued=false;
            Menu nextMenu = null;

            GlobalMenuInfoSave menuInfo = null;
            GameSaveManager.loadGlobalMenuInfo();
            menuInfo = GameSaveManager.getGlobalMenuInfo();

            // A stored value of 0 or below becomes 1 and is saved at once. For example, a fresh
            // save holding 0 makes time battle, free play and survival start at level 1.
            if (menuInfo.lastLevelID < 1) {
                menuInfo.lastLevelID = 1;
                GameSaveManager.saveGlobalMenuInfo();
            }

            GameStoryInfoSave info;
            GameSaveManager.loadStoryInfo();
            info = GameSaveManager.getStoryInfo();

            if (newStoryButton == sender){
                // story mode
                Levels.selected = GlobalMenuInfoSave.GAME_MODE_STORY;
                Levels.setCurrentLevel(1);
                Levels.setCurrentPage(Levels.episodeOf(1));


                // Story progress past level 1 sends the player to a confirmation menu first; at 1
                // or below the difficulty menu opens directly. onShow uses the same test to decide
                // whether continue is visible.
                if (info.lastLevelID>1)
                    nextMenu = (Menu) manager.findControl("NEW_STORY_MODE_QUESTION");
                else
                    nextMenu = (Menu) manager.findControl("DIFFICULTY_MENU");




            }
            if (continueStoryButton==sender){
                storyContinued=true;
                // The flag is set on the loaded story info and written by the saveStoryInfo call
                // below.
                info.gameHasBeenClosed=true;
                //set as we left
                Levels.highest=info.difficulty;
                Levels.selected=GlobalMenuInfoSave.GAME_MODE_STORY;
                Levels.setCurrentLevel(info.lastLevelID);

                // setCurrentLevel must come first, because the page is derived from
                // getCurrentLevel.
                Levels.setCurrentPage(Levels.episodeOf(Levels.getCurrentLevel()));

                GameSaveManager.saveStoryInfo();



                nextMenu = (Menu) manager.findControl("WORLD_SELECT_MENU");

            }
		
            if (timeBattleButton==sender){
                // These three modes read lastLevelID from the global menu save, not from the story
                // save, so story progress does not move their start level.
                Levels.setCurrentLevel(menuInfo.lastLevelID);

                Levels.setCurrentPage(Levels.episodeOf(Levels.getCurrentLevel()));
                Levels.selected=GlobalMenuInfoSave.GAME_MODE_TIME_BATTLE;

              
                nextMenu = (Menu) manager.findControl("DIFFICULTY_MENU");
            }
            if (freePlayButton==sender){
                Levels.setCurrentLevel(menuInfo.lastLevelID);

                Levels.setCurrentPage(Levels.episodeOf(Levels.getCurrentLevel()));
                Levels.selected=GlobalMenuInfoSave.GAME_MODE_FREE_PLAY;
	
 
                nextMenu = (Menu) manager.findControl("DIFFICULTY_MENU");
            }
            if (survivalButton==sender){
                   
                Levels.setCurrentLevel(menuInfo.lastLevelID);

                Levels.setCurrentPage(Levels.episodeOf(Levels.getCurrentLevel()));
                Levels.selected=GlobalMenuInfoSave.GAME_MODE_SURVIVAL;

     
            nextMenu = (Menu) manager.findControl("DIFFICULTY_MENU");
            }

            // Each branch tests a different control, so at most one menu is pushed. For the back
            // button, nextMenu stays null.
            if (nextMenu != null) {
                manager.pushMenu(nextMenu);
            }

            // No mode branch matches the back button, so selecting it only pops this menu.
            if (backButton==sender) {
                onBack();
            }
        }


    }

    @Override
    public void onToggle(GLControl sender, boolean isToggled) {

    }

    @Override
    public void onControlSelected(GLControl sender) {
       

    }

    @Override
    public void draw(GL10 gl){
        super.draw(gl);
    }

    @Override
    public void onShow(){
        // The story save is reloaded each time the menu is shown, so the continue button follows
        // the current saved lastLevelID.
        GameSaveManager.loadStoryInfo();
        GameStoryInfoSave info=GameSaveManager.getStoryInfo();

        continueStoryButton.setVisible(info.lastLevelID > 1);

    }

    @Override
    public void onHide(){


    }

    @Override
    public void onBack() {
        AppFrame app = AppFrame.getInstance();
        MenuManager manager = app.getMenuManager();

        if (manager != null)
            manager.popMenu();
    }

    public void buildMenu(GL10 gl) throws IOException, IllegalAccessException {
     
        int scrX=0;
        int scrY=0;
        int scrW=0;
        int scrH=0;


        modeBubble=new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_LEFT);
        modeBubble.setTextTexture(FontCache.getFont(1));
        modeBubble.setText(AppFrame.getString(R.string.str_game_mode_bubble));
        modeBubble.setBounds(50, 37, 105, 214);
        addChild(modeBubble);

        scrX=101;
        scrY=10;
        scrW=290;
        scrH=270;


        modePanel=new MenuBackground();
        modePanel.setBounds(scrX, scrY, scrW, scrH);


        addChild(modePanel);

        modeList =new ScrollPanel();
        // modeList sits inside modePanel, inset by the panel's getLeft and getTop on each side.
        // For example, x is 101 plus getLeft and width is 290 minus twice getLeft. This is why
        // modePanel's bounds are set first.
        modeList.setBounds(modePanel.left + modePanel.getLeft(), modePanel.top + modePanel.getTop(), modePanel.width - modePanel.getLeft() * 2, modePanel.height - modePanel.getTop() * 2);

	
        continueStoryButton = new CaptionControl();
        // All five captions get the same bounds 10, 20, 200, 50 and become children of modeList,
        // not of the menu itself.
        continueStoryButton.setBounds(10, 20, 200, 50);
        continueStoryButton.setOrder(1);
        continueStoryButton.setTextTexture(FontCache.getFont(0));
        continueStoryButton.setText(AppFrame.getString(R.string.str_main_menu_continue_story));
        // Hidden until onShow finds story progress past level 1.
        continueStoryButton.setVisible(false);



        newStoryButton = new CaptionControl();
        newStoryButton.setBounds(10, 20, 200, 50);
        newStoryButton.setOrder(2);
        newStoryButton.setTextTexture(FontCache.getFont(0));
        newStoryButton.setText(AppFrame.getString(R.string.str_main_menu_new_story));
        // New story starts selected rather than continue, which may be hidden.
        newStoryButton.select();


        timeBattleButton = new CaptionControl();
        timeBattleButton.setBounds(10, 20, 200, 50);
        timeBattleButton.setOrder(3);
        timeBattleButton.setTextTexture(FontCache.getFont(0));
        timeBattleButton.setText(AppFrame.getString(R.string.str_main_menu_time_battle));

        freePlayButton = new CaptionControl();
        freePlayButton.setBounds(10, 20, 200, 50);
        freePlayButton.setOrder(4);
        freePlayButton.setTextTexture(FontCache.getFont(0));
        freePlayButton.setText(AppFrame.getString(R.string.str_main_menu_free_play));

        survivalButton = new CaptionControl();
        survivalButton.setBounds(10, 20, 200, 50);
        survivalButton.setOrder(5);
        survivalButton.setTextTexture(FontCache.getFont(0));
        survivalButton.setText(AppFrame.getString(R.string.str_main_menu_survival));


        // Children are added in the same sequence as their order values 1 to 5.
        modeList.addChild(continueStoryButton);
        modeList.addChild(newStoryButton);

        modeList.addChild(timeBattleButton);
        modeList.addChild(freePlayButton);
        modeList.addChild(survivalButton);

        modeList.setSpacing(0);
        addChild(modeList);

        backButton =new DirectionButtons(true);
        backButton.setPosition(0, 261);
        // Order 6 follows the five mode captions.
        backButton.setOrder(6);
        backButton.setTextTexture(FontCache.getFont(0));
        backButton.setText(AppFrame.getString(R.string.str_soft_back));
        addChild(backButton);



    }

}
