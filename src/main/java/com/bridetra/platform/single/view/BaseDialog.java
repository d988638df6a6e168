/*
 * Serves as the base for dialogs: it applies a theme, builds its content from the subclass's
 * createView when the dialog is created, and sizes the window to the screen each time it is shown.
 * Subclasses supply createView, can adjust the built view in onViewCreated, and can send clicks on
 * child views to their own onClick override through setClickListeners.
 */
package com.bridetra.platform.single.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.platform.single.util.DeviceUtil;
import com.bridetra.platform.single.util.ResourceHelper;

public abstract class BaseDialog extends Dialog implements android.view.View.OnClickListener {
    protected Context context;
    protected Handler handler;

    public BaseDialog(Context context) {
        // The theme is looked up by resource name at runtime instead of through a generated R
        // constant.
        super(context, ResourceHelper.getStyleId(context, "dksdk_theme_dialog"));
        this.context = context;
        // Bound to the main looper, so anything posted to it runs on the UI thread whichever
        // thread built the dialog.
        this.handler = new Handler(context.getMainLooper());
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // The view is built, then set as content, then handed to onViewCreated, so subclasses can
        // rely on it being attached when the hook runs.
        View view = this.createView(inflater);
        this.setContentView(view);
        this.onViewCreated(view);
    }

    protected abstract View createView(LayoutInflater inflater);

    protected void onViewCreated(View view) {
    }

    public void adjustLayout() {
        // 获取当前横竖屏，进行横竖屏布局
        int orientation = DeviceUtil.getOrientation(context);
        // 留出左右边距
        int marginPx = DeviceUtil.dpToPx(context, 18.0F);

        int width = 0;
        if (orientation == DeviceUtil.ORIENTATION_LANDSCAPE) {
            int screenHeight = DeviceUtil.getScreenHeight(context);
            // Landscape sizes from the screen height, not the width. With a 36 px margin and a 720
            // px height the width is 648. If the orientation matches neither constant, the width
            // stays 0.
            width = screenHeight - marginPx * 2;
        } else if (orientation == DeviceUtil.ORIENTATION_PORTRAIT) {
            int screenWidth = DeviceUtil.getScreenWidth(context);
            width = screenWidth - marginPx * 2;
        }

        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        super.show();
        // Runs after super.show, so the window exists and the width is worked out again for the
        // orientation at each show.
        this.adjustLayout();
    }

    protected void setClickListeners(View view, int... ids) {
        for(int i = 0; i < ids.length; ++i) {
            View childView = view.findViewById(ids[i]);
            // Ids not found in the view are skipped silently.
            if(childView != null) {
                childView.setOnClickListener(this);
            }
        }

    }

    public void onClick(View view) {
    }
}
