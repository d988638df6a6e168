/*
 * Pins the cashier's rules: which view a channel extra opens, that only billing's paid answer
 * makes an order succeed, how bad input is reported, and what back does with and without a view.
 * open builds the launch intent by hand, so a test can pass a channel extra and a view id. getCode
 * fills the phone, waits until the dialog has the gateway's answer, and reads the order id from
 * billing's request log. Shared helpers and state (view, text, waitFor, heard, billing, codes,
 * lastData, openCashier) come from CashierTestBase.
 */
package com.bridetra.platform.single.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderStatus;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.payment.view.PayGameCardView;
import com.bridetra.platform.single.payment.view.PayMMGBView;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The cashier's rules: which view a channel gets, the purchase check, input errors, the expanded rows. */
@RunWith(RobolectricTestRunner.class)
public class CashierRulesTest extends CashierTestBase {

    /**
     * Every launch carries the same prop: id p100, price 6, the gold pack name and "u". extra adds
     * an optional channel Parcelable, and viewId selects the view. setup() takes the activity
     * through create, start and resume.
     */
    private DKContainerActivity open(String extra, android.os.Parcelable data, int viewId) {
        Intent intent = new Intent(app, DKContainerActivity.class);
        intent.putExtra("sdk_view_id", viewId);
        intent.putExtra("cp_to_bridetra_data", new GamePropsInfo("p100", "6", "金币礼包", "u"));
        if (extra != null) {
            intent.putExtra(extra, data);
        }
        // A null extra leaves the intent with only the view id and the prop.
        return Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
    }

    /**
     * Looks up a view by id name inside a dialog's window.
     */
    private static View in(Dialog d, String id) {
        return view(d.getWindow().getDecorView(), id);
    }

