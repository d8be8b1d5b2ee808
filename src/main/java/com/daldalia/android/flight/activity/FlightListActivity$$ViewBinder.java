/*
 * Binds a FlightListActivity's view fields and click handlers to views looked up by resource id,
 * and clears those fields again on unbind. bind resolves each required view through the Finder,
 * casts it where the field type needs that, and routes the sort and filter buttons to the
 * activity's methods through debouncing click listeners; unbind nulls the four fields.
 */
package com.daldalia.android.flight.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daldalia.android.R;

public class FlightListActivity$$ViewBinder<T extends FlightListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.policy_text, "field 'mTvPolicy'");
    target.mTvPolicy = finder.castView(view, R.id.policy_text, "field 'mTvPolicy'");
    view = finder.findRequiredView(source, R.id.date_space, "field 'mDateSpace'");
    target.mDateSpace = view;
    view = finder.findRequiredView(source, R.id.horizontalScrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.horizontalScrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.sort_btn, "field 'sortBtn' and method 'sortOn'");
    target.sortBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sortOn();
      }
    });
    // The filter button is looked up only to attach its listener; no field holds it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.filter_btn, "method 'filterBtnOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.filterBtnOnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTvPolicy = null;
    target.mDateSpace = null;
    target.mScrollView = null;
    target.sortBtn = null;
  }
}
