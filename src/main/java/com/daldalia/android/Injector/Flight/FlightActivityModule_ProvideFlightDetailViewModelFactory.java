/*
 * Dagger factory that calls provideFlightDetailViewModel on every get, so each caller receives a
 * new view model; a null result throws NullPointerException.
 */
package com.daldalia.android.Injector.Flight;

import com.daldalia.android.user.viewModel.FlightDetailViewModel;

import dagger.internal.Factory;

public final class FlightActivityModule_ProvideFlightDetailViewModelFactory implements Factory<FlightDetailViewModel> {
  private final FlightActivityModule module;

  public FlightActivityModule_ProvideFlightDetailViewModelFactory(FlightActivityModule module) {
    // The assert only runs when assertions are enabled; otherwise a null module fails at the first
    // get.
    assert module != null;
    this.module = module;
  }

  @Override
  public FlightDetailViewModel get() {
    FlightDetailViewModel provided = module.provideFlightDetailViewModel();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FlightDetailViewModel> create(FlightActivityModule module) {
    return new FlightActivityModule_ProvideFlightDetailViewModelFactory(module);
  }
}
