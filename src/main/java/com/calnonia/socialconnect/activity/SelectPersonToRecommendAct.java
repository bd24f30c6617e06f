/*
 * Shows the contact list as a single-choice picker for recommending someone, with the account that
 * receives the recommendation left out of the list. The launch bundle supplies that account, the
 * model being recommended and two mode flags. Picking a contact opens a RecommendDialog. On
 * confirm, sendRecommendation either returns the contact and leave message to the caller through
 * setResult, or posts a card event and, shortly after, a leave-message event on the event bus, and
 * then closes.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.view.RecommendDialog;
import com.calnonia.util.KeyboardUtil2;

public class SelectPersonToRecommendAct extends SelectContactListPublicAct {
    //输入参数
    private long recommendTargetAccountId;//接收推荐的账号ID,同时会从联系人列表中排除
    private String extraValue2;//参数二
    private String extraValue3;//参数三
    private AbsModel recommendModel;//推荐模型
    private boolean returnResultMode = false;//是否以setResult方式返回结果
    private boolean useRecommendModel = false;//为true且recommendModel为CloudContact时,弹框标题使用recommendModel的名字

    @Override
    protected String getTitleText() {
        return "选择联系人";
    }

    @Override
    protected void loadContacts() {
        super.loadContacts();
        // Removes only the first contact whose account id matches, then stops, and every element
        // is cast to CloudContact. When KEY_EXTRA_1 is absent the id is 0, so a contact with
        // account id 0 is the one removed.
        for (int i = 0; i < contacts.size(); i++) {
            if (((CloudContact) contacts.get(i)).getAccountId() == recommendTargetAccountId) {
                contacts.remove(i);
                break;
            }
        }
    }

    @Override
    public boolean fillCheckBox(BaseViewHolder helper, CloudContact localCloudContact, CheckBox cb) {
        // Switches the adapter to single selection each time a checkbox row is filled.
        adapter.setSingleSelection(true);
        return false;
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object o, CheckBox cb) {
        return fillCheckBox(helper, (CloudContact) o, cb);
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object o, TextView tvName) {
        return fillName(helper, (CloudContact) o, tvName);
    }

    @Override
    public boolean fillName(BaseViewHolder helper, CloudContact cloudContact, TextView tvName) {
        CloudContactHelper.drawContactNameBySearchKey(activity,
                cloudContact, tvName, adapter.getSearchKey(),
                cloudContact.getName());
        return true;
    }

    @Override
    protected void onItemClick2(AbsModel model) {
        onContactPicked((CloudContact) model);
    }

    @Override
    protected void onContactPicked(final CloudContact contact) {
        // The branches swap roles. In the first, the picked contact is shown in the dialog and the
        // title names recommendModel. In the second, recommendModel is shown and the title names
        // the picked contact. Either way, confirm passes the picked contact on.
        if (useRecommendModel && recommendModel instanceof CloudContact) {//仅限被推荐的contract为CloudContract
            String headTitle = String.format("[推荐好友]%s", ((CloudContact) recommendModel).getRealName());
            final RecommendDialog dialog = new RecommendDialog(activity, 0, contact, headTitle, null);
            dialog.setListener(new RecommendDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String leaveMsg) {
                    sendRecommendation(contact, leaveMsg, dialog);
                }
            });
            dialog.show();
        } else {
            //发送名片给受推荐者
            String headTitle = String.format("[推荐好友]%s", contact.getRealName());
            final RecommendDialog dialog = new RecommendDialog(activity, 0, recommendModel, headTitle, null);
            dialog.setListener(new RecommendDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String leaveMsg) {
                    sendRecommendation(contact, leaveMsg, dialog);
                }
            });
            dialog.show();
        }
    }

    private void sendRecommendation(final CloudContact contact, final String leaveMsg, final RecommendDialog dialog) {
        // Hides the soft keyboard of the dialog's input before the dialog is dismissed in either
        // branch.
        KeyboardUtil2.hideSoftInput(activity, dialog.getEditText());
        if (returnResultMode) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("KEY_LEAVE_MSG", leaveMsg);
            resultIntent.putExtra("KEY_CONTACT", contact);
            setResult(RESULT_OK, resultIntent);
            dialog.dismiss();
            finish();
        } else {
            // The card event carries the picked contact and the receiving account id, and the
            // leave message goes out in a separate event.
            Intent i = new Intent("SelectPersonToRecommendAct_INTENT_SEND_PERSON_CARD");
            i.putExtra("KEY_CONTACT", contact);
            i.putExtra("toAccountId", recommendTargetAccountId);
            eventBus.post(i);
            //发送留言
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent("SelectPersonToRecommendAct_INTENT_SEND_LEAVE_MSG");
                            i.putExtra("KEY_LEAVE_MSG", leaveMsg);
                            eventBus.post(i);
                            dialog.dismiss();
                            finish();
                        }
                    },
                    200
            );
        }
    }

    @Override
    protected void readIntentExtras(Bundle extraData) {
        super.readIntentExtras(extraData);
        recommendTargetAccountId = extraData.getLong("KEY_EXTRA_1", 0);
        extraValue2 = extraData.getString("KEY_EXTRA_2");
        extraValue3 = extraData.getString("KEY_EXTRA_3");
        recommendModel = (AbsModel) extraData.getSerializable("KEY_EXTRA_4");
        // Both flags default to false when absent, which selects the event-bus branch and the
        // second dialog branch.
        returnResultMode = extraData.getBoolean("KEY_EXTRA_5");
        useRecommendModel = extraData.getBoolean("KEY_EXTRA_6");
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        super.initTopbar(topbar);
        topbar.setVisibilities(true, false, false);
    }
}
