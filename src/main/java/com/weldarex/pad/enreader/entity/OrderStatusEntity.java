/*
 * Holds a single int order status, read-only here.
 */
package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

/**
 * 订单状态
 */
public class OrderStatusEntity implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }
}
