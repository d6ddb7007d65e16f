/*
 * Drives a segmented body that moves cell by cell along a chain of lattice nodes. Nodes come from
 * a fixed pool of 200 slots filled up to nodeCount. steps holds SnakeSegments, each spanning a
 * tail node and a head node, ordered from the rear at index 0 to the kind-2 head segment appended
 * last. A BSplineCurve is rebuilt whenever the node chain changes. beginMove must run first to
 * seed the anchor node, the first segment and the head segment; after that update runs every
 * frame, and advanceMotion applies queued shrink and growth once the timer finishes and then
 * restarts it.
 */
package com.quaveto.player;

import com.zenneTia.math.Vector3;
import com.zenneTia.h.collections.ObjectList;
import com.quaveto.level2.GameWorld;
import com.quaveto.level2.Grid3D;
import com.quaveto.octree.ColliderNode;
import javax.microedition.khronos.opengles.GL10;

public final class Track {

   public static final ColliderNode IDLE_STATE = new IdleState();
   /**
    * Its mode selects how draw renders the segments.
    */
   private SnakeController host;
   /**
    * Segments removed by applyQueuedMoves; they are kept until clearSteps disposes them.
    */
   ObjectList finishedSteps;
   ObjectList steps;
   /**
    * The kind-2 head segment, set by addStep and findHeadStep; update, isTrapped and
    * getTileUnderHead read its head node.
    */
   SnakeSegment currentStep;

   /**
    * Move duration last passed to beginMove.
    */
   public int speed;
   public int nodeCount;
   /**
    * A Node move code (1 to 4, or 0 for straight) used the next time a node is linked ahead of the
    * head; commitPendingTurn clears it.
    */
   public int pendingTurn = 0;
   /**
    * Scratch vectors for the four neighbour probes in isTrapped.
    */
   private Vector3 probeA = new Vector3();
   private Vector3 probeB = new Vector3();
   private Vector3 probeC = new Vector3();
   private Vector3 probeD = new Vector3();
   /**
    * Pending shrink count, consumed by applyQueuedMoves.
    */
   public int queuedSteps;
   /**
    * Pending growth count, consumed one segment per finished move in advanceMotion.
    */
   public int queuedExtra;

   public Timer timer;

   /**
    * 1 during the move right after insertStep added a segment; update and advanceMotion then leave
    * the first two segments alone.
    */
   public int phase = 0;

   public BSplineCurve controller;

   /**
    * Fixed pool: nodeCount must stay below 200, or allocNode indexes past the end.
    */
   public Node[] nodes;

   public Track(final SnakeController host) {
      super();
      this.steps = new ObjectList(120);
      this.finishedSteps = new ObjectList(120);
      this.host = host;
      this.timer = new Timer();
      this.controller = new BSplineCurve(this);
      this.nodes = new Node[200];
   }

   public void allocateController() {
      controller.allocateBuffer();
      controller.rebuild();
   }

   /**
    * MODULATE is set while segments draw and REPLACE is restored afterwards; both modes draw from
    * the last segment back to the first, and any other host mode draws nothing.
    */
   public void draw(final GL10 gl) {
      gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
      switch (host.mode) {
         case 0: {
            // the last two segments are skipped in this mode
            int i = steps.size() - 2;
            while (true) {
               --i;
               if (i < 0) {
                  break;
               }
               ((SnakeSegment)steps.get(i)).draw(gl);
            }
            break;
         }
         case 1: {
            int i = steps.size();
            while (true) {
               --i;
               if (i < 0) {
                  break;
               }
               ((SnakeSegment)steps.get(i)).draw(gl);
            }
            break;
         }
      }
      gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
   }

   /**
    * Order matters: the node ahead is created and any turn committed before the timer advances, so
    * segments are then interpolated toward current nodes. Requires currentStep, which beginMove
    * sets, since extendIfNeeded dereferences it.
    */
   public void update(final long elapsed) {
      int limit = 0;
      extendIfNeeded();
      commitPendingTurn();
      timer.advance(elapsed);
      float fraction = timer.getProgress();
      // In phase 1 indices 0 and 1 are skipped, matching advanceMotion, which did not reset them
      // either.
      if (phase == 1) {
         limit = 2;
      }
      int i = steps.size();
      while (true) {
         --i;
         if (i < limit) {
            break;
         }
         ((SnakeSegment)steps.get(i)).update(elapsed, fraction);
      }
      controller.trimHead();
   }

