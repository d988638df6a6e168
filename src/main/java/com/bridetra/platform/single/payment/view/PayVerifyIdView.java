package com.bridetra.platform.single.payment.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.viewtype.ViewType;

/**
 * Real-name check before paying: name and an 18-character ID number. A good entry is kept
 * (isRealNameAuth "1") and payment goes on; with forceVerify "1" the check cannot be skipped by
 * Back.
 */
public class PayVerifyIdView extends PayBaseView {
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
		if (name.length() == 0 || !id.matches("\\d{17}[\\dXx]")) {
			ToastUtil.show(mContext, "请输入正确的姓名和身份证号");
			return;
		}
		PreferenceStore.getInstance(mContext).putString("isRealNameAuth", "1");
		PreferenceStore.getInstance(mContext).putBoolean("isEnter", true);
		container.startPayment(PreferenceStore.getInstance(mContext).getLastOrderStatus().needLoad);
	}
}
