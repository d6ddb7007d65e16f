/*
 * Drives the snake each tick and points the camera along it. update advances the Track, widens the
 * visited bounds from the head segment held in hitInfo, and, when the move timer is done, either
 * moves on or schedules a numbered event on GameWorld's timer pool for GameLogic. start must run
 * first: it sets hitInfo and active, and without it update does nothing. The hitPlayed and
 * bitePlayed flags make the wall and self-collision events fire once until the snake moves again.
 */
package com.quaveto.player;

import com.zenneTia.h.timer.TimerEntry;
import com.zenneTia.math.Matrix4;
import com.zenneTia.math.Vector3;
import com.zenneTia.model.ModelCache;
import com.zenneTia.scene.Camera;
import com.quaveto.sprite2.Sprite;
import com.quaveto.game_core.GameLogic;
import com.quaveto.level2.GameWorld;
import com.quaveto.octree.ColliderNode;

import javax.microedition.khronos.opengles.GL10;

public final class SnakeController
{
	public SnakeStats stats;
	public Camera scene;
	public Track snake;
	/**
	 * 0 puts the camera at the head with the head's rotation; 1 turns the camera to look along the
	 * line between the head and its own position.
	 */
	public int mode;
	public boolean active;
	private boolean hitPlayed;
	private boolean bitePlayed;
	public PlayerAnimations animations;
	
	/**
	 * Remembered so that staying on the same pickable tile schedules its pickup only once.
	 */
	private Sprite lastPicked;
	Matrix4 transform =new Matrix4();
	Vector3 upVector = new Vector3(0,1,0);
	public SnakeSegment hitInfo;
	public static String STATE_IDLE = "idle";
	public static String STATE_PICK = "pick";
	public static String STATE_HITWALL = "hitwall";


