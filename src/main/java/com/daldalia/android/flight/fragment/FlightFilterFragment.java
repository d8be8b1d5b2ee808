/*
 * Builds the filter screen from a FlightFilterModel and the airline codes found in the current
 * results. On confirm it writes the user's choices back into that same model object. setData must
 * run before onCreateView, because both values are read there. The host learns of a change only
 * through OnBeginFilterListener and reads the new state from its own reference to the model.
 */
package com.daldalia.android.flight.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daldalia.android.R;
import com.daldalia.android.flight.model.FlightFilterModel;
import com.daldalia.android.helper.FlightHelper;

import java.util.ArrayList;

/**
 * 航班筛选：舱位(1 不限，2 经济舱，3 公务舱/头等舱)和航空公司；确定时直接改写 filterModel 再通知宿主
 */
public class FlightFilterFragment extends Fragment {

    public interface OnBeginFilterListener {
        void onBeginFilter();
    }

    private FlightFilterModel filterModel;
    private ArrayList<String> airLines;//本次结果中的航空公司代码
    private OnBeginFilterListener onBeginFilterListener;

    public void setData(FlightFilterModel filterModel, ArrayList<String> airLines) {
        this.filterModel = filterModel;
        this.airLines = airLines;
    }

    public void setOnBeginFilterListener(OnBeginFilterListener listener) {
        this.onBeginFilterListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_filter_fragment, container, false);
        // classFilterType 1 to 3 maps to radio child index 0 to 2 on the next line. The group's
        // children must therefore be those three buttons, in that order.
        final RadioGroup classGroup = (RadioGroup) view.findViewById(R.id.filter_class_group);
        ((RadioButton) classGroup.getChildAt(filterModel.classFilterType - 1)).setChecked(true);

        final LinearLayout airLineLayout = (LinearLayout) view.findViewById(R.id.filter_airline_layout);
        for (String code : airLines) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(FlightHelper.getAirLineName(code));
            checkBox.setTag(code);
            // Each checkbox carries its airline code as its tag and starts checked when that code
            // is already in the filter.
            checkBox.setChecked(filterModel.filterAirLines.contains(code));
            airLineLayout.addView(checkBox);
        }

        view.findViewById(R.id.filter_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the reverse mapping: the checked button's child index plus one, so the
                // third button gives 3.
                filterModel.classFilterType = classGroup.indexOfChild(
                        classGroup.findViewById(classGroup.getCheckedRadioButtonId())) + 1;
                // The list is cleared and rebuilt from the checkboxes, so codes not present in
                // this result set drop out of the filter. If no box is checked, the list stays
                // empty, which means no airline filtering.
                filterModel.filterAirLines.clear();
                for (int i = 0; i < airLineLayout.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) airLineLayout.getChildAt(i);
                    if (checkBox.isChecked()) {
                        filterModel.filterAirLines.add((String) checkBox.getTag());
                    }
                }
                if (onBeginFilterListener != null) {
                    onBeginFilterListener.onBeginFilter();
                }
            }
        });
        return view;
    }
}
