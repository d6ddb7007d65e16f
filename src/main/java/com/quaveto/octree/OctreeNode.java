/*
 * Spatial tree over integer boxes that sorts the index data of cube blocks into per-texture mesh
 * parts for visibility culling. The root takes level bounds and subdivideIfLarge splits nodes into
 * eight children until a side drops below 8. addFaces, addSideFaces and addLateFaces walk the
 * whole tree and fill every non-root node that meets a cube's padded offset, so a node's lists
 * also cover all of its descendants. pruneChildren drops empty children, updateNodes flushes every
 * part, and traverse hands the three lists to a visitor according to how a query box classifies
 * each node.
 */
package com.quaveto.octree;

import com.zenneTia.gl.GLManager;
import com.zenneTia.math.Vector3;
import com.zenneTia.mesh.MeshPart;
import com.zenneTia.scene.Camera;
import com.zenneTia.scene.graph.BoundingBox;
import com.zenneTia.scene.graph.SceneVisitor;
import com.quaveto.level.CubeBlockModel;
import com.quaveto.level.Face;

import java.util.ArrayList;

/**
 * An OctreeNode is a node of an octree.
 * 
 * It keeps three lists of mesh parts and can subdivide itself 
 * into eight children.
 *
 */
public final class OctreeNode extends BoundingBox {
	/**
	 * Child i takes its x offset from bit 0, its z offset from bit 1 and its y offset from bit 2;
	 * for example, 5 is (1,1,0).
	 */
	private static final Vector3[] cornerOffsets = { 
		new Vector3(0,0,0),
		new Vector3(1,0,0),
		new Vector3(0,0,1),
		new Vector3(1,0,1),
		new Vector3(0,1,0),
		new Vector3(1,1,0),
		new Vector3(0,1,1),
		new Vector3(1,1,1)
	};
	
	/**
	 * Each of the three lists holds at most one MeshPart per texture reference, and traverse
	 * passes them to visitFace, visitSide and visitLate.
	 */
	public ArrayList faces;
	public ArrayList sideFaces;
	public ArrayList lateFaces;
	
	public OctreeNode parent;
	public OctreeNode[] children;
	
	/**
	 * Set only by subdivideIfLarge, while level is set by the constructor from the parent.
	 */
	public int depth;
	
	public OctreeNode()
	{
	  this.faces = new ArrayList();
	  this.sideFaces = new ArrayList();
	  this.lateFaces = new ArrayList();
	}
		
	// Constructs a new Octree Node from bounds and a parent
	public OctreeNode(OctreeNode parent, int min_x, int min_y, int min_z, int max_x, int max_y, int max_z) 
	{	
		this.faces = new ArrayList();
		this.sideFaces = new ArrayList();
		this.lateFaces = new ArrayList();
		
		this.minX = min_x;
		this.minY = min_y;
		this.minZ = min_z;
		this.maxX = max_x;
		this.maxY = max_y;
		this.maxZ = max_z;
		
		this.sizeX = Math.abs(this.maxX - this.minX);
		this.sizeY = Math.abs(this.maxY - this.minY);
		this.sizeZ = Math.abs(this.maxZ - this.minZ);
		
		this.centerX = this.minX + this.sizeX / 2.0f;
		this.centerY = this.minY + this.sizeY / 2.0f;
		this.centerZ = this.minZ + this.sizeZ / 2.0f;
		
		this.parent = parent;
		if (this.parent != null) {
			// A root, which has no parent, keeps its default level.
			this.level = this.parent.level + 1;
		}
	}
	
