/*
 * Shows the first-run feature pages: a ViewPager over three banner images, with a row of dots
 * marking the current page. onPageSelected passes the page index to updateDotIndex. The enter
 * button records that the pages were shown, then opens IndexActivity or LoginActivity depending on
 * the static login flag in MiutripApplication, and finishes this screen either way.
 */
package com.daldalia.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.daldalia.android.adapter.IndexPictureAdapter;
import com.daldalia.android.storage.PreferencesKeeper;

import java.util.ArrayList;
import java.util.Arrays;

public class NewFeatureActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    LinearLayout dotsView;

    @Override
    public void onClick(View v) {
        PreferencesKeeper.setHasNewFeatureShown(getApplicationContext()); // 记录新版本特性已读信息
        boolean hasLogin = MiutripApplication.hasUserLogged(); // 是否登录过
        if (hasLogin) {
            toIndexPage();
        } else {
            toLoginPage();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateDotIndex(position); // 设置选中项
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window
        // starts without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_feature_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new IndexPictureAdapter(getFragmentManager(), new ArrayList<>(Arrays.asList(R.drawable.banner1, R.drawable.banner2, R.drawable.banner3))));
        findViewById(R.id.btn_enter).setOnClickListener(this);
        dotsView = (LinearLayout) findViewById(R.id.dot_view);
        // setDotView needs dotsView, so it runs after the lookup above.
        setDotView();
    }

    private void setDotView() {
        int margin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        // Dot size is 80% of the default margin, truncated: a 25 px margin gives 20 px dots, and a
        // 13 px margin gives 10 px.
        int diameter = (int)(margin * 0.8);
        dotsView.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(diameter, diameter);;
        // Each dot after the first gets a left margin equal to its diameter, so the gaps match the
        // dot size.
        params.setMargins(diameter, 0, 0 ,0);
        // Three dots, one per banner passed to the adapter; the first starts white to match page
        // 0.
        for (int i = 0; i < 3; i++) {
            View view = new View(getApplicationContext());
            if (i == 0) {
                view.setBackgroundResource(R.drawable.white_dot);
                dotsView.addView(view, diameter, diameter);
            } else {
                view.setBackgroundResource(R.drawable.gray_dot);
                dotsView.addView(view, params);
            }
        }
    }

    private void updateDotIndex(int index) {
        int size = dotsView.getChildCount();
        // Only the dot at index turns white; an index past the last child leaves all dots gray.
        for (int i = 0; i < size; i++) {
            View view = dotsView.getChildAt(i);
            if (i == index) {
                view.setBackgroundResource(R.drawable.white_dot);
            } else {
                view.setBackgroundResource(R.drawable.gray_dot);
            }
        }
    }

    /**
     * Finishing after the fade transition keeps back presses from returning to the feature pages.
     */
    private void toIndexPage() {
        Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
        finish();
    }

    private void toLoginPage() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
        finish();
    }
}
