/*
 * Reads a GameSetting back from a Parcel in the order writeToParcel wrote it: id, name, domain
 * flag, then login mode.
 */
package com.bridetra.platform.single.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class GameSettingCreator implements Parcelable.Creator<GameSetting> {
	public GameSetting read(Parcel source) {
		GameSetting setting = new GameSetting();
		setting.setGameId(source.readInt());
		setting.setGameName(source.readString());
		// Any flag other than 1 maps to DOMAIN_ONLINE.
		setting.setDomain(source.readInt() == 1 ? GameSetting.Domain.DOMAIN_DEBUG : GameSetting.Domain.DOMAIN_ONLINE);
		// Passes through setLoginMode's check, so a value outside 0, 1 and 4 leaves the default 0.
		setting.setLoginMode(source.readInt());
		return setting;
	}

	public GameSetting[] createArray(int size) {
		return new GameSetting[size];
	}

	public GameSetting createFromParcel(Parcel source) {
		return read(source);
	}

	@Override
	public GameSetting[] newArray(int size) {
		return createArray(size);
	}
}
