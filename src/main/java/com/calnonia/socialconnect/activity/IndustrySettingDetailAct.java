/*
 * Industry detail page that shows the industry name and two preview grids, content contributors
 * and interactive participants, for the class id passed in. initViews gives each grid its own
 * ContactAdapter over a separate list and calls loadContacts once per category. Each response
 * refills that list and toggles the grid layout, the "show all" link and the empty-tips text. The
 * links open IndustryContentContributorParticipantAct with the class id and type 1 or 2. That
 * screen maps those types to the same class types, 1 and 5, used here.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.core.widget.view.CusExpandableGridView;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageLoader;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行业详情 设置页面
 */
public class IndustrySettingDetailAct extends AbsBaseActivity implements View.OnClickListener, CusSettingBar.CheckChangeListener {

    private TextView desText;
    private CusSettingBar nameBar;
    private CusSettingBar searchBar;
    private CusExpandableGridView ccGrid;//内容贡献者列表
    private CusExpandableGridView ipGrid;//互动参与者列表
    private IndustrySettingDetailAct.ContactAdapter ccAdapter;//内容贡献者适配器
    private IndustrySettingDetailAct.ContactAdapter ipAdapter;//互动参与者适配器
    private String className;//名称
    private long classId;//行业id
    /**
     * Backs ccAdapter through setData. loadContacts clears and refills it in place.
     */
    private ArrayList<CloudContact> ccContacts = new ArrayList<>();
    /**
     * Backs ipAdapter through setData. loadContacts clears and refills it in place.
     */
    private ArrayList<CloudContact> ipContacts = new ArrayList<>();
    private TextView ccAllText;//显示全部
    private TextView ipAllText;//显示全部
    private TextView ccTipsText;
    private TextView ipTipsText;
    private View ccLayout;
    private View ipLayout;