	/**
	 * Takes the min and max corners of the given box (the level bounds for the root) and derives
	 * the sizes and the centre from them.
	 */
	public final void setBounds(BoundingBox bounds)
	{
		this.minX = bounds.minX;
		this.minY = bounds.minY;
		this.minZ = bounds.minZ;
		this.maxX = bounds.maxX;
		this.maxY = bounds.maxY;
		this.maxZ = bounds.maxZ;
		
		this.updateDerived();
	}
	
	
	/**
	 * Releases every mesh part and nulls the lists, so addFaces or traverse on this node
	 * afterwards would fail. Each child is released here and then again through clearNode; the
	 * second pass finds the lists already null and does nothing.
	 */
	private void releaseContents()
	{	
		if (this.faces != null)
		{
		  for (MeshPart mp : (ArrayList<MeshPart>) this.faces)
			{
			  mp.release();
			}
			
			this.faces.clear();
			this.faces = null;
		}
		
		if (this.sideFaces != null)
		{
			for (MeshPart mp : (ArrayList<MeshPart>) this.sideFaces) 
			{
			  mp.release();
			}
			
			this.sideFaces.clear();
			this.sideFaces = null;
		}
		
		if (this.lateFaces != null)
		{
			for (MeshPart mp : (ArrayList<MeshPart>) this.lateFaces) 
			{
			  mp.release();
			}
			
			this.lateFaces.clear();
			this.lateFaces = null;
		}
		
		if (this.children != null)	
		{
		  for (int i = 0; i < 8; i++) 
			{
			  this.children[i].releaseContents();
			  this.children[i].clearNode();
			  this.children[i] = null;
			}
			
			this.children = null;
		}
	}
	
