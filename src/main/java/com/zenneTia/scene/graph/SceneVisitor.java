/*
 * Three callbacks, one per render list; RenderList implements each by appending the part to the
 * matching array.
 */
package com.zenneTia.scene.graph;

import com.zenneTia.mesh.MeshPart;

/**
 * Receives the mesh parts a scene traversal finds visible, one call per part and list.
 */
public interface SceneVisitor {
	public void visitFace(MeshPart part);
	public void visitSide(MeshPart part);
	public void visitLate(MeshPart part);
}
