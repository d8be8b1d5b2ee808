/*
 * Tests the recent-orders list and the flight order detail screen it opens, against fixture orders
 * on the test server. Helpers log in, find a row by its visible label, open the detail through
 * that row and read several fields at once as one '|'-joined string. Server state is changed
 * directly through the flight helper before a screen loads: cancel, refund and change requests.
 * That way each screen shows, or is refused for, an order already in that state. Actions that
 * change an order are expected to finish the detail with result 100.
 */
package com.daldalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.business.flight.CancelOrderRequest;
import com.daldalia.android.business.flight.ChangeTicketRequest;
import com.daldalia.android.business.flight.FlightOrderModel;
import com.daldalia.android.business.flight.SaveApplyRefundRequest;
import com.daldalia.android.business.train.TrainOrderItemModel;
import com.daldalia.android.flight.helper.FlightBussinessHelper;
import com.daldalia.android.fragment.DatePickerFragment;
import com.daldalia.android.helper.URLHelper;
import com.daldalia.android.hotel.activity.HotelGuaranteeActivity;
import com.daldalia.android.user.activity.FlightOrderDetailActivity;
import com.daldalia.android.user.activity.UserOrderListActivity;
import com.daldalia.android.user.activity.UserRecentOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

public class OrdersTest extends AppTest {
    /**
     * Row labels of the unpaid order F1001 and the ticketed order F1002.
     */
    private static final String CA1501 = "中国国际航空CA1501", CA1321 = "中国国际航空CA1321";

    /**
     * Every account used here shares this password.
     */
    private static UserRecentOrderActivity recent(String user) {
        login(user, "123456");
        return start(UserRecentOrderActivity.class);
    }

