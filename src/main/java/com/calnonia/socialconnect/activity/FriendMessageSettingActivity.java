/*
 * Shows and edits one contact's relationship and privacy settings, and sends each change to the
 * server through ContactHelper. The contact comes from the launching Intent. initViews binds the
 * views, makes the activity the click listener for every control, and then calls initFromIntent.
 * That method copies the contact's flags into int fields, sets each checkbox from them, and for a
 * contact who is not a friend hides most rows and re-shows a subset. onClick keeps those int
 * fields as the local copy of each setting: some toggles update the copy before the request and
 * undo it on failure, others update it only on success. The delete button confirms through a
 * bottom dialog, and the recommend row opens a card picker whose result onActivityResult turns
 * into a card message plus an optional text note.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.util.AppRouter;
import com.calnonia.util.ContactRemarkCache;
import com.calnonia.util.ToastUtil;

import account.AccountManager;
import app.im.send.IMSendManager;
import logging.Logger;

import org.json.JSONObject;

public class FriendMessageSettingActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * The contact this screen edits, read from the "cloudContact" extra. Its flags seed the int
     * fields below, its friend flag chooses between deleting and cancelling a follow, and its
     * profile fills the card that sendRecommendCard sends to someone else.
     */
    private CloudContact cloudContact;
    /**
     * Account id of the contact, read from the "accoutId" extra with 0 as the default. Every
     * ContactHelper request on this screen targets it, and a successful delete clears its remark,
     * conversation, records and unread count.
     */
    private long accountId;
    /**
     * Read from the "tagFriend" extra, default 0. A value of 1 makes the star toggle use the
     * friend star calls and seeds oftenFriendFlag from the friend star flag. A value of 2 uses the
     * fan star calls. Any other value makes the star toggle send nothing, while the seed still
     * comes from the fan star flag.
     */
    private int tagFriend;
    private GroupSingleIMConverDetailsActivity converDetailsActivity;
    /**
     * Rebuilt on each tap of the label row and started with plain startActivity, so no result for
     * it reaches onActivityResult.
     */
    private Intent remarkIntent;
    //标签
    private RelativeLayout labelLayout;
    //忽略feed流 --》不允许我的好友圈
    private int disShowFeedFlag;
    //忽略附近feed流--》不允许我的地盘
    private int disShowNearFeedFlag;
    //不让对方看我的心情
    private int disShowFeelingFlag;
    //不看对方朋友圈
    private int noSeeFeedFlag;
    //不看对方地盘
    private int noSeeNearFeedFlag;
    //1:星标好友  0：否
    private int oftenFriendFlag;
    /**
     * Holds 1 when the card checkbox is checked and 0 when it is not; seeded from the contact in
     * initFromIntent. Unlike the other toggle flags, a tap turns any nonzero value into 0.
     */
    private int disShowCardFlag;
    private String source;
    private int fansAddFlag;
    //是否拒绝粉丝留言
    private int disFansImFlag;
    //黑名单标记
    private int blackFlag;
    private int isHasSameHome;
    //不看对方动态
    private int noSeeActiveFlag;
    //不让对方看我的动态
    private int disShowActiveFlag;
    //不看对方动态
    private CheckBox activeCheckBox;
    //不让对方看我的动态
    private CheckBox noSeeMineActiveCheckBox;
    //拒绝粉丝留言的设置项
    private RelativeLayout setDisFansImLayout;
    /**
     * These four values are forwarded unchanged as extras to RemarkActivity when the label row is
     * tapped.
     */
    private String remark;
    private String mobiles;
    private String remarkImage;
    private String remarkDes;
    /**
     * The row with id rl_5_5. initFromIntent shows it only for a non-friend whom the user follows.
     */
    private RelativeLayout followedLayout;
    //推荐
    private RelativeLayout recommendLayout;
    private String relationName = "好友";

    /**
     * Rows rl_1 to rl_8. hideAllSections hides rl_1 to rl_7 but never rl_8, and each non-friend
     * branch of initFromIntent shows rl_8 explicitly.
     */
    private RelativeLayout sectionOneLayout, sectionTwoLayout, sectionThreeLayout, sectionFourLayout,
            sectionFiveLayout, sectionSixLayout, sectionSevenLayout, sectionEightLayout;
    private TextView sectionOneText, sectionTwoText, sectionThreeText, fansText;
    private LinearLayout sectionOneBox, sectionTwoBox, sectionThreeBox;
    //星标好友
    private CheckBox goodFriendCheckBox;
    //不让对方看我的心情
    private CheckBox noSeeFeelCheckBox;
    //不让对方看我的朋友圈
    private CheckBox noSeeFeedCheckBox;
    //不看对方的朋友圈
    private CheckBox noSeeHeFeedCheckBox;
    //不让对方看我的地盘
    private CheckBox noSeeNearFeedCheckBox;
    //是否让对方看我的名片
    private CheckBox cardCheckBox;
    //不看对方的地盘
    private CheckBox noSeeHeNearFeedCheckBox;
    private CheckBox noSeeHomeCheckBox;
    //加入黑名单
    private CheckBox blackCheckBox;
    //举报
    private RelativeLayout reportLayout;
    //删除好友或取消关注
    private Button deleteButton;
    //禁止粉丝发起留言按钮
    private CheckBox disFansImCheckBox;

    /**
     * Hides most rows, the report and recommend rows, and the delete button, so initFromIntent can
     * re-show only what a non-friend gets. It leaves the label row, the fan-message row, rl_8,
     * tv_1, tv_fans, ll_1 and ll_2 as the layout set them. A branch that wants one of those hidden
     * must hide it itself.
     */
    private void hideAllSections() {
        sectionOneLayout.setVisibility(View.GONE);
        sectionTwoLayout.setVisibility(View.GONE);
        sectionThreeLayout.setVisibility(View.GONE);
        sectionFourLayout.setVisibility(View.GONE);
        sectionFiveLayout.setVisibility(View.GONE);
        sectionSixLayout.setVisibility(View.GONE);
        sectionSevenLayout.setVisibility(View.GONE);
        followedLayout.setVisibility(View.GONE);
        sectionThreeText.setVisibility(View.GONE);
        sectionThreeBox.setVisibility(View.GONE);
        reportLayout.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        sectionTwoText.setVisibility(View.GONE);
        sectionFiveLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up every view and registers this activity as the click listener on each control, so
     * onClick can dispatch by view id. initFromIntent must stay the last call: it sets checkboxes
     * and visibility on the views found here, and any field not yet assigned would still be null.
     */
    @Override
    protected void initViews(View rootView) {

        Topbar topbar = (Topbar) findViewById(R.id.act_message_topbar);
        topbar.setTitleAndVisibility("信息设置", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                // Back posts the tag-state update event before finishing, as the successful delete
                // and cancel-follow paths also do. The event goes out whether or not any setting
                // changed.
                PersonTagStateController.getInstance().postUpdateEvent();
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
        labelLayout = (RelativeLayout) findViewById(R.id.act_message_label);
        recommendLayout = (RelativeLayout) findViewById(R.id.act_message_recommend);
        goodFriendCheckBox = (CheckBox) findViewById(R.id.act_message_checkbox_goodfriend);
        noSeeFeelCheckBox = (CheckBox) findViewById(R.id.act_message_checkbox_noseeme_feel);
        cardCheckBox = (CheckBox) findViewById(R.id.act_message_checkbox_card);
        noSeeFeedCheckBox = (CheckBox) findViewById(R.id.act_message_checkbox_noseeme_feedflag);
        noSeeHeFeedCheckBox = (CheckBox) findViewById(R.id.act_message_checkbox_noseehe_feedflag);
        noSeeNearFeedCheckBox = (CheckBox) findViewById(R.id.act_message_checkbox_noseeme_nearfeedflag);
        noSeeHomeCheckBox = (CheckBox) findViewById(R.id.act_message_checkbox_noseehe_home);
        noSeeHeNearFeedCheckBox = (CheckBox) findViewById(R.id.act_message_checkbox_noseehe_nearfeedflag);
        blackCheckBox = (CheckBox) findViewById(R.id.act_message_checkbox_addblack);
        reportLayout = (RelativeLayout) findViewById(R.id.act_message_report);
        deleteButton = (Button) findViewById(R.id.act_message_btn_del);
        activeCheckBox = findView(R.id.cb_active);
        noSeeMineActiveCheckBox = findView(R.id.cb_noseemine_active);
        // The active, no-see-mine-active and fan-message boxes share the same listener as the
        // rest; onClick tells them apart only by view id.
        activeCheckBox.setOnClickListener(this);
        noSeeMineActiveCheckBox.setOnClickListener(this);
        disFansImCheckBox = findView(R.id.cb_setDisFansImFlag);
        disFansImCheckBox.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        goodFriendCheckBox.setOnClickListener(this);
        noSeeFeelCheckBox.setOnClickListener(this);
        cardCheckBox.setOnClickListener(this);
        noSeeFeedCheckBox.setOnClickListener(this);
        noSeeHeFeedCheckBox.setOnClickListener(this);
        noSeeNearFeedCheckBox.setOnClickListener(this);
        noSeeHeNearFeedCheckBox.setOnClickListener(this);
        noSeeHomeCheckBox.setOnClickListener(this);
        blackCheckBox.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        sectionOneLayout = findView(R.id.rl_1);
        sectionTwoLayout = findView(R.id.rl_2);
        sectionThreeLayout = findView(R.id.rl_3);
        sectionFourLayout = findView(R.id.rl_4);
        sectionFiveLayout = findView(R.id.rl_5);
        followedLayout = findView(R.id.rl_5_5);
        sectionSixLayout = findView(R.id.rl_6);
        sectionSevenLayout = findView(R.id.rl_7);
        sectionEightLayout = findView(R.id.rl_8);

        sectionOneText = findView(R.id.tv_1);
        fansText = findView(R.id.tv_fans);
        sectionTwoText = findView(R.id.tv_2);
        sectionThreeText = findView(R.id.tv_3);

        sectionOneBox = findView(R.id.ll_1);
        sectionTwoBox = findView(R.id.ll_2);
        sectionThreeBox = findView(R.id.ll_3);
        setDisFansImLayout = findView(R.id.rl_setDisFansImFlag);
        initFromIntent();
    }

    /**
     * Returns the layout whose ids (rl_1 to rl_8, cb_active, cb_setDisFansImFlag and the
     * act_message_* views) the lookups in initViews expect.
     */
    @Override
    protected int getLayoutId2() {
        return R.layout.activity_messagesetting;
    }

    private void openRecommendPicker(int rqCode) {
        // The picker is started for cloudContact with request code 1001, the only code
        // onActivityResult acts on, so the two numbers must stay equal.
        AppRouter.startGroupSelectCardWithReturn(activity, cloudContact, 1001);
    }

    /**
     * Handles the card picker's return. Only RESULT_OK with request code 1001 leads to a send: the
     * card goes out at once and the optional note follows on a delayed Handler.
     */
    @Override
    protected void onActivityResult(final int rqCode, int resultCode, final Intent data) {
        // Any result other than RESULT_OK, a cancel included, returns here before anything is read
        // or sent.
        super.onActivityResult(rqCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // 接收发送短名片的结果，发送短名片
        if (rqCode == 1001) {
            //朋友名片
            final CloudContact contact = (CloudContact) data.getSerializableExtra("KEY_CONTACT");
            // KEY_CONTACT names the recipient. The card itself describes cloudContact, the contact
            // of this screen, not the recipient.
            sendRecommendCard(contact);
            // The note is posted to a Handler 200 ms later, so it is submitted after the card. The
            // Runnable reads data and contact, which is why both are final.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //发送留言
                    String leaveMessage = data.getStringExtra("KEY_LEAVE_MSG");
                    sendLeaveMessage(leaveMessage, contact);
                    // Logged even when sendLeaveMessage returned early because no note was typed.
                    Logger.log("已推荐给朋友");
                }
            }, 200);
        }
    }

    /**
     * Builds a two-item bottom menu. Item 0 is the sentence naming the contact, with icon 0, and
     * item 1 is the confirm entry, with icon -1. Only the exact button text "删除" selects the
     * delete wording. Any other text, such as "取消关注" set by initFromIntent, selects the
     * cancel-follow wording.
     */
    private void showDeleteDialog() {
        String[] menuItems = null;
        int[] menuImgs = null;
        if (deleteButton.getText().equals("删除")) {
            menuItems = new String[]{"将" + cloudContact.getName() + "删除，同时删除与" + cloudContact.getName() + "的聊天记录", "确定"};
            menuImgs = new int[]{0, -1};
        } else {
            menuItems = new String[]{"将" + cloudContact.getName() + "取消关注，同时删除与" + cloudContact.getName() + "的聊天记录", "确定"};
            menuImgs = new int[]{0, -1};
        }
        final ListMenuDialog dialog = new ListMenuDialog(activity, menuItems, menuImgs, true);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter menuAdapter, int type) {
                // Only type 1, the confirm entry, acts; selecting the descriptive item does
                // nothing.
                if (type == 1) {//删除或取消关注
                    FriendMessageSettingActivity.this.hideLoading();
                    // The request is chosen by the contact's friend flag, not by the button text.
                    // A value of 1 deletes the friend; any other value cancels the follow.
                    if (cloudContact.getFriendFlag() == 1) {
                        ContactHelper.deleteFriend(accountId + "", new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String msg) {
                                dismissTipDialogSafely();
                                // On a failed delete the dialog is dismissed and the message
                                // shown. The screen stays open and nothing local is cleared.
                                showToast(msg);
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject msg) {
                                dismissTipDialogSafely();
                                //广播消息
                                eventBus.post(new Intent("com.calnonia.action.ACTION_DELETE_FRIEND"));
                                // After the delete broadcast, local traces of this contact are
                                // removed in turn: cached remark, conversation, IM records, and
                                // then its unread count. The unread count is cleared before
                                // recountUnread runs.
                                ContactRemarkCache.getInstance().setRemarkValue(accountId, null);
                                ImChatHelper.deleteConversation(activity, accountId, 1);
                                //清除相关Im记录
                                ImChatHelper.clearImRecords(activity, accountId);
                                GroupApplication.getInstance().getMessageCounter().clearImUnreadCount(activity, accountId, 0L, 0);
                                GroupApplication.getInstance().recountUnread();
                                //发送广播去关闭聊天界面
                                Intent finishImActIntent = new Intent("com.calnonia.lx.help.group.ACTION_FINISH_ALL_IM_RELATION_ACT");
                                finishImActIntent.putExtra("rids", accountId);
                                eventBus.post(finishImActIntent);
                                PersonTagStateController.getInstance().postUpdateEvent();
                                finish();
                            }
                        });
                    } else {
                        // cancelFollow takes the id as a long, while deleteFriend above takes it
                        // as a string built with accountId + "".
                        ContactHelper.cancelFollow(accountId, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String msg) {
                                // If cancelling the follow fails, the screen stays open with the
                                // error shown, and no update event is posted.
                                dismissTipDialogSafely();
                                showToast(msg);
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject msg) {
                                // Unlike the delete path, a cancelled follow touches no remark,
                                // conversation, IM records or unread counts. It only shows a
                                // toast, posts the update and delete events, and finishes.
                                ToastUtil.showShort("已取消关注");
                                PersonTagStateController.getInstance().postUpdateEvent();
                                dismissTipDialogSafely();
                                //广播消息
                                eventBus.post(new Intent("com.calnonia.action.ACTION_DELETE_FRIEND"));
                                finish();
                            }
                        });
                    }
                }
            }
        });
        dialog.showAtBottom();
    }

    /**
     * Dispatches by view id. A CheckBox has already toggled itself when this runs, so every case
     * sets the box explicitly. Most toggles follow the flip-then-send pattern described below. The
     * star and blacklist toggles instead change their flag only on success; on failure they reset
     * the box from the unchanged flag, undoing the widget's own toggle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_message_label:
                // Starts RemarkActivity with the four remark fields, plus "flag" set to "1" and an
                // empty "del". No result is delivered back to this screen's fields.
                remarkIntent = new Intent(this, RemarkActivity.class);
                remarkIntent.putExtra("accountId", this.accountId);
                remarkIntent.putExtra("remark", this.remark);
                remarkIntent.putExtra("mobiles", this.mobiles);
                remarkIntent.putExtra("remarkImage", this.remarkImage);
                remarkIntent.putExtra("remarkDes", this.remarkDes);
                remarkIntent.putExtra("flag", "1");
                remarkIntent.putExtra("del", "");
                startActivity(remarkIntent);
                break;
            case R.id.act_message_recommend:
                openRecommendPicker(8007);
                break;
            case R.id.act_message_btn_del:
                showDeleteDialog();
                break;
            case R.id.act_message_checkbox_goodfriend:
                // Worked example: with tagFriend 1 and oftenFriendFlag 0, the tap checks the box
                // at once and setOftenFriendFlag(true) runs. On success the flag becomes 1 and a
                // friend-list update is posted. On failure the box is reset to unchecked, because
                // the flag is still 0.
                if (tagFriend == 1) {
                    if (oftenFriendFlag == 0) {
                        ContactHelper.setOftenFriendFlag(accountId, true, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String msg) {
                                goodFriendCheckBox.setChecked(oftenFriendFlag != 0);
                                showToast(msg);
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject msg) {
                                goodFriendCheckBox.setChecked(true);
                                oftenFriendFlag = 1;
                                ToastUtil.showShort("已经设为星标好友");
                                eventBus.post(new Intent("com.calnonia.action.ACTION_FRIEND_LIST_NEED_UPDATE"));
                            }
                        });
                    } else {
                        ContactHelper.setOftenFriendFlag(accountId, false, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String msg) {
                                goodFriendCheckBox.setChecked(oftenFriendFlag != 0);
                                showToast(msg);
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject msg) {
                                ToastUtil.showShort("取消星标好友");
                                goodFriendCheckBox.setChecked(false);
                                oftenFriendFlag = 0;
                                eventBus.post(new Intent("com.calnonia.action.ACTION_FRIEND_LIST_NEED_UPDATE"));
                            }
                        });
                    }
                } else if (tagFriend == 2) {
                    // This tagFriend 2 branch mirrors the one above using the fan star calls. Both
                    // branches share oftenFriendFlag, which initFromIntent seeded from the
                    // matching star flag.
                    if (oftenFriendFlag == 0) {
                        ContactHelper.setOftenFansFriendFlag(accountId, true, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String msg) {
                                goodFriendCheckBox.setChecked(oftenFriendFlag != 0);
                                showToast(msg);
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject msg) {
                                goodFriendCheckBox.setChecked(true);
                                oftenFriendFlag = 1;
                                ToastUtil.showShort("已经设为星标好友");
                                eventBus.post(new Intent("com.calnonia.action.ACTION_FRIEND_LIST_NEED_UPDATE"));
                            }
                        });
                    } else {
                        ContactHelper.setOftenFansFriendFlag(accountId, false, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String msg) {
                                goodFriendCheckBox.setChecked(oftenFriendFlag != 0);
                                showToast(msg);
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject msg) {
                                ToastUtil.showShort("取消星标好友");
                                goodFriendCheckBox.setChecked(false);
                                oftenFriendFlag = 0;
                                eventBus.post(new Intent("com.calnonia.action.ACTION_FRIEND_LIST_NEED_UPDATE"));
                            }
                        });
                    }
                }
                break;
            case R.id.act_message_checkbox_noseeme_feel:
                // For this toggle and the others like it, the flag and box flip before the request
                // is sent. onFailure flips them back, so a rejected request restores the local
                // state. The success toast reads the box rather than the flag.
                if (disShowFeelingFlag == 0) {
                    noSeeFeelCheckBox.setChecked(true);
                    disShowFeelingFlag = 1;

                } else if (disShowFeelingFlag == 1) {
                    noSeeFeelCheckBox.setChecked(false);
                    disShowFeelingFlag = 0;
                }
                // Worked example: with the flag at 0, the tap sets it to 1 and checks the box,
                // then the request is sent with 1. On failure the 1 becomes 0 and the box
                // unchecks; on success the toast wording follows the box.
                ContactHelper.setDisShowFeelingFlag(accountId, disShowFeelingFlag, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String msg) {
                        disShowFeelingFlag = disShowFeelingFlag == 1 ? 0 : 1;
                        noSeeFeelCheckBox.setChecked(disShowFeelingFlag == 1);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject msg) {
                        if (noSeeFeelCheckBox.isChecked()) {
                            ToastUtil.showShort("禁止他看我的心情设置成功");
                        } else {
                            ToastUtil.showShort("允许他看我的心情");
                        }
                    }
                });
                break;
            case R.id.act_message_checkbox_card:
                // A plain else is used here, so any value that is not 0, not only 1, becomes 0 and
                // unchecks the box. The request then carries the new value.
                if (disShowCardFlag == 0) {
                    disShowCardFlag = 1;
                    cardCheckBox.setChecked(true);
                } else {
                    disShowCardFlag = 0;
                    cardCheckBox.setChecked(false);
                }
                ContactHelper.setDisShowCardFlag(accountId, disShowCardFlag, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String msg) {
                        disShowCardFlag = disShowCardFlag == 1 ? 0 : 1;
                        cardCheckBox.setChecked(disShowCardFlag == 1);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject msg) {
                        if (cardCheckBox.isChecked()) {
                            ToastUtil.showShort("禁止他看我的友接接名片");
                        } else {
                            ToastUtil.showShort("允许他看我的友接接名片");
                        }

                    }
                });
                break;
            case R.id.act_message_checkbox_noseeme_feedflag:
                if (disShowFeedFlag == 0) {
                    noSeeFeedCheckBox.setChecked(true);
                    disShowFeedFlag = 1;
                } else if (disShowFeedFlag == 1) {
                    noSeeFeedCheckBox.setChecked(false);
                    disShowFeedFlag = 0;
                }
                ContactHelper.setDisShowFeedFlag(accountId, disShowFeedFlag, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String msg) {
                        disShowFeedFlag = disShowFeedFlag == 1 ? 0 : 1;
                        noSeeFeedCheckBox.setChecked(disShowFeedFlag == 1);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject msg) {
                        if (noSeeFeedCheckBox.isChecked()) {
                            ToastUtil.showShort("禁止看我的朋友圈设置成功");
                        } else {
                            ToastUtil.showShort("允许看我的朋友圈");
                        }
                    }
                });
                break;
            case R.id.act_message_checkbox_noseehe_feedflag:
                if (noSeeFeedFlag == 0) {
                    noSeeHeFeedCheckBox.setChecked(true);
                    noSeeFeedFlag = 1;
                } else if (noSeeFeedFlag == 1) {
                    noSeeHeFeedCheckBox.setChecked(false);
                    noSeeFeedFlag = 0;
                }
                // noSeeFeedFlag is this user's choice not to see the contact's feed, the reverse
                // direction of disShowFeedFlag above. Like the others, it sends the value just
                // set.
                ContactHelper.setNoSeeFeedFlag(accountId, noSeeFeedFlag, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String msg) {
                        noSeeFeedFlag = noSeeFeedFlag == 1 ? 0 : 1;
                        noSeeHeFeedCheckBox.setChecked(noSeeFeedFlag == 1);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject msg) {
                        if (noSeeHeFeedCheckBox.isChecked()) {
                            ToastUtil.showShort("不看他的朋友圈设置成功");
                        } else {
                            ToastUtil.showShort("可以看他的朋友圈");
                        }
                    }
                });
                break;
            case R.id.act_message_checkbox_noseeme_nearfeedflag:
                if (disShowNearFeedFlag == 0) {
                    noSeeNearFeedCheckBox.setChecked(true);
                    disShowNearFeedFlag = 1;
                } else if (disShowNearFeedFlag == 1) {
                    noSeeNearFeedCheckBox.setChecked(false);
                    disShowNearFeedFlag = 0;
                }
                ContactHelper.setDisShowNearFeedFlag(accountId, disShowNearFeedFlag, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String msg) {
                        disShowNearFeedFlag = disShowNearFeedFlag == 1 ? 0 : 1;
                        noSeeNearFeedCheckBox.setChecked(disShowNearFeedFlag == 1);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject msg) {
                        if (noSeeNearFeedCheckBox.isChecked()) {
                            ToastUtil.showShort("禁止他看我的地盘设置成功");
                        } else {
                            ToastUtil.showShort("允许他看我的地盘");
                        }
                    }
                });
                break;
            case R.id.act_message_checkbox_noseehe_nearfeedflag:
                // The near-feed toggle flips the same way. Here, success of setNoSeeNearFeedFlag
                // starts a second request before any toast.
                if (noSeeNearFeedFlag == 0) {
                    noSeeHeNearFeedCheckBox.setChecked(true);
                    noSeeNearFeedFlag = 1;
                } else if (noSeeNearFeedFlag == 1) {
                    noSeeHeNearFeedCheckBox.setChecked(false);
                    noSeeNearFeedFlag = 0;
                }
                ContactHelper.setNoSeeNearFeedFlag(accountId, noSeeNearFeedFlag, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String msg) {
                        noSeeNearFeedFlag = noSeeNearFeedFlag == 1 ? 0 : 1;
                        noSeeHeNearFeedCheckBox.setChecked(noSeeNearFeedFlag == 1);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject msg) {
                        // This setting takes two requests: set, then update, both with the new
                        // flag. The toast appears only if both succeed, and a failure in either
                        // flips the local state back and shows the error.
                        ContactHelper.updateNoSeeNearFeedFlag(accountId, noSeeNearFeedFlag, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String msg) {
                                noSeeNearFeedFlag = noSeeNearFeedFlag == 1 ? 0 : 1;
                                noSeeHeNearFeedCheckBox.setChecked(noSeeNearFeedFlag == 1);
                                showToast(msg);
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject msg) {
                                if (noSeeHeNearFeedCheckBox.isChecked()) {
                                    ToastUtil.showShort("不看他的地盘设置成功");
                                } else {
                                    ToastUtil.showShort("可以看他的地盘");
                                }
                            }
                        });

                    }
                });
                break;
            case R.id.act_message_checkbox_addblack:
                // Both 0 and 2 count as not blacklisted, matching initFromIntent, so either value
                // sends addToBlacklist. A value of 1 sends removeFromBlacklist, and any other
                // value sends nothing. A successful removal stores 0, never 2.
                if (blackFlag == 0 || blackFlag == 2) {
                    ContactHelper.addToBlacklist(accountId, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object tag, String msg) {
                            // The flag has not changed yet, so this resets the box to its state
                            // before the tap.
                            blackCheckBox.setChecked(blackFlag == 1);
                            showToast(msg);
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject msg) {
                            ToastUtil.showShort("加入黑名单");
                            blackCheckBox.setChecked(true);
                            blackFlag = 1;
                        }
                    });
                } else if (blackFlag == 1) {
                    ContactHelper.removeFromBlacklist(accountId, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object tag, String msg) {
                            blackCheckBox.setChecked(blackFlag == 1);
                            showToast(msg);
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject msg) {
                            ToastUtil.showShort("移除黑名单");
                            blackCheckBox.setChecked(false);
                            blackFlag = 0;
                        }
                    });
                }
                break;
            case R.id.act_message_report:
                // Opens the report screen with the contact's id and 4 as the type argument.
                // Nothing is sent from this screen.
                GroupReportModel param = new GroupReportModel();
                param.setShowAccountId(accountId);
                SocialActivityLauncher.openGroupReport(activity, 4, param);
                break;
            case R.id.cb_active:
                // cb_active holds this user's choice not to see the contact's activity.
                // cb_noseemine_active below is the reverse direction: whether the contact may see
                // this user's activity. Both follow the flip-then-send pattern.
                if (noSeeActiveFlag == 0) {
                    activeCheckBox.setChecked(true);
                    noSeeActiveFlag = 1;
                } else if (noSeeActiveFlag == 1) {
                    activeCheckBox.setChecked(false);
                    noSeeActiveFlag = 0;
                }
                ContactHelper.setNoSeeActiveFlag(accountId, noSeeActiveFlag, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String msg) {
                        noSeeActiveFlag = noSeeActiveFlag == 1 ? 0 : 1;
                        activeCheckBox.setChecked(noSeeActiveFlag == 1);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject msg) {
                        if (activeCheckBox.isChecked()) {
                            ToastUtil.showShort("不看他的动态设置成功");
                        } else {
                            ToastUtil.showShort("可以看他的动态");
                        }

                    }
                });
                break;
            case R.id.cb_noseemine_active:
                if (disShowActiveFlag == 0) {
                    noSeeMineActiveCheckBox.setChecked(true);
                    disShowActiveFlag = 1;
                } else if (disShowActiveFlag == 1) {
                    noSeeMineActiveCheckBox.setChecked(false);
                    disShowActiveFlag = 0;
                }
                ContactHelper.setDisShowActiveFlag(accountId, disShowActiveFlag, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String msg) {
                        disShowActiveFlag = disShowActiveFlag == 1 ? 0 : 1;
                        noSeeMineActiveCheckBox.setChecked(disShowActiveFlag == 1);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject msg) {
                        if (noSeeMineActiveCheckBox.isChecked()) {
                            ToastUtil.showShort("不让他看我动态设置成功");
                        } else {
                            ToastUtil.showShort("允许他看我的动态");
                        }
                    }
                });
                break;
            case R.id.cb_setDisFansImFlag:
                // The fan-message toggle works the same way. initFromIntent shows its row only for
                // a non-followed non-friend whose relation flag is 3 or 4; for friends it keeps
                // its layout visibility.
                if (disFansImFlag == 0) {
                    disFansImCheckBox.setChecked(true);
                    disFansImFlag = 1;
                } else if (disFansImFlag == 1) {
                    disFansImCheckBox.setChecked(false);
                    disFansImFlag = 0;
                }
                ContactHelper.setDisFansImFlag(accountId, disFansImFlag, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String msg) {
                        disFansImFlag = disFansImFlag == 1 ? 0 : 1;
                        disFansImCheckBox.setChecked(disFansImFlag == 1);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject msg) {
                        if (disFansImCheckBox.isChecked()) {
                            ToastUtil.showShort("不允许粉丝留言设置成功");
                        } else {
                            ToastUtil.showShort("允许粉丝留言");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Requires a "cloudContact" extra; without it, the first flag read throws
     * NullPointerException. It must run after initViews has found the views, because it sets their
     * state. It copies the flags, mirrors them into the boxes, and then applies the non-friend
     * layout.
     */
    public void initFromIntent() {
        Intent intent = getIntent();
        cloudContact = (CloudContact) intent.getSerializableExtra("cloudContact");
        // "accoutId" is the key as written; a launcher that uses any other key leaves accountId at
        // 0.
        accountId = intent.getLongExtra("accoutId", 0);
        tagFriend = intent.getIntExtra("tagFriend", 0);
        source = intent.getStringExtra("source");
        fansAddFlag = intent.getIntExtra("fansAddFlag", 0);
        isHasSameHome = intent.getIntExtra("isHasSameHome", 0);
        disShowFeedFlag = cloudContact.getDisShowFeedFlag();
        disShowNearFeedFlag = cloudContact.getDisShowNearFeedFlag();
        disShowFeelingFlag = cloudContact.getDisShowFeelingFlag();
        noSeeFeedFlag = cloudContact.getNoSeeFeedFlag();
        noSeeNearFeedFlag = cloudContact.getNoSeeNearFeedFlag();
        // The single star flag is seeded from the friend star flag only when tagFriend is 1. Any
        // other value, 0 included, reads the fan star flag.
        oftenFriendFlag = tagFriend == 1 ? cloudContact.getOftenFriendFlag() : cloudContact.getOftenFansFriendFlag();
        disShowCardFlag = cloudContact.getDisShowCardFlag();
        blackFlag = cloudContact.getBlackFlag();
        noSeeActiveFlag = cloudContact.getNoSeeActiveFlag();
        disShowActiveFlag = cloudContact.getDisShowActiveFlag();
        disFansImFlag = cloudContact.getDisFansImFlagToShowP();

        //判断状态
        if (disShowFeedFlag == 0) {
            // Each of these boxes is checked for any nonzero flag, so a stored value such as 2
            // also shows as checked.
            noSeeFeedCheckBox.setChecked(false);
        } else {
            noSeeFeedCheckBox.setChecked(true);
        }
        if (disShowNearFeedFlag == 0) {
            noSeeNearFeedCheckBox.setChecked(false);
        } else {
            noSeeNearFeedCheckBox.setChecked(true);
        }
        if (noSeeFeedFlag == 0) {
            noSeeHeFeedCheckBox.setChecked(false);
        } else {
            noSeeHeFeedCheckBox.setChecked(true);
        }
        if (noSeeNearFeedFlag == 0) {
            noSeeHeNearFeedCheckBox.setChecked(false);
        } else {
            noSeeHeNearFeedCheckBox.setChecked(true);
        }
        if (disShowFeelingFlag == 0) {
            noSeeFeelCheckBox.setChecked(false);
        } else {
            noSeeFeelCheckBox.setChecked(true);
        }
        if (oftenFriendFlag == 0) {
            goodFriendCheckBox.setChecked(false);
        } else {
            goodFriendCheckBox.setChecked(true);
        }
        if (disShowCardFlag == 0) {
            cardCheckBox.setChecked(false);
        } else {
            cardCheckBox.setChecked(true);
        }
        // The blacklist box alone treats 2 like 0. A value other than 0, 1 or 2 leaves the box as
        // the layout set it.
        if (blackFlag == 0 || blackFlag == 2) {
            blackCheckBox.setChecked(false);
        } else if (blackFlag == 1) {
            blackCheckBox.setChecked(true);
        }
        if (noSeeActiveFlag == 0) {
            activeCheckBox.setChecked(false);
        } else {
            activeCheckBox.setChecked(true);
        }
        if (disFansImFlag == 0) {
            disFansImCheckBox.setChecked(false);
        } else {
            disFansImCheckBox.setChecked(true);
        }
        if (disShowActiveFlag == 0) {
            noSeeMineActiveCheckBox.setChecked(false);
        } else {
            noSeeMineActiveCheckBox.setChecked(true);
        }
        //判断是否是好友
        if (cloudContact.getFriendFlag() == 0) {
            // A friend flag of 0 means not a friend: most rows are hidden, then re-shown according
            // to follow state. Any nonzero friend flag skips this block, leaving every row and the
            // delete button as the layout set them.
            hideAllSections();
            //判断是否已关注
            if (cloudContact.getFollowFlag() != 0) {
                // For a followed non-friend, the delete button reads "取消关注", so the dialog shows
                // the cancel-follow wording. Because the friend flag is 0, confirming calls
                // cancelFollow.
                sectionFiveLayout.setVisibility(View.VISIBLE);
                followedLayout.setVisibility(View.VISIBLE);
                sectionEightLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setText("取消关注");

            } else {
                // For a non-followed non-friend, tv_2, rl_5 and rl_8 are shown in both cases, and
                // relation flag 3 or 4 adds the fan-message row. Neither case shows the delete
                // button or the report row.
                if (cloudContact.getRelationFlag() == 3 || cloudContact.getRelationFlag() == 4) {
                    sectionTwoText.setVisibility(View.VISIBLE);
                    sectionFiveLayout.setVisibility(View.VISIBLE);
                    setDisFansImLayout.setVisibility(View.VISIBLE);
                    sectionEightLayout.setVisibility(View.VISIBLE);
                }
                else {
                    sectionTwoText.setVisibility(View.VISIBLE);
                    sectionFiveLayout.setVisibility(View.VISIBLE);
                    sectionEightLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        converDetailsActivity = new GroupSingleIMConverDetailsActivity();
    }

    /**
     * 发留言
     */
    protected void sendLeaveMessage(String msg, final CloudContact entity) {
        // 发送文字信息
        if (TextUtils.isEmpty(msg)) {
            // A null or empty note returns here, so onActivityResult can call this whether or not
            // a note was typed.
            return;
        }
        // Builds a text message with file type 0 from the current account to entity, dated now,
        // with status 0.
        IM im = new IM();
        im.setSendToNet(true);
        im.setAccountId(AccountManager.getInstance().getCurrentAccountId());
        im.setFromAccount(AccountManager.getInstance().getCurrentAccountId());
        im.setToAccount(entity.getAccountId());
        im.setToAccountName(entity.getName());
        im.setFileType(0);
        im.setDate(System.currentTimeMillis());
        im.setMsg(msg);
        im.setStatus(0);
        // The conversation thread is looked up or created from the filled message and stored as
        // its group id before submitting, so the message carries its thread. sendRecommendCard
        // uses the same order.
        long threadId = ImConversationHelper.getOrCreateThreadId(this, im, 0);
        im.setGroupId(threadId);
        IMSendManager.getInstance().submit(activity, 6, im);
    }

    /**
     * Sends to entity a message describing cloudContact. The ext JSON has the shape {"friendcard":
     * {"friendProfileSimple": {gender, name, logo, aid, age}, "friendcardaid", "socialId"}}, where
     * name is the real name rather than getName.
     */
    private void sendRecommendCard(final CloudContact entity) {
        IM im = new IM();
        im.setSendToNet(true);
        im.setAccountId(AccountManager.getInstance().getCurrentAccountId());
        im.setFromAccount(AccountManager.getInstance().getCurrentAccountId());
        im.setToAccount(entity.getAccountId());
        im.setToAccountName(entity.getName());
        im.setFileType(6);
        im.setDate(System.currentTimeMillis());
        JSONObject profile = new JSONObject();
        JSONObject content = new JSONObject();
        // content is attached to profile only by the last put. If any earlier put throws, the
        // catch leaves profile empty and "{}" is sent as the ext JSON.
        try {
            JSONObject prof = new JSONObject();
            prof.put("gender", cloudContact.getGender());
            prof.put("name", cloudContact.getRealName());
            prof.put("logo", cloudContact.getLogo());
            prof.put("aid", cloudContact.getAccountId());
            prof.put("age", cloudContact.getAge());
            content.put("friendProfileSimple", prof);

            content.put("friendcardaid", cloudContact.getAccountId());
            content.put("socialId", cloudContact.getSocialId());
            profile.put("friendcard", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        im.setExtJson(profile.toString());
        // The message body is the carded contact's account id as text; for example, an id of 42
        // gives "42".
        im.setMsg("" + cloudContact.getAccountId());
        im.setStatus(0);
        long threadId = ImConversationHelper.getOrCreateThreadId(this, im, 0);
        im.setGroupId(threadId);
        // Submitted with the same arguments as the text note in sendLeaveMessage.
        IMSendManager.getInstance().submit(activity, 6, im);
    }

}
