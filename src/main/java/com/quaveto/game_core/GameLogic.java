/*
 * Runs one snake game session as a single shared controller: newGame builds the SnakeController,
 * and update, called with a frame delta, moves the game clock, eases the speed, ticks the start
 * countdown and steps the world, enemies and AI unless transitioning is true. Delayed effects go
 * through GameWorld.pool: a method obtains a TimerEntry, sets its index as an event code (plus
 * optional data) and starts it with this as listener, and onInputState and onFinish then switch on
 * that index. Item pickups enter through onEntityTouched, which resizes the snake, schedules timed
 * effects, checks for stage completion and awards points. Speed and time scale live in static
 * fields that updateSpeed recomputes from the pickup counters in state.stats, so state must exist
 * before most methods run.
 */
package com.quaveto.game_core;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.h.timer.TimerEntry;
import com.zenneTia.h.timer.TimerListener;
import com.zenneTia.math.MathUtils;
import com.zenneTia.media.SoundManager;
import com.quaveto.GameScreen;
import com.quaveto.Snake3DRevenge;
import com.quaveto.sprite2.Sprite;
import com.quaveto.player.SnakeController;
import com.quaveto.player.SnakeStats;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.levelselect.InGameHudMenu;
import com.quaveto.menu.TextLabel2;
import com.quaveto.level2.GameWorld;
import com.quaveto.level2.LevelObject;
import com.quaveto.level2.RandomSpawner;
import com.quaveto.level2.SequentialObjectSpawner;
import com.quaveto.level2.SequentialSpawner;

import javax.microedition.khronos.opengles.GL10;

public final class GameLogic implements TimerListener {
	/**
	 * Created lazily by getInstance and cleared by release, so the next getInstance builds a new
	 * controller whose state stays null until newGame runs.
	 */
	private static GameLogic instance;

	/**
	 * Added to targetSpeed after all multipliers; within this class only applyBonusPoints makes it
	 * non-zero, and reset and newGame clear it.
	 */
	public static float speedBonus;
	/**
	 * Scales the frame delta in update and sets the sound playback rate; updateSpeed rebuilds it
	 * from pickups3 (times 0.75) and pickups4 (times 1.5), so both active gives 1.125.
	 */
	public static float timeScale = 1f;
	/**
	 * Chases targetSpeed in update and sets GameWorld.updateInterval to 2000 / currentSpeed, e.g.
	 * 1.3 gives about 1538.
	 */
	public static float currentSpeed = 1f;
	public static float targetSpeed = currentSpeed;
	/**
	 * Created by newGame and disposed by release; most methods use it without a null check, so
	 * newGame must come first.
	 */
	public SnakeController state;
	private GameWorld world;
	/**
	 * While true, update skips the clock and all world, enemy and AI steps; the timer pool still
	 * advances.
	 */
	public boolean transitioning;
	/**
	 * Set when a life is lost but play goes on, so the next countdown end keeps the running clock
	 * instead of resetting it.
	 */
	private boolean pendingRestart;

	static {
		speedBonus = 0f;
	}

	static public final GameLogic getInstance() {
		if (instance == null)
			instance = new GameLogic();
		return instance;
	}

	/**
	 * Null is ignored; otherwise the sprite leaves the enemy spawner, the AI list when it is a
	 * LevelObject, and then unregisters.
	 */
	static public void removeEntity(Sprite obj) {
		if (obj != null) {
			EnemySpawner.removeEnemy(obj);
			if (obj instanceof LevelObject)
				GameWorld.ai.remove((LevelObject) obj);
			obj.unregister();
		}
	}

	/**
	 * Starts a timer with index 3 and the sprite as data; onInputState then counts the effect in
	 * and onFinish counts it out. Setting hitTaken here blocks achievement 19 in
	 * unlockAchievements.
	 */
	private void scheduleEntityEvent(Sprite obj, int delay) {
		TimerEntry timerEntry = GameWorld.pool.obtain();
		timerEntry.index = 3;
		timerEntry.data = obj;
		obj.time = delay;
		state.stats.hitTaken = true;
		GameWorld.pool.start(this, timerEntry, delay);
	}

	private void addLives(int n) {
		state.stats.lives += n;
		InGameHudMenu.refreshProgress();
	}

