package com.bridetra.platform.single.component.order;

import java.io.Serializable;

/**
 * Base of every server reply. resultCode is the server's own result: 0 means success.
 */
public class Response implements Serializable {
    private static final long serialVersionUID = 1L;

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[resultCode=" + resultCode + "]";
    }
}
