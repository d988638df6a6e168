/*
 * Carries one platform user's account state across process or component boundaries as a
 * Parcelable: type, names, login and verification flags, uid, avatar URL, token and bduss.
 * writeToParcel flattens the fields in a fixed order. BDPlatformUserCreator, exposed as CREATOR,
 * rebuilds an instance by reading them back in that same order, so the two must change together.
 * Both booleans travel as the ints 1 or 0.
 */
package com.bridetra.platform.single.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class BDPlatformUserAidl implements Parcelable {
	private int type;
	private String userName;
	private boolean login;
	private String uid;
	private String displayName;
	private boolean verified;
	private String avatarUrl;
	private String token;
	private String bduss;

	/**------getter and setter-----------*/
	public String getToken() {
		// Never returns null: a missing token reads as an empty string, while the other getters
		// return whatever is stored, null included.
		return token == null ? "" : token;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public void setToken(final String token) {
		this.token = token;
	}

	public void setLogin(final boolean login) {
		this.login = login;
	}

	public String getBduss() {
		return bduss;
	}

	public void setBduss(String bduss) {
		this.bduss = bduss;
	}

	public void setVerified(final boolean verified) {
		this.verified = verified;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(final String uid) {
		this.uid = uid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	public boolean isLogin() {
		return login;
	}

	public void setAvatarUrl(final String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public boolean isVerified() {
		return verified;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getType() {
		return type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the wire format, and BDPlatformUserCreator.read reads in
		// exactly this sequence; adding, removing or reordering a write without the matching read
		// shifts every later field.
		dest.writeInt(type);
		dest.writeString(userName);
		// Encoded as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(login ? 1 : 0);
		dest.writeString(uid);
		dest.writeString(displayName);
		dest.writeInt(verified ? 1 : 0);
		dest.writeString(avatarUrl);
		dest.writeString(token);
		dest.writeString(bduss);
	}

	/**
	 * Android finds this static field by name when unmarshalling, so it must stay public, static
	 * and named CREATOR.
	 */
	public static final Parcelable.Creator<BDPlatformUserAidl> CREATOR = new BDPlatformUserCreator();
}
