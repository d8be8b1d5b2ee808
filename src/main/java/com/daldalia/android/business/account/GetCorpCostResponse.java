/*
 * Response type that adds the company's list of cost centre choices to ResponseData.
 */
package com.daldalia.android.business.account;

import com.daldalia.android.http.ResponseData;

import java.util.ArrayList;

public class GetCorpCostResponse extends ResponseData {
    // 公司的成本中心
    public ArrayList<CostCenterSelectItem> costCenters;
}
