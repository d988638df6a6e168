/*
 * A floating window attached over the current activity. show() builds the WindowManager parameters
 * and restores the saved position and side. showItem() then reads the item's flags, builds the
 * container's children and listeners, and adds the container when ExitGameDialog.activityMap has
 * an entry for this activity; it also starts the logo animation and inflates the popup content.
 * The listener classes share this object's package-private fields for drag state, side and popup.
 * show() must run before buildContent or any listener, since they use the inflater, windowManager,
 * display and layoutParams it sets.
 */
package com.bridetra.platform.single.suspend;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bridetra.platform.single.component.NetworkChecker;
import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.ExitGameDialog;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuspensionWindow extends SuspendWindowBase {
    private final String KEY_LEFT_REGION = "logoleftregion";
    private final String KEY_FIRST_SHOW = "logoisfirstshow";
    private final String KEY_RED_FLAG = "redFlag";
    private final String KEY_HAND_LOGO = "logohandler";
	/**
	 * Minimum finger travel in pixels, per axis, before a drag step moves the window.
	 */
	static final int MOVE_THRESHOLD = 5;
    /**
     * Used only by LogoTouchListener, to tie a DOWN to its later MOVE and UP.
     */
    boolean dragging;
    /**
     * Set by the touch listeners for each gesture. The click listeners return early while it is
     * true.
     */
    boolean moved = false;
    /**
     * Saved under KEY_LEFT_REGION on container release and restored in show().
     */
    boolean leftSide = true;
    /**
     * Comes from the item's icon mode. 1 adds the lottery view and 2 the seckill view.
     */
    int itemType;
    int touchOffsetX;
    int containerLocation[] = new int[2];
    float downRawX;
    float downRawY;
    float lastRawX = 0.0F;
    float lastRawY = 0.0F;
    /**
     * scheduleAutoHide posts only while this is true. Each press sets it true.
     */
    boolean visible = true;
    boolean handLogoNew = false;
    boolean suspendEnabled;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    PopupWindowHelper popupWindow;
    DKSuspensionView suspensionView;
    Display display;
    private LayoutInflater inflater;
    CrossRecommendData item;
    LinearLayout container;
    Activity activity;
    PreferenceStore prefs;
    private Logger logger;
	/**
	 * The context must be an Activity. The cast throws ClassCastException for any other context.
	 */
	public SuspensionWindow(Context context) {
		super(context);
        logger = Logger.getLogger(SuspensionWindow.class.getSimpleName());
        
        activity = (Activity) context;
        prefs = PreferenceStore.getInstance(context);
	}
	private View.OnTouchListener logoTouchListener = new LogoTouchListener(this);
	private View.OnTouchListener containerTouchListener = new ContainerTouchListener(this);
    /**
     * Sends show statistics only for a non-empty game list. The ids are joined with commas and the
     * trailing comma is cut, so ids a and b give "a,b". The event name depends on whether
     * suspendMode is 0. The visit is recorded even when no network is available.
     */
    final void reportShow(){
        CrossRecommendData current = item;
        if(current == null)
        {
            return;
        }
        List<RecommendGameData> list = current.getCommonGamesList();
        if(list != null && list.size() > 0)
        {
            int size;
            if(NetworkChecker.isNetworkAvailable())
            {
                StringBuffer sb = new StringBuffer();
                Map<String, String> map = new HashMap<String, String>();
                size = list.size();
                for(int i = 0; i < size; i++)
                {
                    String gameid = list.get(i).getGameId();
                    sb.append(gameid);
                    sb.append(",");
                    map.put((new StringBuilder("game")).append(i).toString(), gameid);
                }

                String joined = sb.toString();
                // Safe because the list is non-empty, so the joined text ends with at least one
                // comma.
                String gameIds = joined.substring(0, joined.length() - 1);
                if(suspendMode == 0){
                    StatisticsManager.getInstance().onEvent("statistics_recommend_game_show", gameIds, "", 1);
                } else {
                    StatisticsManager.getInstance().onEvent("statistics_suspend2_show", gameIds, "", 1);
                }
            }
            StatisticsManager.getInstance().recordVisit(activity, "10002", DKSingleSDKSettings.SDK_APPID);
        }
    
    }
	/**
	 * applyItemState must run first, because buildContent returns at once while container is null.
	 * If the activity has no entry in activityMap, the content is built but never attached or
	 * animated.
	 */
	private void showItem(CrossRecommendData item) {
		applyItemState(item);
		buildContent(item);
        if(ExitGameDialog.activityMap != null)
        {
            Activity ac = ExitGameDialog.activityMap.get(activity.getLocalClassName());
            if(ac != null && activity != null) {
            	windowManager.addView(container, layoutParams);
	            boolean isFirstShow = PreferenceStore.getInstance(activity).getBooleanDefaultTrue(KEY_FIRST_SHOW);
            	// The hint animation plays on the first show or when the hand-logo stamp changed.
            	// The first show also clears its flag and raises hideDelayMs to 8000 ms.
            	if(!handLogoNew && !isFirstShow){
        			logoImageView.setImageResource(ResourceHelper.getAnimId(activity, "dk_float_frameanimation_nomal"));
	            } else {
	            	logoImageView.setImageResource(ResourceHelper.getAnimId(activity, "dk_float_frameanimation_nomal_hint"));
        			if (isFirstShow) {
        				PreferenceStore.getInstance(activity).putBoolean(KEY_FIRST_SHOW, false);
            			hideDelayMs = 8000L;
					}
	            }
		    	// Assumes the anim resource decodes to an AnimationDrawable.
		    	AnimationDrawable anim = (AnimationDrawable) logoImageView.getDrawable();
		       	anim.start();
		    	inflateSuspension(item);
            }
        }
    }

    /**
     * Picks the default logo for the current side and posts logoUpdater after hideDelayMs. Earlier
     * posts are not removed here; the container press removes them.
     */
    final void scheduleAutoHide() {
        if (activity != null) {

            if (this.visible) {
                defaultLogoRes = leftSide ? ResourceHelper.getDrawableId(activity, "dk_suspension_left_window_normal_last") : ResourceHelper.getDrawableId(activity, "dk_suspension_right_window_normal_last");
                handler.postDelayed(logoUpdater, this.hideDelayMs);
            }

        }
    }

    /**
     * Reads the mode, item type, red-dot flag and hand-logo flag from the item, logs the stamps
     * and flags, sets the right red dot to match, and replaces the container with a new vertical
     * layout.
     */
    private void applyItemState(CrossRecommendData item) {
        suspendMode = item.getSuspendShowType();
        itemType = item.getSuspensionIconMode();
        hasRedDot = prefs.hasSuspensionIconChanged(KEY_RED_FLAG, item.getRedPointVersionstamp());
        handLogoNew = prefs.hasSuspensionIconChanged(KEY_HAND_LOGO, item.getLogoHandlerVersionstamp());
        logger.debug("\u5c0f\u7ea2\u70b9id:" + item.getRedPointVersionstamp() + "\u5c0f\u7ea2\u70b9\u672c\u5730\u662f\u5426\u5df2\u70b9mflagRed\uff1a"
                + hasRedDot + "\u5c0f\u718a\u4e3e\u724cid:" + item.getLogoHandlerVersionstamp()
                + "\u5c0f\u718a\u4e3e\u724c\u672c\u5730\u662f\u5426\u5df2\u70b9isHandLogoNew\uff1a" + handLogoNew);
        if (hasRedDot) {
            redDotRightView.setVisibility(View.VISIBLE);
        } else {
            redDotRightView.setVisibility(View.GONE);
        }
        container = new LinearLayout(activity);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * These listener objects are shared by every build of the container and popup.
     */
    View.OnClickListener popupClickListener = new PopupClickListener(this);

    View.OnClickListener logoClickListener = new ItemClickListener(this);

    View.OnTouchListener windowTouchListener = new WindowTouchListener(this);
    View.OnClickListener windowClickListener = new WindowClickListener(this);
    /**
     * The popup is closed first. The container is removed only when attached, since getParent is
     * non-null only then. windowManager is cleared only when a container existed, and show() must
     * run again afterwards.
     */
    public void dismiss()
    {
        if(popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if(container != null)
        {
            if(windowManager != null && container.getParent() != null)
                windowManager.removeView(container);
            container.removeAllViews();
            container = null;
            if(windowManager != null)
            {
                windowManager = null;
            }
        }
    }
	/**
	 * Chooses the container layout. With no popup content and suspend disabled (or no
	 * suspendView), the suspension is hidden and the container stays empty. With no content
	 * otherwise, only the item view is added. With content but suspend disabled or no view, only
	 * the logo is added. With content, suspend enabled and a view, the logo is added and then the
	 * item view, each with its own listener.
	 */
	final void buildContent(CrossRecommendData item) {
        if(container == null)
            return;
        if(activity == null)
            return;
        
		container.removeAllViews();
		// The games list's size is the count of popup content; no list counts as none.
		suspendState = item.getCommonGamesList() == null ? 0 : item.getCommonGamesList().size();
        // Refreshed on every build, so toggling suspend elsewhere takes effect on the next press
        // or show.
        suspendEnabled = AppContextHolder.getInstance().isSuspendEnabled();
        if(activity != null)
        	defaultLogoRes = ResourceHelper.getDrawableId(activity, "dk_suspension_left_window_normal_last");
        // item type 1 is the lottery view, 2 the seckill view
        if (itemType == 1)
            suspendView = inflater.inflate(ResourceHelper.getLayoutId(activity, "dk_su_lottery_view"), null);
        else if (itemType == 2)
            suspendView = inflater.inflate(ResourceHelper.getLayoutId(activity, "dk_su_seckill_view"), null);
        // For item types other than 1 and 2, suspendView keeps whatever it held before.
        if((suspendState <= 0 && (suspendMode != 2 || item.getSuThreePageUrl() == null || item.getSuThreePageUrl().equals(""))) || !suspendEnabled || suspendView == null)
        {
            if (suspendState <= 0 && (suspendMode != 2 || item.getSuThreePageUrl() == null || item.getSuThreePageUrl().equals(""))) {
                if (!suspendEnabled || suspendView == null) {
                    // Example: suspendState 0 and mode 0 with suspend disabled ends here.
                    SuspendManager.getInstance().hideSuspension(activity);
                    return;
                }
                if (itemType == 1 || itemType == 2) {
                    container.setOnTouchListener(logoTouchListener);
                    container.addView(suspendView, 0);
                }
            } else {
                container.setOnTouchListener(containerTouchListener);
                container.addView(logoLayout, 0);
            }
        } else {
            container.setOnTouchListener(containerTouchListener);
            container.addView(logoLayout, 0);
            if (itemType == 1 || itemType == 2) {
                suspendView.setOnTouchListener(logoTouchListener);
                container.addView(suspendView, 1);
            }
        }
	}
	
	/**
	 * Does nothing without an activity. new Handler() binds to the calling thread's Looper, so
	 * this must run on a thread that has one, such as the UI thread.
	 */
	public void show(CrossRecommendData item) {
		if(activity != null) {
			this.item = item;
			handler = new Handler();
			windowManager = activity.getWindowManager();
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			display = windowManager.getDefaultDisplay();
			layoutParams = new WindowManager.LayoutParams();

			// LEFT makes x a distance from the left edge, and CENTER_VERTICAL makes y an offset
			// from the vertical centre.
			layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
			// NOT_FOCUSABLE with NOT_TOUCH_MODAL lets touches outside the small window reach the
			// activity beneath.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			
			String position[] = PreferenceStore.getInstance(activity).getSuspensionPosition();
			leftSide = PreferenceStore.getInstance(activity).getBooleanDefaultTrue(KEY_LEFT_REGION);
			// A stored position that is not numeric makes Integer.parseInt throw
			// NumberFormatException.
			if (position != null && position.length == 2) {
				int x = Integer.parseInt(position[0]);
				int y = Integer.parseInt(position[1]);
				layoutParams.x = x;
				layoutParams.y = y;
			}
			showItem(item);
		}
	}

	/**
	 * Hides the floating window while the exit list loads: the popup closes and the window's
	 * content is no longer shown; show() brings it back.
	 */
	public void hideWindow() {
		if(popupWindow != null)
		{
			popupWindow.dismiss();
			popupWindow = null;
			logoPaused = false;
		}
		// The container stays attached to the window manager and is only hidden.
		if(container != null)
			container.setVisibility(View.GONE);
	}

	/**
	 * Schedules auto-hide even when no popup was open.
	 */
	public void hidePopup() {
        if(popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
            logoPaused = false;
        }
        scheduleAutoHide();
	}



	/**
	 * The view is always inflated, but data is set only for a non-empty game list.
	 */
	public void inflateSuspension(CrossRecommendData item) {
		suspensionView = (DKSuspensionView) inflater.inflate(ResourceHelper.getLayoutId(activity, "dk_suspension_view2"), null);
		if(item.getCommonGamesList() != null && item.getCommonGamesList().size() > 0){
			suspensionView.setData(this,item);
		}
		scheduleAutoHide();
	}
}
