/*
 * Dagger factory that calls provideFlightSearchViewModel on every get, so each caller receives a
 * new view model; a null result throws NullPointerException.
 */
package com.daldalia.android.Injector.Flight;

import com.daldalia.android.flight.viewModel.FlightSearchViewModel;

import dagger.internal.Factory;

public final class FlightActivityModule_ProvideFlightSearchViewModelFactory implements Factory<FlightSearchViewModel> {
  private final FlightActivityModule module;

  public FlightActivityModule_ProvideFlightSearchViewModelFactory(FlightActivityModule module) {
    // The assert only runs when assertions are enabled; otherwise a null module fails at the first
    // get.
    assert module != null;
    this.module = module;
  }

  @Override
  public FlightSearchViewModel get() {
    FlightSearchViewModel provided = module.provideFlightSearchViewModel();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FlightSearchViewModel> create(FlightActivityModule module) {
    return new FlightActivityModule_ProvideFlightSearchViewModelFactory(module);
  }
}
