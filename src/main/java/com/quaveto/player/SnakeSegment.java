/*
 * Drives one model piece, a tail, body or head by kind, along a track between a tail node and a
 * head node, with update taking a 0..1 frame. With a spline track it samples the curve at
 * tailNode.arcLength + frame * tailNode.arcSpan and steps toward that point; otherwise it moves
 * straight from the tail position to the head position. It also blends node colours and slerps
 * node orientations into matrix, which draw applies after translating to position. setTail and
 * setHead must run before update, which reads both nodes.
 */
package com.quaveto.player;

import com.zenneTia.model.AnimPlayer;
import com.zenneTia.math.Matrix4;
import com.zenneTia.math.Quaternion;
import com.zenneTia.math.Vector3;

import javax.microedition.khronos.opengles.GL10;

public final class SnakeSegment {

	// 0 tail, 1 body, 2 head
	public int kind;

	/**
	 * Distance to the sampled point at the previous update; accumLength adds half of each change
	 * in it and is the length of each step.
	 */
	public float prevLength;
	public float accumLength;

	Vector3 sampledPos;
	Vector3 lastDelta;
	Vector3 stepDelta;

	public Node tailNode;
	public Node headNode;

	public float colorR;
	public float colorG;
	public float colorB;

	/**
	 * Largest frame since reset; computeTurnAngle reads it, not the current frame.
	 */
	private float progress;

	// Set when tail and head nodes differ in heading or tilt
	public boolean orientationChanged;

	private Vector3 startPos;

	private Vector3 endPos;

	private Vector3 direction;

	/**
	 * Distance from startPos to endPos, kept apart from the normalized direction.
	 */
	private float normalLen;

	public AnimPlayer model;

	// Track whose spline guides the position; without it the segment moves
	// in a straight line between its nodes
	public Track spline;

	public Vector3 position;

	public Quaternion renderState;

	public Matrix4 matrix;

	/**
	 * Normalizes endPos - startPos into direction; a length of at most 1e-5 leaves it unscaled.
	 */
	private void updateDirection() {
		direction.x = endPos.x - startPos.x;
		direction.y = endPos.y - startPos.y;
		direction.z = endPos.z - startPos.z;

		normalLen = (float) Math.sqrt(direction.x * direction.x
				+ direction.y * direction.y + direction.z * direction.z);

		if (normalLen > 1e-5) {
			final float f = 1.0f / normalLen;
			direction.x = direction.x * f;
			direction.y = direction.y * f;
			direction.z = f * direction.z;
		}

		lastDelta.x = (direction.x);
		lastDelta.y = (direction.y);
		lastDelta.z = (direction.z);
	}

	/**
	 * Builds a fresh segment, which reloads its model, and copies state into it; nodes are shared,
	 * while progress and orientationChanged are not copied.
	 */
	public SnakeSegment copy() {
		final SnakeSegment n = new SnakeSegment(spline, kind);

		n.matrix.set(matrix);

		n.position.x = position.x;
		n.position.y = position.y;
		n.position.z = position.z;

		n.startPos.x = (startPos.x);
		n.startPos.y = (startPos.y);
		n.startPos.z = (startPos.z);

		n.direction.x = (direction.x);
		n.direction.y = (direction.y);
		n.direction.z = (direction.z);

		n.endPos.x = (endPos.x);
		n.endPos.y = (endPos.y);
		n.endPos.z = (endPos.z);

		n.renderState.x = (renderState.x);
		n.renderState.y = (renderState.y);
		n.renderState.z = (renderState.z);
		n.renderState.w = (renderState.w);

		n.headNode = (headNode);
		n.tailNode = (tailNode);

		n.colorR = (colorR);
		n.colorG = (colorG);
		n.colorB = (colorB);

		n.normalLen = (normalLen);

		n.prevLength = (prevLength);
		n.accumLength = (accumLength);
		return n;
	}

	public void update(final long delta, final float frame) {

		// Keep the largest frame reached
		if (progress < frame) {
			progress = frame;
		}

		if (model != null) {
			model.update(delta);
		}

		// Without a spline, direction * normalLen equals endPos - startPos, so frame 0 gives the
		// tail position and 1 the head position.
		if (spline != null) {

			// Example: arcLength 100, arcSpan 40 and frame 0.25 sample at length 110, searching
			// from tailNode.frame.
			spline.controller.samplePointAt(tailNode.frame, tailNode.arcLength
					+ frame * tailNode.arcSpan, sampledPos);

			// Move towards the sampled point
			final float dx = sampledPos.x - position.x;
			final float dy = sampledPos.y - position.y;
			final float dz = sampledPos.z - position.z;

			final float dist = (float) Math.sqrt(dx * dx + dy * dy + dz
					* dz);

			// Example: prevLength 4 and dist 6 add 1 to accumLength; the step then has length
			// accumLength along the line toward the sample, because scale divides by dist.
			final float v = 0.5f * (dist - prevLength);
			accumLength += v;

			lastDelta.x = (dx);
			lastDelta.y = (dy);
			lastDelta.z = (dz);

			float scale = accumLength;
			// Below 1e-5 the step is accumLength times a near-zero delta.
			if (dist > 1e-5) {
				scale /= dist;
			}
			stepDelta.x = dx * scale;
			stepDelta.y = dy * scale;
			stepDelta.z = scale * dz;

			position.x += stepDelta.x;
			position.y += stepDelta.y;
			position.z += stepDelta.z;

			// Update state
			prevLength = dist;
		} else {
			// Direction computed with updateDirection method
			position.x = startPos.x + direction.x * normalLen * frame;
			position.y = startPos.y + direction.y * normalLen * frame;
			position.z = startPos.z + direction.z * normalLen * frame;
		}

		// Apply color transit
		final float curFrame = (1 - frame);
		{
			// Frame 0 gives the tail colour, frame 1 the head colour.
			colorR = headNode.red * frame + curFrame
					* tailNode.red;
			colorG = headNode.green * frame + curFrame
					* tailNode.green;
			colorB = headNode.blue * frame + curFrame
					* tailNode.blue;
		}

		final Node endNode;
		final Node startNode;
		final int endState;
		final int startState;

		// Interpolate from the tail node to the head node
		startNode = tailNode;
		endNode = headNode;

		startState = startNode.heading;
		endState = endNode.heading;

		this.orientationChanged = (startState != endState)
				|| (startNode.tilt != endNode.tilt);

		// Compute rendered orientation
		if (this.orientationChanged) {
			// With equal heading and tilt, renderState keeps its previous value.
			startNode.transform.slerp(endNode.transform, frame,
					renderState);
		}

		if ((startState == 4 && endState == 1)
				|| (startState == 1 && endState == 4)) {
			renderState.normalize();
		}

		renderState.toMatrixTransposed(matrix);

	}

