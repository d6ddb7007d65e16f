/*
 * Runs a pool of particles cut from one sprite-sheet texture. The constructor splits the sheet
 * into frame sprites and createParticles fills the pool. Touch input or emit revives dead slots in
 * bursts, update ages and moves live ones in fixed 15 ms steps, and draw renders each live
 * particle with the frame sprite it picked. activeCount is kept in step by emit and update, and
 * every method returns early while the texture or pool is missing.
 */
package com.zenneTia.particle;

import android.view.MotionEvent;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.gl.texture.TextureRegion;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;
import com.zenneTia.input.InputState;
import com.zenneTia.math.MathUtils;
import com.zenneTia.menu.base.Bounds;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class ParticleEmitter extends Bounds
{
	public Particle[] particles;
	public int maxAge = 1000;
	public boolean emitting;
	public long lastEmitTime;
	public int burstCount = 4;
	public float scale = 1f;
	public int activeCount = 0;
	protected GLTex texture;
	protected Sprite[] frames;
	public SpriteBatch spriteGroup;
	private int frameWidth;
	private int frameHeight;

	/**
	 * Seconds of elapsed time not yet consumed by fixed steps; shared by update and emit.
	 */
	private float accumulator;

	public ParticleEmitter(String texFileName, int frameWidth, int frameHeight)
	{
		maxAge = 1000;
		try
		{
			texture = TextureCache.getInstance().loadTexture(texFileName, true, false);
			if (texture != null)
			{
				this.frameWidth = frameWidth;
				this.frameHeight = frameHeight;

				// Only whole frames count, e.g. a 256x128 sheet with 64x64 frames gives 4*2 = 8
				// frames.
				int maxFrames = ( texture.width / frameWidth) * (texture.height / frameHeight);
				frames = new Sprite[maxFrames];
				spriteGroup = new SpriteBatch();

				int frameX = 0;
				int frameY = 0;
				
				for (int i = 0; i < maxFrames; i++)
				{
					//update Texture coords
					TextureRegion frameTex = new TextureRegion();
					frameTex.left = texture.left + frameX;
					frameTex.top = texture.top + frameY;
					frameTex.width = frameWidth;
					frameTex.height = frameHeight;
					frameTex.atlasWidth = texture.atlasWidth;
					frameTex.atlasHeight = texture.atlasHeight;

					// With a 256-wide sheet and 64-wide frames, frameX goes 64, 128, 192, 256;
					// only at 256 does 256+64 exceed the width, so the fifth frame starts at the
					// next row.
					frameX += frameWidth;
					// Wraps to the next row once the next frame would pass the texture width,
					// reading frames left to right, top to bottom.
					if (frameX + frameWidth > texture.width)
					{
						frameY += frameHeight;
						frameX = 0;
					}

					// One sprite per frame, shared by every particle that uses that frame; draw
					// repositions it before each use.
					frames[i] = Sprite.create(spriteGroup, false);
					frames[i].setTexture(frameTex);
					frames[i].setRect(0, 0, frameWidth, frameHeight);
				}
			}
		}
		catch (IllegalAccessException e)
		{
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Marks every slot dead but leaves particle fields as they were; emit rewrites them on
	 * revival.
	 */
	public void reset()
	{
		if (texture == null || particles == null)
		{
			return;
		}
		activeCount = 0;
		for (int i = particles.length; --i >= 0;)
		{
			particles[i].alive = false;
		}
	}

	public void setBurstCount(int count)
	{
		burstCount = count;
	}

	/**
	 * A release while idle restarts emission at the press position; a move emits at the latest
	 * position, which only takes effect once emitting is on; a cancel stops emission.
	 */
	public void handleTouch(InputState input)
	{
		if (input.touchAction == MotionEvent.ACTION_DOWN)
		{
		}
		else if (input.touchAction == MotionEvent.ACTION_CANCEL)
		{
			setEmitting(false);
		}

		if (input.touchAction == MotionEvent.ACTION_UP && emitting == false)
		{
			int x = ScreenConfig.scaleX((int) input.downX);
			int y = ScreenConfig.scaleY((int) (input.downY));

			reset();
			setEmitting(true);
			emit(x, y);
		}

		if (input.touchAction == MotionEvent.ACTION_MOVE)
		{
			int x = ScreenConfig.scaleX((int) input.lastX);
			int y = ScreenConfig.scaleY((int) (input.lastY));

			emit(x, y);
		}
	}

	/**
	 * GL_MODULATE multiplies the texture by the current colour, so each particle's alpha fades its
	 * sprite; the colour and REPLACE mode are restored at the end.
	 */
	public void draw(GL10 gl)
	{
		if (activeCount <= 0 || texture == null || particles == null)
		{
			return;
		}

		//bind the texture
		texture.bind(gl, false);

		//change how the color is interpreted with the current pixels on the screen
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

		for (int i = particles.length; --i >= 0;)
		{
			Particle particle = particles[i];

			if (particle.alive)
			{
				//set current tint color
				gl.glColor4f(1.0f, 1.0f, 1.0f, particle.alpha);

				//draw sprite
				Sprite sprite = frames[particle.frame];
				float scaledWidth = particle.sizeW * particle.scale;
				float scaledHeight = particle.sizeH * particle.scale;
				// Offsets by half the scaled size so the sprite is centred on the particle
				// position.
				sprite.setRect(particle.posX - (scaledWidth * 0.5f), particle.posY - (scaledHeight * 0.5f), scaledWidth, scaledHeight);
				sprite.draw(gl, false);
			}
		}
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

		//change back the texture env mode
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}

	public void setEmitting(boolean state)
	{
		emitting = state;
	}

	/**
	 * Needs frames from a texture that loaded; each particle keeps its randomly chosen frame for
	 * as long as it lives.
	 */
	public void createParticles(int count)
	{
		particles = new Particle[count];

		try
		{
			for (int i = 0; i < count; i++)
			{
				particles[i] = new Particle();
				particles[i].frame = MathUtils.randomBelow(frames.length);
				particles[i].sizeW = frameWidth;
				particles[i].sizeH = frameHeight;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void update(int elapsedTimeMillis)
	{
		if (texture == null || particles == null)
		{
			return;
		}

		// Milliseconds are converted to seconds, e.g. 16 ms adds 0.016.
		accumulator += elapsedTimeMillis * 0.001f;
		
		//the simulation advances in fixed steps of 0.015 seconds
		if (accumulator < 0.015f)
		{
			accumulator = 0.015f;
		}

		while (accumulator >= 0.015f)
		{
			for (int i = particles.length; --i >= 0;)
			{
				Particle particle = particles[i];
				if (!particle.alive)
				{
					continue;
				}

				// Age advances 15 ms per step, so with maxAge 1000 a particle lives about 67 steps
				// and alpha falls linearly, e.g. age 500 gives 0.5.
				if ((particle.age += 15.0f) <= maxAge)
				{
					particle.integrate(0.015f);
					particle.alpha = 1f - ((float) particle.age / maxAge);
				}
				else
				{
					particle.alive = false;
					activeCount--;
				}
			}

			accumulator -= 0.015f;
		}
	}

	public void emit(int emitX, int emitY)
	{
		if (texture == null || particles == null)
		{
			return;
		}

		// Uses the same rounding as update, so the next update runs at least one step.
		if (accumulator < 0.015f)
		{
			accumulator = 0.015f;
		}
		
		if (!emitting)
		{
			return;
		}

		long now = System.currentTimeMillis();
		long delay = now - lastEmitTime;

		//emit at most one burst every 100 ms
		if (Math.abs(delay) < 100L)
		{
			return;
		}

		lastEmitTime = now;

		int emitCount = 0;
		// Revives up to burstCount dead slots, scanning from the end of the pool.
		for (int i = particles.length; --i >= 0;)
		{
			Particle particle = particles[i];
			if (particle.alive)
			{
				continue;
			}
			particle.alive = true;
			activeCount++;

			particle.age = 0;
			particle.reset();
			particle.resetTint();
			particle.posX = emitX;
			particle.posY = emitY;

			//random direction in degrees, converted to radians
            float angle = (MathUtils.randomBelow(360))*0.017453292f;
			float speed = MathUtils.randomBelow(200);

            float velX = (float)Math.cos(angle)*speed;
            float velY = (float)Math.sin(angle)*speed;
			// The random extra scales the emitter scale, e.g. a draw of 50 gives 1.5 times scale.
			particle.scale = (1.0f + (MathUtils.randomBelow(100)*0.01f))*scale;
			particle.velocityX = velX;
			particle.velocityY = velY;
			// Acceleration points against the launch velocity and shrinks as maxAge grows.
			particle.accelX =  -particle.velocityX/maxAge;
			particle.accelY =  -particle.velocityY/maxAge;
			
			if (++emitCount >= burstCount)
			{
				return;
			}
		}
	}
}
