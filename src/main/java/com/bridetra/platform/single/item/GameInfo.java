/*
 * Describes one game entry: its identifiers, download URL and apk details, display style and
 * flags, incremental-package support, download count, icon URL and text fields. It extends
 * Response and is Serializable. All members are plain accessors with no checks, so nulls and any
 * int values are stored as given.
 */
package com.bridetra.platform.single.item;

import com.bridetra.platform.single.component.order.Response;

import java.io.Serializable;

public class GameInfo extends Response implements Serializable {
    private static final long serialVersionUID = 1L;
    private String gameId;
    private String gameName;
    private String downloadUrl;
    private String apkName;
    /**
     * The size is kept as text, not as a number, so any unit or formatting it comes with passes
     * through unchanged.
     */
    private String apkSize;
    /**
     * Kept as a String here, whereas PointerGameData, NoticeGameData and RecommendGameData keep
     * versionCode as an int, so a value copied between them needs converting.
     */
    private String versionCode;
    private String packageName;
    private int styleIndex;
    /**
     * An int flag rather than a boolean, defaulting to 0.
     */
    private int isSupportHDown;
    private String hDownApkName;// 增量包的名字
    private String description;
    private int flagShow;
    /**
     * An int here, whereas RecommendGameData keeps downloadNum as a String.
     */
    private int downloadNum;
	private String iconUrl;
	private String gameContent;
	private String dldesc;

	public String getGameId() {
		return gameId;
	}

	public void setStyleIndex(int styleIndex) {
		this.styleIndex = styleIndex;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setIsSupportHDown(int isSupportHDown) {
		this.isSupportHDown = isSupportHDown;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setFlagShow(int flagShow) {
		this.flagShow=flagShow;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getApkName() {
		return apkName;
	}

	public void setDownloadNum(int downloadNum) {
		this.downloadNum = downloadNum;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getApkSize() {
		return apkSize;
	}

	/**
	 * Named setApkSizeText while the getter is getApkSize. Under JavaBeans naming, apkSize is
	 * therefore a read-only property and apkSizeText a write-only one.
	 */
	public void setApkSizeText(String apkSize) {
		this.apkSize = apkSize;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getStyleIndex() {
		return styleIndex;
	}

	/**
	 * The capital H means JavaBeans naming reads the property as HDownApkName, because the first
	 * two letters are both uppercase.
	 */
	public void setHDownApkName(String hDownApkName) {
		this.hDownApkName = hDownApkName;
	}

	public String getHDownApkName() {
		return hDownApkName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setGameContent(String desc) {
		gameContent = desc;
	}

	public String getGameContent() {
		return gameContent;
	}
	
	public void setDldesc(String dldesc) {
		this.dldesc = dldesc;
	}

	public int getIsSupportHDown() {
		return isSupportHDown;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDldesc() {
		return dldesc;
	}	
	
	public int getFlagShow()
	{
	  return flagShow;	
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getDownloadNum() {
		return downloadNum;
	}	
	
}
