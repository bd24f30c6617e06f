/*
 * Overlay for a video post's playback screen: it inflates a detail layout, caches its text, icon
 * and avatar views, and fills them from a VirtualHomePostInfo. bindData runs once per post to set
 * the sender, description and click handlers, and it calls updateInfo for the counts. updateInfo
 * can be called again on its own to refresh comment and like figures without rewiring the clicks.
 * Like and collect taps call the feed and collect helpers directly, while forward and comment taps
 * go back to the caller through PlayDetailListener.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ImageLoader;

import app.unreadbadge.CollectManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CusVideoChatPlayDetailInfoView extends RelativeLayout {

    private TextView pageView, desView, nameView, commentCountView, praisedCountView;
    private ImageView genderView, transmitView, collectView, commentView, praiseView, followBtnView;
    private CircularImage logoImage, userHeadImage;
    private Handler handler = new Handler();
    private int currentIndex = 0;

    protected int getTalkChannel() {
        return 1;
    }

    public CusVideoChatPlayDetailInfoView(Context context) {
        super(context);
        initView();
    }

    public CusVideoChatPlayDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusVideoChatPlayDetailInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_video_chat_play_detail_info, this);

        pageView = (TextView) findViewById(R.id.page);
        // The page label is found but hidden from the start, and nothing else in this class shows
        // it again.
        pageView.setVisibility(View.INVISIBLE);
        desView = (TextView) findViewById(R.id.des);
        nameView = (TextView) findViewById(R.id.name);
        genderView = (ImageView) findViewById(R.id.gender);
        transmitView = (ImageView) findViewById(R.id.transmit);
        collectView = (ImageView) findViewById(R.id.collect);
        commentCountView = (TextView) findViewById(R.id.comment_count);
        commentView = (ImageView) findViewById(R.id.comment);
        praisedCountView = (TextView) findViewById(R.id.praised_count);
        praiseView = (ImageView) findViewById(R.id.praise);
        logoImage = (CircularImage) findViewById(R.id.logo);
        userHeadImage = (CircularImage) findViewById(R.id.user_head);
        followBtnView = (ImageView) findViewById(R.id.follow_btn);
    }

    /**
     * 转发、评论按钮的点击回调
     */
    public interface PlayDetailListener {
        void onTransmitClick();

        void onCommentClick();
    }

    /**
     * 绑定动态的发送人、描述与计数，并把转发、评论点击交给 listener；点赞、收藏在这里直接请求，
     * 点赞成功后广播新的点赞数，播放页的 onEventMainThread 据此刷新
     */
    public void bindData(VirtualHomePostInfo postInfo, final PlayDetailListener listener) {
        // A null sender leaves the name and avatar views holding whatever they showed before.
        CloudContact sender = postInfo.getSender();
        if (sender != null) {
            nameView.setText(sender.getName());
            ImageLoader.getInstance().display(getContext(), userHeadImage, sender.getLogo());
        }
        desView.setText(postInfo.getContent());
        updateInfo(postInfo);
        // The listener is called with no null check at tap time, so callers pass a non-null one
        // whenever the forward or comment icons can be tapped.
        transmitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTransmitClick();
            }
        });
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentClick();
            }
        });
        // The like request sends the post id with the fixed value 1. The event is posted only on
        // success, and this view does not change its own on-screen count here.
        praiseView.setOnClickListener(v -> FeedApi.likeFeed(postInfo.getId(), 1, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject json) {
                Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                intent.putExtra("KEY_HOME_ID", postInfo.getHomeId());
                intent.putExtra("KEY_POST_ID", postInfo.getId());
                // The count sent with the event assumes the like took effect: with 12 likes and
                // isLikeFlag false it sends 13, and with isLikeFlag already true it keeps 12. The
                // flag sent is always 1.
                intent.putExtra("KEY_POST_PRAISE_COUNT", postInfo.getLikeCount() + (postInfo.isLikeFlag() ? 0 : 1));
                intent.putExtra("KEY_POST_PRAISE_FLAG", 1);
                EventBus.getDefault().post(intent);
            }
        }));
        // The context is cast to AbsBaseActivity, so this view must be built with such an
        // activity's context or the tap throws ClassCastException. The media list is copied into a
        // new ArrayList before it is handed over.
        collectView.setOnClickListener(v -> CollectManager.getInstance().collect((AbsBaseActivity) getContext(),
                postInfo.getAid(), 4, "", new ArrayList<>(postInfo.getMediaList()), null));
    }

    /**
     * 只刷新评论数、点赞数与点赞状态
     */
    public void updateInfo(VirtualHomePostInfo postInfo) {
        // Counts are shown as plain decimal strings, and the like icon's selected state follows
        // whether the post is liked.
        commentCountView.setText(String.valueOf(postInfo.getCommentsNum()));
        praisedCountView.setText(String.valueOf(postInfo.getLikeCount()));
        praiseView.setSelected(postInfo.isLikeFlag());
    }
}
