/*
 * Drives entering a virtual home from a screen. It fetches the home info, checks that this is
 * still the latest requested home, fetches the user's member record and then the home details, and
 * opens the home or topic conversation screen. The public join methods lead into joinHomeInternal,
 * which records the target in lastHomeId. JoinHomeCallback and EnterHomeCallback then call
 * enterHomeIfCurrent, which sets joining and runs requestJoin followed by loadHomeDetails. The two
 * static fields are shared by all activities and callbacks and gate that sequence so that stale or
 * overlapping responses open no screen.
 */
package com.calnonia.socialconnect.presenter;

import android.content.Intent;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.activity.TopicIMConverDetailsAct;
import com.calnonia.socialconnect.activity.VirtualHomeIMConverDetailsAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Hall;
import com.calnonia.socialconnect.model.Topic;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.VirtualHomeManager;
import com.calnonia.util.ActivityLauncher;
import account.AccountManager;
import logging.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract and all-static, so callers use it without an instance.
 */
public abstract class JoinAndQuitHomePresenter {

    /**
     * Id of the most recent home passed to joinHomeInternal. enterHomeIfCurrent compares arriving
     * home info against it and resets it to 0 once accepted.
     */
    private static long lastHomeId;
    /**
     * True from when enterHomeIfCurrent accepts a home until loadHomeDetails finishes or the
     * member or details request fails. While true, further enterHomeIfCurrent calls are turned
     * away.
     */
    private static boolean joining;

    /**
     * Fetches the current account's member record in this home. On success it stores the member
     * title in AccountManager and the member in VirtualHomeManager, then moves on to
     * loadHomeDetails. On failure it clears joining and the manager's home state so a new join can
     * start.
     */
    private static void requestJoin(AbsBaseActivity activity, VirtualHomeInfo virtualHomeInfo, JoinType joinType) {
        ImRequest.ImCallback cb = new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                joining = false;
                VirtualHomeManager.getInstance().clear();
                Logger.showToast(activity, errMsg);
                activity.dismissTipDialogSafely();
            }

