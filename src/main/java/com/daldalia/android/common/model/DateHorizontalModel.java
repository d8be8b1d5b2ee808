/*
 * Holds one date cell: its date, selected flag and clickability.
 */
package com.daldalia.android.common.model;

import hirondelle.date4j.DateTime;

/**
 * 横向日期栏的一格
 */
public class DateHorizontalModel {
    public DateTime dateTime;
    public boolean isChangeBackGround;//选中日
    public boolean isCanClick;
}
