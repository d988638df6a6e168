/*
 * Real-name verification screen hosted in a DKContainerActivity. initWithData chooses a landscape
 * or portrait layout, reads the isForceVerify, isLoginVerify and isSingleVerify flags from
 * PreferenceStore, encrypts a JSON of app and device parameters into a URL key, and loads the
 * verification page into a WebView. The page reports back through JSBridge; on success the bridge
 * stores the result and posts message 100 to VerifyResultHandler, which resumes payment. Closing
 * through the image button or the back key branches on the three flags: it shows the exit dialog,
 * reports result 3014, resumes payment or finishes the activity.
 */
package com.bridetra.platform.single.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.crypto.CryptoHelper;
import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.item.UserVerityData;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.ui.DKContainerActivity;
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
 * 实名认证验证界面实现类
 * 该类通过WebView加载H5实名认证页面，并根据验证开关处理关闭和返回操作
 */
public class DKVerifyView extends BaseView {

  LinearLayout titleLayout; // 标题布局
  private Logger logger = Logger.getLogger(DKVerifyView.class.getSimpleName()); // 日志记录器
  LinearLayout errorLayout; // 错误布局
  DKContainerActivity container; // 容器活动
  private ImageView closeButton; // 关闭按钮
  private String cachedUrl; // 缓存的URL
  WebView webView; // Web视图
  private String cachedTitle; // 缓存的标题
  private Intent intent; // 意图对象
  /**
   * All three flags are 0 until initWithData loads them. onBackwards and onClick compare them
   * against 1 and 2.
   */
  private int forceVerify = 0; // 强制验证标志
  private int loginVerify = 0; // 登录验证标志
  /**
   * Created during construction, so it binds to the Looper of the constructing thread. JSBridge
   * callbacks post here instead of acting on the WebView's background thread.
   */
  private Handler resultHandler = new VerifyResultHandler(this); // 结果处理器
  TextView loadingText; // 加载文本视图
  private int singleVerify = 0; // 单机验证标志


  /**
   * 构造函数，初始化验证界面
   * @param context 上下文对象
   */
  public DKVerifyView(Context context) {
    super(context);
    // The context must be a DKContainerActivity; any other context throws ClassCastException here.
    container = (DKContainerActivity) context;
  }

  /**
   * 显示确认对话框的方法
   */
  private void showConfirmDialog() {
    // 创建不允许支付的对话框
    Dialog noAllowPayDialog = ExitGameDialog
        .createNotAllowPayDialog(mContext);

    // 确定按钮
    Button bdOk = (Button) noAllowPayDialog.findViewById(ResourceHelper
        .getViewId(mContext, "bd_ok"));

    // 主标题
    TextView content = (TextView) noAllowPayDialog.findViewById(ResourceHelper
        .getViewId(mContext, "title")); // 主要内容

    // 次要标题
    TextView secondContent = (TextView) noAllowPayDialog
        .findViewById(ResourceHelper.getViewId(mContext,
            "content")); // 次要内容
    // The two text views show the strings stored under title and comment in PreferenceStore.
    content.setText(PreferenceStore.getInstance(mContext)
        .getString("title"));
    secondContent.setText(PreferenceStore.getInstance(mContext)
        .getString("comment"));
    noAllowPayDialog.show();
    // VerifyExitListener dismisses this dialog, reports 3014 and finishes the container.
    bdOk.setOnClickListener(new VerifyExitListener(this,noAllowPayDialog));
  }