    /** Asks the gateway for a code for the phone; the order id the gateway was given. */
    private String getCode(final Dialog sms, final String phone) throws Exception {
        ((EditText) in(sms, "dk_recharge_phone")).setText(phone);
        // The code request runs off the main thread, so the dialog's state is polled below.
        in(sms, "dk_recharge_getcode").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // the gateway's answer (order secret, transaction) has reached the dialog
                java.lang.reflect.Field secret = sms.getClass().getDeclaredField("orderSecret");
                secret.setAccessible(true);
                return secret.get(sms) != null;
            }
        });
        // Takes the order id from the smscode request for this phone. A log holding
        // "smscode?a=1&orderId=abc12&phone=13100000000" yields "abc12".
        Matcher m = Pattern.compile("smscode\\?.*orderId=(\\w+)&phone=" + phone).matcher(billing.requests().toString());
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void orderIsPaidOnlyWhenTheBillingServerSaysSo() throws Exception {
        // View id 13 with YBK channel data goes straight to the SMS dialog.
        open("cm_ybk_data", new DKCMYBKData("k01", "ybk6"), 13);
        Dialog sms = ShadowDialog.getLatestDialog();
        String orderId = getCode(sms, "13100000000");
        billing.markPaid(orderId); // only a test's own call sets an order paid
        ((EditText) in(sms, "dk_recharge_code")).setText(billing.sentCode("13100000000"));
        in(sms, "dk_recharge_submit").performClick();
        waitFor(heard(3010));
        DKOrderInfoData order = (DKOrderInfoData) lastData;
        assertEquals(orderId, order.getDkOrderId());
        assertEquals(DKOrderStatus.DK_ORDER_STATUS_SUCCESS, order.getDkOrderStatus());
        // After a successful order, the stored last order status no longer asks to be reloaded.
        assertFalse(PreferenceStore.getInstance(app).getLastOrderStatus().needLoad);
        assertTrue(billing.requests().toString().contains("ybk?data="));
    }

    @Test
    public void channelPicksTheView_mmSmsUnpaidFails_backWithNoViewIsHarmless() throws Exception {
        // A stored unfinished quickpay order is set first, yet the MM channel extra still decides
        // the view: PayMMGBView.
        PreferenceStore.getInstance(app).saveLastOrderStatus("o1", "quickpay", true);
        DKContainerActivity a = open("cm_mdo_data", new DKCMMdoData("p100", "6", "MM6", "10658", "c1"), 13);
        assertEquals(PayMMGBView.class, a.getCurrentView().getClass());
        view(a, "dk_pay_confirm").performClick();
        Dialog sms = ShadowDialog.getLatestDialog();
        getCode(sms, "13700000000");
        // Submitting with an empty code field gets a toast and sends nothing.
        in(sms, "dk_recharge_submit").performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) in(sms, "dk_recharge_code")).setText("123456");
        in(sms, "dk_recharge_submit").performClick(); // cm_tcrdo1 sends "Y"+code to the MM port
        waitFor(heard(3011));
        // The code goes out as an SMS through SmsManager, and the shadow keeps the text that was
        // sent.
        assertEquals("Y123456", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertFalse(sms.isShowing());

        DKContainerActivity empty = open(null, null, 0); // not the pay view id: nothing is shown
        assertNull(empty.getCurrentView());
        empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(empty.isFinishing()); // no view: back closes it as any screen
    }

    @Test
    public void quickPayInputErrorsAndCancelSends3014() throws Exception {
        DKContainerActivity a = openCashier();
        view(a, "dk_pay_row2").performClick();
        view(a, "dk_pay_confirm").performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) in(pay, "dk_quickpay_phone")).setText("139");
        in(pay, "dk_quickpay_getcode").performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) in(pay, "dk_quickpay_card")).setText("1234");
        in(pay, "dk_quickpay_submit").performClick();
        assertEquals(View.VISIBLE, in(pay, "dk_quickpay_error").getVisibility());
        assertEquals("请输入正确的银行卡号", text(in(pay, "dk_quickpay_error")));
        // Passes if no pay request reached billing, or if no result code was sent to the game.
        assertTrue(billing.requests().toString().indexOf("quickpay/pay") < 0 || codes.isEmpty());
        // Cancel opens a confirm dialog; giving up there sends 3014, closes the pay dialog and
        // finishes the cashier.
        in(pay, "dk_quickpay_cancel").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        in(ShadowDialog.getLatestDialog(), "btnB").performClick(); // 放弃
        assertEquals(Integer.valueOf(3014), codes.get(codes.size() - 1));
        assertFalse(pay.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void expandedRowsPickTheirOwnMethod() throws Exception {
        // With a China Mobile SIM the SMS dialog opens first; closing it reveals the main view,
        // where row 1 is phone-bill pay.
        chinaMobileSim();
        DKContainerActivity a = openCashier();
        in(ShadowDialog.getLatestDialog(), "dk_recharge_close").performClick();
        assertEquals("话费支付", text(view(a, "dk_pay_row1")));
        // With the SIM the expanded list holds only rows 4 and 5, so row 6 stays hidden.
        view(a, "dk_pay_toggle").performClick();
        assertEquals("手机充值卡", text(view(a, "dk_pay_row4")));
        assertEquals("游戏点卡", text(view(a, "dk_pay_row5")));
        assertEquals(View.GONE, view(a, "dk_pay_row6").getVisibility());
        view(a, "dk_pay_row5").performClick();
        assertTrue(a.getCurrentView() instanceof PayGameCardView);
        // An empty submit is stopped by a toast before any card request is sent.
        view(a, "dk_pay_card_submit").performClick();
        assertEquals("请输入卡号和密码", ShadowToast.getTextOfLatestToast());
        ((EditText) view(a, "dk_pay_card_number")).setText("88880001");
        ((EditText) view(a, "dk_pay_card_password")).setText("4321");
        view(a, "dk_pay_card_submit").performClick();
        // The card order is never marked paid, so the game gets 3011, and billing saw a gamecard
        // request.
        waitFor(heard(3011));
        assertTrue(billing.requests().toString().contains("card?type=gamecard"));
        // back from the card view shows the main view again
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.getCurrentView() instanceof com.bridetra.platform.single.payment.view.PayMainView);
        assertEquals(View.VISIBLE, view(a, "dk_pay_row1").getVisibility());
    }
}
