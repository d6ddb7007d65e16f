/*
 * Moves a point linearly from a start position and snaps it to an end position when the duration
 * runs out. Call setStart before setDirection, because the direction is taken relative to
 * startPos, and call start afterwards, because advance does nothing while inactive.
 */
package com.quaveto.ai;

import com.zenneTia.math.Vector3;

public final class Interpolator {
    private float duration;
    private float elapsed;
    public float progress;
    private float invDuration;
    public boolean active;
    public Vector3 position;
    public Vector3 startPos;
    public Vector3 direction;
    public Vector3 endPos;

    public Interpolator() {
        this.position = new Vector3();
        this.startPos = new Vector3();
        this.direction =  new Vector3();
        this.endPos =  new Vector3();
        setDuration(1000.0f);
    }

    public void dispose() {
        this.position = null;
        this.startPos = null;
        this.direction = null;
        this.endPos = null;
    }

    /**
     * Resets elapsed and caches the reciprocal of the duration. A duration of zero makes the first
     * advance snap straight to endPos.
     */
    public void setDuration(float insertDuration) {
        this.elapsed = 0.0f;
        this.duration = insertDuration;
        this.invDuration = 1.0f / this.duration;
    }

    public void setStart(float x, float y, float z) {
        this.startPos.set(x, y, z);
        this.position.set(x, y, z);
    }

    public void start() {
        this.active = true;
    }

    /**
     * Position is start plus the unit direction times progress; for example, duration 1000 and
     * elapsed 250 give progress 0.25. Once elapsed reaches duration, the position becomes endPos,
     * elapsed resets and the mover deactivates, while progress keeps its last value.
     */
    public void advance(float delta) {
        if (this.active) {
            this.elapsed += delta;
            if (this.elapsed >= this.duration) {
                this.position.x = this.endPos.x;
                this.position.y = this.endPos.y;
                this.position.z = this.endPos.z;
                this.elapsed = 0.0f;
                this.active = false;
                return;
            }
            this.progress = this.elapsed * this.invDuration;
            this.position.x = this.startPos.x + (this.direction.x * this.progress);
            this.position.y = this.startPos.y + (this.direction.y * this.progress);
            this.position.z = this.startPos.z + (this.direction.z * this.progress);
        }
    }

    /**
     * Stores the end point and the unit vector from startPos to it. When the two points are less
     * than 1e-5 apart, the difference is left unnormalized.
     */
    public void setDirection(float x, float y, float z) {
        this.endPos.set(x, y, z);
        Vector3 vector3 = this.direction;
        vector3.x = x - this.startPos.x;
        vector3 = this.direction;
        vector3.y = y - this.startPos.y;
        vector3 = this.direction;
        vector3.z = z - this.startPos.z;
        float length = (float) Math.sqrt(((this.direction.x * this.direction.x) + (this.direction.y * this.direction.y)) + (this.direction.z * this.direction.z));
        if (!(length < 1.0E-5d)) {
            float norm = 1.0f / length;
            vector3 = this.direction;
            vector3.x *= norm;
            vector3 = this.direction;
            vector3.y *= norm;
            vector3 = this.direction;
            vector3.z *= norm;
        }
    }
}
