/*
 * Parcelable creator for GamePropsInfo that leaves reading the fields to its Parcel-taking
 * constructor.
 */
package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

final class PropsInfoCreator implements Parcelable.Creator<GamePropsInfo> {

	@Override
	public GamePropsInfo[] newArray(int size) {
		// Every slot starts null.
		return new GamePropsInfo[size];
	}

	@Override
	public GamePropsInfo createFromParcel(Parcel source) {
		return new GamePropsInfo(source);
	}

}