            @Override
            public void onSuccess(Object data, JSONObject json) {
                VirtualHomeMember person = VirtualHomeMember.homePersonJson(json);
                AccountManager.getInstance().setHomeTitle(virtualHomeInfo.getId(), person.getTitle());
                VirtualHomeManager.getInstance().setHomeMember(person);
                loadHomeDetails(activity, virtualHomeInfo.getId(), joinType);
            }
        };
        ContactHelper.fetchHomeMember(AccountManager.getInstance().getAccountId(), virtualHomeInfo.getId(), cb);
    }

    /**
     * Opens the home conversation screen; only the IGNORE_MEMBERS refresh type adds the flag
     * extra.
     */
    private static void openHomeDetails(AbsBaseActivity activity, JoinType joinType, long homeId) {
        Intent intent = new Intent(activity, VirtualHomeIMConverDetailsAct.class);
        intent.putExtra("imGroupId", homeId);

        if (joinType == JoinType.GO_BACK_TO_ORI_PAGE_AND_REFRESH_TITLE_IGNORE_MEMBERS) {
            intent.putExtra("KEY_REFRESH_TITLE_NO_NEED_HISTORY_IM", true);
        }

        ActivityLauncher.startActivityWithAnim(activity, intent);
    }

    /**
     * Needs homeInfo to carry a current topic, which JoinHomeCallback sets when a topic was given.
     */
    private static void enterTopicDetails(final AbsBaseActivity activity, VirtualHomeInfo homeInfo) {
        Intent intent = new Intent(activity, TopicIMConverDetailsAct.class);
        intent.putExtra("imGroupId", homeInfo.getId());
        intent.putExtra("topicId", homeInfo.getNowTopic().getId());
        ActivityLauncher.startActivityWithAnim(activity, intent);
    }

    public static void enterHall(final AbsBaseActivity activity, Hall hall, long itopicId, final int enterJoinType) {

    }

    /**
     * Each entry point fills defaults (DEFAULT type, no topic, no topic refresh, flagImID 0) and
     * reaches joinHomeInternal.
     */
    public static void joinHome(AbsBaseActivity activity, long homeId) {
        joinHomeWithType(activity, homeId, JoinType.DEFAULT, null);
    }

    public static void joinHomeWithType(AbsBaseActivity activity, long homeId, JoinType joinType, Topic topic) {
        joinHomeWithTopic(activity, homeId, joinType, topic, false);
    }

    public static void joinHomeWithTopic(AbsBaseActivity activity, long homeId, JoinType joinType, Topic topic, boolean needReqAboutTopic) {
        joinHomeInternal(activity, homeId, joinType, topic, needReqAboutTopic, 0);
    }

    /**
     * 进入大厅内部的基础请求方法
     */
    public static void joinHomeInternal(final AbsBaseActivity activity,
                                        final long homeId,
                                        final JoinType joinType,
                                        final Topic topic,
                                        final boolean needReqAboutTopic,
                                        final long flagImID) {
        // Recorded before any request, so a later join to another home makes responses for this
        // one stale in enterHomeIfCurrent.
        lastHomeId = homeId;

        // In-side topic entry only fetches the topic and returns; it shows no wait dialog and does
        // not join the home. topic must be non-null here.
        if(joinType==JoinType.GO_TO_TOPIC_DETAILS_FROM_IN_SIDE){
            // 特殊情况使用
            ImRequest.ImCallback callback=new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    Logger.showMessage(errMsg);
                }

                @Override
                public void onSuccess(Object data, JSONObject json) {
                    // With needReqAboutTopic the fresh response replaces the passed topic; only
                    // its type is read afterwards.
                    Topic endTopic =null;
                    if(needReqAboutTopic){
                        endTopic =new Topic(json);
                    }else{
                        endTopic=topic;
                    }
                    endTopic.getType();
                }
            };
            ContactHelper.fetchTopicDetails(topic.getId(), callback);
            return;
        }



        // The wait dialog stays up across the chained requests; the failure paths and the
        // stale-response branch dismiss it.
        activity.showWaitDialog();
        // Refreshing the topic first re-enters through joinHomeWithType with the NONEED type and
        // needReqAboutTopic false, so this branch runs at most once per join.
        if (topic != null && needReqAboutTopic) {
            ImRequest.ImCallback callback = new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    activity.dismissTipDialogSafely();
                    activity.showToast(errMsg);
                }

                @Override
                public void onSuccess(Object data, JSONObject json) {
                    // 从json组个新的topic给下面
                    Topic realTopic = new Topic(json);
                    joinHomeWithType(activity, homeId, JoinType.GO_TO_TOPIC_DETAILS_FROM_OUT_SIDE_NONEED_VIEWTOPIC_REQ, realTopic);
                }
            };
            ContactHelper.fetchTopicDetails(topic.getId(), callback);
        } else {
            // Default path: a home info request, continued by JoinHomeCallback.
            ImRequest.ImCallback callback = new JoinHomeCallback(flagImID, joinType, topic, activity);
            ContactHelper.fetchHomeInfo(homeId, callback);
        }
    }


    public static void openHall(final AbsBaseActivity activity, final Hall hall) {
    }

    /**
     * Accepts arriving home info only when it belongs to the latest requested home and no join is
     * running. Example: join home 5, then home 7 before 5 answers; lastHomeId is 7, so the info
     * for 5 only dismisses the dialog. Resetting lastHomeId to 0 also rejects a second response
     * for 7 after it has been accepted.
     */
    public static void enterHomeIfCurrent(final AbsBaseActivity activity, final VirtualHomeInfo info, final JoinType joinType) {
        if (lastHomeId == info.getId() && !joining) {
            lastHomeId = 0;
            joining = true;
            // loadHomeDetails later takes the home info from VirtualHomeManager.getHomeInfo()
            // rather than from a parameter.
            VirtualHomeManager.getInstance().enterHome(info);
            activity.showWaitDialog();
            startJoinRequest(activity, info, joinType);
        } else activity.dismissTipDialogSafely();
    }

    private static void startJoinRequest(final AbsBaseActivity activity, VirtualHomeInfo homeInfo, final JoinType joinType) {
        JoinAndQuitHomePresenter.requestJoin(activity, homeInfo, joinType);
    }

    /**
     * Final step: fetches the counts and the guest and fan lists, copies them onto the manager's
     * current home info, then opens the target screen.
     */
    private static void loadHomeDetails(final AbsBaseActivity activity, final long homeId, final JoinType joinType) {

        ImRequest.ImCallback cb = new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                joining = false;
                VirtualHomeManager.getInstance().clear();
                Logger.showToast(activity, errMsg);
                activity.dismissTipDialogSafely();
            }

            @Override
            public void onSuccess(Object data, JSONObject json) {
                activity.dismissTipDialogSafely();
                VirtualHomeInfo info = VirtualHomeManager.getInstance().getHomeInfo();
                try {
                    // optInt yields 0 for a missing or non-numeric field, so absent counts become
                    // 0.
                    int watchGuestNum = json.optInt("watchGuestNum");
                    int watchFansNum = json.optInt("watchFansNum");
                    int watchVisitorNum = json.optInt("watchVisitorNum");
                    info.setWatchGuestNum(watchGuestNum);
                    info.setWatchFansNum(watchFansNum);
                    info.setWatchVisitorNum(watchVisitorNum);
                    JSONArray guestListJsonArray = json.optJSONArray("guestList");
                    // Lists are replaced only when the array is present and non-empty; otherwise
                    // the info keeps whatever lists it had.
                    if (guestListJsonArray != null && guestListJsonArray.length() > 0) {
                        ArrayList<VirtualHomeMember> guestList = new ArrayList<>();

                        for (int i = 0; i < guestListJsonArray.length(); i++) {
                            VirtualHomeMember virtualHomeMember = VirtualHomeMember.homePersonJson(guestListJsonArray.getJSONObject(i));
                            guestList.add(virtualHomeMember);
                        }
                        info.setGuestList(guestList);
                    }
                    JSONArray fansListJsonArray = json.optJSONArray("fansList");
                    if (fansListJsonArray != null && fansListJsonArray.length() > 0) {
                        ArrayList<VirtualHomeMember> fansList = new ArrayList<>();

                        for (int i = 0; i < fansListJsonArray.length(); i++) {
                            VirtualHomeMember virtualHomeMember = VirtualHomeMember.homePersonJson(fansListJsonArray.getJSONObject(i));
                            fansList.add(virtualHomeMember);
                        }
                        info.setFansList(fansList);
                    }
                } catch (Exception e) {
                    // A malformed entry stops parsing here, but the setters already applied remain
                    // and the navigation below still happens.
                    e.printStackTrace();
                }

                // Only the out-side topic type goes to the topic screen; JoinHomeCallback swaps
                // the NONEED type for it.
                if (joinType == JoinType.GO_TO_TOPIC_DETAILS_FROM_OUT_SIDE) {
                    enterTopicDetails(activity, info);
                } else {
                    openHomeDetails(activity, joinType, homeId);
                }
                // Cleared after navigation, ending the window in which enterHomeIfCurrent rejects
                // new homes. An Intent with a fixed action is then posted on the default EventBus.
                joining = false;
                EventBus.getDefault().post(new Intent("ABOUT_TO_GO_INTO_HALL"));
            }
        };
        ContactHelper.fetchHomeDetails(homeId, cb);
    }

    //枚举类型不能被继承
    public enum JoinType {
        /**
         * Plain path: fetch home info, join, and open the home conversation screen without extra
         * flags.
         */
        DEFAULT,
        FORCE,
        FORCE_IGNORE_MEMBERS,
        FORCE_UPDATE_MEMBERS,
        /**
         * 原地刷新标题.
         */
        GO_BACK_TO_ORI_PAGE_AND_REFRESH_TITLE,
        /**
         * 原地忽略成员刷新.
         */
        GO_BACK_TO_ORI_PAGE_AND_REFRESH_TITLE_IGNORE_MEMBERS,
        /**
         * (外侧)进入大厅并且跳转话题详情
         */
        GO_TO_TOPIC_DETAILS_FROM_OUT_SIDE,
        /**
         * (外侧)进入大厅并且跳转话题详情(不需要话题详情网络请求)
         */
        GO_TO_TOPIC_DETAILS_FROM_OUT_SIDE_NONEED_VIEWTOPIC_REQ,

        /**
         * (内侧)大厅内进话题
         */
        GO_TO_TOPIC_DETAILS_FROM_IN_SIDE
    }
}
