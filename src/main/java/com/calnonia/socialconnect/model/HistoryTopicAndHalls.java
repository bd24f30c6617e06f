/*
 * Extends Topic parsing with a list of Hall objects read from "rooms" and an optional
 * VirtualHomeInfo read from "home". Both are read after the superclass has parsed the same JSON
 * object.
 */
package com.calnonia.socialconnect.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryTopicAndHalls extends Topic{

	private ArrayList<Hall> roomList=new ArrayList<Hall>();
	private VirtualHomeInfo home;
	
	public HistoryTopicAndHalls(JSONObject json) {
		super(json);
		// Any exception while reading rooms or home is printed and swallowed. The object can then
		// keep a partly filled roomList and a null home.
		try {
			if (json.has("rooms")) {
				JSONArray arr = json.optJSONArray("rooms");
				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj=arr.getJSONObject(i);
						roomList.add(new Hall(obj));
					}
				}
			}
			if (json.has("home")) {
				JSONObject homeobj=json.optJSONObject("home");
				home=new VirtualHomeInfo(homeobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public VirtualHomeInfo getHome() {
		return home;
	}

	public ArrayList<Hall> getRoomList() {
		return roomList;
	}

	public void setHome(VirtualHomeInfo home) {
		this.home = home;
	}


}
