/*
 * Screen built on PlainActivity that shows a fixed title and a text body formatted from the
 * HotelApprovalOnline in the intent extra "model1": applicant name, hotel name and approval ID.
 */
package com.daldalia.android.fragment;

import com.daldalia.android.PlainActivity;
import com.daldalia.android.R;
import com.daldalia.android.business.hotel.HotelApprovalOnline;

/**
 * 酒店审批详情(虽名为 Fragment，实为页面)
 */
public class HotelApprovalDetailFragment extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.hotel_approval_title;
    }

    @Override
    protected String body() {
        HotelApprovalOnline m = (HotelApprovalOnline) getIntent().getSerializableExtra("model1");
        return getString(R.string.plain_hotel_approval, m.applyUserName, m.hotelName, m.approvalID);
    }
}
