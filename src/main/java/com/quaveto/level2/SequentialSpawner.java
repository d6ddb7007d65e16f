/*
 * Loads a list of level objects from an asset file into pool and brings them into play one at a
 * time, in file order. load reads each entry, releases type 12 entries, parks the rest at
 * GameWorld.INVALID_POSITION and adds them to both the particle renderer and pool; the level time
 * limit becomes radius times the number kept. update walks nextIndex through pool and spawns each
 * unregistered object once spawnTimer reaches spawnInterval, pausing while more than
 * clonesPerObject are registered. reset unregisters every object and rewinds nextIndex, so the
 * same sequence plays again.
 */
package com.quaveto.level2;

import com.zenneTia.resource.AssetReader;
import com.quaveto.GameFlags;
import com.quaveto.game_core.EnemySpawner;
import com.quaveto.game_core.GameClock;
import com.quaveto.sprite2.SpriteRenderer;

public class SequentialSpawner extends ObjectSpawner {

	public int nextIndex;
	/**
	 * Counts loaded objects of effect type 0, 1 or 2; load sets it back to zero before reading.
	 */
	public int passiveCount;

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
		// For example, with clonesPerObject at 4, a fifth registered object sets full and stops
		// spawning until some unregister.
		full = registeredCount > clonesPerObject;
		if (full) {
			return;
		}
		// generate enemies
		if (pool != null && !GameFlags.soundEnabled && nextIndex < pool.size()) {
			spawnTimer += dt;
			LevelObject obj = pool.get(nextIndex);
			// A null or already registered slot is passed over without waiting for the timer, one
			// slot per update.
			if (obj == null || obj.registered) {
				// skip this object
				nextIndex++;
			} else {
				if (spawnTimer >= spawnInterval) {
					// spawnObject sets spawnTimer to zero after registering obj, so the remainder
					// left by this subtraction does not carry over.
					spawnTimer -= spawnInterval;
					spawnObject(obj, true);
				}
			}
		}
	}

	/**
	 * Objects stay in pool after leaving play, which lets reset replay them from the start.
	 */
	@Override
	public void remove(LevelObject obj) {
		// no need to remove
	}

	@Override
	public void load(String path) {
		try {
			AssetReader in = new AssetReader();
			try {
				String name = path;
				in.open(name, 0);
				int i;
				LevelObject obj = null;

				in.readInt(); // header value, unused
				passiveCount = 0;
				SpriteRenderer particles = GameWorld.particles;
				// n and activeCount both take the entry count from the file, including entries
				// later released as type 12.
				int n = activeCount = in.readUnsignedShort();
				setup();
				pool.clear();
				for (i = 0; i < n; i++) {
					obj = new LevelObject();
					obj.objectName = in.readLongString();
					in.readInt(); // unused value
					obj.variant = in.readInt();
					obj.load();
					int type = obj.getEffectType();
					setObjectLimit(type, obj);
					switch (type) {
					case 12:
						obj.release();
						break;
					case 0:
					case 1:
					case 2:
						// Types 0, 1 and 2 fall through to default after being counted, so they
						// are placed and pooled like the rest.
						passiveCount++;
					default:
						obj.setPosition(GameWorld.INVALID_POSITION);
						obj.setLayoutMode(0);
						particles.add(obj);
						pool.add(obj);
						break;
					}
				}
				particles.resetBuffers();
				// level time grows with the number of loaded objects
				timer = radius * pool.size();
				GameClock.setTimeLimit((int) timer);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (Throwable thrown) {
			// Any failure, including one from the reader, is rethrown unchanged after the finally
			// block has closed the reader.
			throw sneakyThrow(thrown);
		}
	}

	public boolean spawnObject(LevelObject obj, boolean spawnImmediately) {
		// Once nextIndex has passed the end of pool nothing happens; otherwise nextIndex moves on
		// by one even when obj is null or registered, so each call uses up one slot.
		if (nextIndex >= pool.size())
			return false;
		if (obj != null && !obj.registered) {
			if (obj.getEffectType() == 2) {
				obj.setPosition(GameWorld.findFarSpawn());
			} else {
				obj.setPosition(GameWorld.findNearSpawn());
			}
			obj.setLayoutMode(obj.variant);
			obj.register();
			// register enemy spawn event
			EnemySpawner.addEnemy(obj);
			spawnTimer = 0.0f;
			if (spawnImmediately) {
				obj.spawn();
			}
		}
		nextIndex++;
		return true;
	}

	@Override
	public void spawnNext() {
		// generate enemies
		if (!GameFlags.soundEnabled && pool != null && nextIndex < pool.size()) {
			LevelObject obj = pool.get(nextIndex);
			spawnObject(obj, true);
		}
	}

	@Override
	public void reset() {
		// reset Enemy spawner
		EnemySpawner.reset();
		nextIndex = 0;
		// Setting spawnTimer to spawnInterval lets the first update after reset spawn at once.
		spawnTimer = spawnInterval;
		full = false;
		// pool itself is kept, so the same objects play again in the same order.
		for (int i = 0; i < pool.size(); i++) {
			LevelObject obj = pool.get(i);
			if (obj != null) {
				obj.unregister();
			}
		}
		GameClock.setTimeLimit((int) timer);
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
