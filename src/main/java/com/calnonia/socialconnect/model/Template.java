/*
 * Holds a message template parsed from JSON, including its sender as a CloudContact and its "ext"
 * object kept as serialized text. The no-argument constructor and the setters allow building one
 * by hand.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.CloudContact;

import java.io.Serializable;

import org.json.JSONObject;

public class Template implements Serializable {
	private static final long serialVersionUID = 0L;
	private long id;
	private long aid;
	private String name;
	private String content;
	private String tag;
	private int platformFlag;
	private long createTime;
	private int status;
	private int rmsgCountByTemplate;
	/**
	 * Set only by the JSON constructor, to the "ext" object's JSON text or to an empty string when
	 * that key is missing or not an object. The no-argument constructor leaves it null.
	 */
	private String extStr;
	private CloudContact sender;
	
	public Template(){}

	
	public long getAid() {
		return aid;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getId() {
		return id;
	}
	

	public String getName() {
		return name;
	}

	public int getPlatformFlag() {
		return platformFlag;
	}

	public int getRmsgCountByTemplate() {
		return rmsgCountByTemplate;
	}

	public CloudContact getSender() {
		return sender;
	}

	public int getStatus() {
		return status;
	}

	public String getTag() {
		return tag;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlatformFlag(int platformFlag) {
		this.platformFlag = platformFlag;
	}

	public void setRmsgCountByTemplate(int rmsgCountByTemplate) {
		this.rmsgCountByTemplate = rmsgCountByTemplate;
	}

	public void setSender(CloudContact sender) {
		this.sender = sender;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * obj is dereferenced without a null check, so passing null throws NullPointerException.
	 */
	public Template(JSONObject obj){
		this.id = obj.optLong("id");
		this.aid = obj.optLong("aid");
		this.name = obj.optString("name");
		this.content = obj.optString("content");	
		this.tag = obj.optString("tag");
		this.platformFlag = obj.optInt("platformFlag");
		this.createTime = obj.optLong("createTime");
		this.status = obj.optInt("status");
		this.rmsgCountByTemplate = obj.optInt("rmsgCountByTemplate");
		// Example: "ext":{"k":1} stores the text {"k":1}, while "ext":"text" stores an empty
		// string.
		extStr = (null != obj.optJSONObject("ext"))?obj.optJSONObject("ext").toString():"";
		this.sender = CloudContact.toCloudContact(obj, "sender");
	}

}