   public boolean isTimerDone() {
      return timer.finished;
   }

   /**
    * pendingTurn and currentStep are left as they are; beginMove sets currentStep again.
    */
   public void reset() {
      clearSteps();
      clearNodes();
      queuedSteps = 0;
      queuedExtra = 0;
      phase = 0;
      if (timer != null) {
         timer.reset();
      }
   }

   public void setPendingTurn(final int pendingTurn) {
      this.pendingTurn = pendingTurn;
   }

   /**
    * Sequence: anchor node 0, a kind-0 segment from node 0 to a new node 1, queued growth, then
    * the kind-2 head segment from node 1 to node 2. With nothing queued this leaves three nodes
    * and two segments before the curve is rebuilt.
    */
   public void beginMove(final int queuedTurns, final Vector3 anchor, final int heading,
           final int tilt, final int moveDuration) {
      timer.setDuration(moveDuration);
      speed = moveDuration;
      clearSteps();
      clearNodes();
      appendNode(anchor, heading, tilt);
      addStep(0);
      queueGrowth(queuedTurns);
      addStep(2);
      controller.rebuild();
   }

   /**
    * Searches from the end, where addStep appends the head segment; with no match it returns null
    * but leaves currentStep unchanged.
    */
   public SnakeSegment findHeadStep() {
      if (!steps.isEmpty()) {
         int i = steps.size();
         while (true) {
            --i;
            if (i < 0) {
               return null;
            }
            SnakeSegment step = (SnakeSegment)steps.get(i);
            if (step.kind == 2) {
               currentStep = step;
               return currentStep;
            }
         }
      }
      return null;
   }

   /**
    * Null without a current step or when the grid has no block at the head node's position; the
    * grid must exist whenever a current step is set.
    */
   public ColliderNode getTileUnderHead() {
      ColliderNode state = null;
      if (currentStep != null) {
         Node n = currentStep.headNode;
         ColliderNode temp = GameWorld.collisionGrid.getBlock(n.posX, n.posY, n.posZ);
         if (temp != null) {
            state = temp;
         } else {
            temp = GameWorld.collisionGrid.getBlock(n.posX, n.posY, n.posZ);
            if (temp != null) {
               state = temp;
            }
         }
      }
      return state;
   }

   // True only when all four neighbouring cells of the head are blocked.
   public boolean isTrapped() {
      boolean trapped = false;
      if (currentStep != null && GameWorld.collisionGrid != null) {
         // The probes are the cells reached by Node moves 1 to 4; each counts as blocked if it is
         // solid in the grid or holds a segment end.
         currentStep.headNode.computeNeighbor(1, probeA);
         currentStep.headNode.computeNeighbor(2, probeB);
         currentStep.headNode.computeNeighbor(3, probeC);
         currentStep.headNode.computeNeighbor(4, probeD);
         Grid3D grid = GameWorld.collisionGrid;
         boolean frontBlocked = grid.isSolidAt(probeA.x, probeA.y, probeA.z) || isOccupied(probeA.x,
                 probeA.y, probeA.z);
         boolean rightBlocked = grid.isSolidAt(probeB.x, probeB.y, probeB.z) || isOccupied(probeB.x,
                 probeB.y, probeB.z);
         boolean backBlocked = grid.isSolidAt(probeC.x, probeC.y, probeC.z) || isOccupied(probeC.x,
                 probeC.y, probeC.z);
         boolean leftBlocked = grid.isSolidAt(probeD.x, probeD.y, probeD.z) || isOccupied(probeD.x,
                 probeD.y, probeD.z);
         if (frontBlocked && rightBlocked && backBlocked && leftBlocked) {
            trapped = true;
         }
      }
      return trapped;
   }

