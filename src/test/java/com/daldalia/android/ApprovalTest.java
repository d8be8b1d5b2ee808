/*
 * Drives the approval flow end to end under Robolectric: an approver logs in, taps the home
 * notice, picks an entry from the list it opens and checks the screen that entry starts. open() is
 * the shared entry point and stores the home activity and the launch intent in fields, so a later
 * step can feed a result back to the same request or start a second screen on the same approval.
 * approvals() queries the server directly through the flight helper, so the tests can check what
 * approving or rejecting changed without relying on the screens.
 */
package com.daldalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.business.account.ApprovalItemModel;
import com.daldalia.android.business.account.ApprovalOrderItemModel;
import com.daldalia.android.business.flight.ApprovalSearchRequest;
import com.daldalia.android.business.flight.ApprovalSearchResponse;
import com.daldalia.android.flight.helper.FlightBussinessHelper;
import com.daldalia.android.fragment.ApprovalDetailFragment;
import com.daldalia.android.fragment.HotelApprovalDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import rx.functions.Action1;

public class ApprovalTest extends AppTest {
    /**
     * Home activity from the latest open(); steps that return a result to it need open() to have
     * run first.
     */
    private IndexActivity index;
    /**
     * Intent the home screen launched for the picked entry, reused both as the key when a result
     * is handed back and to start a second screen on the same approval.
     */
    private Intent request;

    /** lina's home notice lists her pending approvals: opens the entry at position. */
    private <T extends Activity> T open(int position, Class<T> type) {
        login("lina", "654321");
        index = start(IndexActivity.class);
        // idle() runs the queued work so the list fragment exists and has loaded before it is
        // looked up in the container.
        index.findViewById(R.id.notice_layout).performClick();
        idle();
        ListView list = (ListView) index.getFragmentManager().findFragmentById(R.id.index_schedule_container).getView();
        shadowOf(list).performItemClick(position);
        ShadowActivity.IntentForResult started = shadowOf(index).getNextStartedActivityForResult();
        // Every list entry must be started for result with request code 7, and the class check
        // below fails fast if the entry now opens a different screen.
        assertEquals(7, started.requestCode);
        request = started.intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        return start(type, request);
    }

