package com.zenneTia.h.collections;

/***
 * A primitive int list, automatically resized/non-syncronized
 *
 */
public final class IntList
{
	private int[] elements;
	private int size = 0, 	
				capacity;

	/**
	 * Construct an empty list
	 *
	 */
	public IntList()
	{
		capacity = 0;
	}

	/**
	 * Construct a list with an initial capacity
	 * @param initialCapacity the initial capacity
	 */
	public IntList(int initialCapacity)
	{
		ensureCapacity(initialCapacity);
	}

	/**
	 * Set the list's capacity, keeping as many elements as fit
	 */
	public void ensureCapacity(int newCapacity) 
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
			int newElements[] = new int[newCapacity];

			// if we have valid data already
			if (elements != null) 
			{
				// copy or max of the two lens, to max len
				if (newCapacity > capacity) 
				{
					// Growth is exactly to the requested size, so appending one at a time
					// reallocates and copies on every add past capacity.
					if (newElements.length > 40)
						System.arraycopy(elements, 0, newElements, 0, elements.length);
					else
						for (int i = elements.length; --i >= 0;) 				
							newElements[i] = elements[i];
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
							newElements[i] = elements[i];
				}					
			}
			
			// Shrinking below the current size drops the trailing elements by cutting size to the
			// new capacity.
			if (size > newCapacity)
				size = newCapacity;
			
			// set the new size and data values
			capacity = newCapacity;
			elements = newElements;
			
		}
	}

	/**
	 * Check if the list is empty
	 * @return true if the list is empty
	 */
	public boolean isEmpty()
	{
		return size == 0;
	}
	

	/**
	 * Clear the list
	 *
	 */
	public void clear()
	{
		size = 0;
	}

	/**
	 * Add an element to the list
	 * @param element the element to add
	 */
	public void add(int element)
	{
		// increment ourselves
		size++;
		// check if we need a resize
		if (size > capacity)
			ensureCapacity(size);
		// add the element to the end of the chain
		elements[size-1] = element;
	}

	/**
	 * Get an element by index
	 * @param index the index to get
	 * @return the element at the index
	 */
	public int get(int index)
	{
		// Reads the backing array directly, so an index between size and capacity returns a stale
		// value instead of failing.
		return elements[index];
	}

	/**
	 * Get the raw array (won't be corrent array after list is modified)
	 */
	public int[] toArray()
	{
		// Returns the live backing array, whose length is capacity rather than size; a later
		// resize replaces it, so the caller's copy stops tracking the list.
		return elements;
	}

	/**
	 * Return the size of the list
	 * @return the size of the list
	 */
	public int size()
	{
		// get the size
		return size;
	}
	
	/**
	 * Returns -1 rather than throwing, so a stored -1 cannot be told apart from a miss.
	 */
	public int getSafe(int index)
	{
		if(elements == null)
			return -1;
		
		// The upper check rejects index equal to size, so only slots within the list are read from
		// the backing array.
		if(index < 0 || index >= size)
			return -1;

		return elements[index];
	}
}
