/*
 * Serializable, so a check result can be put in an Intent or Bundle extra.
 */
package com.daldalia.android.flight.model;

import java.io.Serializable;

/**
 * 差标检查结果
 */
public class FlightPolicyRuleModel implements Serializable {
    public boolean isLegal;
    public boolean isPreDaysLegal;//提前天数
    public boolean isPriceLegal;//最低价
    public boolean isDiscountLegal;//折扣
    public String isFltBooking;//"T" 违规仍可预订
}