	/**
	 * Each effect type increment here must be matched by the decrement in onEntityLost, or the
	 * speed and HUD effects stay on.
	 */
	private void onEntityGained(Sprite obj) {
		if (obj != null)  {
			if (obj instanceof LevelObject) {
				LevelObject lvlObj = (LevelObject) obj;
				if (lvlObj.model != null && InGameHudMenu.slider != null)
					InGameHudMenu.slider.trackObject(lvlObj);
			}
			// Counter increments are read by updateSpeed, the steering methods and the wall and
			// bite handlers in onInputState, so they must happen before updateSpeed below.
			SnakeStats stats = state.stats;
			// Effect types not listed here change no counter, but updateSpeed still runs.
			switch (obj.getEffectType()) {
				case 3:
					stats.pickups3++;
					break;
				case 4:
					stats.pickups4++;
					break;
				case 6:
					stats.pickups6++;
					break;
				case 7:
					stats.pickups7++;
					break;
				case 9:
					stats.pickups9++;
					break;
				case 16:
					float r, g, b;
					stats.pickups16++;
                    	// Resets the fader first so this colour cycle replaces any flash in
                    	// progress; each channel is a random value scaled by 1/256.
                    	GameScreen.fader.reset();
                    	GameScreen.fader.setTarget(1, 0, 0, 0, 1000);
                    	for (int i = 0; i < 5; i++) {
                    		r = MathUtils.randomFloat(255f) / 256f;
                    		g = MathUtils.randomFloat(255f) / 256f;
                    		b = MathUtils.randomFloat(255f) / 256f;
                    		GameScreen.fader.addKeyframe(r, g, b, 0.5f, 5000);
                    	}
                    	int rand = 3000;
                    	if (rand > 0) {
                    		r = MathUtils.randomFloat(255f) / 256f;
                    		g = MathUtils.randomFloat(255f) / 256f;
                    		b = MathUtils.randomFloat(255f) / 256f;
                    		GameScreen.fader.addKeyframe(r, g, b, 0.5f, rand);
                    	}
                    	GameScreen.fader.addKeyframe(1, 0, 0, 0, 1000);
                    	GameScreen.fader.start();
					break;
				case 17:
					stats.pickups17++;
					break;
				case 18:
					stats.pickups18++;
					break;
				case 19:
					stats.pickups19++;
					InGameHudMenu.effectLayer.setEnabled(true);
					break;
			}
		}
		// Runs even for a null sprite, so the speed is refreshed in every case.
		updateSpeed();
	}

	/**
	 * The clock works as units from 1 to 6 with a carry. For example, energy 5 plus 3 goes to 6,
	 * then 1 with a carry, then 2, and lives rise by one.
	 */
	private void addEnergy(int values) {
		SnakeStats stats = state.stats;
		// Zero or negative input changes nothing but still refreshes the HUD.
		while (values > 0) {
			stats.energy++;
			values--;
			if (stats.energy > 6) {
				stats.energy = 1;
				stats.lives++;
			}
		}
		InGameHudMenu.refreshProgress();
	}

	private void onEntityLost(Sprite obj) {
		if (obj != null) {
			SnakeStats stats = state.stats;
			switch (obj.getEffectType()) {
				case 3:
					stats.pickups3--;
					break;
				case 4:
					stats.pickups4--;
					break;
				case 6:
					stats.pickups6--;
					break;
				case 7:
					stats.pickups7--;
					break;
				case 9:
					stats.pickups9--;
					break;
				case 16:
					stats.pickups16--;
					// Resets the fader to end the colour cycle started in onEntityGained.
					GameScreen.fader.reset();
					break;
				case 17:
					stats.pickups17--;
					break;
				case 18:
					stats.pickups18--;
					break;
				case 19:
					stats.pickups19--;
					// Turns the layer off on any drop of the counter, even if it stays above zero.
					InGameHudMenu.effectLayer.setEnabled(false);
					break;
			}
		}
		updateSpeed();
	}

	/**
	 * Uses timer index 2; the flash here lasts half the duration, and onFinish case 2 then issues
	 * a 500 ms flash with the last flag false.
	 */
	private void scheduleFade(int duration) {
		TimerEntry timerEntry = GameWorld.pool.obtain();
		timerEntry.index = 2;
		InGameHudMenu.setFlash(1, 1, 1, duration / 2, true);
		GameWorld.pool.start(this, timerEntry, duration);
	}

	public static final float getMaxSpeed() {
		// e.g. Levels.highest 2 gives 1.5 times 1.5 = 2.25.
		return getBaseSpeed() * 1.5f;
	}

	public static final float getBaseSpeed() {
		float speed = 1.3f;
		// Values other than 1 and 2 keep 1.3.
		switch (Levels.highest) {
		case 0:
		default:
			break;
		case 1:
			speed = 1.4f;
			break;
		case 2:
			speed = 1.5f;
			break;
		}
		return speed;
	}

	public static final void updateSpeed() {
		// Needs the singleton's state to be set, which newGame guarantees.
		SnakeStats stats = getInstance().state.stats;
		timeScale = 1;
		targetSpeed = getBaseSpeed();
		if (stats.boosted)
			targetSpeed *= 1.5f;
		// The key is -1 with only pickup 17 active, 1 with only pickup 18, and 0 with neither or
		// both. Key 1 falls to default, so pickups 6 and 7 then leave the speed alone.
		switch ((stats.pickups17 > 0 ? -1 : 0) + (stats.pickups18 > 0 ? 1 : 0)) {
		default:
			break;

		case -1:
			if (stats.pickups7 > 0)
				targetSpeed *= 0.5f * stats.pickups7;
			if (stats.pickups6 > 0)
				targetSpeed *= (1.5f * stats.pickups6);
			break;

		case 0:
			if (stats.pickups7 > 0)
				targetSpeed *= (0.75f * stats.pickups7);
			if (stats.pickups6 > 0)
				targetSpeed *= (1.5f * stats.pickups6);
			break;
		}
		targetSpeed += speedBonus;
		if (stats.pickups3 > 0)
			timeScale *= 0.75f;
		if (stats.pickups4 > 0)
			timeScale *= 1.5f;
		// Sound playback follows the same scale as the game time.
		SoundManager.getInstance().setPlaybackRate(timeScale);
	}

