/*
 * Singleton that owns the loaded level's shared state and answers spatial queries on it. loadLevel
 * builds a Level loader and sets the cell size. loadObjects, loadVisuals, loadParticles and the
 * texture calls then pull the octree, fog, level data, effects, collision grid and particles out
 * of that loader, and unload drops it. Most of this state sits in static fields, so every caller
 * sees the same grid and lists, and dispose clears them together with the instance. Spawn searches
 * pick random level nodes and walk cell by cell through the collision grid, while update
 * periodically refills the render list from the camera's view.
 */
package com.quaveto.level2;

import com.zenneTia.gl.GLManager;
import com.zenneTia.math.MathUtils;
import com.zenneTia.math.Vector3;
import com.zenneTia.media.SoundManager;
import com.zenneTia.resource.AssetReader;
import com.zenneTia.scene.Camera;
import com.zenneTia.scene.graph.BoundingBox;
import com.zenneTia.scene.culling.RenderList;
import com.zenneTia.h.timer.TimerManager;
import com.quaveto.sprite2.SpriteRenderer;
import com.quaveto.game_core.GameLogic;
import com.quaveto.game_core.Levels;
import com.quaveto.level.Level;
import com.quaveto.octree.OctreeNode;
import com.quaveto.player.SnakeController;
import com.quaveto.scene.Flasher;

import javax.microedition.khronos.opengles.GL10;

public final class GameWorld {
	private static GameWorld instance = null;
	/**
	 * World units per grid cell. loadLevel replaces it with the level's unit scale and recomputes
	 * halfCell, so both hold level values only after a successful load.
	 */
	public static float cellSize = 1;
	public static float halfCell = cellSize / 2;
	private static int nearSpawnRange = 8;
	private static int farSpawnRange = 10;
	/**
	 * Threshold for updateTimer in update. The constructor and restart set it to 0, so syncCamera
	 * then runs on every update with a positive elapsed.
	 */
	public static float updateInterval = 1000;
	private static Vector3 tmpPosition = new Vector3();
	/**
	 * Where spawners park objects that are loaded but not yet spawned: far outside any grid, so it
	 * must never be registered (Grid3D folds out-of-range cells to 0).
	 */
	public static final Vector3 INVALID_POSITION = new Vector3(-10000f, -10000f, -10000f);

	public OctreeNode objectLayer;
	public static Grid3D collisionGrid;
	public static FogSettings overlay;
	public static RenderList sceneRoot;
	public static BoundingBox bounds;
	public static boolean pendingRender;
	public static SceneRenderer effects;
	public Camera camera;
	public float updateTimer;
	public float flushTimer;
	private Level levelLoader;
	public String levelPath;
	public static LevelData levelData;
	public static TimerManager pool;
	public static ObjectSpawner ai;
	public static SpriteRenderer particles;
	public Vector3[] waypoints = null;
	public Vector3[] checkpoints = null;

	/**
	 * Creates the shared render list, bounds and timer pool, and starts a new game through
	 * GameLogic. Fog is disabled only when a GL object is already available.
	 */
	private GameWorld() {
		updateInterval = 0;
		GL10 gl = GLManager.getGl();
		if (gl != null)
			gl.glDisable(GL10.GL_FOG);
		sceneRoot = new RenderList();
		bounds = new BoundingBox();
		pool = new TimerManager();
		GameLogic.getInstance().newGame();
	}

