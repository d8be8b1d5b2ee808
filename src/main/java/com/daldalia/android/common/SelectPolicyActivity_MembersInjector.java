/*
 * Dagger members injector for SelectPolicyActivity. injectMembers first runs the BaseActivity
 * injector on the instance, then sets its condition field from the provider, so base class members
 * are filled before this class's own. create is a static factory that wraps the constructor.
 */
package com.daldalia.android.common;

import com.daldalia.android.BaseActivity;
import com.daldalia.android.flight.model.FlightSearchConditionsModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectPolicyActivity_MembersInjector implements MembersInjector<SelectPolicyActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<FlightSearchConditionsModel> conditionProvider;

  public SelectPolicyActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<FlightSearchConditionsModel> conditionProvider) {  
    // These asserts check for nulls only when Java assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert conditionProvider != null;
    this.conditionProvider = conditionProvider;
  }

  @Override
  public void injectMembers(SelectPolicyActivity instance) {  
    // A null instance is rejected with NullPointerException before any injection takes place.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked on each call; whether the same model is returned depends on how it is
    // bound.
    instance.condition = conditionProvider.get();
  }

  public static MembersInjector<SelectPolicyActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<FlightSearchConditionsModel> conditionProvider) {  
      return new SelectPolicyActivity_MembersInjector(supertypeInjector, conditionProvider);
  }
}
