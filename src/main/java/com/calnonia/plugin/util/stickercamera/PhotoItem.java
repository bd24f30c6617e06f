/*
 * Holds a photo path and time, is passed between components as a Parcelable, and sorts newest
 * first. The Parcel constructor and writeToParcel must keep the same field order, path then time,
 * because the parcel is read back in that sequence.
 */
package com.calnonia.plugin.util.stickercamera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 照片Item
 */
public class PhotoItem implements Parcelable, Comparable<PhotoItem> {
	
	private String path;
	private long time;
	
	public PhotoItem(Parcel in){
		path = in.readString();
		time = in.readLong();
	}

	@Override
	public int compareTo(PhotoItem another) {
		// Returning 1 here puts a null argument ahead of any item.
		if(another == null){
			return 1;
		}
		// Newer items sort first. The times are compared directly, so only items with the same
		// time compare as equal.
		return another.getTime() > time ? 1 : (another.getTime() < time ? -1 : 0);
	}

	public long getTime() {
		return time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeLong(time);
	}

	public static final Parcelable.Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
		@Override
		public PhotoItem[] newArray(int size) {
			return new PhotoItem[size];
		}

		@Override
		public PhotoItem createFromParcel(Parcel in) {
			return new PhotoItem(in);
		}
	};

}
