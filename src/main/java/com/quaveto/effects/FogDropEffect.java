/*
 * Drifts fog puffs across the view from the left edge. Each puff starts at x 0 at a seeded y,
 * speeds up on each update and fades with its remaining life. It is retired when its lifetime ends
 * or its centre passes the right edge. init splits one texture into four quadrant regions and
 * gives every drop one sprite per quadrant, and spawn picks one of them through count. update
 * spawns at most one idle drop per period when enabled, then advances the live drops; draw renders
 * them with per-drop alpha, and init calls release first.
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

public final class FogDropEffect extends Effect {
    public FogDrop[] drops;
    
    /**
     * Fixed at 50 ms; init does not recompute it from the pool size.
     */
    public float spawnPeriod = 50.0f;
    public float spawnTimer = spawnPeriod;

    public GLTex fogTexture;

    public int activeDrops;
    
    public float width;
    public float height;

    public float diagonal;
    
    public RenderState glState;
    SpriteBatch sprites;
    
    /**
     * Spawn y positions, twice as many as drops, consumed round-robin through seedIndex.
     */
    public int[] ySeeds;
    int seedIndex = 0;
    
    /**
     * Reuses an idle drop. Vertical positions come round-robin from ySeeds, stored in rotation;
     * baseScale holds the x position.
     */
    private final void spawn(FogDrop drop){
	activeDrops++;
	
	drop.alive = true;
	
	drop.rotation = ySeeds[seedIndex];
	seedIndex++;
	if (seedIndex==ySeeds.length) seedIndex = 0;
		
	drop.baseScale = 0;
	
	// Horizontal start speed in units per second: half the diagonal plus a random amount scaled by
	// it.
	drop.fallSpeed = (diagonal/2) + MathUtils.randomFloat(diagonal);
	
	// 1 plus randomBelow(150) hundredths, so a 128 unit drop is drawn at least 128 units wide.
	drop.scale = 1 + MathUtils.randomBelow(150)/100.0f;
	
	drop.scaledWidth = drop.width * drop.scale;
	drop.scaledHeight = drop.height * drop.scale;
	
	drop.halfWidth = drop.scaledWidth * 0.5f;
	drop.halfHeight = drop.scaledHeight * 0.5f;
	
	// Selects which quadrant sprite draw uses for this drop.
	drop.count = MathUtils.randomBelow(4);
    }
    
    @Override
    public void release(){
	glState = null;
	
	if(drops!=null){
	    for(int i = 0; i < drops.length; i ++){
		drops[i] = null;
	    }
	    drops = null;
	}
	
	if(fogTexture!=null){
	    fogTexture.releaseData();
	    fogTexture = null;
	}
	
	ySeeds = null;
	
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

	ySeeds = new int[count*2];
	
	// The first seed must be at least 64 from 1000, and each later seed at least 64 from the one
	// before it.
	int prevSeed = 1000;
	
	// each spawn position lies at least 64 units away from the previous one
	for (int i=0;i<ySeeds.length;i++) {
	    int seed = MathUtils.randomBelow((int) height);
	    while (Math.abs(seed-prevSeed)<64) {
		seed = MathUtils.randomBelow((int) height);
	    }
	    
	    prevSeed = seed;
	    
	    ySeeds[i] = seed;
	}
	
	fogTexture = TextureCache.getInstance().loadTexture("fog_fog");
	
	// A 2 by 2 grid over the texture: for a 256 by 256 texture each region is 128 square, and
	// segments[3] starts at left plus 128, top plus 128.
	int gridSizeX = fogTexture.width/2;
	int gridSizeY = fogTexture.height/2;
	
	TextureRegion[] segments = new TextureRegion[4];
	
	segments[0] = new TextureRegion(fogTexture.left, fogTexture.top, gridSizeX, gridSizeY);
	// Each region gets the source texture's atlas size, since its offsets are built from that
	// texture's left and top.
	segments[0].atlasWidth = fogTexture.atlasWidth;
	segments[0].atlasHeight = fogTexture.atlasHeight;

	segments[1] = new TextureRegion(fogTexture.left + gridSizeX, fogTexture.top, gridSizeX, gridSizeY);
	segments[1].atlasWidth = fogTexture.atlasWidth;
	segments[1].atlasHeight = fogTexture.atlasHeight;
	
	segments[2] = new TextureRegion(fogTexture.left, fogTexture.top + gridSizeY, gridSizeX, gridSizeY);
	segments[2].atlasWidth = fogTexture.atlasWidth;
	segments[2].atlasHeight = fogTexture.atlasHeight;

	segments[3] = new TextureRegion(fogTexture.left + gridSizeX, fogTexture.top + gridSizeY, gridSizeX, gridSizeY);
	segments[3].atlasWidth = fogTexture.atlasWidth;
	segments[3].atlasHeight = fogTexture.atlasHeight;
	
	sprites = new SpriteBatch();
	
	drops = new FogDrop[count];
	for(int i=0;i<count;i++){
	    // Four sprites per drop, one per quadrant, all in the shared batch.
	    drops[i] = new FogDrop(sprites, 4);
	    
	    drops[i].sprites[0].setTexture(segments[0]);
	    drops[i].sprites[1].setTexture(segments[1]);
	    drops[i].sprites[2].setTexture(segments[2]);
	    drops[i].sprites[3].setTexture(segments[3]);
	    
	    // Base size before the per-spawn scale.
	    drops[i].width = 128;
	    drops[i].height = 128;
	    
	    drops[i].reset();
	    
	    drops[i].lifeTime = 2000.0f;
	    drops[i].lifeLeft = 0;
	    drops[i].scale = 1.0f;
	    
	    drops[i].alive = false;
	}

	reset();
    }

    @Override
    public void update(long elapsedTime) {
	int i = drops.length;
	
	if(this.enabled){
	    spawnTimer -=elapsedTime;
	    
	    if(spawnTimer<0){
		// Adding the period keeps the overshoot: -3 becomes 47. If a frame runs longer than 50 ms,
		// the timer stays negative and one drop spawns on each update until it catches up.
		spawnTimer+=spawnPeriod;
		while(--i >= 0 && drops[i].alive);
		
		// i is -1 when every drop is alive, so nothing spawns this time.
		if(i >= 0){
		    FogDrop drop = drops[i];
		    
		    spawn(drop);
		}
	    }
	}

	/*
	 * Note that we do NOT process inactive particles here.
	 */
	if(activeDrops > 0){
	    i = drops.length;
	    
	    float scale = elapsedTime / 1000.0f;
	    
	    while(--i >= 0){
		FogDrop drop = drops[i];
		
		if(drop.alive){
		    drop.lifeLeft-=elapsedTime;
		    
		    if(drop.lifeLeft < 0){
			drop.lifeLeft = drop.lifeTime;
			drop.alive = false;
			drop.alpha = 1.0f;
			
			activeDrops --;
			
			// Skips motion for a drop that has just expired.
			continue;
		    }
		    
		    drop.alpha = drop.lifeLeft / drop.lifeTime;
		    
		    // Speed grows by 9.81 on each update regardless of elapsed time; position advances by
		    // speed times seconds.
		    drop.fallSpeed += 9.81f;
		    
		    drop.baseScale += drop.fallSpeed * scale;
		    
		    // Tests the centre, so a drop is retired once its centre passes the right edge. The
		    // continue above keeps this from decrementing activeDrops a second time.
		    if(drop.baseScale > width){
			drop.lifeLeft = drop.lifeTime;
			drop.alive = false;
			drop.alpha = 1.0f;
			
			activeDrops --;
		    }
		}
	    }
	}
    }
    
    @Override
    public void draw(GL10 gl) {
	// No GL calls are made while no drop is alive.
	if (activeDrops > 0) {
	    if(fogTexture!=null){
		fogTexture.bind2(gl);
	    }
	    
	    glState.apply(gl);
	    
	    // MODULATE lets the per-drop alpha fade the texture; white and REPLACE are restored after
	    // the loop.
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

	    sprites.draw(gl);
	    
	    for(int i = 0; i < drops.length; i++){
		FogDrop drop = drops[i];
		if(drop.alive){
		    gl.glColor4f(1f, 1f, 1f, drop.alpha);

		    // Only the quadrant sprite chosen at spawn is drawn, placed by its top-left corner
		    // computed from the centre.
		    Sprite sprite = drop.sprites[drop.count];
		    sprite.setRect(drop.baseScale - drop.halfWidth, drop.rotation - drop.halfHeight, drop.scaledWidth, drop.scaledHeight);
		    sprite.draw(gl, false);
		}
	    }
	    
	    gl.glColor4f(1f, 1f, 1f, 1f);
	    
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}
    }

    @Override
    public void reset() {
	activeDrops = 0;
	// A timer of 0 spawns on the first enabled update with positive elapsed time; lifeLeft is
	// refilled so the next spawn starts with full life.
	spawnTimer = 0;
	
	int i = drops.length;
	while(--i >= 0){
	    FogDrop particle = drops[i];
	    
	    particle.alive = false;
	    particle.lifeLeft = particle.lifeTime;
	    particle.alpha = 1.0f;
	}
    }
}
