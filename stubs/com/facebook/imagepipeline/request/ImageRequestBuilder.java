// Stand-in for Fresco (com.facebook.imagepipeline.request.ImageRequestBuilder).
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

public class ImageRequestBuilder {
    Uri sourceUri;
    boolean progressiveRenderingEnabled;
    ResizeOptions resizeOptions;
    RotationOptions rotationOptions = RotationOptions.autoRotate();

    private ImageRequestBuilder(Uri uri) {
        sourceUri = uri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        progressiveRenderingEnabled = enabled;
        return this;
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions options) {
        resizeOptions = options;
        return this;
    }

    public ImageRequestBuilder setRotationOptions(RotationOptions options) {
        rotationOptions = options;
        return this;
    }

    /**
     * No check here; Fresco's build throws when the source URI is null.
     */
    public ImageRequest build() {
        return new ImageRequest(this);
    }
}
