/*
 * Connects LoginActivity to its inflated layout. bind stores the user-name and password views in
 * the activity's two edit-text fields and attaches click handlers that call callService, doLogin
 * and showForgetPasswordDialog. unbind clears only the two field references, so the click
 * listeners stay on the views.
 */
package com.daldalia.android;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so every id looked up here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.edit_user_name, "field 'mEditUser'");
    target.mEditUser = finder.castView(view, R.id.edit_user_name, "field 'mEditUser'");
    view = finder.findRequiredView(source, R.id.edit_passwd, "field 'mEditPassword'");
    target.mEditPassword = finder.castView(view, R.id.edit_passwd, "field 'mEditPassword'");
    view = finder.findRequiredView(source, R.id.service_phone, "method 'callService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callService();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'doLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.forget_passwd, "method 'showForgetPasswordDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showForgetPasswordDialog();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mEditUser = null;
    target.mEditPassword = null;
  }
}
