/*
 * Holds a notice payload: a type, title, content, count, image and link URLs and a flag. It also
 * holds game download details (URL, apk name, size and package, version code, description, icon
 * and name) and a free-form extra string. It extends Response and is Serializable. Every method is
 * a plain getter or setter with no validation, so nulls and any int values are kept as given.
 */
package com.bridetra.platform.single.item;

import com.bridetra.platform.single.component.order.Response;

import java.io.Serializable;

public class NoticeGameData extends Response implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * No named constants define notice types here, so any int is stored and unset reads 0.
     */
    private int noticeType;
    private String title;
    private String content;
    /**
     * A plain int with no bounds check, so negative values are kept.
     */
    private int count;    
    private String imgUrl;
    private String linkUrl;
    private int flag;
    private String downloadUrl;
    private String apkName;
    /**
     * Kept as text, like apkSize in the other game item classes.
     */
    private String apkSize;
    private String packageName;
    /**
     * An int here, as in PointerGameData and RecommendGameData, while GameInfo keeps versionCode
     * as a String.
     */
    private int versionCode;
    private String description;
    private String iconUrl;
    private String gameName;
    /**
     * An opaque string that this class never parses or splits.
     */
    private String extraData;

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int mNoticeType) {
        this.noticeType = mNoticeType;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }    
    
    public void setContent(String mContent) {
        this.content = mContent;
    }

    public String getContent() {
        return content;
    }

    public void setCount(int mCount) {
        this.count = mCount;
    }
    
    public void setImgUrl(String mImgUrl) {
        this.imgUrl = mImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setFlag(int mFlag) {
        this.flag = mFlag;
    }
    
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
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
    
    public void setDescription(String desc) {
        this.description = desc;
    }
    
    public int getVersionCode() {
        return versionCode;
    }      

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public String getDescription() {
        return description;
    }          
    
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }    
    
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
    
    public int getCount() {
        return count;
    }
               
    public int getFlag() {
        return flag;
    }        

    public String getExtraData() {
        return extraData;
    }    
    
    public String getLinkUrl() {
        return linkUrl;
    }
}
