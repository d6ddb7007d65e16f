/*
 * A scene-graph camera driven by the viewRotation quaternion and the inherited position.
 * updateView derives the forward, right and up vectors and copies the rotation matrix into
 * modelViewMatrix; apply then sets the GL perspective, loads that matrix and translates by the
 * negated position. The constructor allocates the frustum corners but never fills them, so
 * setFarPlane must run before computeBoundingBox.
 */
package com.zenneTia.scene;

import com.zenneTia.gl.GLManager;
import com.zenneTia.math.Matrix4;
import com.zenneTia.math.Quaternion;
import com.zenneTia.math.Vector3;
import com.zenneTia.scene.graph.BoundingBox;
import com.zenneTia.scene.graph.SceneNode;

import javax.microedition.khronos.opengles.GL10;

public final class Camera extends SceneNode{
	private Vector3 [] frustumCorners = null;
	private Vector3 [] worldCorners = null;
	private Vector3 upAxis;
	private Vector3 rotatedUp;
	private BoundingBox boundingBox;
	public Matrix4 projectionMatrix;
	public Matrix4 modelViewMatrix;
	public Quaternion viewRotation;
	public Vector3 rightAxis;
	public Vector3 cameraUp;
	public Vector3 lookRight;
	public Vector3 lookForward;
	public final Quaternion scratchA = new Quaternion();
	public final Quaternion scratchB = new Quaternion();
	public final Quaternion orientation = new Quaternion();
	public final Vector3 tempVec = new Vector3();
	public float fieldOfView;
	public float halfFovScale;
	public float farPlane;
	public float farPlaneSq;
	public Camera(){
		// orientation is a fixed quarter turn used only by computeAxisFromView, which combines it
		// with viewRotation to get lookRight.
		orientation.setEuler(0, -(float)Math.PI/2, 0);
		upAxis = new Vector3(0,1,0);
		rotatedUp = new Vector3(0,1,0);
		boundingBox = new BoundingBox();
		projectionMatrix = new Matrix4();
		modelViewMatrix = new Matrix4();
		viewRotation = new Quaternion(); 
		rightAxis = new Vector3();
		cameraUp = new Vector3();
		lookRight = new Vector3();
		lookForward = new Vector3();
		fieldOfView  = 90;
		// One minus half the field of view in radians: for 90 degrees, 1 - 0.785 gives about
		// 0.215.
		halfFovScale = 1.0f - ((fieldOfView * 0.5f) * ((float)Math.PI / 180.0f));
		farPlane = 20;
		// Kept squared so it can be compared with distanceSquaredTo without a root; changing
		// farPlane directly leaves this and the corners stale, while setFarPlane updates both.
		farPlaneSq = farPlane * farPlane;
		if (frustumCorners == null){
			frustumCorners = new Vector3[8];
			worldCorners = new Vector3[8];
			for (int i = 0; i < frustumCorners.length; ++i)
			{
				frustumCorners[i] = new Vector3();
				worldCorners[i] = new Vector3();
			}
		}
	}

	private void computeFrustumCorners() {
		// Near and far corners use the same half-extent, tan(fov/2) times far. With fov 90 and far
		// 20 that is 20, so the frustum is a box, not a pyramid.
		float halfExtent = (float)Math.tan((fieldOfView / 2)* ((float)Math.PI / 180.0f)) * farPlane;
		// Indices 0 to 3 form the far face at z = -farPlane and 4 to 7 the face at z = 0, each
		// walked around its four corners.
		frustumCorners[0].set(-halfExtent,-halfExtent,-farPlane);
		frustumCorners[1].set(halfExtent,-halfExtent,-farPlane);
		frustumCorners[2].set(halfExtent,halfExtent,-farPlane);
		frustumCorners[3].set(-halfExtent,halfExtent,-farPlane);
		frustumCorners[4].set(-halfExtent,-halfExtent,0);
		frustumCorners[5].set(halfExtent,-halfExtent,0);
		frustumCorners[6].set(halfExtent,halfExtent,0);
		frustumCorners[7].set(-halfExtent,halfExtent,0);
	}
	public final float distanceSquaredTo(Vector3 point)
	{
		// Example: position (1,2,2) against a point at the origin gives 1 + 4 + 4 = 9.
		tempVec.x = position.x - point.x;
		tempVec.y = position.y - point.y;
		tempVec.z = position.z - point.z;
		return tempVec.x*tempVec.x
		+ tempVec.y*tempVec.y
		+ tempVec.z*tempVec.z;
	}

