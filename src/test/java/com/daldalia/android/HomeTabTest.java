/*
 * Covers the home screen after login: the announcement strip, the auto-scrolling banners, the
 * module buttons and, mostly, the single notice line that summarises the most urgent pending item.
 * Helpers tap the notice or an entry of the list it opens, check which screen was started for
 * result and with which request code, then hand a result back through receiveResult so home
 * reloads. Push messages go through the push SDK and must reach the app's receiver before they
 * show in the notice.
 */
package com.daldalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.daldalia.android.business.account.ApprovalItemModel;
import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.business.flight.FlightOrderModel;
import com.daldalia.android.business.hotel.HotelApprovalOnline;
import com.daldalia.android.business.hotel.HotelOrderModel;
import com.daldalia.android.business.taxi.TaxiOrderModel;
import com.daldalia.android.flight.activity.FlightSearchActivity;
import com.daldalia.android.fragment.ApprovalDetailFragment;
import com.daldalia.android.fragment.HotelApprovalDetailFragment;
import com.daldalia.android.hotel.activity.HotelSearchActivity;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.taxi.activity.TaxiBookingActivity;
import com.daldalia.android.taxi.activity.TaxiRouteActivity;
import com.daldalia.android.train.activity.TrainSearchActivity;
import com.daldalia.android.user.activity.FlightOrderDetailActivity;
import com.daldalia.android.user.activity.HotelOrderDetailActivity;
import com.daldalia.android.user.activity.TaxiOrderDetailActivity;
import com.daldalia.android.user.activity.TrainOrderDetailActivity;
import com.daldalia.android.user.activity.UserNoticeInfoActivity;
import com.daldalia.android.user.model.TrainOrderItemViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import io.yunba.android.manager.YunBaManager;

public class HomeTabTest extends AppTest {
    /**
     * Home screen from the latest home() call; every helper below reads or taps through it.
     */
    private IndexActivity index;

    /**
     * Home loads its notice for whichever account logged in last.
     */
    private void home(String name, String password) {
        login(name, password);
        index = start(IndexActivity.class);
    }

    private String notice() {
        return ((TextView) index.findViewById(R.id.notice_text)).getText().toString();
    }

    /**
     * When the notice stands for a single item, tapping it starts that item's screen directly; a
     * group opens a list instead.
     */
    private Intent tapNotice(Class<?> type, int requestCode) {
        index.findViewById(R.id.notice_layout).performClick();
        return started(type, requestCode);
    }

    /**
     * Takes the next start-for-result entry off Robolectric's queue, checks its class and request
     * code, and returns the intent so result() can answer it.
     */
    private Intent started(Class<?> type, int requestCode) {
        idle();
        ShadowActivity.IntentForResult r = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(type.getName(), r.intent.getComponent().getClassName());
        assertEquals(requestCode, r.requestCode);
        return r.intent;
    }

    /** Taps the notice of a group of the given size and then the given entry of the list it opens. */
    private ListView schedule(int size) {
        // Returns the list shown after the tap once it holds exactly size entries; choosing an
        // entry is left to pick() or the caller.
        index.findViewById(R.id.notice_layout).performClick();
        idle();
        ListView list = (ListView) index.getFragmentManager().findFragmentById(R.id.index_schedule_container).getView();
        assertEquals(size, list.getAdapter().getCount());
        return list;
    }

