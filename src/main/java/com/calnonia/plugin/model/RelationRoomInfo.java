/*
 * Describes a related person's identity for a tagged room: a flag, identity text, school, grade,
 * gender code and number. It can be built from a JSONObject, from all six values, or empty and
 * then filled by setters, and toString prints every field for logging.
 */
package com.calnonia.plugin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签房间 相关人身份信息
 */
public class RelationRoomInfo implements Serializable {
    private int flag;
    private String identity;
    private String school;//学校名称
    private String grade;//年级
    private int gender;//性别
    private String number;

    private static final long serialVersionUID = 0L;

    /**
     * Reads keys with opt methods, so absent keys give 0 for flag and gender and an empty string
     * for the text fields rather than an exception.
     */
    public RelationRoomInfo(JSONObject jsonObject) throws JSONException {
        flag = jsonObject.optInt("flag");
        identity = jsonObject.optString("identity");
        school = jsonObject.optString("school");
        grade  =jsonObject.optString("grade");
        gender = jsonObject.optInt("gender");
        number = jsonObject.optString("number");
    }

    /**
     * Leaves the strings null and the ints 0 until the setters run.
     */
    public RelationRoomInfo() {

    }

    public int getFlag() {
        return flag;
    }

    public String getIdentity() {
        return identity;
    }

    public int getGender() {
        return gender;
    }

    public String getGrade() {
        return grade;
    }

    public String getNumber() {
        return number;
    }

    public String getSchool() {
        return school;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    @Override
    public String toString() {
        // Quotes only the string fields, e.g. flag 1 and identity "a" give
        // RelationRoomInfo{flag=1, identity='a', ...}; null strings print as 'null'.
        return "RelationRoomInfo{" +
                "flag=" + flag +
                ", identity='" + identity + '\'' +
                ", school='" + school + '\'' +
                ", grade='" + grade + '\'' +
                ", gender=" + gender +
                ", number='" + number + '\'' +
                '}';
    }

    public RelationRoomInfo(int flag, String identity, String school, String grade, int gender, String number) {
        this.flag = flag;
        this.identity = identity;
        this.school = school;
        this.grade = grade;
        this.gender = gender;
        this.number = number;
    }
}
