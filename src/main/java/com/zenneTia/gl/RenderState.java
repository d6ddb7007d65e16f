/*
 * Holds two switches, alpha test and blend, packed into a mask (1 alpha test, 2 blend) that intern
 * uses to share one object per combination. Static flags shared by all instances mirror what has
 * been enabled in GL, so apply compares each instance switch with them and issues calls only on a
 * change. Enabling also sets the alpha function (greater than 0.1) or the source-alpha blend
 * function. disableAll turns off whatever the static flags show as enabled and clears them.
 */
package com.zenneTia.gl;

import com.zenneTia.h.collections.SyncObjectList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Alpha test and blend state, interned by its flags and applied only when the
 * current GL state differs.
 */
public final class RenderState{
	private int flags;
	private boolean alphaTest;
	private boolean blend;
	
	/**
	 * These mirror the GL capability state; code that toggles GL_ALPHA_TEST or GL_BLEND directly
	 * leaves them stale, and apply would then skip a needed call.
	 */
	private static boolean alphaTestEnabled;
	private static boolean blendEnabled;
	
	private static SyncObjectList stateCache = new SyncObjectList();
	
	public final static RenderState intern(RenderState state){
		if(!stateCache.isEmpty()){
			int size = stateCache.size();
			for(int i = 0; i < size; ++i){
				RenderState cache = (RenderState) stateCache.get(i);
				if(cache.flags == state.flags){
					return cache;
				}
			}
		}
		stateCache.add(state);
		return state;
	}
	
	/**
	 * Sets the bit when the condition is true and clears it when false.
	 */
	private final void setFlag(int mask, boolean condition){
	  if(condition == true){
	    flags |= mask;
	  }else if((flags & mask) == mask){
	    flags &=  ~mask;
	  }
	}
	
	public static final void disableAll(GL10 gl){
		if(alphaTestEnabled){
			gl.glDisable(GL10.GL_ALPHA_TEST);
			alphaTestEnabled = false;
		}
		if(blendEnabled){
			gl.glDisable(GL10.GL_BLEND);
			blendEnabled = false;
		}
	}
	
	public RenderState(){
		
	}
	
	public void setAlphaTest(boolean alphaTest){
		this.alphaTest = alphaTest;
		setFlag(1, alphaTest);
	}
	
	/**
	 * Example: with blendEnabled false, applying a blend state calls glEnable and glBlendFunc and
	 * marks blend enabled; applying the same state again makes no GL calls until a state without
	 * blend disables it.
	 */
	public final void apply(GL10 graphics){
    if(alphaTest){
      if(!alphaTestEnabled){
        graphics.glEnable(GL10.GL_ALPHA_TEST);
        graphics.glAlphaFunc(GL10.GL_GREATER, 0.1f);
        alphaTestEnabled = alphaTest;
      }
    }else if(alphaTestEnabled){
      graphics.glDisable(GL10.GL_ALPHA_TEST);
      alphaTestEnabled = alphaTest;
    }
    if(blend){
      if(!blendEnabled){
        graphics.glEnable(GL10.GL_BLEND);
        graphics.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        blendEnabled = blend;
      }
    }else if(blendEnabled){
      graphics.glDisable(GL10.GL_BLEND);
      blendEnabled = blend;
    }
	}
	
	public void setBlend(boolean blend){
		this.blend = blend;
		setFlag(2, blend);
	}
}
