/*
 * Value object for one download, carried across the service binder as a Parcelable. The
 * constructor fixes the game fields, while state, byte counts and flag change as the download
 * runs. writeToParcel and CREATOR must keep the same field order, because a Parcel is read back
 * strictly in the order it was written.
 */
package com.bridetra.platform.single.gameplus.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game to download through the gameplus download service. State codes are the downloader's:
 * 1 waiting, 2 downloading, 3 downloaded, 6 paused, 7 failed, 8 cancelled.
 */
public class GPDownloadItemInput implements Parcelable {
	private String gameId;
	private String gameName;
	private String downloadUrl;
	private String iconUrl;
	private String apkPath;
	private long fileSize;
	private boolean autoInstall;
	/**
	 * -1 marks an item that no download has reported on yet; GPDownloadTask later sets the listed
	 * codes.
	 */
	private int state = -1;
	private long downloadedBytes;
	private long totalBytes;
	/**
	 * flag has no accessor; it is set directly and survives a parcel round trip as the last field.
	 */
	public int flag;

	public GPDownloadItemInput(String gameId, String gameName, String downloadUrl, String iconUrl,
			String apkPath, long fileSize, boolean autoInstall) {
		this.gameId = gameId;
		this.gameName = gameName;
		this.downloadUrl = downloadUrl;
		this.iconUrl = iconUrl;
		this.apkPath = apkPath;
		this.fileSize = fileSize;
		this.autoInstall = autoInstall;
	}

	public String getGameId() { return gameId; }
	public String getGameName() { return gameName; }
	/**
	 * getGameTitle and getGameName return the same field.
	 */
	public String getGameTitle() { return gameName; }
	public String getDownloadUrl() { return downloadUrl; }
	public String getIconUrl() { return iconUrl; }
	public String getApkPath() { return apkPath; }
	public long getFileSize() { return fileSize; }
	public boolean isAutoInstall() { return autoInstall; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public long getDownloadedBytes() { return downloadedBytes; }
	public void setDownloadedBytes(long bytes) { downloadedBytes = bytes; }
	public long getTotalBytes() { return totalBytes; }
	public void setTotalBytes(long bytes) { totalBytes = bytes; }

	@Override
	public int describeContents() {
		// The parcel carries no file descriptors, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gameId);
		dest.writeString(gameName);
		dest.writeString(downloadUrl);
		dest.writeString(iconUrl);
		dest.writeString(apkPath);
		dest.writeLong(fileSize);
		// autoInstall travels as the int 1 or 0, and CREATOR treats only 1 as true.
		dest.writeInt(autoInstall ? 1 : 0);
		dest.writeInt(state);
		dest.writeLong(downloadedBytes);
		dest.writeLong(totalBytes);
		dest.writeInt(flag);
	}

	public static final Creator<GPDownloadItemInput> CREATOR = new Creator<GPDownloadItemInput>() {
		@Override
		public GPDownloadItemInput createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so these seven reads run in the same order
			// writeToParcel wrote the first seven fields.
			GPDownloadItemInput item = new GPDownloadItemInput(in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readLong(), in.readInt() == 1);
			// The remaining fields are not constructor parameters, so they are set directly, still
			// in write order.
			item.state = in.readInt();
			item.downloadedBytes = in.readLong();
			item.totalBytes = in.readLong();
			item.flag = in.readInt();
			return item;
		}

		@Override
		public GPDownloadItemInput[] newArray(int size) {
			return new GPDownloadItemInput[size];
		}
	};
}
