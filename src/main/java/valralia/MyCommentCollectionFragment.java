/*
 * Shows the signed-in user's saved comments, newest save first, under year and month header rows,
 * with pull-to-refresh, load-more and an optional share-to-IM cover. loadComments parses each
 * response inside the refresh layout's data callback. It then removes headers, merges, sorts,
 * ensures an empty view and reinserts headers in the single comments list that the adapter
 * renders. Header rows are Comment objects of item type 99, and currentYear and currentMonth track
 * the last header during each pass. refreshTask reloads as many comments as are loaded, at least
 * 20; pull-to-refresh and one update event run it directly, and the comment-and-article update
 * event runs it debounced by a second.
 */
package valralia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseFragment;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussFollowAndRecommendAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.NoLoginEmptyViewController;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logging.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import account.AccountManager;

/**
 * 收藏-备注列表
 */
public class MyCommentCollectionFragment extends BaseFragment {

    private CusCanRefreshLayout refreshLayout;

    private boolean selectable = false;
    private CommentAdapter adapter;
    private Comparator comparator;
    /**
     * Comments and type-99 header rows in display order; the adapter renders this same list.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    private int currentYear;
    private int currentMonth;

    /**
     * A single shared instance, so a pending delayed run can be cancelled by reference before a
     * new one is posted.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // For example, with 47 comments loaded it reloads 47 from the start, and with 5 loaded
            // it still reloads 20.
            int loadCount = Math.max(countLoadedComments(), 20);
            loadComments(loadCount, null);
        }
    };

    private void removeDateHeaders() {
        for (int i = 0; i < comments.size(); i++) {
            // 99 is the item type of the year/month header rows
            if (comments.get(i).getItemType() == 99) {
                comments.remove(i);
                i--;
            }
        }
        // Zeroed so the next header pass opens with a header on its first row.
        currentYear = 0;
        currentMonth = 0;
    }

    private void sortBySaveTime() {
        if (comparator == null) {
            comparator = new Comparator<Comment>() {

                @Override
                public int compare(Comment o1, Comment o2) {
                    return compareSaveTime(o1, o2);
                }

                public int compareSaveTime(Comment o1, Comment o2) {
                    // Newest save first; ties keep their order because Collections.sort is stable.
                    if (o1.getSaveTime() > o2.getSaveTime()) {
                        return -1;
                    }
                    if (o1.getSaveTime() < o2.getSaveTime()) {
                        return 1;
                    }
                    return 0;
                }
            };
        }
        Collections.sort(comments, comparator);
    }

    private void ensureEmptyView() {
        // Inflates the shared empty layout only when the list is empty and the adapter has no
        // empty view yet, so an existing empty view is never replaced.
        if (comments.size() == 0 && adapter.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
            adapter.setEmptyView(emptyView);
        }
    }

    private void insertDateHeaders(int start) {
        // With nothing to group it just notifies, so the adapter reflects the empty list.
        if (comments.isEmpty()) {
            adapter.notifyDataSetChanged();
            return;
        }
        for (int i = start; i < comments.size(); i++) {
            Comment article = comments.get(i);
            int[] result = DateUtil.toYmdArray(article.getSaveTime());
            // A header is due when either the year or the month differs from the last header;
            // after a reset the first row always qualifies.
            boolean showYear = currentYear != result[0];
            boolean showMonth = currentMonth != result[1];
            if (showYear || showMonth) {
                int lastIndex = i - 1;
                if (lastIndex >= 0) {
                    // The row above a new header loses its thick bottom line.
                    comments.get(lastIndex).setHasBottomThickLine(false);
                }
                currentYear = result[0];
                currentMonth = result[1];

                Comment item = new Comment();
                // Year changes set both fields on the header; month-only changes leave the year
                // unset.
                if (showYear) {
                    item.setYear(currentYear);
                    item.setMonth(currentMonth);
                } else {
                    item.setMonth(currentMonth);
                }

                comments.add(i, item);
                // Moves i past the header, back to the current comment.
                i++;
            }
            // Worked case: 3 comments from one month, after a reset. A header goes in at index 0
            // and the comments sit at 1, 2 and 3 in a list of 4. The first two get thick lines,
            // and the last, where i is 3, does not.
            article.setHasBottomThickLine(!(i >= comments.size() - 1));
        }
        adapter.notifyDataSetChanged();
    }

    private int countLoadedComments() {
        int n = 0;
        for (Comment c : comments) {
            if (c.getItemType() != 99) {
                n++;
            }
        }
        return n;
    }

    private void refresh(boolean isClear) {
        if (isClear) {
            refreshLayout.reset();
        } else {
            refreshLayout.finishRefresh();
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            loadComments(20, null);
        } else {
            NoLoginEmptyViewController.getInstance().showNoLoginView(activity, NoLoginEmptyViewController.ViewTypeEnum.TAB_COLLECT, refreshLayout);
        }
    }

    private void loadComments(int count, String lastId) {
        ArticleHelper.fetchComments(count, lastId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String desc) {
                refreshLayout.onFirstPageLoaded(null);
                Logger.log(desc);
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        int temp = 0;
                        try {
                            // Comments are parsed into a separate list, so a parse failure leaves
                            // the shown comments uncleared and the returned count at 0.
                            ArrayList<Comment> data = new ArrayList<>();
                            JSONArray jsonArr = json.optJSONArray("list");
                            if (jsonArr != null) {
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject dataJson = jsonArr.getJSONObject(i);
                                    Comment item = new Comment(dataJson, selectable);
                                    data.add(item);
                                }
                            }
                            // An empty lastId means a first-page load or refresh, which replaces
                            // the list instead of appending to it.
                            if (TextUtils.isEmpty(lastId)) {
                                comments.clear();
                            }
                            removeDateHeaders();
                            comments.addAll(data);
                            temp = data.size();
                            sortBySaveTime();
                            // Called after the merge, so it adds an empty view only when the
                            // merged result is actually empty.
                            ensureEmptyView();
                            insertDateHeaders(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Number of comments in this response, with headers excluded.
                        return temp;
                    }
                });
            }
        });
    }

    private String joinCommentIds() {
        String ret = "";
        for (int i = 0; i < comments.size(); i++) {
            Comment entity = comments.get(i);
            // Ids of every entry, header rows included, comma-separated with no trailing comma.
            ret = ret + entity.getId() + (i == (comments.size() - 1) ? "" : ",");
        }
        return ret;
    }

    private class CommentAdapter extends DiscussFollowAndRecommendAdapter {

        public CommentAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, final Comment entry) {
            super.convert(holder, entry);
            View clickCover = holder.getView(R.id.click_cover);
            // The cover appears only when selectable is set and the row layout contains it;
            // tapping it shares this comment to IM.
            if (selectable && clickCover != null) {
                clickCover.setVisibility(View.VISIBLE);
                clickCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WidgetUtil.shareCollectionToIm(entry, null);
                    }
                });
            }
        }
    }

    //---------------------------------------- extends BaseFragment ---------------------------------------------------------------------------------

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_my_article_and_comment_list;
    }

    @Override
    public void loadData() {
        // This registration is paired with the unregister in onViewCleanup.
        eventBus.register(this);
    }

    @Override
    protected void initViews(View rootView) {

        refreshLayout = rootView.findViewById(R.id.cus_can_refresh_layout);
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            // reloads everything loaded so far
            @Override
            public void onRefresh() {
                refreshTask.run();
            }

            // loads the next page after the loaded ids
            @Override
            public void onLoadMore() {
                loadComments(20, joinCommentIds());
            }
        });

        adapter = new CommentAdapter(activity, comments);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        // Initial load: reset the layout, then fetch or show the no-login view.
        refresh(true);
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    //----------------------------- event bus

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);

        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        if ("MyCommentCollectionListFragment_INTENT_UPDATE".equals(intent.getAction())) {
            refreshTask.run();
        }

        if ("WidgetUtil_EVENT_UPDATE_COMMENT_AND_ARTICLE".equals(intent.getAction())) {
            // Debounce: any pending run is cancelled before a new one is posted 1000 ms out, so a
            // burst of these events within a second leads to one reload.
            AccountManager.getInstance().getHandler().removeCallbacks(refreshTask);
            AccountManager.getInstance().getHandler().postDelayed(refreshTask, 1000);
        }

        if ("GroupCloudContactsTabFragment_EVENT_UPDATE_FOLLOW_NUM".equals(intent.getAction())) {
            // Only rebinds rows. adapter is null until initViews runs.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if ("com.calnonia.action.login.success".equals(intent.getAction())
                || "com.calnonia.action.logout.success".equals(intent.getAction())) {
            // needClear defaults to true when absent; true resets the layout before the reload.
            refresh(intent.getBooleanExtra("needClear", true));
        }
    }


}
