/*
 * Reuses the picture upload-complete animation for files, differing only in the cover alpha it
 * reports.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.plugin.im.IMPictureUploadCompleteAnimView;

/**
 * 文件上传完成后的动画
 */
public class IMFileUploadCompleteAnimView extends IMPictureUploadCompleteAnimView {
    public IMFileUploadCompleteAnimView(Context context) {
        super(context);
    }

    public IMFileUploadCompleteAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMFileUploadCompleteAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports a fixed cover alpha of 70 in place of the superclass value.
     */
    @Override
    protected int getCoverAlpha() {

        return 70;
    }
}
