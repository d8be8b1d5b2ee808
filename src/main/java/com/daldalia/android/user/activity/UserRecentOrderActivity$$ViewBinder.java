/*
 * Looks up six views by id in the given source and stores each, cast to its field's type, on the
 * matching field of the activity. unbind nulls those same fields again. Butter Knife calls bind
 * when the activity binds itself, so the fields are set from that call on.
 */
package com.daldalia.android.user.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldalia.android.R;

public class UserRecentOrderActivity$$ViewBinder<T extends com.daldalia.android.user.activity.UserRecentOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing one of these ids fails the bind. The
   * text passed names the field for that failure message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.all_order, "field 'all_order'");
    target.all_order = finder.castView(view, R.id.all_order, "field 'all_order'");
    view = finder.findRequiredView(source, R.id.recent_order_list, "field 'recent_order_list'");
    target.recent_order_list = finder.castView(view, R.id.recent_order_list, "field 'recent_order_list'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.error_text, "field 'mErrorText'");
    target.mErrorText = finder.castView(view, R.id.error_text, "field 'mErrorText'");
    view = finder.findRequiredView(source, R.id.retry_text, "field 'mRetryText'");
    target.mRetryText = finder.castView(view, R.id.retry_text, "field 'mRetryText'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
  }

  /**
   * Clears the same six fields so the activity no longer holds the views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.all_order = null;
    target.recent_order_list = null;
    target.mErrorLayout = null;
    target.mErrorText = null;
    target.mRetryText = null;
    target.swipeRefreshLayout = null;
  }
}
