/*
 * Base for spawners that time LevelObject spawns from a 50-slot pool; subclasses supply loading,
 * spawning, update, reset and removal. clonesPerObject is static, so a write by any subclass
 * changes it for every spawner.
 */
package com.quaveto.level2;

import com.quaveto.game_core.GameLogic;
import com.quaveto.game_core.Levels;

public abstract class ObjectSpawner {
	public ObjectPool pool = new ObjectPool(50);

	public static int clonesPerObject = 10;

	public int activeCount;
	public boolean full;
	
	public float radius, baseRadius;
	public float spawnTimer, spawnInterval;
	
	public float timer;
		
	/**
	 * Half the grid diagonal, less 4 per axis, is divided by the speeds and blended by
	 * Levels.highest: 24-cell axes give 17.32, max speed 2 and base speed 1 give 8.66 and 17.32,
	 * so highest 0 yields 12.12 and a 12124 interval; other highest values keep 17.32.
	 */
	public void setup() {
		float x = GameWorld.collisionGrid.sizeX - 4;
		float y = GameWorld.collisionGrid.sizeY - 4;
		float z = GameWorld.collisionGrid.sizeZ - 4;
		
		radius = (float)Math.sqrt((x * x + y * y + z * z)) / 2f;
		
		baseRadius = radius / GameLogic.getMaxSpeed();
		float topRadius = radius / GameLogic.getBaseSpeed();
		
		switch (Levels.highest) {
		case 0:
			radius = baseRadius + (topRadius - baseRadius) * 0.40f;
			break;
		case 1:
			radius = baseRadius + (topRadius - baseRadius) * 0.25f;
			break;
		case 2:
			radius = baseRadius + (topRadius - baseRadius) * 0.1f;
		}
		
		spawnInterval = radius * 1000;
		spawnTimer = spawnInterval;		
	}
	
	public abstract void load(String fileName) throws java.io.IOException;
	
	public abstract void spawnNext();
	
	public abstract void reset();
	
	public abstract void update(int timeElapsed);
	
	public abstract void remove(LevelObject obj);
	
	/**
	 * Types 3 to 21 get a 90000 limit; types 0 to 2 and any other type stay at 0.
	 */
	public final void setObjectLimit(int objectType, LevelObject obj) {
		obj.timeLimit = 0;
		
		switch (objectType) {			
		case 0:
		case 1:
		case 2:
			obj.timeLimit = 0;
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
			obj.timeLimit = 90000;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Releases each non-null entry up to size(), then drops the pool, so later calls skip it.
	 */
	public void release() {
		if (pool != null) {
			LevelObject[] items = pool.getItems();					
			for (int i = 0; i < pool.size(); i++) {
				if (items[i] != null) {
					items[i].release();
					items[i] = null;
				}
			}
			
			pool.clear();
			pool = null;
		}
	}
}
