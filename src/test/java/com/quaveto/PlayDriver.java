/*
 * Holds the test helpers that play the game by input only. toLevel taps from the main menu to the
 * first level of a mode and difficulty, toHud taps past any cutscene, and nextLevelMenu leaves a
 * summary by Next. steer drives the snake with arrow keys toward the nearest registered pool
 * object. It tracks the heading from the head's movement, checks the cells ahead and to each side,
 * and uses a seeded Random to escape loops. When the snake is stuck, steer restarts the level
 * through the pause menu.
 */
package com.quaveto;

import static org.junit.Assert.assertTrue;

import com.quaveto.game_core.GameLogic;
import com.quaveto.level2.GameWorld;
import com.quaveto.level2.LevelObject;
import com.quaveto.level2.ObjectSpawner;
import com.quaveto.levelselect.DifficultyMenu;
import com.quaveto.levelselect.GameModeMenu;
import com.quaveto.levelselect.InGameHudMenu;
import com.quaveto.levelselect.LevelSelectScreen2;
import com.quaveto.levelselect.PauseMenu;
import com.quaveto.levelselect.QuitConfirmMenu;
import com.quaveto.levelselect.StageSelectScreen;
import com.quaveto.player.SnakeController;

import java.util.Random;
import java.util.function.BooleanSupplier;

/** Reaches a level the player's way and steers the snake by keys toward the nearest food. */
class PlayDriver {
	/**
	 * Mode constants are the view y of each game mode row, and difficulty constants are the view x
	 * of each difficulty column. Both are passed straight to tap.
	 */
	static final int STORY = 181, TIME_BATTLE = 205, FREE_PLAY = 229, SURVIVAL = 253;
	static final int EASY = 240, HARD = 673;
	/** The mode rows in Levels.selected order. */
	static final int[] MODES = {STORY, TIME_BATTLE, FREE_PLAY, SURVIVAL};

	/** Start, logos, sound question, main menu "New game", the mode row, difficulty, the first stage and level. */
	static RunGame toLevel(int modeY, int difficultyX) {
		RunGame run = RunGame.toMainMenu(80);
		run.tap(410, 165);
		assertTrue(run.await(GameModeMenu.class, 3000));
		run.tap(410, modeY);
		assertTrue(run.await(DifficultyMenu.class, 3000));
		run.tap(difficultyX, 154);
		assertTrue(run.await(StageSelectScreen.class, 3000));
		run.tap(401, 28);
		assertTrue(run.await(LevelSelectScreen2.class, 3000));
		run.tap(312, 121);
		return run;
	}

	/** Taps through a cutscene, if one shows, until the level's HUD is up. */
	static void toHud(RunGame run) {
		// Up to 40 rounds of 500 ms, 20 s in all. While the screen is a GameScene, the centre of
		// the view is tapped to move the cutscene on.
		for (int i = 0; i < 40 && !(run.screen() instanceof GameScreen && run.menu() instanceof InGameHudMenu); i++) {
			if (run.screen() instanceof GameScene) run.tap(400, 240);
			run.frames(500);
		}
		// Fails if 20 s ran out before both the game screen and the HUD menu were up.
		assertTrue(run.screen() instanceof GameScreen && run.menu() instanceof InGameHudMenu);
	}

	/** From the summary: Next opens the mode's next-level menu, whose back asks the quit question. */
	static void nextLevelMenu(RunGame run, Class<?> menu) {
		// The summary gets 8 s of frames before Next is tapped.
		run.frames(8000);
		run.tap(750, 415);
		assertTrue(run.await(menu, 3000));
		run.key("back");
		assertTrue(run.await(QuitConfirmMenu.class, 3000));
	}

	static SnakeController snake() {
		// The state of the GameLogic singleton is the SnakeController that the steering reads.
		return GameLogic.getInstance().state;
	}

