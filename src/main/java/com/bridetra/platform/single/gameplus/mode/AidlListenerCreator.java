/*
 * Rebuilds AidlListener objects from a Parcel by reading the name and then the strong binder, the
 * same order AidlListener.writeToParcel writes them. newArray only allocates an empty typed array.
 */
package com.bridetra.platform.single.gameplus.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridetra.platform.single.gameplus.service.IDownloadListener;

final class AidlListenerCreator implements Parcelable.Creator {

	public AidlListener createFromParcel(Parcel source) {
		return readAidlListener(source);
	}

	public AidlListener readAidlListener(Parcel source) {
		String name = source.readString();
		IDownloadListener listener = IDownloadListener.Stub
				.asInterface(source.readStrongBinder());
		return new AidlListener(name, listener);
	}

	public AidlListener[] newArray(int size) {
		return newAidlListenerArray(size);
	}

	public AidlListener[] newAidlListenerArray(int size) {
		return new AidlListener[size];
	}

}
