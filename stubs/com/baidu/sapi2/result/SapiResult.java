// Stand-in for the sign-in SDK (Baidu pass, com.baidu.sapi2; not rebuilt): a request's result code
// (0 = done) and message.
package com.baidu.sapi2.result;

public class SapiResult {
    private int resultCode;
    private String resultMsg;

    public SapiResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
