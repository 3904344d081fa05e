/*
 * Static helpers that pack and unpack protocol fields. rangeToInt and intToBytes undo each other
 * for the same byte count, and the float versions go through the 4-byte IEEE 754 bit pattern.
 */
package com.android.rockchip.remotecontrol.util;

/**
 * Number to byte conversions of the remote-control protocol. Big-endian: the most significant
 * byte comes first.
 */
public class ByteConverter {

	/**
	 * The bytes at from..to (both ends included, at most 4) as one number. Fewer than 4 bytes
	 * read as unsigned.
	 */
	public static int rangeToInt(byte[] data, int from, int to) {
		int value = 0;
		for (int i = from; i <= to; i++) {
			// For the bytes 06 01, the first pass gives 0x06 and the second gives (0x06 << 8) |
			// 0x01 = 0x0601. The & 0xFF keeps bytes above 0x7F from spreading sign bits.
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}

	public static int bytesToInt(byte[] data) {
		// An empty array gives the range 0..-1, so the loop never runs and the result is 0.
		return rangeToInt(data, 0, data.length - 1);
	}

	public static float bytesToFloat(byte[] data) {
		return Float.intBitsToFloat(bytesToInt(data));
	}

	/**
	 * The low length bytes of value.
	 */
	public static byte[] intToBytes(int value, int length) {
		byte[] data = new byte[length];
		for (int i = length - 1; i >= 0; i--) {
			// intToBytes(0x0601, 2) fills index 1 with 0x01 and then index 0 with 0x06. Higher
			// bits are dropped, so 0x10601 gives the same two bytes.
			data[i] = (byte) value;
			value >>= 8;
		}
		return data;
	}

	public static byte[] floatToBytes(float value) {
		return intToBytes(Float.floatToIntBits(value), 4);
	}
}
