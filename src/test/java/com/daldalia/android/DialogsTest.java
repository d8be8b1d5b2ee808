/*
 * Exercises three reusable dialog pieces hosted in a login screen: alert dialogs, the loading
 * fragment and the date picker. Every listener, including the event-bus receiver, appends to the
 * shared events list, so each test checks what happened by comparing that list. The test registers
 * on the bus only around the steps whose posts it should count.
 */
package com.daldalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.android.fragment.ConfirmDialogFragment;
import com.daldalia.android.fragment.DatePickerFragment;
import com.daldalia.android.fragment.ErrorInfoDialog;
import com.daldalia.android.fragment.LoadingFragment;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.mcxiaoke.bus.Bus;
import com.mcxiaoke.bus.annotation.BusReceiver;

import hirondelle.date4j.DateTime;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogsTest extends AppTest {
    /**
     * Callbacks in the order they fired; JUnit builds a new test instance per method, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Shows the fragment under tag "d" and idles so the dialog has been created before getDialog()
     * is read; the cast expects a support AlertDialog.
     */
    private static AlertDialog show(LoginActivity a, DialogFragment f) {
        f.show(a.getFragmentManager(), "d");
        idle();
        return (AlertDialog) f.getDialog();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * The listener records "confirmed", so a test can tell an OK press from a cancel.
     */
    private ConfirmDialogFragment confirm(String text) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        f.setText(text);
        f.setListener(new ConfirmDialogFragment.OnConfirmedListener() {
            @Override
            public void onConfirmed() {
                events.add("confirmed");
            }
        });
        return f;
    }

    /**
     * The error dialog shows its text and closes on OK. The confirm dialog closes on cancel
     * without calling its listener, and only its positive button adds one "confirmed".
     */
    @Test
    public void alertDialogsConfirmOnlyOnOk() {
        LoginActivity a = start(LoginActivity.class);
        ErrorInfoDialog error = new ErrorInfoDialog();
        error.setErrorText("出错了");
        AlertDialog d = show(a, error);
        assertEquals("出错了", text(d.findViewById(android.R.id.message)));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        d = show(a, confirm("取消吗"));
        assertEquals("取消吗", text(d.findViewById(android.R.id.message)));
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertTrue(events.isEmpty());
        show(a, confirm("确定吗")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("confirmed"), events);
    }

    private static void add(LoginActivity a, Fragment f) {
        a.getFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        idle();
    }

    /**
     * Collects every String posted on the default bus while this object is registered.
     */
    @BusReceiver
    public void onStringEvent(String event) {
        events.add(event);
    }

    /**
     * Adding the fragment posts its message once. Error views hide the spinner and show a message
     * plus a tap-to-retry line: the no-network code has a fixed text, and code 500 uses the given
     * message or a generic one when it is null.
     */
    @Test
    public void loadingFragmentPostsItsMessageAndShowsErrors() {
        LoginActivity a = start(LoginActivity.class);
        Bus.getDefault().register(this);
        LoadingFragment f = LoadingFragment.newInstance("load", Color.RED);
        add(a, f);
        // Unregistering right after the add means only the initial post is counted until the retry
        // step.
        Bus.getDefault().unregister(this);
        assertEquals(Arrays.asList("load"), events);
        View progress = f.getView().findViewById(R.id.loading_progress);
        TextView info = (TextView) f.getView().findViewById(R.id.loading_info);
        // The first arc the progress view draws is painted in the color passed to newInstance.
        assertEquals(Color.RED, WidgetsTest.draw(progress).getDrawnArc(0).paint.getColor());
        assertEquals(View.GONE, info.getVisibility());
        f.showErrorView(RequestErrorThrowable.ERROR_NO_NETWORK, "", false);
        assertEquals("无网络链接，请检查网络设置\n点击重试", text(info));
        assertEquals(View.GONE, progress.getVisibility());
        f.showErrorView(500, "服务器错误", false);
        assertEquals("服务器错误\n点击重试", text(info));
        f.showErrorView(500, null, false);
        assertEquals("获取数据失败\n点击重试", text(info));
        Bus.getDefault().register(this);
        // Tapping the info after an error posts the message again and brings back the spinner.
        info.performClick();
        assertEquals(Arrays.asList("load", "load"), events);
        assertEquals(View.VISIBLE, progress.getVisibility());
        f.showEmptyView("没有数据", false);
        assertEquals("没有数据", text(info));
        // Tapping the empty view posts nothing, so the count stays at two.
        info.performClick();
        Bus.getDefault().unregister(this);
        assertEquals(2, events.size());
        // Showing an error on a hidden fragment unhides it, as the timeout case after this hide
        // shows.
        a.getFragmentManager().beginTransaction().hide(f).commit();
        idle();
        f.showErrorView(RequestErrorThrowable.ERROR_TIMEOUT, "", false);
        idle();
        assertFalse(f.isHidden());
        assertEquals("连接超时，请检查网络或重试\n点击重试", text(info));
    }

    /**
     * Builds the month row at the given adapter position and finds the view showing that day
     * number.
     */
    private static View day(ListView list, int month, String text) {
        return find(list.getAdapter().getView(month, null, list), text);
    }

    /**
     * With these limits the list holds two months, and days before the minimum or after the
     * maximum get no click listener. In range mode the first tap sets the start and retitles the
     * picker to ask for the return date. Tapping an earlier day (12 after 15) only moves the
     * start, so nothing is reported until a later day in the next month completes the range.
     */
    @Test
    public void datePickerPicksRangeOrDayWithinLimits() {
        LoginActivity a = start(LoginActivity.class);
        DatePickerFragment p = new DatePickerFragment();
        p.setMinDate(DateTime.forDateOnly(2030, 3, 10));
        p.setMaxDate(DateTime.forDateOnly(2030, 4, 20));
        p.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DateTime fromDate, DateTime toDate) {
                // date4j prints year-month-day, and a missing end date prints as "null".
                events.add(fromDate + "/" + toDate);
            }
        });
        p.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                events.add("outside");
            }
        });
        add(a, p);
        ListView list = (ListView) p.getView().findViewById(R.id.date_picker_list);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(day(list, 0, "9").hasOnClickListeners());
        assertFalse(day(list, 1, "21").hasOnClickListeners());
        day(list, 0, "15").performClick();
        assertEquals("选择返程日期", text(p.getView().findViewById(R.id.date_picker_title)));
        day(list, 0, "12").performClick();
        assertTrue(events.isEmpty());
        day(list, 1, "20").performClick();
        // Single-choice mode reports at once with a null end date; a tap on the outside area
        // reports separately.
        p.setSingleChoice(true);
        day(list, 0, "10").performClick();
        p.getView().findViewById(R.id.date_picker_outside).performClick();
        assertEquals(Arrays.asList("2030-03-12/2030-04-20", "2030-03-10/null", "outside"), events);
    }
}
