/*
 * Inflates the insurance terms layout into the container without attaching it. The fragment has no
 * fields, listeners or arguments to set up.
 */
package com.daldalia.android.flight.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalia.android.R;

/**
 * 保险说明(静态条款)，标题栏和返回由订单详情页负责
 */
public class InsuranceInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.insurance_info_fragment, container, false);
    }
}
