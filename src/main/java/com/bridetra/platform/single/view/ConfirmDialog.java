/*
 * Builds a confirmation dialog with a message and up to two buttons, each of which is filled in
 * only when it is given both text and a listener. Callers chain setMessage, setPositiveButton and
 * setNegativeButton, which only store values in fields. Those fields are read solely by
 * createView, which BaseDialog's onCreate calls when the dialog is first created, so values set
 * after that never reach the views. applyButtonStyle gives each filled-in button the color and
 * background of its ButtonStyle. adjustLayout replaces the base sizing with a smaller margin and a
 * wider landscape width.
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bridetra.platform.single.util.DeviceUtil;
import com.bridetra.platform.single.util.ResourceHelper;

/**
 * 确认对话框
 * 
 * 可以显示确定 1个按钮或确定、取消 2个按钮
 * 
 */
public class ConfirmDialog extends BaseDialog {

    /**
     * In applyButtonStyle, defualt gives white text on the blue selector and notSuggestion gives
     * deep gray text on the gray selector.
     */
    public enum ButtonStyle {
        defualt, // 确定类按钮
        notSuggestion; // 取消类按钮
    }

    private String message;
    private String positiveText;
    private View.OnClickListener positiveListener;
    private String negativeText;
    private View.OnClickListener negativeListener;
    /**
     * Both buttons keep defualt unless a three-argument setter passes another style.
     */
    private ButtonStyle positiveStyle = ButtonStyle.defualt;
    private ButtonStyle negativeStyle = ButtonStyle.defualt;

    private TextView contentText;
    private Button positiveButton;
    private Button negativeButton;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceHelper.getLayoutId(context, "dk_dialog_confirm"), null);
        contentText = (TextView) view.findViewById(ResourceHelper.getViewId(context, "txtContent"));
        positiveButton = (Button) view.findViewById(ResourceHelper.getViewId(context, "btnA"));
        negativeButton = (Button) view.findViewById(ResourceHelper.getViewId(context, "btnB"));
        if (!TextUtils.isEmpty(message)) {
            contentText.setText(message);
        }
        // Missing text or a missing listener leaves the button as the layout defines it. The given
        // listener is the only click handling, so the dialog stays open unless that listener
        // dismisses it.
        if (!TextUtils.isEmpty(positiveText) && positiveListener != null) {
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(positiveListener);
            positiveButton.setVisibility(View.VISIBLE);
            applyButtonStyle(positiveStyle, positiveButton);
        }
        if (!TextUtils.isEmpty(negativeText) && negativeListener != null) {
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(negativeListener);
            negativeButton.setVisibility(View.VISIBLE);
            applyButtonStyle(negativeStyle, negativeButton);
        }
        return view;
    }

    private void applyButtonStyle(ButtonStyle style, Button button) {
        int background = 0;
        switch (style) {
        // Because default sits before defualt and falls through into it, any value without its own
        // case gets the blue style. The style must not be null, since switching on a null enum
        // throws.
        default:
        case defualt:
            button.setTextColor(context.getResources().getColor(ResourceHelper.getColorId(context, "dk_color_ffffff")));
            background = ResourceHelper.getDrawableId(context, "dk_btn_blue_selector");
            break;
        case notSuggestion:
            button.setTextColor(context.getResources().getColor(ResourceHelper.getColorId(context, "dk_deep_gray")));
            background = ResourceHelper.getDrawableId(context, "dk_btn_gray_selector");
            break;
        }
        button.setBackgroundResource(background);
    }

    /**
     * Every setter returns this so calls can be chained before show.
     */
    public ConfirmDialog setMessage(String value) {
        message = value;
        return this;
    }

    /**
     * This two-argument form changes only text and listener and keeps whatever style was set
     * earlier.
     */
    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    /**
     * @param style
     *            按钮样式
     */
    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener, ButtonStyle style) {
        this.positiveText = text;
        this.positiveListener = listener;
        this.positiveStyle = style;
        return this;
    }

    @Override
    public void adjustLayout() {
        // 获取当前横竖屏，进行横竖屏布局
        int orientation = DeviceUtil.getOrientation(context);
        // 留出左右边距
        int marginPx = DeviceUtil.dpToPx(context, 11.0F);

        int width = 0;
        if (orientation == DeviceUtil.ORIENTATION_LANDSCAPE) {
            int screenHeight = DeviceUtil.getScreenHeight(context);
            // Landscape widens the height-based width by 15 percent. With a 22 px margin and a 720
            // px height: (720 - 44) * 1.15 = 777.4, truncated to 777.
            width = (int) ((screenHeight - marginPx * 2) * 1.15f);
        } else if (orientation == DeviceUtil.ORIENTATION_PORTRAIT) {
            int screenWidth = DeviceUtil.getScreenWidth(context);
            width = screenWidth - marginPx * 2;
        }

        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * @param style
     *            按钮样式
     */
    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener, ButtonStyle style) {
        this.negativeText = text;
        this.negativeListener = listener;
        this.negativeStyle = style;
        return this;
    }
}
