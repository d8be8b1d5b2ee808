package com.daldalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void newUserGoesFromFeaturePagesToLogin() {
        NewFeatureActivity activity = start(NewFeatureActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.dot_view);
        assertEquals(3, dots.getChildCount());
        activity.findViewById(R.id.btn_enter).performClick();
        assertNotNull(next(activity, LoginActivity.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInUserGoesToHome() {
        login("zhangwei", "123456");
        NewFeatureActivity activity = start(NewFeatureActivity.class);
        activity.findViewById(R.id.btn_enter).performClick();
        IndexActivity index = next(activity, IndexActivity.class);
        assertNotNull(index.getFragmentManager().findFragmentByTag(TripFragment.TAG));
    }
}
