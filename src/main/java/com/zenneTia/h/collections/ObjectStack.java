package com.zenneTia.h.collections;

/***
 * ObjectStack implentation on top of Object[] and object[] that allows for a stack, and
 * a mirrored stack, used for objects and use the mirror in cases where you may have an object
 * modify a stack mid execution, meaning you can still get the original stack object
 *
 */
public final class ObjectStack
{
	protected Object lock = new Object();
	protected Object[] elements, 	
					   mirror;	
	
	/** The maximum size */
	protected int capacity = 0,
				/** Size of the Stack */
				size;
	
	/** If the stack should be mirrored */
	protected boolean mirrored;
	
	/**
	 * Construct a stack with an initial capacity, and choose if the stack should be mirrored
	 * @param initialCapacity the initial capacity
	 * @param mirrored if the stack should be constantly mirrored
	 */
	public ObjectStack(int initialCapacity, boolean mirrored)
	{
		this.mirrored = mirrored;
		ensureCapacity(initialCapacity);
	}
	
	/**
	 * Returns the mirrored element just above the current top (the last popped one), null if none exists
	 */
	public Object peek()
	{
		// The mirror keeps pushed objects after pop, so mirror[size] is the most recently popped
		// element until another push overwrites it.
		return mirrored && mirror != null && size < mirror.length ? mirror[size] : null;
	}
	
	/**
	 * Sets the capacity of the stack
	 * @param capacity the new capacity
	 */
	public void ensureCapacity(int capacity)
	{
		synchronized(lock)
		{
			if (capacity == 0)
			{
				// clear the container
				clear();

				// clear out the values
				this.capacity = 0;
				
				// reset the container
				elements = null;
				
			}
			// only do work if they are requesting a different container size
			else if (capacity != this.capacity)
			{
				// Capacity grows exactly to the requested value, so each push past capacity
				// reallocates.
				Object[] newHolder = new Object[capacity];
	
				if (elements != null)
				{
					// if we are expanding the container
					if (capacity > this.capacity)
					{
						// move over all the elements from the old container into the new container
						for (int i = elements.length; --i >= 0;)
						{
							newHolder[i] = elements[i];
							elements[i] = null;
						}
	
					}
					// downsize the capacity of the stack
					else
					{
						for (int i = newHolder.length; --i >= 0;)
						{
							newHolder[i] = elements[i];
							elements[i] = null;
						}					
					}					
				}
				
				if (size > capacity)
					size = capacity;
	
				// set our new size and position of buffer
				this.capacity = capacity;
				
				// set our container to the new container
				elements = newHolder;
				
				// check if the mirror has any elements in it
				if(mirrored)
				{
					// if we haven't been mirrored yet
					if(mirror == null)
						mirror = new Object[this.capacity];			
					// we have a difference and our container size is smaller
					else if(mirror.length != this.capacity && mirror.length < this.capacity)
					{
						// The mirror only ever grows; shrinking the stack leaves the longer mirror
						// and its references in place.
						Object[] newMirror = new Object[this.capacity];
						for (int i = mirror.length; --i >= 0;)
						{					
							newMirror[i] = mirror[i];
							mirror[i] = null;
						}
						mirror = newMirror;					
					}	
				}
			}
		}
	}
	
	/**
	 * Allows you to push an object onto the stack
	 * @param object The object to add
	 */
	public void push(Object object)
	{
		synchronized(lock)
		{
			// increment our size
			size++;
			// if we have overstepped our capacity
			if ( size > capacity)
				// grow to fit the new size, keeping our contents
				ensureCapacity(size);
			
			// set our new data at the top of the stack
			elements[size-1] = object;
			
			// if we have enabled a mirror stack
			if(mirrored)
				// set the mirror at the top of the stack
				mirror[size-1] = object;
		}
	}
	
	/**
	 * Remove the top of the stack (the mirror keeps its copy)
	 */
	public void pop()
	{
		synchronized(lock)
		{
			// Popping an empty stack does nothing.
			if (size != 0)
			{
				// decrement our stack
				--size;
				
				// remove the element from the stack
				elements[size] = null;
			}
		}
	}
	
	
	/**
	 * Peeks at the top of the stack, unlike the peek method, this method checks the normal stack, and not the mirror
	 * @return The object on top of the stack
	 */
	public Object top()
	{
		synchronized(lock)
		{
			// Returns null for an empty stack, so a stored null cannot be told apart from empty.
			return (elements != null) && (size != 0) ? elements[size-1] : null;
		}
	}
	
	/**
	 * Check if the stack is empty
	 * @return True if the stack is empty
	 */
	public boolean isEmpty()
	{
		synchronized(lock)
		{
			return size == 0;
		}
	}
	
	/**
	 * Removes all elements from the stack
	 */
	public void clear()
	{
		synchronized(lock)
		{
			if(elements == null)
			{
				// the stack now has no highest index and no capicity left ;)
				capacity = 0;
				size = 0;
			}
			else
			{
				// the stack has been initialized, so erase it's contigous memory
				int len = elements.length;
				// Only the main stack is cleared; the mirror keeps its references.
				while (--len >= 0)
					elements[len] = null;
				
				// set the stack has just been initialized, and has no data in it
				size = 0;
			}
		}
	}
	
}
