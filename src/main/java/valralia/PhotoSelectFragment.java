/*
 * Shows device images in a 4-column grid under a collapsing preview of the chosen image, and
 * returns the selection to the calling activity when "完成" is tapped. Images passed in the
 * arguments are marked old and start out selected. Once the read permission is granted, a worker
 * thread loads albums and posts them to a main-thread Handler, which fills the adapter and
 * previews the first image; if the permission is denied, the screen finishes. PathConfig.pageSize
 * switches between single selection (1) and multiple selection, both in the adapter and in the
 * result extra. A scroll listener adds up the vertical offset to show or hide a go-to-top button.
 */
package valralia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.widget.view.selectphoto.widget.PicSelectAct;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.GridDividerItemDecoration;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.PathConfig;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import adapter.PictureSelectAdapter;
import app.base.BaseFragment;
import app.media.AlbumLoader;
import logging.Logger;
import model.Album;

public class PhotoSelectFragment extends BaseFragment {
    private final static String TAG = "c0";

    private RecyclerView recyclerView;
    private PictureSelectAdapter photoAdapter;

    private Topbar topbar;
    private AppBarLayout appBarLayout;
    private ImageView previewImage;

    private GridLayoutManager layoutManager;
    private CoordinatorLayout rootLayout;

    /**
     * Starts with the argument images and is changed by onPictureChecked; its size is shown in the
     * top bar and reported to the adapter through selectedCountProvider.
     */
    private ArrayList selectedImages = new ArrayList();
    /**
     * Passed to loadAlbums; no shown code changes it, so it stays true.
     */
    private boolean firstLoad = true;
    /**
     * Path of the previewed image: the first loaded image, or the last one tapped. In
     * single-select mode this path is the result.
     */
    private ImageBean currentImage = new ImageBean();

    private ArrayList imageList = new ArrayList();
    /**
     * Set to a third of the status bar height, for example 24 px when the status bar is 72 px.
     */
    private int scrollThreshold = 0;
    /**
     * Running sum of every vertical scroll delta, used as the distance from the top of the grid.
     */
    private int scrollOffset = 0;
    private boolean showBottomBar = true;
    private ImageView goTopImage;

    /**
     * Adds 5dp gaps between the grid cells in both directions.
     */
    private RecyclerView.ItemDecoration createItemDecoration() {
        GridDividerItemDecoration gridItemDecoration = new GridDividerItemDecoration(1);
        gridItemDecoration.setDividerHeight(DensityUtil.dpToPx(activity, 5.0F));
        gridItemDecoration.setDividerWidth(DensityUtil.dpToPx(activity, 5.0F));
        return gridItemDecoration;
    }

