/*
 * Keeps floating-logo state shared by all instances in static fields, with per-instance timing and
 * red-dot settings. The first instance built inflates the logo layout and finds the logo and two
 * red-dot views, hiding both dots. Later instances reuse these views because logoImageView is
 * already set. LogoUpdater reads and writes these statics.
 */
package com.bridetra.platform.single.suspend;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bridetra.platform.single.util.ResourceHelper;

public class SuspendWindowBase {
    protected static int suspendMode;
    protected static boolean firstRun = true;
    protected static ImageView logoImageView;
    protected static View suspendView;
    protected static ImageView redDotView;
    protected static ImageView redDotRightView;
    protected static int suspendState = 0;
    protected static int defaultLogoRes = -1;
    protected static FrameLayout logoLayout;
    protected static boolean logoPaused = false;

    /**
     * Field initializers run before the constructor body, so the constructor always finds this
     * null and builds a Handler on the current thread.
     */
    protected Handler handler = null;
    protected long initialDelayMs = 1500;
    protected long hideDelayMs = 4000;
    protected boolean hasRedDot = false;
    /**
     * Bound to this instance so that it can read hasRedDot and reset hideDelayMs.
     */
    protected Runnable logoUpdater = new LogoUpdater(this);

    private Context context;


    public SuspendWindowBase(Context context) {
        this.context = context;
        if (null == logoImageView) {
            initLogoView();
        }
        if (null == handler) {
            handler = new Handler();
        }
    }

    /**
     * Does the same setup as the other constructor, and the given view is not stored.
     */
    public SuspendWindowBase(Context context, View suspendView) {
        this.context = context;
        if (null == logoImageView) {
            initLogoView();
        }
        if (null == handler) {
            handler = new Handler();
        }
    }

    /**
     * Uses the instance context, so it must run after that is assigned. Calling it again replaces
     * the shared views for every instance.
     */
    public void initLogoView() {
        logoLayout = (FrameLayout) LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "dk_suspendlogoview"), null);
        logoImageView = (ImageView) logoLayout.findViewById(ResourceHelper.getViewId(context, "iv_dk_suspend_logo"));
        redDotView = (ImageView) logoLayout.findViewById(ResourceHelper.getViewId(context, "iv_dk_suspend_reddot"));
        redDotRightView = (ImageView) logoLayout.findViewById(ResourceHelper.getViewId(context, "iv_dk_suspend_r_reddot"));
        redDotView.setVisibility(View.GONE);
        redDotRightView.setVisibility(View.GONE);
    }

}
