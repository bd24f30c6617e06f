/*
 * An event comment type that adds nothing to PostComment; both constructors pass straight to its
 * superclass.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class EventComment extends PostComment implements Serializable{
	private static final long serialVersionUID = 0L;
	public EventComment() {
		super();
	}

	public EventComment(JSONObject jsonObject) {
		super(jsonObject);
	}


}
