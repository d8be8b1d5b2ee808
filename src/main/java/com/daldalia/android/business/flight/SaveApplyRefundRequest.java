/*
 * Refund request for the listed passenger ids of one order.
 */
package com.daldalia.android.business.flight;

public class SaveApplyRefundRequest {
    public String orderId;
    public int[] passengers;           // 乘机人 id
    public String remark;
}
