/*
 * Parcelable creator for DKPkgInfo that leaves reading the fields to its Parcel-taking
 * constructor.
 */
package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

final class PkgInfoCreator implements Parcelable.Creator<DKPkgInfo> {

	@Override
	public DKPkgInfo[] newArray(int size) {
		// Every slot starts null.
		return new DKPkgInfo[size];
	}

	@Override
	public DKPkgInfo createFromParcel(Parcel source) {
		return new DKPkgInfo(source);
	}

}
