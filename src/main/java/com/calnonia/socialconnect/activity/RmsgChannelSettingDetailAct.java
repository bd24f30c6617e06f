/*
 * Shows the settings page for one channel and lets the user pin it, block it, and join or leave
 * it; the creator can also edit its info, description and category. Each resume reloads the
 * channel through the entity cache, then rebinds the whole page in bindChannelInfo, and reloads
 * the fan grid and fan count. The loaded Channel is the shared state. Switch handlers, click
 * handlers and request callbacks read its flags to choose a request, and write the new flag back
 * on success. Description and category edits come back through onActivityResult, which changes the
 * in-memory channel and passes it to RmsgModifyChannelInfo.updateChannel.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ContactItemAdapter;

import app.logging.Logger;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.OfficialChannelNode;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the CheckChangeListener for both setting switches and the OnClickListener for every
 * clickable row. Each callback tells its sources apart by comparing the view itself or its id.
 */
public class RmsgChannelSettingDetailAct extends AbsBaseActivity implements CusSettingBar.CheckChangeListener, View.OnClickListener {
    private static final String TAG = RmsgChannelSettingDetailAct.class.getSimpleName();
    /**
     * Read from the launching bundle in readIntentExtras; a missing key yields 0. It is used for
     * every server request and for the fan-list screen.
     */
    private long channelId;
    /**
     * Assigned only inside bindChannelInfo, so it is null until the first channel load completes.
     */
    private TextView channelDescription;
    private CusSettingBar stickyOnTopBar;
    private CusSettingBar addBlackListBar;
    /**
     * Null until the first onModel callback, and replaced by each reload in onResume; every flag
     * check in this class reads it.
     */
    private Channel channel;
    private LinearLayout fanListLayout;
    /**
     * One list reused across loads: it is cleared and refilled on each successful fan request,
     * then handed to the adapter.
     */
    private List<CloudContact> fanContacts = new ArrayList<>();
    private ContactItemAdapter fanAdapter;
    private LinearLayout cancelFollowLayout;
    private TextView cancelFollowText;
    /**
     * Looked up in bindChannelInfo, not in initViews, so it is null before the channel loads.
     */
    private TextView categoryNameView;
    // “频道创始人”字样标记
    private View creatorFrame;
    // “管理成员”字样标记
    private View memberListFrame;

