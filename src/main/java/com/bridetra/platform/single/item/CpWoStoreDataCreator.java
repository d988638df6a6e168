/*
 * Parcelable creator for DKCpWoStoreData that leaves reading the fields to its Parcel-taking
 * constructor.
 */
package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

final class CpWoStoreDataCreator implements Parcelable.Creator<DKCpWoStoreData> {

	@Override
	public DKCpWoStoreData[] newArray(int size) {
		// Every slot starts null.
		return new DKCpWoStoreData[size];
	}

	@Override
	public DKCpWoStoreData createFromParcel(Parcel source) {
		return new DKCpWoStoreData(source);
	}

}
