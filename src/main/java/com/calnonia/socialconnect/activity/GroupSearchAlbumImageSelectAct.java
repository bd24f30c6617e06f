/*
 * Shows the images and videos of one conversation as a date-sectioned grid and lets the user
 * select them to save, forward, delete, collect or mark as best. A background AlbumLoader reads
 * the matching rows from the content provider. It fills albumItems, the three parallel preview
 * lists and sectionItems, then posts refreshAdapter back through saveHandler. In edit mode each
 * tapped entry is added to both selectedItems and ImSelectionManager, and the edit panel's buttons
 * act on those selections. Saving runs through Glide targets or download threads, which hand their
 * results to saveHandler; saveHandler writes or copies each file and broadcasts a media scan.
 */
package com.calnonia.socialconnect.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusEditPanel;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.SquareRelativeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImContract;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.plugin.im.MySection;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.AppRouter;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.TipDialog2;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import app.constants.AppUrls;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 相册
 */
public class GroupSearchAlbumImageSelectAct extends AbsBaseActivity {
    /**
     * Zero selects the one-to-one branch of queryAlbumCursor, where accountId is the other party;
     * any other value filters by group.
     */
    private long homeId;
    private long accountId;
    private Topbar topbar;
    private RecyclerView recyclerView;
    private CusEditPanel editPanel;
    /**
     * Entries built from cursor rows in ascending date order; sectionItems and selectedItems refer
     * to these same objects.
     */
    private List albumItems = new ArrayList<>();
    /**
     * Entries ticked in edit mode, kept alongside ImSelectionManager's own selection; contains and
     * remove depend on the same instances being used.
     */
    private List selectedItems = new ArrayList<>();
    /**
     * Headers and entries interleaved in display order; the adapter is built on this list itself,
     * so changes here show up after a notify call.
     */
    private List sectionItems = new ArrayList<>();
    private AlbumAdapter adapter;
    /**
     * Read by the adapter's bind and click code and written only through AlbumAdapter.setEditMode.
     */
    private boolean editMode = false;
    /**
     * A 47dp footer row, visible only while the edit panel is showing.
     */
    private View footerView;
    private SpringView refreshLayout;
    private VirtualHomeInfo homeInfo;
    private int privacy;

    /**
     * filePaths, imageSizes and thumbPaths are index-aligned: each image entry adds one element to
     * all three, and removal takes the same index from each.
     */
    private ArrayList filePaths = new ArrayList<>();
    private ArrayList imageSizes = new ArrayList<>();
    private ArrayList thumbPaths = new ArrayList<>();

    /**
     * Both directories are resolved once when the class loads and end with a separator, so a file
     * name can be appended directly.
     */
    private static final String pictureDir = StoragePaths.getYbDirFor("PICTURE") + File.separator;
    private static final String videoDir = StoragePaths.getYbDirFor("VIDEO") + File.separator;
    /**
     * Only read and recycled by the 10002 branch of saveHandler; that branch expects it to be set
     * before the message arrives.
     */
    protected Bitmap bitmap;

    /**
     * Created as the activity object is built, so it runs on the main thread; the download thread
     * and Glide callbacks send their results here, and refreshAdapter is posted here.
     */
    protected Handler saveHandler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // An image file that Glide has ready: it is copied into pictureDir under the name
                // sent in the bundle, then a media scan is broadcast so the gallery lists the
                // copy.
                case 20:
                    File file = (File) msg.obj;
                    File PictureDir = new File(pictureDir);
                    String fileName = msg.getData().getString("fileName");
                    // The directory may not exist on first use; it is created here so the copy has
                    // somewhere to go.
                    if (!PictureDir.exists()) {
                        PictureDir.mkdirs();
                    }

