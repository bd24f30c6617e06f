package model;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 交给 Glide 的图片地址（由 OkHttp 下载，下载进度可以上报）
 */
public class ImageUrl extends GlideUrl {

    public ImageUrl(String url) {
        super(url);
    }
}
