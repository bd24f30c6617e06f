/*
 * Decoder contract: decode gives a boolean for a source under Options, and decodeSized yields a
 * possibly null Glide Resource for a target width and height; both may throw IOException.
 */
package cache.codec;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder {
    boolean decode(java.lang.Object source, Options options) throws IOException;

    @androidx.annotation.Nullable
    Resource decodeSized(java.lang.Object source, int width, int height, Options options) throws IOException;
}
