package com.zenneTia.h.timer;

import java.util.ArrayList;
import java.util.Stack;

public final class TimerManager
{
	// the timers currently in use
	private ArrayList active;
	// the stack of timer entry objects that are avaliable
	private Stack pool;
	
	/**
	 * Creates a new timer manager
	 */
	public TimerManager()
	{
		// initialize the array list
		active = new ArrayList(20);
		// initalize the array stack
		pool = new Stack();
		// push a new timer entry onto the pool
		for(int i = 0; i < 20; i++)
			pool.push(new TimerEntry());
	}
	
	/**
	 * Falls back to a fresh entry when the pool is empty, so the pool never limits how many timers
	 * can exist.
	 */
	public final TimerEntry obtain()
	{
		return pool.isEmpty() ? new TimerEntry() : (TimerEntry)pool.pop();
	}

	/***
	 * Updates over frames
	 * @param mSeconds Elapsed degree of change ticks
	 */
	public void update(int mSeconds)
	{
		TimerEntry te;

		// Iterates backward so that removing index i does not shift entries still to be visited.
		for(int i = active.size(); --i >=0; )
		{
			te = (TimerEntry)active.get(i);
			// check for impossible timers
			if (te.duration == 0)
			{
				// A zero duration would make the loop below run forever, so the entry is finished
				// at once.
				te.listener.onFinish(te);
				te.running = false;
				te.index = -1;
				te.data = null;
				pool.push(te);
				active.remove(i);
				continue;
			}
			
			te.elapsed += mSeconds;
			// A large mSeconds can fire several repeats in one call; for example duration 10,
			// elapsed 0, mSeconds 35 and repeat 5 gives three updates and leaves elapsed at 5.
			while (te.elapsed >= te.duration)
			{
				// remove this events tick, and do another frame
				te.elapsed -= te.duration;

				// if we have completed our timer
				if (te.repeat <= 0)
				{
					// our last update, and remove off the list
					te.listener.onFinish(te);
					// The entry goes back to the pool before running is cleared, but its listener
					// is not reset.
					te.index = -1;
					te.data = null;
					pool.push(te);
					te.running = false;
					active.remove(i);
					break;
				}

				// if we still have to go, signal an update and count down the repeats
				te.listener.onInputUpdate(te);
				te.repeat--;
			}
			
		}
	}
	
	/**
	 * Does a timer after a duration of time
	 * @param listener The listener to notify
	 * @param te The timer entry to work with
	 * @param duration The time to wait
	 */
	public void start(TimerListener listener, TimerEntry te, int duration)
	{
		// check for a valid target
		if(listener != null && te != null)
		{
			// A zero or negative duration runs start, update and finish at once and returns the
			// entry to the pool without ever becoming active.
			if(duration > 0)
			{
				// zero the elapsed
				te.elapsed = 0;
				// set the duration of the target
				te.duration = duration;
				// set the repeat to 0
				te.repeat = 0;
				// set the timer listener
				te.listener = listener;
				// add the timer entry to the list of active items
				active.add(te);
				// signal the entry is running
				te.running = true;
				// signal the start of the input
				listener.onInputState(te);
			}
			else
			{				
				te.running = true;
				// signal the start of the input
				listener.onInputState(te);
				// immediately update the timer
				listener.onInputUpdate(te);
				// then signal the finish
				listener.onFinish(te);				
				te.running = false;
				
				pool.push(te);
			}
		}		
	}
	
	/**
	 * It can also repeat the timer after duration has passed again
	 * @param listener The listener to notify
	 * @param te The timer entry to work with
	 * @param duration The time to wait after each update
	 * @param repeat The amount of times to repeat the timer
	 */
	public void startRepeating(TimerListener listener, TimerEntry te, int duration, int repeat)
	{
		// check for a valid target
		if(listener != null && te != null)
		{
			// A repeat count with zero duration is accepted and then finished by update on its
			// first pass.
			if(duration > 0 || repeat > 0)
			{
				// zero the elapsed
				te.elapsed = 0;
				// set the duration of the target
				te.duration = duration;
				// set the repeat
				te.repeat = repeat;
				// set the timer listener
				te.listener = listener;
				// add the timer entry to the list of active items
				active.add(te);
				// signal the entry is running
				te.running = true;
				// signal the start of the input
				listener.onInputState(te);
			}
			else
			{				
				te.running = true;
				// signal the start of the input
				listener.onInputState(te);
				// immediately update the timer
				listener.onInputUpdate(te);
				// then signal the finish
				listener.onFinish(te);				
				te.running = false;
				
				pool.push(te);
			}
		}		
	}
	
	/***
	 * Clears out the timer pool
	 */
	public void clear()
	{
		// Clearing the pool first means the entries cancelled next become the only pooled ones.
		pool.clear();
		cancelAll();
	}
	
	/** cancels all active timers */
	public void cancelAll()
	{
		TimerEntry te;
		while(!active.isEmpty())
		{
			// Removal from the front shifts the list each time; onCancel runs before reset, so the
			// listener still sees the entry's data.
			te = (TimerEntry)active.remove(0);
			if(te.listener != null)
				te.listener.onCancel(te);
			te.reset();
			pool.push(te);
		}
	}
}