	private void advanceStage() {
		// Modes 0 and 1 start timer index 4 after 2000 ms, which plays the game-over animation and
		// then shows the game-over menu. Modes 2 and 3 go to the summary through scheduleGameOver.
		// Other modes do nothing.
		switch (Levels.selected) {
		case 0:
		case 1:
			TimerEntry timerEntry = GameWorld.pool.obtain();
			timerEntry.index = 4;
			GameWorld.pool.start(this, timerEntry, 2000);
			break;

		case 2:
		case 3:
			scheduleGameOver();
			break;
		}
	}

	/**
	 * This is the inverse of addEnergy. Going below 1 wraps energy back to 6 and uses up a
	 * move. When moves run out the stage advances; otherwise the world is reset for a retry.
	 */
	private void loseEnergy() {
		boolean remaining = true;
		SnakeStats stats = state.stats;
		stats.energy--;
		// Counts every energy loss; unlockAchievements requires zero for ids 4 to 6.
		stats.wallCount++;
		if (stats.energy < 1) {
			stats.energy = 6;
			stats.lives--;
			// turnCount counts lives lost; zero is needed for ids 1 to 6.
			stats.turnCount++;
			if (stats.lives < 1)
				advanceStage();
			else {
				// Retry path: the view and countdown restart and the world freezes until the
				// countdown ends; pendingRestart keeps the clock running on.
				GameWorld.getInstance().resetView();
				GameScreen.countdown.reset();
				transitioning = true;
				pendingRestart = true;
				remaining = false;
			}
			// Only the retry path plays the death animation; the stage-advance path leaves
			// remaining true.
			if (!remaining)
				state.getAnimations().playDie();
		}
		InGameHudMenu.refreshProgress();
	}

	/**
	 * The second lives < 1 test can never be reached, because the first test already handled
	 * that case.
	 */
	private void loseLife() {
		boolean remaining = true;
		SnakeStats stats = state.stats;
		stats.lives--;
		stats.turnCount++;
		if (stats.lives < 1)
			advanceStage();
		else if (stats.lives < 1)
			advanceStage();
		else {
			GameWorld.getInstance().resetView();
			GameScreen.countdown.reset();
			transitioning = true;
			pendingRestart = true;
			remaining = false;
		}
		if (!remaining)
			state.getAnimations().playDie();
		InGameHudMenu.refreshProgress();
	}

	public void update(int delta) {
		// The clock and world get the exact product and spawner and AI get it truncated; e.g.
		// delta 17 at scale 0.75 gives 12.75 and 12.
		float scaled = delta * timeScale;
		int time = (int) scaled;
		if (world == null)
			world = GameWorld.getInstance();
		// The clock and all world updates below are frozen while transitioning is true. The
		// countdown state 1 path clears the flag again.
		if (!transitioning)
			GameClock.advance(scaled);
		// Status 2 plays the 3-2-1 animation; any other non-zero status ends the countdown and
		// unfreezes play.
		if (!CountdownMenu.finished) {
			if (GameScreen.countdown != null) {
				GameScreen.countdown.tick(delta);
				int status = GameScreen.countdown.consumeState();
				if (status != 0) {
					if (status == 2) {
						state.getAnimations().playCountdown321();
					} else {
						state.getAnimations().playCountdown0();
						// A fresh start resets the clock, but a retry after a lost life keeps it.
						if (!pendingRestart)
							GameClock.reset();
						pendingRestart = false;
						state.resetTimer();
						transitioning = false;
					}
				}
			} else {
				// Without a countdown object play unfreezes at once.
				transitioning = false;
			}
		}
		if (state != null) {
			if (state.isFinished()) {
				// A finished snake gets a very long world interval and the camera is synced each
				// frame instead.
				GameWorld.updateInterval = 1e6f;
				world.syncCamera();
			} else 
				GameWorld.updateInterval = 2000f / currentSpeed;
		}
		if (targetSpeed > currentSpeed) {
			float d = targetSpeed - currentSpeed;
			// Speed rises 0.0005 per ms, so going from 1.3 to 1.95 takes 1300 ms; drops take
			// effect at once.
			float step = 0.0005f * delta;
			if (d > step)
				currentSpeed += step;
			else 
				currentSpeed = currentSpeed + d;
		} else if (targetSpeed < currentSpeed)
			currentSpeed = targetSpeed;
		// Uses the unscaled delta and runs even while frozen, so effect timers expire on real time
		// during countdowns.
		GameWorld.pool.update(delta);
		if (!transitioning) {
			EnemySpawner.tick(time);
			state.update(delta);
			world.update(scaled);
			if (GameWorld.ai != null)
				GameWorld.ai.update(time);
			InGameHudMenu.updateTimeText();
			// Modes 0 and 3 are timed. consumeTick is true once per clock tick. Below 11 seconds
			// each tick plays the time warning, and at 0 the stage advances.
			switch (Levels.selected) {
			case 0:
				int value = GameClock.getRemaining();
				boolean flag1 = GameClock.consumeTick();
				if (flag1)
					InGameHudMenu.setTimeVisible(value < 10);
				if (value < 11)
					if (value < 1)
						advanceStage();
					else if (flag1)
						state.getAnimations().playMapTime();
				break;
			case 3:
				value = GameClock.getRemaining();
				flag1 = GameClock.consumeTick();
				if (flag1) {
					InGameHudMenu.updateBestValues();
					InGameHudMenu.timeIcon.setFlashing(value < 10);
				}
				if (value < 11)
					if (value < 1)
						advanceStage();
					else if (flag1)
						state.getAnimations().playMapTime();
				break;
			}
		}
	}

