/*
 * Runs whole cashier journeys in DKContainerActivity: open the cashier, pick a pay row, fill the
 * dialog it shows and wait for the result code sent to the game. openCashier, view, text, waitFor,
 * heard, billing, codes and lastData come from CashierTestBase. billing records the requests it
 * receives and the verify codes it sends, and an order counts as paid only after markPaid. In
 * these journeys, 3010 arrives for a paid order, 3011 for one that stays unpaid, and 3014 when the
 * player backs out without paying.
 */
package com.bridetra.platform.single.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.bridetra.platform.single.control.ui.PaymentState;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.payment.view.PayMainView;
import com.bridetra.platform.single.payment.view.PayQuickpayView;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.viewtype.ViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs 1, 3 and 4 of the cashier: DKContainerActivity with the pay views and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashierJobsTest extends CashierTestBase {

    @Test
    public void job1_cashierShowsThePropAndItsPayMethodsThatExpandAndCollapse() {
        // With no SIM set up, the first row is WeChat and there is no phone-bill row.
        DKContainerActivity a = openCashier();
        // first entry (no last order): the main SMS view; without a SIM there is no phone-bill pay
        assertEquals(ViewType.VT_PayMainSMSView, a.getCurrentView().getViewType());
        assertTrue(a.getCurrentView() instanceof PayMainView);
        assertEquals("金币礼包", text(view(a, "dk_pay_prop_name")));
        assertEquals("6元", text(view(a, "dk_pay_prop_price")));
        // Checks layout, not only content: the prop name must span more than half the window
        // width.
        assertTrue(view(a, "dk_pay_prop_name").getWidth() > a.getWindow().getDecorView().getWidth() / 2); // the panel has a width
        assertEquals("微信支付", text(view(a, "dk_pay_row1")));
        assertEquals(View.GONE, view(a, "dk_pay_row4").getVisibility());
        // The toggle shows rows 4 and up, changes its label and moves between expand_row and
        // collapse_row. A second click undoes all three.
        View toggle = view(a, "dk_pay_toggle");
        assertTrue(text(toggle).startsWith("显示更多"));
        toggle.performClick();
        assertEquals(View.VISIBLE, view(a, "dk_pay_row4").getVisibility());
        assertEquals("游戏点卡", text(view(a, "dk_pay_row4")));
        assertTrue(text(toggle).startsWith("收起"));
        assertEquals(view(a, "dk_pay_expand_row"), toggle.getParent());
        toggle.performClick();
        assertEquals(View.GONE, view(a, "dk_pay_row4").getVisibility());
        assertEquals(view(a, "dk_pay_collapse_row"), toggle.getParent());
    }

    @Test
    public void job3_smsCaptchaPayAsksTheGatewayAndEndsUnpaidInTheFailDialog_payingAgainReachesTheGame() throws Exception {
        // With a China Mobile SIM the carrier channel is picked, and the cashier opens the SMS
        // captcha dialog at once, without waiting for a row click.
        chinaMobileSim();
        DKContainerActivity a = openCashier();
        // a carrier channel goes straight to the SMS captcha dialog
        final Dialog sms = ShadowDialog.getLatestDialog();
        assertTrue(sms.isShowing());
        View getCode = view(sms.getWindow().getDecorView(), "dk_recharge_getcode");
        EditText phone = (EditText) view(sms.getWindow().getDecorView(), "dk_recharge_phone");
        assertWideWithoutTitle(sms, phone, a);
        // An empty phone gets the carrier-specific toast. The seven-digit number gets the format
        // toast. Only the eleven-digit number starts the request.
        getCode.performClick();
        assertEquals("请输入中国移动手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        getCode.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000000");
        getCode.performClick();
        // Idling lets the countdown post its first text, and the button stays disabled while it
        // runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("60秒后重发", text(getCode));
        assertTrue(!getCode.isEnabled());
        // The code is sent from another thread, so the test waits until billing has recorded a
        // code for this phone.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return billing.sentCode("13800000000") != null;
            }
        });
        ((EditText) view(sms.getWindow().getDecorView(), "dk_recharge_code")).setText(billing.sentCode("13800000000"));
        view(sms.getWindow().getDecorView(), "dk_recharge_submit").performClick();
        // The order was never marked paid, so submitting ends in 3011: the SMS dialog closes and
        // the fail dialog takes its place.
        waitFor(heard(3011));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!sms.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DKOrderInfoData order = (DKOrderInfoData) lastData;
        assertEquals("rdo_online", order.getPayChannelString());
        // The order went out on the rdo_online channel, and billing saw an rdo request carrying
        // its id.
        assertTrue(billing.requests().toString().contains("rdo?orderNo=" + order.getDkOrderId()));

        // 重新支付, then the phone-bill row again: the same order, now paid, reaches the game
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btnA").performClick();
        view(a, "dk_pay_row1").performClick();
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Marked paid before the second submit, so the status check now reports paid. The game
        // gets 3010 for the same order id, and the cashier finishes.
        billing.markPaid(order.getDkOrderId());
        ((EditText) view(again, "dk_recharge_phone")).setText("13800000000");
        ((EditText) view(again, "dk_recharge_code")).setText(billing.sentCode("13800000000"));
        view(again, "dk_recharge_submit").performClick();
        waitFor(heard(3010));
        assertEquals(order.getDkOrderId(), ((DKOrderInfoData) lastData).getDkOrderId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void job4_quickPayGoesOutAndTheUnpaidOrderGives3011() throws Exception {
        DKContainerActivity a = openCashier();
        view(a, "dk_pay_row2").performClick(); // 银行卡快捷支付
        assertTrue(a.getCurrentView() instanceof PayQuickpayView);
        // No card is bound on the first run, so confirming opens the dialog with the new-card form
        // visible.
        view(a, "dk_pay_confirm").performClick();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, view(d, "dk_quickpay_new").getVisibility()); // no card bound yet: the form
        assertWideWithoutTitle(ShadowDialog.getLatestDialog(), view(d, "dk_quickpay_phone"), a);
        ((EditText) view(d, "dk_quickpay_phone")).setText("13900000000");
        view(d, "dk_quickpay_getcode").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return billing.sentCode("13900000000") != null;
            }
        });
        ((EditText) view(d, "dk_quickpay_card")).setText("6222020000000001234");
        ((EditText) view(d, "dk_quickpay_code")).setText(billing.sentCode("13900000000"));
        view(d, "dk_quickpay_submit").performClick();
        waitFor(heard(3011));
        // The unpaid order's id is read from the 3011 result and must appear in the quickpay/pay
        // request billing received.
        String orderId = ((DKOrderInfoData) lastData).getDkOrderId();
        assertTrue(billing.requests().toString().contains("quickpay/pay?orderId=" + orderId));
        assertEquals("支付未完成", text(view(d, "dk_quickpay_error")));

        // the cashier again: the card is bound, so the dialog opens on it and pays with it
        codes.clear();
        DKContainerActivity b = openCashier();
        view(b, "dk_pay_row2").performClick();
        // A card bound by the first run makes row 2 open the default quickpay view, not the
        // new-card view.
        assertEquals(ViewType.VT_PayQuickpayDefaultView, b.getCurrentView().getViewType());
        view(b, "dk_pay_confirm").performClick();
        View bound = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, view(bound, "dk_quickpay_bound").getVisibility());
        assertEquals(View.GONE, view(bound, "dk_quickpay_new").getVisibility());
        // The bound card is shown by the last four digits of the number entered above.
        assertEquals("银行卡 尾号1234", text(view(bound, "dk_quickpay_bound_text")));
        com.bridetra.platform.single.Ui.noFastClick();
        view(bound, "dk_quickpay_pay").performClick(); // 使用此卡支付
        waitFor(heard(3011));
        // The expected bindId is "card" followed by the card number's String.hashCode(),
        // URL-encoded. Paying with the bound card sends amount 6 and an empty verifyCode.
        String bindId = java.net.URLEncoder.encode("card" + "6222020000000001234".hashCode(), "UTF-8");
        assertTrue(billing.requests().toString().contains("bindId=" + bindId + "&amount=6&verifyCode=&"));
        // Switching to another card hides the bound panel and shows the new-card form in the same
        // dialog.
        view(bound, "dk_quickpay_other").performClick(); // 使用其他银行卡
        assertEquals(View.VISIBLE, view(bound, "dk_quickpay_new").getVisibility());
        assertEquals(View.GONE, view(bound, "dk_quickpay_bound").getVisibility());
    }

    /** The pay dialogs open without the title strip, their fields on most of the screen's width. */
    private static void assertWideWithoutTitle(Dialog dialog, View field, Activity a) {
        // Idles first so the dialog has been laid out and the widths are not zero.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The field must span more than half of the activity's window width.
        assertTrue(field.getWidth() > a.getWindow().getDecorView().getWidth() / 2);
    }

    @Test
    public void job4_wechatPayReturnsUnpaidAndBackWithoutPayingSends3014() throws Exception {
        final DKContainerActivity a = openCashier();
        view(a, "dk_pay_row1").performClick(); // 微信支付
        // The helper app is launched only after an order exists, so the test waits for the
        // started-for-result intent.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        // Launched with request code 10 and addressed to the WECHAT_HELPER package.
        assertEquals(10, sent.requestCode);
        assertEquals(PayMainView.WECHAT_HELPER, sent.intent.getPackage());
        // Even RESULT_OK with respCode "0" ends in 3011, because billing was never told the order
        // is paid. The reported order id is PaymentState's current one.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("respCode", "0"));
        waitFor(heard(3011));
        assertEquals(PaymentState.current.orderId, ((DKOrderInfoData) lastData).getDkOrderId());
        assertTrue(a.isFinishing());
        // the helper may come back with no extras at all: the order is still asked after
        codes.clear();
        final DKContainerActivity c = openCashier();
        view(c, "dk_pay_row1").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(c).peekNextStartedActivityForResult() != null;
            }
        });
        // A cancelled result with an empty intent also leads to the order query and to 3011, so a
        // helper that returns no extras is handled.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        waitFor(heard(3011));
        assertTrue(c.isFinishing());

        DKContainerActivity b = openCashier();
        // Back on a fresh cashier opens a confirm dialog instead of closing at once.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        view(ask.getWindow().getDecorView(), "btnB").performClick(); // 返回游戏
        // The last recorded code is checked, since earlier journeys in this test added 3011s to
        // the list.
        assertEquals(Integer.valueOf(3014), codes.get(codes.size() - 1));
        assertTrue(b.isFinishing());
    }
}
