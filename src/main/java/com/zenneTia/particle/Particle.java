/*
 * Holds one particle's motion, size, frame and colour state. An emitter calls integrate once per
 * fixed step and reads position, scale and alpha when drawing.
 */
package com.zenneTia.particle;

public class Particle
{
	public int frame;
	public float posX;
	public float posY;
	public int age;
	public float scale = 1f;
	public float sizeW;
	public float sizeH;
	public float velocityX;
	public float velocityY;
	public float accelX;
	public float accelY;
	public float mass = 1f;
	public boolean alive;
	public float forceX;
	public float forceY;
	public float tintR;
	public float tintG;
	public float tintB;
	public float alpha;

	/**
	 * Clears only motion and mass, so position, age, frame, size and tint survive for the caller
	 * to set.
	 */
	public void reset()
	{
		velocityX = 0f;
		velocityY = 0f;
		accelX = 0f;
		accelY = 0f;
		mass = 1f;
		forceX = 0f;
		forceY = 0f;
	}

	/**
	 * Force plus a constant 9.81 on Y, divided by mass, then acceleration, update velocity before
	 * position moves; forces are zeroed, so they must be set again before each step.
	 */
	public void integrate(float deltaTime)
	{
		//add gravitational force
		velocityX += ((forceX) / mass) * deltaTime;
		velocityY += ((forceY + 9.81f) / mass) * deltaTime;
		
		velocityX += accelX * deltaTime;
		velocityY += accelY * deltaTime;

		posX += velocityX * deltaTime;
		posY += velocityY * deltaTime;

		forceX = 0f;
		forceY = 0f;
	}

	public Particle()
	{
		reset();
		resetTint();
	}

	public void resetTint()
	{
		tintR = 1.0f;
		tintG = 1.0f;
		tintB = 1.0f;
		alpha = 1.0f;
	}
}
