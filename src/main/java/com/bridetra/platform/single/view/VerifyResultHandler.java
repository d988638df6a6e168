/*
 * Receives what 100 from DKVerifyView's JSBridge after a successful verification. It then restarts
 * payment through the verify view's container, on the Looper it was created on, using needLoad
 * from the last order status in PreferenceStore. Every other message is ignored.
 */
package com.bridetra.platform.single.view;

import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.single.util.PreferenceStore;

/**
 * 验证结果处理类，用于处理验证结果消息
 */
class VerifyResultHandler extends Handler {
    // 外部类的引用
    final DKVerifyView verifyView;

    /**
     * 构造函数
     * @param dkVerifyView 传入的DKVerifyView实例
     */
    VerifyResultHandler(DKVerifyView dkVerifyView) {
        verifyView = dkVerifyView;
    }

    /**
     * 处理消息的方法
     * @param message 接收到的消息
     */
    @Override
    public void handleMessage(Message message) {
        // 检查消息ID是否为100，是则执行以下操作
        if (message.what == 100) {
            // 从偏好设置中取出上次订单的状态，交给容器的startPayment方法继续支付
            verifyView.container.startPayment(PreferenceStore.getInstance(verifyView.container).getLastOrderStatus().needLoad);
        }
    }
}
