/*
 * Holds a business card's contact and certification fields and converts them to and from a flat
 * JSON object whose keys match the field names. The JSON constructor fills every field at once,
 * and toJson writes the same twelve keys back. A card that is read and written again keeps its
 * values, except that absent strings become empty ones.
 */
package com.calnonia.core.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片类，key与相应属性完全一致
 */
public class BusinessCard implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized cards readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 0L;
    private String name;
    private String duty;//职务
    private String company;//工作单位
    private String occupation;//职业
    private String email;
    private String mobile;
    private String lbsAddress;
    private String logo;
    private String authField;//认证领域
    private String authIndustry;//认证的行业
    private String authFilePath;//认证的材料路径
    private long authTime;//认证时间

    public BusinessCard() {
    }

    /**
     * json must be non-null, since it is used without a check. Absent string keys give an empty
     * string, and an absent or non-numeric authTime gives 0.
     */
    public BusinessCard(JSONObject json) {
        name=json.optString("name");
        duty=json.optString("duty");
        company=json.optString("company");
        occupation=json.optString("occupation");
        email=json.optString("email");
        mobile=json.optString("mobile");
        lbsAddress=json.optString("lbsAddress");
        logo=json.optString("logo");
        authField=json.optString("authField");
        authIndustry=json.optString("authIndustry");
        authFilePath=json.optString("authFilePath");
        authTime=json.optLong("authTime");
    }

    public String getAuthField() {
        return authField;
    }

    public String getAuthFilePath() {
        return authFilePath;
    }

    public String getAuthIndustry() {
        return authIndustry;
    }

    public long getAuthTime() {
        return authTime;
    }

    public String getCompany() {
        return company;
    }

    public String getDuty() {
        return duty;
    }

    public String getEmail() {
        return email;
    }

    public String getLbsAddress() {
        return lbsAddress;
    }

    public String getLogo() {
        return logo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setAuthField(String authField) {
        this.authField = authField;
    }

    public void setAuthFilePath(String authFilePath) {
        this.authFilePath = authFilePath;
    }

    public void setAuthIndustry(String authIndustry) {
        this.authIndustry = authIndustry;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLbsAddress(String lbsAddress) {
        this.lbsAddress = lbsAddress;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    /**
     * Builds a new object on each call. Fields that are still null, as after the no-argument
     * constructor, are left out, because org.json drops a key whose put value is null. authTime is
     * always written, as 0 when unset.
     */
    public JSONObject toJson(){
        JSONObject json=new JSONObject();
        try {
            json.put("name",name);
            json.put("duty",duty);
            json.put("company",company);
            json.put("occupation",occupation);
            json.put("email",email);
            json.put("mobile",mobile);
            json.put("lbsAddress",lbsAddress);
            json.put("logo",logo);
            json.put("authField",authField);
            json.put("authIndustry",authIndustry);
            json.put("authFilePath",authFilePath);
            json.put("authTime",authTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
