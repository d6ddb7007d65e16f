/*
 * Reads big-endian shorts and ints from a byte array with a moving cursor. Reading past the end
 * throws ArrayIndexOutOfBoundsException, and any read after release throws NullPointerException.
 */
package com.zenneTia.resource;

public final class PixelReader
{
	private int pos;
	private byte[] data;

	public PixelReader()
	{
		this(new byte[0]);
	}

	public PixelReader(byte[] buffer)
	{
		data = buffer;
		rewind();
	}

	public void release()
	{
		data = null;
	}

	public void rewind()
	{
		pos = 0;
	}

	public short readShort()
	{
		int hi = (data[pos++] & 0xFF) << 8;
		int lo = (data[pos++] & 0xFF);
		return (short) (hi | lo);
	}

	public int readInt()
	{
		int b1 = (data[pos++] & 0xFF) << 24;
		int b2 = (data[pos++] & 0xFF) << 16;
		int b3 = (data[pos++] & 0xFF) << 8;
		int b4 = (data[pos++] & 0xFF);

		return b1 | b2 | b3 | b4;
	}
}
