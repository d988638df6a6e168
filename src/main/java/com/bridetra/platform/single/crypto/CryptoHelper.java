/*
 * Lazily created singleton that turns strings into Base64 text and back with AES in CBC mode.
 * encrypt draws a fresh IV per call and puts it before the cipher text, and decrypt splits it off
 * again, so both rely on the layout of a 16-byte IV followed by the cipher text. init builds the
 * key spec once, and both methods call it, so callers need not.
 */
package com.bridetra.platform.single.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the SDK's own data: the JSON the H5 pages get in their URL, and the encrypted
 * preference items. AES-128/CBC/PKCS5Padding with the key below and a random 16-byte IV; the text
 * form is Base64 (no line breaks) of the IV followed by the cipher text. The platform server
 * decrypts with the same key.
 */
public class CryptoHelper {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String KEY = "dk_single_sdk_k1";
	private static final int IV_LENGTH = 16;

	private static CryptoHelper instance;

	private SecretKeySpec keySpec;
	private final SecureRandom random = new SecureRandom();

	private CryptoHelper() {
	}

	public static synchronized CryptoHelper getInstance() {
		if (instance == null) {
			instance = new CryptoHelper();
		}
		return instance;
	}

	/**
	 * Synchronized so that two threads never both build the key; later calls keep the first one.
	 */
	public synchronized void init() {
		if (keySpec == null) {
			keySpec = new SecretKeySpec(KEY.getBytes(UTF8), "AES");
		}
	}

	/** The encrypted text of plain, or "" for null or "". */
	public String encrypt(String plain) {
		if (TextUtils.isEmpty(plain)) {
			return "";
		}
		init();
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A new random IV per call means the same text encrypts differently each time.
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes(UTF8));
			byte[] out = new byte[IV_LENGTH + body.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			// NO_WRAP keeps the output on one line. For example, 5 bytes of text pad to one
			// 16-byte block, giving 32 bytes with the IV and 44 Base64 characters.
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			// Failures here become an unchecked exception, whereas decrypt returns an empty string
			// instead.
			throw new IllegalStateException("AES unavailable", e);
		}
	}

	/** The plain text of an encrypt result, or "" when text is empty or not such a result. */
	public String decrypt(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		init();
		try {
			byte[] in = Base64.decode(text, Base64.NO_WRAP);
			// Input of 16 bytes or fewer has no cipher text after the IV, so it is treated as not
			// an encrypt result.
			if (in.length <= IV_LENGTH) {
				return "";
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
		} catch (Exception e) {
			// Bad Base64, a wrong key and bad padding all end here as "", so callers cannot tell
			// them from empty input.
			return "";
		}
	}
}
