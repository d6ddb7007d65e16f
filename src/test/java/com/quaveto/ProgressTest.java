/*
 * Checks that story progress written in one activity run is read back by a fresh run. The
 * game-mode menu then offers Continue story, the stage select opens the second stage, and its
 * level select keeps the next level shut. The save is written directly instead of by playing, then
 * the run is stopped and restarted through the main menu. At the end, the New story confirmation
 * must keep the save on No and reset lastLevelID to 1 on Yes.
 */
package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.levelselect.DifficultyMenu;
import com.quaveto.levelselect.GameModeMenu;
import com.quaveto.levelselect.LevelSelectScreen2;
import com.quaveto.levelselect.NewStoryConfirmMenu;
import com.quaveto.levelselect.StageSelectScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Story progress saved in one run is shown after a restart: Continue story, the stages and levels
 * it unlocked; a new story asks first and only Yes erases it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProgressTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	private void toGameModes() {
		// Answers the sound question at x 80, then taps at (410,165) until the game-mode menu
		// shows. run is reassigned on each call, so the @After stop ends only the latest run.
		run = RunGame.toMainMenu(80);
		run.tap(410, 165);
		assertTrue(run.await(GameModeMenu.class, 2000));
	}

	@Test
	public void storyProgressSurvivesARestart() {
		toGameModes();
		// the story reached level 6 (second stage, second level), as a won level 5 saves it
		GameSaveManager.loadStoryInfo();
		GameSaveManager.getStoryInfo().lastLevelID = 6;
		GameSaveManager.saveStoryInfo();
		// Stopping here makes the second toGameModes call a restart: this activity is destroyed
		// before the next one is built.
		run.stop();

		toGameModes();
		GameModeMenu modes = (GameModeMenu) run.menu();
		assertTrue(modes.continueStoryButton.isVisible());
		run.tap(410, 169); // Continue story
		assertTrue(run.await(StageSelectScreen.class, 2000));
		StageSelectScreen stages = (StageSelectScreen) run.menu();
		// Level 6 is stage 2, level 2 by the comment above, which means five levels a stage, so
		// two stages count as unlocked.
		assertEquals(2, stages.unlockedLevels);
		run.tap(572, 40); // next stage: City, now open
		run.frames(1500);
		// Leaves the stage carousel time to settle before its index and label are read.
		assertEquals(1, stages.stageMenu.getIndex());
		assertEquals(run.activity().getString(R.string.str_stage_city), stages.stageMenu.text);
		run.tap(402, 28);
		assertTrue(run.await(LevelSelectScreen2.class, 2000));
		// Page 2 is the second stage's page of levels.
		assertEquals(2, Levels.getCurrentPage());
		run.tap(311, 360); // level 7: still locked
		run.frames(500);
		// Tapping a locked level leaves the level select on screen instead of starting a level.
		assertTrue(run.menu() instanceof LevelSelectScreen2);
		// Two backs: level select to stage select, then stage select to the game-mode menu.
		run.key("back");
		run.frames(300);
		run.key("back");
		assertTrue(run.await(GameModeMenu.class, 2000));

		run.tap(410, 193); // New story asks; No keeps the story
		assertTrue(run.await(NewStoryConfirmMenu.class, 2000));
		// x 720 is the No side of the confirmation and x 80 the Yes side, as on the sound
		// question.
		run.tap(720, 415);
		assertTrue(run.await(GameModeMenu.class, 2000));
		// Reloading reads the value back from disk, not from the copy the menu may hold.
		GameSaveManager.loadStoryInfo();
		assertEquals(6, GameSaveManager.getStoryInfo().lastLevelID);
		run.tap(410, 193); // Yes erases it and goes on to the difficulty
		assertTrue(run.await(NewStoryConfirmMenu.class, 2000));
		run.tap(80, 415);
		assertTrue(run.await(DifficultyMenu.class, 2000));
		GameSaveManager.loadStoryInfo();
		assertEquals(1, GameSaveManager.getStoryInfo().lastLevelID);
	}
}
