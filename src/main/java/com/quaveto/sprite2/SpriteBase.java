/*
 * Holds the state common to camera-facing sprites: per-corner position, texture and color arrays,
 * an animator, a texture and region, and three sound emitters. loadModel fills the texture, size
 * and sounds from an asset name. A SpriteRenderer then owns the buffers, and register and
 * unregister move the sprite in and out of its draw list. Setters only raise the dirty flags
 * transformDirty, frameDirty and uvDirty, and the subclass's update does the rebuild.
 */
package com.quaveto.sprite2;

import com.zenneTia.vbo.VertArrayJoin;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.RotatedRegion;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.math.Vector3;
import com.zenneTia.media.SoundEmitter;
import com.zenneTia.media.SoundManager;
import com.zenneTia.resource.AssetReader;
import com.quaveto.level2.GameWorld;
import com.quaveto.octree.ColliderNode;
import com.quaveto.sprite.SpriteAnimator;

import java.io.IOException;

public abstract class SpriteBase extends ColliderNode
{
	/**
	 * Shared by all sprites and overwritten by every constructor with GameWorld.halfCell * 0.9, so
	 * a halfCell of 0.5 gives 0.45. Sprite's layout mode 1 lowers the quad by this amount.
	 */
	static float depthBias;
	public float								width				= 1f;
	public float								height				= 1f;
	public float								red					= 1f;
	public float								green				= 1f;
	public float								blue				= 1f;
	public float								alpha				= 1f;
	public float								distance;
	public boolean								registered;
	public SpriteRenderer						renderer;
	public SpriteAnimator						animator;
	public String								fileName;
	/**
	 * The sizes fit four corners: 4 × xyz, 4 × uv and 4 × rgba.
	 */
	public float[]								vertices			= new float[12];
	public float[]								texCoords			= new float[8];
	public float[]								colors				= new float[16];
	public int									layoutMode			= 0;
	public int									rotation;
	public VertArrayJoin						buffers;
	public int									pickIndex;
	public boolean								transformDirty;
	public boolean								visible				= true;
	public GLTex			 					texture;
	public RotatedRegion						frame;
	public boolean								frameDirty;
	public boolean								uvDirty;
	public SoundEmitter							pickScript, idleScript, spawnScript;
	
	public SpriteBase()
	{
		super();
		isPickable = true;
		animator = new SpriteAnimator();
		animator.setListener(this);
		animator.setFrameCount(1);
		setColor(1f, 1f, 1f);
		depthBias = GameWorld.halfCell * 0.9f;
	}

	/**Starts the animation*/
	public void startAnimation()
	{
		if (animator!=null)
			animator.paused = false;
	}
	
	public void setAlpha(float newAlpha)
	{
		alpha = newAlpha;
		transformDirty = true;
	}

	public void setColor(float r, float g, float b)
	{
		red = r;
		green = g;
		blue = b;
		transformDirty = true;
	}

	public abstract void update(float dt, boolean updateAll);

	public void setPackedColor(int color)
	{
        // unpacks an RGB565 color, scaled by 1/255
        float f = 0.003921569f;
        // Example: 0xFFFF gives red and blue of 248 * f ≈ 0.973 and green of 252 * f ≈ 0.988.
        red = (((color >> 11) & 0x1f) << 3) * f;green = (((color >> 5) & 0x3f) << 2) * f;blue = ((color) & 31) << 3;blue =blue* f;
		transformDirty = true;
	}

	public void setBuffers(VertArrayJoin pack)
	{
		buffers = pack;
	}
	
	public void setRenderer(SpriteRenderer sp)
	{
		renderer = sp;
	}

	/**
	 * The script base name drops an _obj.spi suffix and then everything from the first dot, so
	 * coin_obj.spi and coin.png both give coin. The sounds come from that base plus _on_pick and
	 * _on_idle, and from the fixed name item_on_spawn. IO and access exceptions are swallowed, so
	 * a non-null texture is the only sign of success.
	 */
	public boolean loadModel(String fileName)
	{
		if (fileName==null)
			return false;
		try
		{
			this.fileName = fileName;
			String scriptNameBase = fileName;
			if (fileName.contains("_obj.spi"))
				scriptNameBase = fileName.substring(0, fileName.indexOf("_obj.spi"));
			if (scriptNameBase.contains("."))
				scriptNameBase = scriptNameBase.substring(0, scriptNameBase.indexOf("."));
			
			SoundManager soundManager = SoundManager.getInstance();			
			pickScript		=soundManager.playSound(scriptNameBase+"_on_pick", null);
			idleScript		=soundManager.playSound(scriptNameBase+"_on_idle", this);
			spawnScript		=soundManager.playSound("item_on_spawn", this);
			
			String animFileName = scriptNameBase+"_obj.spi";
			if (AssetReader.assetExists(animFileName))
			{
				this.animator.load(animFileName);
				this.texture = this.animator.getTexture();
				this.animator.setSequenceByName("default");
				// The info fields are copied as they stand: scale to width, mirrored to isActive,
				// hidden to isFlagged and frameRate to height.
				if (this.animator.info!=null)
				{
					this.width		= this.animator.info.scale;
					this.isActive   = this.animator.info.mirrored;
					this.isFlagged  = this.animator.info.hidden;
					this.setHeight(this.animator.info.frameRate);
				}
			}
			else
			{
				this.texture = TextureCache.getInstance().loadTexture(fileName, true, false);
				this.animator.setFrameCount(1);
				refreshTexture();
			}
		} catch (IOException io)
		{
		} catch (IllegalAccessException e) {
		}

		if (this.texture != null)
			return true;
		else
			return false;
	}

