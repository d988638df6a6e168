package com.bridetra.platform.single.item;

import java.io.Serializable;

/**
 * Parameters for opening content. openMode and pageType start at MODE_CUSTOM_ICON and TYPE_PAGE,
 * so an untouched instance already holds valid constants.
 */
public class OpenParams implements Serializable {
    // 打开类型:download，page，app
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_PAGE = "page";
    public static final String TYPE_APP = "app";

    public static final int MODE_CUSTOM_ICON = 1;
    public static final int MODE_SINGLE_ICON = 2;

    // 打开方式，默认为MODE_CUSTOM_ICON
    private int openMode = MODE_CUSTOM_ICON;
    private String target;
    private String title;
    private String subtitle;
    private String iconUrl;
    private String description;

    // 页面类型，默认为TYPE_PAGE
    private String pageType = TYPE_PAGE;

    public String getTarget() {
        return target;
    }

    /**
     * Any int is accepted, so values other than MODE_CUSTOM_ICON or MODE_SINGLE_ICON are stored
     * unchanged.
     */
    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOpenMode() {
        return openMode;
    }

    /**
     * Any string is accepted, including null. Nothing limits it to the TYPE_ constants.
     */
    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPageType() {
        return pageType;
    }
}
