/*
 * Plays the first story level on easy from the cutscene to the summary, checking the countdown,
 * steering, the boost, eating, the HUD counters, the win flag, the saved record and the queued
 * leaderboard score. Steering toward food is left to PlayDriver.steer, which draws frames until
 * its condition holds or its time runs out. Before the HUD checks, the update thread is held, so a
 * stat and the counter drawn from it are compared at the same moment.
 */
package com.quaveto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaveto.game_core.GameClock;
import com.quaveto.game_core.GameLogic;
import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GamePlayScores;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GameStoryInfoSave;
import com.quaveto.level2.GameWorld;
import com.quaveto.level2.SequentialObjectSpawner;
import com.quaveto.levelselect.InGameHudMenu;
import com.quaveto.levelselect.IntroScreen;
import com.quaveto.levelselect.SummaryMenu;
import com.quaveto.menu.IconButton;
import com.quaveto.player.SnakeController;
import com.zenneTia.appframe.AppFrame;
import com.zenneTia.gl.font.ImageData;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Story mode: the episode cutscene, a level played to its end, well done, the summary and the next level. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoryPlayTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void storyLevelIsWonAndTheNextLevelOpens() {
		run = PlayDriver.toLevel(PlayDriver.STORY, PlayDriver.EASY);
		assertTrue(run.await(IntroScreen.class, 15000));
		// Level 1 comes with its cutscene inside GameScene; the second level goes straight to
		// GameScreen, as the end of the test checks.
		assertTrue(run.screen() instanceof GameScene);
		PlayDriver.toHud(run);
		assertEquals(1, Levels.getCurrentLevel());

		// countdown: the snake waits, then moves on its own and the clock runs
		GameLogic logic = GameLogic.getInstance();
		SnakeController snake = PlayDriver.snake();
		assertTrue(logic.transitioning);
		assertEquals(0, GameClock.elapsedSeconds);
		// Up to 300 frames for the countdown; the snake's z is read only once it has ended.
		for (int i = 0; i < 300 && logic.transitioning; i++) run.frames(16);
		assertFalse(logic.transitioning);
		float z = snake.hitInfo.position.z;
		run.frames(1500);
		// The snake starts toward -z: after 1.5 s its head is more than one unit further along.
		assertTrue(snake.hitInfo.position.z < z - 1);

		// the on-screen left arrow turns the snake from -z to -x
		float x = snake.hitInfo.position.x;
		// The left arrow's spot on the 800x480 HUD.
		run.tap(550, 295);
		run.frames(2500);
		assertTrue(snake.hitInfo.position.x < x - 1);

		// the speed button boosts the snake by half; a second tap ends the boost
		run.tap(67, 421);
		run.frames(100);
		// The boosted target is base times 1.5, so a base of 2.0 gives 3.0.
		assertEquals(GameLogic.getBaseSpeed() * 1.5f, GameLogic.targetSpeed, 1e-4f);
		run.tap(67, 421);
		run.frames(100);
		assertEquals(GameLogic.getBaseSpeed(), GameLogic.targetSpeed, 1e-4f);

		// food eaten by steering with the keys: points, food count and length rise, the HUD shows them
		int food = ((SequentialObjectSpawner) GameWorld.ai).fixedObjectCount;
		// moveCount is the food counter, as foodText shows below. Two food eaten give idCount 100,
		// 50 points each.
		assertTrue(PlayDriver.steer(run, 60000, () -> snake.stats.moveCount >= 2));
		assertEquals(100, snake.stats.idCount);
		assertTrue(snake.getCount() >= 1);
		run.hold();
		assertShows("" + snake.stats.idCount, InGameHudMenu.pointsText);
		assertShows("" + snake.stats.moveCount, InGameHudMenu.foodText);
		assertShows("" + snake.getCount(), InGameHudMenu.lengthText);
		assertShows("" + snake.stats.lives, InGameHudMenu.lifeText);
		assertTrue(GameClock.elapsedSeconds > 0);
		// formatElapsed gives mm:ss, such as 01:05, and two spaces make seven glyphs.
		assertShows(GameClock.formatElapsed() + "  ", InGameHudMenu.timeText); // mm:ss padded to seven glyphs

		// all food eaten: well done, then the summary with the record saved
		boolean[] wellDone = {false};
		// The first operand records whether the well-done flag was ever set. "&& false" keeps that
		// from ending the wait, so steering stops only when the summary shows.
		assertTrue(PlayDriver.steer(run, 180000, () -> (wellDone[0] |= GameScreen.showWellDone) && false || run.menu() instanceof SummaryMenu));
		assertTrue(wellDone[0]);
		assertEquals(food, snake.stats.collectedCount);
		GameSaveManager.loadStoryInfo();
		GameStoryInfoSave.GamePlayerMapInfo saved = GameSaveManager.getStoryInfo().mapStats[0];
		// Each food is worth 50, so with 10 food the best easy score is at least 500.
		assertTrue(saved.maxScoreEasy >= food * 50);
		assertTrue(saved.bestTimeEasy > 0);
		assertTrue(saved.levelPlayed);
		// and the story total queued on the easy board, for ScoreUpdater to hand on once signed in
		GamePlayScores.PlayScore queued = (GamePlayScores.PlayScore) GameSaveManager.getPlayScores().mScoreList.get(0);
		assertEquals(AppFrame.getString(R.string.leaderboard_story_easy), queued.mLeaderboardID);
		assertEquals(GameSaveManager.getStoryInfo().score, queued.mScore);

		// next: the story's second level, without a cutscene
		run.frames(8000);
		run.tap(750, 415);
		assertTrue(run.await(InGameHudMenu.class, 30000));
		assertTrue(run.screen() instanceof GameScreen);
		assertEquals(2, Levels.getCurrentLevel());
	}

	/** The HUD counter's drawn text is the given text laid out in its own font. */
	private static void assertShows(String text, IconButton counter) {
		// The expected text is laid out with the counter's own renderer, so font and spacing match
		// what it drew.
		ImageData expected = counter.getRenderer().layoutText(text, null), shown = counter.textTexture;
		// Element 0 of memory holds the glyph count. Only that many entries of pixels are
		// compared, so anything past them is ignored.
		int glyphs = expected.memory.get(0);
		assertEquals(glyphs, shown.memory.get(0));
		assertArrayEquals(Arrays.copyOf(expected.pixels, glyphs), Arrays.copyOf(shown.pixels, glyphs));
	}
}
