/*
 * Represents one point of a path laid on a unit lattice: a world position, the grid cell it falls
 * in with a colour sampled from that cell, and a discrete orientation made of a heading (1 to 4,
 * quarter turns about Y) and a tilt (0 flat, 1 stepping up, 2 stepping down). Orientation changes
 * go through setOrientation, copyOrientation or applyMove, and each recomputes the one-cell offset
 * to the following node. updateState then rebuilds the up vector, quaternion and matrix from that
 * orientation. linkTo chains these steps to place a follower node one cell ahead, and
 * computeNeighbor predicts the same cell without changing any node. Nodes live in their Track's
 * array and reach their successor through it.
 */
package com.quaveto.player;

import com.zenneTia.math.MathUtils;
import com.zenneTia.math.Matrix4;
import com.zenneTia.math.Quaternion;
import com.zenneTia.math.Vector3;
import com.quaveto.level2.GameWorld;
import com.quaveto.level2.Grid3D;

public final class Node {

   // --- World-space coordinates of this node ------------------------------//
   public float posX;
   public float posY;
   public float posZ;

   /**
    * Reset to zero by Track.allocNode, together with frame; no method of this class reads them.
    */
   public float arcLength;
   public float arcSpan;

   // --- Movement/heading/tilt state ---------------------------------------//
   public int  tilt;
   public int  heading;
   /**
    * Scratch quaternion for the yaw part in applyTransform, reused so no object is allocated per
    * call.
    */
   private Quaternion rotation = new Quaternion();

   public int frame;

   // --- Direction vector derived from tilt/heading -------------------------//
   public Vector3 upVector;

   // --- Cell coordinates inside the lattice grid --------------------------//
   public int cellX;
   public int cellY;
   public int cellZ;

   // --- Orientation as quaternion and matrix -------------------------------//
   public Quaternion transform;
   public Matrix4 pose;

   // --- RGB color components sampled from the grid -------------------------//
   public float red;
   public float green;
   public float blue;

   // --- Reference to track containing this node ----------------------------//
   public Track track;

   // --- Stored index within the track array --------------------------------//
   public int index;

   // --- Offset vector to the next grid node based on tilt/heading ----------//
   public float offsetX;
   public float offsetY;
   public float offsetZ;

   public Node(final Track owner) {
      this.upVector   = new Vector3();
      this.transform  = new Quaternion();
      this.pose       = new Matrix4();
      this.tilt       = 0;
      this.heading    = 1;
      this.offsetX    = 0.0f;
      this.offsetY    = 0.0f;
      this.offsetZ    = 1.0f;
      this.red        = 1.0f;
      this.green      = 1.0f;
      this.blue       = 1.0f;
      this.track      = owner;
   }

   /**
    * Only heading, tilt and offsets change here; upVector, transform and pose stay stale until
    * updateState runs, which placeAt does next.
    */
   public void setOrientation(final int newHeading, final int newTilt) {
      heading = newHeading;
      tilt    = newTilt;
      updateOffsets();
   }

   /**
    * Subtracts the grid origin and truncates toward zero to get the cell, then clamps each axis
    * into 0..size-1 so the lookup stays in range; e.g. origin 0 and size 16 turn x 17.4 into cell
    * 15 and x -0.6 into 0. The cell's high bits are unpacked into three components, each scaled by
    * 1/255, so a component of 255 becomes 1.0. Without a grid only the position changes.
    */
   public void setPosition(final Vector3 position) {
      posX = position.x;
      posY = position.y;
      posZ = position.z;

      if (GameWorld.collisionGrid != null) {
         Grid3D grid = GameWorld.collisionGrid;
         cellX = (int)(position.x - grid.originX);
         cellY = (int)(position.y - grid.originY);
         cellZ = (int)(position.z - grid.originZ);
         if (cellX < 0) {
            cellX = 0;
         }
         if (cellY < 0) {
            cellY = 0;
         }
         if (cellZ < 0) {
            cellZ = 0;
         }
         if (cellX > grid.sizeX - 1) {
            cellX = grid.sizeX - 1;
         }
         if (cellY > grid.sizeY - 1) {
            cellY = grid.sizeY - 1;
         }
         if (cellZ > grid.sizeZ - 1) {
            cellZ = grid.sizeZ - 1;
         }
         int value = GameWorld.collisionGrid.getHighBits(cellX, cellY, cellZ);
         red   = MathUtils.unpackBlockX(value) * 0.003921569f;
         green = MathUtils.unpackBlockY(value) * 0.003921569f;
         blue  = MathUtils.unpackBlockZ(value) * 0.003921569f;
      }
   }

