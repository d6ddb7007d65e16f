/*
 * A mutable record of one input event that the handler methods fill from Android events.
 * handleKey, handleMotion, handleTouch and handleSensor each tag eventType (1, 2, 3 or 4) and fill
 * their own fields; the last two also write into the TouchData or SensorData they are given.
 * handleMotion keeps gesture state across calls: the down point, the offset from it, the step
 * since the previous move and a slop flag. handleSensor stores raw sensor values, derives a
 * rotation matrix and orientation angles in the way SensorHandler.maxSensors selects, and
 * publishes the result arrays to SensorHandler. enqueue puts the instance itself on the queue
 * given to the constructor.
 */
package com.zenneTia.input;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

public final class InputState {
    /**
     * A static value shared by all instances: a move counts as moved once either offset from the
     * down point is strictly greater than this in either direction.
     */
    public static int touchSlop;
    /**
     * Recomputed on each move and kept through the up event; the next handleMotion call after the
     * up clears it.
     */
    public boolean moved;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public float deltaX;
    public float deltaY;
    /**
     * The change since the previous move event. On the first move after a down it equals the whole
     * offset.
     */
    public float moveX;
    public float moveY;
    public int pointerIndex;
    /**
     * False at down, true after the first move and false again at up. It tells handleMotion
     * whether there is an earlier move to measure moveX/moveY from.
     */
    public boolean touching;
    public int keyCode;
    /**
     * Filled by handleKey from getDirection: 1 to 5 for the listed key codes, otherwise 0.
     */
    public int keyDirection;
    public byte eventType;
    /**
     * For keys, 1 means down and 2 means up. For motion, 1 means down, 2 move and 3 up. Any other
     * action gives 0.
     */
    public int touchAction;
    public long eventTime;
    /**
     * The queue this instance adds itself to in enqueue; several instances may share it.
     */
    public ArrayBlockingQueue eventQueue;

    static {
        touchSlop = 40;
    }

    public InputState(ArrayBlockingQueue eventQueue) {
        this.eventQueue = eventQueue;
    }

    // Weighted quadratic mean (20:1) of both arrays, stored in current; values are shifted by 200 while averaging
    private void lowPassFilter(float[] current, float[] average) {
        int i = 0;
        while (i < 3) {
            current[i] = current[i] + 200.0f;
            average[i] = average[i] + 200.0f;
            i++;
        }
        current[0] = (float) Math.sqrt((double) ((current[0] * current[0] * 20.0f + average[0] * average[0]) / (1.0f + 20.0f)));
        current[1] = (float) Math.sqrt((double) ((current[1] * current[1] * 20.0f + average[1] * average[1]) / (1.0f + 20.0f)));
        current[2] = (float) Math.sqrt((double) ((current[2] * current[2] * 20.0f + average[2] * average[2]) / (20.0f + 1.0f)));
        int i2 = 0;
        while (i2 < 3) {
            current[i2] = current[i2] - 200.0f;
            average[i2] = average[i2] - 200.0f;
            i2++;
        }
    }

    private float[] remapMatrix(float[] in) {
        // Returns a new array. If the input is a 4x4 row-major matrix, swapping entries 1↔4, 2↔8
        // and 6↔9 transposes its upper-left 3x3 block, which for a rotation gives the inverse
        // rotation; all other entries are copied unchanged.
        float[] rotationMatrix = in.clone();
        rotationMatrix[1] = in[4];
        rotationMatrix[2] = in[8];
        rotationMatrix[4] = in[1];
        rotationMatrix[6] = in[9];
        rotationMatrix[8] = in[2];
        rotationMatrix[9] = in[6];
        return rotationMatrix;
    }

    /**
     * Copies the down, last and delta positions, moved, pointerIndex and event type, time and
     * action. It does not copy moveX/moveY, touching, keyCode, keyDirection or the queue.
     */
    public final void copyFrom(InputState other) {
        this.moved = other.moved;
        this.downX = other.downX;
        this.downY = other.downY;
        this.lastX = other.lastX;
        this.lastY = other.lastY;
        this.deltaX = other.deltaX;
        this.deltaY = other.deltaY;
        this.pointerIndex = other.pointerIndex;
        this.eventType = other.eventType;
        this.eventTime = other.eventTime;
        this.touchAction = other.touchAction;
    }

    /**
     * Adds this object itself, not a copy, so later changes to it are visible to the consumer.
     * ArrayBlockingQueue.add throws IllegalStateException when the queue is full.
     */
    public final void enqueue() {
        this.eventQueue.add(this);
    }

