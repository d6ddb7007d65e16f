/*
 * Keeps a fixed pool of bolts that appear at precomputed x and y positions and fade where they
 * are, without moving. init must run before update, draw or reset: it builds the render state, the
 * position rings, four texture cells and the pool, then calls reset. While enabled, update spawns
 * at most one bolt each time spawnInterval elapses and lowers each active bolt's alpha as its life
 * falls. draw renders every active bolt with the cell chosen at spawn.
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

/**
 * This effect flashes lightnings at random positions on the screen that fade out.<br>
 */
public final class LightningEffect extends Effect {
	
	//-------------------------------------------------------------------------
	// variables
	//-------------------------------------------------------------------------
	
	public float spawnInterval = 100f;
	
	/**
	 * Counts down in milliseconds; reset sets it to 0, so the first enabled update spawns
	 * immediately.
	 */
	public float spawnTimer = spawnInterval;
	
	/**
	 * The x and y cursors wrap separately over arrays of equal length, so position pairs repeat
	 * after twice the pool size of spawns.
	 */
	int nextXIndex = 0;
	
	int nextYIndex = 0;
	
	public GLTex lightningTexture;

	public LightningBolt [] bolts;
	
	public int [] xPositions;
	
	public int [] yPositions;
	
	public float screenWidth;
	
	public float screenHeight;
	
	public float screenDiagonal;
	
	public int activeCount;
	
	//-------------------------------------------------------------------------
	// public methods	
	//-------------------------------------------------------------------------

	public RenderState glState;
	
	/**
	 * Scale is 1 plus randomBelow(350)/100: a draw of 200 gives 3.0, so a 96-unit bolt becomes 288
	 * wide with halfWidth 144.
	 */
	private final void spawnLightning(LightningBolt bolt){
		this.activeCount++;
		bolt.active = true;
		//position
		bolt.baseScale = xPositions[nextXIndex++];
		if(nextXIndex == xPositions.length){
			nextXIndex = 0;
		}
		bolt.rotation = yPositions[nextYIndex++];
		if(nextYIndex == yPositions.length){
			nextYIndex = 0;
		}
		//scale
		bolt.scale = 1f + MathUtils.randomBelow(350) / 100f;
		bolt.scaledWidth = bolt.width * bolt.scale;
		bolt.scaledHeight =  bolt.height * bolt.scale;
		//draw offsets
		bolt.halfWidth = bolt.scaledWidth * 0.5f;
		bolt.halfHeight = bolt.scaledHeight * 0.5f;
		// count picks which of the four sprites draw uses, so it has to stay below the four
		// sprites each bolt is built with.
		bolt.count = MathUtils.randomBelow(4);
		//fix out of bound x position
		if (bolt.baseScale < bolt.halfWidth) {
			bolt.baseScale = bolt.halfWidth;
		}
		if (bolt.baseScale > (screenWidth - bolt.halfWidth)) {
			bolt.baseScale = (screenWidth - bolt.halfWidth);
		}
	}	

	@Override
	public void release() {		
		glState = null;	
		
		if(bolts != null){
			for(int i = 0; i < bolts.length; i++){
				bolts[i] = null;
			}
			bolts = null;
		}
		
		if(lightningTexture != null){
			lightningTexture.releaseData();
			lightningTexture = null;
		}		
		
		xPositions = null;
		
		if(group != null){
			group.reset();
			group = null;
		}		
	}
	
	SpriteBatch group;
	
