package com.quaveto.levelselect;

import android.util.Log;

import com.a.a.a.c;
import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuBackground;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.quaveto.R;
import com.quaveto.Snake3DRevenge;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GameSurvivalInfoSave;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.FramedPanel;
import com.quaveto.menu.TitleLabel;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * The main services menu / Google play services
 *
 */

public class GooglePlayMenu extends Menu implements c {
    /** The signin button for services menu */
    public TitleLabel signInButton;

    /** The signout button for services menu */
    public TitleLabel signOutButton;

    /** The leaderboards button for services menu */
    public TitleLabel leaderboardsButton;

    /** The achievements button for services menu */
	public TitleLabel achievementsButton;

    /**
     * The disabled leaderboards button shown
     * when user isn't signed in
     */
	public TitleLabel leaderboardsDisabledButton;


    /**
     * The disabled achievements button shown
     * when user isn't signed in
     */
	public TitleLabel achievementsDisabledButton;

    /** The Direction buttons back button */
	public DirectionButtons backButton;

    /** The menu background panel */
	public MenuBackground menuPanel;

    /** The sign in explanation label */
	private FramedPanel signInExplanation;

    /** The signed in text label */
	private FramedPanel signedInText;
	
	public GooglePlayMenu(){
        super();

        setBounds(0,0, ScreenConfig.getViewWidth(),ScreenConfig.getViewHeight());
        ((Snake3DRevenge) AppFrame.getInstance().getActivity()).addSignInListener(this);
    }

    /**
     * Construct instance of GooglePlayMenu class instance
     * to perform play services actions and manage Google play services
     * @param name the name of the menu
     * @param ID the menu ID
     */
	public GooglePlayMenu(String name,int ID){
        super(name,ID);

        setBounds(0,0,ScreenConfig.getViewWidth(),ScreenConfig.getViewHeight());
        ((Snake3DRevenge) AppFrame.getInstance().getActivity()).addSignInListener(this);
    }
	
	/**
	 * The id and text arguments are not used, and every control configured here gets control id 5.
	 */
	private void configureButton(GLControl btn, int order, int id,
			int text)
			throws IOException, IllegalAccessException {
        btn.setBounds(10, 20, 200, 50);
        btn.setOrder(order);
        btn.setControlId(5);
        btn.setTextTexture(FontCache.getFont(0));
    }

    @Override
    public void destroy() {
        ((Snake3DRevenge) AppFrame.getInstance().getActivity()).removeSignInListener(this);
        super.destroy();
    }

    @Override
    public void update(long deltaTime) {
        super.update(deltaTime);
    }

    @Override
    public void onInput(GLControl control, InputState input) {

    }

    @Override
    public void onSelect(GLControl sender) {
        MenuManager manager = AppFrame.getInstance().getMenuManager();
        if (manager != null) {
            // nothing is opened from this menu
        }
    }

    @Override
    public void onToggle(GLControl sender, boolean isToggled) {

    }

    /**
     * Override onControlSelected from menu and handle 
     * click events to selected controls like signin or signout
     * and access achievements or leaderboards
     */
    @Override
    public void onControlSelected(GLControl sender) {

        // Back is not an exclusive branch. The checks below still run, and none of them match the
        // back button.
        if (backButton == sender) {
            onBack();
        }

			Snake3DRevenge gpgs = Snake3DRevenge.getInstance();
			AppFrame.getInstance();

			// If sign in button was clicked
			if (signInButton == sender && gpgs != null) {

				// Sign in is requested only when the user is not already signed in. The result
				// arrives later through e_() or f_().
				if (!gpgs.isSignedIn()) {
					Log.i("MenuGooglePlayServices", "Please wait...");
					gpgs.signIn();

				} else {

					Log.i("MenuGooglePlayServices",
							"User is already mUserSigned");

				}

			}

			// If sign out button was clicked
			if (signOutButton == sender && gpgs != null) {
                // Controls are switched to signed-out right away, because no callback is handled
                // for sign-out.
                if (gpgs.isSignedIn()) {
                    Log.i("MenuGooglePlayServices", "Please wait...");

                    //sign out
                    gpgs.signOut();

                    //update signin state to control
					updateSignInState(false);
                }
                else {
                    Log.i("MenuGooglePlayServices", "User is'nt mUserSigned");
                }
            }

			// if leaderboards button was clicked

			if (leaderboardsButton == sender && gpgs != null) {
				// Leaderboards and achievements open only while signed in. When signed out, the
				// enabled buttons are hidden and the disabled copies are shown instead.
				if (gpgs.isSignedIn()) {
					Snake3DRevenge.showLeaderboards();
				}
			}
			
			// if achievements button was clicked
			if (achievementsButton == sender && gpgs != null) {
				if (gpgs.isSignedIn()) {
					Snake3DRevenge.showAchievements();
				}
			}

    }

