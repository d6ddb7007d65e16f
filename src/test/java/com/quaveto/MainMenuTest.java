package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quaveto.game_core.Levels;
import com.quaveto.levelselect.CreditsScreen;
import com.quaveto.levelselect.DifficultyMenu;
import com.quaveto.levelselect.GameModeMenu;
import com.quaveto.levelselect.GooglePlayMenu;
import com.quaveto.levelselect.HelpScreen;
import com.quaveto.levelselect.MainMenu;
import com.quaveto.levelselect.OptionsMenu;
import com.quaveto.levelselect.QuitConfirmMenu2;
import com.zenneTia.appframe.AppFrame;
import com.zenneTia.particle.Particle;
import com.zenneTia.particle.ParticleEmitter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Main menu: each entry opens its menu and back returns, More games starts the browser, Exit asks and closes the app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainMenuTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void entriesOpenTheirMenusAndExitClosesTheApp() {
		run = RunGame.toMainMenu(80);

		// New game, Google Play, Options, Help, Credits (view y of each row); back returns each time
		int[] rows = {165, 189, 213, 237, 285};
		Class<?>[] opens = {GameModeMenu.class, GooglePlayMenu.class, OptionsMenu.class, HelpScreen.class, CreditsScreen.class};
		for (int i = 0; i < rows.length; i++) {
			run.tap(410, rows[i]);
			assertTrue(opens[i].getSimpleName(), run.await(opens[i], 2000));
			run.key("back");
			assertTrue(run.await(MainMenu.class, 2000));
		}

		run.tap(410, 261); // More games
		run.frames(300);
		Intent browser = shadowOf(run.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https", browser.getData().getScheme());

		run.tap(80, 415); // Exit asks; No goes back
		assertTrue(run.await(QuitConfirmMenu2.class, 2000));
		run.tap(720, 415);
		assertTrue(run.await(MainMenu.class, 2000));
		run.key("back"); // back asks too; Yes closes the app
		assertTrue(run.await(QuitConfirmMenu2.class, 2000));
		assertFalse(run.activity().isFinishing());
		run.tap(80, 415);
		run.frames(1000);
		assertTrue(run.activity().isFinishing());
	}

	@Test
	public void tapFeedbackSpawnsUnderTheFinger() {
		run = RunGame.toMainMenu(80);
		AppFrame.getInstance().getGameView().onSurfaceChanged(null, 800, 960); // the 480x320 view: 3 pixels a unit down, 5/3 across
		run.frames(100);
		ParticleEmitter click = ((MainGameScene) run.screen()).clickSprite;
		long t = SystemClock.uptimeMillis();
		run.activity().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int i = 0; i < 50 && click.activeCount == 0; i++) run.frames(1); // read at once: the particles live briefly
		assertTrue(click.activeCount > 0);
		for (Particle p : click.particles) { // where each was spawned: its position less its travel at its speed
			if (p.alive) {
				assertEquals(60, p.posX - p.velocityX * p.age / 1000, 10);
				assertEquals(133, p.posY - p.velocityY * p.age / 1000, 10);
			}
		}
	}

	private void press(String key, int times) {
		for (int i = 0; i < times; i++) {
			run.key(key);
			run.frames(100);
		}
	}

	@Test
	public void keysWalkTheEntriesAndStopAtTheEnds() {
		run = RunGame.toMainMenu(80);
		press("up", 4); // from Exit to Options
		run.key("center");
		assertTrue(run.await(OptionsMenu.class, 2000));
		run.key("back");
		assertTrue(run.await(MainMenu.class, 2000));
		press("up", 4); // to New game and two presses past it
		run.key("center");
		assertTrue(run.await(GameModeMenu.class, 2000));
		press("down", 1); // from New story to Time battle
		run.key("center");
		assertTrue(run.await(DifficultyMenu.class, 2000));
		assertEquals(1, Levels.selected);
		press("back", 2);
		assertTrue(run.await(MainMenu.class, 2000));
		press("down", 8); // from New game to Exit and two presses past it
		run.key("center");
		assertTrue(run.await(QuitConfirmMenu2.class, 2000));
	}
}
