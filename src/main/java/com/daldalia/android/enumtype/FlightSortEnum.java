/*
 * Flight list sort orders: time or price, each with a descending variant.
 */
package com.daldalia.android.enumtype;

/**
 * 航班排序方式，默认按起飞时间
 */
public enum FlightSortEnum {
    sortByTime,
    sortByTimeDesc,
    sortByPrice,
    sortByPriceDesc
}
