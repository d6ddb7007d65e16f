/*
 * Keeps one SoundEmitter per player sound event and plays them. loadAnimations fills the emitters
 * from the SoundManager by sound name. Each public play method checks that its emitter is not null
 * and then calls playAnimation, which plays the sound spatially relative to the game camera within
 * the collision grid's reach. releaseAnimations releases each emitter and nulls it, so playing
 * afterwards does nothing.
 */
package com.quaveto.player;

import com.zenneTia.math.MathUtils;
import com.zenneTia.media.SoundEmitter;
import com.zenneTia.media.SoundManager;
import com.quaveto.level2.GameWorld;

/**
 * <p>Holds the sound effects played for player events.</p> 
 */
public class PlayerAnimations
{
	public SoundEmitter pickAnim;
	public SoundEmitter changeDirAnim;
	public SoundEmitter changeDir2Anim;
	public SoundEmitter dieAnim;
	public SoundEmitter idleAnim;
	public SoundEmitter hitAnim;
	public SoundEmitter hit2Anim;
	public SoundEmitter hit3Anim;
	public SoundEmitter hit4Anim;
	public SoundEmitter earnMoneyAnim;
	public SoundEmitter gameOverAnim;
	public SoundEmitter nextLevelAnim;
	public SoundEmitter countdown321Anim;
	public SoundEmitter countdown0Anim;
	public SoundEmitter mapTimeAnim;
    
	/**
	 * Reads GameWorld's camera and collision grid on every call, so the grid must exist whenever a
	 * sound plays.
	 */
	private void playAnimation(SoundEmitter effect) {
	
	     effect.playSpatial(GameWorld.getCamera(), GameWorld.collisionGrid.reach);
	
	}
	
	public void loadAnimations()
	{
		SoundManager sound = SoundManager.getInstance();
		
		// Without a SoundManager instance every field stays null and every play method is silent.
		if (sound != null)
		{	
				// The emitter returned for each name is kept. A null return just silences that one
				// event, because every play method checks for null.
				this.pickAnim = sound.playSound("player_pick", null);
			    this.dieAnim  = sound.playSound("player_die", null);
				this.idleAnim = sound.playSound("player_idle", null);
				this.hitAnim  = sound.playSound("player_hit", null);
				this.hit2Anim  = sound.playSound("player_hit2", null);
				this.hit3Anim  = sound.playSound("player_hit3", null);
				this.hit4Anim  = sound.playSound("player_hit4", null);
				this.changeDirAnim  = sound.playSound("player_change_dir", null);
				this.changeDir2Anim  = sound.playSound("player_change_dir2", null);
				this.earnMoneyAnim = sound.playSound("player_earn_money", null);
				this.gameOverAnim = sound.playSound("player_game_over", null);
				this.nextLevelAnim = sound.playSound("player_next_level", null);
				this.countdown321Anim = sound.playSound("countdown321", null);
				this.countdown0Anim	 = sound.playSound("countdown0", null);
				this.mapTimeAnim = sound.playSound("maptime_countdown", null);
		}
	}
	
	
	/**
	 * Each emitter is released and nulled in turn, so a second call finds nothing to release.
	 */
	public void releaseAnimations()
	{
		if (this.pickAnim != null)
		{
		  this.pickAnim.release();
		  this.pickAnim = null;
		}
		
		if (this.changeDirAnim != null)
		{
		  this.changeDirAnim.release();
		  this.changeDirAnim = null;
		} 
		
		if (this.changeDir2Anim != null)
		{
		  this.changeDir2Anim.release();
		  this.changeDir2Anim = null;
		}
		
		if (this.dieAnim != null)
		{
		  this.dieAnim.release();
		  this.dieAnim = null;
		}
		
		if (this.idleAnim != null)
		{
		  this.idleAnim.release();
		  this.idleAnim = null;
		}
		
		if (this.hitAnim != null)
		{
		  this.hitAnim.release();
		  this.hitAnim = null;
		}
		
		if (this.hit2Anim != null)
		{
		  this.hit2Anim.release();
		  this.hit2Anim = null;
		}
		
		if (this.hit3Anim != null)
		{
		  this.hit3Anim.release();
		  this.hit3Anim = null;
		}
		
		if (this.hit4Anim != null)
		{
		  this.hit4Anim.release();
		  this.hit4Anim = null;
		}
		
		if (this.earnMoneyAnim != null)
		{
		  this.earnMoneyAnim.release();
		  this.earnMoneyAnim = null;
		}
		
		if (this.gameOverAnim != null)
		{
		  this.gameOverAnim.release();
		  this.gameOverAnim = null;
		}

		if	(this.countdown321Anim != null) 
		{
		  this.countdown321Anim.release();
		  this.countdown321Anim = null;
		}
		
		if (this.mapTimeAnim != null)
		{
		  this.mapTimeAnim.release();
		  this.mapTimeAnim = null;
		}
		
		if	(this.countdown0Anim != null) 
		{
		  this.countdown0Anim.release();
		  this.countdown0Anim = null;
		}
		
		if (this.nextLevelAnim != null)
		{
		  this.nextLevelAnim.release();
		  this.nextLevelAnim = null;
		}
	}
	
	
	public void playRandomHit()
	{
		// Each of the four cases picks one hit variant; any value outside 0 to 3 plays nothing.
		int r = MathUtils.randomBelow(4);
		
		switch (r) {
			case 0: {
				// A variant that failed to load is skipped without falling back to another one.
				if(this.hitAnim != null) {
					this.playAnimation(this.hitAnim);
				}
			} break;
			case 1: {
				if(this.hit2Anim != null) {
					this.playAnimation(this.hit2Anim);
				}
			} break;
			case 2: {
				if(this.hit3Anim != null) {
					this.playAnimation(this.hit3Anim);
				}
			} break;
			case 3: {
				if(this.hit4Anim != null) {
					this.playAnimation(this.hit4Anim);
				}
			} break;
		}
	}
	
	public void playEarnMoney() 
	{
		// Each single-sound method below plays its emitter only when it loaded.
		if(this.earnMoneyAnim != null) {
			this.playAnimation(this.earnMoneyAnim);
		}		
	}
	
	public void playMapTime()
	{
		if (this.mapTimeAnim != null)
		{
		  this.playAnimation(this.mapTimeAnim);
		}
	}
	
	public void playCountdown0()
	{
		if(this.countdown0Anim != null) {
			this.playAnimation(this.countdown0Anim);
		}
	}
	
	public void playCountdown321()
	{
		if(this.countdown321Anim != null) {
			this.playAnimation(this.countdown321Anim);
		}
	}
	
	public void playPick()
	{
		if(this.pickAnim != null) {
			this.playAnimation(this.pickAnim);
		}
	}
	
	public void playGameOver()
	{
		if(this.gameOverAnim != null) {
			this.playAnimation(this.gameOverAnim);
		}
	}
	
	public void playDie()
	{
		if(this.dieAnim != null) {
			this.playAnimation(this.dieAnim);
		}
	}
	
	public void playNextLevel()
	{
		if(this.nextLevelAnim != null) {
			this.playAnimation(this.nextLevelAnim);
		}
	}
	
	public void playChangeDir()
	{
		// Chooses between the two turn variants in the same way as the hit variants.
		int r = MathUtils.randomBelow(2);
		
		switch (r) {
			case 0: {
				if(this.changeDirAnim != null) {
					this.playAnimation(this.changeDirAnim);
				}
			} break;
			case 1: {
				if(this.changeDir2Anim != null) {
					this.playAnimation(this.changeDir2Anim);
				}
			} break;
		}
	}
}
