package com.zenneTia.h.collections;

/***
 * A object list, automatically resized/non-syncronized, no chck on value'sordering when adding,
 * just checks for null
 *
 */
public final class ObjectList
{
	private Object[] elements;
		
	private int size = 0, 	
				capacity;

	/**
	 * Construct an empty list
	 *
	 */
	public ObjectList()
	{
		capacity = 0;
	}

	/**
	 * Construct a list with an initial capacity
	 * @param initialCapacity the initial capacity
	 */
	public ObjectList(int initialCapacity)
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
			Object newElements[] = new Object[newCapacity];

			// if we have valid data already
			if (elements != null) 
			{
				// copy or max of the two lens, to max len
				if (newCapacity > capacity) 
				{
					// The copy loops also null out the old array as they go, while the arraycopy
					// path leaves the old array untouched.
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

	
	/*** Inserts a value at a given index, or appends it if the index is out of range */
	public void insert(int i, Object o)
	{
		// An index at or past the last element falls through to add, which may fill the first null
		// slot rather than the end.
		if(i < 0 || i > (size-1))
		{
			add(o);
			return;
		}
		
		// increment our size
		size++;
		
		// if we have overstepped our capacity
		if (size > capacity) 
			// grow to fit the new size, keeping our contents
			ensureCapacity(size);
		
		// Shifts elements from i upward by one to open slot i, walking downward so no element is
		// overwritten before it is moved.
		if((size-1) > 0)
			for(int j = size-1; --j >= i; ) 
				elements[j+1] = elements[j];
		
		elements[i] = o;
	}
	
	/**
	 * Add an Object to the list, reuses unecessary indexes when possible
	 * @param object the object to add
	 */
	public void add(Object object)
	{
		// Any null slot is taken first, even one beyond size, so add does not always append and
		// size can count slots that get() skips past.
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

	/**
	 * Check if the list is empty
	 * @return true if the list is empty
	 */
	public boolean isEmpty()
	{
		return size == 0;
	}

	/**
	 * Find a given object's index
	 * @param object the object to find
	 * @return -1 on failure, or if found, the object's index
	 */
	public int indexOf(Object object)
	{
		// Scans the whole backing array from the end, so it finds the last matching slot and may
		// match null in an empty slot.
		if (elements == null)
			return -1;
		for (int i = elements.length; --i >= 0;)
			if (elements[i] == object) 
				return i;		
		return -1;
	}

	/**
	 * Get an object by index
	 * @param index the index to get 
	 * @return the object at the index
	 */
	public Object get(int index)
	{
		// No bounds check against size; slots past size read as null or as leftover references.
		return elements[index];
	}

	/**
	 * Clear the list
	 *
	 */
	public void clear()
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

	/**
	 * Pop the last element in the list off
	 * @return the object which was on the list
	 */
	public Object pop()
	{
		// if we have work to do
		if (elements != null && size != 0) 
		{
			// decrement size by one
			--size;
			// get the object
			Object o = elements[size];
			// set the element as dirty
			elements[size] = null;
			// return the popped object
			return o;
		} 			
		// no work done
		return null;
	}
	
	public Object getSafe(int index)
	{
		if(elements == null)
			return null;
		
		// Indexes at or past size are rejected.
		if(index < 0 || index >= size)
			return null;

		return elements[index];
	}

	/**
	 * Remove a given object
	 * @param object the object to remove
	 * @return the object removed
	 */
	public Object remove(Object object)
	{
		// if the object is in our list
		Object o = null;
		// Matching is by identity, not equals.
		int pos = indexOf(object);
		if (elements != null && pos != -1) 
		{
			o = elements[pos];
			elements[pos] = null;
			size--;
			
			// Shifts every later slot down one, up to the array end rather than size; the last
			// slot is then cleared.
			if(pos != capacity-1)
				for(int i = pos + 1, len = elements.length; i < len; i++)
					elements[i-1] = elements[i];
			elements[elements.length-1] = null;
		}
		return o;
	}

	/**
	 * Return the size of the list
	 * @return the size of the list
	 */
	public int size()
	{
		return size;
	}

	/**
	 * Remove at a given index
	 * @param index the index to remove
	 * @return the object removed
	 */
	public Object removeAt(int index)
	{
		// if we are on and in our list bounds
		Object o = null;
		// Only indexes below size pass the check.
		if (elements != null && index >= 0 && index < size) 
		{
			// get the data, and clear it from our array
			o = elements[index];
			elements[index] = null;
			size--;
			if(index != capacity-1)
				for(int i = index + 1, len = elements.length; i < len; i++)
					elements[i-1] = elements[i];
			elements[elements.length-1] = null;
		}
		return o;
	}
}
