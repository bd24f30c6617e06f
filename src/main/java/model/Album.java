/*
 * A plain mutable record for a photo folder, holding its name, image count, a raw list of images
 * and the path of its cover image.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册（文件夹）：名称、图片数、图片列表、封面
 */
public class Album {

    public String name;
    public int count;
    /**
     * This starts as an empty list, so an Album made with the no-argument constructor has a usable
     * list; the four-argument constructor replaces it with whatever it is given.
     */
    public List images = new ArrayList();
    public String coverPath;

    public Album() {
    }

    public Album(String name, int count, List images, String coverPath) {
        this.name = name;
        this.count = count;
        this.images = images;
        this.coverPath = coverPath;
    }
}
