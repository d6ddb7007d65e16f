/*
 * Runs the startup splash sequence. A staged loader builds a full-view splash sprite and a
 * centered logo sprite, then registers three menus (a TransitionScreen, a FadeScreen and a
 * SoundSettingsScreen) and shows the TransitionScreen first. A 4000 ms timer armed at the last
 * load step advances TransitionScreen to FadeScreen and rearms itself, and the next expiry
 * advances FadeScreen to the sound question; touch and key input call the same skipLogoWindow to
 * advance early. The static gameScene fader is updated and drawn over the menus while its active
 * flag is set.
 */
package com.quaveto;

import android.opengl.GLES11;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.AppMenuHost;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.vbo.VertArrayRegistry;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.gl.texture.AtlasManager;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.input.InputManager;
import com.zenneTia.input.InputState;
import com.zenneTia.input.SensorData;
import com.zenneTia.input.TouchData;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.TintedSprite;
import com.zenneTia.menu.base.Menu;
import com.zenneTia.h.timer.TimerEntry;
import com.zenneTia.h.timer.TimerListener;
import com.quaveto.game_core.FontStyles;
import com.quaveto.game_core.ScreenFader;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.levelselect.FadeScreen;
import com.quaveto.levelselect.SoundSettingsScreen;
import com.quaveto.levelselect.TransitionScreen;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class LogoScene extends AppMenuHost implements TimerListener
{
        
    public  TransitionScreen		companyLogoWindow;
    public  FadeScreen			gameLogoWindow;
    public  SoundSettingsScreen		soundQuestionWindow;
    
    /**
     * FontCache slot 0, taken in createLoadingScreen after the white fonts load; both loading
     * renderers skip the please-wait text while this is still null.
     */
    public  TextRenderer 			loadingText=null;
    
    /**
     * Static, so it belongs to the class rather than one scene; destroy releases and clears it,
     * and update and render use it only when it is non-null and its active flag is set.
     */
    public  static ScreenFader gameScene;
    
    /**
     * Drawn behind every menu except the TransitionScreen; created at load step 1 and stretched
     * over the whole view.
     */
    public  TintedSprite		    splashBackground;
    /**
     * Drawn instead of the splash while the TransitionScreen is active; built and centered at load
     * step 2.
     */
    public  TintedSprite             logoBackground;  
		
    /**
     * Key and touch input stay on for skipping the logos, while trackball and sensor input are
     * switched off for this scene.
     */
    public LogoScene()
    {
    	
    	InputManager.setKeyEnabled(true);
        InputManager.setTouchEnabled(true);
        InputManager.setTrackballEnabled(false);
        InputManager.setSensorEnabled(false);
    }
        
    @Override
    public void update(long aElapsedMS)
    {
            if (menuManager!=null) menuManager.update(aElapsedMS);
            // The fader gets the same elapsed milliseconds as the menus and is updated after them.
            if (gameScene!=null && gameScene.active)
            {      
            	gameScene.update(aElapsedMS);
            }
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
	public void onTouch(TouchData aTouchData) 
	{
		
		// A touch reporting pointer id 3 advances the sequence exactly as the timer does.
		if (aTouchData.pointerId==3)
		{
			skipLogoWindow();
		}
	}
	
	@Override
	public void onInputState(InputState aInputState) 
	{
		// Only states with touchAction 1 are inspected, and of those only keyDirection 5 advances
		// the sequence; every other direction drops into the empty default.
		if (aInputState.touchAction==1)
		{
			switch(aInputState.keyDirection)
			{
				case 5:
					skipLogoWindow();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onMenuChanged(Menu aMenu)
	{
	}

	@Override
	public void initGLState(GL10 aGL) 
	{
		// Full-view viewport, then fixed state for sprite drawing: depth cleared to 1.0 and
		// tested, faces culled with counter-clockwise fronts, and alpha blending where the alpha
		// test drops fragments whose alpha is exactly 0.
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
		
		// The logo sprite replaces the splash only while the company-logo TransitionScreen is
		// active; either way the order is backdrop, then menus, then the fader on top.
		if (menuManager.getActiveMenu() instanceof TransitionScreen)
		{
			if (logoBackground!=null)
				logoBackground.draw(aGL);
		}
		else
		{
			if (splashBackground!=null) 
				splashBackground.draw(aGL);
		}
		
		if (menuManager!=null) menuManager.draw(aGL);
		
		if (gameScene!=null && gameScene.active)
		{
			gameScene.draw(aGL);
		}
				
        end2D(aGL);
	}
	
	@Override
	public void destroy(GL10 aGL) 
	{
		// Because gameScene is static, clearing it after release keeps update and render from
		// reaching a released fader.
		if (gameScene!=null)
		{				
			gameScene.release();
			gameScene = null;
		}
		if (logoBackground!=null)
		{
			logoBackground.release();
			logoBackground = null;
		}
		if (splashBackground!=null)
		{
			splashBackground.release();
			splashBackground = null;
		}
		
		// Cancels the frame's timers, which include the 4000 ms logo timer armed by loadStep and
		// rearmed by onFinish.
		AppFrame.getInstance().timers.cancelAll();
		super.destroy(aGL);
	}

	@Override
	public void renderReloading(GL10 aGL) 
	{
		aGL.glClearColor(0, 0, 0, 1);
		aGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
        if (loadingText!=null)
        {
			// Text placement: half the view width minus half the measured width, and half the view
			// height minus one text height; on an 800 by 480 view with text 200 wide and 20 high
			// it starts at x 300, y 220.
			aGL.glClearColor(0, 0, 0, 1);
			//disable texture unit 1, all the work is done in texture unit 0
			aGL.glClientActiveTexture(GLES11.GL_TEXTURE1);
			aGL.glActiveTexture(GLES11.GL_TEXTURE1);
			aGL.glDisable(GLES11.GL_TEXTURE_2D);
			//enable next objects to be rendered with texture unit 0
			aGL.glClientActiveTexture(GLES11.GL_TEXTURE0);
			aGL.glActiveTexture(GLES11.GL_TEXTURE0); 
			aGL.glEnable(GLES11.GL_TEXTURE_2D);                					
			begin2D(aGL);			
			
			loadingText.bindTexture(aGL);
			loadingText.drawText(aGL, 
									ScreenConfig.getViewWidth()/2- ((int)loadingText.measureText(AppFrame.getString(R.string.str_please_wait))) /2, 
									ScreenConfig.getViewHeight()/2-(int)loadingText.getTextHeight(), 
									AppFrame.getString(R.string.str_please_wait));
																							
			end2D(aGL);
        }
	}

	@Override
	public void reloadStep(GL10 aGL) throws IOException, IllegalAccessException {

		// Only steps 0, 10, 20, 30 and 50 do work: pause the texture cache, reload every cached
		// texture, refresh atlases, call VertArrayRegistry.flushAll, then pause again, request
		// garbage collection and unload textures. Any other step value passes through the switch
		// without effect.
		switch (getStep())
		{
		            case 0:
		            	TextureCache.setPaused(true);
	        			break;
                    case 10:
                    	TextureCache.reloadAll();
                    	break;
                    case 20:
                    	AtlasManager.refreshAll();
                    	break;
                    case 30:
                    	VertArrayRegistry.flushAll();
                    	break;
                    case 50:
                    	TextureCache.setPaused(true);
	        			Runtime.getRuntime().gc();
	        			unloadTextures();
                    	break;
                    	           
		}		
	}

	@Override
	public void renderBlank(GL10 aGL) 
	{
		aGL.glClearColor(0, 0, 0, 1);
		aGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);		
	}

	@Override
	public void renderLoading(GL10 aGL) 
	{
		// Same centered please-wait text as renderReloading, except that the viewport is first
		// reset to the full view.
		ScreenConfig.setViewport(ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
		aGL.glClearColor(0, 0, 0, 1);
		aGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		if (loadingText!=null)
        {
			aGL.glClearColor(0, 0, 0, 1);
			//disable texture unit 1, all the work is done in texture unit 0
			aGL.glClientActiveTexture(GLES11.GL_TEXTURE1);
			aGL.glActiveTexture(GLES11.GL_TEXTURE1);
			aGL.glDisable(GLES11.GL_TEXTURE_2D);
			//enable next objects to be rendered with texture unit 0
			aGL.glClientActiveTexture(GLES11.GL_TEXTURE0);
			aGL.glActiveTexture(GLES11.GL_TEXTURE0); 
			aGL.glEnable(GLES11.GL_TEXTURE_2D);                					
			begin2D(aGL);			
			
			loadingText.bindTexture(aGL);
			loadingText.drawText(aGL, 
									ScreenConfig.getViewWidth()/2- ((int)loadingText.measureText(AppFrame.getString(R.string.str_please_wait))) /2, 
									ScreenConfig.getViewHeight()/2-(int)loadingText.getTextHeight(), 
									AppFrame.getString(R.string.str_please_wait));
																							
			end2D(aGL);
        }

	}

	@Override
	public void createLoadingScreen(GL10 aGL) throws IOException,
			IllegalAccessException 
	{
		
			//only create the basic loader screen here
			aGL.glClearColor(0, 0, 0, 1);
	        // The two white font styles must be loaded before slot 0 is read, since loadingText
	        // comes from that slot.
	        TextureCache.setPaused(true);
			FontStyles.loadMainWhiteFont();
			FontStyles.loadWindowWhiteFont();										 								
			
			loadingText = FontCache.getFont(0);
		
	}

	@Override
	public void loadStep(GL10 aGL) throws IOException,
			IllegalAccessException 
	{
	    // Step 1 creates the fader, loads and binds the global menu options, clears all menus and
	    // builds the splash; step 2 builds the logo; step 95 registers the three splash menus;
	    // step 99 arms the timer. Steps without a case do nothing.
	    switch (getStep())
	    {
                case 1:	
                	gameScene = new ScreenFader();
                	
                	GameSaveManager.loadGlobalMenuInfo();	                    		                    		                    		                    	 
                	GameSaveManager.getGlobalMenuInfo().bindOptions();                    		                
                	              	
                	menuManager.removeAllMenus();
                	
                	splashBackground = new TintedSprite();
        			splashBackground.loadTexture("splash", false);
        			splashBackground.fitToTexture();
        			splashBackground.set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
        			
                break;
                case 2:
                	logoBackground = new TintedSprite();
                	logoBackground.loadTexture("thwack_logo", false);
                	logoBackground.fitToTexture();
                	
            		// Sizing uses the screen size, while the final placement below uses the view
            		// size together with ScreenConfig.scaleX and scaleY.
            		float width = ScreenConfig.getScreenWidth();
            		float height = ScreenConfig.getScreenHeight();
            		
            		float bmpWidth = logoBackground.width;
            		float bmpHeight = logoBackground.height;
            		float finalWidth;
            		
            		// when the size differences disagree, fit the bitmap to the screen width keeping its aspect ratio
            		if((int)(width-bmpWidth) != (int)(height-bmpHeight)){
            			// Example: an 800 by 480 screen and a 512 by 256 logo give differences 288
            			// and 224, which disagree, so the factor is 0.64, the width becomes 800
            			// and the height 400.
            			float scaleFactorWidth = bmpWidth/width;
            			finalWidth = bmpWidth/scaleFactorWidth;
            			bmpHeight /= scaleFactorWidth;
            		} else {
            			// When both differences match, as with a logo exactly the size of the
            			// screen, the bitmap keeps its own width and height.
            			finalWidth = bmpWidth;
            		}
            		int scaledWidth = ScreenConfig.scaleX((int)finalWidth);
            		int scaledHeight = ScreenConfig.scaleY((int)bmpHeight);
            		// Half the view minus half the scaled size centers the logo: a 400-wide logo
            		// on an 800-wide view starts at x 200.
            		int centerWidth = ScreenConfig.getViewWidth()/2 - scaledWidth/2;
            		int centerHeight = ScreenConfig.getViewHeight()/2 - scaledHeight/2;
                	
                	
                	logoBackground.set(centerWidth, centerHeight, scaledWidth, scaledHeight);
                	break;
                	
                case 95:
                	
                	
                	// skipLogoWindow later finds the second and third menus by the names passed
                	// here, so these strings must match its lookups.
                	companyLogoWindow = 
                			new TransitionScreen("WINDOW_COMPANY_LOGO_WINDOW",5);
                	companyLogoWindow.buildMenu(aGL);
                	menuManager.addMenu(companyLogoWindow);
                	
                	
                	gameLogoWindow = 
                			new FadeScreen("WINDOW_GAME_LOGO_WINDOW",5);
                	gameLogoWindow.buildMenu(aGL);    					
                	menuManager.addMenu(gameLogoWindow);
                	
                	soundQuestionWindow = 
                			new SoundSettingsScreen("FIRST_SOUND_QUESTION",5);
                	soundQuestionWindow.buildMenu(aGL);    					
                	menuManager.addMenu(soundQuestionWindow);
                	
                	// Showing the company logo first is what makes render pick logoBackground and
                	// onFinish take its rearming branch.
                	menuManager.showMenu(companyLogoWindow);                	
                	break;                   
                
                        
                case 99:                		                    		
                	TextureCache.setPaused(true);
                	Runtime.getRuntime().gc();
                	
                	// The timer calls back into this scene's onFinish after 4000 ms, which drives
                	// the first automatic advance.
                	TimerEntry timerEntry = new TimerEntry();
                	AppFrame.getInstance().timers.start(this, timerEntry, 4000);
                	
					break;
	    
	    }
	}
	
	public void skipLogoWindow()
	{
		// The active menu is read from this host's menuManager, but the target is looked up and
		// shown through AppFrame's menu manager. TransitionScreen leads to the game logo and
		// FadeScreen to the sound question; with any other active menu, including the sound
		// question itself, window stays null and nothing changes.
		MenuManager windowManager = AppFrame.getInstance().getMenuManager();
    	if (windowManager != null)
    	{
    		Menu window = null;
    		Menu activeMenu = menuManager.getActiveMenu();
    		
    		if (activeMenu instanceof TransitionScreen)
    		window = (Menu)windowManager.findControl("WINDOW_GAME_LOGO_WINDOW");
    		else
    		if (activeMenu instanceof FadeScreen)
    		window = (Menu)windowManager.findControl("FIRST_SOUND_QUESTION");
    		
    		if  (window != null) windowManager.showMenu(window);
    	}
	}	
	
	@Override
	public void onLoadProgress(long aProgress) 
	{				
	}

	@Override
	public void onReloadProgress(long aProgress) 
	{	
	}

	@Override
	public void releaseLoadingScreen(GL10 aGL) 
	{

	}
	

	@Override
	public void onInputUpdate(InputState inputState) {
		
		// A touchAction of 3 advances the sequence, alongside the pointer path in onTouch and the
		// key path in onInputState.
		if (inputState.touchAction==3)
		{
			skipLogoWindow();
		}
	}

	@Override
	public void onSensor(SensorData aSensorData) 
	{    	
		
	}

	@Override
	public void onInputState(TimerEntry inputState) {
		
		
	}

	@Override
	public void onInputUpdate(TimerEntry timer) {
				
	}

	@Override
	public void onFinish(TimerEntry timer) 
	{
		// company logo timer callback
		Menu w = menuManager.getActiveMenu();
		// On the company logo, advance and arm a fresh 4000 ms timer so the game logo gets its own
		// interval; on the game logo, advance without rearming, which ends the timed chain. If a
		// touch already skipped to the game logo, the first expiry lands in the FadeScreen branch
		// and jumps straight to the sound question.
		if (w instanceof TransitionScreen)
		{
			skipLogoWindow();	
			
			
			timer= new TimerEntry();
        	AppFrame.getInstance().timers.start(this,
        					timer, 
        					4000);
        	
        	
		}
		else
		if (w instanceof FadeScreen)		
		{
			skipLogoWindow();	
		}
	}

	@Override
	public void onCancel(TimerEntry timer) {

		
	}
	
	

}
