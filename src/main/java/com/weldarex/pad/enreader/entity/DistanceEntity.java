/*
 * Serializable holder for an id, three short string fields and a shared code constant.
 */
package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

//距离表
public class DistanceEntity implements Serializable {
    public static final String NullCode = "000000";//一些没有值的设None空
    public int distanceId;
    public String p;
    public String c;
    public String n;
}
