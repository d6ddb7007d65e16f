/*
 * Tests the rules of play on egypt1 by stepping GameLogic directly. play() picks story level 1,
 * starts GameScreen, waits for the HUD and takes the logic once the countdown is held past. Each
 * test then calls update(16) itself. step() and eatFood() turn those ticks into whole-cell moves:
 * step() reports the head's displacement, and eatFood() moves the latest spawned object into the
 * head's path. Assertions then read SnakeStats, the spawner and the shown menu.
 */
package com.quaveto.game_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quaveto.GameScreen;
import com.quaveto.RunGame;
import com.quaveto.level2.GameWorld;
import com.quaveto.level2.Grid3D;
import com.quaveto.level2.LevelObject;
import com.quaveto.level2.SequentialObjectSpawner;
import com.quaveto.levelselect.GameOverMenu;
import com.quaveto.levelselect.InGameHudMenu;
import com.quaveto.levelselect.SummaryMenu;
import com.quaveto.player.Node;
import com.quaveto.player.SnakeStats;
import com.quaveto.player.Track;
import com.zenneTia.appframe.AppFrame;
import com.zenneTia.math.Vector3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The rules of play on the shipped level egypt1 in story mode, loaded by GameScreen as the level
 * select starts it. The test drives GameLogic.update itself between frames (the update thread
 * waits for the next frame), so each step is exact.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameLogicTest {
	private RunGame run;
	private GameLogic logic;

	@After
	public void stop() {
		run.stop();
	}

	private void play() {
		run = RunGame.toMainMenu(720);
		Levels.selected = 0;
		Levels.highest = 0;
		// Selection 0 is the mode the time battle test checks against MODES, and level 1 is
		// egypt1, the level this class plays.
		Levels.setCurrentLevel(1);
		AppFrame.getInstance().setScreen(new GameScreen());
		assertTrue(run.await(InGameHudMenu.class, 20000));
		// From here the update thread waits on frames, so only the test's own update calls move
		// the snake.
		logic = run.holdPastCountdown();
	}

	private Node head() {
		Track t = logic.state.snake;
		// The head is the last used node, not node 0.
		return t.nodes[t.nodeCount - 1];
	}

	/** Updates until the cell the head moves into changes; returns the step made. */
	private Vector3 step() {
		Node h = head();
		float x = h.posX, y = h.posY, z = h.posZ;
		// Caps the wait at 300 ticks of 16 ms, about 4.8 s. If the head never moves, a zero vector
		// comes back and assertStep fails on it.
		for (int i = 0; i < 300; i++) {
			logic.update(16);
			h = head();
			if (h.posX != x || h.posY != y || h.posZ != z) return new Vector3(h.posX - x, h.posY - y, h.posZ - z);
		}
		return new Vector3();
	}

	private static void assertStep(float x, float y, float z, Vector3 v) {
		// Compares all three components as one string, so a failure shows the whole step and
		// floats must match exactly.
		assertEquals(x + "," + y + "," + z, v.x + "," + v.y + "," + v.z);
	}

	/** Puts the spawned food object into the cell ahead of the head's next one and eats it. */
	private void eatFood() {
		// nextIndex - 1 is the most recently spawned object. At the start nextIndex is 1, so this
		// is pool slot 0.
		LevelObject food = GameWorld.ai.pool.get(((SequentialObjectSpawner) GameWorld.ai).nextIndex - 1);
		assertTrue(food.registered);
		Node h = head();
		food.unregister();
		food.setPosition(new Vector3(h.posX, h.posY, h.posZ - 1));
		food.register();
		step();
		step();
		// 40 more ticks, 640 ms, let the eat take effect before the caller reads stats.
		for (int i = 0; i < 40; i++) logic.update(16);
	}

	@Test
	public void snakeStepsTurnsAndLosesEnergyOnAWall() {
		play();
		SnakeStats stats = logic.state.stats;
		assertStep(0, 0, -1, step());
		assertStep(0, 0, -1, step());
		logic.steerLeft();
		// A turn shows one cell late: the step right after steerLeft still goes along -z, and only
		// the next goes along -x.
		step();
		assertStep(-1, 0, 0, step());
		// The snake runs straight until it hits a wall, within 12 cells. One hit leaves energy 5
		// and lives 2, and play goes on.
		for (int i = 0; i < 12 && stats.wallHits == 0; i++) step();
		assertEquals(1, stats.wallHits);
		assertEquals(5, stats.energy);
		assertEquals(2, stats.lives);
		assertTrue(run.menu() instanceof InGameHudMenu);
	}

	@Test
	public void snakeBitesItself() {
		play();
		SnakeStats stats = logic.state.stats;
		logic.state.grow(8);
		assertEquals(8, logic.state.getCount());
		// A left turn every two cells makes a tight square. With eight segments the head runs into
		// the body within four more cells.
		for (int i = 0; i < 3; i++) {
			step();
			logic.steerLeft();
			step();
		}
		for (int i = 0; i < 4 && stats.selfBites == 0; i++) step();
		assertEquals(1, stats.selfBites);
		assertEquals(0, stats.wallHits);
		assertEquals(5, stats.energy);
	}

	@Test
	public void eatingFoodGrowsTheSnakeAndScores() {
		play();
		SnakeStats stats = logic.state.stats;
		SequentialObjectSpawner ai = (SequentialObjectSpawner) GameWorld.ai;
		eatFood();
		assertEquals(1, logic.state.getCount());
		assertEquals(1, stats.collectedCount);
		assertEquals(50, stats.idCount);
		assertEquals(2, ai.nextIndex);
		assertTrue(ai.pool.get(1).registered);
	}

	@Test
	public void visitedBoxFollowsTheHeadAndEarnsId21OnceItSpansTheGrid() {
		play();
		SnakeStats stats = logic.state.stats;
		Vector3 start = new Vector3(logic.state.hitInfo.position);
		step();
		step();
		logic.steerLeft();
		step();
		step();
		Vector3 now = logic.state.hitInfo.position;
		assertEquals(now.x, stats.minCorner.x, 0.02f);
		assertEquals(start.x, stats.maxCorner.x, 0.02f);
		assertEquals(now.z, stats.minCorner.z, 0.02f);
		assertEquals(start.z, stats.maxCorner.z, 0.02f);
		// The snake stays on one level, so y of both corners is still the start's y, exactly.
		assertEquals(start.y, stats.minCorner.y, 0f);
		assertEquals(start.y, stats.maxCorner.y, 0f);
		Grid3D grid = GameWorld.collisionGrid;
		stats.minCorner.set(1, 1, 1);
		// The box is one short of the grid in y only. For sizeY 20, max y 16 does not earn id 21
		// and 17 does.
		stats.maxCorner.set(1 + grid.sizeX - 4, grid.sizeY - 4, 1 + grid.sizeZ - 4);
		logic.unlockAchievements();
		assertFalse(stats.seenIds.contains(21));
		stats.maxCorner.y = 1 + grid.sizeY - 4;
		logic.unlockAchievements();
		assertTrue(stats.seenIds.contains(21));
	}

	@Test
	public void levelIsWonWhenTheLastFoodIsEaten() {
		play();
		// One below fixedObjectCount, so the food eaten next is the last one.
		logic.state.stats.collectedCount = ((SequentialObjectSpawner) GameWorld.ai).fixedObjectCount - 1;
		eatFood();
		assertTrue(run.await(SummaryMenu.class, 8000));
	}

	@Test
	public void radarShowsTheFoodAheadAndLeftAboveAndLeftOfItsCentre() {
		play();
		LevelObject food = GameWorld.ai.pool.get(((SequentialObjectSpawner) GameWorld.ai).nextIndex - 1);
		Vector3 s = logic.state.hitInfo.position;
		food.unregister();
		// The snake heads along -z, so the food is two cells ahead and one to the left.
		food.setPosition(new Vector3(s.x - 1, s.y, s.z - 2));
		food.register();
		Radar radar = InGameHudMenu.hudOverlay;
		radar.update(16);
		assertEquals(1, radar.enemyBlipCount);
		RadarBlip b = radar.enemyBlips.getItems()[0];
		float cx = radar.left + radar.centerX - 3, cy = radar.top + radar.centerY - 3;
		assertEquals(6, b.type);
		// At 7 pixels a cell, one cell left gives -7 in x and two cells ahead give -14 in y.
		assertEquals(cx - 7, b.x, 0.01f);
		assertEquals(cy - 14, b.y, 0.01f);
	}

	@Test
	public void levelIsLostWhenTimeRunsOut() {
		play();
		GameClock.elapsedSeconds = GameClock.timeLimit;
		logic.update(16);
		logic.transitioning = true; // the clock stops here
		assertTrue(run.await(GameOverMenu.class, 5000));
	}

	@Test
	public void levelIsLostWhenTheLastLifeHitsAWall() {
		play();
		SnakeStats stats = logic.state.stats;
		// With one life and one energy, a single wall hit ends the level.
		stats.lives = 1;
		stats.energy = 1;
		for (int i = 0; i < 12 && stats.wallHits == 0; i++) step();
		assertEquals(0, stats.lives);
		assertTrue(run.await(GameOverMenu.class, 5000));
	}
}
