/*
 * Holds a user's real-name verification details as strings: whether real-name auth is done, an ID
 * card number, a phone number, a real name, a certification type and whether to enter the cashier,
 * plus a comment and a title. It extends Response and is Serializable. Even yes/no values such as
 * isRealNameAuth and isEnterCashier are Strings, so callers compare text, not ints or booleans.
 */
package com.bridetra.platform.single.item;

import com.bridetra.platform.single.component.order.Response;

import java.io.Serializable;

public class UserVerityData extends Response implements Serializable {
    /**
     * No accepted values are defined here, so any string, or null, is stored.
     */
    private String isRealNameAuth;
    private String userIdCard;
    private String userPhoneNum;
    private String userRealName;
    /**
     * Free text with no fixed set of values in this class.
     */
    private String certificationType;
    private String isEnterCashier;
    private String comment;
    private String title;

    public String getIsRealNameAuth() {
        return isRealNameAuth;
    }

    public void setIsRealNameAuth(String mIsRealNameAuth) {
        this.isRealNameAuth = mIsRealNameAuth;
    }

    public String getUserIdCard() {
        return userIdCard;
    }

    public void setUserIdCard(String mIdCard) {
        this.userIdCard = mIdCard;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public void setUserPhoneNum(String mUserPhoneNum) {
        this.userPhoneNum = mUserPhoneNum;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String mUserRealName) {
        this.userRealName = mUserRealName;
    }

    public String getCertificationType() {
        return certificationType;
    }

    public void setCertificationType(String mCertificationType) {
        this.certificationType = mCertificationType;
    }

    public String getIsEnterCashier() {
        return isEnterCashier;
    }

    public void setIsEnterCashier(String mIsEnterCashier) {
        this.isEnterCashier = mIsEnterCashier;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String mComment) {
        comment = mComment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String mTitle) {
        title = mTitle;
    }

    @Override
    public String toString() {
        // Prints every field, each value in single quotes, with null shown as 'null'. The label
        // reads DKUserVerityData and the card field is keyed userIDCard rather than userIdCard.
        return "DKUserVerityData{" +
                "isRealNameAuth='" + isRealNameAuth + '\'' +
                ", userIDCard='" + userIdCard + '\'' +
                ", userPhoneNum='" + userPhoneNum + '\'' +
                ", userRealName='" + userRealName + '\'' +
                ", certificationType='" + certificationType + '\'' +
                ", isEnterCashier='" + isEnterCashier + '\'' +
                ", comment='" + comment + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
