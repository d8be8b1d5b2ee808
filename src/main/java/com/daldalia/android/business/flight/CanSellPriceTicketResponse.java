/*
 * Price recheck response; the nested SellData holds three booleans: same price, not bookable,
 * cheaper available.
 */
package com.daldalia.android.business.flight;

import com.daldalia.android.http.ResponseData;

public class CanSellPriceTicketResponse extends ResponseData {
    public SellData data;

    public static class SellData {
        public boolean comparePrice;//价格与所报一致
        public boolean noBook;//不可预订
        public boolean lowPrice;//有更低价格
    }
}
