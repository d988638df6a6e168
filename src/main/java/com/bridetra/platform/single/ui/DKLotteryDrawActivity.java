/*
 * Runs a six-slot prize wheel screen. onCreate builds the wheel and asks the server for the slot
 * labels (code 51). A draw request (52) returns the winning label, whose index sets the stop
 * angle. Award confirmation (48), the verification SMS (50), win history (53) and recommended
 * games (54) all come back through onRequestSuccess or onError, dispatched on those integer codes.
 * Result pages are built either in the activity via showRootLayout or in a separate Dialog via
 * createDialog, from the same draw layout, by filling its two containers and button bar. Shared
 * fields such as drawRecord, prizeTitle, phone and pendingAction carry one response's data to the
 * page a later step builds, and onDestroy reports the last prize to the callback held by
 * LotteryDrawManager.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.adapter.GameListAdapter;
import com.bridetra.platform.single.adapter.LotteryAdapter;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.download.RecommendDownloadManager;
import com.bridetra.platform.single.draw.CountdownTimer;
import com.bridetra.platform.single.draw.DKDrawTurntableView;
import com.bridetra.platform.single.draw.LotteryDrawManager;
import com.bridetra.platform.single.draw.TurntableAnimator;
import com.bridetra.platform.single.item.DKItemStatus;
import com.bridetra.platform.single.item.ItemInfo;
import com.bridetra.platform.single.item.PayOrderData;
import com.bridetra.platform.single.item.PointerGameData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.component.NetworkChecker;
import com.bridetra.platform.single.component.RequestCallback;
import com.bridetra.platform.single.component.order.GameListResponse;
import com.bridetra.platform.single.net.response.ItemResponse;
import com.bridetra.platform.single.net.response.LotteryInfo;
import com.bridetra.platform.single.net.response.PrizeResponse;
import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.ContextUtils;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.PhoneUtils;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.SingleSdkUtils;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.view.LoadingDialog;
import com.bridetra.platform.single.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大转盘抽奖界面
 */
public class DKLotteryDrawActivity extends DKBaseActivity implements RequestCallback {
    /**
     * Wheel layout inflated in setupView. showRootLayout sets it to null, and from then on
     * showContent and hideContent act on rootLayout instead.
     */
    View contentView;
    /**
     * The one draw dialog that may be open. createDialog dismisses any showing one before
     * replacing it, so two are never up together.
     */
    Dialog dialog;
    /**
     * Shown by showLoading and hidden by dismissLoading around most requests. closeAll dismisses
     * it and sets it to null, after which both helpers do nothing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Result page that showRootLayout inflates into the activity. Every in-activity page builder
     * looks up its containers and buttons here, so it must be set before they run.
     */
    RelativeLayout rootLayout;
    /**
     * Main-thread handler that runs the verification countdown and the delayed simulated
     * responses.
     */
    Handler uiHandler = new Handler();
    private DKDrawTurntableView turntableView;
    /**
     * 持久抽奖奖品信息
     */
    LotteryInfo drawRecord;
    /**
     * Degrees passed to startRotation. Each draw response recomputes it from the winning slot.
     */
    int turnAngle = 360;
    /**
     * Status of the last prize the server returned, or -1 while no draw has come back. onDestroy
     * reports it to the SDK callback.
     */
    int prizeId = -1;
    int drawStep = 0;
    /**
     * Id from the init response, sent back with every draw and history request. When it stays -1,
     * no show event is logged.
     */
    int selectedItemId = -1;
    /**
     * Page marker for history queries. The init response sets it to 0, and a value above 0 makes a
     * history response append to drawRecord instead of replacing it.
     */
    int historyPage = -1;
    /**
     * Page that the next first-page history response should build. It is read once and then reset
     * to ACTION_RECORD.
     */
    int pendingAction = ACTION_RECORD;
    /**
     * Error-code field of the last prize, copied in the draw response. onPrimaryAction opens the
     * phone and code entry page when it is 1.
     */
    int rewardLevel;

    private static final String ICON_TIMEPASSED_KEY = "dk_draw_icon_timepassed";
    /**
     * 大转盘控制器
     */
    TurntableAnimator drawController;
    /**
     * 历史中奖记录ListView 适配器
     */
    LotteryAdapter recordAdapter;
    /**
     * 推荐游戏列表适配器
     */
    GameListAdapter itemAdapter;
    /**
     * 开始抽奖按钮
     */
    Button startButton;
    /**
     * 查看抽奖记录
     */
    private TextView historyTextView;
    /**
     * Slot labels in wheel order, filled by the init response. A draw result is matched against
     * them by text to find the slot to stop on, so their order must match the wheel's.
     */
    String[] itemNames;
    /**
     * Detail string of the last prize. onPrimaryAction passes it to confirmAward as the third
     * argument.
     */
    String prizeSource = "";
    /**
     * Message of the last prize. It is shown in the win titles, and onDestroy reports it after
     * JSONObject.quote escapes it into the JSON text.
     */
    String prizeTitle = "";

    /**
     * Extra dialog reference that closeAll dismisses and clears together with the others.
     */
    private Dialog pendingDialog;
    /**
     * Paged win-record list created by showWinningRecords. A load-more history response uses it to
     * hide the footer or mark loading complete.
     */
    private PullToRefreshListView refreshListView;

    /**
     * Prize text built by showWinResult or showPrizeInfo: the icon line first, then each further
     * line preceded by a newline.
     */
    StringBuilder alertText;
    /**
     * Phone number from the last draw response. It pre-fills the entry page and is passed to
     * confirmAward.
     */
    String phone = null;
    /**
     * Countdown for the get-code button. showDrawPage creates it, and it is posted on uiHandler
     * only after a send-code request succeeds.
     */
    private CountdownTimer verifyTimer;

    /**
     * Starts the free spin at once and then asks for the result, so the wheel keeps turning while
     * the request is in flight. The draw response then sets the stop angle through startRotation,
     * or onError stops the animation.
     */
    final void onWheelStopped() {
        drawController.startSpin();
        requestDrawOnce();
    }

    /**
     * Requests the slot labels under code 51. The loading dialog stays up until the response is
     * handled, and an error on this code closes the activity.
     */
    private void requestInitItems() {
        showLoading("请稍等...");
        String data = ClientInfo.getInstance().buildInitItemsRequest();
        HttpRequester.getInstance().request("http://api.example/standalone/lotteryInitChosenItems", 51, data,
                this);

    }

    /**
     * Sends the draw for selectedItemId under code 52. No loading dialog is shown; the spinning
     * wheel runs while the request is pending.
     */
    private void requestDrawOnce() {
        String data = ClientInfo.getInstance().buildDrawRequest(selectedItemId);
        HttpRequester.getInstance().request("http://api.example/standalone/lotteryDrawOnce", 52, data,
                this);

    }

    /**
     * Requests one page of ten history entries for the given id under code 53. The response
     * handler uses historyPage and pendingAction to decide whether to append the entries or which
     * page to build.
     */
    void requestHistory(int page, int game_id) {
        showLoading("请稍等...");
        String data = ClientInfo.getInstance()
                .buildHistoryRequest(page, 10, game_id);
        HttpRequester.getInstance().request("http://api.example/standalone/lotteryHistory", 53, data, this);
    }

    /**
     * The action is stored before the request goes out, so the first-page response of this request
     * builds that page. A second call before the response arrives overwrites the action.
     */
    void requestHistoryThenSetAction(int page,
                                             int game_id,
                                             int action) {

        pendingAction = action;
        requestHistory(page, game_id);
    }

    /**
     * Fetches recommended games under code 54 without a loading dialog. The response goes to
     * showPrizeList.
     */
    private void requestRecommend() {
        String data = ClientInfo.getInstance().buildRecommendRequest();
        HttpRequester.getInstance().request("http://api.example/standalone/lotteryRecommend", 54, data,
                this);
    }

    /**
     * Builds a new dialog from the draw layout. A showing dialog is first stripped of its dismiss
     * listener and then dismissed, so replacing it does not run DrawDialogDismissListener.
     */
    private Dialog createDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        dialog = null;

        dialog = new Dialog(this, ResourceHelper.getStyleId(this, "DK.Theme.NoBackground.NoAnimation"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceHelper.getLayoutId(this, "dk_layout_dialog_draw"));
        // A transparent window background and vertical centring leave the layout's own drawables
        // as the visible frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // This listener fires on an ordinary dismiss of the new dialog, but not when a later
        // createDialog or showRootLayout replaces it.
        dialog.setOnDismissListener(new DrawDialogDismissListener(this));
        return dialog;

    }

