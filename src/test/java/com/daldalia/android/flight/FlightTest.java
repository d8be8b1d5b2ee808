/*
 * Base class for the flight tests. Before each test it logs in, takes the conditions object from a
 * new FlightListViewModel, and makes AsyncTask work run on the calling thread. The tests write
 * this object and read it back after UI actions, expecting the screens to use the same conditions.
 * The helpers build city models and dates relative to today, seed a Beijing to Shanghai search and
 * open the search or list screen. Further helpers read text, find clickable text views and locate
 * day cells in the date picker.
 */
package com.daldalia.android.flight;

import android.app.Activity;
import android.app.Fragment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.android.AppTest;
import com.daldalia.android.R;
import com.daldalia.android.business.flight.FlightCityModel;
import com.daldalia.android.flight.activity.FlightListActivity;
import com.daldalia.android.flight.activity.FlightSearchActivity;
import com.daldalia.android.flight.model.FlightSearchConditionsModel;
import com.daldalia.android.flight.viewModel.FlightListViewModel;
import com.daldalia.android.storage.GuestKeeper;
import com.daldalia.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

/** Logged-in start on the flight search screen with the shared conditions set to a known route. */
public abstract class FlightTest extends AppTest {
    protected FlightSearchConditionsModel cond;

    @Before
    public void logIn() {
        login("zhangwei", "123456");
        cond = new FlightListViewModel().conditionsModel;
        GuestKeeper.getInstance().clear();
        // the passenger list sorts its page in an AsyncTask: run it in place like the server calls
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // The task runs at once on the caller's thread, so its result is in place before
                // the next statement of the test.
                command.run();
            }
        });
    }

    protected static FlightCityModel city(String code, String name, String enName) {
        FlightCityModel c = new FlightCityModel();
        c.code = code;
        c.name = name;
        c.enName = enName;
        return c;
    }

    protected static DateTime day(int plus) {
        // Dates are counted from DateUtils' current date: day(0) is today and day(-1) is
        // yesterday.
        return DateUtils.getCurrentDate().plusDays(plus);
    }

    protected FlightSearchActivity searchScreen(boolean single, int days) {
        cond.departCity = city("BJS", "北京", "Beijing");
        cond.arriveCity = city("SHA", "上海", "Shanghai");
        // The return date is always the day after departure: days 5 gives depart today + 5 and
        // return today + 6.
        cond.departDate = day(days);
        cond.backDate = day(days + 1);
        cond.isSingleTrip = single;
        return start(FlightSearchActivity.class);
    }

    /** Searches Beijing - Shanghai on today + days and returns the loaded list. */
    protected FlightListActivity list(boolean single, int days) {
        FlightSearchActivity search = searchScreen(single, days);
        ((TabLayout) search.findViewById(R.id.sliding_tabs)).getTabAt(single ? 0 : 1).select();
        search.findViewById(R.id.search_btn).performClick();
        return next(search, FlightListActivity.class);
    }

    protected static ListView flights(Activity list) {
        return (ListView) list.findViewById(R.id.flight_list);
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The first clickable view under root whose text is the given one, or null. */
    protected static View clickable(View root, String text) {
        // The search is depth-first, parent before children. A matching clickable TextView wins
        // over anything under it, and siblings are tried in child order.
        if (root instanceof TextView && root.isClickable() && text.equals(text(root))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = clickable(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The cell of that day in a DatePickerFragment, or null when it cannot be picked. */
    protected static View dayCell(Fragment picker, DateTime d) {
        ListView months = (ListView) picker.getView().findViewById(R.id.date_picker_list);
        ListAdapter a = months.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // The adapter's items are month starts, so the target month is matched as the first
            // day of d's year and month.
            if (a.getItem(i).equals(DateTime.forDateOnly(d.getYear(), d.getMonth(), 1))) {
                // getView builds a fresh row for that month, not the one on screen. The cell is
                // the clickable text equal to the day number, for example "15", and clicking it is
                // expected to pick that day. A day with no clickable cell gives null, as does a
                // month outside the list.
                return clickable(a.getView(i, null, months), String.valueOf(d.getDay()));
            }
        }
        return null;
    }

    protected static boolean shown(Activity a, String tag) {
        Fragment f = a.getFragmentManager().findFragmentByTag(tag);
        // A tag that is found but whose fragment is not added counts as not shown.
        return f != null && f.isAdded();
    }

    protected static void click(View v) {
        v.performClick();
        // idle follows each click so that work posted by the click is done before the test checks
        // the result.
        idle();
    }
}
