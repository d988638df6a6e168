/*
 * Holds a game's id, name, server domain and login mode, and passes them as a Parcelable that
 * GameSettingCreator rebuilds in the write order. Domain is sent as an int flag: 1 for
 * DOMAIN_DEBUG and 0 otherwise.
 */
package com.bridetra.platform.single.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class GameSetting implements Parcelable {
	private int gameId;
	private String gameName;
	/**
	 * Defaults to the online domain when setDomain is never called.
	 */
	private Domain domain = Domain.DOMAIN_ONLINE;

	private int loginMode = 0;

	public Domain getDomain() {
		return domain;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getGameId() {
		return gameId;
	}

	public void setLoginMode(int mode) {
		// Other values are ignored without error, so loginMode keeps its previous value (0 by
		// default); for example, setLoginMode(2) leaves it unchanged.
		if (mode == 0 || mode == 1 || mode == 4) {
			this.loginMode = mode;
		}
	}

	public String getGameName() {
		return gameName;
	}

	public int getLoginMode() {
		return loginMode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(gameId);
		dest.writeString(gameName);
		// Only two domains exist, so one int flag fully encodes the enum.
		dest.writeInt(domain == Domain.DOMAIN_DEBUG ? 1 : 0);
		dest.writeInt(loginMode);
	}

	public static final Parcelable.Creator<GameSetting> CREATOR = new GameSettingCreator();

	public static enum Domain {
		DOMAIN_ONLINE, DOMAIN_DEBUG
	}
}
