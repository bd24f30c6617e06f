/*
 * Shows one contact's social card and, for the current user's own card, lets them edit and submit
 * it. Each profile field (industry, service area, resources, profile, city, company, duty, school)
 * is held as a string in this activity. Tapping a bar in onClick opens an editor, and
 * onActivityResult writes the returned value back. The value is compared with the old one to
 * enable the update button, and refreshTailTexts redraws the bars and recomputes a completeness
 * bitmask. The bottom bar offers preview plus either activate or update, depending on the saved
 * card status. A server success copies the values into aiRobotInfo and saves the contact through
 * AccountManager.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.SchoolInfo;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.widget.activity.SelectArea2Activity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.BottomBarForMultiFunc;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ListUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import logging.Logger;
import account.AccountManager;

import org.json.JSONObject;

/**
 * Function: 本人社交名片
 */
public class MineSocialCardAct extends AbsBaseActivity implements View.OnClickListener,
        CusSettingBar.CheckChangeListener {
    /**
     * The card's owner, taken from the intent in readIntentExtras; initViews and the preview both
     * read it without a null check, so it must be set first.
     */
    private CloudContact contact;
    /**
     * Current, possibly unsubmitted, values of the card fields. They are loaded from aiRobotInfo
     * only when a card already exists, replaced by editor results, and sent as-is to activate or
     * update.
     */
    private String industry, serviceArea, provideArea, city, company, duty, school, serviceDes;
    /**
     * aiRobotInfo holds the saved card state and is changed only after a server success;
     * robotInfoDraft is refilled from it in refreshButtons and gets the edited values just before
     * a preview.
     */
    private AIRobotInfo aiRobotInfo, robotInfoDraft;
    /**
     * True when the signed-in user owns the card; it decides placeholders, which bars open
     * editors, and whether the bottom bar and AI clone section are shown.
     */
    private boolean isSelf;
    private CusSettingBar industryBar, serviceAreaBar, provideAreaBar, profileBar,
            cityBar, companyNameBar, companyDutyBar, schoolBar, completenessBar, aiCloneBar;
    private BottomBarForMultiFunc bottomBar;
    /**
     * Each code tags one editor screen so onActivityResult can tell which field came back; the
     * values must stay distinct or two fields would share a case.
     */
    private final int
            industryRequestCode = 10901, serviceAreaRequestCode = 10902, provideAreaRequestCode = 10903,
            serviceDesRequestCode = 10904, cityRequestCode = 10905, companyRequestCode = 10906,
            dutyRequestCode = 10907, schoolRequestCode = 10908;

    /**
     * Submits a new card with the given values and switch status. Only on success are the same
     * values mirrored into aiRobotInfo and the contact saved, so a failure leaves local state and
     * buttons unchanged.
     */
    private void activateCard(String industry, String serviceArea, String serviceDes, String school,
                              String company, String duty, String city, String provideArea, int status) {
        ContactHelper.activateCard(industry, serviceArea, serviceDes, school, company, duty, city, provideArea, status,
                new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object obj, JSONObject json) {
                        ToastUtil.showShort("开通成功！");
                        aiRobotInfo.setIndustry(industry);
                        aiRobotInfo.setServiceArea(serviceArea);
                        aiRobotInfo.setServiceDes(serviceDes);
                        aiRobotInfo.setSchool(school);
                        aiRobotInfo.setCompany(company);
                        aiRobotInfo.setDuty(duty);
                        aiRobotInfo.setCity(city);
                        aiRobotInfo.setProvideArea(provideArea);
                        aiRobotInfo.setStatus(status);
                        // A nonzero card status is what refreshButtons treats as an existing card,
                        // so it swaps the activate button for the update button.
                        aiRobotInfo.setCardStatus(1);
                        contact.setAiRobotInfo(aiRobotInfo);
                        AccountManager.getInstance().saveContact(contact);
                        refreshButtons();
                    }

                    @Override
                    public void onFail(Object obj, String error) {
                        // A failure is only logged; the user gets no toast and the activate button
                        // stays available for a retry.
                        Logger.error(error);
                    }
                });
    }

    /**
     * Sends edited values for an existing card. Unlike activateCard it does not touch the card
     * status, and on success it greys out the update button.
     */
    private void updateCard(String industry, String serviceArea, String serviceDes, String school,
                            String company, String duty, String city, String provideArea, int status) {
        ContactHelper.updateCard(industry, serviceArea, serviceDes, school, company, duty, city, provideArea, status, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object obj, JSONObject json) {
                ToastUtil.showShort("更新成功！");
                aiRobotInfo.setIndustry(industry);
                aiRobotInfo.setServiceArea(serviceArea);
                aiRobotInfo.setServiceDes(serviceDes);
                aiRobotInfo.setSchool(school);
                aiRobotInfo.setCompany(company);
                aiRobotInfo.setDuty(duty);
                aiRobotInfo.setCity(city);
                aiRobotInfo.setProvideArea(provideArea);
                aiRobotInfo.setStatus(status);
                contact.setAiRobotInfo(aiRobotInfo);
                AccountManager.getInstance().saveContact(contact);
                // Button 2 stays disabled until notifyIfChanged sees another differing value and
                // re-enables it.
                bottomBar.setButtonEnabled(2, false);
            }

            @Override
            public void onFail(Object obj, String error) {
                Logger.error(error);
            }
        });
    }

    /**
     * Picks the bottom-bar buttons from the saved card state and resets the draft. Ids are 0 for
     * preview, 1 for activate and 2 for update, as handled in the listener in initViews.
     */
    private void refreshButtons() {
        robotInfoDraft = ListUtil.copy(aiRobotInfo);
        // A null aiRobotInfo or a card status of 0 means no card yet. The field strings are then
        // left as they are, so values already typed survive for activation.
        if (aiRobotInfo != null && aiRobotInfo.getCardStatus() != 0) {
            bottomBar.setRightButtons(new int[]{0, 2});
            industry = aiRobotInfo.getIndustry();
            serviceArea = aiRobotInfo.getServiceArea();
            provideArea = aiRobotInfo.getProvideArea();
            serviceDes = aiRobotInfo.getServiceDes();
            city = aiRobotInfo.getCity();
            company = aiRobotInfo.getCompany();
            school = aiRobotInfo.getSchool();
            duty = aiRobotInfo.getDuty();
        } else {
            bottomBar.setRightButtons(new int[]{0, 1});
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so null to null shows nothing. Null to "a" or
     * "a" to "b" shows the prompt and enables update.
     */
    private void notifyIfChanged(String oldVal, String newVal) {
        if (!TextUtils.equals(oldVal, newVal)) {
            ToastUtil.showShort("请点击更新按钮");
            bottomBar.setButtonEnabled(2, true);
        }
    }

    /**
     * Redraws every field bar from the string fields and rebuilds filledFlags from scratch. It is
     * therefore safe to call after any single change.
     */
    private void refreshTailTexts() {
        // 前两个标志始终计入完成度
        setFlag(flagOne, true);
        setFlag(flagTwo, true);
        if (StringUtil.isNotBlank(industry)) {
            industryBar.setTailText(industry);
            setFlag(flagIndustry, true);
        } else {
            // A blank field shows a placeholder only to the owner: required fields get the [必填]
            // tag and optional ones [选填]. Other viewers see an empty tail.
            industryBar.setTailText(isSelf ? "[必填]" : "");
            setFlag(flagIndustry, false);
        }
        if (StringUtil.isNotBlank(serviceArea)) {
            serviceAreaBar.setTailText(serviceArea);
            setFlag(flagServiceArea, true);
        } else {
            serviceAreaBar.setTailText(!isSelf ? "" : "[必填]");
            setFlag(flagServiceArea, false);
        }
        if (StringUtil.isNotBlank(provideArea)) {
            provideAreaBar.setTailText(provideArea);
            setFlag(flagProvideArea, true);
        } else {
            provideAreaBar.setTailText(isSelf ? "[选填]" : "");
            setFlag(flagProvideArea, false);
        }
        if (StringUtil.isNotBlank(serviceDes)) {
            profileBar.setTailText(serviceDes);
            setFlag(flagServiceDes, true);
        } else {
            profileBar.setTailText(isSelf ? "[选填]" : "");
            setFlag(flagServiceDes, false);
        }
        if (StringUtil.isNotBlank(city)) {
            cityBar.setTailText(city);
            setFlag(flagCity, true);
        } else {
            cityBar.setTailText(isSelf ? "[选填]" : "");
            setFlag(flagCity, false);
        }
        if (StringUtil.isNotBlank(company)) {
            companyNameBar.setTailText(company);
            setFlag(flagCompany, true);
        } else {
            companyNameBar.setTailText(isSelf ? "[选填]" : "");
            setFlag(flagCompany, false);
        }
        if (StringUtil.isNotBlank(duty)) {
            companyDutyBar.setTailText(duty);
            setFlag(flagDuty, true);
        } else {
            companyDutyBar.setTailText(isSelf ? "[选填]" : "");
            setFlag(flagDuty, false);
        }
        if (StringUtil.isNotBlank(school)) {
            schoolBar.setTailText(school);
            setFlag(flagSchool, true);
        } else {
            schoolBar.setTailText(isSelf ? "[选填]" : "");
            setFlag(flagSchool, false);
        }
        // Runs last so the percentage reflects the flags just set above.
        completenessBar.setTailText(getCompleteness() + "%");
    }

    /**
     * Builds the whole screen from contact, wires the bars and bottom bar, then fills buttons and
     * texts.
     */
    @Override
    protected void initViews(View v) {
        aiRobotInfo = contact.getAiRobotInfo();
        // Identity check by comparing the signed-in user's id with the card owner's id.
        isSelf = AccountManager.getInstance().getCurrentUser().getId() == contact.getId();
        TopBarForMultiFunc topBar = findViewById(R.id.topbar);
        if (isSelf) {
            topBar.setTitleList("我的社交名片");
        } else {
            topBar.setTitleList("社交名片");
        }
        topBar.showBackArrow();
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int code) {
                // Only action code 99 is handled, and it closes the screen; the other callbacks
                // are intentionally empty.
                if (code == 99) {
                    finish();
                }
            }

            @Override
            public void onTitleClick(int index) {
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onLogoClick() {
            }
        });
        CusSettingBar logoBar = findViewById(R.id.logo_bar);
        industryBar = findViewById(R.id.industry);
        industryBar.setOnClickListener(this);
        serviceAreaBar = findViewById(R.id.service);
        serviceAreaBar.setOnClickListener(this);
        provideAreaBar = findViewById(R.id.provide_resource);
        provideAreaBar.setOnClickListener(this);
        profileBar = findViewById(R.id.profile);
        profileBar.setOnClickListener(this);
        cityBar = findViewById(R.id.city);
        cityBar.setOnClickListener(this);
        companyNameBar = findViewById(R.id.company_name);
        companyNameBar.setOnClickListener(this);
        companyDutyBar = findViewById(R.id.company_duty);
        companyDutyBar.setOnClickListener(this);
        schoolBar = findViewById(R.id.school);
        schoolBar.setOnClickListener(this);

        // The owner's avatar is drawn as a 30dp square with a 10dp right margin in the tail area
        // of the logo bar.
        CusPersonLogoView personLogoView = new CusPersonLogoView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 30.0F),
                DensityUtil.dpToPx(activity, 30.0F));
        layoutParams.rightMargin = DensityUtil.dpToPx(activity, 10.0F);
        personLogoView.setLayoutParams(layoutParams);
        logoBar.setTailAreaView(personLogoView);
        personLogoView.showContact(contact);

        completenessBar = findViewById(R.id.data_completeness);
        completenessBar.setOnClickListener(this);

        CusSettingBar nickNameBar = findViewById(R.id.nickName);
        nickNameBar.setOnClickListener(this);
        nickNameBar.setTailText(contact.getName());

        aiCloneBar = findViewById(R.id.AIClone);
        // The switch and aiCloneStatus start from the saved AI clone status; aiCloneStatus then
        // follows the switch whenever the user toggles it.
        aiCloneBar.setCheckBoxState(aiRobotInfo.getStatus() != 0);
        aiCloneStatus = aiRobotInfo.getStatus() != 0 ? 1 : 0;
        aiCloneBar.setCheckBoxStateChangeListener(this);
        TextView AIClonePrompt = findViewById(R.id.AIClonePrompt);
        // The prompt text is built from the signed-in user's name, not the card owner's name.
        AIClonePrompt.setText(String.format("##角色设定##\n你是【 %s 】。", AccountManager.getInstance().getUserName()));

        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setListener(new BottomBarForMultiFunc.ButtonListener() {
            @Override
            public void onButtonClick(int id) {
                // Preview puts the current unsubmitted values into the draft. It then attaches
                // that draft to the object ListUtil.copy returns for contact and passes the result
                // under BUNDLE_OBJECT.
                if (id == 0) {
                    // 用当前填写的内容更新草稿，然后打开预览
                    robotInfoDraft.setIndustry(industry);
                    robotInfoDraft.setServiceArea(serviceArea);
                    robotInfoDraft.setProvideArea(provideArea);
                    robotInfoDraft.setServiceDes(serviceDes);
                    robotInfoDraft.setCity(city);
                    robotInfoDraft.setCompany(company);
                    robotInfoDraft.setDuty(duty);
                    robotInfoDraft.setSchool(school);
                    Intent intent = new Intent(activity, PreviewStatementCardAct.class);
                    CloudContact previewContact = ListUtil.copy(contact);
                    previewContact.setAiRobotInfo(robotInfoDraft);
                    intent.putExtra("BUNDLE_OBJECT", previewContact);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
                if (id == 1) {
                    // Industry and service area must be non-blank, matching the [必填] placeholders;
                    // the first missing one shows a toast and stops the request.
                    if (StringUtil.isBlank(industry)) {
                        ToastUtil.showShort("请先选择行业");
                        return;
                    }
                    if (StringUtil.isBlank(serviceArea)) {
                        ToastUtil.showShort("请先输入您的咨询服务范围");
                        return;
                    }
                    // aiCloneStatus is sent as the status, so the switch position at tap time is
                    // what the server receives.
                    activateCard(industry, serviceArea, serviceDes, school, company, duty, city, provideArea, aiCloneStatus);
                }
                if (id == 2) {
                    if (StringUtil.isBlank(industry)) {
                        ToastUtil.showShort("请先选择行业");
                        return;
                    }
                    if (StringUtil.isBlank(serviceArea)) {
                        ToastUtil.showShort("请先输入您的咨询服务范围");
                        return;
                    }
                    updateCard(industry, serviceArea, serviceDes, school, company, duty, city, provideArea, aiCloneStatus);
                }
            }
        });
        // Non-owners get a read-only view: no submit buttons and no AI clone section.
        bottomBar.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        if (!isSelf) {
            findViewById(R.id.ll_AIClone).setVisibility(View.GONE);
        }
        // refreshButtons must run first because it loads the field strings that refreshTailTexts
        // then displays.
        refreshButtons();
        refreshTailTexts();
    }

    /**
     * 1 when the AI clone switch is on, 0 when off; it is set from the saved status in initViews.
     */
    private int aiCloneStatus = 0;

    /**
     * Only the AI clone bar is acted on. Toggling it does not call notifyIfChanged, so on an
     * existing card the update button is not enabled by the switch alone.
     */
    @Override
    public void onCheckChanged(CusSettingBar cusSettingBar, SwitchButton switchButton, boolean isChecked) {
        if (cusSettingBar == aiCloneBar) {
            if (isChecked) {
                aiCloneStatus = 1;
            } else {
                aiCloneStatus = 0;
            }
        }
    }

    @Override
    protected void readIntentExtras(Bundle b) {
        super.readIntentExtras(b);
        if (b != null) {
            // A missing or null card ends the screen at once, because the rest of the activity
            // dereferences contact.
            contact = (CloudContact) b.getSerializable("BUNDLE_CLOUDCONTACT");
            if (contact == null) {
                Logger.warn("社交名片加载失败");
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_mine_statement_card;
    }

    // 每个已设置的标志计 10 分
    public int getCompleteness() {
        // Each of the ten flags is worth 10, so the range is 20 to 100, with the first two flags
        // always set. Example: only industry and service area filled gives flags 1, 2, 4 and 8,
        // which is 40.
        int completeness = 0;
        for (int flag : flagBits) {
            if ((filledFlags & flag) != 0) {
                completeness += 10;
            }
        }
        return completeness;
    }

    /**
     * Bitmask of which card fields are filled; it is rebuilt on every refreshTailTexts call.
     */
    private int filledFlags = 0;
    /**
     * Each constant is a distinct power of two, so each field owns one bit of filledFlags.
     */
    public final int flagOne = 1, flagTwo = 2, flagIndustry = 4, flagServiceArea = 8, flagProvideArea = 16
            , flagServiceDes = 32, flagCity = 64, flagCompany = 128, flagDuty = 256, flagSchool = 512;
    /**
     * getCompleteness iterates this array, so a new flag counts toward the score only if it is
     * added here.
     */
    private final int[] flagBits = new int[]{flagOne, flagTwo, flagIndustry, flagServiceArea, flagProvideArea
            , flagServiceDes, flagCity, flagCompany, flagDuty, flagSchool};

    /**
     * A true value ORs the bit in and a false value clears it with AND-NOT; repeated calls with
     * the same value change nothing.
     */
    public void setFlag(int flag, boolean b) {
        if (b) {
            filledFlags |= flag;
        } else {
            filledFlags &= ~flag;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor returns another result code and is ignored, keeping the old value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case industryRequestCode:
                    // notifyIfChanged must run before the assignment, since it compares the old
                    // field value with the returned one.
                    notifyIfChanged(industry, data.getStringExtra("INTENT_RESULT"));
                    industry = data.getStringExtra("INTENT_RESULT");
                    refreshTailTexts();
                    industryBar.setTailText(StringUtil.isNotBlank(industry) ? industry : (isSelf ? "[必填]" : ""));
                    break;
                case serviceAreaRequestCode:
                    notifyIfChanged(serviceArea, data.getStringExtra("INTENT_RESULT"));
                    serviceArea = data.getStringExtra("INTENT_RESULT");
                    refreshTailTexts();
                    break;
                case provideAreaRequestCode:
                    notifyIfChanged(provideArea, data.getStringExtra("INTENT_RESULT"));
                    provideArea = data.getStringExtra("INTENT_RESULT");
                    refreshTailTexts();
                    break;
                case serviceDesRequestCode:
                    notifyIfChanged(serviceDes, data.getStringExtra("INTENT_RESULT"));
                    serviceDes = data.getStringExtra("INTENT_RESULT");
                    refreshTailTexts();
                    break;
                case cityRequestCode:
                    // The city picker returns its value under a different extra key from the other
                    // editors.
                    notifyIfChanged(city, data.getStringExtra("return_value"));
                    city = data.getStringExtra("return_value");
                    refreshTailTexts();
                    break;
                case companyRequestCode:
                    notifyIfChanged(company, data.getStringExtra("INTENT_RESULT"));
                    company = data.getStringExtra("INTENT_RESULT");
                    refreshTailTexts();
                    break;
                case dutyRequestCode:
                    notifyIfChanged(duty, data.getStringExtra("INTENT_RESULT"));
                    duty = data.getStringExtra("INTENT_RESULT");
                    refreshTailTexts();
                    break;
                case schoolRequestCode:
                    // The school picker returns a SchoolInfo object, and only its name is kept.
                    SchoolInfo schoolInfo = (SchoolInfo) data
                            .getSerializableExtra("SchoolInfo");
                    notifyIfChanged(school, schoolInfo.getName());
                    school = schoolInfo.getName();
                    refreshTailTexts();
                    break;
            }
        }
    }

    /**
     * Opens the editor for the tapped bar and pre-fills any non-blank current value. The text
     * editors also receive isSelf.
     */
    @Override
    public void onClick(View view) {
        if (view == industryBar) {
            // Industry, city and school open nothing for non-owners. Service area, resources,
            // profile, company and duty still open their editor with isSelf passed along.
            if (!isSelf) return;
            Intent intent = new Intent(this, MineIndustryAct.class);
            if (StringUtil.isNotBlank(industry)) {
                intent.putExtra("BUNDLE_CONTENT", industry);
            }
            ActivityLauncher.startActivityForResultWithAnim(activity, intent, industryRequestCode);
        }
        if (view == serviceAreaBar) {
            Intent intent = new Intent(this, MineProfileAct.class);
            if (StringUtil.isNotBlank(serviceArea)) {
                intent.putExtra("BUNDLE_CONTENT", serviceArea);
            }
            intent.putExtra("BUNDLE_TOPBAR_NAME", "服务范围");
            intent.putExtra("BUNDLE_HINT", "请输入您的咨询服务范围");
            intent.putExtra("BUNDLE_ISMINE", isSelf);
            ActivityLauncher.startActivityForResultWithAnim(activity, intent, serviceAreaRequestCode);
        }
        if (view == provideAreaBar) {
            Intent intent = new Intent(this, MineProfileAct.class);
            if (StringUtil.isNotBlank(provideArea)) {
                intent.putExtra("BUNDLE_CONTENT", provideArea);
            }
            intent.putExtra("BUNDLE_TOPBAR_NAME", "能提供的资源");
            intent.putExtra("BUNDLE_HINT", "请输入您能提供的资源");
            intent.putExtra("BUNDLE_ISMINE", isSelf);
            ActivityLauncher.startActivityForResultWithAnim(activity, intent, provideAreaRequestCode);
        }
        if (view == profileBar) {
            Intent intent = new Intent(this, MineProfileAct.class);
            if (StringUtil.isNotBlank(serviceDes)) {
                intent.putExtra("BUNDLE_CONTENT", serviceDes);
            }
            intent.putExtra("BUNDLE_TOPBAR_NAME", "个人简介");
            intent.putExtra("BUNDLE_HINT", "请输入您的个人简介");
            intent.putExtra("BUNDLE_ISMINE", isSelf);
            ActivityLauncher.startActivityForResultWithAnim(activity, intent, serviceDesRequestCode);
        }
        if (view == cityBar) {
            if (!isSelf) return;
            Intent cityIntent = new Intent(activity, SelectArea2Activity.class);
            cityIntent.putExtra("title", "选择城市");
            cityIntent.putExtra("return_activity_name", getClass().getName());
            cityIntent.putExtra("is_not_have_buxian", true);
            cityIntent.putExtra("showLocateAddress", true);
            ActivityLauncher.startActivityForResultWithAnim(activity, cityIntent, cityRequestCode);
        }
        if (view == companyNameBar) {
            Intent intent = new Intent(this, MineProfileAct.class);
            if (StringUtil.isNotBlank(company)) {
                intent.putExtra("BUNDLE_CONTENT", company);
            }
            intent.putExtra("BUNDLE_TOPBAR_NAME", "企业名称");
            intent.putExtra("BUNDLE_HINT", "请输入您的企业名称");
            intent.putExtra("BUNDLE_ISMINE", isSelf);
            // Only the company name editor passes a length limit, 30.
            intent.putExtra("BUNDLE_MAXLENGTH", 30);
            ActivityLauncher.startActivityForResultWithAnim(activity, intent, companyRequestCode);
        }
        if (view == companyDutyBar) {
            Intent intent = new Intent(this, MineProfileAct.class);
            if (StringUtil.isNotBlank(duty)) {
                intent.putExtra("BUNDLE_CONTENT", duty);
            }
            intent.putExtra("BUNDLE_TOPBAR_NAME", "职务");
            intent.putExtra("BUNDLE_HINT", "请输入您所在企业的职务");
            intent.putExtra("BUNDLE_ISMINE", isSelf);
            ActivityLauncher.startActivityForResultWithAnim(activity, intent, dutyRequestCode);
        }
        if (view == schoolBar) {
            if (!isSelf) return;
            // The school search starts empty; the current school is not passed to it.
            ActivityLauncher.startActivityForResultWithAnim(activity,
                    new Intent(this, SearchSchoolAct.class), schoolRequestCode);
        }
    }
}