	/**
	 * Walks from a's cell toward b at a's height: first along x for |b.x - a.x| whole cells, then
	 * along z. Each pass stops at the first cell that fails isClearOnGround. It returns a new
	 * vector at the centre of the last cell that passed, or a copy of a when the points are under
	 * one unit apart or no cell passes. Example with cellSize 1: a=(2.3,1,5.7) and b=(5.3,1,5.7)
	 * check x centres 2.5, 3.5 and 4.5 at z 5.5.
	 */
	public static Vector3 traceHorizontal(Vector3 a, Vector3 b) {
		Vector3 reached = new Vector3();
		reached.set(a);
		int steps = (int)a.distance(b);
		if (steps > 0) {
			float dx = (b.x - a.x);
			int count0 = (int)Math.abs(dx);
			if (dx != 0) {
				if (dx < 0)
					dx = -cellSize;
				else
					dx = cellSize;
			}
			float dz = (b.z - a.z);
			int count1 = (int)Math.abs(dz);
			if (dz != 0) {
				if (dz < 0)
					dz = -cellSize;
				else
					dz = cellSize;
			}
			// Cell indices come from truncating a's coordinates, but y stays exact, so the ground
			// test runs at a's real height. Each pass tests its starting cell first.
			float x = (int)a.x, y = a.y, z = (int)a.z;
			float x1 = (float)(int) x + halfCell;
			float z1 = (float)(int) z + halfCell;
			if (count0 > 0)
				for (int i = 0; i < count0; i++) {
					x1 = (float)(int) x + halfCell;
					if (!isClearOnGround(x1, y, z1)) break;
					reached.set(x1, y, z1);
					x += dx;
				}
			if (count1 > 0)
				for (int i = 0; i < count1; i++) {
					z1 = (float)(int) z + halfCell;
					if (!isClearOnGround(x1, y, z1)) break;
					reached.set(x1, y, z1);
					z += dz;
				}
		}
		return reached;
	}

	public static void destroyInstance() {
		if(instance != null){
		instance.dispose();
		instance = null;
		} 
	}

	public static void renderOverlay(GL10 gl) {
		if (overlay!=null && overlay.fog != null && overlay.enabled)
			overlay.fog.apply(gl);
	}

	/** True if the cell is away from the camera, free, not solid and stands on solid ground. */
	public static boolean isClearOnGround(float x, float y, float z) {
		// Cells within 3 units of the camera are rejected; with no camera, only the grid tests
		// apply. isSolidAt reports positions outside the grid as solid, so such cells always fail,
		// while cells in the bottom row count as standing on ground.
		boolean result = false;
		Camera camera = getCamera();
		if (camera != null) {
			float dx = camera.position.x - x;
			float dy = camera.position.y - y;
			float dz = camera.position.z - z;
			if ((float) Math.sqrt(dx * dx + dy * dy + dz * dz) > 3)
				result = true;
		} else
			result = true;
		if (result
				&& (collisionGrid.getBlock(x, y, z) != null
						|| collisionGrid.isSolidAt(x, y, z) || !collisionGrid
						.isSolidAt(x, y - cellSize, z)))
			result = false;
		return result;
	}

	/**
	 * Like traceHorizontal, but it tests cells with isClear, so no ground is needed, and it starts
	 * from the centre of a's cell on all three axes. The passes run in order: when |b.y - a.y| is
	 * at least one, up to steps cells along z; then |dx| cells along x; then |dz| cells along z.
	 * y1 stays in a's cell throughout, and the last pass continues z from where the first pass
	 * ended.
	 */
	public static Vector3 traceVolumetric(Vector3 a, Vector3 b) {
		Vector3 reached = new Vector3();
		reached.set(a);
		int steps = (int)a.distance(b);
		if (steps > 0) {
			float dx = (b.x - a.x);
			int count0 = (int)Math.abs(dx);
			if (dx != 0) {
				if (dx < 0)
					dx = -cellSize;
				else
					dx = cellSize;
			}
			float dy = (b.y - a.y);
			int count1 = (int)Math.abs(dy);
			if (dy != 0) {
				if (dy < 0)
					dy = -cellSize;
				else
					dy = cellSize;
			}
			float dz = (b.z - a.z);
			int count2 = (int)Math.abs(dz);
			if (dz != 0) {
				if (dz < 0)
					dz = -cellSize;
				else
					dz = cellSize;
			}
			float x = (int)a.x, y = (int)a.y, z = (int)a.z;
			float x1 = (float)(int) x + halfCell;
			float y1 = (float)(int) y + halfCell;
			float z1 = (float)(int) z + halfCell;
			if (count1 > 0) {
				y1 = (float)(int) y + halfCell;
				for (int i = 0; i < steps; i++) {
					z1 = (float)(int) z + halfCell;
					if (!isClear(x1, y1, z1))
						break;
					reached.set(x1, y1, z1);
					z += dz;
				}
			}
			if (count0 > 0)
				for (int i = 0; i < count0; i++) {
					x1 = (float)(int) x + halfCell;
					if (!isClear(x1, y1, z1)) break;
					reached.set(x1, y1, z1);
					x += dx;
				}

			if (count2 > 0)
				for (int i = 0; i < count2; i++) {
					z1 = (float)(int) z + halfCell;
					if (!isClear(x1, y1, z1)) break;
					reached.set(x1, y1, z1);
					z += dz;
				}
		}
		return reached;
	}

