/*
 * Builds and keeps current the signed-in user's own profile screen: a top bar with action buttons,
 * a user info bar, six channel statistic views and an embedded more-content child fragment.
 * initViews wires the views, starts a bind-info query, binds the cached account contact and then
 * asks the server for a fresh one. The server result replaces the shared cloudContact field, is
 * saved back to AccountManager and is rebound. Event-bus messages, registered in loadData and
 * dropped in onViewCleanup, trigger later reloads on login, logout, follow or fan changes and
 * profile edits. A rename returned from another screen is applied locally first and rolled back if
 * the server update fails.
 */
package valralia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.MyMoreContentAct;
import com.calnonia.socialconnect.activity.QuanAssistantListAct;
import com.calnonia.socialconnect.activity.TouchGalleryActivity;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.controller.ReplyMeController;
import com.calnonia.socialconnect.fragment.MyMoreContentFragment;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupBindInfo;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusChannelStatisticView;
import com.calnonia.socialconnect.view.CusUserInfoBar;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager;
import analytics.Analytics;
import app.base.LazyFragment;
import http.HttpCallback;
import logging.Logger;

/**
 * 我的个人主页界面
 */
public class PersonalSettingFragment extends LazyFragment implements HttpCallback, View.OnClickListener {
    private final String className = PersonalSettingFragment.class.getSimpleName();
    private TopBarForMultiFunc topBar;
    private CusUserInfoBar userInfoBar;
    private CusChannelStatisticView statMoment;
    private CusChannelStatisticView statRecommend;
    private CusChannelStatisticView statRewardHelp;
    private CusChannelStatisticView statFriendQa;
    private CusChannelStatisticView statVote;
    private CusChannelStatisticView statOrg;

    /**
     * Looked up by id in initViews and may be null, so refreshStatistics checks it before use.
     */
    private MyMoreContentFragment moreContentFragment;
    private TextView statisticTitle;
    /**
     * Contact shown in userInfoBar and read by the click and rename handlers. It is replaced by
     * server results in loadCloudContact, reloaded from AccountManager on a ValueHolder of 105,
     * and changed in place during a rename.
     */
    private CloudContact cloudContact;

    @Override
    protected int getLayoutId() {
        return R.layout.act_personal_setting;
    }

    /**
     * Replaced as a whole by the parsed data when a findBindView response reports ok. It is a raw
     * List, so element types are not checked.
     */
    private List groupBindInfos = new ArrayList();

    private void onEmptyRefresh() {

    }

    @Override
    public void refreshIfTimedOut() {
        super.refreshIfTimedOut();

    }

    @Override
    protected void initViews(View rootFrame) {

        topBar = rootFrame.findViewById(R.id.topbar);
        ImmersionBar.setTitleBar(this, topBar);
        // These are only the first buttons. refreshStatistics, called later in this same method,
        // replaces them with 34 and 26 when logged in or clears them otherwise.
        topBar.setRightButtons(new int[]{26, 27, 28});
        topBar.setTransparentBackground();
        topBar.showCloseIcon();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onTitleClick(int groupId) {

            }

            @Override
            public void onAction(int rightButtonId) {
                if (rightButtonId == 26) {
                    SocialActivityLauncher.openInviteLocalContacts(getActivity());

                }
                if (rightButtonId == 27) {
                    SocialActivityLauncher.openSettingNew(getActivity());
                }
                if (rightButtonId == 28) {
                    Intent intent = new Intent(activity, MyMoreContentAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }

                if (rightButtonId == 34) {
                    WidgetUtil.openQrScanner(activity);
                }
                if (rightButtonId == 99) {
                    finish();
                }

            }
        });

        statisticTitle = (TextView) rootFrame.findViewById(R.id.statistic_title);