	/**Stops the animation*/
	public void stopAnimation()
	{
		if (animator != null)
			animator.paused = true;
	}

	public void setHeight(float newHeight)
	{
		height = newHeight;
		uvDirty = true;
	}
	
	public void setLayoutMode(int mode)
	{
		this.layoutMode = mode;
	}

	/**
	 * Only the first call with a renderer set takes effect. A pickable sprite takes its color from
	 * the collision grid's high bits at its position and raises all dirty flags, so the next
	 * update rebuilds everything. An active sprite adds a pending contact.
	 */
	public void register()
	{
		if (renderer!=null && !registered)
		{
			renderer.addToDrawList(this);
			registered = true;
				
			if (isPickable)
	        {
	        	if (GameWorld.collisionGrid!=null)
	        		setPackedColor(GameWorld.collisionGrid.getHighBitsAt(position.x, position.y, position.z));
	        		
	        	this.transformDirty	= true;
	        	this.frameDirty		= true;
	        	this.uvDirty		= true;
	        }
	        if (isActive)
	        	this.addPendingContact();
		}
	}


	/**
	 * frameDirty is raised only on a real change and is never cleared here.
	 */
	public final void setRotation(int newRotation)
	{
		frameDirty |= this.rotation!=newRotation;
		this.rotation = newRotation;
	}

	@Override
	public void setPosition(Vector3 newPos)
	{
		super.setPosition(newPos);
		uvDirty		= true;
	}

	public void unregister()
	{
		if (registered && renderer!=null)
		{
			renderer.remove(this);
			transformDirty = true;
			frameDirty = true;
			uvDirty = true;
			registered = false;
	        this.clearContacts();
		}
	}

	public int getEffectType()
	{
		return (this.animator!=null && this.animator.info!=null) ? animator.info.getEffectType() : 0;
	}

	/**
	 * The arrays are nulled, so the sprite must be off the draw list before this call.
	 * SpriteRenderer.dispose unregisters all sprites before releasing them.
	 */
	@Override
	public void release()
	{
		super.release();
		
		if (animator!=null)
		{
			animator.unload();
			animator = null;
		}

		if (pickScript!=null)
		{
			pickScript.release();
			pickScript = null;
		}

		if (idleScript!=null)
		{
			idleScript.release();
			idleScript = null;
		}

		if (spawnScript!=null)
		{
			spawnScript.release();
			spawnScript = null;
		}
		
		frame	= null;
		vertices= null;
		colors	= null;
		texCoords=null;
	}

	public void spawn()
	{
		if (spawnScript!=null)
		{
			spawnScript.attachNode(this);
			spawnScript.playSpatial(GameWorld.getCamera(), GameWorld.collisionGrid.reach);
		}
	}
	
	/**
	 * Unlike spawn and idle, this does not attach the emitter to this node; loadModel created it
	 * with a null node. All three need GameWorld.collisionGrid to be set.
	 */
	public final void pick()
	{
		if (pickScript!=null)
			pickScript.playSpatial(GameWorld.getCamera(), GameWorld.collisionGrid.reach);
	}
	
	public final void idle()
	{
		if (idleScript!=null)
		{
			idleScript.attachNode(this);
			idleScript.playSpatial(GameWorld.getCamera(), GameWorld.collisionGrid.reach);
		}
	}

	/**
	 * Reuses the existing frame object when there is one, copies the texture's region into it and
	 * recomputes its UVs, so the next update rebuilds the texture coordinates.
	 */
	public void refreshTexture()
	{
		if (this.texture != null)
		{
			RotatedRegion uv = this.frame;
			if (uv == null)
				uv = new RotatedRegion();
			uv.copyFrom(this.texture);
			uv.computeUv();
			this.frame = uv;
			this.frameDirty = true;
		}
	}
}
