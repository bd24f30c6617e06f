/*
 * Lets the user pick personality tags that form an AI robot's description, and then create, update
 * or close that robot. The robot's stored data is read from AIRobotMissionManager. Each server
 * change through ContactHelper is followed by requestAccountInfo, and its success runs
 * refreshRobotInfo to reread the manager and redraw. Tag clicks edit selectedTags, rebuild the
 * description text and reevaluate the bottom bar.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.AIRobotMissionManager;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.BottomBarForMultiFunc;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyAIRobotAct extends AbsBaseActivity {
    private CusPersonLogoView logoView;
    private TextView nameView;
    private BottomBarForMultiFunc bottomBar;
    private TextView desView;
    private CustomLabelLayout tagLayout;
    private AIRobotInfo robotInfo;

    /**
     * Nine fixed labels. loadTagOptions must fill this before initTagLayout passes it to
     * setBodies.
     */
    private ArrayList tagOptions = new ArrayList();
    /**
     * Tags in click order; the description is these joined with spaces. Adds are not checked for
     * duplicates.
     */
    private ArrayList selectedTags = new ArrayList();

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_ai_robot;
    }

    @Override
    protected void initViews(View paramView) {
        TopBarForMultiFunc topBarForMultiFunc = (TopBarForMultiFunc) findViewById(R.id.topbar);

        topBarForMultiFunc.setTitleList("我的AI分身");
        topBarForMultiFunc.fitTitleToRight();
        topBarForMultiFunc.showBackArrow();

        topBarForMultiFunc.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onLogoClick() {

            }

            @Override
            public void onAction(int paramInt) {
                // Action 99 is the back arrow.
                if (paramInt == 99) { //返回
                    finish();
                }
            }

            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onMoodClick() {

            }
        });

        loadTagOptions();
        tagLayout = (CustomLabelLayout) this.findViewById(R.id.currentTags);
        initTagLayout();

        nameView = (TextView) findViewById(R.id.name);
        nameView.setText(AccountManager.getInstance().getUserName());
        desView = (TextView) findViewById(R.id.ai_robot_des);

        logoView = (CusPersonLogoView) this.findViewById(R.id.person_logo_right);
        logoView.showContact(AccountManager.getInstance().getCurrentContact());

        bottomBar = (BottomBarForMultiFunc) findViewById(R.id.bottom_bar);

        // Runs before robotInfo is loaded, so for a status-1 robot isDesChanged returns true and
        // the update button starts enabled until refreshRobotInfo runs below.
        refreshBottomBar();

        bottomBar.setListener(new BottomBarForMultiFunc.ButtonListener() {
            @Override
            public void onButtonClick(int buttonId) {
                if (buttonId == 5) { //创建AI分身
                    createRobot();
                }

                if (buttonId == 2) { //修改
                    updateRobot();
                }

                if (buttonId == 3) { //关闭分身
                    confirmCloseRobot();
                }
            }
        });

        // The account request is asynchronous. refreshRobotInfo right after it shows whatever the
        // manager already holds, and the request's success redraws again.
        syncRobotInfo();
        refreshRobotInfo();
    }

    private void initTagLayout() {
        tagLayout.setVisibility(View.VISIBLE);
        tagLayout.setAddFlagNeedShown(false);
        tagLayout.setIsAllowScroll(false);
        tagLayout.setAllowClick(true);
        tagLayout.setBodyTextSizeSp(14);
        tagLayout.setSingleSelection(false);
        tagLayout.setCellPaddingDp(10, 10);
        tagLayout.setSingleCellHorizontalSpacingDp(15);
        tagLayout.setCellColors(getResources().getColor(R.color.white)
                , getResources().getColor(R.color.white)
                , R.drawable.round_rect_radius_1000dp_main_blue
                , R.drawable.round_rect_radius_1000dp_gray);
        tagLayout.setBodies(tagOptions);

        // These two cells start highlighted but are not added to selectedTags, so the description
        // leaves them out until they are clicked.
        tagLayout.setSelectedBodies("幽默", "条理分明");
        tagLayout.setOuterBodyClickListener(new CustomLabelLayout.OnBodyClickListener() {
            @Override
            public void onBodyClick(CustomLabelLayout.LabelCell labelCell) {
                // Through add or remove, each click rebuilds the description from selectedTags and
                // rechecks the bottom bar.
                if (labelCell.isSelected()) {
                    addSelectedTag(labelCell.getBody().toString());
                } else {
                    removeSelectedTag(labelCell.getBody().toString());
                }
            }
        });
    }


    private void loadTagOptions() {
        tagOptions.add("可爱");
        tagOptions.add("阳光");
        tagOptions.add("高冷");
        tagOptions.add("知性");
        tagOptions.add("幽默");
        tagOptions.add("严肃");
        tagOptions.add("文雅");
        tagOptions.add("言简意赅");
        tagOptions.add("条理分明");
    }

    private void addSelectedTag(String tag) {
        selectedTags.add(tag);
        desView.setText(joinSelectedTags());
        refreshBottomBar();
    }


    private void removeSelectedTag(String tag) {
        // Scans from the end and stops at the first match, so only the last copy is removed: [A,
        // B, A] minus A leaves [A, B]. An absent tag changes nothing, though the text is still
        // rebuilt.
        for (int i = selectedTags.size() - 1; i >= 0; i--) {
            String content = (String) selectedTags.get(i);
            if (content.equals(tag)) {
                selectedTags.remove(i);
                break;
            }
        }
        desView.setText(joinSelectedTags());
        refreshBottomBar();
    }

    /**
     * Tags A and B give "A B". trim drops the trailing space, and no tags give an empty string.
     */
    private String joinSelectedTags() {
        String selectedTagText = "";
        for (int i = 0; i < selectedTags.size(); i++) {
            String content = (String) selectedTags.get(i);
            selectedTagText += content + " ";
        }
        selectedTagText = selectedTagText.trim();
        return selectedTagText;
    }

    /**
     * This trimmed text is what create and update send and what isDesChanged compares.
     */
    private String currentDes() {
        return desView.getText().toString().trim();
    }


    //关闭分身
    private void confirmCloseRobot() {
        // On confirm, sends the manager's stored fields, including its stored description rather
        // than the shown one, with 0 where create and update pass 1. On success, account info is
        // requested again and the screen redraws.
        InputDialog.Builder builder = new InputDialog.Builder(activity);
        builder.setMessage("确认要关闭AI分身吗？");
        builder.setOkButton("关闭", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View view) {
                AIRobotInfo aiRobotInfo = AIRobotMissionManager.getInstance().getAiRobotInfo();
                ContactHelper.updateAIRobot(
                        aiRobotInfo.getIndustry(),
                        aiRobotInfo.getServiceArea(),
                        aiRobotInfo.getServiceDes(),
                        aiRobotInfo.getSchool(),
                        aiRobotInfo.getCompany(),
                        aiRobotInfo.getDuty(),
                        aiRobotInfo.getCity(),
                        aiRobotInfo.getProvideArea(),
                        0, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object cbPara, String errorMsg) {
                                Logger.showToast(errorMsg);
                            }

                            @Override
                            public void onSuccess(Object cbPara, JSONObject paraResultJson) {
                                //刷新自己的信息
                                ContactHelper.requestAccountInfo(AccountManager.getInstance().getAccountId(), new ImRequest.ImCallback() {
                                    @Override
                                    public void onFailure(Object cbPara, String errorMsg) {
                                        Logger.showToast(errorMsg);

                                    }

                                    @Override
                                    public void onSuccess(Object cbPara, JSONObject paraResultJson) {
                                        refreshRobotInfo();
                                    }
                                });
                            }
                        });
            }
        });
        InputDialog dialog = builder.create();
        dialog.show();
    }


    //创建机器人
    private void createRobot() {
        // Sends the manager's profile fields with the shown tag description. On success, account
        // info is requested again and the screen redraws from the manager.
        AIRobotInfo aiRobotInfo = AIRobotMissionManager.getInstance().getAiRobotInfo();
        ContactHelper.createAIRobot(
                aiRobotInfo.getIndustry(),
                aiRobotInfo.getServiceArea(),
                currentDes(),
                aiRobotInfo.getSchool(),
                aiRobotInfo.getCompany(),
                aiRobotInfo.getDuty(),
                aiRobotInfo.getCity(),
                aiRobotInfo.getProvideArea(),
                1, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object cbPara, String errorMsg) {
                        Logger.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(Object cbPara, JSONObject paraResultJson) {
                        //刷新自己的信息
                        ContactHelper.requestAccountInfo(AccountManager.getInstance().getAccountId(), new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object cbPara, String errorMsg) {
                                Logger.showToast(errorMsg);
                            }

                            @Override
                            public void onSuccess(Object cbPara, JSONObject paraResultJson) {
                                refreshRobotInfo();
                            }
                        });
                    }
                });

    }


    /**
     * With no robot loaded, the description counts as changed. A null stored description counts
     * as empty.
     */
    private boolean isDesChanged() {
        if (robotInfo == null) {
            return true;
        }
        String originDes = robotInfo.getServiceDes();
        if (originDes == null) {
            originDes = "";
        }
        String currentDes = currentDes();
        // Only the shown text is trimmed, so a stored "A B " against a shown "A B" counts as
        // changed.
        return !originDes.equals(currentDes);
    }

    //更新信息
    private void updateRobot() {
        // Same request as closing, but with the shown description and 1. The confirmation toast
        // appears only after the account info also comes back.
        AIRobotInfo aiRobotInfo = AIRobotMissionManager.getInstance().getAiRobotInfo();
        ContactHelper.updateAIRobot(
                aiRobotInfo.getIndustry(),
                aiRobotInfo.getServiceArea(),
                currentDes(),
                aiRobotInfo.getSchool(),
                aiRobotInfo.getCompany(),
                aiRobotInfo.getDuty(),
                aiRobotInfo.getCity(),
                aiRobotInfo.getProvideArea(),
                1, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object cbPara, String errorMsg) {
                        Logger.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(Object cbPara, JSONObject paraResultJson) {
                        //刷新自己的信息
                        ContactHelper.requestAccountInfo(AccountManager.getInstance().getAccountId(), new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object cbPara, String errorMsg) {
                                Logger.showToast(errorMsg);
                            }

                            @Override
                            public void onSuccess(Object cbPara, JSONObject paraResultJson) {
                                refreshRobotInfo();
                                Logger.showToast("已更新");
                            }
                        });
                    }
                });

    }

    //状态0：未创建；状态1：已创建，可修改或关闭
    private void refreshBottomBar() {
        // With no robot info, the buttons are left as they are.
        AIRobotInfo aiRobotInfo = AIRobotMissionManager.getInstance().getAiRobotInfo();
        if (aiRobotInfo == null) {
            return;
        }

        // Status 0 shows only button 5, for create, enabled once industry and service area are
        // filled. Status 1 shows button 2, for update, enabled only if the description changed,
        // and button 3, for close, always enabled. Any other status leaves the bar unchanged.
        int status = aiRobotInfo.getStatus();
        switch (status) {
            case 0:
                bottomBar.setRightButtons(new int[]{5});
                bottomBar.setButtonEnabled(5, isProfileComplete());
                break;

            case 1:
                bottomBar.setRightButtons(new int[]{2, 3});
                bottomBar.setButtonEnabled(2, isDesChanged());
                bottomBar.setButtonEnabled(3, true);
                break;

            default:
                break;

        }
    }

    /**
     * False for null info, or for an industry or service area that is null or empty.
     */
    private boolean isProfileComplete() {
        AIRobotInfo aiRobotInfo = AIRobotMissionManager.getInstance().getAiRobotInfo();
        if (aiRobotInfo == null) {
            return false;
        }
        String industry = aiRobotInfo.getIndustry();
        if (TextUtils.isEmpty(industry)) {
            return false;
        }

        String serviceArea = aiRobotInfo.getServiceArea();
        if (TextUtils.isEmpty(serviceArea)) {
            return false;
        }

        return true;
    }

    /**
     * Assigns robotInfo before refreshBottomBar, so the update button compares against the latest
     * stored description. The stored description is split on single spaces into selectedTags and
     * the tag selection: "A B" gives [A, B], while "A  B" also gives an empty entry between them.
     */
    private void refreshRobotInfo() {
        robotInfo = AIRobotMissionManager.getInstance().getAiRobotInfo();
        refreshBottomBar();
        if (robotInfo == null) {
            return;
        }
        String serviceDes = robotInfo.getServiceDes();

        selectedTags.clear();
        String[] chars = new String[0];
        if (!TextUtils.isEmpty(serviceDes)) {
            chars = serviceDes.split(" ");
            for (int i = 0; i < chars.length; i++) {
                selectedTags.add(chars[i]);
            }
        }
        // With an empty description chars stays empty, so no tags are passed.
        tagLayout.setSelectedBodies(chars);
        // Shows the stored text unchanged, so right after this isDesChanged is false unless the
        // stored text has spaces at either end.
        desView.setText(robotInfo.getServiceDes());
    }

    /**
     * Requests the current account's info and redraws from the manager on success. A failure only
     * shows the message as a toast.
     */
    private void syncRobotInfo() {
        //刷新自己的信息
        ContactHelper.requestAccountInfo(AccountManager.getInstance().getAccountId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object cbPara, String errorMsg) {
                Logger.showToast(errorMsg);
            }

            @Override
            public void onSuccess(Object cbPara, JSONObject paraResultJson) {
                refreshRobotInfo();
            }
        });
    }

}
