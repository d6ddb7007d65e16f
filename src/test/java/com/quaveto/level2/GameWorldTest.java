/*
 * Plays the first level through the real GameScreen start path under Robolectric with a paused
 * looper, then inspects the static GameWorld state that loading left behind. The first test checks
 * one level's grid size, its spawn lists, where the player starts and the first spawned object.
 * The second test reuses that started game to rebuild the world level by level through the world's
 * load steps. It cycles Levels.selected so that each mode's spawner class is built and checked
 * against SPAWNERS. Every test must call play() first, because stop() dereferences run after each
 * test.
 */
package com.quaveto.level2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quaveto.GameScreen;
import com.quaveto.RunGame;
import com.quaveto.game_core.GameLogic;
import com.quaveto.game_core.Levels;
import com.quaveto.levelselect.InGameHudMenu;
import com.quaveto.model.Vector3;
import com.quaveto.player.Node;
import com.zenneTia.appframe.AppFrame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Shipped levels loaded into the game world in GameScreen's load order. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameWorldTest {
	/**
	 * Indexed by Levels.selected, so the order must stay mode 0 to 3: mode 0 expects
	 * SequentialObjectSpawner and mode 3 expects RandomSpawner.
	 */
	private static final Class<?>[] SPAWNERS = {SequentialObjectSpawner.class, SequentialSpawner.class,
			RandomObjectSpawner.class, RandomSpawner.class};
	private RunGame run;

	@After
	public void stop() {
		run.stop();
	}

	/** Starts the game, answers the start questions and plays egypt1 in story mode. */
	private void play() {
		run = RunGame.toMainMenu(720);
		// Mode and level are set before the GameScreen is made, so the screen starts on level 1 in
		// mode 0.
		Levels.selected = 0;
		Levels.setCurrentLevel(1);
		AppFrame.getInstance().setScreen(new GameScreen());
		// Fails the test if the in-game HUD menu has not appeared within the 20000 limit.
		assertTrue(run.await(InGameHudMenu.class, 20000));
		while (!run.screen().isReady()) run.frames(16);
		run.hold();
	}

	@Test
	public void levelFileLoadsGridSlotsAndPlayerStart() {
		play();
		Grid3D grid = GameWorld.collisionGrid;
		assertEquals(16, grid.sizeX);
		assertEquals(8, grid.sizeY);
		assertEquals(16, grid.sizeZ);
		assertEquals(18, GameWorld.levelData.spawnNodes.size());
		assertEquals(1, GameWorld.levelData.playerSpawns.size());
		// Spawn entries are cast to the game's model Vector3, whose position is the framework's
		// Vector3, hence the fully qualified name.
		com.zenneTia.math.Vector3 start = ((Vector3) GameWorld.levelData.playerSpawns.get(0)).position;
		assertEquals(8.5f, start.x, 0);
		assertEquals(1.5f, start.y, 0);
		assertEquals(13.5f, start.z, 0);
		// The start cell must be open and the cell one unit below it solid, so the player stands
		// on a floor.
		assertFalse(grid.isSolidAt(start.x, start.y, start.z));
		assertTrue(grid.isSolidAt(start.x, start.y - 1, start.z));
		Node tail = GameLogic.getInstance().state.snake.nodes[0];
		// The three coordinates are joined into one string, so a single failure message shows the
		// whole position of nodes[0].
		assertEquals(start.x + "," + start.y + "," + start.z, tail.posX + "," + tail.posY + "," + tail.posZ);
		GameWorld.ai.spawnNext();
		LevelObject food = GameWorld.ai.pool.get(0);
		// After spawnNext, the first pooled object must be registered in the grid at its own
		// position.
		assertEquals(food, grid.getBlock(food.position.x, food.position.y, food.position.z));
	}

	/**
	 * All twenty levels and their spawn lists, each level in the next mode in turn, so every mode's
	 * spawner runs and every episode's object list is read (modes 2 and 3).
	 */
	@Test
	public void everyShippedLevelAndSpawnListLoadsWithItsModesSpawner() throws Exception {
		play();
		for (int level = 1; level <= 20; level++) {
			String file = Levels.getLevelFile(level);
			Levels.setCurrentLevel(level);
			// Cycles through modes 0, 1, 2, 3: level 1 gets mode 0, level 6 gets mode 1 and level
			// 20 gets mode 3.
			Levels.selected = (level - 1) % 4;
			// Dropping the instance makes getInstance build a fresh world, so no state carries
			// over from the previous level.
			GameWorld.destroyInstance();
			GameWorld world = GameWorld.getInstance();
			assertTrue(file, world.loadLevel(file));
			world.uploadTextures(true);
			world.normalizeUvs();
			world.loadObjects();
			world.loadVisuals();
			world.loadParticles();
			world.unload();
			// initAi runs before the spawner class is read on the check below.
			world.initAi();
			world.resetCamera();
			world.syncCamera();
			Grid3D grid = GameWorld.collisionGrid;
			assertTrue(file, grid.sizeX >= 8 && grid.sizeY >= 8 && grid.sizeZ >= 8);
			assertNotNull(file, GameWorld.pickRandomItem());
			// The head position kept in hitInfo after loading must lie in an open cell.
			com.zenneTia.math.Vector3 head = GameLogic.getInstance().state.hitInfo.position;
			assertFalse(file, grid.isSolidAt(head.x, head.y, head.z));
			assertEquals(file, SPAWNERS[Levels.selected], GameWorld.ai.getClass());
			GameWorld.ai.spawnNext();
			int spawned = 0;
			// Only pool entries marked registered count; at least one must be placed after
			// spawnNext.
			for (int i = 0; i < GameWorld.ai.pool.size(); i++) if (GameWorld.ai.pool.get(i).registered) spawned++;
			assertTrue(file, spawned > 0);
		}
	}
}
