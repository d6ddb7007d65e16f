/*
 * Runs 50 update passes on a second thread against 50 draw passes on the test thread through one
 * Latch. The log must read UD fifty times, so the first update must come before the first draw and
 * the two sides must strictly alternate. StringBuffer keeps the appends from both threads
 * synchronized.
 */
package com.zenneTia.sync;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LatchTest {

	@Test
	public void updateAndDrawTakeTurns() throws Exception {
		final Latch latch = new Latch();
		final StringBuffer order = new StringBuffer();
		Thread update = new Thread(() -> {
			for (int i = 0; i < 50; i++) {
				latch.beginUpdate();
				order.append('U');
				latch.endUpdate();
			}
		});
		update.start();
		for (int i = 0; i < 50; i++) {
			latch.beginDraw();
			order.append('D');
			latch.endDraw();
		}
		// join is bounded at 5000 ms, so a deadlock shows up as a wrong log rather than a hung
		// test.
		update.join(5000);
		assertEquals("UD".repeat(50), order.toString());
	}
}
