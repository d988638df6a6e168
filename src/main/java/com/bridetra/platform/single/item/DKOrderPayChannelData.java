package com.bridetra.platform.single.item;

public enum DKOrderPayChannelData {

	/**
	 * Codes run from 0 to 25 with 13 skipped. From DK_ORDER_CHANNEL_MDO_CP on, the ordinal trails
	 * the value by one, for example ordinal 13 has value 14.
	 */
	DK_ORDER_CHANNEL_UNKNOWN(0), DK_ORDER_CHANNEL_MOBILE_LDYS(1), DK_ORDER_CHANNEL_UNICOM_SFDX(
			2), DK_ORDER_CHANNEL_TELCOM_SFDX(3), DK_ORDER_CHANNEL_TELCOM_APEX(
			4), DK_ORDER_CHANNEL_TELCOM_TYRD(5), DK_ORDER_CHANNEL_TELECOM_LT(
			6), DK_ORDER_CHANNEL_ALIPAY(7), DK_ORDER_CHANNEL_UNICOM_WOREAD(8), DK_ORDER_CHANNEL_YEEPAY(
			9), DK_ORDER_CHANNEL_GAMECARD(10), // 联通游戏卡
	DK_ORDER_CHANNEL_CMGAME(11), // 移动游戏卡
	DK_ORDER_CHANNEL_QUICKPAY(12),
	DK_ORDER_CHANNEL_MDO_CP(14), // 道具CP
	DK_ORDER_CHANNEL_CMMM_CP(15), // 沃商店CP
	DK_ORDER_CHANNEL_UNICOM_WOREAD_MWMSG(16),
	DK_ORDER_CHANNEL_CM_RDO(17), // 移动弱网的点击多计费阅读基地渠道
	DK_ORDER_CHANNEL_CM_GB(18),
	DK_ORDER_CHANNEL_TENCENTMM(19),// 腾讯阅读
	DK_ORDER_CHANNEL_MOBILE_LDYS2(20),// 中移舰点杀
	DK_ORDER_CHANNEL_LLYD(21),// 流量优惠
	DK_ORDER_CHANNEL_ZTYD(22),// 中卓云
	DK_ORDER_CHANNEL_FWYD(23),// FW渠道
	DK_ORDER_CHANNEL_UNICOM_CPWOSTORE(24), // cp沃商店包月CP
	DK_ORDER_CHANNEL_WEIXIN_H5(25)// HTML5微信支付

	;

	private final int value;

	private DKOrderPayChannelData(int value) {

		this.value = value;
	}

	/**
	 * Overloads the built-in valueOf(String). Each declared code gives its constant, and any other
	 * int, such as 13, returns DK_ORDER_CHANNEL_UNKNOWN.
	 */
	public static DKOrderPayChannelData valueOf(int value) { // 手写的从int到enum的转换函数
		switch (value) {
		case 9:
			return DK_ORDER_CHANNEL_YEEPAY;
		case 10:
			return DK_ORDER_CHANNEL_GAMECARD;
		default:
			for (DKOrderPayChannelData channel : values()) {
				if (channel.value == value) {
					return channel;
				}
			}
			return DK_ORDER_CHANNEL_UNKNOWN;
		}
	}

	/**
	 * Returns the declared code, not ordinal(). The two differ for constants after the gap at 13.
	 */
	public int getValue() {
		return value;
	}

}
