/*
 * Queries MediaStore for JPEG and PNG images, plus GIF when isGif is true, newest first, and
 * groups them by parent folder name into Album objects. groupImagesByFolder also appends each
 * accepted image to the images field, which grows across loadAlbums calls until clear is called;
 * getImages and getFirstImagePath read that list. Zero-size entries and folders named crop are
 * skipped.
 */
package app.media;

import android.database.Cursor;
import android.provider.MediaStore;

import com.calnonia.core.model.ImageBean;

import account.AccountManager;
import model.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumLoader {
    List<ImageBean> images = new ArrayList<>();

    /**
     * Groups by the last path segment only, so two directories with the same name merge into one
     * group; each group keeps the cursor's date_modified desc order.
     */
    private HashMap<String, List<ImageBean>> groupImagesByFolder(Cursor cursor) {
        HashMap<String, List<ImageBean>> folderMap = new HashMap<>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            if (size != 0) {
                // For example, /sdcard/DCIM/Camera/a.jpg gives the folder name Camera.
                String folderName = new File(path).getParentFile().getName();
                if ("crop".equals(folderName)) {
                    continue;
                }
                images.add(new ImageBean(folderName, size, name, path, false));
                List<ImageBean> folderImages;
                if (folderMap.containsKey(folderName)) {
                    folderImages = folderMap.get(folderName);
                    folderImages.add(new ImageBean(folderName, size, name, path, false));
                } else {
                    folderImages = new ArrayList<>();
                    folderImages.add(new ImageBean(folderName, size, name, path, false));
                }
                // Needed for new keys; for an existing key it stores the same list again.
                folderMap.put(folderName, folderImages);
            }
        }
        return folderMap;
    }


    public void clear() {
        images.clear();
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public String getFirstImagePath() {
        // Gives an empty string when nothing has been loaded; otherwise the path of the first
        // image added since the last clear.
        if (images.size() == 0) {
            return "";
        }
        return images.get(0).getPath();
    }


    public List<Album> loadAlbums(boolean isGif) {
        Cursor cursor;
        if (isGif) {
            cursor = AccountManager.getAppContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? or mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png", "image/gif"}, "date_modified desc");
        } else {
            cursor = AccountManager.getAppContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, "date_modified desc");
        }
        Map<String, List<ImageBean>> folderMap = groupImagesByFolder(cursor);
        cursor.close();
        List<Album> albumList = new ArrayList<>();
        // HashMap iteration order is unspecified, so albums do not come out sorted by date.
        Iterator<Map.Entry<String, List<ImageBean>>> iterator = folderMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<ImageBean>> next = iterator.next();
            String key = next.getKey();
            ImageBean value = next.getValue().get(0);//获取该组的第一张图片
            // The cover path is read before the blank ImageBean goes in at index 0, so it is the
            // folder's newest real image; the count includes that blank entry, so 5 images give 6.
            Album folder = new Album(key, next.getValue().size() + 1, next.getValue(), value.getPath());
            folder.images.add(0, new ImageBean());
            albumList.add(folder);
        }
        return albumList;
    }
}
