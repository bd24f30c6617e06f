/*
 * Shows a list of media items from the start intent in a swipeable full-screen pager. Items are
 * first re-sorted by their row and column data, and the pager can zoom in and out from the
 * rectangle of the thumbnail that was tapped. A main-thread Handler polls every 20 ms to keep the
 * "see original" button in step with the download progress that TipDialog2 and ProgressManager
 * track. Toggling that button starts or cancels a Glide load, kept in loadRequests under the page
 * index. A long press checks the current image for a QR code and opens a bottom menu to forward,
 * save, scan or collect the image. Forwarding returns through onActivityResult, which builds an IM
 * and submits it. Saving finishes in messageHandler by writing into a fixed picture directory and
 * broadcasting a media scan.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.Result;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.controller.ProgressManager;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.ImagePagerAdapter;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.LXDialog_Deprecated;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.SmoothImageView;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.qrcode.QrCodeScanner;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.util.MediaPathHelper;
import com.calnonia.socialconnect.view.CusTouchViewPager;
import com.calnonia.socialconnect.view.LocalRecordDrawerLayout;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.AppRouter;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.TipDialog2;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import analytics.Analytics;
import app.unreadbadge.CollectManager;
import app.constants.AppUrls;
import http.HttpCallback;
import logging.Logger;
import app.im.send.IMSendManager;
import ui.statusbar.StatusBarHelper;
import com.bumptech.glide.request.transition.Transition;
import zoom.ZoomHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the pager adapter's tap and transform listener, as the click
 * listener for the bar views, and as the callback for HTTP results.
 */
