/*
 * Robolectric tests drive the flight booking flow from a listed flight to a saved order. The flow
 * covers a flight's cabin detail, the booking button's price and policy check, the travel-type
 * dialog that leads to the fill-order form or to choosing a traveller, the return-leg time checks,
 * and the fill-order form's step-by-step validation, with the order read back from the fake
 * server. Private helpers find a flight's detail view, a class row and the FlightClassModel tagged
 * on its booking button, then tap through dialogs and contact lists by name. State passes between
 * steps through the inherited cond object and the FlightDataKeeper and GuestKeeper singletons, so
 * later assertions read what earlier taps left there. The last two tests call
 * FlightHelper.checkPolicyRule and FlightFillOrderViewModel.checkValue directly.
 */
package com.daldalia.android.flight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.R;
import com.daldalia.android.business.account.CorpPolicyResponse;
import com.daldalia.android.business.account.PersonModel;
import com.daldalia.android.business.flight.FlightClassModel;
import com.daldalia.android.business.flight.FlightListModel;
import com.daldalia.android.business.flight.FlightOrderModel;
import com.daldalia.android.business.flight.GetFlightOrderListRequest;
import com.daldalia.android.business.flight.GetFlightOrderListResponse;
import com.daldalia.android.business.flight.OrderFlightModel;
import com.daldalia.android.common.OrderResultActivity;
import com.daldalia.android.common.SelectPolicyActivity;
import com.daldalia.android.flight.activity.FlightBackTripListActivity;
import com.daldalia.android.flight.activity.FlightFillOrderActivity;
import com.daldalia.android.flight.activity.FlightListActivity;
import com.daldalia.android.flight.helper.FlightBussinessHelper;
import com.daldalia.android.flight.model.FlightPolicyRuleModel;
import com.daldalia.android.flight.viewModel.FlightFillOrderViewModel;
import com.daldalia.android.helper.FlightHelper;
import com.daldalia.android.helper.URLHelper;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.storage.FlightDataKeeper;
import com.daldalia.android.storage.GuestKeeper;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class FlightBookingTest extends FlightTest {

    /**
     * Taps every list item whose flight code equals the argument, idling after each tap, then
     * returns the view of the fragment tagged DetailInfoFragment. If nothing matched and no detail
     * was opened before, findFragmentByTag returns null and getView throws, so a misspelt flight
     * code fails here rather than in a later assertion.
     */
    private static View detail(FlightListActivity l, String flight) {
        ListView lv = flights(l);
        for (int i = 0; i < lv.getCount(); i++) {
            if (((FlightListModel) lv.getItemAtPosition(i)).flight.equals(flight)) {
                shadowOf(lv).performItemClick(i);
                idle();
            }
        }
        return l.getFragmentManager().findFragmentByTag("DetailInfoFragment").getView();
    }

    /** The class row of that sub class in the detail. */
    private static View row(View detail, String subClass) {
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.subclass_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (model(rows.getChildAt(i)).subClass.equals(subClass)) {
                return rows.getChildAt(i);
            }
        }
        // Null when no row carries that sub class; callers dereference the result at once, so an
        // unknown sub class ends the test with a NullPointerException.
        return null;
    }

    /**
     * The class model is the tag of the row's booking button, so tests can change its price or
     * date in place and the next booking uses the altered values.
     */
    private static FlightClassModel model(View row) {
        return (FlightClassModel) row.findViewById(R.id.booking_btn).getTag();
    }

    /** Taps the class's booking button and waits for the sell check's dialog to close itself. */
    private static void book(View row) {
        click(row.findViewById(R.id.booking_btn));
        idle(1500);
    }

    /** Chooses the travel type in the open dialog (radio id) and confirms. */
    private static void travelType(int radio) {
        MaterialDialog d = dialog();
        d.getCustomView().findViewById(radio).performClick();
        click(d.getActionButton(DialogAction.POSITIVE));
    }

    /**
     * Each matching entry gets a fresh view from the adapter, and that view is clicked, so the
     * pick works only if the adapter attaches its click handling to the views it builds. Entries
     * that are not PersonModel are skipped, and equals is called on the name, so an entry with a
     * null userName just doesn't match.
     */
    private static void pickPerson(Activity a, String name) {
        ListView lv = (ListView) a.getFragmentManager().findFragmentByTag("ContactListFragment").getView().findViewById(R.id.contact_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object p = lv.getAdapter().getItem(i);
            if (p instanceof PersonModel && name.equals(((PersonModel) p).userName)) {
                lv.getAdapter().getView(i, null, lv).performClick();
            }
        }
    }

    @Test
    public void cabinDetailShowsClassesAndChangeRules() {
        View d = detail(list(true, 5), "CA1501");
        assertEquals("国航CA1501", text(d, R.id.air_line));
        assertEquals("波音737-800(738)", text(d, R.id.air_type));
        assertEquals("Beijing PEK T3", text(d, R.id.take_off_airport));
        assertEquals(day(5).format("D/M"), text(d, R.id.data));
        // This flight's detail holds four class rows, one for each sub class on sale.
        assertEquals(4, ((ViewGroup) d.findViewById(R.id.subclass_layout)).getChildCount());
        assertEquals("Full fare", text(row(d, "Y"), R.id.discount));
        assertEquals("￥1240", text(row(d, "Y"), R.id.booking_btn));
        // Y prints no quantity while F prints a seats-left count, so the quantity text depends on
        // each class's seat data and may be blank.
        assertEquals("", text(row(d, "Y"), R.id.quantity));
        assertEquals("剩4张", text(row(d, "F"), R.id.quantity));
        // M hides its inline change layout. Its rules open instead in a dialog when its class
        // layout is tapped, and the dialog text must equal the model's changeRuleText exactly,
        // trailing newline included.
        assertEquals(View.GONE, row(d, "M").findViewById(R.id.change_layout).getVisibility());
        click(row(d, "M").findViewById(R.id.class_layout));
        String rule = "退票:起飞前2小时以外收取票面价10%退票费，2小时以内收取20%\n改期:收取票面价5%改期费\n签转:不得签转\n";
        assertEquals(rule, text(dialog().getCustomView().findViewById(R.id.dialog_tgq_text)));
        assertEquals(rule, model(row(d, "M")).changeRuleText);

        // A second route where the T class shows its rule text inline in tgq_text instead of
        // behind a dialog.
        cond.departCity = city("SHA", "上海", "Shanghai");
        cond.arriveCity = city("HGH", "杭州", "Hangzhou");
        FlightListActivity l = start(FlightListActivity.class);
        d = detail(l, "FM9331");
        assertEquals("退票：收取票面价50%退票费 \n更改：收取票面价30%更改费 \n转签：不得转签\n",
                text(row(d, "T"), R.id.tgq_text));
    }

    @Test
    public void bookingLoadsThePolicyAndChecksTheClassCanBeSold() {
        FlightListActivity l = list(true, 5);
        View d = detail(l, "CA1501");
        // Each pass plants a wrong price on the T model: 500 is below the server's 620 and yields
        // flight_error1, and 700 is above it and yields flight_error2. Either way the sell check
        // writes 620 back into the model and into the button label.
        float[] asked = {500, 700};
        int[] toasts = {R.string.flight_error1, R.string.flight_error2};
        for (int i = 0; i < 2; i++) {
            model(row(d, "T")).adultPrice = asked[i];
            book(row(d, "T"));
            assertEquals(l.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(620, model(row(d, "T")).adultPrice, 0);
            assertEquals("￥620", text(row(d, "T"), R.id.booking_btn));
        }
        // Booking also filled cond with the policy description and the T flag, and left the policy
        // response in the memory cache.
        assertTrue(cond.policyDesc.startsWith("员工差旅标准,"));
        assertEquals("T", cond.isNeedFltRC);
        assertNotNull(CacheManager.getInstance().getResponseFromMemoryCache(CorpPolicyResponse.class.getName()));
        // A takeOffDate that can't be parsed stops booking, and the progress dialog's message
        // carries the bad value after the error text.
        model(row(d, "T")).takeOffDate = "x";
        book(row(d, "T"));
        assertEquals("时间格式错误：x", text(ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_message)));

        // After the detail is reopened, booking T gets as far as the travel-type dialog.
        d = detail(l, "CA1501");
        book(row(d, "T"));
        assertNotNull(dialog().getCustomView().findViewById(R.id.travel_type_group));

        // no policy to be had: the dialog shows the failure with its close button
        URLHelper.getInstance().URL = "http://127.0.0.1:1/api/";
        book(row(d, "T"));
        View failed = ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_ok);
        assertEquals(l.getString(R.string.get_police_failed), text(failed.getRootView().findViewById(R.id.progress_dialog_message)));
        assertEquals(View.VISIBLE, failed.getVisibility());
    }

    @Test
    public void travelTypeDecidesPolicyCheckAndTraveller() {
        FlightListActivity l = list(true, 5);
        View d = detail(l, "CA1501");
        // Choosing travel_type_self sends the depart rule to the fill-order screen. M breaks only
        // the price rule, the flight stays bookable (T), and cond records public, self and policy.
        book(row(d, "M"));
        travelType(R.id.travel_type_self);
        Intent fill = shadowOf(l).getNextStartedActivity();
        assertEquals(FlightFillOrderActivity.class.getName(), fill.getComponent().getClassName());
        FlightPolicyRuleModel rule = (FlightPolicyRuleModel) fill.getSerializableExtra("departRule");
        assertFalse(rule.isPriceLegal);
        assertTrue(rule.isPreDaysLegal && rule.isDiscountLegal);
        assertEquals("T", rule.isFltBooking);
        assertTrue(cond.isForPublic && cond.isForSelf && cond.hasPolicy);

        // A guest is planted first to prove that the private travel type empties GuestKeeper's
        // guests. The private path sends no rule and clears both isForPublic and hasPolicy.
        GuestKeeper.getInstance().guests.add(new PersonModel());
        book(row(d, "M"));
        travelType(R.id.travel_type_private);
        fill = shadowOf(l).getNextStartedActivity();
        assertNull(fill.getSerializableExtra("departRule"));
        assertFalse(cond.isForPublic || cond.hasPolicy);
        assertTrue(GuestKeeper.getInstance().guests.isEmpty());

        // The others type stores the chosen class in FlightDataKeeper before opening
        // SelectPolicyActivity. Confirming a picked colleague makes them the executor and a guest
        // and passes a rule built from their policy, with every check false and booking refused
        // (F). The picker then finishes itself.
        book(row(d, "M"));
        travelType(R.id.travel_type_others);
        SelectPolicyActivity select = next(l, SelectPolicyActivity.class);
        assertEquals("M", FlightDataKeeper.getInstance().departFlightClass.subClass);
        pickPerson(select, "王芳");
        click(select.findViewById(R.id.select_policy_confirm));
        assertEquals("王芳", GuestKeeper.getInstance().executor.userName);
        assertTrue(GuestKeeper.getInstance().guests.contains(GuestKeeper.getInstance().executor));
        fill = shadowOf(select).getNextStartedActivity();
        rule = (FlightPolicyRuleModel) fill.getSerializableExtra("departRule");
        assertFalse(rule.isPreDaysLegal || rule.isPriceLegal || rule.isDiscountLegal);
        assertEquals("F", rule.isFltBooking);
        assertTrue(select.isFinishing());
    }

    @Test
    public void roundTripGoesToTheReturnLegAndChecksItsTime() {
        // Round trip with the return on the same day as departure. After the travel type is
        // chosen, the return-leg list opens with the route reversed in its title and its flights
        // dated day(5).
        FlightListActivity l = list(false, 5);
        cond.backDate = day(5);
        book(row(detail(l, "MU5102"), "M"));
        travelType(R.id.travel_type_self);
        FlightListActivity back = next(l, FlightBackTripListActivity.class);
        assertEquals("Shanghai - Beijing", back.getSupportActionBar().getTitle());
        assertEquals("MU5101", ((FlightListModel) flights(back).getItemAtPosition(0)).flight);
        assertEquals(day(5).format("YYYY-MM-DD"), ((FlightListModel) flights(back).getItemAtPosition(0)).takeOffDate);

        // MU5101 Y is refused outright with tip_back_time_error, and nothing starts.
        book(row(detail(back, "MU5101"), "Y"));
        assertEquals(back.getString(R.string.tip_back_time_error), text(dialog().getContentView()));
        assertNull(shadowOf(back).getNextStartedActivity());
        // CA1502 M only warns, with tip_back_time_close formatted with 11:10. The fill-order
        // screen starts only after the positive button is tapped.
        book(row(detail(back, "CA1502"), "M"));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(back.getString(R.string.tip_back_time_close, "11:10"), text(confirm.findViewById(android.R.id.message)));
        assertNull(shadowOf(back).getNextStartedActivity());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent fill = shadowOf(back).getNextStartedActivity();
        // No backRule extra comes with the return leg, while FlightDataKeeper holds both chosen
        // classes.
        assertFalse(((FlightPolicyRuleModel) fill.getSerializableExtra("departRule")).isPriceLegal);
        assertNull(fill.getSerializableExtra("backRule"));
        assertEquals("CA1502", FlightDataKeeper.getInstance().backFlightClass.flight);
        assertEquals("MU5102", FlightDataKeeper.getInstance().departFlightClass.flight);

        // saved with the form's total (insurance and mail fee per leg) and only the breach the app asked about:
        // no price reason for the return leg, whose cheapest seat within 2 hours is this one
        FlightFillOrderActivity f = start(FlightFillOrderActivity.class, fill);
        // Two passengers, a reason picked for the depart leg, an approver, insurance, a choice on
        // each passenger row and delivery option 1 give ￥4152.
        click(f.findViewById(R.id.fill_add_passenger));
        pickPerson(f, "张伟");
        pickPerson(f, "陈静");
        click(f.findViewById(R.id.fill_contact_done));
        choose(((ViewGroup) f.findViewById(R.id.fill_reason_layout)).getChildAt(0), 1);
        click(f.findViewById(R.id.fill_approver));
        pickPerson(f, "李娜");
        click(f.findViewById(R.id.fill_contact_done));
        click(f.findViewById(R.id.fill_insurance_check));
        // Each passenger row asks for its own choice, which the single-passenger test shows the
        // form demands as a cost centre, so both rows are set.
        for (int i = 0; i < 2; i++) {
            choose(((ViewGroup) f.findViewById(R.id.fill_passenger_layout)).getChildAt(i), 0);
        }
        choose(f.findViewById(R.id.fill_delivery), 1);
        assertEquals("￥4152", text(f, R.id.fill_total_price));
        click(f.findViewById(R.id.fill_submit_btn));
        assertEquals("4152", shadowOf(f).getNextStartedActivity().getStringExtra("amount"));
        FlightOrderModel order = lastOrder();
        // 120 equals the ￥30 insurance step seen on a one-passenger single trip, times two
        // passengers and two legs. 30 equals the ￥15 delivery step times two legs.
        assertEquals(120 + 30 + 2, order.insuranceFee + order.sendTicketFee + order.checkAmount, 0);
        assertNotNull(order.flights.get(0).rCofPriceCode);
        assertNull(order.flights.get(1).rCofPriceCode);
    }

    /**
     * Counts entries that are neither null nor title rows, so letter headings don't inflate the
     * number of people loaded.
     */
    private static int persons(ListView lv) {
        int n = 0;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object p = lv.getAdapter().getItem(i);
            n += p != null && !((PersonModel) p).isTitle ? 1 : 0;
        }
        return n;
    }

    @Test
    public void passengersComePageByPageUnderTheirLetters() {
        SelectPolicyActivity a = start(SelectPolicyActivity.class);
        View f = a.getFragmentManager().findFragmentByTag("ContactListFragment").getView();
        ListView lv = (ListView) f.findViewById(R.id.contact_list);
        // The first page brings 20 people, headed by a title row whose letter matches the first
        // person's. Selecting the last row loads the next page, bringing the total to 27 and
        // leaving no footer.
        assertEquals(20, persons(lv));
        PersonModel first = (PersonModel) lv.getItemAtPosition(0);
        assertTrue(first.isTitle);
        assertEquals(first.nameFirstLetter, ((PersonModel) lv.getItemAtPosition(1)).nameFirstLetter);
        lv.setSelection(lv.getCount() - 1);
        idle();
        assertEquals(27, persons(lv));
        assertEquals(0, lv.getFooterViewsCount());

        // Collects each title row's letter in list order, to compare with the letter the index
        // jumps to.
        ArrayList<String> letters = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            PersonModel p = (PersonModel) lv.getItemAtPosition(i);
            if (p.isTitle) {
                letters.add(p.nameFirstLetter);
            }
        }
        // The touch at y = 40 * 3 + 20 = 140 lands mid-way in the fourth 40-pixel slot of the
        // letter index. The list must then show the title row for the fourth collected letter at
        // the top.
        f.findViewById(R.id.list_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 40 * 3 + 20, 0));
        idle();
        PersonModel title = (PersonModel) lv.getItemAtPosition(lv.getFirstVisiblePosition());
        assertTrue(title.isTitle);
        assertEquals(letters.get(3), title.nameFirstLetter);

        ((List<?>) ReflectionHelpers.getField(server.store, "passengers")).clear();
        a = start(SelectPolicyActivity.class);
        View loading = a.getFragmentManager().findFragmentByTag("LoadingFragment").getView();
        assertEquals(a.getString(R.string.tip_passenager_empty), text(loading, R.id.loading_info));
    }

    /** The newest flight order, as the server has it. */
    private static FlightOrderModel lastOrder() {
        // A one-element array carries the result out of the anonymous callback, since a captured
        // local can't be reassigned there. idle() lets the request deliver before the read, and
        // null comes back if it never does.
        final FlightOrderModel[] order = new FlightOrderModel[1];
        FlightBussinessHelper.getFlightOrderList(new GetFlightOrderListRequest()).subscribe(new Action1<GetFlightOrderListResponse>() {
            @Override
            public void call(GetFlightOrderListResponse r) {
                order[0] = r.orderData.orderLists.get(0);
            }
        });
        idle();
        return order[0];
    }

    /**
     * Taps submit, dismisses the validation dialog that opens and returns its text, so each call
     * reports what the form currently complains about.
     */
    private static String submit(Activity f) {
        click(f.findViewById(R.id.fill_submit_btn));
        MaterialDialog d = dialog();
        d.dismiss();
        return text(d.getContentView());
    }

    /**
     * Opens the list dialog behind a form row and clicks the item at that position.
     */
    private static void choose(View row, int item) {
        click(row);
        dialog().getListView().performItemClick(null, item, 0);
        idle();
    }

    @Test
    public void fillOrderAsksForWhatIsMissingThenSavesTheOrder() {
        FlightListActivity l = list(true, 5);
        book(row(detail(l, "CA1501"), "M"));
        travelType(R.id.travel_type_self);
        FlightFillOrderActivity f = next(l, FlightFillOrderActivity.class);
        // The form starts with the booker as contact and with the approval and insurance sections
        // shown. Submit then reports one missing item at a time: passenger, price reason,
        // approver, insurance, then the passenger's cost centre.
        assertEquals("张伟", text(f, R.id.fill_contact_name));
        assertEquals(View.VISIBLE, f.findViewById(R.id.fill_approval_layout).getVisibility());
        assertEquals(View.VISIBLE, f.findViewById(R.id.fill_insurance_layout).getVisibility());
        assertEquals(f.getString(R.string.fill_no_passenger), submit(f));
        click(f.findViewById(R.id.fill_add_passenger));
        pickPerson(f, "张伟");
        click(f.findViewById(R.id.fill_contact_done));
        // One passenger on one leg costs ￥1001. Insurance adds ￥30 (￥1031), and delivery option 1
        // adds ￥15 (￥1046), the amount later handed to the result screen.
        assertEquals("￥1001", text(f, R.id.fill_total_price));
        assertEquals(f.getString(R.string.reason_price_title), submit(f));
        ViewGroup reasons = (ViewGroup) f.findViewById(R.id.fill_reason_layout);
        // Only one reason row appears, since M breaks only the price rule.
        assertEquals(1, reasons.getChildCount());
        choose(reasons.getChildAt(0), 1);
        assertEquals(f.getString(R.string.select_approval1), submit(f));
        click(f.findViewById(R.id.fill_approver));
        pickPerson(f, "李娜");
        click(f.findViewById(R.id.fill_contact_done));
        assertEquals("李娜", text(f, R.id.fill_approver));
        assertEquals(f.getString(R.string.select_insurance), submit(f));
        click(f.findViewById(R.id.fill_insurance_check));
        assertEquals("￥1031", text(f, R.id.fill_total_price));
        assertEquals("张伟" + f.getString(R.string.select_costCenter), submit(f));
        choose(((ViewGroup) f.findViewById(R.id.fill_passenger_layout)).getChildAt(0), 0);
        choose(f.findViewById(R.id.fill_delivery), 1);
        assertEquals(View.VISIBLE, f.findViewById(R.id.fill_delivery_address).getVisibility());
        assertEquals("￥1046", text(f, R.id.fill_total_price));

        click(f.findViewById(R.id.fill_submit_btn));
        Intent result = shadowOf(f).getNextStartedActivity();
        assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen gets type 0, the approval flag, an ADTK string in the /Date( form and
        // a pay string made of PAY and the saved order's id.
        assertEquals(0, result.getIntExtra("type", -1));
        assertTrue(result.getBooleanExtra("isApproval", false));
        assertTrue(result.getStringExtra("ADTK").startsWith("/Date("));
        assertEquals("1046", result.getStringExtra("amount"));
        FlightOrderModel order = lastOrder();
        assertEquals("PAY" + order.id, result.getStringExtra("payString"));
        assertEquals("CA1501", order.flights.get(0).flight);
        assertEquals("航班时刻更合适", order.flights.get(0).rCofPriceCode);
        assertEquals("李娜", order.approvalUserName);
        assertEquals("研发中心", order.passengers.get(0).customizeItem1);
    }

    /** Books CA1321 M to Guangzhou tomorrow for that traveller, giving each reason and approver the form asks for. */
    private FlightOrderModel bookForOthers(String traveller) {
        cond.departCity = city("BJS", "北京", "Beijing");
        cond.arriveCity = city("CAN", "广州", "Guangzhou");
        cond.departDate = day(1);
        FlightListActivity l = start(FlightListActivity.class);
        book(row(detail(l, "CA1321"), "M"));
        travelType(R.id.travel_type_others);
        SelectPolicyActivity select = next(l, SelectPolicyActivity.class);
        pickPerson(select, traveller);
        click(select.findViewById(R.id.select_policy_confirm));
        FlightFillOrderActivity f = next(select, FlightFillOrderActivity.class);
        ViewGroup reasons = (ViewGroup) f.findViewById(R.id.fill_reason_layout);
        // Every reason the traveller's policy demands is answered with the first item, and an
        // approver is chosen only when that section is shown, so the same steps work for
        // travellers with different policies.
        for (int i = 0; i < reasons.getChildCount(); i++) {
            choose(reasons.getChildAt(i), 0);
        }
        if (f.findViewById(R.id.fill_approval_layout).getVisibility() == View.VISIBLE) {
            click(f.findViewById(R.id.fill_approver));
            pickPerson(f, "李娜");
            click(f.findViewById(R.id.fill_contact_done));
        }
        click(f.findViewById(R.id.fill_insurance_check));
        choose(((ViewGroup) f.findViewById(R.id.fill_passenger_layout)).getChildAt(0), 0);
        click(f.findViewById(R.id.fill_submit_btn));
        assertEquals(OrderResultActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        GuestKeeper.getInstance().clear(); // as the result screen does
        return lastOrder();
    }

    @Test
    public void bookingForOthersIsSavedByTheTravellersPolicy() {
        // 李娜's policy needs no reasons, though the booker's (张伟) would refuse a flight tomorrow without one
        OrderFlightModel leg = bookForOthers("李娜").flights.get(0);
        assertNull(leg.rCofDaysCode);
        assertNull(leg.rCofPriceCode);
        // the other way round: 李娜 books for 张伟, and the saved leg keeps the advance reason the form asked for
        login("lina", "654321");
        leg = bookForOthers("张伟").flights.get(0);
        // The saved advance-days reason equals the one FlightDataKeeper holds from the form, while
        // no price or discount reason is saved.
        assertEquals(FlightDataKeeper.getInstance().preDaysReason, leg.rCofDaysCode);
        assertNotNull(leg.rCofDaysCode);
        assertNull(leg.rCofPriceCode);
        assertNull(leg.rCofRateCode);
    }

    @Test
    public void policyRuleJudgesAdvanceDaysPriceAndDiscount() {
        CorpPolicyResponse policy = new CorpPolicyResponse();
        // Policy: book 3 days ahead, price at most 100 over the lowest fare, discount at most 8.
        // With a lowest fare of 620, a 720 fare at discount 8 three days out passes every check.
        // 721 at 8.5 two days out fails every check, so each bound is inclusive.
        policy.advanceDays = 3;
        policy.lowPriceFloat = 100;
        policy.maxDiscount = 8;
        FlightClassModel c = new FlightClassModel();
        c.adultPrice = 720;
        c.discount = 8;
        FlightPolicyRuleModel r = FlightHelper.checkPolicyRule(c, 620, policy, day(3));
        assertTrue(r.isLegal && r.isPreDaysLegal && r.isPriceLegal && r.isDiscountLegal);
        c.adultPrice = 721;
        c.discount = 8.5f;
        r = FlightHelper.checkPolicyRule(c, 620, policy, day(2));
        assertFalse(r.isLegal || r.isPreDaysLegal || r.isPriceLegal || r.isDiscountLegal);
        // Zero advance days, a negative price float and a zero maximum discount leave the same 721
        // fare at 8.5 legal, and a null policy is judged legal too.
        policy.advanceDays = 0;
        policy.lowPriceFloat = -1;
        policy.maxDiscount = 0;
        assertTrue(FlightHelper.checkPolicyRule(c, 620, policy, day(0)).isLegal);
        assertTrue(FlightHelper.checkPolicyRule(c, 620, null, day(0)).isLegal);
    }

    @Test
    public void checkValueGivesTheFirstMissingThingOfBothLegs() {
        FlightFillOrderViewModel vm = new FlightFillOrderViewModel();
        // Every depart-leg reason is given and no return-leg reason is. The depart leg is bookable
        // (T), the return leg is not (F), and at first only the return leg's discount rule is
        // broken.
        cond.isForPublic = cond.hasPolicy = true;
        FlightDataKeeper k = FlightDataKeeper.getInstance();
        k.preDaysReason = k.priceReason = k.discountReason = "x";
        k.backPreDaysReason = k.backPriceReason = k.backDiscountReason = null;
        FlightPolicyRuleModel go = new FlightPolicyRuleModel(), back = new FlightPolicyRuleModel();
        go.isFltBooking = "T";
        back.isPreDaysLegal = back.isPriceLegal = true;
        back.isFltBooking = "F";
        ArrayList<PersonModel> leaders = new ArrayList<>();
        Context a = app();
        // The missing return discount reason is reported before the return leg's refusal. Once the
        // reason exists, or the rule becomes legal, can_not_booking is returned instead.
        assertEquals(a.getString(R.string.reason_discount_title), vm.checkValue(a, go, back, true, leaders, true, 1, true));
        k.backDiscountReason = "x";
        assertEquals(a.getString(R.string.can_not_booking), vm.checkValue(a, go, back, true, leaders, true, 1, true));
        back.isDiscountLegal = true;
        assertEquals(a.getString(R.string.can_not_booking), vm.checkValue(a, go, back, true, leaders, true, 1, true));
        // With the fourth argument false, select_approval1 comes ahead of the return leg's
        // refusal. A refused depart leg with no return leg still gives can_not_booking even with
        // that argument false.
        assertEquals(a.getString(R.string.select_approval1), vm.checkValue(a, go, back, false, leaders, true, 1, true));
        go.isFltBooking = "F";
        assertEquals(a.getString(R.string.can_not_booking), vm.checkValue(a, go, null, false, leaders, true, 1, true));
        // Without a policy, no reason or refusal is checked, and the sixth argument false yields
        // select_insurance. Once isForPublic is false too, checkValue returns an empty string.
        cond.hasPolicy = false;
        assertEquals(a.getString(R.string.select_insurance), vm.checkValue(a, go, back, true, leaders, false, 0, true));
        cond.isForPublic = false;
        assertEquals("", vm.checkValue(a, go, back, true, leaders, true, 0, true));
    }
}
