/*
 * Fills the @Inject fields of FlightSearchActivity. injectMembers rejects a null instance, then
 * runs the BaseActivity injector first so the base class's members are set before mViewModel.
 * mViewModel is set from the provider's get() on each injection. The asserts in the constructor
 * check only when assertions are enabled; create is a static factory that just calls the
 * constructor.
 */
package com.daldalia.android.flight.activity;

import com.daldalia.android.BaseActivity;
import com.daldalia.android.flight.viewModel.FlightSearchViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlightSearchActivity_MembersInjector implements MembersInjector<FlightSearchActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<FlightSearchViewModel> mViewModelProvider;

  public FlightSearchActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<FlightSearchViewModel> mViewModelProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mViewModelProvider != null;
    this.mViewModelProvider = mViewModelProvider;
  }

  @Override
  public void injectMembers(FlightSearchActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mViewModel = mViewModelProvider.get();
  }

  public static MembersInjector<FlightSearchActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<FlightSearchViewModel> mViewModelProvider) {
    return new FlightSearchActivity_MembersInjector(supertypeInjector, mViewModelProvider);
  }
}
