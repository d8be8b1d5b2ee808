/*
 * Robolectric tests cover the flight list screen: its route title, the 16-cell date bar that
 * reloads the list for the tapped day or opens a date picker, and the empty view for a route
 * without flights. They also cover sorting through a popup, filtering through
 * FlightFilterFragment, the order in which back closes detail, filter and popup, the bottom bar
 * sliding away on scroll, and the return-leg list's policy menu item. Helpers read a flight code
 * by position, find a date-bar cell by its DateTime tag and reach the toolbar menu. One test
 * changes the fake server's schedule through reflection to alter the lowest prices.
 */
package com.daldalia.android.flight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldalia.android.R;
import com.daldalia.android.business.flight.FlightListModel;
import com.daldalia.android.flight.activity.FlightBackTripListActivity;
import com.daldalia.android.flight.activity.FlightListActivity;
import com.daldalia.android.fragment.LoadingFragment;
import com.daldalia.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class FlightListTest extends FlightTest {

    private static String flightAt(FlightListActivity l, int i) {
        return ((FlightListModel) flights(l).getItemAtPosition(i)).flight;
    }

    /**
     * Each date-bar cell carries its DateTime as the view tag. Null when the bar shows no cell for
     * that day, so tips then throws.
     */
    private static View barCell(FlightListActivity l, DateTime d) {
        ViewGroup bar = (ViewGroup) l.findViewById(R.id.date_layout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (d.equals(bar.getChildAt(i).getTag())) {
                return bar.getChildAt(i);
            }
        }
        return null;
    }

    private static String tips(FlightListActivity l, DateTime d) {
        return text(barCell(l, d).findViewById(R.id.date_tips));
    }

    private static Menu toolbarMenu(FlightListActivity l) {
        return ((Toolbar) l.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void listShowsTheRouteAndItsDateBarReloadsOtherDays() {
        // The bar has 16 cells. The chosen day shows its lowest price, while a day not yet loaded
        // shows only its short week-day name.
        FlightListActivity l = list(true, 5);
        assertEquals("Beijing - Shanghai", l.getSupportActionBar().getTitle());
        assertEquals(5, flights(l).getCount());
        assertEquals(day(5).format("YYYY-MM-DD"), ((FlightListModel) flights(l).getItemAtPosition(0)).takeOffDate);
        assertNull(l.getFragmentManager().findFragmentByTag("LoadingFragment"));
        ViewGroup bar = (ViewGroup) l.findViewById(R.id.date_layout);
        assertEquals(16, bar.getChildCount());
        assertEquals("￥620", tips(l, day(5)));
        assertEquals(DateUtils.getWeekShortName(day(6), l), tips(l, day(6)));

        // a class without seats is no flight's lowest price
        for (FlightListModel s : ReflectionHelpers.<List<FlightListModel>>getField(server.store, "schedule")) {
            s.subClasses.get(s.subClasses.size() - 1).quantity = 0;
        }
        // Tapping day 6 empties the list at once and fills it after idle(). With each flight's
        // last class sold out, day 6's lowest tip becomes ￥930, while the fifth flight's own price
        // label still reads ￥1240.
        barCell(l, day(6)).performClick();
        assertEquals(0, flights(l).getCount());
        idle();
        assertEquals(day(6), cond.departDate);
        assertEquals(day(6).format("YYYY-MM-DD"), ((FlightListModel) flights(l).getItemAtPosition(0)).takeOffDate);
        assertEquals("￥930", tips(l, day(6)));
        assertEquals("￥1240", text(flights(l).getAdapter().getView(4, null, flights(l)), R.id.item_price));

        // The sixteenth cell opens the date picker. After day(180) is picked, the bar leaves
        // day(182) selectable and disables day(183).
        click(bar.getChildAt(15));
        Fragment picker = l.getFragmentManager().findFragmentByTag("DatePickerFragment");
        click(dayCell(picker, day(180)));
        assertEquals(day(180), cond.departDate);
        assertEquals(day(180).format("YYYY-MM-DD"), ((FlightListModel) flights(l).getItemAtPosition(0)).takeOffDate);
        assertTrue(barCell(l, day(182)).isEnabled());
        assertFalse(barCell(l, day(183)).isEnabled());
    }

    @Test
    public void routeWithoutFlightsShowsTheEmptyView() {
        cond.departCity = city("SHA", "上海", "Shanghai");
        cond.arriveCity = city("CAN", "广州", "Guangzhou");
        // Both dates are set for this route, and the empty result shows flight_list_empty in the
        // LoadingFragment together with the date_space view.
        cond.departDate = day(3);
        cond.backDate = day(4);
        FlightListActivity l = start(FlightListActivity.class);
        LoadingFragment loading = (LoadingFragment) l.getFragmentManager().findFragmentByTag("LoadingFragment");
        assertEquals(l.getString(R.string.flight_list_empty), text(loading.getView().findViewById(R.id.loading_info)));
        assertEquals(View.VISIBLE, l.findViewById(R.id.date_space).getVisibility());
    }

    @Test
    public void sortFilterAndBackClosesDetailFilterAndPopupInTurn() {
        FlightListActivity l = list(true, 5);
        assertEquals("CA1501", flightAt(l, 0));
        click(l.findViewById(R.id.sort_btn));
        ListPopupWindow popup = ReflectionHelpers.getField(l, "sortPopWindow");
        assertTrue(popup.isShowing());
        ListView rows = popup.getListView();
        // Row 3 of the sort popup closes it and reorders the list with MU5102 first and CA1519
        // second.
        click(rows.getAdapter().getView(3, null, rows));
        assertFalse(popup.isShowing());
        assertEquals("MU5102", flightAt(l, 0));
        assertEquals("CA1519", flightAt(l, 1));

        click(l.findViewById(R.id.filter_btn));
        View filter = l.getFragmentManager().findFragmentByTag("FlightFilterFragment").getView();
        // Ticking one airline and confirming closes the filter after its animation and leaves two
        // flights. Adding filter_class_high then leaves one, so the filters combine.
        click(clickable(filter, "中国东方航空"));
        click(filter.findViewById(R.id.filter_confirm_btn));
        idle(1000);
        assertFalse(shown(l, "FlightFilterFragment"));
        assertEquals(2, flights(l).getCount());
        assertEquals("MU5102", flightAt(l, 0));
        click(l.findViewById(R.id.filter_btn));
        filter = l.getFragmentManager().findFragmentByTag("FlightFilterFragment").getView();
        click(filter.findViewById(R.id.filter_class_high));
        click(filter.findViewById(R.id.filter_confirm_btn));
        assertEquals(1, flights(l).getCount());

        // The popup, the filter and a detail are opened in that order. Each back press closes the
        // topmost: detail, filter, then popup, and only the fourth press finishes the activity.
        click(l.findViewById(R.id.sort_btn));
        click(l.findViewById(R.id.filter_btn));
        shadowOf(flights(l)).performItemClick(0);
        idle();
        assertTrue(shown(l, "DetailInfoFragment"));
        l.onBackPressed();
        idle(1000);
        assertFalse(shown(l, "DetailInfoFragment"));
        assertTrue(shown(l, "FlightFilterFragment"));
        l.onBackPressed();
        idle(1000);
        assertFalse(shown(l, "FlightFilterFragment"));
        assertTrue(popup.isShowing());
        l.onBackPressed();
        assertFalse(popup.isShowing());
        assertFalse(l.isFinishing());
        l.onBackPressed();
        assertTrue(l.isFinishing());
    }

    @Test
    public void scrollingSlidesTheBottomBarAndTheBackLegShowsThePolicy() {
        FlightListActivity l = list(true, 5);
        View bar = l.findViewById(R.id.bottom_bar);
        // Scrolling down slides the bottom bar fully out, with its translation equal to its
        // non-zero height; back at the top the translation returns to 0. The outbound list hides
        // the search item.
        flights(l).setSelection(4);
        idle(1000);
        assertTrue(flights(l).getFirstVisiblePosition() > 0);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.1);
        assertTrue(bar.getHeight() > 0);
        flights(l).setSelection(0);
        idle(1000);
        assertEquals(0, bar.getTranslationY(), 0.1);
        assertFalse(toolbarMenu(l).findItem(R.id.toolbar_search).isVisible());

        // On public business the return-leg list shows the search item. Selecting it opens a
        // dialog with cond.policyDesc when there is a policy and no_policy otherwise.
        cond.isForPublic = true;
        for (boolean policy : new boolean[]{true, false}) {
            cond.hasPolicy = policy;
            cond.policyDesc = "员工差旅标准,需提前3天预订";
            FlightListActivity back = start(FlightBackTripListActivity.class);
            Menu menu = toolbarMenu(back);
            assertTrue(menu.findItem(R.id.toolbar_search).isVisible());
            back.onOptionsItemSelected(menu.findItem(R.id.toolbar_search));
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(policy ? cond.policyDesc : l.getString(R.string.no_policy), text(dialog.getContentView()));
        }
    }

    @Test
    public void tappingAFlightOpensItsDetailAndBackClosesIt() {
        FlightListActivity l = list(true, 5);
        // Item 1 is MU5102, so the detail's airline label names it. The detail's own back view
        // closes it after the animation.
        shadowOf(flights(l)).performItemClick(1);
        idle();
        Fragment detail = l.getFragmentManager().findFragmentByTag("DetailInfoFragment");
        assertEquals("东航MU5102", text(detail.getView().findViewById(R.id.air_line)));
        click(detail.getView().findViewById(R.id.back));
        idle(1000);
        assertFalse(shown(l, "DetailInfoFragment"));
    }
}
