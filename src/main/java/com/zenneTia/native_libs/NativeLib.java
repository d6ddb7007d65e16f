/*
 * Static bindings into the zenneTiaBase native library, which is loaded once when the class
 * initializes; they cover font character IDs, B-spline evaluation and copying float arrays into
 * direct buffers.
 */
package com.zenneTia.native_libs;

import java.nio.Buffer;

public class NativeLib {
	static{
		System.loadLibrary("zenneTiaBase");
	}	
	public static native void fontCharToIDs(Buffer chars,int IDs[],int numChars);
	public static native int fontCharToID(Buffer chars,int id);	
	public static native void compute_intervalsBSpline(Buffer control_values,int n,int degree);
	public static native float blendBSpline  (Buffer control_values,int n,int degree, float u);
	public static native void copyArrToDirectBuff(float[] src, Buffer dest,int doubleSize);
	public static native void copyArrToDirectBuff(float[] src, Buffer dest,int destOffset,int doubleSize);
}
