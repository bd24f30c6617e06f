/*
 * Holds one gallery image's Uri, fixed at construction, and a mutable selected flag that starts
 * false and can be set directly or flipped by toggle.
 */
package images;

import android.net.Uri;

/**
 * 相册里的一张图片和它的选中状态
 */
public class GalleryImage {

    private final Uri uri;
    private boolean selected;

    public GalleryImage(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void toggle() {
        selected = !selected;
    }
}
