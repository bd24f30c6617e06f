/*
 * Provides the shared base for the organization publish screens. It wires the publish-type
 * toggles, the who-can-see and who-can-comment pickers and a media grid, and turns picked or
 * captured media into uploaded resources. Intent extras set organizationId, channelInfo and
 * publishType. initViews uses these to show or hide the visibility row, and startPublishActivity
 * forwards them when switching to a sibling screen. Picker results arrive in onActivityResult,
 * which updates the privacy fields, selectedNodes and the grid held by sudokuFragment.
 * uploadSelectedMedia reads that grid, uploads local images and videos in turn, and reports the
 * combined resource list as JSON through resultCallback.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.fragment.CusSudokuFragment;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.treeview.TreeNode;
import com.calnonia.socialconnect.util.MediaUploader;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * Subclasses supply getPublishType, which decides which toggle icon is highlighted. The
 * publishType field holds the value read from the intent and decides whether the who-can-see row
 * appears. The two are read separately and need not match.
 */
public abstract class OrganizePublishBaseAct extends AbsBaseActivity implements View.OnClickListener {
    public static final String TAG = "e0";
    protected Topbar topbar;
    // 视图相关
    private View toggleMomentLayout;
    private View toggleRecommendLayout;
    private View toggleVoteLayout;

    private ImageView momentIcon;
    private ImageView recommendIcon;
    private ImageView voteIcon;
    protected RelativeLayout inviteWhoSeeLayout;
    private TextView whoDiscussText;
    private TextView whoSeeText;
    private RelativeLayout whoSeeTipLayout;
    /**
     * Three logo slots, each paired with a background view, show the first three organizations
     * chosen under the "specified organizations" visibility choice.
     */
    private CircularImage logo1, logo2, logo3, logo1Bg, logo2Bg, logo3Bg;
    // 数据相关
    protected ArrayList<TreeNode> selectedNodes = new ArrayList<>();
    protected double longitude = -180.0;
    protected double latitude = -180.0;
    protected String locationName = "";
    protected String locationDesc = "";
    protected int privacyLevel = 1;
    protected int discussPrivacy = 2; //1 禁止评论，2 所有人均可评论
    private String tempPath;
    protected VirtualHomeInfo channelInfo = null;
    protected int whoSeePrivacy = 1; //谁可以看：1仅组织内 2所有下级组织 3指定组织
    protected int mediaType = 0;
    /**
     * Accumulates the resources for one publish: remote images are added directly, and uploader
     * callbacks append their results. The JSON sent to resultCallback is built from this list.
     */
    private ArrayList<MediaResource> uploadedResources = new ArrayList<>();
    /**
     * Created in initViews. Its media list is appended to by onActivityResult and read back by
     * uploadSelectedMedia, with its add placeholder filtered out by identity.
     */
    protected CusSudokuFragment sudokuFragment;
    private final int maxImageCount = 6;

    protected long organizationId;//当前组织ID

    protected int publishType;

    /**
     * Receives the JSON array of uploaded MediaResource objects once uploadSelectedMedia finishes.
     */
    public interface ResultCallback {
        void onResult(String result);
    }

    public OrganizePublishBaseAct.ResultCallback resultCallback;

    public abstract int getPublishType();

    protected String getDraftKey() {
        return "";
    }

    protected String getPublishTag() {
        return "";
    }