   /**
    * Looks at the most recently allocated node, which commitPendingTurn has just relinked; needs
    * at least one node and a loaded grid.
    */
   public boolean isNextCellSolid() {
      Node last = nodes[nodeCount - 1];
      return GameWorld.collisionGrid.isSolidAt(last.posX, last.posY, last.posZ);
   }

   public void appendNode(final Vector3 coord, final int heading, final int tilt) {
      allocNode().placeAt(coord, heading, tilt);
   }

   /**
    * Truncates to ints so any point in a unit cell matches, e.g. 3.1 and 3.9 both give 3;
    * truncation is toward zero, so -0.5 gives 0. Both ends of every segment are checked with no
    * early exit.
    */
   public boolean isOccupied(final float x, final float y, final float z) {
      boolean found = false;
      int targetX = (int)x;
      int targetY = (int)y;
      int targetZ = (int)z;
      int i = steps.size();
      while (true) {
         --i;
         if (i < 0) {
            break;
         }
         SnakeSegment step = (SnakeSegment)steps.get(i);
         Node n = step.tailNode;
         int nx = (int)n.posX;
         int ny = (int)n.posY;
         int nz = (int)n.posZ;
         if (nx == targetX && ny == targetY && nz == targetZ) {
            found = true;
         }
         n = step.headNode;
         nx = (int)n.posX;
         ny = (int)n.posY;
         nz = (int)n.posZ;
         if (nx != targetX || ny != targetY || nz != targetZ) {
            continue;
         }
         found = true;
      }
      return found;
   }

   /**
    * When the head node is the last allocated node, one more node is linked a cell ahead using the
    * pending turn and the curve is refitted, so the head always has a node to move toward.
    */
   private void extendIfNeeded() {
      if (currentStep.headNode.index + 1 > nodeCount - 1) {
         Node node = allocNode();
         currentStep.headNode.linkTo(node, pendingTurn);
         controller.rebuildFitted();
      }
   }

   /**
    * Waits until the move is at least half done; e.g. a duration of 400 needs 200 units of scaled
    * time. The last node is relinked from the head with the turn; if that cell is solid it is
    * relinked straight ahead instead, dropping the turn. pendingTurn clears either way.
    */
   private void commitPendingTurn() {
      if (currentStep != null && pendingTurn != 0 && timer.getProgress() >= 0.5f) {
         Node tail = nodes[nodeCount - 1];
         currentStep.headNode.linkTo(tail, pendingTurn);
         if (isNextCellSolid()) {
            currentStep.headNode.linkTo(tail, 0);
         } else {
            controller.rebuildFitted();
         }
         pendingTurn = 0;
      }
   }

   /**
    * Shrinking first cancels queued growth one for one, and only the remainder is added to
    * queuedSteps.
    */
   public void queueShrink(final int count) {
      // Example: queuedExtra 2 and count 5 leave queuedExtra at 0 and add 3 to queuedSteps.
      if (count > 0) {
         int i = queuedExtra;
         int j = count;
         while (i > 0 && j > 0) {
            --queuedExtra;
            --i;
            --j;
         }
         queuedSteps += j;
      }
   }

   /**
    * Compares the newest node's cell with both ends of every segment except the last two, the same
    * range draw skips in mode 0.
    */
   public boolean hasSelfCollision() {
      boolean collided = false;
      Node check = nodes[nodeCount - 1];
      int chkX = (int)check.posX;
      int chkY = (int)check.posY;
      int chkZ = (int)check.posZ;
      int i = steps.size() - 2;
      while (true) {
         --i;
         if (i < 0) {
            break;
         }
         SnakeSegment step = (SnakeSegment)steps.get(i);
         Node n = step.tailNode;
         int nx = (int)n.posX;
         int ny = (int)n.posY;
         int nz = (int)n.posZ;
         if (nx == chkX && ny == chkY && nz == chkZ) {
            collided = true;
         }
         n = step.headNode;
         nx = (int)n.posX;
         ny = (int)n.posY;
         nz = (int)n.posZ;
         if (nx != chkX || ny != chkY || nz != chkZ) {
            continue;
         }
         collided = true;
      }
      return collided;
   }

