/*
 * Displays and edits one channel's settings. On every resume it loads the Channel by channelId
 * through EntityCacheController, then refreshView fills the views and sets the switches from the
 * channel's flags. Switch toggles send top, untop, block or unblock requests through
 * ContactHelper. For a channel whose selfFlag is 1, tapping the info row opens
 * RmsgModifyChannelInfo, and tapping the intro row opens RmsgChannelEditDesAct for a result; the
 * returned text is written into channel and passed to RmsgModifyChannelInfo.updateChannel. The
 * channel field stays null until the first load returns, and every handler here reads it.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ToastUtil;

import logging.Logger;

import org.json.JSONObject;

public class RmsgCategoryChannelSettingDetailAct extends AbsBaseActivity implements CusSettingBar.CheckChangeListener, View.OnClickListener {
    private static final String TAG = "RmsgCategoryChannelSettingDetailAct";

    /**
     * Read from the "BUNDLE_KEY_CHANNEL_ID" extra; Bundle.getLong gives 0 when the key is absent.
     * Each load and server request uses this id.
     */
    private long channelId;
    /**
     * Null until loadChannel's callback runs, then replaced on each resume. onCheckChanged,
     * refreshView, onClick and onActivityResult all read it.
     */
    private Channel channel;
    private int createType;
    private CusSettingBar stickyOnTopBar;
    private CusSettingBar blockBar;
    private CusSettingBar reportBar;
    private View creatorFrame;
    /**
     * Assigned in refreshView, so the description text can be updated in onActivityResult only
     * after a load has run.
     */
    private TextView descriptionView;

    /**
     * Only wires the static views. The info and intro row listeners are set later in refreshView,
     * because they depend on the loaded selfFlag.
     */
    @Override
    protected void initViews(View rootView) {
        Topbar topbar = findViewById(R.id.topbar);
        topbar.setTitleAndRightListener("分类详情页", 0, null);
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
        stickyOnTopBar = (CusSettingBar) findViewById(R.id.stickyOnTop);
        stickyOnTopBar.setCheckBoxStateChangeListener(this);
        blockBar = findViewById(R.id.block);
        blockBar.setCheckBoxStateChangeListener(this);
        reportBar = findViewById(R.id.report);
        // The report bar gets the same listener, but onCheckChanged has no branch for it,
        // so its toggles do nothing.
        reportBar.setCheckBoxStateChangeListener(this);
        creatorFrame = findViewById(R.id.creator_frame);
    }

    /***
     * 设置置顶
     ***/
    private void topChannel() {
        // Only the server is told; the local top flag is not updated on success, and the next
        // toggle decision rests on the switch state.
        ContactHelper.requestTopChannel(channelId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object reqContext, JSONObject joResult) {
                Logger.e(TAG, "toServerTopChannel---onSucceed: " + joResult.toString());

            }

            @Override
            public void onFailure(Object reqContext, String errMsg) {
                Logger.logError(errMsg);
            }
        });
    }

    /***
     * 取消置顶
     ***/
    private void untopChannel() {
        // Mirrors topChannel: success only logs the result, and failure logs the error without
        // changing the switch.
        ContactHelper.requestUntopChannel(channelId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object reqContext, JSONObject joResult) {
                Logger.e(TAG, "toServerUnTopChannel---onSucceed: " + joResult.toString());

            }

            @Override
            public void onFailure(Object reqContext, String errMsg) {
                Logger.logError(errMsg);
            }
        });
    }

    /***
     * 拉黑频道，成功后改变频道黑名单标志
     ***/
    private void blockChannel() {
        // The local black flag is set only after the server confirms. On failure the switch is
        // set back to the stored flag and the error is shown.
        ContactHelper.requestBlockChannel(channelId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object reqContext, JSONObject joResult) {
                channel.setBlackFlag(1);
            }

            @Override
            public void onFailure(Object reqContext, String errMsg) {
                blockBar.setCheckBoxState(channel.getBlackFlag() != 0);
                ToastUtil.show(errMsg);
            }
        });
    }

    /***
     * 解除频道拉黑，成功后改变频道黑名单标志
     ***/
    private void unblockChannel() {
        // On success the stored flag goes back to 0, so the next toggle of blockBar picks
        // blockChannel again. On failure the flag is still 1, so the switch is set back on.
        ContactHelper.requestUnblockChannel(channelId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object reqContext, JSONObject joResult) {
                channel.setBlackFlag(0);
            }

            @Override
            public void onFailure(Object reqContext, String errMsg) {
                blockBar.setCheckBoxState(channel.getBlackFlag() != 0);
                ToastUtil.show(errMsg);
            }
        });
    }


    /**
     * Chooses the top request from isChecked and the block request from the channel's stored
     * flag. This needs channel to be loaded; a toggle before loadChannel returns is undone.
     */
    @Override
    public void onCheckChanged(CusSettingBar view, SwitchButton checkBox, boolean isChecked) {
        if (channel == null) {
            view.setCheckBoxState(!isChecked);
            return;
        }
        if (view == stickyOnTopBar) {
            // Checked means pin; unchecked unpins.
            if (isChecked) {
                topChannel();//设置置顶
            } else {
                untopChannel();//取消置顶
            }
        } else if (view == blockBar) {
            // The choice rests on the stored flag, not on isChecked. For example, with flag 1 the
            // user turns the switch off, unblockChannel runs, and success sets the flag to 0.
            if (channel.getBlackFlag() == 0) {
                blockChannel();//移入黑名单
            } else {
                unblockChannel();//移出黑名单
            }
        }
    }

    /**
     * Missing keys leave channelId and createType at 0.
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            channelId = bundle.getLong("BUNDLE_KEY_CHANNEL_ID");
            createType = bundle.getInt("BUNDLE_CREATE_TYPE");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_category_channel_setting_detail;
    }

    /**
     * Needs channel to be set. The views are looked up again on every call. getSender() is
     * dereferenced for its name, so the loaded channel is expected to carry a sender.
     */
    private void refreshView() {
        ImageView channelLogo = findViewById(R.id.channelLogo);
        ImageLoader.getInstance().display(activity, channelLogo, ImageUrlUtil.getImageUrl(channel.getLogo()));
        ((TextView) findViewById(R.id.channelName)).setText(channel.getName());
        CusPersonLogoView userLogo = findViewById(R.id.userLogo);
        userLogo.showContact(channel.getSender());
        ((TextView) findViewById(R.id.userName)).setText(channel.getSender().getName());
        descriptionView = (TextView) findViewById(R.id.channelDescription);
        descriptionView.setText(channel.getDes());
        LinearLayout ll_info_right_arrow = (LinearLayout) findViewById(R.id.ll_info_right_arrow);//创建者才显示修改群名称的箭头
        LinearLayout ll_intro_right_arrow = (LinearLayout) findViewById(R.id.ll_intro_right_arrow);
        // A flag of 0 means off and any other value means on; the block switch below follows the
        // same rule.
        if(channel.getTopFlag() == 0){
            stickyOnTopBar.setCheckBoxState(false);
        }else{
            stickyOnTopBar.setCheckBoxState(true);
        }
        // The top switch is shown only when followFlag is exactly 1; any other value hides it.
        stickyOnTopBar.setVisibility(channel.getFollowFlag() == 1 ? View.VISIBLE : View.GONE);//关注的才可以置顶
        if(channel.getBlackFlag() == 0){
            blockBar.setCheckBoxState(false);
        }else{
            blockBar.setCheckBoxState(true);
        }
        // Each refresh either sets or clears both row listeners, so a later load with a different
        // selfFlag also changes whether the rows can be tapped.
        if (channel.getSelfFlag() == 1) {
            ll_info_right_arrow.setVisibility(View.VISIBLE);
            ll_intro_right_arrow.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_info).setOnClickListener(this);
            findViewById(R.id.rl_intro).setOnClickListener(this);
        } else {
            ll_info_right_arrow.setVisibility(View.GONE);
            ll_intro_right_arrow.setVisibility(View.GONE);
            findViewById(R.id.ll_info).setOnClickListener(null);
            findViewById(R.id.rl_intro).setOnClickListener(null);
        }
        // defaultFlag is checked first. The creator frame is hidden if either defaultFlag or
        // platformFlag is 1, and shown otherwise.
        if (channel.getDefaultFlag() == 1) {//是默认分类,不显示创建者信息
            creatorFrame.setVisibility(View.GONE);
        } else if (channel.getPlatformFlag() == 1) {
            creatorFrame.setVisibility(View.GONE);
        } else {
            creatorFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onEmpty does nothing and onError only logs. In both cases channel keeps its earlier value,
     * which is null on the first load, so onCheckChanged undoes any toggle.
     */
    private void loadChannel() {
        EntityCacheController.getInstance().fetchModel(Channel.class, channelId, false, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel absModel, boolean fromCache, JSONObject extra) {
                onChannelLoaded((Channel) absModel, fromCache, extra);
            }

            @Override
            public void onError(String errMsg) {
                Logger.logMessage("分类加载失败");
            }

            // Ignores fromCache and extra. Each delivery overwrites channel and redraws, so a
            // cached result and a later one would both refresh the screen.
            public void onChannelLoaded(Channel entity, boolean fromCache,
                                           JSONObject extra) {
                channel = entity;
                refreshView();
            }
        });
    }

    /**
     * Request code 18 is the one onClick uses for the description editor. The editor sets result
     * data only when it returns new text; closing it with back gives null data, which this check
     * skips.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18 && data != null) {
            String result = data.getStringExtra("return_value");
            channel.setDes(result);
            descriptionView.setText(channel.getDes());
            RmsgModifyChannelInfo.updateChannel(channel);
        }
    }

    /**
     * Registered only while selfFlag is 1, through refreshView.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_info:
                intent = new Intent(activity, RmsgModifyChannelInfo.class);
                Bundle bundle = new Bundle();
                // The modify screen is started without a result, so its changes show up here
                // through the reload in onResume.
                bundle.putLong("channelid", channel.getId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_intro:
                intent = new Intent(activity, RmsgChannelEditDesAct.class);
                // The editor reads this with getSerializable("channel"), so both sides must use
                // the same key.
                intent.putExtra("channel", channel);
                startActivityForResult(intent, 18);
            default:
                break;
        }
    }

    /**
     * Reloading here redraws the screen with fresh data after returning from either edit screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadChannel();
    }

}