    /**
     * For privacy 3 with a non-empty selection, hides every logo first, then reveals one per
     * selected node up to three. For example, five nodes show logos 1 to 3 from nodes 0 to 2, and
     * one node shows only logo 1. Privacy 3 with an empty or null selection leaves the views as
     * they were.
     */
    private void refreshPrivacyView() {
        if (whoSeePrivacy == 3) {
            if (selectedNodes != null && selectedNodes.size() > 0) {
                whoSeeText.setVisibility(View.GONE);
                whoSeeTipLayout.setVisibility(View.VISIBLE);
                logo1.setVisibility(View.GONE);
                logo2.setVisibility(View.GONE);
                logo3.setVisibility(View.GONE);
                logo1Bg.setVisibility(View.GONE);
                logo2Bg.setVisibility(View.GONE);
                logo3Bg.setVisibility(View.GONE);

                if (selectedNodes.size() > 0) {
                    logo1Bg.setVisibility(View.VISIBLE);
                    logo1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(activity, logo1, ImageUrlUtil.buildImageUrl(selectedNodes.get(0).getHomeInfo().getLogo()));
                }

                // Each slot is gated on the list size, so a selection of two never touches slot 3,
                // which stays hidden from the reset above.
                if (selectedNodes.size() > 1) {
                    logo2Bg.setVisibility(View.VISIBLE);
                    logo2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(activity, logo2, ImageUrlUtil.buildImageUrl(selectedNodes.get(1).getHomeInfo().getLogo()));
                }

                if (selectedNodes.size() > 2) {
                    logo3Bg.setVisibility(View.VISIBLE);
                    logo3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(activity, logo3, ImageUrlUtil.buildImageUrl(selectedNodes.get(2).getHomeInfo().getLogo()));
                }
            }
        } else {
            // Any value other than 3 switches back to the plain text line. Only 1 and 2 set its
            // text, so another value keeps whatever text was there.
            whoSeeText.setVisibility(View.VISIBLE);
            whoSeeTipLayout.setVisibility(View.GONE);
            if (whoSeePrivacy == 1) {
                whoSeeText.setText("仅组织内可见");
            } else if (whoSeePrivacy == 2) {
                whoSeeText.setText("所有下级组织可见");
            }
        }
    }

    @Override
    protected void initViews(View view) {
        initTopbar(view);

        logo1 = findViewById(R.id.logo_1);
        logo2 = findViewById(R.id.logo_2);
        logo3 = findViewById(R.id.logo_3);

        logo1Bg = findViewById(R.id.logo_1_bg);
        logo2Bg = findViewById(R.id.logo_2_bg);
        logo3Bg = findViewById(R.id.logo_3_bg);

        toggleMomentLayout = findViewById(R.id.ll_toggle_moment);
        toggleMomentLayout.setOnClickListener(this);
        toggleRecommendLayout = findViewById(R.id.ll_toggle_recommend);
        toggleRecommendLayout.setOnClickListener(this);
        toggleVoteLayout = findViewById(R.id.ll_toggle_vote);
        toggleVoteLayout.setOnClickListener(this);

        momentIcon = findViewById(R.id.iv_toggle_moment);
        recommendIcon = findViewById(R.id.iv_toggle_recommend);
        voteIcon = findViewById(R.id.iv_toggle_vote);

        // Must run after the three icon views are found above, since updatePublishTypeIcons writes
        // to all of them.
        updatePublishTypeIcons(); // 初始更新图标
        inviteWhoSeeLayout = findViewById(R.id.invite_who_see);
        // Reads the field set by readIntentExtras. If it is still at its default of 0, the
        // who-can-see row stays hidden and gets no click listener.
        if (publishType == 2) {
            inviteWhoSeeLayout.setVisibility(View.VISIBLE);
            inviteWhoSeeLayout.setOnClickListener(this);
        } else {
            inviteWhoSeeLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.invite_who_discuss).setOnClickListener(this);
        whoDiscussText = findViewById(R.id.who_discuss);
        // Values other than 1 and 2 leave the layout's default text in place.
        if (discussPrivacy == 2) {
            whoDiscussText.setText("所有人均可评论");
        } else if (discussPrivacy == 1) {
            whoDiscussText.setText("禁止评论");
        }
        whoSeeText = findViewById(R.id.tv_whocansee);
        whoSeeTipLayout = findViewById(R.id.rl_whocansee);
        // Needs whoSeeText and whoSeeTipLayout, so it must follow the two lookups just above.
        refreshPrivacyView();

        // Only constructed here. Attaching it to the layout happens outside this class.
        sudokuFragment = new CusSudokuFragment();
    }

