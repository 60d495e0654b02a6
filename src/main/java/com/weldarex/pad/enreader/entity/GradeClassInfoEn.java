/*
 * Holds grade and class ids and names. grade_id is read from the JSON key "grade", and other_class
 * starts as an empty string.
 */
package com.weldarex.pad.enreader.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GradeClassInfoEn implements Serializable {
    @SerializedName("grade")
    public int grade_id;
    public String grade_name;
    public int class_id;
    public String class_name;
    public String other_class = "";
}
