/*
 * Wraps a named IDownloadListener so it can cross a Binder call. writeToParcel sends the name and
 * the listener's binder, and AidlListenerCreator rebuilds an instance on the other side. Equality
 * and hashing use only the name, so two wrappers with the same name but different listeners
 * compare equal.
 */
package com.bridetra.platform.single.gameplus.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridetra.platform.single.gameplus.service.IDownloadListener;

public class AidlListener implements Parcelable {

	private String name;
	private IDownloadListener listener;

	public AidlListener(String name, IDownloadListener listener) {
		super();
		this.name = name;
		this.listener = listener;
	}

	public IDownloadListener getListener() {
		return listener;
	}

	public void setListener(IDownloadListener listener) {
		this.listener = listener;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		// The listener is not compared; only class and name decide, and two null names count as
		// equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AidlListener other = (AidlListener) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A non-null name gives 31 + name.hashCode() and a null name gives 31, which keeps hashing
		// consistent with equals.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// The listener must be non-null here, since asBinder() is called on it; the binder goes
		// after the name, the order readAidlListener reads back.
		dest.writeStrongBinder(listener.asBinder());
	}

	public static final Creator<AidlListener> CREATOR = new AidlListenerCreator();

}
