/*
 * Dagger members injector that sets FlightBaseViewModel.conditionsModel from a provider. A null
 * instance raises NullPointerException, and create is a static factory that wraps the constructor.
 */
package com.daldalia.android.flight.viewModel;

import com.daldalia.android.flight.model.FlightSearchConditionsModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlightBaseViewModel_MembersInjector implements MembersInjector<FlightBaseViewModel> {
  private final Provider<FlightSearchConditionsModel> conditionsModelProvider;

  public FlightBaseViewModel_MembersInjector(Provider<FlightSearchConditionsModel> conditionsModelProvider) {
    assert conditionsModelProvider != null;
    this.conditionsModelProvider = conditionsModelProvider;
  }

  @Override
  public void injectMembers(FlightBaseViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether view models share one conditions instance
    // depends on how that provider is scoped.
    instance.conditionsModel = conditionsModelProvider.get();
  }

  public static MembersInjector<FlightBaseViewModel> create(Provider<FlightSearchConditionsModel> conditionsModelProvider) {
    return new FlightBaseViewModel_MembersInjector(conditionsModelProvider);
  }
}
