/*
 * Carries download details for a game tied to a logo: id, name, icon and download URLs, apk name,
 * size and package, an int version code and a download description. It extends Response and is
 * Serializable. LogoInfo holds one of these through setLogoDownloadData, and toString prints every
 * field.
 */
package com.bridetra.platform.single.item;

import com.bridetra.platform.single.component.order.Response;

import java.io.Serializable;

public class LogoDownloadData extends Response implements Serializable {
    private String gameId;
    private String gameName;
    private String gameIconUrl;
    private String gameDownloadUrl;
    private String apkName;
    private String apkSize;
    private String packageName;
    /**
     * An int here, unlike the String versionCode in GameInfo.
     */
    private int vercode;
    private String dldesc;

    public String getGameId() {
        return gameId;
    }

    /**
     * Named setGameIdText while the getter is getGameId. Under JavaBeans naming, gameId is
     * therefore read-only and gameIdText write-only, so introspection that pairs get and set names
     * will not find a setter for gameId.
     */
    public void setGameIdText(String gameId) {
        this.gameId = gameId;
    }

    public void setVercode(int vercode) {
        this.vercode = vercode;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIconUrl() {
        return gameIconUrl;
    }

    public void setGameIconUrl(String gameIconUrl) {
        this.gameIconUrl = gameIconUrl;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public void setGameDownloadUrl(String gameDownloadUrl) {
        this.gameDownloadUrl = gameDownloadUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkSize() {
        return apkSize;
    }

    /**
     * The size is stored as text exactly as given.
     */
    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVercode() {
        return vercode;
    }

    public void setDldesc(String dldesc) {
        this.dldesc = dldesc;
    }

    public String getDldesc() {
        return dldesc;
    }

    @Override
    public String toString() {
        // vercode is an int but is still wrapped in quotes like the strings, so before it is set
        // it prints as vercode='0'. Unset strings print as 'null'.
        return "LogoDownloadData{" +
                "gameId='" + gameId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", gameIconUrl='" + gameIconUrl + '\'' +
                ", gameDownloadUrl='" + gameDownloadUrl + '\'' +
                ", apkName='" + apkName + '\'' +
                ", apkSize='" + apkSize + '\'' +
                ", packageName='" + packageName + '\'' +
                ", vercode='" + vercode + '\'' +
                ", dldesc='" + dldesc + '\'' +
                '}';
    }
}
