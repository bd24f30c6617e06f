/*
 * Builds the combined praise-and-comment list for one message detail. Loading always starts with
 * the praise request, which clears the shared comments list and adds a praise header plus either
 * one praise row or an empty-praise row. Only after that succeeds are up to 50 comments requested,
 * and then the comment header, the comment rows or a no-comment row are appended. The adapter
 * shows the same comments list, so initView must create it before any load runs. Refresh repeats
 * the praise-then-comments chain, while load-more requests only further comments, passing ids
 * taken from the current rows.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.RmsgDescCommentAndParticipationAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.util.BeanIdJoiner;

import java.util.ArrayList;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class CusRmsgDescCommentAndParticipationView extends AbsCategoryView {

    private Context context;
    private Rmsg rmsg;
    /**
     * Only handed on to the adapter.
     */
    private long rmsgTime;
    private String tag;
    /**
     * Shared row list owned by this view and displayed by the adapter; both request callbacks add
     * RmsgComment rows to it.
     */
    private ArrayList comments;

    public CusRmsgDescCommentAndParticipationView(Context context, final Rmsg rmsg, String tag, long rmsgTime) {
        super(context);
        this.context = context;
        this.rmsg = rmsg;
        this.tag = tag;
        this.rmsgTime = rmsgTime;
    }

    /**
     * A null exceptId marks the first page; load-more passes the ids joined from the current rows
     * instead.
     */
    private void loadComments(String tag, final String exceptId) {
        ContactHelper.requestCommentList(tag, rmsg.getId(), rmsg.getSender().getAccountId(), exceptId, 50, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object context, final JSONObject j) {
                onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // Parsing runs inside getCount, so rows are added to comments only when
                        // that callback is invoked; entries that fail to parse are skipped after
                        // printing the stack trace.
                        JSONArray data = j.optJSONArray("list");
                        ArrayList<RmsgComment> comms = new ArrayList<>();
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                try {
                                    JSONObject obj = data.getJSONObject(i);
                                    RmsgComment comment = new RmsgComment(obj);
                                    comment.setItemType(2015);
                                    comms.add(comment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        //评论之前的头部
                        RmsgComment commentSortType = new RmsgComment();
                        // Message type 2 gets header type 2013 and type 4 gets 2016; any other
                        // type leaves the header's item type as RmsgComment sets it by default.
                        if (rmsg.getType() == 2) {
                            commentSortType.setItemType(2013);
                        } else if (rmsg.getType() == 4) {
                            commentSortType.setItemType(2016);
                        }
                        // The comment header and the "no comments" row are added only for the
                        // first page, not for load-more pages.
                        if (exceptId == null) {
                            comments.add(commentSortType);
                        }
                        // On a load-more page with no results nothing is appended, so the list is
                        // left unchanged.
                        if (comms.size() > 0) {
                            comments.addAll(comms);
                        } else if (exceptId == null) {
                            RmsgComment commentNone = new RmsgComment();
                            commentNone.setItemType(2014);
                            comments.add(commentNone);
                        }
                        // The count covers parsed comments only, not header rows; for example a
                        // first page with no comments adds a header and a no-comment row but
                        // returns 0.
                        return comms.size();
                    }
                });

            }

            @Override
            public void onFailure(Object context, String errMsg) {
                Logger.log(errMsg);
                // Null is passed as the callback here, so no rows are added for this page.
                onFirstPageLoaded(null);
            }
        });

    }

    private void loadPraises() {
        // Requests at most 20 praises for this message.
        ContactHelper.requestPraiseList(this.rmsg.getId(), 20, "", 0, 0,
                new ImRequest.ImCallback() {

                    @Override
                    public void onSuccess(Object context, final JSONObject j) {
                        // Clearing here lets a refresh rebuild the whole list, so the praise rows
                        // always come before the comment rows appended later.
                        if (comments.size() > 0) {
                            comments.clear();
                        }
                        JSONArray data = j.optJSONArray("list");
                        ArrayList<CloudContact> cloudContacts = new ArrayList<CloudContact>();
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                try {
                                    JSONObject obj = data.getJSONObject(i);
                                    // Each praise entry becomes a CloudContact; entries that throw
                                    // are skipped.
                                    CloudContact c = CloudContact.toCloudContact(obj, "");
                                    cloudContacts.add(c);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        //这里预先添加了一个赞的头部
                        RmsgComment commentSortType0 = new RmsgComment();
                        commentSortType0.setItemType(2007);
                        comments.add(commentSortType0);
                        // A single row of type 2009 carries the whole contact list instead of one
                        // row per contact.
                        if (cloudContacts.size() > 0) {
                            RmsgComment commentSortType = new RmsgComment();
                            commentSortType.setItemType(2009);
                            commentSortType.setPraiseList(cloudContacts);
                            comments.add(commentSortType);
                        } else {
                            RmsgComment commentSortType = new RmsgComment();
                            commentSortType.setItemType(2008);
                            comments.add(commentSortType);
                        }
                        // Comments load only after the praises succeed; if the praise request
                        // fails, no comment request is made on that refresh.
                        loadComments(tag, null);

                    }

                    @Override
                    public void onFailure(Object context, String errMsg) {
                        Logger.log(errMsg);
                        onFirstPageLoaded(null);
                    }
                });

    }

    @Override
    public void initCategories() {
        loadPraises();
    }

    public void initView() {
        // Created before the adapter so that the adapter and the callbacks share this same list
        // instance.
        comments = new ArrayList();
        final RmsgDescCommentAndParticipationAdapter adapter = new RmsgDescCommentAndParticipationAdapter(context, comments, rmsgTime);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) getRecyclerView().getParent());
        // The empty view's tip text is looked up after setEmptyView, since the view only exists
        // once that call has inflated it.
        TextView tvTip = adapter.getEmptyView().findViewById(R.id.tv_tip);
        tvTip.setText("当前还没有人表态哦～");
        setAdapter(adapter);
        // This page size applies to the refresh layout and matches the 50 comments requested at a time.
        setCurPageSize(50);
        setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initCategories();
            }

            @Override
            public void onLoadMore() {
                // The ids come from every row now in comments, so the next page can exclude
                // entries already shown.
                String exceptId = BeanIdJoiner.joinIds(comments);
                loadComments(tag, exceptId);

            }
        });

        // The first load is started only after the adapter and the refresh listener are in place.
        initCategories();
    }
}
