/*
 * Parcelable creator for DKCMYBKData that leaves reading the fields to its Parcel-taking
 * constructor.
 */
package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

final class CMYBKDataCreator implements Parcelable.Creator<DKCMYBKData> {

	@Override
	public DKCMYBKData[] newArray(int size) {
		// Every slot starts null.
		return new DKCMYBKData[size];
	}

	@Override
	public DKCMYBKData createFromParcel(Parcel source) {
		return new DKCMYBKData(source);
	}

}
