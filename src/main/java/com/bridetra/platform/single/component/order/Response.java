/*
 * Base of the server replies, carrying only the result code.
 */
package com.bridetra.platform.single.component.order;

/**
 * Base of every server reply. resultCode is the server's own result: 0 means success.
 */
public class Response {
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        // getClass gives the subclass, so a GameListResponse prints as
        // GameListResponse[resultCode=0].
        return getClass().getSimpleName() + "[resultCode=" + resultCode + "]";
    }
}
