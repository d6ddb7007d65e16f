package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaveto.game_core.Levels;
import com.quaveto.level2.GameWorld;
import com.quaveto.level2.SequentialSpawner;
import com.quaveto.levelselect.LevelSelectScreen;
import com.quaveto.levelselect.SummaryMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A time battle level is won by eating all food, then the summary and the mode's next-level menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TimeBattlePlayTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void levelEndsInSummaryAndNextLevelMenu() {
		run = PlayDriver.toLevel(PlayDriver.TIME_BATTLE, PlayDriver.EASY);
		PlayDriver.toHud(run);
		assertEquals(PlayDriver.TIME_BATTLE, PlayDriver.MODES[Levels.selected]);
		assertTrue(PlayDriver.steer(run, 180000, () -> run.menu() instanceof SummaryMenu)); // as the story level: room for the driver to restart a level once
		assertEquals(((SequentialSpawner) GameWorld.ai).passiveCount, PlayDriver.snake().stats.collectedCount);
		PlayDriver.nextLevelMenu(run, LevelSelectScreen.class);
	}
}