	@Override
	public void init(int maxLightnings)  throws IOException, IllegalAccessException{
		//release any allocated resources
		release();
		
		glState = new RenderState();
		glState.setAlphaTest(false);		
		glState.setBlend(true);
		
		//intern it
		glState = RenderState.intern(glState);
		
		this.screenWidth = ScreenConfig.getViewWidth();
		this.screenHeight = ScreenConfig.getViewHeight();
		this.screenDiagonal = (float)Math.sqrt( (screenWidth * screenWidth) + (screenHeight * screenHeight));
		
		// Each x is at least 64 from the previous one, and the seed of 1000 keeps the first at
		// least 64 from 1000; the y values below follow the same rule.
		xPositions = new int[maxLightnings * 2];		
		int lastX = 1000;		
		for(int i = 0; i < xPositions.length; i++){
			int newX = MathUtils.randomBelow((int)screenWidth);
			while(Math.abs(newX - lastX) < 64){
				newX = MathUtils.randomBelow((int)screenWidth);
			}
			lastX = newX;
			xPositions[i] = lastX;
		}
		
		yPositions = new int[maxLightnings * 2];		
		int lastY = 1000;		
		for(int i = 0; i < yPositions.length; i++){
			int newY = MathUtils.randomBelow((int)screenHeight);
			while(Math.abs(newY - lastY) < 64){
				newY = MathUtils.randomBelow((int)screenHeight);
			}
			lastY = newY;
			yPositions[i] = lastY;
		}
		
		//load texture
		lightningTexture = TextureCache.getInstance().loadTexture("fog_lightnings");
		
		// Splits the texture into a 2×2 grid of 128×128 cells that starts at its left and top
		// offsets in the atlas; each cell carries the atlas size.
		TextureRegion [] lightningRegions = new TextureRegion[4];
		lightningRegions[0] = new TextureRegion(lightningTexture.left, lightningTexture.top, 128, 128);
		lightningRegions[0].atlasWidth = lightningTexture.atlasWidth;
		lightningRegions[0].atlasHeight = lightningTexture.atlasHeight;
		
		lightningRegions[1] = new TextureRegion(lightningTexture.left + 128, lightningTexture.top, 128, 128);
		lightningRegions[1].atlasWidth = lightningTexture.atlasWidth;
		lightningRegions[1].atlasHeight = lightningTexture.atlasHeight;
		
		lightningRegions[2]  = new TextureRegion(lightningTexture.left, lightningTexture.top + 128, 128, 128);
		lightningRegions[2].atlasWidth = lightningTexture.atlasWidth;
		lightningRegions[2].atlasHeight = lightningTexture.atlasHeight;
		
		lightningRegions[3] = new TextureRegion(lightningTexture.left + 128, lightningTexture.top + 128, 128, 128);
		lightningRegions[3].atlasWidth = lightningTexture.atlasWidth;
		lightningRegions[3].atlasHeight = lightningTexture.atlasHeight;
		
		//allocate lightnings
		bolts = new LightningBolt[maxLightnings];
		group = new SpriteBatch();
		for(int i = 0; i < maxLightnings; i++){
			bolts[i] = new LightningBolt(group, 4);
			bolts[i].sprites[0].setTexture(lightningRegions[0]);
			bolts[i].sprites[1].setTexture(lightningRegions[1]);
			bolts[i].sprites[2].setTexture(lightningRegions[2]);
			bolts[i].sprites[3].setTexture(lightningRegions[3]);
			// Bolts are 96 units before scaling, whatever the 128-pixel cell size.
			bolts[i].width = 96f;
			bolts[i].height = 96f;
			bolts[i].resetState();
			bolts[i].maxLife = 1000f;
			// The reset call below refills life to maxLife.
			bolts[i].life = 0f;
			bolts[i].scale = 1.0f;
			bolts[i].active = false;
		}
		
		reset();
	}
	

	@Override
	public void update(long timeStep) {	
		int i = bolts.length;
		if(enabled){
			//spawn lightnings
			this.spawnTimer -= timeStep;
			// Spawns at most one inactive bolt per expiry, searching from the end; with none free,
			// the timer restarts anyway.
			if(spawnTimer < 0){
				spawnTimer = spawnInterval;
				//search for an inactive lightning bolt
				int searchIndex = i;
				while(--searchIndex >= 0){
					if(!bolts[searchIndex].active){
						spawnLightning(bolts[searchIndex]);
						break;
					}
				}
			}
		}
		//update and recycle bolts
		if(activeCount > 0){
			LightningBolt bolt;
			while(--i >= 0){
				bolt = bolts[i];
				// Alpha is life divided by maxLife, so 250 ms left of 1000 gives 0.25; a recycled
				// bolt gets its life back to maxLife, so its alpha comes out 1.
				if(bolt.active){
					//advance life cycle
					bolt.life -= timeStep;
					//recycle
					if(bolt.life < 0f){
						bolt.life = bolt.maxLife;
						bolt.active = false;
						bolt.alpha = 1f;
						activeCount--;
					}
					//update alpha
					bolt.alpha = bolt.life / bolt.maxLife;
				}
			}
		}
	}	

	@Override
	public void draw(GL10 gl) {
		if(activeCount <= 0) return;
		if(lightningTexture != null)
			lightningTexture.bind2(gl);
		glState.apply(gl);
		// MODULATE lets the alpha set by glColor4f fade each bolt's texture.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		//draw lightnings
		group.draw(gl);
		for(int i = 0; i < bolts.length; i++){
			LightningBolt bolt = bolts[i];
			if(bolt.active){
				// modulate with color blending.
				gl.glColor4f(1.0f, 1.0f, 1.0f, bolt.alpha);
				
				// Uses the cell chosen at spawn and centres its rectangle on the bolt's position.
				Sprite sprite = bolt.sprites[bolt.count];
				sprite.setRect(bolt.baseScale - bolt.halfWidth, bolt.rotation
						- bolt.halfHeight, bolt.scaledWidth,
						bolt.scaledHeight);
				sprite.draw(gl, false);
			}
		}
		// Restores opaque white and REPLACE, so later drawing is unaffected.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}

	@Override
	public void reset() {
		activeCount = 0;
		spawnTimer = 0;		
		int i = bolts.length;
		while(--i >= 0){
			bolts[i].active = false;
			bolts[i].life = bolts[i].maxLife;
			bolts[i].alpha = 1f;
		}
	}	
}
