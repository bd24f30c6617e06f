/*
 * Shows a post's comment list in an overlay and posts new comments or replies to it. The caller
 * binds a post with setPostInfo or setPostInfoWithCache, which reset the reply state and clear or
 * seed the list, and can then fetch page 1 through FeedApi. showBoard makes the overlay visible,
 * and hideBoard hides it together with the keyboard and the input bar's panels. Tapping a comment
 * stores its id as the reply target, and the send button posts through ContactHelper, appends the
 * new comment locally and reports the new total to the CommentNumChangeListener. The comments list
 * is shared by the adapter, the loader and the sender, so each change to it is followed by
 * refreshList.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import account.AccountManager;

/**
 * 脸聊列表的评论面板：盖在页面上，上方空白处点一下收起，下方是评论列表和输入栏。
 * appType 10003 为帖子评论，10002 为聊天消息评论。
 */
public class FaceChatListCommentBoardView extends FrameLayout {

    /**
     * Receives the post id and its updated comment total after a comment has been sent
     * successfully.
     */
    public interface CommentNumChangeListener {
        void onCommentNumChanged(long postId, int commentNum);
    }

    /**
     * Declares no methods of its own, so any implementation is also a CommentNumChangeListener and
     * can be passed to setCommentNumChangeListener.
     */
    public interface CommentNumListener extends CommentNumChangeListener {
    }

    /**
     * Called from hideBoard only when the board was visible and has just been hidden.
     */
    public interface DismissListener {
        void onDismiss();
    }

    private View blankView;
    private LinearLayout panel;
    private TextView titleView;
    private ListView listView;
    private CusInputBottomBar inputBar;
    /**
     * Backing list for the adapter; it is replaced by cached or fetched comments and grows by one
     * on each successful send.
     */
    private final ArrayList<PostComment> comments = new ArrayList<>();
    private CommentAdapter adapter;

    private VirtualHomePostInfo postInfo;
    private VirtualHomeInfo homeInfo;
    /**
     * Passed to both the comment-list request and the send request, and defaults to the
     * post-comment type.
     */
    private int appType = 10003;
    /**
     * Selects the light or dark scheme, which is read by applyUiType and by every adapter row.
     */
    private int uiType;
    private long targetCommentId;     // 打开面板时要定位的评论
    private long replyCommentId;      // 回复的评论，0 为直接评论帖子
    private CommentNumChangeListener commentNumChangeListener;
    private DismissListener dismissListener;

