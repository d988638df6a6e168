/*
 * Resets the login view whenever the history popup closes, by any route including an outside
 * touch. popupShowing goes false and the fold button shows the unfold image again, so the next
 * fold click reopens the popup.
 */
package com.bridetra.platform.single.bdpass;

import android.widget.PopupWindow;

import com.bridetra.platform.single.util.ResourceHelper;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final AccountLoginView loginView;

    PopupDismissListener(AccountLoginView loginView) {
        this.loginView = loginView;
    }

    // 当历史用户名隐藏的时候将页面状态popupShowing设置为false并且将显示界面用户名的按钮背景恢复为展开的状态
    @Override
    public void onDismiss() {
        loginView.popupShowing = false;
        loginView.foldButton.setBackgroundResource(ResourceHelper.getDrawableId(loginView.mContext,"dk_image_btn_unfold"));
    }
}