	/** Returns the shared world instance, creating it if needed */
	public static GameWorld getInstance() {
		if (instance == null)
			instance = new GameWorld();
		return instance;
	}

	/** True if the cell is away from the camera, free and not solid. */
	public static boolean isClear(float x, float y, float z) {
		// Uses the same camera-distance rule as isClearOnGround but skips the ground test.
		// Positions outside the grid count as solid and fail.
		boolean result = false;
		Camera camera = getCamera();
		if (camera != null) {
			float dx = camera.position.x - x;
			float dy = camera.position.y - y;
			float dz = camera.position.z - z;
			if ((float) Math.sqrt(dx * dx + dy * dy + dz * dz) > 3)
				result = true;
		} else
			result = true;

		if (result
				&& (collisionGrid.getBlock(x, y, z) != null || collisionGrid
						.isSolidAt(x, y, z)))
			result = false;
		return result;
	}

	/**
	 * Draws spawn nodes at random until one has value 0 and passes isClearOnGround. It then
	 * offsets that node horizontally within nearSpawnRange and traces toward the target, so the
	 * result lies on clear ground reached from the node. Returns null when level data or its spawn
	 * nodes are missing.
	 */
	public static Vector3 findNearSpawn() {
		if (levelData != null && levelData.spawnNodes != null) {
			int nodeCount = levelData.spawnNodes.size();
			com.quaveto.model.Level node;
			do {
				node = (com.quaveto.model.Level) levelData.spawnNodes
						.get(MathUtils.randomBelow(nodeCount));
			} while (node.getValue() != 0
					|| !isClearOnGround(node.position.x, node.position.y, node.position.z));
			// Each offset is the difference of two draws bounded by a random radius, so it can
			// fall on either side of the node.
			int radius = MathUtils.randomBelow(nearSpawnRange);
			float x = (float)MathUtils.randomBelow(radius)
					- MathUtils.randomBelow(radius);
			float z = (float)MathUtils.randomBelow(radius)
					- MathUtils.randomBelow(radius);
			tmpPosition.set(x + node.position.x, node.position.y, z + node.position.z);
			return traceHorizontal(node.position, tmpPosition);
		} else
			return null;
	}

	/**
	 * Same as findNearSpawn, but any node passing isClear is accepted, the offset covers all three
	 * axes within farSpawnRange, and the trace is volumetric, so the result need not stand on
	 * ground.
	 */
	public static Vector3 findFarSpawn() {
		if (levelData != null && levelData.spawnNodes != null) {
			int nodeCount = levelData.spawnNodes.size();
			com.quaveto.model.Level node;
			do {
				node = (com.quaveto.model.Level) levelData.spawnNodes
						.get(MathUtils.randomBelow(nodeCount));
			} while (!isClear(node.position.x, node.position.y, node.position.z));
			int radius = MathUtils.randomBelow(farSpawnRange);
			float x = (float)MathUtils.randomBelow(radius)
					- MathUtils.randomBelow(radius);
			float y = (float)MathUtils.randomBelow(radius)
					- MathUtils.randomBelow(radius);
			float z = (float)MathUtils.randomBelow(radius)
					- MathUtils.randomBelow(radius);
			tmpPosition.set(x + node.position.x, y + node.position.y, z + node.position.z);
			return traceVolumetric(node.position, tmpPosition);
		} else
			return null;
	}

	public static com.quaveto.model.Vector3 pickRandomItem() {
		if (levelData != null && levelData.playerSpawns != null) {
			int item = MathUtils.randomBelow(levelData.playerSpawns.size());
			return (com.quaveto.model.Vector3) levelData.playerSpawns
					.get(item);
		} else
			return null;
	}

