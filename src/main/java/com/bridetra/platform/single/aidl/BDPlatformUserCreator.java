/*
 * Rebuilds a BDPlatformUserAidl from a Parcel by reading each field through its setter, in the
 * order writeToParcel wrote them, and allocates typed arrays for Parcel's array reads.
 */
package com.bridetra.platform.single.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class BDPlatformUserCreator implements Parcelable.Creator<BDPlatformUserAidl> {
	public BDPlatformUserAidl read(Parcel source) {
		BDPlatformUserAidl user = new BDPlatformUserAidl();
		user.setType(source.readInt());
		user.setUserName(source.readString());
		// Any int other than 1 becomes false, so a stray value reads as not logged in.
		user.setLogin(source.readInt() == 1);
		user.setUid(source.readString());
		user.setDisplayName(source.readString());
		user.setVerified(source.readInt() == 1);
		user.setAvatarUrl(source.readString());
		user.setToken(source.readString());
		user.setBduss(source.readString());
		return user;
	}

	public BDPlatformUserAidl[] createArray(int size) {
		return new BDPlatformUserAidl[size];
	}

	@Override
	public BDPlatformUserAidl createFromParcel(Parcel source) {
		return read(source);
	}

	@Override
	public BDPlatformUserAidl[] newArray(int size) {
		return createArray(size);
	}
}
