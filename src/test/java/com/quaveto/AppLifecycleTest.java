/*
 * Two Robolectric tests of pause, resume and GL context loss, each driving the game through
 * RunGame or PlayDriver and waiting in frame batches with wall-clock limits. The first checks that
 * a level shows its pause menu after the activity pauses and resumes, and keeps moving after back.
 * After a new context it must mark a texture dirty, go through a not-ready reload and come back as
 * the same screen still playing. The second does the same for the main menu and then taps through
 * to the mode menu.
 */
package com.quaveto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quaveto.game_core.GameLogic;
import com.quaveto.levelselect.GameModeMenu;
import com.quaveto.levelselect.InGameHudMenu;
import com.quaveto.levelselect.MainMenu;
import com.quaveto.levelselect.PauseMenu;
import com.zenneTia.gl.texture.TextureCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** App lifecycle: the activity paused and resumed, and a lost GL context reloaded. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLifecycleTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	private void mainMenu() {
		run = RunGame.toMainMenu(720);
		run.frames(500);
	}

	@Test
	public void aLevelPausesWithTheActivityAndReloadsAfterAContextLoss() {
		run = PlayDriver.toLevel(PlayDriver.FREE_PLAY, PlayDriver.EASY);
		PlayDriver.toHud(run);
		GameLogic logic = GameLogic.getInstance();
		// Waits up to 10 seconds for the level's transition to end, so the pause hits a running
		// game.
		for (long end = System.currentTimeMillis() + 10000; logic.transitioning && System.currentTimeMillis() < end; ) run.frames(100);
		assertFalse(logic.transitioning);
		run.pauseAndResume();
		run.frames(100);
		assertTrue(run.menu() instanceof PauseMenu);
		run.key("back");
		assertTrue(run.await(InGameHudMenu.class, 3000));
		// The hit position's z is the proof of motion: it must change over the next 2000 frames.
		float z = logic.state.hitInfo.position.z;
		run.frames(2000);
		assertTrue(logic.state.hitInfo.position.z != z);

		// a new GL context: the level reloads its textures and play goes on
		GameScreen screen = (GameScreen) run.screen();
		run.newContext();
		assertTrue(TextureCache.getInstance().findTexture("banner").getHandle().dirty);
		boolean reloading = false;
		for (long end = System.currentTimeMillis() + 10000; !(reloading && screen.isReady()) && System.currentTimeMillis() < end; ) {
			run.frames(1);
			// reloading stays true once the screen was seen not ready, so the loop needs both a
			// reload and its completion; a screen that never leaves ready fails the assert.
			reloading |= !screen.isReady();
		}
		assertTrue(reloading && screen.isReady());
		// assertSame shows the reload happened in place rather than through a new screen.
		assertSame(screen, run.screen());
		assertFalse(TextureCache.getInstance().findTexture("banner").getHandle().dirty);
		assertTrue(run.await(InGameHudMenu.class, 3000));
		z = logic.state.hitInfo.position.z;
		run.frames(2000);
		assertTrue(logic.state.hitInfo.position.z != z);
	}

	@Test
	public void mainMenuReloadsAfterAContextLossAndStaysUsable() throws Exception {
		mainMenu();
		MainGameScene scene = (MainGameScene) run.screen();
		run.newContext();
		assertTrue(TextureCache.getInstance().findTexture("background").getHandle().dirty);
		boolean reloading = false;
		for (long end = System.currentTimeMillis() + 10000; !(reloading && scene.isReady()) && System.currentTimeMillis() < end; ) {
			run.frames(1);
			reloading |= !scene.isReady();
		}
		assertTrue(reloading && scene.isReady());
		assertSame(scene, run.screen());
		assertFalse(TextureCache.getInstance().findTexture("background").getHandle().dirty);
		assertTrue(run.menu() instanceof MainMenu);
		run.tap(400, 165);
		assertTrue(run.await(GameModeMenu.class, 5000));
	}
}
