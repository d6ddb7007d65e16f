/*
 * Records which of four GL client arrays (vertex, texture coordinate, normal, color) a draw wants,
 * packing the choice into a bit mask that the setters keep in step with the public booleans.
 * intern shares one object per mask through a process-wide list. Separate static flags stand for
 * arrays enabled on the GL side; disableAll issues glDisableClientState only for arrays marked
 * active and then clears their marks.
 */
package com.zenneTia.gl;

import com.zenneTia.h.collections.SyncObjectList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class that represents the client array state used in rendering.
 *
 */
public final class ClientArrayState{
	public boolean vertex;
	public boolean texCoord;
	public boolean normal;
	public boolean color;

	/**
	 * Bit mask built by the setters: 1 vertex, 2 texCoord, 4 normal, 8 color; a state with vertex
	 * and normal set holds 5.
	 */
	private int flags;
	
	private static boolean vertexArrayActive;
  private static boolean texCoordArrayActive;
  private static boolean normalArrayActive;
  private static boolean colorArrayActive;
	
	/**
	 * Shared by every instance and searched by intern.
	 */
	private static SyncObjectList stateCache = new SyncObjectList();
	
	/**
	 * Scans the cache in order and returns the first entry whose mask equals the given one,
	 * otherwise stores and returns the argument; two separate states both holding only vertex
	 * (mask 1) resolve to whichever was interned first.
	 */
	public final static ClientArrayState intern(ClientArrayState state){
		if(!stateCache.isEmpty()){
			int size = stateCache.size();
			for(int i = 0; i < size; ++i){
				ClientArrayState cache = (ClientArrayState) stateCache.get(i);
				if(cache.flags == state.flags){
					return cache;
				}
			}
		}
		stateCache.add(state);
		return state;
	}
	
	/**
	 * Sets the mask bit when the condition is true and clears it when false; the clear is skipped
	 * when the bit is already zero.
	 */
	private final void setFlag(int mask, boolean condition){
    if(condition == true){
      flags |= mask;
    }else if((flags & mask) == mask){
      flags &=  ~mask;
    }
  }
	
	public static final void disableAll(GL10 gl){
    if(vertexArrayActive){
      gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
      vertexArrayActive = false;
    }
    if(texCoordArrayActive){
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      texCoordArrayActive = false;
    }
    if(normalArrayActive){
      gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
      normalArrayActive = false;
    }
    if(colorArrayActive){
      gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
      colorArrayActive = false;
    }
  }
	
	public ClientArrayState(){
		
	}
	
	public void setVertex(boolean vertex){
		this.vertex = vertex;
		setFlag(1, vertex);
	}
	
	public void setNormal(boolean normal){
		this.normal = normal;
		setFlag(4, normal);
	}
	
	public void setColor(boolean color){
		this.color = color;
		setFlag(8, color);
	}
	
	public void setTexCoord(boolean texCoord){
		this.texCoord = texCoord;
		setFlag(2, texCoord);
	}
}
