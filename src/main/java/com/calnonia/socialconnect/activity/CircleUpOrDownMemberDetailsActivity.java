/*
 * Shows the details of one linked living room (homeInfo) as seen from the home identified by
 * homeId, with one action button whose meaning comes from the type extra. Types 0 and 1 remove an
 * upper or lower relation after a confirmation dialog, and type 2 approves the pending request
 * keyed by dealId. initViews relies on readIntentExtras having already filled homeInfo; it draws
 * that copy first, then redraws when EntityCacheController delivers a model. After a successful
 * request, the owning home's counts are adjusted, saved through EntityCacheController and
 * announced on eventBus.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.ValraLiaSettingLabelView;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import app.unreadbadge.VirtualHomeEnter;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleUpOrDownMemberDetailsActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * The home acting in the requests; its cached VirtualHomeInfo from HomeRefController gets its
     * counts adjusted after success.
     */
    private long homeId;
    /**
     * The other home being displayed; it starts as the serialized extra and is replaced by each
     * model the cache fetch delivers.
     */
    private VirtualHomeInfo homeInfo;
    private ImageView contentLogo;
    private TextView tvName, tvHonoredCount, tvFansCount, tvCircleContent, btnAction;
    private ValraLiaSettingLabelView labelView;
    private View contentFrame;
    /**
     * Mode of the screen: 0 means an upper relation, 1 a lower relation, 2 a pending application;
     * any other value leaves the button label unchanged.
     */
    private int type;
    /**
     * Key for the status kept in QuanAssistantController: 1 means agreed, -4 expired, anything
     * else pending.
     */
    private long dealId;

    @Override
    protected void initViews(View rootView) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.getLine().setVisibility(View.VISIBLE);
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
        contentLogo = (ImageView) findView(R.id.iv_logo);
        tvName = (TextView) findView(R.id.tv_name);
        tvHonoredCount = (TextView) findView(R.id.tv_honored_count);
        tvFansCount = (TextView) findView(R.id.tv_fans_count);
        tvCircleContent = (TextView) findView(R.id.tv_circle_content);
        contentFrame = findView(R.id.content_frame);
        // Tapping the frame enters the displayed room; the tap is ignored until homeInfo exists.
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeInfo == null) {
                    return;
                }
                VirtualHomeEnter.enterRoomById(activity, homeInfo.getId(), null);
            }
        });
        labelView = (ValraLiaSettingLabelView) findViewById(R.id.quan_label_view);
        labelView.iconView.setVisibility(View.GONE);
        labelView.arrowView.setVisibility(View.GONE);
        labelView.contentView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        btnAction = (TextView) findView(R.id.tv_btn);
        // The label is set before the null check, so it appears even when no home was passed.
        updateButtonText();
        if (homeInfo != null) {
            refreshViews();
        }
        // Without a home there is nothing to act on, so the button gets no listener and no fetch
        // starts.
        if (homeInfo == null) {
            return;
        }
        btnAction.setOnClickListener(this);
        //加载客厅信息并刷新界面
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, homeInfo.getId(), true, new EntityCacheController.EntityCallback() {
            @Override
            public void onModel(AbsModel model, boolean isCache, JSONObject rawData) {
                onHomeLoaded((VirtualHomeInfo) model, isCache, rawData);
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onError(String msg) {
            }

            // A cached or fresh model alike replaces homeInfo and redraws all fields.
            public void onHomeLoaded(VirtualHomeInfo model, boolean isCache, JSONObject rawData) {
                homeInfo = model;
                refreshViews();
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            // Missing keys read as 0, so an intent without "type" opens in upper-relation mode.
            homeId = extras.getLong("homeId");
            homeInfo = (VirtualHomeInfo) extras.getSerializable("HomeInfo");
            type = extras.getInt("type");
            dealId = extras.getLong("dealId");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_circle_upordown_memberdetails;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn:
                // Approval runs at once, while removing a relation needs confirmation first.
                if (type == 2) {//同意申请
                    requestHelpFromDeal();
                } else {
                    showConfirmDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 同意下级客厅的申请
     */
    private void requestHelpFromDeal() {
        // homeInfo is non-null here because the button listener is only attached when it exists.
        ContactHelper.agreeHomeRequest(homeId, homeInfo.getId(), dealId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String error) {
            }

            @Override
            public void onSuccess(Object tag, JSONObject jo) {
                // updateButtonText below runs after the status is set to 1, so it replaces this
                // text with the agreed label.
                btnAction.setText("申请已通过");
                btnAction.setBackground(getResources().getDrawable(R.drawable.bg_add_fans_no));
                QuanAssistantController.getInstance().setDealStatus(dealId, 1);
                //更新客厅信息
                VirtualHomeInfo info = HomeRefController.getInstance().getHome(homeId);
                // An approved lower home adds one to the son count of the acting home; for
                // example, 2 becomes 3.
                info.setSonCount(Math.max(0, info.getSonCount() + 1));
                EntityCacheController.getInstance().saveHome(info);
                // Other screens listening on eventBus for this action reload the home's details.
                eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));//更新客厅信息

                updateButtonText();
            }

            @Override
            public void onFailureWithResponse(Object tag, String msg, String rawData) {
                // The server's error code decides the stored status: -98 or -6 count as already
                // agreed and -7 as expired, so a -7 reply leaves the button reading expired with
                // the inactive background. If rawData is not JSON, the exception is caught and the
                // label stays as it was.
                super.onFailureWithResponse(tag, msg, rawData);
                try {
                    JSONObject jo = new JSONObject(rawData);
                    int code = jo.optInt("code");
                    if (code == -98 || code == -6) {
                        //设置为同意
                        QuanAssistantController.getInstance().setDealStatus(dealId, 1);
                    } else if (code == -7) {//申请过期
                        QuanAssistantController.getInstance().setDealStatus(dealId, -4);
                    }
                    updateButtonText();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Types 0 and 1 always get a fixed label, while type 2 reflects the stored deal status each
     * time this runs, so calling it after any status change redraws the button.
     */
    private void updateButtonText() {
        if (type == 0) {
            btnAction.setText("解除上级关系");
        } else if (type == 1) {
            btnAction.setText("解除下级关系");
        } else if (type == 2) {
            int status = QuanAssistantController.getInstance().getDealStatus(dealId);
            if (status == -4) {//到期
                btnAction.setText("申请已过期");
                btnAction.setBackground(getResources().getDrawable(R.drawable.bg_add_fans_no));
            } else if (status == 1) {//同意
                btnAction.setText("已同意申请");
                btnAction.setBackground(getResources().getDrawable(R.drawable.bg_add_fans_no));
            } else {//待处理
                btnAction.setText("同意下级客厅申请");
                btnAction.setBackground(getResources().getDrawable(R.drawable.bg_btn_details_send));
            }
        }
    }

    /**
     * Builds a title-less dialog from its own layout: tv_cancel only closes it and tv_attention
     * sends the removal.
     */
    private void showConfirmDialog() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final InputDialog dialog = new InputDialog(activity, R.style.transparentFrameWindowStyle);
        View view = inflater.inflate(R.layout.dialog_circle_upordown_memberdetails, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView attentionTv = (TextView) view.findViewById(R.id.tv_attention);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        dialog.show();
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        attentionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other home's id is passed as a string here, unlike the numeric ids in the
                // approve call.
                ContactHelper.removeHomeRelation(homeId, homeInfo.getId() + "", new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String error) {
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject jo) {
                        //更新客厅信息
                        VirtualHomeInfo info = HomeRefController.getInstance().getHome(homeId);
                        // Removing an upper relation lowers the father count and removing a lower
                        // one lowers the son count; Math.max keeps a count of 0 at 0 instead of
                        // -1.
                        if (type == 0) {
                            info.setFatherCount(Math.max(0, info.getFatherCount() - 1));
                        } else if (type == 1) {
                            info.setSonCount(Math.max(0, info.getSonCount() - 1));
                        }

                        EntityCacheController.getInstance().saveHome(info);
                        eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));//更新客厅信息
                        // The screen closes only on success; on failure the callback does nothing
                        // and the screen stays open.
                        finish();
                    }
                });
                // The dialog closes right after the request is sent, without waiting for the
                // reply.
                dialog.dismiss();
            }
        });
    }

    private void refreshViews() {
        // Assumes homeInfo is non-null; both callers check this first.
        ImageLoader.getInstance().loadImage(activity, contentLogo, homeInfo.getLogo());
        tvName.setText(homeInfo.getName());
        tvHonoredCount.setText(String.format("厅宾：%d", homeInfo.getGuestNumFirstCheckListSize()));
        // The fan count is shortened by StringUtil.formatWan, while the guest count is printed as
        // a plain integer.
        tvFansCount.setText(String.format("粉丝：%s", StringUtil.formatWan(homeInfo.getNewFollowerNum())));
        tvCircleContent.setText(homeInfo.getDes());
        labelView.setHomeInfo(homeInfo);
    }
}
