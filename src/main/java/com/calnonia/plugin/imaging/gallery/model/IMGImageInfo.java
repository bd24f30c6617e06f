/*
 * Carries the Uri of one picked GalleryImage across a Parcel. The Uri is written with
 * writeToParcel's flags as a nested Parcelable and read back with Uri's class loader, so the read
 * and write sides must stay in step.
 */
package com.calnonia.plugin.imaging.gallery.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import images.GalleryImage;

/**
 * 相册选中的一张图片，作为结果返回给调用方
 */
public class IMGImageInfo implements Parcelable {
    private final Uri uri;

    public IMGImageInfo(GalleryImage image) {
        this.uri = image.getUri();
    }

    protected IMGImageInfo(Parcel in) {
        // Uri's class loader lets the nested Parcelable be rebuilt; this is the only value in the
        // parcel.
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IMGImageInfo> CREATOR = new Creator<IMGImageInfo>() {
        @Override
        public IMGImageInfo createFromParcel(Parcel in) {
            return new IMGImageInfo(in);
        }

        @Override
        public IMGImageInfo[] newArray(int size) {
            return new IMGImageInfo[size];
        }
    };
}
