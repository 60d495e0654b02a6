/*
 * Serializable holder for one public command code string, with no behavior.
 */
package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

public class ActivityEntity implements Serializable {

    public String command_code;
}
