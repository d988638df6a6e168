// Stand-in for the sign-in SDK (Baidu pass, com.baidu.sapi2; not rebuilt): what a login sends.
package com.baidu.sapi2.dto;

public class LoginDTO {
    public enum LoginType {
        MERGE
    }

    public String account;
    public String password;
    public String captcha;
    public LoginType loginType;
}
