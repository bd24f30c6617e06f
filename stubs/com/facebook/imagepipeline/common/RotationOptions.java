// Stand-in for Fresco (com.facebook.imagepipeline.common.RotationOptions).
package com.facebook.imagepipeline.common;

public class RotationOptions {
    private static final RotationOptions AUTO = new RotationOptions(-1);
    private final int rotation;

    private RotationOptions(int rotation) {
        this.rotation = rotation;
    }

    /** Rotate as the image's EXIF data says. */
    public static RotationOptions autoRotate() {
        return AUTO;
    }

    public boolean useImageMetadata() {
        return rotation == -1;
    }
}