    /**
     * The category string selects both the list and the request class type: "ContentContributor"
     * gives 1 and "InteractiveParticipant" gives 5. Any other string clears nothing, requests type
     * 0, and its response updates no view. The request passes 16, and a parsed list longer than 15
     * is trimmed so that only 15 are shown.
     */
    private void loadContacts(final String category) {
        int classType = 0;
        if (category.equals("ContentContributor")) {
            ccContacts.clear();
            classType = 1;
        } else if (category.equals("InteractiveParticipant")) {
            ipContacts.clear();
            classType = 5;
        }
        int finalClassType = classType;
        ContactHelper.getAccountRmsgClassStatList(finalClassType, classId, "", 16, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                Logger.showText(errMsg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject obj) {
                JSONArray jsonArray = obj.optJSONArray("list");
                List<CloudContact> list = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each entry is converted from its "person" field into a CloudContact,
                            // and an entry that fails is logged and skipped.
                            CloudContact cloudContact = CloudContact.toCloudContact(jsonObject, "person");
                            list.add(cloudContact);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (list.size() > 0) {
                        if (category.equals("ContentContributor")) {
                            ccContacts.addAll(list);
                            ccAdapter.notifyDataSetChanged();
                            ccLayout.setVisibility(View.VISIBLE);
                            // Example: 16 parsed contacts are all added, then the one at index 15
                            // is removed, leaving 15 in the grid and the show-all link visible.
                            // With 15 or fewer, every entry stays and the link stays hidden.
                            if (list.size() > 15) {
                                ccContacts.remove(list.size() - 1);
                                ccAllText.setVisibility(View.VISIBLE);
                            }
                            ccTipsText.setVisibility(View.GONE);
                        } else if (category.equals("InteractiveParticipant")) {
                            ipContacts.addAll(list);
                            ipAdapter.notifyDataSetChanged();
                            ipLayout.setVisibility(View.VISIBLE);
                            if (list.size() > 15) {
                                ipContacts.remove(list.size() - 1);
                                ipAllText.setVisibility(View.VISIBLE);
                            }
                            ipTipsText.setVisibility(View.GONE);
                        }
                    } else {
                        if (category.equals("ContentContributor")) {
                            ccLayout.setVisibility(View.GONE);
                            ccTipsText.setVisibility(View.VISIBLE);
                        } else if (category.equals("InteractiveParticipant")) {
                            ipLayout.setVisibility(View.GONE);
                            ipTipsText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initViews(View v) {
        Topbar topbar = findViewById(R.id.topbar);
        topbar.setTitleAndRightListener("行业详情页", 0, null);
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
        desText = findViewById(R.id.des);
        nameBar = findViewById(R.id.name_bar);
        // className comes from the "BUNDLE_CLASS_NAME" extra read in readIntentExtras.
        nameBar.setTailText(className);
        searchBar = findViewById(R.id.search_bar);
        searchBar.setCheckBoxStateChangeListener(this);

        ccGrid = v.findViewById(R.id.contentContributor);
        ccGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        ccAdapter = new ContactAdapter(activity);
        ccAdapter.setData(ccContacts);
        ccGrid.setAdapter(ccAdapter);
        // The response handler reads ccLayout, ccAllText, ccTipsText and their ip counterparts,
        // which are looked up further down. Those lookups must be in place before any response is
        // handled.
        loadContacts("ContentContributor");

        ipGrid = v.findViewById(R.id.interactiveParticipant);
        ipAdapter = new ContactAdapter(activity);
        ipAdapter.setData(ipContacts);
        ipGrid.setAdapter(ipAdapter);
        loadContacts("InteractiveParticipant");

        ccLayout = findViewById(R.id.cc_layout);
        ipLayout = findViewById(R.id.ip_layout);

        ccAllText = findViewById(R.id.cc_all);
        ccAllText.setOnClickListener(this);
        // Stays hidden until a response with more than 15 contacts shows it. The same holds for
        // ipAllText below.
        ccAllText.setVisibility(View.GONE);

        ipAllText = findViewById(R.id.ip_all);
        ipAllText.setOnClickListener(this);
        ipAllText.setVisibility(View.GONE);

        ccTipsText = findViewById(R.id.contentContributorTips);
        ipTipsText = findViewById(R.id.interactiveParticipantTips);

    }

    @Override
    public void onCheckChanged(CusSettingBar settingBar, SwitchButton v, boolean isChecked) {

    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            // Missing keys give 0 for the id and null for the name.
            classId = extras.getLong("BUNDLE_CLASS_ID");
            className = extras.getString("BUNDLE_CLASS_NAME");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_industry_setting_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Both links pass the same class id. Type 1 opens the contributor ranking and type 2 opens
        // the participant ranking.
        switch (v.getId()) {
            case R.id.cc_all:
                Intent contributorIntent = new Intent(activity, IndustryContentContributorParticipantAct.class);
                contributorIntent.putExtra("BUNDLE_CLASS_ID", classId);
                contributorIntent.putExtra("type", 1);
                ActivityLauncher.startActivityWithAnim(activity,contributorIntent);
                break;
            case R.id.ip_all:
                Intent participantIntent = new Intent(activity, IndustryContentContributorParticipantAct.class);
                participantIntent.putExtra("BUNDLE_CLASS_ID", classId);
                participantIntent.putExtra("type", 2);
                ActivityLauncher.startActivityWithAnim(activity,participantIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Grid adapter that renders each item as a circular avatar, loaded through ImageLoader, with
     * the name below it. Items are cast to CloudContact in convert, so only CloudContact lists may
     * be set.
     */
    public class ContactAdapter extends AbsViewHolderAdapter {

        public ContactAdapter(Context context) {
            super(context);
        }

        @Override
        public void convert(BaseViewHodler hodler, Object item) {
            bindContact(hodler, (CloudContact) item);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_industry_user_layout;
        }

        public void bindContact(final BaseViewHodler hodler, final CloudContact cc) {
            CircularImage avatar = (CircularImage) hodler.getView(R.id.logo);
            ImageLoader.getInstance().display(context, avatar, cc.getLogo());
            hodler.setText(R.id.name, cc.getName());
        }
    }
}
