/*
 * Dagger members injector for FlightListActivity. It runs the BaseActivity injector on the
 * instance, then fills mViewModel from its provider. create is a static factory that wraps the
 * constructor.
 */
package com.daldalia.android.flight.activity;

import com.daldalia.android.BaseActivity;
import com.daldalia.android.flight.viewModel.FlightListViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlightListActivity_MembersInjector implements MembersInjector<FlightListActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<FlightListViewModel> mViewModelProvider;

  public FlightListActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<FlightListViewModel> mViewModelProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mViewModelProvider != null;
    this.mViewModelProvider = mViewModelProvider;
  }

  @Override
  public void injectMembers(FlightListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are injected before this class's own field, so BaseActivity members are
    // already set when mViewModel is assigned. A null instance is rejected above before anything
    // is touched.
    supertypeInjector.injectMembers(instance);
    instance.mViewModel = mViewModelProvider.get();
  }

  public static MembersInjector<FlightListActivity> create(MembersInjector<BaseActivity> supertypeInjector,
      Provider<FlightListViewModel> mViewModelProvider) {
    return new FlightListActivity_MembersInjector(supertypeInjector, mViewModelProvider);
  }
}
