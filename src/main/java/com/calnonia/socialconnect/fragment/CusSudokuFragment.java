/*
 * Collects up to nine images, or a single video, in a three-column draggable grid and then uploads
 * them as the media of a note. mediaList is the shared state: picker, camera and recorder results
 * in onActivityResult append to it, and refreshMedia then re-adds or drops the add placeholder,
 * sorts it last and updates the publish button. Dragging a tile onto the delete strip or tapping
 * its delete control removes it from the same list the adapter renders. isValid starts
 * prepareUpload. The uploaders report back through listeners that merge the results into
 * uploadedMediaList and pass the JSON to mediaListener, while failures post MSG_SEND_FAILED to
 * handler to show a toast.
 */
package com.calnonia.socialconnect.fragment;

import app.note.publish.NoteEditorFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.gson.Gson;
import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.TouchGalleryActivity;
import com.calnonia.socialconnect.activity.note.NoteElement;
import com.calnonia.socialconnect.adapter.PostGridDragToDeleteAdapter;
import com.calnonia.socialconnect.helper.DragDeleteCallback;
import com.calnonia.socialconnect.helper.NineGridDragCallback;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.MediaFileUtils;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.video.JZVideo.JzvdStdVolumeAfterFullscreen;
import app.constants.AppUrls;
import account.AccountManager;
import logging.Logger;
import app.transfer.MediaUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CusSudokuFragment extends NoteEditorFragment implements View.OnClickListener {

    private static final String TAG = "CusSudokuFragment";
    private Context context;
    /**
     * Set to 2 for image content and 4 for video content in initData.
     */
    private int publishType = 2;
    private String mediaPath;
    private long recordTime = 0;
    /**
     * Shared by reference with the adapter, so every in-place change here must be followed by a
     * notify call to reach the grid.
     */
    private List<ImageBean> mediaList = new ArrayList<>();
    private PostGridDragToDeleteAdapter adapter;
    private int contentType;
    private String videoPath;
    private String flagType = "0";
    private int mediaType;
    private int displayWidth;
    private int displayHeight;
    public RecyclerView recyclerView;
    private NineGridDragCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;
    private View deleteFrame;
    private ViewGroup picFrame;
    /**
     * Upper bound on grid entries, 9 by default and 1 when selectionMode is 1; updateAddButton
     * lowers it to 1 whenever the first real entry is not mime type 1.
     */
    private int maxCount = 9;
    /**
     * The "add" tile. It is removed and found by identity, and prepareUpload filters it out the
     * same way.
     */
    public ImageBean addPlaceholder = new ImageBean();
    /**
     * Mirrors the last publish-button state sent by updatePublishButton: true when an image or
     * video is present.
     */
    private boolean isFlag = false;
    private FrameLayout videoFrame;
    private IMPictureParentLayout videoPictureLayout;
    /**
     * 1 means single selection and 2 means multi-selection, read from BUNDLE_SELECTION_MODE.
     */
    private int selectionMode = 2;
    private String directSelectMode = "";
    /**
     * Holds the capture URI between the camera permission grant and the result with request code
     * 10103 or 20401; it is cleared once consumed.
     */
    protected Uri cameraUri = null;
    //拼成json 字符串
    private ArrayList<MediaResource> uploadedMediaList = new ArrayList<>();
    /**
     * Created lazily on the first updateAddButton call and reused afterwards.
     */
    private Comparator<ImageBean> pathComparator;
    private final int MSG_SEND_FAILED = 6;


    /**
     * Uses the Handler(Callback) constructor, so messages go to the looper of the thread that
     * built the fragment; returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SEND_FAILED) {
                showToast("发送失败,请稍后再试!");
            }
            return false;
        }
    });


    /**
     * Keeps the placeholder consistent with the limit. With 9 images plus the placeholder the size
     * is 10 > 9, so the placeholder goes; with 3 images and no placeholder, 3 < 9, so it is added;
     * with a video first the limit becomes 1, so [video, placeholder] drops to [video].
     */
    private void updateAddButton() {
        if (!mediaList.isEmpty()) {
            int maxSize = maxCount; //最大数量
            //判断是否全是空或者是图片
            for (int i = 0; i < mediaList.size(); i++) {
                if (TextUtils.isEmpty(mediaList.get(i).getPath())) {
                    continue;
                }
                if (mediaList.get(i).getMimeType() != 1) {
                    maxSize = 1; //最大数量为1
                }
                break;
            }
            // When the placeholder is present and the size equals the limit (for example 8 images
            // plus the placeholder), neither branch runs and the tile stays.
            if (mediaList.contains(addPlaceholder) && mediaList.size() > maxSize) {
                mediaList.remove(addPlaceholder);
            } else if (!(mediaList.contains(addPlaceholder) || mediaList.size() >= maxSize)) {
                mediaList.add(addPlaceholder);
            }
        } else {
            mediaList.add(addPlaceholder);
        }

        if (pathComparator == null) {
            // 空路径（添加按钮）排到最后
            pathComparator = new Comparator<ImageBean>() {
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

        //将list排序
        Collections.sort(mediaList, pathComparator);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据是否已选媒体更新发布按钮状态
     */
    private void updatePublishButton() {

        // Only the first entry with a path and mime type 1 or 2 counts; entries with any other
        // mime type are skipped.
        boolean hasImg = false, hasVideo = false;
        for (int i = 0; i < mediaList.size(); i++) {
            if (!TextUtils.isEmpty(mediaList.get(i).getPath()) && mediaList.get(i).getMimeType() == 1) {
                hasVideo = false;
                hasImg = true;
                break;
            }

            if (!TextUtils.isEmpty(mediaList.get(i).getPath()) && mediaList.get(i).getMimeType() == 2) {
                hasVideo = true;
                hasImg = false;
                break;
            }
        }
        if (hasVideo || hasImg) {
            isFlag = true;
            // Only the action string sent to actionListener carries the state; the listener
            // decides what the button looks like.
            if (actionListener != null) //按钮状态变化
                actionListener.onPublishAction(this, "UPDATE_PUBLISH_BUTTON_LIGHT");
        } else {
            isFlag = false;
            if (actionListener != null) //按钮状态变化
                actionListener.onPublishAction(this, "UPDATE_PUBLISH_BUTTON_GRAY");
        }

    }


    /**
     * Counts real entries on the assumption that an empty-path entry can only sit last, as
     * updateAddButton's sort leaves it. For example, [a, b, placeholder] gives 2.
     */
    private int getSelectedCount() {

        if (mediaList != null && !mediaList.isEmpty()) {
            if (TextUtils.isEmpty(mediaList.get(mediaList.size() - 1).getPath())) {
                return mediaList.size() - 1;
            } else {
                return mediaList.size();
            }
        }
        return 0;
    }

    /**
     * Supplies the drop zone for drag-to-delete: a strip as wide as the screen, starting at
     * picFrame's screen x, with a fixed top of 10 and the height of deleteFrame.
     */
    class DeleteRectCallback extends NineGridDragCallback {

        public DeleteRectCallback(BaseItemDraggableAdapter adapter) {
            super(adapter);
        }

        @Override
        protected Rect calculateTrashRect(RecyclerView recyclerView) {
            int[] drawRecCoordinates = new int[2];
            picFrame.getLocationOnScreen(drawRecCoordinates);

            int drawRecLeft = drawRecCoordinates[0];
            int drawRecRight = drawRecLeft + KeyboardUtil2.getScreenWidth(AccountManager.getAppContext());
            // The fixed 10 matches the setTranslationY(10) applied to deleteFrame when a drag
            // starts.
            int drawRecTop = 10;
            int drawRecBottom = drawRecTop + deleteFrame.getHeight();
            Logger.e(TAG, "generateDeleteRect--->left:" + drawRecLeft +
                    ";\ttop:" + drawRecTop +
                    ";\tright:" + drawRecRight +
                    ";\tbottom:" + drawRecBottom +
                    ";\tleft:" + deleteFrame.getLeft() +
                    ";\ttop:" + deleteFrame.getTop() +
                    ";\tright:" + deleteFrame.getRight() +
                    ";\tbottom:" + deleteFrame.getBottom());
            return new Rect(drawRecLeft, drawRecTop, drawRecRight, drawRecBottom);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cus_sudoku;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        if (bundle != null) {
            // Both keys have defaults, so a bundle without them means multi-selection and the
            // option dialog.
            selectionMode = bundle.getInt("BUNDLE_SELECTION_MODE", 2);
            directSelectMode = bundle.getString("BUNDLE_DIRECTLY_SELECT_MODE", "");
        }
        if (selectionMode == 1) {
            maxCount = 1;
        } else {
            maxCount = 9;
        }
        // Later code writes the uploaded media JSON into noteElement, so it must exist before any
        // upload callback runs.
        if (noteElement == null)
            noteElement = new NoteElement();
    }

    @Override
    protected void initViews(View rootView) {
        // The Activity serves as context for the adapter, dialogs, image loading and the pickers;
        // initViews assumes the fragment is attached.
        context = getActivity();

        deleteFrame = findViewSafe(R.id.drag_pic_to_delete_frame);
        picFrame = (ViewGroup) findViewSafe(R.id.pic_frame);
        recyclerView = (RecyclerView) findViewSafe(R.id.rv_img);

        // Must be a fresh list before initImageGrid, because the adapter is built on this exact
        // instance.
        mediaList = new ArrayList<>();
        //视频部分
        videoFrame = (FrameLayout) findViewSafe(R.id.fr_video);
        videoPictureLayout = (IMPictureParentLayout) findViewSafe(R.id.iv_video);
        videoFrame.setOnClickListener(this);

        // The grid is built first, so its refreshMedia inserts the placeholder before initData
        // appends anything.
        initImageGrid();
        initData();
    }


    /**
     * Maps flagType to contentType: "2" or FLAG_TYPE_GRAPHIC selects images (2), FLAG_TYPE_VIDEO
     * selects video (1), and from_myrecord selects 0. Any other value leaves contentType at its
     * default of 0.
     */
    public void initData() {
        List<ImageBean> mlist = null;

        if (flagType != null) {
            if (flagType.equals("2") || flagType.equals("FLAG_TYPE_GRAPHIC")) {
                contentType = 2; //图片
                Intent intent = getActivity().getIntent();
                // The activity's "list" extra is expected to hold ImageBean objects; only its
                // first element is used below.
                mlist = (List<ImageBean>) intent.getSerializableExtra("list");
            } else if (flagType.equals("FLAG_TYPE_VIDEO")) {
                contentType = 1;
                mediaPath = videoPath;
                mediaType = 4;
            } else if (flagType.equals("from_myrecord")) {
                contentType = 0;
                Intent intent = getActivity().getIntent();
                intent.getStringExtra("content");
            }
        }

        if (contentType == 2) {//图片
            publishType = 2;
            if (mlist.size() > 0) {
                ImageBean imageBean = mlist.get(0);
                mediaList.add(imageBean);
                mediaPath = imageBean.getPath();
                BitmapUtil.ImageSize sizeImg = BitmapUtil.getImageSize(mediaPath);
                // The last argument, 3, is passed as is to the helper that scales the stored width
                // and height to display size.
                int[] sizeFixed = ImageMessageHelper.computeThumbSizeDefault(context, sizeImg.width, sizeImg.height, 3);
                displayWidth = sizeFixed[0];
                displayHeight = sizeFixed[1];
                mediaType = 1;

                //判断是否是gif图
                if (StringUtil.isNotBlank(imageBean.getPath()) && imageBean.getPath().endsWith(".gif")) {
                    mediaType = 2;
                }
            }
        } else if (contentType == 1) {

            if (!TextUtils.isEmpty(mediaPath)) {
                publishType = 4;
                Intent intent = getActivity().getIntent();
                // fileTime defaults to 0 when the extra is absent and is kept as recordTime.
                long fileTime = intent.getLongExtra("fileTime", 0);//显示时间
                recordTime = fileTime;

                videoFrame.setVisibility(View.VISIBLE);
                // The video's thumbnail bitmap supplies the source size that is scaled to size the
                // preview view.
                Bitmap bitmap = BitmapUtil.getVideoThumbnail(mediaPath);
                //获取处理后的图片的大小
                int[] sizeFixed = ImageMessageHelper.computeThumbSizeDefault(context, bitmap.getWidth(), bitmap.getHeight(), 3);
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = sizeFixed[1];
                layoutParams.width = sizeFixed[0];
                videoPictureLayout.getImPictureView().setLayoutParams(layoutParams);
                displayWidth = sizeFixed[0];
                displayHeight = sizeFixed[1];
                // The preview loads the thumbnail from the video path through the image URL
                // helper, not from the bitmap decoded above.
                ImageLoader.getInstance().loadImage(context, videoPictureLayout.getImPictureView(), ImageUrlUtil.toImageUrl(mediaPath));

                mediaType = 4;

            }
        }
    }


    /**
     * 图片选择器
     */
    private void initImageGrid() {
        // Three columns, so a full set of nine tiles shows as a 3×3 grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        adapter = new PostGridDragToDeleteAdapter(context, mediaList, null, true);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        dragCallback = new DeleteRectCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Fired by the drag callback when a tile is dropped inside the rectangle from
        // calculateTrashRect.
        dragCallback.setListener(new DragDeleteCallback.TrashListener() {
            @Override
            public void onItemTrashed(int adapterPosition) {
                mediaList.remove(adapterPosition);
                // A full refresh is needed when the placeholder may have to come back. For
                // example, with 9 images and no tile, removing one leaves 8 = maxCount - 1 and
                // refreshMedia re-adds it; otherwise a single removal animation is enough.
                if (mediaList.isEmpty() || mediaList.size() == maxCount - 1) {
                    refreshMedia();
                } else {
                    adapter.notifyItemRemoved(adapterPosition);
                    updatePublishButton();
                }
            }

            @Override
            public void onDragFinished() {
                deleteFrame.setVisibility(View.GONE);
            }

            @Override
            public void onHoverChanged(boolean hovering) {
                // Red while the dragged tile is over the delete strip, gray otherwise.
                deleteFrame.setBackgroundResource(hovering ? R.color.red : R.color.gray);
            }
        });
        adapter.enableDragItem(itemTouchHelper);
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
                // Clears the previous drag's state before the strip is shown and the drag begins.
                dragCallback.reset();
                deleteFrame.setVisibility(View.VISIBLE);
                deleteFrame.setBackgroundResource(R.color.gray);
                itemTouchHelper.startDrag(viewHolder);
                dragCallback.setHovering(true);
                int[] drawRecCoordinates = new int[2];
                picFrame.getLocationOnScreen(drawRecCoordinates);
                Logger.d(TAG, "DeviceHeight:" + KeyboardUtil2.getScreenInfo(context) +
                        ";picDeleteFrame:" + deleteFrame.getHeight() +
                        ";location[0]:" + drawRecCoordinates[0] +
                        ";location[1]:" + drawRecCoordinates[1] +
                        ";location[1] - picDeleteFrame.height:" +
                        (drawRecCoordinates[1] - deleteFrame.getHeight())
                );
                deleteFrame.setTranslationY(10);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });
        adapter.setClickListener(new PostGridDragToDeleteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // buildMediaResources skips empty-path entries, so a position at or past its size
                // can only be the trailing placeholder, which opens the picker. Real positions
                // line up because the placeholder is always sorted last.
                ArrayList<MediaResource> resources = buildMediaResources();
                if (resources == null || resources.isEmpty() || position >= resources.size()) {
                    openMediaPicker();
                    return;
                }
                MediaResource mediaResource = resources.get(position);
                if (TextUtils.isEmpty(mediaResource.getFilePath())) {
                    openMediaPicker();
                } else {
                    // File type 4 marks a video (mime type 2) and plays full screen; images and
                    // gifs open the gallery at the tapped index.
                    if (mediaResource.getFileType() == 4) {
                        JzvdStdVolumeAfterFullscreen.startFullscreen(context, JzvdStdVolumeAfterFullscreen.class, ImageUrlUtil.toVideoUrl(mediaResource.getFilePath()), "", null);
                    } else {
                        SocialActivityLauncher.openTouchGalleryDefault(context, resources, position, TouchGalleryActivity.TYPE_MANAGE);
                    }
                }
            }
        });
        adapter.setDeleteListener(new PostGridDragToDeleteAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                mediaList.remove(position);
                // updateAddButton may re-add the placeholder and already calls
                // notifyDataSetChanged before the removal is announced.
                updateAddButton();
                adapter.notifyItemRemoved(position);
                updatePublishButton();
            }
        });


        refreshMedia();
    }


    /**
     * Every list change goes through here: placeholder and limit first, then the publish state,
     * which reads the corrected list.
     */
    public void refreshMedia() {
        updateAddButton();
        updatePublishButton();
    }

    /**
     * 调出图片选择界面
     */
    private void openMediaPicker() {
        // DIRECTLY_SELECT_MEDIA opens the picker with the remaining slots, for example 9 - 3 = 6;
        // DIRECTLY_SELECT_CAMERA goes straight to the camera permission; any other value shows a
        // two-item menu.
        if (directSelectMode.equals("DIRECTLY_SELECT_MEDIA")) {
            if (selectionMode == 2) {
                PictureSelectorHelper.getInstance().openSelectorMax(getActivity(), maxCount - getSelectedCount());
            } else {
                PictureSelectorHelper.getInstance().openSingleSelect(getActivity());
            }
        } else if (directSelectMode.equals("DIRECTLY_SELECT_CAMERA")) {
            requestPermissions(PERMISSION.CAMERA);
        } else {
            String[] items = {"从手机相册选择", "拍一张"};
            ListMenuDialog dialog = new ListMenuDialog(context, items);
            dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {

                @Override
                public void onItemSelected(BaseAdapter adapter, int position) {

                    switch (position) {
                        case 0:
                            // On Android 13 (TIRAMISU) and later the menu asks for both media-read
                            // permissions; earlier versions ask for storage write. The picker
                            // itself opens from onRequestPermissionsResult2.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                requestPermissions(PERMISSION.READ_MEDIA_IMAGES, PERMISSION.READ_MEDIA_VIDEO);
                            } else {
                                requestPermissions(PERMISSION.WRITE_EXTERNAL_STORAGE);
                            }
                            break;
                        case 1:
                            requestPermissions(PERMISSION.CAMERA);
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Converts non-empty entries into MediaResource objects for preview. It returns null for an
     * empty list: a ".gif" suffix (any case) gives type 2, mime type 2 gives 4, and anything else
     * gives 1, with the size stored as "width,height".
     */
    private ArrayList<MediaResource> buildMediaResources() {
        if (mediaList == null || mediaList.size() == 0) {
            return null;
        }
        ArrayList<MediaResource> resources = new ArrayList<>();
        int num = mediaList.size();
        for (int i = 0; i < num; i++) {
            MediaResource mediaResource = new MediaResource();
            mediaResource.setFilePath(mediaList.get(i).getPath());
            if (StringUtil.isNotBlank(mediaList.get(i).getPath())) {
                int mType;
                //判断是否是gif图
                if (mediaList.get(i).getPath().toLowerCase().endsWith(".gif")) {
                    mType = 2;
                } else {
                    mType = mediaList.get(i).getMimeType() == 2 ? 4 : 1;
                }
                mediaResource.setFileType(mType);
                mediaResource.setImageSize(mediaList.get(i).getRealWidth() + "," + mediaList.get(i).getRealHeight());
                resources.add(mediaResource);
            }
        }
        return resources;
    }

    @Override
    public boolean onRequestPermissionsResult2(
            int requestCode,
            PERMISSION[] permissions,
            boolean[] grantResults) {
        // The follow-up runs only when shouldShowPermissionRationale reports true for these
        // results, and only the first requested permission decides which one.
        boolean shouldShowRequestPermissionRationale = shouldShowPermissionRationale(grantResults);
        if (shouldShowRequestPermissionRationale) {
            PERMISSION permission = permissions[0];
            if (permission == PERMISSION.READ_MEDIA_IMAGES
                    || permission == PERMISSION.READ_MEDIA_VIDEO
                    || permission == PERMISSION.WRITE_EXTERNAL_STORAGE) {
                if (selectionMode == 2) {
                    PictureSelectorHelper.getInstance().openSelectorMax(getActivity(), maxCount - getSelectedCount());
                } else {
                    PictureSelectorHelper.getInstance().openSingleSelect(getActivity());
                }
            } else if (permission == PERMISSION.CAMERA) {
                // Request code 10103 ties the capture result to the matching case in
                // onActivityResult, where cameraUri is read back.
                cameraUri = SocialActivityLauncher.resolveUri(context, 10103);
            }
        }
        return super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    @Override
    public boolean isValid() {
        if (getSelectedCount() < 1) {
            return false;
        }
        prepareUpload(); //准备上传
        return true;
    }

    /**
     * 准备批量上传封面图片
     */
    public void prepareUpload() {
        ArrayList<MediaResource> mediaPicArrayList = new ArrayList<>();  //记录即将上传的图片
        ArrayList<String> mediaVideoArrayList = new ArrayList<>();//记录即将上传的视频
        List<ImageBean> mediaDataList = getMediaList(); //得到最新的列表
        List<ImageBean> filterMediaDataList = new ArrayList<>();

        //过滤掉默认图标
        for (int i = 0; i < mediaDataList.size(); i++) {
            // Identity comparison, so only the placeholder object itself is dropped; any other
            // empty-path entry would pass through.
            if (mediaDataList.get(i) != addPlaceholder) {
                filterMediaDataList.add(mediaDataList.get(i));
            }
        }


        if (filterMediaDataList.size() > 0) {
            uploadedMediaList.clear();// 先要清空本次发布的数据
            // Each entry overwrites this value, so it ends up reflecting the last entry in the
            // loop.
            int uploadType = 1;//1上传图片   2上传视频
            //区分图片和视频
            for (int i = 0; i < filterMediaDataList.size(); i++) {
                ImageBean imageBean = filterMediaDataList.get(i);
                MediaResource mediaResource = new MediaResource();
                mediaResource.setFilePath(imageBean.getPath());
                // Here the gif check is case-sensitive, unlike buildMediaResources, and a blank
                // path keeps type 1.
                int mType = 1;
                if (StringUtil.isNotBlank(imageBean.getPath())) {
                    //判断是否是gif图
                    if (imageBean.getPath().endsWith(".gif")) {
                        mType = 2;
                    } else {
                        boolean isVideo = imageBean.getMimeType() == 2;
                        mType = isVideo ? 4 : 1;
                    }
                }
                mediaResource.setFileType(mType);
                mediaResource.setContent(imageBean.getContent());
                mediaResource.setImageSize(imageBean.getRealWidth() + "," + imageBean.getRealHeight());
                // A video's path goes to the video queue, and its resource is also added to the
                // upload list.
                if (mType == 4) {  // 需要先上传视频
                    mediaVideoArrayList.add(imageBean.getPath());
                    mediaPicArrayList.add(mediaResource);
                    uploadType = 2;
                } else {
                    //说明是图片，需要把webp处理唯一拷贝再上传
                    if (imageBean.getPath().endsWith(".webp") || imageBean.getPath().endsWith(".WEBP")) {
                        // The index i keeps each converted file's name distinct within one run,
                        // for example convertWebpTopng2.png for the third entry.
                        String toPathStr = StoragePaths.getUserDirFor("PICTURE") + "/convertWebpTopng" + i + ".png";
                        FileOutputStream out = null;
                        try {
                            Bitmap static_bitmap = BitmapFactory.decodeFile(imageBean.getPath());
                            // A file that cannot be decoded aborts the whole preparation, so
                            // nothing is uploaded and no JSON is sent.
                            if (static_bitmap == null) {
                                handler.sendEmptyMessage(MSG_SEND_FAILED);
                                return;
                            }
                            File recFile = new File(toPathStr);
                            out = new FileOutputStream(recFile);
                            // compress returning false is turned into an IOException so that both
                            // failures share the catch below, which toasts and returns.
                            if (!static_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("png write failed"); //转成png
                        } catch (IOException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(MSG_SEND_FAILED);
                            return;
                        } finally {
                            try {
                                if (out != null) out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The resource points at the converted png path.
                        mediaResource.setFilePath(toPathStr);
                        mediaPicArrayList.add(mediaResource);
                    } else {
                        // Paths that need no upload go straight into uploadedMediaList, and the
                        // uploader's results are appended after them on success.
                        if (ImageUrlUtil.needsUpload(imageBean.getPath())) { //需要上传
                            mediaPicArrayList.add(mediaResource);
                        } else { //无需上传，直接保存
                            uploadedMediaList.add(mediaResource);
                        }
                    }
                    uploadType = 1;
                }
            }

            /*
             * 上传数据成功后会通过这个监听方法通知
             * */
            if (uploadType == 2) { // 需要先上传视频

                com.calnonia.socialconnect.util.MediaUploader mUploadMediaUtilNew = new com.calnonia.socialconnect.util.MediaUploader(context);
                mUploadMediaUtilNew.setListener(new com.calnonia.socialconnect.util.MediaUploader.UploadCallback() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSuccess(ArrayList ll) {
                        // A null or empty result counts as failure; otherwise the uploaded
                        // resources join the ones kept without upload, and the combined list is
                        // serialized.
                        if (ll != null && ll.size() > 0) {
                            if (uploadedMediaList != null) {
                                Gson gson = new Gson();
                                uploadedMediaList.addAll(ll);
                                String json_info = gson.toJson(uploadedMediaList);
                                // The JSON is stored on noteElement only when a listener is
                                // registered.
                                if (mediaListener != null) {
                                    noteElement.setMediaList(json_info);
                                    mediaListener.onMediaChanged(CusSudokuFragment.this, json_info);
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_SEND_FAILED);
                        }
                    }

                    @Override
                    public void onFailure() {
                        handler.sendEmptyMessage(MSG_SEND_FAILED);
                    }

                });
                mUploadMediaUtilNew.uploadVideos(mediaVideoArrayList);
            } else if (uploadType == 1) {
                MediaUploader newUploadFileUtil = new MediaUploader();
                newUploadFileUtil.setBatchListener(new MediaUploader.BatchUploadListener() {

                    @Override
                    public void onComplete() {
                        // This listener posts MSG_SEND_FAILED from onComplete, and onFailed does
                        // nothing.
                        handler.sendEmptyMessage(MSG_SEND_FAILED);
                    }

                    @Override
                    public void onSuccess(ArrayList ll) {
                        if (ll != null) {
                            if (uploadedMediaList != null) {
                                Gson gson = new Gson();
                                uploadedMediaList.addAll(ll);
                                String json_info = gson.toJson(uploadedMediaList);
                                if (mediaListener != null) {
                                    noteElement.setMediaList(json_info);
                                    mediaListener.onMediaChanged(CusSudokuFragment.this, json_info);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
                // The two size configurations from ImageUrlUtil go to the uploader together with
                // the resources queued above.
                newUploadFileUtil.uploadFiles(ImageUrlUtil.getSizeConfig(1, 2, 0), ImageUrlUtil.getSizeConfig(1, 1, 0), mediaPicArrayList);
            }
        } else { // 没有选择任何媒体
            // Serializes whatever uploadedMediaList already holds, since it is cleared only in the
            // branch above.
            String json_info = new Gson().toJson(uploadedMediaList);
            if (mediaListener != null) {
                noteElement.setMediaList(json_info);
                mediaListener.onMediaChanged(this, json_info);
            }
        }
    }


    @Override
    public String getErrorMessage() {
        return selectionMode == 1 ? "请选择一张图片" : "请至少选择一张图片";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result for 7015 still shows the grid and refreshes it; this check comes before
        // the RESULT_OK test, so it runs for any result code.
        if (data == null && requestCode == 7015) {
            recyclerView.setVisibility(View.VISIBLE);
            refreshMedia();
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188://图片选择
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    List<ImageBean> mediaLists = new ArrayList<>();
                    for (int i = 0; i < selectList.size(); i++) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.setRealWidth(selectList.get(i).getWidth());
                        imageBean.setRealHeight(selectList.get(i).getHeight());
                        imageBean.setMimeType(PictureMimeType.getMimeType(selectList.get(i).getMimeType()));
                        if (selectList.get(i).getCompressPath() != null) {
                            imageBean.setPath(selectList.get(i).getCompressPath());
                        } else {
                            imageBean.setPath(selectList.get(i).getPath());
                        }
                        mediaLists.add(imageBean);
                    }
                    if (mediaLists.size() > 0) {
                        // The button is lit as soon as anything was picked, before refreshMedia
                        // recomputes it from the list.
                        if (actionListener != null) //按钮状态变化
                            actionListener.onPublishAction(this, "UPDATE_PUBLISH_BUTTON_LIGHT");
                    }
                    getMediaList().addAll(mediaLists);
                    refreshMedia();
                    break;
                case 20401:
                    // 20401 takes the capture URI from the result's extra and then shares the
                    // 10103 handling below.
                    cameraUri = data != null ? (Uri) data.getParcelableExtra("intent_image_capture_uri") : null;
                    // fall through
                case 10103:
                    if (cameraUri != null) {
                        String recordImgPath = MediaFileUtils.getDisplayFilePath(context, cameraUri);
                        if (StringUtil.isBlank(recordImgPath)) {
                            Logger.e(TAG, "没有获得到照片的路径");
                            break;
                        }
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
                        // With inJustDecodeBounds set, decodeFile fills only outWidth and
                        // outHeight and does not load the pixels.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(recordImgPath, opts);
                        int width = opts.outWidth;
                        int height = opts.outHeight;
                        ImageBean imageBean = new ImageBean();
                        imageBean.setRealWidth(width);
                        imageBean.setRealHeight(height);
                        imageBean.setMimeType(PictureMimeType.getMimeType("image/jpeg"));
                        imageBean.setPath(recordImgPath);
                        // Cleared so a later result cannot add the same capture twice.
                        cameraUri = null;
                        getMediaList().add(imageBean);
                        refreshMedia();
                    }
                    break;
                case 10003:
                    // 10003 carries either a picture or a video path; the picture wins when both
                    // are present, and only the picture's size is measured.
                    String videoPathResult = data.getStringExtra("RETURN_KEY_VIDEO");
                    String picPath = data.getStringExtra("RETURN_KEY_PIC");
                    if (!TextUtils.isEmpty(picPath)) {
                        ImageBean imageBean = new ImageBean();
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(picPath, opts);
                        int width = opts.outWidth;
                        int height = opts.outHeight;
                        imageBean.setRealWidth(width);
                        imageBean.setRealHeight(height);
                        imageBean.setMimeType(PictureMimeType.getMimeType("image/jpeg"));
                        imageBean.setPath(picPath);
                        getMediaList().add(imageBean);
                        refreshMedia();
                    } else if (!TextUtils.isEmpty(videoPathResult)) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.setMimeType(2);
                        imageBean.setPath(videoPathResult);
                        getMediaList().add(imageBean);
                        refreshMedia();
                    }
                    break;
                case 20402:
                    // 20402 adds the file behind the returned URI as a video entry, with mime type
                    // 2 and no size.
                    Uri selectedImage = data == null ? null : data.getData();
                    if (selectedImage != null) {
                        String selectPath = MediaFileUtils.getFilePath(context, selectedImage);
                        if (!TextUtils.isEmpty(selectPath)) {
                            ImageBean imageBean = new ImageBean();
                            imageBean.setMimeType(2);
                            imageBean.setPath(selectPath);
                            getMediaList().add(imageBean);
                            refreshMedia();
                        }
                    }
                    break;
            }
        }
    }

    public List<ImageBean> getMediaList() {
        return mediaList;
    }

    @Override
    public void onClick(View v) {
        // Plays mediaPath with the current domain prefixed, passing the same URL twice.
        if (v.getId() == R.id.fr_video) {//点击播放
            ActivityLauncher.openMediaPlayerSilently(context, ImageUrlUtil.withDomain(mediaPath, AppUrls.currentDomain), ImageUrlUtil.withDomain(mediaPath, AppUrls.currentDomain), "", true);
        }
    }
}
