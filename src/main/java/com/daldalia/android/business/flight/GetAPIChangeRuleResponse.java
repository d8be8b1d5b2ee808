/*
 * Change-rule response; the nested ChangeRule holds refund, date-change and endorsement texts as
 * strings.
 */
package com.daldalia.android.business.flight;

import com.daldalia.android.http.ResponseData;

public class GetAPIChangeRuleResponse extends ResponseData {
    public ChangeRule rule;

    public static class ChangeRule {
        public String refund;//退票
        public String cDate;//改期
        public String transfer;//签转
    }
}