	@Override
	public void onInputState(TimerEntry entry) {
		// Switches on the index set when the timer was started.
		SnakeStats stats = state.stats;
		switch (entry.index) {
		case 1:
			state.getAnimations().playPick();
			state.onEvent(SnakeController.STATE_PICK);
			break;

		case 3:
			onEntityGained((Sprite) entry.data);
			break;

		case 4:
			switch (Levels.selected) {
			case 0:
				// The cast assumes mode 0 runs a SequentialObjectSpawner; casting null is allowed,
				// so the null test after it still works.
				SequentialObjectSpawner seqSpawner = (SequentialObjectSpawner) GameWorld.ai;
				// A red flash marks a stage that ends with items left uncollected.
				if (GameWorld.ai != null && state.stats.collectedCount < seqSpawner.fixedObjectCount) {
					GameScreen.fader.reset();
					GameScreen.fader.setTarget(1.0f, 0, 0, 0, 2000);
					GameScreen.fader.addKeyframe(1.0f, 0, 0, 0.5f, 1000);
					GameScreen.fader.start();
				}
				break;

			case 1:
				SequentialSpawner objSpawner = (SequentialSpawner) GameWorld.ai;
				if (GameWorld.ai != null && state.stats.collectedCount < objSpawner.passiveCount) {
					GameScreen.fader.reset();
					GameScreen.fader.setTarget(1.0f, 0, 0, 0, 2000);
					GameScreen.fader.addKeyframe(1.0f, 0, 0, 0.5f, 1000);
					GameScreen.fader.start();
				}
				break;
			}
			state.getAnimations().playGameOver();
			transitioning = true;
			break;

		case 5:
			// While pickup 16 is active its colour cycle owns the fader, so the hit flash is
			// skipped.
			if (stats.pickups16 == 0) {
				GameScreen.fader.reset();
				GameScreen.fader.setTarget(1.0f, 0, 0, 0, 500);
				GameScreen.fader.addKeyframe(1.0f, 0, 0, 0.5f, 500);
				GameScreen.fader.addKeyframe(1.0f, 0, 0, 0, 0);
				GameScreen.fader.start();
			}
			state.updateAnimations();
			// Pauses 300 ms so the hit is seen before the penalty.
			AppFrame.delay(300L);
			state.stats.wallHits++;
			// Any active pickup 9 shields against the penalty. Otherwise highest 0 costs one
			// energy, 1 costs two, and 2 costs a life.
			if (stats.pickups9 == 0)
				switch (Levels.highest) {
				case 0:
					loseEnergy();
					break;

				case 1:
					loseEnergy();
					loseEnergy();
					break;

				case 2:
					loseLife();
					break;
				}
			break;

		case 6:
			if (stats.pickups16 == 0) {
				GameScreen.fader.reset();
                GameScreen.fader.setTarget(1.0f, 0, 0, 0, 500);
                GameScreen.fader.addKeyframe(1.0f, 0, 0, 0.5f, 500);
                GameScreen.fader.addKeyframe(1.0f, 0, 0, 0, 0);
                GameScreen.fader.start();
            }
            state.updateAnimations();
            // Self bites are counted even when shielded; unlockAchievements awards id 27 at
            // exactly 3.
            state.stats.selfBites++;
            AppFrame.delay(300L);
            if (stats.pickups9 == 0)
                switch (Levels.highest) {
                case 0:
                    loseEnergy();
                    break;

                case 1:
                case 2:
                    loseLife();
                    break;
                }
            break;

		case 7:
			state.getAnimations().playChangeDir();
			break;

		case 9:
			state.getAnimations().playEarnMoney();
			// Timer index 9 hides the points again in onFinish.
			InGameHudMenu.setPointsVisible(true);
			break;

		case 11:
			GameScreen.showWellDoneIfReady();
			SoundManager soundManager = SoundManager.getInstance();
			// Restores normal sound speed, which updateSpeed may have changed through timeScale.
			if (soundManager != null)
				soundManager.setPlaybackRate(1.0f);
			// Each channel is the byte value over 256, used for both the HUD flash and the fader.
			InGameHudMenu.setFlash(136f / 256f, 172f / 256f, 4f / 256f, 3500, true);
			GameScreen.fader.reset();
			GameScreen.fader.setTarget(136f / 256f, 172f / 256f, 4f / 256f, 0.0F, 4000);
			GameScreen.fader.addKeyframe(136f / 256f, 172f / 256f, 4f / 256f, 0.4F, 10);
			GameScreen.fader.start();
			state.getAnimations().playNextLevel();
			// Freezes the world while the summary timer from scheduleGameOver runs.
			transitioning = true;
			break;
		}
	}