	public static SnakeController getScene() {
		return GameLogic.getInstance().state;
	}

	/**
	 * Caches the controller's scene camera on the first call that finds a controller. Until one
	 * exists, it stays null and is looked up again. With no instance, it creates one through
	 * getInstance and retries.
	 */
	public static Camera getCamera() {
		if (instance != null) {
			if (instance.camera == null) {
				SnakeController state = GameLogic.getInstance().state;
				if (state != null) {
					instance.camera = state.scene;
				} else
					instance.camera = null;
			}
			return instance.camera;
		} else
			return getInstance().getCamera();
	}

	/**
	 * Both timers accumulate elapsed. Example with updateInterval 0 and elapsed 16: updateTimer
	 * becomes 16, exceeds 0, the render list is refilled and the timer resets. Spatial sound
	 * refreshes once flushTimer passes 1000, e.g. after 59 calls of 17 (1003).
	 */
	public void update(float elapsed) {
		updateTimer += elapsed;
		flushTimer += elapsed;
		if (updateTimer > updateInterval) {
			syncCamera();
			updateTimer = 0;
		}
		if (flushTimer > 1000) {
			SoundManager.getInstance().refreshSpatial();
			flushTimer = 0;
		}
		if (particles != null) {
			particles.updateAll(elapsed);
		}
	}

	public void uploadTextures(boolean initTextureManager) {
		// Delegates to the level loader, so this only works between loadLevel and unload.
		levelLoader.uploadTextures(initTextureManager);
	}

	/**@return true if the level was loaded, false otherwise */
	public boolean loadLevel(String path) {
		// A new loader replaces any previous one even when loading fails. cellSize and halfCell
		// change only on success.
		levelPath = path;
		levelLoader = new Level();
		if (!levelLoader.loadLevel(levelPath)) {
			return false;
		} else {
			cellSize = levelLoader.unitScale;
			halfCell = cellSize / 2;
		}
		return true;
	}

	/**
	 * Draw order is controller scene, snake, effects over the render list, then particles; state,
	 * effects and particles must already exist. The fog overlay is reapplied once per
	 * pendingRender request, and the flag is cleared first.
	 */
	public void render(GL10 gl) {
		if (gl != null) {
			SnakeController state = GameLogic.getInstance().state;
			state.render(gl);
			state.renderSnake(gl);
			effects.draw(gl, sceneRoot);
			particles.render(gl);
			if (pendingRender) {
				pendingRender = false;
				GameWorld.renderOverlay(gl);
			}
		}
	}

	/**Refills the render list with what is visible in the camera's view*/
	public final void syncCamera() {
		SnakeController sc = GameLogic.getInstance().state;
		BoundingBox b = sc.scene.computeBoundingBox();
		// The list is emptied before traversal so that objects which have left the view drop out.
		sceneRoot.clear();
		if (objectLayer != null && sceneRoot != null)
			objectLayer.traverse(sc.scene, b, sceneRoot);
	}
	
	/**
	 * Cancels timers and empties every collider slot, keeping flag data. Flashers, the spawner,
	 * the player position and the render list are reset only when an object layer exists.
	 */
	public void restart(){
		updateInterval = 0;
		pool.cancelAll();
		collisionGrid.clearBlocks();
		if (objectLayer != null) {
			updateEntities();
			if(ai!=null)
				ai.reset();
			resetCamera();
			syncCamera();
		}
	}
	public void updateEntities() {
		// Each flasher is unregistered before it registers again. Requires levelData.
		for (int i = 0; i < levelData.flashers.size(); i++) {
			Flasher flasher = (Flasher) levelData.flashers.get(i);
			flasher.unregister();
			flasher.register();
		}
	}