  /**
   * 构建编码后的参数字符串
   * @return 编码后的参数字符串
   */
  private String buildEncodedParams() {
    String jsonContent = null;
    JSONObject jsonObject = new JSONObject();
    String encrypt = "";
    try {
      // ifnoaccount falls back to 1 when isSingleVerify is not stored. screen_orientation is "1"
      // in landscape and "0" otherwise.
      jsonObject
          .put("ifnoaccount", PreferenceStore.getInstance(mContext)
              .getInt("isSingleVerify", 1)); // 单机验证标志
      jsonObject.put("screen_orientation", currentOrientation() + ""); // 屏幕方向
      jsonObject.put("sdkVersion", "3.1.5"); // SDK版本
      jsonObject.put("appid", DKSingleSDKSettings.SDK_APPID); // 应用ID
      jsonObject
          .put("channel", DKSingleSDKSettings.SDK_CHANNELID); // 渠道ID
      jsonObject.put("udid", DeviceUtil.getUniqueId(AppContextHolder
          .getInstance().getContext())); // 唯一设备ID
      jsonObject.put("oauthid", PreferenceStore.getInstance(container)
          .getString("oauthid")); // 认证ID
      jsonObject.put("tag", "302"); // 标签
      jsonObject.put("time",
          SingleSdkUtils.formatDate("yyyy-MM-dd HH:mm:ss")); // 时间戳
      // jsonContent stays null if any put throws; encryption is then skipped and an empty string
      // is returned.
      jsonContent = jsonObject.toString(); // 转换为字符串
      logger.debug("jsonString:" + jsonObject.toString());
    } catch (Exception e) {
      e.printStackTrace(); // 捕获异常
    }
    if (jsonContent != null) {
      CryptoHelper mHelper = CryptoHelper.getInstance();
      // init is called on the shared CryptoHelper before every encrypt.
      mHelper.init();
      String enString = mHelper.encrypt(jsonContent); // 加密
      try {
        // The encrypted text goes straight into the query string as key, so it must be
        // URL-encoded. If encoding fails, encrypt keeps its initial value.
        encrypt = URLEncoder.encode(enString, "utf-8"); // URL编码
      } catch (Exception e) {
        e.printStackTrace(); // 捕获异常
      }
    }
    return encrypt;
  }

  /**
   * 显示退出重试对话框
   */
  public void showExitRetryDialog() {
    // Exit kills the process through ExitAppListener and retry goes through VerifyAgainListener.
    // Both listeners receive the dialog so they can dismiss it.
    Dialog exitDialog = ExitGameDialog
        .createVerifyExitDialog(mContext); // 创建验证退出对话框

    // 退出按钮，点击后结束进程
    Button bdExitBtn = (Button) exitDialog.findViewById(ResourceHelper
        .getViewId(mContext, "dk_exit"));

    // 重新认证
    Button bdRetryBtn = (Button) exitDialog.findViewById(ResourceHelper
        .getViewId(mContext, "dk_retry_verify"));

    // 主标题
    TextView verifyCancel = (TextView) exitDialog
        .findViewById(ResourceHelper.getViewId(mContext,
            "content"));
    exitDialog.show();
    bdExitBtn.setOnClickListener(new ExitAppListener(this,exitDialog));
    bdRetryBtn.setOnClickListener(new VerifyAgainListener(this,exitDialog));
  }