	public SnakeController()
	{	
		stats = new SnakeStats();
		stats.reset();
				
		this.scene = new Camera();
		this.scene.updateView();
		
		// Limits the camera's view distance to 20 units.
		this.scene.setFarPlane(20.0f);
	
		this.snake = new Track(this);
		
		this.mode = 0;
		this.active = false;
		
		hitPlayed = false;
		bitePlayed = false;
				
		// A failed model load is only printed; construction goes on.
		try 
		{
			ModelCache.clearAll();
			ModelCache.get("snake_head.oai");
			ModelCache.get("snake_body.oai");
			ModelCache.get("snake_tail.oai");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		animations = new PlayerAnimations();
		animations.loadAnimations();
	}
	
	
	public PlayerAnimations getAnimations()
	{
	  return animations;
	}
	
	
		public void grow(int count)
	{	
		this.snake.queueGrowth(count);
	}


	public void start(int length, Vector3 startPos, int heading, int tilt, int moveDuration)
	{
		this.snake.beginMove(length, startPos, heading, tilt, moveDuration);
		this.scene.position.set(startPos);
		// hitInfo is assigned only here in this class, so update reads this same segment object
		// every tick.
		this.hitInfo = this.snake.findHeadStep();
		this.active = true;
	}
	

	public void update(long tick)
	{	
	  
		if (this.active)
		{	
			// pendingTurn is sampled before the track update, so any change made during the update
			// schedules event 7 after 500.
			int prev = snake.pendingTurn;		
			this.snake.update(tick);
		
			// schedule event 7 whenever the pending turn changed during this update
			if (prev != snake.pendingTurn) 
			{
			    TimerEntry en = GameWorld.pool.obtain();
			    en.index = 7;
			        	
			    GameWorld.pool.start(GameLogic.getInstance(), en, 500);
			}
			
			if (this.hitInfo != null)
			{		
				
				// widen the visited bounding box to the head's position
				Vector3 p = this.hitInfo.position;
				// With min starting at (100,100,100) and the head at (3,5,2), min becomes (3,5,2);
				// max grows the same way from (-100,-100,-100).
				this.stats.minCorner.set(Math.min(this.stats.minCorner.x, p.x), Math.min(this.stats.minCorner.y, p.y), Math.min(this.stats.minCorner.z, p.z));
				this.stats.maxCorner.set(Math.max(this.stats.maxCorner.x, p.x), Math.max(this.stats.maxCorner.y, p.y), Math.max(this.stats.maxCorner.z, p.z));
				
				// track the min/max height of the head until the extents span the grid
			    //
				if (!this.stats.extentsDone)
				{
						// The height range is tracked only while the tail segment's tilt is 2. Any
						// other tilt resets it, so the span must be covered in one unbroken
						// stretch.
						if (this.hitInfo.tailNode.tilt == 2)
						{
							if(this.stats.maxExtent < this.hitInfo.position.y) {
								this.stats.maxExtent = this.hitInfo.position.y;
							}
							if(this.stats.minExtent > this.hitInfo.position.y) {
								this.stats.minExtent = this.hitInfo.position.y;
							}
						
							// The extents are truncated before comparing. With a grid of sizeY 20,
							// max 18.7 and min 2.3 give 18 - 2 = 16, which reaches 20 - 4 and ends
							// the tracking.
							if ((int)this.stats.maxExtent - (int)this.stats.minExtent >= GameWorld.collisionGrid.sizeY - 4)
							{	
								this.stats.extentsDone = true;
							}
						}
						else
						{
							this.stats.maxExtent = -100;
							this.stats.minExtent = 100;
						}
						
				}
				
				// The order of checks decides the event: a solid next cell gives event 5, a
				// self collision gives event 6, otherwise the snake moves on.
				if (this.snake.isTimerDone())
				{	
					  if (!this.snake.isNextCellSolid())
					  {
					    if (!this.snake.hasSelfCollision())
							{							
								this.snake.advanceMotion();
								
								// A successful move clears both flags, so a later collision
								// schedules its event again.
								if (this.bitePlayed)
								{
									this.bitePlayed = false;
								}
								
								if(this.hitPlayed)
								{
									this.hitPlayed = false;
								}
								
								ColliderNode colNode = this.snake.getTileUnderHead();
								
								if (colNode != null) 
								{
									// A tile schedules a pickup only when it differs from the last
									// one picked and is both pickable and active.
									if (this.lastPicked != colNode && colNode.isPickable && colNode.isActive) 
									{	
										this.lastPicked = (Sprite)colNode;

										TimerEntry entry = GameWorld.pool.obtain();
										entry.index = 1;
										entry.data = colNode;
										
										// scheduled after half of the timer's duration
										GameWorld.pool.start(GameLogic.getInstance(), entry, (int)this.snake.timer.duration/2);
									}
								}
					
							} 
							else 
							{	
								if (!this.bitePlayed)
								{
									 // self collision: schedule event 6 once
								     TimerEntry entry = GameWorld.pool.obtain();
	     					         entry.index = 6;
									 GameWorld.pool.start(GameLogic.getInstance(), entry, 500);
									 
									 this.bitePlayed = true;
								}
							}
					  } else
					  {	
						// schedule event 5 once
						if (!this.hitPlayed)
						{
						  TimerEntry entry = GameWorld.pool.obtain();
						  entry.index = 5;
				          GameWorld.pool.start(GameLogic.getInstance(),entry, 500);
						  this.hitPlayed = true;			  
						}
					  }
				}
				
				// The view is refreshed before the mode-specific placement is applied.
				this.scene.updateView();
				
				switch (this.mode) {
					case 0: {
						
						this.scene.setPosition(this.hitInfo.position);
						this.scene.viewRotation.set(this.hitInfo.renderState);
						this.scene.applyMatrices();
						
					} break;
					case 1: {
						// The rotation comes from a look-at matrix built from the head position
						// and the camera position, with y as up.
						this.transform.setLookAt(this.hitInfo.position, this.scene.position, this.upVector);
						this.scene.viewRotation.fromMatrix(this.transform.values);
						this.scene.applyMatrices();
						
					} break;
				}				
			}	
		}
	}
	
	
	public void onEvent(String eventName)
	{
	}
	
	
	public void render(GL10 gl)
	{
	  this.scene.apply(gl);
	}
	
	
	public void clearSnake()
	{
		this.snake.reset();
	}
	
	public void renderSnake(GL10 gl)
	{
		if (this.active) 
		{
			this.snake.draw(gl);
		}
	}	


	public void shrink(int count)
	{	
		this.snake.queueShrink(count);
	}
	

	public void resetTimer()
	{	
		this.snake.pendingTurn = 0;
	}
	
	
	public void setDirection(int dir)
	{	
		this.snake.setPendingTurn(dir);
	}
	
	
	// Reset the variables to their defaults
	public void reset()
	{
		this.hitPlayed = false;
		this.bitePlayed = false;
		
		if (this.stats != null)
		{
		  this.stats.reset();
		}
		
		this.lastPicked = null;
	}
	
	public final boolean isFinished()
	{
		// Stays false until start has set hitInfo.
		return this.hitInfo == null ? false : this.hitInfo.orientationChanged;
	}
	

	public int getCount()
	{	
		// Two steps are excluded, and queued growth minus queued steps is added. For example, 5
		// steps, 3 extra and 1 queued step give 3 + 2 = 5; the floor at zero keeps the count from
		// going negative.
		int count = this.snake.steps.size() - 2;
		if (count < 0)
		{
			count = 0;
		}
		count = count + (this.snake.queuedExtra - this.snake.queuedSteps);
		
		// need a check to prevent negative values here...
		if (count < 0) {
			count = 0;
		}
		
		return count;
	}
	
	
	public boolean isTrapped()
	{
		// An inactive snake is never reported as trapped.
		return !this.active ? false : this.snake.isTrapped();
	}
	
	
	public void stop()
	{
		this.active = false;
		// Stopping resets the track but keeps the stats.
		this.snake.reset();
	
		this.lastPicked = null;
	}
	

	public void dispose()
	{
		this.lastPicked = null;
		
		if (this.stats != null)
		{
		  this.stats.release();
		  this.stats = null;
		}
		
		this.active = false;
		
		if (this.scene != null)
		{
		  this.scene.dispose();
		  this.scene = null;
		  
		  // The world's camera reference is cleared too, since this controller's camera has just
		  // been disposed.
		  GameWorld.getInstance().camera = null;
		}
		
		if (this.snake != null)
		{
		  this.snake.dispose();
		  this.snake = null;
		}
		
		if (this.animations != null)
		{
		  this.animations.releaseAnimations();
		  this.animations = null;
		}
	}


	public void updateAnimations()
	{
		// Plays one of the random hit sounds.
		this.animations.playRandomHit();
	}
}
