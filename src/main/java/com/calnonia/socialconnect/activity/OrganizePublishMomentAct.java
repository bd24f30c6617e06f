/*
 * Runs the screen for composing and publishing a moment, which is text plus up to nine images or a
 * single video. Picked media live in selectedImages, which a three-column drag-to-delete grid
 * displays. An add placeholder is kept at the end of that list while there is room. Intent extras
 * can preload one image or a video. The album picker, the camera and the crop screen add items
 * through onActivityResult. On publish, local files are uploaded first. The resulting resource
 * list is turned into JSON and sent with the privacy and visibility settings. Success refreshes
 * the home list and closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppUrls;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.gson.Gson;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.socialconnect.adapter.PostGridDragToDeleteAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.DragDeleteCallback;
import com.calnonia.socialconnect.helper.NineGridDragCallback;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.MediaUploader;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.SensitiveWordChecker;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.video.JZVideo.JzvdStdVolumeAfterFullscreen;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logging.Logger;
import org.json.JSONObject;
import ui.listener.DismissListener;

/**
 * 发布朋友圈页面
 */
public class OrganizePublishMomentAct extends OrganizePublishBaseAct {

    private static final String TAG2 = "OrganizePublishMomentAct";
    private RecyclerView recyclerView;
    private PostGridDragToDeleteAdapter adapter;
    /**
     * Holds ImageBean entries for the grid, including addPlaceholder when there is room. initViews
     * replaces it with a new list before initRecyclerView hands it to the adapter, so that order
     * must be kept. Later changes are followed by adapter notifications.
     */
    private List selectedImages = new ArrayList<>();
    private FrameLayout videoFrame;
    private IMPictureParentLayout videoPictureLayout;
    /**
     * Defaults to "0", which matches no branch in parseIntentExtras. readIntentExtras overwrites
     * it with the "flag" extra, which may be null.
     */
    private String launchFlag = "0";
    /**
     * Set by parseIntentExtras: 2 preloads an image from the "list" extra, 1 preloads the video at
     * filePath, and 0 preloads nothing.
     */
    private int launchMediaType;
    /**
     * filePath comes from the "path" extra. mediaPath is the preloaded image or video, and the
     * video frame's click handler plays it.
     */
    private String filePath, mediaPath;
    /**
     * mediaFileType uses the same codes as buildMediaResources: 1 image, 2 gif, 4 video. postType
     * is 2 for an image launch and 4 for a video launch.
     */
    private int mediaFileType, postType = 2;
    private int imageWidth, imageHeight;
    //  初始添加图片图标
    private ImageBean addPlaceholder = new ImageBean();
    private EditText contentEditText;
    private NineGridDragCallback dragTouchCallback;
    private ItemTouchHelper itemTouchHelper;
    private View dragDeleteFrame;
    private ViewGroup picFrame;
    /**
     * Created on the first call to updateSelectedImages and reused after that.
     */
    private Comparator sortComparator;

    /**
     * Recomputed by updatePublishEnabled after each change to the text or the media list.
     */
    private boolean canPublish = false;
    private final int maxSelectable = 6;
    /**
     * Set in uploadAndPublish to 1 when privacyLevel is 3 and to 0 otherwise, then passed on as
     * openMode.
     */
    private int sendMode = 1;
    /**
     * Only filled for a video launch, from the "fileTime" extra, with 0 as the default.
     */
    private long fileTime = 0L;
    /**
     * The camera opens after a permission grant only while this is 0.
     */
    private int pickerOpened = 0;

    /**
     * Collects the resources for the post. Images that already have a remote path go in directly.
     * Upload results are appended later, and the whole list is serialized with Gson as the post's
     * file JSON.
     */
    private ArrayList uploadedResources2 = new ArrayList<>();

    @Override
    protected int getLayoutId2() {
        return com.calnonia.socialconnect.R.layout.act_org_publish_moment;
    }

