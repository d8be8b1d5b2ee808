/*
 * Dagger members injector for FlightFillOrderViewModel. After rejecting a null instance, it hands
 * the whole object to the FlightBaseViewModel injector, so injecting this view model does exactly
 * what the base class injector does.
 */
package com.daldalia.android.flight.viewModel;

import dagger.MembersInjector;

/**
 * FlightFillOrderViewModel has no injected fields of its own; conditionsModel is set by the
 * FlightBaseViewModel injector.
 */
public final class FlightFillOrderViewModel_MembersInjector implements MembersInjector<FlightFillOrderViewModel> {
  private final MembersInjector<FlightBaseViewModel> supertypeInjector;

  public FlightFillOrderViewModel_MembersInjector(MembersInjector<FlightBaseViewModel> supertypeInjector) {
    // The assert only runs when assertions are enabled; otherwise a null supertype injector
    // surfaces later, as a NullPointerException inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
  }

  @Override
  public void injectMembers(FlightFillOrderViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
  }

  public static MembersInjector<FlightFillOrderViewModel> create(MembersInjector<FlightBaseViewModel> supertypeInjector) {
    return new FlightFillOrderViewModel_MembersInjector(supertypeInjector);
  }
}
