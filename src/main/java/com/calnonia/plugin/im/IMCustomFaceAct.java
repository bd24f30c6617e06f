/*
 * Manages a server-side list of custom sticker images in a grid: it lists them, adds new ones from
 * the device gallery and deletes a chosen set. initViews(View) builds the views and empty lists,
 * then loadFaces fetches the list, stores it through CustomFaceManager and appends an item with id
 * -1 that opens the picker. Picked files return in onActivityResult, become MediaResource entries,
 * are uploaded by MediaUploader and are sent by submitFaces, which reloads the list. The topbar's
 * right button toggles a delete mode that hides the id -1 item, shows check boxes and collects
 * checked items in selectedFaces; deleteFaces sends them and then reloads.
 */
package com.calnonia.plugin.im;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.FaceObject;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.CustomFaceManager;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.transfer.MediaUploader;
import http.HttpCallback;
import com.calnonia.util.PictureSelectorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMCustomFaceAct extends AbsBaseActivity implements AdapterView.OnItemClickListener {

    private Topbar topbar;
    private GridView gridView;
    private ImCustomFaceAdapter faceAdapter;
    /**
     * FaceObject items shown by the adapter. Outside delete mode the id -1 add item is the last
     * entry.
     */
    private ArrayList faces;
    /**
     * Items checked in delete mode. onFaceChecked matches them by reference, not by id.
     */
    private ArrayList selectedFaces;
    private boolean deleteMode = false;
    private int selectedCount = 0;
    private List placeholders = new ArrayList<>();

    private void initData() {
    }

    /**
     * Builds the add tile. Id -1 is the marker that onItemClick and the delete-mode toggle look
     * for.
     */
    private FaceObject createAddItem() {
        FaceObject mfo = new FaceObject();
        mfo.setId(-1);
        return mfo;
    }

    private void submitFaces(String resource) {
        // On success the whole list is reloaded from the server rather than merged locally.
        ImRequest.addCustomFaces(0, resource, new HttpCallback() {
            @Override
            public void onSuccess(Object tag, String resulr) {
                dismissTipDialog();
                loadFaces();
            }

            @Override
            public void onFailure(Object tag, HTTPException e) {
                dismissTipDialog();
                showToast("网络异常");
            }
        });

    }

    /**
     * Returns the entries of data.list when ok is true. When ok is false it shows msg and returns
     * an empty list. Any exception, including a missing data object, also returns an empty list.
     */
    private ArrayList<FaceObject> parseFaceList(String result) {
        ArrayList<FaceObject> faces = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(result);
            boolean ok = jo.optBoolean("ok");
            String msg = jo.optString("msg");
            if (ok) {
                JSONArray jarr = jo.optJSONObject("data").optJSONArray("list");
                if (jarr != null && jarr.length() > 0) {
                    for (int i = 0; i < jarr.length(); i++) {
                        faces.add(FaceObject.newInstanceWithStr(jarr.getJSONObject(i)));
                    }
                }
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            faces = new ArrayList();
        }
        return faces;
    }

    private void loadFaces() {
        ImRequest.getCustomFaces(0, new HttpCallback() {
            @Override
            public void onSuccess(Object tag, String result) {
                dismissTipDialog();
                // The list is cleared and then replaced by a new one. The adapter only sees the
                // new list once refreshAdapter calls setData.
                faces.clear();
                faces = parseFaceList(result);
                // This runs before the add item is appended, when the list holds only server
                // faces.
                CustomFaceManager.replaceFaces(activity, faces);
                faces.add(createAddItem());
                refreshAdapter();
                // Resets the right button text to its label outside delete mode.
                topbar.setTexts("", "", "整理");
            }

            @Override
            public void onFailure(Object tag, HTTPException e) {
                dismissTipDialog();
                showToast("网络异常");
            }
        });

    }

    private void initViews() {
        topbar = (Topbar) findView(ViewIds.topbar);
        gridView = (GridView) findView(ViewIds.gridView);
        gridView.setOnItemClickListener(this);
        topbar.setTitle("添加表情");
        topbar.setVisibilities(true, false, true);
        topbar.setTexts("", "", "整理");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                // Entering delete mode: the middle slot shows the selection count, and the first
                // id -1 item is removed so the add tile cannot be checked.
                if (deleteMode == false) {
                    deleteMode = true;
                    topbar.setVisibilities(true, true, true);
                    topbar.setTexts("", selectedFaces.size() + "", "删除");
                    topbar.setIcons(0, 0, 0);
                    for (int i = 0; i < faces.size(); i++) {
                        if (((FaceObject) faces.get(i)).getId() == -1) {
                            faces.remove(faces.get(i));
                            break;
                        }
                    }
                    faceAdapter.setShowCheckBox(true);
                    faceAdapter.notifyDataSetChanged();
                } else {
                    // Leaving delete mode. With a selection, the checked items are sent for
                    // deletion and deleteFaces' success callback hides the check boxes and
                    // restores the add tile. With no selection, this is done here.
                    deleteMode = false;
                    topbar.setVisibilities(true, false, true);
                    topbar.setTexts("", "", "整理");
                    topbar.setIcons(0, 0, 0);
                    if (selectedFaces != null && selectedFaces.size() > 0) {
                        deleteFaces(toMediaResourceJson(selectedFaces));
                    } else {
                        faceAdapter.setShowCheckBox(false);
                        faces.add(createAddItem());
                        selectedFaces.clear();
                        faceAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    /**
     * initViews runs first because refreshAdapter attaches the adapter to gridView. Both lists are
     * created before the adapter, so setData and the listener never see null lists.
     */
    private void setupFaceList(View parent) {
        initViews();
        faces = new ArrayList<>();
        selectedFaces = new ArrayList<>();
        refreshAdapter();
        faceAdapter.setFaceListener(new ImCustomFaceAdapter.OnFaceCheckListener() {
            @Override
            public void onFaceChecked(FaceObject face, boolean isChecked) {
                // Keeps selectedFaces free of duplicates. Unchecking a listed face removes it,
                // checking an already listed face does nothing, and only a newly checked face is
                // appended. Unchecking a face that is not listed is ignored.
                for (int i = 0; i < selectedFaces.size(); i++) {
                    FaceObject faceObject = (FaceObject) selectedFaces.get(i);
                    if (face != null) {
                        if (face == faceObject && isChecked == false) {
                            selectedFaces.remove(i);
                            return;
                        } else if (face == faceObject && isChecked == true) {
                            return;
                        }
                    }
                }
                if (isChecked) {
                    selectedFaces.add(face);
                }
            }

            @Override
            public void onSelectionChanged() {
                // The count label is only refreshed while delete mode is on.
                selectedCount = selectedFaces.size();
                if (deleteMode) {
                    topbar.setTexts("", "" + selectedCount, "删除");
                }
            }
        });
    }

    /**
     * Creates the adapter on the first call. Later calls pass in the current faces object, which
     * matters because loadFaces assigns a new list each time.
     */
    private void refreshAdapter() {
        if (faceAdapter == null) {
            faceAdapter = new ImCustomFaceAdapter(activity);
            faceAdapter.setData(faces);
            gridView.setAdapter(faceAdapter);
            faceAdapter.notifyDataSetChanged();
        } else {
            faceAdapter.setData(faces);
            faceAdapter.notifyDataSetChanged();
        }
        faceAdapter.notifyDataSetChanged();
    }

    /**
     * On success the selection is cleared and the add item appended, but loadFaces then replaces
     * faces with a fresh server list plus its own add item.
     */
    private void deleteFaces(String resource) {
        showWaitDialog();
        ImRequest.deleteCustomFaces(0, resource, new HttpCallback() {
            @Override
            public void onSuccess(Object tag, String resulr) {
                dismissTipDialog();
                selectedFaces.clear();
                faceAdapter.setShowCheckBox(false);
                faces.add(createAddItem());
                loadFaces();
            }

            @Override
            public void onFailure(Object tag, HTTPException e) {
                dismissTipDialog();
                showToast("网络异常");
            }
        });
    }

    /**
     * fileList holds the MediaResource entries from buildMediaResources. On success the uploader's
     * returned list is turned into Gson JSON and passed to submitFaces. onComplete closes the wait
     * dialog.
     */
    private void uploadImages(final ArrayList fileList) {
        MediaUploader uploader;
        uploader = new MediaUploader();
        uploader.setBatchListener(new MediaUploader.BatchUploadListener() {
            @Override
            public void onComplete() {
                dismissTipDialog();
            }

            @Override
            public void onSuccess(ArrayList newArr) {
                String resource = (new Gson()).toJson(newArr);
                submitFaces(resource);
            }

            @Override
            public void onFailed() {
            }
        });
        String imgPath = ImageUrlUtil.getUploadPath(1, 2, 0);
        String audioPath = ImageUrlUtil.getUploadPath(1, 1, 0);
        uploader.uploadFiles(imgPath, audioPath, fileList);
    }

    /**
     * Copies each FaceObject's file fields into a MediaResource and serializes the result as a
     * JSON array. A null or empty input gives "[]".
     */
    public static String toMediaResourceJson(ArrayList faces) {
        ArrayList<MediaResource> resources = new ArrayList<MediaResource>();
        if (faces != null && faces.size() > 0) {
            for (int i = 0; i < faces.size(); i++) {
                MediaResource mr = new MediaResource();
                mr.setFileName(((FaceObject) faces.get(i)).getFileName());
                mr.setFilePath(((FaceObject) faces.get(i)).getFilePath());
                mr.setFileSize(((FaceObject) faces.get(i)).getFileSize());
                mr.setFileTime(((FaceObject) faces.get(i)).getFileTime());
                mr.setImageSize(((FaceObject) faces.get(i)).getImageSize());
                mr.setFileImagePath(((FaceObject) faces.get(i)).getFileImagePath());
                mr.setSourcePathType(((FaceObject) faces.get(i)).getSouecePathType());
                mr.setFileType(((FaceObject) faces.get(i)).getFileType());
                mr.setPageJSon(((FaceObject) faces.get(i)).getPageJSon());
                mr.setFileImagePath(((FaceObject) faces.get(i)).getFileImagePath());
                resources.add(mr);
            }
        }
        return (new Gson()).toJson(resources);
    }

    private ArrayList buildMediaResources(ArrayList<String> fileList) {
        ArrayList<MediaResource> resources = new ArrayList();
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                String file = fileList.get(i).replace("file://", "");
                if (!ImageUrlUtil.isImageFile(file)) {
                    continue;
                }
                // The bytes are read only to decode dimensions, stored as "width,height". For
                // example, a 640×480 image gives "640,480", and unreadable bytes leave "0,0".
                byte[] orignBytes = FileUtils.readFileBytes(file);
                int imgHeight = 0;
                int imgWeight = 0;
                if (orignBytes != null) {
                    Bitmap bitmap = BitmapUtil.decodeBitmap(file, orignBytes);
                    imgHeight = bitmap.getHeight();
                    imgWeight = bitmap.getWidth();
                }
                MediaResource mr = new MediaResource();
                int type;
                // 2: GIF, 1: 普通图片
                if (FileUtils.isGifFile(file, null)) {
                    type = 2;
                } else {
                    type = 1;
                }
                mr.setFileName("");
                mr.setFilePath(fileList.get(i));
                mr.setFileSize(new File(file).length());
                mr.setFileTime(0L);
                mr.setImageSize(imgWeight + "," + imgHeight);
                mr.setFileImagePath("");
                mr.setSourcePathType(0);
                mr.setFileType(type);
                mr.setPageJSon("");
                mr.setFileImagePath("");
                resources.add(mr);
            }
        }
        return resources;
    }

    /**
     * Order matters: views and adapter exist before the first load, and the wait dialog shown here
     * is closed by loadFaces' callbacks.
     */
    @Override
    protected void initViews(View view) {
        initData();
        setupFaceList(view);
        showWaitDialog();
        loadFaces();
    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.act_im_custom_face;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK, non-null data and request code 188 are handled. Each picked
        // item uses its compressed path when one is set, and its original path otherwise.
        if (data != null && resultCode == RESULT_OK && requestCode == 188) {
            ArrayList<String> list = new ArrayList();
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).getCompressPath() != null) {
                    list.add(selectList.get(i).getCompressPath());
                } else {
                    list.add(selectList.get(i).getPath());
                }
            }
            // The wait dialog shown here is closed by the uploader's onComplete or by submitFaces'
            // callbacks.
            if (list.size() > 0) {
                showWaitDialog();
                uploadImages(buildMediaResources(list));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the add tile reacts, and only outside delete mode. The picker opens with a limit of
        // 9 before the storage permission is checked. If the permission is missing, it is
        // requested and a toast is shown.
        FaceObject disDeptVo = (FaceObject) faceAdapter.getItem(position);
        if (deleteMode == false && disDeptVo.getId() == -1) {
            PictureSelectorHelper.getInstance().openSelectorMax(activity, 9);
            IPermissionEnum.PERMISSION permission = IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE;
            if (!hasPermission(permission)) {
                requestPermissions(permission);
                ToastUtil.showShort("需要读取本地相册权限");
            }
        }
    }
}
