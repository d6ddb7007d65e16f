/*
 * Plays a hard story level with no steering, letting the snake run straight into the wall until
 * every life is gone. Retry must restore all lives, and quitting through its confirmation must
 * return to the main menu. After retry, lives are read from the snake fetched again from
 * PlayDriver, not from the old stats object.
 */
package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaveto.game_core.GameLogic;
import com.quaveto.levelselect.GameOverMenu;
import com.quaveto.levelselect.InGameHudMenu;
import com.quaveto.levelselect.MainMenu;
import com.quaveto.levelselect.QuitConfirmMenu;
import com.quaveto.player.SnakeStats;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Losing a story level on hard: each wall hit costs a life, then game over, retry and quit. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoryLoseTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void wallHitsEndInGameOverWithRetryAndQuit() {
		run = PlayDriver.toLevel(PlayDriver.STORY, PlayDriver.HARD);
		PlayDriver.toHud(run);
		SnakeStats stats = PlayDriver.snake().stats;
		int lives = stats.lives;
		// At least two lives are needed so the first hit can be seen as a loss that is not yet
		// game over.
		assertTrue(lives > 1);

		// the snake runs straight into the wall: one life lost, back to the start with a countdown
		for (int i = 0; i < 1000 && stats.lives == lives; i++) run.frames(16);
		assertEquals(lives - 1, stats.lives);
		assertTrue(GameLogic.getInstance().transitioning);

		// the last life goes the same way: game over
		assertTrue(run.await(GameOverMenu.class, 90000));
		assertEquals(0, stats.lives);

		// retry: the level again with all lives
		run.tap(720, 415);
		assertTrue(run.await(InGameHudMenu.class, 3000));
		assertEquals(lives, PlayDriver.snake().stats.lives);

		// game over again, then menu and yes: the main menu
		assertTrue(run.await(GameOverMenu.class, 120000));
		run.tap(80, 415);
		assertTrue(run.await(QuitConfirmMenu.class, 3000));
		run.tap(80, 415);
		assertTrue(run.await(MainMenu.class, 30000));
		assertTrue(run.screen() instanceof MainGameScene);
	}
}
