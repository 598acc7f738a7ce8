/*
 * Reads and writes a 32-bit int as four big-endian bytes starting at offset; for example,
 * 0x01020304 is stored as 01 02 03 04. Both methods need four bytes from offset, and intToBytes
 * returns the array it filled.
 */
package com.jaldenix.NLib;

/**
 * Big-endian int packing, the same layout as SK/ChargeActivity's ByteArrayToInt / IntToByteArray.
 */
public class Util
{
	public static int bytesToInt(byte[] res, int offset)
	{
		return (res[offset] & 0xFF) << 24 | (res[offset + 1] & 0xFF) << 16
				| (res[offset + 2] & 0xFF) << 8 | (res[offset + 3] & 0xFF);
	}

	public static byte[] intToBytes(int value, byte[] res, int offset)
	{
		res[offset] = (byte) (value >> 24);
		res[offset + 1] = (byte) (value >> 16);
		res[offset + 2] = (byte) (value >> 8);
		res[offset + 3] = (byte) value;
		return res;
	}
}
