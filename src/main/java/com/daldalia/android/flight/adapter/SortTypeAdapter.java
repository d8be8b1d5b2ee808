/*
 * Lists every FlightSortEnum constant as a row, labelled by the string at the same index in
 * flight_sort_types. The current choice is shown in blue and the rest in gray. Rows handle their
 * own clicks: the tapped constant becomes currentSortType, the list redraws, and the listener
 * receives the new choice. The initial choice is sortByTime, which matches FlightListFragment's
 * default sort.
 */
package com.daldalia.android.flight.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalia.android.R;
import com.daldalia.android.enumtype.FlightSortEnum;

/**
 * 排序弹窗的选项；每行自己处理点击，记下当前排序并通知监听
 */
public class SortTypeAdapter extends BaseAdapter {

    /**
     * Row position equals the enum ordinal, so the string array must list its labels in enum order
     * and have at least as many entries as the enum, or getView fails on names[position].
     */
    private static final FlightSortEnum[] SORT_TYPES = FlightSortEnum.values();

    public interface OnItemSelectedListener {
        void OnItemSelected(FlightSortEnum sortType);
    }

    private final Context context;
    private final String[] names;//与 FlightSortEnum 顺序一致
    private FlightSortEnum currentSortType = FlightSortEnum.sortByTime;
    private OnItemSelectedListener onItemSelectedListener;

    public SortTypeAdapter(Context context) {
        this.context = context;
        this.names = context.getResources().getStringArray(R.array.flight_sort_types);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public FlightSortEnum getCurrentSortType() {
        return currentSortType;
    }

    @Override
    public int getCount() {
        return SORT_TYPES.length;
    }

    @Override
    public Object getItem(int position) {
        return SORT_TYPES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the root of the inflated layout must be a
        // TextView for this cast to work.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.sort_type_item, parent, false));
        final FlightSortEnum sortType = SORT_TYPES[position];
        view.setText(names[position]);
        view.setTextColor(ContextCompat.getColor(context, sortType == currentSortType ? R.color.blue : R.color.gray_6));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is set before notifyDataSetChanged so the redraw already colours the
                // new choice. The listener is told last and may be absent.
                currentSortType = sortType;
                notifyDataSetChanged();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.OnItemSelected(sortType);
                }
            }
        });
        return view;
    }
}
