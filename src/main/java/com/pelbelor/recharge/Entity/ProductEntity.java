/*
 * One recharge product: id, name and price are read-only, while isSelected is the only writable
 * field and is changed on the client side.
 */
package com.pelbelor.recharge.Entity;

import java.io.Serializable;

/** 充值商品 (price 单位: 分); isSelected 只在客户端使用, 1 表示选中 */
public class ProductEntity implements Serializable {
    private int id;
    private String name;
    private int price;
    private int isSelected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getIsSelected() {
        return isSelected;
    }

    /**
     * Any value other than 1, including the int default 0, means not selected.
     */
    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
