package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		assertTrue(run.await(SummaryMenu.class, 120000));
		PlayDriver.nextLevelMenu(run, SurvivalLevelMenu.class);
	}
}
