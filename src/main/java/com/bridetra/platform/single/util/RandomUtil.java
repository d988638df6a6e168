package com.bridetra.platform.single.util;

import java.security.SecureRandom;

public class RandomUtil {
	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A random string of len letters and digits, e.g. a request id. */
	public static String randomString(int len) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			// nextInt(62) picks an index from 0 to 61, every character equally likely; len 0
			// yields an empty string, while a negative len throws in the StringBuilder
			// constructor.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
