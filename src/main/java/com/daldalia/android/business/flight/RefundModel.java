/*
 * Serializable refund record: creation time, passenger name, detail items, status text and remark.
 */
package com.daldalia.android.business.flight;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 退票记录
 */
public class RefundModel implements Serializable {
    public String createDateStr;       // yyyy-MM-dd HH:mm:ss
    public String PName;
    public ArrayList<RefundItem> refundItems;
    public String refundStatusStr;
    public String remark;
}