    /**
     * Resets all three icons to the normal drawable before highlighting one, so switching type
     * never leaves two highlighted. A type outside 1 to 3 leaves all three normal.
     */
    protected void updatePublishTypeIcons() {
        // 重置所有图标为未选中状态
        momentIcon.setImageResource(R.drawable.icon_channel_publish_pic_normal);
        recommendIcon.setImageResource(R.drawable.icon_channel_publish_link_normal);
        voteIcon.setImageResource(R.drawable.icon_channel_publish_vote_normal);

        // 根据当前发布类型设置选中状态
        if (getPublishType() == 1) {
            momentIcon.setImageResource(R.drawable.icon_channel_publish_pic_pressed);
        } else if (getPublishType() == 2) {
            recommendIcon.setImageResource(R.drawable.icon_channel_publish_link_pressed);
        } else if (getPublishType() == 3) {
            voteIcon.setImageResource(R.drawable.icon_channel_publish_vote_pressed);
        }
    }

    protected void hideToggleViews() {
        toggleMomentLayout.setVisibility(View.GONE);
        toggleRecommendLayout.setVisibility(View.GONE);
        toggleVoteLayout.setVisibility(View.GONE);
    }

    /**
     * Joins the ids of selectedNodes in list order with commas and no trailing separator. Ids 5
     * and 7 give "5,7", one id gives just that id, and an empty list gives an empty string.
     */
    protected String buildPubHomeIds() {
        String pubHomeIds = "";
        for (int i = 0; i < selectedNodes.size(); i++) {
            long id = selectedNodes.get(i).getHomeInfo().getId();
            // The separator is skipped only for the last index, which is how the trailing comma is
            // avoided.
            pubHomeIds += id + (i == selectedNodes.size() - 1 ? "" : ",");
        }
        Logger.debug(TAG, "generatePubHomeIds: " + pubHomeIds);
        return pubHomeIds;
    }

    /**
     * Builds the same comma list as buildPubHomeIds but from each node's parent id, keeping only
     * the text before the first '#'.
     */
    protected String buildExtHomeIds() {
        String extHomeIds = "";
        for (int i = 0; i < selectedNodes.size(); i++) {
            String parentId = selectedNodes.get(i).getParentId();
            // A parent id of "12#3" splits to ["12", "3"], and "12" is appended. An id with no '#'
            // is used whole.
            String[] arr = parentId.split("#");
            extHomeIds += (arr[0] + (i == selectedNodes.size() - 1 ? "" : ","));
        }
        Logger.debug(TAG, "generateextHomeIds: " + extHomeIds);
        return extHomeIds;
    }

    public String getPublishButtonText() {
        return "发布";
    }

    /**
     * Sets the slot text, then clears slot 4 and puts in a custom rounded button, so the visible
     * button is the TextView built here, not the slot text.
     */
    protected void initTopbar(View view) {
        topbar = (Topbar) view.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("发布", 4);

        ViewGroup rightView = topbar.getSlot(4);
        rightView.removeAllViews();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView texView = new TextView(this);
        texView.setText("发布");
        texView.setTextColor(activity.getResources().getColor(R.color.white));
        texView.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        texView.setGravity(Gravity.CENTER);
        texView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Height and width are converted from dp so the 52 by 25 button keeps its size across
        // screen densities.
        texView.setHeight(DensityUtil.dpToPx(this, 25));
        texView.setWidth(DensityUtil.dpToPx(this, 52));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        texView.setLayoutParams(lp);
        rightView.addView(texView);
    }

    /**
     * Forwards channelInfo, organizationId and this screen's publishType, not the target's, then
     * finishes this activity. Switching type therefore replaces the current screen instead of
     * stacking on top of it.
     */
    public void startPublishActivity(Class targetClass) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putSerializable("channel", channelInfo);
        extras.putLong("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
        extras.putInt("INTENT_PUBLISH_TYPE", publishType);
        intent.putExtras(extras);
        intent.setClass(this.activity, targetClass);
        ActivityLauncher.startActivityWithAnim(this.activity, intent);
        this.finish();
    }

