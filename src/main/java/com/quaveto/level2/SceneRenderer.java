/*
 * Draws level geometry with two texture units: unit 1 modulates by a texture addressed through
 * baseMesh coordinates, and unit 0 replaces with each part's own texture. Parts come from a
 * RenderList in three passes, opaque textured, then alpha, then overlay, the last two blended with
 * per-part alpha and no depth writes. Meshes come from VBOs when GLManager.vboSupported, otherwise
 * from client buffers. reload must run before detailMesh coordinates are used, since it sets the
 * array state that draw reads.
 */
package com.quaveto.level2;

import com.zenneTia.mesh.MeshPart;
import com.zenneTia.vbo.VertArray;
import com.zenneTia.gl.ClientArrayState;
import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.texture.AtlasManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.scene.culling.RenderList;
import com.quaveto.game_core.Levels;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class SceneRenderer {
	public VertArray geometryMesh;
	public VertArray detailMesh;
	public VertArray baseMesh;
	
	public GLTex[] textures;	
	
	public boolean cullBackFaces;
	public boolean lowQuality;
	
	private ClientArrayState glState = new ClientArrayState();
	
	/**
	 * In the VBO path, levels 1 and 2 draw overlays with face culling off.
	 */
	public SceneRenderer() {
		int current = Levels.getCurrentLevel();
		if ((current == 1) || (current == 2))
			lowQuality = true;
	}
	
	/**
	 * Returns textures to the shared cache and replaces the array state, so detail coordinates
	 * stay off until the next reload.
	 */
	public void release() {
		if (geometryMesh != null) {
			geometryMesh.release();
			geometryMesh = null;
		}
		
		if (detailMesh != null) {
			detailMesh.release();
			detailMesh = null;
		}
		
		if (baseMesh != null) {
			baseMesh.release();
			baseMesh = null;
		}
		
		if (textures != null) {
			for (int i = 0; i < textures.length; i++) {
				TextureCache.getInstance().unloadTexture(textures[i]);
				textures[i] = null;
			}
			textures = null;
		}		
		glState = new ClientArrayState();
	}
	
	public void draw(GL10 gl, RenderList renderInfo) {
		// baseMesh must be set whenever geometryMesh is, as it is read without a check.
		if (gl == null || geometryMesh == null)
			return;
		
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		AtlasManager.bindAtlas(gl, 0);
				
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		
		gl.glClientActiveTexture(GL10.GL_TEXTURE1);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		// gl must implement GL11 in both paths; the depth-mask calls use it even without VBOs.
		GL11 gl11 = (GL11)gl;
		
		// The VBO path binds buffers and passes offset 0; the client path passes the buffers
		// directly.
		if (GLManager.vboSupported) {
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.baseMesh.vboId);
			gl11.glTexCoordPointer(this.baseMesh.vertexSize, this.baseMesh.glType, 0, 0);
		} else
			gl.glTexCoordPointer(this.baseMesh.vertexSize, this.baseMesh.glType, 0, this.baseMesh.buffer);
		
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		if (GLManager.vboSupported) {
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.geometryMesh.vboId);
			gl11.glVertexPointer(this.geometryMesh.vertexSize, this.geometryMesh.glType, 0, 0);

			// texCoord is set only by reload when detailMesh exists.
			if (glState.texCoord) {
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.detailMesh.vboId);
				gl11.glTexCoordPointer(this.detailMesh.vertexSize, this.detailMesh.glType, 0, 0);				
			}
			
			MeshPart part;
			// Each pass runs from the last part down to index 0.
			for (int i = renderInfo.texturedCount; --i >= 0; ) {
				part = renderInfo.texturedParts[i];
				if (part.textureInfo != null)
					part.textureInfo.bind(gl, false);
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, part.vboId);
				gl11.glDrawElements(GL10.GL_TRIANGLES, part.vertexCount, part.glType, 0);
			}
			
			// Modulate lets the glColor4f alpha scale each texture for the blended passes.
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			
			gl11.glEnable(GL10.GL_BLEND);
			gl11.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Translucent parts still depth-test against the opaque pass but write no depth, so
			// they don't hide each other.
			gl11.glDepthMask(false);
			
			// With cullBackFaces on, alpha parts are drawn with culling off, and culling is
			// re-enabled afterwards.
			if (cullBackFaces) {
				gl.glDisable(GL10.GL_CULL_FACE);
				for (int i = renderInfo.alphaCount; --i >= 0; ) {
					part = renderInfo.alphaParts[i];
					if (part.textureInfo != null) 
						part.textureInfo.bind(gl, false);
					gl11.glColor4f(1, 1, 1, part.alpha);						
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, part.vboId);
					gl11.glDrawElements(GL10.GL_TRIANGLES, part.vertexCount, part.glType, 0);
				}
				gl.glEnable(GL10.GL_CULL_FACE);
			} else {
				for (int i = renderInfo.alphaCount; --i >= 0; ) {
					part = renderInfo.alphaParts[i];
					if (part.textureInfo != null) 
						part.textureInfo.bind(gl, false);
					gl11.glColor4f(1, 1, 1, part.alpha);						
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, part.vboId);
					gl11.glDrawElements(GL10.GL_TRIANGLES, part.vertexCount, part.glType, 0);
				}
			}
			
			if (lowQuality) {
				gl.glDisable(GL10.GL_CULL_FACE);
				for (int i = renderInfo.overlayCount; --i >= 0; ) {
					part = renderInfo.overlayParts[i];
					if (part.textureInfo != null) 
						part.textureInfo.bind(gl, false);				
					gl.glColor4f(1, 1, 1, part.alpha);					
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, part.vboId);
					gl11.glDrawElements(GL10.GL_TRIANGLES, part.vertexCount, part.glType, 0);			
				}	
				gl.glEnable(GL10.GL_CULL_FACE);
			} else {
				for (int i = renderInfo.overlayCount; --i >= 0; ) {
					part = renderInfo.overlayParts[i];
					if (part.textureInfo != null) 
						part.textureInfo.bind(gl, false);				
					gl.glColor4f(1, 1, 1, part.alpha);					
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, part.vboId);
					gl11.glDrawElements(GL10.GL_TRIANGLES, part.vertexCount, part.glType, 0);			
				}
			}
			
            // Restores depth writes, blending and replace mode before unbinding buffers; a VBO
            // left bound would make later client-array draws read from it.
            gl11.glDepthMask(true);   			
            gl11.glDisable(GL10.GL_BLEND);

			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);              
		} else {
			// Without VBOs the same three passes use client buffers, and neither cullBackFaces nor
			// lowQuality changes culling.
			gl.glVertexPointer(this.geometryMesh.vertexSize, this.geometryMesh.glType, 0, this.geometryMesh.buffer);
			
			gl.glClientActiveTexture(GL10.GL_TEXTURE0);
			if (glState.texCoord)
				gl.glTexCoordPointer(detailMesh.vertexSize, detailMesh.glType, 0, detailMesh.buffer);

			MeshPart part;
			for (int i = renderInfo.texturedCount; --i >= 0; ) {
				part = renderInfo.texturedParts[i];
				if (part.textureInfo != null) 
					part.textureInfo.bind(gl, false);	
				gl.glDrawElements(GL10.GL_TRIANGLES, part.vertexCount, part.glType, part.buffer);
			}
			
			gl.glEnable(GL10.GL_BLEND);		
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			
			gl11.glDepthMask(false);
			for (int i = renderInfo.alphaCount; --i >= 0; ) {
				part = renderInfo.alphaParts[i];
				if (part.textureInfo != null) 
					part.textureInfo.bind(gl, false);
				gl.glColor4f(1, 1, 1, part.alpha);				
				gl.glDrawElements(GL10.GL_TRIANGLES, part.vertexCount, part.glType, part.buffer);							
			}
			
			
			for (int i = renderInfo.overlayCount; --i >= 0; ) {
				part = renderInfo.overlayParts[i];
				if (part.textureInfo != null) 
					part.textureInfo.bind(gl, false);
				gl.glColor4f(1, 1, 1, part.alpha);					
				gl.glDrawElements(GL10.GL_TRIANGLES, part.vertexCount, part.glType, part.buffer);							
			}						
	
            gl11.glDepthMask(true);   			
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			
			gl.glDisable(GL10.GL_BLEND);
		}
		
		// Leaves unit 1 off with its arrays disabled, and unit 0 active with texturing on but both
		// arrays disabled.
		gl.glClientActiveTexture(GL10.GL_TEXTURE1);
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	/**
	 * Flushes each present mesh and marks the vertex and texture-coordinate arrays, then swaps
	 * glState for its interned instance; failures are printed, not thrown.
	 */
	public void reload() {
		try {
			if (baseMesh != null)
				baseMesh.flush();
			if (geometryMesh != null) {
				geometryMesh.flush();
				glState.setVertex(true);
			} 
			if (detailMesh != null) {
				detailMesh.flush();
				glState.setTexCoord(true);
			} 

			glState = ClientArrayState.intern(glState);		
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
}
