/*
 * Holds one banner record as a Response subtype that is also Serializable, with string and int
 * fields, plain getters and setters, and a toString that prints every field. No setter checks or
 * converts its input, so values stay exactly as assigned.
 */
package com.bridetra.platform.single.item;

import com.bridetra.platform.single.component.order.Response;

import java.io.Serializable;

public class DKAdsBannerGameData extends Response implements Serializable {
	/**
	 * Fixed at 1 so that Java serialization does not derive a UID from the class shape; a stream
	 * written with another UID is rejected.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * int fields such as this one default to 0, and String fields to null, until their setter
	 * runs.
	 */
	private int banStyle;

    private int banTime;
    private String banIcon;

    private String banDl;

    private String banGname;

    private String banGid;

    private String banApkname;

    /**
     * The size is kept as a String, so no number is parsed or checked here.
     */
    private String banApksize;

    /**
     * An int rather than a boolean, so any value can be stored.
     */
    private int hdownFlag;

    private String hdownApkname;

    private String dldesc;

    private String packagename;

    private int banLottery;

    private String popularizeUrl;

    private int openType;

    private int poptime;

    private int disStrategy;
    
    /**
     * Separate from banIcon; the class keeps no link between the two.
     */
    private String gameIcon;

	/**
	 * Static accessor that returns the constant 1 declared above.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getBanStyle() {
		return banStyle;
	}

	public void setBanStyle(int banStyle) {
		this.banStyle = banStyle;
	}

	public void setBanIcon(String banIcon) {
		this.banIcon = banIcon;
	}

	public int getBanTime() {
		return banTime;
	}

	public void setBanTime(int banTime) {
		this.banTime = banTime;
	}

	public void setBanDl(String banDl) {
		this.banDl = banDl;
	}

	public String getBanIcon() {
		return banIcon;
	}

	public void setHdownFlag(int hdownFlag) {
		this.hdownFlag = hdownFlag;
	}

	public void setBanGname(String banGname) {
		this.banGname = banGname;
	}

	public String getBanDl() {
		return banDl;
	}

	public void setBanLottery(int banLottery) {
		this.banLottery = banLottery;
	}

	public void setBanGid(String banGid) {
		this.banGid = banGid;
	}

	public String getBanGname() {
		return banGname;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public void setBanApkname(String banApkname) {
		this.banApkname = banApkname;
	}

	public String getBanGid() {
		return banGid;
	}

	public void setPoptime(int poptime) {
		this.poptime = poptime;
	}

	public void setBanApksize(String banApksize) {
		this.banApksize = banApksize;
	}

	public String getBanApkname() {
		return banApkname;
	}

	public void setDisStrategy(int disStrategy) {
		this.disStrategy = disStrategy;
	}

	public void setHdownApkname(String hdownApkname) {
		this.hdownApkname = hdownApkname;
	}

	public String getBanApksize() {
		return banApksize;
	}

	public void setDldesc(String dldesc) {
		this.dldesc = dldesc;
	}

	public int getHdownFlag() {
		return hdownFlag;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getHdownApkname() {
		return hdownApkname;
	}

	public void setPopularizeUrl(String popularizeUrl) {
		this.popularizeUrl = popularizeUrl;
	}

	public String getDldesc() {
		return dldesc;
	}

	public void setGameIcon(String gameIcon) {
		this.gameIcon = gameIcon;
	}

	public String getPackagename() {
		return packagename;
	}

	public int getBanLottery() {
		return banLottery;
	}

	public String getPopularizeUrl() {
		return popularizeUrl;
	}

	public int getOpenType() {
		return openType;
	}

	public int getPoptime() {
		return poptime;
	}

	public int getDisStrategy() {
		return disStrategy;
	}

	public String getGameIcon() {
		return gameIcon;
	}
	

	@Override
	public String toString() {
		// Labels are snake_case forms of the field names, such as ban_style for banStyle. String
		// values are wrapped in single quotes, so an unset one prints as 'null'.
		return "DKAdsBannerGameData{" +
				"ban_style=" + banStyle +
				", ban_time=" + banTime +
				", ban_icon='" + banIcon + '\'' +
				", ban_dl='" + banDl + '\'' +
				", ban_gname='" + banGname + '\'' +
				", ban_gid='" + banGid + '\'' +
				", ban_apkname='" + banApkname + '\'' +
				", ban_apksize='" + banApksize + '\'' +
				", hdown_flag=" + hdownFlag +
				", hdown_apkname='" + hdownApkname + '\'' +
				", dldesc='" + dldesc + '\'' +
				", packagename='" + packagename + '\'' +
				", ban_lottery=" + banLottery +
				", popularize_url='" + popularizeUrl + '\'' +
				", open_type=" + openType +
				", poptime=" + poptime +
				", disstrategy=" + disStrategy +
				", game_icon='" + gameIcon + '\'' +
				'}';
	}
}
