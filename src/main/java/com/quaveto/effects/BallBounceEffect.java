/*
 * Animates a pool of textured balls that launch from seeded x positions at the top, gain a fixed
 * gravity step on each update and bounce off the view edges while fading out. init sizes
 * everything from the view and a ball count, then reset puts the pool in its idle state. Each
 * update spawns at most one idle ball per spawn period when enabled, then moves every live ball,
 * and draw renders the live balls with their alpha. Each ball keeps its x centre in baseScale and
 * its y centre in rotation. release frees the pool, texture and seeds, and init calls it first.
 */
package com.quaveto.effects;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.RenderState;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.math.MathUtils;
import com.zenneTia.sprite.SpriteBatch;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class BallBounceEffect extends Effect {
    public BallParticle[] balls;
    
    /**
     * Milliseconds between spawns; init replaces it with 2000 divided by the pool size.
     */
    public float spawnPeriod = 100.0f;
    public float spawnTimer = spawnPeriod;

    public GLTex ballTexture;

    /**
     * Number of balls with alive set; update and draw skip all per-ball work while it is zero.
     */
    public int activeBalls;
    
    public float width;
    public float height;

    /**
     * Length of the view diagonal, used to scale launch speeds.
     */
    public float diagonal;
    
    public RenderState glState;
    SpriteBatch sprites;
    
    /**
     * Spawn x positions, twice as many as balls, consumed round-robin through seedIndex.
     */
    public int[] xSeeds;
    int seedIndex = 0;
    
    /**
     * Called only on an idle ball; each call is matched by one activeBalls decrement when that
     * ball expires.
     */
    private final void spawn(BallParticle ball){
	activeBalls++;
	
	ball.alive = true;
	
	ball.baseScale = xSeeds[seedIndex];
	seedIndex++;
	if (seedIndex==xSeeds.length) seedIndex = 0;
	
	ball.rotation = 0;
	
	// launch angle between 30 and 150 degrees, in radians
	float angle = 0.017453292f*(30 + MathUtils.randomBelow(120));
	
	// Half the diagonal plus a random amount scaled by it; on an 800 by 480 view the diagonal is
	// about 933, so the base speed is about 466 units per second.
	float speed = (diagonal/2) + MathUtils.randomFloat(diagonal);
	
	ball.velocityX = speed*(float)Math.cos(angle);
	ball.velocityY = speed*(float)Math.sin(angle);
	
	ball.scale = 0.8f + MathUtils.randomBelow(100)/100.0f;
	
	// Size and half-size are cached per spawn because update and draw read them every frame.
	ball.scaledWidth = ball.width * ball.scale;
	ball.scaledHeight = ball.height * ball.scale;
	
	ball.halfWidth = ball.scaledWidth * 0.5f;
	ball.halfHeight = ball.scaledHeight * 0.5f;
	
	// Clamps the start x so the whole ball is on screen: with width 800 and halfWidth 48, a seed
	// of 20 becomes 48 and a seed of 790 becomes 752.
	if(ball.baseScale < ball.halfWidth){
	    ball.baseScale = ball.halfWidth;
	}
	
	if(ball.baseScale > width - ball.halfWidth){
	    ball.baseScale = width - ball.halfWidth;
	}
    }
    
    @Override
    public void release(){
	// Null checks let this run before init or more than once.
	glState = null;
	
	if(balls!=null){
	    for(int i = 0; i < balls.length; i++){
		balls[i] = null;
	    }
	    balls = null;
	}
	
	if(ballTexture!=null){
	    ballTexture.releaseData();
	    ballTexture = null;
	}
	
	xSeeds = null;
	
	if(sprites!=null) {
	    sprites.reset();
	    sprites = null;
	}
    }
    
    @Override
    public void init(int count) throws IOException, IllegalAccessException {
	release();
	
	glState = new RenderState();
	glState.setAlphaTest(false);
	glState.setBlend(true);
	
	// Replaced by the instance RenderState.intern returns for these settings.
	glState = RenderState.intern(glState);
	
	width = ScreenConfig.getViewWidth();
	height = ScreenConfig.getViewHeight();

	diagonal = (float) Math.sqrt(width*width + height*height);

	xSeeds = new int[count*2];
	
	// The first seed must differ from 1000 by at least 64, and each later one must differ from the
	// seed before it.
	int prevSeed = 1000;
	
	// each spawn position lies at least 64 units away from the previous one
	for (int i=0;i<xSeeds.length;i++) {
	    int seed = MathUtils.randomBelow((int) width);
	    while (Math.abs(seed-prevSeed)<64) {
		seed = MathUtils.randomBelow((int) width);
	    }
	    
	    prevSeed = seed;
	    
	    xSeeds[i] = seed;
	}
	
	// With 20 balls this is 100 ms; at the 2000 ms lifetime set below, about 20 balls can be alive
	// at once, which matches the pool size.
	this.spawnPeriod = 2000.0f/count;
	this.spawnTimer = spawnPeriod;
	
	ballTexture = TextureCache.getInstance().loadTexture("fog_tennis_ball_96");
	
	balls = new BallParticle[count];
	
	sprites = new SpriteBatch();
	
	for(int i = 0; i < count; i++){
	    balls[i] = new BallParticle(sprites);
	    
	    BallParticle ball = balls[i];
	    ball.setTexture(ballTexture);
	    ball.reset();
	    
	    ball.lifeTime = 2000.0f;
	    // reset, called below, sets lifeLeft to lifeTime.
	    ball.lifeLeft = 0;
	    ball.scale = 1.0f;
	    
	    ball.alive = false;
	}

	reset();
    }

    @Override
    public void update(long elapsedTime) {
	int i = balls.length;
	
	if(this.enabled){
	    spawnTimer -=elapsedTime;
	    
	    if(spawnTimer<0){
		// Resetting instead of adding the period drops any overshoot, so spawns are at least
		// spawnPeriod apart.
		spawnTimer=spawnPeriod;
		while(--i >= 0 && balls[i].alive);
		
		// The scan above stops on the highest-index idle ball; if every ball is alive, i ends at
		// -1 and nothing spawns this period.
		if(i >= 0){
		    spawn(balls[i]);
		}
	    }
	}

	/*
	 * Note that we do NOT process inactive particles here.
	 */
	if(activeBalls > 0){
	    i = balls.length;
	    
	    // Converts milliseconds to seconds so velocities are in units per second; 16 ms gives
	    // 0.016.
	    float scale = elapsedTime / 1000.0f;
	    
	    while(--i >= 0){
		BallParticle ball = balls[i];
		
		if(ball.alive){
		    ball.lifeLeft-=elapsedTime;
		    
		    // An expired ball is set idle with full life, but the rest of this pass still moves it
		    // and computes its alpha from the refilled lifeLeft, giving 1.0.
		    if(ball.lifeLeft < 0){
			ball.lifeLeft = ball.lifeTime;
			ball.alive = false;
			ball.alpha = 1.0f;
			
			activeBalls--;
		    }
		    
		    // Alpha falls linearly with remaining life: 500 ms left out of 2000 gives 0.25.
		    ball.alpha = ball.lifeLeft / ball.lifeTime;
		    
		    // Gravity is added once per update and is not scaled by elapsed time.
		    ball.velocityY += 9.81f;
		    
		    ball.baseScale += ball.velocityX * scale;
		    ball.rotation += ball.velocityY * scale;
		    
		    // A wall hit reverses that axis's velocity and keeps 70 percent of it, so -200 becomes
		    // 140. The centre is clamped back so the right-side test fails on the next update.
		    if(ball.baseScale < -ball.halfWidth){
			ball.velocityX = -ball.velocityX*0.7f;
			ball.baseScale = -ball.halfWidth;
		    }else if(ball.baseScale - ball.halfWidth > width){
			ball.velocityX = -ball.velocityX*0.7f;
			ball.baseScale = width + ball.halfWidth-1;
		    }
		    
		    // The top edge is y 0. The bottom test and its clamp use halfWidth, and the clamp
		    // leaves rotation minus halfWidth at height minus 1.
		    if(ball.rotation < 0){
			ball.velocityY = -ball.velocityY*0.7f;
			ball.rotation = 0;
		    }else if(ball.rotation - ball.halfWidth > height){
			ball.velocityY = -ball.velocityY*0.7f;
			ball.rotation = height + ball.halfWidth - 1;
		    }
		}
	    }
	}
    }
    
    @Override
    public void draw(GL10 gl) {
	// No GL calls are made while no ball is alive.
	if (activeBalls > 0) {
	    if(ballTexture!=null){
		ballTexture.bind2(gl);
	    }
	    
	    glState.apply(gl);
	    
	    // MODULATE lets the glColor4f alpha below fade the texture; opaque white and REPLACE are
	    // restored at the end for later drawing.
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

	    sprites.draw(gl);
	    
	    for(int i=0; i<balls.length; i++){
		BallParticle ball = balls[i];
		if(ball.alive){
		    gl.glColor4f(1f, 1f, 1f, ball.alpha);
		    
		    // setRect takes the top-left corner, so the centre is shifted back by half the scaled
		    // size.
		    ball.sprite.setRect(ball.baseScale - ball.halfWidth, ball.rotation - ball.halfHeight, ball.scaledWidth, ball.scaledHeight);
		    
		    ball.sprite.draw(gl, false);
		}
	    }
	    
	    gl.glColor4f(1f, 1f, 1f, 1f);
	    
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}
    }

    @Override
    public void reset() {
	activeBalls = 0;
	// With the timer at 0, the first enabled update with positive elapsed time spawns a ball.
	// Requires init to have built balls.
	spawnTimer = 0;
	
	int i = balls.length;
	while(--i >= 0){
	    BallParticle particle = balls[i];
	    
	    particle.alive = false;
	    particle.lifeLeft = particle.lifeTime;
	    particle.alpha = 1.0f;
	}
    }
}
