/*
 * Shows a single entry button and forwards each tap to OnConfirmedListener; the fragment does
 * nothing else with the tap.
 */
package com.daldalia.android.flight.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalia.android.R;

/**
 * 查询页底部的航班动态入口
 */
public class FlightDynamicFragment extends Fragment {

    public interface OnConfirmedListener {
        void onConfirmed();
    }

    private OnConfirmedListener onConfirmedListener;

    public void setOnConfirmedListener(OnConfirmedListener listener) {
        this.onConfirmedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_dynamic_fragment, container, false);
        view.findViewById(R.id.flight_dynamic_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be set before or after the view is
                // created. Taps made while no listener is set are ignored.
                if (onConfirmedListener != null) {
                    onConfirmedListener.onConfirmed();
                }
            }
        });
        return view;
    }
}