    public void setResultCallback(OrganizePublishBaseAct.ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * Sorts the grid's items into remote images, local images and videos, then picks an upload
     * route. With videos only, the video uploader runs at once. With local images, the batch
     * uploader runs first and starts the videos from its success callback. Whichever uploader
     * finishes last reports the JSON.
     */
    protected void uploadSelectedMedia() {
        ArrayList<MediaResource> uploadVideos = new ArrayList<>();
        final ArrayList<String> videoPaths = new ArrayList<>();
        ArrayList<MediaResource> localImages = new ArrayList<>();
        List<ImageBean> allMediaPaths = sudokuFragment.getMediaList();
        List<ImageBean> uploadImgOrVideos = new ArrayList<>();
        for (int i = 0; i < allMediaPaths.size(); i++) {
            // Reference comparison: the placeholder object is the grid's add-button cell and is
            // not media.
            if (allMediaPaths.get(i) != sudokuFragment.addPlaceholder) {
                uploadImgOrVideos.add(allMediaPaths.get(i));
            }
        }
        int type = 1;  //上传的媒体资源类型：1图片（默认），2视频
        if (uploadImgOrVideos.size() > 0) {
            // Cleared only when there is media to send. The empty-grid branch below serializes
            // whatever the list already holds.
            uploadedResources.clear();
            for (int i = 0; i < uploadImgOrVideos.size(); i++) {
                ImageBean m = uploadImgOrVideos.get(i);
                MediaResource mr = new MediaResource();
                mr.setFilePath(m.getPath());
                int fileType;
                // A non-blank path ending in ".gif" becomes type 2, mime type 2 becomes type 4,
                // and anything else, including a blank path, becomes type 1. The ".gif" test comes
                // first, so a GIF is never treated as video.
                if (StringUtil.isNotBlank(m.getPath())) {
                    if (m.getPath().endsWith(".gif")) {
                        fileType = 2;
                    } else {
                        if (m.getMimeType() == 2) {
                            fileType = 4; //视频
                        } else {
                            fileType = 1;
                        }
                    }
                } else {
                    fileType = 1;
                }
                mr.setFileType(fileType);
                mr.setContent(m.getContent()); // 设置素材描述
                // Stored as "width,height"; a 1080 by 1920 picture gives "1080,1920".
                mr.setImageSize(m.getRealWidth() + "," + m.getRealHeight());
                // Videos go to MediaUploader through videoPaths, and local images in localImages
                // go to BatchUploader. When both are present the images are uploaded first.
                if (fileType == 4) {
                    type = 2; //上传视频
                    videoPaths.add(m.getPath());
                    uploadVideos.add(mr);
                } else {
                    type = 1;//上传图片
                    // Images that already have a remote path are carried straight into
                    // uploadedResources. Local images are queued in localImages, which feeds the
                    // image batch upload.
                    if (ImageUrlUtil.isLocalPath(m.getPath())) {
                        localImages.add(mr);
                    } else {
                        uploadedResources.add(mr);
                    }
                }
            }
            // The video uploader exists only when there is at least one video, so a null here
            // means an images-only publish.
            final MediaUploader mediaUploader = videoPaths.isEmpty() ? null : new MediaUploader(activity);
            if (mediaUploader != null) {
                //上传视频
                mediaUploader.setListener(new MediaUploader.UploadCallback() {
                    @Override
                    public void onSuccess(ArrayList resources) {
                        if (resources != null && resources.size() > 0) {
                            if (uploadedResources != null) {
                                Gson gson = new Gson();
                                // Video results are appended after any images already collected,
                                // so the final JSON lists remote images, then uploaded images,
                                // then videos.
                                uploadedResources.addAll(resources);
                                String json = gson.toJson(uploadedResources);
                                if (resultCallback != null) {
                                    resultCallback.onResult(json);
                                }
                            }
                        } else {
                            showError("上传失败");
                        }
                    }

                    @Override
                    public void onFailure() {
                        showError("上传失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // With local images present, the video upload is started from the image batch's
                // success callback instead of here, so images go first.
                if (localImages.isEmpty()) {
                    mediaUploader.uploadVideos(videoPaths);
                }
            }
            // Runs when there are no videos, even if localImages is empty, for example when every
            // image already has a remote path.
            if (mediaUploader == null || !localImages.isEmpty()) {
                //上传图片
                app.transfer.MediaUploader uploader = new app.transfer.MediaUploader();
                uploader.setBatchListener(new app.transfer.MediaUploader.BatchUploadListener() {
                    @Override
                    public void onSuccess(ArrayList resources) {
                        if (resources != null) {
                            if (uploadedResources != null) {
                                Gson gson = new Gson();
                                uploadedResources.addAll(resources);
                                // With videos pending, image success hands over to the video
                                // upload and returns. The video callback then delivers the
                                // combined JSON, so the result is sent once.
                                if (mediaUploader != null) {
                                    mediaUploader.uploadVideos(videoPaths);
                                    return;
                                }
                                String json = gson.toJson(uploadedResources);
                                if (resultCallback != null) {
                                    resultCallback.onResult(json);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onComplete() {
                        showError("上传失败");
                    }
                });
                uploader.uploadFiles(ImageUrlUtil.getUploadParam(1, 2, 0), ImageUrlUtil.getUploadParam(1, 1, 0), localImages);
            }
        } else {
            // With an empty grid, nothing is uploaded and the callback fires immediately with the
            // current contents of uploadedResources.
            Gson gson = new Gson();
            String json = gson.toJson(uploadedResources);
            if (resultCallback != null) {
                resultCallback.onResult(json);
            }
        }
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        // Values are read only from extras. A zero organization id ends the screen,
        // and a missing publish type defaults to 2.
        if (extras != null) {
            channelInfo = (VirtualHomeInfo) extras.getSerializable("channel");

            organizationId = extras.getLong("BUNDLE_KEY_ORGANIZATION_ID");
            if (organizationId == 0) {
                Logger.showMessage("组织加载失败");
                forceFinish();
            }
            // Reading continues after forceFinish, so publishType is still set when the
            // organization id is zero.
            publishType = extras.getInt("INTENT_PUBLISH_TYPE", 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, so the earlier privacy, selection and grid
        // state is kept.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The who-can-see picker returns the privacy level, the chosen nodes and an organization
        // id. All three replace the current values before the views are redrawn.
        if (requestCode == 1000) {
            whoSeePrivacy = data.getIntExtra("privacy", -1);
            selectedNodes = (ArrayList) data.getSerializableExtra("selectList");
            organizationId = data.getLongExtra("BUNDLE_KEY_ORGANIZATION_ID", 0);
            refreshPrivacyView();
        }

        if (requestCode == 1001) {
            // A missing extra gives 0, which matches neither label, so the text stays as it was
            // while the field becomes 0.
            discussPrivacy = data.getIntExtra("privacy", 0);
            if (discussPrivacy == 2) {
                whoDiscussText.setText("所有人均可评论");
            } else if (discussPrivacy == 1) {
                whoDiscussText.setText("禁止评论");
            }
        }

        // A successful camera result with no data adds nothing. It only makes the grid visible and
        // redraws it.
        if (data == null && requestCode == 7015) {
            sudokuFragment.recyclerView.setVisibility(View.VISIBLE);
            sudokuFragment.refreshMedia();
            return;
        }

        if (resultCode == RESULT_OK) {
            List<ImageBean> selectImageList = new ArrayList<>();
            switch (requestCode) {
                case 7015: // 拍照
                    if (data == null) {
                        return;
                    }
                    String path = null;
                    // The photo path is taken from the first extra, falling back to the second
                    // when that is blank.
                    path = data.getStringExtra("back_with_photo");
                    if (StringUtil.isBlank(path)) {
                        path = data.getStringExtra("back_with_token_photo");
                    }
                    if (StringUtil.isNotBlank(path)) {
                        // The photo is sent to cropping under request 7012, and it reaches the
                        // grid only through the crop result branch below.
                        SocialManager.getInstance().cropImage(this, path, 7012);
                    } else {
                        Logger.showToast(activity, "拍照错误，请重试");
                    }
                    break;
                case 188: // 从相册选择图片
                    // Each picked item's width, height and mime type are copied into an ImageBean,
                    // and all of them are appended to the grid in picker order.
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < localMediaList.size(); i++) {
                        ImageBean img = new ImageBean();
                        img.setRealWidth(localMediaList.get(i).getWidth());
                        img.setRealHeight(localMediaList.get(i).getHeight());
                        img.setMimeType(PictureMimeType.getMimeType(localMediaList.get(i).getMimeType()));
                        // The compressed file is preferred when the picker produced one; otherwise
                        // the original path is used.
                        if (localMediaList.get(i).getCompressPath() != null) {
                            img.setPath(localMediaList.get(i).getCompressPath());
                        } else {
                            img.setPath(localMediaList.get(i).getPath());
                        }
                        selectImageList.add(img);
                    }
                    sudokuFragment.getMediaList().addAll(selectImageList);
                    sudokuFragment.refreshMedia();
                    break;
                case 7012:
                    Uri resultUri = UCrop.getOutput(data);// 裁剪后的图片uri
                    path = resultUri.getPath();
                    if (StringUtil.isNotBlank(path)) {
                        Logger.error(TAG, "照相机: " + path);
                        ImageBean img = new ImageBean();
                        // inJustDecodeBounds reads only the header, so outWidth and outHeight are
                        // filled without loading the pixels.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        img.setRealWidth(options.outWidth);
                        img.setRealHeight(options.outHeight);
                        img.setMimeType(PictureMimeType.getMimeType("image/jpeg"));
                        img.setPath(path);
                        sudokuFragment.getMediaList().add(img);
                        sudokuFragment.refreshMedia();
                    }
                    break;
                case 10003:
                    String returnVideoPath = data.getStringExtra("RETURN_KEY_VIDEO");
                    String returnPicPath = data.getStringExtra("RETURN_KEY_PIC");
                    boolean hasPicFile = !TextUtils.isEmpty(returnPicPath);
                    boolean hasVideoFile = !TextUtils.isEmpty(returnVideoPath);
                    // When both a picture and a video come back, only the picture is added.
                    if (hasPicFile) {
                        ImageBean img = new ImageBean();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(returnPicPath, options);
                        img.setRealWidth(options.outWidth);
                        img.setRealHeight(options.outHeight);
                        img.setMimeType(PictureMimeType.getMimeType("image/jpeg"));
                        img.setPath(returnPicPath);
                        sudokuFragment.getMediaList().add(img);
                        sudokuFragment.refreshMedia();
                    } else if (hasVideoFile) {
                        ImageBean img = new ImageBean();
                        // A video gets mime type 2 and no size, which uploadSelectedMedia maps to
                        // file type 4, giving a size of "0,0" if the bean's defaults are zero.
                        img.setMimeType(2);
                        img.setPath(returnVideoPath);
                        sudokuFragment.getMediaList().add(img);
                        sudokuFragment.refreshMedia();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three toggles replace this screen with a sibling publish screen. The two privacy
        // rows open pickers whose results return under 1000 and 1001.
        switch (v.getId()) {
            case R.id.ll_toggle_moment:
                // 切换到发朋友圈页面
                startPublishActivity(OrganizePublishMomentAct.class);
                break;
            case R.id.ll_toggle_recommend:
                // 切换到推荐新文页面
                startPublishActivity(OrganizePublishRecommendArticleAct.class);
                break;
            case R.id.ll_toggle_vote:
                // 切换到投票页面
                startPublishActivity(OrganizePublishVoteAct.class);
                break;
            case R.id.invite_who_see:
                //谁可以看
                Intent whoCanSeeIntent = new Intent(activity, OrganizePublishWhoCanSeeAct.class);
                whoCanSeeIntent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                whoCanSeeIntent.putExtra("privacy", whoSeePrivacy);
                ActivityLauncher.startActivityForResultWithAnim(activity, whoCanSeeIntent, 1000);
                break;
            case R.id.invite_who_discuss:
                //谁可以评论
                Intent intent = new Intent(activity, OrganizePublishWhoCanDiscussAct.class);
                intent.putExtra("privacy", discussPrivacy);
                intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1001);
                break;
        }
    }

    /**
     * 在 Activity 销毁时清理资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (StringUtil.isNotBlank(tempPath)) {
            tempPath = null;
        }
    }

}
