/*
 * Collects visible mesh parts into three growable arrays during a scene traversal. Each visit
 * appends a part and doubles its array when it is full. clear nulls only the used slots and keeps
 * the capacity for the next traversal, while release drops the arrays so the list cannot be used
 * again.
 */
package com.zenneTia.scene.culling;

import com.zenneTia.mesh.MeshPart;
import com.zenneTia.scene.graph.SceneVisitor;

import java.util.Arrays;

/**
 * The mesh parts found visible in one traversal, kept in the three lists the scene renderer draws:
 * textured parts (faces), alpha parts (side faces) and overlay parts (late faces).
 */
public class RenderList implements SceneVisitor {
	public MeshPart[] texturedParts = new MeshPart[32];
	public MeshPart[] alphaParts = new MeshPart[32];
	public MeshPart[] overlayParts = new MeshPart[32];
	public int texturedCount;
	public int alphaCount;
	public int overlayCount;

	public void visitFace(MeshPart part) {
		// The 33rd part finds count 32 equal to the length and grows the array to 64, so capacity
		// only goes 32, 64, 128 and so on.
		if (texturedCount == texturedParts.length)
			texturedParts = Arrays.copyOf(texturedParts, texturedCount * 2);
		texturedParts[texturedCount++] = part;
	}

	public void visitSide(MeshPart part) {
		if (alphaCount == alphaParts.length)
			alphaParts = Arrays.copyOf(alphaParts, alphaCount * 2);
		alphaParts[alphaCount++] = part;
	}

	public void visitLate(MeshPart part) {
		if (overlayCount == overlayParts.length)
			overlayParts = Arrays.copyOf(overlayParts, overlayCount * 2);
		overlayParts[overlayCount++] = part;
	}

	public void clear() {
		// Nulling the used slots lets the parts be collected while the arrays keep their size.
		Arrays.fill(texturedParts, 0, texturedCount, null);
		Arrays.fill(alphaParts, 0, alphaCount, null);
		Arrays.fill(overlayParts, 0, overlayCount, null);
		texturedCount = alphaCount = overlayCount = 0;
	}

	public void release() {
		clear();
		texturedParts = alphaParts = overlayParts = null;
	}
}
