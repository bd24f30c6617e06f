/*
 * Pairs an int type, fixed at construction, with a payload object that can be set or replaced
 * later.
 */
package com.calnonia.core.model;

public class TypedPayload{
	private int type;
	private Object payload;
	private Object extra;
	
	public TypedPayload(int type) {
		this.type = type;
	}

	public Object getPayload() {
		return payload;
	}
	
	public Object getExtra() {
		return extra;
	}

	public int getType() {
		return type;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}
	
}