    @Override
    public void draw(GL10 gl) {
        super.draw(gl);
    }

	@Override
	public void onShow() {
		AppFrame app = AppFrame.getInstance();
            //get instance of Snake3D revenge
			Snake3DRevenge gpgs = (Snake3DRevenge) app.getActivity();
			if (gpgs != null) {

				//hide the popup if it is being displayed
				if (gpgs.engine.getPopup().isShowing()) {
					gpgs.engine.getPopup().hide();

				}
				//then update sign in state to check if user is logged in
				this.updateSignInState(gpgs.isSignedIn());

			}
            //initialize GameSave manager instance and load play service info
			GameSaveManager.loadPlayServiceInfo();
			GameSaveManager.getPlayServiceInfo();

	}

    /**
     * Called when sign in was failed */
	@Override
	public void e_() {
        // Sign-in failure: the saved flag and the controls are switched to signed-out.
        AppFrame.getInstance();
            Log.i("MenuGooglePlayServices", "ERROR: Failed to signin to Play Services");
            this.updateSignInState(false);

    }

    /**
     * Called when sign in was successful */
	@Override
	public void f_() {
        AppFrame.getInstance();
            Log.i("MenuGooglePlayServices", "You are mUserSigned in");
            Snake3DRevenge gpgs = Snake3DRevenge.getInstance();
            // The state is read again rather than assumed to be true. getInstance() must not
            // return null here, because it is dereferenced.
            this.updateSignInState(gpgs.isSignedIn());

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onBack() {

        AppFrame app = AppFrame.getInstance();
        MenuManager manager = app.getMenuManager();

        if (manager != null) {
            manager.popMenu();
        }

    }

    /**
     * Create google play menu controls
     */
	public void createControls(GL10 gl) throws IOException,
			IllegalAccessException {

        int scrX = 0;
        int scrY = 0;
        int scrW = 0;
        int scrH = 0;


        scrW = 360;
        scrH = 300;
        scrY = 0;
        scrX = 101;

        menuPanel = new MenuBackground();
        menuPanel.setBounds(scrX, scrY, scrW, scrH);
        addChild(menuPanel);

        signInButton = new TitleLabel();
		// The sign-in and sign-out images use fixed asset names. The other buttons take their
		// image names from string resources.
		signInButton.setNormalImage("btn_google_sign_in", 0.89f);
        signInButton.setPressedImage("btn_google_sign_in_on", 0.89f);
        configureButton(signInButton, 1, 7, 2);
		signInButton.setPosition(190, 128);
        
        signOutButton = new TitleLabel();
		signOutButton.setNormalImage("btn_google_sign_out", 0.89f);
        signOutButton.setPressedImage("btn_google_sign_out_on", 0.89f);
        configureButton(signOutButton, 1, 7, 2);
		signOutButton.setPosition(251, 224);

        signInExplanation = new FramedPanel();
        signInExplanation.setCaptionIndex(1);
        signInExplanation.setText(AppFrame.getString(R.string.sign_in_explanation));
        configureButton(signInExplanation, 2, 1, 3);
		signInExplanation.setBounds(140, 41, 319, 75);


        signedInText = new FramedPanel();
        signedInText.setCaptionIndex(1);
        signedInText.setText(AppFrame.getString(R.string.you_are_signed_in));
        configureButton(signedInText, 2, 1, 3);
		signedInText.setBounds(169, 43, 236, 60);


        leaderboardsButton = new TitleLabel();
        leaderboardsButton.setNormalImage(AppFrame.getString(R.string.btn_leaderboards_off), 0.89f);
        leaderboardsButton.setPressedImage(AppFrame.getString(R.string.btn_leaderboards_on), 0.89f);
        configureButton(leaderboardsButton, 3, 2, 4);
		leaderboardsButton.setPosition(186, 110);

        leaderboardsDisabledButton = new TitleLabel();
        leaderboardsDisabledButton.setNormalImage(
                AppFrame.getString(R.string.btn_leaderboards_disabled), 0.89f);
        leaderboardsDisabledButton.setPressedImage(
                AppFrame.getString(R.string.btn_leaderboards_disabled), 0.89f);
        configureButton(leaderboardsDisabledButton, 3, 2, 4);
		leaderboardsDisabledButton.setPosition(187, 175);

        achievementsButton = new TitleLabel();
        achievementsButton.setNormalImage(AppFrame.getString(R.string.btn_achieve_off), 0.89f);
        achievementsButton.setPressedImage(AppFrame.getString(R.string.btn_achieve_on), 0.89f);
        configureButton(achievementsButton, 4, 3, 5);
		achievementsButton.setPosition(186, 162);

        achievementsDisabledButton = new TitleLabel();
        achievementsDisabledButton.setNormalImage(AppFrame.getString(R.string.btn_achieve_disabled), 0.89f);
        achievementsDisabledButton.setPressedImage(
                AppFrame.getString(R.string.btn_achieve_disabled), 0.89f);
        configureButton(achievementsDisabledButton, 4, 3, 5);
		achievementsDisabledButton.setPosition(187, 226);

        // Signed-in and signed-out variants are all added at once, and updateSignInState shows one
        // set and hides the other.
        addChild(signInButton);
		addChild(signOutButton);
		addChild(signInExplanation);
		addChild(signedInText);
		addChild(leaderboardsButton);
		addChild(achievementsButton);
		addChild(leaderboardsDisabledButton);
		addChild(achievementsDisabledButton);

        backButton = new DirectionButtons(true);
        backButton.setPosition(0, 261);
        backButton.setOrder(3);
        backButton.setTextTexture(FontCache.getFont(0));
        backButton.setText(AppFrame.getString(R.string.str_soft_back));
        addChild(backButton);
    }
	
	/**
	 * 
	 * Update success signin state to controls or failed
	 * signin state to controls
	 */
	public void updateSignInState(boolean successful) {
        // The info is loaded before the change, so saving writes the stored record with only
        // mUserSigned changed.
        GameSaveManager.loadPlayServiceInfo();
		GameSurvivalInfoSave.PlayServiceInfoSave psInfo = GameSaveManager.getPlayServiceInfo();
		// The two branches show opposite sets of controls. Any new control added to one branch
		// needs its opposite visibility in the other.
		if (successful) {
			psInfo.mUserSigned = true;
			signInButton.setVisible(false);
			signOutButton.setVisible(true);
			signInExplanation.setVisible(false);
			signedInText.setVisible(true);
			leaderboardsButton.setVisible(true);
			achievementsButton.setVisible(true);
			leaderboardsDisabledButton.setVisible(false);
			achievementsDisabledButton.setVisible(false);
		} else {
			psInfo.mUserSigned = false;
			signInButton.setVisible(true);
			signOutButton.setVisible(false);
			signInExplanation.setVisible(true);
			signedInText.setVisible(false);
			leaderboardsButton.setVisible(false);
			achievementsButton.setVisible(false);
			leaderboardsDisabledButton.setVisible(true);
			achievementsDisabledButton.setVisible(true);

		}
        GameSaveManager.savePlayServiceInfo();

    }

}
