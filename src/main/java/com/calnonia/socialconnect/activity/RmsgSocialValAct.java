/*
 * Shows a list of social-value records, each with its own nested key/value list, under a radar
 * header filled with contacts. initViews builds the top bar and list, starts loadSocialVals,
 * starts the contact chain and then moves the radar view into the adapter header. The contact
 * chain runs friends, then fans, then recommendations, all appending to the shared contacts list,
 * and the first stage that reaches 15 contacts, or the last stage, calls feedRadar. feedRadar
 * turns the contacts into radar items and hands them to the radar 1.5 s later.
 */
package com.calnonia.socialconnect.activity;

import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.RmsgKeyVal;
import com.calnonia.socialconnect.model.RmsgSocialVal;
import com.calnonia.socialconnect.view.radar.RadarViewGroup;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageUrlUtil;

import radar.RadarItem;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RmsgSocialValAct extends AbsBaseActivity {
    private static final String TAG = RmsgSocialValAct.class.getSimpleName();
    private SocialValAdapter adapter;
    /**
     * Raw list of RmsgSocialVal objects, passed to SocialValAdapter as its data, so adding here
     * and then calling notifyDataSetChanged updates the rows.
     */
    private List socialVals = new ArrayList();
    /**
     * Collected by all three loading stages. It is never cleared, so running the chain again would
     * append to the earlier results.
     */
    protected List<CloudContact> contacts = new ArrayList();
    private RadarViewGroup radarView;

    /**
     * Builds one RadarItem per collected contact, keyed by its position in contacts, so keys run 0
     * to size-1.
     */
    private void feedRadar() {
        final SparseArray<RadarItem> radarItems = new SparseArray<>();
        for (int i = 0; i < contacts.size(); i++) {
            CloudContact item = contacts.get(i);
            String logo = ImageUrlUtil.getFullUrl(item.getLogo());
            RadarItem radarItem = new RadarItem();
            radarItem.setId(item.getId());
            radarItem.setLogo(logo);
            // Only gender 1 is marked not female; every other value, including 0, is marked
            // female.
            radarItem.setFemale(item.getGender() == 1 ? false : true);
            // Random whole-number score from 0 to 10: random times 1000 is rounded to a long and
            // then divided by 100 with integer division, e.g. 0.4567 → 456.7 → 457 → 4, and a
            // value just under 1 → 1000 → 10.
            radarItem.setScore(Math.round(Math.random() * 10f * 100f) / 100);
            radarItems.put(i, radarItem);
        }
        // Handler() is bound to the looper of the thread that calls feedRadar, so setDatas runs on
        // that thread 1500 ms after the items are built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                radarView.setDatas(radarItems);
            }
        }, 1500);
    }

    /**
     * A View can have only one parent, so the radar is detached from its layout before it becomes
     * a header, or addHeaderView would fail. This needs radarView and adapter set first, as
     * initViews does.
     */
    private void addRadarHeader() {
        ((ViewGroup) radarView.getParent()).removeView(radarView);
        adapter.addHeaderView(radarView);
    }

    private void loadFriendContacts(final long accountId) {
        ContactHelper.loadFriendList2(accountId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object request, JSONObject json) {
                try {
                    JSONArray array = json.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            CloudContact contact = CloudContact.toCloudContact(
                                    array.optJSONObject(i), "profile");
                            contacts.add(contact);
                        }
                    }
                    // This is the first stage of a three-stage fill: friends, then fans, then
                    // recommendations, stopping once at least 15 contacts are collected. The
                    // null check never fails because the field is initialised. An empty friend
                    // list still moves on to the next stage.
                    if (contacts != null && contacts.size() < 15) {
                        loadFansContacts(accountId);
                    } else {
                        Logger.logInfo(TAG, "toServer1GetFriendList===15");
                        feedRadar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object request, String error) {
                Logger.logError(error);
                // A failed friend request does not stop the chain; it moves on to the fans stage.
                loadFansContacts(accountId);
            }
        });
    }

    /**
     * Second stage. It parses entries under the "profileSimple" key, unlike the other two stages,
     * which use "profile".
     */
    private void loadFansContacts(final long accountId) {
        ContactHelper.loadFansList2(accountId, 0, 0, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object request, JSONObject json) {
                try {
                    JSONArray array = json.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            CloudContact contact = CloudContact.toCloudContact(
                                    array.optJSONObject(i), "profileSimple");
                            contacts.add(contact);
                        }
                    }
                    // Same threshold of 15 as the friend stage. Enough friends and fans skip the
                    // recommendation request.
                    if (contacts != null && contacts.size() < 15) {
                        loadRecommendContacts();
                    } else {
                        Logger.logInfo(TAG, "toServer2GetFansList===15");
                        feedRadar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object request, String error) {
                Logger.logError(error);
                // A failure here still moves on to the last stage.
                loadRecommendContacts();
            }
        });
    }

    private void loadRecommendContacts() {
        ContactHelper.loadRecommendList2(0, -1, "", 20, "",
                new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object request, JSONObject json) {
                        try {
                            JSONArray array = json.optJSONArray("list");
                            // This is the last stage, so the radar is fed with whatever has been
                            // collected, even if that is fewer than 15. If this list is empty, the
                            // radar receives the contacts collected so far.
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    CloudContact contact = CloudContact.toCloudContact(
                                            array.optJSONObject(i), "profile");
                                    contacts.add(contact);
                                }
                            }
                            Logger.logInfo(TAG, "toServer3GetRecommendPersonList===15");
                            feedRadar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object request, String error) {
                        Logger.logError(error);
                        // Even when the last request fails, the radar gets whatever the earlier
                        // stages collected, possibly nothing.
                        feedRadar();
                    }
                });
    }

    private void loadSocialVals() {
        // Each entry is parsed in its own try, so one bad entry is skipped without losing the
        // rest. The adapter is notified only when the list is non-empty.
        ContactHelper.loadSocialValList(1, "", Integer.MAX_VALUE, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(final Object request, final JSONObject json) {
                JSONArray array = json.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject object = array.getJSONObject(i);
                            RmsgSocialVal socialVal = new RmsgSocialVal(object);
                            socialVals.add(socialVal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object request, final String error) {
                Logger.logError(error);
            }
        });
    }

    @Override
    protected void initViews(View parentView) {
        // topbar
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("传播力");
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new SocialValAdapter(socialVals);
        recyclerView.setAdapter(adapter);
        // The adapter must exist before these loads start, because their callbacks notify it.
        // radarView is assigned after the contact chain starts, and feedRadar reads it only inside
        // its delayed runnable.
        loadSocialVals();
        loadFriendContacts(GroupApplication.getInstance().getAccountId());
        radarView = ((RadarViewGroup) findViewById(R.id.radar));
        addRadarHeader();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_socialval;
    }

    private class SocialValAdapter extends BaseQuickAdapter {

        public SocialValAdapter(List data) {
            super(R.layout.item_rmsg_socialval, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindSocialVal(baseViewHolder, (RmsgSocialVal) o);
        }

        /**
         * Runs for every bind, creating a new layout manager and KeyValAdapter over the record's
         * key/value list each time.
         */
        protected void bindSocialVal(BaseViewHolder baseViewHolder, RmsgSocialVal socialVal) {
            CusPersonLogoView logo = (CusPersonLogoView) baseViewHolder.getView(R.id.logo);
            TextView time = (TextView) baseViewHolder.getView(R.id.time);
            TextView content = (TextView) baseViewHolder.getView(R.id.content);
            RecyclerView recyclerView = (RecyclerView) baseViewHolder.getView(R.id.recyclerView);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(new KeyValAdapter(socialVal.getExtKVList()));
            // Shows the other party: if the opp account is not the current user, oppPerson is
            // shown, otherwise beOppPerson.
            CloudContact cloudContact = socialVal.getOppAid() != GroupApplication.getInstance().getAccountId() ? socialVal.getOppPerson() : socialVal.getBeOppPerson();
            logo.showContact(cloudContact);
            // Depth 0 is worded as a 1-degree friend. Other depths are printed as the number, e.g.
            // depth 2 gives "… 成为了你的2度人脉".
            if (socialVal.getDepth() == 0) {
                content.setText(String.format("%s 成为了你的1度好友", cloudContact.getName()));
            } else {
                content.setText(String.format("%s 成为了你的%d度人脉", cloudContact.getName(), socialVal.getDepth()));
            }
            time.setText(DateUtil.formatRecentTime(socialVal.getCreateTime()));
        }
    }

    private class KeyValAdapter extends BaseQuickAdapter {

        public KeyValAdapter(List data) {
            super(R.layout.item_rmsg_socialval_sub, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindKeyVal(baseViewHolder, (RmsgKeyVal) o);
        }

        /**
         * The key is formatted with %s and the value with %d, so getVal must return an integer
         * type. For example, key "2" and value 3 give "2度好友+3人".
         */
        protected void bindKeyVal(BaseViewHolder baseViewHolder, RmsgKeyVal keyVal) {
            ((TextView) baseViewHolder.getView(R.id.socialval)).setText(String.format("%s度好友+%d人", keyVal.getKey(), keyVal.getVal()));
        }
    }
}
