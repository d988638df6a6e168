// Stand-in for Base64 of Baidu's device-id library (com.baidu.android.bba.common.security), which
// cannot be had: standard Base64 (RFC 4648) with the members util.DeviceUtil calls.
package com.baidu.android.bba.common.security;

import java.io.UnsupportedEncodingException;

public class Base64 {

	/** Decodes Base64 text; line breaks and other whitespace in it are skipped. */
	public static byte[] decode(byte[] text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}

	/** Encodes data on one line and returns the text read in the given charset. */
	public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
		return new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP), charset);
	}
}
