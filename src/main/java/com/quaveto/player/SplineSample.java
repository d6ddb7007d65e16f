/*
 * One sample in a doubly linked chain. It stores its point, the step vector and the length to the
 * next sample, and the running arc length, so a distance can be located by walking the chain.
 */
package com.quaveto.player;

/**
 * A point sampled on the B-spline, linked both ways so BSplineCurve can walk the samples by arc
 * length.
 */
public final class SplineSample {
	// Sample point

	public SplineSample next;
	public SplineSample prev;

	public float x;
	public float y;
	public float z;

	/** Vector to the next sample. */
	public float dx;
	public float dy;
	public float dz;

	/** Length of the vector to the next sample. */
	public float segmentLength;
	/** Arc length from the first sample to this one. */
	public float distance;

}
