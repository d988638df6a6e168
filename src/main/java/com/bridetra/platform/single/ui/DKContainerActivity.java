/*
 * Hosts the payment cashier: one activity that swaps payment screens (BaseView subclasses) inside
 * a single RelativeLayout and keeps a stack of them for back navigation. onCreate registers the
 * activity with the shared LoadingManager container, reads the last order status and calls
 * startPayment. startPayment either first fetches the user's certification state over HTTP, or
 * picks a ViewType from intent extras and stored settings and hands it to createView. createView
 * builds the view; showView installs it, sizes the container to half or full screen width and may
 * push it on the stack. UI commands other than back-to-last-view go to the container's dispatch.
 * The back key and back commands pop the stack or, at the last screen, ask whether to leave
 * payment; finish clears the stack and detaches the activity from the container.
 */
package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.bdpass.FindPwdView;
import com.bridetra.platform.single.callback.ActionCallback;
import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.control.PayViewListener;
import com.bridetra.platform.single.viewtype.ViewType;
import com.bridetra.platform.single.control.ui.PayChannelBuilder;
import com.bridetra.platform.single.control.ui.PaymentCallback;
import com.bridetra.platform.single.control.ui.PaymentState;
import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.crash.ErrorReporter;
import com.bridetra.platform.single.dispatch.OrderDispatcher;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderPayChannelData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.item.UserVerityData;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.component.NetworkChecker;
import com.bridetra.platform.single.component.SwitchChecker;
import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.payment.channel.PayChannel;
import com.bridetra.platform.single.payment.view.DialogHolder;
import com.bridetra.platform.single.payment.view.PayGameCardView;
import com.bridetra.platform.single.payment.view.PayMMGBView;
import com.bridetra.platform.single.payment.view.PayMainView;
import com.bridetra.platform.single.payment.view.PayPrepaidCardView;
import com.bridetra.platform.single.payment.view.PayQuickpayView;
import com.bridetra.platform.single.payment.view.PayVerifyIdView;
import com.bridetra.platform.single.state.OrderStatus;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.pay.PayResultListener;
import com.bridetra.platform.single.util.ExitGameDialog;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.MTAReportUtil;
import com.bridetra.platform.single.util.BdGameHelper;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.util.WeixinHelper;
import com.bridetra.platform.single.view.BaseView;
import com.bridetra.platform.single.view.DKVerifyView;
import com.bridetra.platform.single.view.LoadingDialog;

import java.util.Stack;

