/*
 * Runs the in-game screen: it loads a level over numbered load stages while drawing a loading
 * view, rebuilds graphics resources in a shorter reload sequence, and then updates and draws the
 * game world under a layer of menus each frame. loadStep builds the game world and registers every
 * in-game menu with the menu manager. onMenuChanged turns the menu being shown into menuState and
 * overlayVisible, which update and render read to decide whether the world, fader, background and
 * banner image are drawn. The static countdown, fader, wellDoneMenu and showWellDone are shared
 * with other classes and cleared in destroy.
 */
package com.quaveto;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.AppMenuHost;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.gl.texture.AtlasManager;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.input.InputManager;
import com.zenneTia.input.InputState;
import com.zenneTia.input.SensorData;
import com.zenneTia.input.TouchData;
import com.zenneTia.media.SoundManager;
import com.zenneTia.menu.LoadingBar;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.RotatingImage;
import com.zenneTia.menu.TintedSprite;
import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;
import com.zenneTia.menu.base.Menu;
import com.zenneTia.model.ModelCache;
import com.zenneTia.resource.AssetReader;
import com.zenneTia.vbo.VertArrayRegistry;
import com.quaveto.ads.BannerManager;
import com.quaveto.game_core.CountdownMenu;
import com.quaveto.game_core.FontStyles;
import com.quaveto.game_core.GameLogic;
import com.quaveto.game_core.Levels;
import com.quaveto.game_core.ScreenFader;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.levelselect.GameOverMenu;
import com.quaveto.levelselect.GooglePlayMenu;
import com.quaveto.levelselect.InGameHudMenu;
import com.quaveto.levelselect.LevelSelectMenu;
import com.quaveto.levelselect.LevelSelectScreen;
import com.quaveto.levelselect.PauseMenu;
import com.quaveto.levelselect.QuitConfirmMenu;
import com.quaveto.levelselect.SoundMenu;
import com.quaveto.levelselect.SummaryMenu;
import com.quaveto.levelselect.SurvivalLevelMenu;
import com.quaveto.level2.GameWorld;
import com.quaveto.menu.IconButton;
import com.quaveto.scene.SpriteView;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class GameScreen extends AppMenuHost
{
	public static CountdownMenu countdown;
	public static ScreenFader fader;
	public static TintedSprite wellDoneMenu;
	public static boolean showWellDone;
	/**
	 * Sets the flag only while the sprite exists, which is only after load stage 90 for
	 * Levels.selected 0 and before destroy nulls it; other calls do nothing.
	 */
	public static void showWellDoneIfReady(){if(wellDoneMenu!=null)showWellDone=true;}

	public GameOverMenu gameOverMenu;
	public PauseMenu pauseMenu;
	public SoundMenu pauseSoundMenu;
	public InGameHudMenu inGameMenu;

	public LoadingBar hud;
	public RotatingImage backgroundMenu;
	public IconButton loadingText;

	public TextRenderer loadingTexture;
	public IconButton loadingMenu;

	public QuitConfirmMenu goToMainMenu;
	public SummaryMenu summaryMenu;
	public LevelSelectMenu freePlayNextLevelMenu;
	public LevelSelectScreen timeBattleNextLevelMenu;
	public SurvivalLevelMenu survivalNextLevelMenu;
	public GooglePlayMenu googlePlayMenu;

	public boolean overlayVisible;
	/**
	 * 0 means the game world is drawn under the menus; 1 means only the menus over backgroundMenu.
	 */
	public int menuState=0;

	public TintedSprite bannerAd;
	/**
	 * Shown by the reload screen; it stays "wait" until load stage 1 replaces it with the
	 * localized please-wait string.
	 */
	public String statusText="wait";

	public TintedSprite loadingGuide;
	public SpriteView leftFood, centerFood, rightFood;
    
    public GameScreen(){
    	// a game screen: drawn and updated as the game, not as a menu
    	mode=0;
    	// Keys and touch are turned on, trackball and sensors off.
    	InputManager.setKeyEnabled(true);
    	InputManager.setTouchEnabled(true);
    	InputManager.setTrackballEnabled(false);
    	InputManager.setSensorEnabled(false);
    	
    }
	/**
	 * Game logic advances only while the in-game HUD is the current menu, so pause, game over and
	 * summary menus freeze play while the menus themselves keep updating.
	 */
	@Override
	public void update(long elapsedTime)
	{
		if(Snake3DRevenge.game!=null)Snake3DRevenge.game.update(elapsedTime);
		BannerManager.getInstance().tick(elapsedTime);


		//scene effects
		if(fader!=null && fader.active)fader.update(elapsedTime);
		
		//game logic should run in this screen
		if(menuManager.getCurrentMenu()==inGameMenu)GameLogic.getInstance().update((int)elapsedTime);
		
		if(menuManager!=null)menuManager.update(elapsedTime);
	}
	@Override
	public void onInputState(InputState inputState){}
	@Override
	public void onSensor(SensorData sensorData){}
	@Override
	public void onTouch(TouchData touchData){}

	@Override
	public void onMenuChanged(Menu nextMenu)
	{
		// Every in-game menu, including the next-level and summary menus, keeps the world drawn
		// (0); any other menu, such as the quit confirmation or the services menu, switches to the
		// background-only view (1).
		menuState=(nextMenu==inGameMenu ||
			nextMenu==gameOverMenu ||
			nextMenu==pauseMenu ||
			nextMenu==pauseSoundMenu ||
			nextMenu==survivalNextLevelMenu ||
			nextMenu==timeBattleNextLevelMenu ||
			nextMenu==freePlayNextLevelMenu ||
			nextMenu==summaryMenu)?
			0://game logic and its hud should render
			1;//only hud should render

		// A narrower set than menuState: only the HUD, game over and the two pause menus show the
		// banner image.
		overlayVisible=nextMenu==inGameMenu ||
			nextMenu==gameOverMenu ||
			nextMenu==pauseMenu ||
			nextMenu==pauseSoundMenu;
	}
	/**
	 * The load bar is advanced only once loading has passed stage 10.
	 */
	@Override
	public void onLoadProgress(long elapsedTime)
	{
		if(getLoadStage()>10 && hud!=null)hud.update(elapsedTime);
	}

	//input
	@Override
	public void onInputUpdate(InputState inputState)
	{
	}
	//events
	@Override
	public void onBack()
	{
		// While playing, back leaves the level for a new MainGameScene; otherwise the base class
		// handles it.
		if(isPlaying())
		{
			//change from game scene to main scene
			AppFrame.getInstance().setScreen(new MainGameScene());
		}
		else
		{
			super.onBack();
		}
	}
	@Override
	public void updateLate(long elapsedTime){}
	//rendering events
	@Override
	public void initGLState(GL10 gl)
	{
		// scale of 1 pixel == 1 pixel
		ScreenConfig.setDesignSize(ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());

		// Depth test passes on equal or nearer depth and counter-clockwise faces count as front,
		// so back faces are culled; blending, alpha test and lighting start off and renderLoading
		// turns blending back on for its 2D drawing.
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearColor(0, 0, 0, 1);
		gl.glClearDepthf(1.0f);         // Depth Buffer Setup
		gl.glEnable(GL10.GL_DEPTH_TEST);  // Enables Depth Testing
		gl.glDepthFunc(GL10.GL_LEQUAL);   // The Type Of Depth Testing To Do
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);
		gl.glEnable (GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);

		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_LIGHT_MODEL_TWO_SIDE);
		gl.glDisable(GL10.GL_LIGHT_MODEL_AMBIENT);
	}
	@Override
	public void render(GL10 gl)
	{
		// Colour and depth are cleared every frame because the world pass depth-tests against the
		// previous contents.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		if(menuState==0)
			GameLogic.getInstance().draw(gl);
		
		//disable the second texture unit and go back to the first one
		gl.glClientActiveTexture(GL10.GL_TEXTURE1);
		// The world pass may leave texture unit 1 active; switching back to unit 0 with unit 1
		// disabled keeps the GUI sprites from being textured by it.
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		//on screen controls (GUI)
		setupRenderState(gl);

		// The fader draws over the world only while the world is shown.
		if(menuState==0)
		if(fader!=null && fader.active)fader.draw(gl);

		//draw the menu background
		if(menuState==1 && backgroundMenu!=null)backgroundMenu.draw(gl);

		//draw the menus
		if(menuManager!=null)menuManager.draw(gl);

		//in game menus show the banner image while no ad banner is active
		if(overlayVisible && !BannerManager.getInstance().bannerShowing && bannerAd!=null)
			bannerAd.draw(gl);

		if(wellDoneMenu!=null && showWellDone)wellDoneMenu.draw(gl);

		// The countdown overlays the HUD until CountdownMenu.finished becomes true.
		if(!CountdownMenu.finished && menuManager.getCurrentMenu()==inGameMenu)countdown.draw(gl);
		
		drawMenus(gl);

	}
	/**
	 * Only a HUD menu can be paused; the pause menu is looked up by the name given to it at load
	 * stage 17, so a request during game over or a loading view does nothing.
	 */
	@Override
	public void onPauseRequested()
	{
		MenuManager menu=AppFrame.getInstance().getMenuManager();
		if(menu!=null && menu.getCurrentMenu() instanceof InGameHudMenu)
		{
			Menu pauseMenu=(Menu)menu.findControl("IN_GAME_PAUSE_MENU");
			if(pauseMenu!=null)
				menu.showMenu(pauseMenu);
		}
	}
	@Override
	public void renderLoading(GL10 gl)
	{
		// The design size is reset to the view size so the fixed loading positions below map one
		// unit to one pixel.
		ScreenConfig.setDesignSize(ScreenConfig.getViewWidth(),ScreenConfig.getViewHeight());
		setupRenderState(gl);
		
		gl.glColor4f(1,1,1,1);
		// Alpha test with GREATER 0 drops fully transparent texels, and blending mixes the rest by
		// source alpha.
		gl.glEnable (GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc (GL10.GL_GREATER, 0.0f);
		gl.glEnable (GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable (GL10.GL_CULL_FACE);

		if(backgroundMenu!=null)backgroundMenu.draw(gl);
		if(hud!=null)
		{
			hud.update(getLoadStage());
			hud.draw(gl);
		}
		if(loadingText!=null)loadingText.draw(gl);
		
		if(loadingGuide!=null)loadingGuide.draw(gl);
		if(leftFood!=null)leftFood.draw(gl);
		if(centerFood!=null)centerFood.draw(gl);
		if(rightFood!=null)rightFood.draw(gl);

		drawMenus(gl);
	}
	//lifecycle events
	@Override
	public void onPause()
	{
		if(Snake3DRevenge.game!=null)Snake3DRevenge.game.setPaused(true);
	}
	/**
	 * Builds what the loading view draws; the countdown and background built here outlive loading
	 * because render uses them, while the rest is freed in releaseLoadingScreen.
	 */
	@Override
	public void createLoadingScreen(GL10 gl)throws IOException, IllegalAccessException
	{
		gl.glClearColor(0, 0, 0, 1);//reset color frame
		TextureCache.setPaused(true);
		FontStyles.loadMainWhiteFont();//main menu
		FontStyles.loadWindowWhiteFont();//menu window
		
		countdown=new CountdownMenu();
		// Shifting by one halves the view size, so an 800 by 480 view centres the countdown at
		// 400, 240.
		countdown.setPosition(ScreenConfig.getViewWidth()>>1,ScreenConfig.getViewHeight()>>1);
		
		hud=new LoadingBar();
		hud.setPosition(60,234);

		backgroundMenu=new RotatingImage();
		backgroundMenu.loadTexture("background",null);
		backgroundMenu.set(0,0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());//fit to screen
		
		FontCache.setScale(0, 0f);

		loadingTexture=FontCache.getFont(0);
		
		// All loading indicators are cleared first so none left from a previous load is drawn for
		// a level mode that doesn't build it.
		loadingText=null;

		//loading indicators
		loadingGuide=null;
		leftFood=null;
		centerFood=null;
		rightFood=null;

		// Modes 0 and 1 show a guide image and three food sprites picked by episode; modes 2 and 3
		// show a text label instead; other modes show only the bar and background.
		switch(Levels.selected)
		{
			case 0:
			case 1:

				loadingGuide=new TintedSprite();
				loadingGuide.loadTexture("loading_guide");
				loadingGuide.fitToTexture();
				loadingGuide.setPosition(50, 10);

				// Episodes outside 1 to 5 leave the three sprites created and positioned but with
				// no sprite file loaded.
				int currentEpisode=Levels.getCurrentEpisode();

				leftFood=new SpriteView();
				centerFood=new SpriteView();
				rightFood=new SpriteView();

				switch(currentEpisode)
				{
					case 1:
					{
						leftFood.loadSpriteFile("dactyl");
						centerFood.loadSpriteFile("scarab_beetle");
						rightFood.loadSpriteFile("locust");
					}
					break;

					case 2:
					{
						leftFood.loadSpriteFile("kidroom_apple");
						centerFood.loadSpriteFile("kidroom_mouse");
						rightFood.loadSpriteFile("kidroom_fly");
					}
					break;

					case 3:
					{
						leftFood.loadSpriteFile("water_daphnia");
						centerFood.loadSpriteFile("water_slug");
						rightFood.loadSpriteFile("water_fish");
					}
					break;

					case 4:
					{
						leftFood.loadSpriteFile("space_food_1d");
						centerFood.loadSpriteFile("space_food_2d");
						rightFood.loadSpriteFile("space_food_3d");
					}
					break;

					case 5:
					{
						leftFood.loadSpriteFile("lava_food_1d");
						centerFood.loadSpriteFile("lava_food_2d");
						rightFood.loadSpriteFile("lava_food_3d");
					}
					break;

					default:
						break;
				}

				// Each sprite is set so its horizontal midpoint is at 167, 241 or 315 and its y
				// plus height equals 189; a 40 by 30 sprite on the left lands at 147, 159.
				leftFood.setPosition(167-leftFood.width/2,189-leftFood.height);
				centerFood.setPosition(241-centerFood.width/2,189-centerFood.height);
				rightFood.setPosition(315-rightFood.width/2,189-rightFood.height);

			break;

			case 2:
			case 3:

				loadingText=new IconButton();
				loadingText.setFont(FontCache.getFont(0));
				loadingText.setText(AppFrame.getString(R.string.str_loading_map));
				loadingText.setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_TOP);
				// The label spans the bar's width and is centred vertically: with a view height of
				// 480 and a text height of 20 it starts at y 230.
				loadingText.set(hud.left, ScreenConfig.getViewHeight()/2-loadingText.getDefaultHeight()/2,
					hud.width, loadingText.getDefaultHeight());

			break;

			default:
			break;
		}
	}

	/**
	 * Frees only the loading-view objects; backgroundMenu and countdown stay for gameplay and are
	 * released in destroy.
	 */
	@Override
	public void releaseLoadingScreen(GL10 gl)
	{
		if(leftFood!=null){leftFood.destroy();leftFood=null;}
		if(centerFood!=null){centerFood.destroy();centerFood=null;}
		if(rightFood!=null){rightFood.destroy();rightFood=null;}
		if(loadingGuide!=null)
		{
			loadingGuide.release();
			loadingGuide=null;
		}
		if(hud!=null)
		{
			hud.destroy();
			hud=null;
		}
		if(loadingText!=null)
		{
			loadingText.destroy();
			loadingText=null;
		}
	}
	@Override
	public void loadStep(GL10 gl)throws IOException, IllegalAccessException
	{
		// The handled stages are 1, 8, 16 to 20, 24, 30, 40, 50, 70, 80 and 90, and each value
		// passed to setLoadStage is one below the next handled case; any other stage does nothing.
		switch(getLoadStage())
		{
			case 1:
			{
				bannerAd=new TintedSprite();
				bannerAd.loadTexture("banner");
				bannerAd.fitToTexture();
				bannerAd.setPosition(BannerManager.marginLeft,0);

				if(loadingText!=null)loadingText.setText("Loading: 1%");

				//make sure the game world is destroyed before anything else
				GameWorld.destroyInstance();
				
				//get default string
				statusText=AppFrame.getString(R.string.str_please_wait);

				//load the saved settings and story progress
				GameSaveManager.loadGlobalMenuInfo();
				GameSaveManager.getGlobalMenuInfo().bindOptions();
				GameSaveManager.loadStoryInfo();

				//reset the menus and load their sounds
				menuManager.reset();
				menuManager.loadSounds();
				
				// Case 1 has no break, so this 7 is overwritten by the 15 set in case 8 during the
				// same call.
				setLoadStage(7);
			}
			//continues straight into the next stage

			case 8:
			{
				if(loadingText!=null)loadingText.setText("Loading: 8%");

				//make sure the instance of the game world is created before loading its data
				GameWorld world=GameWorld.getInstance();

				//in-game texture options
				TextureCache.setPaused(true);

				//load level data
				world.loadLevel(Levels.getCurrentLevelFile());

				fader=new ScreenFader();
				// The fader exists from here on, before any menu is created.
				setLoadStage(15);
			}
			break;
			case 16:
			{
				if(loadingText!=null)loadingText.setText("Loading: 16%");

				//setup in game menus for later
				inGameMenu=new InGameHudMenu("IN_GAME",5);
				// The HUD menu must exist before stage 20 shows it and before onMenuChanged and
				// update compare against it.
				inGameMenu.init(gl);
				menuManager.addMenu(inGameMenu);
			}
			break;
			case 17:
			{
				gameOverMenu=new GameOverMenu("IN_GAME_GAMEOVER_MENU",5);
				gameOverMenu.init(gl);
				menuManager.addMenu(gameOverMenu);

				// The name given here is the one onPauseRequested looks up.
				pauseMenu=new PauseMenu("IN_GAME_PAUSE_MENU",5);
				pauseMenu.init(gl);
				menuManager.addMenu(pauseMenu);

				pauseSoundMenu=new SoundMenu("IN_GAME_PAUSE_SOUND_MENU",5);
				pauseSoundMenu.init(gl);
				menuManager.addMenu(pauseSoundMenu);
			}
			break;
			case 18:
			{
				goToMainMenu=new QuitConfirmMenu("IN_GAME_GO_TO_MAIN_MENU",5);
				goToMainMenu.init(gl);
				menuManager.addMenu(goToMainMenu);

				summaryMenu=new SummaryMenu("IN_GAME_SUMARRY",5);
				summaryMenu.buildMenu(gl);
				menuManager.addMenu(summaryMenu);
			}
			break;
			case 19:
			{
				timeBattleNextLevelMenu=new LevelSelectScreen("IN_TIME_BATTLE_GAME_NEXT_LEVEL",5);
				timeBattleNextLevelMenu.initControls(gl);
				menuManager.addMenu(timeBattleNextLevelMenu);

				freePlayNextLevelMenu=new LevelSelectMenu("IN_FREE_PLAY_GAME_NEXT_LEVEL",5);
				freePlayNextLevelMenu.loadWidgets(gl);
				menuManager.addMenu(freePlayNextLevelMenu);
			}
			break;
			case 20:
			{
				// These two are the last menus registered, so showing the HUD at the end of this
				// stage happens with every in-game menu already in the manager.
				googlePlayMenu=new GooglePlayMenu("GOOGLE_PLAY_SERVICES_MENU",5);
				googlePlayMenu.createControls(gl);
				menuManager.addMenu(googlePlayMenu);

				survivalNextLevelMenu=new SurvivalLevelMenu("IN_SURVIVAL_GAME_NEXT_LEVEL",5);
				survivalNextLevelMenu.createControls(gl);
				menuManager.addMenu(survivalNextLevelMenu);

				//start with the in game menu
				menuManager.showMenu(inGameMenu);
				
				setLoadStage(23);
			}
			break;
			case 24:
			{
				if(loadingText!=null)loadingText.setText("Loading: 24%");

				// The textures of the level loaded at stage 8 are uploaded, then UVs, objects,
				// visuals and particles follow in later stages, in that order.
				GameWorld.getInstance().uploadTextures(true);
				setLoadStage(29);
			}
			break;
			case 30:
			{
				if(loadingText!=null)loadingText.setText("Loading: 30%");

				GameWorld.getInstance().normalizeUvs();
				setLoadStage(39);
			}
			break;
			case 40:
			{
				if(loadingText!=null)loadingText.setText("Loading: 40%");

				//load models
				GameWorld.getInstance().loadObjects();
				setLoadStage(49);
			}
			break;
			case 50:
			{
				if(loadingText!=null)loadingText.setText("Loading: 50%");

				//load visuals

				GameWorld.getInstance().loadVisuals();

				setLoadStage(69);
			}
			break;
			case 70:
			{
				if(loadingText!=null)loadingText.setText("Loading: 70%");

				GameWorld.getInstance().loadParticles();

				setLoadStage(79);
			}
			break;
			case 80:
			{
				if(loadingText!=null)loadingText.setText("Loading: 80%");

				GameWorld world=GameWorld.getInstance();
				// The world is unloaded before the AI is set up and the camera reset and synced,
				// and the HUD overlay is built after that camera state exists.
				world.unload();
				world.initAi();
				world.resetCamera();
				world.syncCamera();

				//create the overlay of the in game layout (hud)
				InGameHudMenu.createOverlay();


				setLoadStage(89);
			}
			break;
			case 90:
			{
				switch(Levels.selected)
				{
					case 0:
					{
						// Only mode 0 gets the well-done sprite, centred by halving: a 200 by 100
						// sprite on an 800 by 480 view is placed at 300, 190.
						wellDoneMenu=new TintedSprite();
						wellDoneMenu.loadTexture("well_done",true);
						wellDoneMenu.fitToTexture();
						wellDoneMenu.set((ScreenConfig.getViewWidth()>>1)-(wellDoneMenu.width>>1),
							(ScreenConfig.getViewHeight()>>1)-(wellDoneMenu.height>>1),
							wellDoneMenu.width,wellDoneMenu.height);
						showWellDone=false;
					}
					break;

					default:
					break;
				}

				if(loadingText!=null)loadingText.setText("Loading: 90%");

				//set texture options
				GlobalMenuInfoSave info=GameSaveManager.getGlobalMenuInfo();
				// The saved options are stored as numbers; any value above 0 turns the setting on.
				TextureCache.setPaused(info.getTextureFiltering()>0);
				AtlasManager.setAllFiltering(info.getLightFiltering()>0);


				//start the background music of this level
				playBackgroundMusic();

				//refresh the hud with the loaded game data
				InGameHudMenu.refreshHud();

				//game resources are finished loading
				AppFrame.onLoadComplete();
				
				//resume the game loop
				if(Snake3DRevenge.game!=null)
				{
					Snake3DRevenge.game.resume();
				}
				
				AppFrame.delay(500);

				// Runs only after music, HUD refresh and game resume, closing the load sequence.
				finishLoad();
			}
			break;

			default:
			break;
		}
	}
	/**
	 * Draws only the full-screen wait label while reloadStep runs; the label exists from reload
	 * stage 1 until stage 7 destroys it.
	 */
	@Override
	public void renderReloading(GL10 gl)
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		ScreenConfig.setDesignSize(ScreenConfig.getViewWidth(),ScreenConfig.getViewHeight());

		gl.glColor4f(1,1,1,1);
		gl.glEnable (GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc (GL10.GL_GREATER, 0.0f);
		gl.glEnable (GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//on screen controls (GUI)
		setupRenderState(gl);

		if(loadingMenu!=null)loadingMenu.draw(gl);

		drawMenus(gl);
	}
	@Override
	public void reloadStep(GL10 gl)throws IOException, IllegalAccessException
	{
		// Stages 1 to 7 run one per call with no jumps: fonts and settings first, then textures,
		// atlases, vertex arrays, sounds and the placeholder model, and the saved filtering is
		// applied last.
		switch(getLoadStage())
		{
			case 1:
			{
				//in-game texture options
				TextureCache.setPaused(true);

				//font system
				FontStyles.loadMainWhiteFont();
				FontStyles.loadWindowWhiteFont();

				//waiting text
				loadingMenu=new IconButton();
				loadingMenu.setFont(FontCache.getFont(0));
				// Shows whatever statusText holds, which is "wait" if a reload happens before load
				// stage 1 has set the localized text.
				loadingMenu.setText(statusText);
				loadingMenu.setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
				loadingMenu.set(0,0,ScreenConfig.getViewWidth(),ScreenConfig.getViewHeight());

				//load the saved game settings
				GameSaveManager.loadGlobalMenuInfo();
				GameSaveManager.getGlobalMenuInfo().bindOptions();
			}
			break;
			case 2:
			{
				// reload everything in ram into the video card
				TextureCache.reloadAll();
			}
			break;
			case 3:
			{
				// apply settings to the resources
				AtlasManager.refreshAll();
			}
			break;
			case 4:
			{
				// Vertex arrays are flushed after the textures and atlases they draw with are
				// reloaded.
				VertArrayRegistry.flushAll();
			}
			break;
			case 5:
			{
				//load sound files
				SoundManager.getInstance().loadAll();
			}
			break;
			case 6:
			{
				//create the fallback placeholder
				ModelCache.placeholder();
			}
			break;
			case 7:
			{
				//apply the saved texture filtering options
				GlobalMenuInfoSave info=GameSaveManager.getGlobalMenuInfo();
				// The saved filtering options are reapplied here because stage 1 forced
				// TextureCache.setPaused(true) for the reload.
				TextureCache.setPaused(info.getTextureFiltering()>0);
				AtlasManager.setAllFiltering(info.getLightFiltering()>0);

				//collect garbage before resuming
				Runtime.getRuntime().gc();

				//reload the menu sounds
				menuManager.loadSounds();

				//resources for in game textures are loaded
				finishLoad();
				
				//reset logic
				GameLogic.getInstance().state.reset();
				
				//let the game world render again
				GameWorld.pendingRender=true;
				
				//resume the game loop
				if(Snake3DRevenge.game!=null)
				{
					// The game loop resumes only after the logic state is reset and the world is
					// flagged to render again, and before the wait label is destroyed.
					Snake3DRevenge.game.resume();
				}
				
				if(loadingMenu!=null)
				{
					loadingMenu.destroy();
					loadingMenu=null;
				}
			}
			break;

			default:
				break;
		}
	}
	@Override
	public void renderBlank(GL10 gl)
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}
	@Override
	public void destroy(GL10 gl)
	{
		// The game is released first, then AppFrame.delay(500) runs before any GL resource is
		// freed.
		if(Snake3DRevenge.game!=null)Snake3DRevenge.game.release();
		
		AppFrame.delay(500);

		//free text cache
		if(loadingTexture!=null)
		{
			loadingTexture.release();
			loadingTexture=null;
		}
		if(bannerAd!=null)
		{
			bannerAd.release();
			bannerAd=null;
		}
		if(wellDoneMenu!=null)
		{
			wellDoneMenu.release();
			wellDoneMenu=null;
		}
		
		//free our models with gl context
		AppFrame.getInstance().vertArrays.releaseAll();
		
		// Static fields are nulled along with instance ones, so static callers such as
		// showWellDoneIfReady see null after destroy.
		if(fader!=null)
		{
			fader.release();
			fader=null;
		}

		if(backgroundMenu!=null)
		{
			backgroundMenu.release();
			backgroundMenu=null;
		}
		
		GameLogic.getInstance().release();
		
		if(countdown!=null)
		{
			countdown.release();
			countdown=null;
		}
		
		// The base class is destroyed last, after this screen's own resources and the shared
		// GameLogic.
		super.destroy(gl);
	}

	/**
	 * Prefers a raw resource named after the current level; if getRawId gives 0 or less it tries
	 * the episode name, and if that is missing too, no music is started.
	 */
	public void playBackgroundMusic()
	{
		SoundManager soundManager=SoundManager.getInstance();

		String levelName=Levels.getCurrentLevelName();
		if(AssetReader.getRawId(levelName)>0)
		{
			soundManager.playMusic(levelName);
			soundManager.startMusic();
		}
		else
		{
			//fall back to the music of the episode
			String episodeName=Levels.getCurrentEpisodeName();

			if(AssetReader.getRawId(episodeName)>0)
			{
				soundManager.playMusic(episodeName);
				soundManager.startMusic();
			}
		}
	}

}