                    File targetFile = new File(pictureDir + fileName);
                    try {
                        // A failed copy goes to the catch below, which shows a toast and leaves
                        // edit mode.
                        FileUtils.copyFile(file, targetFile, Boolean.TRUE);
                        // Scanning the new path makes the file appear in the system media store
                        // without a rescan of the whole device.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(pictureDir + fileName));
                        intent.setData(uri);
                        sendBroadcast(intent);
                        Log.d("test", "handleMessage: ---->图片保存于"+ pictureDir + fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort("保存失败");
                        exitEditMode();
                    }
                    break;
                // Video save finished: the wait dialog is closed and msg.obj carries the result
                // count, where any value above zero counts as success.
                case 10001:
                    dismissTipDialogSafely();
                    // The boxed Integer sent from saveVideo is unboxed here; both senders put an
                    // int into msg.obj.
                    int i = (int) msg.obj;
                    if ( i > 0) {
                        String path = msg.getData().getString("videoPath");
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(path));
                        intent.setData(uri);
                        sendBroadcast(intent);
                        Log.d("test","handleMessage: ---->视频保存于"+ path);
                    } else {
                        Toast.makeText(activity,"保存失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Writes the bitmap field as a JPEG into videoDir under the name in msg.obj, scans
                // it, then recycles the bitmap.
                case 10002:
                    String videoName = (String) msg.obj;
                    File video = new File(videoDir);
                    if(!video.exists()){
                        video.mkdirs();
                    }
                    File imageFile = new File(videoDir + videoName);
                    try {
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(imageFile));
                        // Quality 85 on the 0 to 100 JPEG scale.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        out.flush();
                        out.close();
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(videoDir + videoName));
                        intent.setData(uri);
                        sendBroadcast(intent);
                        AppRouter.recycleBitmap(bitmap);
                        Log.d("test","handleMessage: ---->本地视频保存于"+videoDir+videoName);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Remote paths are downloaded on a new thread into a fresh file under the video directory;
     * local paths skip the download and go straight to the 10001 branch. Both routes end in
     * saveHandler with msg.what 10001.
     */
    private void saveVideo(String videoPath, int position) {
        // Paths starting with "/upload" are relative to the web host; full http or https URLs are
        // used as they are.
        if(videoPath.startsWith("/upload") || videoPath.startsWith("http://") || videoPath.startsWith("https://")){
            final String videoPathUrl = !videoPath.contains("http://") && !videoPath.contains("https://") ? AppUrls.webHost + videoPath : videoPath;
            final String videoFilePath = buildVideoFilePath(position);
            showWaitDialog();
            new Thread() {
                public void run() {
                    try {
                        // Blocking network and disk work, which is why it runs off the main
                        // thread; the returned count is passed to the handler as msg.obj.
                        int i = FileUtils.downloadFile(videoPathUrl, videoFilePath);
                        Message msg = new Message();
                        msg.what = 10001;
                        msg.obj = i;
                        Bundle bundle = new Bundle();
                        bundle.putString("videoPath", videoFilePath);
                        msg.setData(bundle);
                        saveHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort("保存失败");
                        exitEditMode();
                    }
                }
            }.start();
        }else {
            // A local file is already on disk, so a positive value (10002) is sent as the result
            // and the handler only broadcasts a scan for that path.
            Message msg = new Message();
            msg.what = 10001;
            msg.obj = 10002;
            Bundle bundle = new Bundle();
            bundle.putString("videoPath", videoPath);
            msg.setData(bundle);
            saveHandler.sendMessage(msg);
        }

    }

    /**
     * Creates the video directory when needed and returns a path that has not yet been written.
     */
    private String buildVideoFilePath(int position){
        String basePath = StoragePaths.getYbDirFor("VIDEO") + File.separator;
        File file = new File(basePath);
        if(!file.exists()){
            file.mkdirs();
        }
        // position and nanoTime are added as numbers before the string join, e.g. position 2 and a
        // nanoTime of 1000 give "1002.mp4".
        String name = position + System.nanoTime() + ".mp4";
        return basePath + name;
    }

    private void findViews() {
        topbar = (Topbar) findView(R.id.topbar);
        refreshLayout = (SpringView) findView(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);
        recyclerView.setBackgroundColor(Color.WHITE);
        editPanel = (CusEditPanel) findView(R.id.multi_select_board);
    }

    /**
     * Builds a file name from the batch index, a formatted timestamp and the URL's extension, then
     * hands it to downloadImage.
     */
    private void saveLocalFile(String url, int positon) {
        final long timeStamp = System.nanoTime();
        final Date date = new Date(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String fileExtension = FileUtils.getFileExtension(url);
        // The index prefix is what separates names made within the same second in one batch.
        downloadImage(url, positon + simpleDateFormat.format(date) + fileExtension);
    }

    /**
     * Resolves the image through Glide to a file and posts it with message 20; nothing is sent if
     * Glide gives no file or the file is missing.
     */
    private void downloadImage(String originalFilePath, final String fileName) {
        // A path already in TipDialog2's cache is loaded from that cached location; otherwise the
        // original path is used, and either one is turned into a URL by KeyboardUtil2.
        String displayUrl = KeyboardUtil2.toLocalOrRemoteUrl(TipDialog2.getInstance().isCached(originalFilePath)
                ? TipDialog2.getInstance().getPath(originalFilePath)
                : originalFilePath);
        ImageLoader.getInstance().loadInto(activity,
                displayUrl,
                new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(final File resourceFile, Transition<? super File> glideAnimation) {
                        // A null or missing file means nothing is copied and no error is shown for
                        // this item.
                        if (resourceFile != null && resourceFile.exists()) {
                            Message msg = new Message();
                            msg.what = 20;
                            Bundle bundle = new Bundle();
                            bundle.putString("fileName", fileName);
                            msg.setData(bundle);
                            msg.obj = resourceFile;
                            saveHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Sets up the top bar, starts loading the album, and wires the edit panel callbacks; it must
     * run after findViews, because it uses topbar and editPanel.
     */
    private void initData() {
        topbar.setVisibilities(true, false, true);
        topbar.setTitle("图片及视频");
        topbar.setTexts("", "", "选择");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                if (editMode == false) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });

        // The query and list building run off the main thread; the grid is only built when
        // AlbumLoader posts refreshAdapter.
        AlbumLoader albumLoader = new AlbumLoader();
        new Thread(albumLoader).start();

        // Users for whom homeInfo.isAboveManager() is true get panel button 4 and others get
        // button 5; buttons 1 to 3 are common to both.
        if(homeInfo != null && homeInfo.isAboveManager()){
            editPanel.setVisibleButtons(1, 2, 3, 4);
        }else{
            editPanel.setVisibleButtons(1, 2, 3, 5);
        }

        // Each selected entry starts its own save, which reports back on its own through
        // saveHandler.
        editPanel.setOnClickDownLoadCallback(new CusEditPanel.OnDownloadClickCallback() {
            @Override
            public void onDownloadClick() {
                showWaitDialog();
                saveSelectedItems(selectedItems);
                // The success toast and leaving edit mode come after a fixed one second, not from
                // the completion of the saves.
                saveHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitEditMode();
                        ToastUtil.showShort("保存成功");
                        dismissTipDialog();
                    }
                },1000);
            }
        });
        // Set-best, transmit and collect are passed on as eventBus intents; delete is handled
        // here.
        editPanel.setOnClickCallback(new CusEditPanel.OnEditPanelClickCallback() {
            @Override
            public void onSetBestClick() {
                Intent m = new Intent("com.calnonia.lx.help.group.ACTION_NEED_IM_CONVER_DETAILS_ACT_TRIGGER_SET_BEST_IM");
                eventBus.post(m);
            }

            @Override
            public void onTransmitClick() {
                // Forwarding with nothing selected does nothing, so no menu is shown.
                if(selectedItems.isEmpty()){
                    return;
                }
                // Option 0 turns file-type filtering off in ImSelectionManager and option 1 turns
                // it on; either way the target picker is opened.
                ListMenuDialog listMenuDialog = new ListMenuDialog(activity, new String[]{"合并转发", "逐条转发"});
                listMenuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(BaseAdapter adapter, int position) {
                        if (position == 0) {
                            ImSelectionManager.getInstance().setFilterFileTypes(false);
                        } else {
                            ImSelectionManager.getInstance().setFilterFileTypes(true);
                        }
                        Intent intent = new Intent(activity, SelectTransmitTargetAct.class);
                        // Request code 1000 is matched in onActivityResult, which posts the
                        // transmit event once a target has been chosen.
                        ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
                    }
                });
                listMenuDialog.showAtBottom();
            }

            @Override
            public void onDeleteClick() {
                // Safe to call first: exitEditMode clears only selectedItems, while the ids below
                // come from ImSelectionManager, which is cleared only when edit mode is entered
                // again.
                exitEditMode();
                ArrayList selectedIds = ImSelectionManager.getInstance().getSelectedIds();
                ArrayList selectedImIds = ImSelectionManager.getInstance().getSelectedImIds();

                // The messages are deleted from the local store, then the matching album entries
                // (and their cells of the grid) are removed from the in-memory lists, then the server is asked to delete them.
                ImChatHelper.deleteMessages(activity, selectedImIds, homeId, accountId,accountId,0);
                // For each deleted id, the first entry with that id is removed from albumItems,
                // from the three preview lists, and from sectionItems.
                for (int i = 0; i < selectedImIds.size(); i++) {
                    long id = (long) selectedImIds.get(i);
                    for(int j = 0; j <albumItems.size(); j++){
                        if(((IM)albumItems.get(j)).getImId() == id){
                            Object im = albumItems.remove(j);
                            // Only image entries have a place in filePaths; -1 means the entry was
                            // a video, and the preview lists stay as they are.
                            int p = filePaths.indexOf(((IM) im).getFilePath());
                            if (p >= 0) {
                                filePaths.remove(p);
                                thumbPaths.remove(p);
                                imageSizes.remove(p);
                            }
                            // The break right after removing from sectionItems stops this for-each
                            // loop before its iterator moves again.
                            for (Object section : sectionItems) {
                                if (((MySection) section).t == im) {
                                    int k = sectionItems.indexOf(section);
                                    sectionItems.remove(k);
                                    // A header left with no entries is removed: for [H1, a, H2,
                                    // b], removing b at k=3 leaves [H1, a, H2] with k equal to the
                                    // size, so H2 at k-1 is removed too.
                                    if (k > 0 && ((MySection) sectionItems.get(k - 1)).isHeader
                                            && (k == sectionItems.size() || ((MySection) sectionItems.get(k)).isHeader)) {
                                        sectionItems.remove(k - 1);
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                String imids = StringUtil.joinWithComma(selectedImIds);
                // Group conversations send 1 and account 0; one-to-one conversations send 0 and
                // the peer accountId. The ids go as one comma-joined string.
                ImRequest.requestDeleteMessages(homeId > 0 ? 1 : 0,
                        homeId > 0 ? 0 : accountId,
                        homeId, imids, null);
            }

            @Override
            public void onCollectClick() {
                if(selectedItems.isEmpty()){
                    return;
                }
                Intent m = new Intent("com.calnonia.lx.help.group.ACTION_NEED_IM_CONVER_DETAILS_ACT_TRIGGER_COLLECT");
                eventBus.post(m);
            }
        });
    }

    /**
     * The loop index i becomes the name prefix for each saved file; anything
     * StringUtil.isImageFile rejects goes through saveVideo.
     */
    private synchronized void saveSelectedItems(List selecteditmes) {
        for (int i = 0; i < selecteditmes.size(); i++) {
            if(StringUtil.isImageFile(((IM) selecteditmes.get(i)).getFilePath())){
                saveLocalFile(((IM) selecteditmes.get(i)).getFilePath(),i);
            }else {
                saveVideo(((IM) selecteditmes.get(i)).getFilePath(),i);
            }

        }
    }

    //进入多选模式
    private void enterEditMode() {
        // Returns early while the album is still loading, since footerView and the adapter are
        // only created in refreshAdapter.
        if (adapter == null) {
            return;
        }
        footerView.setVisibility(View.VISIBLE);
        adapter.setEditMode(true);
        topbar.setTexts("", "", "取消");
        // Button 0 starts enabled only if something is already selected; the grid's click handler
        // updates it as entries are toggled.
        if (selectedItems.size() > 0) {
            editPanel.setButtonEnabled(0, true);
        } else {
            editPanel.setButtonEnabled(0, false);
        }
        YoYo.with(Techniques.SlideInUp).duration(300).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                editPanel.setVisibility(View.VISIBLE);
            }
        }).playOn(editPanel);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Clearing here gives every edit session an empty shared selection, which delete and
        // forward read later.
        ImSelectionManager.getInstance().clearMessages();
        ImSelectionManager.getInstance().clearSelection();
    }

    /**
     * Slides the panel out, clears the ticks and the local selection, and restores the "选择"
     * button; ImSelectionManager is left as it is.
     */
    private void exitEditMode() {
        YoYo.with(Techniques.SlideOutDown).duration(300).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                editPanel.setVisibility(View.GONE);
            }
        }).playOn(editPanel);

