/*
 * File encoder that also reports, for given Options, which Glide EncodeStrategy it uses.
 */
package cache.codec;

import com.bumptech.glide.load.EncodeStrategy;

public interface StrategyFileEncoder extends FileEncoder {
    EncodeStrategy getEncodeStrategy(@androidx.annotation.NonNull Options options);
}
