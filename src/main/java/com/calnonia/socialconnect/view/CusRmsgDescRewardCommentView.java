/*
 * Builds a sectioned list for one rmsg by chaining three requests: the praise list, then top
 * comments, then comment sessions. Each step appends RmsgComment entries tagged with numeric item
 * types to items, and then starts the next step. setPraiseItems clears items and adds 2007 and
 * 2009 when any praise exists. loadTopComments adds 2001, followed by the top comments as 2003 or
 * a single 2002. loadComments adds the 2004 entry once, followed by sessions as 2006 or 2010 or a
 * single 2005. Only that last step reports to onFirstPageLoaded, and initCategories restarts the
 * whole chain.
 */
package com.calnonia.socialconnect.view;

import android.text.TextUtils;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CusRmsgDescRewardCommentView extends AbsCategoryView {
    private long rmsgId;
    /**
     * Holds RmsgComment entries in display order; every element is cast to RmsgComment when
     * scanned.
     */
    private ArrayList items = new ArrayList();

    /**
     * Built with a null context and rmsgId left at 0; items starts as an empty list.
     */
    protected CusRmsgDescRewardCommentView() {
        super(null);
    }

    private void loadPraiseList() {
        // Asks for 20 praise contacts for rmsgId, with an empty id and zero offsets.
        ContactHelper.getPraiseList(rmsgId, 20, "", 0, 0, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object object, String errMsg) {
                ToastUtil.showShort(errMsg);
                // On failure an empty array is used instead, so the chain still goes on to the
                // comments.
                setPraiseItems(new JSONArray());
            }

            @Override
            public void onSuccess(Object object, JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("list");
                setPraiseItems(jsonArray);
            }
        });

    }

    private void setPraiseItems(JSONArray jsonArray) {
        // Clearing here means each full reload starts from an empty list.
        if (items.size() > 0) {
            items.clear();
        }
        ArrayList<CloudContact> list = new ArrayList();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    list.add(CloudContact.toCloudContact(jo, ""));
                } catch (Exception exceptinon) {
                    exceptinon.printStackTrace();
                }
            }
        }
        // The 2007 and 2009 pair is added only when at least one contact parsed; 2009 carries the
        // contacts.
        if (list.size() > 0) {
            RmsgComment comment = new RmsgComment();
            comment.setItemType(2007);
            items.add(comment);

            RmsgComment rewardInfo = new RmsgComment();
            rewardInfo.setItemType(2009);
            rewardInfo.setPraiseList(list);
            items.add(rewardInfo);
        }
        loadTopComments();
    }


    private void loadTopComments() {
        // Both outcomes add 2001 and then call loadComments(null), so the session page always
        // follows.
        ContactHelper.getTopCommentList(rmsgId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String s) {
                Logger.log(s);
                RmsgComment comment = new RmsgComment();
                comment.setItemType(2001);
                items.add(comment);

                comment = new RmsgComment();
                comment.setItemType(2002);
                items.add(comment);

                loadComments(null);
            }

            @Override
            public void onSuccess(Object o, JSONObject json) {
                JSONArray jsonArray = json.optJSONArray("list");
                ArrayList temp = new ArrayList();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            RmsgComment comment = new RmsgComment(jo);
                            // Each top comment is tagged 2003.
                            comment.setItemType(2003);
                            temp.add(comment);
                        } catch (Exception exceptinon) {
                            exceptinon.printStackTrace();
                        }
                    }
                }

                RmsgComment comment = new RmsgComment();
                comment.setItemType(2001);
                items.add(comment);
                // With no parsed top comments the section becomes 2001 then 2002. With two, it
                // becomes 2001, 2003, 2003.
                if (temp.size() > 0) {
                    items.addAll(temp);
                } else {
                    comment = new RmsgComment();
                    comment.setItemType(2002);
                    items.add(comment);
                }
                loadComments(null);
            }
        });
    }

    /**
     * A null or empty lastId marks the first page. A failure still adds the 2004 and 2005 entries
     * and passes null to onFirstPageLoaded.
     */
    private void loadComments(final String lastId) {
        ContactHelper.getCommentSessionList(rmsgId, lastId, 20, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String s) {
                Logger.log(s);
                addSessionHeader();
                RmsgComment sessionEmpty = new RmsgComment();
                sessionEmpty.setItemType(2005);
                items.add(sessionEmpty);
                onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object o, final JSONObject json) {
                onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        JSONArray jsonArray = json.optJSONArray("list");
                        ArrayList temp = new ArrayList();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    RmsgComment comment = new RmsgComment(jo);
                                    // A comment is 2006 when it has no first comment or is its own
                                    // first comment by id; otherwise it is 2010.
                                    if (comment.getFirstComment() == null || comment.getId() == comment.getFirstComment().getId()) {
                                        comment.setItemType(2006);
                                    } else {
                                        comment.setItemType(2010);
                                    }
                                    temp.add(comment);
                                } catch (Exception exceptinon) {
                                    exceptinon.printStackTrace();
                                }
                            }
                        }

                        // On a first page, the 2004 entry and everything after it are dropped
                        // before the new sessions go in.
                        if (TextUtils.isEmpty(lastId)) {
                            removeFollowingItems();
                        }
                        // Adds 2004 only if it is missing, so later pages never duplicate it.
                        addSessionHeader();

                        // A first page with no sessions gets one 2005 entry. A later page with
                        // none adds nothing, so loading ends without a placeholder.
                        if (temp.size() > 0 || !TextUtils.isEmpty(lastId)) {
                            items.addAll(temp);
                        } else {
                            RmsgComment sessionEmpty = new RmsgComment();
                            sessionEmpty.setItemType(2005);
                            items.add(sessionEmpty);
                        }
                        return temp.size();
                    }
                });
            }
        });
    }


    // removes the session header and every item after it
    private void removeFollowingItems() {
        // Once the 2004 entry is met, every remaining item is removed. The i-- keeps the index on
        // the element that shifted down. For example, [2007, 2009, 2001, 2004, 2006] becomes
        // [2007, 2009, 2001].
        boolean start = false;
        for (int i = 0; i < items.size(); i++) {
            RmsgComment temp = (RmsgComment) items.get(i);
            if (temp.getItemType() == 2004) {
                start = true;
            }
            if (start) {
                items.remove(i);
                i--;
            }
        }
    }


    // comma-separated session ids of the items after the session header
    private String getSecondSessionListExistIds() {
        boolean start = false;
        String ids = "";
        for (int i = 0; i < items.size(); i++) {
            RmsgComment temp = (RmsgComment) items.get(i);
            if (!start) {
                if (temp.getItemType() == 2004) {
                    start = true;
                }
            } else {
                ids += ((RmsgComment) items.get(i)).getSessionAid() + ",";
            }
        }
        return StringUtil.removeTrailingComma(ids);
    }


    /**
     * Scans for an existing 2004 entry and appends one at the end only when none is found.
     */
    private void addSessionHeader() {
        for (int i = 0; i < items.size(); i++) {
            RmsgComment temp = (RmsgComment) items.get(i);
            if (temp.getItemType() == 2004) {
                return;
            }
        }
        RmsgComment sessionHeader = new RmsgComment();
        sessionHeader.setItemType(2004);
        items.add(sessionHeader);
    }


    @Override
    public void initCategories() {
        // Starts the chain at the praise request, so a reload rebuilds every section.
        loadPraiseList();
    }
}