	public void draw(GL10 gl10) {
		if (world != null)
			world.render(gl10);
	}

	public void setBoosted(boolean flag) {
		state.stats.boosted = flag;
		updateSpeed();
	}

	public void reset() {
		speedBonus = 0;
		// Cancels pending effects first; onCancel does nothing, so cancelled effects never reach
		// onEntityLost.
		GameWorld.pool.cancelAll();
		transitioning = false;
		currentSpeed = getBaseSpeed();
		targetSpeed = getBaseSpeed();
		GameSaveManager.loadGlobalMenuInfo();
		GameSaveManager.loadStoryInfo();
		GameSaveManager.loadTimeBattleInfo();
		GameSaveManager.loadFreePlayInfo();
		GameSaveManager.loadSurvivalInfo();
		TimeLog.clear();
		GameClock.reset();
		if (world != null)
			world.restart();
		if (state != null)
			state.reset();
		if (GameScreen.fader != null)
			GameScreen.fader.reset();
		// Recomputes speed and time scale after state and speedBonus are cleared.
		updateSpeed();
		InGameHudMenu.refreshHud();
		GameScreen.countdown.reset();
		// Play stays frozen until the countdown ends in update.
		transitioning = true;
		InGameHudMenu.updateTimeText();
		InGameHudMenu.updateBestValues();
		InGameHudMenu.setFlash(1.0f, 1.0f, 1.0f, 100, false);

		if (Snake3DRevenge.activeGame != null)
			Snake3DRevenge.activeGame.resetGame();
	}

	public void applyBonus(int id) {
		SnakeStats stats = state.stats;
		int add = 0;
		// Ids 0 to 3 give 25, 50, 75 or 100 points with a banner; other ids add nothing but still
		// start the hide timer.
		switch (id) {
		case 0:
			add = 25;
			InGameHudMenu.banner.show(id, 2000);
			break;

		case 1:
			add = 50;
			InGameHudMenu.banner.show(id, 2000);
			break;

		case 2:
			add = 75;
			InGameHudMenu.banner.show(id, 2000);
			break;

		case 3:
			add = 100;
			InGameHudMenu.banner.show(id, 2000);
			break;

		default:
			break;
		}
		stats.idCount += add;
		InGameHudMenu.updatePointsText();
		TimerEntry timerEntry = GameWorld.pool.obtain();
		timerEntry.index = 9;
		// Timer index 9 shows the points in onInputState and hides them in onFinish.
		GameWorld.pool.start(this, timerEntry, 2000);
	}

	@Override
	public void onInputUpdate(TimerEntry entry) {
	}

