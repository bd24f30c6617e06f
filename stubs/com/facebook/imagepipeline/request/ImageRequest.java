// Stand-in for Fresco (com.facebook.imagepipeline.request.ImageRequest): what to load and how.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

/**
 * Fields are public here; Fresco keeps them private behind getters.
 */
public class ImageRequest {
    public final Uri sourceUri;
    public final boolean progressiveRenderingEnabled;
    public final ResizeOptions resizeOptions;
    public final RotationOptions rotationOptions;

    ImageRequest(ImageRequestBuilder b) {
        sourceUri = b.sourceUri;
        progressiveRenderingEnabled = b.progressiveRenderingEnabled;
        resizeOptions = b.resizeOptions;
        rotationOptions = b.rotationOptions;
    }
}