        // Uses adapter without a check, so this path assumes the grid has already been built.
        adapter.setEditMode(false);
        // Each entry's setUnclicked is called so that no entry keeps a selected state after
        // editing ends.
        if (albumItems.size() != 0) {
            for(int i = 0; i < albumItems.size(); i++) {
                ((IM) albumItems.get(i)).setUnclicked();
            }
        }
        if (selectedItems.size() != 0) {
            selectedItems.clear();
        }
        topbar.setTexts("", "", "选择");
        // Hides the 47dp footer together with the panel.
        footerView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The first call builds the adapter, footer and 4-column grid; later calls only notify,
     * because the adapter already holds sectionItems itself.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new AlbumAdapter(R.layout.item_im_custom_album_layout, R.layout.item_im_custom_album_header_layout, sectionItems);
            footerView = new View(activity);
            // 47dp converted to pixels for the footer's height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 47.0F));
            footerView.setLayoutParams(params);
            adapter.addFooterView(footerView);
            footerView.setVisibility(View.GONE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
            // The empty view is attached to the RecyclerView's parent, so an album with no entries
            // shows that layout in place of the grid.
            adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the gallery on the tapped image, using the full image list when the path is found in
     * filePaths and a one-item list otherwise; v, when given, is the origin for the opening
     * animation.
     */
    protected void openImagePreview(IM near, View v) {

        String curPic = near.getFilePath();
        int[] viewLocation = new int[2];
        int[] parentLocation = new int[2];

        // offsetY gives how far the tapped cell is clipped, negative at the bottom edge and
        // positive at the top, so the gallery can match the visible part.
        int offsetY = 0;
        if (v != null) {
            recyclerView.getLocationOnScreen(parentLocation);
            v.getLocationOnScreen(viewLocation);
            // Example: height 200, top at 1800, limit 1920: 2000 > 1920, so offsetY = -(200 - 120)
            // = -80.
            if (viewLocation[1] + v.getHeight() > KeyboardUtil2.getScreenInfo(activity)) {
                // 底部不足展示一整张
                offsetY = -(v.getHeight() - (KeyboardUtil2.getScreenInfo(activity) - viewLocation[1]));
            }
            // A cell partly hidden above the list's top takes the positive gap instead, overriding
            // the bottom case.
            if (viewLocation[1] < parentLocation[1]) {
                offsetY = parentLocation[1] - viewLocation[1];
            }
        }

        // curIndex starts at the last index but is only used when hasIndex is set by an exact
        // match.
        int curIndex = 0;
        boolean hasIndex = false;
        // 从有缓存列表中找image index
        if (filePaths != null && !filePaths.isEmpty()) {
            curIndex = filePaths.size() - 1;
            for (int i = 0; i < filePaths.size(); i++) {
                if (((String) filePaths.get(i)).equals(curPic)) {
                    curIndex = i;
                    hasIndex = true;
                    break;
                }
            }
            // With a view, the parallel thumb and size lists are passed so the gallery can lay out
            // each image before it loads.
            if (hasIndex) {
                if (v != null) {
                    AppRouter.showImageGalleryFromViewWithSizes(activity, filePaths, thumbPaths, imageSizes, curIndex, v, offsetY);
                } else {
                    AppRouter.showImageGallery(activity, filePaths, curIndex);
                }
                return;
            }
        }

        // 打开单张
        ArrayList<String> oneShot = new ArrayList<>(Arrays.asList(curPic.split(",")));
        // The path is split on commas, so a path holding several comma-separated entries opens as
        // that many pages.
        if (v != null) {
            AppRouter.showImageGalleryFromView(activity, oneShot, imageSizes, 0, v, offsetY);
        } else {
            AppRouter.showImageGallery(activity, oneShot, 0);
        }
    }


    @Override
    protected void initViews(View convertView) {
        findViews();
        initData();
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * homeId defaults to 0 when missing, which makes the query use its one-to-one branch.
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        this.homeId = bundle.getLong("homeId", 0);
        this.accountId = bundle.getLong("accountId");
        privacy = bundle.getInt("privacy");

        // homeInfo is looked up once; privacy 6 reads from PrivateQuanController, every other
        // value reads from HomeRefController.
        if (homeInfo == null) {
            if (privacy == 6) {
                homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            } else {
                homeInfo = HomeRefController.getInstance().getHome(homeId);
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_publish;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode){
            // Only the transmit target picker is handled; after a successful pick the conversation
            // screen is told to forward and edit mode ends.
            case 1000:
                Intent m = new Intent("com.calnonia.lx.help.group.ACTION_NEED_IM_CONVER_DETAILS_ACT_TRIGGER_TRANSMIT");
                eventBus.post(m);
                exitEditMode();
                break;
        }
    }

    /**
     * Back first leaves edit mode; only a second press closes the screen.
     */
    @Override
    public void onBackPressed() {
        if(editMode){
            exitEditMode();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Other screens can close edit mode here by posting the ACTION_EDIT_MODE_CLOSE action.
     */
    @Override
    public void onEventMainThread(Intent m) {
        super.onEventMainThread(m);
        if(m == null || TextUtils.isEmpty(m.getAction())){
            return;
        }
        if("com.calnonia.lx.help.group.ACTION_EDIT_MODE_CLOSE".equals(m.getAction())){
            exitEditMode();
        }
    }

    @Override
    public void registerEvents() {
        eventBus.register(this);
    }

    /**
     * Selects rows of file types 1, 2, 4 and 5 that belong to the current account, oldest first.
     * With homeId 0, rows are also limited to messages to or from accountId.
     */
    private Cursor queryAlbumCursor(Context context, long homeId, long accountId) {
        return context.getContentResolver().query(
                ImContract.getImUri(context),
                null,
                homeId == 0 ?
                        "imgroupid = " + homeId + " and accountid = " + GroupApplication.getInstance().getAccountId() + " and  ( filetype = 5 or filetype = 4 or filetype = 1 or filetype = 2 ) " + " and (toacccountid = " + accountId + " or fromaccountid = " + accountId + ")"
                        : "imgroupid = " + homeId + " and accountid = " + GroupApplication.getInstance().getAccountId() + " and  ( filetype = 5 or filetype = 4 or filetype = 1 or filetype = 2 ) ",
                null,
                "date asc");
    }

    /**
     * Runs on a plain thread and fills albumItems, the preview lists and sectionItems without
     * locking; the grid only reads them after the posted refreshAdapter runs.
     */
    private class AlbumLoader implements Runnable {
        @Override
        public void run() {
            Cursor cs = queryAlbumCursor(activity, homeId, accountId);
            try {
            if (cs != null && cs.moveToFirst()) {
                for (int i = 0; i < cs.getCount(); i++) {
                    cs.moveToPosition(i);
                    // These two reads discard their results; they do throw if the column is
                    // missing.
                    cs.getInt(cs.getColumnIndexOrThrow("filetype"));
                    cs.getString(cs.getColumnIndexOrThrow("filepath"));
                    String fileimagepaths = cs.getString(cs.getColumnIndexOrThrow("fileimagepath"));
                    Long date = cs.getLong(cs.getColumnIndexOrThrow("date"));
                    // Formats to a day string; entries with equal strings share one section
                    // header.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String dateFormat = simpleDateFormat.format(date);

                    final IM im = new IM(cs);
                    im.setDateFormat(dateFormat);

                    // 处理预览大图
                    if (StringUtil.isImageFile(fileimagepaths) && im.getFileType() != 5 && im.getFileType() != 4) {
                        // Only image rows not of type 4 or 5 go into the preview lists, so their
                        // indices match each other but not albumItems.
                        filePaths.add(im.getFilePath());// 查看原图
                        thumbPaths.add(im.getFileImagePath());// 查看缩略图
                        String extJson = im.getExtJson();
                        try {
                            JSONObject imageSize = JsonReflector.parseField(extJson, "imageSize", JSONObject.class);
                            int width = JsonReflector.extractValue(imageSize, "width", Integer.class);
                            int height = JsonReflector.extractValue(imageSize, "height", Integer.class);
                            // Stored as "width,height"; any failure to read the size from the
                            // extra JSON stores "0,0" so the three lists stay the same length.
                            imageSizes.add(width + "," + height);
                        } catch (Exception e) {
                            imageSizes.add("0,0");
                        }
                    }
                    albumItems.add(im);
                }
            }
            } finally {
                if (cs != null) {
                    cs.close();
                }
            }

            // section data init
            for (int i = 0; i < albumItems.size(); i++) {
                // 相加时间段
                if (sectionItems.size() == 0) {
                    // A header is added before the first entry and whenever an entry's day string
                    // differs from the one before it; for days A, A, B the list becomes [A, e1,
                    // e2, B, e3].
                    MySection mySection = new MySection(true, ((IM) albumItems.get(i)).getDateFormat());
                    sectionItems.add(mySection);
                } else if (i == albumItems.size() - 1) {
                    if (!((IM) albumItems.get(i)).getDateFormat().equals(((IM) albumItems.get(i - 1)).getDateFormat())) {
                        MySection mySection = new MySection(true, ((IM) albumItems.get(i)).getDateFormat());
                        sectionItems.add(mySection);
                    }
                } else if (!((IM) albumItems.get(i)).getDateFormat().equals(((IM) albumItems.get(i - 1)).getDateFormat())) {
                    MySection mySection = new MySection(true, ((IM) albumItems.get(i)).getDateFormat());
                    sectionItems.add(mySection);

                }
                // 相同时间段相加内容
                MySection itemSection = new MySection((IM) albumItems.get(i));
                sectionItems.add(itemSection);
            }

            // Posting through saveHandler moves the adapter work onto the main thread; the 300 ms
            // delay is fixed.
            saveHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAdapter();
                }
            }, 300);
        }

    }

    /**
     * Binds header sections to the header layout and entry sections to grid cells; it reads and
     * writes the activity's editMode and selectedItems directly.
     */
    private class AlbumAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

        public AlbumAdapter(int layoutResId, int sectionHeadResId, List sections) {
            super(layoutResId, sectionHeadResId, sections);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MySection item) {
            final ImageView iv_image = (ImageView) helper.getView(R.id.iv_image);
            final ImageView iv_play = (ImageView) helper.getView(R.id.iv_album_play);
            final SquareRelativeLayout convertView = (SquareRelativeLayout) helper.getView(R.id.itemLayout);
            final ImageView checkBox = (ImageView) helper.getView(R.id.checkBox);
            // Types 4 and 5 get the play overlay here and open in the media player when tapped;
            // every other type opens in the image preview.
            if(item.t.getFileType() == 5
                    || item.t.getFileType() == 4){
                iv_play.setVisibility(View.VISIBLE);
            }else {
                iv_play.setVisibility(View.GONE);
            }
            iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            checkBox.setEnabled(true);

            if (editMode == true) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            ImageMessageHelper.loadImageMessage(activity, iv_image, item.t, null);

            // The tick is drawn from selectedItems on every bind, so recycled cells show the right
            // state after notifyDataSetChanged.
            if (selectedItems.contains(item.t)) {
                checkBox.setImageResource(R.drawable.cb_public_checked);
            } else {
                checkBox.setImageResource(R.drawable.cb_public_unchecked);
            }

            final String filePath = item.t.getFilePath();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap toggles the entry in both selectedItems and
                    // ImSelectionManager, then re-enables button 0 only while something is
                    // selected.
                    if (editMode == true) {
                        if (selectedItems.contains(item.t)) {
                            selectedItems.remove(item.t);
                            ImSelectionManager.getInstance().removeMessage(item.t);
                        } else {
                            selectedItems.add(item.t);
                            ImSelectionManager.getInstance().addMessage(item.t);
                        }
                        // toggleSelected gets both ids, which onDeleteClick later reads back as
                        // the lists of selected ids.
                        ImSelectionManager.getInstance().toggleSelected(item.t.getId(), item.t.getImId());
                        editPanel.setButtonEnabled(0, selectedItems.size() > 0);
                        notifyDataSetChanged();
                    } else {
                        if (item.t.getFileType() == 5
                                || item.t.getFileType() == 4) {
                            // The video URL is built from the file path against
                            // AppUrls.currentDomain, with the thumbnail path for the cover.
                            ActivityLauncher.openMediaPlayer(activity, ImageUrlUtil.getVideoUrl(filePath, AppUrls.currentDomain), ImageUrlUtil.getThumbUrl(item.t.getFileImagePath()), "");
                        } else {
                            openImagePreview(item.t, iv_image);
                        }
                    }

                }
            });
        }

        @Override
        protected void convertHead(BaseViewHolder helper, final MySection item) {
            final TextView tv_header_text = (TextView) helper.getView(R.id.tv_header_text);
            tv_header_text.setText(item.header);
        }

        /**
         * Writes the activity's field, so the outer class and this adapter read the same flag.
         */
        public void setEditMode(boolean value) {
            editMode = value;
        }

        /**
         * Header sections get TYPE_HEADER and all others 0, which is the view type handled by
         * onCreateDefViewHolder and onBindViewHolder below.
         */
        @Override
        protected int getDefItemViewType(int position) {
            MySection mySection = mData.get(position);
            if (mySection.isHeader) {
                return TYPE_HEADER;
            }
            return 0;
        }

        /**
         * 0x444 is 1092 and only needs to differ from 0, the view type used for entries.
         */
        private final static int TYPE_HEADER = 0x444;

        /**
         * Header views are inflated from mSectionHeadResId, and every other view type is left to
         * the base adapter.
         */
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return createBaseViewHolder(getItemView(mSectionHeadResId, parent));
            }
            return super.onCreateDefViewHolder(parent, viewType);
        }

        /**
         * Non-header rows use the base binding; header rows are bound here so their span can be
         * set before the text is filled in.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            if (holder.getItemViewType() != TYPE_HEADER) {
                super.onBindViewHolder(holder, position);
                return;
            }
            // 时间段标题占满一整行
            setFullSpan(holder);
            // Subtracting the header count turns the adapter position into an index in mData; with
            // no headers added, position 3 maps to item 3.
            MySection item = mData.get(holder.getLayoutPosition() - getHeaderLayoutCount());
            convertHead(holder, item);
        }
    }
}
