/*
 * Dagger component contract listing every type the flight graph can inject: four activities and
 * three view models. Each method fills the injected fields of the object it receives. Dagger picks
 * the injector by the declared parameter type, so a subclass gets only that type's members.
 */
package com.daldalia.android.Injector.Flight;

import com.daldalia.android.common.SelectPolicyActivity;
import com.daldalia.android.flight.activity.FlightListActivity;
import com.daldalia.android.flight.activity.FlightSearchActivity;
import com.daldalia.android.flight.viewModel.FlightFillOrderViewModel;
import com.daldalia.android.flight.viewModel.FlightListViewModel;
import com.daldalia.android.flight.viewModel.FlightSearchViewModel;
import com.daldalia.android.user.activity.FlightOrderDetailActivity;

import dagger.Component;

@Component(modules = FlightActivityModule.class)
public interface FlightActivityComponent {
    void inject(FlightSearchActivity activity);

    void inject(FlightListActivity activity);

    void inject(FlightOrderDetailActivity activity);

    void inject(SelectPolicyActivity activity);

    void inject(FlightSearchViewModel viewModel);

    void inject(FlightListViewModel viewModel);

    void inject(FlightFillOrderViewModel viewModel);
}
