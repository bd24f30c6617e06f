/*
 * Shows the publish entry screen: three fixed entries each open their own publishing screen with a
 * hard-coded channel id, and a list below shows the current account's channels fetched from the
 * server. initViews wires the entries and the list and creates an empty adapter. Only after that
 * does it start loadChannels, whose callback fills that adapter. Tapping a channel row hands that
 * Channel to WidgetUtil.openChannelPublish.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;
import logging.Logger;

/**
 * 发布的时候选择频道
 */
public class PublishChannelAct extends AbsBaseActivity implements View.OnClickListener{

    private Topbar topbar;
    /**
     * Created in initViews before loadChannels is called, so the fetch callback finds it already
     * set.
     */
    private ChannelAdapter2 channelAdapter;

    /**
     * 携带频道id参数跳转
     */
    private void startActivityWithChannelId(Class aclass,long id) {
        // The id goes into a Bundle under the key "channelId", and the target activity must read
        // that same key. For example, the vote entry passes 3L and opens PublishVoteAct.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("channelId",id);
        intent.putExtras(bundle);
        intent.setClass(this,aclass);
        startActivity(intent);
    }

    /**
     * 顶部导航栏
     */
    private void initTopbar(View view) {
        topbar= (Topbar) view.findViewById(R.id.topbar);
        topbar.setVisibilities(true,false,false);
        topbar.setTitle("发布");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

    }

    /**
     * 加载频道列表
     */
    private void loadChannels() {
        // Requests the channels for the logged-in account id. An error is only shown through
        // Logger, and the list keeps whatever it showed before.
        ContactHelper.fetchChannels(AccountManager.getInstance().getAccountId(), new ImRequest.ImCallback() {
            @Override
            public void onError(Object tag, String error) {
                Logger.show(error);
            }

            @Override
            public void onSuccess(Object tag, JSONObject result) {
                JSONArray array = result.optJSONArray("list");
                List list = new ArrayList();
                // A missing or empty "list" leaves the adapter untouched, so on first load the
                // list simply stays empty.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = null;
                        // Each entry is parsed on its own, so an entry that throws is printed and
                        // skipped. For example, 5 entries with the third broken give 4 rows.
                        try {
                            obj = array.getJSONObject(i);
                            list.add(new Channel(obj));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Replaces the adapter's data once, after all entries are parsed.
                    channelAdapter.setNewData(list);
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        //顶部导航栏
        initTopbar(view);
        //点击发圈布局
        view.findViewById(R.id.moment).setOnClickListener(this);
        //点击推荐文章布局
        view.findViewById(R.id.recommend).setOnClickListener(this);
        //点击创建投票布局
        view.findViewById(R.id.vote).setOnClickListener(this);

        //频道列表布局
        RecyclerView recyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        channelAdapter=new ChannelAdapter2(new ArrayList());
        recyclerView.setAdapter(channelAdapter);

        //加载频道列表
        loadChannels();
    }

    @Override
    protected void readIntentExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_publish_channel;
    }


    @Override
    public void onClick(View view) {
        // Each case maps a layout id to a target screen and a fixed channel id. A click from any
        // other view does nothing.
        switch(view.getId()){
            //点击发圈
            case R.id.moment:
                startActivityWithChannelId(PublishMomentAct.class, 1L);
                break;
            //点击推荐文章
            case R.id.recommend:
                startActivityWithChannelId(PublishRecommendArticleAct.class, 2L);
                break;
            //点击创建投票
            case R.id.vote:
                startActivityWithChannelId(PublishVoteAct.class, 3L);
                break;
        }
    }

    /**
     * 频道列表适配器
     */
    private class ChannelAdapter2 extends BaseQuickAdapter {

        public ChannelAdapter2(List data) {
            // Every row inflates item_publish_self_channel.
            super(R.layout.item_publish_self_channel,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object o) {
            // Items are held untyped, so each is cast to Channel here; loadChannels only ever adds
            // Channel objects.
            bindChannel(helper,(Channel) o) ;
        }

        /**
         * 绑定频道
         */
        protected void bindChannel(BaseViewHolder helper, Channel channel) {
            RelativeLayout rl_channel = (RelativeLayout) helper.getView(R.id.rl_channel);
            ImageView logo = (ImageView) helper.getView(R.id.channelIcon);
            TextView name = (TextView) helper.getView(R.id.channelName);
            ImageLoader.getInstance().display(mContext, logo, ImageUrlUtil.getLogoUrl(channel.getLogo()));
            name.setText(channel.getName());
            // The listener is set again on every bind, replacing the one left by a recycled row,
            // so a tap opens the channel that row currently shows.
            rl_channel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开频道发布页面
                    WidgetUtil.openChannelPublish(activity, channel);
                }
            });
        }
    }
}
