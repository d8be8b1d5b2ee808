/*
 * Filter state shared between FlightFilterFragment, which edits it in place, and
 * FlightListFragment.filterAdapter.
 */
package com.daldalia.android.flight.model;

import java.util.ArrayList;

/**
 * 航班筛选条件
 */
public class FlightFilterModel {
    public int classFilterType = 1;//1 不限
    public ArrayList<String> filterAirLines = new ArrayList<String>();//选中的航空公司代码
}
