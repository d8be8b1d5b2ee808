/*
 * Gives each business type a fixed integer code through getValue: flight 1, hotel 2, train 3.
 */
package com.daldalia.android.enumtype;

/**
 * 业务类型
 */
public enum BusinessEnum {
    BUSINESS_FLIGHT(1),
    BUSINESS_HOTEL(2),
    BUSINESS_TRAIN(3);

    private final int value;

    BusinessEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
