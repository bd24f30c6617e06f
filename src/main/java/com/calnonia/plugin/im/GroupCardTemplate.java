/*
 * Describes one item of a group or circle chat card template as a serializable bean. The JSON
 * constructor reads only desc and type; optString and optInt give an empty string and 0 when a key
 * is missing. id, hintDes, content and the delete flag get values only through their setters.
 */
package com.calnonia.plugin.im;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 群圈聊名片模板
 */
public class GroupCardTemplate implements Serializable {

	private String desc ;
	private int type;
	private int id ;
	private String hintDes;
	private String content;
	private boolean isDelete ;

	public GroupCardTemplate(){
		//无参构造函数
	}
	public GroupCardTemplate(JSONObject jsonObject) {
		desc=jsonObject.optString("desc");
		type=jsonObject.optInt("type");
	}


	public String getContent() {
		return content;
	}

	public String getDesc() {
		return desc;
	}

	public String getHintDes() {
		return hintDes;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDelete(boolean delete) {
		isDelete = delete;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setHintDes(String hintDes) {
		this.hintDes = hintDes;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// content is left out of this text, while the other five fields are included.
		return "GroupCardTemplate{" +
				"desc='" + desc + '\'' +
				", type=" + type +
				", id=" + id +
				", hintDes='" + hintDes + '\'' +
				", isDelete=" + isDelete +
				'}';
	}
}
