/*
 * Static, mutable fields with no synchronization; every reader sees whatever the last write left.
 */
package com.bridetra.platform.single.setting;

/**
 * The settings a game hands the SDK before it uses it; the SDK only reads them, except PHONE_MNC,
 * which DeviceInfo.getOperatorType fills.
 */
public class DKSingleSDKSettings {
	/** The game's orientation: 0 landscape, 1 portrait. */
	public static int SCREEN_ORIENT = 0;
	/** The game's app id and channel id on the platform. */
	public static String SDK_APPID = "";
	/**
	 * Both ids start empty and stay that way until the game sets them.
	 */
	public static String SDK_CHANNELID = "";
	/** The SIM's carrier: "cm", "cu", "ct", or "" when unknown. */
	public static String PHONE_MNC = "";
}
