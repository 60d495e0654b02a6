/*
 * Holds the read-only version record of an installable package: version code and name, size,
 * download URL, and a forced-upgrade flag stored as an int.
 */
package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

/**
 * 安装包版本信息
 */
public class ApkEntity implements Serializable {
    private int version_code;
    private String version_name;
    private long size;
    private String app_url;
    private int if_forced_upgrade;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public long getSize() {
        return size;
    }

    public String getApp_url() {
        return app_url;
    }

    public int getIf_forced_upgrade() {
        return if_forced_upgrade;
    }
}
