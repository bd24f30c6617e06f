/*
 * Runs a post composer where the user can publish text with up to nine images, a single video, or
 * a shared article link. The launch extras read in readIntentExtras set flag and cachedPath, and
 * parseIntentData uses them to pick the mode; initViews builds the top bar and the grid before
 * calling it. selectedMedia is the one list shared by this activity and the drag-to-delete grid
 * adapter. Each change to it goes through refreshImageList, which fixes the add-tile placeholder
 * and the order, and then updateSendButtonState. Camera, gallery, privacy and target pickers
 * report back through onActivityResult, and the publish button passes the collected state to
 * UploadInBackgroundController.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusLoadingView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.PostGridDragToDeleteAdapter;
import com.calnonia.socialconnect.helper.DragDeleteCallback;
import com.calnonia.socialconnect.helper.NineGridDragCallback;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.UploadInBackgroundController;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.video.JZVideo.JzvdStdVolumeAfterFullscreen;

import app.constants.AppUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the video frame, the single-image preview and the two
 * publish-target rows, all handled in onClick.
 */
public class PostDynamicActivity extends AbsBaseActivity implements View.OnClickListener, com.calnonia.socialconnect.adapter.WeChatMiniProgramGridDragAdapter.DragCallback {
    private RecyclerView imageRecyclerView;//图片载体
    /**
     * Static, so every instance shares it, and it holds whatever the most recent initViews opened:
     * the private preferences file named "SHAR_TYPE_GRAPHIC".
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor sharedEditor;
    private EditText contentEditText;
    private RelativeLayout backgroundLayout;//图片布局父层over all layout
    private String contentText;
    private FrameLayout videoFrame;//视频布局
    private IMPictureParentLayout videoPictureLayout;//带视频符号的图片
    private IMPictureParentLayout imagePictureLayout;//单张图片展示
    private ImageView articleImageView;
    private TextView articleTitleView;
    private String articleTitle, articleUrl, articleContent;
    private String imagePath, cachedPath;
    /**
     * The default "0" matches no branch in parseIntentData, so mediaType stays 0. readIntentExtras
     * overwrites it with the "flag" extra, which may be null when the bundle lacks that key.
     */
    private String flag = "0";
    private Topbar topbar;
    /**
     * Set by parseIntentData: 2 for the graphic flags, 1 for video, 0 for "from_myrecord" or no
     * match. finish and updateSendButtonState both check it for the value 1.
     */
    private int mediaType;
    /**
     * Sent to the upload call. It is 2 for images, 4 once a video path is present, and
     * shareTypeArticle (7) for article shares.
     */
    private int shareType = 2;
    /**
     * Face type sent to the camera screen when nothing has been picked yet. The other values sent
     * there are 0 (first pick is an image) and 2.
     */
    private final int faceTypeNoMedia = 6;
    private int pickSource = 0;//1-拍照 2-相册
    private final int shareTypeArticle = 7;
    private final int unsetCode = 999;
    private int mediaKind;//媒体类型: 1图片 2gif 5视频
    private int imageWidth, imageHeight;//展示图片宽高
    private final int requestMemberSelect = 1004;
    private final int requestMemberEdit = 1005;
    /**
     * This code and the next one are passed to startActivityForResult in onClick, so their results
     * reach the matching onActivityResult cases.
     */
    private final int requestPublishMyPost = 10091;
    private final int requestPublishLivingRoom = 10092;
    private TextView publishTypeText;

    private View valraLiaFrame;
    private View multiLogoFrame1;
    private View multiLogoFrame2;
    private View multiLogoFrame3;
    private View smallBoardFrame;
    private CusLoadingView smallBoardLoadingView;
    private ImageView multiLogoImage1;
    private ImageView multiLogoImage2;
    private ImageView multiLogoImage3;

    private View dragDeleteFrame;
    private ViewGroup picFrame;
    private ViewGroup rootView;

    private NineGridDragCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;
    private PostGridDragToDeleteAdapter dragAdapter;

    /**
     * initCoordinates fills this with the ten city-bounds arrays below, in the order they are
     * declared. Each array is a pair of two-element coordinate arrays.
     */
    private ArrayList regionCoordinateList;
    //北京市
    private double[][] cityBoundsBeijing = {{115.580741, 39.708757}, {117.218101, 40.794175}};
    //天津市
    private double[][] cityBoundsTianjin = {{116.914545, 38.893994}, {117.613643, 39.302571}};
    //上海市
    private double[][] cityBoundsShanghai = {{121.081533, 30.883653}, {121.978401, 31.468946}};
    //广州市
    private double[][] cityBoundsGuangzhou = {{112.885537, 22.871044}, {113.897389, 23.542779}};
    //深圳市
    private double[][] cityBoundsShenzhen = {{113.791604, 22.429180}, {114.275683, 22.792169}};
    //南京
    private double[][] cityBoundsNanjing = {{118.635409, 31.909562}, {119.012554, 32.207257}};
    //武汉
    private double[][] cityBoundsWuhan = {{114.137674, 30.404550}, {114.537815, 30.693167}};
    //太原
    private double[][] cityBoundsTaiyuan = {{111.649799, 37.003103}, {113.231966, 38.406310}};
    //南昌
    private double[][] cityBoundsNanchang = {{115.121750, 27.885953}, {116.851096, 29.363138}};
    //呼和浩特
    private double[][] cityBoundsHohhot = {{111.329634, 40.644500}, {112.005734, 41.025280}};
    /**
     * No code in this class assigns these, so createAndEnqueuePost receives -180 for both,
     * together with a null placeName.
     */
    private double longitude=-180, latitude=-180;
    private String placeName;
    private boolean initialized = false;


