/*
 * Two-string Parcelable: writeToParcel writes ybkKey then payCode, and the Parcel constructor
 * reads them in that order. The two orders must stay in step for values to land in the right
 * fields.
 */
package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

public class DKCMYBKData implements Parcelable {
	public static final Parcelable.Creator<DKCMYBKData> CREATOR = new CMYBKDataCreator();

	private String ybkKey;

	private String payCode;

	/**
	 * Leaves both fields null.
	 */
	public DKCMYBKData() {

	}

	protected DKCMYBKData(Parcel in) {
		this.ybkKey = in.readString();
		this.payCode = in.readString();
	}

	public DKCMYBKData(String ybkKey, String payCode) {
		super();
		this.ybkKey = ybkKey;
		this.payCode = payCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getPayCode() {
		return payCode;
	}

	public String getYbkKey() {
		return ybkKey;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public void setYbkKey(String ybkKey) {
		this.ybkKey = ybkKey;
	}

	@Override
	public String toString() {
		// Prints both fields, showing unset ones as null.
		return "DKCMYBKData [ybkKey=" + ybkKey + ", payCode=" + payCode + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.ybkKey);
		dest.writeString(this.payCode);
	}
}
