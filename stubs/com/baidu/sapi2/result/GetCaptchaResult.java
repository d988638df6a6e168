// Stand-in for the sign-in SDK (Baidu pass, com.baidu.sapi2; not rebuilt): a captcha image (PNG).
package com.baidu.sapi2.result;

public class GetCaptchaResult extends SapiResult {
    public byte[] captchaImage;

    public GetCaptchaResult(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }
}