	public void subdivide() 
	{	
		// Calling it again on a subdivided node keeps the existing children.
		if (this.children == null)
		{
			this.children = new OctreeNode[8];
				
			// For an odd size the far half gets the extra cell: size 9 gives s1 = 4 and s2 = 5, so
			// the two children span min to min+4 and min+4 to min+9 and share the boundary plane.
			int s1x = (int)this.sizeX >> 1;
			int s1y = (int)this.sizeY >> 1;
			int s1z = (int)this.sizeZ >> 1;
			
			int s2x = (int)this.sizeX - s1x;
			int s2y = (int)this.sizeY - s1y;
			int s2z = (int)this.sizeZ - s1z;
			
			int p1x, p1y, p1z;
			int p2x, p2y, p2z;
			
			for (int i = 0; i < 8; i++) 
			{
			  p1x = (int)this.minX + (int)(OctreeNode.cornerOffsets[i].x * s1x);
			  p1y = (int)this.minY + (int)(OctreeNode.cornerOffsets[i].y * s1y);
			  p1z = (int)this.minZ + (int)(OctreeNode.cornerOffsets[i].z * s1z);
					
			  p2x = p1x + (OctreeNode.cornerOffsets[i].x > 0 ? s2x : s1x);
			  p2y = p1y + (OctreeNode.cornerOffsets[i].y > 0 ? s2y : s1y);
			  p2z = p1z + (OctreeNode.cornerOffsets[i].z > 0 ? s2z : s1z);
					
					
			  this.children[i] = new OctreeNode(this, p1x, p1y, p1z, p2x, p2y, p2z);
			  // From root index 0 the children get 0 to 7; child 1's children get 8 to 15.
			  this.children[i].index = (this.index * 8) + i;
			}
		}
	}
	
	
	public final int traverse(Camera camera, BoundingBox bounds, SceneVisitor visitor)
	{	
		// The root is never classified and never visits its own lists; it only forwards to its
		// children.
		if (this.parent != null)
		{
		  // 0 = inside, 1 = intersecting, 2 = outside
		  switch (bounds.classify(this))
			{
				case 0: 
				{
				  // Because every intersecting node stores a cube's indices at every depth, a
				  // fully inside node is drawn from its own lists without descending.
				  for (int i = this.faces.size() - 1; i >= 0; i--)
					{
					  visitor.visitFace((MeshPart)this.faces.get(i));
					}
					
					for (int i = this.sideFaces.size() - 1; i >= 0; i--)
					{
						visitor.visitSide((MeshPart)this.sideFaces.get(i));
			        }
					
					for (int i = this.lateFaces.size() - 1; i >= 0; i--)
					{
						visitor.visitLate((MeshPart)this.lateFaces.get(i));
					}
					
					return 0;
				}
			
				case 1:
				{
			        // A partly covered node descends when it has children and draws its own lists
			        // only when it is a leaf. The results of the child calls are ignored.
			        if (this.children != null)
					{
					  for (int i = 7; i >=0; i--)
					  {
					    this.children[i].traverse(camera, bounds, visitor);
					  }
					  
				      break;
					}
										
					for (int i = this.faces.size() - 1; i >= 0; i--)
					{
				      visitor.visitFace((MeshPart)this.faces.get(i));
					}
					
					for (int i = this.sideFaces.size() -1; i >= 0; i--)
					{
				      visitor.visitSide((MeshPart)this.sideFaces.get(i));
					}
					
					for (int i = this.lateFaces.size() -1; i >= 0; i--)
					{
				      visitor.visitLate((MeshPart)this.lateFaces.get(i));
					}
					
					// Only the fully inside case returns 0; every other path returns 2.
					return 2;
				}
				case 2: 
				{
				  return 2;				
				}					
			}
		} 
		else 
		{
		  if (this.children == null) 
		  {
			return 2;
		  }
		  
		  for (int i = 7; i >=0; i--)
		  {
		    this.children[i].traverse(camera, bounds, visitor);
		  }
		}
		
		return 2;
	}
	
	
	public boolean addFaces(CubeBlockModel cube)
	{	
		// The root holds no faces; it only recurses.
		if (this.parent != null)
		{	
			// relies on block paddedOffsets being set already...
			boolean found = this.intersects(cube.paddedOffset);
			
			// if the node is within the padded offset...	
			if (found)
			{
				int fc = cube.getPairCount();
				MeshPart target;
				Face face;
				int j;
				
				for (int i = 0; i < fc; i++)
				{
					face = cube.getFace(i);
				
					j = this.faces.size();
					
					// This loop searches the list backwards for a part whose texture is the same
					// reference, leaving j at -1 if none matches. For example, with parts A, B, C
					// and texture B, C fails and the loop stops at j = 1.
					do {
					  if (--j < 0)
					  {
							j = -1;
							break;
					  }
					} while (((MeshPart)this.faces.get(j)).textureInfo != cube.textures[i]);
					
					if (j == -1)
					{
						target = new MeshPart(false, GLManager.vboSupported);
						target.textureInfo = cube.textures[i];
						
						target.addShorts(face.getIndices());
						this.faces.add(target);
					} 
					else 
					{
						target = (MeshPart) this.faces.get(j);
						target.addShorts(face.getIndices());
					}
				}
			}
		}
		
		// The children are visited even when this node missed the cube, and the method always
		// returns true.
		if (this.children != null)
		{
		  for (int i = 0; i < 8; i++)
		  {
		    this.children[i].addFaces(cube);
		  }
		}
		
		return true;
	}
	
	
	public boolean addSideFaces(CubeBlockModel cube, float blend)
	{
		if (this.parent != null)
		{	
			// relies on block paddedOffsets being set already...
			boolean found = this.intersects(cube.paddedOffset);
			
			// if the node is within the padded offset...	
			if (found)
			{
				int fc = cube.getPairCount();
				MeshPart target;
				Face face;
				int j;
				
				for (int i = 0; i < fc; i++)
				{
					face = cube.getFace(i);					
					j = this.sideFaces.size();
					
					do {
					  if (--j < 0)
					  {
					    j = -1;
						break;
					  }
					} while (((MeshPart)this.sideFaces.get(j)).textureInfo != cube.textures[i]);
					
					if (j == -1)
					{
						target = new MeshPart(false, GLManager.vboSupported);
						// Blend is applied only when the part is created, so later cubes with the
						// same texture keep the first blend.
						target.alpha = blend;
						target.textureInfo = cube.textures[i];
						
						target.addShorts(face.getIndices());
						this.sideFaces.add(target);
					} 
					else 
					{
						target = (MeshPart) this.sideFaces.get(j);
						target.addShorts(face.getIndices());
					}
				}
			}
		}
		
		if (this.children != null)
		{
		  for (int i = 0; i < 8; i++)
		  {
		    this.children[i].addSideFaces(cube, blend);
		  }
		}
			
		return true;
	}
	
	
	public boolean subdivideIfLarge()
	{
		boolean subdivided = false;
		
		int x = (int)this.sizeX;
		int y = (int)this.sizeY;
		int z = (int)this.sizeZ;
		
		// Splitting continues while all three sides are at least 8, so a 32-wide root splits to
		// 16, then 8, and stops at 4. An odd 9 splits into 4 and 5, and both stop.
		if (x >= 8 && y >= 8 && z >= 8)
		{
			// set the depth
			this.depth = 0;
			// The root gets depth 0 and each subdivided child gets one more.
			if (this.parent != null) {
				this.depth = this.parent.depth + 1;
			}
			
			this.subdivide();
			
			for (int i = 0; i < 8; i++)
			{
			  this.children[i].subdivideIfLarge();
			}
			
			subdivided = true;
		}
		
		return subdivided;
	}
	
	
	public boolean addLateFaces(CubeBlockModel cube, float blend)
	{
		if (this.parent != null)
		{	
			// relies on block paddedOffsets being set already...
			boolean found = this.intersects(cube.paddedOffset);
			
			// if the node is within the padded offset...	
			if (found)
			{
				int fc = cube.getPairCount();
				MeshPart target;
				Face face;
				int j;
				
				for (int i = 0; i < fc; i++)
				{
					face = cube.getFace(i);
					j = this.lateFaces.size();
					
					do {
					  if (--j < 0)
					  {
						j = -1;
						break;
					  }
					} while (((MeshPart)this.lateFaces.get(j)).textureInfo != cube.textures[i]);
					
					if (j == -1)
					{
						target = new MeshPart(false, GLManager.vboSupported);
						target.alpha = blend;
						target.textureInfo = cube.textures[i];
						
						target.addShorts(face.getIndices());
						this.lateFaces.add(target);
					} 
					else 
					{
						target = (MeshPart) this.lateFaces.get(j);
						target.addShorts(face.getIndices());
					}
				}
			}
		}
		
		if (this.children != null)
		{
		  for (int i = 0; i < 8; i++)
			{
			  this.children[i].addLateFaces(cube, blend);
			}
		}
		
		return true;
	}
	
	
	public void pruneChildren()
	{
		if (this.children != null)
		{
			int emptyCount = 0;
			
			for (int i = 0; i < 8; i++) 
			{
				// A child's lists include everything beneath it, so eight empty children mean the
				// whole subtree is empty. clearNode then releases the grandchildren as well.
				if (this.children[i].faces.size() == 0 && this.children[i].sideFaces.size() == 0  && this.children[i].lateFaces.size() == 0) 
				{
					emptyCount++;
				}
			}
			
			if (emptyCount == 8)
			{
				for (int i = 0; i < 8; i++) 
				{					
					this.children[i].clearNode();
					this.children[i] = null;
				}
					
				this.children = null;
			}
		}
	}
	
	
	public void updateNodes()
	{		
		// Each part flushes its collected indices; children follow recursively.
		if (!this.faces.isEmpty())
		{
			for (MeshPart mp : (ArrayList<MeshPart>) this.faces) 
			{
			  mp.flush();
			}
		}
		
		if (!this.sideFaces.isEmpty()) 
		{
		  for (MeshPart mp : (ArrayList<MeshPart>) this.sideFaces) 
		  {
		    mp.flush();
		  }
		}
		
		if (!this.lateFaces.isEmpty())
		{
			for (MeshPart mp : (ArrayList<MeshPart>) this.lateFaces) 
			{
			  mp.flush();
			}
		}
		
		if (this.children != null)
		{
		  for (int i = 7; i >=0; i--)
		  {
		    this.children[i].updateNodes();
		  }
		}
	}
	
	
	/**
	 * After this the lists are null, so the node cannot take faces again.
	 */
	public void clearNode()
	{
		releaseContents();
	}
}