   /**
    * Number of segments beyond the first two, never negative.
    */
   public final int getSpareSteps() {
      int count = steps.size() - 2;
      if (count < 0) {
         count = 0;
      }
      return count;
   }

   /**
    * i is the projected spare count after pending shrink and growth. Growth first cancels pending
    * shrink one for one; e.g. spare 10, queuedSteps 3 and extra 5 give i 7, cancel all 3 (i 10, j
    * 2), then add 2 to queuedExtra. Negative input, or a projection already at 120, changes
    * nothing.
    */
   public void queueGrowth(final int extra) {
      if (extra >= 0) {
         int i = getSpareSteps() - queuedSteps + queuedExtra;
         if (i < 120) {
            int j = extra;
            while (queuedSteps > 0 && j > 0 && i < 120) {
               --queuedSteps;
               ++i;
               --j;
            }
            // Close to the cap, only as many as fit below 120 are queued and the rest are dropped;
            // e.g. i 110 and j 15 add 10.
            if (i + j > 100) {
               while (j > 0 && i < 120) {
                  ++queuedExtra;
                  ++i;
                  --j;
               }
            } else {
               queuedExtra += j;
            }
         }
      }
   }

   /**
    * A new segment starts at the previous segment's head node and ends at the node after it, which
    * is allocated and linked straight ahead if none exists yet. Its position starts at its tail
    * node, and a kind-2 segment becomes currentStep.
    */
   public void addStep(final int kind) {
      SnakeSegment state = new SnakeSegment(this, kind);
      if (!steps.isEmpty()) {
         SnakeSegment last = (SnakeSegment)steps.get(steps.size() - 1);
         Node last2 = last.headNode;
         state.setTail(last2);
         Node node = last2.getNext();
         if (node == null) {
            node = allocNode();
            last2.linkTo(node, 0);
         }
         state.setHead(node);
         state.setTail(last2);
         Node n = state.tailNode;
         state.position.x = n.posX;
         state.position.y = n.posY;
         state.position.z = n.posZ;
         steps.add(state);
         if (kind == 2) {
            currentStep = state;
         }
      } else {
         Node node = nodes[0];
         state.setTail(node);
         Node next = allocNode();
         node.linkTo(next, 0);
         state.setHead(next);
         Node n = state.tailNode;
         state.position.x = n.posX;
         state.position.y = n.posY;
         state.position.z = n.posZ;
         steps.add(state);
         if (kind == 2) {
            currentStep = state;
         }
      }
   }

   /**
    * Reuses the Node object already in the next slot, otherwise creates one; only index, position,
    * arc values and frame are reset, so orientation and colour carry over until placeAt or linkTo
    * sets them.
    */
   public Node allocNode() {
      Node n;
      if ((n = nodes[nodeCount]) == null) {
         nodes[nodeCount] = new Node(this);
      }
      n = nodes[nodeCount];
      n.index = nodeCount;
      n.posX = 0.0f;
      n.posY = 0.0f;
      n.posZ = 0.0f;
      n.arcLength = 0.0f;
      n.arcSpan = 0.0f;
      n.frame = 0;
      ++nodeCount;
      return nodes[nodeCount - 1];
   }

   /**
    * Null for any index outside 0..nodeCount-1.
    */
   public Node getNode(final int index) {
      return index >= 0 && index < nodeCount ? nodes[index] : null;
   }

   /**
    * Runs only once the timer has finished. Pending shrink is applied first, then at most one
    * segment of growth per finished move, which puts the next move into phase 1. The segments in
    * play are reset, and the timer restarts with its overshoot.
    */
   public void advanceMotion() {
      if (!timer.finished) {
         return;
      }
      if (phase == 1) {
         phase = 0;
      }
      if (queuedSteps > 0) {
         applyQueuedMoves();
      }
      if (queuedExtra > 0) {
         insertStep();
         --queuedExtra;
         phase = 1;
      }
      int start = phase == 1 ? 2 : 0;
      int i = steps.size();
      while (true) {
         --i;
         if (i < start) {
            break;
         }
         ((SnakeSegment)steps.get(i)).reset();
      }
      timer.restart();
   }

