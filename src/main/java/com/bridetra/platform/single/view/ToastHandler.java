/*
 * Drives the timed lifecycle of a ToastCompat. MSG_SHOW posts MSG_HIDE to the owner's handler,
 * delayed by owner.duration, and MSG_HIDE calls owner.hideToast. This object is owner.handler
 * itself, so both messages run on the Looper the ToastCompat was created on.
 */
package com.bridetra.platform.single.view;

import android.os.Handler;
import android.os.Message;

/**
 * ToastHandler类是ToastCompat使用的Handler，用于处理Toast的显示和隐藏消息。
 * 
 * 该类继承自Handler，通过handleMessage方法来处理不同的消息，
 * 消息包括显示Toast和隐藏Toast两种，分别触发不同的操作。
 */
class ToastHandler extends Handler {
    
    // ToastCompat的引用，用于操作ToastCompat的相关方法和属性
    final ToastCompat owner;

    /**
     * 构造函数，初始化ToastHandler对象。
     * @param toastCompatInstance ToastCompat的实例。
     */
    ToastHandler(ToastCompat toastCompatInstance) {
        owner = toastCompatInstance;
    }

    /**
     * 处理接收到的消息。
     * 根据消息的类型执行相应的操作，包括隐藏Toast和显示Toast。
     * 
     * @param msg 接收到的消息对象。
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Any other what value matches no case and is ignored.
        switch (msg.what) {
            case ToastCompat.MSG_HIDE:
                // 收到隐藏Toast的消息，调用ToastCompat的hideToast方法
                owner.hideToast();
                break;

            case ToastCompat.MSG_SHOW:
                // 收到显示Toast的消息，安排一个延迟消息来处理Toast的隐藏
                owner.handler.sendEmptyMessageDelayed(ToastCompat.MSG_HIDE, owner.duration);
                break;
        }
    }
}
