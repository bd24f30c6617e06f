/*
 * Shows one home's posts as a pull-to-refresh list, each row carrying a video thumbnail, up to two
 * preview comments, and like, collect, follow and forward actions. Posts arrive through loadPosts
 * as id-cursored pages, are merged without duplicates, and are sorted newest-first into postList.
 * The full sorted list is copied into cachedPostList, and postList is cut to its ten newest
 * entries while the user does not follow the home. Following from the top bar restores the cached
 * list, and an unfollow event from the event bus cuts it again. A full-screen comment board sits
 * over the window and opens from a row's comment areas; back presses go to it first.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppUrls;
import app.im.send.IMSendManager;
import app.unreadbadge.CollectManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CircleOfFriendAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.CusFollowStateButton;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.Analytics;
import account.AccountManager;

public class GroupFaceChatHomeVideoListAct extends AbsBaseActivity {
    private RecyclerView recyclerView;
    private PostAdapter postAdapter;
    /**
     * Raw list shared with postAdapter; it holds only VirtualHomePostInfo and is the visible,
     * possibly trimmed, list, so every change must be followed by an adapter notify.
     */
    private ArrayList postList = new ArrayList<>();
    private long homeId;
    private String homeName;
    private SpringView springView;
    /**
     * Post chosen from a row's more-menu and read back in onActivityResult for request 1000; it
     * stays set after the forward.
     */
    private VirtualHomePostInfo pendingForwardPost;
    /**
     * Id of the newest post just before a pull-down refresh; the row with this id shows the
     * last-seen marker, and 0 turns the marker off.
     */
    private long lastSeenPostId;
    private int followerCount;
    protected FaceChatListCommentBoardView commentBoard;
    /**
     * Created lazily on the first sortPosts call and reused afterwards.
     */
    private Comparator postComparator;
    private Topbar topBar;
    private boolean topFlag = false;
    private CusFollowStateButton followButton;
    /**
     * Full sorted list taken before the ten-post trim, so following the home can show every loaded
     * post without another request.
     */
    private ArrayList cachedPostList = new ArrayList();
    /**
     * Sender account id to relation flag, written with 2 after a follow succeeds here; it
     * overrides the server flag carried by each post so rows update without a reload.
     */
    HashMap relationFlagMap = new HashMap();

    private boolean isFollowed = false;//我是否关注还是未关注

    /**
     * Undoes the event bus registration made in initLayout, so onEventMainThread stops being
     * delivered to this activity.
     */
    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    /**
     * Sizes commentBoard to the bottom of the visible window frame and adds it straight to the
     * decor view, so it overlays the whole screen including the top bar. This relies on initViews
     * having already created commentBoard.
     */
    @Override
    protected void onViewsReady() {
        //获取window的decorView
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The bottom edge is used as the height; a visible frame ending at 2000 px gives a board
        // 2000 px tall at full width.
        int screenHeight = rect.bottom;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
        commentBoard.setLayoutParams(layoutParams);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(commentBoard);
    }

    /**
     * The follow and pin flags arrive as ints where 1 means true; missing keys leave homeId 0,
     * homeName null and both flags false.
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            homeId = bundle.getLong("roomId");
            homeName = bundle.getString("homeName");
            followerCount = bundle.getInt("homeFollowerCount");
            isFollowed = (bundle.getInt("followFlag") == 1);
            topFlag = bundle.getInt("topFlag") == 1;
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_face_chat_home_video_list;
    }


    /**
     * Pull-down on the SpringView maps to refreshPosts and pull-up to loadMorePosts. The first
     * request, loadPosts(0, 0), is a full reload.
     */
    @Override
    protected void initViews(View view) {
        initTopBar();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        postAdapter = new PostAdapter(postList);
        recyclerView.setAdapter(postAdapter);

        springView = (SpringView) view.findViewById(R.id.swipeRefreshLayout);
        springView.setGive(SpringView.Give.BOTH);
        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                refreshPosts();
            }

            @Override
            public void onLoadMore() {
                loadMorePosts();
            }
        });

        // The board must exist here, before onViewsReady attaches it and before any row tap calls
        // setPostInfo on it.
        initCommentBoard(view);

        hideLoading();
        loadPosts(0, 0);
    }

    /**
     * Time the keyboard handler last ran, in milliseconds; it is used to damp keyboard height
     * changes that arrive within 200 ms of each other.
     */
    private long lastCommentBoardToggleTime = 0L;

    /**
     * Creates the comment board and moves its input view up or down with the soft keyboard.
     */
    private void initCommentBoard(View root) {
        commentBoard = new FaceChatListCommentBoardView(activity);

        ViewGroup parent = root.findViewById(R.id.root);

        View inputView = commentBoard.getInputView();

        KeyboardUtil.attachKeyboardListener(activity, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int i, int offset) {
                // Negative offsets are applied after 100 ms and others at once. A run within 200
                // ms of the previous run resets the translation to 0. For example, a run at t=1000
                // is followed by one at t=1150, which gives 0, and one at t=1300 applies the
                // offset. Because the timestamp is refreshed on every run, a fast burst keeps
                // resetting the translation.
                inputView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (System.currentTimeMillis() - lastCommentBoardToggleTime < 200) {
                            inputView.setTranslationY(0);
                        } else {
                            inputView.setTranslationY(offset);
                        }
                        lastCommentBoardToggleTime = System.currentTimeMillis();
                    }
                }, offset < 0 ? 100l : 0l);

            }
        });
    }

    /**
     * Called again after each follow or unfollow, so it finds the top bar only once and rebuilds
     * the title, follower subtitle and right slot 4 from the current isFollowed and followerCount.
     */
    private void initTopBar() {
        if (topBar == null) {
            topBar = (Topbar) findViewById(R.id.topbar);
        }
        topBar.setTitle(homeName);
        // formatWan formats the follower count and the "粉丝" suffix is appended to it.
        topBar.setSubtitle(StringUtil.formatWan(followerCount) + "粉丝");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
                // A user who follows gets the settings screen with the pin flag and homeId; a user
                // who does not follow gets the follow request.
                if (isFollowed) {
                    Intent intent = new Intent(activity, FaceChatHomeSettingAct.class);
                    intent.putExtra("topFlag", topFlag);
                    intent.putExtra("homeId", homeId);
                    startActivity(intent);
                } else {
                    ContactHelper.followHome(homeId, new ImRequest.ImCallback() {
                        @Override
                        public void onError(Object tag, String errMsg) {
                            Logger.log(errMsg);
                        }

                        // The success path counts the new follower, redraws the top bar, and swaps
                        // postList back to the full cached list so posts beyond the first ten
                        // reappear.
                        @Override
                        public void onSuccess(Object tag, JSONObject object) {
                            isFollowed = true;
                            followerCount++;
                            initTopBar();
                            postList.clear();
                            postList.addAll(cachedPostList);
                            postAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onBackClick(View view) {
                onBackPressed();
            }
        });

        // The tag of slot 4 holds its TopbarViews. Both the image and the button are hidden first,
        // then the branch below chooses what shows.
        RelativeLayout rightLayout = topBar.getSlot(4);
        Topbar.TopbarViews topbarViews = (Topbar.TopbarViews) rightLayout.getTag();
        topbarViews.image.setVisibility(View.GONE);
        topbarViews.button.setVisibility(View.GONE);

        if (isFollowed) {
            topbarViews.image.setVisibility(View.VISIBLE);
            topBar.setSlotIcon(R.drawable.top_point_menu, 4);
            // followButton is only non-null if the not-followed state was shown earlier on this
            // screen.
            if (followButton != null) {
                followButton.setVisibility(View.GONE);
            }
        } else {
            // The button is created and added to the slot only once; later calls reuse it, so
            // repeated redraws do not stack views.
            if (followButton == null) {
                followButton = new CusFollowStateButton(activity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.rightMargin = DensityUtil.dpToPx(activity, 15.0F);
                followButton.setLayoutParams(layoutParams);
                rightLayout.addView(followButton);
            }
            followButton.setVisibility(View.VISIBLE);
            followButton.setFollow(false);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button has no logic of its own and hands the click to the top bar's
                    // right-area handler.
                    topBar.onRightAreaClick(v);
                }
            });
        }
    }

    /**
     * Binds one post row. Every bind rebuilds the row's listeners and its nested comment list from
     * the post's current state, so local changes show after notifyDataSetChanged.
     */
    class PostAdapter extends BaseQuickAdapter {

        public PostAdapter(List data) {
            super(R.layout.item_group_face_chat_video_list_other_more_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Object item) {
            final VirtualHomePostInfo post = (VirtualHomePostInfo) item;
            // The position excludes header views. It is compared with the data size for the
            // last-row warning and with 0 for the last-seen marker.
            final int position = helper.getAdapterPosition() - getHeaderLayoutCount();

            View warningFrame = helper.getView(R.id.warning_frame);

            // When the user does not follow, the warning shows only on the final row; with ten
            // trimmed posts, that is position 9.
            if (isFollowed) {
                warningFrame.setVisibility(View.GONE);
            } else {
                warningFrame.setVisibility(position == getData().size() - 1 ? View.VISIBLE : View.GONE);
            }

            ((TextView) helper.getView(R.id.name)).setText(post.getSender().getName());

            CusFollowStateButton followStateButton = helper.getView(R.id.follow);
            // A locally stored flag wins over the server value. A value of 2 or 4 counts as
            // followed, so a sender with server flag 0 reads as followed once the map holds 2 for
            // that sender.
            int follow = post.getSender().getRelationFlag();
            if (relationFlagMap.containsKey(post.getSender().getAccountId())) {
                follow = (int) relationFlagMap.get(post.getSender().getAccountId());
            }
            boolean followFlag = follow == 2 || follow == 4;
            followStateButton.setFollow(followFlag);


            // Followed senders get no click listener; any other sender gets a fresh
            // FollowClickListener on each bind.
            if (followFlag) {
                followStateButton.setOnClickListener(null);
            } else {
                followStateButton.setOnClickListener(new GroupFaceChatHomeVideoListAct.PostAdapter.FollowClickListener(post, this));
            }

            String timeStr = DateUtil.formatChatTimeMillis(post.getCtime());
            ((TextView) helper.getView(R.id.time)).setText(timeStr);


            View lastSeeFrame = helper.getView(R.id.last_see_frame);
            // The marker shows on the row whose id matches lastSeenPostId, unless that row is
            // first. For example, a refresh from id 50 that brings in 51 and 52 marks row 50 at
            // position 2. If nothing new arrives, 50 stays at position 0 and is not marked.
            if (lastSeenPostId > 0 && post.getId() == lastSeenPostId && position != 0) {
                lastSeeFrame.setVisibility(View.VISIBLE);
            } else {
                lastSeeFrame.setVisibility(View.GONE);
            }

            ImageView logoView = (ImageView) helper.getView(R.id.logo);
            ImageLoader.getInstance().displayThumbnail(activity, logoView, ImageUrlUtil.toAbsoluteUrl(post.getSender().getLogo()));
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeByHomeId(activity, post.getSender().getAccountId(), post.getHomeId());
                }
            });
            ImageView videoView = helper.getView(R.id.video);
            bindVideoThumb(GroupFaceChatHomeVideoListAct.this.activity, post, videoView);

            TextView textView = helper.getView(R.id.desc);
            if (TextUtils.isEmpty(post.getContent())) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(post.getContent());
            }

            // The comment count and the "more" view both open the shared commentBoard on this
            // post.
            View commentFrame = helper.getView(R.id.comment_frame);
            ImageView commentImg = helper.getView(R.id.commentImg);
            TextView commentTxt = helper.getView(R.id.commentTxt);
            commentTxt.setText("" + post.getCommentsNum());
            commentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentBoard.setPostInfo(post);
                    commentBoard.showBoard();
                }
            });
            View moreCommentView = helper.getView(R.id.more_comment);

            if (post.getAllCommentList().size() > 0) {
                helper.getView(R.id.outer_comment_frame).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.outer_comment_frame).setVisibility(View.GONE);
            }

            // The nested list is frozen so it does not scroll or relayout on its own inside the
            // row; it gets a new layout manager and adapter on each bind.
            RecyclerView recyclerView = helper.getView(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setLayoutFrozen(true);

            // Only the first two comments are previewed; with 5 comments, 2 are shown and the
            // "more" view appears.
            boolean hasMoreComment = false;
            ArrayList<PostComment> comments = new ArrayList<>();
            for (int i = 0; i < Math.min(2, post.getAllCommentList().size()); i++) {
                comments.add(post.getAllCommentList().get(i));
            }
            hasMoreComment = post.getAllCommentList().size() > 2;
            CommentAdapter commentAdapter = new CommentAdapter(post, comments);
            recyclerView.setAdapter(commentAdapter);

            moreCommentView.setVisibility(hasMoreComment ? View.VISIBLE : View.GONE);
            moreCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentBoard.setPostInfo(post);
                    commentBoard.showBoard();
                }
            });

            View likeFrame = helper.getView(R.id.like_frame);
            ImageView likeImg = helper.getView(R.id.likeImg);
            TextView likeTxt = helper.getView(R.id.likeTxt);
            likeTxt.setText("" + post.getLikeCount());
            // An unliked post sends a like with feeling 1, and a liked post sends an unlike. Both
            // update the post in place and rebind the list.
            int likeIconRes = CircleOfFriendAdapter.getPraiseIcon(post);
            likeImg.setImageResource(likeIconRes);
            likeFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!post.isLikeFlag()) {
                        likePost(post, 1);
                    } else {
                        unlikePost(post);
                    }
                }
            });

            // Collect state is read from the first media file path. A post with no media keeps the
            // normal icon.
            View collectFrame = helper.getView(R.id.collect_frame);
            ImageView collectImg = helper.getView(R.id.collectImg);
            int collectIconRes = R.drawable.ic_collect_normal;
            if (post.getMediaList() != null && post.getMediaList().size() > 0) {
                MediaResource mediaResource = post.getMediaList().get(0);
                boolean isCollected = CollectManager.getInstance().isCollected(activity, mediaResource.getFilePath());
                if (!isCollected) {
                    collectIconRes = R.drawable.ic_collect_normal;
                } else {
                    collectIconRes = R.drawable.ic_collect_pressed;
                }
            }

            collectImg.setImageResource(collectIconRes);
            collectFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCollect(post);
                }
            });


            // Stores the post, limits the target picker by file type, and opens the forward-target
            // screen for request 1000; onActivityResult sends the message.
            View moreMenuView = helper.getView(R.id.multi_menu_frame);
            moreMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingForwardPost = post;
                    ImSelectionManager.getInstance().setFilterFileTypes(true);
                    Intent it = new Intent(activity, SelectTransmitTargetAct.class);
                    ActivityLauncher.startActivityForResultWithAnim(activity, it, 1000);
                }
            });

        }

        /**
         * Follows a post's sender. On success it records flag 2 for that account and rebinds the
         * whole adapter, so every row from the same sender shows as followed.
         */
        private class FollowClickListener implements View.OnClickListener {

            private final VirtualHomePostInfo post;
            private final PostAdapter adapter;

            public FollowClickListener(VirtualHomePostInfo homePostInfo, PostAdapter adapter) {
                this.adapter = adapter;
                this.post = homePostInfo;
            }

            @Override
            public void onClick(View v) {
                // Nothing is sent when checkNeedLogin reports that a login is needed.
                if (AccountManager.getInstance().checkNeedLogin(GroupFaceChatHomeVideoListAct.this.activity)) {
                    return;
                }
                ContactHelper.followUser(post.getSender().getAccountId(), post.getSender().getName(),
                        new FollowResultCallback(this));
            }

            /**
             * A failure is only logged, so the button keeps its unfollowed state and can be tapped
             * again.
             */
            private class FollowResultCallback extends ImRequest.ImCallback {

                private final FollowClickListener followClickListener;

                public FollowResultCallback(FollowClickListener followClickListener) {

                    this.followClickListener = followClickListener;
                }

                @Override
                public void onError(Object tag, String errMsg) {
                    Logger.log(errMsg);
                }

                @Override
                public void onSuccess(Object tag, JSONObject object) {
                    relationFlagMap.put(followClickListener.post.getSender().getAccountId(), 2);
                    followClickListener.adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Uses only the first media item. File types 4 and 5 show a thumbnail with a click
         * handler, and any other type, or no media at all, hides the view. Null context or post
         * leaves the view as it is.
         */
        public void bindVideoThumb(final Context context, final VirtualHomePostInfo post, ImageView imageView) {
            if (context == null || post == null) {
                return;
            }
            if (post.getMediaList() != null && post.getMediaList().size() > 0) {
                final MediaResource mediaResource = post.getMediaList().get(0);

                if (mediaResource.getFileType() == 5 || mediaResource.getFileType() == 4) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(context, imageView,
                            ImageUrlUtil.appendDomain(mediaResource.getFileImagePath(), AppUrls.currentDomain));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.getInstance().onEvent_Deprecated("clk_concern_item_video");

                            // A priced post that allows preview, has not been bought, and belongs
                            // to someone else goes to the share screen. Every other case opens the
                            // post editor.
                            if (post.getPrice() > 0 && post.getSeeMp4() > 0 &&
                                    !post.isBuyFlag() && (post.getSender().getAccountId() != AccountManager.getInstance().getCurrentAccountId())) {
                                String url = ImageUrlUtil.appendDomain(mediaResource.getFilePath(), AppUrls.currentDomain);
                                SocialActivityLauncher.openSimpleShare(context, ImageUrlUtil.appendDomain(url, AppUrls.currentDomain),
                                        ImageUrlUtil.appendDomain(mediaResource.getFileImagePath(), AppUrls.currentDomain), post.getTitle());
                            } else {
                                String url;
                                // When a second media item exists, its file becomes the editor's
                                // video; otherwise the first item's file is used.
                                if (post.getMediaList().size() > 1) {
                                    url = post.getMediaList().get(1).getFilePath();
                                    url = ImageUrlUtil.appendDomain(url, AppUrls.currentDomain);
                                } else {
                                    url = mediaResource.getFilePath();
                                    url = ImageUrlUtil.appendDomain(url, AppUrls.currentDomain);
                                }
                                // The domain-prefixed URLs are turned back into relative ones
                                // before they go to the editor.
                                SocialActivityLauncher.openVirtualPostEditor(activity, ImageUrlUtil.toRelativeUrl(url), ImageUrlUtil.toRelativeUrl(mediaResource.getFileImagePath()), post.getHomeId(), post);
                            }
                        }
                    });
                } else {
                    if (imageView.getVisibility() == View.VISIBLE) {
                        imageView.setVisibility(View.GONE);
                    }
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Binds the preview comments under a post. The post is kept to compare each commenter with its
     * sender.
     */
    private class CommentAdapter extends BaseQuickAdapter {

        private VirtualHomePostInfo post;

        public CommentAdapter(VirtualHomePostInfo post, List data) {
            super(R.layout.item_face_chat_list_outer_comment, data);
            this.post = post;
        }

        @Override
        protected void convert(BaseViewHolder helper, final Object item) {
            final PostComment comment = (PostComment) item;

            // The divider, time and author tag are hidden for these compact previews.
            View dividdingLine = helper.getView(R.id.divider);
            dividdingLine.setVisibility(View.GONE);

            CircularImage logoView = helper.getView(R.id.logo);
            ImageLoader.getInstance().display(GroupFaceChatHomeVideoListAct.this.activity, logoView, ImageUrlUtil.toAbsoluteUrl(comment.getMember().getLogo()));

            TextView nameView = helper.getView(R.id.name);
            nameView.setText(comment.getMember().getName());

            ImageView tagView = helper.getView(R.id.tag);
            if (comment.getMember().getAccountId() == post.getSender().getAccountId()) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.GONE);
            }

            ImageView likeImgView = helper.getView(R.id.likeImg);
            // The heart icon follows the comment's own like flag, and the count beside it is shown
            // as plain text.
            if (comment.isLikeFlag()) {
                likeImgView.setImageResource(R.drawable.ic_heart_big_pressed);
            } else {
                likeImgView.setImageResource(R.drawable.ic_heart_big_normal);
            }

            TextView likeTxt = helper.getView(R.id.likeTxt);
            likeTxt.setText(comment.getLikeCount() + "");

            TextView comment1 = helper.getView(R.id.first_comment_content);
            comment1.setSingleLine();
            comment1.setText(comment.getContent());


            View subCommentFrame = helper.getView(R.id.second_comment_content_frame);
            TextView comment2 = helper.getView(R.id.second_comment_content);
            // A reply shows its target as "name：content" on a single line. Comments with no target
            // hide that frame.
            if (comment.getTargetComment() == null) {
                subCommentFrame.setVisibility(View.GONE);
            } else {
                subCommentFrame.setVisibility(View.VISIBLE);
                comment2.setSingleLine();
                comment2.setText(comment.getTargetComment().getMember().getName() +
                        "：" + comment.getTargetComment().getContent());
            }

            helper.getView(R.id.time).setVisibility(View.GONE);
        }
    }

    /**
     * Loads one page of the home's posts. (0, 0) is a full reload that clears the list; a positive
     * maxId asks for posts older than that id, and a positive minId for newer ones. Results are
     * merged by id, sorted, cached and trimmed. Parse errors are printed, and the loading state
     * and spring animation always finish.
     */
    private void loadPosts(final long maxId, long minId) {
        ContactHelper.loadHomePosts(homeId, 0, 1, maxId, minId, 0, null, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject obj) {
                try {
                    // Only a full reload clears the list; refresh and load-more merge into what is
                    // already there.
                    if (maxId == 0 && minId == 0) {
                        postList.clear();
                    }
                    JSONArray array = obj.optJSONArray("list");
                    int count = 0;
                    if (array != null && array.length() > 0) {
                        count = array.length();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            VirtualHomePostInfo post = new VirtualHomePostInfo(item);
                            addPostIfAbsent(post);
                        }
                    }
                    // New items are appended at the end, so sorting restores newest-first order.
                    // For example, [50,49] plus a refresh of [52,51] becomes [50,49,52,51], then
                    // [52,51,50,49].
                    sortPosts();
                    cachedPostList.clear();
                    cachedPostList.addAll(postList);
                    // 未关注时只显示前10条
                    if (!isFollowed) {
                        // Removing from the end keeps the ten newest posts.
                        while (postList.size() > 10) {
                            postList.remove(postList.size() - 1);
                        }
                    }
                    // A refresh is checked first. Load-more also sets the scroll-back flag when
                    // the page had items and scrolls by the header height after notifying.
                    if (minId > 0) {
                        postAdapter.notifyDataSetChanged();
                    } else if (maxId > 0) {
                        springView.setDisableScrollBackFlag(count > 0);
                        postAdapter.notifyDataSetChanged();
                        recyclerView.scrollBy(0, springView.getHeaderView().getHeight());
                    } else {
                        postAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the spinner and the pull animation stop even when
                // parsing throws.
                hideLoading();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Object tag, String errMsg) {
                hideLoading();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * The newest id becomes both the minId cursor and the last-seen marker. An empty list gives 0,
     * which turns this into a full reload and hides the marker.
     */
    private void refreshPosts() {
        long refId = postList.isEmpty() ? 0 : ((VirtualHomePostInfo) postList.get(0)).getId();
        lastSeenPostId = refId;
        loadPosts(0, refId);
    }

    /**
     * The oldest loaded id is the maxId cursor; an empty list falls back to a full reload.
     */
    private void loadMorePosts() {
        long refId = postList.isEmpty() ? 0 : ((VirtualHomePostInfo) postList.get(postList.size() - 1)).getId();
        loadPosts(refId, 0);
    }

    /**
     * Linear scan by id. On a duplicate, the stored object is kept and the new copy is dropped, so
     * refreshed counts for already-loaded posts are not taken.
     */
    private void addPostIfAbsent(VirtualHomePostInfo post) {
        for (int i = 0; i < postList.size(); i++) {
            VirtualHomePostInfo storedPost = (VirtualHomePostInfo) postList.get(i);
            if (storedPost.getId() == post.getId()) {
                return;
            }
        }
        postList.add(post);
    }

    /**
     * Sorts in place by id, largest first. Comparing with > and < rather than subtracting keeps
     * long ids from overflowing an int result.
     */
    private void sortPosts() {
        if (postComparator == null) {
            postComparator = new Comparator() {
                @Override
                public int compare(Object left, Object right) {
                    return compareById((VirtualHomePostInfo) left, (VirtualHomePostInfo) right);
                }

                public int compareById(VirtualHomePostInfo left, VirtualHomePostInfo right) {
                    if (left.getId() > right.getId()) {
                        return -1;
                    }
                    if (left.getId() < right.getId()) {
                        return 1;
                    }
                    return 0;
                }
            };
        }
        Collections.sort(postList, postComparator);
    }

    /**
     * Updates the post locally only after the server accepts the like. It sets the like flag and
     * count, sets the flag for feelings 1 to 6 (any other value sets none), and appends the
     * current contact to the likers.
     */
    private void likePost(final VirtualHomePostInfo post, final int feeling) {
        showWaitDialog();
        FeedApi.likeFeed(post.getId(), feeling, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject obj) {
                dismissTipDialog();
                post.setLikeFlag(true);
                post.setLikeCount(post.getLikeCount() + 1);
                switch (feeling) {
                    case 1:
                        post.setLikeFlag_1(true);
                        break;
                    case 2:
                        post.setLikeFlag_2(true);
                        break;
                    case 3:
                        post.setLikeFlag_3(true);
                        break;
                    case 4:
                        post.setLikeFlag_4(true);
                        break;
                    case 5:
                        post.setLikeFlag_5(true);
                        break;
                    case 6:
                        post.setLikeFlag_6(true);
                        break;
                }

                CloudContact cc = AccountManager.getInstance().getCurrentContact();
                post.getLikePersonList().add(cc);
                postAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object tag, String errMsg) {
                dismissTipDialog();
                showToast(errMsg);
            }
        });
    }

    /**
     * The count never drops below 0. Only the first liker entry matching the current account is
     * removed.
     */
    private void unlikePost(final VirtualHomePostInfo post) {
        showWaitDialog();
        FeedApi.unlikeFeed(post.getId(), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject obj) {
                dismissTipDialog();
                post.setLikeFlag(false);
                if (post.getLikeCount() < 1) {
                    post.setLikeCount(0);
                } else {
                    post.setLikeCount(post.getLikeCount() - 1);
                }
                if (post.getLikePersonList() != null && post.getLikePersonList().size() > 0) {
                    for (int i = 0; i < post.getLikePersonList().size(); i++) {
                        CloudContact item = post.getLikePersonList().get(i);
                        if (item.getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {
                            post.getLikePersonList().remove(i);
                            break;
                        }
                    }
                }
                postAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object tag, String errMsg) {
                dismissTipDialog();
                showToast(errMsg);
            }
        });
    }

    /**
     * Works on the first media item only; a post with no media is logged and ignored. Collected
     * state is keyed by file path, and both collect and cancel rebind the list on success so the
     * icon updates.
     */
    private void toggleCollect(final VirtualHomePostInfo post) {
        ArrayList<MediaResource> mediaList = new ArrayList<MediaResource>();
        if (post.getMediaList() != null && post.getMediaList().size() > 0) {
            mediaList.add(post.getMediaList().get(0));
        }

        if (mediaList.isEmpty()) {
            Logger.log("操作失败");
            return;
        }

        boolean isCollected = CollectManager.getInstance().isCollected(activity, mediaList.get(0).getFilePath());
        if (!isCollected) {//未收藏-》收藏
            // A failed collect leaves no trace; the icon just stays as it was.
            CollectManager.getInstance().collect(activity, post.getAid(), 4, "", mediaList, new CollectManager.CollectCallback() {
                @Override
                public void onSuccess() {
                    postAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure() {
                }
            });
        } else {//已收藏->取消收藏
            CollectManager.getInstance().cancelCollect(activity, mediaList.get(0).getFilePath(), new CollectManager.CollectCallback() {
                @Override
                public void onSuccess() {
                    Logger.log("取消收藏成功");
                    postAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure() {
                    Logger.log("取消收藏失败");
                }
            });
        }
    }

    /**
     * Handles the forward-target picker. It needs RESULT_OK and a pending post with media, then
     * sends the first media item as a video message to the chosen account or group.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            if (pendingForwardPost == null || pendingForwardPost.getMediaList() == null || pendingForwardPost.getMediaList().isEmpty()) {
                return;
            }
            // Either id falls back to -1 when the picker did not return it.
            long accountId = data.getLongExtra("toAccountId", -1);
            long groupId = data.getLongExtra("roomId", -1);
            IM im = new IM();
            im.setDate(System.currentTimeMillis());
            im.setStatus(0);
            im.setAccountId(AccountManager.getInstance().getCurrentAccountId());
            im.setFromAccount(AccountManager.getInstance().getCurrentAccountId());
            im.setToAccount(accountId);
            im.setImGroupId(groupId);
            im.setTopicId(0);
            im.setType(0);
            // Media time is scaled by 1000 for the message, so 12 becomes 12000.
            im.setFileTime(pendingForwardPost.getMediaList().get(0).getFileTime() * 1000l);
            im.setFileType(5);
            im.setFilePath(pendingForwardPost.getMediaList().get(0).getFilePath());
            im.setFileImagePath(pendingForwardPost.getMediaList().get(0).getFileImagePath());
            // The message points at the already-hosted file path and is marked as needing no
            // upload.
            im.setNeedToUpload(false);

            // The conversation thread is looked up or created before submit, and its id is stored
            // on the message.
            long threadId = ImConversationHelper.getOrCreateThreadId(activity, im, 0);
            im.setGroupId(threadId);
            IMSendManager.getInstance().submit(activity, 6, im);
            Logger.log("已转发");
        }
    }

    /**
     * The screen is only left when commentBoard.hideBoard() returns true; a false result consumes
     * the back press.
     */
    @Override
    public void onBackPressed() {
        if (commentBoard != null && !commentBoard.hideBoard()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Event bus delivery. The unfollow action clears the follow state and lowers the follower
     * count without going below 0. It then redraws the top bar and cuts the list to the ten newest
     * posts; cachedPostList keeps the full list for a later re-follow.
     */
    @Override
    public void onEventMainThread(Intent data) {
        if (data == null) {
            return;
        }
        if ("GroupFaceChatHomeVideoListAct_INTENT_UNFOLLOW".equals(data.getAction())) {
            isFollowed = false;
            followerCount = Math.max(0, followerCount - 1);
            initTopBar();
            while (postList.size() > 10) {
                postList.remove(postList.size() - 1);
            }
            postAdapter.notifyDataSetChanged();
        }
    }
}
