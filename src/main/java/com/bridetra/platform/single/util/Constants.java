/*
 * Plain int and String codes with no behaviour. Callers compare against them, so within each group
 * the values must stay distinct.
 */
package com.bridetra.platform.single.util;

/**
 * Codes shared by the SDK's download entry points. The download sources are handed to
 * RecommendDownloadManager with each task; the download types are the int extra
 * intent_data_dk_down_load_game_type of DKStartDownloadActivity, whose default 0 names none.
 */
public class Constants {
	/**
	 * Source codes run 1 to 7, one per entry point.
	 */
	public static final int DOWNLOAD_SOURCE = 1;
	public static final int DOWNLOAD_SOURCE_BOUTIQUE = 2;
	public static final int DOWNLOAD_SOURCE_NOTICE = 3;
	public static final int CLICK_SOURCE = 4;
	public static final int BANNER_FIX_SOURCE = 5;
	public static final int BANNER_SLIDE_SOURCE = 6;
	public static final int LOGO_DOWNLOAD_SOURCE = 7;

	/**
	 * Type codes run 1 to 8, leaving 0 free because 0 is the extra's default.
	 */
	public static final int TYPE_ADS_FIRST = 1;
	public static final int TYPE_ADS_SECOND = 2;
	public static final int TYPE_INADS = 3;
	public static final int TYPE_NOTICE = 4;
	public static final int TYPE_SINGLE_GAME_FIRST = 5;
	public static final int TYPE_SINGLE_GAME_SECOND = 6;
	public static final int TYPE_SUSPEND2 = 7;
	public static final int TYPE_BOUTIQUE = 8;

	/** Statistics event of the captcha dialog's submit button. */
	public static final String CAPTCHA_SUBMIT_CLICK = "captcha_submit_click";
}
