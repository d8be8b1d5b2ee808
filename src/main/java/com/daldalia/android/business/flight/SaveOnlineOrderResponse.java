/*
 * Order submission response: payment string, payment deadline, amount as a string, and whether
 * approval is needed.
 */
package com.daldalia.android.business.flight;

import com.daldalia.android.http.ResponseData;

public class SaveOnlineOrderResponse extends ResponseData {
    public String payString;//支付串号
    public String adtk;//支付截止时间 "/Date(毫秒)/"
    public String amount;//订单金额
    public boolean isApproval;//需要审批
}