   /**
    * Needs at least two segments, since both branches read index 1; the new segment is inserted at
    * index 1, just ahead of the rear segment.
    */
   public void insertStep() {
      SnakeSegment segment;
      if (steps.size() > 2) {
         segment = ((SnakeSegment)steps.get(1)).copy();
      } else {
         segment = new SnakeSegment(this, 1);
         SnakeSegment last = (SnakeSegment)steps.get(1);
         segment.setTail(last.tailNode);
         segment.setHead(last.headNode);
         Node n = last.tailNode;
         segment.position.x = n.posX;
         segment.position.y = n.posY;
         segment.position.z = n.posZ;
         segment.copyFrom((SnakeSegment)steps.get(1));
      }
      if (segment != null) {
         steps.insert(1, segment);
      }
   }

   /**
    * Pending growth and shrink first cancel each other. Any shrink beyond the spare count is
    * dropped, and queuedSteps always ends at 0.
    */
   public final void applyQueuedMoves() {
      while (queuedExtra > 0 && queuedSteps > 0) {
         --queuedSteps;
         --queuedExtra;
      }
      if (queuedSteps > 0) {
         int i = getSpareSteps();
         if (i > 0) {
            if (queuedSteps > i) {
               queuedSteps = i;
            }
            // Segment 0 takes the state of the segment that will become its neighbour; e.g. with 5
            // segments (3 spare) and queuedSteps 2 it copies segment 2, then segments 1 and 2 are
            // removed from index 1, leaving 3.
            SnakeSegment source = (SnakeSegment)steps.get(queuedSteps);
            ((SnakeSegment)steps.get(0)).copyFrom(source);
            while (i > 0 && queuedSteps > 0) {
               finishedSteps.add(steps.removeAt(1));
               --queuedSteps;
               --i;
            }
            controller.rebuild();
         }
         queuedSteps = 0;
      }
   }

   /**
    * For an inner slot the removed Node is swapped step by step to the end, renumbering the nodes
    * it passes. Example: A B C D with index 1 becomes A C D B with nodeCount 3, leaving B in the
    * spare slot for allocNode to reuse.
    */
   public void removeNode(final int index) {
      if (index == nodeCount - 1) {
         nodes[index] = null;
         --nodeCount;
      } else {
         Node node;
         --nodeCount;
         for (int i = index; i < nodeCount; ++i) {
            node = nodes[i];
            nodes[i] = nodes[i + 1];
            nodes[i].index = i;
            nodes[i + 1] = node;
         }
      }
   }

   /**
    * Disposes and drops the segment at index 0, the rear of the list.
    */
   public void retireHead() {
      if (!steps.isEmpty()) {
         ((SnakeSegment)steps.get(0)).dispose();
         steps.removeAt(0);
      }
   }

   /**
    * Disposes both active and finished segments.
    */
   public void clearSteps() {
      while (!steps.isEmpty()) {
         retireHead();
      }
      while (!finishedSteps.isEmpty()) {
         ((SnakeSegment)finishedSteps.removeAt(finishedSteps.size() - 1)).dispose();
      }
   }

   /**
    * Releases and clears every slot in the array, not only the first nodeCount, so allocNode
    * creates fresh Node objects afterwards.
    */
   public void clearNodes() {
      nodeCount = 0;
      if (nodes != null) {
         for (int i = 0; i < nodes.length; ++i) {
            Node node;
            if ((node = nodes[i]) != null) {
               node.release();
               nodes[i] = null;
            }
         }
      }
   }

   /**
    * nodes is nulled before reset, so clearNodes skips releasing the individual nodes. Afterwards
    * timer and controller are null and the track cannot be used again.
    */
   public void dispose() {
      nodes = null;
      host = null;
      reset();
      if (timer != null) {
         timer = null;
      }
      if (controller != null) {
         controller.release();
         controller = null;
      }
   }
}
