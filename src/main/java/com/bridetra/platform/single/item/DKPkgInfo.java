/*
 * Parcelable package descriptor made of five strings: name, title, URL, MD5 and size.
 * writeToParcel and the protected Parcel constructor use the same field order, so a new field must
 * go in at the same position in both.
 */
package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

public class DKPkgInfo implements Parcelable {
	public static final Parcelable.Creator<DKPkgInfo> CREATOR = new PkgInfoCreator();

	private String pkgName;
	private String pkgTitle;
	private String pkgUrl;
	/**
	 * Held as plain Strings; nothing here computes or checks the MD5 or parses the size.
	 */
	private String pkgMd5;
	private String pkgSize;

	/**
	 * Leaves all five fields null; callers fill them through the setters.
	 */
	public DKPkgInfo() {

	}

	protected DKPkgInfo(Parcel in) {
		this.pkgName = in.readString();
		this.pkgTitle = in.readString();
		this.pkgUrl = in.readString();
		this.pkgMd5 = in.readString();
		this.pkgSize = in.readString();
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getPkgTitle() {
		return pkgTitle;
	}

	public void setPkgTitle(String pkgTitle) {
		this.pkgTitle = pkgTitle;
	}

	public String getPkgUrl() {
		return pkgUrl;
	}

	public void setPkgUrl(String pkgUrl) {
		this.pkgUrl = pkgUrl;
	}

	public String getPkgMd5() {
		return pkgMd5;
	}

	public void setPkgMd5(String pkgMd5) {
		this.pkgMd5 = pkgMd5;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getPkgSize() {
		return pkgSize;
	}

	public void setPkgSize(String pkgSize) {
		this.pkgSize = pkgSize;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.pkgName);
		dest.writeString(this.pkgTitle);
		dest.writeString(this.pkgUrl);
		dest.writeString(this.pkgMd5);
		dest.writeString(this.pkgSize);
	}

}
