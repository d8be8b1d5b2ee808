/*
 * Person record; ContactListAdapter reads header rows only for nameFirstLetter.
 */
package com.daldalia.android.business.account;

/**
 * 乘机人/员工；isTitle 为 true 时只是通讯录的字母标题行
 */
public class PersonModel {
    public String userName;
    public String fullENName;
    public String applyUserName;
    public String nameFirstLetter;
    public boolean isTitle;
    public int costId;
    // 选择的成本中心，null 表示未选
    public CostCenterSelectItem costCenter;
    /**
     * Zero means no travel policy, and SelectPolicyActivity then skips the policy check entirely.
     */
    public int policyId;
}