    public FaceChatListCommentBoardView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Starts hidden, so showBoard must be called to make it appear.
        setVisibility(View.GONE);
        // Dims the page behind the board, including the blank area above the panel.
        setBackgroundColor(0x66000000);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 上方空白，点击收起面板
        blankView = new View(context);
        blankView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBoard();
            }
        });
        // With weight 1 against the panel's weight 2, the blank area takes a third of the height
        // and the panel takes two thirds.
        root.addView(blankView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0F));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        int pad = dp(12);
        titleView.setPadding(pad, pad, pad, pad);
        panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // 点评论即回复该评论
                PostComment comment = comments.get(position);
                replyCommentId = comment.getId();
                // A comment without a member gives an empty name, so the hint becomes the reply
                // label alone.
                String name = comment.getMember() == null ? "" : comment.getMember().getName();
                inputBar.getIM_Text_Edit().setHint("回复" + name);
                inputBar.getIM_Text_Edit().requestFocus();
            }
        });
        panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));

        inputBar = new CusInputBottomBar(context);
        inputBar.setSendListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        panel.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This must run after panel, titleView and adapter exist, since applyUiType touches all
        // three.
        applyUiType();
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 2.625, dp(12) is 31.5 + 0.5, which becomes 32.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    /**
     * 0 为浅色面板，1 为深色面板。
     */
    public void setUiType(int uiType) {
        this.uiType = uiType;
        applyUiType();
    }

    private void applyUiType() {
        panel.setBackgroundColor(uiType == 1 ? 0xEE1E1E1E : Color.WHITE);
        titleView.setTextColor(uiType == 1 ? Color.WHITE : 0xFF333333);
        adapter.notifyDataSetChanged();
    }

    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
    }

    /**
     * The first argument becomes the comment scrolled to after loading, and the second becomes the
     * comment the next send replies to. Binding a post afterwards clears the reply target, and
     * setPostInfoWithCache also clears the scroll target, so call this after binding.
     */
    public void setTargetComment(long commentId, long targetCommentId) {
        this.targetCommentId = commentId;
        this.replyCommentId = targetCommentId;
    }

    public void setBlankViewHeightOffset(int offset) {
        ((MarginLayoutParams) panel.getLayoutParams()).topMargin = offset;
        panel.requestLayout();
    }

    public void setCommentNumChangeListener(CommentNumChangeListener listener) {
        this.commentNumChangeListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public View getInputView() {
        return inputBar;
    }

    public void setPostInfo(VirtualHomePostInfo info) {
        setPostInfo(info, true);
    }

    /**
     * 换帖子时清空列表；load 为 true 时从网络拉取评论。
     */
    public void setPostInfo(VirtualHomePostInfo info, boolean load) {
        // The reply target and hint are reset, but targetCommentId is kept, so a target set
        // earlier still drives scrollToTarget after the load.
        this.postInfo = info;
        this.replyCommentId = 0L;
        inputBar.getIM_Text_Edit().setHint("评论");
        comments.clear();
        // Runs with the list empty so the title shows the post's stored comment count right away,
        // before any fetch returns.
        refreshList();
        if (load) {
            loadComments();
        }
    }

    /**
     * 先显示帖子里已缓存的评论，load 为 true 时再从网络刷新。
     */
    public void setPostInfoWithCache(VirtualHomePostInfo info, boolean load) {
        this.postInfo = info;
        this.targetCommentId = 0L;
        this.replyCommentId = 0L;
        inputBar.getIM_Text_Edit().setHint("评论");
        comments.clear();
        // The cached comments are copied into this view's own list, so later clears and appends
        // here leave the post's list alone.
        if (info != null && info.getAllCommentList() != null) {
            comments.addAll(info.getAllCommentList());
        }
        refreshList();
        if (load) {
            loadComments();
        }
    }

    /**
     * Same as setPostInfo, so cached comments are not shown first.
     */
    public void bindPost(VirtualHomePostInfo info, boolean load) {
        setPostInfo(info, load);
    }

    private void loadComments() {
        if (postInfo == null) {
            return;
        }
        // The post is captured so that a response for an earlier post can be recognised and
        // dropped.
        final VirtualHomePostInfo requested = postInfo;
        // Always asks for page 1.
        FeedApi.getCommentList(requested.getId(), appType, 1, null, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String msg) {
                // The error is shown even if the board has since moved to another post.
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                // Identity check: if a new post was bound while the request was in flight, this
                // result is ignored.
                if (requested != postInfo) {
                    return;
                }
                ArrayList<PostComment> list = new ArrayList<>();
                JSONArray array = json.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new PostComment(array.optJSONObject(i)));
                    }
                }
                // The fetched list is also stored on the post, so a later setPostInfoWithCache can
                // show it without waiting.
                requested.setAllCommentList(list);
                comments.clear();
                comments.addAll(list);
                refreshList();
                // Scrolling happens only after the list holds the fetched rows; before that, the
                // target index would not exist yet.
                scrollToTarget();
            }
        });
    }

    private void scrollToTarget() {
        // Zero or a negative value means there is no target. Otherwise the first comment with a
        // matching id is selected, and if none matches the scroll position stays as it is.
        if (targetCommentId <= 0) {
            return;
        }
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getId() == targetCommentId) {
                listView.setSelection(i);
                return;
            }
        }
    }

    private void refreshList() {
        // Shows the larger of the post's stored count and the rows held, since a fetched page can
        // hold fewer than the total. For example, a stored count of 12 with 5 rows shows 12, and
        // with no post bound the row count is shown.
        int count = postInfo == null ? comments.size() : Math.max(postInfo.getCommentsNum(), comments.size());
        titleView.setText(count + "条评论");
        adapter.notifyDataSetChanged();
    }

    private void sendComment() {
        final String content = inputBar.getEditString();
        // Nothing is sent without a bound post or when the text is empty after trimming; the
        // untrimmed text is what gets sent.
        if (postInfo == null || TextUtils.isEmpty(content == null ? null : content.trim())) {
            return;
        }
        // A home set through setHomeInfo takes priority over the post's own home id.
        long homeId = homeInfo != null ? homeInfo.getId() : postInfo.getHomeId();
        // The reply id and the post are captured now, because the user may tap another comment or
        // switch posts before the response arrives.
        final long replyId = replyCommentId;
        final VirtualHomePostInfo post = postInfo;
        ContactHelper.sendComment(homeId, replyId, post.getId(), content, "", 0L, appType, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject resp) {
                inputBar.setEditString("");
                inputBar.getIM_Text_Edit().setHint("评论");
                replyCommentId = 0L;
                // Builds a local row from the id in the response, the current time, the sent text
                // and the captured reply id, so the list updates without a refetch.
                PostComment comment = new PostComment(resp.optLong("id"), System.currentTimeMillis(), content,
                        null, replyId > 0, replyId, "");
                // The author is the signed-in account, so the row shows the user's own name and
                // logo.
                comment.setMember(new VirtualHomeMember(AccountManager.getInstance().getAccountId(),
                        AccountManager.getInstance().getUserName(), AccountManager.getInstance().getLogo(), 1));
                // The count is raised on the captured post even if the board now shows another
                // one, which keeps that post's total right.
                post.setCommentsNum(post.getCommentsNum() + 1);
                // The row is appended and scrolled to only while the same post is still bound.
                if (post == postInfo) {
                    comments.add(comment);
                    refreshList();
                    listView.setSelection(comments.size() - 1);
                }
                if (commentNumChangeListener != null) {
                    commentNumChangeListener.onCommentNumChanged(post.getId(), post.getCommentsNum());
                }
            }

            @Override
            public void onFailure(Object tag, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    public void showBoard() {
        setVisibility(View.VISIBLE);
        // Raises the board above its siblings so it also covers views added to the parent later.
        bringToFront();
    }

    public void show() {
        showBoard();
    }

    /**
     * 收起面板。返回 true 表示面板本来就没显示（返回键可继续处理），false 表示这次把它收起了。
     */
    public boolean hideBoard() {
        if (getVisibility() != View.VISIBLE) {
            return true;
        }
        setVisibility(View.GONE);
        // The input bar's panels and the soft keyboard are closed too, so nothing stays open over
        // the hidden board.
        inputBar.hideFacePanel();
        inputBar.hideImagePanel();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        return false;
    }

    /**
     * 面板显示时先收起面板，不退出页面。
     */
    public boolean canExit() {
        return hideBoard();
    }

    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, not comment ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are always TextViews created below, so the cast holds; padding is set
            // only once, on creation.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(parent.getContext());
                int pad = dp(10);
                tv.setPadding(dp(16), pad, dp(16), pad);
            }
            PostComment comment = comments.get(position);
            String name = comment.getMember() == null ? "" : comment.getMember().getName();
            StringBuilder sb = new StringBuilder();
            sb.append(name);
            // The reply part appears only for comments flagged as replies that also carry a name.
            if (comment.isSecond() && !TextUtils.isEmpty(comment.getSecondName())) {
                sb.append(" 回复 ").append(comment.getSecondName());
            }
            sb.append("：").append(comment.getContent() == null ? "" : comment.getContent());
            tv.setText(sb.toString());
            // The color is reapplied on every bind, so after a setUiType call,
            // notifyDataSetChanged recolors the recycled rows.
            tv.setTextColor(uiType == 1 ? Color.WHITE : 0xFF333333);
            return tv;
        }
    }
}