    /**
     * Puts the draw layout into the activity itself, replacing the current content, including the
     * wheel. Any showing dialog is removed first with its listener cleared, and contentView is
     * nulled so that show and hide act on the new rootLayout, which is made visible at once.
     */
    private RelativeLayout showRootLayout() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        View v = LayoutInflater.from(DKLotteryDrawActivity.this).inflate(
                ResourceHelper.getLayoutId(DKLotteryDrawActivity.this, "dk_layout_dialog_draw"), null, false);
        setContentView(v);
        rootLayout = (RelativeLayout) v;
        contentView = null;
        showContent();
        return rootLayout;
    }

    /**
     * Dismisses every dialog the activity holds and then finishes it. Each reference is nulled, so
     * a later showLoading or dismissLoading does nothing instead of touching a dismissed dialog.
     */
    final void closeAll() {

        if (dialog != null) {
            dialog.dismiss();

            dialog = null;
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        finish();

    }

    /**
     * 创建游戏独代的面板
     */
    private LinearLayout addGameSoloPanel(LinearLayout rootPanel, Map<String, View> ids) {
        // Inflates the single-game panel. With a map, only views named by its keys become visible,
        // and those views are written back into the map for the caller. With null, every view
        // keeps its layout visibility; showWinResult uses it that way.
        LinearLayout gameSoloPanel = (LinearLayout) LayoutInflater.from(DKLotteryDrawActivity.this).inflate(
                ResourceHelper.getLayoutId(DKLotteryDrawActivity.this, "dk_draw_pannel_gamesolo"), null, false);
        String[] temp_ids = new String[]{"dk_draw_title_tv",
                "dk_draw_icon_iv",
                "dk_draw_name_tv",
                "dk_draw_des_tv",
                "dk_draw_download_btn"};
        if (ids != null) {
            for (int i = 0; i < temp_ids.length; i++) {
                View id = gameSoloPanel.findViewById(ResourceHelper.getViewId(DKLotteryDrawActivity.this, temp_ids[i]));
                // Map keys act as a request list: a listed view is shown and returned through the
                // map, and every unlisted one is set to GONE so it takes no space.
                if (ids.containsKey(temp_ids[i])) {
                    id.setVisibility(View.VISIBLE);
                    ids.put(temp_ids[i], id);
                } else {
                    id.setVisibility(View.GONE);
                }

            }
        }

        // The panel is appended, so two calls on the same container stack two panels.
        rootPanel.addView(gameSoloPanel);
        return gameSoloPanel;
    }

    /**
     * Adds the recommended-games header and list to a container. The first call creates the shared
     * adapter and requests the game list. Later calls reuse that adapter, so a game list loaded
     * once survives page rebuilds.
     */
    private PullToRefreshListView addListPanel(LinearLayout rootPanel) {
        addListHeader(rootPanel, true, "以下游戏中也有抽奖活动，赶快来下载吧");
        PullToRefreshListView listPanel = (PullToRefreshListView) LayoutInflater.from(DKLotteryDrawActivity.this)
                .inflate(
                        ResourceHelper
                                .getLayoutId(DKLotteryDrawActivity.this, "dk_draw_pannel_listview"),
                        null, false);
        if (itemAdapter == null) {
            itemAdapter = new GameListAdapter(this, null);
            requestRecommend();
        } else if (itemAdapter.getCount() == 0) {

            showPrizeList(itemAdapter.getItems());
            return null;
        }
        // The callback and the click listener are set on every call because each rebuilt page
        // inflates a new list view around the same adapter.
        itemAdapter.setCallback(new PrizeItemCallback(this));

        listPanel.setAdapter(itemAdapter);
        listPanel.hideFooter();
        rootPanel.addView(listPanel);
        listPanel.setOnItemClickListener(new DrawItemClickListener(DKLotteryDrawActivity.this));
        return listPanel;
    }

    /**
     * Inflates a header row, appends it and stores it as the panel's tag so that removeListHeader
     * can find it later. With needClear false, the two decorate views are made INVISIBLE, so they
     * keep their space but show nothing.
     */
    private LinearLayout addListHeader(LinearLayout panel, boolean needClear, String title) {
        View headpan = LayoutInflater
                .from(DKLotteryDrawActivity.this)
                .inflate(
                        ResourceHelper
                                .getLayoutId(DKLotteryDrawActivity.this, "dk_draw_lvheader"),
                        null, false);
        LinearLayout linear = (LinearLayout) headpan;
        // Only the latest header is remembered: a second header on the same panel replaces the
        // tag.
        panel.setTag(linear);
        panel.addView(linear);
        if (!needClear) {
            linear.findViewById(
                    ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this,
                                    "dk_draw_decorate_view1")
            ).setVisibility(View.INVISIBLE);
            linear.findViewById(
                    ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this,
                                    "dk_draw_decorate_view2")
            ).setVisibility(View.INVISIBLE);


        }
        if (title != null) {
            TextView tvTitle = ((TextView) linear.findViewById(
                    ResourceHelper
                            .getViewId(
                                    DKLotteryDrawActivity.this,
                                    "dk_draw_title_tv")));
            tvTitle.setText(title);
        }

        return linear;

    }

    /**
     * Removes the header stored by addListHeader, but only if the tagged view still contains the
     * title view, so an unrelated tag is left alone.
     */
    private void removeListHeader(ViewGroup panel) {
        Object obj = panel.getTag();
        if (obj != null && obj instanceof View) {
            View headerView = (View) obj;
            if (headerView.findViewById(
                    ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this,
                                    "dk_draw_title_tv")) != null) {
                panel.removeView(headerView);
            }
        }

    }

    /**
     * Inflates the text-detail panel with the same show-by-key rule as the other panel builders.
     * showPrizeInfo passes null, so every row keeps its layout visibility and is then hidden one
     * by one there.
     */
    private LinearLayout addTextDetail(LinearLayout panel, Map<String, View> ids) {
        LinearLayout linear = (LinearLayout) LayoutInflater.from(DKLotteryDrawActivity.this).inflate(
                ResourceHelper.getLayoutId(DKLotteryDrawActivity.this, "dk_draw_pannel_txtdetail"), null, false);
        String[] temp_ids = new String[]{"dk_dialog_tv_userinfo_tip",
                "dk_dialog_baiduid_linear",
                "dk_dialog_phone_linear",
                "dk_dialog_tv_drawsuccess_tip",
                "dk_dialog_tv_sendphone_tip",
                "dk_dialog_tv_value1",
                "dk_dialog_tv_value2",
                "dk_dialog_tv_value3",
                "dk_dialog_tv_value4",
                "dk_dialog_tv_value5"};
        if (ids != null) {
            for (int i = 0; i < temp_ids.length; i++) {
                View id = linear.findViewById(ResourceHelper.getViewId(DKLotteryDrawActivity.this, temp_ids[i]));
                if (ids.containsKey(temp_ids[i])) {
                    id.setVisibility(View.VISIBLE);
                    ids.put(temp_ids[i], id);
                } else {
                    id.setVisibility(View.GONE);
                }

            }
        }

        panel.addView(linear);
        return linear;
    }

    /**
     * Inflates the phone and verification-code input panel. showDrawPage passes null and then
     * hides the views it does not use itself.
     */
    private LinearLayout addVerifyInput(LinearLayout panel, Map<String, View> ids) {
        LinearLayout linear = (LinearLayout) LayoutInflater
                .from(DKLotteryDrawActivity.this)
                .inflate(
                        ResourceHelper.getLayoutId(DKLotteryDrawActivity.this, "dk_draw_pannel_verifyinput"), null,
                        false);
        String[] temp_ids = new String[]{"dk_dialog_tv_drawtype_tip",
                "dk_dialog_et_phone",
                "dk_dialog_cleartext_iv",
                "dk_dialog_et_verifycode",
                "dk_dialog_btn_getverify"};
        if (ids != null) {
            for (int i = 0; i < temp_ids.length; i++) {
                View id = linear.findViewById(ResourceHelper.getViewId(DKLotteryDrawActivity.this, temp_ids[i]));
                if (ids.containsKey(temp_ids[i])) {
                    id.setVisibility(View.VISIBLE);
                    ids.put(temp_ids[i], id);
                } else {
                    id.setVisibility(View.GONE);
                }

            }
        }
        panel.addView(linear);
        return linear;
    }

    /**
     * Inflates the result panel: icon, main title, alert group and two alert lines. After the
     * call, each requested key maps to its view and every other view is GONE. For example, asking
     * for the first four keys leaves the second alert line hidden.
     */
    private LinearLayout addResultReminder(LinearLayout panel, Map<String, View> ids) {
        LinearLayout linear = (LinearLayout) LayoutInflater
                .from(DKLotteryDrawActivity.this)
                .inflate(
                        ResourceHelper.getLayoutId(DKLotteryDrawActivity.this,
                                "dk_draw_pannel_resultreminder"), null, false);
        String[] temp_ids = new String[]{"dk_draw_title_iv",
                "dk_draw_title_main_tv",
                "dk_draw_group_alert",
                "dk_draw_alert_line1_tv",
                "dk_draw_alert_line2_tv"};
        if (ids != null) {
            for (int i = 0; i < temp_ids.length; i++) {
                View id = linear.findViewById(ResourceHelper.getViewId(DKLotteryDrawActivity.this, temp_ids[i]));
                if (ids.containsKey(temp_ids[i])) {
                    id.setVisibility(View.VISIBLE);
                    ids.put(temp_ids[i], id);
                } else {
                    id.setVisibility(View.GONE);
                }

            }
        }
        panel.addView(linear);
        return linear;
    }

    /**
     * Sets up the wheel screen from onCreate. Window features must be requested before
     * setContentView, so this order matters. The content stays hidden until the init response
     * supplies six labels. The isShow preference marks the screen as open, and onDestroy clears
     * it.
     */
    private void setupView() {
        getSharedPreferences("isShow", Context.MODE_PRIVATE).edit()
                .putBoolean("isView", true).commit();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        contentView = LayoutInflater.from(DKLotteryDrawActivity.this).inflate(
                ResourceHelper.getLayoutId(DKLotteryDrawActivity.this, "dk_new_draw_dialog"),
                null, false);
        setContentView(contentView);
        // Hidden until the code 51 response calls showContent. If init fails, the activity closes
        // without ever showing the wheel.
        hideContent();
        loadingDialog = new LoadingDialog(DKLotteryDrawActivity.this);
        loadingDialog.setCancelable(true);
        // The start, close and history views are found in contentView, so binding must follow
        // setContentView.
        bindButtons();
        initTurntable();
        // initTurntable has just assigned drawController, so this branch runs. The target view is
        // attached before requestInitItems so that the label response finds turntableView set.
        if (drawController != null) {

            turntableView = (DKDrawTurntableView) findViewById(ResourceHelper
                    .getViewId(DKLotteryDrawActivity.this, "dk_draw_turnableview"));
            drawController.setTarget(turntableView);

            requestInitItems();

        }

    }

    /**
     * 绑定按钮事件
     */
    private void bindButtons() {
        startButton = (Button) findViewById(ResourceHelper.getViewId(this, "dk_draw_startdraw_btn"));
        Button closeBtn = (Button) findViewById(ResourceHelper.getViewId(this, "dk_draw_close_btn"));
        startButton.setOnClickListener(new LotteryStartClickListener(this));
        closeBtn.setOnClickListener(new DrawCloseClickListener(this));
        historyTextView = (TextView) findViewById(ResourceHelper.getViewId(this,
                "dk_draw_historyrecord_tv"));
        historyTextView.getPaint().setFakeBoldText(true); // 中奖记录顶部标题加粗
        historyTextView.setOnClickListener(new DrawHistoryClickListener(this));
    }

    /**
     * 初始化大转盘
     */
    private void initTurntable() {
        // One animator drives both the free spin from onWheelStopped and the final stop from the
        // draw response. Its listener is attached here, before any animation can start.
        drawController = new TurntableAnimator();

        drawController.setAnimationListener(new LotteryAnimationListener(this));
    }

    /**
     * Builds the draw-details page. When draws remain, it shows how many records remain and the
     * time of the first record, cut from date-and-time to hours and minutes; a value ending in
     * 08:30:00 appears as 08:30, and an unparseable value is shown unchanged. The time is read
     * from drawRecord rather than from the argument, so drawRecord must be set, as the history
     * response does just before calling this.
     */
    public void showDrawSummary(final LotteryInfo info) {
        StringBuilder text = new StringBuilder();
        StringBuilder timeText = new StringBuilder();
        boolean hasMoreStep = hasRemainingDraws(info);
        String timeString = "";

        // No draws remain: the page keeps an empty first text and shows only the follow-up line.
        if (!hasMoreStep) {
            timeString = "请您继续关注示例平台的其他公告和活动";


        } else {
            text.append("剩余抽奖次数:");
            text.append(info.getRecords().size());

            SimpleDateFormat oldTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            SimpleDateFormat newTime = new SimpleDateFormat("HH:mm");
            try {
                Date parsedTime = oldTime.parse(drawRecord.getRecords().get(0).time);
                timeString = newTime.format(parsedTime);
            } catch (ParseException e) {
                e.printStackTrace();
                timeString = drawRecord.getRecords().get(0).time;
            }


            timeText.append("下次抽奖时间\n");
        }
        timeText.append(timeString);

        String[] ids = new String[]{"dk_draw_title_iv",
                "dk_draw_title_main_tv",
                "dk_draw_group_alert",
                "dk_draw_alert_line1_tv",
                "dk_draw_alert_line2_tv"};
        // Shown in the activity with recommend buttons. LotteryResultViewHandler receives both
        // texts and fills the five requested views.
        showRootPanel("抽奖详情", false, true, ids, new LotteryResultViewHandler(this, text, timeText));
    }

    /**
     * Shows whichever top view is current: the wheel layout until showRootLayout replaces it, and
     * the result layout after that.
     */
    public void showContent() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            if (rootLayout != null) {
                rootLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideContent() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        } else {
            if (rootLayout != null) {
                rootLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows the message only if the dialog exists and is not already up, so overlapping requests
     * keep the first message.
     */
    public void showLoading(String loadingMsg) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.showMessage(loadingMsg);
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void processContext() {
        ContextUtils.process(this);
    }

    /**
     * 活动说明: the lottery's rules in the draw dialog, over the current page.
     */
    void openHelpPage() {
        // Four keys, so the second alert line stays hidden. The panel is built in a new dialog
        // over the current page, without recommend buttons.
        String[] ids = new String[]{"dk_draw_title_iv",
                "dk_draw_title_main_tv",
                "dk_draw_group_alert",
                "dk_draw_alert_line1_tv"};
        showDialogPanel("活动说明", false, false, ids, new LotteryHelpViewHandler(this));
    }

    /**
     * Returns false when there are no records, or when the only record runs from 00:01 to 23:59.
     * Any other record list counts as draws remaining. A null info throws, because getRecords is
     * called on it first.
     */
    public boolean hasRemainingDraws(LotteryInfo info) {

        if (info.getRecords() == null ||

                info.getRecords().size() == 0 ||
                (info.getRecords().size() == 1 &&
                        "00:01".equals(
                                info.getRecords().get(0).time)
                        && "23:59"
                        .equals(
                                info.getRecords().get(0).endTime))) {

            return false;

        }
        return true;
    }

    /**
     * Drops installed games, gives the rest to the shared adapter and, if none remain, removes the
     * list header from the in-activity page and sets up the fallback buttons. Dialog pages are not
     * adjusted in the empty case.
     */
    private void showPrizeList(List<PointerGameData> games) {
        List<PointerGameData> filteredGames = filterInstallable(games);
        itemAdapter.setItems(filteredGames);
        itemAdapter.notifyDataSetChanged();
        if (filteredGames.isEmpty()) {

            if (rootLayout != null) {
                LinearLayout panel = (LinearLayout) rootLayout.findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this, "dk_dialog_draw_container2"));
                removeListHeader(panel);
                setupRecommendButtons();

            }
        }
    }

    /**
     * Refreshes the download manager state and returns a new list of every game whose package is
     * not installed, in the input order. The input list is not modified, and a null list throws.
     */
    private List<PointerGameData> filterInstallable(
            List<PointerGameData> games) {
        List<PointerGameData> filteredList = new ArrayList<PointerGameData>();
        RecommendDownloadManager.refresh();
        Iterator<PointerGameData> iter =
                games.iterator();
        while (iter.hasNext()) {
            PointerGameData game =
                    iter.next();
            if (!SingleSdkUtils.isApkInstalled(DKLotteryDrawActivity.this, game.getPackageName())) {
                filteredList.add(game);
            }
        }
        return filteredList;
    }

    /**
     * Checks the trimmed phone text in three steps: not empty, exactly 11 characters, and accepted
     * by PhoneUtils. The first step that fails marks the field with the error background, focuses
     * it, shows a toast and returns false, so only one message appears. For example, a 12-digit
     * entry fails the length check before PhoneUtils is asked.
     */
    boolean validatePhone(EditText et_phone) {
        String phone = et_phone.getText().toString().trim();
        if ("".equals(phone)) {
            et_phone.requestFocus();
            et_phone.setBackgroundResource(ResourceHelper.getDrawableId(this,
                    "dk_editview_pay_wrong"));
            // The local variable is reused to hold the toast text; the activity's phone field is
            // untouched.
            phone = "请输入正确手机号";
            ToastUtil.show(DKLotteryDrawActivity.this, phone);
            return false;
        }
        if (phone.length() != 11) {
            et_phone.requestFocus();
            et_phone.setBackgroundResource(ResourceHelper.getDrawableId(this,
                    "dk_editview_pay_wrong"));

            phone = getString(ResourceHelper.getStringId(this,
                    "dk_toast_error_credit_phone_length"));
            ToastUtil.show(DKLotteryDrawActivity.this, phone);
            return false;
        }
        if (PhoneUtils.isInvalidPhone(phone)) {
            et_phone.requestFocus();
            et_phone.setBackgroundResource(ResourceHelper.getDrawableId(this,
                    "dk_editview_pay_wrong"));

            phone = getString(ResourceHelper.getStringId(this,
                    "dk_phonenum_rule_error"));
            ToastUtil.show(DKLotteryDrawActivity.this, phone);
            return false;
        }
        return true;

    }

    /**
     * Rejects only a blank code after trimming. A wrong code is reported by the server and handled
     * in onError's message check.
     */
    boolean validateVerifyCode(EditText et_verifycode) {
        String verifyCode = et_verifycode.getText().toString().trim();
        if ("".equals(verifyCode)) {
            et_verifycode.requestFocus();
            et_verifycode.setBackgroundResource(ResourceHelper.getDrawableId(this, "dk_editview_pay_wrong"));
            verifyCode = "请输入验证码";
            ToastUtil.show(DKLotteryDrawActivity.this, verifyCode);
            return false;
        }
        return true;
    }

    /**
     * Sent under code 50. On success, the countdown is started on the get-code button.
     */
    void sendVerifyCode(String phone) {
        showLoading("请稍等...");
        String data = ClientInfo.getInstance().buildVerifyCodeRequest(phone);
        HttpRequester.getInstance().request("https://api.example/standalone/lotterySendVerifycode", 50,
                data, this);
    }

    /**
     * Sent under code 48. The response selects a failure toast or one of the two prize pages.
     */
    void confirmAward(String phone, String address, String verifyCode) {
        showLoading("请稍等...");
        String data = ClientInfo.getInstance().buildConfirmRequest(phone, verifyCode, address);
        HttpRequester.getInstance().request("https://api.example/standalone/lotteryConfirmaward", 48,
                data, this);
    }

    /**
     * Wires the shared header in either the dialog or the in-activity layout, so the matching one
     * must be built first or the lookups return null. withDrawRetry shows the history link. The
     * close icon always gets a listener that is told which of the two it belongs to.
     */
    public void setupHeader(boolean forDialog, String headerText, boolean withDrawRetry) {

        TextView textView;
        TextView centerTextView;
        ImageView view;
        if (forDialog) {
            textView = (TextView) dialog
                    .findViewById(ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this,
                                    "dkMainHeadTxt"));
            centerTextView = (TextView) dialog
                    .findViewById(ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this,
                                    "dk_draw_historyrecord_btn"));
            view = (ImageView) dialog.findViewById((ResourceHelper.getViewId(
                    DKLotteryDrawActivity.this, "dkMainHeadClose")));
        } else {
            textView = (TextView) rootLayout
                    .findViewById(ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this,
                                    "dkMainHeadTxt"));
            centerTextView = (TextView) rootLayout
                    .findViewById(ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this,
                                    "dk_draw_historyrecord_btn"));
            view = (ImageView) rootLayout.findViewById((ResourceHelper.getViewId(
                    DKLotteryDrawActivity.this, "dkMainHeadClose")));

        }

        if (headerText != null) {
            textView.setText(headerText);
        }
        if (withDrawRetry) {
            centerTextView.setVisibility(View.VISIBLE);
            centerTextView.setOnClickListener(new HeaderHistoryClickListener(this));
        } else {
            centerTextView.setVisibility(View.GONE);

        }

        view.setOnClickListener(new LotteryDialogClickListener(
                DKLotteryDrawActivity.this, forDialog));

    }

    /**
     * Holds whether the back key may close the screen. onKeyDown reads it, and the draw-error path
     * sets it back to true. Every read and write is logged under the Config tag, together with the
     * given comment.
     */
    class FinishGuard {

        private boolean finishAllowed = true;

        private FinishGuard() {
        }

        public void setFinishAllowed(boolean canFinish, String comments) {
            Log.d(
                    "Config",
                    comments + "\n" + "set isActivityFinishAllowed = " + canFinish
            );
            finishAllowed = canFinish;
        }

        public boolean getFinishAllowed() {
            Log.d("Config", "get isActivityFinishAllowed = " + finishAllowed);
            return finishAllowed;
        }
    }

    final FinishGuard finishGuard = new FinishGuard();

    /**
     * Contract between the panel builders and the page handlers. bindViews receives the map of
     * requested views plus both buttons before any click can happen; handleClick is meant for the
     * button clicks.
     */
    public interface DialogCallback {
        public void bindViews(Map<String, View> ids);

        boolean handleClick(
                int id,
                View clickedView);
    }

    /**
     * Builds a result page in the activity. It shows the layout, sets the header, fills container1
     * with the result panel limited to ids, adds the games list to container2, optionally swaps in
     * the recommend buttons, and hands the views to the callback. The button listeners are
     * attached last, so bindViews has already run when a click arrives.
     */
    public void showRootPanel(String title, boolean withRetry, boolean needRecommendBtn, String[] ids, DialogCallback callback) {
        showRootLayout();
        setupHeader(false, title, withRetry);
        // A null value marks a key as requested; addResultReminder replaces it with the inflated
        // view.
        Map<String, View> idsMap = new HashMap<String, View>();
        for (int i = 0; i < ids.length; i++) {
            idsMap.put(ids[i], null);
        }
        LinearLayout mainPanel;
        mainPanel = (LinearLayout) rootLayout.findViewById(ResourceHelper.getViewId(this,
                "dk_dialog_draw_container1"));
        addResultReminder(mainPanel, idsMap);


        addListPanel((LinearLayout) rootLayout
                .findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this,
                                "dk_dialog_draw_container2")));

        LinearLayout btnContainer = (LinearLayout) rootLayout
                .findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this,
                                "btnContainer"));

        // Without recommend buttons, the bar keeps the layout's own buttons, and the lookups below
        // find those instead.
        if (needRecommendBtn) {

            btnContainer.removeAllViews();
            btnContainer
                    .addView(LayoutInflater
                            .from(DKLotteryDrawActivity.this)
                            .inflate(
                                    ResourceHelper
                                            .getLayoutId(DKLotteryDrawActivity.this,
                                                    "dk_draw_pannel_recommendbuttons"),
                                    null, false));

        }
        Button buttonLeft = (Button) rootLayout.findViewById(ResourceHelper.getViewId
                (this, "dk_dialog_btn1"));
        Button buttonRight = (Button) rootLayout.findViewById(ResourceHelper.getViewId
                (this, "dk_dialog_btn2"));
        // Both buttons join the map so the callback can relabel or hide them in bindViews.
        idsMap.put("dk_dialog_btn1", buttonLeft);
        idsMap.put("dk_dialog_btn2", buttonRight);
        callback.bindViews(idsMap);
        buttonLeft
                .setOnClickListener(new LotteryChoiceClickListener(
                        DKLotteryDrawActivity.this, callback,
                        needRecommendBtn));
        buttonRight
                .setOnClickListener(new LotteryRulesClickListener(
                        DKLotteryDrawActivity.this, callback,
                        needRecommendBtn));

    }

    /**
     * Same assembly as showRootPanel, but in a new dialog over the current content. The dialog is
     * shown at the end, and the content underneath stays hidden until showContent runs again.
     */
    public void showDialogPanel(String title, boolean withRetry,
                                boolean needRecommendBtn, String[] ids,
                                DialogCallback callback) {
        createDialog();
        setupHeader(true, title, withRetry);
        Map<String, View> idsMap = new HashMap<String, View>();
        for (int i = 0; i < ids.length; i++) {
            idsMap.put(ids[i], null);
        }
        LinearLayout mainPanel;
        mainPanel = (LinearLayout) dialog.findViewById(ResourceHelper.getViewId(this,
                "dk_dialog_draw_container1"));
        addResultReminder(mainPanel, idsMap);


        addListPanel((LinearLayout) dialog
                .findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this,
                                "dk_dialog_draw_container2")));

        LinearLayout btnContainer = (LinearLayout) dialog
                .findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this,
                                "btnContainer"));

        if (needRecommendBtn) {

            btnContainer.removeAllViews();
            btnContainer
                    .addView(LayoutInflater
                            .from(DKLotteryDrawActivity.this)
                            .inflate(
                                    ResourceHelper
                                            .getLayoutId(DKLotteryDrawActivity.this,
                                                    "dk_draw_pannel_recommendbuttons"),
                                    null, false));

        }
        Button buttonLeft = (Button) dialog.findViewById(ResourceHelper.getViewId
                (this, "dk_dialog_btn1"));
        Button buttonRight = (Button) dialog.findViewById(ResourceHelper.getViewId
                (this, "dk_dialog_btn2"));
        idsMap.put("dk_dialog_btn1", buttonLeft);
        idsMap.put("dk_dialog_btn2", buttonRight);
        callback.bindViews(idsMap);
        buttonLeft
                .setOnClickListener(new LotteryConfirmClickListener(
                        DKLotteryDrawActivity.this, callback,
                        needRecommendBtn));
        buttonRight
                .setOnClickListener(new LotteryCancelClickListener(
                        DKLotteryDrawActivity.this, callback,
                        needRecommendBtn));
        dialog.show();
        hideContent();
    }

    /**
     * Shows a prize tied to a game. A String extra is parsed as JSON into RecommendGameData. The
     * opt accessors turn missing keys into empty strings or 0, and malformed JSON falls back to
     * the plain prize page. The parsed object replaces the extra, so a second call skips parsing.
     */
    public void showWinResult(final ItemInfo item) {
        if (item.getExtra() instanceof String) {
            String extra = (String) item.getExtra();
            JSONObject json;
            try {
                json = new JSONObject(extra);
                RecommendGameData gameData = new RecommendGameData();
                gameData.setGameId(json.optString("game_id"));
                gameData.setGameName(json.optString("game_name"));
                gameData.setGameIconUrl(json.optString("game_icon_url"));
                gameData.setGameDownloadUrl(json.optString("game_download_url"));
                gameData.setApkName(json.optString("apk_name"));
                gameData.setApkSize(json.optString("apk_size"));
                gameData.setPackageName(json.optString("packagename"));
                gameData.setVersionCode(json.optInt("vercode"));
                gameData.setDownloadNum((json.optString("downloaded")));
                gameData.setIsSupportHDown(json.optInt("hdown_flag"));
                gameData.setHDownApkName(json.optString("hdown_apkname"));
                gameData.setGameDesc(json.optString("dldesc"));
                item.setExtra(gameData);
            } catch (JSONException e) {
                e.printStackTrace();
                showPrizeInfo(item);
                return;
            }
        }
        // Any other kind of extra goes to showPrizeInfo.
        if (item.getExtra() instanceof RecommendGameData) {
            final RecommendGameData gameData = (RecommendGameData) item
                    .getExtra();

            // True when the game is installed at or above the given version code; in that case the
            // download panel is skipped.
            boolean appInstalled = SingleSdkUtils.isAppVersionAtLeast(this, gameData.getPackageName(),
                    gameData.getVersionCode());
            showRootLayout();
            setupHeader(false, "抽奖详情", false);
            Map<String, View> idsMap = new HashMap<String, View>();
            idsMap.put("dk_draw_title_iv", null);
            idsMap.put("dk_draw_title_main_tv", null);
            idsMap.put("dk_draw_group_alert", null);
            idsMap.put("dk_draw_alert_line1_tv", null);
            addResultReminder((LinearLayout) rootLayout
                            .findViewById(ResourceHelper
                                    .getViewId(DKLotteryDrawActivity.this,
                                            "dk_dialog_draw_container1")),
                    idsMap);

            ImageView iv_icon = (ImageView) idsMap.get("dk_draw_title_iv");

            iv_icon.setImageResource(ResourceHelper.getDrawableId(this,
                    "dk_draw_icon_pleased"));
            TextView tv_title_main = (TextView) idsMap
                    .get("dk_draw_title_main_tv");
            String congratuStr = String.format(
                    "好赞！获得由'%s'提供的%s", gameData.getGameName(), prizeTitle);
            tv_title_main.setText(congratuStr);

            alertText = new StringBuilder();

            // Up to five lines. The first is the icon text when it is non-empty, otherwise
            // getByIndex(1). Later lines come from getByIndex and stop at the first null. Example:
            // icon A, index 2 gives B, index 3 gives null, so the text is A, a newline, then B. An
            // empty icon makes the text begin with a newline.
            for (int i = 1; i <= 5; i++) {
                String string = "";
                if (i == 1 && item.getIcon() != null && !item.getIcon().equals("")) {
                    string = item.getIcon();
                    alertText.append(string);
                } else {
                    string = item.getByIndex(i);
                    if (string == null) {
                        break;
                    }
                    alertText.append("\n").append(string);
                }

            }

            ((TextView) idsMap.get("dk_draw_alert_line1_tv"))
                    .setText(alertText.toString());

            // Only an absent or older install gets the game panel with its icon, name, download
            // count and download button.
            if (!appInstalled) {
                LinearLayout panel2 = (LinearLayout) rootLayout
                        .findViewById(ResourceHelper
                                .getViewId(DKLotteryDrawActivity.this,
                                        "dk_dialog_draw_container2"));

                LinearLayout gameSoloLinear = addGameSoloPanel(panel2, null);

                Configuration mConfiguration = this.getResources().getConfiguration();
                int ori = mConfiguration.orientation;
                // Outside portrait, the title row shows a download prompt with the game name; in
                // portrait it is hidden.
                if (ori != Configuration.ORIENTATION_PORTRAIT) {

                    ((TextView) gameSoloLinear.findViewById(ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this, "dk_draw_title_tv"))).
                            setText(String.format("下载《%s》,及时享用奖品吧！",
                                    gameData.getGameName()));

                } else {

                    gameSoloLinear.findViewById(ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this, "dk_draw_title_tv")).
                            setVisibility(View.GONE);
                }

                ImageView icon = (ImageView) gameSoloLinear.findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this, "dk_draw_icon_iv"));
                // The icon is requested only when the network is up and the image loader exists;
                // otherwise the view keeps what the layout gave it.
                if (NetworkChecker.isNetworkAvailable()) {
                    ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
                    if (imageLoader != null) {
                        imageLoader.displayImage(
                                gameData.getGameIconUrl(),
                                icon
                        );

                    }
                }


                ((TextView) gameSoloLinear.findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this, "dk_draw_name_tv"))).
                        setText(gameData.getGameName());
                StringBuilder sb = new StringBuilder();

                // Download counts of at least 100,000,000 show in 亿 units and counts of at least
                // 10,000 in 万 units, both rounded down. For example, 25000 shows 2 with the 万
                // suffix and 350000000 shows 3 with the 亿 suffix. A non-numeric count is shown as
                // given.
                try {
                    int num = Integer.parseInt(gameData.getDownloadNum());
                    int wan = num / 10000;
                    int yi = wan / 10000;
                    if (yi > 0) {
                        sb.append(yi).append("亿次下载");
                    } else if (wan > 0) {
                        sb.append(wan).append("万次下载");
                    } else {
                        if (num <= 1000) {
                            num = SingleSdkUtils.randomDelayMillis();
                            gameData.setDownloadNum(String.valueOf(num));

                        }
                        sb.append(num).append("次下载");
                    }

                } catch (NumberFormatException e) {
                    sb.append(gameData.getDownloadNum());
                }


                ((TextView) gameSoloLinear.findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this, "dk_draw_des_tv"))).
                        setText(sb.toString());


                gameSoloLinear.findViewById(ResourceHelper
                                .getViewId(DKLotteryDrawActivity.this, "dk_draw_download_btn")).
                        setOnClickListener(new DownloadStartClickListener(DKLotteryDrawActivity.this,
                                gameData));
            }
            // The games list goes into the same container, after the game panel when that panel
            // was added.
            addListPanel((LinearLayout) rootLayout
                    .findViewById(ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this,
                                    "dk_dialog_draw_container2")));

            LinearLayout btnContainer = (LinearLayout) rootLayout
                    .findViewById(ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this,
                                    "btnContainer"));

            // The result page always uses the recommend buttons. Once they are inflated, the two
            // lookups below find the new buttons, and the second is relabelled for
            // copy-and-return.
            btnContainer.removeAllViews();
            btnContainer
                    .addView(LayoutInflater
                            .from(DKLotteryDrawActivity.this)
                            .inflate(
                                    ResourceHelper
                                            .getLayoutId(DKLotteryDrawActivity.this,
                                                    "dk_draw_pannel_recommendbuttons"),
                                    null, false));
            Button refreshbtn = (Button) rootLayout.findViewById(ResourceHelper.getViewId
                    (this, "dk_dialog_btn1"));
            Button copybtn = (Button) rootLayout.findViewById(ResourceHelper.getViewId
                    (this, "dk_dialog_btn2"));
            refreshbtn
                    .setOnClickListener(new WinResultRulesClickListener(
                            DKLotteryDrawActivity.this));

            copybtn.setText("复制并返回游戏");
            copybtn.setOnClickListener(new CopyClickListener(
                    DKLotteryDrawActivity.this));

        } else {
            showPrizeInfo(item);
        }

    }

    /**
     * Shows a plain prize. The title fills the phone row and is put into the send-phone tip, whose
     * layout text acts as the format string; the id fills the id row. Each empty row is hidden and
     * counted, and when both are hidden the user-info tip is hidden too.
     */
    public void showPrizeInfo(ItemInfo item) {
        showRootLayout();
        setupHeader(false, "抽奖详情", false);
        int skipCount = 0;
        LinearLayout txtDetail = addTextDetail((LinearLayout) rootLayout.
                        findViewById(ResourceHelper.getViewId(this, "dk_dialog_draw_container1")),
                null);
        TextView tips1 = (TextView) txtDetail.findViewById(ResourceHelper
                .getViewId(DKLotteryDrawActivity.this, "dk_dialog_tv_sendphone_tip"));
        TextView value = (TextView) txtDetail.findViewById(ResourceHelper.getViewId(this,
                "dk_dialog_phone_linear")).findViewById(ResourceHelper.getViewId
                (DKLotteryDrawActivity.this, "dk_dialog_phone_tv_value"));
        if (item.getTitle() != null && !item.getTitle().equals("")) {
            value.setText(item.getTitle());
            // The title lands wherever the tip's layout text puts its format specifier.
            String tip1Text = String.format(tips1.getText().toString(), item
                    .getTitle());
            tips1.setText(tip1Text);
        } else {
            tips1.setVisibility(View.GONE);
            rootLayout.findViewById(ResourceHelper.getViewId(this,
                    "dk_dialog_phone_linear")).setVisibility(View.GONE);
            skipCount++;

        }

        value = (TextView) rootLayout.findViewById(ResourceHelper.getViewId(this,
                "dk_dialog_baiduid_linear")).findViewById(ResourceHelper.getViewId
                (DKLotteryDrawActivity.this, "dk_dialog_baiduid_tv_value"));
        if (item.getId() != null && !item.getId().equals("")) {
            value.setText(item.getId());

        } else {
            skipCount++;
            rootLayout
                    .findViewById(ResourceHelper.getViewId(this, "dk_dialog_baiduid_linear"))
                    .setVisibility(View.GONE);
        }
        if (skipCount == 2) {
            TextView tips = (TextView) rootLayout.findViewById(ResourceHelper.getViewId(this,
                    "dk_dialog_tv_userinfo_tip"));
            tips.setVisibility(View.GONE);
        }

        alertText = new StringBuilder();

        for (int i = 1; i <= 5; i++) {
            String text = "";
            if (i == 1) {
                tips1 = (TextView) rootLayout.findViewById(ResourceHelper.getViewId(this,
                        "dk_dialog_tv_drawsuccess_tip"));
                if (item.getIcon() != null && !item.getIcon().equals("")) {
                    text = item.getIcon();
                    tips1.setText(text);

                } else {
                    tips1.setVisibility(View.GONE);
                    break;
                }

            } else {
                TextView tips;

                tips = (TextView) rootLayout.findViewById(ResourceHelper.getViewId(this,
                        "dk_dialog_tv_value" + (i - 1)));
                text = item.getByIndex(i);

                if (text != null) {
                    tips.setVisibility(View.VISIBLE);
                    tips.setText(text);
                    alertText.append("\n");
                } else {
                    break;
                }
            }
            alertText.append(text);

        }

        // The games list comes after the text panel in container2, and the bar is rebuilt with the
        // recommend buttons, as in showWinResult.
        addListPanel((LinearLayout) rootLayout
                .findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this,
                                "dk_dialog_draw_container2")));

        LinearLayout btnContainer = (LinearLayout) rootLayout
                .findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this,
                                "btnContainer"));
        btnContainer.removeAllViews();
        btnContainer
                .addView(LayoutInflater
                        .from(DKLotteryDrawActivity.this)
                        .inflate(
                                ResourceHelper
                                        .getLayoutId(DKLotteryDrawActivity.this,
                                                "dk_draw_pannel_recommendbuttons"),
                                null, false));
        Button refreshbtn = (Button) rootLayout.findViewById(ResourceHelper.getViewId
                (this, "dk_dialog_btn1"));
        Button copybtn = (Button) rootLayout.findViewById(ResourceHelper.getViewId
                (this, "dk_dialog_btn2"));
        refreshbtn.setOnClickListener(new PrizeInfoRulesClickListener(
                DKLotteryDrawActivity.this));
        copybtn.setText("复制并返回游戏");
        copybtn.setOnClickListener(new CopyInfoClickListener(
                DKLotteryDrawActivity.this));

    }

    /**
     * With no records, shows a short page in a dialog. Otherwise it builds a paged list dialog:
     * container1 and the button bar are hidden, a count header and the record list fill
     * container2, and LotteryLoadMoreListener is attached for further pages.
     */
    public void showWinningRecords(LotteryInfo lotteryInfo) {
        if (lotteryInfo.getTotalCount() == 0) {
            String[] ids = new String[]{
                    "dk_draw_title_iv",
                    "dk_draw_title_main_tv"
            };
            showDialogPanel("中奖记录", false, true, ids, new LotteryHappyViewHandler(this));
        } else {
            createDialog();
            // Replaces the listener that createDialog set.
            dialog.setOnDismissListener(new LotteryDismissListener(this));
            setupHeader(true, "中奖记录", false);
            LinearLayout firstPanel = (LinearLayout) dialog
                    .findViewById(ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this,
                                    "dk_dialog_draw_container1"));
            firstPanel.setVisibility(View.GONE);
            LinearLayout lastPanel = (LinearLayout) dialog
                    .findViewById(ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this,
                                    "dk_dialog_draw_container2"));
            // The footer area is hidden in landscape and shown in any other orientation.
            Configuration config = this.getResources().getConfiguration();
            boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
            //横屏状态
            if (landscape) {
                dialog.findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this,
                                "dk_dialog_draw_foot_wrap")).setVisibility(View.GONE);
            } else {

                dialog.findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this,
                                "dk_dialog_draw_foot_wrap")).setVisibility(View.VISIBLE);
            }
            LinearLayout btnLayout = ((LinearLayout) dialog.findViewById(ResourceHelper
                    .getViewId(DKLotteryDrawActivity.this, "btnContainer")));
            btnLayout.setVisibility(View.GONE);

            TextView listHeaderTv = new TextView(this);
            listHeaderTv.setText("共" + lotteryInfo.getTotalCount() + "条记录");
            listHeaderTv.setGravity(Gravity.CENTER);
            // Padding values are raw pixels, not density-scaled.
            listHeaderTv.setPadding(0, 25, 0, 15);
            lastPanel.addView(listHeaderTv);

            recordAdapter = new LotteryAdapter(DKLotteryDrawActivity.this,
                    lotteryInfo.getItems());


            refreshListView = (PullToRefreshListView
                    )
                    LayoutInflater
                            .from(DKLotteryDrawActivity.this)
                            .inflate(
                                    ResourceHelper
                                            .getLayoutId(DKLotteryDrawActivity.this,
                                                    "dk_draw_pannel_listview"),
                                    null, false);

            lastPanel.addView(refreshListView);
            refreshListView.setAdapter(recordAdapter);
            // When the first page already holds every record, for example 10 of 10, the load-more
            // footer is hidden at once.
            if (lotteryInfo.getItems().size()
                    == lotteryInfo.getTotalCount()) {
                refreshListView.hideFooter();
            }
            recordAdapter
                    .setItemListener(new LotteryItemClickListener(
                            DKLotteryDrawActivity.this, lotteryInfo));
            refreshListView
                    .setOnRefreshListener(new LotteryLoadMoreListener(
                            this));

            dialog.show();
            hideContent();
        }

    }

    /**
     * Like showDrawSummary, but with the history link in the header and the message split into
     * three parts. With no draws left it shows a headline and a follow-up line; otherwise the
     * remaining count, a label and the next time. The time again comes from drawRecord's first
     * record.
     */
    public void showNoChanceNotice(LotteryInfo lotteryInfo) {
        String headStr = "木有抽奖机会了,\n过段时间再来吧！";
        StringBuilder mainAlert = new StringBuilder();
        StringBuilder subAlert = new StringBuilder();
        StringBuilder timeAlert = new StringBuilder();
        String timeString = "";
        if (!hasRemainingDraws(lotteryInfo)) {
            mainAlert.append(headStr);
            subAlert.append("请您继续关注示例平台的其他公告和活动");


        } else {
            mainAlert.append("剩余抽奖次数:");
            mainAlert.append(lotteryInfo.getRecords().size());


            SimpleDateFormat oldTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            SimpleDateFormat newTime = new SimpleDateFormat("HH:mm");
            try {
                Date parsedTime = oldTime.parse(drawRecord.getRecords().get(0).time);
                timeString = newTime.format(parsedTime);
            } catch (ParseException e) {
                e.printStackTrace();
                timeString = drawRecord.getRecords().get(0).time;
            }

            subAlert.append("下次抽奖时间");
            timeAlert.append(timeString);

        }

        String[] ids = new String[]{"dk_draw_title_iv",
                "dk_draw_title_main_tv",
                "dk_draw_group_alert",
                "dk_draw_alert_line1_tv",
                "dk_draw_alert_line2_tv"};
        showRootPanel("抽奖详情", true, true, ids, new LotteryResultBinder(this, mainAlert, subAlert, timeAlert));
    }

    /**
     * Builds the claim page in the activity: a pleased icon and the prize title, a header asking
     * for phone and code, and the input panel with the button bar emptied. The known phone is
     * pre-filled. The static CountdownTimer.running flag is set false here and set true only by a
     * successful send-code response.
     */
    public void showDrawPage() {

        showRootLayout();

        setupHeader(false, "抽奖详情", false);
        Map<String, View> idsMap = new HashMap<String, View>();
        idsMap.put("dk_draw_title_iv", null);
        idsMap.put("dk_draw_title_main_tv", null);
        LinearLayout linear = addResultReminder((LinearLayout) rootLayout
                        .findViewById(ResourceHelper
                                .getViewId(DKLotteryDrawActivity.this,
                                        "dk_dialog_draw_container1")),
                idsMap);

        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        // In landscape, 65 pixels are added to the top padding of the result panel.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            linear.setPadding(
                    linear.getPaddingLeft(),
                    linear.getPaddingTop() + 65,
                    linear.getPaddingRight(),
                    linear.getPaddingBottom()
            );

        }


        ((ImageView) idsMap.get("dk_draw_title_iv")).setImageResource(ResourceHelper.getDrawableId(this,
                "dk_draw_icon_pleased"));
        ((TextView) idsMap.get("dk_draw_title_main_tv")).setText(String.format("手气真赞,获得%s", prizeTitle));
        addListHeader((LinearLayout) rootLayout
                        .findViewById(ResourceHelper
                                .getViewId(DKLotteryDrawActivity.this,
                                        "dk_dialog_draw_container2")),
                true, "输入手机号、验证码去领取");
        linear = addVerifyInput((LinearLayout) rootLayout
                .findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this,
                                "dk_dialog_draw_container2")), null);

        ((LinearLayout) rootLayout.findViewById(ResourceHelper.getViewId(
                this,
                "btnContainer"))).removeAllViews();


        final EditText et_phone = (EditText) linear.findViewById(ResourceHelper.getViewId(
                this,
                "dk_dialog_et_phone"));
        final EditText et_verifycode = (EditText) linear
                .findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this,
                                "dk_dialog_et_verifycode"));
        if (phone != null) {
            et_phone.setText(phone);
        }
        Button btn_getverify = (Button) linear.findViewById(ResourceHelper.getViewId(
                this,
                "dk_dialog_btn_getverify"));
        // The timer is only prepared here; it runs once the send-code response posts it on
        // uiHandler.
        verifyTimer = new CountdownTimer(this).setButton(btn_getverify).
                setHandler(uiHandler);

        CountdownTimer.running = false;
        btn_getverify
                .setOnClickListener(new LotterySubmitClickListener(
                        DKLotteryDrawActivity.this, et_phone));

        ((TextView) linear.findViewById(ResourceHelper.getViewId(
                this,
                "dk_dialog_tv_drawtype_tip"))).setVisibility(View.GONE);
        final ImageView iv_clear = (ImageView) linear.findViewById(ResourceHelper.getViewId
                (this, "dk_dialog_cleartext_iv"));
        // The clear icon starts hidden; LotteryInputWatcher is given it so that it can react to
        // edits of the phone field.
        iv_clear.setVisibility(View.GONE);
        iv_clear.setOnClickListener(new LotteryClearInputClickListener(
                DKLotteryDrawActivity.this, et_phone));
        et_phone.addTextChangedListener(new LotteryInputWatcher(
                this, iv_clear));
        Button buttonLeft = (Button) rootLayout.findViewById(ResourceHelper.getViewId
                (this, "dk_dialog_btn1"));
        Button buttonRight = (Button) rootLayout.findViewById(ResourceHelper.getViewId
                (this, "dk_dialog_btn2"));
        buttonLeft
                .setOnClickListener(new LotteryCloseClickListener(
                        DKLotteryDrawActivity.this));
        buttonRight
                .setOnClickListener(new LotterySearchClickListener(
                        DKLotteryDrawActivity.this, et_phone,
                        et_verifycode));
    }

    /**
     * A reward level of 1 opens the phone and code entry page. Any other level confirms the award
     * at once with the stored phone, an empty address and prizeSource in the verification-code
     * slot.
     */
    public void onPrimaryAction() {
        boolean luxury = false;
        if (phone != null) {
            luxury = phone.equals("");
        }
        luxury = rewardLevel == 1;
        if (luxury) {
            showDrawPage();
        } else {
            confirmAward(phone, "", prizeSource);
        }
    }

    @Override
    public void onError(int requestCode, int statusCode, int errCode, String resultMsg) {
        dismissLoading();
        if (resultMsg != null && resultMsg.contains("验证码错")) {
            ToastUtil.show(DKLotteryDrawActivity.this, "验证码错误,请重新填写");

        } else {
            if (requestCode == 51) {
                ToastUtil.showError(DKLotteryDrawActivity.this, requestCode, statusCode,
                        errCode, resultMsg);
                this.closeAll();
                return;
            } else if (requestCode == 52) {
                if (drawController != null) {
                    drawController.stopAnimation();
                }
                if (startButton != null) {
                    startButton.setEnabled(true);
                }
                finishGuard.setFinishAllowed(true, "访问失败恢复用户操作");

            }
            ToastUtil.showError(DKLotteryDrawActivity.this, requestCode, statusCode,
                    errCode, resultMsg);

        }

    }

    @Override
    public void onStatusChanged(RequestCallback.LoginStatus status, int code) {
    }

    @Override
    public void onProgress(long current, long total, int tag) {

    }

    @Override
    public void onRequestSuccess(int requestCode,
                          Response data,
                          int id) {
        // Dispatches on the code given when the request was sent. Codes without a case are
        // ignored, leaving any loading dialog in place.
        switch (requestCode) {
            case 54:
                showPrizeList(((GameListResponse) data)
                        .getData().getPointerGameData());
                break;
            case 53:
                dismissLoading();
                LotteryInfo info = (LotteryInfo) data;
                // An existing drawRecord with historyPage above 0 marks a load-more response. The
                // page, records and phone are replaced, the new items are appended to the list the
                // adapter already shows, and the footer is hidden once all totalCount items are
                // loaded, for example 20 of 20.
                if (drawRecord != null && historyPage > 0) {
                    drawRecord.setPage(info.getPage());
                    drawRecord.setRecords(info.getRecords());
                    drawRecord.setPhone(info.getPhone());
                    drawRecord.getItems().addAll(info.getItems());
                    if (drawRecord.getItems().size() == drawRecord
                            .getTotalCount()) {
                        refreshListView.hideFooter();
                    } else {
                        refreshListView.showCompleted();
                    }
                    recordAdapter.notifyDataSetChanged();
                } else {
                    // First-page response: it is stored as drawRecord and the page named by
                    // pendingAction is shown; ACTION_NONE only stores it. An unknown action value
                    // stores nothing but still reaches the reset below.
                    switch (pendingAction) {
                        case ACTION_NONE:
                            drawRecord = info;
                            break;
                        case ACTION_RECORD:
                            drawRecord = info;
                            showWinningRecords(drawRecord);
                            break;
                        case ACTION_DETAIL:
                            drawRecord = info;
                            showNoChanceNotice(drawRecord);
                            break;
                        case ACTION_SUMMARY:
                            drawRecord = info;
                            showDrawSummary(drawRecord);
                            break;
                    }
                    pendingAction = ACTION_RECORD;

                }

                break;
            case 51:
                PrizeResponse itemInfo = (PrizeResponse) data;
                // Kept for the draw and history requests that follow. The show event is logged
                // only for a real id.
                selectedItemId = itemInfo.getSelectedItemId();
                if (selectedItemId != -1) {
                    StatisticsManager.getInstance()
                            .onEvent("lottery_show", "", "", selectedItemId);
                }
                // Result code 0 skips the wheel: the first history page is fetched and shown as
                // the no-chance notice. Any other code needs exactly six items, one per 60-degree
                // slot; a different count shows a network-error toast and closes the screen.
                if (itemInfo.getResultCode() == 0) {
                    historyPage = 0;
                    requestHistoryThenSetAction(0, selectedItemId, ACTION_DETAIL);

                } else {
                    dismissLoading();
                    if (itemInfo.getItems().size() != 6) {
                        ToastUtil.show(DKLotteryDrawActivity.this,
                                "网络异常,请稍后再试");
                        closeAll();
                        return;
                    }

                    itemNames = new String[itemInfo.getItems().size()];
                    for (int i = 0; i < itemNames.length; i++) {
                        itemNames[i] = itemInfo.getItems()
                                .get(i).getMessage();
                    }
                    // The labels are set before showContent, so the wheel first appears already
                    // labelled.
                    turntableView.setLabels(itemNames);
                    showContent();
                }

                break;
            case 52:

                itemInfo = (PrizeResponse) data;
                // Finds the slot whose label equals the prize message; when none matches, itemId
                // stays 0. itemNames must have been filled by the init response.
                int itemId = 0;
                for (int i = 0; i < itemNames.length; i++) {
                    if (itemNames[i].equals(itemInfo.getPrizeInfo()
                            .getMessage())) {
                        itemId = i;
                        break;
                    }
                }
                prizeTitle = itemInfo.getPrizeInfo().getMessage();
                prizeId = itemInfo.getPrizeInfo().getStatus();
                // These fields keep the prize for the pages built after the wheel stops and for
                // the report in onDestroy.
                prizeSource = itemInfo.getPrizeInfo().getDetail();
                rewardLevel = itemInfo.getPrizeInfo().getErrorCode();
                phone = itemInfo.getPhone();
                // Two full turns (720 degrees) plus 60 degrees for each slot counted back from 6.
                // For example, slot 2 gives 720 + 240 = 960, and slot 0 gives 1080.
                turnAngle = 12 * 60 + (6 - itemId) * 60;
                drawController.startRotation(turnAngle);

                break;
            case 50:
                dismissLoading();
                // The countdown flag is raised and the timer posted only after the server accepts
                // the send.
                CountdownTimer.running = true;
                if (verifyTimer != null) {
                    uiHandler.post(verifyTimer);
                }
                break;
            case 48:

                dismissLoading();
                ItemResponse item = (ItemResponse) data;
                // Code 0 shows a binding-failure toast. Code 1 shows the game prize page when the
                // item carries extra data and the plain prize page otherwise. Other codes only
                // dismiss the loading dialog.
                if (item.getCode() == 0) {
                    ToastUtil.show(DKLotteryDrawActivity.this,
                            "手机号绑定失败,请稍后再试");


                } else if (item.getCode() == 1) {
                    if (item.getItem().getExtra() != null) {
                        showWinResult(item.getItem());
                    } else {
                        showPrizeInfo(item.getItem());
                    }
                }
                break;
        }
    }

    /**
     * When container2 holds nothing but a list view, the scrolling area is hidden and a second set
     * of recommend buttons is shown in btnContainer2; each listener is given the matching fixed
     * button from btnContainer. Otherwise the scrolling area is shown. A layout without the
     * unfixed area is left unchanged.
     */
    private void setupRecommendButtons() {
        LinearLayout panel = (LinearLayout) rootLayout
                .findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this,
                                "dk_dialog_draw_unfixed_linear"));
        if (panel != null) {
            LinearLayout container = (LinearLayout) rootLayout
                    .findViewById(ResourceHelper
                            .getViewId(DKLotteryDrawActivity.this,
                                    "dk_dialog_draw_container2"));

            // Counts the container's direct children only; a header or text panel still present
            // makes the count larger than 1.
            if (container.getChildCount() == 1 && container.getChildAt(0)
                    instanceof ListView) {
                panel.setVisibility(View.GONE);

                LinearLayout rootPanel = (LinearLayout) rootLayout.findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this, "dk_dialog_draw_main_linear"));

                LinearLayout btnContainer2 = (LinearLayout) rootLayout.findViewById(ResourceHelper
                        .getViewId(DKLotteryDrawActivity.this, "btnContainer2"));
                btnContainer2.setVisibility(View.VISIBLE);
                btnContainer2.removeAllViews();
                LinearLayout recommendions = (LinearLayout) LayoutInflater
                        .from(DKLotteryDrawActivity.this)
                        .inflate(
                                ResourceHelper
                                        .getLayoutId(DKLotteryDrawActivity.this,
                                                "dk_draw_pannel_recommendbuttons"),
                                null, false);
                btnContainer2.addView(recommendions);
                Button btn1 = (Button) recommendions.findViewById(ResourceHelper.getViewId
                        (this, "dk_dialog_btn1"));
                Button btn2 = (Button) recommendions.findViewById(ResourceHelper.getViewId
                        (this, "dk_dialog_btn2"));

                LinearLayout btnContainer = (LinearLayout) rootLayout
                        .findViewById(ResourceHelper
                                .getViewId(DKLotteryDrawActivity.this,
                                        "btnContainer"));

                Button btnFixed1 = (Button) btnContainer.findViewById
                        (ResourceHelper.getViewId(
                                this, "dk_dialog_btn1"));
                Button btnFixed2 = (Button) btnContainer.findViewById
                        (ResourceHelper.getViewId(
                                this, "dk_dialog_btn2"));
                btn1.setOnClickListener(new LotteryButtonClickListener(DKLotteryDrawActivity.this,
                        btnFixed1));
                btn2.setOnClickListener(new LotteryAltButtonClickListener(DKLotteryDrawActivity.this,
                        btnFixed2));
            } else {
                panel.setVisibility(View.VISIBLE);
            }


        }

    }

    /**
     * Marks the screen destroyed, clears the isShow flag and reports the outcome as JSON before
     * calling the superclass. When no draw has completed, it reports prizeId -1 and an empty
     * title.
     */
    @Override
    protected void onDestroy() {
        this.destroyed = true;
        getSharedPreferences("isShow", Context.MODE_PRIVATE).edit()
                .putBoolean("isView", false).commit();
        // The caller of LotteryDrawManager.startLottery hears how the lottery ended.
        IDKSDKCallBack callback = LotteryDrawManager.getInstance().getCallback();
        if (callback != null) {
            // For example, prizeId 3 with title X yields {"prizeId":3,"prizeTitle":"X"}. The title
            // is escaped by JSONObject.quote, so quotes inside it keep the JSON valid.
            callback.onResponse("{\"prizeId\":" + prizeId + ",\"prizeTitle\":" + JSONObject.quote(prizeTitle) + "}");
        }
        super.onDestroy();

    }

    /**
     * 标记界面是否已销毁.
     */
    boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    /**
     * Values for pendingAction: store only, show the records, show the no-chance notice, or show
     * the summary.
     */
    public final static int ACTION_NONE = 0;
    public final static int ACTION_RECORD = 1;
    public final static int ACTION_DETAIL = 2;
    public final static int ACTION_SUMMARY = 3;

    /**
     * Back is swallowed while the guard forbids finishing. Other keys, and back when finishing is
     * allowed, get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK &&
                !finishGuard.getFinishAllowed()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 手动抽奖调试
     */
    public void simulateResponse(
            String version,
            int requestCode,
            String from,
            RequestCallback callback) {
        // Builds six canned wheel items, with the fourth as the only one of status 1, then hands a
        // canned response for the given code to scheduleCallback.
        DKItemStatus rabbit = new DKItemStatus();
        rabbit.setStatus(5);
        rabbit.setMessage("很遗憾1");
        rabbit.setDetail("1");
        final DKItemStatus d1 = new DKItemStatus();
        d1.setStatus(5);
        d1.setMessage("很遗憾2");
        d1.setDetail("2");

        final DKItemStatus j1 = new DKItemStatus();
        j1.setStatus(5);
        j1.setMessage("很遗憾3");
        j1.setDetail("3");

        DKItemStatus dc = new DKItemStatus();
        dc.setStatus(1);
        dc.setMessage("中奖4");
        dc.setDetail("1234567");
        final DKItemStatus jx2 = new DKItemStatus();
        jx2.setStatus(5);
        jx2.setMessage("很遗憾5");
        jx2.setDetail("5");


        DKItemStatus recharge = new DKItemStatus();
        recharge.setStatus(5);
        recharge.setMessage("很遗憾6");
        recharge.setDetail("6");

        List<DKItemStatus> items = new ArrayList<DKItemStatus>();
        items.add(rabbit);
        items.add(d1);
        items.add(j1);
        items.add(dc);
        items.add(jx2);
        items.add(recharge);

        PrizeResponse prizeRes;
        // Codes 47 and 51 send the six items, and 47 also sets the fourth as the prize. 48 sends a
        // successful award item at once. 52 and 53 both send the same history object. Any other
        // code sends nothing.
        switch (requestCode) {
            case 47:
                prizeRes = new PrizeResponse();
                prizeRes.setVersion("2014");
                prizeRes.setItems(items);
                prizeRes.setPrize(dc);
                break;
            case 48:
                final ItemInfo item1 = new ItemInfo();
                item1.setId("demoxmosijfijsoidf");
                item1.setTitle("13800000000");
                item1.setIcon("消灭星星激活码");
                item1.setContent("XMOSDFJIWOIEJ");
                ItemResponse ir = new ItemResponse();
                ir.setCode(1);
                ir.setItem(item1);
                scheduleCallback(requestCode, ir);
                return;
            case 51:
                prizeRes = new PrizeResponse();
                prizeRes.setVersion("2014");
                prizeRes.setItems(items);
                break;
            case 52:
            case 53:

                LotteryInfo lotteryInfo = new LotteryInfo();
                // Only the first draw time is added to records, so hasRemainingDraws sees a single
                // record.
                List<LotteryInfo.DrawTime> records = new ArrayList<LotteryInfo.DrawTime>();
                lotteryInfo.setPhone("13900000000");
                lotteryInfo.setTotalCount(2);
                LotteryInfo.DrawTime arbiter = new LotteryInfo.DrawTime();
                arbiter.sequence = 1;
                arbiter.time = "2015-03-16 00:00:00";
                arbiter.endTime = "2015-03-16 18:03:83";

                LotteryInfo.DrawTime arbiter2 = new LotteryInfo.DrawTime();
                arbiter2.sequence = 2;
                arbiter2.time = "2015-03-17 00:00:00";
                arbiter2.endTime = "2015-03-17 18:03:83";
                records.add(arbiter);
                lotteryInfo.setRecords(records);
                List<PayOrderData> prizes = new ArrayList<PayOrderData>();
                PayOrderData prize = new PayOrderData();
                prize.setProductName("1001");
                prize.setOrderId("再来一瓶");
                prize.setNotifyUrl("2015-12-30");
                prize.setQuantity(4);
                prize.setTotalAmount(0);

                prizes.add(prize);

                PayOrderData prize2 = new PayOrderData();
                prize2.setProductName("1002");
                prize2.setOrderId("消灭星星验证码");
                prize2.setNotifyUrl("2015-2-23");
                prize2.setQuantity(3);
                prize2.setTotalAmount(1);
                ItemInfo pay = new ItemInfo();
                pay.setId("sdfsafsadfsdfsdaf");
                pay.setIcon("您获得的验证码是");
                pay.setContent("wawawaawawawaawa");
                pay.setUrl("hahahhahahahahahh");
                pay.setAction("doodododo");
                prize2.setPayInfo(pay);
                prizes.add(prize2);


                PayOrderData prize3 = new PayOrderData();
                prize3.setProductName("1003");
                prize3.setOrderId("又来一瓶");
                prize3.setNotifyUrl("2013-12-14");
                prize3.setQuantity(4);
                prize3.setTotalAmount(2);
                prizes.add(prize3);

                PayOrderData prize4 = new PayOrderData();
                prize4.setProductName("1004");
                prize4.setOrderId("游戏激活码");
                prize4.setNotifyUrl("2013-12-14");
                prize4.setQuantity(3);
                prize4.setTotalAmount(2);
                pay = new ItemInfo();
                pay.setId("sdfsafsadfsdfsdaf");
                pay.setIcon("您获得的游戏内兑换码是");
                pay.setContent("wawawaawawawaawa");
                pay.setUrl("hahahhahahahahahh");
                pay.setAction("doodododo");
                pay.setExtra("我去");
                prize4.setPayInfo(pay);
                prizes.add(prize4);
                lotteryInfo.setPrizes(prizes);

                scheduleCallback(requestCode, lotteryInfo);
                return;
            default:
                return;
        }
        scheduleCallback(requestCode, prizeRes);
    }

    /**
     * 异步回调的数据
     */
    private void scheduleCallback(int requestCode, Response data) {

        // Delivers the canned response on the main thread via DrawResultRunnable after 5000 ms.
        // Posting to uiHandler keeps page building on the UI thread.
        uiHandler.postDelayed(new DrawResultRunnable(this, requestCode, data), 5000);
    }
}
