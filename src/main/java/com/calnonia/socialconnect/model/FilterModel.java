/*
 * Holds one selectable entry of a filter list: a title, an id, a selected state, a count with its
 * display text, and location fields. Two static factories fill it from JSON for two kinds of entry
 * that use different key names. Both return an entry with default fields when given null.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class FilterModel implements Serializable {
    private static final long serialVersionUID = 0L;
    private String title;
    private int id;
    private boolean isSelect;
    private int count;
    private String countStr;
    private int flag;
    private String city;
    private String areacode;


    public FilterModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCountStr() {
        return countStr;
    }

    public void setCountStr(String countStr) {
        this.countStr = countStr;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    /**
     * Builds a plain entry for hand-made lists; count and flag stay 0, and countStr, city and
     * areacode stay null.
     */
    public FilterModel(String content, int id, boolean isSelect) {
        this.title = content;
        this.id = id;
        this.isSelect = isSelect;
    }
    

	/**
	 * Reads an area entry, taking both city and title from the name key and areacode from code.
	 * countStr wraps the count in parentheses with a fixed suffix, so a count of 12 gives "(12"
	 * plus the suffix and a closing parenthesis.
	 */
	public static FilterModel filterModelArea(JSONObject jsonObject){
		FilterModel filterModel = new FilterModel();
		// A null object is not an error: the entry comes back with id, count and flag at 0 and
		// every string null.
		if (jsonObject != null) {
			filterModel.setId(jsonObject.optInt("id"));
			filterModel.setCount(jsonObject.optInt("count"));
			filterModel.setCountStr("("+jsonObject.optInt("count") +"所学校)");
			filterModel.setFlag(jsonObject.optInt("flag"));
			filterModel.setCity(jsonObject.optString("name"));
			filterModel.setTitle(jsonObject.optString("name"));
			filterModel.setAreacode(jsonObject.optString("code"));
        }
        return filterModel;
    }
    
	/**
	 * Reads a school entry with different keys than filterModelArea: flag comes from valid, city
	 * from its own city key and areacode from areacode, and countStr uses a different suffix.
	 */
	public static FilterModel filterModelSchool(JSONObject jsonObject){
		FilterModel filterModel = new FilterModel();
		if (jsonObject != null) {
			filterModel.setId(jsonObject.optInt("id"));
			filterModel.setCount(jsonObject.optInt("count"));
			filterModel.setCountStr("("+jsonObject.optInt("count") +"个宿舍)");
			filterModel.setFlag(jsonObject.optInt("valid"));
			filterModel.setCity(jsonObject.optString("city"));
			filterModel.setTitle(jsonObject.optString("name"));
			filterModel.setAreacode(jsonObject.optString("areacode"));
        }
        return filterModel;
    }
}
