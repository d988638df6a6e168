/*
 * Describes a logo by id, url, an int type, an int flag and a name, with optional download data
 * for a linked game. It extends Response and is Serializable. CrossRecommendData holds one of
 * these through setLogoInfo.
 */
package com.bridetra.platform.single.item;

import com.bridetra.platform.single.component.order.Response;

import java.io.Serializable;

public class LogoInfo extends Response implements Serializable {

    /**
     * Named values for type. setType accepts any int and does not check it against these.
     */
    public static final int LOGO_TYPE_ZERO = 0;
    public static final int LOGO_TYPE_ONE = 1;

    private String id;
    private String url;
    private int type;
    private int logoFlag;
    private String logoName;
    private LogoDownloadData logoDownloadData;

    /**
     * Leaves every field at its default: null strings and 0 ints, so type equals LOGO_TYPE_ZERO.
     */
    public LogoInfo() {}

    /**
     * Sets only id and url. type and logoFlag stay 0, which equals LOGO_TYPE_ZERO, while logoName
     * and logoDownloadData stay null.
     */
    public LogoInfo(String lId, String lUrl) {
        this.id = lId;
        this.url = lUrl;
    }

    public String getLogoName() {
        return logoName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }

    public void setLogoDownloadData(LogoDownloadData logoDownloadData) {
        this.logoDownloadData = logoDownloadData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogoFlag(int logoFlag) {
        this.logoFlag = logoFlag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public int getLogoFlag() {
        return logoFlag;
    }

    public LogoDownloadData getLogoDownloadData() {
        return logoDownloadData;
    }

    @Override
    public String toString() {
        // Leaves out logoFlag and logoName. logoDownloadData prints through its own toString, or
        // as null when it was never set.
        return "LogoInfo [id = " + this.id + " url = " + this.url + " type = " + this.type + " logoDownloadData = " + this.logoDownloadData + "]";
    }
}
