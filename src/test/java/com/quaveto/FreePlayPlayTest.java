/*
 * Starts free play on hard and reaches the HUD. It does not steer, so the game runs until it ends
 * on its own within two minutes. Then it checks that the summary's Next opens LevelSelectMenu,
 * whose back asks the quit question.
 */
package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaveto.game_core.Levels;

import com.quaveto.levelselect.LevelSelectMenu;
import com.quaveto.levelselect.SummaryMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Free play runs until the last life is lost into the walls, then the summary and the mode's next-level menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FreePlayPlayTest {
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void levelEndsInSummaryAndNextLevelMenu() {
		run = PlayDriver.toLevel(PlayDriver.FREE_PLAY, PlayDriver.HARD);
		PlayDriver.toHud(run);
		// Levels.selected indexes PlayDriver.MODES, so this proves the tapped row is the one the
		// game took as free play.
		assertEquals(PlayDriver.FREE_PLAY, PlayDriver.MODES[Levels.selected]);
		// The wait is long because the snake runs unsteered until its last life is lost.
		assertTrue(run.await(SummaryMenu.class, 120000));
		PlayDriver.nextLevelMenu(run, LevelSelectMenu.class);
	}
}