public class TouchGalleryActivity extends AbsBaseActivity implements
        ZoomHelper.OnViewTapListener, View.OnClickListener,
        HttpCallback,
        SmoothImageView.OnTransformListener {

    /**
     * These are public, non-final display modes read from the "type" extra. Of the three, only
     * TYPE_MANAGE changes what this class does: it makes the menu button visible.
     */
    public static int TYPE_VIEW = 1;
    public static int TYPE_PREVIEW = 2;
    public static int TYPE_MANAGE = 3;
    /**
     * onActivityResult skips its edit and delete handling only when the request code equals this
     * value. The forward-target picker in this class is started with code 1000 instead.
     */
    public static int REQUEST_TRANSPOND = 1001;

    /**
     * Built once when the class loads and ends with a separator, so save code appends a bare file
     * name to it.
     */
    private static final String saveDir = StoragePaths.getYbDirFor("PICTURE") + File.separator;

    /**
     * Menu for actionType 1. showActionMenu maps positions 0, 1 and 2 to send, save and collect.
     */
    private static String[] imageMenuItems = {"发送",
            "保存图片", "收藏"};
    /**
     * Menu for actionType 3, chosen when the long-pressed image contains a QR code. The scan entry
     * sits at position 2, which moves collect to position 3.
     */
    private static String[] imageQrMenuItems = {"发送",
            "保存图片", "扫描图中二维码", "收藏",};
    /**
     * Menu items for actionType 2 in showActionMenu.
     */
    private static String[] videoMenuItems = {"保存视频",
            "删除",};

    private RelativeLayout topBar, bottomBar;

    private FrameLayout container;
    private LinearLayout descLayout;

    private ImagePagerAdapter pagerAdapter;
    private TextView imagesNumView;

    private int type = TYPE_VIEW;
    private InputMethodManager inputMethodManager;

    private CusTouchViewPager viewPager;
    private TextView commentCountView, praiseCountView, commentView, dateView, contentView;
    private LinearLayout transpondLayout;
    private CheckBox praiseCheckBox;
    private ImageButton menuButton;
    /**
     * Filled in initIntentData with one entry per item: its normalized path mapped to
     * Boolean.FALSE. The save branch of the menus only checks that this map is non-null.
     */
    private Map checkedMap = new HashMap();
    /**
     * Replaced in initIntentData by the intent's list and then handed to ImagePagerAdapter.
     * Deletions therefore remove from this same list and then call notifyDataSetChanged so the
     * pages update.
     */
    private ArrayList mediaList = new ArrayList();
    /**
     * startIndex is the page to open first. currentIndex is the page on screen; setCurrentIndex
     * and the delete paths keep it current, and most handlers index mediaList with it.
     */
    private int startIndex, currentIndex = 0;
    /**
     * The name for the next image save, set by saveCurrentImage. The DOWNLOAD_FILE handler reads
     * the field when the file arrives, so a second save started before the first file arrives
     * replaces the name the first one uses.
     */
    private String imageName = "default_pic";
    /**
     * Message case 1 compresses this bitmap to JPEG and then passes it to AppRouter.recycleBitmap,
     * so it cannot be drawn again afterwards.
     */
    protected Bitmap currentBitmap;
    private boolean needTransitionAnimation = false; // 是否使用过渡动画
    private int transitionStartX;// 过渡动画起始坐标
    private int transitionStartY;// 过渡动画起始坐标
    private int transitionWidth;// 过渡动画起始宽
    private int transitionHeight;// 过渡动画起始高
    private int transitionChangeHeight; // 过渡动画的高度变化
    /**
     * Set by onTransformComplete. onBackPressed ignores back presses while a transition is in use
     * and this is still false.
     */
    private boolean transitionFinished = false;// 动画是否结束
    private int thumbnailSuffix = 3; // 缩略图后缀
    private TextView seeOriginalView;

    /**
     * showActionMenu appends a new record each time it runs. Only the transpondRecord field is
     * read later.
     */
    private List transpondRecords = new ArrayList();
    private MyRecord transpondRecord;
    /**
     * Stays 0 in this class. buildTranspondIm copies it, and onActivityResult then overwrites the
     * IM's target with the account chosen in the picker.
     */
    private long toAccountId = 0;
    private long fromAid;
    private long recordId;
    private CloudContact currentUser;
    private long imGroupId = 0;
    private boolean hasTranspond;
    /**
     * buildTranspondIm sets the IM flag to true for any value other than 6, so this default of -1
     * gives true.
     */
    private int privacy = -1;
    /**
     * Maps a page index to the Glide Target of its original-image load. toggleOriginalImage
     * removes the entry under the current index to cancel that load.
     */
    private HashMap loadRequests = new HashMap();
    /**
     * Cleared in onDestroy. The next poll tick then returns before it reschedules itself, which
     * ends the 20 ms loop.
     */
    private boolean isActive = true;
    /**
     * Taken from the "isShowBottomDialog" extra. When false, a long press returns false and shows
     * no menu.
     */
    private boolean showBottomDialog;

    /**
     * Where a video download is written, or the local path that is reported directly. Message
     * 10001 reads it to build the scan broadcast and the toast.
     */
    private String savedPath;
    private static final int DOWNLOAD_FILE = 20;
    /**
     * Created by startProgressPolling on the thread that runs initViews. loadOriginalImage also
     * posts work to it, so startProgressPolling must run before any original image is loaded.
     */
    private Handler progressHandler;


    /**
     * The button is shown only when all of these hold: the item has a file path, it is still
     * flagged for checking, TipDialog2 knows a local path for it, and neither its display path nor
     * its file path is a remote URL. The button is then visible only if the original is not yet
     * cached. In every other case the flag is cleared, so the first test fails on later polls and
     * the button stays hidden for that item.
     */
    private void updateSeeOriginalVisibility(int index) {
        String filePath = ((MediaResource) mediaList.get(index)).getFilePath();
        if (!TextUtils.isEmpty(filePath) && (((MediaResource) mediaList.get(index)).isNeedCheckOriginalPic()) && !TextUtils.isEmpty(
                TipDialog2.getInstance().getPath(filePath)) && !ImageUrlUtil.isRemoteUrl(
                ((MediaResource) mediaList.get(index)).getRealShowPicPath()) && !ImageUrlUtil.isRemoteUrl(filePath)) {
            if (TipDialog2.getInstance().isCached(filePath)) {
                ((MediaResource) mediaList.get(index)).setNeedCheckOriginalPic(false);
                seeOriginalView.setVisibility(View.GONE);
            } else {
                seeOriginalView.setVisibility(View.VISIBLE);
            }
        } else {
            ((MediaResource) mediaList.get(index)).setNeedCheckOriginalPic(false);
            seeOriginalView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the local original into a detached ImageView that has the current page's size. When
     * the image is ready, the page's own photo view is resized to the image's intrinsic size and
     * given the drawable. The request target is stored so toggleOriginalImage can cancel it.
     */
    private void loadOriginalImage(final String filePath) {
        final String localPath = TipDialog2.getInstance().getPath(filePath);
        final ImageView photoView = pagerAdapter.getPhotoViewByPosition(currentIndex);
        final ImageView imageView = new ImageView(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(photoView.getWidth(),
                photoView.getHeight());
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        Target requestTarget = ImageLoader.getInstance().displayWithPlaceholderAndListener(
                activity,
                imageView,
                localPath,
                null, new RequestListener() {

                    // On failure the selection is dropped, so the next poll shows the size label
                    // again instead of a percentage. Returning false leaves Glide's normal failure
                    // handling in place.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                        Logger.showToast(activity, "原图下载失败", Toast.LENGTH_SHORT);
                        TipDialog2.getInstance().removeSelected(filePath);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                        // The resource is expected to be a BitmapDrawable, because its intrinsic
                        // width and height drive resizeView.
                        BitmapDrawable drawable = (BitmapDrawable) o;
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        BitmapUtil.resizeView(activity, photoView, intrinsicWidth, intrinsicHeight);
                        photoView.setImageDrawable(drawable);
                        // Marking is posted to progressHandler and checks the selection again
                        // first. If the user cancelled between the load finishing and this run,
                        // the file is not marked as checked.
                        progressHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TipDialog2.getInstance().isSelected(filePath)) {
                                    return;
                                }
                                TipDialog2.getInstance().markChecked(filePath);
                            }
                        });
                        return false;
                    }
                });
        // The target is keyed by currentIndex at the moment of the call. A page change before
        // cancelling therefore looks up a different key.
        loadRequests.put(currentIndex, requestTarget);
    }

    private void showTopBar() {
        // Fades the top bar in over 500 ms. The bar is made visible first so the animation is
        // drawn.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        topBar.setVisibility(View.VISIBLE);
        topBar.startAnimation(alphaAnimation);
    }

    private void hideTopBar() {
        // The bar is set to GONE right away, and the 500 ms fade is then started on it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        topBar.setVisibility(View.GONE);
        topBar.startAnimation(alphaAnimation);
    }

    //图片的位置以行数和每行图片数位置来区分位置，排序时计算出图片的排序索引
    private static int computeSortIndex(String rowCountAry, String rowCountAryAndroid) {
        if (StringUtil.isBlank(rowCountAry) || StringUtil.isBlank(rowCountAryAndroid)) {
            return 0;
        }
        int sortIndex = 0;
        String[] split = rowCountAry.split(",");
        String[] split2 = rowCountAryAndroid.split(",");
        if (split2 != null) {
            try {
                int rowIndex = Integer.parseInt(split2[0]);
                int picCountIndex;
                if (split == null) {
                    sortIndex = 0;
                } else {
                    for (int i = 0; i < rowIndex; i++) {
                        sortIndex = sortIndex + Integer.parseInt(split[i]);
                    }
                    picCountIndex = Integer.parseInt(split2[1]);
                    sortIndex = sortIndex + picCountIndex;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sortIndex;
    }

    //生成输出视频的文件路径
    private String createVideoPath() {
        // Creates the video directory if it is missing. The file name is the current time in
        // milliseconds plus ".mp4", so two calls in the same millisecond return the same path.
        String dir = StoragePaths.getYbDirFor("VIDEO") + File.separator;

        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }

        String filename = System.currentTimeMillis() + ".mp4";
        return dir + filename;
    }

    /**
     * Each tick refreshes visibility for the current page. For a selected original it reads the
     * ProgressManager progress under the local path: 100 hides the button and marks the file
     * checked, and any other value is shown as a percentage. For an unselected original the button
     * is hidden when there is no local path or the file is cached; otherwise it shows the
     * formatted size. Exceptions, such as an index that a deletion made stale, are logged, and the
     * loop keeps running.
     */
    private void startProgressPolling() {
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!isActive) {
                    return;
                }
                try {
                    updateSeeOriginalVisibility(currentIndex);

                    //	handle原图原图下载单个进度
                    String filePath = ((MediaResource) mediaList.get(currentIndex)).getFilePath();

                    String localPath = TipDialog2.getInstance().getPath(filePath);
                    if (TipDialog2.getInstance().isSelected(filePath)) {
                        int progress = ProgressManager.getInstance().getProgressByName(localPath);

                        if (progress == 100) {
                            hideSeeOriginalButton();
                            TipDialog2.getInstance().markChecked(filePath);
                        } else {
                            seeOriginalView.setText(progress + "%");
                        }
                    } else {
                        if (TextUtils.isEmpty(localPath) || TipDialog2.getInstance().isCached(filePath)) {
                            seeOriginalView.setVisibility(View.GONE);
                        } else {
                            int size = TipDialog2.getInstance().getSize(filePath);
                            seeOriginalView.setText("查看原图(" + KeyboardUtil2.formatFileSize(size) + ")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reschedules itself every 20 ms until isActive is false.
                sendEmptyMessageDelayed(0, 20);
            }

        };
        // Starts the first tick. Later ticks come from the sendEmptyMessageDelayed call at the end
        // of handleMessage.
        progressHandler.sendEmptyMessage(0);
    }

    /**
     * Depends on initIntentData having run, because hasTranspond and mediaList come from the
     * intent. The top bar is forced visible only when there is more than one item; otherwise its
     * starting visibility is the layout's.
     */
    private void bindViews() {
        imagesNumView = (TextView) findView(R.id.images_num);

        container = (FrameLayout) findView(R.id.fl_container);
        descLayout = (LinearLayout) findView(R.id.ll_desc);
        topBar = (RelativeLayout) findView(R.id.top_bar);
        bottomBar = (RelativeLayout) findView(R.id.rl_bottombar);
        viewPager = (CusTouchViewPager) findView(R.id.gallery_viewer);
        menuButton = (ImageButton) findView(R.id.ibtn_menu);
        commentCountView = (TextView) findView(R.id.tv_comment_count);
        praiseCountView = (TextView) findView(R.id.tv_praise_count);
        commentView = (TextView) findView(R.id.tv_comment);
        praiseCheckBox = (CheckBox) findView(R.id.cb_priase);
        dateView = (TextView) findView(R.id.tv_date);
        contentView = (TextView) findView(R.id.tv_content);
        transpondLayout = (LinearLayout) findView(R.id.ll_transpond);
        seeOriginalView = (TextView) findView(R.id.see_original);

        commentView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        praiseCountView.setOnClickListener(this);
        transpondLayout.setOnClickListener(this);
        seeOriginalView.setOnClickListener(this);
        if (hasTranspond) {
            transpondLayout.setVisibility(View.VISIBLE);
        } else {
            transpondLayout.setVisibility(View.GONE);
        }

        if (mediaList != null && mediaList.size() > 1) {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    // start or cancel loading the original image

    private void toggleOriginalImage() {
        final String filePath = ((MediaResource) mediaList.get(currentIndex)).getFilePath();
        if (TipDialog2.getInstance().isSelected(filePath)) {
            TipDialog2.getInstance().removeSelected(filePath);
            Target requestTarget = (Target) loadRequests.remove(currentIndex);
            ImageLoader.getInstance().clear(this, requestTarget);
        } else {
            ProgressManager.getInstance().startByName(TipDialog2.getInstance().getPath(filePath));
            TipDialog2.getInstance().select(filePath);
            loadOriginalImage(filePath);
        }
    }

    /**
     * Loads the cached local original when there is one, otherwise the listed path, as a File
     * through Glide. An existing file is handed to messageHandler as DOWNLOAD_FILE, where it is
     * copied under the imageName field.
     */
    private void downloadImageFile(String filePath, String imageName) {
        boolean cached = TipDialog2.getInstance().isCached(filePath);
        String loadUrl = KeyboardUtil2.toLocalOrRemoteUrl(cached ? TipDialog2.getInstance().getPath(filePath) : filePath);
        ImageLoader.getInstance().loadInto(activity, loadUrl, new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                if (resource != null) {
                    if (resource.exists()) {
                        Message message = new Message();
                        message.what = DOWNLOAD_FILE;
                        message.obj = resource;
                        messageHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Builds an outgoing IM from the current account to the toAccountId and imGroupId fields.
     * Record type 1 copies the content as the message. Types 3, 4 and 2 take the first media item
     * and become file types 3, 5 and 1. Any other record type leaves the file type unset, and
     * types 2 to 4 need a non-empty media list.
     */
    private IM buildTranspondIm(MyRecord record, int id) {
        IM im = new IM();
        im.setId(id);
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setToAccount(toAccountId);
        im.setImGroupId(imGroupId);
        boolean hasJoinedGroup = privacy != 6;
        im.setValraLiaIM(hasJoinedGroup);
        im.setDate(record.getCreateTime());
        im.setTopicId(0L);
        im.setType(0);

        if (record.getType() == 1) {
            im.setFileType(0);
            im.setMsg(record.getContent());
        } else if (record.getType() == 3) {
            // The long multiply keeps large values from overflowing an int; a file time of 15
            // becomes 15000.
            im.setFileTime(record.getMediaList().get(0).getFileTime() * 1000L);
            im.setFileType(3);
            im.setFilePath(record.getMediaList().get(0).getFilePath());
        } else if (record.getType() == 4) {
            im.setFileTime(record.getMediaList().get(0).getFileTime() * 1000L);
            im.setFileType(5);
            im.setFilePath(record.getMediaList().get(0).getFilePath());
            im.setFileImagePath(record.getMediaList().get(0).getFileImagePath());
        } else if (record.getType() == 2) {
            im.setFileType(1);
            im.setFilePath(record.getMediaList().get(0).getFilePath());
        }
        return im;
    }

    /**
     * The delete intent is posted before the item is removed, because it reads that item's
     * getFromPersonAid. An empty list finishes the activity. Otherwise the view steps back one
     * page unless it is already at 0: with 5 items, deleting index 3 leaves 4 items and shows
     * index 2.
     */
    private void deleteCurrentImage() {
        Intent intent = new Intent(
                "com.calnonia.action.ACTION_DELETE_IMG_GALLERY");
        intent.putExtra("id", ((MediaResource) mediaList
                .get(currentIndex)).getFromPersonAid());
        eventBus.post(intent);

        mediaList.remove(currentIndex);
        if (mediaList.size() == 0) {
            finish();
        } else {
            // At index 0 only the counter and adapter are refreshed. The pager stays on position
            // 0, which now holds the next item.
            if (currentIndex == 0) {
                setCurrentIndex(0);
                pagerAdapter.notifyDataSetChanged();
            } else {
                if (currentIndex > mediaList.size()) {
                    currentIndex = mediaList.size() - 1;
                } else {
                    currentIndex = currentIndex - 1;
                }
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex);
            }
        }
    }

    /**
     * Position 0 of this dialog is the question text, so only position 1 deletes. Removing the
     * last page moves back one: with 3 items, deleting index 2 leaves a size of 2, so the index
     * becomes 1. setCurrentIndex updates the counter text only and does not move the pager.
     */
    private void showMoreMenu() {
        ListMenuDialog dialog = new ListMenuDialog(activity, new String[]{"要删除这张照片吗？", "删除"}, true);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter parent, int position) {
                if (position == 1) {
                    //   删除动态详情中的本地图片
                    Intent intent = new Intent(
                            "PostDynamicActivity_INTENT_DELETE_SELECTED_DATA");
                    intent.putExtra("path",
                            ((MediaResource) mediaList.get(currentIndex))
                                    .getFilePath());
                    eventBus.post(intent);

                    mediaList.remove(currentIndex);
                    if (mediaList.isEmpty()) {
                        finish();
                    } else {
                        pagerAdapter.notifyDataSetChanged();
                        if (currentIndex == mediaList.size()) {
                            currentIndex--;
                        }
                        setCurrentIndex(currentIndex);
                    }
                }
            }
        });
        dialog.showAtBottom();
    }

    @Override
    protected void setupStatusBar() {
        // Sets a transparent status bar through StatusBarHelper.
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.transparent), 0);
    }

    @Override
    public void onFailure(Object tag, HTTPException e) {
        // Every HTTP failure shows the same network-error toast, whatever the request tag.
        Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }

    private void hideSeeOriginalButton() {
        seeOriginalView.setVisibility(View.GONE);
    }

    /**
     * initIntentData runs first so that type, hasTranspond and mediaList are set before views are
     * bound and the adapter is built. The adapter shares mediaList. Transition geometry, read
     * earlier in readIntentExtras, is passed on only when a transition was requested.
     */
    @Override
    protected void initViews(View rootView) {
        initIntentData();
        bindViews();
        startProgressPolling();
        container.setPadding(0, 0, 0, 0);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        pagerAdapter = new ImagePagerAdapter(this, mediaList);
        pagerAdapter.setThumbnailSuffix(thumbnailSuffix);
        if (needTransitionAnimation) {
            pagerAdapter.setTransitionParameters(transitionStartX, transitionStartY, transitionWidth, transitionHeight, transitionChangeHeight);
            pagerAdapter.setTransitionListener(this);
        }
        pagerAdapter.setOnViewTapListener(this);

        if (type == TYPE_MANAGE) {
            menuButton.setVisibility(View.VISIBLE);
        }
        menuButton.setOnClickListener(this);
        // Keeps one page on each side of the current page alive in the pager.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        // The page-change listener is not attached yet, so the counter and currentIndex are set by
        // hand right after.
        viewPager.setCurrentItem(startIndex);
        setCurrentIndex(startIndex);
        praiseCheckBox.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each page change shows the top bar again, even if a tap had hidden it.
                topBar.setVisibility(View.VISIBLE);
                setCurrentIndex(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        pagerAdapter.setOnItemLongClickListener(new ImagePagerAdapter.OnItemLongClickListener() {
            // Decodes the current item rather than the pressed position. A QR hit opens menu 3, a
            // miss opens menu 1. The press is consumed even when the path is blank and no menu
            // appears.
            @Override
            public boolean onItemLongClicked(View view, final int position) {
                if (!showBottomDialog) {
                    return false;
                }
                if (StringUtil.isNotBlank(((MediaResource) mediaList.get(currentIndex)).getFilePath())) {
                    QrCodeScanner.getInstance().loadAndDecodeImage(activity,
                            ((MediaResource) mediaList.get(currentIndex)).getFilePath(), new QrCodeScanner.ScanCallback() {
                                @Override
                                public void onDecoded(boolean b, Result result) {
                                    if (b) {
                                        showActionMenu(3, null);
                                    } else {
                                        showActionMenu(1, null);
                                    }
                                }
                            });
                }
                return true;
            }
        });
        pagerAdapter.setOnItemClickListener(new ImagePagerAdapter.OnItemClickListener() {
            // A single tap on a page closes the gallery through onBackPressed, so the zoom-out
            // transition runs when enabled.
            @Override
            public void onItemClicked(View view, int position) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissionArray, boolean[] grantResults) {
        // Saving starts only when allPermissionsGranted reports true and the first requested
        // permission is storage or media-images. The result is always forwarded to super.
        if (allPermissionsGranted(grantResults)) {
            IPermissionEnum.PERMISSION permission = permissionArray[0];
            if (permission == IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE || permission == IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES) {
                saveCurrentImage();
            }
        }
        return super.onRequestPermissionsResult2(requestCode, permissionArray, grantResults);
    }

    /**
     * Reads the start extras. The intent must carry "mediaList", because its size is read without
     * a null check. Sorting runs only when the first item has both row strings. Each item is
     * placed at its computed slot, and any slot past the end is clamped to the last one.
     */
    protected void initIntentData() {
        Intent startIntent = getIntent();
        startIndex = startIntent.getIntExtra("clickIndex", 0);
        type = startIntent.getIntExtra("type", TYPE_VIEW);
        fromAid = startIntent.getLongExtra("fromAid", -1);
        recordId = startIntent.getLongExtra("id", -1);
        hasTranspond = startIntent.getBooleanExtra("isHaveTranspond", false);
        showBottomDialog = startIntent.getBooleanExtra("isShowBottomDialog", false);

        mediaList = (ArrayList) startIntent.getSerializableExtra("mediaList");
        mediaList = (ArrayList) MediaPathHelper.fixMediaFilePaths(mediaList);
        currentUser = GroupApplication.getInstance().getCurrentUser();

        if (mediaList.size() > 0) {
            ((MediaResource) mediaList.get(0)).getFileType();

            if (StringUtil.isNotBlank(((MediaResource) mediaList.get(0)).getRowCountAryAndroid()) && StringUtil.isNotBlank(((MediaResource) mediaList.get(0)).getRowCountAry())) {
                MediaResource[] sortMediaArray = new MediaResource[mediaList.size()];
                for (Object obj : mediaList) {
                    MediaResource mediaResource = (MediaResource) obj;
                    int computeSortIndex = computeSortIndex(mediaResource.getRowCountAry(), mediaResource.getRowCountAryAndroid());
                    // An index past the end is clamped to the last slot, so several out-of-range
                    // items overwrite each other there. If any slot stays null, the original order
                    // is kept.
                    if (computeSortIndex > mediaList.size() - 1) {
                        sortMediaArray[mediaList.size() - 1] = mediaResource;
                    } else {
                        sortMediaArray[computeSortIndex] = mediaResource;
                    }
                }
                // If two items collide, for example both computing 0, a slot stays null and the
                // list keeps its original order.
                if (!Arrays.asList(sortMediaArray).contains(null)) {
                    mediaList.clear();
                    Collections.addAll(mediaList, sortMediaArray);
                }
            }

        }
        if (mediaList.size() > 0) {
            for (Object mediaObj : mediaList) {
                MediaResource mediaResource2 = (MediaResource) mediaObj;
                // Paths are normalized against AppUrls.currentDomain before they are used as keys,
                // so equal paths collapse into one entry.
                checkedMap.put(ImageUrlUtil.normalizePath(mediaResource2.getFilePath(), AppUrls.currentDomain), Boolean.FALSE);
            }
        }
    }

    protected void saveCurrentImage() {
        // The name is the time formatted as fourteen digits, yyyyMMddHHmmss, followed by whatever
        // FileUtils.getFileExtension returns for the path. Two saves in the same second get the
        // same name.
        long full = System.currentTimeMillis();
        Date date = new Date(full);
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String path = ((MediaResource) mediaList.get(currentIndex)).getFilePath();
        String fileExtension = FileUtils.getFileExtension(path);
        imageName = dateFormat.format(date) + fileExtension;

        downloadImageFile(path, imageName);
    }

    /**
     * Strips the webHost prefix from the current item's path and writes it back into that item, so
     * the shared list is changed too. For example, webHost + "/upload/a.jpg" becomes
     * "/upload/a.jpg". A single-item record of type 2 is then built for forwarding and collecting,
     * and actionType picks the menu.
     */
    public void showActionMenu(final int actionType, final Result result) {
        MediaResource file = (MediaResource) mediaList.get(currentIndex);
        String path = file.getFilePath();
        if (path.startsWith(AppUrls.webHost)) {
            path = path.replace(AppUrls.webHost, "");
        }
        file.setFilePath(path);

        ArrayList<MediaResource> mediaResourceList = new ArrayList<MediaResource>();
        mediaResourceList.add(file);

        transpondRecord = new MyRecord();
        transpondRecord.setMediaList(mediaResourceList);
        transpondRecord.setType(2);
        // Every menu opening appends a record. onActivityResult forwards the most recent one.
        transpondRecords.add(transpondRecord);
        ListMenuDialog dialog = null;
        if (actionType == 1) {
            dialog = new ListMenuDialog(this, imageMenuItems);
            dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                @Override
                public void onItemSelected(BaseAdapter parent, final int position) {
                    if (position == 0) {
                        // Resets the selection manager to this single message, then opens the
                        // target picker with code 1000. onActivityResult rebuilds the IM for the
                        // chosen target.
                        if (actionType == 1) {                               // 发送至其他聊天
                            LocalRecordDrawerLayout localRecordDrawerLayout = new LocalRecordDrawerLayout(activity);
                            localRecordDrawerLayout.setTranspondRecord(transpondRecord);
                            ImSelectionManager.getInstance().clearMessages();
                            ImSelectionManager.getInstance().setFilterFileTypes(true);
                            ImSelectionManager.getInstance().setAllTypesAllowed(true);
                            ImSelectionManager.getInstance().addMessage(
                                    buildTranspondIm(transpondRecord, 0));
                            Intent target = new Intent(
                                    activity,
                                    SelectTransmitTargetAct.class);
                            ActivityLauncher.startActivityForResultWithAnim(activity,
                                    target, 1000);

                        } else {
                            String filePath = ((MediaResource) mediaList.get(currentIndex)).getFilePath();
                            if (filePath.startsWith("/upload") || filePath.startsWith("http://")) {
                                savedPath = createVideoPath();
                                showWaitDialog();
                                new Thread() {
                                    public void run() {

                                        try {
                                            int progress = FileUtils.downloadFile(filePath, savedPath);
                                            Message msg = new Message();
                                            msg.what = 10001;
                                            msg.obj = progress;
                                            messageHandler.sendMessage(msg);
                                        } catch (Exception e) {

                                        }
                                    }
                                }.start();

                            } else { //文件则直接广播插入视频
                                savedPath = filePath;
                                Message msg = new Message();
                                msg.what = 10001;
                                msg.obj = 1;
                                messageHandler.sendMessage(msg);
                            }
                        }
                    } else if (position == 1) {
                        if (actionType == 2) {
                            deleteCurrentImage();
                        } else {
                            // 保存图片
                            if (checkedMap != null) {
                                // On API 33 and above, READ_MEDIA_IMAGES is requested; below that,
                                // WRITE_EXTERNAL_STORAGE. The actual save happens in
                                // onRequestPermissionsResult2 once the request is granted.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    requestPermissions(IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES);
                                } else {
                                    requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                                }
                            } else {
                                Toast.makeText(TouchGalleryActivity.this, "保存失败",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else if (position == 2) {
                        // After the webHost strip above, an image on that host whose server path
                        // begins with /upload passes this check, as does any path that
                        // StringUtil.isImageFile accepts.
                        boolean isLocal = transpondRecord.getMediaList().get(0).getFilePath().startsWith("/upload") || StringUtil.isImageFile(transpondRecord.getMediaList().get(0).getFilePath());
                        if (actionType == 1 && isLocal) {
                            CollectManager.getInstance().collect(activity,
                                    currentUser.getAccountId(), transpondRecord.getType(),
                                    "", transpondRecord.getMediaList(), null);
                        }
                        // 收藏
                    }

                }
            });
        }

        if (actionType == 3) {
            // Same flow as menu 1, plus a scan entry. In this menu, collecting checks only the
            // /upload prefix.
            dialog = new ListMenuDialog(this, imageQrMenuItems);
            dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                @Override
                public void onItemSelected(BaseAdapter parent, final int position) {
                    if (position == 0) {
                        if (actionType == 3) {                               // 发送至其他聊天
                            LocalRecordDrawerLayout localRecordDrawerLayout = new LocalRecordDrawerLayout(activity);
                            localRecordDrawerLayout.setTranspondRecord(transpondRecord);
                            ImSelectionManager.getInstance().clearMessages();
                            ImSelectionManager.getInstance().setFilterFileTypes(true);
                            ImSelectionManager.getInstance().setAllTypesAllowed(true);
                            ImSelectionManager.getInstance().addMessage(
                                    buildTranspondIm(transpondRecord, 0));
                            Intent target = new Intent(
                                    activity,
                                    SelectTransmitTargetAct.class);
                            ActivityLauncher.startActivityForResultWithAnim(activity,
                                    target, 1000);

                        } else {
                            String filePath = ((MediaResource) mediaList.get(currentIndex)).getFilePath();
                            if (filePath.startsWith("/upload") || filePath.startsWith("http://")) {
                                savedPath = createVideoPath();
                                showWaitDialog();
                                new Thread() {
                                    public void run() {

                                        try {
                                            int progress = FileUtils.downloadFile(filePath, savedPath);
                                            Message msg = new Message();
                                            msg.what = 10001;
                                            msg.obj = progress;
                                            messageHandler.sendMessage(msg);
                                        } catch (Exception e) {

                                        }
                                    }
                                }.start();

                            } else { //文件则直接广播插入视频
                                savedPath = filePath;
                                Message msg = new Message();
                                msg.what = 10001;
                                msg.obj = 1;
                                messageHandler.sendMessage(msg);
                            }
                        }
                    } else if (position == 1) {
                        if (actionType == 2) {
                            deleteCurrentImage();
                        } else {
                            // 保存图片
                            if (checkedMap != null) {
                                if (Build.VERSION.SDK_INT >= 33) {
                                    requestPermissions(IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES);
                                } else {
                                    requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                                }
                            } else {
                                Toast.makeText(TouchGalleryActivity.this, "保存失败",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else if (position == 2) {
                        // 扫描图中二维码
                        if (actionType == 3) {
                            // Decodes again from the full URL of the stripped path. A hit goes to
                            // the scanner's own result handling by type; a miss shows an OK-only
                            // notice.
                            String filePath = transpondRecord.getMediaList().get(0).getFilePath();
                            if (StringUtil.isNotBlank(filePath)) {
                                QrCodeScanner.getInstance().loadAndDecodeImage(activity, ImageUrlUtil.toFullUrl(filePath), new QrCodeScanner.ScanCallback() {
                                    @Override
                                    public void onDecoded(boolean b, Result result) {
                                        if (b) {
                                            QrCodeScanner.getInstance().handleScanResultByType(activity, result, 0);
                                        } else {
                                            LXDialog_Deprecated dialog = new LXDialog_Deprecated(activity, "提示", "无法识别二维码。", LXDialog_Deprecated.MODE.SINGLE_OK);
                                            dialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
                                                @Override
                                                public void onPositiveClick() {
                                                }

                                                @Override
                                                public void onNegativeClick() {

                                                }
                                            });
                                            dialog.show();
                                        }
                                    }
                                });
                            }
                        }
                    } else if (position == 3) {
                        boolean isLocal = transpondRecord.getMediaList().get(0).getFilePath().startsWith("/upload");
                        if (actionType == 3 && isLocal) {
                            CollectManager.getInstance().collect(activity,
                                    currentUser.getAccountId(), transpondRecord.getType(),
                                    "", transpondRecord.getMediaList(), null);
                        }
                        // 收藏
                    }

                }
            });
        }
        if (actionType == 2) {
            dialog = new ListMenuDialog(this, videoMenuItems);

        }

        // A dialog exists only for actionType 1, 2 or 3, and it is shown only if it is not already
        // showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.showAtBottom();
        }
    }

    @Override
    protected void initStatusBar() {
        // Clears all system UI visibility flags and sets a black status bar.
        getWindow().getDecorView().setSystemUiVisibility(0);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
    }

    @Override
    public void finish() {
        // overridePendingTransition is called after super.finish so that the fade-out replaces the
        // default exit animation.
        super.finish();

        // 覆写activity进出动画
        overridePendingTransition(0, R.anim.anim_alpha_out);
    }

    @Override
    public boolean isFinishEnabled() {
        return false;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // A null bundle keeps every default. Missing geometry keys fall back to 0, and the
        // thumbnail suffix keeps its current value of 3 when its key is absent.
        if (bundle != null) {
            needTransitionAnimation = bundle.getBoolean(
                    "INTENT_NEED_TRANSITION_ANIMATION", false);
            transitionStartX = bundle
                    .getInt("INTENT_PIC_START_X", 0);
            transitionStartY = bundle
                    .getInt("INTENT_PIC_START_Y", 0);
            transitionWidth = bundle
                    .getInt("INTENT_PIC_WIDTH", 0);
            transitionHeight = bundle
                    .getInt("INTENT_PIC_HEIGHT", 0);
            transitionChangeHeight = bundle
                    .getInt("INTENT_CHANGE_HEIGHT", 0);

            thumbnailSuffix = bundle.getInt("INTENT_THUMBNAIL_SUFFIX",
                    thumbnailSuffix);
        }
        super.readIntentExtras(bundle);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_touchgallery;
    }

    @Override
    public void onSuccess(Object obj, String s) {
        JSONObject js;
        try {
            js = new JSONObject(s);
            String msg = js.optString("msg");
            int result = js.optInt("s");
            int errorcode = js.optInt("errorCode");
            if (result == 1) {
                eventBus.post(new ValueHolder(true));

                if (obj.equals("sendPraise")) {
                    Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
                } else if (obj.equals("sendComment")) {
                    Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
                Log.e("TAG", "errorcode" + errorcode + "msg" + msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TRANSPOND) {
            if (requestCode == 10002
                    && resultCode == RESULT_OK) {
                deleteCurrentImage();
            } else if (requestCode == 1002 && data != null) {
                String imagePath = data.getStringExtra("IMAGE_SAVE_PATH");
                ((MediaResource) mediaList.get(currentIndex)).setFilePath(imagePath);
                pagerAdapter.notifyDataSetChanged();

                Intent intent = new Intent("com.calnonia.action.ACTION_MODIFY_ONE_MY_RECORD");
                intent.putExtra("filePath", imagePath);
                intent.putExtra("recordId", ((MediaResource) mediaList.get(currentIndex)).getFromPersonAid());
                eventBus.post(intent);
            }
        }
        if (data != null) {
            if (requestCode == 1000) {
                //选择发送目标
                long toAccountId = data.getLongExtra("toAccountId", -1);
                long groupId = data.getLongExtra("roomId", -1);
                int privacy = data.getIntExtra("privacy", -1);

                // 发送至其他聊天
                IM im = buildTranspondIm(transpondRecord, 0);
                // Recomputed from the picker's privacy, so it replaces the value buildTranspondIm
                // derived from the field. A missing extra, -1, gives true.
                boolean isJoinedGroup = privacy != 6;
                im.setValraLiaIM(isJoinedGroup);
                // The conversation thread is looked up after the target fields are set, so it
                // uses the chosen target.
                im.setToAccount(toAccountId);
                im.setImGroupId(groupId);
                long groupThreadId = ImConversationHelper.getOrCreateThreadId(activity, im, 0);
                im.setGroupId(groupThreadId);
                sendImMessage(im);
            } else if (requestCode == 1002) {
                data.getStringExtra("IMAGE_SAVE_PATH");

            }
        }
    }

    /**
     * A null IM is ignored. For file types 1 to 5, a path already starting with "/upload" is
     * marked as needing no upload, and every other path is marked for upload. Type 0 is submitted
     * as is.
     */
    private void sendImMessage(IM record) {
        if (record == null) {
            return;
        }

        if (record.getFileType() == 1
                || record.getFileType() == 5
                || record.getFileType() == 4
                || record.getFileType() == 2
                || record.getFileType() == 3) {
            if (record.getFilePath().startsWith("/upload")) {
                record.setNeedToUpload(false);
            } else {
                record.setNeedToUpload(true);
            }
        }
        IMSendManager.getInstance().submit(activity, 6, record);
    }

    /**
     * Created when the activity is constructed, so it runs on that thread's looper. Case 1 writes
     * currentBitmap, DOWNLOAD_FILE copies a file Glide fetched, and 10001 reports a video save.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    String name = (String) msg.obj;
                    final File destDir = new File(saveDir);
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    File destFile = new File(saveDir + name);
                    try {
                        OutputStream outStream = new BufferedOutputStream(new FileOutputStream(destFile));
                        // The bitmap is written as JPEG at quality 85. The scan broadcast that
                        // follows makes the new file visible to gallery apps.
                        currentBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outStream);
                        outStream.flush();
                        outStream.close();
                        // 更新相册
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(saveDir + name));
                        intent.setData(uri);
                        sendBroadcast(intent);
                        AppRouter.recycleBitmap(currentBitmap);
                        Toast.makeText(activity, "图片保存于" + saveDir + name, Toast.LENGTH_LONG).show();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case DOWNLOAD_FILE:
                    File file = (File) msg.obj;
                    final File destFolder = new File(saveDir);
                    if (!destFolder.exists()) {
                        destFolder.mkdirs();
                    }
                    // Uses the imageName field as it is when the message is handled, not the name
                    // that was current when the download began.
                    File dest = new File(saveDir + imageName);
                    try {
                        FileUtils.copyFile(file, dest, true);
                        // 更新相册
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(saveDir + imageName));
                        intent.setData(uri);
                        sendBroadcast(intent);
                        Toast.makeText(activity, "图片保存于" + saveDir + imageName, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10001:
                    // The wait dialog is dismissed before the result is checked. A count above 0
                    // is treated as success.
                    dismissTipDialogSafely();
                    int progress = (int) msg.obj;
                    if (progress > 0) {
                        // 刷新相册
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(savedPath));
                        intent.setData(uri);
                        sendBroadcast(intent);
                        Toast.makeText(activity, "视频保存于" + savedPath,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "保存失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };

    private void setCurrentIndex(int index) {
        // The counter is 1-based, so index 2 of 5 items shows "3/5".
        currentIndex = index;
        if (imagesNumView != null) {
            imagesNumView.setText((index + 1) + "/" + mediaList.size());
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With a transition, back is ignored until the enter animation reports completion. The
        // adapter then animates out toward the current item. On success the top bar is hidden and
        // the background cleared after 50 ms, and onTransformComplete mode 2 finishes the
        // activity. If the animation cannot start, the activity finishes at once.
        if (needTransitionAnimation) {
            if (!transitionFinished) {
                return;
            }
            boolean success = pagerAdapter
                    .startTransitionOut(((MediaResource) mediaList
                            .get(currentIndex)).getFilePath());
            if (success) {
                topBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topBar.setVisibility(View.INVISIBLE);
                        container.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, 50);
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_menu:
                showMoreMenu();
                break;
            case R.id.ll_transpond:
                MediaResource media = (MediaResource) mediaList
                        .get(currentIndex);
                // For file type 5 with a local path, a file of 52,428,800 bytes (50 MiB) or more
                // shows the limit dialog instead of the picker. File.length() returns 0 for a
                // missing file, so such a path passes this check.
                if (media.getFileType() == 5) {
                    String filePath = media.getFilePath();
                    if (!filePath.startsWith("/upload")) {
                        File file = new File(filePath);
                        if (file.length() >= 50 * 1024 * 1024) {
                            showSizeLimitDialog();
                            return;
                        }
                    }
                }
                SocialActivityLauncher.openContactSelector(this, 1, null, 1);
                break;
            case R.id.see_original:
                toggleOriginalImage();
                break;
            case R.id.tv_comment:
                // Only records an analytics event; no comment screen is opened here.
                Analytics.getInstance().onEvent(activity, "clk_detail_addComment");
                break;
            case R.id.tv_comment_count:
            case R.id.tv_praise_count:
                finish();
                break;

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so that the next poll tick ends the loop.
        isActive = false;
        super.onDestroy();
    }

    @Override
    public void onTransformComplete(int mode) {
        if (mode == 2) {
            finish();
        } else if (mode == 99) {
            transitionFinished = true;
        } else {
            container.setBackgroundColor(Color.BLACK);
            transitionFinished = true;
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // With a single item, a tap closes the gallery. With more, it toggles the top bar. isShown
        // also needs every parent to be visible.
        if (mediaList != null && mediaList.size() == 1) {
            onBackPressed();
            return;
        }

        if (topBar != null) {
            if (topBar.isShown()) {
                hideTopBar();
            } else {
                showTopBar();
            }
        }
    }


    private void showSizeLimitDialog() {
        // An OK-only dialog with the cancel button hidden. Pressing OK just dismisses it, and the
        // forward is not started.
        new InputDialog.Builder(activity)
                .setCancelHidden(true).setMessage(
                        "内容超过50M，暂时无法发送")
                .setOkButton(
                        "我知道了",
                        new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialog,
                                                 View which) {
                                dialog.dismiss();

                            }
                        }).create().show();
    }

}
