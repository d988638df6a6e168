/*
 * Holds four int verification switches named need, single, force and login. It extends Response
 * and is Serializable. Each switch reads 0 until its setter is called.
 */
package com.bridetra.platform.single.item;

import com.bridetra.platform.single.component.order.Response;

import java.io.Serializable;

public class VerifyOpenInfo extends Response implements Serializable {
    /**
     * Ints rather than booleans. No constants here state which values mean on.
     */
    private int isNeedVerify;
    private int isSingleVerify;
    private int isForceVerify;
    private int isLoginVerify;

    public int getIsNeedVerify() {
        return isNeedVerify;
    }

    public void setIsNeedVerify(int mIsNeedVerify) {
        this.isNeedVerify = mIsNeedVerify;
    }

    public int getIsSingleVerify() {
        return isSingleVerify;
    }

    public void setIsSingleVerify(int mIsSingleVerify) {
        this.isSingleVerify = mIsSingleVerify;
    }

    public int getIsForceVerify() {
        return isForceVerify;
    }

    public void setIsForceVerify(int isForceVerify) {
        this.isForceVerify = isForceVerify;
    }

    public int getIsLoginVerify() {
        return isLoginVerify;
    }

    public void setIsLoginVerify(int isLoginVerify) {
        this.isLoginVerify = isLoginVerify;
    }

    @Override
    public String toString() {
        // Prints all four ints unquoted under the DKVerifyOpenInfo label.
        return "DKVerifyOpenInfo{" +
                "isNeedVerify=" + isNeedVerify +
                ", isSingleVerify=" + isSingleVerify +
                ", isForceVerify=" + isForceVerify +
                ", isLoginVerify=" + isLoginVerify +
                '}';
    }
}