    @Override
    protected void initViews(View savedInstanceState) {
        // Wires only the views that do not depend on the channel. Listeners for the info,
        // description and category rows are attached later in bindChannelInfo, because only the
        // creator gets them.
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitleAndRightListener("分类详情页", 0, null);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });
        // The fan-count row opens the full fan list, keyed by channelId.
        findViewById(R.id.ll_fansNum).setOnClickListener(this);
        findViewById(R.id.rl_invit_fan).setOnClickListener(this);
        GridView fanListView = (GridView) findViewById(R.id.fanList);
        fanAdapter = new ContactItemAdapter(activity);
        fanListView.setAdapter(fanAdapter);


        stickyOnTopBar = (CusSettingBar) findViewById(R.id.stickyOnTop);
        stickyOnTopBar.setCheckBoxStateChangeListener(this);
        addBlackListBar = (CusSettingBar) findViewById(R.id.addBlackList);
        addBlackListBar.setCheckBoxStateChangeListener(this);

        fanListLayout = (LinearLayout) findViewById(R.id.ll_fanList);
        // Stays hidden until showFansCount receives a positive count.
        fanListLayout.setVisibility(View.GONE);
        cancelFollowLayout = (LinearLayout) findViewById(R.id.ll_cancel_follow);
        cancelFollowLayout.setOnClickListener(this);

        cancelFollowText = (TextView) findViewById(R.id.tv_cancel_follow);
        creatorFrame = findViewById(R.id.creator_frame);
        memberListFrame = findViewById(R.id.member_list_frame);
    }

    @Override
    public void onCheckChanged(CusSettingBar view, SwitchButton buttonView, boolean isChecked) {
        // The request sent depends on the channel's stored flag, not on `isChecked`. The flag
        // decides whether to top or untop.
        // Before the channel has loaded the toggle is undone.
        if (channel == null) {
            view.setCheckBoxState(!isChecked);
            return;
        }
        if (view == stickyOnTopBar) {
            // Example: a stored top flag of 0 sends the top request; its success sets the flag to
            // 1, so the next toggle sends the untop request instead.
            if (channel.getTopFlag() == 0) {
                requestTopChannel();
            } else {
                requestUnTopChannel();
            }
        } else if (view == addBlackListBar) {
            if (channel.getBlackFlag() == 0) {
                addToBlackList();
            } else {
                removeFromBlackList();
            }
        }
    }

    @Override
    protected void readIntentExtras(Bundle in) {
        super.readIntentExtras(in);
        if (in == null)
            return;
        // Bundle.getLong returns 0 when the key is absent, so a launch without the extra loads
        // channel 0.
        this.channelId = in.getLong("BUNDLE_KEY_CHANNEL_ID");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_channel_setting_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1000 comes from the category picker started on the category row, and code 18 comes
        // from the description editor. Both rows get click listeners only in bindChannelInfo,
        // after channel has been set.
        switch (requestCode) {
            case 1000:
                // A picker closed without a result gives null data; returning here leaves the
                // channel and the server untouched.
                if (data == null) {
                    return;
                }
                OfficialChannelNode returnValue = (OfficialChannelNode) data.getSerializableExtra("category");
                Logger.info(TAG, "onActivityResult: " + returnValue.getName() + ";" + returnValue.getType());
                // The label is updated at once from the picked node. The node's type is then
                // copied onto the channel, and the whole channel object is sent to updateChannel.
                categoryNameView.setText(returnValue.getName());

                channel.setType(returnValue.getType());
                RmsgModifyChannelInfo.updateChannel(channel);
                break;
            case 18:
                if (data == null) {
                    return;
                }
                // The editor hands back the new text under "return_value". It is stored on the
                // channel before the view is refreshed, so that the later update call carries it.
                String channelIntro = data.getStringExtra("return_value");
                channel.setDes(channelIntro);
                channelDescription.setText(channel.getDes());
                RmsgModifyChannelInfo.updateChannel(channel);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_fansNum:
                Intent intent = new Intent(activity, ChannelFanListAct.class);
                intent.putExtra("BUNDLE_KEY_CHANNEL_ID", channelId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
                break;
            case R.id.ll_info://编辑频道名称，logo
                Intent modifyInfoIntent = new Intent(activity, RmsgModifyChannelInfo.class);
                Bundle bundle = new Bundle();
                // Uses the loaded channel's own id rather than channelId. The info editor is
                // started without a result code, so its changes reach this page only through the
                // reload in onResume.
                bundle.putLong("channelid", channel.getId());
                modifyInfoIntent.putExtras(bundle);
                startActivity(modifyInfoIntent);
                break;
            case R.id.rl_intro:
                Intent editDescIntent = new Intent(activity, RmsgChannelEditDesAct.class);
                editDescIntent.putExtra("channel", channel);
                // The Channel object is passed whole. The edited text comes back with request code
                // 18.
                startActivityForResult(editDescIntent, 18);
                break;
            case R.id.ll_cancel_follow:
                if (channel == null) {
                    break;
                }
                // Any follow flag other than 1 counts as not following, so the same row either
                // leaves or joins.
                if (channel.getFollowFlag() == 1) {
                    // 退出频道
                    unfollowChannel();
                } else {
                    // 加入频道
                    followChannel();
                }
                break;
            case R.id.ll_classific:
                // The picker returns the chosen OfficialChannelNode under "category" with request
                // code 1000.
                startActivityForResult(new Intent(activity, ChannelCategoryListAct.class), 1000);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads run on every resume, so changes made on screens opened from here show up once
        // the user returns.
        loadChannel();
        loadFans();
    }

    /**
     * Requires a non-null channel. It runs after each load and after a successful follow or
     * unfollow, and it rewrites every channel-dependent view each time, so running it again is
     * harmless.
     */
    private void bindChannelInfo() {
        //logo
        ImageView cover = (ImageView) findViewById(R.id.channelLogo);
        ImageLoader.getInstance().display(activity, cover, ImageUrlUtil.formatUrl(channel.getLogo()));
        //name
        ((TextView) findViewById(R.id.channelName)).setText(channel.getName());
        //creater cloudcontact
        CusPersonLogoView cusPersonLogoView = (CusPersonLogoView) findViewById(R.id.userLogo);
        cusPersonLogoView.showContact(channel.getSender());
        //username
        ((TextView) findViewById(R.id.userName)).setText(channel.getSender().getName());
        //channelDescription
        channelDescription = (TextView) findViewById(R.id.channelDescription);
        channelDescription.setText(channel.getDes());

        LinearLayout ll_info_arrow = (LinearLayout) findViewById(R.id.ll_info_right_arrow);
        LinearLayout ll_intro_arrow = (LinearLayout) findViewById(R.id.ll_intro_right_arrow);

        //TopFlag--1--已经置顶；0--未置顶
        if (channel.getTopFlag() == 0) {
            stickyOnTopBar.setCheckBoxState(false);
        } else {
            stickyOnTopBar.setCheckBoxState(true);
        }
        //FollowFlag--1--已关注；0--取消关注
        stickyOnTopBar.setVisibility(channel.getFollowFlag() == 1 ? View.VISIBLE : View.GONE);

        //BlackFlag--1--已经拉黑；0--未拉黑
        if (channel.getBlackFlag() == 0) {
            addBlackListBar.setCheckBoxState(false);
        } else {
            addBlackListBar.setCheckBoxState(true);
        }

        //SelfFalg--1--创建者；0--非创建者
        if (channel.getSelfFlag() == 1) {
            // The creator cannot join or leave. The edit arrows are shown and the three edit rows
            // become clickable, all routed to onClick.
            cancelFollowLayout.setVisibility(View.GONE);
            ll_info_arrow.setVisibility(View.VISIBLE);
            ll_intro_arrow.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_info).setOnClickListener(this);
            findViewById(R.id.rl_intro).setOnClickListener(this);
            findViewById(R.id.ll_classific).setOnClickListener(this);
        } else {
            cancelFollowLayout.setVisibility(View.VISIBLE);
            ll_info_arrow.setVisibility(View.GONE);
            ll_intro_arrow.setVisibility(View.GONE);
            // Non-creators have these listeners removed. Without this, listeners set by an earlier
            // bind would keep working after the user's role changed.
            findViewById(R.id.ll_info).setOnClickListener(null);
            findViewById(R.id.rl_intro).setOnClickListener(null);
            findViewById(R.id.ll_classific).setOnClickListener(null);
        }
        if (channel.getFollowFlag() == 1) {
            cancelFollowText.setText("退出");
        } else {
            cancelFollowText.setText("加入");
        }

        categoryNameView = findViewById(R.id.categoryName);
        // Maps the channel's numeric type to a display name by scanning the cached type list.
        // Every entry whose type matches sets the text, so the last match wins. If nothing
        // matches, the label keeps whatever text it had before. Example: for types [1, 3] and a
        // channel of type 3, the label shows the name of the second entry.
        JSONArray channelTypes = GroupApplication.getInstance().readChannelTypeList();

        if (channelTypes != null) {
            for (int i = 0; i < channelTypes.length(); ++i) {
                try {
                    JSONObject jsonObject = channelTypes.getJSONObject(i);
                    OfficialChannelNode node = new OfficialChannelNode(jsonObject);
                    if (node.getType() == channel.getType()) {
                        categoryNameView.setText(node.getName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A default flag of 1 wins over the platform flag and hides the creator tag, the
        // join/leave text and the member-list frame. A platform flag of 1 hides only the creator
        // tag and leaves the other two as an earlier bind set them.
        if (this.channel.getDefaultFlag() == 1) {
            creatorFrame.setVisibility(View.GONE);
            cancelFollowText.setVisibility(View.GONE);
            memberListFrame.setVisibility(View.GONE);
        } else if (channel.getPlatformFlag() == 1) {
            creatorFrame.setVisibility(View.GONE);
        } else {
            creatorFrame.setVisibility(View.VISIBLE);
            cancelFollowText.setVisibility(View.VISIBLE);
            memberListFrame.setVisibility(View.VISIBLE);
        }
    }

    private void loadChannel() {
        // onEmpty does nothing, so a missing entity leaves the current channel and views as they
        // were.
        EntityCacheController.getInstance().fetchModel(Channel.class, channelId, false, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel model, boolean fromCache, JSONObject jsonResult) {
                onChannelLoaded((Channel) model, fromCache, jsonResult);
            }

            @Override
            public void onError(String errMsg) {
                // Only a toast is shown; any page already bound keeps its old data.
                Logger.showLongToast("分类加载失败");
            }

            // Both cached and fresh results go through here; fromCache and jsonResult are not
            // used.
            public void onChannelLoaded(Channel ent, boolean fromCache, JSONObject jsonResult) {
                channel = ent;
                bindChannelInfo();
            }
        });
    }

    private void loadFans() {
        ContactHelper.getChannelFans(channelId, 15, "", 0, new ImRequest.ImCallback() {
            @Override
            public void onFailed(Object taskTag, String errMsg) {
                Logger.showShortToast(errMsg);
            }

            @Override
            public void onSucceed(Object taskTag, JSONObject result) {
                // The old fans are dropped before parsing, so the grid never mixes two loads.
                if (fanContacts.size() > 0) {
                    fanContacts.clear();
                }
                JSONArray array = result.optJSONArray("list");
                ArrayList<CloudContact> data = new ArrayList<>();
                // A missing or empty "list" skips the adapter update. The grid's visibility then
                // depends only on the count below, and a count of 0 hides it.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            // An entry that fails to convert is dropped, and the remaining entries
                            // are still added.
                            data.add(CloudContact.toCloudContact(array.getJSONObject(i), ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    fanContacts.addAll(data);

                    fanAdapter.setData(fanContacts);
                    fanAdapter.notifyDataSetChanged();
                }

                // optInt returns 0 when "n" is absent, which hides the fan grid.
                int count = result.optInt("n");
                showFansCount(count);
            }
        });

    }

    private void followChannel() {
        ContactHelper.followChannel(channelId, new ImRequest.ImCallback() {
            @Override
            public void onFailed(Object taskTag, String errMsg) {
                Logger.showShortToast(errMsg);
            }

            @Override
            public void onSucceed(Object taskTag, JSONObject result) {
                // After the flag is set, the full rebind shows the pin switch and turns the button
                // text to the leave label.
                channel.setFollowFlag(1);
                bindChannelInfo();
            }
        });
    }

    private void unfollowChannel() {
        ContactHelper.unfollowChannel(channelId, new ImRequest.ImCallback() {
            @Override
            public void onFailed(Object taskTag, String errMsg) {
                Logger.showShortToast(errMsg);
            }

            @Override
            public void onSucceed(Object taskTag, JSONObject result) {
                // After the flag is set, the rebind hides the pin switch and turns the button text
                // to the join label.
                channel.setFollowFlag(0);
                bindChannelInfo();
            }
        });
    }

    /**
     * Reached from the block switch only when the stored block flag is 0.
     */
    private void addToBlackList() {
        ContactHelper.blackChannel(channelId, new ImRequest.ImCallback() {
            @Override
            public void onFailed(Object taskTag, String errMsg) {
                Logger.showShortToast(errMsg);
                addBlackListBar.setCheckBoxState(channel.getBlackFlag() == 1);
            }

            @Override
            public void onSucceed(Object taskTag, JSONObject result) {
                // Only the flag changes; there is no rebind, and a failure shows the message and
                // puts the switch back to the stored flag.
                channel.setBlackFlag(1);
            }
        });
    }

    /**
     * Reached from the block switch only when the stored block flag is not 0. On failure, the
     * switch is set back to match the stored flag.
     */
    private void removeFromBlackList() {
        ContactHelper.unblackChannel(channelId, new ImRequest.ImCallback() {
            @Override
            public void onFailed(Object taskTag, String errMsg) {
                Logger.showShortToast(errMsg);
                addBlackListBar.setCheckBoxState(channel.getBlackFlag() == 1);
            }

            @Override
            public void onSucceed(Object taskTag, JSONObject result) {
                channel.setBlackFlag(0);
            }
        });
    }

    private void requestTopChannel() {
        ContactHelper.topChannel(channelId, new ImRequest.ImCallback() {
            @Override
            public void onFailed(Object taskTag, String errMsg) {
                Logger.showShortToast(errMsg);
            }

            @Override
            public void onSucceed(Object taskTag, JSONObject result) {
                Logger.info(TAG, "toServerTopChannel---onSucceed: " + result.toString());
                // Flipping the stored flag means the next switch change sends the opposite
                // request.
                channel.setTopFlag(1);
            }
        });
    }

    private void requestUnTopChannel() {
        ContactHelper.unTopChannel(channelId, new ImRequest.ImCallback() {
            @Override
            public void onFailed(Object taskTag, String errMsg) {
                Logger.showShortToast(errMsg);
            }

            @Override
            public void onSucceed(Object taskTag, JSONObject result) {
                Logger.info(TAG, "toServerUnTopChannel---onSucceed: " + result.toString());
                channel.setTopFlag(0);
            }
        });
    }

    /**
     * Example: a count of 7 shows "7人" and reveals the fan grid, while a count of 0 shows "0人" and
     * hides it.
     */
    private void showFansCount(int count) {
        ((TextView) findViewById(R.id.fansNum)).setText(String.format("%d人", count));


        if (count > 0) {
            fanListLayout.setVisibility(View.VISIBLE);
        } else {
            fanListLayout.setVisibility(View.GONE);
        }
    }
}
