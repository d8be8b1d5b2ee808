/*
 * Dagger factory that calls provideFlightListViewModel on every get, so each caller receives a new
 * view model; a null result throws NullPointerException.
 */
package com.daldalia.android.Injector.Flight;

import com.daldalia.android.flight.viewModel.FlightListViewModel;

import dagger.internal.Factory;

public final class FlightActivityModule_ProvideFlightListViewModelFactory implements Factory<FlightListViewModel> {
  private final FlightActivityModule module;

  public FlightActivityModule_ProvideFlightListViewModelFactory(FlightActivityModule module) {
    // The assert only runs when assertions are enabled; otherwise a null module fails at the first
    // get.
    assert module != null;
    this.module = module;
  }

  @Override
  public FlightListViewModel get() {
    FlightListViewModel provided = module.provideFlightListViewModel();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FlightListViewModel> create(FlightActivityModule module) {
    return new FlightActivityModule_ProvideFlightListViewModelFactory(module);
  }
}
