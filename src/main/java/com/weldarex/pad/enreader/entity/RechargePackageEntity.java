package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

public class RechargePackageEntity implements Serializable {
    public int id;//"id": 1,
    public int gold;//"gold": 1,
    public int charge_money;//"charge_money": 1,
    public int bonus_gold;//bonus_gold
    public String remark;//"remark": "test",
    /**
     * Starts at 1, so a package counts as selected unless set otherwise.
     */
    public int is_select = 1;//选中
}
