/*
 * Shows a notification list that merges reply and like notices from ReplyMeForVideoFeedController
 * with assistant notices from QuanAssistantController. The intent extras homePrivacy, feedMType
 * and homeId choose which notices are listed, which are marked read in onDestroy and which are
 * deleted by the clear menu, and all three places branch the same way. refreshList rebuilds the
 * shared items list, sorts it newest first and hands it to VideoChatMessageAdapter. The adapter
 * picks a row layout and binding branch from ListItem.getItemType. The activity registers on the
 * event bus in initLayout and unregisters in onReleased, and bus events of type 128 or 101 rebuild
 * the list.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.TouchBlockableRelativeLayout;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.ReplyMeForVideoFeedController;
import com.calnonia.socialconnect.view.PostThumbnailView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;

import app.unreadbadge.VirtualHomeEnter;
import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class VideoChatMessageListAct extends AbsBaseActivity {
    private Topbar topbar;
    private TouchBlockableRelativeLayout touchBlockRoot;
    private SpringView springView;
    private RecyclerView recyclerView;
    private VideoChatMessageListAct.VideoChatMessageAdapter adapter;
    /**
     * Backing list shared with the adapter, which is built on this same instance. refreshList
     * clears and refills it in place and then notifies, so the reference must not be replaced.
     */
    private ArrayList<ListItem> items = new ArrayList<ListItem>();
    /**
     * When this is 6, only video-feed notices are shown. Any other value is passed to
     * ReplyMeForVideoFeedController.listByType when homeId is 0, and assistant notices are added
     * as well.
     */
    private int homePrivacy;
    /**
     * Only read when homePrivacy is 6. A value of 0 selects the "since" variants of list,
     * mark-read and delete, and any other value selects the full variants.
     */
    private int feedMType;
    /**
     * A value of 0 means notices of every home, filtered by type. A nonzero value limits reply and
     * assistant notices to that one home.
     */
    private long homeId;
    /**
     * Created on first use in sortItems and reused for later sorts.
     */
    private Comparator timeComparator;

    @Override
    protected void initViews(View rootView) {
        touchBlockRoot = (TouchBlockableRelativeLayout) findViewById(R.id.touch_block_root);
        springView = (SpringView) findViewById(R.id.springView);
        // The spring container stays in the layout, but its Give is set to NONE here.
        springView.setGive(SpringView.Give.NONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Has to run before refreshList, because refreshList ends by calling
        // topbar.setRightAreaTextBtnClickable and topbar is only assigned inside initTopbar.
        initTopbar();
        refreshList();
    }

    @Override
    public void onReleased() {
        // Undoes the registration made in initLayout, so the onEventMainThread handlers stop
        // receiving events once the activity is released.
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        // A null bundle leaves all three fields at 0. That takes the non-video branch everywhere:
        // listByType(0) with assistant notices for all homes.
        if (extras != null) {
            homePrivacy = extras.getInt("KEY_HOME_PRIVACY");
            feedMType = extras.getInt("KEY_FEED_MTYPE");
            homeId = extras.getLong("KEY_HOME_ID");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks read exactly the scope refreshList loaded, using the same homePrivacy, feedMType
        // and homeId branches, so the notices the user saw lose their unread state when the screen
        // is destroyed.
        if (homePrivacy == 6) {
            if (feedMType == 0) {
                ReplyMeForVideoFeedController.getInstance().markAllReadSince();
            } else {
                ReplyMeForVideoFeedController.getInstance().markAllCommentsRead();
            }
        } else {
            if (homeId == 0) {
                ReplyMeForVideoFeedController.getInstance().markReadByType(homePrivacy);

                // Both assistant type groups are marked, secondary then primary, matching the two
                // queryNodes calls in refreshList.
                QuanAssistantController.getInstance().markTypesRead(QuanAssistantController.unreadTypesSecondary);
                QuanAssistantController.getInstance().markTypesRead(QuanAssistantController.unreadTypesPrimary);
            } else {
                // In the single-home scope, both controllers mark only notices of homeId. Notices
                // of other homes keep their unread state.
                ReplyMeForVideoFeedController.getInstance().markHomeRead(homeId);

                QuanAssistantController.getInstance().markHomeTypesRead(homeId, QuanAssistantController.unreadTypesSecondary);
                QuanAssistantController.getInstance().markHomeTypesRead(homeId, QuanAssistantController.unreadTypesPrimary);
            }
        }

    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }

        // A remark change only alters how names are displayed, so the rows are redrawn without
        // reloading the notices from the controllers.
        if ("com.calnonia.lx.help.group.ACTION_UPDATE_PERSON_REMARK".equals(intent.getAction())) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onEventMainThread(TypedPayload event) {
        // Only events of type 128 or 101 trigger a full rebuild. Every other payload type is
        // ignored.
        if (event.getType() == 128 || event.getType() == 101) {
            refreshList();
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_video_chat_message_list;
    }


    /**
     * Rebuilds items from the controllers on each call. Each ListItem gets exactly one of
     * replyNode or assistantNode set, which getItemType and the comparator both depend on.
     */
    private void refreshList() {
        items.clear();
        if (homePrivacy == 6) {

            // The raw list holds whatever the controller returns, and each element is cast to
            // ReplyMeNode when wrapped.
            ArrayList vReplyMeNodes = new ArrayList();
            if (feedMType == 0) {
                // With feedMType 0 the "since" listing is used. Otherwise listNotices returns the
                // full set. Both paths wrap the nodes the same way.
                vReplyMeNodes.addAll(ReplyMeForVideoFeedController.getInstance().listNoticesSince());
                for (int i = 0; i < vReplyMeNodes.size(); i++) {
                    ListItem listItem = new ListItem();
                    listItem.replyNode = (ReplyMeForVideoFeedController.ReplyMeNode) vReplyMeNodes.get(i);
                    items.add(listItem);
                }
            } else {
                vReplyMeNodes.addAll(ReplyMeForVideoFeedController.getInstance().listNotices());
                for (int i = 0; i < vReplyMeNodes.size(); i++) {
                    ListItem listItem = new ListItem();
                    listItem.replyNode = (ReplyMeForVideoFeedController.ReplyMeNode) vReplyMeNodes.get(i);
                    items.add(listItem);
                }
            }


        }else {

            ArrayList vReplyMeNodes = new ArrayList();
            if (homeId == 0) {
                // homeId 0 lists reply notices by the homePrivacy type, and a nonzero homeId lists
                // every reply notice of that home.
                vReplyMeNodes.addAll(ReplyMeForVideoFeedController.getInstance().listByType(homePrivacy));

            } else {
                vReplyMeNodes.addAll(ReplyMeForVideoFeedController.getInstance().listByHome(homeId));
            }

            for (int i = 0; i < vReplyMeNodes.size(); i++) {
                ListItem item = new ListItem();
                item.replyNode = (ReplyMeForVideoFeedController.ReplyMeNode) vReplyMeNodes.get(i);
                items.add(item);
            }


            // Assistant notices are only added outside the video-feed scope. homeId is passed
            // unchanged, including 0 in the all-homes scope, and the secondary group is queried
            // before the primary one.
            ArrayList assistantNodes = new ArrayList();
            assistantNodes.addAll( QuanAssistantController.getInstance().queryNodes(homeId, QuanAssistantController.unreadTypesSecondary));
            assistantNodes.addAll(QuanAssistantController.getInstance().queryNodes(homeId, QuanAssistantController.unreadTypesPrimary));
            for (int i = 0; i < assistantNodes.size(); i++) {
                ListItem item = new ListItem();
                item.assistantNode = (QuanAssistantController.QuanAssistantNode) assistantNodes.get(i);
                items.add(item);
            }

        }

        // Sorting happens before the adapter is created or notified, so the first frame already
        // shows newest-first order.
        sortItems();
        // The adapter is built once, with an empty view for when items is empty. Later calls only
        // notify it, which works because it holds the same items instance that was just refilled.
        if (adapter == null) {
            adapter = new VideoChatMessageAdapter(items);
            adapter.setEmptyView(R.layout.layout_public_empty_view, recyclerView);
            recyclerView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }

        // The clear button in the top bar accepts clicks only while at least one notice is listed.
        topbar.setRightAreaTextBtnClickable(!items.isEmpty());
    }

    private void initTopbar() {

        topbar = (Topbar) findViewById(R.id.topbar);
        // The bar is titled "通知", and slot 4 carries the "清空" text. The listener below routes
        // right-side clicks to showClearDialog and back clicks to finish.
        topbar.setTitleAndVisibility("通知", true, false, true);
        topbar.setSlotText("清空", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                showClearDialog();

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    /**
     * Opens the feed detail for a reply row. It parses the "feed" object out of the node body,
     * takes the first media item, reads comment ids, then fetches fresh post data by the feed's id
     * before launching the detail screen. Any exception during parsing shows a message instead of
     * navigating.
     */
    private void openFeedDetail(int position) {
        ReplyMeForVideoFeedController.ReplyMeNode node = items.get(position).replyNode;
        try {
            JSONObject jd = JsonReflector.parseField(node.getBodyJsonStr(), "feed", JSONObject.class);
            final VirtualHomePostInfo info = new VirtualHomePostInfo(jd);

            // A feed with no media cannot supply the URLs the detail screen needs, so the click is
            // silently dropped.
            if (info.getMediaList() == null || info.getMediaList().isEmpty()) {
                return;
            }
            MediaResource res = info.getMediaList().get(0);


            final String postUrl = ImageUrlUtil.toFullUrl(res.getFilePath());
            JSONObject jc = JsonReflector.parseField(node.getBodyJsonStr(), "feedComment", JSONObject.class);
            JSONObject targetComment = JsonReflector.parseField(node.getBodyJsonStr(), "targetComment", JSONObject.class);
            // Both ids default to 0. targetComment is only read when feedComment exists. For
            // example, a feedComment with id 42 and a targetComment with id 9 give 42 and 9, and a
            // missing feedComment gives 0 and 0.
            long feedcomenid = 0;
            long targetComposeId = 0;
            if (jc != null) {
                feedcomenid = jc.optLong("id");
                if (targetComment != null) {
                    targetComposeId = targetComment.optLong("id");
                }
            }
            // Final copies are needed so the anonymous callback can capture the ids.
            final long finalComposeId = targetComposeId;
            final long finalFeedcomenid = feedcomenid;
            ContactHelper.requestFeedDetail(info.getId(), new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object target, String errMsg) {
                    // On failure only the error text is shown, and no screen is opened.
                    Logger.showError(errMsg);
                }

                @Override
                public void onSuccess(Object target, JSONObject response) {
                    // The detail screen gets the post rebuilt from the server response, not the
                    // one parsed from the notice body. Its URLs still come from the notice's first
                    // media item.
                    final VirtualHomePostInfo post = new VirtualHomePostInfo(response);
                    SocialActivityLauncher.startVideoFeedDetail(activity,ImageUrlUtil.toFullUrl(postUrl), ImageUrlUtil.toFullUrl(res.getFileImagePath()), post.getHomeId(), post, false, finalComposeId, finalFeedcomenid);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.showMessage(activity, "数据异常");
        }


    }

    private void sortItems() {

        // Orders items by date, descending. The date comes from assistantNode when it is set,
        // otherwise from replyNode.
        if (timeComparator == null) {
            timeComparator = new Comparator<ListItem>() {
                @Override
                public int compare(ListItem left, ListItem right) {
                    long lt;
                    long rt;
                    if (left.assistantNode != null) {
                        lt = left.assistantNode.getDate();
                    } else {
                        lt = left.replyNode.getDate();
                    }

                    if (right.assistantNode != null) {
                        rt = right.assistantNode.getDate();
                    } else {
                        rt = right.replyNode.getDate();
                    }
                    // The reversed sign puts newer items first. For example, left 1000 and right
                    // 2000 return 1, so left sorts after right.
                    if (lt < rt)
                        return 1;
                    if (lt > rt)
                        return -1;
                    return 0;
                }
            };
        }

        // Collections.sort is stable, so items with equal dates keep the order refreshList added
        // them in: reply notices before assistant notices.
        Collections.sort(items, timeComparator);
    }

    /**
     * Offers a single menu entry, so any selection runs the delete. The delete branches mirror
     * refreshList and onDestroy, so the same scope that was listed is removed from both
     * controllers.
     */
    private void showClearDialog() {
        ListMenuDialog dialog = new ListMenuDialog(activity, new String[]{"清空所有消息"}, new int[]{-1});
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {

                if (homePrivacy == 6) {
                    if (feedMType == 0) {
                        // In the video-feed scope, feedMType 0 deletes the "since" set and any
                        // other value deletes all comments and praises.
                        ReplyMeForVideoFeedController.getInstance().deleteAllCommentsSince();
                    } else {
                        ReplyMeForVideoFeedController.getInstance().deleteAllCommentsAndPraises();
                    }
                } else {
                    if (homeId == 0) {
                        ReplyMeForVideoFeedController.getInstance().deleteByType(homePrivacy);

                        QuanAssistantController.getInstance().deleteByTypes(QuanAssistantController.unreadTypesSecondary);
                        QuanAssistantController.getInstance().deleteByTypes(QuanAssistantController.unreadTypesPrimary);
                    } else {
                        ReplyMeForVideoFeedController.getInstance().deleteByHome(homeId);

                        QuanAssistantController.getInstance().deleteByHomeAndTypes(homeId, QuanAssistantController.unreadTypesSecondary);
                        QuanAssistantController.getInstance().deleteByHomeAndTypes(homeId, QuanAssistantController.unreadTypesPrimary);
                    }
                }
            }
        });
        // The menu is anchored at the bottom of the screen.
        dialog.showAtBottom();

    }

    private class VideoChatMessageAdapter extends BaseMultiItemQuickAdapter<ListItem, BaseViewHolder> {

        /**
         * Registers one layout per value returned by ListItem.getItemType. Types 0 and 2 share the
         * reply layout, so their bind branches look up the same view ids.
         */
        public VideoChatMessageAdapter(List data) {
            super(data);
            addItemType(0, R.layout.item_reply_me_for_video_chat);
            addItemType(1, R.layout.item_watch_room_apply_interview);
            addItemType(2, R.layout.item_reply_me_for_video_chat);
            addItemType(4, R.layout.item_watch_room_home_up_or_down_home_sender);
            addItemType(3, R.layout.item_watch_room_home_up_or_down_person_sender);

        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ListItem listItem) {
            // All binding lives in bindItem, so every view type goes through one method.
            bindItem(baseViewHolder, listItem);
        }

        /**
         * Binds one row according to its view type. Each branch fills the views of its layout and
         * sets click targets. After the branch, every type gets its read or unread background and
         * its divider visibility.
         */
        private void bindItem(BaseViewHolder holder, final ListItem item) {
            final View root = holder.getView(R.id.root);
            final View line = holder.getView(R.id.line);
            // View type 0 is always a reply notice, so item.replyNode is set in this branch.
            if (holder.getItemViewType() == 0) {
                final ReplyMeForVideoFeedController.ReplyMeNode node = item.replyNode;

                final SwipeLayout swipeView = (SwipeLayout) holder.getView(R.id.swipe_layout);
                swipeView.setClickToClose(true);
                CusPersonLogoView senderLogo = (CusPersonLogoView) holder.getView(R.id.sender_logo);

                // Reads the sender profile from the body's "sProfileSimple". Title "2" gives cover
                // role 3. Title "1" gives role 1 in the video-feed scope and role 2 otherwise.
                // Other titles leave the role unset, and any parse failure skips the logo setup
                // silently.
                try {
                    JSONObject jo = new JSONObject(node.getBodyJsonStr());
                    CloudContact cloudContact = CloudContact.toCloudContact(jo.optJSONObject("sProfileSimple"), "");
                    senderLogo.showContact(cloudContact);
                    if (cloudContact.getTitle().equals("2")) {
                        senderLogo.setCoverRole(3);
                    } else if (cloudContact.getTitle().equals("1")) {
                        if (homePrivacy == 6) {
                            senderLogo.setCoverRole(1);
                        } else {
                            senderLogo.setCoverRole(2);
                        }
                    }
                } catch (Exception e) {

                }
                // Both the avatar and the name open the commenting person's home page by account
                // id.
                senderLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.openUserHomeById(activity, node.getCurrentCommentPersonAccountId());
                    }
                });
                TextView name = (TextView) holder.getView(R.id.name);
                name.setText(node.getCurrentCommentPersonName());
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.openUserHomeById(activity, node.getCurrentCommentPersonAccountId());
                    }
                });


                TextView time = (TextView) holder.getView(R.id.time);
                time.setText(DateUtil.formatChatTimeMillis(node.getDate()));

                //主体内容
                TextView des = (TextView) holder.getView(R.id.current_comment_content);

                View praiseFrame = holder.getView(R.id.praise_frame);
                ImageView praiseIcon = (ImageView) holder.getView(R.id.praise_icon);
                TextView praisContent = (TextView) holder.getView(R.id.praise_content);

                // Praise notices hide the comment text and show the praise frame, with icon and
                // label chosen by like type. All other kinds show text. Both views have their
                // visibility set in each case, because rows are reused.
                if (ReplyMeForVideoFeedController.getInstance().isNotificationOfKind(1, node.getNodeType())) {
                    des.setVisibility(View.GONE);
                    praiseFrame.setVisibility(View.VISIBLE);

                    praiseIcon.setImageResource(PraiseHelper.getPraiseMiddleIcon(node.getLikeType()));
                    praisContent.setText(PraiseHelper.getPraiseLabel(node.getLikeType()));
                } else {
                    des.setVisibility(View.VISIBLE);
                    praiseFrame.setVisibility(View.GONE);
                    String content = node.getCurrentCommentContent();
                    // Node type 600005 shows the commenter's name followed by a fixed phrase
                    // instead of the comment content.
                    if (node.getNodeType() == 600005) {
                        des.setText(node.getCurrentCommentPersonName() + "提到了你");
                    } else {
                        des.setText(content);
                    }
                }

                View commentFrame = holder.getView(R.id.comment_frame);
                commentFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only mType 0 or 1 navigates from this frame. A feedComment in the body
                        // stores "homeId,targetCommentId,commentId" in
                        // VirtualHomeEnter.placeholderText, for example "7,0,42" when there is no
                        // target comment.
                        if (node.getmType() == 0 || node.getmType() == 1) {
                            JSONObject jc = JsonReflector.parseField(node.getBodyJsonStr(), "feedComment", JSONObject.class);
                            JSONObject targetComment = JsonReflector.parseField(node.getBodyJsonStr(), "targetComment", JSONObject.class);
                            //点击通知后需要定位的评论id
                            if (jc != null) {
                                long homeid = jc.optLong("homeId");
                                long fdid = jc.optLong("id");
                                long time = jc.optLong("cTime");
                                long targetComposeId = 0;
                                if (targetComment != null) {
                                    targetComposeId = targetComment.optLong("id");
                                }
                                VirtualHomeEnter.placeholderText = homeid + "," + targetComposeId + "," + fdid;
                            }
                            // A chatRecord opens its home at that record's id and createTime.
                            // Without one, the node's own home opens with record 0 and time 0.
                            JSONObject jr = JsonReflector.parseField(node.getBodyJsonStr(), "chatRecord", JSONObject.class);
                            if (jr != null) {
                                long fid = jr.optLong("id");
                                long homeId = jr.optLong("homeId");
                                long time = jr.optLong("createTime");
                                VirtualHomeEnter.enterHomeAtRecord(activity,homeId,fid,null,time);
                            } else {
                                VirtualHomeEnter.enterHomeAtRecord(activity, node.getHomeId(), 0, null, 0);
                            }
                        }


                    }
                });

                View home = holder.getView(R.id.home_frame);
                TextView homeName = (TextView) holder.getView(R.id.home_name);

                JSONObject feedJson = node.getFeedJson();
                // Made visible first, because a reused row may have been hidden by an earlier
                // bind. The home name is taken from the feed's "home" object, then from the chat
                // record's "homeJson". If neither exists, the frame is hidden.
                home.setVisibility(View.VISIBLE);
                if (feedJson != null && feedJson.has("home")) {
                    JSONObject homeJson = feedJson.optJSONObject("home");
                    homeName.setText(homeJson.optString("name") + VirtualHomeInfo.getSuffix(homeJson.optInt("privacy")));
                } else {
                    JSONObject jr = JsonReflector.parseField(node.getBodyJsonStr(), "chatRecord", JSONObject.class);
                    if (jr != null) {
                        JSONObject homeJson = jr.optJSONObject("homeJson");
                        homeName.setText(homeJson.optString("name") + VirtualHomeInfo.getSuffix(homeJson.optInt("privacy")));
                    } else {
                        home.setVisibility(View.GONE);
                    }

                }

                homeName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the home name opens the chat talk screen for homes with privacy
                        // 6, at index 0 when feedMType is 0 and 1 otherwise. Privacy 0 enters the
                        // home. Other privacies do nothing.
                        if (node.getHomePrivacy() == 6) {
                            ChatLauncher.startChatTalkWithIndex(activity, node.getHomeId(), 0, 0, feedMType == 0 ? 0 : 1);
                        } else if (node.getHomePrivacy() == 0) {
                            VirtualHomeEnter.enterHome(activity, node.getHomeId(), null);

                        }
                    }
                });

                PostThumbnailView postThumbnailView = (PostThumbnailView) holder.getView(R.id.post_type_frame);
                // Reset to visible for the same reuse reason. Building the post info from the feed
                // JSON is tried first, and any exception falls back to showing the chat record, or
                // hides the thumbnail when there is none.
                postThumbnailView.setVisibility(View.VISIBLE);
                try {
                    VirtualHomePostInfo info = new VirtualHomePostInfo(node.getFeedJson());
                    postThumbnailView.setPostInfo(info);
                } catch (Exception e) {
                    JSONObject jr = JsonReflector.parseField(node.getBodyJsonStr(), "chatRecord", JSONObject.class);
                    if (jr == null) {
                        postThumbnailView.setVisibility(View.GONE);
                    } else {
                        IM im = new IM(jr);
                        postThumbnailView.setChatRecordInfo(im);
                    }
                }

                postThumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Behaves like the comment frame for mType 0 or 1. Any other mType opens
                        // the feed detail, subtracting header rows so the holder position maps
                        // back to an index in items.
                        if (node.getmType() == 0 || node.getmType() == 1) {
                            JSONObject jc = JsonReflector.parseField(node.getBodyJsonStr(), "feedComment", JSONObject.class);
                            JSONObject targetComment = JsonReflector.parseField(node.getBodyJsonStr(), "targetComment", JSONObject.class);
                            //点击通知后需要定位的评论id
                            if (jc != null) {
                                long homeid = jc.optLong("homeId");
                                long fdid = jc.optLong("id");
                                long time = jc.optLong("cTime");
                                long targetComposeId = 0;
                                if (targetComment != null) {
                                    targetComposeId = targetComment.optLong("id");
                                }
                                VirtualHomeEnter.placeholderText = homeid + "," + targetComposeId + "," + fdid;
                            }
                            JSONObject jr = JsonReflector.parseField(node.getBodyJsonStr(), "chatRecord", JSONObject.class);
                            if (jr != null) {
                                long fid = jr.optLong("id");
                                long homeId = jr.optLong("homeId");
                                long time = jr.optLong("createTime");
                                VirtualHomeEnter.enterHomeAtRecord(activity,homeId,fid,null,time);
                            } else {
                                VirtualHomeEnter.enterHomeAtRecord(activity, node.getHomeId(),0, null, 0);
                            }
                        } else {
                            openFeedDetail(holder.getPosition() - getHeaderLayoutCount());
                        }

                    }
                });
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row itself only navigates when a chatRecord is present. Unlike the
                        // frame and thumbnail handlers, it has no fallback to the node's home.
                        if (node.getmType() == 0 || node.getmType() == 1) {
                            JSONObject jc = JsonReflector.parseField(node.getBodyJsonStr(), "feedComment", JSONObject.class);
                            JSONObject targetComment = JsonReflector.parseField(node.getBodyJsonStr(), "targetComment", JSONObject.class);
                            //点击通知后需要定位的评论id
                            if (jc != null) {
                                long homeid = jc.optLong("homeId");
                                long fdid = jc.optLong("id");
                                long targetComposeId = 0;
                                if (targetComment != null) {
                                    targetComposeId = targetComment.optLong("id");
                                }
                                VirtualHomeEnter.placeholderText = homeid + "," + targetComposeId + "," + fdid;
                            }
                            JSONObject jr = JsonReflector.parseField(node.getBodyJsonStr(), "chatRecord", JSONObject.class);
                            if (jr != null) {
                                long fid = jr.optLong("id");
                                long homeId = jr.optLong("homeId");
                                long time = jr.optLong("createTime");
                                VirtualHomeEnter.enterHomeAtRecord(activity,homeId,fid,null,time);
                            }
                        }
                    }
                });


            } else if (holder.getItemViewType() == 1) {
                // View type 1 holds assistant nodes of type 510039 or 510040, as chosen in
                // getItemType.
                QuanAssistantController.QuanAssistantNode node = item.assistantNode;

                final SwipeLayout swipeView = (SwipeLayout) holder.getView(R.id.swipe_layout);
                swipeView.setClickToClose(true);
                CusPersonLogoView senderLogo = (CusPersonLogoView) holder.getView(R.id.sender_logo);
                senderLogo.showContact(node.getSender());
                senderLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.openUserHomeById(activity, node.getSender().getAccountId());
                    }
                });
                TextView name = (TextView) holder.getView(R.id.name);
                name.setText(node.getSender().getName());


                TextView time = (TextView) holder.getView(R.id.time);
                time.setText(DateUtil.formatChatTimeMillis(node.getDate()));

                TextView desFrom = (TextView) holder.getView(R.id.des_from);
                // Type 510039 gets one prefix label, and every other node in this view type gets
                // the other.
                if (node.getNodeType() == 510039) {
                    desFrom.setText("申请进入：");
                } else {
                    desFrom.setText("申请通过：");
                }

                //主体内容
                TextView des = (TextView) holder.getView(R.id.des);
                // Base text that stays in place for any node type other than the two handled
                // below.
                des.setText("申请");

                if (node.getNodeType() == 510039) {
                    // For 510039 an empty reason shows only the fixed text, and a non-empty reason
                    // is appended after a colon.
                    if (TextUtils.isEmpty(node.getReason())) {
                        des.setText("申请 进入客厅");
                    } else {
                        des.setText("申请 进入客厅：" + node.getReason());
                    }
                } else if (node.getNodeType() == 510040) {
                    des.setText("申请通过 进入客厅");
                }


                TextView homeName = (TextView) holder.getView(R.id.home_name);
                homeName.setText(node.getHomeName() + "的客厅");
                homeName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        VirtualHomeEnter.enterHome(activity, node.getHomeId(), null);
                    }
                });
                // Tapping a 510039 row opens the handling screen with the notification's sqlId.
                // Other rows enter the home.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (node.getNodeType() == 510039) {
                            long sqlId = node.getNewNotification().getSqlId();
                            Intent intent = new Intent(activity, ValraLiaDealSomebodyWantToWatchAct.class);
                            intent.putExtra("sqlId", sqlId);
                            ActivityLauncher.startActivityWithAnim(activity, intent);
                        } else {
                            VirtualHomeEnter.enterHome(activity, node.getHomeId(), null);
                        }
                    }
                });


            } else if (holder.getItemViewType() == 2) {
                // View type 2 covers assistant nodes outside the primary group and outside
                // 510039/510040. It reuses the reply layout, so the praise frame and thumbnail are
                // hidden here and the content goes into the comment text view.
                QuanAssistantController.QuanAssistantNode node = item.assistantNode;

                final SwipeLayout swipeView = (SwipeLayout) holder.getView(R.id.swipe_layout);
                swipeView.setClickToClose(true);
                CusPersonLogoView senderLogo = (CusPersonLogoView) holder.getView(R.id.sender_logo);


                try {
                    JSONObject jo = new JSONObject(node.getBodyJsonStr());
                    CloudContact cloudContact = CloudContact.toCloudContact(jo.optJSONObject("sProfileSimple"), "");
                    senderLogo.showContact(cloudContact);
                    if (cloudContact.getTitle().equals("2")) {
                        senderLogo.setCoverRole(3);
                    } else if (cloudContact.getTitle().equals("1")) {
                        if (homePrivacy == 6) {
                            senderLogo.setCoverRole(1);
                        } else {
                            senderLogo.setCoverRole(2);
                        }
                    }
                } catch (Exception e) {

                }
                senderLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.openUserHomeById(activity, node.getSender().getAccountId());

                    }
                });
                TextView name = (TextView) holder.getView(R.id.name);
                // The display name is looked up with this node's homeId.
                name.setText(node.getSender().getNameConcernBackupConcernQuanNick(node.getHomeId()));

                TextView time = (TextView) holder.getView(R.id.time);
                time.setText(DateUtil.formatChatTimeMillis(node.getDate()));
                //主体内容
                TextView des = (TextView) holder.getView(R.id.current_comment_content);
                holder.getView(R.id.praise_frame).setVisibility(View.GONE);
                des.setText(node.getContent());

                View home = holder.getView(R.id.home_frame);

                TextView homeName = (TextView) holder.getView(R.id.home_name);

                // Both the home name and the row's target come from the node's home info, and a
                // row tap enters that home.
                VirtualHomeInfo info = node.getHomeInfo();
                homeName.setText(info.getName() + "的客厅");
                PostThumbnailView postThumbnailView = (PostThumbnailView) holder.getView(R.id.post_type_frame);

                postThumbnailView.setVisibility(View.GONE);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        VirtualHomeEnter.enterHome(activity, info.getId(), null);
                    }
                });


            } else if (holder.getItemViewType() == 3) {
                // View type 3 holds primary-group assistant nodes that are not one of the five
                // types routed to view type 4.
                QuanAssistantController.QuanAssistantNode node = item.assistantNode;

                final SwipeLayout swipeView = (SwipeLayout) holder.getView(R.id.swipe_layout);
                swipeView.setClickToClose(true);
                CusPersonLogoView senderLogo = (CusPersonLogoView) holder.getView(R.id.sender_logo);


                try {
                    JSONObject jo = new JSONObject(node.getBodyJsonStr());
                    CloudContact cloudContact = CloudContact.toCloudContact(jo.optJSONObject("sProfileSimple"), "");
                    senderLogo.showContact(cloudContact);
                    if (cloudContact.getTitle().equals("2")) {
                        senderLogo.setCoverRole(3);
                    } else if (cloudContact.getTitle().equals("1")) {
                        if (homePrivacy == 6) {
                            senderLogo.setCoverRole(1);
                        } else {
                            senderLogo.setCoverRole(2);
                        }
                    }
                } catch (Exception e) {

                }
                senderLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.openUserHomeById(activity, node.getSender().getAccountId());
                    }
                });
                TextView name = (TextView) holder.getView(R.id.name);
                name.setText(node.getSender().getNameConcernBackupConcernQuanNick(node.getHomeId()));
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.openUserHomeById(activity, node.getSender().getAccountId());
                    }
                });

                TextView time = (TextView) holder.getView(R.id.time);
                time.setText(DateUtil.formatChatTimeMillis(node.getDate()));
                //主体内容
                TextView des = (TextView) holder.getView(R.id.des);
                des.setText(node.getContent());

                // The row gets a click listener that does nothing, so tapping it has no effect.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            } else if (holder.getItemViewType() == 4) {
                // View type 4 shows a home rather than a person. Any exception while reading the
                // body skips the rest of this row's binding.
                QuanAssistantController.QuanAssistantNode node = item.assistantNode;

                final SwipeLayout swipeView = (SwipeLayout) holder.getView(R.id.swipe_layout);
                swipeView.setClickToClose(true);
                final ImageView logoView = (ImageView) holder.getView(R.id.multi_logo);
                try {
                    JSONObject jo = new JSONObject(node.getBodyJsonStr());
                    final JSONObject home = JsonReflector.extractValue(jo, "home", JSONObject.class);
                    final JSONObject applyHome = JsonReflector.extractValue(jo, "applyHome", JSONObject.class);

                    // Of "home" and "applyHome", the one shown is the one whose id is not this
                    // node's home. For example, with node homeId 5 and home.id 5, applyHome is
                    // shown. Otherwise home is shown.
                    JSONObject clientJsonObject = home;
                    if (clientJsonObject.optLong("id") == node.getHomeId()) {
                        clientJsonObject = applyHome;
                    } else {
                        clientJsonObject = home;
                    }
                    String logo = clientJsonObject.optString("logo");
                    final long id = clientJsonObject.optLong("id");
                    String name = clientJsonObject.optString("name");
                    int privacy = clientJsonObject.optInt("privacy");
                    ImageLoader.getInstance().display(activity, logoView, ImageUrlUtil.toLogoUrl(logo));
                    logoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VirtualHomeEnter.enterHome(activity, id, null);
                        }
                    });

                    TextView logoName = (TextView) holder.getView(R.id.name);
                    // Privacy 3 shows the bare name. Any other privacy appends the fixed suffix.
                    logoName.setText(name + (privacy == 3 ? "" : "的客厅"));
                    logoName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VirtualHomeEnter.enterHome(activity, id, null);
                        }
                    });
                    TextView time = (TextView) holder.getView(R.id.time);
                    time.setText(DateUtil.formatChatTimeMillis(node.getDate()));

                    //主体内容
                    TextView des = (TextView) holder.getView(R.id.des);
                    des.setText(node.getContent());

                    final JSONObject selectedHome = clientJsonObject;
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only type 510055 opens the member details screen. It receives the
                            // selected home's info, this node's homeId, type 2 and the deal id.
                            // Other types in this view do nothing.
                            if (node.getNodeType() == 510055) {
                                VirtualHomeInfo virtualHomeInfo = new VirtualHomeInfo(selectedHome);
                                Intent intent = new Intent(activity, CircleUpOrDownMemberDetailsActivity.class);
                                intent.putExtra("HomeInfo", virtualHomeInfo);
                                intent.putExtra("homeId", node.getHomeId());
                                intent.putExtra("type", 2);
                                intent.putExtra("dealId", node.getDealId());
                                ActivityLauncher.startActivityWithAnim(activity, intent);
                            }
                        }
                    });

                } catch (Exception e) {
                }


            }


            // A row is drawn white once its node is read and in the top color while unread,
            // whichever of the two nodes the item holds.
            if ((item.assistantNode != null && item.assistantNode.isRead())
                    ||
                    (item.replyNode != null && item.replyNode.isRead())
            ) {
                root.setBackgroundResource(R.color.white);
            } else {
                root.setBackgroundResource(R.color.top_color);
            }


            // Layouts without a line view return null and skip this step. Otherwise the divider is
            // hidden only on the last item of the list.
            if (line != null) {
                if (holder.getAdapterPosition() == items.size() - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Wraps exactly one notice, either a reply node or an assistant node, as set by refreshList.
     */
    private class ListItem implements MultiItemEntity {
        private ReplyMeForVideoFeedController.ReplyMeNode replyNode;
        private QuanAssistantController.QuanAssistantNode assistantNode;

        @Override
        public int getItemType() {
            int result;
            // Reply notices are always type 0. Assistant types 510039 and 510040 are type 1. Other
            // members of the primary group are type 4 if they are 510055, 510057, 510059, 510061
            // or 510063, and type 3 otherwise. Everything else is type 2. For example, 510040
            // returns 1 before the primary-group check runs.
            if (replyNode != null) {
                result = 0;
            } else {
                int type = assistantNode.getNodeType();
                if (type == 510039 ||
                        type == 510040
                ) {
                    result = 1;
                } else if (QuanAssistantController.containsType(type, QuanAssistantController.unreadTypesPrimary)) {
                    if (type == 510055
                            || type == 510059
                            || type == 510061
                            || type == 510063
                            || type == 510057) {
                        result = 4;
                    } else {
                        result = 3;
                    }

                } else {
                    result = 2;
                }
            }
            return result;
        }
    }
}
