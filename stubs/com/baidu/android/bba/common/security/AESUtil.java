// Stand-in for AESUtil of Baidu's device-id library (com.baidu.android.bba.common.security), which
// cannot be had: real AES over javax.crypto, with the members util.DeviceUtil calls.
package com.baidu.android.bba.common.security;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** AES/CBC/PKCS5Padding; key (16, 24 or 32 bytes) and iv (16 bytes) are taken as UTF-8. */
	public static byte[] encrypt(String key, String iv, byte[] data) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
	}

	public static byte[] decrypt(String key, String iv, byte[] data) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
	}

	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "AES"),
				new IvParameterSpec(iv.getBytes(UTF8)));
		return cipher;
	}
}
