/*
 * Base logic for an entity that steps one grid cell at a time and moves a Stage it is given as
 * owner. Direction codes 1 to 6 map to one-cell offsets along the axes. moveInDirection loads the
 * Interpolator with the owner's position and the neighbouring cell, and subclasses advance it from
 * tickCooldown. isPathClear and isOpen test the target cell against GameWorld.collisionGrid.
 * animationName picks a sprite sequence from the move direction relative to the camera. Nothing
 * moves until setOwner has been called.
 */
package com.quaveto.ai;

import com.zenneTia.math.Vector3;
import com.zenneTia.scene.Camera;
import com.quaveto.scene.Stage;
import com.quaveto.level2.GameWorld;

import java.util.Random;

public abstract class Agent {
    protected Stage owner;
    protected Random random = new Random();
    /**
     * Static, so one cooldown value is shared by every agent. tickCooldown counts it down, and the
     * subclasses set it to 500 after each step.
     */
    public static int stepSize;
    /**
     * Scratch vectors shared by all agents. directionFor returns directionBuffer itself, so its
     * contents last only until the next call.
     */
    private static final Vector3 tempOffset = new Vector3();
    private static final Vector3 directionBuffer = new Vector3();
    public Interpolator mover = new Interpolator();
    public int state = 0;
    public int currentDirection = 0;

    /**
     * Codes 1 and 2 give plus and minus x, 3 and 4 give plus and minus z, and 5 and 6 give plus
     * and minus y, each GameWorld.cellSize long. Any other code, including 0, yields the zero
     * vector.
     */
    public Vector3 directionFor(int direction) {
        Vector3 out = directionBuffer;
        out.setZero();
        switch (direction) {
            case 1:
                out.set(GameWorld.cellSize, 0.0f, 0.0f);
                break;
            case 2:
                out.set(-GameWorld.cellSize, 0.0f, 0.0f);
                break;
            case 3:
                out.set(0.0f, 0.0f, GameWorld.cellSize);
                break;
            case 4:
                out.set(0.0f, 0.0f, -GameWorld.cellSize);
                break;
            case 5:
                out.set(0.0f, GameWorld.cellSize, 0.0f);
                break;
            case 6:
                out.set(0.0f, -GameWorld.cellSize, 0.0f);
                break;
            default:
                break;
        }
        return out;
    }

    /**
     * The owner's contacts are cleared before the mover is disposed, and only while a mover still
     * exists, so a second call only nulls owner.
     */
    public void release() {
        this.random = null;
        if (this.mover != null) {
            if (this.owner != null) {
                this.owner.clearContacts();
            }
            this.mover.dispose();
            this.mover = null;
        }
        this.owner = null;
    }

    /**
     * Subtracts delta and truncates to int, clamping at zero; for example 500 minus 16.7 gives
     * 483. A value already at or below zero is left as is.
     */
    public void tickCooldown(float delta) {
        if (stepSize > 0) {
            stepSize = (int) (stepSize - delta);
            if (stepSize < 0) {
                stepSize = 0;
            }
        }
    }

    public void setOwner(Stage owner) {
        this.owner = owner;
    }

    public int rollSix() {
        return this.random.nextInt(6) + 1;
    }

    public void moveInDirection(int direction) {
        if (this.owner != null) {
            this.mover.setStart(this.owner.position.x, this.owner.position.y, this.owner.position.z);
            Vector3 dir = directionFor(direction);
            dir.x = this.owner.position.x + dir.x;
            dir.y = this.owner.position.y + dir.y;
            dir.z = this.owner.position.z + dir.z;
            this.mover.setDirection(dir.x, dir.y, dir.z);
            this.mover.start();
            this.currentDirection = direction;
        }
    }

    public int rollFour() {
        return this.random.nextInt(4) + 1;
    }

    /**
     * Direction 0 or a missing owner counts as clear. Otherwise the target cell must not be solid,
     * must have a solid cell one cellSize below it, and must hold no block.
     */
    public boolean isPathClear(int direction) {
        boolean result = true;
        if (direction != 0 && this.owner != null) {
            Vector3 dir = directionFor(direction);
            dir.x = this.owner.position.x + dir.x;
            dir.y = this.owner.position.y + dir.y;
            dir.z = this.owner.position.z + dir.z;
            if (GameWorld.collisionGrid.isSolidAt(dir.x, dir.y, dir.z) || !GameWorld.collisionGrid.isSolidAt(dir.x, dir.y - GameWorld.cellSize, dir.z) || GameWorld.collisionGrid.getBlock(dir.x, dir.y, dir.z) != null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns default with no owner, no move yet or no camera. A move whose dot with lookRight is
     * above 0.5 plays move_right, and below -0.5 plays move_left. Any other move plays move_back
     * when it points along the camera-to-owner offset and move_front otherwise.
     */
    public String animationName() {
        String name;
        Camera cam = GameWorld.getCamera();
        if (this.owner == null || this.currentDirection == 0 || cam == null) {
            name = "default";
        } else {
            tempOffset.set(this.owner.position.x - cam.position.x, this.owner.position.y - cam.position.y, this.owner.position.z - cam.position.z);
            tempOffset.normalize();
            float viewDot = (tempOffset.x * this.mover.direction.x) + (tempOffset.y * this.mover.direction.y) + (tempOffset.z * this.mover.direction.z);
            float rightDot = (cam.lookRight.x * this.mover.direction.x) + (cam.lookRight.y * this.mover.direction.y) + (cam.lookRight.z * this.mover.direction.z);
            name = rightDot > 0.5f ? "move_right" : rightDot < -0.5f ? "move_left" : viewDot > 0.0f ? "move_back" : "move_front";
        }
        return name;
    }

    /**
     * Like isPathClear but without the solid-floor check, so a step into open air, including a
     * vertical step, can pass.
     */
    public boolean isOpen(int direction) {
        boolean result = true;
        if (direction != 0 && this.owner != null) {
            Vector3 dir = directionFor(direction);
            dir.x = this.owner.position.x + dir.x;
            dir.y = this.owner.position.y + dir.y;
            dir.z = this.owner.position.z + dir.z;
            if (GameWorld.collisionGrid.isSolidAt(dir.x, dir.y, dir.z) || GameWorld.collisionGrid.getBlock(dir.x, dir.y, dir.z) != null) {
                result = false;
            }
        }
        return result;
    }
}
