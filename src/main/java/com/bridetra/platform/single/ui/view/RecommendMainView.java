/*
 * Hosts a web page screen. initWithData inflates the layout, configures the WebView, exposes two
 * JavaScript bridges, registers the WebView with the activity and the download registries, then
 * loads the first non-empty URL from the launching Intent's extras. Page events reach the UI
 * through two handlers: mHandler for loading messages, and GoBackHandler for the step back
 * requested after a successful real-name result. The back key, the return button and GoBackHandler
 * all use webViewGoBack, and the activity finishes when there is no history. cleanViewData undoes
 * the registrations.
 */
package com.bridetra.platform.single.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.crypto.CryptoHelper;
import com.bridetra.platform.single.e.DownloadEventRegistry;
import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.item.UserVerityData;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.DKHtmlFiveUtil;
import com.bridetra.platform.single.util.DeviceUtil;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.view.BaseView;
import com.bridetra.platform.single.view.LoadingDialog;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RecommendMainView extends BaseView {
	Logger mLogger = Logger.getLogger(RecommendMainView.class.getSimpleName());
	WebView mWebView;
	/**
	 * Static and replaced by every constructor call.
	 */
	private static LoadingDialog mLoadingDialog;
	/**
	 * Message code that LoadingMessageRunnable puts on messages sent to mHandler.
	 */
	int HANDLER_MESSAGE_H5_LOADING = 1;
	TextView tv_h5_title;
	private ImageView iv_h5_close;
	private ImageView iv_h5_return;
	long timeout = 30 * 1000;
	Handler mHandler = new LoadingHandler(this);
	/**
	 * Created along with the view, so it is bound to the looper of the thread that built the view.
	 * The JS bridge posts to it instead of touching the WebView itself.
	 */
	private Handler handler = new GoBackHandler(this);
	DKRecommendActivity act;
	private int gameOritation;
	private DKHtmlFiveUtil dkHtmlFiveUtil;

	/**
	 * Methods page scripts can call under the name registered in initWithData. WebView invokes
	 * them on a background thread, not the UI thread.
	 */
	public class JSBridge {
		// 这个注解表示当前的方法可用于JS调用
		// 如果要运行在android 4.2或更高
		// 必须加这个注解，否则无法调用
		@JavascriptInterface
		public void onRealNameAuthResult(String json) {
			// Only ResultCode "0" saves the two flags and asks for a step back. Any other code, or
			// JSON that fails to parse or lacks ResultCode, is ignored apart from a printed stack
			// trace.
			try {
				JSONObject result = new JSONObject(json);
				String resultCode = result.getString("ResultCode");
				if (resultCode.equals("0")) {
					UserVerityData verityData = new UserVerityData();
					verityData.setIsEnterCashier(result
							.optString("IsEnterCashier"));
					verityData.setIsRealNameAuth(result
							.optString("IsRealNameAuth"));

					PreferenceStore.getInstance(mContext).putString(
							"isEnterCashier",
							verityData.getIsEnterCashier());
					PreferenceStore.getInstance(mContext).putString(
							"isRealNameAuth",
							verityData.getIsRealNameAuth());

					// Hands the WebView back step to GoBackHandler through code 100, so that it
					// runs on that handler's thread rather than the bridge thread.
					handler.sendEmptyMessage(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/*
		 * 展示提示
		 * @param toastMsg toast提示消息文本
		 */
		@JavascriptInterface
		public void showToast(String toastMsg) {
			// Null or empty text shows no toast.
			if (TextUtils.isEmpty(toastMsg)) {
				return;
			}
			ToastUtil.show(mContext, toastMsg);
		}
	}

	public RecommendMainView(Context context) {
		super(context);
		act = (DKRecommendActivity) context;
		mLoadingDialog = new LoadingDialog(act);
		dkHtmlFiveUtil = new DKHtmlFiveUtil(act, mLoadingDialog);
	};

	/**
	 * Turns client info into JSON, encrypts it and URL-encodes the result so it can be appended
	 * straight to a URL. It returns an empty string when there is no client info or when any step
	 * throws.
	 */
	private String returnJsonObject() {
		String encrypted = "";
		String jsonString = "";
		try {
			JSONObject jsonObject = ClientInfo.getInstance().getInfoJson();
			if (jsonObject != null) {
				CryptoHelper helper = CryptoHelper.getInstance();
				helper.init();
				encrypted = helper.encrypt(jsonObject.toString());
				jsonString = URLEncoder.encode(encrypted, "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Pages under either of the two prefixes force orientation 1, which Android defines as
	 * portrait. Every other URL restores the orientation saved in initWithData.
	 */
	final void setOritationByUrl(String url) {
		this.act.setRequestedOrientation((url
				.startsWith("http://games.example/h5play/") || url
				.startsWith("http://games.example/h5game")) ? 1
				: this.gameOritation);
	}

	/**
	 * Builds the enter2 token: a JSON of the account flag, the current orientation, SDK identity,
	 * device id and oauth id, encrypted and then URL-encoded. ifnoaccount falls back to 1 when
	 * unset. If building the JSON throws, nothing is encrypted; that case and an encoding failure
	 * both return an empty string.
	 */
	private String verifyData() {
		String urlEncoded = "";
		JSONObject jsonObject = new JSONObject();
		String jsonString = null;
		try {

			jsonObject.put("ifnoaccount", ""
					+ PreferenceStore.getInstance(mContext).getInt(
							"isSingleVerify", 1));
			jsonObject.put("screen_orientation", "" + isLandscape());
			jsonObject.put("sdkVersion", "3.1.5");
			jsonObject.put("appid", DKSingleSDKSettings.SDK_APPID);
			jsonObject.put("channel", DKSingleSDKSettings.SDK_CHANNELID);
			jsonObject.put("udid",
					DeviceUtil.getUniqueId(AppContextHolder.getInstance().getContext()));
			jsonObject.put("oauthid", PreferenceStore.getInstance(mContext)
					.getStringWithDefault("oauthid", ""));
			jsonObject.put("tag", "302");
			jsonString = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String encrypted = "";
		if (jsonString != null) {
			CryptoHelper helper = CryptoHelper.getInstance();
			helper.init();
			encrypted = helper.encrypt(jsonString);
			try {
				urlEncoded = URLEncoder.encode(encrypted, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return urlEncoded;
	}

	/**
	 * Also shows the WebView again and hides the network-error panel, so a page hidden by an error
	 * is visible after going back.
	 */
	final void webViewGoBack() {
		this.mWebView.goBack();
		this.mWebView.setVisibility(View.VISIBLE);
		this.mShowView.findViewById(
				ResourceHelper.getViewId(mContext, "layout_reh5_net_error"))
				.setVisibility(View.GONE);
	}

	/**
	 * Clears the WebView references handed out in initWithData and marks the download event
	 * registry inactive.
	 */
	public void cleanViewData() {
		act.setWebView(null);
		DownloadManager2.unregisterWebView(null);
		DownloadEventRegistry.getInstance().setWebView(null);
		DownloadEventRegistry.getInstance().setActive(false);
	}

	@Override
	public void initWithData(Object bundle) {
		// Saved first so that setOritationByUrl can later restore the orientation the activity had
		// on entry.
		gameOritation = act.getRequestedOrientation();
		mShowView = (ViewGroup) View.inflate(mContext, ResourceHelper
				.getLayoutId(mContext, "dk_recommend_main_view"), null);
		// Same sizing as GameTabsView: only when SCREEN_ORIENT is 0, 85% of the display width
		// rounded up to an even number, with content height.
		if (DKSingleSDKSettings.SCREEN_ORIENT == 0) {
			int mDisplayWidth = act.getWindowManager().getDefaultDisplay()
					.getWidth();
			int mWidth = (int) (mDisplayWidth * 0.85);
			mWidth = (mWidth % 2 == 0) ? mWidth : (mWidth + 1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mShowView.setLayoutParams(params);
		}

		mWebView = (WebView) this.findViewById(ResourceHelper.getViewId(
				mContext, "webview"));

		tv_h5_title = (TextView) mShowView.findViewById(ResourceHelper
				.getViewId(mContext, "tv_h5_title"));
		iv_h5_return = (ImageView) mShowView.findViewById(ResourceHelper
				.getViewId(mContext, "iv_h5_return"));
		iv_h5_close = (ImageView) mShowView.findViewById(ResourceHelper
				.getViewId(mContext, "btn_closewindow"));
		iv_h5_return.setOnClickListener(this);
		iv_h5_close.setOnClickListener(this);
		mWebView.setVisibility(View.VISIBLE);

		JSBridge jsBridge = new JSBridge();
		// JSBridge is exposed to page scripts under this name; DKHtmlFiveUtil is registered under
		// a separate name further down.
		mWebView.addJavascriptInterface(jsBridge, "BaiDuMobileGameJsBridge");

		mShowView.findViewById(
				ResourceHelper.getViewId(mContext, "layout_reh5_net_error"))
				.setVisibility(View.GONE);

		WebSettings localWebSettings = mWebView.getSettings();
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		localWebSettings.setDomStorageEnabled(true);
		localWebSettings.setAppCacheEnabled(true);
		localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		localWebSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Appends two markers to the existing user agent rather than replacing it.
		localWebSettings.setUserAgentString(localWebSettings.getUserAgentString() + " Rong/2.0 SDKV/3.1.5");// 增加user-agent
		localWebSettings.setSupportZoom(false);
		localWebSettings.setPluginState(WebSettings.PluginState.ON);
		localWebSettings.setLoadWithOverviewMode(true);
		localWebSettings.setUseWideViewPort(true);
		mWebView.setHorizontalScrollBarEnabled(false); // 水平不显示小方块
		mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
		mWebView.requestFocus();

		mWebView.addJavascriptInterface(dkHtmlFiveUtil, "BDMGAndroid");
		// BDMGAndroid实现各种API接口

		act.setWebView(mWebView);
		// The same WebView is handed to the activity and to both download registries;
		// cleanViewData clears all three.
		DownloadEventRegistry.getInstance().setWebView(mWebView);
		DownloadManager2.registerWebView(mWebView);

		// The bundle must be an Intent. An Intent without extras gets an empty Bundle, so the
		// lookups below return null instead of failing.
		Bundle extras = ((Intent) bundle).getExtras() == null ? new Bundle() : ((Intent) bundle).getExtras();
		String seckill_url = extras.getString("seckill_url");
		String su_three_pageurl = extras.getString("su_three_pageurl");
		String popularize_url = extras.getString("popularize_url");
		String parents_guardianshipUrl = extras.getString("parents_guardianship");

		// Clients and the download listener are set before any load, so they also see the first
		// page.
		mWebView.setWebChromeClient(new TitleChromeClient(this));
		mWebView.setWebViewClient(new PageWebViewClient(this));
		mWebView.setDownloadListener(new DownloadStartListener(this));
		// The URLs are checked in a fixed priority order; the first non-null, non-empty one is
		// loaded and the rest are ignored.
		if (seckill_url != null && !seckill_url.equals("")) {
			mLogger.debug("seckillUrl = " + seckill_url);
			mWebView.loadUrl(seckill_url);
		} else if (su_three_pageurl != null && !su_three_pageurl.equals("")) {
			// 拼接url
			String jsonString = returnJsonObject();
			String token = verifyData();
			mLogger.debug("suThreeUrl = " + su_three_pageurl);
			// The encoded client info is appended directly to the page URL, and the token follows
			// as the enter2 parameter.
			mWebView.loadUrl(su_three_pageurl + jsonString + "&enter2=" + token);
			mLogger.debug("suThreeUrl=" + su_three_pageurl + jsonString
					+ "&enter2=" + token);
		} else if (popularize_url != null && !popularize_url.equals("")) {
			mLogger.debug("popularizeurl = " + popularize_url);
			mWebView.loadUrl(popularize_url);
		} else if (parents_guardianshipUrl != null
				&& !parents_guardianshipUrl.equals("")) {
			mLogger.debug("parents_guardianshipUrl = " + parents_guardianshipUrl);
			/**
			 * 防沉迷相关页面
			 */
			mWebView.loadUrl(parents_guardianshipUrl);
		} else {
			// No usable URL: a failure toast is shown and the activity is closed, and the loading
			// dialog is never shown.
			mLogger.debug("all is null ");
			Toast.makeText(mContext,ResourceHelper.getStringId(mContext, "dk_game_data_get_fail") , Toast.LENGTH_SHORT).show();
			((DKRecommendActivity) mContext).finish();
			return;
		}
		((DKRecommendActivity) mContext).showDialog();

	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void setViewType() {
	}

	@Override
	public void updateWithData(ErrorInfo errInfo, Object data) {
	}

	@Override
	public void onError(ErrorInfo errInfo, int field) {
	}

	/**
	 * 是否横屏
	 * @return
	 */
	public String isLandscape() {
		int ori = mContext.getResources().getConfiguration().orientation; // 获取屏幕方向
		// Any orientation other than landscape, including undefined, counts as "0".
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return "1";
		} else {
			return "0";
		}

	}

	/**
	 * 返回键被点击
	 */
	@Override
	public boolean onBackwards() {
		// Always reports the back key as handled, either by stepping back in page history or by
		// finishing the activity.
		mLogger.debug("onBackwards");
		if (mWebView.canGoBack()) {
			webViewGoBack();
		} else {
			act.finish();
		}
		return true;
	}

	/**
	 *返回或关闭按钮被点击
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Taps that ClickUtil.isFastClick flags for the 500 ms window are dropped entirely,
		// including the super call.
		if (ClickUtil.isFastClick(500L)) {
			return;
		}
		if (id == ResourceHelper.getViewId(mContext, "iv_h5_return")) {
			if (mWebView.canGoBack()) {
				webViewGoBack();
			} else {
				act.finish();
			}
		} else if (id == ResourceHelper.getViewId(mContext, "btn_closewindow")) {
			// Close finishes the activity at once and ignores page history, unless the activity is
			// already finishing.
			if (act != null && !act.isFinishing()) {
				act.finish();
			}
		}
		super.onClick(v);
	}

}
