/*
 * Describes a game shown as a pointer recommendation. It holds id, title, content, image and
 * download URLs, apk name, size and package, an int version code, an extra tag and a style index.
 * It also holds an incremental-package flag and apk name, a download count and a download
 * description. It is Serializable but does not extend Response. CrossRecommendData keeps a list of
 * these, and toString prints every field except extraTag.
 */
package com.bridetra.platform.single.item;

import java.io.Serializable;

public class PointerGameData implements Serializable {
    private String gameId;
    private String gameTitle;
    private String gameContent;
    private String gameImgUrl;
    private String gameDownloadUrl;
    private String apkName;
    private String apkSize;
    /**
     * An int here, whereas GameInfo keeps versionCode as a String.
     */
    private int versionCode;
    private String packageName;
    /**
     * Free text that toString leaves out.
     */
    private String extraTag;
    /**
     * An int with no range check, defaulting to 0.
     */
    private int styleIndex;
    /**
     * An int flag rather than a boolean. No constants for its values are defined here.
     */
    private int isSupportHDown;
    private String hDownApkName;// 增量包的名字
    /**
     * An int here, whereas RecommendGameData keeps downloadNum as a String.
     */
    private int downloadNum;
	private String dldesc;

	public String getExtraTag() {
		return extraTag;
	}

	public void setExtraTag(String extraTag) {
		this.extraTag = extraTag;
	}

	public void setStyleIndex(int styleIndex) {
		this.styleIndex = styleIndex;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getGameTitle() {
		return gameTitle;
	}

	public void setGameTitle(String gameTitle) {
		this.gameTitle = gameTitle;
	}

	public void setIsSupportHDown(int isSupportHDown) {
		this.isSupportHDown = isSupportHDown;
	}

	public String getGameContent() {
		return gameContent;
	}

	public void setGameContent(String gameContent) {
		this.gameContent = gameContent;
	}

	public void setDownloadNum(int downloadNum) {
		this.downloadNum = downloadNum;
	}

	public String getGameImgUrl() {
		return gameImgUrl;
	}

	public void setGameImgUrl(String gameImgUrl) {
		this.gameImgUrl = gameImgUrl;
	}

	public String getGameDownloadUrl() {
		return gameDownloadUrl;
	}

	public void setGameDownloadUrl(String gameDownloadUrl) {
		this.gameDownloadUrl = gameDownloadUrl;
	}

	public int getStyleIndex() {
		return styleIndex;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setHDownApkName(String hDownApkName) {
		this.hDownApkName = hDownApkName;
	}

	public void setDldesc(String dldesc) {
		this.dldesc = dldesc;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getIsSupportHDown() {
		return isSupportHDown;
	}

	public String getHDownApkName() {
		return hDownApkName;
	}

	public String getDldesc() {
		return dldesc;
	}

	public int getDownloadNum() {
		return downloadNum;
	}
    
    
	@Override
	public String toString() {
		// The label reads DKPointerGameData. CrossRecommendData.toString reaches this for each
		// element of its pointer list.
		return "DKPointerGameData [gameId=" + gameId + ", gameTitle="
				+ gameTitle + ", gameContent=" + gameContent + ", gameImgUrl="
				+ gameImgUrl + ", gameDownloadUrl=" + gameDownloadUrl
				+ ", apkName=" + apkName + ", apkSize=" + apkSize	
				+ ", versionCode=" + versionCode	
				+ ", packageName=" + packageName + ", styleIndex=" + styleIndex
				+ ", isSupportHDown=" + isSupportHDown + ", hDownApkName="
				+ hDownApkName + ", dldesc=" + dldesc + ", downloadNum="
				+ downloadNum + "]";
	}

    
	
}