	/**
	 * Steers toward the nearest food by the arrow keys, once a cell, until done or ms pass. When no
	 * food has been eaten for 15 s (the greedy way is caught in a loop), it also turns at random
	 * into free cells; a snake that stands still for 2 s is turned either way at random, and after
	 * four such turns the level is restarted from the pause menu.
	 */
	static boolean steer(RunGame run, long ms, BooleanSupplier done) {
		// A NaN px means there is no reference position yet. It is set on the first usable frame
		// and cleared after a restart.
		float px = Float.NaN, pz = 0;
		// The heading starts as -z until movement is seen. eaten starts at -1, so the first
		// moveCount read always counts as fresh.
		int dx = 0, dz = -1, lastCell = -1, eaten = -1, turns = 0;
		long moved = System.currentTimeMillis(), fed = moved;
		// Seed 1 makes the random turns the same on every run.
		Random random = new Random(1);
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			if (done.getAsBoolean()) return true;
			run.frames(48);
			SnakeController s = snake();
			// Skips frames with no controller, hit info or spawner, and frames during a level
			// transition, when positions are not steered.
			if (s == null || s.hitInfo == null || GameWorld.ai == null || GameLogic.getInstance().transitioning) continue;
			float hx = s.hitInfo.position.x, hy = s.hitInfo.position.y, hz = s.hitInfo.position.z;
			if (Float.isNaN(px)) { px = hx; pz = hz; }
			float mx = hx - px, mz = hz - pz;
			// The heading changes only after the head has moved more than 0.3 in x plus z, and
			// then follows the larger axis. Moving by mx 0.5 and mz 0.1 gives dx 1 and dz 0.
			if (Math.abs(mx) + Math.abs(mz) > 0.3f) {
				if (Math.abs(mx) > Math.abs(mz)) { dx = mx > 0 ? 1 : -1; dz = 0; } else { dz = mz > 0 ? 1 : -1; dx = 0; }
				px = hx;
				pz = hz;
			}
			// A change in moveCount is taken as the snake having been fed and restarts the 15 s
			// clock.
			if (s.stats.moveCount != eaten) { eaten = s.stats.moveCount; fed = System.currentTimeMillis(); }
			// Packs the floored x and z into one key. Position (3.7, 12.2) gives 3 * 1000 + 12 =
			// 3012.
			int cell = (int) Math.floor(hx) * 1000 + (int) Math.floor(hz);
			if (cell == lastCell) {
				// Still in the same cell after 2 s: the first four times a random left or right
				// key is sent, and the fifth time the level is restarted.
				if (System.currentTimeMillis() - moved > 2000) {
					if (++turns < 5) run.key(random.nextBoolean() ? "left" : "right");
					else { // walled in by its own body: the pause menu's Restart
						run.tap(730, 115);
						assertTrue(run.await(PauseMenu.class, 3000));
						run.tap(400, 204);
						assertTrue(run.await(InGameHudMenu.class, 3000));
						px = Float.NaN;
						turns = 0;
					}
					moved = System.currentTimeMillis();
				}
				continue;
			}
			// Reaching a new cell clears the stuck count and steers once for that cell.
			turns = 0;
			lastCell = cell;
			moved = System.currentTimeMillis();
			LevelObject target = null;
			float best = Float.MAX_VALUE;
			ObjectSpawner ai = GameWorld.ai;
			// The nearest registered pool object by x plus z distance becomes the target, whatever
			// kind it is.
			for (int i = 0; i < ai.pool.size(); i++) {
				LevelObject o = ai.pool.get(i);
				float d = Math.abs(o.position.x - hx) + Math.abs(o.position.z - hz);
				if (o.registered && d < best) { best = d; target = o; }
			}
			if (target == null) continue;
			float tx = target.position.x - hx, tz = target.position.z - hz;
			// ahead projects the target onto the heading. side is positive when the target lies on
			// the left cell's side. Heading (0, -1) with the target 2 units toward -x gives side
			// 2.
			float ahead = tx * dx + tz * dz, side = tx * dz - tz * dx;
			float cx = (float) Math.floor(hx) + 0.5f, cz = (float) Math.floor(hz) + 0.5f;
			// The three cells one unit from the cell centre: straight on, left (cx + dz, cz - dx)
			// and right (cx - dz, cz + dx).
			boolean straight = free(s, cx + dx, hy, cz + dz), left = free(s, cx + dz, hy, cz - dx), right = free(s, cx - dz, hy, cz + dx);
			// After 15 s without food, one cell in three turns at random into a free side cell, to
			// break loops of the greedy choice.
			if (System.currentTimeMillis() - fed > 15000 && random.nextInt(3) == 0 && (left || right)) {
				run.key(left && (!right || random.nextBoolean()) ? "left" : "right");
				continue;
			}
			// The target lies ahead and the way is free, so no key is sent.
			if (ahead > 0.6f && straight) continue;
			// Turns left if the target is to the left, or behind and not to the right. It also
			// turns left if that is the only free way. Otherwise it turns right toward a right or
			// rear target or away from a blocked front, and as a last choice turns left when the
			// front is blocked.
			if ((side > 0.4f || (ahead < -0.4f && side >= -0.4f)) && left || !straight && !right && left) run.key("left");
			else if (right && (side < -0.4f || ahead < -0.4f || !straight)) run.key("right");
			else if (!straight && left) run.key("left");
		}
		// Time ran out. The result is whatever done reports now.
		return done.getAsBoolean();
	}

	private static boolean free(SnakeController s, float x, float y, float z) {
		// A cell is free when it is neither solid in the collision grid nor taken by the snake's
		// own body.
		return !GameWorld.collisionGrid.isSolidAt(x, y, z) && !s.snake.isOccupied(x, y, z);
	}
}
