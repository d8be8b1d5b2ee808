/*
 * Cancellation request naming the order id and a free-text reason.
 */
package com.daldalia.android.business.flight;

public class CancelOrderRequest {
    public String orderId;
    public String reason;
}
