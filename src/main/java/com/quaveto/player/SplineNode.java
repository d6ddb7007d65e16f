/*
 * Stores one spline control point's coordinates and a forward link.
 */
package com.quaveto.player;

public final class SplineNode {
	// Control point

	public SplineNode next;

	public float coordY;
	public float coordX;
	public float coordZ;

}
