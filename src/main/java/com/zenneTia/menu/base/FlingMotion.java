/*
 * Turns a drag into a fling speed and slows it each frame: call startAt and endAt with positions,
 * then computeVelocity, then decelerate once per frame while reading getSpeed.
 */
package com.zenneTia.menu.base;

import com.zenneTia.timing.FrameTimer;

public final class FlingMotion {
	private long startTime;
	private long endTime;
	private float startPos;
	private float endPos;
	private float distance;
	private float velocity;
	private float initialVelocity;
	private float friction = 0.0f;
	public FlingMotion()
	{
		friction = 0.0005f;
	}
	public void computeVelocity()
	{
		float deltaSeconds = endTime - startTime;
		// Spans under 100 ms count as one second: 200 units in 50 ms gives 200 per second, not
		// 4000.
		if (deltaSeconds < 100 ) deltaSeconds = 1000;
		deltaSeconds /=1000.0f;
		distance = (endPos - startPos);
		velocity = distance/deltaSeconds;
		this.initialVelocity = this.velocity;
	}
	public void setDamping(float damping)
	{
		if (damping != 0) friction = 1.0f/damping;
	}
	public float getSpeed()
	{
		return FrameTimer.scale(velocity);
	}
	public void startAt(float y)
	{
		startTime = System.currentTimeMillis();
		startPos = y;
	}
	public void decelerate()
	{
		if (velocity == 0 || initialVelocity == 0) return;		
		float delta = FrameTimer.getDelta();
		// Deceleration scales with the starting speed, so any fling stops after a total delta of
		// 1/friction, 2000 at the default.
		float deacceleration = initialVelocity * friction;
		velocity -= deacceleration * delta;
		if (deacceleration > 0)
		{
			if (delta * deacceleration > velocity){
				velocity = 0;
			}
		}
		else if (delta * deacceleration < velocity){
			velocity = 0;		
		}
	}
	public void endAt(float y)
	{
		endTime = System.currentTimeMillis();
		endPos = y;
	}
}
