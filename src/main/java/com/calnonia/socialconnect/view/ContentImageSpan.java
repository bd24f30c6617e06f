/*
 * Supplies the image for an inline span in styled text, resolving it on each getDrawable call. A
 * drawable already held is returned as is. Otherwise an image behind a content URI is decoded at
 * its natural size, and failing that a drawable resource is sized to an 18 dp square. Any load
 * error is logged and the span gets null.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;

import com.calnonia.util.DensityUtil;

import java.io.InputStream;

public class ContentImageSpan extends DynamicDrawableSpan {

    private Context context;
    private Uri uri;
    private Drawable drawable;
    private int resourceId;
    /**
     * The third argument goes straight to DynamicDrawableSpan as its vertical alignment.
     */
    public ContentImageSpan(Context context, int resourceId, int i) {
        super(i);
        this.context = context;
        this.resourceId = resourceId;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = null;
        if (this.drawable != null) {
            drawable = this.drawable;
        } else if (this.uri != null) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                // Bounds come from the bitmap's intrinsic size, which BitmapDrawable scales to the
                // density of the resources passed in.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                inputStream.close();
            } catch (Exception e) {
                Log.e("sms", "Failed to loaded content " + uri, e);
            }

        } else {
            try {
                drawable = context.getDrawable(resourceId);
                // Both sides are 18 dp converted to pixels, so a resource icon gets a fixed square
                // size whatever its own dimensions.
                drawable.setBounds(0, 0, DensityUtil.dpToPx(context, 18.0f), DensityUtil.dpToPx(context, 18.0f));

            } catch (Exception e) { // Don't crash if the resource cannot be loaded.
                Log.e("sms", "Unable to find resource: " + resourceId);
            }
        }

        return drawable;
    }

}
