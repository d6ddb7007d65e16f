/*
 * Spawns objects picked at random from a stock of inactive copies. load reads the episode's object
 * list and adds clonesPerObject copies of each kept kind to inactivePool in file order.
 * pickInactive chooses a kind and returns its first unregistered copy, and spawn places and
 * registers it and adds it to pool. update spawns one pick per elapsed spawnInterval while nine or
 * fewer are active.
 */
package com.quaveto.level2;

import com.zenneTia.math.MathUtils;
import com.zenneTia.resource.AssetReader;
import com.quaveto.GameFlags;
import com.quaveto.game_core.EnemySpawner;
import com.quaveto.game_core.GameClock;
import com.quaveto.game_core.Levels;
import com.quaveto.sprite2.SpriteRenderer;

public class RandomObjectSpawner extends ObjectSpawner {
	public ObjectPool inactivePool = new ObjectPool(50);

	public int objectCount;
	public int spawnRound;
	
	public RandomObjectSpawner() {
		// Writes the shared static, so every spawner sees 15 from here on.
		clonesPerObject = 15;
	}
	
	@Override
	public void update(int timeElapsed) {
		int count = pool.size();
		LevelObject[] items = pool.getItems();
		
		int activeCount = 0;
		for (int i = 0; i < count; i++) {
			if (items[i].registered)
				activeCount++;					
		}
		
		// Ten or more registered objects mark the spawner full and stop spawning this tick.
		full = activeCount > 9;		
		if ((full) || (pool == null) || (GameFlags.soundEnabled))
			return;
		
		spawnTimer += timeElapsed;
				
		LevelObject obj = pickInactive();
		if ((obj != null) && (!obj.registered)) {
			if (spawnTimer >= spawnInterval) {
				spawnTimer -= spawnInterval;				
				spawn(obj, true);
			}	
		}
	}	
	
	@Override
	public void remove(LevelObject obj) {
		pool.remove(obj);
	}
		
	@Override
	public void load(String fileName) throws java.io.IOException {		
		AssetReader dis = new AssetReader();			
		SpriteRenderer sp = GameWorld.particles;
				
		// Each episode uses its own object list, whatever file was passed in
		switch (Levels.getCurrentEpisode()) {
		case 1:
			fileName = "egypt_obj_list.msi";
			break;
		case 2:
			fileName = "kidroom_obj_list.msi";
			break;
		case 3:
			fileName = "river_obj_list.msi";
			break;
		case 4:
			fileName = "spaceship_obj_list.msi";
			break;
		case 5:
			fileName = "lava_obj_list.msi";
			break;
		}
				
		try {
			dis.open(fileName, 0);

			dis.readInt();
						
			int count = dis.readUnsignedShort();				
			LevelObject obj;
			
			activeCount = 0;					
			setup();
			timer = 0;
									   	 	
			pool.clear();
			inactivePool.clear();

			objectCount = 0;
			for (int i = 0; i < count; i++) {
				obj = new LevelObject();
				
				obj.objectName = dis.readLongString();
				dis.readInt();
				obj.variant = dis.readInt();
				obj.load();		   	    	    

				int objectType = obj.getEffectType();
				setObjectLimit(objectType, obj);

				// Effect types 11, 14 and 15 are discarded and get no copies.
				switch (objectType) {
				case 11:
				case 14:
				case 15:
					obj.release();
					obj = null;
					break;
				}

				if (obj != null) {
					obj.setPosition(GameWorld.INVALID_POSITION);
					obj.setLayoutMode(0);							
										
					objectCount++;
					
					sp.add(obj);
					inactivePool.add(obj);
					
					// The original plus clonesPerObject minus one copies sit side by side, so kind
					// k fills inactivePool slots from k*clonesPerObject onward, which pickInactive
					// relies on.
					for (int j = 1; j < clonesPerObject; j++) {
						LevelObject clone = new LevelObject();
						clone.objectName = obj.objectName;
						clone.variant = obj.variant;
						clone.load();
												
						setObjectLimit(objectType, clone);

						clone.setPosition(GameWorld.INVALID_POSITION);
						clone.setLayoutMode(0);
						
						sp.add(clone);
						inactivePool.add(clone);
					}
				}					
			}			

			sp.resetBuffers();			
			GameClock.setTimeLimit((int)timer);
		} finally {
			if (dis != null)
				dis.close();
		}
	}
	
	/**
	 * Places obj at a far spawn for type 2, else a near one, registers it and resets spawnTimer;
	 * returns true even when obj was null or already registered.
	 */
	public boolean spawn(LevelObject obj, boolean active) {
		if ((obj != null) && (!obj.registered)) {
			int type = obj.getEffectType();
			if (type == 2)
				obj.setPosition(GameWorld.findFarSpawn());
			else
				obj.setPosition(GameWorld.findNearSpawn());			   	    		   	    	

			obj.setLayoutMode(obj.variant);
			obj.register();

			activeCount++;
						
			pool.add(obj);		
			EnemySpawner.addEnemy(obj);

			spawnTimer = 0;							
			if (active)
				obj.spawn();
		}
		
		return true;
	}
	
	@Override
	public void spawnNext() {
		if ((!GameFlags.soundEnabled) && (pool != null)) {
			LevelObject obj = pickInactive();
			
			if (obj != null)
				spawn(obj, true);
		}
	}
	
	@Override
	public void reset() {
		activeCount = 0;
		spawnRound = 0;
		
		EnemySpawner.reset();
		
		spawnTimer = spawnInterval;
		full = false;
		
		if (pool != null) {
			for (int i = 0; i < pool.size(); i++) {
				LevelObject obj = pool.get(i);				
				if (obj != null)
					obj.unregister();
			}			
			pool.clear();
			
			for (int i = 0; i < inactivePool.size(); i++) {
				LevelObject obj = inactivePool.get(i);
				if (obj.registered)
					obj.unregister();
			}

			GameClock.setTimeLimit((int)timer);
		}
	}
	
	@Override
	public void release() {
		super.release();
		
		if (inactivePool != null)
			inactivePool.clear();	
		spawnRound = 0;
	}
		
	/**
	 * With 15 copies and 5 kinds, rounds 0 to 2 scan slots 0-14, 15-29 or 30-44, and the fourth
	 * round scans kind 3 or 4 (slots 45-59 or 60-74); null when every copy of the chosen kind is
	 * registered.
	 */
	public LevelObject pickInactive() {
		int spawnerOffset, start, end;
		
		// The first three picks come from the first three object kinds, then one from the rest
		if (spawnRound < 3) {
			spawnerOffset = MathUtils.randomBelow(3);
			spawnRound++;
		} else {
			spawnerOffset = MathUtils.randomBelow(objectCount - 3) + 3;
			spawnRound = 0;
		}

		start = spawnerOffset * clonesPerObject;			
		end = start + clonesPerObject;
		
		LevelObject obj = null;
		for (int i = start; i < end; i++) {
			obj = inactivePool.getSafe(i);
			
			if (!obj.registered)
				return obj;
		}
		
		return null;
	}
}
