/*
 * Serializable record of one ticket change: who asked for it, the expected date, time, airline and
 * class, the fare spread and fee, and the flight it was moved to.
 */
package com.daldalia.android.business.flight;

import java.io.Serializable;

/**
 * 改签记录
 */
public class ChangeModel implements Serializable {
    public String createTime;          // "/Date(ms)/"
    public int changeStatus;           // 4 已改签
    public String changeStatusStr;
    public String passengerName;
    public String expDate;             // 期望日期
    public String expTime;
    public String expAirline;
    public String expClass;
    public String note;
    public float spread;
    public float changefee;
    // 改签后的航班
    public String changeAirLineCode;
    public String changeFlight;
    public String changeClass;         // 舱位代码 Y/F/C
    public String changeSubClass;
    public String changedTimeStr;      // "date time"
    public String changeArrivalTimeStr;
    public String changePortName;
    public String changeArrPortName;
}