    /**
     * The list is cast to Serializable, so a list type that is not serializable throws
     * ClassCastException. A flag of false later removes the root layout's bottom margin.
     */
    public static PhotoSelectFragment newInstance(List list, boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        bundle.putBoolean("showBtmRl", flag);
        PhotoSelectFragment photoSelectFragment = new PhotoSelectFragment();
        photoSelectFragment.setArguments(bundle);
        return photoSelectFragment;
    }

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_select_photo;
    }

    private int getSelectedCount() {
        return selectedImages.size();
    }

    @Override
    protected void initViews(View root) {

        topbar = (Topbar) findViewById2(R.id.topbar);
        topbar.setTitle("相册");
        topbar.setVisibilities(true, true, true);
        topbar.setTexts("", "", "完成");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                // Refuses when nothing has been previewed, or when multi-select mode has an empty
                // selection; in single mode only the previewed path matters.
                if (StringUtil.isBlank(currentImage.getPath()) || (PathConfig.pageSize != 1 && selectedImages.isEmpty())) {
                    Logger.showToast(activity, "你还没有选择图片");
                    return;
                }

                Intent data = new Intent();
                // Both modes put type 0 under the same key "back_with_photo": single mode puts a
                // path string, and multi mode puts the selected list.
                if(PathConfig.pageSize==1) {
                    data.putExtra("type", 0);
                    data.putExtra("back_with_photo", currentImage.getPath());
                }else{
                    Logger.info(TAG, "count = " + selectedImages.size());
                    data.putExtra("type", 0);
                    data.putExtra("back_with_photo", selectedImages);
                }

                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }

            @Override
            public void onBackClick(View view) {
                activity.finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });

        previewImage = (ImageView) findViewById2(R.id.img);
        recyclerView = (RecyclerView)findViewById2(R.id.recyclerView);

        appBarLayout = (AppBarLayout)findViewById2(R.id.app_bar_layout);
        goTopImage = (ImageView) findViewById2(R.id.goTopImg);

        rootLayout = (CoordinatorLayout) findViewById2(R.id.root_layout);
        layoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutManager);

        // getArguments() is null unless the fragment was built with arguments, as newInstance
        // does, so other creation paths throw here.
        imageList = (ArrayList)getArguments().getSerializable("list");
        showBottomBar = getArguments().getBoolean("showBtmRl");

        // The old flag is what lets onPictureChecked tell these preselected images apart from
        // newly picked ones.
        for(ImageBean temp : (ArrayList<ImageBean>)imageList){
            temp.setOld(true);
        }
        selectedImages.addAll(imageList);
        // The cast requires the root layout's parent to be a RelativeLayout.
        if(!showBottomBar){
            ((RelativeLayout.LayoutParams)rootLayout.getLayoutParams()).bottomMargin = 0;
        }

        photoAdapter = new PictureSelectAdapter(activity,selectedCountProvider,imageList);

        photoAdapter.setSelectListener(selectionListener);

        // A page size of 1 means single selection; any other value allows several images.
        if(PathConfig.pageSize==1){
            photoAdapter.setMultiSelect(false);
        }else{
            photoAdapter.setMultiSelect(true);
        }
        photoAdapter.setShowCamera(false);
        photoAdapter.setItemClickListener(new PictureSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The position indexes the adapter's current folder; the tapped image is previewed
                // and the app bar is expanded so the preview is visible.
                currentImage.setPath(((ImageBean) photoAdapter.getFolder().images.get(i)).getPath());
                ImageLoader.getInstance().display(activity, previewImage, currentImage.getPath());
                appBarLayout.setExpanded(true);
            }
        });

        recyclerView.setAdapter(photoAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(createItemDecoration());

        scrollThreshold = ViewHelper.getStatusBarHeight(activity)/3;

        initScrollListener();
        // On API 33 and above the media image and video permissions are requested; below that,
        // storage write is requested. The result arrives in onRequestPermissionsResult2 under code
        // 10003.
        if (Build.VERSION.SDK_INT >= 33) {
            requestPermissionsWithCode(10003, new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES, IPermissionEnum.PERMISSION.READ_MEDIA_VIDEO});
        }else {
            requestPermissionsWithCode(10003, new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE});
        }

    }

    /**
     * 初始化滚动监听
     */
    private void initScrollListener() {
        goTopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls up by the accumulated offset, which brings the grid back to its top.
                recyclerView.smoothScrollBy(0,-scrollOffset);
                goTopImage.setVisibility(View.GONE);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With a threshold of 24, scrolling down 30 px shows the button; scrolling back up
                // 10 px leaves 20, which hides it again.
                scrollOffset += dy;
                if (scrollOffset >= scrollThreshold){
                    if (goTopImage.getVisibility() == View.GONE)
                        goTopImage.setVisibility(View.VISIBLE);
                }else{
                    if (goTopImage.getVisibility() == View.VISIBLE)
                        goTopImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, which
     * is where the adapter and views are updated. Message 4097 comes from loadImages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (4097 == message.what) {
                List loadAllMedia = (List) message.obj;
                // An empty result gets a placeholder album holding one blank ImageBean. In the
                // other branch the list in the message is only checked for emptiness, and the
                // images are read from albumLoader.
                if (loadAllMedia == null || loadAllMedia.size() == 0) {
                    List placeholderImages = new ArrayList();
                    placeholderImages.add(new ImageBean());
                    Album folder = new Album("", 1, placeholderImages, "");
                    photoAdapter.setFolder(folder);
                } else {
                    Album folder = new Album();
                    folder.name = "本地相册";
                    folder.coverPath = albumLoader.getFirstImagePath();
                    List images = albumLoader.getImages();
                    if (images != null && !images.isEmpty()) {
                        folder.count = images.size();
                        folder.images.addAll(images);
                        currentImage.setPath(((ImageBean)images.get(0)).getPath());
                        ImageLoader.getInstance().display(activity, previewImage, currentImage.getPath());
                    }
                    photoAdapter.setFolder(folder);
                }
                photoAdapter.notifyDataSetChanged();
            }else{
                // Any other message code only reapplies the preview's current layout params.
                previewImage.setLayoutParams(previewImage.getLayoutParams());
            }
        }
    };

    /**
     * Clears the loader and loads the albums off the main thread, then hands the result to the
     * handler so the UI is changed only on its thread.
     */
    private void loadImages() {
        new Thread(new Runnable() {
            public void run() {
                Message message = new Message();
                message.what = 4097;
                albumLoader.clear();
                message.obj = albumLoader.loadAlbums(firstLoad);
                handler.sendMessage(message);
            }
        }).start();
    }

    private AlbumLoader albumLoader = new AlbumLoader();

    /**
     * Lets the adapter read the current selection size without holding a reference to the list.
     */
    PicSelectAct.SelectCounter selectedCountProvider = new PicSelectAct.SelectCounter() {
        @Override
        public int getSelectedCount() {
            return PhotoSelectFragment.this.getSelectedCount();
        }
    };

    PicSelectAct.PictureSelectListener selectionListener = new PicSelectAct.PictureSelectListener() {
        @Override
        public void onSelectionChanged() {
            // Shows the selection count in top bar slot 3 on a circular background.
            topbar.setSlotTextWithBg("" + getSelectedCount(), 3, R.drawable.cus_top_circle, ContextCompat.getColor(activity,R.color.public_txt_color_222222));
        }

        @Override
        public void onPictureChecked(ImageBean image, boolean selected) {
            String files = image.getPath();
            boolean flag = false;
            boolean alreadyExist = false;
            for (int i = 0; i < selectedImages.size(); i++) {
                if (((ImageBean) selectedImages.get(i)).getPath().equals(files)) {
                    if (selected == false) {
                        flag = true;
                        selectedImages.remove(i);
                        break;
                    } else {
                        alreadyExist = true;
                        break;
                    }
                }
            }
            if(flag){
                return;
            }
            if (!alreadyExist && selected == true) {
                boolean old = image.isOld();
                if(old){
                    image.setOld(false);
                }else {
                    selectedImages.add(image);
                }

            }
        }


    };

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permission, boolean[] grantResult) {
        // The base class handles the result first. Every request code returns true, and for 10003
        // only the first permission's result decides whether images load or the screen finishes.
        if(super.onRequestPermissionsResult2(requestCode, permission, grantResult))
            return true;
        if (requestCode == 10003) {

            if(grantResult[0]){
                loadImages();
            }else{
                finish();
            }
        }
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
