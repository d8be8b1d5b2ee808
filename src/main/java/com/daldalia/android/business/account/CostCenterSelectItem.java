/*
 * Selectable entry with an int id and the text shown for it.
 */
package com.daldalia.android.business.account;

public class CostCenterSelectItem {
    public int id;
    public String itemText;
    // 成本中心负责人
    public String costHeads;
}
