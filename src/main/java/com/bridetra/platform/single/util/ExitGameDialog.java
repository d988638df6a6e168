/*
 * Builds and shows the SDK's dialogs: themed dialogs from named layouts, a real-name form, the
 * exit confirmation dialog and a ranked game list dialog. The exit dialog's header, buttons and
 * recommendation area all follow the fields of a CrossRecommendData, and the area can be a stub,
 * one banner game, a small grid or a scrolling row. The list dialog runs on static state:
 * initExitDialog stores appContext, fills suspendGames from a cached list or starts an HTTP
 * request, and setupListView attaches RankAdapter, the loading footer and the listeners. The
 * adapters and downloadGame read appContext and suspendGames, so initExitDialog or
 * downloadGameInContext must run before them.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arialyy.aria.core.download.DownloadEntity;
import com.bridetra.platform.single.adapter.RecommendGridAdapter;
import com.bridetra.platform.single.adapter.RecommendScrollAdapter;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.manager.GameUpdateManager;
import com.bridetra.platform.single.download.RecommendDownloadManager;
import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.item.NoticeGameData;
import com.bridetra.platform.single.item.PointerGameData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.component.NetworkChecker;
import com.bridetra.platform.single.component.RequestCallback;
import com.bridetra.platform.single.payment.view.ExpandPanel;
import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.suspend.DKSuspensionView;
import com.bridetra.platform.single.suspend.SuspendManager;
import com.bridetra.platform.single.suspend.SuspensionWindow;
import com.bridetra.platform.single.view.InsertBannerDialog;
import com.bridetra.platform.single.view.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Every member is static, so all callers share the dialogs, adapters, lists and context below; a
 * call made from one activity replaces the state that an earlier call from another activity set
 * up.
 */
public class ExitGameDialog {
    static Logger logger = Logger.getLogger(ExitGameDialog.class.getSimpleName());

    public static InsertBannerDialog floatingView = null;
    public static ExpandPanel downloadManager = null;
    public static boolean hasExited = false;
    public static Map<String, Activity> activityMap = new HashMap<>();