	/**
	 * Releases each shared resource that is present, nulls it, and then clears instance.
	 * Already-null fields are skipped, so a second call does nothing more. Because the fields are
	 * static, this ends the world for every caller.
	 */
	public void dispose() {
		if (pool != null) {
			pool.cancelAll();
			pool.clear();
			pool = null;
		}
		
		if (ai != null) {
			ai.release();
			ai = null;
		}

		if (collisionGrid != null) {
			collisionGrid.release();
			collisionGrid = null;
		}

		if (overlay != null) {
			overlay.release();
			overlay = null;
		}

		if (effects != null) {
			effects.release();
			effects = null;
		}

		if (levelData != null) {
			levelData.release();
			levelData = null;
		}

		if (objectLayer != null) {
			objectLayer.clearNode();
			objectLayer = null;
		}

		if (particles != null) {
			particles.dispose();
			particles = null;
		}

		bounds = null;

		if (sceneRoot != null) {
			sceneRoot.release();
			sceneRoot = null;
		}

		camera = null;

		instance = null;
	}

	/**
	 * Restarts the controller at a random player spawn with its current count, then refills the
	 * render list. Without spawns, it uses a fixed fallback position with count 0.
	 */
	public void resetView() {
		SnakeController state = GameLogic.getInstance().state;
		int count = state.getCount();
		state.stop();
		com.quaveto.model.Vector3 playerSpawn = pickRandomItem();
		if (playerSpawn != null) {
			state.start(count, playerSpawn.position, 1, 0, 1000);
		} else {
			state.start(0, new Vector3(10.5f, 2.5f, 10.5f), 1, 0, 1000);
		}
		state.update(0);
		syncCamera();
	}

	/**
	 * Same respawn as resetView, but always with count 0 and without refilling the render list.
	 * restart calls syncCamera afterwards.
	 */
	public void resetCamera() {
		SnakeController state = GameLogic.getInstance().state;
		state.stop();
		com.quaveto.model.Vector3 spawn = pickRandomItem();
		if (spawn != null) {
			state.start(0, spawn.position, 1, 0, 1000);
		} else {
			state.start(0, new Vector3(10.5f, 2.5f, 10.5f), 1, 0, 1000);
		}
		state.update(0);
	}

	public void normalizeUvs() {
		levelLoader.normalizeUvs();
	}

	public void loadObjects() {
		objectLayer = levelLoader.buildDrawList();
		levelLoader.clearObjects();
	}

	public void loadVisuals() {
		// Fog is applied or disabled at once on GLManager's current GL object, so the loader must
		// supply a world info with a fog object.
		overlay = levelLoader.getWorldInfo();
		if (overlay.enabled)
			overlay.fog.apply(GLManager.getGl());
		else
			overlay.fog.disable(GLManager.getGl());
		levelData = levelLoader.getBatches();
		effects = levelLoader.createBuffers();
		collisionGrid = levelLoader.getLevelMesh();
	}

	public void loadParticles() {
		particles = levelLoader.collectTriggers();
	}

	/**
	 * stopEffects runs before the loader is released and needs objectLayer. Re-registering
	 * flashers afterwards needs levelData.
	 */
	public void unload() {
		stopEffects();
		levelLoader.release();
		levelLoader = null;
		updateEntities();
	}


	/**
	 * Picks a spawner by Levels.selected; other values keep the current ai. It then loads data
	 * from levelPath cut at the first .ms plus .msi, e.g. maps/a.ms becomes maps/a.msi. A missing
	 * file releases and drops the spawner. Any exception, including a path without .ms, leaves ai
	 * null.
	 */
	public void initAi() {
		try {
			switch (Levels.selected) {
			case 0:
				ai = new SequentialObjectSpawner();
				break;
			case 1:
				ai = new SequentialSpawner();
				break;
			case 2:
				ai = new RandomObjectSpawner();
				break;
			case 3:
				ai = new RandomSpawner();
				break;
			default:
				break;
			}
			String fileName = levelPath.substring(0, levelPath.indexOf(".ms"))
					+ ".msi";
			if (AssetReader.assetExists(fileName)) {
				ai.load(fileName);
			} else {
				ai.release();
				ai = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ai = null;
		}

	}

	public void stopEffects() {
		// Reloads effects when present, then updates the octree nodes. objectLayer must be set.
		if (effects != null)
			effects.reload();
		objectLayer.updateNodes();
	}

}
