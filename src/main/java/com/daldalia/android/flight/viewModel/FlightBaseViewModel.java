/*
 * Base for flight view models that carry the search conditions; construction immediately runs the
 * subclass's injectViewModel hook.
 */
package com.daldalia.android.flight.viewModel;

import com.daldalia.android.Injector.Flight.DaggerFlightActivityComponent;
import com.daldalia.android.Injector.Flight.FlightActivityComponent;
import com.daldalia.android.Injector.Flight.FlightActivityModule;
import com.daldalia.android.business.flight.FlightCityModel;
import com.daldalia.android.flight.model.FlightSearchConditionsModel;

import javax.inject.Inject;

/**
 * 机票 ViewModel 基类：构造时注入共用的查询条件
 */
public abstract class FlightBaseViewModel {

    @Inject public FlightSearchConditionsModel conditionsModel;

    public FlightBaseViewModel() {
        // This call runs before any subclass field initializers. A subclass field assigned here
        // that also has an initializer would be overwritten afterwards.
        injectViewModel();
    }

    protected abstract void injectViewModel();

    protected FlightActivityComponent getComponent() {
        // Builds a new component on every call.
        return DaggerFlightActivityComponent.builder()
                .flightActivityModule(new FlightActivityModule())
                .build();
    }

    protected static String getCityName(FlightCityModel city, boolean english) {
        return english ? city.enName : city.name;
    }
}
