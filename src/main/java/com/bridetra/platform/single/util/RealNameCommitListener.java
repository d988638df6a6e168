package com.bridetra.platform.single.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.component.RequestCallback;
import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * The real-name form's commit button. The name, ID-card number and phone are checked in turn; the
 * first problem shows in the warning row. A good form is sent with the device info, and the
 * server's result code reaches the callback as text ("0" means certified); an error shows its
 * message in the warning row.
 */
public final class RealNameCommitListener implements View.OnClickListener, RequestCallback {
    /**
     * Request address; TAG travels with the request and comes back in every callback, where this
     * class does not check it.
     */
    public static final String URL = "http://gamesdk.m.platform.example/standalone/setUserCertificationInfo";
    public static final int TAG = 157;

    /** Two to fifteen Chinese characters, a middle dot allowed between names. */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,15}$");
    /** 15 digits, or 17 digits and a digit or X. */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[0-9Xx])$");

    final EditText nameInput;
    final EditText idCardInput;
    final EditText phoneInput;
    final RelativeLayout warnRow;
    final TextView warnText;
    final Context context;
    final LoadingDialog loadingDialog;
    final IDKSDKCallBack callBack;

    /**
     * Package-private; every view, the dialog and the callback come from the caller, and callBack
     * is the only one checked for null.
     */
    RealNameCommitListener(EditText nameInput, EditText idCardInput, EditText phoneInput,
                           RelativeLayout warnRow, TextView warnText, Context context,
                           LoadingDialog loadingDialog, IDKSDKCallBack callBack) {
        this.nameInput = nameInput;
        this.idCardInput = idCardInput;
        this.phoneInput = phoneInput;
        this.warnRow = warnRow;
        this.warnText = warnText;
        this.context = context;
        this.loadingDialog = loadingDialog;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // Each field is trimmed first, so surrounding spaces neither fail the patterns nor reach
        // the server.
        String name = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String warning = null;
        // Checks run name, then ID card, then phone, and only the first failure is kept: an empty
        // name with a bad phone shows just the name warning.
        if (TextUtils.isEmpty(name)) {
            warning = "请输入真实姓名";
        } else if (!NAME.matcher(name).matches()) {
            warning = "请输入正确的姓名";
        } else if (TextUtils.isEmpty(idCard)) {
            warning = "请输入身份证号码";
        } else if (!ID_CARD.matcher(idCard).matches()) {
            warning = "请输入正确的身份证号码";
        } else if (TextUtils.isEmpty(phone)) {
            warning = "请输入手机号";
        } else if (PhoneUtils.isInvalidPhone(phone)) {
            warning = "请输入正确的手机号码";
        }
        if (warning != null) {
            ExitGameDialog.setTextAndShow(warnText, warnRow, warning);
            return;
        }
        // Hides any earlier warning before sending.
        warnRow.setVisibility(View.GONE);
        // The form keys are put into the object getInfoJson returns, so a device field with the
        // same key would be overwritten.
        JSONObject body = ClientInfo.getInstance().getInfoJson();
        try {
            body.put("userRealName", name).put("userIdCard", idCard).put("userPhoneNum", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog stays up until one of the two callbacks dismisses it.
        loadingDialog.showMessage("正在提交...");
        HttpRequester.getInstance().request(URL, TAG, body.toString(), this);
    }

    @Override
    public void onRequestSuccess(int tag, Response response, int code) {
        loadingDialog.dismiss();
        if (callBack != null) {
            // The result code is passed as text whatever its value; deciding success is left to
            // the callback.
            callBack.onResponse(String.valueOf(response.getResultCode()));
        }
    }

    @Override
    public void onError(int tag, int httpStatus, int errCode, String msg) {
        loadingDialog.dismiss();
        // An empty server message falls back to the generic "submit failed, try again later" text;
        // the error code then reaches the callback as text, through the same method as a success
        // code.
        ExitGameDialog.setTextAndShow(warnText, warnRow, TextUtils.isEmpty(msg) ? "提交失败，请稍后再试" : msg);
        if (callBack != null) {
            callBack.onResponse(String.valueOf(errCode));
        }
    }

    /**
     * Progress and login-status events are not used by this form.
     */
    @Override
    public void onProgress(long current, long total, int tag) {
    }

    @Override
    public void onStatusChanged(LoginStatus status, int code) {
    }
}
