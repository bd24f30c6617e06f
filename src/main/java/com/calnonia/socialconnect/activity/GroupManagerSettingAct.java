/*
 * Builds a management screen for one home, found from the id and privacy value in the launch
 * arguments, and connects each setting bar to a server request made through ContactHelper or
 * ContactApplyHelper. initViews and its helpers read privacy and homeInfo, so they rely on
 * readIntentExtras having filled both; if no home is found, the screen is force-finished. Each
 * toggle sends the new flag, stores it into homeInfo on success, and flips the switch back on
 * failure, so the switch and homeInfo only change together once the server accepts. The screen is
 * registered on eventBus between initLayout and onReleased, and it finishes itself when a matching
 * action arrives.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactApplyHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.HomeInfoManager;

import logging.Logger;

import org.json.JSONObject;

public class GroupManagerSettingAct extends AbsBaseActivity {
    /**
     * Id of the managed home, read from the "homeId" argument. Every server request and the
     * creator-transfer screen receive this id.
     */
    protected long homeId;
    protected VirtualHomeInfo homeInfo;
    /**
     * Falls back to 6 when the argument is absent. The value 6 selects the PrivateQuanController
     * lookup and the first title, and it hides the clear-chat bar and both comment bars.
     */
    protected int privacy;
    protected CusSettingBar approvalBar;
    protected TextView inviteConfirmDesc;
    protected CusSettingBar creatorTransferBar;
    protected CusSettingBar clearVideoBar;
    protected CusSettingBar closeImCommentBar;
    protected CusSettingBar closeVideoCommentBar;
    protected CusSettingBar clearImBar;

    @Override
    protected void initViews(View parentView) {
        // The title chosen here depends on privacy, which must already hold the value from the
        // arguments.
        setupTopbar();
        approvalBar = (CusSettingBar) findViewById(R.id.invite_confirm_frame);
        inviteConfirmDesc = (TextView) findViewById(R.id.invite_confirm_desc);
        creatorTransferBar = (CusSettingBar) findViewById(R.id.creator_trans_frame);
        clearVideoBar = (CusSettingBar) findViewById(R.id.clear_all_video_frame);
        closeImCommentBar = (CusSettingBar) findViewById(R.id.close_im_comment);
        closeVideoCommentBar = (CusSettingBar) findViewById(R.id.close_video_comment);
        clearImBar = (CusSettingBar) findViewById(R.id.clear_all_im_frame);

        // These helpers dereference homeInfo, so they depend on readIntentExtras having found a
        // home for homeId.
        setupCommentToggles();
        setupApprovalToggle();
        setupClearChatBar();
        creatorTransferBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the home id and its privacy to SelectHomeNewCreatorAct under the keys
                // shown.
                Intent intent = new Intent(activity, SelectHomeNewCreatorAct.class);
                intent.putExtra("KEY_EXTRA_1", homeId);
                intent.putExtra("KEY_HOME_PRIVACY", privacy);
                startActivity(intent);
            }
        });
        clearVideoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear request is sent only after the user confirms the dialog with its OK
                // button; dismissing the dialog sends nothing.
                new InputDialog.Builder(activity).setMessage("确定清除所有脸聊内容？").setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View view) {
                        ContactHelper.clearAllFaceChatVideos(homeId, new ImCallback() {
                            @Override
                            public void onFailure(Object param, String tips) {
                                Logger.showToast(tips);
                            }

                            @Override
                            public void onSuccess(Object param, JSONObject response) {
                                Logger.showToast("已清除");
                                // The clear-done action is not posted at once. It is queued on the
                                // bar's view with a delay of 1000 ms after the success toast.
                                clearVideoBar.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_AFTER_CLEAR_ALL_FACE_CHAT_VIDEOS"));
                                    }
                                }, 1000);
                            }
                        });
                    }
                }).create().show();
            }
        });
    }

    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout, so this activity stops receiving eventBus
        // intents once it is released.
        eventBus.unregister(this);
    }

    protected void setupClearChatBar() {
        // When privacy is 6 the bar is hidden, but its click listener is still attached below.
        if (privacy == 6) {
            clearImBar.setVisibility(View.GONE);
        } else {
            clearImBar.setVisibility(View.VISIBLE);
        }
        clearImBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new InputDialog.Builder(activity).setMessage("确定清除所有聊天内容？").setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View view) {
                        ContactHelper.clearAllChatMessages(homeId, new ImCallback() {
                            @Override
                            public void onFailure(Object param, String tips) {
                                Logger.showToast(tips);

                            }

                            @Override
                            public void onSuccess(Object param, JSONObject response) {
                                Logger.showToast("已清除");
                                // After the server confirms, the local messages for this home are
                                // also cleared. A new IM that carries only the group id and file
                                // type 9998 is then handed to HomeInfoManager.updateLastIm.
                                ImChatHelper.clearLocalMessages(activity, homeInfo.getId());
                                IM ruin = new IM();
                                ruin.setImGroupId(homeId);
                                ruin.setFileType(9998);
                                HomeInfoManager.getInstance().updateLastIm(ruin, false, true);
                            }
                        });
                    }
                }).create().show();
            }
        });
    }

    protected void setupCommentToggles() {
        // When privacy is 6, both comment bars are hidden and neither gets a listener, so their
        // flags are never sent from this screen.
        if (privacy == 6) {
            closeImCommentBar.setVisibility(View.GONE);
            closeVideoCommentBar.setVisibility(View.GONE);
        } else {
            closeImCommentBar.setVisibility(View.VISIBLE);
            closeVideoCommentBar.setVisibility(View.VISIBLE);
            // A flag value of exactly 1 shows the switch on; any other value shows it off.
            closeImCommentBar.setCheckBoxState(homeInfo.getCommentImFlag() == 1);
            closeVideoCommentBar.setCheckBoxState(homeInfo.getCommentFeedFlag() == 1);
            closeImCommentBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
                @Override
                public void onCheckChanged(CusSettingBar bar, SwitchButton btn, final boolean isOpen) {
                    // isOpen is sent as 1 or 0. homeInfo is updated only in onSuccess. Example:
                    // the user turns the switch on, so 1 is sent; if the request fails, the tips
                    // are shown as a toast and the bar is set back to off.
                    ContactHelper.setCommentImFlag(homeId, isOpen ? 1 : 0, new ImCallback() {
                        @Override
                        public void onFailure(Object param, String tips) {
                            Logger.showToast(tips);
                            closeImCommentBar.setCheckBoxState(!isOpen);
                        }

                        @Override
                        public void onSuccess(Object param, JSONObject response) {
                            homeInfo.setCommentImFlag(isOpen ? 1 : 0);

                        }
                    });
                }
            });
            closeVideoCommentBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
                @Override
                public void onCheckChanged(CusSettingBar bar, SwitchButton btn, final boolean isOpen) {
                    // Same pattern as the IM comment switch, but it uses the feed flag. On failure
                    // the switch is reverted to !isOpen.
                    ContactHelper.setCommentFeedFlag(homeId, isOpen ? 1 : 0, new ImCallback() {
                        @Override
                        public void onFailure(Object param, String tips) {
                            Logger.showToast(tips);
                            closeVideoCommentBar.setCheckBoxState(!isOpen);
                        }

                        @Override
                        public void onSuccess(Object param, JSONObject response) {
                            homeInfo.setCommentFeedFlag(isOpen ? 1 : 0);
                        }
                    });
                }
            });
        }
    }

    protected void setupApprovalToggle() {
        // The mapping is inverted: approvalFlag 0 shows the switch on. A change sends status 0
        // when the switch is checked and 1 when it is unchecked. Example: flag 1 shows the switch
        // off; the user turns it on, status 0 is sent, and on success homeInfo stores 0 and
        // PrivateQuanController.saveHomeList is called.
        boolean checkStat = homeInfo.getApprovalFlag() == 0;
        approvalBar.setCheckBoxState(checkStat);
        approvalBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(final CusSettingBar bar, SwitchButton btn, final boolean isChecked) {
                final int status = isChecked ? 0 : 1;
                ContactApplyHelper.setApprovalFlag(homeInfo.getId(), 0.0, status, new ImCallback() {
                    @Override
                    public void onSuccess(Object param, JSONObject response) {
                        homeInfo.setApprovalFlag(status);
                        PrivateQuanController.saveHomeList();
                    }

                    @Override
                    public void onFailure(Object param, String tips) {
                        Logger.showToast(tips);
                        // Reverts the switch to its previous position so that it keeps matching
                        // the unchanged homeInfo flag.
                        bar.setCheckBoxState(!isChecked);
                    }
                });
            }
        });
    }

    protected void setupTopbar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        if (privacy == 6) {
            topbar.setTitle("群管理");
        } else {
            topbar.setTitle("客厅管理");
        }
        // Only the back action does anything here; right and middle clicks are ignored.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View btn) {
            }

            @Override
            public void onBackClick(View btn) {
                finish();
            }

            @Override
            public void onMiddleClick(View btn) {
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle arguments) {
        if (arguments != null) {
            homeId = arguments.getLong("homeId");
            // If privacy is missing it defaults to 6, and the home is looked up with
            // PrivateQuanController.findHome. Any other value uses HomeRefController.getHome.
            privacy = arguments.getInt("privacy", 6);
            if (privacy == 6) {
                homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            } else {
                homeInfo = HomeRefController.getInstance().getHome(homeId);
            }
        }
        // Also reached when arguments is null, because homeInfo then stays unset.
        if (homeInfo == null) {
            forceFinish();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_manager_setting;
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        String action = intent.getAction();
        // Any poster on eventBus can close this screen by sending an Intent with this action.
        if ("GroupManagerSettingAct_INTENT_FINISH_THIS".equals(action)) {
            finish();
        }
    }

    @Override
    public void initLayout() {
        // onEventMainThread receives intents only while the activity is registered here;
        // onReleased undoes the registration.
        eventBus.register(this);
    }
}
