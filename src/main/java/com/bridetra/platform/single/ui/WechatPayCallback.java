/*
 * Receives the outcome of a payment started from DKContainerActivity. Success and failure follow
 * the same path. The order status is set, the pay listener is told the outcome, and the loading
 * indicator is hidden. The container's result listener then gets the order with result code 3010
 * or 3011, a statistics event carrying payType is sent, and the activity finishes.
 */
package com.bridetra.platform.single.ui;

import com.bridetra.platform.single.callback.PayCallback;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderStatus;
import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.pay.PayResultListener;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.MTAReportUtil;

class WechatPayCallback implements PayCallback {

    final DKContainerActivity activity;
    final DKOrderInfoData order;
    final PayResultListener payListener;
    final int payType;

    WechatPayCallback(DKContainerActivity activity, DKOrderInfoData order, PayResultListener payListener, int payType) {
        this.activity = activity;
        this.order = order;
        this.payListener = payListener;
        this.payType = payType;
    }

    @Override
    public void onSuccess(String str) {
        // The status is set before any listener runs, so the order passed with result code 3010
        // already reads as successful.
        order.setDkOrderStatus(DKOrderStatus.DK_ORDER_STATUS_SUCCESS);
        payListener.onPayResult(true);
        activity.hideLoading();
        LoadingManager.getInstance().getContainer().getResultListener().onResult(3010, order);
        StatisticsManager.getInstance().onEvent("statistics_wechatpay_sucess", null, null, payType);
        DKContainerActivity.LOG.info("weixinH5 response is success");
        // Only the success path also reports an event through MTAReportUtil.
        MTAReportUtil.getInstance(activity).reportKVEvent("pay_wechat_success");
        activity.finish();
    }

    @Override
    public void onFail(String error) {
        order.setDkOrderStatus(DKOrderStatus.DK_ORDER_STATUS_FAIL);
        payListener.onPayResult(false);
        activity.hideLoading();
        LoadingManager.getInstance().getContainer().getResultListener().onResult(3011, order);
        DKContainerActivity.LOG.info("weixinH5 response is error");
        activity.finish();
        // Here the statistics event is sent after finish, while on success it is sent before;
        // finish does not end the method, so the event still goes out.
        StatisticsManager.getInstance().onEvent("statistics_wechatpay_fail", null, null, payType);
    }
}
