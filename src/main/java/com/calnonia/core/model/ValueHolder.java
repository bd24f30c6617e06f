package com.calnonia.core.model;

/**
 * Mutable int box; the flag set by the boolean constructor has no getter here.
 */
public class ValueHolder {
	private int value;
	private boolean flag;
	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}

	public ValueHolder() {
		super();
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(int value) {
		this.value = value;
	}

	public ValueHolder(int value) {
		super();
		this.value = value;
	}

	public ValueHolder(boolean flag) {
		super();
		this.flag = flag;
	}

	
}