    @Override
    protected void initTopbar(View topbarView) {
        super.initTopbar(topbarView);
        topbar.setTitle(getPublishButtonText());
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                publish();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    @Override
    protected void initViews(View mView) {
        super.initViews(mView);
        // 隐藏邀请谁看
        findViewById(com.calnonia.socialconnect.R.id.invite_who_see).setVisibility(View.GONE);
        dragDeleteFrame = findViewById(com.calnonia.socialconnect.R.id.drag_pic_to_delete_frame);
        picFrame = findViewById(com.calnonia.socialconnect.R.id.pic_frame);
        contentEditText = (EditText) findViewById(com.calnonia.socialconnect.R.id.et_content);
        // 图片布局中的子项
        recyclerView = (RecyclerView) findViewById(com.calnonia.socialconnect.R.id.rv_img);
        selectedImages = new ArrayList();
        videoFrame = (FrameLayout) findView(com.calnonia.socialconnect.R.id.fr_video);
        videoPictureLayout = (IMPictureParentLayout) findView(com.calnonia.socialconnect.R.id.iv_video);
        videoFrame.setOnClickListener(this);
        initRecyclerView();
        parseIntentExtras();
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] deniedPermission,
                                               boolean[] grantResults) {
        if (allPermissionsGranted(grantResults)) {
            if (pickerOpened == 0) {
                int max = selectedImages.size() == 1 ? 2 : 0;
                SocialActivityLauncher.openCamera(activity, max, 10003);
            }
        }
        return super.onRequestPermissionsResult2(requestCode, deniedPermission, grantResults);
    }

    /***
     * 处理传入的数据
     */
    public void parseIntentExtras() {
        List<ImageBean> list = null;
        // launchFlag is read from the intent bundle in readIntentExtras and may be null. In that
        // case launchMediaType stays 0 and nothing is preloaded.
        if (launchFlag != null) {
            // "2" and "FLAG_TYPE_GRAPHIC" both take the image path. A video launch reuses
            // filePath, which came from the "path" extra.
            if (launchFlag.equals("2")
                    || launchFlag.equals("FLAG_TYPE_GRAPHIC")) {
                launchMediaType = 2;
                list = (List) getIntent().getSerializableExtra("list");
            } else if (launchFlag.equals("FLAG_TYPE_VIDEO")) {
                launchMediaType = 1;
                mediaPath = filePath;
                mediaFileType = 4;
            } else if (launchFlag.equals("from_myrecord")) {
                launchMediaType = 0;
                getIntent().getStringExtra("content");
            }
        }
        // Only the first ImageBean of the "list" extra is added. Its size is read from the file
        // and scaled by computeThumbSizeDefault into imageWidth and imageHeight. A path ending in
        // ".gif" changes mediaFileType from 1 to 2.
        if (launchMediaType == 2) {
            postType = 2;
            if (list.size() > 0) {
                ImageBean path = list.get(0);
                selectedImages.add(path);
                updateSelectedImages();
                updatePublishEnabled();
                mediaPath = path.getPath();
                BitmapUtil.ImageSize size = BitmapUtil.getImageSize(mediaPath);
                int[] imgSize = ImageMessageHelper.computeThumbSizeDefault(activity,
                        size.width, size.height,
                        3);
                imageWidth = imgSize[0];
                imageHeight = imgSize[1];
                mediaFileType = 1;
                if (StringUtil.isNotEmpty(path.getPath()) && path.getPath().endsWith(".gif")) {
                    mediaFileType = 2;
                }
            }
        } else if (launchMediaType == 1 && !TextUtils.isEmpty(mediaPath)) {
            postType = 4;
            fileTime = getIntent().getLongExtra("fileTime", 0L);
            videoFrame.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapUtil.getVideoThumbnail(mediaPath);
            // The thumbnail's size is scaled by computeThumbSizeDefault. The result sizes the
            // cover view and is also stored in imageWidth and imageHeight. The cover image is then
            // loaded from the URL built from mediaPath.
            int[] imgSize = ImageMessageHelper.computeThumbSizeDefault(activity,
                    bitmap.getWidth(), bitmap.getHeight(),
                    3);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = imgSize[0];
            layoutParams.height = imgSize[1];
            imageWidth = imgSize[0];
            imageHeight = imgSize[1];
            videoPictureLayout.getImPictureView().setLayoutParams(layoutParams);
            ImageLoader.getInstance()
                    .displayImage(activity, videoPictureLayout.getImPictureView(), ImageUrlUtil.getVideoCoverUrl(mediaPath));
            mediaFileType = 4;
        }
    }

    @Override
    public int getPublishType() {
        return 1;
    }

