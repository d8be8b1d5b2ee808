/*
 * Holds the flight booking's shared state as public fields on one instance that screens write and
 * read directly; the back fields mirror the depart ones for the return leg.
 */
package com.daldalia.android.storage;

import com.daldalia.android.business.flight.FlightClassModel;
import com.daldalia.android.business.flight.FlightListModel;
import com.daldalia.android.flight.model.FlightPolicyRuleModel;

/**
 * 本次机票预订选中的航班、舱位、差标价格与违规原因(null 为未填)
 */
public class FlightDataKeeper {
    private static final FlightDataKeeper instance = new FlightDataKeeper();

    public FlightListModel departListData;
    public FlightListModel backListData;
    public FlightClassModel departFlightClass;
    public FlightClassModel backFlightClass;
    public FlightPolicyRuleModel departRule;//去程差标结果，null 为符合

    /**
     * These stay 0 until a screen sets them, and nothing here resets them between bookings.
     */
    public int policyLowestPrice;
    public int policyLargestPrice;
    public int backPolicyLowestPrice;
    public int backPolicyLargestPrice;

    public String preDaysReason;
    public String priceReason;
    public String discountReason;
    public String backPreDaysReason;
    public String backPriceReason;
    public String backDiscountReason;

    public static FlightDataKeeper getInstance() {
        return instance;
    }
}
