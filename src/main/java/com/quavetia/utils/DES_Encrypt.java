/*
 * Encrypts text with one DES key fixed per instance. The constructor derives the key bytes once,
 * and encrypt builds a fresh Cipher on each call, so one instance can be reused for many strings.
 */
package com.quavetia.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/ECB/PKCS5Padding over the UTF-8 plaintext. The key is the first 8 bytes of the key string's
 * UTF-8 bytes, right-padded with zero bytes when shorter. The result is lowercase hex, so it can
 * go into a form field or a URL as it is.
 */
public class DES_Encrypt {
	private static final String DEFAULT_KEY = "xspdes01";
	private SecretKeySpec key;

	private DES_Encrypt(String keyString) {
		try {
			// Any key string is accepted, because copyOf always yields the 8 bytes DES expects;
			// keys that share their first 8 bytes give the same key.
			key = new SecretKeySpec(Arrays.copyOf(keyString.getBytes("UTF-8"), 8), "DES");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static DES_Encrypt getInstance() {
		return new DES_Encrypt(DEFAULT_KEY);
	}

	public static DES_Encrypt getInstance(String key) {
		return new DES_Encrypt(key);
	}

	public String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] data = cipher.doFinal(plain.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : data) {
				// b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff rather than a
				// sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
