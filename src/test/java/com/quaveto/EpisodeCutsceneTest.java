/*
 * Continues a story saved at level 4, wins that level, and checks that the summary's Next starts
 * level 5 with episode 2's cutscene. The level is won by moving its last food in front of the
 * snake's head. The cutscene must have drawn frames and be recorded as shown in the saved menu
 * info. The save is edited before any menu opens, so Continue story resumes from lastLevelID 4.
 * RunGame supplies the taps, waits and frame stepping, and PlayDriver.toHud taps past the cutscene
 * at the end.
 */
package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaveto.game_core.GameLogic;
import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.level2.GameWorld;
import com.quaveto.level2.LevelObject;
import com.quaveto.level2.SequentialObjectSpawner;
import com.quaveto.levelselect.GameModeMenu;
import com.quaveto.levelselect.InGameHudMenu;
import com.quaveto.levelselect.IntroScreen;
import com.quaveto.levelselect.LevelSelectScreen2;
import com.quaveto.levelselect.StageSelectScreen;
import com.quaveto.levelselect.SummaryMenu;
import com.quaveto.player.Node;
import com.quaveto.player.Track;
import com.zenneTia.math.Vector3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * A story saved at level 4 is continued, level 4 is won, and the summary's Next shows episode 2's
 * cutscene before its first level.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EpisodeCutsceneTest {
	private RunGame run;

	@After
	public void stop() {
		// JUnit runs this even when an assertion fails, so the game started by the test is always
		// stopped.
		run.stop();
	}

	@Test
	public void lastLevelOfEpisodeOneLeadsToEpisodeTwosCutscene() {
		run = RunGame.toMainMenu(80);
		// The story info is loaded before it is edited, so the other saved fields are written back
		// unchanged and only lastLevelID becomes 4.
		GameSaveManager.loadStoryInfo();
		GameSaveManager.getStoryInfo().lastLevelID = 4;
		GameSaveManager.saveStoryInfo();
		run.tap(410, 165);
		assertTrue(run.await(GameModeMenu.class, 3000));
		run.tap(410, 169); // Continue story
		assertTrue(run.await(StageSelectScreen.class, 3000));
		run.tap(402, 28);
		assertTrue(run.await(LevelSelectScreen2.class, 3000));
		run.tap(635, 354); // level 4, the last of episode 1
		assertTrue(run.await(InGameHudMenu.class, 20000));
		assertEquals(4, Levels.getCurrentLevel());

		// the level is won by its last food, eaten as the update thread waits
		GameLogic logic = run.holdPastCountdown();
		SequentialObjectSpawner ai = (SequentialObjectSpawner) GameWorld.ai;
		// One short of the level's fixed count means one more food ends it. With fixedObjectCount
		// 10, the count is set to 9 and the next food eaten makes 10.
		logic.state.stats.collectedCount = ai.fixedObjectCount - 1;
		// nextIndex - 1 picks the pool entry the spawner handed out last, the food in play now.
		LevelObject food = ai.pool.get(ai.nextIndex - 1);
		Track t = logic.state.snake;
		Node h = t.nodes[t.nodeCount - 1];
		// The food is unregistered around the move and registered again one unit along -z from the
		// head.
		food.unregister();
		food.setPosition(new Vector3(h.posX, h.posY, h.posZ - 1));
		food.register();
		// Runs at most 400 updates of 16 ms, 6.4 s of game time. It stops as soon as the count
		// reaches fixedObjectCount, meaning the moved food was eaten.
		for (int i = 0; i < 400 && logic.state.stats.collectedCount < ai.fixedObjectCount; i++) logic.update(16);
		assertTrue(run.await(SummaryMenu.class, 8000));

		// The summary gets 8 s of frames before Next is tapped, as PlayDriver.nextLevelMenu also
		// does.
		run.frames(8000);
		run.tap(750, 415); // Next
		assertTrue(run.await(IntroScreen.class, 15000));
		assertTrue(run.screen() instanceof GameScene);
		assertEquals(5, Levels.getCurrentLevel());
		// Allows up to 300 steps of 16 ms for the screen to become ready before the cutscene's
		// frame count is read.
		for (int i = 0; i < 300 && !run.screen().isReady(); i++) run.frames(16);
		assertTrue(((GameScene) run.screen()).cutscene.frameCount > 0);
		// The menu info is loaded again, so the flag is read from the save rather than taken as it
		// was before the cutscene.
		GameSaveManager.loadGlobalMenuInfo();
		assertTrue(GameSaveManager.getGlobalMenuInfo().cutscene_2_showed);
		PlayDriver.toHud(run);
		assertEquals(5, Levels.getCurrentLevel());
	}
}
