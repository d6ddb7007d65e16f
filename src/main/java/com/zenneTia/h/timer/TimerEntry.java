/*
 * Mutable public state for one timer; reset clears only data, index and listener, leaving the
 * timing fields and running unchanged.
 */
package com.zenneTia.h.timer;

public class TimerEntry
{
	public int
		duration,
		elapsed,
		index=-1,
		repeat;

	public Object
		data=null;

	public boolean
		running;

	public com.zenneTia.h.timer.TimerListener
		listener=null;

	public void reset ()
	{
		data = null;
		index = -1;
		listener = null;
	}
}
