/*
 * Drives TimerManager with explicit elapsed times and records each callback as a letter: s for
 * onInputState, u for onInputUpdate, f for onFinish and c for onCancel. Each test asserts the
 * exact letter sequence after each update.
 */
package com.zenneTia.h.timer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimerManagerTest {

	static class Recorder implements TimerListener {
		final StringBuilder log = new StringBuilder();
		public void onInputState(TimerEntry e) { log.append('s'); }
		public void onInputUpdate(TimerEntry e) { log.append('u'); }
		public void onFinish(TimerEntry e) { log.append('f'); }
		public void onCancel(TimerEntry e) { log.append('c'); }
	}

	@Test
	public void timerFiresOnlyOnceItsDurationHasPassed() {
		TimerManager timers = new TimerManager();
		Recorder r = new Recorder();
		timers.start(r, timers.obtain(), 100);
		timers.update(60);
		assertEquals("s", r.log.toString());
		// 60 plus 40 reaches the duration of 100 exactly, and that is enough to finish.
		timers.update(40);
		assertEquals("sf", r.log.toString());
		// A finished timer is gone, so a further 500 adds no callback.
		timers.update(500);
		assertEquals("sf", r.log.toString());
	}

	@Test
	public void repeatingTimerUpdatesThenFinishes() {
		TimerManager timers = new TimerManager();
		Recorder r = new Recorder();
		timers.startRepeating(r, timers.obtain(), 10, 2);
		// 25 covers two intervals of 10 and gives two updates; the next 5 brings the total to 30,
		// and the timer finishes.
		timers.update(25);
		assertEquals("suu", r.log.toString());
		timers.update(5);
		assertEquals("suuf", r.log.toString());
	}

	@Test
	public void cancelledTimerNeverFinishes() {
		TimerManager timers = new TimerManager();
		Recorder r = new Recorder();
		timers.start(r, timers.obtain(), 100);
		// Cancelling reports c once, and the later update past the duration must not finish the
		// timer.
		timers.cancelAll();
		timers.update(200);
		assertEquals("sc", r.log.toString());
	}
}
