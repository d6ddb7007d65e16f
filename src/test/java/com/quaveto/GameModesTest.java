/*
 * Walks the game mode menu's four modes, each with one difficulty, through the difficulty menu to
 * the stage select, using view coordinates. After each choice it checks Levels.selected and
 * Levels.highest. The stage select must have five open stages, except for a new story, which has
 * only the first. Back taps and back keys must step out again. A second test opens each of the
 * four level pictures in free play and quits through the pause menu to the main menu. Each round
 * starts again from the main menu.
 */
package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaveto.game_core.Levels;
import com.quaveto.levelselect.DifficultyMenu;
import com.quaveto.levelselect.GameModeMenu;
import com.quaveto.levelselect.InGameHudMenu;
import com.quaveto.levelselect.LevelSelectScreen2;
import com.quaveto.levelselect.MainMenu;
import com.quaveto.levelselect.PauseMenu;
import com.quaveto.levelselect.QuitConfirmMenu;
import com.quaveto.levelselect.StageSelectScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Game modes: each mode leads through the difficulty to the stage select (story with only its
 * first stage open, the others with all five) and the level select, back steps out again, and
 * picking a level starts it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameModesTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	/** From the game mode menu: the mode at view y, the difficulty at view x, then the stage select. */
	private StageSelectScreen toStages(int modeY, int difficultyX) {
		run.tap(410, modeY);
		assertTrue(run.await(DifficultyMenu.class, 2000));
		run.tap(difficultyX, 154);
		assertTrue(run.await(StageSelectScreen.class, 2000));
		// The cast holds because the await above has confirmed the stage select is the current
		// menu.
		return (StageSelectScreen) run.menu();
	}

	@Test
	public void eachModeReachesTheLevelSelect() {
		run = RunGame.toMainMenu(80);
		run.tap(410, 165);
		assertTrue(run.await(GameModeMenu.class, 2000));
		// No story has been saved in this fresh run, so Continue story is hidden.
		assertFalse(((GameModeMenu) run.menu()).continueStoryButton.isVisible());

		// time battle, medium: every stage open; back steps out to the game modes
		StageSelectScreen stages = toStages(205, 457);
		assertEquals(1, Levels.selected);
		// Levels.highest follows the difficulty column tapped. Easy at x 240 gives 0, medium at x
		// 457 gives 1, and hard at x 673 gives 2, as the later checks in this test show.
		assertEquals(1, Levels.highest);
		assertEquals(5, stages.unlockedLevels);
		assertFalse(stages.cloudsVisible);
		// The same back button at (80, 415) first leaves the stage select for the difficulty menu,
		// then the difficulty menu for the game modes.
		run.tap(80, 415);
		assertTrue(run.await(DifficultyMenu.class, 2000));
		run.tap(80, 415);
		assertTrue(run.await(GameModeMenu.class, 2000));

		// survival, hard: the second stage's level select
		stages = toStages(253, 673);
		assertEquals(3, Levels.selected);
		assertEquals(2, Levels.highest);
		run.tap(572, 40); // next stage: City
		// The stage menu gets 1.5 s of frames after the arrow tap before its index is read.
		run.frames(1500);
		assertEquals(1, stages.stageMenu.getIndex());
		run.tap(402, 28);
		assertTrue(run.await(LevelSelectScreen2.class, 2000));
		// The current page counts from 1 while the stage menu index counts from 0, so stage index
		// 1 is page 2.
		assertEquals(2, Levels.getCurrentPage());
		// Three back keys step from the level select to the stage select, then the difficulty
		// menu, then the game modes, with 300 ms between them.
		for (int i = 0; i < 3; i++) {
			run.key("back");
			run.frames(300);
		}
		assertTrue(run.await(GameModeMenu.class, 2000));

		// free play, easy
		stages = toStages(229, 240);
		assertEquals(2, Levels.selected);
		assertEquals(0, Levels.highest);
		// Two back keys from the stage select: one to the difficulty menu, one to the game modes.
		run.key("back");
		run.frames(300);
		run.key("back");
		assertTrue(run.await(GameModeMenu.class, 2000));

		// new story, easy: only Egypt open, the others hidden; level 2 locked; level 1 opens the episode's intro
		stages = toStages(181, 240);
		assertEquals(0, Levels.selected);
		assertEquals(1, stages.unlockedLevels);
		assertTrue(stages.cloudsVisible);
		run.tap(572, 40); // next stage: City is shown hidden and can't be opened
		run.frames(1500);
		assertEquals(1, stages.stageMenu.getIndex());
		// Compared with the string resource, so the hidden stage is told by its label alone.
		assertEquals(run.activity().getString(R.string.str_stage_hiden), stages.stageMenu.text);
		run.tap(402, 28);
		run.frames(500);
		// Tapping open on the hidden stage leaves the stage select as the menu.
		assertTrue(run.menu() instanceof StageSelectScreen);
		run.tap(233, 40); // back to Egypt
		run.frames(1500);
		run.tap(402, 28);
		assertTrue(run.await(LevelSelectScreen2.class, 2000));
		run.tap(700, 120); // level 2: locked
		run.frames(500);
		// A tap on the locked level 2 changes nothing, so the level select stays.
		assertTrue(run.menu() instanceof LevelSelectScreen2);
		run.tap(311, 120); // level 1
		run.frames(3000);
		assertEquals(1, Levels.getCurrentLevel());
		// An exact class match, not instanceof, so a subclass of GameScene would fail here.
		assertEquals(GameScene.class, run.screen().getClass());
	}

	@Test
	public void eachSlotsPictureOpensItsLevel() {
		run = RunGame.toMainMenu(80);
		// free play opens every level; each picture is tapped at +112,+52 from its top left, inside its 147x88
		int[][] taps = {{377, 120}, {700, 120}, {377, 352}, {700, 352}};
		// Every round quits to the main menu, so each slot is reached again from New game.
		for (int slot = 0; slot < 4; slot++) {
			run.tap(410, 165);
			assertTrue(run.await(GameModeMenu.class, 2000));
			// The PlayDriver constants are view coordinates, a mode row's y and a difficulty
			// column's x, which is what toStages takes.
			toStages(PlayDriver.FREE_PLAY, PlayDriver.EASY);
			run.tap(402, 28);
			assertTrue(run.await(LevelSelectScreen2.class, 2000));
			run.tap(taps[slot][0], taps[slot][1]);
			assertTrue(run.await(InGameHudMenu.class, 20000));
			// The slots, read left to right and top to bottom, open levels 1 to 4.
			assertEquals(slot + 1, Levels.getCurrentLevel());
			run.tap(730, 115);
			assertTrue(run.await(PauseMenu.class, 3000));
			run.tap(80, 415);
			assertTrue(run.await(QuitConfirmMenu.class, 3000));
			run.tap(80, 415);
			// Leaving a running level is allowed up to 30 s to reach the main menu.
			assertTrue(run.await(MainMenu.class, 30000));
		}
	}
}