        // Each view gets its own fixed first argument followed by four zero counts, and nothing in
        // this fragment later passes other counts.
        statMoment = (CusChannelStatisticView) rootFrame.findViewById(R.id.stat_moment);
        statMoment.setData(2L, 0L, 0L, 0L, 0L);
        statRecommend = (CusChannelStatisticView) rootFrame.findViewById(R.id.stat_recommend);
        statRecommend.setData(3L, 0L, 0L, 0L, 0L);
        statRewardHelp = (CusChannelStatisticView) rootFrame.findViewById(R.id.stat_reward_help);
        statRewardHelp.setData(9998L, 0L, 0L, 0L, 0L);
        statFriendQa = (CusChannelStatisticView) rootFrame.findViewById(R.id.stat_friend_qa);
        statFriendQa.setData(9999L, 0L, 0L, 0L, 0L);
        statVote = (CusChannelStatisticView) rootFrame.findViewById(R.id.stat_vote);
        statVote.setData(20L, 0L, 0L, 0L, 0L);
        statOrg = (CusChannelStatisticView) rootFrame.findViewById(R.id.stat_org);
        statOrg.setData(-9999L, 0L, 0L, 0L, 0L);


        userInfoBar = (CusUserInfoBar) rootFrame.findViewById(R.id.user_info_bar);
        // Binds the cached account contact right away so the bar has content before the server
        // reply from loadCloudContact arrives.
        userInfoBar.bindContact(AccountManager.getInstance().getCurrentContact(), CusUserInfoBar.Mode.MYSELF_SETTING);
        userInfoBar.setFragment(this);

        ImageView msgSettting = (ImageView) rootFrame.findViewById(R.id.ring);
        msgSettting.setOnClickListener(this);


        moreContentFragment = (MyMoreContentFragment) getChildFragmentManager().findFragmentById(R.id.my_more_fragment);

        refreshProfile(true);