    /**
     * After approve or reject the newest dialog is the progress dialog, so this returns either the
     * outcome text or the server's refusal text.
     */
    private static String progress() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.progress_dialog_message);
    }

    /**
     * Checks the confirmation prompt wording before pressing the positive action; the request
     * itself only completes during idle().
     */
    private static void approve(Activity screen) {
        screen.findViewById(R.id.approval_btn).performClick();
        assertEquals("确定通过该审批吗？", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /**
     * Searches as approver UID 1002 for businessType 1 with the given status ("0" for still
     * pending, "2" for rejected, as the tests use them). The callback writes into a one-slot array
     * because an anonymous class can only capture effectively final locals, and the answer is read
     * after idle() has let the response arrive. The hotel approval falls outside this filter: the
     * notice counts three pending while this returns two.
     */
    private static List<ApprovalItemModel> approvals(String status) {
        ApprovalSearchRequest search = new ApprovalSearchRequest();
        search.approvalPersonUID = "1002";
        search.approvalStatus = status;
        search.businessType = 1;
        final ApprovalSearchResponse[] answer = new ApprovalSearchResponse[1];
        FlightBussinessHelper.approvalSearch(search).subscribe(new Action1<ApprovalSearchResponse>() {
            @Override
            public void call(ApprovalSearchResponse r) {
                answer[0] = r;
            }
        });
        idle();
        return answer[0].approvalList;
    }

    /**
     * Entry 0 is a pending flight approval: price, flight, order, passenger and policy rows are
     * filled, the approve and reject buttons show and the reject-reason block stays hidden.
     */
    @Test
    public void showsTheApprovalWithItsOrderAndPassengers() {
        View a = open(0, ApprovalDetailFragment.class).findViewById(android.R.id.content);
        assertEquals("赵磊 (短信和邮件)", text(a, R.id.type));
        assertEquals("￥2300.0", text(a, R.id.total_price));
        assertEquals("首都国际机场", text(a, R.id.take_off_airport));
        assertEquals("MU5102", text(a, R.id.flightNum));
        assertEquals("￥2230.0", text(a, R.id.price));
        assertEquals("F1004", text(a, R.id.order_id));
        assertEquals("赵磊", text(a, R.id.passenger_name));
        assertEquals("销售部", text(a, R.id.passenger));
        assertEquals("成本中心负责人:  刘洋", text(a, R.id.policy_person));
        assertTrue(a.findViewById(R.id.btn_layout).isShown());
        assertFalse(a.findViewById(R.id.reject_layout).isShown());
    }

    /**
     * A fee row shows only when its fee is nonzero, in the order service, insurance, delivery,
     * boarding, followed by one policy line: (20,0,0,0) gives just the service fee, while
     * (0,15,30,0) gives insurance before delivery even though delivery is passed first.
     */
    @Test
    public void cardRowsFollowTheFeesAndPolicies() {
        ApprovalItemModel model = (ApprovalItemModel) open(0, ApprovalDetailFragment.class).getIntent().getSerializableExtra("model");
        assertEquals("服务费 ￥20 客户要求同行", cardRows(model, 20, 0, 0, 0));
        assertEquals("保险费 ￥30 配送费 ￥15 客户要求同行", cardRows(model, 0, 15, 30, 0));
        assertEquals("服务费 ￥20 保险费 ￥30 配送费 ￥15 登机牌费 ￥10 客户要求同行", cardRows(model, 20, 15, 30, 10));
        // With no discount policy on the first flight, the last row switches from the policy text
        // to the within-travel-standard text.
        model.approvalOrderList.get(0).flightList.get(0).discountPolicy = null;
        assertEquals("登机牌费 ￥10 符合差旅标准", cardRows(model, 0, 0, 0, 10));
    }

    /**
     * Writes all four fees into the first order of the shared model and starts a fresh detail
     * screen with it. The model is mutated in place, so later calls inherit any change not
     * overwritten here, such as the cleared discount policy.
     */
    private String cardRows(ApprovalItemModel model, float service, float delivery, float insurance, float boarding) {
        ApprovalOrderItemModel order = model.approvalOrderList.get(0);
        order.serverFee = service;
        order.sendTicketFee = delivery;
        order.insuranceFee = insurance;
        order.checkAmount = boarding;
        View card = start(ApprovalDetailFragment.class, new Intent(app(), ApprovalDetailFragment.class)
                .putExtra("model", model)).findViewById(android.R.id.content);
        StringBuilder shown = new StringBuilder();
        // Title and value ids alternate, so each shown fee adds a "title value" pair, and the two
        // policy ids come last.
        for (int id : new int[]{R.id.server_fee_title, R.id.server_fee, R.id.insurance_fee_title, R.id.insurance_fee,
                R.id.sendTicketFee_title, R.id.sendTicket_fee, R.id.boarding_fee_title, R.id.boarding_fee,
                R.id.discount_policy, R.id.no_policy}) {
            if (card.findViewById(id).isShown()) {
                shown.append(text(card, id)).append(' ');
            }
        }
        return shown.toString().trim();
    }

    /**
     * Success shows in the progress dialog, and after a second of idle time the screen finishes
     * with 100. Returning that to home reloads the notice from three pending to two, and the
     * flight-only search drops from two to one.
     */
    @Test
    public void approvingFinishesWith100AndLeavesThePendingList() {
        ApprovalDetailFragment screen = open(0, ApprovalDetailFragment.class);
        approve(screen);
        assertEquals("已通过审批", progress());
        idle(1000);
        assertTrue(screen.isFinishing());
        assertEquals(100, shadowOf(screen).getResultCode());
        shadowOf(index).receiveResult(request, 100, null);
        idle();
        assertEquals("您有2个待审批的申请", text(index.findViewById(android.R.id.content), R.id.notice_text));
        assertEquals(1, approvals("0").size());
    }

    /**
     * The reason spinner holds its prompt at index 0 plus four reasons. Confirming with the prompt
     * still selected only shows a toast and leaves the dialog up, with two still pending on the
     * server. Selection 2 plus a remark is then sent, and the rejected approval reopened from the
     * server shows that reason and remark and no action buttons.
     */
    @Test
    public void rejectingNeedsAReasonAndSendsItWithTheRemark() {
        ApprovalDetailFragment screen = open(0, ApprovalDetailFragment.class);
        screen.findViewById(R.id.reject_btn).performClick();
        Spinner reasons = (Spinner) dialog().getCustomView().findViewById(R.id.spinner_reason);
        assertEquals(5, reasons.getAdapter().getCount());
        assertEquals(reasons.getPrompt(), reasons.getAdapter().getItem(0));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("请选择驳回原因", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(2, approvals("0").size());
        screen.findViewById(R.id.reject_btn).performClick();
        MaterialDialog reject = dialog();
        ((Spinner) reject.getCustomView().findViewById(R.id.spinner_reason)).setSelection(2);
        ((TextView) reject.getCustomView().findViewById(R.id.remark_reason_edit)).setText("请改乘高铁");
        // Runs the spinner's posted selection work before the confirm click reads the chosen
        // reason.
        idle();
        reject.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("已驳回申请", progress());
        idle(1000);
        assertEquals(100, shadowOf(screen).getResultCode());
        ApprovalItemModel rejected = approvals("2").get(0);
        View shown = start(ApprovalDetailFragment.class, new Intent(app(), ApprovalDetailFragment.class)
                .putExtra("model", rejected)).findViewById(android.R.id.content);
        assertEquals("驳回原因：行程安排有误", text(shown, R.id.reject_reason));
        assertEquals("请改乘高铁", text(shown, R.id.reject_remark));
        assertFalse(shown.findViewById(R.id.btn_layout).isShown());
    }

    /**
     * Two screens are open on one approval. The first approve succeeds, so the server refuses the
     * second: its refusal text appears in the progress dialog, and that screen neither finishes
     * nor sets a result.
     */
    @Test
    public void serverErrorShowsInTheProgressDialogAndTheScreenStays() {
        ApprovalDetailFragment first = open(0, ApprovalDetailFragment.class);
        ApprovalDetailFragment second = start(ApprovalDetailFragment.class, request);
        approve(first);
        approve(second);
        idle(1000);
        // The newest progress dialog belongs to the second screen, since it approved last.
        assertEquals("该审批单已处理", progress());
        assertFalse(second.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
    }

    /**
     * Entry 2 is a hotel approval; it is routed to its own screen, whose action bar title marks it
     * as a hotel approval and whose text includes the hotel name.
     */
    @Test
    public void hotelApprovalOpensItsOwnScreen() {
        HotelApprovalDetailFragment screen = open(2, HotelApprovalDetailFragment.class);
        assertEquals("酒店审批", ((AppCompatActivity) screen).getSupportActionBar().getTitle());
        assertTrue(text(screen.findViewById(android.R.id.content), R.id.plain_text).contains("上海外滩茂悦大酒店"));
    }
}