   /**
    * Same cell lookup and colour sampling as the Vector3 overload, for callers with separate
    * coordinates such as linkTo.
    */
   public void setPosition(final float x, final float y, final float z) {
      posX = x;
      posY = y;
      posZ = z;

      if (GameWorld.collisionGrid != null) {
         Grid3D grid = GameWorld.collisionGrid;
         cellX = (int)(x - grid.originX);
         cellY = (int)(y - grid.originY);
         cellZ = (int)(z - grid.originZ);
         if (cellX < 0) {
            cellX = 0;
         }
         if (cellY < 0) {
            cellY = 0;
         }
         if (cellZ < 0) {
            cellZ = 0;
         }
         if (cellX > grid.sizeX - 1) {
            cellX = grid.sizeX - 1;
         }
         if (cellY > grid.sizeY - 1) {
            cellY = grid.sizeY - 1;
         }
         if (cellZ > grid.sizeZ - 1) {
            cellZ = grid.sizeZ - 1;
         }
         int value = GameWorld.collisionGrid.getHighBits(cellX, cellY, cellZ);
         red   = MathUtils.unpackBlockX(value) * 0.003921569f;
         green = MathUtils.unpackBlockY(value) * 0.003921569f;
         blue  = MathUtils.unpackBlockZ(value) * 0.003921569f;
      }
   }

   /**
    * Copies only the orientation; position, colour and matrices are left to the caller, as linkTo
    * shows.
    */
   public void copyOrientation(final Node other) {
      tilt    = other.tilt;
      heading = other.heading;
      updateOffsets();
   }

   /**
    * Heading 1 to 4 maps to a yaw of 0, 90, 180 or 270 degrees about Y; tilt 1 and 2 start from a
    * quarter turn about X (negative and positive) and multiply in that yaw. pose is converted from
    * the transform field, not from outRotation, so the two agree when transform itself is passed,
    * as updateState does.
    */
   public void applyTransform(final Quaternion outRotation) {
      float headingRadians = 0.0f;
      switch (heading) {
         case 1:
            headingRadians = 0.0f;
            break;
         case 2:
            headingRadians = 1.5707964f;
            break;
         case 3:
            headingRadians = 3.1415927f;
            break;
         case 4:
            headingRadians = 4.712389f;
            break;
      }
      rotation.setAxisAngle(0.0f, 1.0f, 0.0f, headingRadians);
      // An unknown tilt leaves outRotation untouched.
      switch (tilt) {
         case 0:
            outRotation.set(rotation);
            break;
         case 1: {
            outRotation.setAxisAngle(1.0f, 0.0f, 0.0f, -1.5707964f);
            outRotation.multiply(rotation);
            break;
         }
         case 2: {
            outRotation.setAxisAngle(1.0f, 0.0f, 0.0f, 1.5707964f);
            outRotation.multiply(rotation);
            break;
         }
      }
      transform.toMatrix(pose);
   }

   /**
    * Zeroes all three axes first so exactly one is set: flat headings 1 to 4 step -Z, +X, +Z and
    * -X, while tilt 1 steps +Y and tilt 2 steps -Y whatever the heading.
    */
   private void updateOffsets() {
      offsetX = 0.0f;
      offsetY = 0.0f;
      offsetZ = 0.0f;
      switch (tilt) {
         case 0:
            switch (heading) {
               case 1:
                  offsetZ = -1.0f;
                  break;
               case 2:
                  offsetX = 1.0f;
                  break;
               case 3:
                  offsetZ = 1.0f;
                  break;
               case 4:
                  offsetX = -1.0f;
                  break;
            }
            break;
         case 1:
            offsetY = 1.0f;
            break;
         case 2:
            offsetY = -1.0f;
            break;
      }
   }

