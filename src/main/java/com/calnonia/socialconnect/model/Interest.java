/*
 * Represents an interest node with a code, a name, an order and a list of children, built
 * recursively from a JSON tree of "children" arrays. Each child receives its parent's code as
 * parentCode. A root's parentCode stays null, and isSelect starts false for the caller to toggle.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Interest implements Serializable {
	private static final long serialVersionUID = 0L;
	private String parentCode;//上级兴趣的code
	private String code;
	private String name;
	private int order;//排序
	private int subListSize;//子兴趣点个数

	private ArrayList<Interest> childrenList = new ArrayList<Interest>();
	
    private boolean isSelect=false;//是否被选择
	
	public Interest() {
	}

	public ArrayList<Interest> getChildrenList() {
		return childrenList;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public String getParentCode() {
		return parentCode;
	}

	public int getSubListSize() {
		return subListSize;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setChildrenList(ArrayList<Interest> childrenList) {
		this.childrenList = childrenList;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setSubListSize(int subListSize) {
		this.subListSize = subListSize;
	}

	/**
	 * Level 0 reads every child at every depth.
	 */
	public Interest(JSONObject json) throws JSONException {
		this(json, 0);
	}

	/**
	 * level caps how many children are read at every depth. A value from 1 up to the array length
	 * reads that many from the front, while 0, a negative value or a larger value reads all of
	 * them. Example: level 2 with five children reads the first two, and each of those reads at
	 * most two of its own, since the same level is passed down.
	 */
	public Interest(JSONObject json, int level) throws JSONException {
		this.code = json.optString("code");
		this.name =json.optString("name");
		this.order=json.optInt("order");
		// subListSize comes from the JSON, so it can differ from childrenList.size() when level
		// caps the children.
		this.subListSize=json.optInt("subListSize");
		JSONArray arr = json.optJSONArray("children");
		if (arr != null && arr.length() > 0) {
			int l=level > 0 && level <= arr.length()? level: arr.length();
			for (int i = 0; i < l; i++) {
				JSONObject obj = arr.getJSONObject(i);
				Interest childrenInterest = new Interest(obj, level);
				childrenInterest.setParentCode(this.code);
				childrenList.add(childrenInterest);
			}
		}
	}
}
