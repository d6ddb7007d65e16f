/*
 * Callbacks a timer invokes at each stage, each handed the TimerEntry it concerns.
 */
package com.zenneTia.h.timer;

public interface TimerListener
{
	public void onInputState(TimerEntry entry);
	public void onInputUpdate(TimerEntry entry);
	public void onFinish(TimerEntry entry);
	public void onCancel(TimerEntry entry);
}
