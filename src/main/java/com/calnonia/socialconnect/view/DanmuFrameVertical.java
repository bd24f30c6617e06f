/*
 * Hosts a DanmakuViewVertical that DanmuSurfaceView renders on its own surface rather than through
 * the normal view tree. addComment wraps each info object in a DanmakuActionItem and queues it.
 * Pause and resume are forwarded to the danmaku view's drawing state.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calnonia.plugin.widget.view.DanmakuActionItem;
import com.calnonia.plugin.widget.view.DanmakuNodeInfo;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class DanmuFrameVertical extends RelativeLayout{
    private DanmuSurfaceView surfaceView;
    private DanmakuViewVertical danmakuView;
    private View frameView;

    private boolean autoResume = true;
    private boolean playing = false;
    private String showCommentCmd;
    public  DanmuFrameVertical(Context context) {
        super(context);
        initView();
    }
    public DanmuFrameVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public DanmuFrameVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_danmu_for_vertical, this, true);
        surfaceView = findViewById(R.id.danmu_surfaceview);
        danmakuView = findViewById(R.id.danmu);
        ((ViewGroup)danmakuView.getParent()).removeView(danmakuView);
        // The danmaku view is detached just above, so the layout never draws it. It plays at once,
        // and the surface view both draws it and waits on its monitor while it is idle.
        danmakuView.setPlayMode(0);
        danmakuView.resumeDrawing();//直接开始播放
        surfaceView.setTargetView(danmakuView);
        surfaceView.setDanmakuViewVertical(danmakuView);
        frameView = findViewById(R.id.btn_frame);

    }

    public void addComment(DanmakuNodeInfo info) {
        // Passes the frame's current height, which is 0 before layout, and 175dp converted to
        // pixels.
        DanmakuActionItem item = new DanmakuActionItem(getContext(),
                info, getHeight(), DensityUtil.dpToPx(getContext(), 175.0F));
        danmakuView.addItem(item);
    }

    public void pauseDanmaku() {

        danmakuView.pauseDrawing();
    }

    /**
     * Resumes only while autoResume is set; it starts true.
     */
    public void resumeDanmaku() {
        if (autoResume)
            danmakuView.resumeDrawing();
    }

    public void setShowCommentCmd(String showCommentCmd) {
        this.showCommentCmd = showCommentCmd;
    }
}
