/*
 * Keeps the current account's custom faces in a shared in-memory list, backed by a serialized file
 * in the app's files directory named with the account id. loadFaces replaces the cache from the
 * file. addFace and replaceFaces change the cache and write it back through saveFaces, which also
 * posts a change event on the default EventBus. getFacePages splits the cached list into
 * fixed-size pages and pads the last page with blank faces.
 */
package com.calnonia.util;

import android.content.Context;
import android.content.Intent;

import account.AccountManager;
import com.calnonia.core.model.FaceObject;
import logging.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class CustomFaceManager {
    /**
     * Faces per page in getFacePages.
     */
    private static int pageSize = 8;
    private static ArrayList<FaceObject> customFaces = new ArrayList<>();

    public static ArrayList<FaceObject> loadFaces(Context context) {
        String filePath = context.getFilesDir().getPath() + "/";
        String fileName = "face_custom1" + AccountManager.getInstance().getAccountId();
        // A null result is treated as an empty list.
        ArrayList<FaceObject> faces = (ArrayList<FaceObject>) FileUtils.readObject(filePath + fileName);
        if (faces == null) {
            faces = new ArrayList<>();
        }
        customFaces.clear();
        customFaces.addAll(faces);
        return faces;
    }

    public static ArrayList<ArrayList<FaceObject>> getFacePages(Context context) {
        ArrayList<FaceObject> faces = new ArrayList<>();
        ArrayList<ArrayList<FaceObject>> pageList = new ArrayList<>();
        // An empty cache triggers a reload from the file.
        if (customFaces != null && !customFaces.isEmpty()) {
            faces.addAll(customFaces);
        } else {
            faces = loadFaces(context);
        }
        if (faces != null && faces.size() > 0) {
            // Example: 10 faces give ceil(10/8)=2 pages and maxCount 16, so indices 10 to 15 are
            // blank FaceObjects that fill the second page.
            int pageCount = (int) Math.ceil(faces.size() * 1.0 / pageSize);
            int maxCount = pageSize * pageCount;
            Logger.debug("IM", "maxCount = " + maxCount);
            pageList.clear();
            int currPage = 1;
            try {
                //全部初始化ArrayList
                for (int i = 0; i < pageCount; i++) {
                    pageList.add(new ArrayList<FaceObject>());
                }
                for (int i = 0; i < maxCount; i++) {
                    // 不足一页的位置用空表情补齐
                    FaceObject faceObject = i < faces.size() ? faces.get(i) : new FaceObject();
                    // The page advances at each boundary: at i=8 currPage becomes 2, and items 8
                    // to 15 go into pageList[1].
                    if (i == pageSize * currPage) {
                        currPage++;
                    }
                    if (currPage > pageCount) {
                        return pageList;
                    }
                    ArrayList<FaceObject> pageArray = pageList.get(currPage - 1);
                    pageArray.add(faceObject);
                }
                return pageList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pageList;
    }

    public static void refreshFaces(Context context) {
        loadFaces(context);
    }

    public static void addFace(Context context, FaceObject face) {
        // Loading first keeps the saved faces from being overwritten by a list that holds only the
        // new face.
        if (customFaces.isEmpty()) {
            loadFaces(context);
        }
        customFaces.add(face);
        saveFaces(context);
    }

    private static void saveFaces(Context context) {
        String filePath = context.getFilesDir().getPath() + "/";
        String fileName = "face_custom1" + AccountManager.getInstance().getAccountId();
        FileUtils.writeObjectAtomically(filePath, fileName, customFaces);
        Intent intent = new Intent("com.calnonia.socialconnect.custom.face.success");
        EventBus.getDefault().post(intent);
    }

    public static void replaceFaces(Context context, ArrayList<FaceObject> faces) {
        customFaces.clear();
        customFaces.addAll(faces);
        saveFaces(context);
    }
}
