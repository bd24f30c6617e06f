/*
 * Lets the user pick interest tags for the interest circle and toggle three visibility switches.
 * At start the own contact is loaded from EntityCacheController, and its space-separated
 * description fills selectedHobbies. loadInterests then fetches the full tag list into hobbyTags
 * and shows it. A label tap either opens a dialog for a new tag (SaveInterestCallback) or toggles
 * an existing one (AddInterestCallback or RemoveInterestCallback); those callbacks change contact,
 * hobbyTags and selectedHobbies and redraw through showInterestLabels. Any call to finish
 * refreshes the own contact.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.core.widget.view.CustomLabelLayoutUseCusViewHighPerformance;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.CusInterestLabelView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingInterestAct extends AbsBaseActivity implements CusSettingBar.CheckChangeListener {
    /**
     * Package-visible so SaveInterestCallback can update and save it; null until the cache load
     * delivers a model.
     */
    CloudContact contact;
    private Topbar topbar;
    private CusSettingBar notContactsBar;
    private CusSettingBar notSeeSelfBar;
    private CusSettingBar notSeeRecommendBar;

    /**
     * Full tag list from the server in reply order; after the first display the add label is its
     * last element, which SaveInterestCallback relies on when inserting.
     */
    List hobbyTags = new ArrayList<>();
    /**
     * Tags the user currently holds, filled without duplicates at start; the callbacks add, remove
     * or replace entries after each server success.
     */
    List selectedHobbies = new ArrayList();
    private AccountInfo account;
    private CustomLabelLayoutUseCusViewHighPerformance interestLabelLayout;
    /**
     * Scratch list rebuilt by refreshLabels on each redraw while something is selected.
     */
    private List displayedTags = new ArrayList<>();

    /**
     * Shows selected tags missing from list first, then list itself, and marks every selected tag.
     * When z is true the add label is appended to the caller's list itself. Example: selected [x,
     * a], list [a, b] and z true give list [a, b, add] and display [x, a, b, add], with x and a
     * marked. With nothing selected, list is shown as is and no selection is set.
     */
    private void refreshLabels(List list, boolean z) {
        if (selectedHobbies.size() > 0) {
            displayedTags.clear();
            for (String o : (List<String>) selectedHobbies) {
                if (!list.contains(o))
                    displayedTags.add(o);
            }
            if (z)
                list.add("添加兴趣爱好");
            displayedTags.addAll(list);
            interestLabelLayout.setData(displayedTags);
            interestLabelLayout.setSelectedBodies((String[]) selectedHobbies.toArray(new String[selectedHobbies.size()]));
        } else {
            if (z)
                list.add("添加兴趣爱好");
            interestLabelLayout.setData(list);
        }
    }

    /**
     * OK handler of the new-tag dialog. Blank input shows a toast and returns without sending or
     * dismissing. Otherwise the text's bytes in the platform default charset are Base64-encoded
     * for addHobby, and SaveInterestCallback closes the dialog later.
     */
    private void onNewInterestConfirmed(DialogInterface dlg, View v) {
        InputDialog d = (InputDialog) dlg;
        String h = d.getEditText().getText().toString();
        if (StringUtil.isBlank(h)) {
            ToastUtil.showShort("请填写兴趣爱好!");
            return;
        }
        byte[] bytes = h.getBytes();
        ContactHelper.addHobby(android.util.Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT), new SaveInterestCallback(SettingInterestAct.this, h, dlg));
    }

    private static void onNewInterestCancelled(DialogInterface dlg, View v) {
        dlg.dismiss();
    }

    /**
     * A tap on the add label opens the entry dialog. Any other tap toggles that tag on the server,
     * depending on whether it is in selectedHobbies, using the same Base64 encoding as new tags.
     * selectedHobbies changes only in the callbacks after success, so a failed request leaves it
     * unchanged.
     */
    private void onInterestLabelClick(CustomLabelLayout.LabelCell labelCell) {
        if (labelCell.getText().equals("添加兴趣爱好")) {
            InputDialog.Builder b = new InputDialog.Builder(this);
            b.setMessage("请输入标签")
                    .setEditVisible(true)
                    .setHint("请填写兴趣爱好")
                    .setOkButton(R.string.ok, SettingInterestAct.this::onNewInterestConfirmed)
                    .setCancelButton(R.string.cancel, SettingInterestAct::onNewInterestCancelled);
            InputDialog d = b.create();
            d.show();
        }
        //点击其他兴趣标签事件
        else {
            String interest = labelCell.getText().toString();
            byte[] bytes = interest.getBytes();
            String h = android.util.Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);
            if (selectedHobbies.contains(interest))
                ContactHelper.removeHobby(h, new RemoveInterestCallback(this, interest));
            else
                ContactHelper.addHobby(h, new AddInterestCallback(this, interest));
        }
    }

    /**
     * A null or empty list hides the layout. Otherwise the redraw is posted to the layout's queue
     * with no delay, so it runs on the main thread after the current message rather than inside
     * the caller.
     */
    final void showInterestLabels(List list, boolean z) {
        if (list == null || list.size() <= 0) {
            interestLabelLayout.setVisibility(View.GONE);
        } else {
            interestLabelLayout.postDelayed(() -> refreshLabels(list, z), 0);
        }
    }

    /**
     * Replaces hobbyTags with the hobby field of each reply entry; an entry that is not an object
     * is logged and skipped. Labels are redrawn, with the add label, only for a non-empty reply
     * list, so an empty reply clears hobbyTags but leaves the display as before. Failures are
     * ignored.
     */
    private void loadInterests() {
        ContactHelper.getHobbyList(new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object result, String errType) {

            }

            @Override
            public void onSuccess(Object t, JSONObject content) {
                if (hobbyTags.size() > 0)
                    hobbyTags.clear();
                JSONArray array = content.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            String ht = array.getJSONObject(i).optString("hobby");
                            hobbyTags.add(ht);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    showInterestLabels(hobbyTags, true);
                }
            }
        });
    }

    @Override
    protected void initViews(View savedInstanceState) {
        initTopbar(savedInstanceState);
        account = GroupApplication.getInstance().getAccountInfo();
        interestLabelLayout = (CustomLabelLayoutUseCusViewHighPerformance) findViewById(R.id.interest_container);
        interestLabelLayout.setVisibility(View.VISIBLE);
        interestLabelLayout.setItemClass(CusInterestLabelView.class);
        interestLabelLayout.setUnlimitCountPerLine(true);
        interestLabelLayout.setListAdapterMode(true);
        interestLabelLayout.setAutoCutWidth(true);
        interestLabelLayout.setAllowClick(true);
        interestLabelLayout.setChildGravity(Gravity.LEFT);
        interestLabelLayout.setChangeToSelectedWhenAppend(true);
        interestLabelLayout.setAddFlagNeedShown(true);
        interestLabelLayout.setIsAllowScroll(false);
        interestLabelLayout.setBodyTextSizeSp(20);
        interestLabelLayout.setMaxSelectCount(Integer.MAX_VALUE);
        interestLabelLayout.setCellSpacing(10, 10);
        interestLabelLayout.setSingleCellHorizontalSpacingDp(15);
        interestLabelLayout.setCellExtWidthForPoint9Theme(20);
        interestLabelLayout.setOuterBodyClickListener(this::onInterestLabelClick);

        EntityCacheController.getInstance().loadModel(CloudContact.class, AccountManager.getInstance().getAccountId(), new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onModel(AbsModel model, boolean isFromCache, JSONObject content) {
                final CloudContact cloudContact = (CloudContact) model;
                contact = cloudContact;
                // The selection is rebuilt from the description before loadInterests runs, so the
                // first redraw can prepend and mark selected tags; the split is on single spaces,
                // and a repeated word is kept once.
                selectedHobbies.clear();
                if (StringUtil.isNotBlank(contact.getHobbyTagDes())) {
                    String[] flag = contact.getHobbyTagDes().split(" ");
                    for (int i = 0; i < flag.length; i++) {
                        if (!selectedHobbies.contains(flag[i]))
                            selectedHobbies.add(flag[i]);
                    }
                }
                loadInterests();
            }

            @Override
            public void onError(String msg) {
            }
        });

        notContactsBar = (CusSettingBar) findViewById(R.id.notContacts);
        // Each switch shows its account flag, 1 as on, before the activity registers as its
        // listener.
        notContactsBar.setCheckBoxState(account.getNoCloudRelationFlag() == 1);
        notContactsBar.setCheckBoxStateChangeListener(SettingInterestAct.this);

        notSeeSelfBar = (CusSettingBar) findViewById(R.id.notSeeSelf);
        notSeeSelfBar.setCheckBoxState(account.getNoCloudSelfFlag() == 1);
        notSeeSelfBar.setCheckBoxStateChangeListener(SettingInterestAct.this);

        notSeeRecommendBar = (CusSettingBar) findViewById(R.id.notSeeRecommend);
        notSeeRecommendBar.setCheckBoxState(account.getNoCloudMoreFlag() == 1);
        notSeeRecommendBar.setCheckBoxStateChangeListener(SettingInterestAct.this);
    }

    /**
     * Any call to finish refreshes the own contact before the screen closes.
     */
    @Override
    public void finish() {
        AccountManager.getInstance().refreshSelfContact();
        super.finish();
    }

    /**
     * Uses the same scheme as the industry settings: the bar is matched by reference and its
     * current state sent as 1 or 0. Failure rolls the bar back from the account flag. Success
     * posts the interest update intent first, then copies the flag into account and saves it.
     */
    @Override
    public void onCheckChanged(CusSettingBar cusSettingBar, SwitchButton switchButton, boolean state) {
        if (cusSettingBar == notSeeSelfBar) {//我自己的状态
            ContactHelper.setNoCloudSelfFlag(notSeeSelfBar.getCheckBoxState() ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object result, String errType) {
                    logging.Logger.error(errType);
                    notSeeSelfBar.setCheckBoxState(account.getNoCloudSelfFlag() == 1);
                }

                @Override
                public void onSuccess(Object t, JSONObject content) {
                    Intent i = new Intent("CardSwipeInterestRmsgListFragment_INTENT_UPDATE_DATA");
                    eventBus.post(i);
                    account.setNoCloudSelfFlag(notSeeSelfBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(account);
                }
            });
        } else if (cusSettingBar == notSeeRecommendBar) {//推荐人脉信息
            ContactHelper.setNoCloudMoreFlag(notSeeRecommendBar.getCheckBoxState() ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object result, String errType) {
                    logging.Logger.error(errType);
                    notSeeRecommendBar.setCheckBoxState(account.getNoCloudMoreFlag() == 1);
                }

                @Override
                public void onSuccess(Object t, JSONObject content) {
                    Intent i = new Intent("CardSwipeInterestRmsgListFragment_INTENT_UPDATE_DATA");
                    eventBus.post(i);
                    account.setNoCloudMoreFlag(notSeeRecommendBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(account);
                }
            });
        } else if (cusSettingBar == notContactsBar) {//不让好友看到
            ContactHelper.setNoCloudRelationFlag(notContactsBar.getCheckBoxState() ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object result, String errType) {
                    logging.Logger.error(errType);
                    notContactsBar.setCheckBoxState(account.getNoCloudRelationFlag() == 1);
                }

                @Override
                public void onSuccess(Object t, JSONObject content) {
                    Intent i = new Intent("CardSwipeInterestRmsgListFragment_INTENT_UPDATE_DATA");
                    eventBus.post(i);
                    account.setNoCloudRelationFlag(notContactsBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(account);
                }
            });
        }
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_interest_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets only visibility and title; there is no save button here, since each tag or switch
     * change is sent when made.
     */
    protected void initTopbar(View savedInstanceState) {
        topbar = (Topbar) savedInstanceState.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setTitle("兴趣圈设置");
    }
}
