package com.zenneTia.sync;

/**
 * Utility class using Lock-Based synchronization to set/unset a flag.
 */
public class Latch
{
	//boolean flag
	private boolean signaled = false;
	
	
	/**
	 * Opens the latch (signaled is set to true and threads
	 * waiting on awaitOpen() will be released, threads calling
	 * awaitClosed() will block until close())
	 */
	public void open()
	{
    	// Waiters block on this object's monitor, so setting the flag and notifyAll must both
    	// happen while holding it.
    	synchronized(this)
    	{
    		signaled = true;
    		notifyAll();
    	}
	}
	
	
	/**
	 * Closes the latch (signaled is set to false and threads
	 * waiting on awaitClosed() will be released, threads calling
	 * awaitOpen() will block until open())
	 */
	public void close()
	{
    	synchronized(this)
    	{
    		signaled = false;
    		notifyAll();
    	}
	}
	
	
	/**
	 * Blocks waiting thread until a call to close().
	 */
	public void awaitClosed()
	{
    	synchronized(this)
    	{
    		// Loop rather than if: a waiter re-checks the flag after every wake-up, so a spurious
    		// wake-up or an open() that came back in between keeps it waiting.
    		while (signaled)
    		{
    			// An interrupt is swallowed and the loop keeps waiting; only close() releases this
    			// method.
    			try
    			{
    				this.wait();
    			}
    			catch (InterruptedException e)
    			{				
    			}
    		}
    	}
	}
	
	
	/**
	 * Blocks waiting thread until a call to open().
	 */
	public void awaitOpen()
	{
    	synchronized(this)
    	{
    		// Same re-check loop as awaitClosed; an interrupt does not end the wait, only open()
    		// does.
    		while (!signaled)
    		{
    			try
    			{
    				this.wait();
    			}
    			catch (InterruptedException e)
    			{				
    			}
    		}
    	}
	}

	/** The update phase of a frame waits until the last draw has closed the latch. */
	public void beginUpdate()
	{
		awaitClosed();
	}

	/** Ends the update phase: the next draw may run. */
	public void endUpdate()
	{
		open();
	}

	/** The draw phase of a frame waits until an update has opened the latch. */
	public void beginDraw()
	{
		awaitOpen();
	}

	/** Ends the draw phase: the next update may run. */
	public void endDraw()
	{
		close();
	}
}
