/*
 * Runs real-name verification in a WebView. onCreate picks a landscape or portrait layout and
 * sizes its verify panel. It loads four integer flags and the isSingle boolean from
 * PreferenceStore. It then builds an encrypted, URL-encoded key from device and app data and loads
 * the verification page with that key and a JavaScript bridge. The page reports back through
 * JSBridge: result code "0" stores the cashier and real-name flags, then finishes. Back and the
 * close image branch on the loaded flags to confirm, switch account, report a result and close the
 * registered core screen, store a deferred flag, or do nothing.
 */
package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.bdpass.BDPassSdk;
import com.bridetra.platform.single.crypto.CryptoHelper;
import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.item.UserVerityData;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.DeviceUtil;
import com.bridetra.platform.single.util.ExitGameDialog;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.SingleSdkUtils;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.sdk.download.utils.ServerAddress;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 此类为实名认证（WEB版）
 */
public class DKVerifyActivity extends DKBaseActivity implements OnClickListener{

    WebView webView;
    LinearLayout netErrorLayout;
    TextView loadingView;
    LinearLayout titleLayout;
    protected ViewGroup rootView;
    private String authString;
    private String authKey;
    private Logger logger = Logger.getLogger(DKVerifyActivity.class.getSimpleName());
    private  Intent mIntent;
    private  Boolean isSingle;
    private  ImageView mbdImgClose;

    /**
     * All four are overwritten in onCreate. Back and close compare them only with 1 and 2, so any
     * other value, including the initial 0, falls through their branches.
     */
    private int isNeedVerify = 0;
    private int isForceVerify = 0;
    private int isLoginVerify = 0;
    private int isSingleVerify = 0;

    /*
     * 显示标题与说明对话框
     */
    private void showTitleDialog(){
        final Dialog exitDialog = ExitGameDialog.createNotAllowPayDialog(this);
        Button btnOk = (Button) exitDialog.findViewById(ResourceHelper.getViewId(this, "bd_ok"));
        TextView title = (TextView) exitDialog.findViewById(ResourceHelper.getViewId(this, "title"));
        TextView comment = (TextView) exitDialog.findViewById(ResourceHelper.getViewId(this, "content"));

        // Title and body come from stored preferences, not from the page, so whatever was last
        // stored is shown.
        String titleStr = PreferenceStore.getInstance(this).getString("title");

        String commentStr = PreferenceStore.getInstance(this).getString("comment");
        title.setText(titleStr);
        comment.setText(commentStr);
        exitDialog.show();
        btnOk.setOnClickListener(new VerifyExitClickListener(this,exitDialog));

    }

