/*
 * Click handler for the exit button in the dialog built by DKVerifyView.showExitRetryDialog. Once
 * past the shared ClickThrottle, it dismisses progress and the dialog, clears the image memory
 * cache and kills the current process, so nothing after killProcess runs.
 */
package com.bridetra.platform.single.view;

import android.app.Dialog;
import android.os.Process;
import android.view.View;

import com.bridetra.platform.single.helper.ProgressHelper;
import com.bridetra.platform.single.util.ImageLoaderManager;

/**
 * 退出应用监听器类。
 * 该类实现了 OnClickListener 接口，用于处理应用退出按钮的点击事件。
 * 当用户点击退出按钮时，将关闭对话框，清除图片缓存，并终止应用程序进程。
 */
class ExitAppListener implements View.OnClickListener {
    // 所属的验证视图
    final DKVerifyView verifyView;
    // 对话框，点击退出按钮后需要关闭
    final Dialog dialog;

    /**
     * 构造函数。
     * 初始化验证视图和对话框。
     *
     * @param verifyView 验证视图对象
     * @param dialog 对话框对象，点击退出按钮后将被关闭
     */
    ExitAppListener(DKVerifyView verifyView, Dialog dialog) {
        this.verifyView = verifyView;
        this.dialog = dialog;
    }


    /**
     * 实现 OnClickListener 接口的 onClick 方法。
     * 当用户点击退出按钮时调用此方法。
     * 若不是快速连续点击，该方法将执行以下操作：
     * 1. 调用 ProgressHelper.dismiss()
     * 2. 关闭当前对话框
     * 3. 清除图片缓存
     * 4. 终止应用程序进程
     *
     * @param view 被点击的视图，即退出按钮
     */
    @Override
    public void onClick(View view) {
        // 检查是否为快速连续点击，防止重复操作
        if (ClickThrottle.getInstance().isRapidClick()) {
            // A click within 800 ms of the last accepted click anywhere in the process is ignored,
            // which keeps a double tap from running the teardown twice.
            return;
        }
        ProgressHelper.dismiss();
        // 关闭当前对话框
        dialog.dismiss();
        // 清除图片缓存
        ImageLoaderManager.getInstance().clearMemoryCache();
        // 终止应用程序进程
        Process.killProcess(Process.myPid());
    }

}
