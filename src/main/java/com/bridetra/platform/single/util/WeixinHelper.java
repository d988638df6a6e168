package com.bridetra.platform.single.util;

/**
 * Whether the WeChat pay panel of the cashier is shown; the cashier hides it on back.
 */
public class WeixinHelper {
	private static boolean visible = true;

	public static void setVisible(boolean isVisible) {
		visible = isVisible;
	}
}