    /**
     * The adapter is built on this exact list instance, so after initRecyclerView the list must
     * only be changed in place, never replaced. initCoordinates replaces it once, before the
     * adapter exists.
     */
    private List<ImageBean> selectedMedia = new ArrayList();//已经选择的图片和视频列表
    /**
     * Stays null until the living-room picker returns a list. It is passed as-is to the upload
     * call.
     */
    private ArrayList livingRoomMembers;

    /**
     * The result for this request is only handled when resultCode is 1009.
     */
    private int requestPrivacyPicker = 222;//权限
    private TextView privacyTextView;
    /**
     * Privacy level sent with the post. The post-type picker maps its choice to 1, 2 or 3, and the
     * privacy picker writes its own "privacy" extra here.
     */
    private int privacy = 1;//权限
    /**
     * Nothing in this class sets this to true, so finish closes the video recorder whenever
     * mediaType is 1.
     */
    private boolean skipRecorderFinish;
    /**
     * Read from the "fileTime" extra, only in video mode, and sent with the post.
     */
    private long fileTime = 0;//视频时长
    private List unusedList = new ArrayList();
    private boolean contentChanged = false;

    /**
     * Keeps the "add" placeholder consistent with the current limit and sorts it to the end, then
     * redraws the whole grid. Example: three images plus the placeholder is size 4, which is not
     * above 9, so the placeholder stays. Nine images plus the placeholder is size 10, so the
     * placeholder is dropped. With a video first, the limit is 1, so a video plus the placeholder
     * (size 2) loses the placeholder.
     */
    private void refreshImageList() {
        int canPublishTotal = 9;
        if (!selectedMedia.isEmpty()) {
            for (int i = 0; i < selectedMedia.size(); i++) {
                if (TextUtils.isEmpty(selectedMedia.get(i).getPath())) {
                    continue;
                }

                // 以第一个有效媒体的类型决定上限：图片9个，其他1个
                if (selectedMedia.get(i).getMimeType() != 1) {
                    canPublishTotal = 1;
                }
                break;
            }

            // The size includes the placeholder itself. Eight images with no placeholder (size 8,
            // below 9) get it added back, and exactly nine images without it meet neither
            // condition, so nothing changes.
            if (selectedMedia.contains(placeholderBean) && selectedMedia.size() > canPublishTotal) {
                selectedMedia.remove(placeholderBean);
            } else if (!selectedMedia.contains(placeholderBean) && selectedMedia.size() < canPublishTotal) {
                selectedMedia.add(placeholderBean);
            }
        } else {
            // An empty list always gets the placeholder, so the grid shows at least the add tile.
            selectedMedia.add(placeholderBean);
        }

        // The comparator is created once and reused. It only pushes empty-path entries back, so
        // the placeholder moves last while real media keep their order, since Collections.sort is
        // stable.
        if (mediaComparator == null) {
            mediaComparator = new Comparator<ImageBean>() {
                @Override
                public int compare(ImageBean o1, ImageBean o2) {
                    return compareImages(o1, o2);
                }
                public int compareImages(ImageBean imageData1, ImageBean imageData2) {
                    if (TextUtils.isEmpty(imageData1.getPath())) {
                        return 1;
                    } else if (TextUtils.isEmpty(imageData2.getPath())) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            };
        }

        Collections.sort(selectedMedia, mediaComparator);

        // A full refresh is used here because the placeholder may have been added or removed
        // anywhere in the list.
        dragAdapter.notifyDataSetChanged();
    }

    /**
     * Publishing is allowed when there is non-blank text, a shared link (article share), the video
     * handed in (video mode), or at least one image (mime 1) or video (mime 2) with a path. The
     * loop stops at the first entry with a path of either type, because one is enough.
     */
    private void updateSendButtonState() {
        boolean hasContent = !TextUtils.isEmpty(contentEditText.getText().toString().trim()) || shareType == shareTypeArticle;

        boolean hasImage = false;

        boolean hasVideo = mediaType == 1 && !TextUtils.isEmpty(imagePath);

        for (int i = 0; i < selectedMedia.size(); i++) {
            ImageBean imageData = selectedMedia.get(i);

            if (!TextUtils.isEmpty(imageData.getPath()) && imageData.getMimeType() == 1) {
                hasImage = true;
                break;
            } else if (!TextUtils.isEmpty(imageData.getPath()) && imageData.getMimeType() == 2) {
                hasVideo = true;
                break;
            }
        }

        if (!hasContent && !hasImage && !hasVideo) {
            canPublish = false;
            topbar.setRightAreaTextBtnClickable(false);
        } else {
            canPublish = true;
            topbar.setRightAreaTextBtnClickable(true);
        }
    }

    /**
     * peekDecorView returns null before the window's decor exists; in that case nothing happens.
     * finish calls this before closing.
     */
    private void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Relies on refreshImageList having sorted the placeholder to the end, so only the last entry
     * is checked. Example: three images plus the placeholder give 3, and nine images with no
     * placeholder give 9.
     */
    private int getImageCount() {
        int imageNum = 0;

        if (selectedMedia == null || selectedMedia.isEmpty()) {
            return imageNum;
        }

        if (TextUtils.isEmpty(selectedMedia.get(selectedMedia.size() - 1).getPath())) {
            imageNum = selectedMedia.size() - 1;
        } else {
            imageNum = selectedMedia.size();
        }

        return imageNum;
    }

    private void initPlaceholderData() {

    }

    /**
     * Sets up a three-column grid whose adapter shares selectedMedia. It also attaches
     * drag-to-trash and reorder through NineGridDragCallback, and adds tap and delete handlers.
     * The calls at the end draw the initial placeholder and set the button state.
     */
    private void initRecyclerView() {
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        dragAdapter = new PostGridDragToDeleteAdapter(activity, selectedMedia, PostDynamicActivity.this, true);
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageRecyclerView.setAdapter(dragAdapter);


        //这里需要把adapter传入
        dragCallback = new NineGridDragCallback(dragAdapter);

        itemTouchHelper = new ItemTouchHelper(
                dragCallback);

        itemTouchHelper.attachToRecyclerView(imageRecyclerView);
        dragCallback.setListener(new DragDeleteCallback.TrashListener() {
            @Override
            public void onItemTrashed(int position) {
                selectedMedia.remove(position);

                // 刷新图片库
                if (selectedMedia.isEmpty() || selectedMedia.size() == 8) {
                    refreshImageList();
                    updateSendButtonState();
                } else {
                    dragAdapter.notifyItemRemoved(position);
                    updateSendButtonState();
                }
            }

            @Override
            public void onDragFinished() {
                dragDeleteFrame.setVisibility(View.GONE);
            }

            @Override
            public void onHoverChanged(boolean hovering) {
                dragDeleteFrame.setBackgroundResource(hovering ? R.color.red : R.color.gray);
            }
        });

        //开启拖拽
        dragAdapter.enableDragItem(itemTouchHelper);

        dragAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                dragCallback.reset();
                dragDeleteFrame.setVisibility(View.VISIBLE);
                dragDeleteFrame.setBackgroundResource(R.color.gray);

                itemTouchHelper.startDrag(viewHolder);
                dragCallback.setHovering(true);

                // 把删除栏放到屏幕底部
                int[] picFrameLocation = new int[2];
                picFrame.getLocationOnScreen(picFrameLocation);
                // The translation is the returned screen value minus picFrame's on-screen top
                // minus the bar's own height. For example, 1920 − 600 − 150 = 1170 px.
                float diffY = KeyboardUtil2.getScreenInfo(activity) - picFrameLocation[1] - dragDeleteFrame.getHeight();

                dragDeleteFrame.setTranslationY(diffY);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        });


