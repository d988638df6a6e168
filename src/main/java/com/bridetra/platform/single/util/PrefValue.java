/*
 * Immutable holder of a string value and its encrypted flag, both fixed at construction; nothing
 * here encrypts, it only carries the flag along with the value.
 */
package com.bridetra.platform.single.util;

/**
 * A value for PreferenceStore.putItem; an encrypted value is stored through CryptoHelper.
 */
public class PrefValue {
	private final String value;
	private final boolean encrypted;

	public PrefValue(String value, boolean encrypted) {
		this.value = value;
		this.encrypted = encrypted;
	}

	public String getValue() {
		return value;
	}

	public boolean isEncrypted() {
		return encrypted;
	}
}
