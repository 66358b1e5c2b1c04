/*
 * Computes the MD5 digest of a string or of bytes and returns it as lowercase hexadecimal, or null
 * if an exception occurs.
 */
package com.bytedance.ttgame.channel.utils;

import java.security.MessageDigest;

public class Md5Util {

	public static final char[] hexDigits = {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};

	public static String hexDigest(String origin) {
		String hexDigest = null;
		try {
			// Uses the platform default charset. A null origin throws inside the try, so the
			// result is null.
			hexDigest = hexDigest(origin.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hexDigest;
	}

	public static String hexDigest(byte[] bytesToDigest) {
		String hexDigest = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(bytesToDigest);

			byte[] digestBytes = messageDigest.digest();

			char[] hex = new char[digestBytes.length * 2];
			int iter = 0;
			for (byte digestByte : digestBytes) {
				// The mask keeps one nibble after the sign-extending shift. Byte 0xA7 gives high
				// 0xA ('a') and low 7 ('7'), so 16 digest bytes become 32 characters.
				int high = (digestByte >>> 4) & 0x0F;
				int low = digestByte & 0x0F;
				hex[iter++] = hexDigits[high];
				hex[iter++] = hexDigits[low];
			}
			hexDigest = new String(hex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hexDigest;
	}
}
