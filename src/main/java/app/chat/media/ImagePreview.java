/*
 * Opens the app's image gallery for one image or a '#'-separated set, starting either from a chat
 * message or from explicit URLs. openImageBrowser reads the paths, the stored size and a type from
 * the message, while openPicBrowser and openPicBrowserWithType take them as arguments. Every path
 * ends in openBrowser, which splits the path strings and works out how far the source view lies
 * outside the visible band. It then launches the gallery from that view or, with no view, a plain
 * gallery. The show, preview and open methods forward their arguments unchanged.
 */
package app.chat.media;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.calnonia.plugin.im.IM;
import com.calnonia.util.AppRouter;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Delegate for previewing images and picture media in the UI.
 */
public abstract class ImagePreview {

    /**
     * Opens the image browser for the given IM image.
     */
    public static void openImageBrowser(Activity activity, IM im, View view,int statusBarHeight,int screenHeiht) {
        // When the multi-picture path is set, it replaces the single file path as the remote URL
        // string.
        String filePath = im.getFilePath();
        if(!TextUtils.isEmpty(im.getMultiPicBrowserFilePath()))
        {
            filePath=im.getMultiPicBrowserFilePath();
        }
        // Local path: the image path, else the temp file path. It may still be empty, and
        // openBrowser then falls back to filePath.
        String tempPath=im.getFileImagePath();
        if (TextUtils.isEmpty(tempPath)) {
            // Fall back to the temp file path
            tempPath = im.getTempFilePath();
        }
        int width = 0;
        int height = 0;
        String extraObj = im.getExtJson();
        // Reads imageSize.width and imageSize.height from the message's extra JSON. Any failure is
        // ignored and leaves 0 for whatever was not read, so a failure on height still keeps a
        // width already read.
        try {
            JSONObject jsonObject= JsonReflector.parseField(extraObj,"imageSize",JSONObject.class);
            width = JsonReflector.extractValue(jsonObject,"width",Integer.class);
            height = JsonReflector.extractValue(jsonObject,"height",Integer.class);
        } catch (Exception e) {
        }
        // Type is 4 for messages reporting isActiveType and 3 otherwise. It reaches the gallery
        // only when a view is given.
        int type=3;
        if(im.isActiveType())
        {
            type=4;
        }
        else{
            type=3;
        }
        openBrowser(activity, filePath, tempPath,im.getMultiPicBrowserStarPosition(), width, height,
                view, statusBarHeight, screenHeiht,type);
    }

    /**
     * Opens the image browser with raw URLs and size metadata.
     */
    public static void openBrowser(Activity activity,String filePath,String tempPath,int multiPosition, int width, int height,
                                   View view,int statusBarHeight,int screenHeiht,int type) {

        String url =filePath;
        // An empty tempPath makes the remote path double as the local one. filePath must be
        // non-null because it is split below.
        String localPath = TextUtils.isEmpty(tempPath)?filePath:tempPath;

        // Vertical correction passed to the gallery. It is negative when the view runs past
        // screenHeiht: top 1900, height 300 and screen 2000 give -(300-100) = -200. It is positive
        // when the top is above statusBarHeight: bar 60 and top 20 give 40. The second case wins
        // when both hold.
        int moveY=0;
        if (view != null) {
            int[] location = { 0, 0 };
            view.getLocationOnScreen(location);
            if (location[1]+view.getHeight() > screenHeiht) {
                moveY=-(view.getHeight()-(screenHeiht-location[1]));
            }
            if (location[1]<statusBarHeight)
            {
                moveY=statusBarHeight-location[1];
            }
        }
        // Splits on '#' into parallel lists, so "a#b" gives [a, b]. The size list has a single
        // entry whatever the count, built from the one width and height given.
        ArrayList<String> list=new ArrayList<>(Arrays.asList(url.split("#")));
        ArrayList<String> listLocal=new ArrayList<>(Arrays.asList(localPath.split("#")));
        ArrayList<String> sizeList=new ArrayList<>();
        sizeList.add(width + "," + height);
        if (view != null) {
            AppRouter.showImageGalleryFromViewFull(
                    activity,
                    list,
                    listLocal,
                    sizeList,
                    multiPosition,
                    view,moveY,type);
        } else {
            // Without a view the gallery gets only the remote list and position; local paths,
            // size, moveY and type are dropped.
            AppRouter.showImageGallery(activity, list, multiPosition);
        }
    }
    /**
     * 显示图片浏览器：从一个View位置打开大图浏览器
     * @param imageUrl 大图地址
     * @param localPath 缩略图地址
     * @param width 宽
     * @param height 高
     * @param view 从哪个view位置
     * @param statusBarHeight 顶部边界
     * @param screenHeiht 底部边界
     */
    public static void openPicBrowser(Activity activity,String imageUrl,String localPath, int width, int height,
                                      View view,int statusBarHeight,int screenHeiht)
    {
        // Always opens at position 0 with type 3.
        openPicBrowserWithType(activity,imageUrl,localPath,width,height,view,statusBarHeight,screenHeiht,3);
    }
    /**
     *
     * 显示图片浏览器：从一个View位置打开大图浏览器，能传递分享类型
     * @param imageUrl 大图地址
     * @param localPath 缩略图地址
     * @param width 宽
     * @param height 高
     * @param view 从哪个view位置
     * @param statusBarHeight 顶部边界
     * @param screenHeiht 底部边界
     */
    public static void openPicBrowserWithType(Activity activity,String imageUrl,String localPath, int width, int height,
                                      View view,int statusBarHeight,int screenHeiht,int type)
    {
        openBrowser(activity,imageUrl,localPath,0,width,height,view,statusBarHeight,screenHeiht,type);
    }

    /** 同 openImageBrowser */
    public static void show(Activity activity, IM im, View view, int statusBarHeight, int screenHeiht) {
        openImageBrowser(activity, im, view, statusBarHeight, screenHeiht);
    }

    /**
     * Each of these entry points forwards its arguments unchanged to openImageBrowser.
     */
    public static void previewMessage(Activity activity, IM im, View view, int statusBarHeight, int screenHeiht) {
        openImageBrowser(activity, im, view, statusBarHeight, screenHeiht);
    }

    public static void showLocalPreview(Activity activity, IM im, View view, int statusBarHeight, int screenHeiht) {
        openImageBrowser(activity, im, view, statusBarHeight, screenHeiht);
    }

    public static void open(Activity activity, IM im, View view, int statusBarHeight, int screenHeiht) {
        openImageBrowser(activity, im, view, statusBarHeight, screenHeiht);
    }

    /** 同 openPicBrowser */
    public static void show(Activity activity, String imageUrl, String localPath, int width, int height,
                            View view, int statusBarHeight, int screenHeiht) {
        openPicBrowser(activity, imageUrl, localPath, width, height, view, statusBarHeight, screenHeiht);
    }

    public static void previewImage(Activity activity, String imageUrl, String localPath, int width, int height,
                                    View view, int statusBarHeight, int screenHeiht) {
        openPicBrowser(activity, imageUrl, localPath, width, height, view, statusBarHeight, screenHeiht);
    }

    public static void showImagePreview(Activity activity, String imageUrl, String localPath, int width, int height,
                                        View view, int statusBarHeight, int screenHeiht) {
        openPicBrowser(activity, imageUrl, localPath, width, height, view, statusBarHeight, screenHeiht);
    }
}