	public void onEntityTouched(Sprite sprite) {
		int result = 0;
		if(sprite != null) {
			// Recorded before removal so checkAchievements can time pickup series.
			TimeLog.record(sprite);
			int frame = sprite.getEffectType();
			// A replacement is spawned before this one is removed.
			GameWorld.ai.spawnNext();
			removeEntity(sprite);
			SnakeStats stats = state.stats;
			stats.moveCount++;
			// Every pickup but 10 and 11 grows the snake by one before its own effect, so type 1
			// grows two in all and type 2 grows three.
			if (frame != 11 && frame != 10)
				state.grow(1);
			// -1 while pickup 17 is active, raised by one while pickup 18 is active
			int modifier;
			if (stats.pickups17 > 0)
				modifier = -1;
			else
				modifier = 0;
			if (stats.pickups18 > 0)
				modifier++;
			// recordPickup updates collectedCount, which the completion check below reads.
			state.stats.recordPickup(sprite);
			if (GameWorld.ai != null) {
				switch (Levels.selected) {
					case 0:
						SequentialObjectSpawner seqSpawner = (SequentialObjectSpawner) GameWorld.ai;
						// Collecting the stage's full count starts the summary timer.
						if (state.stats.collectedCount >= seqSpawner.fixedObjectCount)
							scheduleGameOver();
						break;

					case 1:
						SequentialSpawner objSpawner = (SequentialSpawner) GameWorld.ai;
						if (state.stats.collectedCount >= objSpawner.passiveCount)
							scheduleGameOver();
						break;
				}
			}
			// Types 10 to 15 show their label as a popup.
			switch (frame) {
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
					if (sprite != null && sprite instanceof LevelObject) {
						TextLabel2 label = ((LevelObject) sprite).model;
						if (label != null && InGameHudMenu.popupLabels != null)
							InGameHudMenu.popupLabels.addLabel(label);
					}
					break;
			}
			// result picks the bonus for modes 0 and 2: it stays 0 (25 points) unless set here, 1
			// gives 50, 2 gives 75, 3 gives 100, and -1 gives none.
			switch (frame) {
				case 0:
					result = 1;
					break;

				case 1:
					state.grow(1);
					result = 2;
					break;

				case 2:
					state.grow(2);
					result = 3;
					break;

				case 3:
					// With key -1 nothing is scheduled, so the effect is never counted and
					// updateSpeed ignores it.
					switch (modifier) {
						case 0:
							scheduleEntityEvent(sprite, 30000);
							break;

						case 1:
							scheduleEntityEvent(sprite, 30000);
							break;
					}
					break;

				case 4:
					switch (modifier) {
						case -1:
							scheduleEntityEvent(sprite, 30000);
							break;

						case 0:
							scheduleEntityEvent(sprite, 30000);
							break;

						case 1:
							break;
					}
					break;

				case 6:
					switch (modifier) {
						case -1:
							scheduleEntityEvent(sprite, 15000);
							break;

						case 0:
							scheduleEntityEvent(sprite, 15000);
							break;

						case 1:
							break;
					}
					break;

				case 7:
					switch (modifier) {
						case -1:
							scheduleEntityEvent(sprite, 15000);
							break;

						case 0:
							scheduleEntityEvent(sprite, 15000);
							break;

						case 1:
							break;
					}
					break;

				case 9:
					// Key 1 doubles the effect time to 80000 ms; key -1 schedules nothing.
					switch (modifier) {
						case -1:
							break;

						case 0:
							scheduleEntityEvent(sprite, 40000);
							break;

						case 1:
							scheduleEntityEvent(sprite, 80000);
							break;
					}
					break;

				case 10:
					int count = state.getCount();
					switch (modifier) {
						case -1:
							// Key -1 grows instead of shrinking; e.g. count 7 grows by 3 and count
							// 1 by 1.
							if (count == 1) {
								state.grow(1);
							} else if (count > 1) {
								state.grow(count / 2);
							}
							break;

						case 0:
							// Example: count 7 with key 0 shrinks by 7 / 2 = 3.
							if (count == 1) {
								state.shrink(1);
							} else if (count > 1) {
								state.shrink(count / 2);
							}
							break;

						case 1:
							state.shrink(count);
							break;

						default:
							break;
						}
					break;

				case 11:
					count = state.getCount();
					if (count > 0) {
						switch (modifier) {
							case -1:
								state.grow(count);
								break;

							case 0:
							case 1:
								state.shrink(count);
								break;
						}
						break;
					} else {
						break;
					}

				case 12:
					// Modes 0 to 2 count time up, so removing elapsed seconds helps and the result
					// is floored at 0. Mode 3 counts down, so the limit grows instead.
					switch (Levels.selected) {
						case 0:
						case 1:
						case 2:
							switch (modifier) {
								default:
									break;

								case -1:
									GameClock.elapsedSeconds += 5;
									break;

								case 0:
									GameClock.elapsedSeconds -= 15;
									break;

								case 1:
									GameClock.elapsedSeconds -= 25;
									break;
							}
							if (GameClock.elapsedSeconds < 0)
								GameClock.elapsedSeconds = 0;
							break;

						case 3:
							switch (modifier) {
								default:
									break;

								case -1:
									GameClock.timeLimit -= 5;
									break;

								case 0:
									GameClock.timeLimit += 15;
									break;

								case 1:
									GameClock.timeLimit += 25;
									break;
							}
							break;
						}
					InGameHudMenu.updateTimeText();
					break;

				case 13:
					count = state.getCount();
					switch (modifier) {
						default:
							break;

						case -1:
							// Key -1 doubles the length's growth; key 1 halves the length.
							state.grow(count * 2);
							break;

						case 0:
							state.grow(count);
							break;

						case 1:
							state.shrink(count / 2);
							break;
					}
					result = 1;
					break;

				case 14:
					switch (modifier) {
						default:
							break;

						case -1:
							// Key -1 turns energy and life pickups into losses through the same
							// paths as a wall hit.
							loseEnergy();
							break;

						case 0:
							addEnergy(1);
							break;

						case 1:
							addEnergy(2);
							break;
					}
					break;

				case 15:
					switch (modifier) {
						default:
							break;

						case -1:
							loseLife();
							break;

						case 0:
							addLives(1);
							break;

						case 1:
							addLives(2);
							break;
					}
					break;

				case 16:
					switch (modifier) {
						default:
							break;

						case -1:
							// Key -1 makes the effect last twice as long.
							scheduleEntityEvent(sprite, 60000);
							break;

						case 0:
							scheduleEntityEvent(sprite, 30000);
							break;

						case 1:
							break;
					}
					result = 3;
					break;

				case 17:
					switch (modifier) {
						default:
							break;

						case -1:
						case 0:
							scheduleEntityEvent(sprite, 40000);
							break;

						case 1:
							break;
					}
					result = 3;
					break;

				case 18:
					switch (modifier) {
						default:
							break;

						case 0:
						case 1:
							scheduleEntityEvent(sprite, 40000);
							break;
					}
					break;

				case 19:
					switch (modifier) {
						default:
							break;

						case -1:
							scheduleEntityEvent(sprite, 40000);
							break;

						case 0:
							scheduleEntityEvent(sprite, 20000);
							break;

						case 1:
							break;
					}
					result = 3;
					break;

				default:
					result = -1;
					break;
			}
			// Mode 1 only pulses the banner and mode 3 grants time; result matters only in modes 0
			// and 2.
			switch (Levels.selected) {
				case 0:
				case 2:
					if (result > -1)
						applyBonus(result);
					break;
	
				case 1:
					applyTimedBonus();
					break;
	
				case 3:
					applyBonusPoints();
					break;

				default:
					break;
			}
			// Only sets flags; ids are granted later by unlockAchievements.
			checkAchievements();
			InGameHudMenu.updateFoodText();
			InGameHudMenu.updateLengthText();
		}
	}