        dragAdapter.setClickListener(new PostGridDragToDeleteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // buildMediaResources skips empty paths, so positions match selectedMedia only
                // because the placeholder sits last. Tapping the placeholder gives a position
                // equal to the resource count, which opens the picker.
                ArrayList mediaResources = buildMediaResources();
                if (mediaResources == null || mediaResources.isEmpty() || position >= mediaResources.size()) {
                    showSelectMediaDialog();
                } else {
                    MediaResource mediaResource = (MediaResource) mediaResources.get(position);
                    if (TextUtils.isEmpty(mediaResource.getFilePath())) {
                        showSelectMediaDialog();
                    } else {
                        // File type 5 marks a video (see buildMediaResources), which plays
                        // fullscreen. Images and GIFs open in the gallery in manage mode.
                        if (mediaResource.getFileType() == 5) {
                            JzvdStdVolumeAfterFullscreen.startFullscreen(activity, JzvdStdVolumeAfterFullscreen.class, ImageUrlUtil.getPlayUrl(mediaResource.getFilePath()), "", null);
                        } else {
                            SocialActivityLauncher.openTouchGalleryDefault(activity, mediaResources, position, TouchGalleryActivity.TYPE_MANAGE);
                        }
                    }
                }
            }
        });

        dragAdapter.setDeleteListener(new PostGridDragToDeleteAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The full refresh inside refreshImageList runs before the item-removed
                // notification.
                selectedMedia.remove(position);
                refreshImageList();
                dragAdapter.notifyItemRemoved(position);
                updateSendButtonState();
            }
        });

        // On first setup the list is empty, so this adds the placeholder and leaves publish
        // disabled unless other content sets it later.
        refreshImageList();
        updateSendButtonState();
    }

    private void initLoadingState() {

    }

    /**
     * Shows the logos of up to the first three entries, cast to VirtualHomeInfo. All three frames
     * are hidden first, so a shorter list does not leave stale logos. An empty logo shows a gray
     * color instead of loading a URL.
     */
    private void showMultiLogo(ArrayList members) {
        smallBoardLoadingView.hide();
        smallBoardFrame.setVisibility(View.VISIBLE);

        multiLogoFrame1.setVisibility(View.GONE);
        multiLogoFrame2.setVisibility(View.GONE);
        multiLogoFrame3.setVisibility(View.GONE);
        if (members.size() > 0) {
            multiLogoFrame1.setVisibility(View.VISIBLE);
            String logo1 = ((VirtualHomeInfo) members.get(0)).getOnlyLogo();
            if (TextUtils.isEmpty(logo1)) {
                multiLogoImage1.setImageResource(R.color.public_bg_color_999999);
            } else {
                ImageLoader.getInstance().display(this, multiLogoImage1, ImageUrlUtil.getLogoUrl(logo1));
            }
        }

        if (members.size() > 1) {
            multiLogoFrame2.setVisibility(View.VISIBLE);
            String logo1 = ((VirtualHomeInfo) members.get(1)).getOnlyLogo();
            if (TextUtils.isEmpty(logo1)) {
                multiLogoImage2.setImageResource(R.color.public_bg_color_999999);
            } else {
                ImageLoader.getInstance().display(this, multiLogoImage2, ImageUrlUtil.getLogoUrl(logo1));
            }
        }

        if (members.size() > 2) {
            multiLogoFrame3.setVisibility(View.VISIBLE);
            String logo1 = ((VirtualHomeInfo) members.get(2)).getOnlyLogo();
            if (TextUtils.isEmpty(logo1)) {
                multiLogoImage3.setImageResource(R.color.public_bg_color_999999);
            } else {
                ImageLoader.getInstance().display(this, multiLogoImage3, ImageUrlUtil.getLogoUrl(logo1));
            }
        }
    }

    /**
     * Index 0 opens the gallery, and its results return as PictureConfig.CHOOSE_REQUEST. Index 1
     * opens the camera, and its results return with request code 10021. Both cap the pick at 9
     * minus the number already chosen; for example, two images allow 7 more.
     */
    private void showSelectMediaDialog() {
        String[] arr;
        arr = new String[]{"从手机相册选择", "拍一张"};

        ListMenuDialog menuDialog = new ListMenuDialog(activity, arr);
        menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int postion) {
                switch (postion) {
                    case 1:
                        pickSource = 1;
                        Intent pageIntent = new Intent(activity, FaceChatCameraActivity.class);

                        int faceTypePic = 2;
                        if (selectedMedia.isEmpty() || getImageCount() == 0) {
                            faceTypePic = faceTypeNoMedia;
                        } else {
                            // Index 0 holds real media here, because the count is non-zero and the
                            // placeholder is always sorted last.
                            ImageBean imageData = selectedMedia.get(0);
                            if (imageData.getMimeType() == 1) {
                                faceTypePic = 0;
                            }
                        }

                        pageIntent.putExtra(FaceChatCameraActivity.faceTypeKey, faceTypePic);
                        int selectMaxCount = 9 - getImageCount();

                        pageIntent.putExtra(FaceChatCameraActivity.selectMaxKey, selectMaxCount);
                        pageIntent.putExtra("tagForActive", "tagForActive");

                        ActivityLauncher.startActivityForResultWithAnim(activity, pageIntent, 10021);
                        break;

                    case 0:
                        pickSource = 2;
                        PictureSelectorHelper.getInstance().openSelectorMax(activity, 9 - getImageCount());
                        break;

                }
            }
        });

        menuDialog.show();
    }

    /**
     * Returns null for an empty list and otherwise one MediaResource per entry with a path, so the
     * placeholder is left out. Type is 2 for a ".gif" path (case-insensitive, so "a.GIF" counts),
     * 5 for mime 2, and 1 otherwise. Size is stored as "width,height".
     */
    private ArrayList buildMediaResources() {
        if (selectedMedia == null || selectedMedia.size() == 0) return null;

        ArrayList mediaResources = new ArrayList();
        int count = selectedMedia.size();

        for (int i = 0; i < count; i++) {
            MediaResource mediaResource = new MediaResource();
            mediaResource.setFilePath(selectedMedia.get(i).getPath());
            if (StringUtil.isNotEmpty(selectedMedia.get(i).getPath())) {
                mediaResource.setFileType(selectedMedia.get(i).getPath().toLowerCase().endsWith(".gif")
                        ? 2
                        : selectedMedia.get(i).getMimeType() == 2
                        ? 5
                        : 1);
                mediaResource.setImageSize(selectedMedia.get(i).getRealWidth() + "," + selectedMedia.get(i).getRealHeight());

                mediaResources.add(mediaResource);
            }
        }

        return mediaResources;
    }

    /**
     * Builds the UI and runs setup in a fixed order, then applies an article share if the extras
     * carry one.
     */
    @Override
    protected void initViews(View root) {
        topbar = (Topbar) this.findViewById(R.id.act_sendthought_topbar);
        topbar.setSlotText("发布", 4);
        topbar.setSlotText("取消", 1);

        ViewGroup rightLayout = topbar.getSlot(4);
        // Slot 4's default content is cleared so the custom rounded publish button, 52×25 dp with
        // a 15 dp right margin, can replace it.
        rightLayout.removeAllViews();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView rightButton = new TextView(this);
        rightButton.setText("发布");
        rightButton.setTextColor(activity.getResources().getColor(R.color.white));
        rightButton.setBackgroundResource(R.drawable.cus_rect_9b69fd_to_6a70f8_radius25_right_area);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setHeight(DensityUtil.dip2px(this, 25));
        rightButton.setWidth(DensityUtil.dip2px(this, 52));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 0, DensityUtil.dip2px(this, 15), 0);

        rightButton.setLayoutParams(layoutParams);
        rightLayout.addView(rightButton);

        dragDeleteFrame = findViewById(R.id.drag_pic_to_delete_frame);
        picFrame = findViewById(R.id.pic_frame);
        rootView = findViewById(R.id.root);

        contentEditText = (EditText) findView(R.id.et_content);
        // While the text box can scroll, the parent is told not to intercept touches until the
        // finger lifts. Returning false still lets the EditText handle the event itself.
        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // 触摸的是EditText并且当前EditText可以滚动则将事件交给EditText处理；否则将事件交由其父类处理
                if (ViewHelper.isEditTextScrollable(contentEditText)) {
                    arg0.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //解决EditText滑动跟随page滑动滚动事件冲突
                        arg0.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        imagePictureLayout = findViewById(R.id.iv_sendthought_bg);
        imagePictureLayout.setOnClickListener(this);

        backgroundLayout = (RelativeLayout) findView(R.id.rl_sendthought_bg);

        imageRecyclerView = (RecyclerView) findView(R.id.rv_img);

        LinearLayout articleLayout = (LinearLayout) findView(R.id.ll_for_article);
        articleImageView = (ImageView) findView(R.id.im_article_title);
        articleTitleView = (TextView) findView(R.id.tv_article_title);
        privacyTextView = findViewById(R.id.homeNameTxt);

        videoFrame = (FrameLayout) findView(R.id.fr_video);
        videoPictureLayout = (IMPictureParentLayout) findView(R.id.iv_video);
        videoFrame.setOnClickListener(this);

        valraLiaFrame = root.findViewById(R.id.fl_watch_room);
        // Stays invisible until the living-room picker returns. The small board below shows its
        // loader until showMultiLogo swaps it for logos.
        valraLiaFrame.setVisibility(View.INVISIBLE);
        multiLogoFrame1 = root.findViewById(R.id.multi_logo_frame_1);
        multiLogoFrame2 = root.findViewById(R.id.multi_logo_frame_2);
        multiLogoFrame3 = root.findViewById(R.id.multi_logo_frame_3);

        smallBoardFrame = root.findViewById(R.id.small_board_content_frame);
        smallBoardFrame.setVisibility(View.GONE);
        smallBoardLoadingView = root.findViewById(R.id.cus_loading_view_small_board);
        smallBoardLoadingView.show();

        multiLogoImage1 = root.findViewById(R.id.multi_logo_1);
        multiLogoImage2 = root.findViewById(R.id.multi_logo_2);
        multiLogoImage3 = findViewById(R.id.multi_logo_3);

        LinearLayout publishMyPost = findViewById(R.id.publish_mypost);
        publishMyPost.setOnClickListener(this);

        RelativeLayout publishMyLivingRoom = findViewById(R.id.publish_mylivingroom);
        publishMyLivingRoom.setOnClickListener(this);

        publishTypeText = findViewById(R.id.publish_mypost_type);

        // Order matters. initCoordinates replaces selectedMedia before initRecyclerView hands it
        // to the adapter. parseIntentData needs the adapter and views. initTopbarListener runs
        // last, after any text has been filled in.
        initCoordinates();
        initRecyclerView();
        initLoadingState();
        parseIntentData();
        initTopbarListener();

        sharedPreferences = getSharedPreferences("SHAR_TYPE_GRAPHIC", MODE_PRIVATE);
        sharedEditor = sharedPreferences.edit();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("SHAR_TYPE_ARTICLE"))) {
            String shareTypes = getIntent().getStringExtra("SHAR_TYPE_ARTICLE");
            articleTitle = getIntent().getStringExtra("title");
            articleUrl = getIntent().getStringExtra("url");
            articleContent = getIntent().getStringExtra("content");
            imagePath = getIntent().getStringExtra("img");

            // The article branch sets shareType to 7, which updateSendButtonState counts as
            // content, so publishing is enabled even with no text.
            if (!"".equals(shareTypes) && shareTypes.equals("SHAR_TYPE_ARTICLE")) {
                shareType = shareTypeArticle;
                articleLayout.setVisibility(View.VISIBLE);

                imagePictureLayout.setVisibility(View.GONE);
                articleTitleView.setText(articleTitle);

                // A blank image URL is normalized to "", so the placeholder share icon is shown
                // and "img" is sent empty in the link JSON.
                imagePath = StringUtil.isNotBlank(imagePath) ? imagePath : "";
                if (StringUtil.isNotEmpty(imagePath)) {
                    ImageLoader.getInstance().display(this, articleImageView, imagePath);
                } else {
                    ImageLoader.getInstance().showResource(this, articleImageView, R.drawable.icon_shareweb);
                }
                updateSendButtonState();
            }
        }
    }

    /**
     * Maps flag to a mode and shows the matching preview. Graphic mode takes only the first item
     * of the "list" extra into selectedMedia. Video mode uses the "path" extra as imagePath and
     * sizes a thumbnail from the video file.
     */
    public void parseIntentData() {
        List list = null;

        if (flag != null) {
            if (flag.equals("2") || flag.equals("FLAG_TYPE_GRAPHIC")) {
                mediaType = 2;
                list = (List) getIntent().getSerializableExtra("list");
            } else if (flag.equals("FLAG_TYPE_VIDEO")) {
                mediaType = 1;
                imagePath = cachedPath;
                mediaKind = 5;
            } else if (flag.equals("from_myrecord")) {
                mediaType = 0;
                contentEditText.setText(getIntent().getStringExtra("content"));
            }
        }

        if (mediaType == 2) {
            shareType = 2;
            imagePictureLayout.setVisibility(View.VISIBLE);

            // Only the first entry becomes the preview and is added to the grid. Its size is
            // scaled by computeThumbSizeDefault, and the returned width and height are also sent
            // with the post.
            if (list.size() > 0) {
                ImageBean imageData = (ImageBean) list.get(0);
                selectedMedia.add(imageData);
                imagePath = imageData.getPath();
                BitmapUtil.ImageSize imageSize = BitmapUtil.getImageSize(imagePath);
                int bitmapWidth = imageSize.width;
                int bitmapHeight = imageSize.height;

                int[] screenDimension = ImageMessageHelper.computeThumbSizeDefault(activity, bitmapWidth, bitmapHeight, 3);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = screenDimension[1];
                layoutParams.width = screenDimension[0];

                imageWidth = screenDimension[0];
                imageHeight = screenDimension[1];

                imagePictureLayout.getImPictureView().setLayoutParams(layoutParams);

                ImageLoader.getInstance().display(activity, imagePictureLayout.getImPictureView(), ImageUrlUtil.getImageUrl(imagePath));
                mediaKind = 1;
                // mediaKind is 1 by default and becomes 2 when the path ends with ".gif". This
                // check is case-sensitive.
                if (StringUtil.isNotEmpty(imageData.getPath()) && imageData.getPath().endsWith(".gif"))
                    mediaKind = 2;
                refreshImageList();
                updateSendButtonState();
            }

        } else if (mediaType == 1) {
            // A video flag without a path returns here, leaving mediaType at 1 but showing no
            // video, so hasVideo stays false.
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }

            shareType = 4;
            fileTime = getIntent().getLongExtra("fileTime", 0);
            videoFrame.setVisibility(View.VISIBLE);
            imagePictureLayout.setVisibility(View.GONE);
            Bitmap bitmap = BitmapUtil.getVideoThumbnail(imagePath);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int[] dims = ImageMessageHelper.computeThumbSizeDefault(activity, width, height, 3);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = dims[1];
            layoutParams.width = dims[0];

            imageWidth = dims[0];
            imageHeight = dims[1];

            videoPictureLayout.getImPictureView().setLayoutParams(layoutParams);

            ImageLoader.getInstance().display(activity, videoPictureLayout.getImPictureView(), ImageUrlUtil.getImageUrl(imagePath));

            mediaKind = 5;
            updateSendButtonState();
        }
    }

    private boolean canPublish = false;

    /**
     * Publishing does not re-check canPublish here; it relies on the button's clickability set by
     * updateSendButtonState.
     */
    public void initTopbarListener() {
        contentText = contentEditText.getText().toString();
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                String link = "";
                // For article shares the link is sent as {"link":{"url","title","content","img"}}.
                // In other modes an empty string is sent.
                if (shareType == shareTypeArticle) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject linkJsonObject = new JSONObject();
                        linkJsonObject.put("url", articleUrl);
                        linkJsonObject.put("title", articleTitle);
                        linkJsonObject.put("content", articleContent);
                        linkJsonObject.put("img", imagePath);
                        jsonObject.put("link", linkJsonObject);
                        link = jsonObject.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                UploadInBackgroundController.getInstance().createAndEnqueuePost(livingRoomMembers, mediaKind, fileTime, imagePath, longitude, latitude, placeName, extraText, shareType, link, imageWidth, imageHeight, privacy);

                String recorderClassName = FaceChatCameraActivity.class.getName();
                ActivityStack activityStack = ActivityStack.getInstance();
                long delay = 0;
                // If the camera screen is still open it is closed first, and the stack cleanup is
                // delayed 200 ms. Without a camera screen the cleanup is posted with no delay.
                Activity recorderActivity = activityStack.findActivity(recorderClassName);
                if (recorderActivity != null) {
                    recorderActivity.finish();
                    delay = 200;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Asks ActivityStack to finish the activities above MainActivity once the
                        // post is queued.
                        ActivityStack.getInstance().finishAboveTarget(MainActivity.class.getName());
                    }
                }, delay);
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sent with the post. Nothing in this class changes it from "".
     */
    String extraText = "";

    /**
     * Must run before initRecyclerView, because it replaces selectedMedia with a new list that the
     * adapter then captures.
     */
    public void initCoordinates() {
        regionCoordinateList = new ArrayList();
        selectedMedia = new ArrayList();
        regionCoordinateList.add(cityBoundsBeijing);
        regionCoordinateList.add(cityBoundsTianjin);
        regionCoordinateList.add(cityBoundsShanghai);
        regionCoordinateList.add(cityBoundsGuangzhou);
        regionCoordinateList.add(cityBoundsShenzhen);
        regionCoordinateList.add(cityBoundsNanjing);
        regionCoordinateList.add(cityBoundsWuhan);
        regionCoordinateList.add(cityBoundsTaiyuan);
        regionCoordinateList.add(cityBoundsNanchang);
        regionCoordinateList.add(cityBoundsHohhot);
        initPlaceholderData();
    }

    @Override
    public void onReleased() {
        // Pairs with the registration in initLayout, so this activity stops getting events after
        // release.
        eventBus.unregister(this);
    }

    /**
     * Both the back button and the top bar's back route here. In video mode it first closes
     * VideoRecorderActivity, looked up by its class name. The keyboard is hidden before
     * super.finish so it does not remain over the next screen.
     */
    @Override
    public void finish() {
        if (!skipRecorderFinish && mediaType == 1) {
            ActivityStack activityStack = ActivityStack.getInstance();
            if (activityStack.hasActivity("com.calnonia.socialconnect.activity.VideoRecorderActivity")) {
                Activity activity = activityStack.findActivity("com.calnonia.socialconnect.activity.VideoRecorderActivity");
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        hideKeyboard();
        super.finish();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // Either value becomes null if its key is missing; parseIntentData checks flag for
            // null, and video mode returns early on an empty path.
            flag = bundle.getString("flag");
            cachedPath = bundle.getString("path");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_postdynamic;
    }

    /**
     * The one instance that refreshImageList adds and removes as the add tile. Its path is never
     * set in this class, so every empty-path check treats it as the placeholder rather than media.
     */
    private ImageBean placeholderBean = new ImageBean();//占位图bean

    private Comparator mediaComparator;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        List itpts = null;
        super.onActivityResult(requestCode, resultCode, data);
        // A null result for request 7015 just re-shows and refreshes the grid, with no other
        // change.
        if (data == null && requestCode == 7015) {
            imageRecyclerView.setVisibility(View.VISIBLE);
            refreshImageList();
            updateSendButtonState();
            return;
        }

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // The camera screen returns one of three results, checked in this order: a single
                // picture path, a picture list, or a video path. The first non-empty one is added
                // and the method returns.
                case 10021:
                    String returnPic = data.getStringExtra(FaceChatCameraActivity.returnPicKey);
                    if (!TextUtils.isEmpty(returnPic)) {
                        ImageBean imageData = new ImageBean();
                        imageData.setMimeType(1);
                        imageData.setPath(returnPic);
                        selectedMedia.add(imageData);
                        refreshImageList();
                        updateSendButtonState();
                        return;
                    }

                    String returnPicList = data.getStringExtra(FaceChatCameraActivity.returnPicListKey);
                    if (!TextUtils.isEmpty(returnPicList)) {
                        // The actual items are read from the same result intent through
                        // PictureSelector; the string extra only signals that a list is present.
                        List<LocalMedia> pictureMeidaList = PictureSelector.obtainMultipleResult(data);
                        ArrayList<ImageBean> mediaList = new ArrayList<>();

                        for (int i = 0; i < pictureMeidaList.size(); i++) {
                            ImageBean imageData = new ImageBean();
                            imageData.setRealWidth(pictureMeidaList.get(i).getWidth());
                            imageData.setRealHeight(pictureMeidaList.get(i).getHeight());

                            imageData.setMimeType(PictureMimeType.getMimeType(pictureMeidaList.get(i).getMimeType()));

                            // A compressed copy is preferred when the selector made one; otherwise
                            // the original path is kept.
                            if (pictureMeidaList.get(i).getCompressPath() != null) {
                                imageData.setPath(pictureMeidaList.get(i)
                                        .getCompressPath());
                            } else {
                                imageData.setPath(pictureMeidaList.get(i).getPath());
                            }

                            mediaList.add(imageData);
                        }

                        selectedMedia.addAll(mediaList);
                        refreshImageList();
                        updateSendButtonState();
                        return;
                    }

                    String returnVideo = data.getStringExtra(FaceChatCameraActivity.returnVideoKey);
                    if (!TextUtils.isEmpty(returnVideo)) {
                        ImageBean imageData = new ImageBean();
                        imageData.setMimeType(2);
                        imageData.setPath(returnVideo);
                        selectedMedia.add(imageData);
                        refreshImageList();
                        updateSendButtonState();
                        return;
                    }
                    break;

                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> pictureMeidaList = PictureSelector.obtainMultipleResult(data);

                    itpts = new ArrayList<>();
                    for (int i = 0; i < pictureMeidaList.size(); i++) {
                        ImageBean imageData = new ImageBean();
                        imageData.setRealWidth(pictureMeidaList.get(i).getWidth());
                        imageData.setRealHeight(pictureMeidaList.get(i).getHeight());

                        imageData.setMimeType(PictureMimeType.getMimeType(pictureMeidaList.get(i).getMimeType()));

                        if (pictureMeidaList.get(i).getCompressPath() != null) {
                            imageData.setPath(pictureMeidaList.get(i).getCompressPath());
                        } else {
                            imageData.setPath(pictureMeidaList.get(i).getPath());
                        }

                        itpts.add(imageData);
                    }

                    selectedMedia.addAll(itpts);
                    refreshImageList();
                    updateSendButtonState();
                    break;

                // These two cases only read "info" and return on null; neither changes any state.
                case 1004:
                    VirtualHomeMember memberInfo = (VirtualHomeMember) data.getSerializableExtra("info");
                    if (memberInfo == null) {
                        return;
                    }
                    break;
                case 1005:
                    VirtualHomeMember member = (VirtualHomeMember) data.getSerializableExtra("info");
                    if (member == null) {
                        return;
                    }

                    break;
                case requestPublishMyPost:
                    // The index picks a label from the four-item array, with 1 used when the extra
                    // is missing. Privacy maps 0→2, 1→1, 2→1 and 3→3.
                    int publishMyPost = data.getIntExtra("publishMyPost", 1);
                    String[] tabsText;
                    tabsText = new String[]{"不发布", "公开", "仅好友可见", "秘密"};
                    publishTypeText.setText(tabsText[publishMyPost]);
                    privacy = (publishMyPost == 1 || publishMyPost == 2) ? 1 : publishMyPost == 3 ? 3 : 2;
                    break;

                case requestPublishLivingRoom:
                    Bundle bundle = data.getBundleExtra("publishMyLivingRoom");
                    // Saves the chosen list for the upload call, then shows the frame and up to
                    // three logos.
                    livingRoomMembers = (ArrayList)bundle.getSerializable("list");
                    valraLiaFrame.setVisibility(View.VISIBLE);
                    showMultiLogo(livingRoomMembers);
                    break;
            }
        }

        // The label is chosen by the first branch that matches. A non-empty BLACKAIDS uses the
        // first name from "showNmae", empty ids and name give the public or private label, and
        // otherwise nameTv is shown cut to 6 characters. Example: privacy 2 with nameTv "ABCDEFGH"
        // shows "除去   ABCDEF...".
        if (requestCode == requestPrivacyPicker && resultCode == 1009) {
            switch (resultCode) {
                case 1009:
                    String blackAids = data.getStringExtra("BLACKAIDS");
                    privacy = data.getIntExtra("privacy", 0);
                    String showNameString = data.getStringExtra("showNmae");
                    String nameTv = data.getStringExtra("nameTv");
                    if (nameTv.length() > 6)
                        nameTv = nameTv.substring(0, 6);

                    String[] strArray = null;
                    if (!StringUtil.isEmpty(showNameString)) {
                        strArray = showNameString.split(",");
                    }
                    if (privacy == 1 && !StringUtil.isEmpty(blackAids))
                        privacyTextView.setText("允许   " + strArray[0] + "...");
                    else if (privacy == 2 && !StringUtil.isEmpty(blackAids))
                        privacyTextView.setText("除去   " + strArray[0] + "...");
                    else if (privacy == 1 && StringUtil.isEmpty(blackAids) && StringUtil.isEmpty(nameTv))
                        privacyTextView.setText("公开");
                    else if (privacy == 2 && StringUtil.isEmpty(blackAids) && StringUtil.isEmpty(nameTv))
                        privacyTextView.setText("私密");
                    else if (privacy == 1 && !StringUtil.isEmpty(nameTv))
                        privacyTextView.setText("允许   " + nameTv + "...");
                    else if (privacy == 2 && !StringUtil.isEmpty(nameTv))
                        privacyTextView.setText("除去   " + nameTv + "...");
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fr_video:
                // Plays the video-mode path, with the current domain added, without sound.
                ActivityLauncher.openMediaPlayerSilently(activity, ImageUrlUtil.getUrlWithDomain(imagePath, AppUrls.CURRENT_DOMAIN), ImageUrlUtil.getUrlWithDomain(imagePath, AppUrls.CURRENT_DOMAIN), "", true);
                break;

            case R.id.iv_sendthought_bg:
                ArrayList mediaResources = new ArrayList();
                MediaResource mediaResource = new MediaResource();
                mediaResource.setFilePath(imagePath);
                mediaResources.add(mediaResource);
                // Previews only the single-image path from the intent, not the grid contents.
                SocialActivityLauncher.openTouchGalleryDefault(activity, mediaResources, 0, TouchGalleryActivity.TYPE_PREVIEW);
                break;
            case R.id.publish_mylivingroom:
                Intent publishMyLivingRoom = new Intent(this, PublishDynamicToMyLivingRoom.class);
                startActivityForResult(publishMyLivingRoom, requestPublishLivingRoom);
                break;
            case R.id.publish_mypost:
                Intent publishMyPost = new Intent(this, PublishDynamicToMyPost.class);
                startActivityForResult(publishMyPost, requestPublishMyPost);
                break;
        }
    }

    /**
     * On the delete action, the first entry whose path is a suffix of the broadcast path is
     * removed, and the grid and button state are refreshed. Missing or empty paths are ignored.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if ("PostDynamicActivity_INTENT_DELETE_SELECTED_DATA".equals(action)) {
            String path = intent.getStringExtra("path");
            if (TextUtils.isEmpty(path)) {
                return;
            }

            for (int j = 0; j < selectedMedia.size(); j++) {
                if (path.endsWith(selectedMedia.get(j).getPath())) {
                    selectedMedia.remove(j);
                    refreshImageList();
                    updateSendButtonState();
                    dragAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void initLayout() {
        // Registers for event-bus delivery to onEventMainThread; onReleased removes this
        // registration.
        eventBus.register(this);
    }
}