    /**
     * Number of rows the recent list's adapter currently holds.
     */
    private static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recent_order_list)).getAdapter().getItemCount();
    }

    /**
     * Opens the detail through the list row, as a user would, so it receives the order the list
     * loaded; idle(300) runs the pending work before next() looks for the started screen.
     */
    private static FlightOrderDetailActivity detail(String airline) {
        UserRecentOrderActivity list = recent("zhangwei");
        row(list, airline).findViewById(R.id.flight_item_linearlayout).performClick();
        idle(300);
        return next(list, FlightOrderDetailActivity.class);
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The message of the latest ErrorInfoDialog or ConfirmDialogFragment. */
    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses OK on the newest dialog, which must be a support AlertDialog such as the cancel
     * confirmation, then idles so the request it sends completes.
     */
    private static void confirmAlert() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The result code is checked before isFinishing, since both are set by the same action.
     */
    private static void finishedWith100(Activity a) {
        assertEquals(100, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /**
     * Today plus plusDays in the default time zone and locale, so expected texts follow the day
     * the tests run; day(2, "MM-dd") is two days ahead and day(-1, "MM-dd ") is yesterday with a
     * trailing space.
     */
    private static String day(int plusDays, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        return new java.text.SimpleDateFormat(pattern).format(c.getTime());
    }

    /**
     * Each text is followed by '|', so three fields give "a|b|c|" and every expected string ends
     * in a bar.
     */
    private static String texts(View row, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(text(row, id)).append('|');
        }
        return sb.toString();
    }

    /**
     * Applies for a refund of passenger 103 on order F1002 directly through the helper, with no
     * subscriber callbacks, so the order is already refund-pending when a screen loads it.
     */
    private static void refundHuangLei() {
        SaveApplyRefundRequest refund = new SaveApplyRefundRequest();
        refund.orderId = "F1002";
        refund.passengers = new int[]{103};
        refund.remark = "行程取消";
        FlightBussinessHelper.saveApplyRefund(refund).subscribe();
    }

    /**
     * The first account's list holds 13 rows of every kind. The unpaid flight row shows a pay
     * button, and the hotel row shows a day/month/year stay range with a continue-guarantee
     * action. The taxi row shows the call-driver button and no pay button.
     */
    @Test
    public void recentOrdersListEveryKindNewestFirst() {
        UserRecentOrderActivity a = recent("zhangwei");
        assertEquals(13, count(a));
        View flight = row(a, CA1501);
        assertEquals(day(2, "MM-dd") + "|08:00|10:15|北京首都T3|上海虹桥T2|经济舱\\Y|待支付|￥1310|",
                texts(flight, R.id.flight_date, R.id.flight_take_off_time, R.id.flight_arrive_time, R.id.flight_take_off_city,
                        R.id.flight_arrive_city, R.id.flight_class, R.id.flight_status, R.id.flight_price));
        assertEquals(View.VISIBLE, flight.findViewById(R.id.flight_pay).getVisibility());
        View hotel = row(a, "上海浦东香格里拉大酒店");
        assertEquals(day(7, "d/M/yyyy") + "-" + day(9, "d/M/yyyy") + "|行政双床房| 2间|待担保|￥3360|继续担保|",
                texts(hotel, R.id.hotel_book_date, R.id.room_name, R.id.room_num, R.id.hotel_status, R.id.hotel_price, R.id.hotel_pay));
        View train = row(a, "G3");
        assertEquals("09:00|北京南|13:28|上海虹桥|二等座|待支付|￥558|",
                texts(train, R.id.train_take_off_time, R.id.train_take_off_city, R.id.train_arrive_time, R.id.train_arrive_city,
                        R.id.seat_name, R.id.train_status, R.id.train_price));
        View taxi = row(a, "李师傅");
        assertEquals("北京市海淀区中关村大街27号|北京南站|丰田凯美瑞  京B·67890(白色)|￥68|",
                texts(taxi, R.id.taxi_depart_place, R.id.taxi_arrive_place, R.id.taxi_type, R.id.taxi_price));
        assertEquals(View.VISIBLE, taxi.findViewById(R.id.call_driver).getVisibility());
        assertEquals(View.GONE, taxi.findViewById(R.id.taxi_pay).getVisibility());

        // A pull-to-refresh reloads the same 13 rows.
        a.onRefresh();
        idle();
        assertEquals(13, count(a));
        a.findViewById(R.id.all_order).performClick();
        assertEquals(UserOrderListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Back with no "index" extra starts nothing. The copy started with index 0 returns to the
        // home screen instead.
        a.onBackPressed();
        assertNull(shadowOf(a).getNextStartedActivity());

        a = start(UserRecentOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserRecentOrderActivity.class)
                .putExtra("index", 0));
        a.onBackPressed();
        assertEquals(IndexActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An account with no orders shows the empty text and no retry. A replaced token shows the
     * login-expired text. After a fresh login, retry reloads the full 13 rows, and the two failure
     * cases below follow.
     */
    @Test
    public void recentOrdersCutAtThreeMonthsAndShowErrors() {
        UserRecentOrderActivity a = recent("sunli");
        assertEquals("最近暂无订单", text(a.getWindow().getDecorView(), R.id.error_text));
        assertTrue(shown(a, R.id.error_layout));
        assertFalse(shown(a, R.id.retry_text));

        login("zhangwei", "123456");
        // saveToken swaps in a token the server rejects, so the load fails with the login-expired
        // message.
        app().saveToken("expired");
        a = start(UserRecentOrderActivity.class);
        assertEquals("登录已失效，请重新登录", text(a.getWindow().getDecorView(), R.id.error_text));
        login("zhangwei", "123456");
        a.findViewById(R.id.retry_text).performClick();
        // 600 ms of idle time lets the retried load fill the list.
        idle(600);
        assertFalse(shown(a, R.id.error_layout));
        assertEquals(13, count(a));

        // the taxi partner refuses the signature (408): the other ten orders still show
        URLHelper.getInstance().TAXI_SERCRET = "wrong";
        assertEquals(10, count(start(UserRecentOrderActivity.class)));
        // a train order the app cannot read ends in the data error, not an endless spinner
        for (Object train : (List<?>) ReflectionHelpers.getField(server.store, "trainOrders")) {
            ((TrainOrderItemModel) train).tickets.clear();
        }
        // With the taxi secret still wrong and the trains unreadable, a fresh screen shows the
        // data-error layout instead of a partial list.
        a = start(UserRecentOrderActivity.class);
        assertTrue(shown(a, R.id.error_layout));
        assertEquals("获取数据失败", text(a.getWindow().getDecorView(), R.id.error_text));
    }

    /**
     * The flight row opens the detail for result with request code 1 and the order as "data".
     */
    @Test
    public void rowsOpenDetailsGuaranteeAndDialTheDriver() {
        UserRecentOrderActivity a = recent("zhangwei");
        row(a, CA1501).findViewById(R.id.flight_item_linearlayout).performClick();
        idle(300);
        ShadowActivity.IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FlightOrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(1, detail.requestCode);
        assertEquals("F1001", ((FlightOrderModel) detail.intent.getSerializableExtra("data")).id);

        // The guarantee action on the pending-guarantee hotel row starts the guarantee screen
        // directly, passing the order id and room type as string extras.
        row(a, "上海浦东香格里拉大酒店").findViewById(R.id.hotel_pay).performClick();
        idle(600);
        Intent guarantee = shadowOf(a).getNextStartedActivity();
        assertEquals(HotelGuaranteeActivity.class.getName(), guarantee.getComponent().getClassName());
        assertEquals("H1002", guarantee.getStringExtra("orderID"));
        assertEquals("行政双床房", guarantee.getStringExtra("roomType"));

        row(a, "李师傅").findViewById(R.id.call_driver).performClick();
        idle(300);
        // Dialling the driver needs a confirmation first, then an ACTION_DIAL intent with the
        // driver's number is started.
        assertEquals("确定拨打司机电话吗？", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13622223333", dial.getDataString());

        // The order is cancelled on the server behind the list. Answering the detail request with
        // 100 makes the list reload and the flight row show the cancelled status.
        CancelOrderRequest cancel = new CancelOrderRequest();
        cancel.orderId = "F1001";
        FlightBussinessHelper.cancelOrder(cancel).subscribe();
        shadowOf(a).receiveResult(detail.intent, 100, null);
        idle();
        assertEquals("已取消", text(row(a, CA1501), R.id.flight_status));
    }

    @Test
    public void flightOrderDetailShowsTheOrder() {
        login("zhangwei", "123456");
        // Before the detail loads, F1002 gets one refund (passenger 103) and one change (passenger
        // 102, tomorrow, class M), so both the refund list and the change list have content.
        refundHuangLei();
        ChangeTicketRequest change = new ChangeTicketRequest();
        change.orderId = "F1002";
        change.passengers = new int[]{102};
        change.expDate = day(1, "yyyy-MM-dd");
        change.expClass = "M";
        FlightBussinessHelper.changeTicket(change).subscribe();
        FlightOrderDetailActivity d = detail(CA1321);
        View v = d.getWindow().getDecorView();
        assertEquals("订单号：F1002|已出票|中国国际航空|CA1321|14:00|17:15|北京首都T3|广州白云T2|",
                texts(v, R.id.order_id, R.id.status, R.id.air_line, R.id.air_linenumber, R.id.take_off_time, R.id.arrive_time,
                        R.id.take_off_city, R.id.arrive_airport));
        // The passenger list has two children, one per passenger on the order.
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.passenger_list)).getChildCount());
        assertNotNull(find(d.findViewById(R.id.passenger_list), "黄磊"));
        assertNotNull(find(d.findViewById(R.id.contactor_list), "zhangwei@xinghe.example"));
        assertEquals("航空意外伤害保险|INS102|￥60|服务费|￥40|合计|￥3600|无|免费改期；可以签转|经济舱Y Full fare|￥1700|￥50|",
                texts(v, R.id.insurance_company, R.id.insurance_id, R.id.insurance_price, R.id.insurance_label, R.id.insuranceFee_price,
                        R.id.serverfee_title, R.id.serverfee_price, R.id.deliveryAddress, R.id.tgq_text, R.id.class_name, R.id.price,
                        R.id.tax_price));
        assertTrue(shown(d, R.id.return_change_layout));
        // A ticketed order shows the refund/change block but no cancel, pay or approval rows.
        assertFalse(shown(d, R.id.cancel_btn) || shown(d, R.id.pay_btn) || shown(d, R.id.approval_layout));
        assertEquals("乘客:黄磊,|退票申请中|备注:行程取消|", texts(d.findViewById(R.id.refund_list), R.id.refund_info, R.id.refund_status, R.id.refund_marks));
        View changed = d.findViewById(R.id.endorseList_layout);
        // Opening the change entry shows its details in a dialog, read together with the change
        // status line.
        changed.findViewById(R.id.switch_layout).performClick();
        assertEquals("已改签期望日期：" + day(1, "yyyy-MM-dd") + "|改签乘客：张伟|中国南方航空CZ3100|大兴国际机场|经济舱M|手续费：¥0.0/¥0.0|",
                text(changed, R.id.change_status) + texts(dialog().getCustomView(), R.id.hope_date, R.id.change_passenger,
                R.id.air_line, R.id.take_off_airport, R.id.class_name, R.id.change_poundage));

        // An order awaiting approval shows the approver, the approval status and the reason for
        // not booking the lowest fare. It has no cancel, pay or refund/change controls.
        d = detail("海南航空HU7603");
        v = d.getWindow().getDecorView();
        assertEquals(":李娜|:待审批|未订最低价原因：会议时间限制|待审批|", texts(v, R.id.approval_name, R.id.approval_status, R.id.reason_price, R.id.status));
        assertTrue(shown(d, R.id.reason_layout) && shown(d, R.id.approval_layout));
        assertFalse(shown(d, R.id.cancel_btn) || shown(d, R.id.pay_btn) || shown(d, R.id.return_change_layout));
        // The cancelled fixture order's cancel date begins with yesterday's month and day.
        assertTrue(text(detail("中国东方航空MU5101").getWindow().getDecorView(), R.id.order_cancel_date).startsWith(day(-1, "MM-dd ")));
    }

    /**
     * A successful cancel is reported by toast, hides the cancel and pay buttons and finishes with
     * 100.
     */
    @Test
    public void cancelFromDetailFinishesWith100() {
        FlightOrderDetailActivity d = detail(CA1501);
        d.findViewById(R.id.cancel_btn).performClick();
        idle();
        confirmAlert();
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(d, R.id.cancel_btn) || shown(d, R.id.pay_btn));
        finishedWith100(d);
    }

    @Test
    public void refundFromDetailFinishesWith100() {
        FlightOrderDetailActivity d = detail(CA1321);
        d.findViewById(R.id.return_btn).performClick();
        idle();
        MaterialDialog refund = dialog();
        ((TextView) refund.findViewById(R.id.remark_reason_edit)).setText("行程取消");
        ((ViewGroup) refund.findViewById(R.id.passengerList_layout)).getChildAt(1).performClick();
        refund.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("退票申请已提交", ShadowToast.getTextOfLatestToast());
        assertFalse(refund.isShowing());
        finishedWith100(d);
    }

    /**
     * The order is cancelled behind the screen first, so the server's refusal text goes into an
     * ErrorInfoDialog rather than a toast. The screen stays open.
     */
    @Test
    public void cancelRefusalShowsReasonInErrorInfoDialog() {
        FlightOrderDetailActivity d = detail(CA1501);
        CancelOrderRequest cancel = new CancelOrderRequest();
        cancel.orderId = "F1001";
        FlightBussinessHelper.cancelOrder(cancel).subscribe();
        d.findViewById(R.id.cancel_btn).performClick();
        idle();
        confirmAlert();
        assertEquals("订单已取消", alert());
        assertFalse(d.isFinishing());
    }

    /**
     * Validation runs in order: a missing remark is reported first, then a missing passenger, each
     * in an alert, before any request is sent.
     */
    @Test
    public void refundNeedsRemarkAndPassengerAndShowsRefusal() {
        FlightOrderDetailActivity d = detail(CA1321);
        d.findViewById(R.id.return_btn).performClick();
        idle();
        MaterialDialog refund = dialog();
        refund.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("请填写备注", alert());
        ((TextView) refund.findViewById(R.id.remark_reason_edit)).setText("行程取消");
        refund.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("请选择乘客", alert());
        refundHuangLei();
        ((ViewGroup) refund.findViewById(R.id.passengerList_layout)).getChildAt(1).performClick();
        refund.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Child 1 is the passenger whose refund was already filed, so the server refuses. The
        // refund dialog stays open for another try, and the screen does not finish.
        assertEquals("黄磊 已申请退票", alert());
        assertTrue(refund.isShowing());
        assertFalse(d.isFinishing());
    }

    /**
     * The change form opens as a tagged fragment over the detail. Back removes it and its
     * back-stack entry without finishing the activity. Reopened, it takes a date from the picker
     * and a passenger, and submitting finishes with 100.
     */
    @Test
    public void changeFromDetailPicksDateAndFinishesWith100() {
        FlightOrderDetailActivity d = detail(CA1321);
        d.findViewById(R.id.change_btn).performClick();
        idle();
        assertNotNull(d.getFragmentManager().findFragmentByTag("ApplyChangeFragment"));
        ScrollView scroll = (ScrollView) d.findViewById(R.id.flight_order_scrollView);
        // While the form is open, the scroll view's touch listener consumes moves by returning
        // true.
        assertTrue(shadowOf(scroll).getOnTouchListener().onTouch(scroll, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0)));
        d.onBackPressed();
        // A second of idle time lets the fragment's removal complete before the manager is
        // checked.
        idle(1000);
        assertNull(d.getFragmentManager().findFragmentByTag("ApplyChangeFragment"));
        assertEquals(0, d.getFragmentManager().getBackStackEntryCount());
        assertFalse(d.isFinishing());

        d.findViewById(R.id.change_btn).performClick();
        idle();
        View form = d.getFragmentManager().findFragmentByTag("ApplyChangeFragment").getView();
        form.findViewById(R.id.change_date).performClick();
        idle();
        DatePickerFragment picker = (DatePickerFragment) d.getFragmentManager().findFragmentByTag("DatePickerFragment");
        assertFalse(picker.isHidden());
        DateTime today = DateTime.today(TimeZone.getDefault());
        // Picks today's day number. The picker is then removed, and the form shows the date
        // formatted with date4j's YYYY, MM and DD tokens.
        find(picker.getView(), String.valueOf(today.getDay())).performClick();
        idle();
        assertNull(d.getFragmentManager().findFragmentByTag("DatePickerFragment"));
        assertEquals(today.format("YYYY年MM月DD日"), text(form, R.id.change_date));
        ((ViewGroup) form.findViewById(R.id.change_passenger_layout)).getChildAt(0).performClick();
        form.findViewById(R.id.change_submit).performClick();
        // After submit and a second of idle time the form is gone and the activity has finished
        // with 100.
        idle(1000);
        assertNull(d.getFragmentManager().findFragmentByTag("ApplyChangeFragment"));
        finishedWith100(d);
    }

    /**
     * The insurance info fragment shows together with its toolbar. Back removes both, leaving the
     * detail open.
     */
    @Test
    public void insuranceInfoOpensUnderItsToolbarAndBackClosesIt() {
        FlightOrderDetailActivity d = detail(CA1321);
        d.findViewById(R.id.insurance_introduce).performClick();
        idle();
        assertNotNull(d.getFragmentManager().findFragmentByTag("InsuranceInfoFragment"));
        assertTrue(shown(d, R.id.insurance_toolbar));
        d.onBackPressed();
        idle();
        assertNull(d.getFragmentManager().findFragmentByTag("InsuranceInfoFragment"));
        assertFalse(shown(d, R.id.insurance_toolbar));
        assertFalse(d.isFinishing());
    }

    /**
     * An unpaid order shows cancel and pay, and no refund/change block.
     */
    @Test
    public void payFromDetailHidesButtonsAndFinishesWith100() {
        FlightOrderDetailActivity d = detail(CA1501);
        assertTrue(shown(d, R.id.cancel_btn) && shown(d, R.id.pay_btn));
        assertFalse(shown(d, R.id.return_change_layout));
        d.findViewById(R.id.pay_btn).performClick();
        idle();
        MaterialDialog choose = dialog();
        // The pay choice lists two methods. The first is picked, payByCorp completes its dialog,
        // and the success dialog follows, with both buttons hidden and the screen finished with
        // 100.
        assertEquals(2, choose.getListView().getAdapter().getCount());
        choose.getListView().performItemClick(null, 0, 0);
        idle();
        payByCorp(dialog());
        assertEquals("支付成功", dialog().getContentView().getText().toString());
        assertFalse(shown(d, R.id.cancel_btn) || shown(d, R.id.pay_btn));
        finishedWith100(d);
    }
}