	public void newGame() {
		speedBonus = 0;
		currentSpeed = getBaseSpeed();
		targetSpeed = getBaseSpeed();
		GameSaveManager.loadGlobalMenuInfo();
		GameSaveManager.loadStoryInfo();
		GameSaveManager.loadTimeBattleInfo();
		GameSaveManager.loadFreePlayInfo();
		GameSaveManager.loadSurvivalInfo();
		// Drops timers left from the last session before state is replaced.
		GameWorld.pool.cancelAll();
		// A fresh controller is needed before update or any handler runs.
		state = new SnakeController();
		updateSpeed();
		InGameHudMenu.updateBestValues();
		GameScreen.countdown.reset();
		transitioning = true;
		InGameHudMenu.setFlash(1.0f, 1.0f, 1.0f, 100, false);
	}

	@Override
	public void onFinish(TimerEntry entry) {
		switch (entry.index) {
			case 0:
			default:
				break;

			case 1:
				// Index 1 carries the sprite being picked; it is applied, a 1000 ms flash is
				// scheduled, and then the sprite is picked if pickable.
				state.onEvent(SnakeController.STATE_IDLE);
				if(entry.data != null && entry.data instanceof Sprite) {
					Sprite sprite = (Sprite) entry.data;
					onEntityTouched(sprite);
					scheduleFade(1000);
					Sprite original = (Sprite) entry.data;
					if (original != null && original.isPickable)
						original.pick();
					break;
				} else {
					break;
				}
			case 2:
				InGameHudMenu.setFlash(1.0f, 1.0f, 1.0f, 500, false);
				break;
			case 3:
				onEntityLost((Sprite) entry.data);
				break;
			case 4:
				InGameHudMenu.showGameOverMenu();
				break;
			case 5:
				// Indices 5 and 6 cost a life only if the snake is still trapped when the timer
				// ends.
				if (state.isTrapped())
					loseLife();
				break;
			case 6:
				if (state.isTrapped())
					loseLife();
				break;
			case 7:
			case 8:
			case 10:
				break;
			case 9:
				InGameHudMenu.setPointsVisible(false);
				break;
			case 11:
				// Index 11 comes from scheduleGameOver.
				showSummaryMenu();
				break;
		}
	}

	public void release() {
		// Disposes the snake and world and drops the singleton; the static speed fields keep their
		// values until reset or newGame.
		if (state != null) {
			state.dispose();
			state = null;
		}
		GameWorld world = GameWorld.getInstance();
		if (world != null)
			world.dispose();
		instance = null;
	}

	@Override
	public void onCancel(TimerEntry entry) {
	}

	public void steerLeft() {
		// While pickup 16 is active the controls swap in pairs: 1 with 2 and 3 with 4.
		state.setDirection(state.stats.pickups16 > 0 ? 2 : 1);
	}

	public void steerRight() {
		state.setDirection(state.stats.pickups16 > 0 ? 1 : 2);
	}

	public void steerUp() {
		state.setDirection(state.stats.pickups16 > 0 ? 4 : 3);
	}

	public void steerDown() {
		state.setDirection(state.stats.pickups16 > 0 ? 3 : 4);
	}

	public void applyBonusPoints() {
		// Mode 3 only; the cast requires a RandomSpawner.
		RandomSpawner timeSpawner = (RandomSpawner) GameWorld.ai;
		SnakeStats stats = state.stats;
		// Each move adds 0.01 to the speed, e.g. 20 moves give 0.2.
		speedBonus = 0.01f * stats.moveCount;
		updateSpeed();
		// Each move cuts the time granted by 0.3, floored at baseRadius; e.g. spawnDelay 30 and 20
		// moves give 24.
		int delay = (int) (timeSpawner.spawnDelay - stats.moveCount * 0.3f);
		int min = (int) timeSpawner.baseRadius;
		if (delay < min)
			delay = min;
		InGameHudMenu.banner.showValue(delay, 2000);
		GameClock.timeLimit += delay;
		TimerEntry timerEntry = GameWorld.pool.obtain();
		timerEntry.index = 9;
		GameWorld.pool.start(this, timerEntry, 2000);
	}

	public void applyTimedBonus() {
		InGameHudMenu.banner.pulse(2000);
		TimerEntry timerEntry = GameWorld.pool.obtain();
		timerEntry.index = 9;
		GameWorld.pool.start(this, timerEntry, 2000);
	}