    /**
     * The theme is looked up by name at run time. The title feature is requested before
     * setContentView, which is the order Android requires. The transparent window background
     * leaves only the layout's own shapes visible, centered vertically. The caller must show the
     * dialog.
     */
    public static Dialog createPaymentDialog(Context context) {
        Dialog dialog = new Dialog(context, ResourceHelper.getStyleId(context, "DK.Theme.NoBackground.NoAnimation"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceHelper.getLayoutId(context, "dk_new_payment_dialog"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        return dialog;
    }

    /**
     * Built the same way as createPaymentDialog but with the draw layout; it is returned unshown.
     */
    public static Dialog createDrawDialog(Context context) {
        Dialog dialog = new Dialog(context, ResourceHelper.getStyleId(context, "DK.Theme.NoBackground.NoAnimation"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceHelper.getLayoutId(context, "dk_new_draw_dialog"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        return dialog;
    }

    /**
     * Hands the name, ID card and phone inputs, the warning row and its text, a loading dialog and
     * the SDK callback to RealNameCommitListener, which handles the commit. closeButton and
     * commitButton are dereferenced directly, so the layout must contain both of those IDs.
     */
    public static Dialog createRealNameDialog(final Context context, final IDKSDKCallBack callBack) {
        final Dialog dialog = new Dialog(context, ResourceHelper.getStyleId(context, "dk_register_dialog_style"));
        dialog.setContentView(ResourceHelper.getLayoutId(context, "dk_real_name_vertify"));
        // Created here but not shown; the commit listener receives it.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        final EditText nameInput = (EditText) dialog.findViewById(ResourceHelper.getViewId(context, "ed1"));
        final EditText idCardInput = (EditText) dialog.findViewById(ResourceHelper.getViewId(context, "ed2"));
        final EditText phoneInput = (EditText) dialog.findViewById(ResourceHelper.getViewId(context, "ed3"));
        final RelativeLayout warnParent = (RelativeLayout) dialog.findViewById(ResourceHelper.getViewId(context, "rl4"));
        final TextView warnTextView = (TextView) dialog.findViewById(ResourceHelper.getViewId(context, "tv_warn"));
        ImageButton closeButton = (ImageButton) dialog.findViewById(ResourceHelper.getViewId(context, "commit_close"));
        Button commitButton = (Button) dialog.findViewById(ResourceHelper.getViewId(context, "commit_btn"));
        closeButton.setVisibility(View.VISIBLE);
        // The listener receives the EditText views themselves, not their text, so it reads
        // whatever the user has typed at the moment of the click.
        commitButton.setOnClickListener(new RealNameCommitListener(nameInput, idCardInput, phoneInput, warnParent, warnTextView, context, loadingDialog, callBack));
        closeButton.setOnClickListener(new DialogCloseClickListener(dialog));
        return dialog;
    }

    /**
     * createBaseDialog has already requested no title; asking again is allowed because no content
     * view has been set yet.
     */
    public static Dialog createNotAllowPayDialog(Context context) {
        Dialog dialog = createBaseDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceHelper.getLayoutId(context, "dk_dialog_notallow_pay"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        return dialog;
    }

    /**
     * Same construction as createNotAllowPayDialog with the verify-exit layout; touches outside
     * the dialog do not cancel it, because createBaseDialog turns that off.
     */
    public static Dialog createVerifyExitDialog(Context context) {
        Dialog dialog = createBaseDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceHelper.getLayoutId(context, "dk_dialog_verify_exit"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        return dialog;
    }

    /**
     * Returns a dialog without a content view, so each caller can set its own layout. An outside
     * touch does not cancel it, but the back key still can because the dialog stays cancelable.
     */
    public static Dialog createBaseDialog(Context context) {
        Dialog dialog = new Dialog(context,
                ResourceHelper.getStyleId(context, "dk_recommend_dialog_style"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Uses the no-background theme and the account security upgrade layout; it is returned
     * unshown, and the caller wires the buttons.
     */
    public static Dialog createAccountUpgradeDialog(Context context) {
        Dialog dialog = new Dialog(context,
                ResourceHelper.getStyleId(context, "DK.Theme.NoBackground.NoAnimation"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceHelper.getLayoutId(context, "dk_account_security_upgrade"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        return dialog;
    }

    /**
     * Sets up, but does not show, the exit dialog. recommendData decides three things. It sets the
     * header: the notice title when one exists, a fixed text otherwise. getExtraFlag picks the
     * button mode: a continue-game button, or a boutique button with update hint and download
     * icon. getFlagPointRecommend picks the recommendation body. The method also overwrites the
     * static loadingFooter and recommendGames.
     */
    public static Dialog createExitDialog(final Activity activity, CrossRecommendData recommendData, final IDKSDKCallBack callBack) {
        final Dialog dialog = createRecommendDialog(activity, "dk_layout_dialog");
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Replaces the shared loadingFooter with a fresh inflation; setupListView and
        // showLoadingFooter use whichever footer was inflated last.
        loadingFooter = (LinearLayout) inflater.inflate(ResourceHelper.getLayoutId(activity, "dk_suspension_progress_load"), null);
        dialog.findViewById(ResourceHelper.getViewId(activity, "dkMainHeadClose"))
                .setVisibility(View.INVISIBLE);

        TextView tvNotice = (TextView) dialog.findViewById(ResourceHelper.getViewId(activity, "dkNoticeView"));

        TextView textView = (TextView) dialog.findViewById(ResourceHelper.getViewId(activity, "dkMainHeadTxt"));

        // Starts as true, so a null recommendData leaves the dialog in continue-game mode with no
        // update hint.
        boolean flagPointRecommend = true;
        if (null != recommendData) {
            final NoticeGameData ngd = recommendData.getNoticeGameData();
            if (ngd != null && !TextUtils.isEmpty(ngd.getTitle())) {
                textView.setVisibility(View.GONE);
                tvNotice.setVisibility(View.VISIBLE);
                tvNotice.setText(ngd.getTitle());
                // The tag holds a RecommendGameData built from the notice; installFromTag reads it
                // back from the clicked view.
                tvNotice.setTag(buildGameItem(ngd));

                tvNotice.setOnClickListener(new GameActionClickListener(ngd, activity));

            } else {
                // Without a notice title the head text shows this fixed string and the notice view
                // is hidden.
                String title = "退出游戏";
                textView.setText(title);
                tvNotice.setVisibility(View.GONE);
            }
            // Example: getExtraFlag() of 1 keeps continue-game mode; 0 or any other value switches
            // to boutique mode with the update hint and download icon.
            flagPointRecommend = recommendData.getExtraFlag() == 1;
        }
        TextView update = (TextView) dialog.findViewById(ResourceHelper.getViewId(activity, "tv_exit_update"));
        if (flagPointRecommend) {
            update.setVisibility(View.GONE);
        } else {
            // Fills the hint once now; the registered DownloadCountCallback receives the same
            // TextView for later updates.
            showDownloadHint(activity, update);
            final DownloadCountCallback dCallback = new DownloadCountCallback(activity, update);
            GameUpdateManager.getInstance().registerCallback(dCallback);
            // The dismiss listener is given the exact callback instance that was registered with
            // GameUpdateManager.
            dialog.setOnDismissListener(new DismissCallbackListener(dCallback));
        }

        View downloadHint = dialog
                .findViewById(ResourceHelper.getViewId(activity, "iv_download_hint"));
        // Guarded because findViewById returns null when the layout lacks the view. The icon shows
        // only while DownloadManager2 reports at least one unfinished download; otherwise it is
        // INVISIBLE, so it still takes up its space.
        if (downloadHint != null) {
            // Set the download hint visibility based on current downloads
            List<DownloadEntity> downloadingEntities =
                    DownloadManager2.getUncompleteDownloads();
            if (downloadingEntities != null && downloadingEntities.size() > 0) {
                downloadHint.setVisibility(View.VISIBLE);
            } else {
                downloadHint.setVisibility(View.INVISIBLE);
            }
        }

        // The exit download icon is made visible only in boutique mode; in continue-game mode it
        // keeps the visibility set in the layout.
        if (!flagPointRecommend) {
            ImageView exitDlImageView = (ImageView) dialog
                    .findViewById(ResourceHelper.getViewId(activity, "iv_exit_dl"));
            exitDlImageView.setVisibility(View.VISIBLE);
            exitDlImageView.setOnClickListener(new ExitDownloadClickListener(activity, dialog));
        }

        ImageView imageView = (ImageView) dialog
                .findViewById(ResourceHelper.getViewId(activity, "dkMainHeadBack"));
        imageView.setOnClickListener(new DialogBackClickListener(activity, dialog));

        TextView titleText = (TextView) dialog
                .findViewById(ResourceHelper.getViewId(activity, "dk_dialog_title"));
        String titleFormat =
                activity.getString(ResourceHelper.getStringId(activity, "dk_text_quit_game_confirm_txt"));
        // The resource string is a format pattern whose one argument is the app label.
        String hintString = String.format(titleFormat, SingleSdkUtils.getAppLabel(activity));
        titleText.setText(hintString);
        Button continueGameButton = (Button) dialog
                .findViewById(ResourceHelper.getViewId(activity, "dk_btn_pointer_game_recommend"));
        Button quitButton = (Button) dialog
                .findViewById(ResourceHelper.getViewId(activity, "dk_btn_quit_game"));

        View.OnClickListener onClickListener;
        // In continue-game mode the left button is relabeled and ContinueGameClickListener gets
        // only the dialog. In boutique mode the button keeps the layout's text and
        // BoutiqueClickListener gets the activity.
        if (flagPointRecommend) {
            continueGameButton.setText("继续游戏");
            onClickListener = new ContinueGameClickListener(dialog);
        } else {
            onClickListener = new BoutiqueClickListener(activity);
        }

        continueGameButton.setOnClickListener(onClickListener);
        // The quit listener receives the continue button, the dialog and the SDK callback, so it
        // has access to all three.
        quitButton.setOnClickListener(new ExitGameClickListener(activity, continueGameButton, dialog, callBack));
        HorizontalScrollView scrollView = (HorizontalScrollView) dialog
                .findViewById(ResourceHelper.getViewId(activity, "dk_games_scrollview"));
        final GridView otherGamesGridView = (GridView) dialog.findViewById(ResourceHelper.getViewId(activity, "dk_game_recomend_arrays"));

        // A transparent selector stops the grid from drawing its default highlight behind tapped
        // cells.
        otherGamesGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout pointerGameAreaLayout = (LinearLayout) dialog
                .findViewById(ResourceHelper.getViewId(activity, "dk_game_pointer_area_layout"));

        // Shared params; only the pointer branch changes their height, to 100dp, before adding the
        // style view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (recommendData != null) {
            // The value selects the body. 0 shows only the stub view. 1 shows the first pointer
            // game as a banner. 3 shows up to four games in a grid. Any other value with a
            // non-empty list shows every game in one horizontal row. All remaining cases hide the
            // grid, scroll view and pointer area.
            int exitFlag = recommendData.getFlagPointRecommend();
            logger.debug("----------exit flag is = " + exitFlag);
            final List<PointerGameData> pointerGameDataList = recommendData.getPointerGameData();
            // Stored in the static field so the grid and scroll branches can trim and read it; it
            // stays set until the next createExitDialog call.
            recommendGames = pointerGameDataList;
            if (exitFlag == 0) {
                otherGamesGridView.setVisibility(View.GONE);
                pointerGameAreaLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                dialog.findViewById(ResourceHelper.getViewId(activity, "dk_dialog_stub_view"))
                        .setVisibility(View.VISIBLE);
            } else if (1 == exitFlag) {
                List<PointerGameData> pointerGameList = recommendData.getPointerGameData();
                if (pointerGameList != null && pointerGameList.size() > 0) {
                    otherGamesGridView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    pointerGameAreaLayout.setVisibility(View.VISIBLE);
                    // Only the first entry is shown, even when the list holds more games.
                    final PointerGameData pointerGD = pointerGameList.get(0);
                    StatisticsManager.getInstance().onEvent(
                            "statistics_single_pointer_game_show", pointerGD.getGameId(), "", 2);
                    Map<String, String> statisticsMap = new HashMap<>();
                    statisticsMap.put("game", pointerGD.getGameId());
                    int styleIndex = pointerGD.getStyleIndex();
                    // Clears whatever children the layout starts with, then adds the vertical
                    // style view at 100dp high.
                    pointerGameAreaLayout.removeAllViews();
                    RelativeLayout styleLayout;
                    styleLayout = (RelativeLayout) inflater.inflate(ResourceHelper
                            .getLayoutId(activity, "dk_layout_pointer_game_style_vertical"), null);
                    params.height = DeviceInfo.dpToPx(activity, 100);
                    pointerGameAreaLayout.addView(styleLayout, params);
                    RelativeLayout bgLayout = (RelativeLayout) styleLayout
                            .findViewById(ResourceHelper.getViewId(activity, "dk_pointer_game_bglayout"));
                    bgLayout.setOnClickListener(new PointerGameClickListener(dialog, activity, pointerGD));
                    // The background is fetched only while the network is available. loadImage
                    // works asynchronously and delivers the bitmap to
                    // BackgroundImageLoadingListener, which was given bgLayout.
                    if (NetworkChecker.isNetworkAvailable()) {
                        ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
                        if (imageLoader != null) {
                            imageLoader.loadImage(pointerGD.getGameImgUrl(), new BackgroundImageLoadingListener(bgLayout));
                        } else {
                            Toast.makeText(activity, "-----isNetConnect is false----", Toast.LENGTH_SHORT).show();
                        }
                    }
                    TextView titleTextView = (TextView) styleLayout
                            .findViewById(ResourceHelper.getViewId(activity, "dk_game_title_txt"));
                    TextView contentTextView = (TextView) styleLayout
                            .findViewById(ResourceHelper.getViewId(activity, "dk_game_content_txt"));
                    Button downloadButton = (Button) styleLayout
                            .findViewById(ResourceHelper.getViewId(activity, "dk_btn_download_game"));
                    downloadButton.setOnClickListener(new GameDownloadClickListener(pointerGD, activity));
                    titleTextView.setText(pointerGD.getGameTitle());
                    // Only style index 0 fills the content text; other styles leave the layout's
                    // own text.
                    if (styleIndex == 0) {
                        contentTextView.setText(pointerGD.getGameContent());
                    }
                } else {
                    otherGamesGridView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    pointerGameAreaLayout.setVisibility(View.GONE);
                }
            } else if (3 == exitFlag) {
                // Each grid cell is 148dp by 75dp. The grid is sized to the cell width times the
                // columns by the cell height times the rows, so it wraps exactly around the games
                // it shows.
                int appWidth = DeviceInfo.dpToPx(activity, 148);
                int appHeight = DeviceInfo.dpToPx(activity, 75);
                if (recommendGames == null || recommendGames.size() <= 0) {
                    otherGamesGridView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    pointerGameAreaLayout.setVisibility(View.GONE);
                } else {
                    // More than four games are cut to the first four and copied into a new
                    // ArrayList, so later trimming no longer touches the list held by
                    // recommendData.
                    if (recommendGames.size() > 4) {
                        List<PointerGameData> pointerGroup = recommendGames.subList(0, 4);
                        recommendGames = new ArrayList<>();
                        recommendGames.addAll(pointerGroup);
                    }
                    int numColums = 2;
                    int numRows = 1;
                    // Layout table: one game gives 1 column by 1 row, two give 2 by 1, three are
                    // trimmed to two and give 2 by 1, and four give 2 by 2. Example at density 2:
                    // cells are 296 by 150 px, so four games make a grid of 592 by 300 px.
                    if (recommendGames.size() == 1) {
                        numRows = 1;
                        numColums = 1;
                    } else if (recommendGames.size() == 2) {
                        numColums = 2;
                        numRows = 1;
                    } else if (recommendGames.size() == 3) {
                        // For exactly three games, no copy was made above, so this sublist is a
                        // view over the recommend data's own list.
                        recommendGames = recommendGames.subList(0, 2);
                        numColums = 2;
                        numRows = 1;
                    } else if (recommendGames.size() == 4) {
                        numColums = 2;
                        numRows = 2;
                    }
                    otherGamesGridView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    pointerGameAreaLayout.setVisibility(View.GONE);
                    otherGamesGridView.setColumnWidth(appWidth);
                    otherGamesGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    otherGamesGridView
                            .setLayoutParams(new LinearLayout.LayoutParams(appWidth * numColums,
                                    appHeight * numRows));

                    otherGamesGridView.setNumColumns(numColums);
                    // 单列时用左右内边距让格子居中
                    if (numColums < 2) {
                        // The grid's parent must be a LinearLayout, or this cast throws.
                        LinearLayout buttomLayout = (LinearLayout) otherGamesGridView.getParent();
                        int maxWidth = appWidth * 2;
                        // With one column, maxWidth is two cells, so each side gets (2w - w) / 2 =
                        // w / 2. At 148dp per cell that is 74dp of padding on each side, which
                        // centers the single cell.
                        int paddingHorizontal = (maxWidth - (appWidth * numColums)) / 2;
                        buttomLayout.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
                    }

                    otherGamesGridView.setAdapter(new RecommendGridAdapter(activity, recommendGames));
                    // ExitAdItemClickListener receives the activity and the dialog, so a tap on a
                    // cell has both available.
                    otherGamesGridView.setOnItemClickListener(new ExitAdItemClickListener(activity, dialog));
                    // Sends a show event with the shown game IDs joined by commas. The list is
                    // non-empty here, so the buffer always ends with one comma, and that comma is
                    // cut off. Example: IDs 11 and 12 give "11,12".
                    if (NetworkChecker.isNetworkAvailable()) {
                        StringBuffer stringBuffer = new StringBuffer();
                        Map<String, String> statisticsMap = new HashMap<>();
                        int len = recommendGames.size();
                        for (int i = 0; i < len; i++) {
                            stringBuffer.append(recommendGames.get(i).getGameId());
                            stringBuffer.append(",");
                            statisticsMap.put("game" + i, recommendGames.get(i).getGameId());
                        }
                        String gameId = stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
                        StatisticsManager.getInstance().onEvent(
                                "statistics_recommend_game_show", gameId, "", 2);
                    }
                }
            } else if (pointerGameDataList != null && pointerGameDataList.size() > 0) {
                // The column width is 260dp and the grid is 270dp wide per game, which leaves 10dp
                // per column beside the 10px horizontal spacing. NO_STRETCH keeps every column at
                // exactly 260dp. Example: three games make a grid 810dp wide inside the horizontal
                // scroll view.
                int padding = DeviceInfo.dpToPx(activity, 260);
                // recommendGames is the same list as pointerGameDataList, which the branch
                // condition has checked to be non-null and non-empty.
                int width = DeviceInfo.dpToPx(activity, 270) * recommendGames.size();

                otherGamesGridView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                pointerGameAreaLayout.setVisibility(View.GONE);
                otherGamesGridView.setColumnWidth(padding);
                otherGamesGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                otherGamesGridView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                otherGamesGridView.setHorizontalSpacing(10);
                otherGamesGridView.setStretchMode(GridView.NO_STRETCH);
                // Every game goes into a single row, so the scroll view handles overflow sideways
                // instead of adding rows.
                otherGamesGridView.setNumColumns(recommendGames.size());
                otherGamesGridView.setAdapter(new RecommendScrollAdapter(activity, recommendGames));
                otherGamesGridView.setOnItemClickListener(new ExitAdGameClickListener(activity, dialog));
                if (NetworkChecker.isNetworkAvailable()) {
                    StringBuffer stringBuffer = new StringBuffer();
                    Map<String, String> statisticsMap = new HashMap<>();
                    int len = recommendGames.size();
                    for (int i = 0; i < len; i++) {
                        stringBuffer.append(recommendGames.get(i).getGameId());
                        stringBuffer.append(",");
                        statisticsMap.put("game" + i, recommendGames.get(i).getGameId());
                    }
                    // The same comma join as in the grid branch; the list is non-empty here, so
                    // there is always a trailing comma to remove.
                    String gameId = stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
                    StatisticsManager.getInstance().onEvent(
                            "statistics_recommend_game_show", gameId, "", 2);
                }

            } else {
                otherGamesGridView.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                pointerGameAreaLayout.setVisibility(View.GONE);
            }
        } else {
            // With no recommend data at all, all three recommendation areas are hidden.
            otherGamesGridView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            pointerGameAreaLayout.setVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * Copies the notice's download fields into a RecommendGameData for installFromTag. The game ID
     * and the version code are not copied, so they keep RecommendGameData's own defaults.
     */
    private static RecommendGameData buildGameItem(NoticeGameData d) {
        RecommendGameData gd = new RecommendGameData();
        gd.setApkName(d.getApkName());
        gd.setGameDownloadUrl(d.getDownloadUrl());
        gd.setApkSize(d.getApkSize());
        gd.setGameIconUrl(d.getIconUrl());
        gd.setGameDesc(d.getDescription());
        gd.setPackageName(d.getPackageName());
        gd.setGameName(d.getGameName());
        return gd;
    }

    private static Dialog createDownloadDialog(Context context) {
        Dialog dialog = new Dialog(context,
                ResourceHelper.getStyleId(context, "dk_dialog_style"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceHelper.getLayoutId(context, "dk_layout_download_dialog"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        return dialog;
    }

    /**
     * Shared builder for the exit dialog, the list dialog and the progress dialog: the layout is
     * chosen by name, the dialog is centered vertically, and touching outside it does not cancel
     * it.
     */
    public static Dialog createRecommendDialog(Context context, String layoutName) {
        Dialog dialog = new Dialog(context,
                ResourceHelper.getStyleId(context, "dk_recommend_dialog_style"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceHelper.getLayoutId(context, layoutName));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    static boolean recommendLoaded;
    static int pageIndex;
    /**
     * 记录游戏列表适配器是否已经加载
     */
    static boolean listReady;
    /**
     * The ranked list dialog. showExitGames and showBoutique reuse it when asked again from the
     * same context, and rebuild it otherwise.
     */
    static Dialog exitDialog;
    static ListView gameListView;
    private static LruCache<String, Bitmap> bitmapCache;
    static BaseAdapter listAdapter;
    /**
     * Set in initExitDialog and passed by both adapters to displayImage for their placeholder and
     * cache behavior.
     */
    private static DisplayImageOptions imageOptions;
    private static Dialog progressDialog;
    private static boolean firstLoad = true;
    /**
     * The last context given to initExitDialog or downloadGameInContext. Adapters inflate rows
     * with it, downloads run with it, and showExitDialog casts it to Activity, so it must be an
     * Activity whenever the dialog is shown.
     */
    static Context appContext;


    /**
     * Runs in this order: inflate a fresh footer, stop with a toast when offline, log the show
     * event, then act on the dialog. It rebuilds when there is no dialog or no games, returns when
     * the dialog is already showing, shows it again for the same context, and rebuilds for a new
     * context.
     */
    public static void showExitGames(final Context context) {
        // Inflated before the network check, so the shared footer is replaced even when the method
        // returns early.
        loadingFooter = (LinearLayout) LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "dk_suspension_progress_load"), null);

        if (!NetworkChecker.isNetworkAvailable()) {
            Toast.makeText(context, ResourceHelper.getStringId(context, "dk_payment_error_2003"), Toast.LENGTH_SHORT).show();
            return;
        }

        StatisticsManager.getInstance().onEvent("statistics_boutique_show", DKSingleSDKSettings.SDK_APPID, "", 1);

        // An empty suspendGames means the earlier load produced nothing, so the dialog is rebuilt
        // and the load is tried again.
        if (exitDialog == null || suspendGames.size() == 0) {
            firstLoad = true;
            initExitDialog(context);
            return;
        }

        if (exitDialog.isShowing()) {
            return;
        }

        // Compared by identity: the cached dialog was built on appContext, so a different context
        // gets a newly built dialog.
        if (context == appContext) {
            exitDialog.show();
        } else {
            initExitDialog(context);
        }
    }

    /**
     * 游戏列表滚动监听对象
     */
    private static AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener();

    /**
     * 游戏列表适配器
     *
     */
    private static class GameAdapter extends BaseAdapter {

        /**
         * Each adapter has its own listener, but the set of URLs that have already faded in is
         * static, so an icon fades in only once per URL across all adapters.
         */
        protected ImageLoadingListener imageListener = new ImageLoadListener();

        /**
         * Reads the static suspendGames directly, so the rows always reflect its current contents;
         * after changing it, notifyDataSetChanged is needed to redraw.
         */
        public RecommendGameData getGame(int position) {
            return suspendGames.get(position);
        }

        @Override
        public int getCount() {
            return suspendGames.size();
        }

        @Override
        public Object getItem(int position) {
            return getGame(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExitGameDialog.ViewHolder viewHolder;
            // Views are inflated only when no recycled row is given; recycled rows reuse the
            // ViewHolder kept in the view's tag.
            if (convertView == null) {
                viewHolder = new ExitGameDialog.ViewHolder();
                convertView = View.inflate(appContext, ResourceHelper.getLayoutId(appContext, "dk_game_dialog_item"), null);
                viewHolder.iconView = (ImageView) convertView.findViewById(ResourceHelper.getViewId(appContext, "dk_game_dialog_iv"));
                viewHolder.nameView = (TextView) convertView.findViewById(ResourceHelper.getViewId(appContext, "dk_game_dialog_name_tv"));
                viewHolder.numView = (TextView) convertView.findViewById(ResourceHelper.getViewId(appContext, "dk_game_dialog_num_tv"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ExitGameDialog.ViewHolder) convertView.getTag();
            }
            RecommendGameData gameData = getGame(position);
            viewHolder.nameView.setText(gameData.getGameName());
            // An empty count is replaced by a value from SingleSdkUtils.randomDelayMillis and
            // stored back on the game, so the row shows the same number when it is bound again.
            String countString = gameData.getDownloadNum();
            String countTxt = null;
            if (TextUtils.isEmpty(countString)) {
                gameData.setDownloadNum((SingleSdkUtils.randomDelayMillis()) + "");

                viewHolder.numView.setText(gameData.getDownloadNum() + ExitGameDialog.downloadSuffix);
            } else {
                // Example: "123456789" gives count 12345 and ycount 1, shown with the
                // hundred-million unit. "56000" gives 5 and 0, shown with the ten-thousand unit.
                // "3000" gives 0 and 0 and is shown unchanged because it exceeds 1000. "800" is
                // replaced with a stored random value.
                int count = parseWan(countString);
                int ycount = parseWan(count + "");

                try {
                    if (ycount > 0) {
                        countTxt = ycount + "亿" + ExitGameDialog.downloadSuffix;
                        viewHolder.numView.setText(countTxt);
                    } else if (count > 0) {
                        countTxt = count + "万" + ExitGameDialog.downloadSuffix;
                        viewHolder.numView.setText(countTxt);
                    } else {
                        // For a non-numeric string, parseWan returns 0 and this parseInt throws
                        // inside the try, so the count text keeps whatever the recycled view last
                        // held.
                        if (Integer.parseInt(gameData.getDownloadNum()) > 1000) {
                            viewHolder.numView.setText(countString + ExitGameDialog.downloadSuffix);
                        } else {
                            gameData.setDownloadNum((SingleSdkUtils.randomDelayMillis()) + "");
                            viewHolder.numView.setText(gameData.getDownloadNum() + ExitGameDialog.downloadSuffix);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String url = gameData.getGameIconUrl();
            ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
            if (imageLoader != null) {
                // The load is asynchronous; imageOptions supplies the default drawable while
                // loading and on an empty or failed URL.
                imageLoader.displayImage(url, viewHolder.iconView, imageOptions,
                        imageListener);
            }

            return convertView;
        }
    }

    /**
     * Fades an icon in for 500 ms only the first time its URI finishes loading; later loads of the
     * same URI, such as recycled rows, appear without animation. The synchronized list is shared
     * by all instances and gains one entry per new URI.
     */
    private static class ImageLoadListener extends SimpleImageLoadingListener {

        static final List<String> shownUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is ignored, so a failed load is not recorded and can still fade in
            // later.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean shown = shownUris.contains(imageUri);
                if (!shown) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUris.add(imageUri);
                }
            }
        }
    }

    /**
     * Ignores rapid repeated taps through ClickUtil.isFastClick. A tap that passes downloads with
     * flag true, which logs the boutique download event and starts with the boutique type.
     */
    private static class InstallClickListener implements View.OnClickListener {

        private RecommendGameData game = null;

        public InstallClickListener(RecommendGameData gameData) {
            this.game = gameData;
        }

        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastClick()) {
                downloadGame(game, true);
            }
        }
    }

    /**
     * 游戏列表适配器的视图对象容器
     *
     */
    static class ViewHolder {

        ImageView iconView;
        TextView nameView;
        /**
         * describeView and actionButton are filled only by RankAdapter; GameAdapter rows leave
         * them null.
         */
        TextView describeView;
        TextView numView;
        TextView actionButton;
    }

    /**
     * A ranked row: the first three positions get badge drawables chosen by position, later
     * positions show a two-digit number, and the description joins the download count with the APK
     * size.
     */
    private static class RankAdapter extends ExitGameDialog.GameAdapter {

        @Override
        public View getView(int index, View convertView, ViewGroup convertViewGroup) {
            ExitGameDialog.ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ExitGameDialog.ViewHolder();
                convertView = View.inflate(appContext, ResourceHelper.getLayoutId(appContext, "dk_suspension_item"), null);
                viewHolder.nameView = (TextView) convertView.findViewById(ResourceHelper.getViewId(appContext, "dk_suspension_item_tv"));
                viewHolder.describeView = (TextView) convertView.findViewById(ResourceHelper.getViewId(appContext, "dk_suspension_item_describe_tv"));
                viewHolder.iconView = (ImageView) convertView.findViewById(ResourceHelper.getViewId(appContext, "dk_suspension_item_iv"));
                viewHolder.numView = (TextView) convertView.findViewById(ResourceHelper.getViewId(appContext, "dk_suspension_num_tv"));
                viewHolder.actionButton = (TextView) convertView.findViewById(ResourceHelper.getViewId(appContext, "dk_suspension_item_ib"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ExitGameDialog.ViewHolder) convertView.getTag();
            }
            RecommendGameData gameData = getGame(index);
            viewHolder.nameView.setText(gameData.getGameName());
            // Example: index 0 loads the badge drawable ending in 01 and index 2 the one ending in
            // 03. Index 3 shows "04", because grouping is off and at least two integer digits are
            // kept. Index 11 shows "12".
            if (index < 3) {
                // The text is cleared so that a recycled numbered row does not draw digits over
                // the badge.
                viewHolder.numView.setText("");
                viewHolder.numView.setBackgroundResource(
                        ResourceHelper.getDrawableId(appContext, "dk_rank_list_0" + (index + 1)));
            } else {
                NumberFormat numberFormatter = NumberFormat.getInstance();
                numberFormatter.setGroupingUsed(false);
                numberFormatter.setMinimumIntegerDigits(2);
                // The background is cleared because a recycled row may still carry a badge from
                // positions 0 to 2.
                viewHolder.numView.setBackground(null);
                viewHolder.numView.setText(numberFormatter.format(index + 1));
            }
            String downloadNum = gameData.getDownloadNum();
            // Long.parseLong runs before the try block, so the APK size must be a numeric string
            // here.
            String apkSize = SingleSdkUtils.formatMegabytes(Long.parseLong(gameData.getApkSize()));
            if (TextUtils.isEmpty(downloadNum)) {
                gameData.setDownloadNum((SingleSdkUtils.randomDelayMillis()) + "");
                viewHolder.describeView.setText(
                        gameData.getDownloadNum() + downloadSuffix + apkSize);
            } else {
                try {
                    // Uses the same ten-thousand and hundred-million scaling as GameAdapter, with
                    // the APK size appended after the suffix.
                    int count = parseWan(downloadNum);
                    int ycount = parseWan(count + "");
                    String countTxt;
                    if (ycount > 0) {
                        countTxt = ycount + "亿"
                                + ExitGameDialog.downloadSuffix + apkSize;
                        viewHolder.describeView.setText(countTxt);
                    } else if (count > 0) {
                        countTxt = count + "万"
                                + ExitGameDialog.downloadSuffix + apkSize;
                        viewHolder.describeView.setText(countTxt);
                    } else {
                        if (Integer.parseInt(gameData.getDownloadNum()) > 1000) {
                            viewHolder.describeView.setText(downloadNum + ExitGameDialog.downloadSuffix + apkSize);
                        } else {
                            gameData.setDownloadNum((SingleSdkUtils.randomDelayMillis()) + "");
                            viewHolder.describeView.setText(
                                    gameData.getDownloadNum() + downloadSuffix + apkSize);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String iconUrl = gameData.getGameIconUrl();
            ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
            if (imageLoader != null) {
                imageLoader.displayImage(iconUrl, viewHolder.iconView, imageOptions, imageListener);
            }

            // A new listener is set on every bind, replacing the one left by the row's previous
            // game.
            viewHolder.actionButton.setOnClickListener(
                    new ExitGameDialog.InstallClickListener(gameData));
            return convertView;
        }
    }

    /**
     * 页脚视图
     */
    static LinearLayout loadingFooter;
    /**
     * 已加载的的游戏列表
     */
    static List<RecommendGameData> suspendGames = new ArrayList<RecommendGameData>();
    /**
     * A single shared instance, passed to HttpRequester by initExitDialog when no cached recommend
     * list exists.
     */
    static RequestCallback recommendCallback = new RecommendGameCallback();
    /**
     * 点击游戏条目的监听对象
     */
    private static AdapterView.OnItemClickListener itemClickListener = new GameItemClickListener();

    /**
     * The trailing spaces separate the count from the APK size that RankAdapter appends after it.
     */
    public static String downloadSuffix = "次下载    ";

    /**
     * Does nothing when no progress dialog has been created or it is not showing.
     */
    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Formats the update count into the hint, puts another string in front of it and colors the
     * digits red. The view is hidden when the count is zero or less.
     */
    static void showDownloadHint(final Context context, final TextView hintView) {
        int downloadCount = GameUpdateManager.getInstance().getUpdateCount();
        Logger.i("DOWNLOAD:" + downloadCount);
        if (downloadCount > 0) {
            String updateText =
                    String.format(ResourceHelper.getStringValue(context, "dk_exit_update_number"),
                            downloadCount);

            // All non-digits are stripped, so the span length equals the digit count. Example: a
            // count of 12 gives "12", of length 2.
            Pattern numPtn = Pattern.compile("[^0-9]");
            String number = numPtn.matcher(updateText).replaceAll("").trim();

            String tempText = ResourceHelper.getStringValue(context, "dk_smjbwyhh");

            SpannableStringBuilder builderText = new SpannableStringBuilder(tempText + updateText);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            // The span starts two characters past the prefix, so it covers the digits only when
            // the formatted update text has exactly two characters before its number. Example: a
            // prefix of length 5 and count 12 color characters 7 and 8.
            int start = 2 + tempText.length();
            builderText.setSpan(redSpan, start, start + number.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            hintView.setText(builderText);
            hintView.setVisibility(View.VISIBLE);
            hintView.setOnClickListener(new UpdateHintClickListener(hintView, context));

        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when RecommendDownloadManager reports the game as already handled for the
     * boutique source; otherwise it queues the game and starts downloading. flag true also logs
     * the boutique download event and starts with the boutique type. appContext is used
     * throughout, so it must already be set.
     */
    public static void downloadGame(RecommendGameData gameData, boolean flag) {

        RecommendDownloadManager downloadManager = RecommendDownloadManager.getInstance();
        boolean isIntalled = downloadManager.isTaskHandled(appContext, gameData.getGameId(),
                gameData.getApkName(), gameData.getApkSize(), gameData.getPackageName(),
                gameData.getVersionCode(), Constants.DOWNLOAD_SOURCE_BOUTIQUE);
        if (isIntalled) {
            return;
        }
        downloadManager.addTask(null, gameData, false);
        if (flag) {
            StatisticsManager.getInstance().onEvent("statistics_boutique_download", "", "", 1);
            downloadManager.startDownload(appContext, Constants.TYPE_BOUTIQUE);
        } else {
            downloadManager.startDownload(appContext);
        }
    }

    /**
     * Sets the shared appContext before delegating, which also changes the context that the
     * adapters and showExitDialog will use later.
     */
    public static void downloadGameInContext(RecommendGameData gameData, boolean flag, Context context) {
        appContext = context;
        downloadGame(gameData, flag);
    }

    private static void installGame(RecommendGameData gameData) {
        downloadGame(gameData, false);
    }

    /**
     * listReady is set before the null check, so it is true even when no list view exists. The
     * footer is added before setAdapter, the order that older Android versions require for
     * footers.
     */
    static void setupListView() {
        listReady = true;
        if (gameListView != null) {
            listAdapter = new RankAdapter();
            gameListView.addFooterView(loadingFooter);
            gameListView.setAdapter(listAdapter);
            gameListView.setOnItemClickListener(itemClickListener);
            gameListView.setOnScrollListener(scrollListener);
        } else {
            logger.debug("-exit dialog gridView and listView both nil");
        }
    }

    /**
     * Shows the footer layout as a whole dialog on appContext and hides the suspension window,
     * when one exists, while loading.
     */
    private static Dialog createProgressDialog() {
        progressDialog = ExitGameDialog.createRecommendDialog(appContext, "dk_suspension_progress_load");
        SuspensionWindow suspensionWindow = SuspendManager.getInstance().getSuspensionWindow();
        if (suspensionWindow != null) {
            suspensionWindow.hideWindow();
        }
        return progressDialog;
    }

    /**
     * Rebuilds the image options and the list dialog for context. It then either copies
     * DKSuspensionView.secondRecommendList into suspendGames and shows the dialog at once, or
     * shows a progress dialog and requests the list with recommendCallback.
     */
    public static void initExitDialog(Context context) {
        appContext = context;
        // The loading, empty-URI and failure states all use the same default drawable, and images
        // are cached both in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResourceHelper.getDrawableId(context, "dk_recommend_game_bg_default"))
                .showImageForEmptyUri(ResourceHelper.getDrawableId(context, "dk_recommend_game_bg_default"))
                .showImageOnFail(ResourceHelper.getDrawableId(context, "dk_recommend_game_bg_default"))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        exitDialog = createRecommendDialog(appContext, "dk_exit_good_games_dialog");
        exitDialog.findViewById(ResourceHelper.getViewId(appContext, "dkMainHeadClose"))
                .setVisibility(View.INVISIBLE);
        logger.debug("the createDialog event threadId:" + Thread.currentThread().getId() + ",name=" + Thread.currentThread().getName());
        ((ImageView) exitDialog.findViewById(ResourceHelper.getViewId(appContext, "dkMainHeadBack")))
                .setOnClickListener(new ExitDialogBackListener());
        gameListView = (ListView) exitDialog.findViewById(ResourceHelper.getViewId(appContext, "dk_good_game_lv"));
        // The cached list from the suspension view is used instead of a network request. Both
        // lists are cleared first so they stay index-aligned with no leftover entries.
        if ((DKSuspensionView.secondRecommendList != null) && (DKSuspensionView.secondRecommendList.size() > 0)) {
            suspendGames.clear();
            gameIconUrls.clear();
            suspendGames.addAll(DKSuspensionView.secondRecommendList);
            for (RecommendGameData data : suspendGames) {
                gameIconUrls.add(data.getGameIconUrl());
            }
            setupListView();
            showExitDialog();
        } else {
            // buildParams receives 1, the suspension view's pageNum2 and 10, in that order.
            String params = ClientInfo.getInstance().buildParams(new int[]{1, DKSuspensionView.pageNum2, 10});
            progressDialog = createProgressDialog();
            progressDialog.show();
            HttpRequester.getInstance().request("https://gamesdk.m.platform.example/standalone/getGameRecommendHotorBest", 46, params, recommendCallback);

        }

    }

    /**
     * Kept parallel to suspendGames: entry i is the icon URL of game i.
     */
    static List<String> gameIconUrls = new ArrayList<String>();

    /**
     * Applies the same scaling as the adapters but returns only the number and its unit. Example:
     * "2500000" gives 250 with the ten-thousand unit, and "999" returns a value from
     * randomDelayMillis. A non-numeric string makes Integer.parseInt throw NumberFormatException
     * to the caller.
     */
    public static String formatCount(String countString) {
        int count = parseWan(countString);
        int ycount = parseWan(count + "");
        String countTxt = null;
        if (ycount > 0) {
            countTxt = ycount + "亿";
        } else if (count > 0) {
            countTxt = count + "万";
        } else {
            if (Integer.parseInt(countString) > 1000) {
                countTxt = countString;
            } else {
                countTxt = (SingleSdkUtils.randomDelayMillis()) + "";
            }
        }
        return countTxt;
    }

    // 换算成以万为单位的数量，解析失败时返回0
    private static int parseWan(String str) {
        int num = 0;
        try {
            num = Integer.parseInt(str);
            // Integer division truncates: 19999 gives 1 and 9999 gives 0. Applying it twice
            // divides by 100000000, which is how callers get the hundred-million count.
            return num / 10000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * exitDialog must already exist and appContext must be an Activity; nothing is shown while
     * that activity is finishing.
     */
    public static void showExitDialog() {
        Activity curActivity = (Activity) appContext;
        if (!exitDialog.isShowing() && !curActivity.isFinishing()) {
            exitDialog.show();
        }
    }

    /**
     * Makes the same rebuild-or-reuse choice as showExitGames, but skips the network check and the
     * already-showing return, and goes through showExitDialog, which skips a finishing activity.
     */
    private static void showBoutique(Activity activity) {
        StatisticsManager.getInstance().onEvent("statistics_boutique_show", DKSingleSDKSettings.SDK_APPID, "", 1);

        if (exitDialog == null || suspendGames.size() == 0) {
            firstLoad = true;
            initExitDialog(activity);
            return;
        }

        if (activity == appContext) {
            showExitDialog();
        } else {
            firstLoad = true;
            initExitDialog(activity);
        }
    }

    /**
     * 显示对应的视图并设置文本
     */
    public static void setTextAndShow(TextView view, View parent, String text) {
        parent.setVisibility(View.VISIBLE);
        view.setText(text);
    }

    /**
     * Shows the footer only when its adapter position equals the last visible position, so it
     * appears once the user reaches the end. Positions come from listView, but footers are counted
     * and added on gameListView. On any exception the footer is re-added when absent and shown
     * regardless of position.
     */
    static void showLoadingFooter(AbsListView listView) {
        try {
            int position = listView.getPositionForView(loadingFooter);
            int lastPosition = listView.getLastVisiblePosition();
            if (position == lastPosition) {
                if (gameListView.getFooterViewsCount() == 0) {
                    gameListView.addFooterView(loadingFooter);
                }
                loadingFooter.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            if (gameListView.getFooterViewsCount() == 0) {
                gameListView.addFooterView(loadingFooter);
            }
            loadingFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing happens without cross-recommend data. Show type 2 opens the recommend activity with
     * the three-page URL; any other type starts the notice game's download.
     */
    static void onRecommendClick(Context context, NoticeGameData ngd, View view) {
        CrossRecommendData mRecommendData = AppContextHolder.getInstance().getCrossRecommendData();
        if (mRecommendData != null) {
            if (mRecommendData.getSuspendShowType() == 2) {
                String suThreePageUrl = mRecommendData.getSuThreePageUrl();
                SingleSdkUtils.startRecommendActivity(suThreePageUrl, context, "su_three_pageurl");
            } else {
                installFromTag(context, ngd, view);
            }
        }
    }

    /**
     * Proceeds only with a non-empty download URL and a RecommendGameData tag, such as the one
     * createExitDialog sets from buildGameItem. Fast repeated clicks are ignored. If the game is
     * already handled for the notice source, a toast shows and the method returns; otherwise the
     * download is queued and started with the given context.
     */
    static void installFromTag(Context context, NoticeGameData ngd, View view) {
        String downloadUrl = ngd.getDownloadUrl().toString().trim();
        if ((!downloadUrl.equals("")) && (downloadUrl != null) && (view.getTag() instanceof RecommendGameData)) {
            if (ClickUtil.isFastClick()) {
                return;
            }

            RecommendGameData d = (RecommendGameData) view.getTag();
            RecommendDownloadManager down = RecommendDownloadManager.getInstance();
            boolean isInstalled = down.isTaskHandled(context, d.getGameId(),
                    d.getApkName(), d.getApkSize(), d.getPackageName(),
                    d.getVersionCode(), Constants.DOWNLOAD_SOURCE_NOTICE);
            if (isInstalled) {
                Toast.makeText(context, d.getGameName() + "已安装", Toast.LENGTH_SHORT).show();
                return;
            }
            // The package name is copied from the notice again just before queuing, so the task
            // always carries the notice's value.
            d.setPackageName(ngd.getPackageName());
            down.addTask(null, d, false);
            down.startDownload(context);
        }
    }

    /**
     * The games for the exit dialog's grid or scroll row; every createExitDialog call replaces it,
     * and the grid branch may trim it.
     */
    static List<PointerGameData> recommendGames;

}
