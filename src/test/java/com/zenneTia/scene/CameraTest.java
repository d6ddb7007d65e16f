/*
 * Sets a fresh Camera's far plane to 20 and checks only the width and height of its culling box,
 * to within 1e-3.
 */
package com.zenneTia.scene;

import static org.junit.Assert.assertEquals;

import com.zenneTia.scene.graph.BoundingBox;

import org.junit.Test;

/** The box the level culls its objects by covers the camera's view out to the far plane. */
public class CameraTest {
	@Test
	public void cullingBoxSpansTheFieldOfViewAtTheFarPlane() {
		Camera camera = new Camera();
		camera.setFarPlane(20);
		BoundingBox box = camera.computeBoundingBox();
		// fov 90: tan(45) x 20 = 20 to each side of the view axis
		assertEquals(40, box.maxX - box.minX, 1e-3f);
		// The vertical span must match the horizontal one at the far plane.
		assertEquals(40, box.maxY - box.minY, 1e-3f);
	}
}