    /**
     * The second text line of a row is the per-entry summary the tests compare.
     */
    private static String detail(ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list), android.R.id.text2);
    }

    private Intent pick(int size, int position, Class<?> type, int requestCode) {
        shadowOf(schedule(size)).performItemClick(position);
        return started(type, requestCode);
    }

    /**
     * Answers the given request as if the started screen had finished, then idles so the reload it
     * triggers completes.
     */
    private void result(Intent request, int code, Intent data) {
        shadowOf(index).receiveResult(request, code, data);
        idle();
    }

    private void push(String msg) {
        // a device hands the SDK's broadcast, which carries the package name as its category, to the filters that match it
        Intent sent = new Intent(YunBaManager.MESSAGE_RECEIVED_ACTION).addCategory(app().getPackageName());
        // The first receiver matching that broadcast must be PenetrateReceiver, or a delivered
        // push would not reach the app.
        assertEquals(PenetrateReceiver.class.getName(), app().getPackageManager().queryBroadcastReceivers(sent, 0).get(0).activityInfo.name);
        // deliver must report success for the subscribed topic; idle() then lets the notice
        // update.
        assertTrue(YunBaManager.deliver(app(), MiutripApplication.YUNBA_SUBSCRIBE, msg));
        idle();
    }

    /**
     * The announcement screen is started with request code 0 and an empty error text. Picking item
     * 1 finishes it with RESULT_CANCELED but a result intent, and home still reads that intent and
     * shows the second announcement.
     */
    @Test
    public void announcementListReturnsTheChosenOne() {
        home("zhangwei", "123456");
        TextView title = (TextView) index.findViewById(R.id.text_title);
        assertEquals("关于调整国内机票预订标准的通知", title.getText().toString());
        assertTrue(index.findViewById(R.id.text_page).isFocusable());
        index.findViewById(R.id.announcement_layout).performClick();
        Intent request = started(UserNoticeInfoActivity.class, 0);
        assertEquals("", request.getStringExtra("errorMsg"));
        UserNoticeInfoActivity notices = start(UserNoticeInfoActivity.class, request);
        shadowOf((ListView) notices.findViewById(R.id.plain_list)).performItemClick(1);
        assertTrue(notices.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(notices).getResultCode());
        result(request, Activity.RESULT_CANCELED, shadowOf(notices).getResultIntent());
        assertEquals("春节期间差旅服务安排", title.getText().toString());
    }

    /**
     * There are three banner pages; after five seconds of idle time the pager has moved to page 1
     * and the second dot uses the white drawable.
     */
    @Test
    public void bannersScrollOnlyWhileResumed() {
        login("zhangwei", "123456");
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pic_pager);
        assertEquals(3, pager.getAdapter().getCount());
        idle(5000);
        controller.get().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(1, pager.getCurrentItem());
        ImageView dot = (ImageView) controller.get().findViewById(R.id.point2);
        assertEquals(R.drawable.point_white, shadowOf(dot.getDrawable()).getCreatedFromResId());
        // While paused, eight more seconds leave the pager on page 1.
        controller.pause();
        idle(8000);
        assertEquals(1, pager.getCurrentItem());
        controller.resume();
        // After resuming, scrolling continues and wraps through the three pages from index 1 past
        // 2 back to 0.
        idle(9000);
        assertEquals(0, pager.getCurrentItem());
        controller.pause().stop().destroy();
    }

    /**
     * Each module button is a RippleView, and the started activity is checked only after the touch
     * and the drawn frames; the four buttons open flight, hotel, train and taxi booking in that
     * order.
     */
    @Test
    public void moduleButtonsOpenTheSearchScreens() {
        home("zhangwei", "123456");
        int[] ids = {R.id.flight_btn_layout, R.id.hotel_btn_layout, R.id.train_btn_layout, R.id.taxi_btn_layout};
        Class<?>[] screens = {FlightSearchActivity.class, HotelSearchActivity.class, TrainSearchActivity.class,
                TaxiBookingActivity.class};
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < ids.length; i++) {
            RippleView button = (RippleView) index.findViewById(ids[i]);
            long now = SystemClock.uptimeMillis();
            // Down and up 50 ms apart at the same point make a tap inside the view.
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            // The hundred frames are drawn before the started activity is checked, so the ripple
            // has run through by then.
            for (int frame = 0; frame < 100; frame++) {
                button.draw(canvas);
            }
            assertEquals(screens[i].getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * For the first account the unpaid taxi order wins the notice; for the approver the three
     * pending approvals do.
     */
    @Test
    public void loadShowsOneNoticeChosenByPriority() {
        home("zhangwei", "123456");
        assertEquals("您有用车订单待支付", notice());
        home("lina", "654321");
        assertEquals("您有3个待审批的申请", notice());
    }

    /**
     * Caches the first account's user info while the most recent login is the second account. The
     * home load is then refused with a "no permission to view others' data" message, which stays
     * in the visible loading fragment while the notice line is hidden.
     */
    @Test
    public void failedLoadStepShowsInTheLoadingFragment() {
        UserInfoResponse lina = login("lina", "654321");
        login("zhangwei", "123456");
        CacheManager.getInstance().saveUserInfo(app(), lina);
        index = start(IndexActivity.class);
        Fragment loading = index.getFragmentManager().findFragmentByTag("LoadingFragment");
        assertFalse(loading.isHidden());
        TextView info = (TextView) loading.getView().findViewById(R.id.loading_info);
        assertTrue(info.getText().toString().startsWith("无权查看他人的数据"));
        assertEquals(View.GONE, index.findViewById(R.id.notice_layout).getVisibility());
    }

    /**
     * Walks one account's notices in priority order: each result of 100 makes home reload and show
     * the next item. The sequence is unpaid taxi, then three unpaid orders, then two, then one
     * train order, then one hotel guarantee, and finally no notice.
     */
    @Test
    public void tappedNoticesOpenTheirScreensAndResult100ShowsTheNext() {
        home("zhangwei", "123456");
        Intent taxi = tapNotice(TaxiOrderDetailActivity.class, 1);
        assertEquals(43, ((TaxiOrderModel) taxi.getSerializableExtra("data")).OrderStatus);
        // A cancelled result leaves the notice as it was; only 100 triggers the reload.
        result(taxi, Activity.RESULT_CANCELED, null);
        assertEquals("您有用车订单待支付", notice());
        result(taxi, 100, null);
        assertEquals("您有3个订单待支付", notice());
        // Request codes differ per kind: taxi 1, hotel 7, flight 22, train 33.
        Intent hotel = pick(3, 0, HotelOrderDetailActivity.class, 7);
        assertEquals("H1001", ((HotelOrderModel) hotel.getSerializableExtra("data")).orderID);
        result(hotel, 100, null);
        assertEquals("您有2个订单待支付", notice());
        Intent flight = pick(2, 1, FlightOrderDetailActivity.class, 22);
        assertEquals("F1001", ((FlightOrderModel) flight.getSerializableExtra("data")).id);
        result(flight, 100, null);
        assertEquals("您有一个火车票订单待支付", notice());
        Intent train = tapNotice(TrainOrderDetailActivity.class, 33);
        assertEquals("T1001", ((TrainOrderItemViewModel) train.getSerializableExtra("data")).id);
        result(train, 100, null);
        assertEquals("您有一个酒店订单待担保", notice());
        Intent guarantee = tapNotice(HotelOrderDetailActivity.class, 7);
        assertEquals("H1002", ((HotelOrderModel) guarantee.getSerializableExtra("data")).orderID);
        result(guarantee, 100, null);
        assertEquals(View.GONE, index.findViewById(R.id.notice_layout).getVisibility());
    }

    /**
     * Two unpaid taxis are grouped under one notice, and each row shows its route and fee; the
     * second row's order carries the 96 fee.
     */
    @Test
    public void severalUnpaidTaxisAreListed() {
        home("zhaolei", "123456");
        assertEquals("您有2条待处理的消息", notice());
        ListView list = schedule(2);
        assertEquals("上海市黄浦区人民大道200号 - 上海虹桥站  ￥88", detail(list, 0));
        assertEquals("上海虹桥站 - 上海市黄浦区人民大道200号  ￥96", detail(list, 1));
        shadowOf(list).performItemClick(1);
        Intent taxi = started(TaxiOrderDetailActivity.class, 1);
        assertEquals("96", ((TaxiOrderModel) taxi.getSerializableExtra("data")).PayFee);
    }

    /**
     * A pushed text replaces the notice at once. Tapping it falls back to the loaded item. A taxi
     * push opens the route screen with request code 12, carrying start and destination coordinates
     * and the ride's order.
     */
    @Test
    public void pushTextsShowFirstAndTaxiPushesLookUpTheRide() {
        home("zhangwei", "123456");
        push("会议改到下午三点");
        assertEquals("会议改到下午三点", notice());
        index.findViewById(R.id.notice_layout).performClick();
        assertEquals("您有用车订单待支付", notice());
        push("您的用车订单已被司机接单");
        assertEquals("您的用车订单已被司机接单", notice());
        Intent route = tapNotice(TaxiRouteActivity.class, 12);
        assertEquals(39.9834, route.getDoubleExtra("start_lat", 0), 1e-9);
        assertEquals(116.3786, route.getDoubleExtra("dest_lang", 0), 1e-9);
        assertEquals(35, ((TaxiOrderModel) route.getSerializableExtra("taxiOrderModel")).OrderStatus);
        push("专车已到达您的出发位置");
        assertEquals("专车已到达您的出发位置", notice());
    }

    /**
     * An approval push opens the first pending flight approval under extra "model". A hotel
     * approval push opens the hotel approval screen under "model1", both with request code 12.
     */
    @Test
    public void approvalPushesOpenTheFirstPendingApproval() {
        home("lina", "654321");
        assertEquals("赵磊  上海外滩茂悦大酒店", detail(schedule(3), 2));
        push("您有个审批订单待处理");
        assertEquals("您有个审批订单待处理", notice());
        Intent flight = tapNotice(ApprovalDetailFragment.class, 12);
        assertEquals("A1001", ((ApprovalItemModel) flight.getSerializableExtra("model")).approvalID);
        push("您有个酒店审批申请待处理");
        Intent hotel = tapNotice(HotelApprovalDetailFragment.class, 12);
        assertEquals("HA1001", ((HotelApprovalOnline) hotel.getSerializableExtra("model1")).approvalID);
    }
}
