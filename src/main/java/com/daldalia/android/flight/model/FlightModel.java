/*
 * Wraps the chosen flight; the list fills only departModel.
 */
package com.daldalia.android.flight.model;

import com.daldalia.android.business.flight.FlightListModel;

/**
 * 去程列表点选航班时在总线上发送
 */
public class FlightModel {
    public FlightListModel departModel;
}
