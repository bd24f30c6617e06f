/*
 * Contact from the device's local address book, holding email and phone lists and a raw contact
 * id. Both lists are null until set, and their getters return the stored list itself.
 */
package com.calnonia.core.model;

import java.util.ArrayList;

public class LocalContact extends BaseContact {

	private ArrayList<String> mEmails;
	private ArrayList<String> mPhones;
	private long mRawContactId;

	public ArrayList<String> getmEmails() {
		return mEmails;
	}

	public ArrayList<String> getmPhones() {
		return mPhones;
	}

	public long getmRawContactId() {
		return mRawContactId;
	}

	public void setmEmails(ArrayList<String> mEmails) {
		this.mEmails = mEmails;
	}

	public void setmPhones(ArrayList<String> mPhones) {
		this.mPhones = mPhones;
	}

	public void setmRawContactId(long mRawContactId) {
		this.mRawContactId = mRawContactId;
	}

	/**
	 * Fixed to 0 for every local contact, whatever fields are set.
	 */
	@Override
	public int getContactType() {
		return 0;
	}

	/**
	 * Also fixed at 0, independent of the stored data.
	 */
	@Override
	public long getType() {
		return 0;
	}
}
