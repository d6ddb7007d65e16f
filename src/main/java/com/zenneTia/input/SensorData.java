package com.zenneTia.input;

/**
 * 
 * SensorData - the latest sensor readings handed to input listeners.
 * 
 *
 */
public final class SensorData {
	/*
	 * Size of the 4x4 matrices below
	 */
	public final int matrixSize = 16;
	/*
	 * Rotation matrix and its inverse, length 16
	 */
	public float[] rotationMatrix = new float[matrixSize];
	/**
	 * Both matrices hold matrixSize, 16, floats as 4x4 matrices.
	 */
	public float[] inverseMatrix = new float[matrixSize];
	
	/*
	 * Accelerometer, Gyroscope, Compass, and the estimated linear acceleration, gravity, and estimated orientation
	 */
	public float[] accelerometer = new float[3];
	public float[] gyroscope = new float[3];
	public float[] magnetic = new float[3];
	public float[] gravity = new float[3];
	public float[] linearAcceleration = new float[3];
	public float[] orientation = new float[3];
	/**
	 * Double fields, while heading and the arrays are float.
	 */
	public double pitch, roll, azimuth;
	public float heading;
	
	public int accuracy;
	public long lastEventTime = 0;
	public long lastSampleTime = 0;
}
