/*
 * Tree node with a code, a name and child nodes, built recursively from JSON with "code", "name"
 * and "children" keys to any depth. Nodes sort by code through compareTo.
 */
package com.calnonia.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Interest implements Serializable, Comparable {
	/**
	 * Starts empty rather than null, so leaf nodes return an empty list; setChildrenList can
	 * replace it, including with null.
	 */
	private List<Interest> childrenList = new ArrayList<Interest>();
	private String code;
	private String name;

	public Interest() {

	}

	/**
	 * The argument must be an Interest, or a ClassCastException follows. this.code must be
	 * non-null; the JSON constructor guarantees that, because optString returns "" for a missing
	 * key, but the no-arg constructor leaves it null.
	 */
	@Override
	public int compareTo(Object another) {
		Interest fruit = (Interest) another;
		return this.code.compareTo(fruit.code);
	}

	public List<Interest> getChildrenList() {
		return childrenList;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setChildrenList(List<Interest> childrenList) {
		this.childrenList = childrenList;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The argument must not be null. Each array element must be a JSON object, because a null from
	 * optJSONObject reaches optString in the nested call; an empty or missing "children" leaves
	 * the list empty.
	 */
	public Interest(JSONObject jsonObject) {
		super();

		code = jsonObject.optString("code");
		name = jsonObject.optString("name");

		JSONArray jsonArray = jsonObject.optJSONArray("children");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				Interest model = new Interest(jsonArray.optJSONObject(i));
				childrenList.add(model);
			}
		}
	}

}
