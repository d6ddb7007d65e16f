/*
 * Spawns a level's objects one by one in file order: load fills pool from the file and sets the
 * level time limit, and nextIndex walks the pool, advancing on each spawn and past any entry
 * already registered.
 */
package com.quaveto.level2;

import com.zenneTia.resource.AssetReader;
import com.quaveto.GameFlags;
import com.quaveto.game_core.EnemySpawner;
import com.quaveto.game_core.GameClock;
import com.quaveto.game_core.Levels;
import com.quaveto.sprite2.SpriteRenderer;

public class SequentialObjectSpawner extends ObjectSpawner {
	public int nextIndex;
	public int fixedObjectCount;
		
	@Override
	public void update(int timeElapsed) {
		int count = pool.size();
		LevelObject[] items = pool.getItems();
		
		int activeCount = 0;
		for (int i = 0; i < count; i++) {
			if (items[i].registered)
				activeCount++;					
		}
		
		// The limit is the static clonesPerObject: 10, or 15 once a RandomObjectSpawner has been
		// built.
		full = activeCount > SequentialObjectSpawner.clonesPerObject;		
		if ((full) || (pool == null) || (GameFlags.soundEnabled))
			return;

		if (nextIndex >= pool.size())
			return;

		spawnTimer += timeElapsed;
				
		LevelObject obj = pool.get(nextIndex);
		if ((obj != null) && (!obj.registered)) {
			if (spawnTimer >= spawnInterval) {
				spawnTimer -= spawnInterval;				
				spawn(obj, true);
			}	
		} else
			nextIndex++;
	}	
	
	@Override
	public void remove(LevelObject obj) { }
		
	@Override
	public void load(String fileName) throws java.io.IOException {				
		AssetReader dis = new AssetReader();			
		SpriteRenderer sp = GameWorld.particles;
		
		try {
			dis.open(fileName, 0);
			
			// 414 stays for levels 2 and 20.
			float factor = 414f;
						
			dis.readInt();
			fixedObjectCount = 0;
									
			// activeCount takes the file's entry count, not the number registered.
			int count = activeCount = dis.readUnsignedShort();				
			LevelObject obj;
							
			setup();			
	   	 	
			pool.clear();
			
			for (int i = 0; i < count; i++) {
				obj = new LevelObject();
				
				obj.objectName = dis.readLongString();
				dis.readInt();
				obj.variant = dis.readInt();					

				obj.load();		   	    	    

				int type = obj.getEffectType();
				setObjectLimit(type, obj);

				switch (type) {
				case 0:				
				case 1:
				case 2:
					// Counts objects of effect types 0 to 2.
					fixedObjectCount++;
					break;
				}					
								
				obj.setPosition(GameWorld.INVALID_POSITION);
				obj.setLayoutMode(0);
				
				sp.add(obj);
				pool.add(obj);
			}

			sp.resetBuffers();

			int currentLevel = Levels.getCurrentLevel();			
			// Unlisted levels use radius times pool size, e.g. 17.32 * 20 objects = 346.4.
			float defaultFactor = radius * pool.size();								

			// Base time limit of the level
			switch (currentLevel) {
			case 1:
				factor = 402f;
				break;
			case 2:				
				break;
			case 3:
				factor = 369f;
				break;
			case 4:
				factor = 367f;
				break;
			case 5:
				factor = 378f;
				break;
			case 6:
				factor = 378f;
				break;
			case 7:
				factor = 381f;
				break;
			case 8:
				factor = 405f;
				break;
			case 9:
				factor = 429f;
				break;
			case 10:
				factor = 416f;
				break;
			case 11:
				factor = 403f;
				break;
			case 12:
				factor = 434f;
				break;
			case 13:
				factor = 371f;
				break;
			case 14:
				factor = 385f;
				break;
			case 15:
				factor = 354f;
				break;
			case 16:
				factor = 363f;
				break;
			case 17:
				factor = 408f;
				break;
			case 18:
				factor = 412f;
				break;
			case 19:
				factor = 435f;
				break;
			case 20:
				break;
			default:
				factor = defaultFactor;
				break;
			}
			
			// Levels.highest 1 and 2 cut the limit by 10% and 18%.
			switch (Levels.highest) {
			case 1:
				factor *= 0.90f;
				break;
			case 2:
				factor *= 0.82f;
				break;
			}
			
			// E.g. level 3 at highest 1: 369 * 0.90 = 332.1, plus 45 = 377.1, stored as 377.
			timer = factor + 45f;				
			GameClock.setTimeLimit((int)timer);
		} finally {
			if (dis != null)
				dis.close();
		}
	}
	
	/**
	 * Returns false only once nextIndex is past the pool; otherwise nextIndex advances even when
	 * obj was null or already registered.
	 */
	public boolean spawn(LevelObject obj, boolean active) {
		if (nextIndex >= pool.size())
			return false;
		
		if ((obj != null) && (!obj.registered)) {
			int type = obj.getEffectType();
			if (type == 2)
				obj.setPosition(GameWorld.findFarSpawn());
			else
				obj.setPosition(GameWorld.findNearSpawn());
						   	    		   	    	
			obj.setLayoutMode(obj.variant);
			obj.register();
			
			EnemySpawner.addEnemy(obj);
			
			spawnTimer = 0;							
			if (active)
				obj.spawn();
		}
		
		nextIndex++;		
		return true;
	}
	
	@Override
	public void spawnNext() {
		if ((!GameFlags.soundEnabled) && (pool != null) && (nextIndex < pool.size()))
			spawn(pool.get(nextIndex), true);
	}
	
	/**
	 * Unregisters every pooled object and restarts from index 0 with a full spawnTimer, so the
	 * first update can spawn at once.
	 */
	@Override
	public void reset() {
		EnemySpawner.reset();
		
		nextIndex = 0;
		
		spawnTimer = spawnInterval;
		full = false;

		for (int i = 0; i < pool.size(); i++) {
			LevelObject obj = pool.get(i);				
			if (obj != null)
				obj.unregister();
		}
		
		GameClock.setTimeLimit((int)timer);
	}
}
