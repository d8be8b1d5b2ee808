/*
 * Dagger factory that calls provideFlightSearchConditionsModel on each get; because the module
 * returns its static field, every caller receives the same instance. A null result throws
 * NullPointerException.
 */
package com.daldalia.android.Injector.Flight;

import com.daldalia.android.flight.model.FlightSearchConditionsModel;

import dagger.internal.Factory;

public final class FlightActivityModule_ProvideFlightSearchConditionsModelFactory implements Factory<FlightSearchConditionsModel> {
  private final FlightActivityModule module;

  public FlightActivityModule_ProvideFlightSearchConditionsModelFactory(FlightActivityModule module) {
    // The assert only runs when assertions are enabled; otherwise a null module fails at the first
    // get.
    assert module != null;
    this.module = module;
  }

  @Override
  public FlightSearchConditionsModel get() {
    FlightSearchConditionsModel provided = module.provideFlightSearchConditionsModel();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FlightSearchConditionsModel> create(FlightActivityModule module) {
    return new FlightActivityModule_ProvideFlightSearchConditionsModelFactory(module);
  }
}
