package com.zenneTia.h.collections;

/***
 * A object list, automatically resized/syncronized, no check on value's ordering when adding,
 * just checks for nulls, 
 *
 */
public final class SyncObjectList
{
	private Object[] elements;
	private Object lock = new Object();	
	private int size, 	
				capacity;

	/**
	 * Construct an empty list
	 *
	 */
	public SyncObjectList()
	{
		// Locking in the constructor has no effect on other threads, which cannot yet hold a
		// reference to this list.
		synchronized(lock)
		{
			size = 0;
			capacity = 0;
		}
	}

	/**
	 * Construct a list with an initial capacity
	 * @param initialCapacity the initial capacity
	 */
	public SyncObjectList(int initialCapacity)
	{
		size = 0;
		// ensureCapacity with 0 leaves elements null, so the first add allocates.
		ensureCapacity(initialCapacity);
	}

	/**
	 * Set the list's capacity, keeping as many elements as fit
	 */
	public void ensureCapacity(int newCapacity) 
	{
		synchronized(lock)
		{
			// do the clear code if our new capacity is zero
			if (newCapacity == 0) 
			{	
				clear();
				capacity = 0;
				elements = null;
			} 
			// if we are forcing a new size
			else if (newCapacity != capacity) 
			{
				
				// create a new array to hold the list
				Object newElements[] = new Object[newCapacity];
	
				// if we have valid data already
				if (elements != null) 
				{
					// copy or max of the two lens, to max len
					if (newCapacity > capacity) 
					{
						// The lock is reentrant, so add and clear can call back into
						// ensureCapacity while holding it.
						if (newElements.length > 40)
							System.arraycopy(elements, 0, newElements, 0, elements.length);
						else
							for (int i = elements.length; --i >= 0;) 				
							{
								newElements[i] = elements[i];
								elements[i] = null;
							}
					} 
					// copying to a smaller array, so copy the max amount
					// this dosen't NULL out the other elements, but that 
					// is ok, because we reset the len, so they don't exist
					// to the list
					else 
					{
						if (newElements.length > 40)
							System.arraycopy(elements, 0, newElements, 0, newElements.length); 
						else
							for (int i = newElements.length; --i >= 0;) 				
							{
								newElements[i] = elements[i];
								elements[i] = null;
							}
					}					
				}
				
				if (size > newCapacity)
					size = newCapacity;
				
				// set the new size and data values
				capacity = newCapacity;
				elements = newElements;			
			}
		}
	}

	/**
	 * Add an Object to the list, reuses unecessary indexes when possible
	 * @param object the object to add
	 */
	public void add(Object object)
	{
		synchronized(lock)
		{
			if(elements != null)
				for(int i = 0, len = elements.length; i < len; i++)
					if(elements[i] == null)
					{
						elements[i] = object;
						size++;
						return;
					}
			
			// increment ourselves
			size++;
			
			// check if we need a resize
			if (size > capacity)
				ensureCapacity(size);
			
			// add the element to the end of the chain
			elements[size-1] = object;
		}
	}

	/**
	 * Check if the list is empty
	 * @return true if the list is empty
	 */
	public boolean isEmpty()
	{
		synchronized(lock)
		{
			return size == 0;
		}
	}

	/**
	 * Get an object by index
	 * @param index the index to get 
	 * @return the object, null if the list is empty or the index is out of range
	 */
	public Object get(int index)
	{
		synchronized(lock)
		{
			// Out-of-range reads, index equal to size included, return null instead of throwing.
			if(elements == null || index < 0 || index >= size)
				return null;
			return elements[index];
		}
	}

	/**
	 * Clear the list
	 *
	 */
	public void clear()
	{
		synchronized(lock)
		{
			// if we have initialized our elements
			if (elements == null) 
			{
				// clear our len and size
				capacity = 0;
				size = 0;
			} 
			else 
			{
				// get our max elements
				int len = elements.length;
				// clear all elements
				for (int i = len; --i >= 0; )
					elements[i] = null;
				// clear our stack size
				size = 0;
			}
		}
	}

	/**
	 * Determine if the list contains a given object
	 * @param object the object to search for
	 * @return true if the list contains the object
	 */
	public boolean contains(Object object)
	{
		// The null test runs before taking the lock, so elements can be replaced between the test
		// and the scan.
		if(elements != null)
		{
			synchronized(lock)
			{
				for (int i = elements.length; --i >= 0;) 
					if (elements[i] == object) 
						return true;
			}
		}
		return false;
	}

	/**
	 * Return the size of the list
	 * @return the size of the list
	 */
	public int size()
	{
		synchronized(lock)
		{
			return size;
		}
	}

	/**
	 * Find a given object's index
	 * @param object the object to find
	 * @return -1 on failure, or if found, the object's index
	 */
	public int indexOf(Object object)
	{
		synchronized(lock)
		{
			// Returns -1 if the list was never allocated.
			if (elements == null)
				return -1;
			for (int i = elements.length; --i >= 0;)
				if (elements[i] == object) 
					return i;		
			return -1;
		}
	}

	/**
	 * Remove at a given index
	 * @param index the index to remove
	 */
	public void removeAt(int index)
	{
		// Bounds are checked outside the lock, so a concurrent change can invalidate them before
		// the removal runs.
		if(elements == null || index < 0 || index >= size)
			return;
			
		synchronized(lock)
		{
			// if we are on and in our list bounds
			elements[index] = null;
			size--;
			if(index != capacity-1)
			{
				for(int i = index + 1, len = elements.length; i < len; i++)
					elements[i-1] = elements[i];
				elements[elements.length - 1] = null;
			}
		}
	}

	/**
	 * Remove a given object
	 * @param object the object to remove
	 */
	public void remove(Object object)
	{
		synchronized(lock)
		{
			// if the object is in our list
			int pos = indexOf(object);
			if (elements != null && pos != -1) 
			{
				elements[pos] = null;
				size--;
				
				if(pos != capacity-1)
				{
					for(int i = pos + 1, len = elements.length; i < len; i++)
						elements[i-1] = elements[i];
					elements[elements.length - 1] = null;
				}
			}
		}
	}
}
