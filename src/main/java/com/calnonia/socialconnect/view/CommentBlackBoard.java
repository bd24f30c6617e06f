/*
 * Shows IM messages as a board of comments. initView inflates the layout, wires the show-comment
 * button and binds a CommentAdapter to the shared comments list. setData copies incoming messages
 * into that list in reversed order, refreshes the adapter and scrolls toward the end. When the
 * first message is a live (non-history) one from another account and the list grew, setData also
 * adds the growth to an unread count. That count reaches the switcher view only while
 * setCanShowNewMsgRedPoint has enabled it; otherwise the switcher is given zero.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.core.widget.view.CusLoadingView;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论黑板
 */
public class CommentBlackBoard extends RelativeLayout {
    /**
     * The adapter is given this same list instance in initView, so setData has to change it in
     * place with clear and addAll for the adapter to see new data.
     */
    private ArrayList comments = new ArrayList<>();
    private CusLoadingView loadingView;
    private TextView failedView;
    private ListView listView;
    private View showCommentButton;
    private ScrollView scrollView;
    private CommentAdapter adapter;
    private boolean failed;
    private QuanFansDanmuSwitcherView switcherView;
    /**
     * False by default, so unread counts stay hidden until setCanShowNewMsgRedPoint(true) is
     * called.
     */
    private boolean canShowNewMsgRedPoint = false;
    /**
     * Running total that setData only ever increases, by the number of messages added since the
     * previous call.
     */
    private int unreadCount;
    /**
     * Size of the list passed to the previous setData call, used to work out how many messages
     * arrived since then.
     */
    private int lastSize;
    /**
     * Action of the Intent posted on EventBus when the show-comment button is tapped;
     * setShowCommentCmdStr can replace it.
     */
    private String showCommentCmd = "INTENT_SHOW_COMMENT_LIST";

    public CommentBlackBoard(Context context) {
        super(context);
        initView(context);
    }

    public CommentBlackBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentBlackBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sends unreadCount to the switcher, or 0 while the red point is disabled; does nothing until
     * a switcher has been set.
     */
    private void refreshUnreadCount() {
        if (switcherView == null) return;
        if (canShowNewMsgRedPoint)
            switcherView.setUnreadCount(unreadCount);
        else
            switcherView.setUnreadCount(0);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children to this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_comment_list_black_board, this);
        loadingView = (CusLoadingView) findViewById(R.id.cus_loading_view);
        failedView = (TextView) findViewById(R.id.load_failed);
        showCommentButton = findViewById(R.id.show_comment_btn);
        listView = (ListView) findViewById(R.id.list_view);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        showCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is read at click time, so a later setShowCommentCmdStr call still
                // takes effect; subscribers receive the Intent itself as the event.
                EventBus.getDefault().post(new Intent(showCommentCmd));
            }
        });

        failedView.setVisibility(GONE);

        adapter = new CommentAdapter(context);
        // The adapter and this view share one list, and setData refills it.
        adapter.setData(comments);
        listView.setAdapter(adapter);
    }

    public void setRetryListener(RetryListener listener) {

    }

    /**
     * Only stores the flag; the switcher shows the change the next time setData calls
     * refreshUnreadCount.
     */
    public void setCanShowNewMsgRedPoint(boolean canShowNewMsgRedPoint) {
        this.canShowNewMsgRedPoint = canShowNewMsgRedPoint;
    }

    /**
     * Example: with lastSize 3 and 5 new items, dSize is 2. If data.get(0) is not history and
     * comes from another account, unreadCount grows by 2. If the next call brings 4 items, dSize
     * is -1, the count is unchanged and lastSize becomes 4. A null list returns before lastSize is
     * touched.
     */
    public void setData(ArrayList<IM> data) {
        if (data == null) return;

        int dSize = data.size() - lastSize;
        lastSize = data.size();
        // Only the element at index 0 of the incoming list, before reversal, decides whether the
        // growth counts as unread.
        if (!data.isEmpty() && !data.get(0).isHistoryMsg() && data.get(0).getFromAccount() != AccountManager.getInstance().getCurrentAccount().getAccountId() && dSize > 0) {
            unreadCount = unreadCount + dSize;
            refreshUnreadCount();
        }
        comments.clear();
        comments.addAll(data);
        //倒排
        Collections.reverse(comments);
        adapter.notifyDataSetChanged();
        // Passes the item count as the position, aiming the list at its last rows.
        listView.setSelection(data.size());
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
        // Only the visibility of the failure text follows this flag.
        failedView.setVisibility(failed ? View.VISIBLE : View.GONE);
    }

    public void setQuanFansDanmuSwitcherView(QuanFansDanmuSwitcherView switcherView) {
        this.switcherView = switcherView;
    }

    public void setShowCommentCmdStr(String showCommentCmd) {
        this.showCommentCmd = showCommentCmd;
    }

    /**
     * 重试listener
     */
    public interface RetryListener {

    }

    /**
     * Binds each IM in the shared list to the item layout, showing an avatar and the message
     * summary in a bubble.
     */
    private class CommentAdapter extends AbsViewHolderAdapter {

        public CommentAdapter(Context context) {
            super(context);
        }

        public void bindComment(BaseViewHodler holder, IM item) {
            ImageView avatar = (ImageView) holder.getView(R.id.logo);
            // For the current account's own messages the avatar comes from the logged-in account;
            // for others it comes from the logo carried in the message.
            String logoUrl = ImageUrlUtil.getFullUrl(item.getFromAccount() == AccountManager.getInstance().getCurrentAccount().getAccountId() ? AccountManager.getInstance().getCurrentAccount().getLogo() : item.getFromAccountLogo());
            ImageLoader.getInstance().display(context, avatar, logoUrl);

            TextView textView = (TextView) holder.getView(R.id.text);
            textView.setText(ImConversationHelper.getMessageSummaryWithSender(item, false));

            // Own messages get the yellow bubble and everyone else's get the gray one, using the
            // same account comparison as the avatar.
            if (item.getFromAccount() == AccountManager.getInstance().getCurrentAccount().getAccountId())
                textView.setBackgroundResource(R.drawable.comment_im_yellow_bg);
            else
                textView.setBackgroundResource(R.drawable.comment_im_gray_bg);
        }

        @Override
        public void convert(BaseViewHodler holder, Object item) {
            // Every item in the list is cast to IM, so only IM objects may be put into comments.
            bindComment(holder, (IM) item);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_comment_im_black_board;
        }
    }
}
