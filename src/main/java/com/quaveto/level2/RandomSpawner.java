package com.quaveto.level2;

import com.zenneTia.math.MathUtils;
import com.zenneTia.resource.AssetReader;
import com.quaveto.GameFlags;
import com.quaveto.game_core.EnemySpawner;
import com.quaveto.game_core.GameClock;
import com.quaveto.game_core.Levels;
import com.quaveto.sprite2.SpriteRenderer;

/**
 * Keeps every loaded object plus its clones in inactivePool and spawns random picks from it into
 * pool, the set of objects currently in play.
 */
public class RandomSpawner extends ObjectSpawner {
	public int spawnIndex;
	public int objectCount;
	public ObjectPool inactivePool;
	public float spawnDelay;

	public RandomSpawner() {
		inactivePool = new ObjectPool(50);
		clonesPerObject = 4;
	}

	@Override
	public void update(int dt) {
		int registeredCount = 0;
		int n = pool.size();
		LevelObject buff[] = pool.getItems();
		for (int i = 0; i < n; i++) {
			if (buff[i].registered) {
				registeredCount++;
			}
		}
		// Stops spawning once more than nine pooled objects are registered, whatever
		// clonesPerObject is.
		full = registeredCount > 9;
		if (full) {
			return;
		}
		// generate enemies
		if (pool != null && !GameFlags.soundEnabled && pool.size() < clonesPerObject) {
			// dt is added before a free object is looked up, so time keeps building up while no
			// object is free and the next spawn can happen at once.
			spawnTimer += dt;

			LevelObject obj = nextFreeObject();
			if (obj != null && !obj.registered && spawnTimer >= spawnInterval) {
				// Subtracting instead of zeroing would keep any overshoot, but spawnObject sets
				// spawnTimer back to 0 anyway.
				spawnTimer -= spawnInterval;
				spawnObject(obj, true);
			}
		}
	}

	@Override
	public void remove(LevelObject obj) {
		pool.remove(obj);
	}

	@Override
	public void load(String path) {
		try {
			AssetReader in = new AssetReader();
			try {
				String name = path;
				// Episodes 1 to 5 use a fixed list file; any other episode reads the file named by
				// path.
				switch (Levels.getCurrentEpisode()) {
				case 1:
					name = "egypt_obj_list.msi";
					break;
				case 2:
					name = "kidroom_obj_list.msi";
					break;
				case 3:
					name = "river_obj_list.msi";
					break;
				case 4:
					name = "spaceship_obj_list.msi";
					break;
				case 5:
					name = "lava_obj_list.msi";
					break;
				default:
					break;
				}
				in.open(name, 0);
				int i;

				in.readInt(); // header value, unused
				LevelObject obj = null;
				SpriteRenderer particles = GameWorld.particles;
				int n = in.readUnsignedShort();
				activeCount = 0;
				setup();
				// With radius 3 this gives a 15-unit time limit and a spawnDelay of 6.
				timer = 5.0f * radius;
				spawnDelay = 2.0f * radius;
				pool.clear();
				inactivePool.clear();
				objectCount = 0;
				for (i = 0; i < n; i++) {
					obj = new LevelObject();
					obj.objectName = in.readLongString();
					in.readInt(); // unused value
					obj.variant = in.readInt();
					obj.load();
					int type = obj.getEffectType();
					setObjectLimit(type, obj);
					// Types 14 and 15 are released and get no inactivePool slots, so later objects
					// shift down in the slot layout.
					switch (type) {
					case 14:
					case 15:
						obj.release();
						break;
					default:
						obj.setPosition(GameWorld.INVALID_POSITION);
						obj.setLayoutMode(0);
						// objectCount counts distinct objects, not clones; nextFreeObject picks
						// among that many groups.
						objectCount++;
						particles.add(obj);
						inactivePool.add(obj);
						// further copies of the same object
						for (int oc = 1; oc < clonesPerObject; oc++) {
							LevelObject clone = new LevelObject();
							clone.objectName = obj.objectName;
							clone.variant = obj.variant;
							clone.load();
							setObjectLimit(type, clone);
							clone.setPosition(GameWorld.INVALID_POSITION);
							clone.setLayoutMode(0);
							particles.add(clone);
							inactivePool.add(clone);
						}
						break;
					}
				}
				particles.resetBuffers();
				GameClock.setTimeLimit((int) timer);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (Throwable thrown) {
			// The original exception type reaches the caller unwrapped, even though load declares
			// none.
			throw sneakyThrow(thrown);
		}
	}

	public boolean spawnObject(LevelObject obj, boolean spawnImmediately) {
		// Returns false only when pool is full. A null or already registered obj still returns
		// true without spawning.
		if (pool.size() >= clonesPerObject)
			return false;
		if (obj != null && !obj.registered) {
			if (obj.getEffectType() == 2) {
				// Type 2 goes to a far spawn cell; every other type goes to a near one.
				obj.setPosition(GameWorld.findFarSpawn());
			} else {
				obj.setPosition(GameWorld.findNearSpawn());
			}
			obj.setLayoutMode(obj.variant);
			obj.register();
			activeCount++;
			pool.add(obj);
			// register enemy spawn event
			EnemySpawner.addEnemy(obj);
			// Any spawn restarts the interval, including spawns made through spawnNext.
			spawnTimer = 0.0f;
			if (spawnImmediately) {
				obj.spawn();
			}
		}
		return true;
	}

	@Override
	public void spawnNext() {
		// generate enemies
		if (!GameFlags.soundEnabled && pool != null && pool.size() < clonesPerObject) {
			LevelObject obj = nextFreeObject();
			if (obj != null) {
				spawnObject(obj, true);
			}
		}
	}

	@Override
	public void reset() {
		activeCount = 0;
		// reset Enemy spawner
		EnemySpawner.reset();
		spawnIndex = 0;
		spawnTimer = spawnInterval;
		full = false;
		if (pool != null) {
			// Objects in play are reset before pool is cleared. The inactivePool pass then resets
			// any object still registered that was not in pool.
			for (int i = 0; i < pool.size(); i++) {
				LevelObject obj = pool.get(i);
				if (obj != null) {
					obj.unregister();
				}
			}
			pool.clear();
			// reset object state
			for (int i = 0; i < inactivePool.size(); i++) {
				LevelObject obj = inactivePool.get(i);
				if (obj.registered) {
					obj.unregister();
				}
			}
			spawnDelay = 2.0f * radius;
			GameClock.setTimeLimit((int) timer);
		}
	}

	@Override
	public void release() {
		super.release();
		if (inactivePool != null)
			inactivePool.clear();
		spawnIndex = 0;
	}

	public LevelObject nextFreeObject() {
		// three picks among the first three objects, then one among the rest
		int group = spawnIndex < 3 ? MathUtils.randomBelow(3) : 3 + MathUtils.randomBelow(objectCount - 3);
		if (spawnIndex < 3) {
			spawnIndex++;
		} else {
			spawnIndex = 0;
		}
		// Scans only the picked group's slots and returns its first unregistered copy, or null
		// when all copies are in play.
		for (int i = group * clonesPerObject; i < group * clonesPerObject + clonesPerObject; i++) {
			LevelObject obj = inactivePool.getSafe(i);
			if (!obj.registered)
				return obj;
		}
		return null;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
