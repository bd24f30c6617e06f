/*
 * Holds a name, code, sub-list size and description read from one JSON object, with a toString
 * that prints all four.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SecondLevelCityInfo implements Serializable {


	private static final long serialVersionUID = 0L;
	private String name;
    private String code;
    /**
     * Kept as the raw string from JSON, so callers needing a number must parse it themselves.
     */
    private String subListSize;
    private String des;

    public SecondLevelCityInfo(){}

    public SecondLevelCityInfo(JSONObject jsonobj){
        super();
            // jsonobj is used without a null check, so a null argument throws
            // NullPointerException. Missing keys give empty strings.
            this.name = jsonobj.optString("name");
            this.code = jsonobj.optString("code");
            this.subListSize = jsonobj.optString("subListSize");
            this.des = jsonobj.optString("des");

    }

    public String getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }

    public String getName() {
        return name;
    }


    public String getSubListSize() {
        return subListSize;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubListSize(String subListSize) {
        this.subListSize = subListSize;
    }

    @Override
    public String toString() {
        // Example output: SecondLevelCityInfo{name='A', code='1', subListSize='2', des=''}. Fields
        // never set print as null inside the quotes.
        return "SecondLevelCityInfo{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", subListSize='" + subListSize + '\'' +
                ", des='" + des + '\'' +
                '}';
    }
}
