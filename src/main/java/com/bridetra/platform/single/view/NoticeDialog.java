/*
 * Builds a notice popup from a NoticeGameData and shows it. The constructor inflates the layout,
 * opens the "isShow" preferences and calls setupNotice. setupNotice wires the click listeners,
 * tags the icon with a RecommendGameData built from the item, and binds text and image. The dialog
 * is only shown from bindText, and only when the title is non-empty. A tap on the text opens the
 * URL pulled out of the title. A tap on the icon is routed by the item's flag to a download, a
 * promotion target, a cross-recommend page or a lottery request. The "isView" preference is set
 * true before showing and reset by dismissNotice.
 */
package com.bridetra.platform.single.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.component.NetworkChecker;
import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.item.NoticeGameData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.download.RecommendDownloadManager;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.SingleSdkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoticeDialog extends Dialog implements android.view.View.OnClickListener{
    private Context context;
    private View rootView;
    private NoticeGameData noticeItem;
    /**
     * linkUrl holds every http(s) run found in the title, joined together; it is empty when the
     * title has none.
     */
    private String linkUrl;
    private String rawText;
    /**
     * contentText is the trimmed download URL. When it is non-empty, onNoticeClicked takes the
     * download path instead of opening linkUrl.
     */
    private String contentText;
    private SharedPreferences prefs;
    private ImageView iconView;
    private TextView textView;
    private boolean fullWidth;

    public NoticeDialog(Context context, NoticeGameData item,boolean fullWidth) {
        super(context);
        this.context = context;
        this.fullWidth = fullWidth;
        noticeItem = item;
        LayoutInflater mLi = LayoutInflater.from(context);
        rootView = (LinearLayout) mLi.inflate(ResourceHelper.getLayoutId(this.context, "dk_notice_view"), null);
        prefs = this.context.getSharedPreferences("isShow", Activity.MODE_PRIVATE);

        setupNotice(item);
    }

    /**
     * When the shared cross-recommend data has suspend show type 2, this opens its page URL; any
     * other type falls back to the normal notice click. With no data nothing happens, though
     * onClick still dismisses the dialog afterwards.
     */
    private void handleNoticeAction(View mview){
        CrossRecommendData model = AppContextHolder.getInstance().getCrossRecommendData();
        if (model != null){
            if (model.getSuspendShowType()==2){
                SingleSdkUtils.startRecommendActivity(model.getSuThreePageUrl(),context,"su_three_pageurl");
            }else{
                onNoticeClicked(mview);
            }
        }
    }
    private void handleCallbackAction(View mview){
        CrossRecommendData recommendData = AppContextHolder.getInstance().getCrossRecommendData();
        // This acts only when cross-recommend data and its page URL are both present. A lottery
        // flag of 1 sends a lottery request with a callback that holds this dialog; any other
        // value is treated as a normal notice click.
        if (recommendData != null) {
            if (recommendData.getSuThreePageUrl() != null) {
                if (AppContextHolder.getInstance().getCrossRecommendData().getFlagLotteryDraw() != 1){
                    onNoticeClicked(mview);
                }else{
                    AppContextHolder.getInstance().requestLottery(new NoticeDialogCallback(this));
                }
            }
        }
    }

    private void onNoticeClicked(View mview){
        // A non-empty download URL selects the download path. Otherwise the dialog opens linkUrl
        // with an ACTION_VIEW intent and records a "notice_pv" event.
        if (!contentText.equals("") && contentText != null) {
            Object object = mview.getTag();
            if (!(object instanceof RecommendGameData)) {
                return; // 进行安全类型检测
            }
            // 快速点击检测
            if(ClickUtil.isFastClick())
                return;

            RecommendGameData model = (RecommendGameData) mview.getTag();
            RecommendDownloadManager dMgr = RecommendDownloadManager.getInstance();
            boolean isInstalled = dMgr.isTaskHandled(context, model.getGameId(), model.getApkName(), model.getApkSize(), model.getPackageName(),model.getVersionCode(), Constants.DOWNLOAD_SOURCE_NOTICE);
            // The download is queued only when the manager reports the task as not already
            // handled. The game description is first set to the title cut at its last CRLF.
            if (!isInstalled) {
                model.setGameDesc(trimAfterCrlf(rawText));
                dMgr.addTask(null, model, false);
                dMgr.startDownload(context);
            }
        } else {
            // An empty link returns here, before dismissNotice, so the dialog stays open until
            // onClick dismisses it.
            if (linkUrl.equals("") || linkUrl == null) {
                return;
            }
            StatisticsManager.getInstance().onEvent("notice_pv", "", "", 1);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(linkUrl);
            intent.setData(content_url);
            context.startActivity(intent);
        }
        dismissNotice();
    }

    /**
     * Copies the notice item's fields into a RecommendGameData that becomes the icon's tag.
     * onNoticeClicked reads it back for the download check and the download task.
     */
    private RecommendGameData buildNoticeTag(NoticeGameData item) {
        RecommendGameData recommendGameData = new RecommendGameData();
        recommendGameData.setGameId(item.getImgUrl());
        recommendGameData.setGameName(item.getLinkUrl());
        recommendGameData.setApkName(item.getApkName());
        recommendGameData.setGameDownloadUrl(item.getDownloadUrl());
        recommendGameData.setApkSize(item.getApkSize());
        recommendGameData.setGameIconUrl(item.getContent());
        recommendGameData.setHDownApkName(item.getIconUrl());
        recommendGameData.setGameName(item.getDescription());
        recommendGameData.setGameDesc(item.getPackageName());
        recommendGameData.setPackageName(item.getPackageName());
        recommendGameData.setOpenType(item.getFlag());
        recommendGameData.setPopularizeUrl(item.getExtraData());
        return recommendGameData;
    }

    public String trimAfterCrlf(String str) {
        // Cuts at the last CRLF, not the first. "a\r\nb\r\nc" becomes "a\r\nb", and a string with
        // no CRLF comes back unchanged.
        int idx = str.lastIndexOf("\r\n");
        if (idx != -1) {
            return str.substring(0, idx);
        }
        return str;
    }

    public void applyWindowLayout() {
        Window window = getWindow();
        // 设置显示窗口的类型
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The width depends on fullWidth and on the display width in pixels, and the height always
        // wraps the content. With fullWidth a 1080-wide display gives 1080*0.45 = 486; without it
        // the width is 1080*0.75 = 810.
        WindowManager.LayoutParams p = window.getAttributes();
        p.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        if(fullWidth){
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;  
            p.width = (int) (display.getWidth()*0.45); 
            // Some exact display widths replace the percentage with a fixed width. For example,
            // with fullWidth an 800-pixel display gets 400 instead of 360.
            if(display.getWidth() == 800){
                p.width = 400;
            }else if(display.getWidth() == 480){
                p.width = 270;
            } else if (display.getWidth() == 1196) {
                p.width = 570;
            } 
        }else{
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;  
            p.width = (int) (display.getWidth()*0.75); 
            // Without fullWidth the fixed widths apply to 480, 320 and 720 pixels. For example, a
            // 480-pixel display gets 400 instead of 360.
            if(display.getWidth() == 480){
                p.width = 400;
            }else if(display.getWidth() == 320){
                p.width = 270;
            }else if(display.getWidth() == 720){
                p.width = 570;
            }
        }
        window.setAttributes(p);
    }

    public void setupNotice(NoticeGameData item) {
        // The title feature must be requested before setContentView. bindNotice runs last because
        // bindText may call show, which needs the views wired and the content set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView ivClose = (ImageView) rootView.findViewById(ResourceHelper.getViewId(context, "iv_notice_close"));
        iconView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(context, "iv_notice_icon"));
        ivClose.setOnClickListener(this);
        iconView.setOnClickListener(this);
        textView = (TextView) rootView.findViewById(ResourceHelper.getViewId(context, "tv_notice_des"));
        textView.setOnClickListener(this);
        RecommendGameData noticeTag = buildNoticeTag(item);
        iconView.setTag(noticeTag);
        setContentView(rootView);
        bindNotice(item);
    }

    public void loadImage(String url, ImageView mImageView) {
        // When the network is unavailable or there is no loader, the image view is left as it is.
        if (NetworkChecker.isNetworkAvailable()) {
            ImageLoader mImageLoader = ImageLoaderManager.getInstance().getImageLoader();
            if (mImageLoader != null) {
                mImageLoader.displayImage(url, mImageView);
            }
        }
    }

    /**
     * 从一个字符串中提取合法的url
     */
    public String extractUrl(String str) {
        StringBuffer buffer = new StringBuffer();
        // 网址的正则表达式,(?i)表示不区分大小写
        String regex = "(?i)https?://[^\u4e00-\u9fa5]+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        while (m.find()) {
            buffer.append(m.group());
        }
        return buffer.toString().trim();
    }

    //关闭通告框的接口
    public void dismissNotice(){
        // The preferences change only while the dialog is showing. The whole "isShow" file is
        // cleared before "isView" is written as false, in two separate commits.
        if (this.isShowing()) {
            // 记录通告框不再展示
            prefs.edit().clear().commit();
            prefs.edit().putBoolean("isView",false).commit();
            this.dismiss();
        }
    }

    // 绑定数据到窗口
    public void bindNotice(NoticeGameData item) {
        // The network state is read once. The text is bound first, which may show the dialog, and
        // the image is bound after it.
        boolean isNetworkAvailable = NetworkChecker.isNetworkAvailable();
        bindText(item);
        if (isNetworkAvailable) {
            bindImage(item);
        }else {
            bindImageFallback(item);
        }
    }

    // 设置通告单文本
    public void bindText(NoticeGameData item) {
        int noticeType = item.getNoticeType();
        rawText = item.getTitle().toString().trim();
        // With an empty title nothing below runs: the dialog is never shown and linkUrl and
        // contentText are not set.
        if (!rawText.equals("") && rawText != null) {
            textView.setText(rawText);
            linkUrl = extractUrl(rawText);
            contentText = item.getDownloadUrl().toString().trim();
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
            this.setCancelable(false);
            // The layout is applied here before show, and again on every focus change.
            applyWindowLayout();
            if ((Activity) context != null) {
                // 记录通告框正在展示
                prefs.edit().putBoolean("isView",true).commit();
                show();
                StatisticsManager.getInstance().onEvent("notice_show", "", "", 1);
            }
        }
    }

    //设置通告图片
    public void bindImage(NoticeGameData item) {
        // Online, a non-empty content field is used as the image URL and stretched to the view. An
        // empty one gets the default "notice_normal" drawable.
        if (!item.getContent().equals("")) {
            // 控制图片尺寸
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(item.getContent(), iconView);
        } else {
            iconView.setImageResource(ResourceHelper.getDrawableId(context, "notice_normal"));
        }
    }

    public void bindImageFallback(NoticeGameData item){
        // Offline, the cases are reversed from bindImage: a non-empty content field gets the
        // placeholder, and an empty one hides the icon entirely.
        if (!item.getContent().equals("")){
            iconView.setImageResource(ResourceHelper.getDrawableId(context, "notice_normal"));	
        }else {
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View mview) {
        // The text, close and icon views all reach dismissNotice at the end. Any other view id
        // returns without dismissing.
        int id = mview.getId();
        if (id == ResourceHelper.getViewId(context, "tv_notice_des")) {
            if (linkUrl.equals("") || linkUrl == null) {
                return;
            }
            StatisticsManager.getInstance().onEvent("notice_pv", "", "", 1);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(linkUrl);
            intent.setData(content_url);
            context.startActivity(intent);
        } else if (id == ResourceHelper.getViewId(context, "iv_notice_close")) {
            // 关闭按钮只需关闭通告框
        }else if(id == ResourceHelper.getViewId(context, "iv_notice_icon")){
            // 按通告的打开方式处理图片点击
            int openType = noticeItem.getFlag();
            // Flag 1 and any unknown value go through onNoticeClicked. Flag 2 opens the promotion
            // target from the extra data, flag 3 goes through handleNoticeAction, and flag 4 goes
            // through handleCallbackAction.
            switch (openType){
                case 1:
                    onNoticeClicked(mview);
                    break;
                case 2:
                    SingleSdkUtils.openPopularizeTarget(context, noticeItem.getExtraData());
                    break;
                case 3:
                    handleNoticeAction(mview);
                    break;
                case 4:
                    handleCallbackAction(mview);
                    break;
                default:
                    onNoticeClicked(mview);
                    break;
            }
        } else {
            return;
        }
        dismissNotice();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The width is recomputed from the current display width each time focus changes, before
        // the default handling.
        applyWindowLayout();
        super.onWindowFocusChanged(hasFocus);
    }

}
