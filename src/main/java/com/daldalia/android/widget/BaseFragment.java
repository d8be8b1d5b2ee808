/*
 * Shows and hides a loading overlay for subclasses. addLoadingFragment puts a LoadingFragment into
 * a container under the tag "LoadingFragment", and the find and remove methods look it up by that
 * same tag.
 */
package com.daldalia.android.widget;

import android.app.Fragment;

import com.daldalia.android.fragment.LoadingFragment;

public class BaseFragment extends Fragment {

    protected void addLoadingFragment(int containerId, String message,
                                      int color) {

        LoadingFragment mLoadingFragment = LoadingFragment.newInstance(message, color);
        // Replace removes whatever the container held. The state-loss commit lets this run even
        // after the activity state has been saved.
        getFragmentManager()
                .beginTransaction().replace(containerId, mLoadingFragment, "LoadingFragment")
                .commitAllowingStateLoss();

    }

    protected void removeLoadingFragment() {

        LoadingFragment mLoadingFragment = findLoadingFragment();
        // Null when no overlay was added or it is already gone, so removing twice does nothing.
        if (mLoadingFragment != null)
            mLoadingFragment.removeSelf(getFragmentManager());

    }

    protected LoadingFragment findLoadingFragment() {
        return (LoadingFragment) getFragmentManager().findFragmentByTag("LoadingFragment");
    }

}
