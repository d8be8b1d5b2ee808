/*
 * Robolectric tests for the order-result screen and the payment flows it leads to. Most tests
 * start OrderResultActivity through result(), which puts an order type, a pay string, a fixed
 * amount and boolean flags into the launch intent. The tests then check the status text, which pay
 * panels are visible and which activity is started next. Corporate-pay tests open the form with
 * corpPay and submit it with confirm. Both call idle so that queued dialogs, handlers and timers
 * run before anything is asserted. The last test covers the pay-type chooser on rows of the
 * recent-order list.
 */
package com.daldalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.daldalia.android.business.account.PersonModel;
import com.daldalia.android.common.OrderResultActivity;
import com.daldalia.android.storage.GuestKeeper;
import com.daldalia.android.user.activity.UserRecentOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

public class PayTest extends AppTest {

    /**
     * Each flag name becomes a boolean extra set to true, and the amount is always "1310". A call
     * with no flags therefore leaves every flag extra unset.
     */
    private static OrderResultActivity result(int type, String payString, String... flags) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderResultActivity.class)
                .putExtra("type", type).putExtra("payString", payString).putExtra("amount", "1310");
        for (String flag : flags) {
            i.putExtra(flag, true);
        }
        return start(OrderResultActivity.class, i);
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both return false.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void flightResultShowsTimeAmountPayPanelAndLeads() {
        login("zhangwei", "123456");
        // Builds the intent by hand instead of using result() because this case needs the ADTK
        // deadline extra and sets no type extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderResultActivity.class)
                .putExtra("payString", "PAYF1001").putExtra("amount", "1310")
                .putExtra("ADTK", "/Date(" + (new Date().getTime() + 90 * 60000 + 30000) + ")/");
        OrderResultActivity a = start(OrderResultActivity.class, i);
        View root = a.getWindow().getDecorView();
        assertEquals("订单已提交，请在1小时30分钟内完成支付", text(root, R.id.time_view));
        Spanned amount = (Spanned) ((TextView) a.findViewById(R.id.amount)).getText();
        assertEquals("订单金额：￥1310", amount.toString());
        ForegroundColorSpan red = amount.getSpans(0, amount.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        // "订单金额：" is five characters, so a span starting at 5 colours exactly "￥1310" red.
        assertEquals(5, amount.getSpanStart(red));
        assertTrue(shown(root, R.id.pay_layout) && shown(root, R.id.corp_pay_view));

        a.findViewById(R.id.order_detail).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(UserRecentOrderActivity.class.getName(), list.getComponent().getClassName());
        // The order-detail link opens the order list with index 0, and the result screen finishes
        // itself.
        assertEquals(0, list.getIntExtra("index", -1));
        assertTrue(a.isFinishing());

        // Puts one guest into the shared keeper so the next assertion can show that leaving the
        // screen by back press empties the list.
        GuestKeeper.getInstance().guests.add(new PersonModel());
        a = result(0, "PAYF1001");
        a.onBackPressed();
        assertEquals(IndexActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GuestKeeper.getInstance().guests.isEmpty());
        a = result(0, "PAYF1001");
        a.findViewById(R.id.home_btn).performClick();
        assertEquals(IndexActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void resultTextsFollowTypeAndFlagsAndPayCheck() {
        login("zhangwei", "123456");
        // Without an ADTK deadline, type 0 with a pay string shows the plain submitted text with
        // no time limit.
        View r = result(0, "PAYF1001").getWindow().getDecorView();
        assertEquals("订单已提交", text(r, R.id.time_view));
        // An empty pay string with isApproval hides the pay panel and mentions company payment
        // instead.
        r = result(0, "", "isApproval").getWindow().getDecorView();
        assertEquals("订单已提交，等待审批，您也可以使用公司支付", text(r, R.id.time_view));
        assertFalse(shown(r, R.id.pay_layout));
        // For type 1 the text depends on the isNeedGuarantee and isApproval flags alone and in
        // combination, and isPrePay with isApproval reads the same as the type 0 approval case.
        assertEquals("订单已提交，请尽快担保", text(result(1, "", "isNeedGuarantee").getWindow().getDecorView(), R.id.time_view));
        assertEquals("订单已提交，等待审批", text(result(1, "", "isApproval").getWindow().getDecorView(), R.id.time_view));
        assertEquals("订单已提交，请担保并等待审批",
                text(result(1, "", "isApproval", "isNeedGuarantee").getWindow().getDecorView(), R.id.time_view));
        assertEquals("订单已提交，等待审批，您也可以使用公司支付",
                text(result(1, "", "isPrePay", "isApproval").getWindow().getDecorView(), R.id.time_view));
        r = result(1, "PAYH1001", "isPrePay").getWindow().getDecorView();
        assertEquals("订单已提交，请尽快支付", text(r, R.id.time_view));
        assertTrue(shown(r, R.id.pay_layout) && shown(r, R.id.corp_pay_view));
        // Type 2 states a fixed 60-minute limit even though no deadline extra is given.
        r = result(2, "PAYT1001").getWindow().getDecorView();
        assertEquals("订单已提交，请在60分钟内完成支付", text(r, R.id.time_view));
        assertTrue(shown(r, R.id.pay_layout));
        // the stand-in's reason for refusing
        r = result(0, "PAYF1005").getWindow().getDecorView();
        // With pay string PAYF1005 the pay check refuses. The reason appears in a dialog and the
        // pay panel stays hidden.
        assertEquals("订单待审批，审批通过后才能支付", dialog().getContentView().getText().toString());
        assertFalse(shown(r, R.id.pay_layout));
    }

    /**
     * Clicks the corporate-pay entry and idles so the form dialog is already showing when dialog()
     * fetches it.
     */
    private static MaterialDialog corpPay(OrderResultActivity a) {
        a.findViewById(R.id.corp_pay_view).performClick();
        idle();
        return dialog();
    }

    /**
     * Fills both fields before pressing the positive button, then idles so validation and any
     * request it starts can run.
     */
    private static void confirm(MaterialDialog form, String password, String code) {
        ((TextView) form.findViewById(R.id.pay_password_text)).setText(password);
        ((TextView) form.findViewById(R.id.validity_code)).setText(code);
        form.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void corpPayWithPasswordAndSmsCodePaysTheOrder() {
        login("zhangwei", "123456");
        OrderResultActivity a = result(0, "PAYF1001");
        MaterialDialog form = corpPay(a);
        View codeButton = form.findViewById(R.id.btn_get_code);
        codeButton.performClick();
        idle();
        assertEquals("验证码已发送，请注意查收", dialog().getContentView().getText().toString());
        // The code button is disabled while the countdown runs. After 60 seconds of idle time it
        // is enabled again.
        assertFalse(codeButton.isEnabled());
        idle(60000);
        assertTrue(codeButton.isEnabled());
        // The code comes from the test server's stored SMS for 13800138000, and 888888 is the
        // accepted pay password.
        confirm(form, "888888", server.store.sms.get("13800138000"));
        // Advances one second so the success toast shows and the move to the order list happens
        // before they are checked.
        idle(1000);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        UserRecentOrderActivity list = next(a, UserRecentOrderActivity.class);
        assertEquals("已出票", text(row(list, "中国国际航空CA1501"), R.id.flight_status));
    }

    @Test
    public void corpPayRefusesShortInputAndShowsWrongPassword() {
        login("zhangwei", "123456");
        OrderResultActivity a = result(0, "PAYF1001");
        MaterialDialog form = corpPay(a);
        TextView password = (TextView) form.findViewById(R.id.pay_password_text);
        TextView code = (TextView) form.findViewById(R.id.validity_code);
        // Each press sets an error on the first failing field in this order: empty password,
        // password under 6 characters, empty code, code under 4 characters.
        confirm(form, "", "");
        assertEquals("请输入支付密码", password.getError().toString());
        confirm(form, "88888", "");
        assertEquals("支付密码不能少于6位", password.getError().toString());
        confirm(form, "888888", "");
        assertEquals("请输入验证码", code.getError().toString());
        confirm(form, "888888", "123");
        assertEquals("验证码不能少于4位", code.getError().toString());
        // No fragment tagged "" exists while input is invalid, so the progress fragment appears
        // only after both fields pass validation.
        assertNull(a.getFragmentManager().findFragmentByTag(""));
        confirm(form, "000000", "1234");
        View progress = a.getFragmentManager().findFragmentByTag("").getView();
        assertEquals("支付密码错误", ((TextView) progress.findViewById(R.id.progress_dialog_message)).getText().toString());
        // After the wrong-password message, two more seconds pass with the form still open and no
        // activity started.
        idle(2000);
        assertTrue(form.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void alipayAnswersUnpaidUnlessATestSetsPaid() {
        login("zhangwei", "123456");
        OrderResultActivity a = result(0, "PAYF1001");
        a.findViewById(R.id.alipay_view).performClick();
        idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The flag is static, so the finally block resets it and other tests still get the unpaid
        // answer.
        PayTask.testPaidForTests = true;
        try {
            a.findViewById(R.id.alipay_view).performClick();
            idle();
        } finally {
            PayTask.testPaidForTests = false;
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(UserRecentOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payTypeChoiceMapsToCorpPayOrAlipayOnOrderRows() {
        login("zhangwei", "123456");
        UserRecentOrderActivity a = start(UserRecentOrderActivity.class);
        row(a, "北京国贸大酒店").findViewById(R.id.hotel_pay).performClick();
        // Advances 600 ms so the chooser dialog is showing before dialog() reads it.
        idle(600);
        MaterialDialog choose = dialog();
        assertEquals("公司支付", choose.getListView().getAdapter().getItem(0).toString());
        choose.getListView().performItemClick(null, 0, 0);
        idle();
        // Picking the first entry, 公司支付, opens the fragment tagged CorpPayDialogFragment.
        assertNotNull(a.getFragmentManager().findFragmentByTag("CorpPayDialogFragment"));
        payByCorp(dialog());
        assertEquals("支付成功", dialog().getContentView().getText().toString());
        View hotel = row(a, "北京国贸大酒店");
        assertEquals("已支付", text(hotel, R.id.hotel_status));
        // After a successful payment the hotel row reads 已支付 and its pay button is GONE.
        assertEquals(View.GONE, hotel.findViewById(R.id.hotel_pay).getVisibility());

        row(a, "中国国际航空CA1501").findViewById(R.id.flight_pay).performClick();
        idle(600);
        // The second entry on the flight row ends in 支付失败 because testPaidForTests is left false.
        dialog().getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("支付失败", dialog().getContentView().getText().toString());

        row(a, "首都国际机场T3航站楼").findViewById(R.id.taxi_pay).performClick();
        idle(600);
        choose = dialog();
        // The taxi row offers exactly one choice, Alipay.
        assertEquals(1, choose.getListView().getAdapter().getCount());
        assertEquals("支付宝支付", choose.getListView().getAdapter().getItem(0).toString());
        choose.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("支付失败", dialog().getContentView().getText().toString());
    }
}
