package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

/**
 * One purchase or recharge log entry. add_time is an int here, while BookBuyEntity keeps a long.
 */
public class PurchaseLogEntity implements Serializable {
    public int id;//"id": 1,
    public int user_id;//"user_id": 3,
    public int type;
    public int book_id;//"book_id": 3,
    public String book_name;//"book_name": "3",
    public int money;//"money": 200,
    public int gold;//"gold": 200,
    public String remark;//"remark": [],
    public int add_time;//"add_time"
    public String source_str;//充值方式
    public String out_trade_no;//充值订单号
    public String add_time_str;// "add_time_str"
}