	public void copyFrom(final SnakeSegment n) {
		position.set(n.position);

		startPos.set(n.startPos);

		matrix.set(n.matrix);

		direction.set(n.direction);

		endPos.set(n.endPos);

		renderState.set(n.renderState);

		headNode = (n.headNode);
		tailNode = (n.tailNode);

		colorR = (n.colorR);
		colorG = (n.colorG);
		colorB = (n.colorB);

		normalLen = (n.normalLen);

		prevLength = (n.prevLength);
		accumLength = (n.accumLength);
	}

	public SnakeSegment(final Track controller, final int type) {
		kind = type;

		model = null;

		spline = controller;
		sampledPos = new Vector3();
		position = new Vector3();

		startPos = new Vector3();
		matrix = new Matrix4();
		direction = new Vector3();
		endPos = new Vector3();
		renderState = new Quaternion();

		lastDelta = new Vector3();
		stepDelta = new Vector3();

		// Kinds other than 0, 1 and 2 use the body model.
		String modelPath = "snake_body.oai";

		switch (kind) {
		case 1:
			modelPath = "snake_body.oai";
			break;
		case 0:
			modelPath = "snake_tail.oai";
			break;
		case 2:
			modelPath = "snake_head.oai";
			break;
		}

		loadModel(modelPath);
	}

	public void setHead(final Node node) {

		headNode = node;

		// A null node leaves endPos and direction unchanged.
		if (headNode != null) {
			endPos.x = headNode.posX;
			endPos.y = headNode.posY;
			endPos.z = headNode.posZ;

			updateDirection();
		}
	}

	public void loadModel(final String name) {
		model = new AnimPlayer();
		try {
			model.load(name);
			model.setPartIndex(0);
		} catch (final Exception e) {
			// A failed load leaves model null, so draw shows nothing and update skips animation.
			model = null;
		}

	}

	public void draw(final GL10 gl) {

		if (model != null) {
			gl.glColor4f(colorR, colorG, colorB, 1f);

			// Push and pop keep this translation and rotation from reaching other draws.
			gl.glPushMatrix();
			gl.glTranslatef(position.x, position.y, position.z);

			gl.glMultMatrixf(matrix.values, 0);
			model.draw(gl);
			gl.glPopMatrix();
		}
	}

	public void dispose() {

		{
			position = null;

			startPos = null;

			direction = null;

			endPos = null;

			renderState = null;

			headNode = null;
			tailNode = null;

		}

		spline = null;
		matrix = null;

		if (model != null) {
			model.release();
			model = null;
		}

	}

	public void setTail(final Node node) {

		tailNode = node;

		if (tailNode != null) {
			startPos.x = tailNode.posX;
			startPos.y = tailNode.posY;
			startPos.z = tailNode.posZ;

			updateDirection();
		}

	}

	public void reset() {
		progress = 0;
		// Advances one node: the old head becomes the tail and its successor the head.
		setTail(headNode);
		setHead(headNode.getNext());
	}

	// Turn angle in degrees from the head and tail headings
	public float computeTurnAngle() {

		if (tailNode == null || headNode == null)
			return 0;

		// progress 0..1 sweeps 90 degrees. Example: head 4, tail 3 and progress 0.5 give 135;
		// pairs not listed give 0.
		final float deg = 90 * progress;

		switch (headNode.heading) {

		case 1:

			switch (tailNode.heading) {
			case 2:
				return 270 + deg;

			case 4:
				return 90 - deg;
			}

			break;

		case 2:

			switch (tailNode.heading) {
			case 1:
				return -deg;

			case 2:
				return 270;

			case 3:
				return 180 + deg;
			}

			break;

		case 3:

			switch (tailNode.heading) {
			case 2:
				return 270 - deg;

			case 3:
				return 180;

			case 4:
				return 90 + deg;
			}

			break;

		case 4:

			switch (tailNode.heading) {
			case 1:
				return deg;

			case 3:
				return 180 - deg;

			case 4:
				return 90;
			}

			break;
		}

		return 0;

	}
}
