package com.quaveto.player;

import com.zenneTia.math.Vector3;
import com.quaveto.sprite2.Sprite;
import com.quaveto.game_core.Levels;

import java.util.ArrayList;

/**
 * Per-run counters and grid extent tracking for one snake; reset restores them for the selected
 * level.
 */
public final class SnakeStats
{
	// grid extent variables
	//
	public boolean		extentsDone;
	public float		maxExtent;
	public float		minExtent;
	
	public Vector3		minCorner;
	public Vector3		maxCorner;
	
	public boolean		bonusReady;
	public boolean		penaltyReady;
	
	public boolean		timerRunning;
	public boolean		levelComplete;
	public boolean		gameOver;
	public boolean		paused;
	public int 			pickCount;
	public int 			hitCount;
	public int 			moveCount;
	public int 			lives;
	public int 			energy;
	public int 			turnCount;
	public int 			wallCount;
	public int			idCount;
	public ArrayList	seenIds;															//arrayList for id comparison
	
	public int			comboCount;
	public int			streak;
	public int			collectedCount;
	public boolean 		boosted;
	public int			bonusPoints;
	public int			timedBonuses;
	public int			checkpoints;
	public int			speedBoosts;
	public int			sessionTicks;
	public int			secondsElapsed;
	public int			hoursAdded;
	public int			fadeCount;
	public int			cycles;
	public boolean      finished;
	
	// Timed pickup effects still running, one counter per effect type (3, 4, 6, 7, 9, 16 to 19):
	// raised when the effect starts and lowered when its timer ends.
	public int			pickups3;
	public int			pickups4;
	public int			pickups6;
	public int			pickups7;
	public int			pickups9;
	public int			pickups16;
	public int			pickups17;
	public int			pickups18;
	public int			pickups19;
	// Wall hits and self bites this run.
	public int			wallHits;
	public int			selfBites;
	// Achievement flags of this run.
	public boolean		hitTaken;
	public boolean		comboEarned;
	public boolean		longSnakeEarned;
	public boolean		quickSeries3;
	public boolean		quickSeries4;
	public boolean		quickSeries5;
	public boolean		quickSeries6;
	
	/**
	 * The corners start inverted at +100 and -100 so that the first real point replaces them in a
	 * min/max comparison.
	 */
	public SnakeStats()
	{
		this.seenIds = new ArrayList(3);
		this.minCorner = new Vector3();
		this.maxCorner = new Vector3();
		
		this.minCorner.set(100,100,100);
		this.maxCorner.set(-100,-100,-100);
	}

	
	public void reset()
	{
		// Every listed level gets the same limits; any other level index keeps the previous
		// energy and lives.
		switch(Levels.selected)
		{
			
		 case 0:
			{
			  this.energy = 6;
			  this.lives = 2;
			}
			break;
		
		 case 1:
		   // drop through
		   case 2:
		    // drop through
		   case 3:
		     {
		       this.energy = 6;
		       this.lives = 2;
		     }
		     break;
		}
		
		
		this.collectedCount =	0;
		this.moveCount =		0;
		this.turnCount =		0;
		this.wallCount =		0;
		this.pickCount =		0;
		this.hitCount = 		0;
		this.idCount =			0;
		this.seenIds.clear();

		this.bonusPoints =		0;
		this.timedBonuses =		0;
		this.checkpoints =		0;
		this.speedBoosts =		0;
		this.sessionTicks =		0;
		this.secondsElapsed =	0;
		this.hoursAdded =		0;
		this.fadeCount =		0;
		this.cycles =			0;
		this.finished =         false;		
		this.comboCount =       0;
		this.streak =           0;
		this.boosted =          false;
		
		// A cancelled effect timer does not lower its counter, so the counters restart here.
		this.pickups3 =			0;
		this.pickups4 =			0;
		this.pickups6 =			0;
		this.pickups7 =			0;
		this.pickups9 =			0;
		this.pickups16 =		0;
		this.pickups17 =		0;
		this.pickups18 =		0;
		this.pickups19 =		0;
		this.wallHits =		0;
		this.selfBites =		0;
		this.hitTaken =			false;
		this.comboEarned =		false;
		this.longSnakeEarned =	false;
		this.quickSeries3 =		false;
		this.quickSeries4 =		false;
		this.quickSeries5 =		false;
		this.quickSeries6 =		false;
		
		// grid extent variables
		this.minCorner.set(100, 100, 100);
		this.maxCorner.set(-100,-100,-100);
		// The same inverted sentinels as the corners, so the first tracked height becomes both min
		// and max.
		this.maxExtent = -100;
		this.minExtent = 100;
	}
	
	
	public void recordPickup(Sprite item)
	{
		// Only effect types 0 to 2 count as a pickup; other items are ignored.
		switch(item.getEffectType()) 
		{
			case 0 : 
			{
			  this.collectedCount++;
			} break;
			
			case 1 : 
			{
			  
				this.collectedCount++;
					
			} break;
			
			case 2 :
			{			
			  this.collectedCount++;

			} break;
			
		}
	}
	
	
	// returns false if the id was already stored, otherwise stores it and returns true
	public boolean addIdOnce(int id) 
	{
		// A linear scan, so the cost grows with the number of stored ids.
		boolean hasId = false;
		
		for (int i = 0; i < this.seenIds.size(); i++) 
		{
			int v = ((Integer)this.seenIds.get(i)).intValue();
			
			if (v == id) 
			{
				return hasId;
			}
		}
		
		this.seenIds.add(Integer.valueOf(id));
		hasId = true;
		
		return hasId;
	}
	
	
	/**
	 * After release the list and corners are null, so reset or addIdOnce would throw.
	 */
	public void release()
	{
		if (this.seenIds != null)
		{
			this.seenIds.clear();
			this.seenIds = null;
		}
		
		this.minCorner = null;
		this.maxCorner = null;
		this.collectedCount = 0;
	}
}
