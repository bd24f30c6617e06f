/*
 * Picks one of three share modes, coded 0, 1 and 2, each with a label string resource and a row on
 * screen. The starting mode and id list come from the bundle. Tapping a row updates the mode code,
 * its label and the single visible check icon together. Results from friend pickers under request
 * codes 10086 and 10010 update the per-row counts and the comma-joined whiteIds. The topbar's
 * right button returns the label, mode code, ids and contacts to the caller with RESULT_OK.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.SingleLineView;

import java.util.ArrayList;

public class ShareToAct extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Stays 0 when no bundle is given.
     */
    private int shareToWho = 0;
    /**
     * whiteIds holds contact ids joined with commas and no trailing comma, or is empty.
     */
    String shareLabel = "", whiteIds = "";
    private String shareDescription = "";
    /**
     * Stays null until an OK result with data arrives, and is returned as is.
     */
    private ArrayList<CloudContact> whiteContacts = null;
    private Topbar topbar;
    private ListView listView;
    private SingleLineView allOption, selfOption, customOption;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_shareto;
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A bundle that lacks the key gives mode 1, which differs from the field's default of
            // 0.
            shareToWho = savedInstanceState.getInt("shareToWho", 1);
            whiteIds = savedInstanceState.getString("whiteIds", "");
            // Derives the label here so that finishing without a tap still returns a label
            // matching the code.
            shareDescription = getShareToLabel(shareToWho);
        }
    }

    /**
     * Any code other than 0, 1 or 2 falls back to the mode-0 label, so 5 gives the same label as
     * 0.
     */
    private String getShareToLabel(int shareToWho2) {
        switch (shareToWho2) {
            case 1:
                return getResources().getString(R.string.edit_share_to_self);
            case 0:
                return getResources().getString(R.string.edit_share_to_all);
            case 2:
                return getResources().getString(R.string.edit_share_to_custom);
        }
        return getResources().getString(R.string.edit_share_to_all);
    }

    private void findViews(View view) {
        topbar = ((Topbar) view.findViewById(R.id.topbar));
        topbar.setTitle(getTextById(R.string.edit_title_share_to));
        topbar.setTexts("返回", "", "完成");
        allOption = (SingleLineView) view.findViewById(R.id.sl_all);
        selfOption = (SingleLineView) view.findViewById(R.id.sl_self);
        customOption = (SingleLineView) view.findViewById(R.id.sl_custom);
        listView = (ListView) view.findViewById(R.id.listView_0);
    }

    /**
     * Unknown codes return without touching any icon.
     */
    private void updateSelection(int shareToWho2) {
        switch (shareToWho2) {
            case 1:
                showSelectedIcon(selfOption);
                return;
            case 0:
                showSelectedIcon(allOption);
                return;
            case 2:
                showSelectedIcon(customOption);
                return;
            default:
                return;
        }
    }

    private void showSelectedIcon(SingleLineView option) {
        // All three icons are hidden first, so at most one stays visible afterwards.
        allOption.getIvIcon().setVisibility(View.INVISIBLE);
        selfOption.getIvIcon().setVisibility(View.INVISIBLE);
        customOption.getIvIcon().setVisibility(View.INVISIBLE);
        if (option == allOption) {
            allOption.getIvIcon().setVisibility(View.VISIBLE);
        } else if (option == selfOption) {
            selfOption.getIvIcon().setVisibility(View.VISIBLE);
        } else if (option == customOption) {
            customOption.getIvIcon().setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initViews(View view) {
        findViews(view);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // Everything is sent even when unchanged, and whiteContacts may be null.
                Intent intent = new Intent();
                intent.putExtra("share", shareDescription);
                intent.putExtra("toseetype", shareToWho);
                intent.putExtra("whiteids", whiteIds);
                intent.putExtra("whiteContacts", whiteContacts);
                ShareToAct.this.setResult(Activity.RESULT_OK, intent);
                ShareToAct.this.finish();
            }

            @Override
            public void onBackClick(View v) {
                ShareToAct.this.finish();
            }
        });

        allOption.setOnClickListener(this);
        selfOption.setOnClickListener(this);
        customOption.setOnClickListener(this);

        updateSelection(shareToWho);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data change nothing.
        if (data == null || resultCode != RESULT_OK)
            return;
        // This is assigned before the request code is checked, so any OK result with data replaces
        // whiteContacts.
        whiteContacts = (ArrayList<CloudContact>) data.getSerializableExtra("selected_friend");
        if (requestCode == 10086) {
            if (whiteContacts != null && whiteContacts.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Appends a comma after every id except the last, so ids 7, 9 and 12 become
                // "7,9,12".
                for (int i = 0; i < whiteContacts.size(); i++) {
                    if (i == whiteContacts.size() - 1) {
                        sb.append(whiteContacts.get(i).getId());
                    } else {
                        sb.append(whiteContacts.get(i).getId() + ",");
                    }
                }
                // Three contacts show "3位" on the custom row, and the self row's count is cleared.
                customOption.getTvAttr().setText(whiteContacts.size() + "位");
                selfOption.getTvAttr().setText("");
                whiteIds = sb.toString().trim();
            }
        }
        if (requestCode == 10010) {
            // Shows the count on the self row instead, and clears the custom row's count and
            // whiteIds. The mode code is not changed.
            selfOption.getTvAttr().setText(whiteContacts.size() + "位");
            customOption.getTvAttr().setText("");
            whiteIds = "";
        }
    }

    @Override
    public void onClick(View view) {
        // Each row updates the label, the icon and the mode code together. Other ids fall through
        // and change nothing.
        switch (view.getId()) {
            case R.id.sl_all:
                shareDescription = getResources().getString(R.string.edit_share_to_all);
                showSelectedIcon(allOption);
                shareToWho = 0;
                break;
            case R.id.sl_self:
                shareDescription = getResources().getString(R.string.edit_share_to_self);
                showSelectedIcon(selfOption);
                shareToWho = 1;
                break;
            case R.id.sl_custom:
                shareDescription = getResources().getString(R.string.edit_share_to_custom);
                showSelectedIcon(customOption);
                shareToWho = 2;
                break;
        }
    }


}