  /**
   * 获取当前屏幕方向
   * @return 横屏为"1"，否则为"0"
   */
  public String currentOrientation() {
    String orientation = "0";
    // Only ORIENTATION_LANDSCAPE maps to "1"; portrait and undefined both give "0".
    int configOrientation = mContext.getResources().getConfiguration().orientation;
    if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      orientation = "1";
    }
    return orientation;

  }

  @Override
  protected void setViewType() {
  }

  /**
   * 初始化视图数据
   * @param mData 视图数据对象
   */
  @Override
  public void initWithData(Object mData) {
    // mData must be an Intent, or the cast throws.
    intent = (Intent) mData;
    if (currentOrientation().equals("1")) {
      // Landscape uses the _land layout and sets verifyLayout to 4/5 of the screen width; portrait
      // uses _port and 9/10. On a 1080-pixel-wide screen that is 864 and 972 pixels. Multiplying
      // before dividing keeps integer precision.
      mShowView = (ViewGroup) View.inflate(
          mContext,
          ResourceHelper.getLayoutId(mContext,
              "dk_view_controller_account_authenticate_h5_land"), null);
      LinearLayout tempLayout = (LinearLayout) this.findViewById(ResourceHelper.getViewId(mContext,"verifyLayout"));
      ViewGroup.LayoutParams tempParams = tempLayout.getLayoutParams();
      tempParams.width =  DeviceUtil.getScreenWidth(mContext)*4/5;
      logger.debug("xxxxwidth1:"+tempLayout.getLayoutParams().width+"   "+DeviceUtil.getScreenWidth(mContext));
    } else {
      mShowView = (ViewGroup) View.inflate(
          mContext,
          ResourceHelper.getLayoutId(mContext,
              "dk_view_controller_account_authenticate_h5_port"), null);
      LinearLayout tempLayout = (LinearLayout) this.findViewById(ResourceHelper.getViewId(mContext,"verifyLayout"));
      ViewGroup.LayoutParams tempParams = tempLayout.getLayoutParams();
      tempParams.width =  DeviceUtil.getScreenWidth(mContext)*9/10;
    }

    closeButton = (ImageView) this.findViewById(ResourceHelper.getViewId(
        mContext, "imgClose"));

    webView = (WebView) this.findViewById(ResourceHelper.getViewId(mContext,
        "webView"));
    errorLayout = (LinearLayout) this.findViewById(ResourceHelper.getViewId(
        mContext, "bdp_layout_net_error"));
    titleLayout = (LinearLayout) this.findViewById(ResourceHelper.getViewId(
        mContext, "auth_h5_title"));
    loadingText = (TextView) findViewById(ResourceHelper.getViewId(mContext,
        "bdp_web_view_loading")); // 加载文本视图
    // These values replace the zero defaults and decide what closing and going back do.
    forceVerify = PreferenceStore.getInstance(container).getInteger("isForceVerify");
    loginVerify = PreferenceStore.getInstance(container).getInteger("isLoginVerify");
    singleVerify = PreferenceStore.getInstance(container).getInteger("isSingleVerify");
    // setListener uses closeButton, so it must run after the lookups above.
    setListener();
    String content = buildEncodedParams();

    WebSettings webSetting = webView.getSettings();
    // JavaScript is needed for the page to call JSBridge. The wide viewport with overview mode
    // fits the page to the WebView's width.
    webSetting.setJavaScriptEnabled(true);
    webSetting.setAppCacheEnabled(true);
    webSetting.setDomStorageEnabled(true);
    webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
    webSetting.setLoadWithOverviewMode(true);
    webSetting.setUseWideViewPort(true);

    JSBridge jsBridge = new JSBridge();
    // Registered before loadUrl so that scripts on the page being loaded can reach the bridge
    // under this name.
    webView.addJavascriptInterface(jsBridge, "BaiDuMobileGameJsBridge");
    // The encrypted, URL-encoded parameters are appended as key, and the full address goes through
    // ServerAddress.resolve before loading.
    webView.loadUrl(ServerAddress.resolve("https://service.example/danjiservice/getUserCertificationV302?key=" + content));
    logger.debug("xxxxUrl:https://service.example/danjiservice/getUserCertificationV302?key=" + content);

    // The chrome client, web client and touch listener each receive this view as their reference.
    webView.setWebChromeClient(new VerifyWebChromeClient(this));
    webView.setWebViewClient(new VerifyWebViewClient(this));
    webView.setOnTouchListener(new VerifyTouchListener(this));

    // The layout listener is attached to the inflated mShowView root, not to the WebView.
    mShowView.getViewTreeObserver().addOnGlobalLayoutListener(new VerifyLayoutListener(this));
    StatisticsManager.getInstance().onEvent("statistics_realname_verify", "", "", 1);
  }

  /**
   * 判断是否添加到视图堆栈
   * @return 是否添加
   */
  @Override
  public boolean isAddViewStack() {
    // Always false, whatever setAddViewStack was given.
    return false;
  }

  /**
   * 处理返回键事件
   * @return 是否处理完成
   */
  @Override
  public boolean onBackwards() {
    if (container.viewContainer != null) {
      container.viewContainer.removeAllViews();
    }
    // Branches are checked in order. If all three flags are 1, the exit-or-retry dialog appears.
    // Force 1 with login 2 reports 3014 and finishes the activity. Force 2 with login 2 stores
    // isNeedVerify 2 and restarts payment with the last order's needLoad. Anything else goes to
    // the base class. For example, force 1, login 1, single 2 matches no branch and falls through.
    if(forceVerify == 1 &&  loginVerify == 1 &&  singleVerify == 1){
      showExitRetryDialog();
      return true;
    } else if (forceVerify == 1 && loginVerify == 2) {
      LoadingManager.getInstance().getContainer().getResultListener()
          .onResult(3014, null);
      LoadingManager.getInstance().getContainer().getActivity().finish();
      return true;
    } else if (forceVerify == 2 && loginVerify == 2) {
      PreferenceStore.getInstance(container).putInt("isNeedVerify", 2);
      container.startPayment(PreferenceStore.getInstance(container)
          .getLastOrderStatus().needLoad);
      return true;
    } else {
      return super.onBackwards();
    }
  }

  /**
   * 响应点击事件
   * @param v 被点击的视图
   */
  @Override
  public void onClick(View v) {
    // This mirrors onBackwards, except that it logs the flags first and its fallback finishes the
    // activity instead of deferring to the base class.
    if (v.getId() == ResourceHelper.getViewId(mContext, "imgClose")) {
      if (container.viewContainer != null) {
        container.viewContainer.removeAllViews();
      }
      logger.info("xxxxVerifyView:"+forceVerify + " " + loginVerify+" "+singleVerify);
      if(forceVerify == 1 &&  loginVerify == 1 &&  singleVerify == 1){
        showExitRetryDialog();
      }else if (forceVerify == 1 && loginVerify == 2) {
        LoadingManager.getInstance().getContainer().getResultListener()
            .onResult(3014, null);
        LoadingManager.getInstance().getContainer().getActivity().finish();
      } else if (forceVerify == 2 && loginVerify == 2) {
        PreferenceStore.getInstance(container).putInt("isNeedVerify", 2);
        container.startPayment(PreferenceStore.getInstance(container)
            .getLastOrderStatus().needLoad);
      } else {
        LoadingManager.getInstance().getContainer().getActivity().finish();
      }
    }
  }

  /**
   * 更新错误信息和数据
   * @param info 错误信息
   * @param data 更新的数据
   */
  @Override
  public void updateWithData(ErrorInfo info, Object data) {
  }

  /**
   * 处理错误事件
   * @param info 错误信息
   * @param id 错误ID
   */
  @Override
  public void onError(ErrorInfo info, int id) {
  }

  /**
   * 设置是否添加到视图堆栈
   * @param isAdd 是否添加
   */
  @Override
  public void setAddViewStack(boolean isAdd) {
    super.setAddViewStack(isAdd);
  }

  /**
   * 设置控件的监听器
   */
  @Override
  protected void setListener() {
    // This view is the listener, and onClick filters on the imgClose id.
    closeButton.setOnClickListener(this);
  }

  /**
   * 实名认证结果回调接口
   */
  public interface ResultCallback {
    void onResult(UserVerityData data);
  }

  /**
   * JavaScript桥接接口类
   */
  public class JSBridge {
    /**
     * 获取实名认证结果
     * @param jsParams JavaScript参数
     */
    @JavascriptInterface
    public void onRealNameAuthResult(String jsParams) {
      // 处理JS回调
      try {
        // jsParams must be JSON with a ResultCode string. Bad JSON or a missing key throws, and
        // the exception is only printed, so nothing is stored or posted.
        JSONObject json = new JSONObject(jsParams);
        // Only ResultCode "0" counts as success; any other code is ignored.
        if (json.getString("ResultCode").equals("0")) {
          // 请求成功
          UserVerityData verifyData = new UserVerityData();
          // optString gives an empty string for absent fields, so both preferences are written on
          // every success.
          verifyData.setIsEnterCashier(json.optString("IsEnterCashier")); // 是否能够领取
          verifyData
              .setIsRealNameAuth(json.optString("IsRealNameAuth")); //是否实名认证
          PreferenceStore.getInstance(container).putString(
              "isEnterCashier", verifyData.getIsEnterCashier());
          PreferenceStore.getInstance(container).putString(
              "isRealNameAuth", verifyData.getIsRealNameAuth());
          logger.info("xxxx:jscallback");
            // This method runs on a WebView background thread, so the payment restart is posted to
            // resultHandler.
            resultHandler.sendEmptyMessage(100); // 发送消息
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

    /**
     * 显示提示信息
     * @param toastString 提示文本
     */
    @JavascriptInterface
    public void showToast(String toastString) {
      // Null or empty text is dropped without a toast.
      if (TextUtils.isEmpty(toastString)) {
        return;
      }
      ToastUtil.show(container, toastString);
    }
  }
}
