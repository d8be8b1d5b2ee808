/*
 * Builds a scrolling list of month grids between minDate and maxDate and reports taps through
 * OnDateSelectedListener. The setters are meant to run before the view exists: onCreateView fills
 * in default bounds, creates one first-of-month entry per month and scrolls to the month of
 * fromDate. Every state change goes through refresh, which redraws all month views through the
 * adapter and updates the title; before onCreateView it does nothing. In range mode, picking marks
 * that the first tap is done and the second is awaited.
 */
package com.daldalia.android.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.android.R;

import java.util.ArrayList;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

/**
 * 日历选择：按月列出 min..max 的日期（默认今天起 182 天），范围外不可选。
 * 单选点一下即回调 (day, null)；区间模式第二下回调 (from, to)。
 */
public class DatePickerFragment extends Fragment implements View.OnClickListener {
    private int selectType;
    private DateTime minDate, maxDate, fromDate, toDate;
    private boolean singleChoice, backDate, picking;
    private OnDateSelectedListener onDateSelectedListener;
    private OnClickOutsideListener onClickOutsideListener;
    private final ArrayList<DateTime> months = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView titleText;

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public void setMinDate(DateTime minDate) {
        this.minDate = day(minDate);
    }

    public void setMaxDate(DateTime maxDate) {
        this.maxDate = day(maxDate);
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public void setSelectedDate(DateTime from, DateTime to) {
        fromDate = day(from);
        toDate = day(to);
        // Clears any half-made range, so a preset pair is shown as complete.
        picking = false;
        refresh();
    }

    public void setBackDate(boolean backDate) {
        this.backDate = backDate;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnClickOutSideListener(OnClickOutsideListener listener) {
        onClickOutsideListener = listener;
    }

    private static DateTime day(DateTime date) {
        // Drops any time part so that equality and lt/gt checks against the date-only month cells
        // work day by day.
        return date == null ? null : DateTime.forDateOnly(date.getYear(), date.getMonth(), date.getDay());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_picker, container, false);
        view.findViewById(R.id.date_picker_outside).setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.date_picker_title);
        LinearLayout week = (LinearLayout) view.findViewById(R.id.date_picker_week);
        // One equal-width header cell per comma-separated name; the list must start on Sunday to
        // line up with the offsets in monthView.
        for (String name : getString(R.string.date_picker_weeks).split(",")) {
            week.addView(cell(name), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        DateTime today = DateTime.today(TimeZone.getDefault());
        if (minDate == null) {
            minDate = today;
        }
        if (maxDate == null) {
            maxDate = today.plusDays(182);
        }
        months.clear();
        // Steps one month at a time from minDate's month. y is updated after m, so stepping from
        // 12 to 1 advances the year. A range from mid-November to early February yields November,
        // December, January and February, because the 1st of February is not after the max.
        for (int y = minDate.getYear(), m = minDate.getMonth();
             !DateTime.forDateOnly(y, m, 1).gt(maxDate); m = m == 12 ? 1 : m + 1, y = m == 1 ? y + 1 : y) {
            months.add(DateTime.forDateOnly(y, m, 1));
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return months.size();
            }

            @Override
            public Object getItem(int position) {
                return months.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so each call builds a fresh month grid and refresh
                // rebuilds the visible months in full.
                return monthView(months.get(position));
            }
        };
        ListView listView = (ListView) view.findViewById(R.id.date_picker_list);
        listView.setAdapter(adapter);
        if (fromDate != null) {
            // indexOf depends on DateTime equality with the stored first-of-month entries; a
            // fromDate outside the range gives -1, which is clamped to the first month.
            listView.setSelection(Math.max(0, months.indexOf(DateTime.forDateOnly(fromDate.getYear(), fromDate.getMonth(), 1))));
        }
        refresh();
        return view;
    }

    private View monthView(DateTime first) {
        LinearLayout month = new LinearLayout(getActivity());
        month.setOrientation(LinearLayout.VERTICAL);
        TextView title = cell(first.format("YYYY-MM"));
        title.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        month.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // date4j 的星期：1 = 周日
        int offset = first.getWeekDay() - 1, days = first.getNumDaysInMonth();
        LinearLayout row = null;
        // Rounds the cell count up to whole weeks: a 31-day month starting on Wednesday (offset 3)
        // needs (3 + 31 + 6) / 7 * 7 = 35 cells, which is five rows.
        for (int i = 0; i < (offset + days + 6) / 7 * 7; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getActivity());
                month.addView(row);
            }
            TextView cell = cell(null);
            // Cells before the first day and after the last stay blank and unclickable.
            if (i >= offset && i < offset + days) {
                bindDay(cell, first.plusDays(i - offset));
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, height, 1));
        }
        return month;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getActivity());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        return cell;
    }

    private void bindDay(TextView cell, final DateTime day) {
        cell.setText(String.valueOf(day.getDay()));
        int blue = ContextCompat.getColor(getActivity(), R.color.blue);
        boolean enabled = !day.lt(minDate) && !day.gt(maxDate);
        boolean selected = day.equals(fromDate) || day.equals(toDate);
        if (selected) {
            cell.setBackgroundColor(blue);
        } else if (fromDate != null && toDate != null && day.gt(fromDate) && day.lt(toDate)) {
            // ANDing with 0x33FFFFFF keeps the colour but caps its alpha at 0x33, so days strictly
            // between the two ends get a faint blue, while the ends are full blue.
            cell.setBackgroundColor(blue & 0x33FFFFFF);
        }
        cell.setTextColor(ContextCompat.getColor(getActivity(),
                selected ? R.color.white : enabled ? R.color.gray_6 : R.color.gray));
        // Days out of range get no listener, so taps on them do nothing.
        if (enabled) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClicked(day);
                }
            });
        }
    }

    private void onDayClicked(DateTime day) {
        if (singleChoice) {
            fromDate = day;
            toDate = null;
            refresh();
            onDateSelectedListener.onDateSelected(day, null);
        } else if (picking && !day.lt(fromDate)) {
            toDate = day;
            picking = false;
            refresh();
            onDateSelectedListener.onDateSelected(fromDate, toDate);
        } else {
            // 区间的第一下：重新选出发日
            fromDate = day;
            toDate = null;
            picking = true;
            refresh();
        }
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // selectType 3 always shows the change title. Otherwise the return title shows for a
        // return picker, or while the second tap of a range is awaited.
        titleText.setText(selectType == 3 ? R.string.date_picker_change
                : backDate || picking ? R.string.date_picker_back : R.string.date_picker_depart);
    }

    @Override
    public void onClick(View view) {
        // Only the outside area has this fragment as its click listener, so every call here is a
        // tap outside the calendar.
        onClickOutsideListener.onClickOutside();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(DateTime fromDate, DateTime toDate);
    }

    public interface OnClickOutsideListener {
        void onClickOutside();
    }
}