   /**
    * Must follow any orientation change so that upVector, transform and pose match tilt and
    * heading.
    */
   private void updateState() {
      fillDirection(upVector);
      applyTransform(transform);
   }

   /**
    * Places a node directly, whereas linkTo derives the position from a predecessor; Track uses it
    * for the anchor node.
    */
   public void placeAt(final Vector3 position, final int newHeading,
           final int newTilt) {
      setOrientation(newHeading, newTilt);
      setPosition(position);
      updateState();
   }

   /**
    * The follower inherits this node's orientation, applies the move, and is then placed one cell
    * from this node along its own new offset. Example: this at (5,0,5) with heading 1 and tilt 0,
    * move 2 turns the follower to heading 2, whose offset is +X, so it lands at (6,0,5).
    */
   public void linkTo(final Node other, final int move) {
      other.copyOrientation(this);
      other.applyMove(move);
      other.setPosition(posX + other.offsetX, posY + other.offsetY,
              posZ + other.offsetZ);
      other.updateState();
   }

   /**
    * Move 0 keeps the orientation and returns before offsets are recomputed, which is safe in
    * linkTo because copyOrientation has just refreshed them. Move 1 levels out and turns heading
    * down one step cyclically (1 to 4), move 2 levels out and turns up one step (4 to 1). An
    * unknown move only recomputes offsets.
    */
   public void applyMove(final int move) {
      switch (move) {
         case 0:
            return;
         case 1: {
            tilt = 0;
            switch (heading) {
               case 1:
                  heading = 4;
                  break;
               case 2:
                  heading = 1;
                  break;
               case 3:
                  heading = 2;
                  break;
               case 4:
                  heading = 3;
                  break;
            }
            break;
         }
         case 2: {
            tilt = 0;
            switch (heading) {
               case 1:
                  heading = 2;
                  break;
               case 2:
                  heading = 3;
                  break;
               case 3:
                  heading = 4;
                  break;
               case 4:
                  heading = 1;
                  break;
            }
            break;
         }
         case 3: {
            // From flat, move 3 tilts up; from tilt 1 it levels out facing the opposite heading (1
            // and 3, 2 and 4 swap); from tilt 2 it levels out and keeps the heading.
            if (tilt == 0) {
               tilt = 1;
               break;
            }
            if (tilt == 1) {
               int newHeading = heading;
               switch (heading) {
                  case 1:
                     newHeading = 3;
                     break;
                  case 2:
                     newHeading = 4;
                     break;
                  case 3:
                     newHeading = 1;
                     break;
                  case 4:
                     newHeading = 2;
                     break;
               }
               heading = newHeading;
            }
            tilt = 0;
            break;
         }
         case 4: {
            // Mirror of move 3 for tilt 2: from flat it tilts down, from tilt 2 it levels out
            // reversed, and from tilt 1 it levels out unchanged.
            if (tilt == 0) {
               tilt = 2;
               break;
            }
            if (tilt == 2) {
               int newHeading = heading;
               switch (heading) {
                  case 1:
                     newHeading = 3;
                     break;
                  case 2:
                     newHeading = 4;
                     break;
                  case 3:
                     newHeading = 1;
                     break;
                  case 4:
                     newHeading = 2;
                     break;
               }
               heading = newHeading;
            }
            tilt = 0;
            break;
         }
      }
      updateOffsets();
   }

