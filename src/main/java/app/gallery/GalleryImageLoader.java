package app.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import images.GalleryImage;

/**
 * 读系统相册里的图片（新的在前），按相册分组；"所有图片"排在第一组。
 * 每读到 batchSize 张把目前的全部图片回调一次，便于边读边显示。
 */
public class GalleryImageLoader {
    public static final String ALL_IMAGES = "所有图片";

    public interface Callback {
        void onProgress(List images);
    }

    public static Map load(Context context, int batchSize, Callback callback) {
        Map<String, List<GalleryImage>> albums = new LinkedHashMap<String, List<GalleryImage>>();
        List<GalleryImage> all = new ArrayList<GalleryImage>();
        albums.put(ALL_IMAGES, all);
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return albums;
        }
        try {
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idIndex));
                GalleryImage image = new GalleryImage(uri);
                all.add(image);
                String bucket = bucketIndex >= 0 ? cursor.getString(bucketIndex) : null;
                if (bucket != null) {
                    List<GalleryImage> list = albums.get(bucket);
                    if (list == null) {
                        list = new ArrayList<GalleryImage>();
                        albums.put(bucket, list);
                    }
                    list.add(image);
                }
                if (callback != null && batchSize > 0 && all.size() % batchSize == 0) {
                    callback.onProgress(new ArrayList<GalleryImage>(all));
                }
            }
        } finally {
            cursor.close();
        }
        return albums;
    }
}
