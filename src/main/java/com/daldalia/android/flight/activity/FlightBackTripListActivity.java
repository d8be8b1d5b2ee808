package com.daldalia.android.flight.activity;

/**
 * 返程航班列表：与去程列表相同，只是方向为返程
 */
public class FlightBackTripListActivity extends FlightListActivity {

    @Override
    protected void init() {
        isBackTrip = true;
        // 标题在 onCreate 把方向交给 ViewModel 之前就要按返程显示
        mViewModel.isBackTrip = true;
    }
}
