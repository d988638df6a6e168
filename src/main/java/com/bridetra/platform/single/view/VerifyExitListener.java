/*
 * Click handler for the confirm button of the dialog from DKVerifyView.showConfirmDialog. It
 * dismisses the dialog, reports result 3014 to the loading container's result listener, clears the
 * verify view's container views and finishes that DKContainerActivity.
 */
package com.bridetra.platform.single.view;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.core.LoadingManager;

/**
 * 验证对话框确定按钮的点击监听器。
 * 
 * 点击时关闭对话框，以结果码3014通知回调，清理容器中的视图并关闭容器。
 */
class VerifyExitListener implements View.OnClickListener {
    // 持有DKVerifyView和Dialog的引用，用于在点击时执行相应操作
    final DKVerifyView verifyView;
    final Dialog dialog;

    /**
     * 构造函数。
     * 
     * @param verifyView 验证视图对象
     * @param dialog 对话框对象，表示需要关闭的对话框
     */
    VerifyExitListener(DKVerifyView verifyView, Dialog dialog) {
        this.verifyView = verifyView;
        this.dialog = dialog;
    }

    /**
     * 点击事件处理方法。
     * 
     * @param view 点击的视图对象
     */
    @Override
    public void onClick(View view) {
        // 关闭传入的对话框
        dialog.dismiss();
        // 以结果码3014通知回调
        LoadingManager.getInstance().getContainer().getResultListener().onResult(3014, null);
        // 清理容器中的视图
        if (verifyView.container.viewContainer != null) {
            // The null check covers a container whose viewContainer was never set.
            verifyView.container.viewContainer.removeAllViews();
        }
        // 关闭容器
        verifyView.container.finish();
    }

}
