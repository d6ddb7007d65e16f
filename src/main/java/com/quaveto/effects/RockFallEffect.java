/*
 * Drops rocks straight down from the top edge at seeded x positions. Each rock starts at y 0 with
 * a random downward speed, speeds up on each update and fades with its remaining life. It is
 * retired when its lifetime ends or its centre passes the bottom. init splits one texture into
 * four quadrant regions and gives every rock one sprite per quadrant, and spawn picks one through
 * count. update spawns at most one idle rock per period when enabled, then moves the live rocks;
 * draw renders them with per-rock alpha, and init calls release first.
 */
package com.quaveto.effects;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.RenderState;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.gl.texture.TextureRegion;
import com.zenneTia.math.MathUtils;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class RockFallEffect extends Effect {
    public RockParticle[] rocks;
    
    /**
     * Fixed at 100 ms; init keeps it, so the spawn rate does not depend on pool size.
     */
    public float spawnPeriod = 100.0f;
    public float spawnTimer = spawnPeriod;

    public GLTex rockTexture;

    public int activeRocks;
    
    public float width;
    public float height;

    public float diagonal;
    
    public RenderState glState;
    
    SpriteBatch sprites;
    
    /**
     * Spawn x positions, twice as many as rocks, used round-robin through seedIndex.
     */
    public int[] xSeeds;
    int seedIndex = 0;
    
    private final void spawn(RockParticle rock){
	activeRocks++;
	
	rock.alive = true;
	
	rock.baseScale = xSeeds[seedIndex];
	seedIndex++;
	if (seedIndex==xSeeds.length) seedIndex = 0;
	
	rock.rotation = 0;
	
	rock.spin = 0;
	
	// Downward start speed in units per second: a random amount scaled by the diagonal.
	rock.velocityY = MathUtils.randomFloat(diagonal);
	
	// 0.7 plus randomBelow(70) hundredths, applied to the 128 unit base size; a scale of 1.0 gives
	// 128 wide with a half of 64.
	rock.scale = 0.7f + MathUtils.randomBelow(70)/100.0f;
	
	rock.scaledWidth = rock.width * rock.scale;
	rock.scaledHeight = rock.height * rock.scale;
	
	rock.halfWidth = rock.scaledWidth * 0.5f;
	rock.halfHeight = rock.scaledHeight * 0.5f;
	
	rock.damping = 0.1f + MathUtils.randomBelow(50)/100.0f;
	
	// Selects which of the four quadrant sprites draw shows.
	rock.count = MathUtils.randomBelow(4);
	
	// Clamps x so the rock starts fully on screen: with width 480 and halfWidth 64, a seed of 10
	// becomes 64 and a seed of 470 becomes 416.
	if(rock.baseScale < rock.halfWidth){
	    rock.baseScale = rock.halfWidth;
	}
	
	if(rock.baseScale > width - rock.halfWidth){
	    rock.baseScale = width - rock.halfWidth;
	}
    }
    
    @Override
    public void release(){
	// Null checks let this run before init or more than once.
	glState = null;
	
	if(rocks!=null){
	    for(int i = 0; i < rocks.length; i++){
		rocks[i] = null;
	    }
	    rocks = null;
	}
	
	if(rockTexture!=null){
	    rockTexture.releaseData();
	    rockTexture = null;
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
	
	glState = RenderState.intern(glState);
	
	width = ScreenConfig.getViewWidth();
	height = ScreenConfig.getViewHeight();

	diagonal = (float) Math.sqrt(width*width + height*height);

	xSeeds = new int[count*2];
	
	// The first seed must be at least 64 from 1000, and each later seed at least 64 from the one
	// before it.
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
	
	rockTexture = TextureCache.getInstance().loadTexture("fog_rocks");
	
	// A 2 by 2 grid over the texture; a 512 by 512 texture gives four 256 square regions.
	int gridSizeX = rockTexture.width/2;
	int gridSizeY = rockTexture.height/2;
	
	TextureRegion[] segments = new TextureRegion[4];
	
	segments[0] = new TextureRegion(rockTexture.left, rockTexture.top, gridSizeX, gridSizeY);
	// Each region takes the source texture's atlas size, since its offsets are built from that
	// texture's left and top.
	segments[0].atlasWidth = rockTexture.atlasWidth;
	segments[0].atlasHeight = rockTexture.atlasHeight;

	segments[1] = new TextureRegion(rockTexture.left + gridSizeX, rockTexture.top, gridSizeX, gridSizeY);
	segments[1].atlasWidth = rockTexture.atlasWidth;
	segments[1].atlasHeight = rockTexture.atlasHeight;
	
	segments[2] = new TextureRegion(rockTexture.left, rockTexture.top + gridSizeY, gridSizeX, gridSizeY);
	segments[2].atlasWidth = rockTexture.atlasWidth;
	segments[2].atlasHeight = rockTexture.atlasHeight;

	segments[3] = new TextureRegion(rockTexture.left + gridSizeX, rockTexture.top + gridSizeY, gridSizeX, gridSizeY);
	segments[3].atlasWidth = rockTexture.atlasWidth;
	segments[3].atlasHeight = rockTexture.atlasHeight;
	
	sprites = new SpriteBatch();
	
	rocks = new RockParticle[count];
	for(int i = 0; i < count; i++){
	    // One sprite per quadrant, all in the shared batch.
	    rocks[i] = new RockParticle(sprites, 4);
	    
	    RockParticle rock = rocks[i];
	    
	    rock.sprites[0].setTexture(segments[0]);
	    rock.sprites[1].setTexture(segments[1]);
	    rock.sprites[2].setTexture(segments[2]);
	    rock.sprites[3].setTexture(segments[3]);
	    
	    rock.width = 128;
	    rock.height = 128;
	    
	    rock.reset();
	    
	    rock.lifeTime = 2000.0f;
	    // reset, called below, sets lifeLeft to lifeTime.
	    rock.lifeLeft = 0;
	    rock.scale = 1.0f;
	    
	    rock.alive = false;
	}

	reset();
    }

    @Override
    public void update(long elapsedTime) {
	int i = rocks.length;
	
	if(this.enabled){
	    spawnTimer -=elapsedTime;
	    
	    if(spawnTimer<0){
		// Resetting instead of adding drops the overshoot, so spawns are at least spawnPeriod
		// apart.
		spawnTimer=spawnPeriod;
		while(--i >= 0 && rocks[i].alive);
		
		// i is -1 when every rock is alive, so nothing spawns this period.
		if(i >= 0){
		    spawn(rocks[i]);
		}
	    }
	}

	/*
	 * Note that we do NOT process inactive particles here.
	 */
	if(activeRocks > 0){
	    i = rocks.length;
	    
	    // Milliseconds to seconds: 33 ms gives 0.033.
	    float scale = elapsedTime / 1000.0f;
	    
	    while(--i >= 0){
		RockParticle rock = rocks[i];
		
		if(rock.alive){
		    rock.lifeLeft-=elapsedTime;
		    
		    if(rock.lifeLeft < 0){
			rock.lifeLeft = rock.lifeTime;
			rock.alive = false;
			rock.alpha = 1.0f;
			
			activeRocks--;
			
			// Skips motion for a rock that has just expired.
			continue;
		    }
		    
		    rock.alpha = rock.lifeLeft / rock.lifeTime;
		    
		    // The gravity step is per update, not per second; at speed 300 and 0.016 s, the rock
		    // then moves about 4.96 units.
		    rock.velocityY += 9.81f;
		    
		    rock.rotation += rock.velocityY * scale;
		    
		    // A centre past the bottom edge retires the rock; the continue above makes sure each
		    // rock is decremented only once.
		    if(rock.rotation > height){
			rock.lifeLeft = rock.lifeTime;
			rock.alive = false;
			rock.alpha = 1.0f;
			
			activeRocks--;
		    }
		}
	    }
	}
    }
    
    @Override
    public void draw(GL10 gl) {
	// No GL calls are made while no rock is alive.
	if (activeRocks > 0) {
	    if(rockTexture!=null){
		rockTexture.bind2(gl);
	    }
	    
	    glState.apply(gl);
	    
	    // MODULATE lets the per-rock alpha fade the texture; white and REPLACE are restored after
	    // the loop.
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

	    sprites.draw(gl);
	    
	    for(int i=0; i<rocks.length; i++){
		RockParticle rock = rocks[i];
		if(rock.alive){
		    gl.glColor4f(1f, 1f, 1f, rock.alpha);
		    
		    // Draws the quadrant sprite chosen at spawn, placed by its top-left corner computed
		    // from the centre.
		    Sprite sprite = rock.sprites[rock.count];
		    sprite.setRect(rock.baseScale - rock.halfWidth, rock.rotation - rock.halfHeight, rock.scaledWidth, rock.scaledHeight);
		    sprite.draw(gl, false);
		}
	    }
	    
	    gl.glColor4f(1f, 1f, 1f, 1f);
	    
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}
    }

    @Override
    public void reset() {
	activeRocks = 0;
	// A timer of 0 spawns on the first enabled update; every rock goes idle with full life and
	// full alpha. Requires init to have built rocks.
	spawnTimer = 0;
	
	int i = rocks.length;
	while(--i >= 0){
	    RockParticle particle = rocks[i];
	    
	    particle.alive = false;
	    particle.lifeLeft = particle.lifeTime;
	    particle.alpha = 1.0f;
	}
    }
}
