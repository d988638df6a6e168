/*
 * Immutable holder of a preference name and a flag saying whether its value is encrypted; both are
 * set once in the constructor and only read back.
 */
package com.bridetra.platform.single.util;

/**
 * A PreferenceStore key; an encrypted key's value is stored through CryptoHelper.
 */
public class PrefKey {
	private final String name;
	private final boolean encrypted;

	public PrefKey(String name, boolean encrypted) {
		this.name = name;
		this.encrypted = encrypted;
	}

	public String getName() {
		return name;
	}

	public boolean isEncrypted() {
		return encrypted;
	}
}
