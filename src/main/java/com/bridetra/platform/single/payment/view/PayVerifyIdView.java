/*
 * Checks the entered name and ID number locally, then posts them with the client info JSON to the
 * real-name URL, with this view as the callback. On success the returned flag is stored. A "1"
 * also sets isEnter and starts payment with the last order's needLoad. An error shows the server's
 * message as a toast.
 */
package com.bridetra.platform.single.payment.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.component.RequestCallback;
import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.item.UserVerityData;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.RealNameCommitListener;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.viewtype.ViewType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name check before paying: name and an 18-character ID number go to the server's real-name
 * request; when it answers verified (isRealNameAuth "1"), that is kept and payment goes on; an error
 * shows its message. With forceVerify "1" the check cannot be skipped by Back.
 */
public class PayVerifyIdView extends PayBaseView implements RequestCallback {
	private final String forceVerify;

	public PayVerifyIdView(Context context, String forceVerify) {
		super(context);
		this.forceVerify = forceVerify;
	}

	@Override
	protected void setViewType() {
		mViewType = ViewType.VT_PayVerifyIDView;
	}

	@Override
	public void initWithData(Object data) {
		inflate("dk_pay_verify_id_view");
		view("dk_pay_verify_submit").setOnClickListener(this);
	}

	@Override
	public boolean onBackwards() {
		// True only for forceVerify "1"; null or any other value gives false.
		return "1".equals(forceVerify);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != ResourceHelper.getViewId(mContext, "dk_pay_verify_submit")) {
			super.onClick(v);
			return;
		}
		String name = ((EditText) view("dk_pay_verify_name")).getText().toString().trim();
		String id = ((EditText) view("dk_pay_verify_idcard")).getText().toString().trim();
		// The ID must be 17 digits followed by a digit, X or x, so "12345678901234567X" passes and
		// 17 digits alone fail.
		if (name.length() == 0 || !id.matches("\\d{17}[\\dXx]")) {
			ToastUtil.show(mContext, "请输入正确的姓名和身份证号");
			return;
		}
		JSONObject body = ClientInfo.getInstance().getInfoJson();
		try {
			// If a put fails, the stack trace is printed and the body is sent with whatever it
			// holds.
			body.put("userRealName", name).put("userIdCard", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequester.getInstance().request(RealNameCommitListener.URL, RealNameCommitListener.TAG, body.toString(), this);
	}

	@Override
	public void onRequestSuccess(int tag, Response response, int code) {
		// The response must be a UserVerityData, or this cast throws.
		String isRealNameAuth = ((UserVerityData) response).getIsRealNameAuth();
		PreferenceStore.getInstance(mContext).putString("isRealNameAuth", isRealNameAuth);
		// Any value other than "1" is stored but leaves the user on this view with no message.
		if ("1".equals(isRealNameAuth)) {
			PreferenceStore.getInstance(mContext).putBoolean("isEnter", true);
			container.startPayment(PreferenceStore.getInstance(mContext).getLastOrderStatus().needLoad);
		}
	}

	@Override
	public void onError(int tag, int httpStatus, int errCode, String msg) {
		ToastUtil.show(mContext, msg);
	}

	@Override
	public void onProgress(long current, long total, int tag) {
	}

	@Override
	public void onStatusChanged(LoginStatus status, int code) {
	}
}
