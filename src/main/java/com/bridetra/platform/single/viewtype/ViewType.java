package com.bridetra.platform.single.viewtype;

/**
 * The SDK's views. The value is what a caller puts in the int extra sdk_view_id; 0 names none.
 */
public enum ViewType {
	VT_Accountlogin(1),
	VT_AccountForgetPwd(2),
	VT_AccountModifyPwd(3),
	VT_AccountPhoneFastReg(4),
	VT_AccountReg(5),
	VT_ApkUpgradeManagerView(6),
	VT_RecommendMainView(7),
	VT_VerifyView(8),
	VT_PayVerifyIDView(9),
	VT_PayMMGBView(10),
	VT_PayCMGBView(11),
	VT_PayCMMMView(12),
	VT_PayMainBaseView(13),
	VT_PayMainSMSView(14),
	VT_PayMainOtherView(15),
	VT_PayMainPrepaidCardView(16),
	VT_PayMainGameCardView(17),
	VT_PayQuickpayView(18),
	VT_PayQuickpayDefaultView(19);

	private final int value;

	ViewType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