        // Order matters: cloudContact must be set before refreshUserInfo binds it, and before
        // onClick or onActivityResult read it.
        cloudContact = AccountManager.getInstance().getCurrentContact();
        refreshUserInfo();
        refreshStatistics();
        loadCloudContact(true);

    }

    /**
     * 更新统计数字
     */
    private void refreshStatistics() {

        final ViewGroup rootView = (ViewGroup) this.rootView.findViewById(R.id.root_frame);
        final ScrollView scrollView = (ScrollView) this.rootView.findViewById(R.id.content_frame);

        // Login state picks both the right buttons and the title text. When logged out all right
        // buttons are cleared, so none of the top-bar actions can be reached.
        if (AccountManager.getInstance().isLoggedIn()) {
            topBar.setRightButtons(new int[]{34, 26});
            statisticTitle.setText("动态");
        } else {
            topBar.clearRightButtons();
            statisticTitle.setText("你还没有发布过动态");
        }


        if (moreContentFragment != null) {
            moreContentFragment.updateMenuVisibility();
        }
        statMoment.updateVisibility();
        statRecommend.updateVisibility();
        statRewardHelp.updateVisibility();
        statFriendQa.updateVisibility();
        statVote.updateVisibility();
        statOrg.updateVisibility();
        // Posted with a 100 ms delay so it runs after the current pass. ScrollView clamps a -2000
        // offset at the top, so any position up to 2000 px down returns fully to the top.
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollBy(0, -2000);
            }
        }, 100);


    }


    /**
     * Persists the edited contact, then posts two events: an Intent with the update-profile action
     * and a ValueHolder of 105. This fragment's own ValueHolder handler catches the second one,
     * reloads cloudContact from AccountManager and rebinds.
     */
    private void onProfileUpdated() {
        refreshUserInfo();
        AccountManager.getInstance().saveContact(cloudContact);
        //发送事件，刷新我的页面
        Intent intent = new Intent("com.calnonia.action.update.my.profile");
        eventBus.post(intent);
        ValueHolder holder = new ValueHolder();
        holder.setValue(105);
        eventBus.post(holder);
    }

    /**
     * Asks both controllers to recount unread items. It runs when a TypedPayload of type 128
     * arrives.
     */
    private void refreshAssistants() {
        QuanAssistantController.getInstanceForAccount(
                AccountManager.getInstance().getAccountId()).countUnread();
        ReplyMeController.getInstance().countUnread();
    }


    @Override
    public void loadData() {
        // Registering here and unregistering in onViewCleanup ties the event handlers below to the
        // view's lifetime.
        eventBus.register(this);
    }

    private void loadCloudContact(final boolean requestFresh) {
        // When logged out no query is sent, and whatever cloudContact holds is rebound.
        if (!AccountManager.getInstance().isLoggedIn()) {
            refreshUserInfo();
            return;
        }
        CloudContactHelper.queryMobilePerson(0,
                AccountManager.getInstance().getAccountId(),
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String err) {
                        hideLoading();
                        showToast(err);
                    }

                    @Override
                    public void onResult(Object tag, JSONObject json) {
                        // On success a new object built from the JSON replaces cloudContact, is
                        // persisted and then bound. On failure the old contact stays, the loading
                        // state is hidden and the error text is toasted.
                        cloudContact = CloudContact.toCloudContact(json);
                        AccountManager.getInstance().saveContact(cloudContact);
                        refreshUserInfo();
                    }
                }
        );
    }

    /**
     * The null check covers calls that arrive before initViews has found the bar.
     */
    public void refreshUserInfo() {
        if (userInfoBar != null) {
            userInfoBar.bindContact(cloudContact, CusUserInfoBar.Mode.MYSELF_SETTING);
        }
        onEmptyRefresh();
    }

    protected void refreshProfile(boolean requestFresh) {
        // This fragment is passed as the callback, so the reply reaches onSuccess or onFailure
        // below.
        ContactHelper.queryBindInfo(this);
    }

    @Override
    protected void parseArguments(Bundle arguments) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onRetry() {

    }


    @Override
    public void onFailure(Object tag, HTTPException e) {
        // Every HTTP failure shows the same fixed no-network toast, whatever the cause.
        hideLoading();
        showToast("暂时无网络连接");
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);

    }

    /**
     * Expects JSON with ok, code, msg and data. Only an ok response tagged findBindView is used;
     * other ok responses are parsed and dropped. A not-ok response is only logged, and malformed
     * JSON, including a missing data object, ends in the catch with groupBindInfos unchanged.
     */
    @Override
    public void onSuccess(Object tag, String response) {
        hideLoading();
        try {
            JSONObject json = new JSONObject(response);
            String msg = json.optString("msg");
            final boolean ok = json.optBoolean("ok");
            final int errorCode = json.optInt("code");
            if (ok) {
                if (tag.equals("findBindView")) {
                    JSONObject data = json.getJSONObject("data");
                    groupBindInfos = GroupBindInfo.newInstanceWithStr(data);
                }
            } else {
                Log.e("TAG", "errorcode" + errorCode + "msg" + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void onLoadData(boolean firstLoad) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 9 and a non-null data Intent gets past these checks.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 9) {
            if (data == null) {
                return;
            }
            final String newName = data.getStringExtra("return_value");
            // A blank name is ignored; otherwise the local contact is renamed before the server
            // confirms, and the old name is put back if the update fails.
            if (!StringUtil.isBlank(newName)) {
                showWaitDialog();
                // Holds the very object being renamed. If loadCloudContact replaces cloudContact
                // before the reply arrives, the rollback still restores the name on the object
                // that was changed.
                final CloudContact renamed = cloudContact;
                final String oldName = renamed.getName();
                cloudContact.setName(newName);
                ContactHelper.updateProfile(cloudContact, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String err) {
                        Logger.log(err);
                        dismissTip();
                        // Failure logs, puts the old name back and refreshes.
                        renamed.setName(oldName);
                        refreshUserInfo();
                    }

                    @Override
                    public void onResult(Object tag, JSONObject respHeader) {
                        // onProfileUpdated saves and broadcasts the renamed contact before the bar
                        // is bound again.
                        dismissTip();
                        onProfileUpdated();
                        refreshUserInfo();
                    }
                });
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The click is dropped whenever WidgetUtil.ensureLoggedIn returns true; the branches below
        // run only when it returns false.
        if (WidgetUtil.ensureLoggedIn(activity)) {
            return;
        }
        // The head image opens the contact's logo as a one-item gallery at index 0 in preview
        // mode.
        if (v.getId() == R.id.iv_head) {
            List<MediaResource> mediaResourceList = new ArrayList<>();
            MediaResource mediaResource = new MediaResource();
            mediaResource.setFilePath(cloudContact.getLogo());
            mediaResourceList.add(mediaResource);
            SocialActivityLauncher.openTouchGalleryDefault(activity,
                    mediaResourceList, 0, TouchGalleryActivity.TYPE_PREVIEW);
        } else if (v.getId() == R.id.cl_head) {
            Analytics.getInstance().onEvent_Deprecated("clk_mine_homePage");
            SocialActivityLauncher.openPersonInfoEdit(activity,
                    cloudContact.getAccountId(), cloudContact);

        } else if (v.getId() == R.id.ring) {//消息通知
            Intent intent = new Intent(activity, QuanAssistantListAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        } else if (v.getId() == R.id.my_invite_code_page) {//拉人来圈

            SocialActivityLauncher.openInviteLocalContacts(getActivity());

        } else if (v.getId() == R.id.personal_page) {//个人主页
            SocialActivityLauncher.openUserHomeById(activity, AccountManager.getInstance().getAccountId());
        }

    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        // Each action is checked by its own if. Follow-count, fan-count, login and
        // user-info-update actions reload the contact from the server. Login and logout also redo
        // the top bar and statistics, and a bind success queries bind info again.
        if ("GroupCloudContactsTabFragment_EVENT_UPDATE_FOLLOW_NUM".equals(intent.getAction())) {
            loadCloudContact(true);
        }
        if ("GroupCloudContactsTabFragment_EVENT_UPDATE_FANS_NUM".equals(intent.getAction())) {
            loadCloudContact(true);
        }
        if ("com.calnonia.action.login.success".equals(intent.getAction())) {
            loadCloudContact(true);
            refreshStatistics();
        }
        if ("com.calnonia.action.logout.success".equals(intent.getAction())) {
            refreshUserInfo();
            refreshStatistics();
        }
        if (intent.getAction().equals("HomeMyselfFrag_INTENT_UPDATE_USER_INFO")) {
            loadCloudContact(true);
        }
        if (intent.getAction().equals("INTENT_CLOUD_CONTACT_UPDATED")) {
            loadCloudContact(false);
        }
        if (intent.getAction().equals("com.calnonia.action.ACTION_CHANGE_HEART")) {

        }
        if ("com.calnonia.socialconnect.bind.accound.success".equals(intent.getAction())) {
            ContactHelper.queryBindInfo(this);
        }
    }

    @Override
    public void onEventMainThread(ValueHolder valueHolder) {

        // Reloads from AccountManager rather than the server, so the bar shows whatever
        // onProfileUpdated or loadCloudContact last saved.
        if (valueHolder != null && valueHolder.getValue() == 105) {
            cloudContact = AccountManager.getInstance().getCurrentContact();
            refreshUserInfo();
        }
    }

    @Override

    public void onEventMainThread(TypedPayload obj) {
        // Type 101 rebinds the user bar, 128 recounts unread assistant and reply items, and 410
        // runs onEmptyRefresh; other types are ignored.
        if (obj.getType() == 101) {
            refreshUserInfo();
        }
        if (obj.getType() == 128) {
            refreshAssistants();
        }
        if (obj.getType() == 410) {
            onEmptyRefresh();
        }
    }

}
