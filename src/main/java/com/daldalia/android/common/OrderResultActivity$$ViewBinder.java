/*
 * Connects an OrderResultActivity to its layout through a ButterKnife finder. bind looks up views
 * by resource id, stores four of them in the target's fields and attaches debounced click
 * listeners to four views that call the target's handlers. unbind clears only the stored fields.
 */
package com.daldalia.android.common;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mosn.zdepthshadowlayout.ZDepthShadowLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daldalia.android.R;

public class OrderResultActivity$$ViewBinder<T extends OrderResultActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, which raises an error carrying the given description text
   * when the id is missing from the source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time_view, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.time_view, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.amount, "field 'amountText'");
    target.amountText = finder.castView(view, R.id.amount, "field 'amountText'");
    view = finder.findRequiredView(source, R.id.pay_layout, "field 'payLayout'");
    target.payLayout = finder.castView(view, R.id.pay_layout, "field 'payLayout'");
    // The corp pay view is both stored in corpPayLayout and wired to doCorpPay, so its description
    // names the field and the method.
    view = finder.findRequiredView(source, R.id.corp_pay_view, "field 'corpPayLayout' and method 'doCorpPay'");
    target.corpPayLayout = finder.castView(view, R.id.corp_pay_view, "field 'corpPayLayout'");
    // DebouncingOnClickListener ignores clicks that arrive too close together, so a quick double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.doCorpPay();
      }
    });
    // order_detail, home_btn and alipay_view only get listeners and are not stored, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.order_detail, "method 'toOrderDetail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.toOrderDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.home_btn, "method 'toHomePage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.toHomePage();
      }
    });
    view = finder.findRequiredView(source, R.id.alipay_view, "method 'doALiPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.doALiPay();
      }
    });
  }

  /**
   * Only the four stored fields are nulled; the listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.timeView = null;
    target.amountText = null;
    target.payLayout = null;
    target.corpPayLayout = null;
  }
}
