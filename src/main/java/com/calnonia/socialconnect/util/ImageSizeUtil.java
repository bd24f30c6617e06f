/*
 * Returns {width, height} of an image file by decoding only its bounds through inJustDecodeBounds,
 * so no pixels are allocated; a failed decode gives -1.
 */
package com.calnonia.socialconnect.util;

import android.graphics.BitmapFactory;

public abstract class ImageSizeUtil {
    public static int[] getImageSize(String str) {
        int[] iArr = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str, options);
        iArr[0] = options.outWidth;
        iArr[1] = options.outHeight;
        return iArr;
    }
}
