/*
 * Hosts the main menu scene. A staged loader builds each menu screen in turn and registers it with
 * the inherited menuManager, while renderLoading draws the background, a vertical snake text
 * bubble, a progress bar and a bubble that follows it showing the step. A separate reload path
 * restores fonts, textures, atlases, vertex arrays and sounds, shows a reloading snake and a
 * status label meanwhile, and discards both at its last step. After loading, a click particle
 * emitter reacts to touch, menu music starts, and sign-in is requested again when saved
 * play-service info says the user was signed in.
 */
package com.quaveto;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.AppMenuHost;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.vbo.VertArrayRegistry;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.gl.texture.AtlasManager;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.input.InputManager;
import com.zenneTia.input.InputState;
import com.zenneTia.input.SensorData;
import com.zenneTia.input.TouchData;
import com.zenneTia.media.SoundManager;
import com.zenneTia.menu.LoadingBar;
import com.zenneTia.menu.TintedSprite;
import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;
import com.zenneTia.menu.base.Menu;
import com.zenneTia.particle.ParticleEmitter;
import com.zenneTia.timing.FrameTimer;
import com.quaveto.game_core.FontStyles;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.levelselect.CreditsScreen;
import com.quaveto.levelselect.DifficultyMenu;
import com.quaveto.levelselect.GameModeMenu;
import com.quaveto.levelselect.GooglePlayMenu;
import com.quaveto.levelselect.HelpScreen;
import com.quaveto.levelselect.LevelSelectScreen2;
import com.quaveto.levelselect.MainMenu;
import com.quaveto.levelselect.NewStoryConfirmMenu;
import com.quaveto.levelselect.OptionsMenu;
import com.quaveto.levelselect.QuitConfirmMenu2;
import com.quaveto.levelselect.SoundOptionsMenu;
import com.quaveto.levelselect.StageSelectScreen;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT;
import com.quaveto.menu.IconButton;
import com.quaveto.menu.LoadingBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class MainGameScene extends AppMenuHost
{
        
    /**
     * Created in createLoadingScreen, set from the step count while loading and released in
     * releaseLoadingScreen.
     */
    public  LoadingBar			progressBar;
    /**
     * Full-view status label that exists only during a reload: built at reload step 0 from
     * statusText and destroyed at reload step 50.
     */
    public  IconButton			textMenu;
    public  MainMenu			mainMenu;
    public  NewStoryConfirmMenu	storyQuestionMenu;
    public  GameModeMenu			gameModeMenu;
    public  OptionsMenu			optionsMenu;
    public  SoundOptionsMenu		optionsSoundMenu;
    public  GooglePlayMenu		googlePlayMenu;
    public  DifficultyMenu		difficultyMenu;
    public  HelpScreen			helpMenu;
    public  QuitConfirmMenu2	quitQuestionMenu;
    public  CreditsScreen			creditsMenu;
    public  StageSelectScreen		worldSelectMenu;
    public  LevelSelectScreen2	levelSelectMenu;
    /**
     * Bubble riding along the progress bar with the step number and a percent sign; released with
     * the bar in releaseLoadingScreen.
     */
    public  LoadingBubble		progressMenu;
    
    /**
     * Built both by createLoadingScreen and by reload step 0 with different text and bounds; freed
     * by releaseLoadingScreen after loading and by reload step 50 after a reload.
     */
    public  GLSnakeVerticalTextBubble   loadingBubble;
    /**
     * Created at load step 99; update, render and touch handling all skip it while it is null.
     */
    public  ParticleEmitter              clickSprite;
    
    public  TintedSprite			background;
    
    public  float				elapsedTime=0;
    public  float				fadeProgress=0;
    public  float				fadeLevel=0;
    
    /**
     * Text of the reload label; it starts as "wait" and becomes the localized please-wait string
     * at load step 1.
     */
    public  String				statusText="wait";
    public  float                       rotation;
  
    public MainGameScene()
    {
    	     	
    	InputManager.setKeyEnabled(true);
        InputManager.setTouchEnabled(true);
        InputManager.setTrackballEnabled(false);
        InputManager.setSensorEnabled(false);
    }
        
    @Override
    public void update(long aElapsedMS)
    {
            // rotation grows each update by FrameTimer.scale(20) and is not reset anywhere in this
            // class.
            rotation += FrameTimer.scale(20);
            if (menuManager!=null) menuManager.update(aElapsedMS);
            
            if (clickSprite!=null)
            	clickSprite.update((int)(aElapsedMS));
    }
    
    @Override
    public void onEnter()
    {
    	super.onEnter();
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }
        
    @Override
	public void onTouch(TouchData aTouchData) {
	}
	
	@Override
	public void onInputState(InputState aInputState) {
		
		
	}

	@Override
	public void onMenuChanged(Menu aMenu) {
	}

	@Override
	public void initGLState(GL10 aGL) 
	{
		ScreenConfig.setViewport(ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());		
		
		aGL.glDisable(GL10.GL_DITHER);
		aGL.glEnable(GL10.GL_TEXTURE_2D);
		
		aGL.glShadeModel(GL10.GL_SMOOTH);
		aGL.glClearColor(0,0,0,1);
		aGL.glClearDepthf(1.0f);
		aGL.glEnable(GL10.GL_DEPTH_TEST);
		aGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		aGL.glEnable(GL10.GL_CULL_FACE);
		aGL.glFrontFace(GL10.GL_CCW);
		aGL.glColor4f(1,1,1,1);
        aGL.glEnable(GL10.GL_ALPHA_TEST);
        aGL.glAlphaFunc(GL10.GL_GREATER, 0.0f);
        aGL.glEnable(GL10.GL_BLEND);  
        aGL.glBlendFunc(GL10.GL_SRC_ALPHA,
    			GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void render(GL10 aGL)
	{
		aGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		begin2D(aGL);
		// Draw order is background, then menus, then click particles, so bursts show over the
		// menus.
		if (background!=null) background.draw(aGL);
		if (menuManager!=null) menuManager.draw(aGL);
		menuManager.getActiveMenu();
		if (clickSprite!=null) clickSprite.draw(aGL);
		end2D(aGL);
	}
	
	@Override
	public void destroy(GL10 aGL) 
	{
		// Only the background is released here; then all frame timers are cancelled and the base
		// class destroy runs.
		if (background!=null)
		{
			background.release();
			background = null;
		}
		AppFrame.getInstance().timers.cancelAll();
		super.destroy(aGL);
	}

	@Override
	public void renderReloading(GL10 aGL) 
	{
		// Colour, alpha test and blend state are set again each frame before drawing the
		// background, reloading snake and status label; each stays null until reload step 0 builds
		// it, so earlier frames show only the cleared screen.
		aGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		ScreenConfig.setViewport(ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());			
		begin2D(aGL);
		//need to reset color
    	aGL.glColor4f(1,1,1,1);
        
        aGL.glEnable(GL10.GL_ALPHA_TEST);
        aGL.glAlphaFunc(GL10.GL_GREATER, 0.0f);
        aGL.glEnable(GL10.GL_BLEND);  
        aGL.glBlendFunc(GL10.GL_SRC_ALPHA,
    			GL10.GL_ONE_MINUS_SRC_ALPHA);
		if (background!=null) background.draw(aGL);
		if (loadingBubble!=null) loadingBubble.draw(aGL);
	
		if (textMenu!=null)
	     	textMenu.draw(aGL);
		end2D(aGL);

	}

	@Override
	public void reloadStep(GL10 aGL) throws IOException, IllegalAccessException {

		// Step 0 rebuilds fonts, the status label, the reloading snake and the background so
		// renderReloading has something to draw; later steps reload data, and step 50 restarts
		// menu music and discards the temporary widgets.
		switch (getStep())
		{
        		case 0:
        			TextureCache.setPaused(true);
        			FontStyles.loadMainWhiteFont();
        			FontStyles.loadWindowWhiteFont();
        			textMenu = new IconButton();
        			textMenu.setFont(FontCache.getFont(0));
        			textMenu.setText(statusText);
        			textMenu.setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
        			textMenu.setBounds(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());          			            			
        			//build loading snake
        			loadingBubble = new GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
        			loadingBubble.setFont(FontCache.getFont(1));
        			loadingBubble.setText(AppFrame.getString(R.string.str_reloading_bubble));
        			// The snake starts two cells left of the view edge and is two cells plus the
        			// text size wide: a cell size of 16 and a text size of 100 give x -32 and
        			// width 132, with a height of 250.
        			loadingBubble.setBounds(-loadingBubble.getCellSize()*2,
        							0, 
        							loadingBubble.getCellSize()*2+loadingBubble.getTextSize(), 
        							250);
        			
        			background = new TintedSprite();
        			background.loadTexture("background", false);
        			background.fitToTexture();
        			background.set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
          			
          			//force no scaling of font
        			FontCache.setScale(0,0);
        			FontCache.setScale(1,0);
        			break;
                    case 1:
                    	// Step 1 reloads and binds the global menu options and then runs into step
                    	// 10's code, so all textures are reloaded both at step 1 and at step 10.
                    	GameSaveManager.loadGlobalMenuInfo();	                    	  	
                    	GameSaveManager.getGlobalMenuInfo().bindOptions();                  	
                    	TextureCache.setPaused(true);
                    	// falls through
                    case 10:
                    	TextureCache.reloadAll();
                    	break;

                    case 20:
                    	AtlasManager.refreshAll();
                    	break;
                    case 30:
                    	VertArrayRegistry.flushAll();
                    	break;
                    case 40:
                    	// Sounds are reloaded at step 40, before step 50 restarts the menu music.
                    	SoundManager.getInstance().loadAll();
                    	break;
                    case 50:
                    	TextureCache.setPaused(true);
                    	Runtime.getRuntime().gc();
                    	unloadTextures();
                    	// After unloading, menu resources are reloaded and music restarted; the
                    	// label and snake are then dropped, so renderReloading stops drawing them.
                    	// The snake release relies on step 0 having built it.
                    	menuManager.reloadResources();
                    	SoundManager soundManager = SoundManager.getInstance();
                    	soundManager.playMusic("mnu_music");
                    	soundManager.startMusic();
                    	if (textMenu!=null)
                    	{
                    		textMenu.destroy();
                    		textMenu = null;
                    	}
                    	loadingBubble.release();
                    	loadingBubble = null;
                    	break;
                    	           
		}		
	}

	@Override
	public void renderBlank(GL10 aGL) 
	{
		aGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);		
	}

	@Override
	public void renderLoading(GL10 aGL) 
	{
		aGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		ScreenConfig.setViewport(ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());			
		begin2D(aGL);
		//need to reset color
    	aGL.glColor4f(1,1,1,1);
        
        aGL.glEnable(GL10.GL_ALPHA_TEST);
        aGL.glAlphaFunc(GL10.GL_GREATER, 0.0f);
        aGL.glEnable(GL10.GL_BLEND);  
        aGL.glBlendFunc(GL10.GL_SRC_ALPHA,
    			GL10.GL_ONE_MINUS_SRC_ALPHA);
		if (background!=null) background.draw(aGL);
		if (loadingBubble!=null) loadingBubble.draw(aGL);
		
		if (progressBar!=null)
		{
			// The bar is given the raw step number each frame, in addition to what onLoadProgress
			// sets.
			progressBar.setProgress(getStep());
			progressBar.draw(aGL);
			
		}
		
		if (progressMenu!=null)
		{
			
			// The label shows the step with a percent sign, which reads as a true percentage when
			// the step count is 100.
			progressMenu.setText(""+getStep()+"%");						
			// The bubble's x is the bar's left plus (width - 30) times step over step count: a bar
			// at left 63 and 330 wide, at step 50 of 100, puts it at 63 + 300 * 50 / 100 = 213.
			progressMenu.setPosition(progressBar.left+((progressBar.width-30)*getStep())/getStepCount(), 
							progressMenu.top);			
			progressMenu.draw(aGL);			
			
		}
		
		end2D(aGL);

	}

	@Override
	public void createLoadingScreen(GL10 aGL) throws IOException,
			IllegalAccessException 
	{
		
			//only create the basic loader screen here
			aGL.glClearColor(0, 0, 0, 1);
	        // Builds only what renderLoading needs: three font styles, the loading snake, the
	        // progress bar at (63, 223), the full-view background and the step bubble.
	        TextureCache.setPaused(true);
			FontStyles.loadMainWhiteFont();
			FontStyles.loadWindowWhiteFont();
			FontStyles.loadMainWhiteFeintFont();
			
			//build loading snake
			loadingBubble = new GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
			loadingBubble.setFont(FontCache.getFont(1));
			loadingBubble.setText(AppFrame.getString(R.string.str_loading_bubble));
			loadingBubble.setBounds(-loadingBubble.getCellSize()*2,
							10, 
							loadingBubble.getCellSize()*2+loadingBubble.getTextSize(), 
							210);
			
			progressBar = new LoadingBar();
			progressBar.setPosition(63, 223);
			
			background = new TintedSprite();
			background.loadTexture("background", false);
			background.fitToTexture();
			background.set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
			
			
			//force no scaling of font
			FontCache.setScale(0,0);
			FontCache.setScale(1,0);
			
			progressMenu = new LoadingBubble();
			progressMenu.setFont(FontCache.getFont(0));
			// The bubble starts at the bar's left, one bubble height off the bar's top;
			// renderLoading then moves only its x.
			progressMenu.setPosition(progressBar.left, progressBar.top-progressMenu.height);
				
		
	}

	@Override
	public void loadStep(GL10 aGL) throws IOException,
			IllegalAccessException 
	{
	    // Each handled step builds a group of menus and calls setStep with the value just below
	    // the next handled case, so counts such as 2 to 9 are passed over. Order: main menu,
	    // new-story question, game mode, world select with difficulty, help with quit, credits,
	    // level select, options with sound options, the Google Play menu, then showing the main
	    // menu, then final setup at 99.
	    switch (getStep())
	    {
                case 1:	
                	  
                	// The reload label built at reload step 0 shows this text.
                	statusText = AppFrame.getString(R.string.str_please_wait);
                	
                	GameSaveManager.loadGlobalMenuInfo();	                    		                    		                    		                    	 
                	GameSaveManager.getGlobalMenuInfo().bindOptions();                    		                
                	              	
                	GameSaveManager.loadStoryInfo();
                	
                	// Menus are cleared before any are rebuilt, so the menus added in later steps
                	// start from an empty manager.
                	menuManager.removeAllMenus();                    		                    		
                	menuManager.reloadResources();
                	
                    // playMusic is called here, while startMusic waits until step 99.
                    SoundManager.getInstance().playMusic("mnu_music");
                    
                    setStep(9);
                     break; 	        	
                case 10:
                	//build main menu
                	mainMenu = new MainMenu("MAIN_MENU",5);                    		                    	
                	mainMenu.buildMenu(aGL);
                	menuManager.addMenu(mainMenu);
                	
                	setStep(13);
                    break;          
                case 14:
                	//build story question main menu
                	storyQuestionMenu = new NewStoryConfirmMenu("NEW_STORY_MODE_QUESTION",5);                    	
                	storyQuestionMenu.buildMenu(aGL);                    				
                	menuManager.addMenu(storyQuestionMenu);                    			
                	
                	setStep(16);
                	break;
                case 17:
            		//build game mode main menu
                	gameModeMenu =  new GameModeMenu("GAME_MODE_MENU",5);                    	
                	gameModeMenu.buildMenu(aGL);                    				
                	menuManager.addMenu(gameModeMenu);
                	
                	setStep(19);
                	break;
                case 20:
                	//build world select main menu
                	worldSelectMenu =  new StageSelectScreen("WORLD_SELECT_MENU",5);                    	
                	worldSelectMenu.buildMenu(aGL);                    				
                	menuManager.addMenu(worldSelectMenu);
                	
                	difficultyMenu =  new DifficultyMenu("DIFFICULTY_MENU",5);                    	
                	difficultyMenu.buildMenu(aGL);                    				
                	menuManager.addMenu(difficultyMenu);
                	
                	setStep(29);
                	break;                    		
                case 30:
                	//build help screen menu
                	helpMenu =  new HelpScreen("HELP_MENU",5);                    	
                	helpMenu.buildMenu(aGL);                    				
                	menuManager.addMenu(helpMenu);
                	
                	//build quit screen menu
                	quitQuestionMenu =  new QuitConfirmMenu2("QUIT_QUESTION_MENU",5);                    	
                	quitQuestionMenu.buildMenu(aGL);                    				
                	menuManager.addMenu(quitQuestionMenu);
                	
                	
                	setStep(39);
                	break;
                case 40:
                	//build credits screen menu
                	creditsMenu =  new CreditsScreen("CREDITS_MENU",5);                    	
                	creditsMenu.buildMenu(aGL);                    				
                	menuManager.addMenu(creditsMenu);
                	
                	
                	setStep(59);
                	break;
                case 60:
                	//build Levelselect screen menu
                	levelSelectMenu =  new LevelSelectScreen2("LEVEL_SELECT_MENU",5);                    	
                	levelSelectMenu.buildMenu(aGL);                    				
                	menuManager.addMenu(levelSelectMenu);
                	
                	
                	setStep(79);
                	break;
                	
                case 80:
                	//build options screen menu
                	optionsMenu =  new OptionsMenu("OPTIONS_MENU",5);                    	
                	optionsMenu.buildMenu(aGL);                    				
                	menuManager.addMenu(optionsMenu);
                	
                	//build options sound screen menu
                	optionsSoundMenu =  new SoundOptionsMenu("OPTIONS_SOUND_MENU",5);                    	
                	optionsSoundMenu.buildMenu(aGL);                    				
                	menuManager.addMenu(optionsSoundMenu);						
                	setStep(94);
                	break;
                case 95:
                	// This menu is set up with createControls instead of buildMenu, and unlike the
                	// other cases no setStep follows.
                	googlePlayMenu =  new GooglePlayMenu("GOOGLE_PLAY_SERVICES_MENU",5);                    	
                	googlePlayMenu.createControls(aGL);                    				
                	menuManager.addMenu(googlePlayMenu);									
                	break;
                case 96:
					// The main menu becomes visible only after every other menu is registered.
					menuManager.showMenu(mainMenu);
					
					setStep(98);
					break;
				case 99:                		                    		
                	SoundManager.getInstance().startMusic();
                	Runtime.getRuntime().gc();
                	
                	// The click emitter is created last, with 20 particles, bursts of 2 and half
                	// scale.
                	clickSprite = new ParticleEmitter("click_spr",16,16 );
                	clickSprite.createParticles(20);
                	clickSprite.setBurstCount(2);
                	clickSprite.scale=0.5f;
                	
                	TextureCache.setPaused(true);
                	unloadTextures();
                	
                	//try to sign in
                	GameSaveManager.loadPlayServiceInfo();
                	if (GameSaveManager.getPlayServiceInfo().mUserSigned==true)
                	Snake3DRevenge.getInstance().signInPlayServices(); 
					 
					
                    break;
	    
	    }
	}

	@Override
	public void onLoadProgress(long aProgress) 
	{
		// Load progress feeds the bar only after step 10; renderLoading also writes the step into
		// the same bar each frame.
		if (getStep()>10)
		{
			if (progressBar!=null)
			{
				progressBar.setProgress((int) aProgress);
			}
		}
		
	}

	@Override
	public void onReloadProgress(long aProgress) 
	{
		
		
	}

	@Override
	public void releaseLoadingScreen(GL10 aGL) 
	{
		// Frees the three loading-only widgets built in createLoadingScreen; the background is
		// kept because render still draws it.
		progressBar.release();
		progressBar=null;
		progressMenu.release();
		progressMenu=null;
		loadingBubble.release();
		loadingBubble=null;		
	}
	
	@Override
	public void onInputUpdate(InputState inputState) {
		
		// Any non-zero touchAction is passed to the emitter, which exists only after load step 99.
		if (inputState.touchAction!=0)
		{
			//handle touch
			if (clickSprite!=null) clickSprite.handleTouch(inputState);
		}
		
	}

	@Override
	public void onSensor(SensorData aSensorData) 
	{

	}

}
