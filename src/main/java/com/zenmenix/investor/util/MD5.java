/*
 * Hashes a byte array with MD5 into a 32-character lowercase hex string.
 */
package com.zenmenix.investor.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Lowercase hex MD5 of the bytes.
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xff keeps a byte such as -1 from formatting as negative; it
				// becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
