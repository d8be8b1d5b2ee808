/*
 * Robolectric tests that drive the flight search screen through city choice, the city swap, trip
 * type and date pickers, search checks and the flight status entry. Each test first calls
 * searchScreen from FlightTest, which seeds the shared conditions object cond with Beijing to
 * Shanghai. The tests then check both the screen text and cond after each action. chooseCity
 * carries a city pick through the whole round trip: the click that starts CityListActivity, the
 * choice or cancel made there, and the result handed back to the search screen.
 */
package com.daldalia.android.flight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daldalia.android.CityListActivity;
import com.daldalia.android.R;
import com.daldalia.android.business.flight.FlightCityModel;
import com.daldalia.android.flight.activity.FlightDynamicActivity;
import com.daldalia.android.flight.activity.FlightListActivity;
import com.daldalia.android.flight.activity.FlightSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class FlightSearchTest extends FlightTest {

    /** Opens the city list from the given slot, checks its request and picks the city (null cancels). */
    private static void chooseCity(FlightSearchActivity a, int slot, boolean arriveSlot, String code) {
        click(a.findViewById(slot));
        // The intent the slot click started is kept and used twice: first to launch the city list,
        // then as the request intent that receiveResult matches the reply to.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        // The default is the opposite of the expected value, so a missing extra always fails. For
        // example, with arriveSlot true a missing extra reads false.
        assertEquals(arriveSlot, i.getBooleanExtra("isSelectBackCity", !arriveSlot));
        CityListActivity cities = start(CityListActivity.class, i);
        ListView lv = (ListView) cities.findViewById(R.id.city_list);
        // The loop is skipped when code is null. When the code is not in the list nothing is
        // clicked, the city list does not finish, and the check on isFinishing fails.
        for (int p = 0; code != null && p < lv.getCount(); p++) {
            Object item = lv.getItemAtPosition(p);
            if (item instanceof FlightCityModel && ((FlightCityModel) item).code.equals(code)) {
                shadowOf(lv).performItemClick(p);
                break;
            }
        }
        // Going back is the cancel path. The search screen then receives the city list's cancel
        // result and should keep its current city.
        if (code == null) {
            cities.onBackPressed();
        }
        assertTrue(cities.isFinishing());
        // The city list's result code and intent are handed back to the search screen by hand, and
        // idle then lets the screen apply them.
        shadowOf(a).receiveResult(i, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        idle();
    }

    @Test
    public void choosingCityFillsTheTappedSlotAndCancelChangesNothing() {
        FlightSearchActivity a = searchScreen(true, 5);
        // No locale qualifier is set, so the English name of the seeded BJS city shows.
        assertEquals("Beijing", text(a, R.id.edit_depart_city));
        chooseCity(a, R.id.edit_arrive_city_layout, true, "CAN");
        assertEquals("Guangzhou", text(a, R.id.edit_arrive_city));
        assertEquals("CAN", cond.arriveCity.code);
        // Cancelling from the depart slot must leave both the text and cond.departCity at the
        // seeded Beijing.
        chooseCity(a, R.id.edit_depart_city_layout, false, null);
        assertEquals("Beijing", text(a, R.id.edit_depart_city));
        assertEquals("BJS", cond.departCity.code);
    }

    @Test
    @Config(qualifiers = "zh")
    public void swappedCitiesStillFillTheTappedSlot() {
        FlightSearchActivity a = searchScreen(true, 5);
        click(a.findViewById(R.id.text_change));
        idle(500);
        View depart = a.findViewById(R.id.edit_depart_city_layout);
        // After the swap the depart view is moved right by half the display width plus 15 px. On a
        // 480 px wide display, for example, that is 255.
        assertEquals(a.getWindowManager().getDefaultDisplay().getWidth() / 2 + 15, depart.getTranslationX(), 0.1);
        assertEquals("SHA", cond.departCity.code);
        assertEquals("BJS", cond.arriveCity.code);
        // the arrive view now sits in the depart place: the request names the model's depart slot
        chooseCity(a, R.id.edit_arrive_city_layout, false, "CAN");
        // The text views keep their places. The arrive view now shows the new city 广州, while cond
        // stores it as departCity because that view sits in the depart place.
        assertEquals("广州", text(a, R.id.edit_arrive_city));
        assertEquals("北京", text(a, R.id.edit_depart_city));
        assertEquals("CAN", cond.departCity.code);
        assertEquals("BJS", cond.arriveCity.code);
        click(a.findViewById(R.id.text_change));
        idle(500);
        // Swapping back returns the view to translation 0 and exchanges cond's cities again, so
        // BJS is the departure once more.
        assertEquals(0, depart.getTranslationX(), 0.1);
        assertEquals("BJS", cond.departCity.code);
        // With the views back in place, the arrive slot again asks for the arrive city (true) and
        // sets cond.arriveCity.
        chooseCity(a, R.id.edit_arrive_city_layout, true, "SZX");
        assertEquals("深圳", text(a, R.id.edit_arrive_city));
        assertEquals("BJS", cond.departCity.code);
        assertEquals("SZX", cond.arriveCity.code);
    }

    @Test
    public void tripTypeAndDatePickers() {
        FlightSearchActivity a = searchScreen(true, 5);
        View backRow = a.findViewById(R.id.back_data_layout);
        // The return-date row is hidden while the trip is single; selecting tab 1 makes the trip a
        // round trip and shows it.
        assertEquals(View.GONE, backRow.getVisibility());
        ((TabLayout) a.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        assertEquals(View.VISIBLE, backRow.getVisibility());
        assertFalse(cond.isSingleTrip);
        AppCompatSpinner way = (AppCompatSpinner) a.findViewById(R.id.spinner_way_type);
        // Selecting 1 before 0 makes 0 a real change of selection; a spinner does not report a
        // selection of the position it already holds.
        way.setSelection(1);
        idle();
        way.setSelection(0);
        idle();
        assertTrue(cond.isSingleTrip);
        assertEquals(View.GONE, backRow.getVisibility());
        way.setSelection(1);
        idle();
        assertFalse(cond.isSingleTrip);
        assertEquals(View.VISIBLE, backRow.getVisibility());

        click(a.findViewById(R.id.search_date_layout));
        Fragment picker = a.getFragmentManager().findFragmentByTag("DatePickerFragment");
        // These three checks fix the departure picker's range at today through today + 182.
        // Yesterday and day 183 have no clickable cell; day 182 does.
        assertNull(dayCell(picker, day(-1)));
        assertNull(dayCell(picker, day(183)));
        assertNotNull(dayCell(picker, day(182)));
        // Picking a day stores it in cond, shows it as D/M before the first space of the date
        // text, and closes the picker.
        click(dayCell(picker, day(10)));
        assertEquals(day(10), cond.departDate);
        assertEquals(day(10).format("D/M"), text(a, R.id.search_date).split(" ")[0]);
        assertNull(a.getFragmentManager().findFragmentByTag("DatePickerFragment"));

        click(a.findViewById(R.id.back_data_layout));
        picker = a.getFragmentManager().findFragmentByTag("DatePickerFragment");
        // The return picker starts at the chosen departure (day 10), so day 9 cannot be picked.
        assertNull(dayCell(picker, day(9)));
        click(dayCell(picker, day(12)));
        assertEquals(day(12), cond.backDate);
        assertEquals(day(12).format("D/M"), text(a, R.id.back_date).split(" ")[0]);
        click(a.findViewById(R.id.search_date_layout));
        // Tapping outside the picker closes it without changing the departure date.
        click(a.getFragmentManager().findFragmentByTag("DatePickerFragment").getView().findViewById(R.id.date_picker_outside));
        assertNull(a.getFragmentManager().findFragmentByTag("DatePickerFragment"));
        assertEquals(day(10), cond.departDate);
    }

    @Test
    public void searchRefusesOneCityTwiceElseKeepsHistoryAndOpensTheList() {
        FlightSearchActivity a = searchScreen(true, 5);
        // Each row holds the depart code and name, then the arrive code and name. The first row is
        // one code twice, which gives city_error. The other two rows are different airports of one
        // city, which give city_error_2.
        String[][] bad = {{"SHA", "上海", "SHA", "上海"}, {"PVG", "上海浦东", "SHA", "上海虹桥"}, {"PEK", "北京首都", "PKX", "北京大兴"}};
        int[] messages = {R.string.city_error, R.string.city_error_2, R.string.city_error_2};
        for (int i = 0; i < bad.length; i++) {
            cond.departCity = city(bad[i][0], bad[i][1], "");
            cond.arriveCity = city(bad[i][2], bad[i][3], "");
            click(a.findViewById(R.id.search_btn));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(a.getString(messages[i]), text(dialog.findViewById(android.R.id.message)));
            dialog.dismiss();
            // A refused search must not start any screen.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        cond.departCity = city("HGH", "杭州", "Hangzhou");
        cond.arriveCity = city("CTU", "成都", "Chengdu");
        click(a.findViewById(R.id.search_btn));
        assertNotNull(next(a, FlightListActivity.class));
        // After a valid search each slot's city list begins with the history header. It is
        // followed by the city last searched in that slot: HGH for depart (false), CTU for arrive
        // (true).
        for (int slot = 0; slot < 2; slot++) {
            Intent i = new Intent(a, CityListActivity.class).putExtra("isSelectBackCity", slot == 1);
            ListView lv = (ListView) start(CityListActivity.class, i).findViewById(R.id.city_list);
            assertEquals(a.getString(R.string.city_history), lv.getItemAtPosition(0));
            assertEquals(slot == 0 ? "HGH" : "CTU", ((FlightCityModel) lv.getItemAtPosition(1)).code);
        }
    }

    @Test
    public void flightStatusOpensFromTheSearchScreen() {
        FlightSearchActivity a = searchScreen(true, 5);
        // The flight status button sits in the view of the fragment tagged FlightDynamicFragment,
        // not directly in the activity layout.
        click(a.getFragmentManager().findFragmentByTag("FlightDynamicFragment").getView().findViewById(R.id.flight_dynamic_btn));
        Activity dynamic = next(a, FlightDynamicActivity.class);
        ListView lv = (ListView) dynamic.findViewById(R.id.flight_dynamic_list);
        assertEquals(1, lv.getCount());
        assertTrue(((String) lv.getItemAtPosition(0)).startsWith("CA1519  北京 - 上海"));

        // recreated (as on rotation): the restored entry is the only one and still opens the screen
        ActivityController<FlightSearchActivity> c = Robolectric.buildActivity(FlightSearchActivity.class).setup();
        c.recreate();
        idle();
        ViewGroup entry = (ViewGroup) c.get().findViewById(R.id.flight_dynamic_layout);
        // Exactly one child after recreation means the restored entry was not added a second time.
        assertEquals(1, entry.getChildCount());
        click(entry.getChildAt(0).findViewById(R.id.flight_dynamic_btn));
        assertEquals(FlightDynamicActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // The controller built here is torn down explicitly.
        c.pause().stop().destroy();
    }
}
