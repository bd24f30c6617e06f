/*
 * Publishes a chosen set of posts as one highlight for a home and previews them first. Callers put
 * the chosen posts into the static selectedPosts list through setSelectedPosts before launching.
 * readIntentExtras then reads homePrivacy and homeId, which pick the controller used to find the
 * home. initViews builds the top bar and the intro field with its remaining-character counter. It
 * closes the screen when nothing is selected; otherwise it sorts the posts by creation time and
 * lists them read-only. Tapping the top bar's right slot sends the post ids and intro through
 * ContactHelper.createBestIm.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.unreadbadge.CollectManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logging.Logger;

import org.json.JSONObject;

public class CreateBestImForFaceChatAct extends AbsBaseActivity {


    /**
     * 0 looks the home up in HomeRefController; any other value uses PrivateQuanController.
     */
    private int homePrivacy;
    private long homeId;
    private FaceChatPostAdapter postAdapter;
    private RecyclerView recyclerView;
    /**
     * Static, so it is shared by every instance and keeps its contents after this screen closes.
     * It holds VirtualHomePostInfo items and must be filled before initViews runs. It is sorted in
     * place, and the adapter renders it directly.
     */
    public static List selectedPosts = new ArrayList();
    private EditText introduceEdit;
    private TextView introduceCountText;
    private Topbar topbar;


    /**
     * Stays null when the extras are missing or the lookup finds nothing; rows then skip the
     * member role cover.
     */
    private VirtualHomeInfo homeInfo;
    private int listTopY;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_create_best_im;
    }


    /**
     * Replaces the contents but keeps the same list object, so anything holding selectedPosts sees
     * the new items.
     */
    public static void setSelectedPosts(ArrayList list) {
        selectedPosts.clear();
        selectedPosts.addAll(list);
    }
    /**
     * Ids of 0 are skipped, and each kept id is followed by a comma. For example, ids 12, 0 and 34
     * give "12,34," before the StringUtil.stripTrailingComma step.
     */
    private void submitBestIm() {
        String bestImIds = "";
        for (int i = 0; i < selectedPosts.size(); i++) {
            VirtualHomePostInfo e = (VirtualHomePostInfo) selectedPosts.get(i);
            long id = e.getId();
            if (id != 0L) {
                bestImIds = bestImIds + id + ",";
            }
        }
        bestImIds = StringUtil.stripTrailingComma(bestImIds);
        String bestImIntro = introduceEdit.getEditableText().toString().trim();

        // A blank or whitespace-only intro is replaced by the same default text the field shows as
        // its hint.
        if (TextUtils.isEmpty(bestImIntro)) {
            bestImIntro = "这段精华很棒，不要错过哦~";
        }
        showWaitDialog();
        ContactHelper.createBestIm(homeId, bestImIds, bestImIntro, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object requestTag, String errMsg) {
                // On failure the wait dialog closes and the server message is shown; the screen
                // stays open with its input.
                dismissTipDialogSafely();
                Logger.showMessage(errMsg);
            }

            @Override
            public void onSuccess(Object requestTag, JSONObject o) {
                Analytics.getInstance().onEvent_Deprecated("clk_essencePublish_publish");
                // The close-edit-mode event is posted at once. After 1000 ms the list-refresh
                // event is posted, the wait dialog is dismissed, a success message is shown and
                // the screen finishes.
                eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_EDIT_MODE_CLOSE"));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eventBus.post(new Intent("GroupBestImListFragment_GET_DATA_FROM_NET"));
                        dismissTipDialogSafely();
                        Logger.showMessage("创建成功");
                        finish();
                    }
                }, 1000L);
            }
        });
    }


    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("完成", 4);
        topbar.setTitle("设置精华");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
                submitBestIm();
            }
        });
    }

    @Override
    protected void initViews(View mainView) {


        initTopbar();


        introduceCountText = findViewById(R.id.tv_introduce_num);
        introduceEdit = findViewById(R.id.et_introduce);
        introduceEdit.setHint("这段精华很棒，不要错过哦~");
        introduceEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Counts from a 500 limit using the trimmed text, so surrounding spaces are not
            // counted. For example, "  hello " leaves 495, and blank text shows 500.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Show how many of the 500 characters are left
                String str = s.toString().trim();
                if (StringUtil.isEmpty(str)) {
                    introduceCountText.setText("500");
                    return;
                }
                introduceCountText.setText("" + (500 - str.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Checked before any list setup, so with no selection the adapter and recyclerView are
        // never created.
        if (selectedPosts.isEmpty()) {
            Logger.showMessage("未选择精华消息");
            forceFinish();
            return;
        }
        // Sorts in place, oldest first. For example, create times 300, 100, 200 become 100, 200,
        // 300, and Collections.sort keeps equal times in their original order.
        Collections.sort(selectedPosts, new Comparator<VirtualHomePostInfo>() {
            public int compareByCreateTime(VirtualHomePostInfo o1, VirtualHomePostInfo o2) {
                if (o1.getCreateTime() > o2.getCreateTime()) {
                    return 1;
                }
                if (o1.getCreateTime() < o2.getCreateTime()) {
                    return -1;
                }
                return 0;
            }

            @Override
            public int compare(VirtualHomePostInfo o1, VirtualHomePostInfo o2) {
                return compareByCreateTime(o1, o2);
            }
        });
        this.postAdapter = new FaceChatPostAdapter(selectedPosts);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setAdapter(this.postAdapter);
        // After 500 ms the list has been laid out, and its top edge's screen Y coordinate is
        // stored in listTopY.
        this.recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                CreateBestImForFaceChatAct.this.recyclerView.getLocationOnScreen(location);
                CreateBestImForFaceChatAct.this.listTopY = location[1];
            }
        }, 500L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }



    /**
     * With a null bundle, homeId stays 0 and homeInfo stays null.
     */
    @Override
    protected void readIntentExtras(Bundle data) {
        if (data != null) {
            this.homePrivacy = data.getInt("homePrivacy");
            this.homeId = data.getLong("homeId");
            if (this.homePrivacy == 0) {
                this.homeInfo = HomeRefController.getInstance().getHome(this.homeId);
            } else {
                this.homeInfo = PrivateQuanController.getInstance().findHome(this.homeId);
            }
        }
    }




    /**
     * Reuses a video chat row layout in read-only form: the selection box, follow button, time,
     * highlight flag and page number are all hidden.
     */
    private class FaceChatPostAdapter extends BaseQuickAdapter {
        public FaceChatPostAdapter(List data) {
            super(R.layout.item_group_face_chat_video_list_other, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object datas) {
            bindPostItem(baseViewHolder, (VirtualHomePostInfo) datas);
        }

        private void bindPostItem(BaseViewHolder holder, final VirtualHomePostInfo post) {
            TextView nameTxt = (TextView) holder.getView(R.id.name);
            nameTxt.setText(post.getSender().getNameConcernBackupConcernQuanNick(post.getHomeId()));
            CheckBox cb = (CheckBox) holder.getView(R.id.select);
            cb.setVisibility(View.GONE);
            TextView unfollowTxt = (TextView) holder.getView(R.id.follow);
            unfollowTxt.setOnClickListener(null);
            unfollowTxt.setVisibility(View.GONE);
            TextView timeTxt = (TextView) holder.getView(R.id.chat_time);
            timeTxt.setVisibility(View.GONE);
            holder.getView(R.id.chat_time_frame).setVisibility(View.GONE);
            holder.getView(R.id.face_best_im_flag).setVisibility(View.GONE);
            final CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
            logo.showContactWithMode(post.getSender(), post.getTalkChannel());
            // The role cover is set only when the home is known and the sender is found among its
            // members.
            if (homeInfo != null) {
                long aid = post.getSender().getAccountId();
                VirtualHomeMember member = PrivateQuanController.getInstance().findMember(homeInfo, aid);
                if (member != null) {
                    logo.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
                }
            }

            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile-opening arguments differ by talk channel: channel 0 uses one
                    // pair of values and every other channel uses the other.
                    if (post.getTalkChannel() == 0) {
                        SocialActivityLauncher.openUserHomeLegacy(activity, post.getSender().getAccountId(), post.getHomeId(), "0", 2);
                    } else {
                        SocialActivityLauncher.openUserHomeLegacy(activity, post.getSender().getAccountId(), post.getHomeId(), "1", 1);
                    }


                }
            });


            ImageView videoIv = (ImageView) holder.getView(R.id.video);

            loadVideoThumb(activity, post, videoIv, holder.getAdapterPosition(), holder);
            TextView descTxt = (TextView) holder.getView(R.id.desc);
            if (TextUtils.isEmpty(post.getContent())) {
                descTxt.setVisibility(View.GONE);
            } else {
                descTxt.setVisibility(View.VISIBLE);
                descTxt.setText(post.getContent());
            }
            TextView pageNumTxt = (TextView) holder.getView(R.id.page_num);
            pageNumTxt.setVisibility(View.GONE);
            View commentFrame = holder.getView(R.id.comment_frame);
            ImageView commentImg = (ImageView) holder.getView(R.id.commentImg);
            TextView commentTxt = (TextView) holder.getView(R.id.commentTxt);
            commentTxt.setText(post.getCommentsNum() + "");
            View likeFrame = holder.getView(R.id.like_frame);
            ImageView likeImg = (ImageView) holder.getView(R.id.likeImg);
            TextView likeTxt = (TextView) holder.getView(R.id.likeTxt);
            likeTxt.setText(post.getLikeCount() + "");
            if (!post.isLikeFlag()) {
                likeImg.setImageResource(R.drawable.face_chat_white_42_not_praise);
            } else {
                likeImg.setImageResource(PraiseHelper.getPraiseIcon(post.getLikeType()));
            }
            View collectFrame = holder.getView(R.id.collect_frame);
            ImageView collectImg = (ImageView) holder.getView(R.id.collectImg);
            int collectIcon = R.drawable.ic_collect_normal;
            Context context = activity;
            // Shows the pressed collect icon only when the first media item's file path is already
            // in CollectManager.
            if (post.getMediaList() != null && post.getMediaList().size() > 0) {
                MediaResource mr = post.getMediaList().get(0);
                if (CollectManager.getInstance().isCollected(context, mr.getFilePath())) {
                    collectIcon = R.drawable.ic_collect_pressed;
                }
            }
            collectImg.setImageResource(collectIcon);
            View contentFrame = holder.getView(R.id.content_frame);
            TextView sysTxt = (TextView) holder.getView(R.id.sys_content);
            contentFrame.setVisibility(View.VISIBLE);
            sysTxt.setVisibility(View.GONE);
            // A non-zero video status replaces the whole content frame with a system message. -1,
            // -2 and -3 each have their own text, and any other non-zero value reuses the -3 text.
            // The translation of the logo and frame is reset to 0 in these cases.
            if (post.getVideoStatus() != 0) {
                if (post.getVideoStatus() == -1) {
                    logo.setTranslationX(0.0f);
                    contentFrame.setTranslationX(0.0f);
                    contentFrame.setVisibility(View.GONE);
                    sysTxt.setVisibility(View.VISIBLE);
                    sysTxt.setText("视频已被作者清除");
                } else if (post.getVideoStatus() == -2) {
                    logo.setTranslationX(0.0f);
                    contentFrame.setTranslationX(0.0f);
                    contentFrame.setVisibility(View.GONE);
                    sysTxt.setVisibility(View.VISIBLE);
                    sysTxt.setText("视频已被群主清除");
                } else if (post.getVideoStatus() == -3) {
                    logo.setTranslationX(0.0f);
                    contentFrame.setTranslationX(0.0f);
                    contentFrame.setVisibility(View.GONE);
                    sysTxt.setVisibility(View.VISIBLE);
                    sysTxt.setText("视频已被系统清除");
                } else {
                    logo.setTranslationX(0.0f);
                    contentFrame.setTranslationX(0.0f);
                    contentFrame.setVisibility(View.GONE);
                    sysTxt.setVisibility(View.VISIBLE);
                    sysTxt.setText("视频已被系统清除");
                }
            }
        }

    }

    /**
     * Does nothing when context or post is null. For the first media item, file types 4 and 5 show
     * the thumbnail and a duration formatted from getFileTime(). A path that is not already a
     * complete URL goes through ImageUrlUtil.toCompleteUrl first. Another type hides the thumbnail
     * only if it is visible, and a post with no media always hides it.
     */
    public void loadVideoThumb(Context context, VirtualHomePostInfo postInfo, ImageView videoIv, int pos, BaseViewHolder holder) {
        String imgPath;
        if (context != null && postInfo != null) {
            if (postInfo.getMediaList() != null && postInfo.getMediaList().size() > 0) {
                MediaResource mr = postInfo.getMediaList().get(0);
                // Only video media (file types 4 and 5) get a thumbnail
                if (mr.getFileType() == 5 || mr.getFileType() == 4) {
                    videoIv.setVisibility(View.VISIBLE);
                    TextView videoTimeTxt = (TextView) holder.getView(R.id.video_time_view);
                    videoTimeTxt.setText(TimeFormatter.formatSeconds((int) mr.getFileTime()));
                    imgPath = mr.getFileImagePath();
                    if (ImageUrlUtil.isCompleteUrl(imgPath)) {
                        ImageLoader.getInstance().display(context, videoIv, imgPath);
                    } else {
                        ImageLoader.getInstance().display(context, videoIv, ImageUrlUtil.toCompleteUrl(imgPath));
                    }
                } else if (videoIv.getVisibility() == View.VISIBLE) {
                    videoIv.setVisibility(View.GONE);
                }
            } else {
                videoIv.setVisibility(View.GONE);
            }
        }
    }
}
