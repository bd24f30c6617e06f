/*
 * An Android screen for choosing contacts to invite, with two pages of InviteContactsFragment
 * (mode 0 titled 关注人, mode 1 titled 推荐) and a horizontal strip showing the logos of chosen
 * contacts. The activity owns one selectedContacts list: the strip adapter is built on it and both
 * fragments receive it through addSelected. Public addContact and removeContact keep the list,
 * both fragments, the strip and the confirm button in step. Pressing the confirm button returns
 * the list under "selectList" with RESULT_OK and finishes.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import adapter.FragmentListPagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.CusSubmitButton;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import valralia.InviteContactsFragment;

public class InviteOthersToCommentAct extends AbsBaseActivity {

    private Topbar topbar;

    private TopBarForMultiFunc titleBar;
    private CusSubmitButton submitButton;
    private ContactLogoAdapter selectAdapter;
    private RecyclerView selectListView;

    private CusViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private InviteContactsFragment followFragment;
    private InviteContactsFragment recommendFragment;
    /**
     * The strip adapter is built on this same list object, so it is always changed in place and
     * each change is followed by a matching notify call.
     */
    private ArrayList<CloudContact> selectedContacts = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Starts false, so the button stays dimmed even with preselected contacts; the first add or
     * removal sets it true and nothing here sets it back.
     */
    private boolean confirmEnabled = false;

    /**
     * The label carries the count, e.g. three selected contacts give "确定(3)".
     */
    private void updateConfirmButton() {
        submitButton.setText(String.format("确定(%d)", selectedContacts.size()));
        refreshButtonState();
    }

    /**
     * Enabled state and opacity change together: 1.0 when enabled, 0.4 when disabled.
     */
    private void refreshButtonState() {
        if (confirmEnabled) {
            submitButton.setEnable(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnable(false);
            submitButton.setAlpha(0.4f);
        }
    }

    /**
     * 切换选择的viewpager位置
     */
    private void switchPage(int tabIndex, boolean smoothScroll) {
        // Index 0 is the follow page and 1 the recommend page, matching the order they are added
        // to fragments.
        viewPager.setCurrentItem(tabIndex, smoothScroll);
    }

    private void initTitleBar() {
        titleBar = (TopBarForMultiFunc) findViewById(R.id.viewPagerTitles);
        titleBar.setTransparentBackground();
        titleBar.setTitleList("关注人", "推荐");
        titleBar.fitTitleToRight();
        titleBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onTitleClick(int tabIndex) {
                // Tapping a title animates the pager; onPageSelected then sets the title bar's tab
                // index, so swipes and taps keep both in step.
                switchPage(tabIndex, true);
            }

            @Override
            public void onAction(int tabIndex) {
            }
        });
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("");
        topbar.setRightVisible(true);
        ViewGroup groupRight = topbar.getSlot(4);
        // Existing children of the slot are cleared so the submit button is the only view in it.
        groupRight.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        submitButton = new CusSubmitButton(activity);
        submitButton.setListener(new CusSubmitButton.OnSubmitListener() {
            @Override
            public void onSubmit() {
                Intent intent = new Intent();
                // ArrayList is Serializable, so the whole current selection, preselected contacts
                // included, travels in the result.
                intent.putExtra("selectList", selectedContacts);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Placeholder label; initViews calls updateConfirmButton afterwards to show the real
        // count.
        submitButton.setText("确定(0)");
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Right margin of 14dp, converted to pixels for the current screen density.
        params.setMargins(0, 0, DensityUtil.dpToPx(this, 14.0f), 0);
        submitButton.setLayoutParams(params);
        groupRight.addView(submitButton);
    }

    private void initViewPager() {
        followFragment = new InviteContactsFragment();
        Bundle followArgs = new Bundle();
        // Both fragments get their mode and the shared selection before the pager adapter is
        // attached.
        followArgs.putInt("mode", 0);
        followFragment.setArguments(followArgs);
        fragments.add(followFragment);
        followFragment.setHost(this);
        followFragment.addSelected(selectedContacts);

        recommendFragment = new InviteContactsFragment();
        Bundle recommendArgs = new Bundle();
        recommendArgs.putInt("mode", 1);
        recommendFragment.setArguments(recommendArgs);
        fragments.add(recommendFragment);
        recommendFragment.setHost(this);
        recommendFragment.addSelected(selectedContacts);

        viewPager = findViewById(R.id.view_pager);
        // A limit of 3 exceeds the two pages, so neither fragment is torn down when off screen.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, "关注人", "推荐");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int tabIndex) {
                titleBar.setTabIndex(tabIndex);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Without followed contacts, open the recommend tab
        if (CloudContactHelper.getCloudContactMap(activity).isEmpty()) {
            // No animation for this initial jump, so the screen opens directly on the recommend
            // page.
            switchPage(1, false);
        }
    }

    @Override
    protected void initViews(View parent) {
        // Order matters: initTopbar creates submitButton, which updateConfirmButton needs, and
        // initViewPager creates the fragments that addContact and removeContact call;
        // selectAdapter is only set at the end, so those methods must not run before initViews
        // finishes.
        initTopbar();
        initTitleBar();
        initViewPager();
        updateConfirmButton();
        selectListView = (RecyclerView) findViewById(R.id.select_list_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        selectListView.setLayoutManager(layoutManager);
        selectAdapter = new ContactLogoAdapter(selectedContacts);
        selectListView.setAdapter(selectAdapter);
    }

    public void addContact(CloudContact contact) {
        // Duplicates are found by account id, not by equals; a contact already present returns
        // early without touching the button state.
        for (int i = 0; i < selectedContacts.size(); i++) {
            CloudContact cloudContact = selectedContacts.get(i);
            if (cloudContact.getAccountId() == contact.getAccountId()) {
                return;
            }
        }
        confirmEnabled = true;
        selectedContacts.add(contact);
        followFragment.selectContact(contact);
        recommendFragment.selectContact(contact);
        // The contact is appended, so the last position is notified and shown, e.g. with four
        // contacts position 3.
        selectAdapter.notifyItemInserted(selectedContacts.size() - 1);
        selectListView.scrollToPosition(selectedContacts.size() - 1);
        updateConfirmButton();
    }

    public void removeContact(CloudContact contact) {
        // Only the first entry with a matching id is removed, and its index i is what the strip is
        // notified with; an absent contact changes nothing.
        for (int i = 0; i < selectedContacts.size(); i++) {
            CloudContact cloudContact = selectedContacts.get(i);
            if (cloudContact.getAccountId() == contact.getAccountId()) {
                // Removal also enables confirm, so a selection emptied to zero can still be
                // submitted.
                confirmEnabled = true;
                selectedContacts.remove(i);
                followFragment.unselectContact(contact);
                recommendFragment.unselectContact(contact);
                selectAdapter.notifyItemRemoved(i);
                updateConfirmButton();
                return;
            }
        }
    }

    /**
     * Each row shows one chosen contact's logo; tapping it deselects that contact.
     */
    private class ContactLogoAdapter extends BaseQuickAdapter {
        public ContactLogoAdapter(List data) {
            super(R.layout.item_invite_others_to_comment_contact_logo, data);
        }

        protected void bindContact(BaseViewHolder holder, CloudContact contact) {
            CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
            logo.showContact(contact);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going through removeContact rather than the adapter alone keeps the
                    // fragments and the confirm label updated too.
                    removeContact(contact);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // The cast holds because selectedContacts only ever contains CloudContact items.
            bindContact(helper, (CloudContact) item);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            // Preselected contacts arrive through the intent; this runs before initViews, so the
            // fragments and the logo strip start with them. A missing key leaves the list empty.
            Collection<? extends CloudContact> preselected = (Collection<? extends CloudContact>) extras.getSerializable("KEY_INVITE_CLOUD_CONTACT_LIST");
            if (preselected != null) {
                // Added as given, without the account id check that addContact applies.
                selectedContacts.addAll(preselected);
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        // This layout must contain topbar, viewPagerTitles, view_pager and
        // select_list_recyclerview, which the init methods look up.
        return R.layout.act_invite_others_to_comment;
    }
}