   /**
    * Flat nodes always get +Y; tilted nodes get a horizontal axis chosen by heading, and tilt 2
    * yields the negation of tilt 1 for the same heading. Unknown values leave outDirection
    * unchanged.
    */
   public void fillDirection(final Vector3 outDirection) {
      switch (tilt) {
         case 0:
            outDirection.set(0.0f, 1.0f, 0.0f);
            break;
         case 1:
            switch (heading) {
               case 1:
                  outDirection.set(0.0f, 0.0f, 1.0f);
                  break;
               case 2:
                  outDirection.set(1.0f, 0.0f, 0.0f);
                  break;
               case 3:
                  outDirection.set(0.0f, 0.0f, -1.0f);
                  break;
               case 4:
                  outDirection.set(-1.0f, 0.0f, 0.0f);
                  break;
            }
            break;
         case 2:
            switch (heading) {
               case 1:
                  outDirection.set(0.0f, 0.0f, -1.0f);
                  break;
               case 2:
                  outDirection.set(-1.0f, 0.0f, 0.0f);
                  break;
               case 3:
                  outDirection.set(0.0f, 0.0f, 1.0f);
                  break;
               case 4:
                  outDirection.set(1.0f, 0.0f, 0.0f);
                  break;
            }
            break;
      }
   }

   /**
    * Repeats applyMove's rules on local copies so this node is not modified, then adds the
    * one-cell offset of the resulting orientation to this node's position. Move 0 or an unknown
    * move keeps the current orientation and gives the cell straight ahead. Example: at (2,1,2)
    * with heading 3 and tilt 0, move 1 turns to heading 2 and yields (3,1,2).
    */
   public void computeNeighbor(final int move, final Vector3 out) {
      int newTilt    = tilt;
      int newHeading = heading;
      switch (move) {
         case 1: {
            newTilt = 0;
            switch (heading) {
               case 1:
                  newHeading = 4;
                  break;
               case 2:
                  newHeading = 1;
                  break;
               case 3:
                  newHeading = 2;
                  break;
               case 4:
                  newHeading = 3;
                  break;
            }
            break;
         }
         case 2: {
            newTilt = 0;
            switch (heading) {
               case 1:
                  newHeading = 2;
                  break;
               case 2:
                  newHeading = 3;
                  break;
               case 3:
                  newHeading = 4;
                  break;
               case 4:
                  newHeading = 1;
                  break;
            }
            break;
         }
         case 3: {
            if (tilt == 0) {
               newTilt = 1;
               break;
            }
            if (tilt == 1) {
               switch (heading) {
                  case 1:
                     newHeading = 3;
                     break;
                  case 2:
                     newHeading = 4;
                     break;
                  case 3:
                     newHeading = 1;
                     break;
                  case 4:
                     newHeading = 2;
                     break;
               }
            }
            newTilt = 0;
            break;
         }
         case 4: {
            if (tilt == 0) {
               newTilt = 2;
               break;
            }
            if (tilt == 2) {
               switch (heading) {
                  case 1:
                     newHeading = 3;
                     break;
                  case 2:
                     newHeading = 4;
                     break;
                  case 3:
                     newHeading = 1;
                     break;
                  case 4:
                     newHeading = 2;
                     break;
               }
            }
            newTilt = 0;
            break;
         }
      }
      out.x = posX;
      out.y = posY;
      out.z = posZ;
      switch (newTilt) {
         case 0:
            switch (newHeading) {
               case 1:
                  out.z -= 1.0f;
                  break;
               case 2:
                  out.x += 1.0f;
                  break;
               case 3:
                  out.z += 1.0f;
                  break;
               case 4:
                  out.x -= 1.0f;
                  break;
            }
            break;
         case 1:
            out.y += 1.0f;
            break;
         case 2:
            out.y -= 1.0f;
            break;
      }
   }

   /**
    * Null for the last node, or once release has cleared track.
    */
   public Node getNext() {
      return track == null ? null : track.getNode(index + 1);
   }

   /**
    * Afterwards applyTransform and updateState cannot run, because transform, pose and upVector
    * are null.
    */
   public void release() {
      pose = null;
      upVector = null;
      transform = null;
      track = null;
   }
}
