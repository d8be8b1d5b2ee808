/*
 * Connects the search screen's layout to the activity. For each id, bind looks up a required view
 * in the source and casts it into the matching field on the target. For clickable rows it also
 * sets a listener that calls the target's handler method. bind must run before any of these fields
 * are read. unbind sets the nine view fields back to null but leaves the click listeners on the
 * views.
 */
package com.daldalia.android.flight.activity;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daldalia.android.R;

public class FlightSearchActivity$$ViewBinder<T extends FlightSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: if the layout has no view with this id, the lookup fails with an error
    // naming the field given in the description string.
    view = finder.findRequiredView(source, R.id.back_date, "field 'mTvBackDate'");
    target.mTvBackDate = finder.castView(view, R.id.back_date, "field 'mTvBackDate'");
    view = finder.findRequiredView(source, R.id.search_date, "field 'mTvDate'");
    target.mTvDate = finder.castView(view, R.id.search_date, "field 'mTvDate'");
    view = finder.findRequiredView(source, R.id.arrive_hint, "field 'mTvArriveHint'");
    target.mTvArriveHint = finder.castView(view, R.id.arrive_hint, "field 'mTvArriveHint'");
    view = finder.findRequiredView(source, R.id.depart_hint, "field 'mTvDepartHint'");
    target.mTvDepartHint = finder.castView(view, R.id.depart_hint, "field 'mTvDepartHint'");
    view = finder.findRequiredView(source, R.id.edit_arrive_city, "field 'mTvArriveCity'");
    target.mTvArriveCity = finder.castView(view, R.id.edit_arrive_city, "field 'mTvArriveCity'");
    view = finder.findRequiredView(source, R.id.edit_depart_city, "field 'mTvDepartCity'");
    target.mTvDepartCity = finder.castView(view, R.id.edit_depart_city, "field 'mTvDepartCity'");
    // One lookup serves both a field and a click method, so the description names both; the cast
    // below names only the field.
    view = finder.findRequiredView(source, R.id.edit_depart_city_layout, "field 'mLayoutEditDepartCity' and method 'editaDepartCity'");
    target.mLayoutEditDepartCity = finder.castView(view, R.id.edit_depart_city_layout, "field 'mLayoutEditDepartCity'");
    // DebouncingOnClickListener sends the click through doClick and filters out rapid repeat
    // clicks, so a fast double tap opens the city list once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // The target is captured when bind runs, so the click always goes to the activity that
          // was bound.
          target.editaDepartCity();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_arrive_city_layout, "field 'mLayoutEditArriveCity' and method 'editArriveCity'");
    target.mLayoutEditArriveCity = finder.castView(view, R.id.edit_arrive_city_layout, "field 'mLayoutEditArriveCity'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.editArriveCity();
        }
      });
    view = finder.findRequiredView(source, R.id.spinner_way_type, "field 'mSpinnerWayType'");
    target.mSpinnerWayType = finder.castView(view, R.id.spinner_way_type, "field 'mSpinnerWayType'");
    // This view is looked up only for its click, so no field is set and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.search_date_layout, "method 'dataPicker'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.dataPicker();
        }
      });
    // The activity also finds this same row itself with findViewById, because it has no bound
    // field for it.
    view = finder.findRequiredView(source, R.id.back_data_layout, "method 'backData'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.backData();
        }
      });
    view = finder.findRequiredView(source, R.id.text_change, "method 'cityChang'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.cityChang();
        }
      });
    view = finder.findRequiredView(source, R.id.search_btn, "method 'search'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.search();
        }
      });
  }

  /**
   * Only fields are cleared; the listeners set in bind still point at the target until the views
   * themselves go away.
   */
  @Override public void unbind(T target) {
    target.mTvBackDate = null;
    target.mTvDate = null;
    target.mTvArriveHint = null;
    target.mTvDepartHint = null;
    target.mTvArriveCity = null;
    target.mTvDepartCity = null;
    target.mLayoutEditDepartCity = null;
    target.mLayoutEditArriveCity = null;
    target.mSpinnerWayType = null;
  }
}
