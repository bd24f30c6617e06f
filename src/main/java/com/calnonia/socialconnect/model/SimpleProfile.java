/*
 * Holds a short person profile read from JSON and supports shallow cloning. The stored logo is
 * converted through ImageUrlUtil each time it is read.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.util.ImageUrlUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class SimpleProfile implements Serializable,Cloneable {

	private static final long serialVersionUID = 0L;
	private long aid;
	private int age;
	private String name;
	private String logo;
	private long praiseAid;
	private int gender;
	
    /**
     * Delegates to the constructor, so a null argument gives a profile with default fields rather
     * than null.
     */
    public static SimpleProfile newInstanceWithStr(JSONObject jsonobj) {
    	 return new SimpleProfile(jsonobj);
	}

	/**
	 * praiseAid is not read from JSON and stays 0 until setPraiseAid is called.
	 */
	public SimpleProfile(JSONObject jsonobj){
    	if(null != jsonobj){
    		this.aid = jsonobj.optLong("aid");
    		this.age = jsonobj.optInt("age");
    		this.gender = jsonobj.optInt("gender");
    		this.name = jsonobj.optString("name");
    		this.logo = jsonobj.optString("logo");    		
    	}
    }
	public SimpleProfile(){}

	@Override
	public Object clone() {
		SimpleProfile profile = null;
		try{
			profile = (SimpleProfile)super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return profile;
	}

	public int getAge() {
		return age;
	}

	public long getAid() {
		return aid;
	}

	public int getGender() {
		return gender;
	}

	/**
	 * setLogo stores the raw value, and the conversion is applied on each read, not on write.
	 */
	public String getLogo() {
		return ImageUrlUtil.toImageUrl(logo);
	}

	public String getName() {
		return name;
	}

	public long getPraiseAid() {
		return praiseAid;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPraiseAid(long praiseAid) {
		this.praiseAid = praiseAid;
	}


}
