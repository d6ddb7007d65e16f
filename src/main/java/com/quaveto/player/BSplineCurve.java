/*
 * Fits a cubic B-spline to a Track's node positions and samples it into a fixed pool of linked
 * points, each holding a position, the delta and length to the next point, and a cumulative arc
 * length. rebuild copies node positions into control points, has NativeLib fill knotBuffer,
 * resamples, computes arc lengths, then updateFrames gives each track node its arc length and
 * nearest sample. rebuildFitted refits only the tail and trimHead cuts the front.
 * computeArcLengths must follow any rewrite of positions, because every lookup reads the fields it
 * sets.
 */
package com.quaveto.player;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.math.Vector3;
import com.zenneTia.native_libs.NativeLib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BSplineCurve {
	// Cubic B-spline through the track nodes, sampled into a linked list of
	// points that carry their arc length.

	private Track data;
	/**
	 * Direct buffer that NativeLib.compute_intervalsBSpline fills and blendBSpline reads; it must
	 * be filled for the current segmentCount before samples are evaluated.
	 */
	private ByteBuffer knotBuffer;

	// Sampled points along the spline.
	private int pointCount;
	/**
	 * Pool of 597 samples made once; array order matches link order, and only the first pointCount
	 * are in use.
	 */
	private SplineSample[] nodes;
	/**
	 * Span swept by resample, (n - 1) * 2000 for n track nodes.
	 */
	private float arcLength;

	// Control points (degree 3).
	private int segmentCount;
	private SplineNode[] ctrlPoints;

	// Number of samples for the given number of track nodes.
	public int capacityFor(final int nodeCount) {
		// Three samples per gap between nodes: 200 nodes give 597, 5 give 12.
		return (nodeCount - 1) * 3;
	}

	public BSplineCurve(final Track td) {
		data = td;

		final int ll = capacityFor(200);

		// Build a doubly linked list of sample points
		pointCount = 0;
		nodes = new SplineSample[ll];
		for (int i = nodes.length; --i >= 0;) {
			nodes[i] = new SplineSample();
		}
		for (int i = nodes.length; --i >= 1;) {
			nodes[i - 1].next = nodes[i];
			nodes[i].prev = nodes[i - 1];
		}
		nodes[0].prev = null;
		nodes[0].next = nodes[1];
		nodes[nodes.length - 1].next = null;

		// Also build a linked list of control points
		segmentCount = 0;
		ctrlPoints = new SplineNode[201];
		for (int i = ctrlPoints.length; --i >= 0;) {
			ctrlPoints[i] = new SplineNode();
		}
		for (int i = ctrlPoints.length; --i >= 1;) {
			ctrlPoints[i - 1].next = ctrlPoints[i];
		}
		ctrlPoints[0].next = ctrlPoints[1];
		ctrlPoints[ctrlPoints.length - 1].next = null;

		allocateBuffer();
		arcLength = 10000.0f;
		AppFrame.updateLoadProgress();
	}


	/**
	 * Returns the index of the first sample from fromIndex on whose distance reaches len, or 0 if
	 * none does. Example: distances 0, 5, 10 and len 7 from index 0 give 2.
	 */
	public int indexOfLength(int fromIndex, final float len) {
		SplineSample p = nodes[fromIndex];

		while (p != null) {
			if (p.distance >= len) {
				return fromIndex;
			}

			p = p.next;
			++fromIndex;
		}

		// Miss
		return 0;
	}

	public void allocateBuffer() {

		int maxKnotCount = capacityFor(200);

		if (knotBuffer != null) {
			knotBuffer.clear();
			knotBuffer = null;
		}

		maxKnotCount += 10;
		// capacityFor(200) + 10 = 607, so (607 + 3 + 1) * 4 = 2444 bytes.
		final int bufferSize = (maxKnotCount + 3 + 1) * 4;

		knotBuffer = ByteBuffer.allocateDirect(bufferSize);
		knotBuffer.order(ByteOrder.nativeOrder());
	}

	/**
	 * Stores on each sample the delta and straight-line length to its successor, and on each
	 * successor the running total from arcLen, following links to the chain's end. Example: arcLen
	 * 0 and samples (0,0,0) and (3,4,0) give segmentLength 5, then distance 5.
	 */
	public void computeArcLengths(float arcLen) {
		float dx;
		float dy;
		float dz;

		nodes[0].distance = arcLen;
		SplineSample minus;

		SplineSample p = nodes[1];
		while (p != null) {
			minus = p.prev;

			dx = p.x - minus.x;
			dy = p.y - minus.y;
			dz = p.z - minus.z;

			minus.dx = dx;
			minus.dy = dy;
			minus.dz = dz;

			minus.segmentLength = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
			arcLen = arcLen + minus.segmentLength;

			p.distance = arcLen;
			p = p.next;
		}

		// The last sample has no outgoing segment
		nodes[pointCount - 1].segmentLength = 0;
	}

	/**
	 * Evaluates samples 0 to pointCount - 2 at u, u + ddu, ..., each mapped to knot parameter
	 * (segmentCount - 1) * u / arcLength and summed over every control point weighted by
	 * blendBSpline; the last sample is pinned below. Example: 5 nodes give 12 samples, ddu = 8000
	 * / 11 and parameters 0 to 30 / 11.
	 */
	public void resample(float u, final float du) {
		SplineSample n = nodes[0];

		final int max = pointCount - 1;
		final float ddu = (du - u) / max;

		int i = max;
		final int order = 3;
		final float normalizer = segmentCount - order + 2;

		while (--i >= 0) {
			// At u = 0, arcLength / u is Infinity and normalizer / Infinity is 0, so no exception
			// occurs.
			final float newUu = ((normalizer / (arcLength / u)));

			float Px = 0;
			float Py = 0;
			float Pz = 0;

			SplineNode cp = ctrlPoints[0];
			for (int k = 0; k <= segmentCount; ++k, cp = cp.next) {

				final float basis = NativeLib.blendBSpline(knotBuffer, k,
						order, newUu);

				Px += (cp.coordX * basis);
				Py += (cp.coordY * basis);
				Pz += (cp.coordZ * basis);
			}

			n.x = Px;
			n.y = Py;
			n.z = Pz;

			n = n.next;
			u += ddu;
		}

		nodes[max].x = ctrlPoints[segmentCount].coordX;
		nodes[max].y = ctrlPoints[segmentCount].coordY;
		nodes[max].z = ctrlPoints[segmentCount].coordZ;
	}

	/**
	 * Moves sample index onto the point at the given arc length by linear interpolation between
	 * the bracketing samples. Lengths at or before sample 0 copy it; past the last sample the
	 * target stays unchanged.
	 */
	public void setNodeAtLength(final float length, final int index) {

		SplineSample minus;

		// Target node
		final SplineSample target = nodes[index];
		SplineSample p = nodes[0];
		final float firstLength = p.distance;

		// Lengths before the first sample take the first sample's position
		if (firstLength >= length) {
			target.x = p.x;
			target.y = p.y;
			target.z = p.z;

			return;
		}

		p = p.next;
		while (p != null) {
			if (p.distance >= length) {
				float u;
				minus = p.prev;

				u = length - minus.distance;
				// Distance 10, segmentLength 5 and length 12 give u = 0.4.
				u = u / minus.segmentLength;

				target.x = minus.x + u * minus.dx;
				target.y = minus.y + u * minus.dy;
				target.z = minus.z + u * minus.dz;

				return;
			}

			p = p.next;
		}
	}

	// Writes the point at the given arc length into out, searching from the
	// given sample index.
	public void samplePointAt(final int index, final float length,
			final Vector3 out) {

		SplineSample minus;

		// A nonzero index starts the search at that sample; a length past the last sample leaves
		// out unchanged.
		if (index != 0) {
			SplineSample p = nodes[index];
			while (p != null) {
				if (p.distance >= length) {
					minus = p.prev;

					final float u = (length - minus.distance)
							/ minus.segmentLength;

					out.x = minus.x + minus.dx * u;
					out.y = minus.y + minus.dy * u;
					out.z = minus.dz * u + minus.z;

					return;
				}

				p = p.next;
			}
			return;
		}

		SplineSample p = nodes[0];
		if (p.distance >= length) {
			out.x = p.x;
			out.y = p.y;
			out.z = p.z;

			return;
		}

		p = p.next;
		while (p != null) {
			if (p.distance >= length) {
				minus = p.prev;

				final float u = (length - minus.distance)
						/ minus.segmentLength;

				out.x = minus.x + minus.dx * u;
				out.y = minus.y + minus.dy * u;
				out.z = minus.dz * u + minus.z;

				return;
			}

			p = p.next;
		}
	}

	public int findFirstIndex(final float arcLen) {
		SplineSample p = nodes[0];
		int index = 0;

		while (p != null) {
			if (p.distance >= arcLen) {
				return index;
			}
			p = p.next;
			++index;
		}

		// Not in middle of LL, return first node.
		return 0;
	}

	/**
	 * Uses the same parameter spacing as rebuild's resample with pointCount = max, so new samples
	 * line up with old ones. endPart compares the last written index with max - 1: equal pins the
	 * final sample to the last control point, past it stops at max - 1 with that pin, and short of
	 * it evaluates all point_count samples.
	 */
	public void fitRange(int point_count, int node_index, final int max) {

		// Re-samples point_count points starting at node_index; the last
		// sample lies on the last control point

		final float increment = ((float) (segmentCount - 3 + 2))
				/ (max - 1);

		float u = ((node_index * increment));
		SplineSample sn = nodes[node_index];

		final int stopIndex = max - 1;
		int endPart = 0;

		// rebuildFitted passes, for example, 6, 20 and 26, so endPart = 25 - 25 = 0.
		endPart = stopIndex - ((node_index + point_count - 1));
		if (endPart < 0) {

			++point_count;
			final int order = 3;

			while (--point_count != 0) {
				float sx = 0;
				float sy = 0;
				float sz = 0;

				if (node_index == stopIndex) {
					sn.x = ctrlPoints[segmentCount].coordX;
					sn.y = ctrlPoints[segmentCount].coordY;
					sn.z = ctrlPoints[segmentCount].coordZ;
					return;
				}
				SplineNode cp = ctrlPoints[0];
				for (int k = 0; k <= segmentCount; ++k, cp = cp.next) {

					final float basis = NativeLib.blendBSpline(knotBuffer, k,
							order, u);

					sx += (cp.coordX * basis);
					sy += (cp.coordY * basis);
					sz += (cp.coordZ * basis);
				}

				sn.x = (sx);
				sn.y = (sy);
				sn.z = (sz);

				sn = sn.next;
				++node_index;
				u += increment;
			}
		} else if (endPart == 0) {

			while (--point_count != 0) {
				float sx = 0;
				float sy = 0;
				float sz = 0;

				final int order = 3;

				SplineNode cp = ctrlPoints[0];
				for (int k = 0; k <= segmentCount; ++k, cp = cp.next) {
					final float basis = NativeLib.blendBSpline(knotBuffer, k,
							order, u);
					sx += (cp.coordX * basis);
					sy += (cp.coordY * basis);
					sz += (cp.coordZ * basis);
				}

				sn.x = (sx);
				sn.y = (sy);
				sn.z = (sz);

				sn = sn.next;
				u += increment;
			}

			sn.x = ctrlPoints[segmentCount].coordX;
			sn.y = ctrlPoints[segmentCount].coordY;
			sn.z = ctrlPoints[segmentCount].coordZ;
		} else {

			++point_count;

			final int order = 3;
			while (--point_count != 0) {

				float sx = 0;
				float sy = 0;
				float sz = 0;
				SplineNode cp = ctrlPoints[0];
				for (int k = 0; k <= segmentCount; ++k, cp = cp.next) {
					final float basis = NativeLib.blendBSpline(knotBuffer, k,
							order, u);

					sx += (cp.coordX * basis);
					sy += (cp.coordY * basis);
					sz += (cp.coordZ * basis);
				}

				sn.x = (sx);
				sn.y = (sy);
				sn.z = (sz);

				sn = sn.next;
				u += increment;
			}
		}
	}

	public void release() {

		segmentCount = 0;
		ctrlPoints = null;

		if (knotBuffer != null) {
			knotBuffer.clear();
			knotBuffer = null;
		}

		data = null;
		nodes = null;
		pointCount = 0;
	}

	// Assigns each track node (from startFrom on) its arc length and the
	// index of the closest sample.
	public void updateFrames(int startFrom) {
		if (startFrom < 0) {
			startFrom = 0;
		}

		SplineSample original;
		float dist1;
		float dist0 = (float) 100 * 100 * 100 * 100;
		int found = 0;
		int n = data.nodeCount;

		// Walks samples and track nodes both backward from their ends; a node takes its nearest
		// sample once the squared distance starts to grow, and that farther sample is compared
		// again with the next node.
		int lastOriginal = pointCount - 1;
		int lastSegment = n - 1;
		int foundOriginal = 0;
		original = nodes[lastOriginal];

		final Node[] segments = data.nodes;
		Node segment;

		while (lastOriginal >= 0) {
			segment = segments[lastSegment];

			final float evalX = (original.x - segment.posX);
			final float evalY = (original.y - segment.posY);
			final float evalZ = (original.z - segment.posZ);

			dist1 = (evalX * evalX + evalY * evalY + evalZ * evalZ);

			if (found != 0) {
				if (dist1 > dist0) {

					SplineSample bestOriginal = nodes[foundOriginal];
					final float baseLength = bestOriginal.distance;
					final float offsetX = segment.posX - bestOriginal.x;
					final float offsetY = segment.posY - bestOriginal.y;
					final float offsetZ = segment.posZ - bestOriginal.z;

					float dirX;
					float dirY;
					float dirZ;

					// Projects the node's offset onto the unit direction of the nearest sample's
					// segment; a node behind it uses the previous sample's direction and frame,
					// with the same base and offset. Example: distance 40, direction (1,0,0) and
					// offset (2,1,0) give 42.
					if (bestOriginal.dx * offsetX + bestOriginal.dy * offsetY
							+ bestOriginal.dz * offsetZ >= 0.0f) {
						dirX = bestOriginal.dx;
						dirY = bestOriginal.dy;
						dirZ = bestOriginal.dz;
					} else {
						// The node lies behind the closest sample
						if (foundOriginal > 0) {
							--foundOriginal;
							bestOriginal = bestOriginal.prev;
						}
						dirX = bestOriginal.dx;
						dirY = bestOriginal.dy;
						dirZ = bestOriginal.dz;
					}

					final float dirLen = (float) Math.sqrt(dirX * dirX + dirY
							* dirY + dirZ * dirZ);
					if (dirLen > 1e-5) {
						final float inv = 1.0f / dirLen;
						dirX *= inv;
						dirY *= inv;
						dirZ *= inv;
					}

					segment.arcLength = dirZ * offsetZ
							+ (dirY * offsetY + dirX * offsetX) + baseLength;

					// Set the frame
					segment.frame = foundOriginal;

					found = 0;
					foundOriginal = 0;
					dist0 = (float) 100 * 100 * 100 * 100;

					--lastSegment;
					// Nodes below startFrom keep their previous values.
					if (lastSegment < startFrom) {
						break;
					}

					continue;
				}

			}
			if (dist1 < dist0) {
				found = 1;
				dist0 = dist1;
				foundOriginal = lastOriginal;
			}

			--lastOriginal;
			original = original.prev;
		}

		// arcSpan is each node's span of arc length to the next node, which lets callers map a 0..1
		// fraction onto the span.
		while (startFrom < n - 1) {
			segments[startFrom].arcSpan = segments[startFrom + 1].arcLength
					- segments[startFrom].arcLength;

			++startFrom;
		}

		// The first node is pinned to length 0 and sample 0, whatever the projection gave.
		segments[0].arcLength = 0;
		segments[n - 1].arcSpan = 0;
		segments[0].frame = 0;
	}

	// Rebuilds the control points and all samples from the track nodes.
	public void rebuild() {

		if (data == null || data.nodeCount == 0) {
			return;
		}

		final int n = data.nodeCount;

		arcLength = (n - 1) * 2000;
		segmentCount = n - 1;

		NativeLib.compute_intervalsBSpline(knotBuffer, segmentCount, 3);

		SplineNode sn = ctrlPoints[0];

		Node segment;
		final Node[] segments = data.nodes;

		for (int i = 0; i < n; ++i, sn = sn.next) {
			segment = segments[i];

			sn.coordX = segment.posX;
			sn.coordY = segment.posY;
			sn.coordZ = segment.posZ;
		}

		pointCount = capacityFor(n);

		// Positions, then distances, then frames: each step reads what the previous one wrote.
		resample(0, (n - 1) * 2000);
		computeArcLengths(0);
		updateFrames(0);

	}

	// Rebuilds the control points but re-samples only the last few nodes.
	public void rebuildFitted() {
		// fitNodeCount is the last node's index capped at 2, plus 1: index 0 gives 1, index 1
		// gives 2, index 5 gives 3.
		int n = data.nodes[data.nodeCount - 1].index;

		int fitNodeCount = 1;

		while (n > 0) {
			if (fitNodeCount > 2) {
				break;
			}

			--n;
			++fitNodeCount;
		}

		n = data.nodeCount;

		arcLength = (n - 1) * 2000;
		segmentCount = n - 1;

		NativeLib.compute_intervalsBSpline(knotBuffer, segmentCount, 3);

		SplineNode sn = ctrlPoints[0];

		Node segment;
		final Node[] segments = data.nodes;


		for (int i = 0; i < n; ++i, sn = sn.next) {
			segment = segments[i];

			sn.coordX = segment.posX;
			sn.coordY = segment.posY;
			sn.coordZ = segment.posZ;
		}

		// First sample at or past the first refitted node's arc length, searched from that node's
		// previous frame.
		final int node_index = indexOfLength(
				segments[n - fitNodeCount].frame,
				segments[n - fitNodeCount].arcLength);

		// Samples before node_index keep their positions; fitRange rewrites the
		// capacityFor(fitNodeCount) samples from there on, for example 6 for 3 nodes.
		pointCount = node_index
				+ capacityFor(fitNodeCount);

		fitRange(capacityFor(fitNodeCount),
				node_index, pointCount);

		computeArcLengths(0);
		updateFrames(n - fitNodeCount);
	}

	// Drops track nodes and samples behind the tail while the tail segment
	// has moved past the second node.
	public void trimHead() {

		float r = 0;
		int f = 0;
		SplineSample p = null;
		SplineSample m = null;
		float oldX = 0f;
		float oldY = 0f;
		float oldZ = 0f;

		int re = 0;
		int j = 0;
		Node[] glNodes = null;
		int nodeCount = 0;
		SplineNode cp = null;
		SplineNode cpNext = null;

		// Each pass drops one track node and the samples before it, while the first step's
		// tailNode.index is above 1.
		while (((SnakeSegment) data.steps.get(0)).tailNode.index > 1) {

			r = data.nodes[1].arcLength; // Length
			f = findFirstIndex(r);

			p = nodes[f];

			oldX = p.x;
			oldY = p.y;
			oldZ = p.z;

			if (f == 0) {
				break;
			}

			// When r falls inside a segment, sample f - 1 is moved onto the point at r.
			if (p.distance > r) {
				re = f - 1;

				setNodeAtLength(r, re);
				nodes[re].distance = 0;

				oldX = oldX - p.x;
				oldY = oldY - p.y;
				oldZ = oldZ - p.z;

				nodes[re].segmentLength = (float) Math.sqrt(oldX * oldX + oldY * oldY + oldZ
						* oldZ);

				p.dx = (oldX);
				p.dy = (oldY);
				p.dz = (oldZ);
			} else {
				re = f;
			}

			// Cut points
			while (re > 0) {

				// Each pass of this loop shifts all sample data one place forward, dropping re
				// samples from the front.
				if (pointCount > 1) {
					p = nodes[1];
					while (p != null) {
						m = p.prev;

						m.x = p.x;
						m.y = p.y;
						m.z = p.z;

						m.dx = p.dx;
						m.dy = p.dy;
						m.dz = p.dz;

						m.distance = p.distance;
						m.segmentLength = p.segmentLength;

						p = p.next;
					}
				}

				--pointCount;
				--re;
			}

			p = nodes[1];
			while (p != null) {
				p.distance -= r;
				p = p.next;
			}

			// Drop the first track node
			data.removeNode(0);

			glNodes = data.nodes;
			j = data.nodeCount;

			while (--j >= 0) {
				glNodes[j].arcLength -= r;
				glNodes[j].frame -= f;
			}

			arcLength = (data.nodeCount - 1) * 2000;
			--segmentCount;

			// Shift the control points down by one
			cp = ctrlPoints[0];
			cpNext = ctrlPoints[0 + 1];

			nodeCount = segmentCount + 1;

			// Shifts control points down so that index i again matches track node i.
			while (--nodeCount >= 0) {
				cp.coordX = cpNext.coordX;
				cp.coordY = cpNext.coordY;
				cp.coordZ = cpNext.coordZ;

				cp = cp.next;
				cpNext = cpNext.next;
			}

			// Sample positions are kept; distances and node frames are rebuilt.
			computeArcLengths(0);
			updateFrames(0);
		}
	}

}
