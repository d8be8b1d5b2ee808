/*
 * Wires the flight screens and view models. initialize turns one FlightActivityModule into four
 * provider factories, then builds member injectors for four activities and four view-model types
 * on top of them. Each inject method forwards to the matching injector. Each activity gets its
 * field from one provider, plus a no-op injector for the BaseActivity part. The search, list and
 * fill-order view models reach the shared base injector, which supplies the search conditions
 * model. The Builder creates a default module when none is given.
 */
package com.daldalia.android.Injector.Flight;

import com.daldalia.android.BaseActivity;
import com.daldalia.android.common.SelectPolicyActivity;
import com.daldalia.android.common.SelectPolicyActivity_MembersInjector;
import com.daldalia.android.flight.activity.FlightListActivity;
import com.daldalia.android.flight.activity.FlightListActivity_MembersInjector;
import com.daldalia.android.flight.activity.FlightSearchActivity;
import com.daldalia.android.flight.activity.FlightSearchActivity_MembersInjector;
import com.daldalia.android.flight.model.FlightSearchConditionsModel;
import com.daldalia.android.flight.viewModel.FlightBaseViewModel;
import com.daldalia.android.flight.viewModel.FlightBaseViewModel_MembersInjector;
import com.daldalia.android.flight.viewModel.FlightFillOrderViewModel;
import com.daldalia.android.flight.viewModel.FlightFillOrderViewModel_MembersInjector;
import com.daldalia.android.flight.viewModel.FlightListViewModel;
import com.daldalia.android.flight.viewModel.FlightSearchViewModel;
import com.daldalia.android.user.activity.FlightOrderDetailActivity;
import com.daldalia.android.user.activity.FlightOrderDetailActivity_MembersInjector;
import com.daldalia.android.user.viewModel.FlightDetailViewModel;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerFlightActivityComponent implements FlightActivityComponent {
  /**
   * Every get asks the module, which returns one static instance, so every injection receives the
   * same conditions model.
   */
  private Provider<FlightSearchConditionsModel> provideFlightSearchConditionsModelProvider;
  /**
   * Unscoped, so each get builds a new FlightSearchViewModel and each injected activity gets its
   * own.
   */
  private Provider<FlightSearchViewModel> provideFlightSearchViewModelProvider;
  private Provider<FlightListViewModel> provideFlightListViewModelProvider;
  private Provider<FlightDetailViewModel> provideFlightDetailViewModelProvider;
  private MembersInjector<FlightSearchActivity> flightSearchActivityMembersInjector;
  private MembersInjector<FlightListActivity> flightListActivityMembersInjector;
  private MembersInjector<FlightOrderDetailActivity> flightOrderDetailActivityMembersInjector;
  private MembersInjector<SelectPolicyActivity> selectPolicyActivityMembersInjector;
  /**
   * The component has no inject method for this type; it is reached only through the view-model
   * injectors below.
   */
  private MembersInjector<FlightBaseViewModel> flightBaseViewModelMembersInjector;
  private MembersInjector<FlightSearchViewModel> flightSearchViewModelMembersInjector;
  private MembersInjector<FlightListViewModel> flightListViewModelMembersInjector;
  private MembersInjector<FlightFillOrderViewModel> flightFillOrderViewModelMembersInjector;

  private DaggerFlightActivityComponent(Builder builder) {
    assert builder != null;
    // initialize creates the providers before the injectors that take them; reversing that order
    // would hand null providers to the injectors.
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.provideFlightSearchConditionsModelProvider = FlightActivityModule_ProvideFlightSearchConditionsModelFactory.create(builder.flightActivityModule);
    this.provideFlightSearchViewModelProvider = FlightActivityModule_ProvideFlightSearchViewModelFactory.create(builder.flightActivityModule);
    this.provideFlightListViewModelProvider = FlightActivityModule_ProvideFlightListViewModelFactory.create(builder.flightActivityModule);
    this.provideFlightDetailViewModelProvider = FlightActivityModule_ProvideFlightDetailViewModelFactory.create(builder.flightActivityModule);
    // A no-op injector for BaseActivity, since the base class has no injected members.
    this.flightSearchActivityMembersInjector = FlightSearchActivity_MembersInjector.create(MembersInjectors.<BaseActivity>noOp(), provideFlightSearchViewModelProvider);
    this.flightListActivityMembersInjector = FlightListActivity_MembersInjector.create(MembersInjectors.<BaseActivity>noOp(), provideFlightListViewModelProvider);
    this.flightOrderDetailActivityMembersInjector = FlightOrderDetailActivity_MembersInjector.create(MembersInjectors.<BaseActivity>noOp(), provideFlightDetailViewModelProvider);
    // SelectPolicyActivity receives the shared search conditions model instead of a view model.
    this.selectPolicyActivityMembersInjector = SelectPolicyActivity_MembersInjector.create(MembersInjectors.<BaseActivity>noOp(), provideFlightSearchConditionsModelProvider);
    this.flightBaseViewModelMembersInjector = FlightBaseViewModel_MembersInjector.create(provideFlightSearchConditionsModelProvider);
    // Search and list view models only delegate to the base injector, so the conditions model is
    // all they receive.
    this.flightSearchViewModelMembersInjector = MembersInjectors.delegatingTo(flightBaseViewModelMembersInjector);
    this.flightListViewModelMembersInjector = MembersInjectors.delegatingTo(flightBaseViewModelMembersInjector);
    // The fill-order injector takes the base injector as its supertype step and is given no
    // provider of its own.
    this.flightFillOrderViewModelMembersInjector = FlightFillOrderViewModel_MembersInjector.create(flightBaseViewModelMembersInjector);
  }

  @Override
  public void inject(FlightSearchActivity activity) {
    flightSearchActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(FlightListActivity activity) {
    flightListActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Each call injects a new FlightDetailViewModel from the module.
   */
  @Override
  public void inject(FlightOrderDetailActivity activity) {
    flightOrderDetailActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SelectPolicyActivity activity) {
    selectPolicyActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(FlightSearchViewModel viewModel) {
    flightSearchViewModelMembersInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(FlightListViewModel viewModel) {
    flightListViewModelMembersInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(FlightFillOrderViewModel viewModel) {
    flightFillOrderViewModelMembersInjector.injectMembers(viewModel);
  }

  public static final class Builder {
    private FlightActivityModule flightActivityModule;

    private Builder() {
    }

    public FlightActivityComponent build() {
      // A module is optional; without one a default instance is created, which still shares the
      // static conditions model.
      if (flightActivityModule == null) {
        this.flightActivityModule = new FlightActivityModule();
      }
      return new DaggerFlightActivityComponent(this);
    }

    public Builder flightActivityModule(FlightActivityModule flightActivityModule) {
      // An explicit null is rejected here rather than falling back to the default module.
      if (flightActivityModule == null) {
        throw new NullPointerException("flightActivityModule");
      }
      this.flightActivityModule = flightActivityModule;
      return this;
    }
  }
}
