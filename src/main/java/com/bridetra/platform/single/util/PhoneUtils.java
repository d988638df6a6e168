/*
 * Validates mobile numbers against one precompiled pattern.
 */
package com.bridetra.platform.single.util;

import java.util.regex.Pattern;

public class PhoneUtils {
	/** A mainland mobile number: 11 digits, 1 then 3-9 then nine digits. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isInvalidPhone(String phone) {
		// True for null or any mismatch, e.g. "12812345678" (second digit 2) or a 10-digit string.
		return phone == null || !MOBILE.matcher(phone).matches();
	}
}
