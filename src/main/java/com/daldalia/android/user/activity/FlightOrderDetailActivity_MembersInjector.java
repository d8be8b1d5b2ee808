/*
 * Dagger members injector for the flight order detail screen. It first runs the base activity
 * injector on the instance, then fills the instance's detailViewModel field with a fresh value
 * from the provider. create builds it from those two dependencies. The constructor asserts both
 * are non-null, but only when assertions are enabled.
 */
package com.daldalia.android.user.activity;

import com.daldalia.android.BaseActivity;
import com.daldalia.android.user.viewModel.FlightDetailViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlightOrderDetailActivity_MembersInjector implements MembersInjector<FlightOrderDetailActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<FlightDetailViewModel> detailViewModelProvider;

  public FlightOrderDetailActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<FlightDetailViewModel> detailViewModelProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert detailViewModelProvider != null;
    this.detailViewModelProvider = detailViewModelProvider;
  }

  @Override
  public void injectMembers(FlightOrderDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected before the subclass field, so anything BaseActivity needs is
    // in place first.
    supertypeInjector.injectMembers(instance);
    instance.detailViewModel = detailViewModelProvider.get();
  }

  public static MembersInjector<FlightOrderDetailActivity> create(MembersInjector<BaseActivity> supertypeInjector,
      Provider<FlightDetailViewModel> detailViewModelProvider) {
    return new FlightOrderDetailActivity_MembersInjector(supertypeInjector, detailViewModelProvider);
  }
}
