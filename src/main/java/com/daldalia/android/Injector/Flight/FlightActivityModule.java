/*
 * Module that supplies the flight graph. The search conditions model comes from one static field,
 * so every component shares it. The three view-model providers return a new instance on each call.
 */
package com.daldalia.android.Injector.Flight;

import com.daldalia.android.flight.model.FlightSearchConditionsModel;
import com.daldalia.android.flight.viewModel.FlightListViewModel;
import com.daldalia.android.flight.viewModel.FlightSearchViewModel;
import com.daldalia.android.user.viewModel.FlightDetailViewModel;

import dagger.Module;
import dagger.Provides;

@Module
public class FlightActivityModule {
    // 每个界面都新建组件，查询条件却要共用，所以整个进程只有这一个
    private static final FlightSearchConditionsModel conditionsModel = new FlightSearchConditionsModel();

    @Provides
    FlightSearchConditionsModel provideFlightSearchConditionsModel() {
        return conditionsModel;
    }

    @Provides
    FlightSearchViewModel provideFlightSearchViewModel() {
        return new FlightSearchViewModel();
    }

    @Provides
    FlightListViewModel provideFlightListViewModel() {
        return new FlightListViewModel();
    }

    @Provides
    FlightDetailViewModel provideFlightDetailViewModel() {
        return new FlightDetailViewModel();
    }
}
