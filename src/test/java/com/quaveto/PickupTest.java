/*
 * Starts free play on easy and finds an unregistered pickup of effect type 6 in the spawner's
 * inactive pool. It spawns that pickup and moves it one unit along -z from the snake's head.
 * GameLogic.update is then called in 16 ms steps until the snake has eaten it. The target speed
 * must become 1.5 times the base speed, and the current speed must catch up with it.
 */
package com.quaveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quaveto.game_core.GameLogic;
import com.quaveto.level2.GameWorld;
import com.quaveto.level2.LevelObject;
import com.quaveto.level2.RandomObjectSpawner;
import com.quaveto.player.Node;
import com.quaveto.player.Track;
import com.zenneTia.math.Vector3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Free play spawns the episode's pickups beside its food; the snake eats bonus_speed (kind 6) and
 * its target speed rises by half for the effect's time. The test drives GameLogic.update itself.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PickupTest {
	private RunGame run;
	private GameLogic logic;

	@After
	public void stop() {
		run.stop();
	}

	private Node head() {
		Track t = logic.state.snake;
		// The track's last node is used as the head.
		return t.nodes[t.nodeCount - 1];
	}

	/**
	 * Updates until the head's position changes, at most 300 times (4.8 s of game time), so a
	 * snake that never moves cannot hang the test.
	 */
	private void step() {
		Node h = head();
		float x = h.posX, y = h.posY, z = h.posZ;
		for (int i = 0; i < 300 && h.posX == x && h.posY == y && h.posZ == z; i++) {
			logic.update(16);
			h = head();
		}
	}

	@Test
	public void eatingBonusSpeedSpeedsTheSnakeUp() {
		run = PlayDriver.toLevel(PlayDriver.FREE_PLAY, PlayDriver.EASY);
		PlayDriver.toHud(run);
		logic = run.holdPastCountdown();
		assertEquals(GameLogic.getBaseSpeed(), GameLogic.targetSpeed, 1e-4f);

		RandomObjectSpawner ai = (RandomObjectSpawner) GameWorld.ai;
		LevelObject bonus = null;
		// Takes the first inactive object of effect type 6 that is not registered.
		for (int i = 0; i < ai.inactivePool.size() && bonus == null; i++) {
			LevelObject o = ai.inactivePool.get(i);
			if (!o.registered && o.getEffectType() == 6) bonus = o;
		}
		assertNotNull("bonus_speed is in the spawn list", bonus);
		// Spawned first and then moved, so the pickup is in play at the cell in front of the head.
		ai.spawn(bonus, true);
		Node h = head();
		bonus.unregister();
		bonus.setPosition(new Vector3(h.posX, h.posY, h.posZ - 1));
		bonus.register();
		step();
		step();
		// Two head moves bring the snake onto the pickup. Forty more 16 ms updates, 640 ms, let
		// the effect apply.
		for (int i = 0; i < 40; i++) logic.update(16);

		assertEquals(1, logic.state.stats.pickups6);
		assertEquals(GameLogic.getBaseSpeed() * 1.5f, GameLogic.targetSpeed, 1e-4f);
		// Another 3.2 s of updates for the current speed to reach the raised target.
		for (int i = 0; i < 200; i++) logic.update(16);
		assertEquals(GameLogic.targetSpeed, GameLogic.currentSpeed, 1e-4f);
	}
}
