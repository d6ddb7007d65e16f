/*
 * Loads the shared game assets, then plays either an episode intro or the game outro animation
 * inside the menu host. The inherited host drives it by state number: loadStep acts on states 99,
 * 1, 45 and 88, and reloadStep acts on states 0, 10, 20, 30 and 50. State 45 creates the
 * IntroScreen that state 88 loads an animation into, so 45 must run before 88. Per-frame update
 * and render forward to the menu only when one is set. The background is drawn before the menu and
 * the overlay after it.
 */
package com.quaveto;

import com.zenneTia.appframe.AppMenuHost;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.texture.AtlasManager;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.input.InputManager;
import com.zenneTia.input.InputState;
import com.zenneTia.input.SensorData;
import com.zenneTia.input.TouchData;
import com.zenneTia.media.SoundManager;
import com.zenneTia.menu.base.Menu;
import com.zenneTia.vbo.VertArrayRegistry;
import com.quaveto.game_core.GameAssets;
import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.levelselect.IntroScreen;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GameScene
        extends AppMenuHost {
    public IntroScreen cutscene;

    @Override
    public void onInputUpdate(InputState inputState) {
    }

    @Override
    public void update(long tick) {
        if (this.menu != null) {
            this.menu.update(tick);
        }
    }

    @Override
    public void updateLate(long tick) {
    }

    @Override
    public void onLoadProgress(long delay) {
    }

    @Override
    public void initGLState(GL10 gl) {
        // Sets the design size to the current view dimensions; renderLoading repeats this so the
        // loading screen uses the same size.
        ScreenConfig.setDesignSize(ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
        gl.glDisable(GL10.GL_DITHER);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_SMOOTH);
        // Depth clears to 1.0, the farthest value, so nearer geometry passes the default less-than
        // depth test.
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        // With counter-clockwise front faces, triangles wound clockwise on screen are culled, so
        // visible faces must use CCW winding.
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glFrontFace(GL10.GL_CCW);
        gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
        // Alpha test discards fragments with alpha 0 so they write no depth; blending then mixes
        // partly transparent pixels source-over.
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void render(GL10 gl10) {
        // Draws back to front each frame after clearing color and depth: background, then menu,
        // then overlay.
        gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        drawBackground(gl10);
        if (this.menu != null) {
            this.menu.draw(gl10);
        }
        drawOverlay(gl10);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void renderLoading(GL10 gl10) {
        gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        ScreenConfig.setDesignSize(ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
        this.drawBackground(gl10);
        // Resets the current color to opaque white, since initGLState leaves it opaque black, and
        // re-enables alpha test and blending before the menu draws.
        gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl10.glEnable(GL10.GL_ALPHA_TEST);
        gl10.glAlphaFunc(GL10.GL_GREATER, 0.0f);
        gl10.glEnable(GL10.GL_BLEND);
        gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        if (this.menu != null) {
            this.menu.draw(gl10);
        }
        this.drawOverlay(gl10);
    }

    @Override
    public void onEnter() {
        GL10 gl = GLManager.getGl();
        // Skipped when GLManager has no GL instance yet.
        if (gl != null) {
            gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        }
    }

    public GameScene() {
        InputManager.setKeyEnabled(true);
        InputManager.setTouchEnabled(true);
        InputManager.setTrackballEnabled(false);
        InputManager.setSensorEnabled(false);
    }

    @Override
    public void onInputState(InputState inputState) {
    }

    @Override
    public void onMenuChanged(Menu menu) {
    }

    @Override
    public void onTouch(TouchData touchData) {
    }

    @Override
    public void onSensor(SensorData sensorData) {
    }

    @Override
    public void createLoadingScreen(GL10 gl) throws IOException, IllegalAccessException {
        // The texture cache is paused before assets load; states 99, 0 and 50 pause it again, and
        // no code in this class resumes it.
        TextureCache.setPaused(true);
        GameAssets.load();
        GameAssets.prepare();
    }

    @Override
    public void releaseLoadingScreen(GL10 gL10) {
    }

    @Override
    public void loadStep(GL10 gl) throws IOException, IllegalAccessException {
        // Called with the host's current state; only the numbered states below do work, and any
        // other state does nothing.
        switch (this.getState()) {
            case 99: {
                SoundManager.getInstance().startMusic();
                TextureCache.setPaused(true);
                Runtime.getRuntime().gc();
                break;
            }
            case 1: {
                // Loads the global menu save and binds its options, then resets the menu and plays
                // the cutscene track. Unlike update and render, this state and state 45 use
                // this.menu without a null check, so the host must have a menu by then.
                GameSaveManager.loadGlobalMenuInfo();
                GlobalMenuInfoSave globalOptions = GameSaveManager.getGlobalMenuInfo();
                globalOptions.bindOptions();
                this.menu.reset();
                SoundManager.getInstance().playMusic("cutscene");
                break;
            }
            case 45: {
                // Builds the screen with the GL context, then makes it both the current screen and
                // a panel of the menu; state 88 depends on this.cutscene being set here.
                this.cutscene = new IntroScreen("WINDOW_CUTSCENE_WINDOW", 5);
                this.cutscene.buildMenu(gl);
                this.menu.setScreen(this.cutscene);
                this.menu.addPanel(this.cutscene);
                break;
            }
            case 88: {
                // Reloads the save before changing it, so the flag set here is added to the values
                // already stored.
                GameSaveManager.loadGlobalMenuInfo();
                GlobalMenuInfoSave globalOptions = GameSaveManager.getGlobalMenuInfo();
                int episod = Levels.getCurrentEpisode();
                // Marks the current episode's cutscene as shown before saving. For episode 5 on
                // the final level, cutscene_outro is also set.
                switch (episod) {
                    case 1: {
                        globalOptions.cutscene_1_showed = true;
                        break;
                    }
                    case 2: {
                        globalOptions.cutscene_2_showed = true;
                        break;
                    }
                    case 3: {
                        globalOptions.cutscene_3_showed = true;
                        break;
                    }
                    case 4: {
                        globalOptions.cutscene_4_showed = true;
                        break;
                    }
                    case 5: {
                        globalOptions.cutscene_5_showed = true;
                        if (!Levels.isFinalLevel()) break;
                        globalOptions.cutscene_outro = true;
                    }
                }
                GameSaveManager.saveGlobalMenuInfo();
                // The final level always gets the outro animation, whatever the episode. Otherwise
                // the file name comes from the episode number, e.g. episode 3 loads
                // game_intro_3.anu as intro_3. An episode outside 1 to 5 sets no flag but is still
                // saved and still loads game_intro_<n>.anu.
                if (Levels.isFinalLevel()) {
                    this.cutscene.loadAnimation("game_outro.anu", "outro");
                    break;
                }
                this.cutscene.loadAnimation("game_intro_" + episod + ".anu", "intro_" + episod);
                break;
            }
        }
    }

    @Override
    public void renderBlank(GL10 gl) {
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void reloadStep(GL10 gl) throws IOException, IllegalAccessException {
        // The numbered states pause texture loading, reload all textures, refresh atlases and
        // flush vertex arrays; state 50 restarts the cutscene music and calls finishLoading.
        switch (this.getState()) {
            case 0: {
                TextureCache.setPaused(true);
                break;
            }
            case 10: {
                TextureCache.reloadAll();
                break;
            }
            case 20: {
                AtlasManager.refreshAll();
                break;
            }
            case 30: {
                VertArrayRegistry.flushAll();
                break;
            }
            case 50: {
                TextureCache.setPaused(true);
                SoundManager soundManager = SoundManager.getInstance();
                soundManager.playMusic("cutscene");
                soundManager.startMusic();
                Runtime.getRuntime().gc();
                this.finishLoading();
                break;
            }
        }
    }

    @Override
    public void renderReloading(GL10 gl) {
        // Reload and blank frames only clear to black; nothing else is drawn while these states
        // run.
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void destroy(GL10 gl) {
        super.destroy(gl);
    }
}
