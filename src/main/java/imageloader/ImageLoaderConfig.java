/*
 * Immutable image-loading settings, a disk cache limit and a decoder, assembled through the nested
 * Builder and read back through getters.
 */
package imageloader;

import android.content.Context;

import imagedecoder.DefaultImageDecoder;

/**
 * 图片加载的配置：磁盘缓存上限和解码器，由 Application 建一次后缓存
 */
public class ImageLoaderConfig {
    private final Context context;
    private final long maxDiskCacheSize;
    private final DefaultImageDecoder decoder;

    private ImageLoaderConfig(Builder builder) {
        this.context = builder.context;
        this.maxDiskCacheSize = builder.maxDiskCacheSize;
        this.decoder = builder.decoder;
    }

    public Context getContext() {
        return context;
    }

    public long getMaxDiskCacheSize() {
        return maxDiskCacheSize;
    }

    public DefaultImageDecoder getDecoder() {
        return decoder;
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0, and the decoder stays null, if the setters are never called; build adds no
         * checks or defaults.
         */
        private long maxDiskCacheSize;
        private DefaultImageDecoder decoder;

        public Builder(Context context) {
            // Keeps the application context when one exists, so the config does not hold on to an
            // Activity; otherwise it falls back to the context given.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setMaxDiskCacheSize(long maxDiskCacheSize) {
            this.maxDiskCacheSize = maxDiskCacheSize;
            return this;
        }

        public Builder setDecoder(DefaultImageDecoder decoder) {
            this.decoder = decoder;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