	public void applyMatrices() {
		//apply the modelview matrix
		viewRotation.toMatrix(modelViewMatrix); //convert to a matrix representation
		// projectionMatrix holds only a copy of the rotation; the actual perspective comes from
		// GLManager.setPerspective in apply.
		projectionMatrix.set(modelViewMatrix);//save the matrix representation
	}
	public void apply(GL10 gl){
		// Loading the rotation and then translating by the negated position moves vertices
		// relative to the camera first and rotates them second.
		GLManager.setPerspective(gl, fieldOfView, farPlane);
		gl.glLoadMatrixf(modelViewMatrix.values,0);
		gl.glTranslatef(-position.x, -position.y, -position.z);		
	}
	public BoundingBox computeBoundingBox()
	{
		// The shared box is reset and then grown over all eight corners on each call, so the same
		// object is returned every time.
		boundingBox.minX = 1000;
		boundingBox.minY = 1000;
		boundingBox.minZ = 1000;
		boundingBox.maxX = -1000;
		boundingBox.maxY = -1000;
		boundingBox.maxZ = -1000;
		for (int i =0 ; i < frustumCorners.length; ++i)
		{
			viewRotation.rotateInto(frustumCorners[i],worldCorners[i]);
			/*
			 * Now translate to world coord sys
			 */
			worldCorners[i].add(position);
			if (boundingBox.minX > worldCorners[i].x)
				boundingBox.minX = worldCorners[i].x;
			if (boundingBox.minY > worldCorners[i].y)
				boundingBox.minY = worldCorners[i].y;
			if (boundingBox.minZ > worldCorners[i].z)
				boundingBox.minZ = worldCorners[i].z;
			if (boundingBox.maxX < worldCorners[i].x)
				boundingBox.maxX = worldCorners[i].x;
			if (boundingBox.maxY < worldCorners[i].y)
				boundingBox.maxY = worldCorners[i].y;
			if (boundingBox.maxZ < worldCorners[i].z)
				boundingBox.maxZ = worldCorners[i].z;
		}
		return boundingBox;
	}
	public void updateView(){
		
		// The quaternion axes are computed first because the cross products below depend on
		// lookForward.
		computeAxisFromView();
		computeAxisFromRotation();
		viewRotation.toMatrix(modelViewMatrix); //convert to a matrix representation
		projectionMatrix.set(modelViewMatrix);//save the matrix representation
		
		 //forward vector
		lookForward.normalize();
		viewRotation.rotateInto(upAxis,rotatedUp);
		// right is forward cross rotated up, up is right cross forward, and right is redone as
		// forward cross up so the three stay perpendicular; only lookForward is normalized.
		rightAxis.x = lookForward.y*rotatedUp.z - lookForward.z*rotatedUp.y;
		rightAxis.y = -(lookForward.x*rotatedUp.z - lookForward.z*rotatedUp.x);
		rightAxis.z = lookForward.x*rotatedUp.y - lookForward.y*rotatedUp.x;		
		cameraUp.x = rightAxis.y*lookForward.z - rightAxis.z*lookForward.y;
		cameraUp.y = -(rightAxis.x*lookForward.z - rightAxis.z*lookForward.x);
		cameraUp.z = rightAxis.x*lookForward.y - rightAxis.y*lookForward.x;
		rightAxis.x = lookForward.y*cameraUp.z - lookForward.z*cameraUp.y;
		rightAxis.y = -(lookForward.x*cameraUp.z - lookForward.z*cameraUp.x);
		rightAxis.z = lookForward.x*cameraUp.y - lookForward.y*cameraUp.x;
	
	}
	public void computeAxisFromView()
	{
		scratchA.set(viewRotation);
		scratchA.multiply(orientation);
		float rw = scratchA.w;
		float rx = scratchA.x;
		float ry = scratchA.y;
		float rz = scratchA.z;
	
		// Same z-axis formula as computeAxisFromRotation, applied to viewRotation combined with
		// orientation.
		lookRight.x = (rx*rz - rw*ry)*2;
		lookRight.y = (rw*rx + rz*ry)*2;
		lookRight.z = 1 - (rx*rx + ry*ry)*2;
	}
	public void computeAxisFromRotation()
	{
		float rw = viewRotation.w;
		float rx = viewRotation.x;
		float ry = viewRotation.y;
		float rz = viewRotation.z;		
		// With the identity rotation, w 1 and x, y, z 0, this gives (0, 0, 1).
		lookForward.x = (rx*rz - rw*ry)*2;
		lookForward.y = (rw*rx + rz*ry)*2;
		lookForward.z = 1 - (rx*rx + ry*ry)*2; 
	}
	public void setFarPlane(float farPlane)
	{
		this.farPlane = farPlane;
		farPlaneSq = this.farPlane*this.farPlane;
		computeFrustumCorners();
	}
	@Override
	public void dispose()
	{
		// After dispose the matrices, axes and corners are null, so updateView, apply and
		// computeBoundingBox can no longer be called.
		super.dispose();
		projectionMatrix = null;
		modelViewMatrix = null;
		viewRotation = null;
		rightAxis = null;
		cameraUp = null;
		lookRight = null;
		lookForward = null;
		if (frustumCorners != null){
			for (int i = 0 ; i < frustumCorners.length; ++i)
				frustumCorners[i] = null;
			frustumCorners = null;
		}
		if (worldCorners != null){
			for (int i =0 ; i < worldCorners.length; ++i)
				worldCorners[i] = null;
			worldCorners = null;			
		}
		boundingBox= null;
	}		
}
