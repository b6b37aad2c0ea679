/*
 * A plain bean with setters, not a reply type, holding an int class_id and the class_name that
 * ClassAdapter shows.
 */
package com.edu.nbl.work;

/** A class row in SelectSchoolActivity. */
public class ClassBean {
    private int class_id;
    private String class_name;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
