/*
 * Wraps a JSONObject so that keys that are missing or hold JSON null read as absent: has returns
 * false, and optString yields "" or the fallback. wrap copies the object by reserializing and
 * reparsing it, and returns the input unchanged if parsing fails.
 */
package com.calnonia.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NullSafeJsonObject extends JSONObject {
	private NullSafeJsonObject(JSONObject jo) throws JSONException {
		super(jo.toString());
	}
	
	/**
	 * 使JSONObject对空的处理更符合习惯
	 * 
	 */
	public static JSONObject wrap(JSONObject jo) {
		JSONObject wrapped = null;
		try {
			wrapped = new NullSafeJsonObject(jo);
		} catch (JSONException e) {
			e.printStackTrace();
			wrapped = jo;
		}
		return wrapped;
	}

	@Override
	public boolean has(String name) {
		if (isNull(name))
			return false;
		return super.has(name);
	}

	@Override
	public String optString(String name) {
		if (isNull(name))
			return "";
		return super.optString(name);
	}

	@Override
	public String optString(String name, String fallback) {
		if (isNull(name))
			return fallback;
		return super.optString(name, fallback);
	}

}
