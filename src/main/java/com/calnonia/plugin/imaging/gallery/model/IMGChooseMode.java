/*
 * Parcelable options for the gallery picker: single selection or several up to maxCount. Nothing
 * here changes the fields, so a new instance keeps single mode off and a limit of 9, and other
 * values arrive only through the Parcel constructor.
 */
package com.calnonia.plugin.imaging.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册选图方式：单选，或多选（最多 maxCount 张，默认 9）
 */
public class IMGChooseMode implements Parcelable {
    private boolean singleMode = false;
    private int maxCount = 9;

    public IMGChooseMode() {
    }

    protected IMGChooseMode(Parcel in) {
        // The byte is read first and the int second, in the same order writeToParcel writes them;
        // any nonzero byte means single mode.
        singleMode = in.readByte() != 0;
        maxCount = in.readInt();
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (singleMode ? 1 : 0));
        dest.writeInt(maxCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IMGChooseMode> CREATOR = new Creator<IMGChooseMode>() {
        @Override
        public IMGChooseMode createFromParcel(Parcel in) {
            return new IMGChooseMode(in);
        }

        @Override
        public IMGChooseMode[] newArray(int size) {
            return new IMGChooseMode[size];
        }
    };
}
