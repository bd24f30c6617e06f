/*
 * Lets the user pick one video from external storage and returns its file path as the activity
 * result. initViews scans on a worker thread and posts the result to handler20 on the main thread,
 * which copies it into the list the adapter shows. The adapter's check listener records the
 * choice, and the topbar's right button returns it.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.widget.view.selectphoto.entity.VideoBean;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SelectVideoAdapter;

import app.media.VideoScanner;

import java.util.ArrayList;

public class VideoListActivity extends AbsBaseActivity {

    private Topbar topbar;
    private RecyclerView recyclerView;
    private SelectVideoAdapter adapter;
    /**
     * Backing list of the adapter. It is created in initData and changed only on the main thread,
     * by handler20.
     */
    private ArrayList videos;
    private VideoBean selectedVideo;
    private VideoScanner videoLoader;
    /**
     * Bound to the thread that constructs the activity, so its messages run on the main thread,
     * where the adapter can be touched.
     */
    private Handler handler20 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 101 is the only one handled. Its obj is the scanned list, or null when the
            // scan failed.
            if (msg.what == 101) {
                hideLoading();
                videos.clear();
                if (msg.obj != null) {
                    videos.addAll((ArrayList) msg.obj);
                }
                if (videos.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    // With no videos, the empty layout is shown in the recycler's parent instead
                    // of notifying.
                    adapter.setEmptyView(R.layout.view_empty_recycler, ((ViewGroup) recyclerView.getParent()));
                }
            }
            return false;
        }
    });

    private void initData() {
        videos = new ArrayList();
        adapter = new SelectVideoAdapter(activity, videos);
        videoLoader = VideoScanner.getInstance(activity);
    }

    @Override
    protected void initViews(View view) {
        // Must run first, because the adapter and scanner it creates are used just below.
        initData();
        topbar = (Topbar) findViewById(R.id.topbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        topbar.setTitle("选择小视频");
        topbar.setVisibilities(true, false, true);
        topbar.setTexts("", "", "完成");
        // layout manager
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        // adapter
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // The loading indicator stays until handler20 receives the scan result.
        showLoading();
        // The scan works on external storage and runs off the main thread. It fills a separate list
        // that the main thread copies into the adapter's list. If the scan throws, an empty result
        // is sent so the empty view shows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList scanned = new ArrayList();
                    scanned.addAll(videoLoader.scanVideos(Environment.getExternalStorageDirectory()));
                    handler20.obtainMessage(101, scanned).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler20.sendEmptyMessage(101);
                }
            }
        }).start();
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // The right button does nothing until a video is checked.
                if (selectedVideo != null) {
                    Intent intent = new Intent();
                    // The chosen file path is returned under "back_with_sight".
                    intent.putExtra("back_with_sight", selectedVideo.getPath());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
        adapter.setOnItemCheckListener(new SelectVideoAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(VideoBean video, boolean isChecked) {
                // Checking a video stores it and shows "1" in the third topbar slot; unchecking
                // clears both, so the badge shows whether a video is selected.
                if (video != null && isChecked) {
                    selectedVideo = video;
                    topbar.setSlotTextWithBg("1", 3, R.drawable.cus_top_circle, ContextCompat.getColor(activity, R.color.public_txt_color_222222));
                }
                if (!isChecked) {
                    selectedVideo = null;
                    topbar.setSlotTextWithBg("", 3, -1, ContextCompat.getColor(activity, R.color.public_txt_color_222222));
                }
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_video_list;
    }
}