    private void initRecyclerView() {
        // Three columns, with nested scrolling off so that the grid scrolls with the page around
        // it.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PostGridDragToDeleteAdapter(activity, selectedImages, null, true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // The drag callback, the ItemTouchHelper and the adapter's drag support all share the same
        // adapter. The callback reports trash, hover and end events back to this screen.
        dragTouchCallback = new NineGridDragCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(dragTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        dragTouchCallback.setListener(new DragDeleteCallback.TrashListener() {
            @Override
            public void onItemTrashed(int index) {
                // A grid of nine media has no placeholder. Trashing one leaves 8, so
                // updateSelectedImages adds the placeholder back. An empty list also gets the
                // placeholder. Every other size only needs notifyItemRemoved, and canPublish is
                // not recomputed in that branch.
                selectedImages.remove(index);
                // 列表为空或删除后不足九张时需补回添加图标
                if (selectedImages.isEmpty() || selectedImages.size() == 8) {
                    updateSelectedImages();
                    updatePublishEnabled();
                } else {
                    adapter.notifyItemRemoved(index);
                }
            }

            @Override
            public void onDragFinished() {
                dragDeleteFrame.setVisibility(View.GONE);
            }

            @Override
            public void onHoverChanged(boolean hovering) {
                // The trash area turns red while the dragged item hovers over it and gray
                // otherwise.
                dragDeleteFrame.setBackgroundResource(hovering ? com.calnonia.socialconnect.R.color.red :
                        com.calnonia.socialconnect.R.color.gray);
            }
        });
        adapter.enableDragItem(itemTouchHelper);
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // Resets the callback's state for the new drag and shows the trash area in gray.
                // It starts the drag through the ItemTouchHelper and marks the item as hovering.
                dragTouchCallback.reset();
                dragDeleteFrame.setVisibility(View.VISIBLE);
                dragDeleteFrame.setBackgroundResource(com.calnonia.socialconnect.R.color.gray);
                itemTouchHelper.startDrag(viewHolder);
                dragTouchCallback.setHovering(true);
                int[] location = new int[2];
                picFrame.getLocationOnScreen(location);
                Logger.debug(TAG2, "DeviceHeight:" + KeyboardUtil2.getScreenInfo(activity) + ";picDeleteFrame:" + dragDeleteFrame.getHeight() +
                        ";location[0]:" + location[0] + ";location[1]:" + location[1]);
                // Moves the trash area down by the screen value (logged as the device height),
                // minus picFrame's top on screen, minus the area's own height. For example, 2000 -
                // 600 - 150 gives a translation of 1250.
                dragDeleteFrame.setTranslationY(KeyboardUtil2.getScreenInfo(activity)
                        - location[1] - dragDeleteFrame.getHeight());
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        });
        adapter.setClickListener(new PostGridDragToDeleteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // buildMediaResources skips empty paths, and the placeholder is sorted last. So a
                // tap on the placeholder has a position equal to or past resources.size(), and it
                // opens the source dialog.
                ArrayList<MediaResource> resources = buildMediaResources();
                if (resources == null || resources.isEmpty() || position >= resources.size()) {
                    showPicSourceDialog();
                    return;
                }
                MediaResource resource = resources.get(position);
                if (TextUtils.isEmpty(resource.getFilePath())) {
                    showPicSourceDialog();
                } else if (resource.getFileType() == 4) {
                    JzvdStdVolumeAfterFullscreen.startFullscreen(activity,
                            JzvdStdVolumeAfterFullscreen.class,
                            ImageUrlUtil.getPlayUrl(resource.getFilePath()),
                            "", null);
                } else {
                    SocialActivityLauncher.openTouchGalleryDefault(activity,
                            resources, position,
                            TouchGalleryActivity.TYPE_MANAGE);
                }
            }

        });
        adapter.setDeleteListener(new PostGridDragToDeleteAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Removes the item, rebuilds the list (which may add the placeholder back and
                // re-sort), then recomputes canPublish.
                selectedImages.remove(position);
                updateSelectedImages();
                adapter.notifyItemRemoved(position);
                updatePublishEnabled();
            }
        });
        // On first setup the list is empty, so this adds the placeholder as the grid's only cell.
        updateSelectedImages();
        updatePublishEnabled();
    }

    /**
     * Keeps the placeholder in step with the limit. The limit is 9 when the first entry with a
     * path has mimeType 1, and 1 for any other type. With no media, the limit stays at 9.
     */
    private void updateSelectedImages() {
        if (!selectedImages.isEmpty()) {
            int maxCount = 9;
            for (int i = 0; i < selectedImages.size(); i++) {
                if (!TextUtils.isEmpty(((ImageBean) selectedImages.get(i)).getPath())) {
                    maxCount = ((ImageBean) selectedImages.get(i)).getMimeType() == 1 ? 9 : 1;
                    break;
                }
            }
            // Example: one video plus the placeholder is 2 entries, which is over the limit of 1,
            // so the placeholder is removed. Nine images plus the placeholder is 10, which is over
            // 9, so it is removed as well.
            if (selectedImages.contains(addPlaceholder) && selectedImages.size() > maxCount) {
                selectedImages.remove(addPlaceholder);
            } else if (!selectedImages.contains(addPlaceholder) && selectedImages.size() >= maxCount
                    || selectedImages.contains(addPlaceholder)) {
                // 已选满或已有添加图标，无需处理
            } else {
                // Reached only when the placeholder is missing and the list is below the limit,
                // for example 8 images.
                selectedImages.add(addPlaceholder);
            }
        } else {
            selectedImages.add(addPlaceholder);
        }
        if (sortComparator == null) {
            // Entries with an empty path sort after entries with a path. Collections.sort is
            // stable, so the user's order of media is kept and only the placeholder moves to the
            // end.
            sortComparator = new Comparator<ImageBean>() {
                @Override
                public int compare(ImageBean o1, ImageBean o2) {
                    if (TextUtils.isEmpty(o1.getPath())) {
                        return 1;
                    }
                    if (TextUtils.isEmpty(o2.getPath())) {
                        return -1;
                    }
                    return 0;
                }
            };
        }
        Collections.sort(selectedImages, sortComparator);
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新是否可发布
     */
    private void updatePublishEnabled() {
        boolean hasContent = !TextUtils.isEmpty(contentEditText.getText().toString().trim());
        boolean hasPic = false;
        boolean hasVideo = false;
        for (int i = 0; i < selectedImages.size(); i++) {
            ImageBean imageItem = (ImageBean) selectedImages.get(i);
            if (!TextUtils.isEmpty(imageItem.getPath()) && imageItem.getMimeType() == 1) {
                hasPic = true;
                break;
            }
            if (!TextUtils.isEmpty(imageItem.getPath()) && imageItem.getMimeType() == 2) {
                hasVideo = true;
                break;
            }
        }
        if (hasContent || hasPic || hasVideo) {
            canPublish = true;
        } else {
            canPublish = false;
        }
    }

    private void publish() {
        String content = contentEditText.getText().toString();
        // Text is required even when media is present. An empty list is also rejected before the
        // keyboard is hidden and the loading view is shown.
        if (StringUtil.isEmpty(content)) {
            ToastUtil.show("此刻你想说些什么!");
            return;
        }
        if (selectedImages == null || selectedImages.size() == 0) {
            ToastUtil.show("请选择要发布的图片!");
            return;
        }
        KeyboardUtil2.hideSoftInput(activity, contentEditText);
        showLoading();
        List mImgList = new ArrayList();
        for (int i = 0; i < selectedImages.size(); i++) {
            // The placeholder is filtered out by identity, so only real media go to the upload.
            if (selectedImages.get(i) != addPlaceholder) {
                mImgList.add((ImageBean) selectedImages.get(i));
            }
        }
        uploadAndPublish(content, mImgList);
    }

    /**
     * Counts media only, dropping a trailing entry with an empty path. Example: three photos plus
     * the placeholder gives 3, so the album picker may add 9 - 3 = 6 more.
     */
    private int getSelectedImageCount() {
        if (selectedImages == null || selectedImages.isEmpty()) {
            return 0;
        }
        if (TextUtils.isEmpty(((ImageBean) selectedImages.get(selectedImages.size() - 1)).getPath())) {
            return selectedImages.size() - 1;
        }
        return selectedImages.size();
    }

    private void showPicSourceDialog() {
        String[] items = {"从手机相册选择", "拍一张"};
        ListMenuDialog dialog = new ListMenuDialog(activity, items);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter parent, int position) {
                switch (position) {
                    case 0:
                        // The picker's limit is what remains of nine. Its results are read back in
                        // onActivityResult.
                        int selectCount = 9 - getSelectedImageCount();
                        PictureSelectorHelper.getInstance().openSelectorMax(activity, selectCount);
                        break;
                    case 1:
                        // Asks for the camera permission. A grant continues in
                        // onRequestPermissionsResult2, which opens the camera.
                        requestPermissions(IPermissionEnum.PERMISSION.CAMERA);
                        break;
                    default:
                }
            }
        });
        dialog.showAtBottom();
    }

    @Override
    protected void readIntentExtras(Bundle intentBundle) {
        super.readIntentExtras(intentBundle);
        // Bundle.getString returns null for a missing key, so launchFlag can be null here, and
        // parseIntentExtras checks for that.
        if (intentBundle != null) {
            launchFlag = intentBundle.getString("flag");
            filePath = intentBundle.getString("path");
        }
    }

    private void uploadAndPublish(String content, List imgList) {
        if (privacyLevel == 3) {
            sendMode = 1;
        } else {
            sendMode = 0;
        }
        // A one-element array. Each loop pass overwrites it, so the upload branch below follows
        // the type of the last item in imgList.
        final int[] uploadResType = {1};
        ArrayList<MediaResource> resList = new ArrayList<>();
        ArrayList vedio = new ArrayList();
        if (imgList.size() > 0) {
            uploadedResources2.clear();
            for (int i = 0; i < imgList.size(); i++) {
                ImageBean imageBean = (ImageBean) imgList.get(i);
                MediaResource res = new MediaResource();
                res.setFilePath(imageBean.getPath());
                // A path ending in ".gif" gives type 2, and mimeType 2 gives type 4 (video).
                // Everything else is 1. An item with an empty path stays 1.
                int mediaType = 1;
                if (StringUtil.isNotEmpty(imageBean.getPath())) {
                    if (imageBean.getPath().endsWith(".gif")) {
                        mediaType = 2;
                    } else {
                        mediaType = imageBean.getMimeType() == 2 ? 4 : 1;
                    }
                }
                res.setFileType(mediaType);
                res.setContent(imageBean.getContent());
                res.setImageSize(imageBean.getRealWidth() + "," + imageBean.getRealHeight());
                // Videos go to both vedio and resList. Images with a local path wait in resList
                // for upload. Images that are already remote go straight into uploadedResources2
                // without uploading.
                if (mediaType == 4) {
                    vedio.add(imageBean.getPath());
                    resList.add(res);
                    uploadResType[0] = 2;
                } else {
                    if (ImageUrlUtil.isLocalPath(imageBean.getPath())) {
                        resList.add(res);
                    } else {
                        uploadedResources2.add(res);
                    }
                    uploadResType[0] = 1;
                }
            }
            // Video branch: the paths in vedio are uploaded. Only a non-empty result list
            // continues, and it is appended after the remote images, serialized and published.
            if (uploadResType[0] == 2) {
                MediaUploader uploader = new MediaUploader(activity);
                uploader.setListener(new MediaUploader.UploadCallback() {
                    @Override
                    public void onSuccess(ArrayList
                                                  results) {
                        if (results == null || results.size() <= 0) {
                            showError("上传失败");
                            return;
                        }
                        if (uploadedResources2 != null) {
                            Gson gson = new Gson();
                            uploadedResources2.addAll(results);
                            String fileStr = gson.toJson(uploadedResources2);
                            publishMoment(content, fileStr, privacyLevel, sendMode);
                        }
                    }

                    @Override
                    public void onComplete() {
                        showError("上传失败");
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                uploader.uploadVideos(vedio);
            } else if (uploadResType[0] == 1) {
                // Image branch: resList is sent to the batch uploader with two upload URLs built
                // by ImageUrlUtil. The returned resources join uploadedResources2 before
                // publishing.
                app.transfer.MediaUploader batchUploader = new app.transfer.MediaUploader();
                batchUploader.setBatchListener(new app.transfer.MediaUploader.BatchUploadListener() {
                    @Override
                    public void onSuccess(ArrayList
                                                  results) {
                        if (results != null && uploadedResources2 != null) {
                            Gson gson = new Gson();
                            uploadedResources2.addAll(results);
                            String fileStr = gson.toJson(uploadedResources2);
                            publishMoment(content, fileStr, privacyLevel, sendMode);
                        }
                    }

                    @Override
                    public void onComplete() {
                        showError("上传失败");
                    }

                    @Override
                    public void onFailed() {
                    }
                });
                batchUploader.uploadFiles(ImageUrlUtil.getUploadUrl(1, 2,
                        0),
                        ImageUrlUtil.getUploadUrl(1, 1, 0),
                        resList);
            }
        } else {
            // With no media, uploadedResources2 is serialized as it stands (Gson writes an empty
            // list as "[]"), and only the text is published.
            Gson gson = new Gson();
            String fileStr = gson.toJson(uploadedResources2);
            publishMoment(content, fileStr, privacyLevel, sendMode);
        }
    }


    /**
     * Passes empty invite strings. sendPublishRequest replaces them when whoSeePrivacy is 1, 2 or
     * 3.
     */
    private void publishMoment(String content, String fileStr, int limitScope, int openMode) {
        sendPublishRequest(content, fileStr, limitScope, openMode, "", "");
    }

    // 发布相册
    private void sendPublishRequest(String mContent,
                                    String fileStr, int limitScope, int openMode, String inviteAccessAuth,
                                    String notInviteAccessAuth) {
        // Visibility: 1 invites only organizationId, 2 excludes organizationId, and 3 takes both
        // lists from buildPubHomeIds and buildExtHomeIds. Any other value keeps the given strings.
        String whoSeeInvite = inviteAccessAuth;
        String whoSeeNotInvite = notInviteAccessAuth;
        if (whoSeePrivacy == 1) {
            whoSeeInvite = String.valueOf(organizationId);
            whoSeeNotInvite = "";
        } else if (whoSeePrivacy == 2) {
            whoSeeNotInvite = String.valueOf(organizationId);
            whoSeeInvite = "";
        } else if (whoSeePrivacy == 3) {
            whoSeeInvite = buildPubHomeIds();
            whoSeeNotInvite = buildExtHomeIds();
        }
        ContactHelper.publishMoment("", mContent, "", 0L,
                1, longitude, latitude, locationName, locationDesc, fileStr,
                discussPrivacy, 1, limitScope, openMode,
                getDraftKey(), getPublishTag(), "", "", publishType, organizationId, whoSeeInvite,
                whoSeeNotInvite, 1, mediaType, 0L, new ImRequest.ImCallback() {

                    @Override
                    public void onResult(Object tag, String raw) {
                    }

                    @Override
                    public void onFailure(Object tag, String msg, String body) {
                        // When "sensitiveList" appears in the failure body at an index above 0,
                        // the sensitive-word warning is shown. If that warning returns true,
                        // mediaType is set to 1. Any other failure shows the server message.
                        if (body.indexOf("sensitiveList") > 0) {
                            if (SensitiveWordChecker.showSensitiveWordWarning(activity,
                                    body)) {
                                mediaType = 1;
                            }
                        } else {
                            showError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject json) {
                        // A positive addActiveScore shows the floating points view. The screen
                        // closes only after the success dialog is dismissed, and the list-update
                        // intent is posted on eventBus just before that.
                        int addActiveScore = json.optInt("addActiveScore");
                        if (addActiveScore > 0) {
                            WidgetUtil.addFloatIntegralView(activity,
                                    addActiveScore);
                        }
                        showSuccess("发布成功", new DismissListener() {
                            @Override
                            public void onDismiss() {
                                // 更新首页列表并关闭整理者页面
                                eventBus.post(new Intent("com.calnonia.help.action.INTENT_ACTION_UPDATE_DATA_LIST"));
                                finish();
                            }
                        });
                    }
                });
    }


    /**
     * Returns null for an empty list. It skips entries with an empty path, so with the placeholder
     * sorted last, each index matches its grid position. The ".gif" test is case-insensitive here,
     * with gif as 2, mimeType 2 as 4 and anything else as 1.
     */
    private ArrayList<MediaResource> buildMediaResources() {
        if (selectedImages == null || selectedImages.size() == 0) {
            return null;
        }
        ArrayList<MediaResource> resources = new ArrayList<>();
        for (int i = 0, size = selectedImages.size(); i < size; i++) {
            MediaResource mr = new MediaResource();
            mr.setFilePath(((ImageBean) selectedImages.get(i)).getPath());
            if (StringUtil.isNotEmpty(((ImageBean) selectedImages.get(i)).getPath())) {
                int fileType = ((ImageBean) selectedImages.get(i)).getPath().toLowerCase().endsWith(".gif") ? 2 : ((ImageBean) selectedImages.get(i)).getMimeType() == 2 ? 4 : 1;
                mr.setFileType(fileType);
                mr.setImageSize(((ImageBean) selectedImages.get(i)).getRealWidth() + "," + ((ImageBean) selectedImages.get(i)).getRealHeight());
                resources.add(mr);
            }
        }
        return resources;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (data == null && reqCode == 7015) {
            recyclerView.setVisibility(View.VISIBLE);
            updateSelectedImages();
            updatePublishEnabled();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        List<ImageBean> addPaths = new ArrayList<>();
        switch (reqCode) {
            // Album picker results. Each LocalMedia becomes an ImageBean with its size and mime
            // type. The compressed path is used when there is one, and the original path
            // otherwise. updateSelectedImages then drops the placeholder if the grid is full.
            case 188:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                    ImageBean item = new ImageBean();
                    item.setRealWidth(selectList.get(i).getWidth());
                    item.setRealHeight(selectList.get(i).getHeight());
                    item.setMimeType(PictureMimeType.getMimeType(selectList.get(i).getMimeType()));
                    if (selectList.get(i).getCompressPath() != null) {
                        item.setPath(selectList.get(i).getCompressPath());
                    } else {
                        item.setPath(selectList.get(i).getPath());
                    }
                    addPaths.add(item);
                }
                selectedImages.addAll(addPaths);
                updateSelectedImages();
                updatePublishEnabled();
                break;
            case 10003:
                // The camera can return a photo or a video. A photo path takes priority when both
                // are set.
                String videoPath = data.getStringExtra("RETURN_KEY_VIDEO");
                String picPath = data.getStringExtra("RETURN_KEY_PIC");
                if (!TextUtils.isEmpty(picPath)) {
                    ImageBean item = new ImageBean();
                    // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
                    // loading the pixels. Those values become the photo's real size.
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(picPath, opt);
                    // 获取到这个图片的原始宽度和高度
                    item.setRealWidth(opt.outWidth);
                    item.setRealHeight(opt.outHeight);
                    item.setMimeType(PictureMimeType.getMimeType("image/jpeg"));
                    item.setPath(picPath);
                    selectedImages.add(item);
                    updateSelectedImages();
                    updatePublishEnabled();
                } else if (!TextUtils.isEmpty(videoPath)) {
                    // A recorded video is stored with mimeType 2 and no size.
                    ImageBean item = new ImageBean();
                    item.setMimeType(2);
                    item.setPath(videoPath);
                    selectedImages.add(item);
                    updateSelectedImages();
                    updatePublishEnabled();
                }
                break;
            case 7015:
                if (data != null) {
                    // Reads the photo path from "back_with_photo", or from "back_with_token_photo"
                    // if that is empty. The photo is then sent to cropping, which returns under
                    // request 7012.
                    String pic = data.getStringExtra("back_with_photo");
                    if (StringUtil.isEmpty(pic)) {
                        pic = data.getStringExtra(
                                "back_with_token_photo");
                    }
                    if (StringUtil.isNotEmpty(pic)) {
                        SocialManager.getInstance().cropImage(activity,
                                pic,
                                7012);
                    } else {
                        Logger.toast(activity, "拍照错误，请重试");
                    }
                }
                break;
            case 7012:
                // The cropped file from UCrop is added as a JPEG image, with its size read from
                // the file bounds as in the camera branch.
                String outPaths = UCrop.getOutput(data).getPath();
                if (StringUtil.isNotEmpty(outPaths)) {
                    Logger.error(TAG2, "照相机: " + outPaths);
                    ImageBean item = new ImageBean();
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(outPaths, opt);
                    // 获取到这个图片的原始宽度和高度
                    item.setRealWidth(opt.outWidth);
                    item.setRealHeight(opt.outHeight);
                    item.setMimeType(PictureMimeType.getMimeType("image/jpeg"));
                    item.setPath(outPaths);
                    selectedImages.add(item);
                    updateSelectedImages();
                    updatePublishEnabled();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == com.calnonia.socialconnect.R.id.fr_video) {
            SocialActivityLauncher.openMediaPlayerSilently(activity, ImageUrlUtil.getFullUrl(mediaPath, AppUrls.currentDomain),
                    ImageUrlUtil.getFullUrl(mediaPath, AppUrls.currentDomain), "", true);
        }
    }

}
