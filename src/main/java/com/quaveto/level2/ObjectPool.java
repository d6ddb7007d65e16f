/*
 * An array of LevelObject slots plus a count of filled ones. add reuses the first null slot before
 * growing the array by exactly one, and remove shifts later entries left so filled slots stay
 * packed at the front. getItems hands out the backing array itself, so callers read and write its
 * slots directly.
 */
package com.quaveto.level2;

public class ObjectPool {
	private LevelObject[] items;
	private int count, capacity;
	
	public ObjectPool() {
		count = 0;
		capacity = 0;
	}
	
	public ObjectPool(int initialCapacity) {
		count = 0;
		setCapacity(initialCapacity);
	}
	
	public void clear() {
		if (items == null)
			count = capacity = 0;
		else {
			for (int i = items.length; --i >= 0; )
				items[i] = null;
			count = 0;
		}
	}
	
	/**
	 * Zero drops the array; any other new size allocates an exact-size array, copies what fits
	 * (shrinking trims the tail) and clamps count. Above 40 slots System.arraycopy is used; at 40
	 * or fewer a loop copies and nulls the old slots.
	 */
	public void setCapacity(int newCapacity) {
		if (newCapacity == 0) {
			clear();
			
			capacity = 0;
			items = null;
		} else if (newCapacity != capacity) {
			LevelObject[] newItems = new LevelObject[newCapacity];
			
			if (items != null) {
				if (newCapacity > capacity) {
					if (newItems.length > 40)
						System.arraycopy(items, 0, newItems, 0, items.length);
					else {
						for (int i = items.length; --i >= 0; ) {
							newItems[i] = items[i];
							items[i] = null;
						}
					}
				} else {
					if (newItems.length > 40)
						System.arraycopy(items, 0, newItems, 0, newItems.length);						
					else {
						for (int i = newItems.length; --i >= 0; ) {
							newItems[i] = items[i];
							items[i] = null;
						}						
					}				
				}
			}
			
			if (this.count > newCapacity)
				this.count = newCapacity;
			
			this.capacity = newCapacity;
			this.items = newItems;
		}
	}
	
	/**
	 * E.g. a full 2-slot pool: no null slot is found, count becomes 3, capacity grows to 3 and obj
	 * goes to index 2.
	 */
	public void add(LevelObject obj) {		
		if (items != null) {
			for (int i = 0, length = items.length; i < length; i++) {
				if (items[i] == null) {
					items[i] = obj;
					count++;
					
					return;
				}
			}			
		}
		
		count++;
		
		if (count > capacity)
			setCapacity(count);
		
		items[count - 1] = obj;
	}
	
	public int indexOf(LevelObject obj) {
		for (int i = items.length; --i >= 0; )
			if (items[i] == obj)
				return i;
		
		return -1;
	}
	
	public LevelObject get(int index) {		
		return items[index];
	}
	
	public LevelObject[] getItems() {
		return items;
	}
	
	public int size() {
		return count;
	}
	
	public LevelObject getSafe(int index) {
		if ((items == null) || (index < 0) || (index > count))
			return null;
		
		return items[index];
	}
	
	public LevelObject remove(LevelObject obj) {		
		LevelObject objOld = null;
		
		int index = indexOf(obj);
		if ((items != null) && (index != -1)) {			
			objOld = items[index];
			items[index] = null;
			
			count--;
			
			if (index != capacity - 1) {
				for (int i = index + 1; i < items.length; i++)
					items[i - 1] = items[i];
				items[items.length - 1] = null;
			}			
		}
		
		return objOld;
	}
}
