/*
 * Plays an easy story level, then exercises the pause menu. While paused the clock and the snake's
 * position must not change, and resume makes the clock run again. The sound and Google Play menus
 * open from pause and return on back. Restart zeroes the clock and turns the countdown on. An
 * activity onPause followed by onResume shows the pause menu. Quit asks first: No returns to pause
 * and Yes reaches the main menu. The steps share one level, so their order matters.
 */
package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaveto.game_core.GameClock;
import com.quaveto.game_core.GameLogic;
import com.quaveto.levelselect.GooglePlayMenu;
import com.quaveto.levelselect.InGameHudMenu;
import com.quaveto.levelselect.MainMenu;
import com.quaveto.levelselect.PauseMenu;
import com.quaveto.levelselect.QuitConfirmMenu;
import com.quaveto.levelselect.SoundMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Pause in a level: resume, the sound menu, restart, the activity's pause, quit with its confirmation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PauseTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	private void pauseButton() {
		// The HUD's pause button is at (730, 115).
		run.tap(730, 115);
		assertTrue(run.await(PauseMenu.class, 3000));
	}

	@Test
	public void pauseResumesRestartsAndQuits() {
		run = PlayDriver.toLevel(PlayDriver.STORY, PlayDriver.EASY);
		PlayDriver.toHud(run);
		GameLogic logic = GameLogic.getInstance();
		// Six seconds of frames, so the clock can show at least 2 s of play after the countdown.
		run.frames(6000);
		assertTrue(GameClock.elapsedSeconds >= 2);

		// paused: the clock and the snake stand still; resume goes back to play
		pauseButton();
		int clock = GameClock.elapsedSeconds;
		// The head's z stands for the snake's motion. If it is unchanged within 0.001 after 2.5 s
		// of frames, the snake stood still.
		float z = PlayDriver.snake().hitInfo.position.z;
		run.frames(2500);
		assertEquals(clock, GameClock.elapsedSeconds);
		assertEquals(z, PlayDriver.snake().hitInfo.position.z, 0.001f);
		run.tap(720, 415);
		assertTrue(run.await(InGameHudMenu.class, 3000));
		run.frames(2500);
		assertTrue(GameClock.elapsedSeconds > clock);

		// the sound menu opens from pause and back returns to it
		pauseButton();
		run.tap(400, 228);
		assertTrue(run.await(SoundMenu.class, 3000));
		run.key("back");
		assertTrue(run.await(PauseMenu.class, 3000));

		// so does the Google Play menu
		run.tap(400, 276);
		assertTrue(run.await(GooglePlayMenu.class, 3000));
		run.key("back");
		assertTrue(run.await(PauseMenu.class, 3000));

		// restart: back in play with the clock at zero and the countdown on
		run.tap(400, 204);
		assertTrue(run.await(InGameHudMenu.class, 3000));
		// Restart zeroes the clock at once, before any frames run.
		assertEquals(0, GameClock.elapsedSeconds);
		// transitioning is true while the start countdown runs again.
		assertTrue(logic.transitioning);

		// the activity's pause shows the pause menu
		run.frames(4000);
		// The lifecycle calls are made directly on the activity, as when the app goes to the
		// background and returns.
		run.activity().onPause();
		run.activity().onResume();
		assertTrue(run.await(PauseMenu.class, 3000));

		// menu asks first; no goes back, yes goes to the main menu
		run.tap(80, 415);
		assertTrue(run.await(QuitConfirmMenu.class, 3000));
		run.tap(720, 415);
		assertTrue(run.await(PauseMenu.class, 3000));
		run.tap(80, 415);
		assertTrue(run.await(QuitConfirmMenu.class, 3000));
		run.tap(80, 415);
		assertTrue(run.await(MainMenu.class, 30000));
		assertTrue(run.screen() instanceof MainGameScene);
	}
}
