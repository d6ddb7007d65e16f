/*
 * Abstract scene node that claims cells of the shared collision grid. addContact and
 * addPendingContact ask the grid for a cell and, only when it accepts, store a copy of the cell's
 * coordinates in contacts. clearContacts frees every stored cell and returns the copies to a
 * static pool of vectors that all nodes share, and release refills the same pool.
 */
package com.quaveto.octree;

import com.zenneTia.math.Vector3;
import com.zenneTia.scene.graph.SceneNode;
import com.quaveto.level2.GameWorld;

import java.util.ArrayList;
import java.util.Stack;

public abstract class ColliderNode extends SceneNode
{
	/**
	 * Shared by every collider, so a vector freed by one node can be reused by another instead of
	 * being allocated again.
	 */
	public static final Stack pool= new Stack();

	public boolean isFlagged;
	
	public boolean isPickable = false;
	public boolean isActive = false;
	public boolean isHidden = false;
	public ArrayList contacts;


	public ColliderNode()
	{
		this.contacts= new ArrayList(2);
	}
	
	// Registers the point in the collision grid and keeps a pooled copy of it
	public void addContact(Vector3 v)
	{
		// After release, contacts is null, so a released node claims no more cells.
		if (contacts != null && GameWorld.collisionGrid != null)
		{
			// The copy is stored only when placeBlock accepts, so contacts lists just the cells
			// this node holds.
			if (GameWorld.collisionGrid.placeBlock(v.x, v.y, v.z, this))
			{
				Vector3 vt;
				
				if (ColliderNode.pool.isEmpty())
				{
				  vt = new Vector3();
				} 
				else 
				{
				  vt = (Vector3) ColliderNode.pool.pop();
				}
				
				vt.set(v);
				contacts.add(vt);
			}
		}
	}
	

	@Override
	public void release()
	{	
	  super.release();
	  
	  if (this.contacts != null)
	  {
	  	// Only returns the vectors to the pool; it does not call clearBlock, so clearContacts is
	  	// what frees the grid cells.
	  	for (int i = this.contacts.size() - 1;i >=0;i--)
	    {
	      ColliderNode.pool.push(this.contacts.get(i));
	    }
	    	
	    this.contacts.clear();
	    this.contacts = null;
	  }
	}
	

	public void addPendingContact()
	{
		if (contacts != null && GameWorld.collisionGrid != null)
		{			 
			if (GameWorld.collisionGrid.placeBlock(this.position.x, this.position.y, this.position.z, this))
			{
				Vector3 vt;
				if (ColliderNode.pool.isEmpty())
				{
				  vt= new Vector3();
				}
				else
				{
				  vt = (Vector3) ColliderNode.pool.pop();
				}
				
				vt.set(this.position);
				contacts.add(vt);
			}
		}
	}
	

	public void clearContacts()
	{	
	  if (contacts!= null && !contacts.isEmpty())
	  {	
		// Without a grid the vectors are not pooled, but the list is still emptied.
		if (GameWorld.collisionGrid != null)
		{
			Vector3 v;
						
			for(int i= contacts.size()-1; i >= 0; i--)
			{	
				v = (Vector3)this.contacts.get(i);
				GameWorld.collisionGrid.clearBlock(v.x, v.y, v.z, this);
				
				ColliderNode.pool.push(v);
			}
		}	
		
		contacts.clear();
	  }
	}

}
