/*
 * Lists the channels blocked by the current account. On every resume, setupList builds a new
 * adapter over the shared blockedChannels list and then requests the list from the server through
 * ContactHelper.getBlackChannelList. The success callback clears and refills that same list and
 * notifies the adapter. Tapping a row opens RmsgChannelSettingDetailAct for that channel, and
 * coming back runs onResume again, which fetches the list anew.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ActivityLauncher;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RmsgChannelBlackListAct extends AbsBaseActivity {
    /**
     * Shared by reference with the adapter and refilled in place, so the adapter sees new entries
     * without being replaced.
     */
    private List blockedChannels = new ArrayList<Channel>();
    /**
     * Replaced on each setupList call.
     */
    private ChannelAdapter2 adapter;

    @Override
    protected void initViews(View rootView) {
        Topbar topbar = findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("分类黑名单");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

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

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_channel_blacklist;
    }

    /***
     * 获取拉黑的频道列表
     ***/
    private void fetchBlacklist() {
        ContactHelper.getBlackChannelList(
                GroupApplication.getInstance().getAccountId(), 1, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object reqContext, String errMsg) {
                        Logger.logError(errMsg);
                    }

                    @Override
                    public void onSuccess(Object reqContext, JSONObject joResult) {
                        // Clearing first keeps repeated resumes from duplicating rows. A missing
                        // or empty "list" array leaves the screen empty.
                        blockedChannels.clear();
                        JSONArray channels = joResult.optJSONArray("list");
                        if (channels != null && channels.length() > 0) {
                            for (int i = 0; i < channels.length(); i++) {
                                // An element that fails to parse is skipped, and the remaining
                                // elements are still added.
                                try {
                                    JSONObject channel = channels.getJSONObject(i);
                                    Channel channelObj = new Channel(channel);
                                    blockedChannels.add(channelObj);
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // This call also covers the empty case, where the loop never notifies the
                        // adapter.
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        setupList();
    }

    /**
     * The adapter is created before the fetch starts, so it is not null when the callback uses it.
     */
    private void setupList() {
        RecyclerView listView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        adapter = new ChannelAdapter2(blockedChannels);
        listView.setAdapter(adapter);
        fetchBlacklist();
    }

    /**
     * Each item is cast to Channel in convert, so the list must hold only Channel objects.
     */
    private class ChannelAdapter2 extends BaseQuickAdapter {

        public ChannelAdapter2(List data) {
            super(R.layout.item_rmsg_channel_blacklist, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindChannel(baseViewHolder, (Channel) o);
        }

        protected void bindChannel(BaseViewHolder baseViewHolder, Channel channel) {
            ImageView channelLogo = baseViewHolder.getView(R.id.channelLogo);
            ImageLoader.getInstance().display(activity, channelLogo, ImageUrlUtil.getImageUrl(channel.getLogo()));
            TextView channelName = baseViewHolder.getView(R.id.channelName);
            channelName.setText(channel.getName());
            // The listener is set again on each bind because row views are recycled; each one
            // captures the channel of its current row.
            baseViewHolder.getView(R.id.ll_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RmsgChannelSettingDetailAct.class);
                    intent.putExtra("BUNDLE_KEY_CHANNEL_ID", channel.getId());
                    ActivityLauncher.startActivityWithAnim(activity, intent);

                }
            });
        }

    }
}