    /**
     * Maps three key codes to each direction value from 1 to 5 and every other code to 0.
     */
    public int getDirection() {
        switch (this.keyCode) {
            case 9:
            case 20:
            case 47:
                return 4;
            case 11:
            case 21:
            case 29:
                return 1;
            case 12:
            case 23:
            case 66:
                return 5;
            case 13:
            case 22:
            case 32:
                return 2;
            case 15:
            case 19:
            case 51:
                return 3;
            default:
                return 0;
        }
    }

    public void handleSensor(SensorEvent event, SensorData data) {
        this.eventType = 4;
        // heading receives the event's accuracy. accuracy is then set to 1, 3 or 2 according to
        // the sensor type that delivered the event.
        data.heading = event.accuracy;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                data.accuracy = 1;
                // The first event of a type clones its values, and later events copy in place so
                // the array object stays the same. Each of these arrays stays null until its
                // sensor type has reported once.
                if (data.accelerometer == null) {
                    data.accelerometer = event.values.clone();
                } else {
                    for (int i = 0; i < event.values.length; i++) {
                        data.accelerometer[i] = event.values[i];
                    }
                }
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                data.accuracy = 3;
                if (data.magnetic == null) {
                    data.magnetic = event.values.clone();
                } else {
                    for (int i = 0; i < event.values.length; i++) {
                        data.magnetic[i] = event.values[i];
                    }
                }
                break;
            // Orientation-sensor values are stored in linearAcceleration, which case 5 reads.
            case Sensor.TYPE_ORIENTATION:
                data.accuracy = 2;
                if (data.linearAcceleration == null) {
                    data.linearAcceleration = event.values.clone();
                } else {
                    for (int i = 0; i < event.values.length; i++) {
                        data.linearAcceleration[i] = event.values[i];
                    }
                }
                break;
            default:
                break;
        }
        // The value of SensorHandler.maxSensors selects the computation, and an unlisted value
        // leaves rotationMatrix and orientation untouched. Every array a case reads, such as
        // gyroscope, gravity, orientation or inverseMatrix, must already exist, and case 5 needs
        // linearAcceleration.
        switch (SensorHandler.maxSensors) {
            case 1:
                SensorManager.getRotationMatrix(data.rotationMatrix, null, data.accelerometer, data.magnetic);
                break;
            case 2:
                // Case 2 smooths gyroscope toward accelerometer and gravity toward magnetic,
                // builds the matrix from the smoothed pair and transposes its rotation part.
                lowPassFilter(data.gyroscope, data.accelerometer);
                lowPassFilter(data.gravity, data.magnetic);
                SensorManager.getRotationMatrix(data.rotationMatrix, null, data.gyroscope, data.gravity);
                data.rotationMatrix = remapMatrix(data.rotationMatrix);
                break;
            case 3:
                lowPassFilter(data.gravity, data.magnetic);
                SensorManager.getRotationMatrix(data.rotationMatrix, null, data.accelerometer, data.gravity);
                break;
            case 4:
                lowPassFilter(data.gyroscope, data.accelerometer);
                SensorManager.getRotationMatrix(data.rotationMatrix, null, data.gyroscope, data.magnetic);
                break;
            case 5:
                // Example: values {30, 120, 10} have a pitch outside ±90, so orientation becomes
                // {10, 30, 120}. Because of clone(), orientation is a new array on every event in
                // this case.
                data.orientation = data.linearAcceleration.clone();
                if (-90.0f > data.orientation[1] || data.orientation[1] > 90.0f) {
                    data.orientation[1] = data.linearAcceleration[0];
                    data.orientation[2] = data.linearAcceleration[1];
                    data.orientation[0] = data.linearAcceleration[2];
                }
                break;
            case 6:
                SensorManager.getRotationMatrix(data.rotationMatrix, null, data.accelerometer, data.magnetic);
                // getOrientation returns radians, multiplying by 57.29578 gives degrees, and the
                // third angle's sign is flipped.
                float[] angles = new float[3];
                SensorManager.getOrientation(data.rotationMatrix, angles);
                data.orientation[0] = angles[0] * 57.29578f;
                data.orientation[1] = angles[1] * 57.29578f;
                data.orientation[2] = angles[2] * -57.29578f;
                break;
            case 7:
                SensorManager.getRotationMatrix(data.rotationMatrix, null, data.accelerometer, data.magnetic);
                data.rotationMatrix = remapMatrix(data.rotationMatrix);
                // Cases 7 to 12 take one angle from the asin of a matrix entry and the other two
                // from entries divided by that angle's cosine. At ±90° the cosine is 0 and the
                // quotients become infinite or NaN. acos results lie between 0 and 180°, so angles
                // taken from acos carry no sign of their own; case 7 negates one to give 0 to
                // −180°. Example: the identity matrix gives 0 for all three.
                data.orientation[2] = (float) Math.asin((double) data.rotationMatrix[2]);
                float cosX = (float) Math.cos((double) data.orientation[2]);
                data.orientation[2] = 57.29578f * data.orientation[2];
                data.orientation[0] = -57.29578f * ((float) Math.acos((double) (data.rotationMatrix[0] / cosX)));
                data.orientation[1] = 57.29578f * ((float) Math.acos((double) (data.rotationMatrix[10] / cosX)));
                break;
            case 8:
                SensorManager.getRotationMatrix(data.rotationMatrix, null, data.accelerometer, data.magnetic);
                data.rotationMatrix = remapMatrix(data.rotationMatrix);
                data.orientation[2] = (float) Math.asin((double) (-data.rotationMatrix[8]));
                float cosY = (float) Math.cos((double) data.orientation[2]);
                data.orientation[2] = 57.29578f * data.orientation[2];
                data.orientation[1] = 57.29578f * ((float) Math.acos((double) (data.rotationMatrix[9] / cosY)));
                data.orientation[0] = 57.29578f * ((float) Math.asin((double) (data.rotationMatrix[4] / cosY)));
                break;
            case 9:
                SensorManager.getRotationMatrix(data.rotationMatrix, null, data.accelerometer, data.magnetic);
                data.rotationMatrix = remapMatrix(data.rotationMatrix);
                data.orientation[1] = (float) Math.asin((double) data.rotationMatrix[9]);
                // Case 9 divides by the negated cosine, which flips the signs of the two angles
                // derived from it.
                float cosX2 = -((float) Math.cos((double) data.orientation[1]));
                data.orientation[1] = 57.29578f * data.orientation[1];
                data.orientation[2] = 57.29578f * ((float) Math.asin((double) (data.rotationMatrix[8] / cosX2)));
                data.orientation[0] = 57.29578f * ((float) Math.asin((double) (data.rotationMatrix[1] / cosX2)));
                break;
            case 10:
                SensorManager.getRotationMatrix(data.rotationMatrix, null, data.accelerometer, data.magnetic);
                data.rotationMatrix = remapMatrix(data.rotationMatrix);
                data.orientation[1] = (float) Math.asin((double) (-data.rotationMatrix[6]));
                float cosX3 = (float) Math.cos((double) data.orientation[1]);
                data.orientation[1] = 57.29578f * data.orientation[1];
                data.orientation[2] = 57.29578f * ((float) Math.asin((double) (data.rotationMatrix[2] / cosX3)));
                data.orientation[0] = 57.29578f * ((float) Math.acos((double) (data.rotationMatrix[5] / cosX3)));
                break;
            case 11:
                SensorManager.getRotationMatrix(data.rotationMatrix, null, data.accelerometer, data.magnetic);
                data.rotationMatrix = remapMatrix(data.rotationMatrix);
                data.orientation[0] = (float) Math.asin((double) data.rotationMatrix[4]);
                float cosZ = (float) Math.cos((double) data.orientation[0]);
                data.orientation[0] = 57.29578f * data.orientation[0];
                data.orientation[2] = 57.29578f * ((float) Math.acos((double) (data.rotationMatrix[0] / cosZ)));
                data.orientation[1] = 57.29578f * ((float) Math.acos((double) (data.rotationMatrix[5] / cosZ)));
                break;
            case 12:
                SensorManager.getRotationMatrix(data.rotationMatrix, null, data.accelerometer, data.magnetic);
                data.rotationMatrix = remapMatrix(data.rotationMatrix);
                data.orientation[0] = (float) Math.asin((double) (-data.rotationMatrix[1]));
                float cosZ2 = (float) Math.cos((double) data.orientation[0]);
                data.orientation[0] = 57.29578f * data.orientation[0];
                data.orientation[2] = 57.29578f * ((float) Math.acos((double) (data.rotationMatrix[0] / cosZ2)));
                data.orientation[1] = 57.29578f * ((float) Math.acos((double) (data.rotationMatrix[5] / cosZ2)));
                break;
            case 13:
                lowPassFilter(data.gyroscope, data.accelerometer);
                lowPassFilter(data.gravity, data.magnetic);
                SensorManager.getRotationMatrix(data.rotationMatrix, null, data.gyroscope, data.gravity);
                // The smoothed matrix is remapped into inverseMatrix, and getOrientation writes
                // radians into orientation. Unlike cases 6 to 12, orientation stays in radians
                // here, while azimuth, pitch and roll receive the degree values.
                SensorManager.remapCoordinateSystem(data.rotationMatrix, 1, 3, data.inverseMatrix);
                SensorManager.getOrientation(data.inverseMatrix, data.orientation);
                data.azimuth = (data.orientation[0] / 3.141592653589793d) * 180.0d;
                data.pitch = (data.orientation[1] / 3.141592653589793d) * 180.0d;
                data.roll = (data.orientation[2] / 3.141592653589793d) * 180.0d;
                break;
            default:
                break;
        }
        // The same array objects, not copies, are published, so later writes show through.
        // inverseMatrix is written only by case 13, and case 5 replaces orientation with a new
        // array on each event.
        SensorHandler.accelerometerValues = data.inverseMatrix;
        SensorHandler.magneticValues = data.orientation;
    }

    public void handleKey(KeyEvent event) {
        this.eventType = 1;
        int action = event.getAction();
        // A key down gives touchAction 1 and a key up gives 2, whereas in handleMotion 2 means a
        // move.
        if (action == 0) {
            this.touchAction = 1;
        } else if (action == 1) {
            this.touchAction = 2;
        } else {
            this.touchAction = 0;
        }
        this.eventTime = event.getEventTime();
        this.keyCode = event.getKeyCode();
        this.keyDirection = getDirection();
    }

    /**
     * action comes from the caller, not the event. Coordinates are read with getX()/getY() without
     * an index, so pointerIndex is only recorded.
     */
    public void handleMotion(MotionEvent event, int pointerIndex, int action) {
        this.eventType = 2;
        this.pointerIndex = pointerIndex;
        this.eventTime = event.getEventTime();
        // This clears a moved flag left over from a finished gesture, so it lasts exactly one call
        // past the up event.
        if (this.moved && !this.touching) {
            this.moved = false;
        }
        // A down resets every offset and records the start point that later moves and the up are
        // measured from.
        if (action == 0) {
            this.touchAction = 1;
            this.deltaX = 0.0f;
            this.deltaY = 0.0f;
            this.moveX = 0.0f;
            this.moveY = 0.0f;
            this.downX = event.getX();
            this.downY = event.getY();
            this.lastX = this.downX;
            this.lastY = this.downY;
            this.moved = false;
            this.touching = false;
        } else if (action == 1) {
            // The up gives the total offset from the down point but leaves moved as the last move
            // set it.
            this.touchAction = 3;
            this.lastX = event.getX();
            this.lastY = event.getY();
            this.deltaX = this.lastX - this.downX;
            this.deltaY = this.lastY - this.downY;
            this.touching = false;
        } else if (action == 2) {
            this.touchAction = 2;
            this.lastX = event.getX();
            this.lastY = event.getY();
            // Example: down at (100,100), then a move to (130,100) gives deltaX 30, moveX 30 and
            // moved false, since 30 ≤ 40. A next move to (150,100) gives deltaX 50, moveX 20 and
            // moved true.
            if (this.touching) {
                float tmpDeltaX = this.lastX - this.downX;
                float tmpDeltaY = this.lastY - this.downY;
                this.moveX = tmpDeltaX - this.deltaX;
                this.moveY = tmpDeltaY - this.deltaY;
                this.deltaX = tmpDeltaX;
                this.deltaY = tmpDeltaY;
            } else {
                this.deltaX = this.lastX - this.downX;
                this.deltaY = this.lastY - this.downY;
                this.moveX = this.deltaX;
                this.moveY = this.deltaY;
            }
            this.moved = this.deltaX > ((float) touchSlop) || this.deltaX < ((float) (-touchSlop)) || this.deltaY > ((float) touchSlop) || this.deltaY < ((float) (-touchSlop));
            this.touching = true;
        } else {
            this.touchAction = 0;
        }
    }

    public void handleTouch(MotionEvent event, TouchData data) {
        // pointerId becomes 1 for down, 2 for move, 3 for up and 0 otherwise, and down changes
        // only on down and up events. deltaX and deltaY receive the event's x and y precision
        // rather than an offset.
        this.eventType = 3;
        int action = event.getAction();
        if (action == 0) {
            data.pointerId = 1;
            data.down = true;
        } else if (action == 1) {
            data.pointerId = 3;
            data.down = false;
        } else if (action == 2) {
            data.pointerId = 2;
        } else {
            data.pointerId = 0;
        }
        data.eventTime = event.getEventTime();
        data.rawX = event.getX();
        data.rawY = event.getY();
        data.deltaX = event.getXPrecision();
        data.deltaY = event.getYPrecision();
    }
}