    /*
     * 退出认证对话框
     */
    private void showExitDialog(){
        // Exit hands the dialog to VerifyLogoutClickListener, and retry hands it to
        // VerifyDismissClickListener, which closes only the dialog.
        final Dialog exitDialog = ExitGameDialog.createVerifyExitDialog(this);
        Button exitbutton = (Button) exitDialog.findViewById(ResourceHelper.getViewId(this, "dk_exit"));
        Button verifyButton = (Button) exitDialog.findViewById(ResourceHelper.getViewId(this, "dk_retry_verify"));
        TextView title = (TextView) exitDialog.findViewById(ResourceHelper.getViewId(this, "content"));
        exitDialog.show();
        exitbutton.setOnClickListener(new VerifyLogoutClickListener(this,exitDialog));
        verifyButton.setOnClickListener(new VerifyDismissClickListener(this,exitDialog));

    }
    /**
     * 构建认证用的KEY
     *
     * @return key
     */
    private String buildVerifyKey() {
        String key = "";
        JSONObject jsonObject = new JSONObject();
        String jsonString = null;// 待加密字符串
        try {
            // isSingleVerify defaults to 1 when it is missing. The first put stores its text form,
            // and the branches below overwrite it only for 1 or 2, so for example 3 stays "3".
            jsonObject.put("ifnoaccount", ""+ PreferenceStore.getInstance(this).getInt("isSingleVerify",1));

            int singleVerify = PreferenceStore.getInstance(this).getInt("isSingleVerify", 1);
            if(singleVerify == 1){
                jsonObject.put("ifnoaccount", "1");
            }else if(singleVerify == 2){
                jsonObject.put("ifnoaccount", "2");
            }
            // Comes from getScreenOrientation: "1" for landscape, "0" otherwise.
            jsonObject.put("screen_orientation", ""+this.getScreenOrientation());
            jsonObject.put("sdkVersion", "3.1.5");
            jsonObject.put("appid", DKSingleSDKSettings.SDK_APPID);
            jsonObject.put("channel", DKSingleSDKSettings.SDK_CHANNELID);


            jsonObject.put("udid", DeviceUtil.getUniqueId(AppContextHolder.getInstance()
                    .getContext()));
            jsonObject.put("oauthid",
                    PreferenceStore.getInstance(this).getStringWithDefault("oauthid", ""));
            jsonObject.put("tag", "302");

            jsonObject.put("time", SingleSdkUtils.formatDate("yyyy-MM-dd HH:mm:ss"));

            // If any put throws, jsonString stays null, no encryption runs, and the initial key is
            // returned.
            jsonString = jsonObject.toString();
            logger.info("jsonString:"+jsonObject.toString());

        }catch (Exception e){
            e.printStackTrace();
        }

        if (jsonString != null) {
            CryptoHelper cryptoHelper = CryptoHelper.getInstance();
            // The helper is initialised on every call, just before encrypting.
            cryptoHelper.init();

            String encryResult = cryptoHelper.encrypt(jsonString);

            try {
                // URL-encoding escapes any cipher-text characters that would be reserved in the
                // query string the key is appended to.
                key = URLEncoder.encode(encryResult, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return key;
    }

    /**
     * Only ORIENTATION_LANDSCAPE gives "1". Portrait and undefined both give "0". onCreate uses
     * this same value to pick its layout.
     */
    public String getScreenOrientation() {
        String localOrientation = "0";
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            localOrientation  = "1";
        } else{
            localOrientation = "0";
        }
        return localOrientation;
    }

    public interface RealNameAuthCallback {
        void onResult(UserVerityData userVerityData);
    }

    public class JSBridge {
        @JavascriptInterface
        public void onRealNameAuthResult(String result) {
            String verifyStatus;
            JSONObject obj = null;
            try {
                // Invalid JSON or a missing ResultCode throws, is printed, and leaves the screen
                // open. Any code other than "0" is ignored. For example,
                // {"ResultCode":"0","IsEnterCashier":"1"} stores isEnterCashier "1", stores "" for
                // isRealNameAuth because optString returns "" for absent keys, and then finishes.
                obj = new JSONObject(result);
                verifyStatus = obj.getString("ResultCode");

                if (verifyStatus.equals("0")) {
                    UserVerityData userVerityData = new UserVerityData();
                    userVerityData.setIsEnterCashier(obj.optString("IsEnterCashier"));
                    userVerityData.setTitle(obj.optString("title"));
                    userVerityData.setComment(obj.optString("comment"));
                    userVerityData.setIsRealNameAuth(obj.optString("IsRealNameAuth"));
                    PreferenceStore.getInstance(DKVerifyActivity.this).putString("isEnterCashier", userVerityData.getIsEnterCashier());
                    PreferenceStore.getInstance(DKVerifyActivity.this).putString("isRealNameAuth", userVerityData.getIsRealNameAuth());
                    finish();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showToast(String content){
            // Null or empty text from the page shows no toast.
            if(TextUtils.isEmpty(content))return;
            ToastUtil.show(DKVerifyActivity.this, content);
        }
    }
    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {

        // Force=1, login=1, single=1 asks for confirmation. Single=2 finishes, reports 7001 and
        // switches account. Any other single value posts event 3014 and finishes the core
        // activity and this screen. Force=2 with login=1 stores isNeedVerify=2 and closes.
        // Every other combination makes back do nothing.
        if (isForceVerify == 1 && isLoginVerify == 1 && isSingleVerify == 1) {

            showExitDialog();
        } else if (isForceVerify == 1 && isLoginVerify == 1 && isSingleVerify == 2) {
            // finish only schedules the end of the activity, so the result notification and
            // account change below still run.
            finish();
            BDPassSdk.getInstance().notifyResult(DKVerifyActivity.this, "", 7001);
            BDPassSdk.getInstance().changeAccount(DKVerifyActivity.this, null);
        }
        else if (isForceVerify == 1 && isLoginVerify == 1) {

            // The container and its result listener are assumed to be set. This line does not
            // check them for null.
            LoadingManager.getInstance().getContainer().getResultListener()
                    .onResult(3014, null);
            finishCore();
        } else if (isForceVerify == 2 && isLoginVerify == 1) {
            PreferenceStore.getInstance(DKVerifyActivity.this).putInt("isNeedVerify", 2);
            finish();
        }

    }

    /** Finishes the screen registered in LoadingManager (the cashier, when it is open) and this one. */
    private void finishCore() {
        // With no registered core activity, only this screen finishes.
        Activity core = LoadingManager.getInstance().getContainer().getActivity();
        if (core != null) {
            core.finish();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout choice must match getScreenOrientation, because buildVerifyKey sends the same
        // value to the page.
        if (getScreenOrientation().equals("1")) {
            rootView = (ViewGroup)View.inflate(this, ResourceHelper.getLayoutId(this, "dk_view_controller_account_authenticate_h5_land"), null);
            setContentView(rootView);
            LinearLayout verifyLayout = (LinearLayout)findViewById(ResourceHelper.getViewId(this, "verifyLayout"));
            // Integer arithmetic: a 1920-pixel-wide landscape screen gives 1536, and a 1080-pixel
            // portrait screen below gives 972. Both are set in onCreate, before the first layout
            // pass.
            int width = DeviceUtil.getScreenWidth(DKVerifyActivity.this) * 4 / 5;
            verifyLayout.getLayoutParams().width = width;
        } else {
            rootView = (ViewGroup)View.inflate(this, ResourceHelper.getLayoutId(this, "dk_view_controller_account_authenticate_h5_port"), null);
            setContentView(rootView);
            LinearLayout verifyLayout = (LinearLayout)findViewById(ResourceHelper.getViewId(this, "verifyLayout"));
            int width = DeviceUtil.getScreenWidth(DKVerifyActivity.this) * 9 / 10;
            verifyLayout.getLayoutParams().width = width;

            int width2 = verifyLayout.getLayoutParams().width;
            logger.info("xxxxwidth2:"+width2);
        }
        mbdImgClose = (ImageView) findViewById(ResourceHelper.getViewId(this, "imgClose"));
        mbdImgClose.setOnClickListener(this);
        webView = (WebView) findViewById(ResourceHelper.getViewId(this, "webView"));
        netErrorLayout = (LinearLayout) findViewById(ResourceHelper.getViewId(this, "bdp_layout_net_error"));
        titleLayout = (LinearLayout) findViewById(ResourceHelper.getViewId(this, "auth_h5_title"));
        loadingView = (TextView) findViewById(ResourceHelper.getViewId(this, "bdp_web_view_loading"));
        // These fields drive only back and close. buildVerifyKey reads isSingleVerify from
        // preferences itself, with its own default.
        isNeedVerify = PreferenceStore.getInstance(DKVerifyActivity.this).getInteger("isNeedVerify");

        isForceVerify = PreferenceStore.getInstance(DKVerifyActivity.this).getInteger("isForceVerify");
        isLoginVerify = PreferenceStore.getInstance(DKVerifyActivity.this).getInteger("isLoginVerify");
        isSingleVerify = PreferenceStore.getInstance(DKVerifyActivity.this).getInteger("isSingleVerify");
        isSingle = PreferenceStore.getInstance(DKVerifyActivity.this).getBoolean("isSingle");
        logger.debug(new StringBuffer("isNeedVerify=" + isNeedVerify)
                .append(",isForceVerify=" + isForceVerify)
                .append(",isLoginVerify=" + isLoginVerify)
                .append(",isSingleVerify=" + isSingleVerify)
                .append(",isSingle=" + isSingle)
                .toString());

        String verifyKey = buildVerifyKey();
        WebSettings settings = webView.getSettings();
        // The page needs JavaScript enabled to reach the bridge registered below.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //告诉webview启用webview的自适应规则
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        JSBridge jsBridge = new JSBridge();
        // The interface has to be added before loadUrl, because a WebView exposes newly added
        // objects only to pages loaded after that.
        webView.addJavascriptInterface(jsBridge, "BaiDuMobileGameJsBridge");

        // The key is already URL-encoded, so it is appended as is. The full address passes through
        // ServerAddress.resolve.
        webView.loadUrl(ServerAddress.resolve("https://certify.example/danjiservice/getUserCertificationV302?key=" + verifyKey));

        logger.info("xxxxUrl:"+"https://certify.example/danjiservice/getUserCertificationV302?key=" + verifyKey);
        webView.setWebChromeClient(new VerifyWebChromeClient(this));
        webView.setWebViewClient(new VerifyWebViewClient(this));

        webView.setOnTouchListener(new VerifyTouchListener(this));

        // The listener sees every layout pass of the whole root view, not just the first.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new VerifyLayoutListener(this));

        // Sends one verification-shown event each time the screen is created.
        StatisticsManager.getInstance().onEvent("statistics_realname_verify","","",1);
    }

    /**
     * Close mostly mirrors back. It differs in three ways: the second branch tests the isSingle
     * preference instead of isSingleVerify == 2, it finishes before storing isNeedVerify=2, and
     * force=2 with login=2 finishes the core activity and this screen.
     */
    @Override
    public void onClick(View v) {
        int bdCancelId = ResourceHelper.getViewId(DKVerifyActivity.this, "imgClose");
        // Only the close image is handled here. Clicks from other views fall through.
        if(v.getId() == bdCancelId) {
            if (isForceVerify == 1 && isLoginVerify == 1 && isSingleVerify == 1) {

                showExitDialog();
            } else if (isForceVerify == 1 && isLoginVerify == 1 && isSingle) {
                finish();
                BDPassSdk.getInstance().notifyResult(DKVerifyActivity.this, "", 7001);
                BDPassSdk.getInstance().changeAccount(DKVerifyActivity.this, null);

            } else if (isForceVerify == 1 && isLoginVerify == 1 ) {

                LoadingManager.getInstance().getContainer().getResultListener()
                        .onResult(3014, null);
                finishCore();

            } else if (isForceVerify == 2 && isLoginVerify == 1) {
                finish();
                PreferenceStore.getInstance(DKVerifyActivity.this).putInt("isNeedVerify", 2);
            } else if (isForceVerify == 2 && isLoginVerify ==2) {
                finishCore();

            }
        }

    }
}
