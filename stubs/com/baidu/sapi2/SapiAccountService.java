// Stand-in for the sign-in SDK (Baidu pass, com.baidu.sapi2; not rebuilt): the account service. It
// knows a few accounts (user name, phone, e-mail) and their passwords, plus the ones registered or
// changed on SapiWebView's pages. A wrong password makes a captcha due: the next login without its
// text asks for it. "guard" must pass an extra step on a web page. Answers come on the main thread
// after the call returns.
package com.baidu.sapi2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.sapi2.callback.LoginCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.LoginDTO;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.LoginResult;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SapiAccountService {
    public static final String DEFAULT_PASSWORD = "play1234";
    public static final String PROXY_ACCOUNT = "guard";

    private final SapiAccountManager manager;
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private String captchaKey;
    private String captchaText;
    private String proxyAccount;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
        for (String account : new String[]{"player", "13800000000", "player@example.com", PROXY_ACCOUNT}) {
            passwords.put(account, DEFAULT_PASSWORD);
        }
    }

    public void login(final LoginCallback cb, final LoginDTO dto) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onStart();
                answerLogin(cb, dto);
                cb.onFinish();
            }
        });
    }

    private void answerLogin(LoginCallback cb, LoginDTO dto) {
        if (TextUtils.isEmpty(dto.account) || TextUtils.isEmpty(dto.password)) {
            cb.onFailure(new LoginResult(1, "请输入帐号和密码"));
        } else if (captchaKey != null && !captchaText.equalsIgnoreCase(dto.captcha == null ? "" : dto.captcha.trim())) {
            cb.onCaptchaRequired(new LoginResult(6, "请输入验证码"));
        } else if (!passwords.containsKey(dto.account)) {
            cb.onFailure(new LoginResult(2, "帐号不存在"));
        } else if (!passwords.get(dto.account).equals(dto.password)) {
            captchaKey = Long.toHexString(random.nextLong());
            captchaText = newCaptchaText();
            cb.onFailure(new LoginResult(4, "帐号或密码错误"));
        } else {
            captchaKey = null;
            if (PROXY_ACCOUNT.equals(dto.account)) {
                proxyAccount = dto.account;
                LoginResult result = new LoginResult(12, "请完成安全验证");
                result.action = new LoginResult.Action();
                result.action.actionTitle = "安全验证";
                result.action.actionUrl = "sapi://proxy";
                cb.onProxyActionRequired(result);
            } else {
                manager.signIn(dto.account);
                cb.onSuccess(new LoginResult(0, "登录成功"));
            }
        }
    }

    /** Non-empty while a captcha is due. */
    public String getCaptchaKey() {
        return captchaKey == null ? "" : captchaKey;
    }

    /** A new captcha text and its image. */
    public void getCaptcha(final SapiCallback cb) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onStart();
                if (captchaKey == null) {
                    cb.onFailure(new GetCaptchaResult(3, "无需验证码"));
                } else {
                    captchaText = newCaptchaText();
                    GetCaptchaResult result = new GetCaptchaResult(0, "");
                    result.captchaImage = drawCaptcha(captchaText);
                    cb.onSuccess(result);
                }
                cb.onFinish();
            }
        });
    }

    /** The text of the captcha now due (what its image shows), or null. */
    public String getCaptchaText() {
        return captchaKey == null ? null : captchaText;
    }

    private String newCaptchaText() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(letters.charAt(random.nextInt(letters.length())));
        }
        return text.toString();
    }

    private static byte[] drawCaptcha(String text) {
        Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 236, 245));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(30, 60, 120));
        paint.setTextSize(28);
        canvas.drawText(text, 14, 30, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Registers a phone account and signs it in; returns an error message, or null when done. */
    String register(String phone, String password) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return "请输入11位手机号";
        } else if (password == null || password.length() < 6) {
            return "密码至少6位";
        } else if (passwords.containsKey(phone)) {
            return "该手机号已注册";
        }
        passwords.put(phone, password);
        manager.signIn(phone);
        return null;
    }

    /** Sets a known account's new password; returns an error message, or null when done. */
    String resetPassword(String account, String oldPassword, String password) {
        if (account == null || !passwords.containsKey(account)) {
            return "帐号不存在";
        } else if (oldPassword != null && !oldPassword.equals(passwords.get(account))) {
            return "原密码错误";
        } else if (password == null || password.length() < 6) {
            return "密码至少6位";
        }
        passwords.put(account, password);
        return null;
    }

    /** The session of the account that passed the extra step, or null when none waits. */
    SapiAccount finishProxyLogin() {
        String account = proxyAccount;
        proxyAccount = null;
        return account == null ? null : manager.signIn(account);
    }
}
