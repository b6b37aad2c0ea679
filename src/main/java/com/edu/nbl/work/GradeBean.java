/*
 * A plain bean with setters, not a reply type: grade is the int value, grade_name the text
 * GradeAdapter shows.
 */
package com.edu.nbl.work;

/** A grade row in SelectSchoolActivity. */
public class GradeBean {
    private int grade;
    private String grade_name;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }
}
