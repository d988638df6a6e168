/*
 * Describes a recommended game entry. It holds id, name, icon and download URLs, apk details and
 * an int version code. It also holds a download count kept as text, an extra tag,
 * incremental-package fields, a description, an ads-lottery int, a popularize URL, an open type
 * and an Android Bundle. It extends BaseItem, so it also carries sortOrder, which starts at -1,
 * and create and update times. It is Serializable, and CrossRecommendData holds a list of these.
 */
package com.bridetra.platform.single.item;

import android.os.Bundle;

import java.io.Serializable;

public class RecommendGameData extends BaseItem implements Serializable{
    private String gameId;
    private String gameName;
    private String gameIconUrl;
    private String gameDownloadUrl;
    private String apkName;
    private String apkSize;
    private int versionCode;
    private String packageName;
	/**
	 * Kept as a String here, whereas GameInfo and PointerGameData keep downloadNum as an int.
	 */
	private String downloadNum;	
	private String extraTag;
	private int isSupportHDown;
	private String hDownApkName;
	private String gameDesc;
	/**
	 * An int with no named values here, defaulting to 0.
	 */
	private int adsLottery;
	private String popularizeUrl;
	private int openType;//客户端打开新页面的方式
	
	/**
	 * Extra key/value data kept beside the typed fields. It is stored by reference and left out of
	 * toString.
	 */
	private Bundle bundle;
	
	public Bundle getBundle() {
		return bundle;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getGameId() {
		return gameId;
	}
	public void setIsSupportHDown(int isSupportHDown) {
		this.isSupportHDown = isSupportHDown;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getGameName() {
		return gameName;
	}
	public void setAdsLottery(int adsLottery) {
		this.adsLottery = adsLottery;
	}
	public void setGameIconUrl(String gameIconUrl) {
		this.gameIconUrl = gameIconUrl;
	}
	public String getGameIconUrl() {
		return gameIconUrl;
	}
	public void setOpenType(int openType) {
		this.openType = openType;
	}
	public void setGameDownloadUrl(String gameDownloadUrl) {
		this.gameDownloadUrl = gameDownloadUrl;
	}
	public String getGameDownloadUrl() {
		return gameDownloadUrl;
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
	public void setExtraTag(String extraTag) {
		this.extraTag = extraTag;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setDownloadNum(String downloadNum) {
		this.downloadNum = downloadNum;
	}
	public String getExtraTag() {
		return extraTag;
	}	
	public void setHDownApkName(String hDownApkName) {
		this.hDownApkName = hDownApkName;
	}	
	public String getDownloadNum() {
		return downloadNum;
	}	
	public void setGameDesc(String gameDesc) {
		this.gameDesc = gameDesc;
	}	
	public int getIsSupportHDown() {
		return isSupportHDown;
	}	
	/**
	 * Writes the same extraTag field as setExtraTag, so the call made last decides the value.
	 */
	public void setExtraTagAlt(String extraTag) {
		this.extraTag = extraTag;
	}
	public String getHDownApkName() {
		return hDownApkName;
	}	
	public void setPopularizeUrl(String popularizeUrl) {
		this.popularizeUrl = popularizeUrl;
	}	
	public String getGameDesc() {
		return gameDesc;
	}	
	public int getAdsLottery() {
		return adsLottery;
	}
	/**
	 * Reads the same field as getExtraTag.
	 */
	public String getExtraTagAlt() {
		return extraTag;
	}
	public String getPopularizeUrl() {
		return popularizeUrl;
	}	
	public int getOpenType() {
		return openType;
	}		
	@Override
	public String toString() {
		// The label reads DKRecommendGameData. It leaves out extraTag, bundle and the BaseItem
		// fields, so sortOrder and the times never appear in logs made through it.
		return "DKRecommendGameData [gameId=" + gameId + ", gameName="
				+ gameName + ", gameIconUrl=" + gameIconUrl
				+ ", gameDownloadUrl=" + gameDownloadUrl + ", apkName="
				+ apkName + ", apkSize=" + apkSize + ", versionCode="
				+ versionCode + ", packageName=" + packageName
				+ ", downloadNum=" + downloadNum + ", isSupportHDown="
				+ isSupportHDown + ", hDownApkName=" + hDownApkName
				+ ", gameDesc=" + gameDesc + ", adslottery=" + adsLottery
				+ ",popularize_url=" + popularizeUrl
				+ ",open_type=" + openType + "]";
	}
	
}
