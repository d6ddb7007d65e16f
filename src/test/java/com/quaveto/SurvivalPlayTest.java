/*
 * Plays a survival level on easy and checks the speed rule after at least one food is eaten. It
 * then waits for the summary that ends the level and checks that the next-level step leads to
 * SurvivalLevelMenu. MODES[Levels.selected] confirms the mode the level select left chosen.
 */
package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaveto.game_core.GameLogic;
import com.quaveto.game_core.Levels;

import com.quaveto.levelselect.SurvivalLevelMenu;
import com.quaveto.levelselect.SummaryMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Survival runs until its clock runs out, then the summary and the mode's next-level menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SurvivalPlayTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void levelEndsInSummaryAndNextLevelMenu() {
		run = PlayDriver.toLevel(PlayDriver.SURVIVAL, PlayDriver.EASY);
		PlayDriver.toHud(run);
		assertEquals(PlayDriver.SURVIVAL, PlayDriver.MODES[Levels.selected]);
		// each food eaten raises the target speed by 0.01 a food eaten so far
		assertTrue(PlayDriver.steer(run, 60000, () -> PlayDriver.snake().stats.moveCount > 0));
		// With a base of 2.0, three food eaten give a target of 2.03.
		assertEquals(GameLogic.getBaseSpeed() + 0.01f * PlayDriver.snake().stats.moveCount, GameLogic.targetSpeed, 1e-4f);
		// The level ends on its own when its clock runs out, so no steering is needed to reach the
		// summary.
		assertTrue(run.await(SummaryMenu.class, 120000));
		PlayDriver.nextLevelMenu(run, SurvivalLevelMenu.class);
	}
}
