/*
 * Callbacks taking an InputState (two kinds), a SensorData or a TouchData.
 */
package com.zenneTia.input;

public interface InputListener {
    void onInputState(InputState inputState);

    void onInputUpdate(InputState inputState);

    void onSensor(SensorData sensorData);

    void onTouch(TouchData touchData);
}