public class DKContainerActivity extends DKBaseActivity implements PayViewListener, PaymentCallback,
        ActionCallback {

    private static final String TAG = "DKContainerActivity";
    /**
     * Shared by all instances and by the inner callback class.
     */
    static Logger LOG = Logger.getLogger(DKContainerActivity.class.getName());
    /**
     * Holds only the view currently on screen; every switch empties it with removeAllViews before
     * adding the next view.
     */
    public RelativeLayout viewContainer;
    /**
     * Stays 0 until the first configuration change, because only onConfigurationChanged assigns
     * it.
     */
    public int orientation;
    /**
     * Last order status read in onCreate; its needLoad flag is what onCreate passes to
     * startPayment.
     */
    public OrderStatus channelInfo;
    /**
     * Screens in navigation order, with the shown one on top; a view lands here only if its
     * isAddViewStack returns true, so currentView need not be on the stack.
     */
    private Stack<BaseView> viewStack;
    /**
     * Id of the view whose command onUICommand last forwarded to the container.
     */
    private int viewId;
    /**
     * Most recently created or restored view; lifecycle callbacks and the back key are forwarded
     * to it.
     */
    private BaseView currentView = null;
    private boolean fullScreen = true;
    private LoadingDialog loadingDialog;
    /**
     * The "isforceverify" setting, "0" when unset, read in startPayment and handed to
     * PayVerifyIdView.
     */
    private String forceVerify;
    /**
     * Set to true only when startPayment picks the SMS main view on a first load with network and
     * no preset pay method.
     */
    public boolean isFirstEnter = false;
    /**
     * Built by PayChannelBuilder in startPayment; showView reads its view type, so it must be set
     * before a PayMainView is shown.
     */
    private PayChannel channelView;
    /**
     * The "isShow" preferences file; its "isView" flag is true from onCreate until onDestroy.
     */
    private SharedPreferences prefs;
    private PreferenceStore settings;

    /**
     * Views are identified by hashCode; a linear scan returns the first stacked view with that
     * hash, or null, including for views that were never pushed.
     */
    private BaseView findViewByHash(int viewId) {
        for (BaseView v : viewStack) {
            if (v.hashCode() == viewId) {
                return v;
            }
        }
        return null;
    }

    private void pushView(BaseView v) {
        viewStack.push(v);
    }

    /**
     * Shows the dialog with the stored title and comment texts.
     */
    private void showExitDialog() {
        final Dialog gameExitpDialog = ExitGameDialog.createNotAllowPayDialog(DKContainerActivity.this);
        Button bdokButton = (Button) gameExitpDialog.findViewById(ResourceHelper.getViewId(
                this, "bd_ok"));
        TextView title = (TextView) gameExitpDialog.findViewById(ResourceHelper.getViewId(
                this, "title"));
        TextView content = (TextView) gameExitpDialog.findViewById(ResourceHelper.getViewId(
                this, "content"));
        // Title and comment are stored by the certification response; a null or empty value leaves
        // the dialog layout's own text.
        if (settings.getString("title") != null && !settings.getString("title").equals("")) {
            title.setText(settings.getString("title"));
        }
        if (settings.getString("comment") != null && !settings.getString("comment").equals("")) {
            content.setText(settings.getString("comment"));
        }
        // Listeners are attached after show; the OK button and the back key each get their own
        // listener bound to this activity and dialog.
        gameExitpDialog.show();
        bdokButton.setOnClickListener(new ContainerCloseDialogClickListener(DKContainerActivity.this, gameExitpDialog));
        gameExitpDialog.setOnKeyListener(new ContainerBackKeyListener(DKContainerActivity.this, gameExitpDialog));
    }

    /**
     * Stack.pop throws EmptyStackException on an empty stack; the only caller pops after
     * confirming a previous view exists.
     */
    private void popView() {
        viewStack.pop();
    }

    /**
     * Second view from the top, or null with fewer than two; for a stack [A, B, C] it returns B at
     * index 1.
     */
    private BaseView getPreviousView() {
        BaseView v = null;
        int count = viewStack.size();
        if (count > 1) {
            v = viewStack.get(count - 2);
        }
        return v;
    }

    /**
     * Top of the stack without removing it, or null when empty.
     */
    private BaseView getTopView() {
        BaseView v = null;
        int count = viewStack.size();
        if (count > 0) {
            v = viewStack.get(count - 1);
        }
        return v;
    }

    private Stack<BaseView> getViewStack() {
        return viewStack;
    }

    /**
     * Dismisses the loading dialog and reports the close event before finishing, which also
     * releases the stack.
     */
    @Override
    public void onComplete() {
        onFinish();
        MTAReportUtil.getInstance(DKContainerActivity.this).reportKVEvent(
                "cashier_close");
        finish();
    }

    /**
     * Has no body, so results delivered through this callback change nothing in this activity.
     */
    @Override
    public void onPayResult(ErrorInfo errorInfo, int payStatus, int viewId) {
    }

    @Override
    public void updateView(ErrorInfo errorInfo, Object params, int viewId) {
        // View ids are view hash codes; ids at or below zero are dropped before the stack is
        // searched.
        if (viewId <= 0) {
            return;
        }
        BaseView v = findViewByHash(viewId);
        if (null != v) {
            v.updateWithData(errorInfo, params);
        } else {
            LOG.debug("update view failed because couldn't find view by viewid");
        }
    }

    @Override
    public void onUICommand(ViewType baseViewType, ErrorInfo command, Object params, int viewId) {
        // Back: the view below the top becomes current and is displayed, then the top is popped,
        // so the stack top again matches the screen; for [A, B] it shows A and leaves [A].
        if (ErrorInfo.ET_BackToLastView == command) {
            BaseView lastView = getPreviousView();
            LOG.debug(viewStack.toString() + "_view" + lastView);
            if (lastView != null) {
                currentView = lastView;
                viewContainer.removeAllViews();
                viewContainer.addView(currentView.getView());
                // Container width follows the restored view's thin flag, as in showView.
                if (currentView.isThinFlag()) {
                    setHalfWidth();
                } else {
                    setFullWidth();
                }
                popView();
            } else {
                // No previous view: the cancel is counted, then the need_weinxin_show extra on the
                // container activity's intent decides between clearing the screen and asking the
                // user.
                StatisticsManager.getInstance().onEvent("cancel_pay_show",
                        "", "", 1);
                if (LoadingManager.getInstance().getContainer().getActivity()
                        .getIntent().getBooleanExtra("need_weinxin_show", false)) {
                    viewContainer.removeAllViews();
                    WeixinHelper.setVisible(false);
                } else {
                    // Confirmation dialog with the payment_not_finish_tip text and two fixed
                    // button labels; the listener receives this activity, and the last flag is the
                    // negation of currentView.isThirdPay(), so currentView must be non-null here.
                    DialogHolder
                            .create(DKContainerActivity.this)
                            .showDialog(
                                    null,
                                    getString(ResourceHelper
                                            .getStringId(DKContainerActivity.this,
                                                    "payment_not_finish_tip")),
                                    "继续购买",
                                    null,
                                    "返回游戏",
                                    new ContainerCloseClickListener(DKContainerActivity.this)
                                    , false, "DKContainerActivity.onUICommend",
                                    !currentView.isThirdPay()).setStyle("{\"isButtonStyleFlip\":true}");
                }
            }
            LOG.debug(viewStack.toString());
        } else {
            // Any other command is recorded and passed unchanged to the container's dispatch.
            this.viewId = viewId;
            LoadingManager.getInstance().getContainer()
                    .dispatch(baseViewType, command, params, viewId);
        }
    }

    @Override
    public void createView(ViewType vt, Object params) {
        // SMS and Other main types both build PayMainView with true, base builds it with false; an
        // unmatched type leaves currentView as it was, so the previous view, if any, is shown
        // again with the new params.
        switch (vt) {
            case VT_PayVerifyIDView:
                currentView = new PayVerifyIdView(this, forceVerify);
                break;
            case VT_VerifyView:
                currentView = new DKVerifyView(this);
                break;
            case VT_PayMMGBView:
                currentView = new PayMMGBView(this, true);
                break;
            case VT_PayMainBaseView:
                currentView = new PayMainView(this, false);

                break;
            case VT_PayMainSMSView:
                currentView = new PayMainView(this, true);
                break;
            case VT_PayMainOtherView:
                currentView = new PayMainView(this, true);
                break;
            case VT_PayMainPrepaidCardView:
                currentView = new PayPrepaidCardView(this);

                break;
            case VT_PayMainGameCardView:
                currentView = new PayGameCardView(this);

                break;
            case VT_PayQuickpayView:
                currentView = new PayQuickpayView(this, false);
                break;
            case VT_PayQuickpayDefaultView:
                currentView = new PayQuickpayView(this, true);
                break;
            case VT_AccountForgetPwd:
                currentView = new FindPwdView(this);
                break;
            default:
                break;
        }
        if (currentView != null) {
            showView(params, currentView);
        }
    }

    /**
     * The parameter shadows the field: installing and stacking use the parameter, while the SMS
     * check below reads the field. initWithData runs first, and the isShow and isAddViewStack
     * flags act independently, so a view can be stacked without being displayed or displayed
     * without being stacked.
     */
    public void showView(Object params, BaseView currentView) {
        currentView.initWithData(params);
        if (currentView.isShow()) {
            viewContainer.removeAllViews();
            viewContainer.addView(currentView.getView());
            if (currentView.isThinFlag()) {
                setHalfWidth();
            } else {
                setFullWidth();
            }
        }
        if (currentView.isAddViewStack()) {
            pushView(currentView);
        }
        // Go straight to SMS payment when the main pay view qualifies for it
        if (this.currentView instanceof PayMainView
                && !((PayMainView) this.currentView).isSmsShown
                && ((PayMainView) this.currentView).isSmsAllowed
                && ("phone_sms".equals(((PayMainView) this.currentView).payType) || "phone_sms"
                .equals(((PayMainView) this.currentView).payWay))
                && SwitchChecker.isNetworkConnected(this)
                && !"alipay".equals(((PayMainView) this.currentView).payType)
                && !"tencentmm".equals(((PayMainView) this.currentView).payType)
                && !(ViewType.VT_PayCMGBView == channelView.getViewType())
                && !(ViewType.VT_PayCMMMView == channelView.getViewType())
                && (!"weixin_desk".equals(((PayMainView) this.currentView).deskType)
                || !BdGameHelper.isBdGameHelperInstalled(this))) {
            // Reached only when every condition holds: SMS not yet shown but allowed, "phone_sms"
            // chosen by type or way, network up, neither excluded pay type, a channel that is
            // neither CM view type, and either a desk type other than "weixin_desk" or
            // BdGameHelper absent.
            LOG.debug("goSmsWithBackKey");
            getIntent().putExtra("need_cashier_desk_show", true);
            ((PayMainView) this.currentView).goSms();

        }

    }

    /**
     * Text goes to the loading dialog only while it exists and is hidden; a message sent while it
     * shows is dropped.
     */
    @Override
    public void showMessage(String msg) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.showMessage(msg);
        }
    }

    /**
     * Does nothing unless sdk_view_id is the main pay view. The cp_to_bridetra_data extra must be
     * present, because props is dereferenced.
     */
    public void startPayment(boolean needLoad) {
        Intent intent = getIntent();
        int viewId = intent.getIntExtra("sdk_view_id", 0);
        GamePropsInfo props = intent.getParcelableExtra("cp_to_bridetra_data");
        // Defaults when unset: isNeedVerify 2 and isLoginVerify 1, which skip the certification
        // request.
        forceVerify = settings.getStringWithDefault("isforceverify", "0");
        int isNeedVerify = settings.getInt("isNeedVerify", 2);
        int isLoginVerify = settings.getInt("isLoginVerify", 1);
        boolean isEnter = settings.getBoolean("isEnter");
        LOG.debug("xxxxDKContain" + isNeedVerify + "  " + isLoginVerify);

        if (viewId == ViewType.VT_PayMainBaseView.getValue()) {
            // The request runs only with network, isNeedVerify 1, isLoginVerify 2 and isEnter
            // false. On success UserVerifyCallback may store isEnter true and call this method
            // again, so the second pass takes the else branch.
            if (NetworkChecker.isNetworkAvailable() && isNeedVerify == 1
                    && isLoginVerify == 2 && !isEnter) {
                String token = ClientInfo.getInstance().getToken();
                HttpRequester
                        .getInstance()
                        .request("https://gamesdk.m.platform.example/standalone/getUserCertificationInfo",
                                156, token, new UserVerifyCallback());
            } else {
                DKCMMdoData dkCMMDOData = intent
                        .getParcelableExtra("cm_mdo_data");

                DKCMYBKData cmybkData = intent
                        .getParcelableExtra("cm_ybk_data");
                String payMethod = intent.getStringExtra("PAYMETHOD");
                ViewType viewType;
                PayChannelBuilder payChannelBuilder = new PayChannelBuilder();
                // Builds the channel from the props and the optional CM data extras; the builder's
                // payType and payWay, read below, come from this build.
                channelView = payChannelBuilder.build(props.getPropsId(), props.getPrice(),
                        dkCMMDOData, cmybkData, props.getThirdPay());
                LOG.debug("启动时获取的上一订单状态:"
                        + settings.getLastOrderStatus() + "ConnectManager.isNetworkConnected(this):"
                        + SwitchChecker.isNetworkConnected(this)
                        + " ConnectManagerHelper.isNetConnect():" + NetworkChecker.isNetworkAvailable());

                // First load with network and no PAYMETHOD extra goes straight to the SMS main
                // view.
                if (needLoad && SwitchChecker.isNetworkConnected(this) && TextUtils.isEmpty(payMethod)) {
                    isFirstEnter = true;

                    LOG.debug(" if  isFirstEnter  +needload:" + isFirstEnter);
                    viewType = ViewType.VT_PayMainSMSView;

                } else {
                    LOG.debug("channelViewValue:" + channelView);
                    // The first branch is taken unless all of these hold: channel type not Other,
                    // payType "phone_sms", payWay "weixin_desk", BdGameHelper installed, payMethod
                    // not excluded, network up. When all hold, the SMS main view is chosen in the
                    // else branch.
                    if (ViewType.VT_PayMainOtherView == channelView.getViewType()
                            || (!"phone_sms".equals(payChannelBuilder.getPayType()) || (!"weixin_desk"
                            .equals(payChannelBuilder.getPayWay())))
                            || !BdGameHelper.isBdGameHelperInstalled(this)
                            || "tencentmm".equals(payMethod)
                            || "alipay".equals(payMethod)
                            || !SwitchChecker.isNetworkConnected(this)) {
                        // CM MM or GB channels paying by "phone_sms" through "cashier_desk", with
                        // no excluded method and network up, get the MMGB view; everything else in
                        // this branch gets the base view.
                        if ((ViewType.VT_PayCMMMView == channelView.getViewType() || ViewType.VT_PayCMGBView == channelView
                                .getViewType())
                                && "phone_sms".equals(payChannelBuilder.getPayType())
                                && "cashier_desk".equals(payChannelBuilder.getPayWay())
                                && (!"tencentmm".equals(payMethod))
                                && (!"alipay".equals(payMethod))
                                && SwitchChecker.isNetworkConnected(this)) {
                            getIntent().putExtra("need_cashier_desk_show", true);
                            viewType = ViewType.VT_PayMMGBView;
                        } else {
                            LOG.debug(" if else  isFirstEnter");
                            viewType = ViewType.VT_PayMainBaseView;
                        }
                    } else {
                        LOG.debug("channelViewValue enter:" + channelView);
                        // The extra is set only when no pay method was preset; later, backing out
                        // of the last screen then clears the container instead of opening the
                        // confirmation dialog.
                        if (payMethod == null) {
                            intent.putExtra("need_weinxin_show", true);
                        }
                        viewType = ViewType.VT_PayMainSMSView;

                    }
                }

                // The whole intent is passed as the view's init data.
                createView(viewType, intent);
            }

        }
    }

    /**
     * Shared by onComplete, onError and hideLoading; dismisses only when the dialog exists and is
     * showing.
     */
    @Override
    public void onFinish() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onError(String msg) {
        onFinish();
        LOG.info("onError:" + msg);
    }

    public void hideLoading() {
        onFinish();
    }

    /**
     * Only empties the stack; views get no callback.
     */
    public void clearViewStack() {
        while (!viewStack.isEmpty()) {
            viewStack.pop();
        }
    }

    /**
     * Only hides the keyboard when some view has focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        }

    }

    public RelativeLayout getViewContainer() {
        return viewContainer;
    }

    /**
     * Width becomes half the display's pixel width, rounded down by integer division: 1080 gives
     * 540, 1081 also gives 540. The params object is changed in place; the callers in this class
     * call it right after addView.
     */
    public void setHalfWidth() {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewContainer
                .getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        layoutParams.width = screenWidth / 2;

    }

    @Override
    public void finish() {
        // Dismisses the shared dialog and releases the stack and container link before the
        // platform finish runs.
        DialogHolder.create(DKContainerActivity.this).dismiss();
        releasePayment();
        super.finish();
    }

    public void setFullWidth() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewContainer
                .getLayoutParams();
        // FILL_PARENT makes the container as wide as its parent again, undoing setHalfWidth.
        layoutParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
    }

    public BaseView getCurrentView() {
        return currentView;
    }

    /**
     * After this the container's activity is null, so later lookups through LoadingManager no
     * longer reach this activity.
     */
    public void releasePayment() {
        clearViewStack();
        LoadingManager.getInstance().getContainer().setActivity(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.debug("requestCode=" + requestCode + " resultCode=" + resultCode);

        // Request codes 10 and 11 are handled alike: an order is built from PaymentState.current,
        // which must be non-null, and its status is queried through OrderDispatcher. data may be
        // null, in which case respCode is null.
        if (requestCode == 10 || requestCode == 11) {
            DKOrderInfoData order = new DKOrderInfoData();
            String respCode = data != null ? data.getStringExtra("respCode")
                    : null; // 结果码
            PayResultListener r = PaymentState.current;
            order.setDkOrderPayChannel(DKOrderPayChannelData.DK_ORDER_CHANNEL_TENCENTMM);
            order.setDkOrderId(r.orderId);
            order.setDkOrderPrice(r.getPrice());
            order.setDkOrderProductId(r.productId);
            order.setPayChannelString("tencentmm");
            order.setDkOrderPrice_Original(r.getOriginalPrice());
            OrderDispatcher orderDispatcher = new OrderDispatcher();
            // The callback receives the built order, the current listener and the constant 4.
            orderDispatcher.addCallback(new WechatPayCallback(this, order, r, 4));
            orderDispatcher.dispatch(r.orderId);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横屏 2 竖屏 1
        this.orientation = newConfig.orientation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.getLogger(TAG).info("onCreate");
        // A floating view left open by ExitGameDialog is closed before this screen's layout is
        // set.
        if (ExitGameDialog.floatingView != null && ExitGameDialog.floatingView.isShowing()) {
            ExitGameDialog.floatingView.dismiss();
        }
        setContentView(ResourceHelper.getLayoutId(this, "dk_container"));

        // settings, viewStack and the container link are all set before startPayment, which reads
        // settings, pushes views and may consult the container on back.
        settings = PreferenceStore.getInstance(DKContainerActivity.this);
        prefs = getSharedPreferences("isShow", Activity.MODE_PRIVATE);
        // The flag stays true for this activity's life; onDestroy sets it back to false.
        prefs.edit().putBoolean("isView", true).commit();

        viewContainer = (RelativeLayout) findViewById(ResourceHelper.getViewId(this,
                "dk_viewcontainer"));
        viewStack = new Stack<BaseView>();
        LoadingManager.getInstance().getContainer().setActivity(DKContainerActivity.this);
        loadingDialog = new LoadingDialog(DKContainerActivity.this);
        MTAReportUtil.getInstance(DKContainerActivity.this).reportKVEvent(
                "cashier");
        channelInfo = settings.getLastOrderStatus();
        startPayment(channelInfo.needLoad);
        // A failed error-reporter registration is reported instead of aborting onCreate.
        try {
            ErrorReporter.getInstance().register(DKContainerActivity.this);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    protected void onDestroy() {
        // The visibility flag is cleared before the platform's destroy runs.
        prefs.edit().putBoolean("isView", false).commit();
        super.onDestroy();
        LOG.debug("onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseView view;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The current view gets the back key first; returning true consumes it.
            if (currentView != null && currentView.onBackwards()) {
                return true;
            }
            // With several stacked views, back is turned into an ET_BackToLastView command for the
            // top view, the same path onUICommand uses.
            if (viewStack.size() > 1) {
                view = getTopView();
                onUICommand(view.getViewType(), ErrorInfo.ET_BackToLastView, null,
                        view.getViewId());
                return true;
            } else if (viewStack.size() == 1) {
                StatisticsManager.getInstance().onEvent("cancel_pay_show",
                        "", "", 1);
                if (LoadingManager.getInstance().getContainer().getActivity().getIntent()
                        .getBooleanExtra("need_weinxin_show", false)) {
                    viewContainer.removeAllViews();
                    WeixinHelper.setVisible(false);
                } else {

                    DialogHolder
                            .create(DKContainerActivity.this)
                            .showDialog(
                                    null,
                                    getString(ResourceHelper
                                            .getStringId(DKContainerActivity.this,
                                                    "payment_not_finish_tip")),
                                    "继续购买",
                                    null,
                                    "返回游戏",
                                    new ContainerExitClickListener(DKContainerActivity.this)
                                    , false, "DKContainerActivity.onKeyDown",
                                    !currentView.isThirdPay()).setStyle("{\"isButtonStyleFlip\":true}");
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Each lifecycle callback below runs the platform step first, then forwards to currentView
        // when one exists.
        super.onPause();
        if (currentView != null) {
            currentView.onPause();
        }
        LOG.debug("onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (currentView != null) {
            currentView.onRestart();
        }
        LOG.debug("onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentView != null) {
            currentView.onResume();
        }
        LOG.debug("onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (currentView != null) {
            currentView.onStart();
        }
        LOG.debug("onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (currentView != null) {
            currentView.onStop();
        }
        // The soft keyboard is also hidden when the activity stops.
        hideKeyboard();
        LOG.debug("onStop");
    }

    // Handles the user certification info request started in startPayment
    private class UserVerifyCallback implements
            com.bridetra.platform.single.component.RequestCallback {

        @Override
        public void onProgress(long current, long total, int tag) {

        }

        @Override
        public void onStatusChanged(LoginStatus newStatus, int requestTag) {
        }

        @Override
        public void onRequestSuccess(int requestTag, Response response, int requestId) {
            // Tag 156 matches the certification request in startPayment, so the response is cast
            // to UserVerityData.
            if (requestTag == 156) {
                UserVerityData userVerityData = (UserVerityData) response;
                String isRealNameAuth = userVerityData.getIsRealNameAuth();
                String userIdCard = userVerityData.getUserIdCard();
                String userPhoneNum = userVerityData.getUserPhoneNum();
                String userRealName = userVerityData.getUserRealName();
                String certificationType = userVerityData.getCertificationType();
                String is_enter_cashier = userVerityData.getIsEnterCashier();
                String comment = userVerityData.getComment();//提示语
                // Comment and title are stored for showExitDialog to display.
                PreferenceStore.getInstance(DKContainerActivity.this).putString("comment",
                        comment);
                String title = userVerityData.getTitle();
                PreferenceStore.getInstance(DKContainerActivity.this).putString("title",
                        title);
                int isNeedVerify = PreferenceStore.getInstance(DKContainerActivity.this)
                        .getInteger("isLoginVerify");
                int isPre = PreferenceStore.getInstance(DKContainerActivity.this).getInteger(
                        "isForceVerify");
                // Not yet authenticated ("0") with a stored isLoginVerify of 2 opens the verify
                // view. Otherwise, is_enter_cashier "1" with isForceVerify 1 blocks payment behind
                // the exit dialog. In every other case isEnter is stored and startPayment runs
                // again.
                if (isRealNameAuth.equals("0") && isNeedVerify == 2) {
                    createView(ViewType.VT_VerifyView, null);
                } else {
                    if (is_enter_cashier.equals("1") && isPre == 1) {
                        if (viewContainer != null) {
                            viewContainer.removeAllViews();
                        }
                        showExitDialog();
                    } else {
                        settings.putBoolean("isEnter", true);
                        startPayment(settings.getLastOrderStatus().needLoad);
                    }

                }
            }
        }

        @Override
        public void onError(int requestTag, int requestId, int errorCode, String errorMsg) {
            // Without the certification state payment cannot start: the cashier says so and
            // closes with 3014.
            LOG.info("requestTag:" + requestTag + "  requestId:" + requestId + "  errorCode:"
                    + errorCode + "  msg:" + errorMsg);
            ToastUtil.show(DKContainerActivity.this, "实名信息获取失败，请稍后再试");
            LoadingManager.getInstance().getContainer().getResultListener().onResult(3014, null);
            finish();
        }

    }

}
