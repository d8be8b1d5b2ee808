/*
 * Home screen that adds the trip fragment and a hidden loading fragment on first creation, and
 * stacks a schedule list fragment on demand. The loading fragment reports through the bus with
 * this class's name as a String event. Each such event hides it again and, except for the first,
 * asks the trip fragment to reload its page. loadStarted belongs to the instance, so it starts
 * false again after recreation.
 */
package com.daldalia.android;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.daldalia.android.fragment.LoadingFragment;
import com.daldalia.android.fragment.ScheduleListFragment;
import com.daldalia.android.user.model.ScheduletemViewModel;
import com.mcxiaoke.bus.annotation.BusReceiver;

import java.util.ArrayList;

/**
 * 首页：承载 TripFragment；隐藏的 LoadingFragment 只在首页请求出错时露出，点击重试重新加载
 */
public class IndexActivity extends BaseActivity {
    /**
     * The same tag is used when adding the loading fragment and when looking it up.
     */
    private static final String LOADING_TAG = "LoadingFragment";
    /** 首次显示由 TripFragment 自己加载，之后收到的都是重试 */
    private boolean loadStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_layout);
        // On recreation the fragment manager restores both fragments, so adding them again would
        // duplicate them.
        if (savedInstanceState == null) {
            LoadingFragment loadingFragment = LoadingFragment.newInstance(IndexActivity.class.getName(),
                    ContextCompat.getColor(this, R.color.blue));
            getFragmentManager().beginTransaction()
                    .add(R.id.index_container, new TripFragment(), TripFragment.TAG)
                    .add(R.id.index_loading_container, loadingFragment, LOADING_TAG)
                    .hide(loadingFragment)
                    .commit();
        }
    }

    @BusReceiver
    public void onStringEvent(String event) {
        // The bus delivers every String event to this method; only events equal to this class's
        // name are handled.
        if (!IndexActivity.class.getName().equals(event)) {
            return;
        }
        getFragmentManager().beginTransaction()
                .hide(getFragmentManager().findFragmentByTag(LOADING_TAG))
                .commitAllowingStateLoss();
        // The first event stands for the initial load, which the trip fragment performs itself;
        // later events call loadPage, so events one, two and three give zero, one and two reloads.
        if (loadStarted) {
            ((TripFragment) getFragmentManager().findFragmentByTag(TripFragment.TAG)).loadPage();
        }
        loadStarted = true;
    }

    /**
     * 多条提醒时列出 group；all 是 TripFragment 的全部提醒，处理结果仍由 TripFragment 维护
     */
    public void showScheduleFragment(ArrayList<ScheduletemViewModel> group,
                                     ArrayList<ScheduletemViewModel> all) {
        // Added to the back stack, so pressing back removes the list again with the slide-out
        // animation.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, R.animator.slide_out_bottom,
                        R.animator.slide_in_bottom, R.animator.slide_out_bottom)
                .replace(R.id.index_schedule_container, ScheduleListFragment.newInstance(group))
                .addToBackStack(null)
                .commit();
    }
}
