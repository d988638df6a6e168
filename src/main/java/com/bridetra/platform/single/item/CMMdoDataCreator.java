/*
 * Parcelable creator for DKCMMdoData that leaves reading the fields to its Parcel-taking
 * constructor.
 */
package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

final class CMMdoDataCreator implements Parcelable.Creator<DKCMMdoData> {

	@Override
	public DKCMMdoData[] newArray(int size) {
		// Every slot starts null.
		return new DKCMMdoData[size];
	}

	@Override
	public DKCMMdoData createFromParcel(Parcel source) {
		return new DKCMMdoData(source);
	}

}
