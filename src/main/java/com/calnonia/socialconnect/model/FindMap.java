/*
 * Holds one map post read from JSON, with its location, sender and a list of Appointment entries
 * taken from an optional ext object. Both constructors start the post unread at position 0. When
 * mtype is 3, every appointment is given the begin and end times stored on ext itself, so all of
 * them share those times.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.CloudContact;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindMap implements Serializable{
	private static final long serialVersionUID = 0L;
	private long id;
	private String content;
	private int type;
	private int commentCount;
	private int mtype;
	private long ctime;
	private double lat;
	private double lng;
	private String address;
	private ArrayList<Appointment> appointmentList = new ArrayList<Appointment>();
	private CloudContact sender;
	private boolean isRead;//标识是否已读，true为已读，false为未读
	/**
	 * Starts at 0 in both constructors and is changed only through its setter.
	 */
	private int currentPosition;
	
	public FindMap() {
		this.currentPosition = 0 ;
		this.isRead = false;
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getMtype() {
		return mtype;
	}
	public void setMtype(int mtype) {
		this.mtype = mtype;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public ArrayList<Appointment> getAppointmentList() {
		return appointmentList;
	}
	public void setAppointmentList(ArrayList<Appointment> appointmentList) {
		this.appointmentList = appointmentList;
	}
	
	
	public CloudContact getSender() {
		return sender;
	}

	public void setSender(CloudContact sender) {
		this.sender = sender;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	
	

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * Scalars come from opt accessors, so missing keys give 0, an empty string, or NaN for lat and
	 * lng; a null jsonObject throws NullPointerException.
	 */
	public FindMap(JSONObject jsonObject){
		this.currentPosition = 0 ;
		this.isRead = false;
		this.id = jsonObject.optLong("id");
		this.content = jsonObject.optString("content");
		this.type = jsonObject.optInt("type");
		this.commentCount = jsonObject.optInt("commentCount");
		this.mtype = jsonObject.optInt("mtype");
		this.ctime = jsonObject.optLong("ctime");
		this.lat = jsonObject.optDouble("lat");
		this.lng = jsonObject.optDouble("lng");
		this.address = jsonObject.optString("address");
		// Without a sender key the field stays null; when the key is present, an empty string is
		// passed as the second argument to toCloudContact.
		if(jsonObject.has("sender")){
			JSONObject sender = jsonObject.optJSONObject("sender");
			this.sender = CloudContact.toCloudContact(sender,"");
		}
		// A missing ext, or one that is not an object, leaves appointmentList empty.
		if(jsonObject.optJSONObject("ext") != null){
			// Entered only when "ext" is an object, so appObject is not null here.
			JSONObject appObject = jsonObject.optJSONObject("ext");
			JSONArray appArray = appObject.optJSONArray("appointmentList");
			if(appArray != null && appArray.length() > 0){
				for(int i = 0 , l = appArray.length(); i < l; i++){
					// optJSONObject yields null for a non-object element, and that value is passed
					// to the Appointment constructor rather than skipped.
					Appointment appointment = new Appointment(appArray.optJSONObject(i));
					// For mtype 3 with two appointments, both get the same beginTime and endTime
					// read from ext, or 0 where ext lacks those keys.
					if (this. mtype == 3) {
						//添加起始时间
						appointment.setBeginTime(appObject.optLong("beginTime"));
						appointment.setEndTime(appObject.optLong("endTime"));
					}
					appointmentList.add(appointment);
				}
			}
		}
	}
	
}
