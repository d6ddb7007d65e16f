/*
 * Goes through the start sequence once for each answer to the sound question and checks the global
 * menu settings saved for it. Yes sits at x 80 and No at x 720 on the row at y 400. Once the main
 * menu shows, the settings are reloaded from disk, so the checks read what was saved rather than
 * an in-memory copy.
 */
package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.levelselect.FadeScreen;
import com.quaveto.levelselect.MainMenu;
import com.quaveto.levelselect.SoundSettingsScreen;
import com.quaveto.levelselect.TransitionScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Start: both logos skipped by a tap, the sound question answered, the main menu reached. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	private GlobalMenuInfoSave answerSoundQuestion(int x) {
		run = RunGame.start(800, 480);
		assertTrue(run.await(TransitionScreen.class, 20000));
		run.tap(400, 240);
		assertTrue(run.await(FadeScreen.class, 3000));
		run.tap(400, 240);
		assertTrue(run.await(SoundSettingsScreen.class, 3000));
		run.tap(x, 400);
		assertTrue(run.await(MainMenu.class, 30000));
		// The main menu must be hosted by MainGameScene itself.
		assertEquals(MainGameScene.class, run.screen().getClass());
		// Loading replaces the held settings object, so the one returned below is freshly read
		// from the file.
		GameSaveManager.loadGlobalMenuInfo();
		return GameSaveManager.getGlobalMenuInfo();
	}

	@Test
	public void yesTurnsSoundAndMusicOn() {
		GlobalMenuInfoSave saved = answerSoundQuestion(80);
		assertTrue(saved.isSoundEnable());
		assertTrue(saved.isMusicEnable());
	}

	@Test
	public void noTurnsSoundAndMusicOff() {
		GlobalMenuInfoSave saved = answerSoundQuestion(720);
		assertEquals(false, saved.isSoundEnable());
		assertEquals(false, saved.isMusicEnable());
	}
}
