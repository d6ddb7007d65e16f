/*
 * Walks a queue of timed legs, each a ValueHolder whose count is the target and whose ratio is the
 * ProgressTimer duration. setPosition starts the current leg, enqueue appends more legs, and start
 * lets advance run. Each advance ticks the timer and reports onStep; when the timer finishes it
 * reports onPoint and loads the next queued leg. Once the queue is empty and the last leg has
 * finished, it stops.
 */
package com.quaveto.game_core;

import com.zenneTia.timing.ProgressTimer;

import java.util.ArrayList;

public class TrailWalker extends ValueHolder {
	private ProgressTimer timer = new ProgressTimer();
	private ArrayList queue = new ArrayList();

	public boolean running;

	private PathListener listener;

	public float getOffset() {
		return timer.getProgress();
	}

	/**
	 * Restarts the timer with ratio as its duration; set the listener first to receive the initial
	 * onStep.
	 */
	public void setPosition(int count, int ratio) {
		this.count = count;
		this.ratio = ratio;

		timer.reset();
		timer.setDuration((float) ratio);

		if (listener != null)
			listener.onStep(getOffset(), this);
	}

	public void advance(long delta) {
		if (!running)
			return;

		if (!queue.isEmpty()) {
			timer.advance(delta);
			
			if (listener != null)
				listener.onStep(getOffset(), this);

			if (timer.isFinished()) {
				if (listener != null)
					listener.onPoint(this);
				
				// Only count is copied from the next leg, and its ratio becomes the new timer
				// duration.
				ValueHolder nextPoint = (ValueHolder) queue.get(0);

				count = nextPoint.count;

				timer.reset();
				timer.setDuration(nextPoint.ratio);

				queue.remove(0);
			}
		} else {
			// With no legs left, a finished timer yields one final onPoint and then stops.
			if (timer.isFinished()) {
				if (listener != null)
					listener.onPoint(this);
				
				stop();
			} else {
				timer.advance(delta);

				if (listener != null)
					listener.onStep(getOffset(), this);
			}
		}
	}

	public void setListener(PathListener listener) {
		this.listener = listener;
	}

	/**
	 * After this, queue and timer are null, so advance while running, enqueue or reset would throw
	 * a NullPointerException.
	 */
	public void dispose() {
		if (queue != null) {
			queue.clear();
			queue = null;
		}

		timer = null;
	}

	public void enqueue(int count, int ratio) {
		ValueHolder point = new ValueHolder();

		point.count = count;
		point.ratio = ratio;

		queue.add(point);
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	/**
	 * Clears the queued legs and stops, but keeps the listener, count and ratio.
	 */
	public void reset() {
		queue.clear();
		timer.reset();

		running = false;
	}
}