	public void checkAchievements() {
		SnakeStats stats = state.stats;
		// Each flag is set at most once; clearing TimeLog after a series award stops one run of
		// pickups from counting toward a second series.
		if (!stats.comboEarned && stats.pickups6 > 0 && stats.pickups3 > 0 && stats.boosted)
			stats.comboEarned = true;
		if (!stats.longSnakeEarned && state.getCount() >= 120)
			stats.longSnakeEarned = true;
		if (!stats.quickSeries3) {
			// A series of n counts when TimeLog reports a positive duration under the limit: 7,
			// 10, 15 and 20 seconds for 3 to 6 pickups.
			long duration = TimeLog.sumDurations(3);
			if (duration > 0 && duration < 7000) {
				stats.quickSeries3 = true;
				TimeLog.clear();
			}
		}
		if (!stats.quickSeries4) {
			long duration = TimeLog.sumDurations(4);
			if (duration > 0 && duration < 10000) {
				stats.quickSeries4 = true;
				TimeLog.clear();
			}
		}
		if(!stats.quickSeries5) {
			long duration = TimeLog.sumDurations(5);
			if(duration > 0L && duration < 15000L) {
				stats.quickSeries5 = true;
				TimeLog.clear();
			}
		}
		if(!stats.quickSeries6) {
			long duration = TimeLog.sumDurations(6);
			if(duration > 0L && duration < 20000L) {
				stats.quickSeries6 = true;
				TimeLog.clear();
			}
		}
	}

	public void unlockAchievements() {
		SnakeStats stats = state.stats;
		// addIdOnce grants each id once, so calling this again adds nothing twice.
		if (stats.comboEarned)
			stats.addIdOnce(16);
		if (stats.longSnakeEarned) {
			stats.addIdOnce(17);
		} else if (state.getCount() >= 120)
			stats.longSnakeEarned = true;
		if (GameClock.getElapsedSeconds() == 284)
			stats.addIdOnce(18);
		// The visited box must reach within 4 of the grid on every axis; e.g. a size 20 grid needs
		// a span of at least 16.
		int minX = GameWorld.collisionGrid.sizeX - 4;
		int minY = GameWorld.collisionGrid.sizeY - 4;
		int minZ = GameWorld.collisionGrid.sizeZ - 4;
		int distX = (int) (stats.maxCorner.x - stats.minCorner.x);
		int distY = (int) (stats.maxCorner.y - stats.minCorner.y);
		int distZ = (int) (stats.maxCorner.z - stats.minCorner.z);
		if (distX >= minX && distY >= minY && distZ >= minZ)
			stats.addIdOnce(21);
		if (stats.selfBites == 3)
			stats.addIdOnce(27);
		if (stats.wallHits == 3)
			stats.addIdOnce(28);
		if (stats.extentsDone)
			stats.addIdOnce(29);
		if (stats.quickSeries3)
			stats.addIdOnce(31);
		if(stats.quickSeries4)
			stats.addIdOnce(32);
		if(stats.quickSeries5)
			stats.addIdOnce(33);
		if(stats.quickSeries6)
			stats.addIdOnce(34);
		// Modes 0 and 1 add the clean-run ids: no lives lost gives 1 to 3 by level, no energy lost
		// too gives 4 to 6, and no timed effect taken gives 19.
		switch (Levels.selected) {
		case 0:
		case 1:
			if (stats.moveCount >= GameWorld.ai.activeCount)
				stats.addIdOnce(48);
			if (stats.turnCount == 0)
				switch (Levels.highest) {
				case 0:
					stats.addIdOnce(1);
					break;

				case 1:
					stats.addIdOnce(2);
					break;

				case 2:
					stats.addIdOnce(3);
					break;
				}
			if (stats.wallCount == 0 && stats.turnCount == 0)
				switch (Levels.highest) {
				case 0:
					stats.addIdOnce(4);
					break;

				case 1:
					stats.addIdOnce(5);
					break;

				case 2:
					stats.addIdOnce(6);
					break;
				}
			if (!stats.hitTaken)
				stats.addIdOnce(19);
			if (GameClock.getRemaining() == 1)
				stats.addIdOnce(20);
			if (state.getCount() < 2)
				stats.addIdOnce(26);
			if (stats.pickups16 > 0)
				stats.addIdOnce(30);
			break;
		}
	}

	public void scheduleGameOver() {
		// Uses AppFrame's timer pool rather than GameWorld.pool; index 11 plays the next-level
		// sequence in onInputState and shows the summary in onFinish.
		TimerEntry entry = AppFrame.getInstance().timers.obtain();
		entry.index = 11;
		AppFrame.getInstance().timers.start(this, entry, 4000);
	}

	public final void showSummaryMenu() {
		GameScreen.showWellDone = false;
		// The game ends and ids are awarded before the summary menu opens, so the menu shows them.
		if(Snake3DRevenge.activeGame != null)
			Snake3DRevenge.activeGame.endGame();
		unlockAchievements();
		InGameHudMenu.showSummaryMenu();
	}
}
