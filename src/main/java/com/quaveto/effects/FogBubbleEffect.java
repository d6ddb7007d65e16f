/*
 * Animates a fixed pool of fog bubbles that start at y = screenHeight, move toward y 0 and are
 * recycled when their life runs out or y drops below zero. init must run before update, draw or
 * reset, because it builds the render state, a ring of x positions and the pool, then calls reset.
 * While enabled, update spawns at most one bubble per spawnInterval and moves every active one.
 * activeCount tracks the active bubbles and lets update and draw skip work at zero.
 */
package com.quaveto.effects;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.math.MathUtils;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.RenderState;
import com.zenneTia.sprite.SpriteBatch;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class FogBubbleEffect extends Effect {

	// -------------------------------------------------------------------------
	// variables
	// -------------------------------------------------------------------------

	public float spawnInterval = 60f;

	public float spawnTimer = spawnInterval;

	/**
	 * Cursor into xPositions that wraps to 0, so the list is reused as a ring.
	 */
	int nextXIndex = 0;

	public GLTex fogTexture;

	public FogBubble bubbles[];

	public int xPositions[];

	public float screenWidth;

	public float screenHeight;

	public float screenDiagonal;

	public int activeCount;

	// -------------------------------------------------------------------------
	// public methods
	// -------------------------------------------------------------------------

	public RenderState glState;

	/**
	 * Takes the next x from the ring and starts at y = screenHeight moving at -10 units per
	 * second; scale is 1 plus randomBelow(180)/100, so a draw of 50 gives 1.5 and, for a width of
	 * 64, scaledWidth 96 and halfWidth 48.
	 */
	private final void spawnBubble(FogBubble bubble) {
		activeCount++;
		bubble.active = true;
		// position
		bubble.baseScale = xPositions[nextXIndex++];
		if (nextXIndex == xPositions.length) {
			nextXIndex = 0;
		}
		bubble.rotation = screenHeight;
		// velocity
		bubble.velocityX = 0f;
		bubble.velocityY = -10f;
		// scale
		bubble.scale = 1f + MathUtils.randomBelow(180) / 100f;
		bubble.scaledWidth = bubble.width * bubble.scale;
		bubble.scaledHeight = bubble.height * bubble.scale;
		// draw offsets
		bubble.halfWidth = bubble.scaledWidth * 0.5f;
		bubble.halfHeight = bubble.scaledHeight * 0.5f;
		// fix out of bound x position
		if (bubble.baseScale < bubble.halfWidth) {
			bubble.baseScale = bubble.halfWidth;
		}
		if (bubble.baseScale > (screenWidth - bubble.halfWidth)) {
			bubble.baseScale = (screenWidth - bubble.halfWidth);
		}
	}

	@Override
	public void release() {
		glState = null;

		if (bubbles != null) {
			for (int i = 0; i < bubbles.length; i++) {
				bubbles[i] = null;
			}
			bubbles = null;
		}

		if (fogTexture != null) {
			fogTexture.releaseData();
			fogTexture = null;
		}

		xPositions = null;

		if (group != null) {
			group.reset();
			group = null;
		}
	}

	SpriteBatch group;

	@Override
	public void init(int maxBubble) throws IOException, IllegalAccessException {
		// release any allocated resources
		release();

		glState = new RenderState();
		glState.setAlphaTest(false);
		glState.setBlend(true);

		// intern it
		glState = RenderState.intern(glState);

		screenWidth = ScreenConfig.getViewWidth();
		screenHeight = ScreenConfig.getViewHeight();
		screenDiagonal = (float) Math.sqrt((screenWidth * screenWidth)
				+ (screenHeight * screenHeight));

		// Holds twice as many x values as bubbles; each is at least 64 from the one before, and
		// the seed of 1000 keeps the first at least 64 from 1000.
		xPositions = new int[maxBubble * 2];
		int lastX = 1000;
		for (int i = 0; i < xPositions.length; i++) {
			int newX = MathUtils.randomBelow((int) screenWidth);
			while (Math.abs(newX - lastX) < 64) {
				newX = MathUtils.randomBelow((int) screenWidth);
			}
			lastX = newX;
			xPositions[i] = lastX;
		}

		// load texture
		fogTexture = TextureCache.getInstance().loadTexture("fog_bubble_64");

		// allocate bubbles
		bubbles = new FogBubble[maxBubble];
		group = new SpriteBatch();
		for (int i = 0; i < maxBubble; i++) {
			bubbles[i] = new FogBubble(group);
			bubbles[i].setTexture(fogTexture);
			bubbles[i].resetState();
			bubbles[i].maxLife = 3000f;
			bubbles[i].life = 0f;
			bubbles[i].scale = 1.0f;
			bubbles[i].active = false;
		}

		// reset needs bubbles allocated, so it runs last; it zeroes spawnTimer, so the first
		// enabled update spawns at once.
		reset();
	}

	@Override
	public void update(long timeStep) {
		int i = bubbles.length;
		if (enabled) {
			// spawn bubbles
			spawnTimer -= timeStep;
			if (spawnTimer < 0) {
				spawnTimer = spawnInterval;
				// search for an inactive bubble
				int searchIndex = i;
				while (--searchIndex >= 0) {
					if (!bubbles[searchIndex].active) {
						spawnBubble(bubbles[searchIndex]);
						break;
					}
				}
			}
		}
		// update and recycle bubbles
		if (activeCount > 0) {
			// timeStep in seconds
			final float timeStepS = timeStep / 1000f;
			FogBubble bubble;
			while (--i >= 0) {
				bubble = bubbles[i];
				// Gravity takes 30.81 off velocityY on each call, not scaled by timeStep, while
				// position moves by velocity times seconds: at 16 ms a new bubble goes from -10 to
				// -40.81 and drops about 0.65.
				if (bubble.active) {
					// advance life cycle
					bubble.life -= timeStep;
					// recycle
					if (bubble.life < 0f) {
						bubble.life = bubble.maxLife;
						bubble.rotation = 0f;
						bubble.active = false;
						bubble.alpha = 1f;
						activeCount--;
					} else if (bubble.rotation < 0f) {
						bubble.life = bubble.maxLife;
						bubble.rotation = 0f;
						bubble.active = false;
						bubble.alpha = 1f;
						activeCount--;
					}
					// update vertical velocity accordingly to gravity
					bubble.velocityY -= 30.81f;
					// update horizontal position
					bubble.baseScale += bubble.velocityX * timeStepS;
					// update vertical position
					bubble.rotation += bubble.velocityY * timeStepS;
				}
			}
		}
	}

	@Override
	public void draw(GL10 gl) {
		if (activeCount <= 0)
			return;
		if (fogTexture != null)
			fogTexture.bind2(gl);
		glState.apply(gl);
		// MODULATE multiplies the texture by the glColor4f colour, so each bubble's alpha scales
		// the texture alpha.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		// draw bubbles
		group.draw(gl);
		for (int i = 0; i < bubbles.length; i++) {
			FogBubble bubble = bubbles[i];
			if (bubble.active) {

				gl.glColor4f(1.0f, 1.0f, 1.0f, bubble.alpha);

				bubble.sprite.setRect(bubble.baseScale - bubble.halfWidth,
						bubble.rotation - bubble.halfHeight,
						bubble.scaledWidth, bubble.scaledHeight);
				bubble.sprite.draw(gl, false);
			}
		}
		// Restores opaque white and REPLACE so later drawing is not tinted by the last bubble's
		// alpha.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_REPLACE);
	}

	@Override
	public void reset() {
		activeCount = 0;
		spawnTimer = 0;
		int i = bubbles.length;
		while (--i >= 0) {
			bubbles[i].active = false;
			bubbles[i].life = bubbles[i].maxLife;
			bubbles[i].alpha = 1f;
		}
	}
}
