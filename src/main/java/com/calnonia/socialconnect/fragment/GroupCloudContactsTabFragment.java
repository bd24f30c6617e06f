/*
 * Shows the signed-in user's contact book: a header of shortcut rows and follow/fans counters
 * above an indexed list of cloud friends, where starred friends also appear a second time in a
 * section at the top. When the adapter is ready, loadData2 fills the shared contacts list from the
 * saved friend map. It then calls loadContactList, which asks the server for the fresh list,
 * replaces contacts, saves the map on a background thread and retries every 5 seconds on failure.
 * The loading and reloadPending flags let only one load run at a time. Event-bus messages refresh
 * badges, counters and the mood icon, or start a reload.
 */
package com.calnonia.socialconnect.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.sidebar.QuickSideBarView;
import com.calnonia.plugin.im.ConversationApi;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.ContactLabelSettingAct;
import com.calnonia.socialconnect.activity.FindWhatYouWantAct;
import com.calnonia.socialconnect.activity.GroupAddFriendFansActivity;
import com.calnonia.socialconnect.activity.HomeMyselfAct;
import com.calnonia.socialconnect.activity.NewFansListAct;
import com.calnonia.socialconnect.activity.NewFriendListAct;
import com.calnonia.socialconnect.activity.SameFriendListAct;
import com.calnonia.socialconnect.activity.StableFriendRecommendActivity;
import com.calnonia.socialconnect.activity.TalkGroupListAct;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.view.SelectHeartDialog;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import task.async.Task;
import task.async.TaskRunner;

import account.AccountManager;

import app.base.PersonListFragment;

/**
 * Besides the list hooks of the generic person list, it takes TopBarForMultiFunc actions; both
 * this interface and the custom top bar listener open the add friend/fans screen for action 16.
 */
public class GroupCloudContactsTabFragment extends PersonListFragment<CloudContact>
        implements TopBarForMultiFunc.ActionListener {
    public GroupCloudContactsTabFragment() {
    }
    /**
     * One preference file holds both the follow and fans counters. Its name and the two keys below
     * are read and written in several methods, so renaming any of them loses the counts already
     * stored.
     */
    private final String SP_MY_FOLLOW_NUM = "GroupCloudContactsTabFragment_SP_MY_FOLLOW_NUM";
    private final String KEY_MY_FOLLOW_NUM = "KEY_MY_FOLLOW_NUM";
    private final String KEY_MY_FANS_NUM = "KEY_MY_FANS_NUM";
    /**
     * Inflated in initHeaderViews and null until then; updateSearchState checks for null before it
     * toggles visibility.
     */
    private ViewGroup headerView;
    /**
     * These counter views stay null until initHeaderViews runs, so updateFollowCount and
     * updateFansCount null-check them before writing.
     */
    private TextView followCountView;
    private TextView fansCountView;
    private TextView fansPlusCountView;
    /**
     * The badge views are assigned in initHeaderViews, and the update methods use them without a
     * null check, so those methods may only run after the header is built.
     */
    private CusRedPointView newFriendRedPoint;
    private CusRedPointView newFansRedPoint;
    private CusRedPointView recommendFriendRedPoint;
    /**
     * Built in initContent; refreshMoodIcon returns early while it is still null.
     */
    private TopBarForMultiFunc topBar;
    /**
     * This list object is changed in place by loads, by the added starred copies and by sorting,
     * and the same object is handed to the adapter in updateAdapterData and createAdapter.
     */
    protected ArrayList contacts=new ArrayList(); //通讯录中的所有联系人（包括星标朋友）
    /**
     * onFillingContentView casts its values to Contact; when a row's mobile number has no entry,
     * that row's secondary text is hidden.
     */
    protected HashMap contactsByMobile=new HashMap(); //手机号到本地联系人的映射表

    /**
     * 列表不可重复初始化，加此标志
     */
    private boolean loading = false;
    /**
     * Set when a reload is asked for while a load is running. The success callback clears it and
     * runs loadData2 once, so any number of requests made during one load turn into a single
     * follow-up reload. The failure path leaves it set.
     */
    private boolean reloadPending = false;
    private boolean listReady = true; // 好友列表是否加载成功
    /**
     * Appends a display-only clone of each starred friend or starred fan-friend, so that person is
     * listed twice: once in the starred section and once under their letter. Clones are collected
     * first and appended after the loop, so the index loop never walks over the new entries.
     * Callers clear or replace contacts before each call.
     */
    private void addOftenContactCopies() {
        ArrayList copies = new ArrayList();
        for (int i = 0; i < contacts.size(); i++) {
            CloudContact c = (CloudContact) contacts.get(i);
            // Example: friendFlag 1 with oftenFriendFlag 1 qualifies. oftenFriendFlag 1 with
            // friendFlag 0 does not, unless fansFriendFlag and oftenFansFriendFlag are both 1.
            if ((c.getFriendFlag() == 1 && c.getOftenFriendFlag() == 1)
                    || (c.getFansFriendFlag() == 1 && c.getOftenFansFriendFlag() == 1)) {
                CloudContact cc = CloudContact.simplyClone(c);
                // The comparator, the section index and the separator logic look at this display
                // flag, not at the often flags, to place the copy in the starred group.
                cc.setOftenFlagForDisplay(true);
                copies.add(cc);
            }
        }
        contacts.addAll(copies);
    }

    /**
     * Requests the friend list and, on success, replaces contacts with it. The two optional
     * contacts let a caller add entries: myCloudContact2 goes into the map that is also saved,
     * while myCloudContact goes only into the displayed list. Each call in this class passes null
     * for both.
     */
    private void loadContactList(final CloudContact myCloudContact, final CloudContact myCloudContact2) {
        CloudContactHelper.requestFriendList(new ConversationApi.ImCallback() {

            @Override
            public void onFailure(Object data, String error_msg) {
                // Redraws with whatever contacts already holds, such as the cached friends
                // loadData2 put there. It then clears loading so a later loadData2 is not just
                // queued.
                refreshList();
                listReady = false;
                loading = false;
                // Each failure schedules one more attempt 5000 ms later, but only while the user
                // is still logged in. onViewCleanup clears the shared handler, which ends this
                // retry chain.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 通讯录列表加载失败，则5秒后重试
                        if (AccountManager.getInstance().isLoggedIn())
                            loadContactList(null, null);
                    }
                }, 5000);
            }

            @Override
            public void onSuccess(Object data, JSONObject cloudContactArray) {
                // Keyed by account id, so a duplicate id in the response, or an injected
                // myCloudContact2 with the same id, replaces the earlier entry.
                final HashMap contactsMap = new HashMap();
                JSONArray array = JsonReflector.extractValue(cloudContactArray, "list", JSONArray.class);
                if (array.length() >= 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            // A row that fails to parse is logged and skipped, so one bad entry
                            // does not drop the whole list.
                            BaseContact c = CloudContact.toCloudContact(array.optJSONObject(i));
                            // Each server row is marked as a friend here, whatever flag its
                            // payload carried.
                            c.setFriendFlag(1);
                            contactsMap.put(c.getAccountId(), c);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (myCloudContact2 != null) {
                        myCloudContact2.setFriendFlag(1);
                        contactsMap.put(myCloudContact2.getAccountId(), myCloudContact2);
                    }
                }


                // A HashMap gives no order; onSortData orders the list when getPersonList is
                // called.
                ArrayList tempContacts = new ArrayList<>(contactsMap.values());
                contacts.clear();
                contacts.addAll(tempContacts);
                // Added after the map is copied, so this entry is not saved and can sit next to an
                // entry with the same account id.
                if (myCloudContact != null) {
                    contacts.add(myCloudContact);
                }
                // Starred copies are cloned after the final list is built, so they reflect the
                // fresh server data.
                addOftenContactCopies();
                refreshList();

                // Saving runs on a plain background thread so the callback returns at once. It
                // saves contactsMap, which has neither the starred copies nor myCloudContact.
                new Thread() {
                    @Override
                    public void run() {
                        CloudContactHelper.saveFriendMap(activity, contactsMap);
                    }
                }.start();

                // The flags are reset only after the new list is shown. A reload requested
                // meanwhile then runs once, with loading already false so it is not queued again.
                listReady = true;
                loading = false;
                if (reloadPending) {
                    reloadPending = false;
                    loadData2();
                }

            }
        });
    }
    /**
     * Bound to the looper of the thread that constructs the fragment. It is used only for the
     * failure retry, and onViewCleanup removes all of its callbacks.
     */
    private Handler handler = new Handler();
    @Override
    protected void parseArguments(Bundle bundle) {

    }

    /**
     * Sorts contacts in place and returns the same object, so any caller gets starred copies
     * first.
     */
    @Override
    protected ArrayList getPersonList() {
        onSortData(contacts);
        return contacts;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_abs_person_list_for_dynamic_blur;
    }

    /**
     * Rebuilds the top of the page. It hides the base layout's shadow and line, shows the side
     * index bar 9 dp further from the right edge, and puts an add button to the right of the
     * search box. It also adds a shadow below the search area and inserts a TopBarForMultiFunc as
     * the first child of block_touch_root.
     */
    @Override
    protected void initContent() {
        rootView.findViewById(R.id.abs_top_shadow).setVisibility(View.GONE);
        rootView.findViewById(R.id.abs_top_line).setVisibility(View.GONE);
        viewRegistry.getView(9998).setBackgroundResource(R.color.white);
        getSideBar().setVisibility(View.VISIBLE);
        ((ViewGroup.MarginLayoutParams) getSideBar().getLayoutParams()).rightMargin += DensityUtil.dpToPx(activity, 9);
        getSideBar().requestLayout();
        ViewGroup blockTouchRoot=(ViewGroup) rootView.findViewById(R.id.block_touch_root);
        View  searchParent= viewRegistry.getView(9001);
        ImageView addImgBtn=new ImageView(activity);
        RelativeLayout.LayoutParams addBtnParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addImgBtn.setLayoutParams(addBtnParams);
        // The id must be set before the LEFT_OF rule further down, which finds this button by
        // book_add_btn among its siblings.
        addImgBtn.setId(R.id.book_add_btn);
        addImgBtn.setImageResource(R.drawable.topbar_add_friend);
        addImgBtn.setPadding(DensityUtil.dpToPx(activity, 3), DensityUtil.dpToPx(activity, 5), DensityUtil.dpToPx(activity, 15), DensityUtil.dpToPx(activity, 5));
        ((ViewGroup)searchParent.getParent()).addView(addImgBtn);

        View shadowView = LayoutInflater.from(activity).inflate(R.layout.layout_top_shadow, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.search_parent);
        shadowView.setLayoutParams(lp);
        blockTouchRoot.addView(shadowView);

        ((RelativeLayout.LayoutParams)searchParent.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.book_add_btn);
        searchParent.requestLayout();

        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkNeedLogin returning true means the user must log in first, so the click
                // stops here.
                if (AccountManager.getInstance().checkNeedLogin(activity)) return;
                Intent intent;
                intent = new Intent(activity, GroupAddFriendFansActivity.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        // Wired up but hidden; adding friends goes through the top bar's right button instead.
        addImgBtn.setVisibility(View.GONE);

        topBar = new TopBarForMultiFunc(getContext());
        topBar.setVisibility(View.VISIBLE);
        topBar.setId(R.id.topbar);
        // Index 0 makes the bar the first child of block_touch_root.
        blockTouchRoot.addView(topBar, 0);
        topBar.setTitleList("通讯录");
        // 16 is the code that onAction receives when this right button is tapped.
        int[] rightBs = {16};
        topBar.setRightButtons(rightBs);
        topBar.fitTitleToRight();
        topBar.showBackArrow();
        topBar.setLogoUrl(AccountManager.getInstance().getLogo());
        refreshMoodIcon();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onTitleClick(int index) {
            }

            @Override
            public void onAction(int action) {

                // 16 matches the right button set above and opens the add friend/fans screen; 99
                // finishes the page.
                if (action == 16) {
                    Intent intent = new Intent(activity, GroupAddFriendFansActivity.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
                if (action == 99) {
                    finish();
                }
            }

            @Override
            public void onMoodClick() {
                new SelectHeartDialog(activity).show();
            }

            @Override
            public void onLogoClick() {
                Intent intent = new Intent(activity, HomeMyselfAct.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Sets up the base class's Topbar and then removes it from its parent, so only the
     * TopBarForMultiFunc from initContent is shown; its listener stays attached to a detached
     * view.
     */
    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitle("通讯录");
        topbar.setVisibilities(true, false, true);
        topbar.setSlotIcon(R.drawable.topbar_add_friend, 4);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                if (AccountManager.getInstance().checkNeedLogin(activity)) return;
                Intent intent;
                intent = new Intent(activity, GroupAddFriendFansActivity.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }

            @Override
            public void onBackClick(View v) {
                finishPage();
            }
        });
        ((ViewGroup) topbar.getParent()).removeView(topbar);
    }

    /**
     * Falls back to an empty list so the adapter never gets null; getPersonList has already sorted
     * contacts.
     */
    @Override
    protected NormalPersonAdapter createAdapter() {
        ArrayList list = getPersonList();
        if (list == null)
            list = new ArrayList();
        return new CloudContactAdapter(activity, list);
    }
    
    /**
     * Binds CloudContact rows with tighter logo padding and a tap that opens the user's home page.
     * It draws no per-row divider text and uses the degree name widget for accounts above 10000.
     */
    private class CloudContactAdapter extends NormalPersonAdapter {

		public CloudContactAdapter(Context ctx, ArrayList data) {
			super(ctx, data);
		}

		@Override
		protected void convert(BaseViewHolder helper,
				AbsModel model) {
			bindContact(helper, (CloudContact)model);
		}

		protected void bindContact(BaseViewHolder helper, final CloudContact s) {
			// The base binding runs first, so the padding and click listener set afterwards
			// replace whatever it set.
			super.convert(helper, s);

            helper.getView(R.id.logo_frame).setPadding(0, DensityUtil.dpToPx(context, 9), 0, DensityUtil.dpToPx(context, 9));

			helper.getView(R.id.content_frame).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					long accountId=s.getAccountId();
					// A non-zero fans-friend flag opens the home page with "0" and 2; any other
					// row uses "1" and 1.
					if(s.getFansFriendFlag()!=0) SocialActivityLauncher.openUserHomeWithFrom(context, accountId, 0L, "0", 2);
					else SocialActivityLauncher.openUserHomeWithFrom(context, accountId, 0L, "1", 1);
				}
			});
		}

		/**
		 * Left empty, so fillDivider writes no section text into rows; section labels come through
		 * updateSectionIndex instead.
		 */
		protected void bindDivider(BaseViewHolder helper, TextView typeTv, CloudContact contact,
				CloudContact nextContact) {

        }


		@Override
		protected void fillDivider(BaseViewHolder helper, TextView tv, AbsModel model, AbsModel nextModel) {
			bindDivider(helper, tv, (CloudContact)model, (CloudContact)nextModel);
		}
		
		protected boolean bindNameWidget(final CloudContact m,
				CusAutoSizeNameAndRelationDegreeView tv, CusPersonLogoView logoView) {
			// Only account ids above 10000 take this path. Example: id 10000 returns false, while
			// 10001 hides the logo's degree text, switches the name view to contact-book mode with
			// left alignment and returns true.
			if (m.getAccountId() > 10000L) {
				logoView.hideDegreeTextIfNeeded(m, 0);
				tv.setContactBookMode(true);
				tv.setContactWithRequest(m, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, false);
				return true;
			}
			return false;
		}
		
		@Override
		protected boolean useDegreeNameWidget(AbsModel model, final CusAutoSizeNameAndRelationDegreeView tv, CusPersonLogoView logoView) {
			return bindNameWidget((CloudContact) model, tv, logoView); // 显示CusAutoSizeNameAndRelationDegreeView
		}
	}

    /**
     * 更新分组字母图层
     */
    @Override
    protected void updateSectionIndex(List myAlphaMap) {
        // Maps adapter positions to header text for the first row of each run of equal labels.
        // Positions are offset by the header count because adapter positions include the header
        // view. Every starred copy is labelled 星标好友 whatever its letter, so together they form one
        // section. Example: one header and rows [starred A, starred M, A, B] give {1: 星标好友, 3: A,
        // 4: B}.
        if (sectionDecoration != null) {
            if (myAlphaMap == null) return;

            int headerLayoutCount = adapter.getHeaderLayoutCount();
            HashMap<Integer, String> integerStringHashMap = new HashMap<>();
            String lastString="";
            for (int i = 0; i < myAlphaMap.size(); i++) {
                String tempStr = ((CloudContact) myAlphaMap.get(i)).getTopChar() + "";
                if (TextUtils.isEmpty(tempStr)) continue;
                if (((CloudContact) myAlphaMap.get(i)).isOftenFlagForDisplay())
                    tempStr = "星标好友";
                // Comparing with the previous label means a later, separate run of the same letter
                // would get its own header; sorting keeps each letter contiguous.
                if (lastString.equals("") || !lastString.equals(tempStr)) {
                    integerStringHashMap.put(i + headerLayoutCount, tempStr);
                    lastString = tempStr;
                }
            }
            sectionDecoration.setValue(integerStringHashMap);
        }
    }

    /**
     * Entry point for loading and reloading. While a load is running, it only marks reloadPending.
     * Otherwise it shows the saved friend map at once, with starred copies, and then asks the
     * server for the list that replaces it. With no saved map, the list stays empty until the
     * server answers.
     */
    protected void loadData2() {
        if(loading) {
            reloadPending = true;
            return;
        }
        loading = true;
        contacts.clear();
        // 先使用保存的好友列表
        HashMap hashMap = CloudContactHelper.getFriendMap(AccountManager.getInstance());
        if (hashMap != null) {
            contacts.addAll(hashMap.values());
            addOftenContactCopies();
        }
        refreshList();
        loadContactList(null,null);
    }

    /**
     * Does nothing before the adapter exists; it passes the shared contacts object, not a copy.
     */
    private void updateAdapterData() {
        if (adapter != null) {
            adapter.setData(contacts);
        }
    }

    /**
     * After the base refresh, shows the star entry on the side index bar if any contact has an
     * often flag set, and hides it otherwise. The scan stops at the first match, and an empty list
     * hides the star. It requires getSideBar to return a QuickSideBarView.
     */
    @Override
    protected void refreshList() {
        super.refreshList();
        boolean normalList = true;
        for (int i = 0; i < contacts.size(); i++) {
            CloudContact c = (CloudContact) contacts.get(i);
            if (c.getOftenFriendFlag() == 1
                    || c.getOftenFansFriendFlag() == 1) {
                normalList = false;
                break;
            }
        }
        if (!normalList)
            ((QuickSideBarView) getSideBar()).showStarIndex();
        else
            ((QuickSideBarView) getSideBar()).hideStarIndex();
    }

    /**
     * Data goes to the adapter first so that refreshList works on the current list.
     */
    @Override
    protected void refreshAdapterData() {
        updateAdapterData();
        refreshList();
    }

    @Override
    protected void onSearchTextChanged(EditText editText, CharSequence s) {

    }

    /**
     * Order matters: loadData2 fills contacts and starts the request, updateAdapterData binds that
     * list, and initHeaderViews needs the adapter to add its header before the base class is told
     * the adapter is ready.
     */
    @Override
    protected void onAdapterReady() {
            loadData2();
            updateAdapterData();
            initHeaderViews();
            super.onAdapterReady();
    }

    /**
     * Sorts contacts in place: starred display copies first, then contacts whose top char is A to
     * Z, then the rest, each group ordered by character code. The comparator is built once and
     * cached in cc. Always returns false.
     */
    @Override
    public boolean onSortData(ArrayList cloudContacts) {
        // 星标好友在前，其余按首字母排序，字母开头的在前
        if (cc == null)
            cc = new Comparator() {
                protected int compareContacts(CloudContact c1, CloudContact c2) {
                    if (c1.isOftenFlagForDisplay() && !c2.isOftenFlagForDisplay())
                        return -1;
                    if (!c1.isOftenFlagForDisplay() && c2.isOftenFlagForDisplay())
                        return 1;

                    // Example: 'B' against '#': B is a letter and # is not, so B comes first (-1)
                    // even though '#' has the lower code. 'C' against 'A' falls through to the
                    // code comparison and gives 1.
                    if ((c1.getTopChar() >= 'A' && c1.getTopChar() <= 'Z')
                            && (c2.getTopChar() < 'A' || c2.getTopChar() > 'Z')) {
                        return -1;
                    }
                    if ((c2.getTopChar() >= 'A' && c2.getTopChar() <= 'Z')
                            && (c1.getTopChar() < 'A' || c1.getTopChar() > 'Z')) {
                        return 1;
                    }
                    // Equal top chars give 0, and Collections.sort is stable, so contacts with the
                    // same first letter keep their earlier relative order.
                    if(c1.getTopChar() > c2.getTopChar())
                    {
                        return 1;
                    }
                    else if(c1.getTopChar() < c2.getTopChar()){
                        return -1;
                    }else{
                        return 0;
                    }
                }

                @Override
                public int compare(Object o1, Object o2) {
                    CloudContact a = (CloudContact) o1;
                    CloudContact b = (CloudContact) o2;
                    return compareContacts(a, b);
                }
            };
        Collections.sort(contacts, cc);
        return false;
    }

    /**
     * Created lazily by onSortData and reused for every later sort.
     */
    private Comparator cc;

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, CloudContact m,
            CheckBox v) {
        return false;
    }

    /**
     * Uses the custom logo view when the row layout has one, and makes the plain ImageView
     * INVISIBLE so it still takes its space. Returns true only in that case.
     */
    @Override
    public boolean onFillingLogo(BaseViewHolder helper, CloudContact m, ImageView v) {
        CusPersonLogoView logoView = (CusPersonLogoView) helper.getView(R.id.cus_person_logo);
        if(logoView!=null){
            if(v!=null)v.setVisibility(View.INVISIBLE);
            logoView.setVisibility(View.VISIBLE);
            logoView.showLogoWithMode(m.getId(), m,m.getLogo(), 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, CloudContact m, TextView v) {
        return false;
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, CloudContact m,
            ImageView v) {
        return false;
    }

    /**
     * Sets the two separator lines of a row. The top line is shown only when a is given, the row
     * is not the first, both share a top char, and both or neither are starred copies. The bottom
     * line shows only on the last list row. Example: with one header and 5 contacts, that row is
     * adapter position 5.
     */
    @Override
    public boolean onFillingSection(BaseViewHolder helper, CloudContact m,
            CloudContact a, TextView v) {
        View clip = helper.getView(R.id.line_top);
        View ed = helper.getView(R.id.line_bottom);
        if (clip != null && ed != null) {
            // Subtracting the header count turns the adapter position into an index into contacts,
            // so pos 0 is the first contact.
            int pos = helper.getAdapterPosition() - adapter.getHeaderLayoutCount();
            int state = View.GONE;
            if (a != null) {
                if (pos != 0 && a.getTopChar() == m.getTopChar()) {
                    boolean a1_state = a.isOftenFlagForDisplay();
                    boolean b1_state = m.isOftenFlagForDisplay();
                    state = a1_state ^ b1_state ^ false ? View.GONE : View.VISIBLE;
                }
            } 

            ed.setVisibility(View.GONE);
            if(helper.getAdapterPosition() == adapter.getHeaderLayoutCount() + contacts.size() - 1){
                ed.setVisibility(View.VISIBLE);
            }
            clip.setVisibility(state);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, CloudContact m, ImageView v) {
        return false;
    }

    /**
     * Looks up the row's mobile number in contactsByMobile and shows that local contact's name as
     * secondary text, or hides the view when there is no entry. A null mobile is a valid HashMap
     * key and finds nothing unless something was stored under null. Always returns true.
     */
    @Override
    public boolean onFillingContentView(BaseViewHolder helper, CloudContact m, TextView v) {
        String mobile=m.getMobile();
        Contact c=(Contact) contactsByMobile.get(mobile);
        if(c!=null){
            v.setVisibility(View.VISIBLE);
            v.setText(c.getLocalContact().getName());
        }else{
            v.setVisibility(View.GONE);
        }
        return true;
    }


    @Override
    protected void onItemSelected(CloudContact contact) {

    }

    /**
     * The header of shortcuts and counters is hidden while search text is present and shown again
     * when it is cleared.
     */
    @Override
    protected void updateSearchState() {
        super.updateSearchState();
        if (headerView != null) {
            if(hasSearchText) {
                headerView.setVisibility(View.GONE);
            }
            else {
                headerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refreshIfTimedOut() {
        super.refreshIfTimedOut();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void initHeaderViews() {
    	// The footer space and the row style are set before the header is added, so every row uses
    	// 36 dp logos in small style.
    	ViewHelper.addFooterSpace(activity, adapter, DensityUtil.dpToPx(activity, 15));
        adapter.setLogoDp(36);
        adapter.setSmallStyle(true);
    	headerView = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.header_contact_list_fragment, null);
        LinearLayout headerRootView = (LinearLayout) headerView.findViewById(R.id.header_root);
        adapter.addHeaderView(headerView);
        initSearchBar();

        // 朋友推荐
        View friendRecommendView = headerView.findViewById(R.id.friend_recommend);
        // 朋友推荐布局点击跳转
        friendRecommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, StableFriendRecommendActivity.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        recommendFriendRedPoint = headerView.findViewById(R.id.red_point_recommend_friend);
        // Called right after the badge view is assigned, because the update posts to that view.
        updateRecommendBadge();
        // 发现你想要的
        View find_what_you_want = headerView.findViewById(R.id.find_what_you_want);
        // 发现你想要的布局点击跳转
        find_what_you_want.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FindWhatYouWantAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });

        View newFriendView=headerView.findViewById(R.id.new_friend);
        newFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().checkNeedLogin(activity)) return;
                Intent intent = new Intent(activity, NewFriendListAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        newFriendRedPoint= headerView.findViewById(R.id.red_point_new_friend);
        updateNewFriendBadge();
        View newFansView=headerView.findViewById(R.id.new_fans);
        newFansView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().checkNeedLogin(activity)) return;
                Intent intent = new Intent(activity, NewFansListAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        newFansRedPoint= headerView.findViewById(R.id.red_point_new_fans);
        refreshPlaceholder();
        View myFollowFrame = headerView.findViewById(R.id.my_follow_frame);
        myFollowFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefsUtil.getInt(activity, SP_MY_FOLLOW_NUM, KEY_MY_FOLLOW_NUM, 0);
                // Opens the follow screen for the current account with 1; the fans frame below
                // passes 2.
                SocialActivityLauncher.openMyFollow(activity, AccountManager.getInstance()
                        .getAccountId(), 1, 0);
            }
        });
        followCountView = (TextView)headerView.findViewById(R.id.follow_count);
        // true shows the cached follow count at once and also asks for a sync.
        updateFollowCount(true);
        View myFansFrame = headerView.findViewById(R.id.my_fans_frame);
        // The fans entry is hidden, but its counters are still loaded and kept up to date.
        myFansFrame.setVisibility(View.GONE);
        myFansFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefsUtil.getInt(activity, SP_MY_FOLLOW_NUM, KEY_MY_FANS_NUM, 0);
                SocialActivityLauncher.openMyFollow(activity, AccountManager.getInstance()
                        .getAccountId(), 2, 0);
            }
        });
        fansCountView = (TextView)headerView.findViewById(R.id.fans_count);
        fansPlusCountView = (TextView)headerView.findViewById(R.id.fans_plus_count);
        // true fetches the profile first; the counters are filled when the request comes back.
        updateFansCount(true);
        View home_list=headerView.findViewById(R.id.home_list);
        home_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TalkGroupListAct.class);
                intent.putExtra("KEY_MODE", 1);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        View labelView=headerView.findViewById(R.id.label);
        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ContactLabelSettingAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        View sameFriendView=headerView.findViewById(R.id.same_friend);
        sameFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SameFriendListAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
    }
    /**
     * Event-bus registration here is paired with the unregister in onViewCleanup.
     */
    @Override
    public void loadData() {
        eventBus.register(this);
    }

    /**
     * Same handling as the custom top bar's listener for code 16; other codes are ignored here.
     */
    @Override
    public void onAction(int action) {
        if (action == 16) {
            Intent intent = new Intent(activity, GroupAddFriendFansActivity.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
    }
    /**
     * removeCallbacksAndMessages(null) drops every pending runnable, including a queued list
     * retry, so no reload starts after cleanup.
     */
    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Dispatches on the action string. A fans update passes its update extra, which defaults to
     * false, so the counter is redrawn from the cache unless the sender asks for a new request. A
     * follow update only redraws from the cache. A friend-list change reloads through loadData2,
     * which queues behind a running load, and any exception it throws is swallowed.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) return;
        if (intent.getAction().equals("com.calnonia.action.ACTION_CHANGE_HEART")) {
            refreshMoodIcon();
        }
        if ("GroupCloudContactsTabFragment_EVENT_UPDATE_FANS_NUM".equals(intent.getAction())) {
            updateFansCount(intent.getBooleanExtra("update", false));
        }
        if ("com.calnonia.action.update.my.profile".equals(intent.getAction())) {
            topBar.setLogoUrl(AccountManager.getInstance().getCurrentContact().getLogo());
        }
        if ("GroupCloudContactsTabFragment_EVENT_UPDATE_FOLLOW_NUM".equals(intent.getAction())) {
            updateFollowCount(false);
        }
        if ("com.calnonia.action.ACTION_FRIEND_LIST_NEED_UPDATE".equals(intent.getAction()) ) {
            try {
                loadData2();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 更新朋友推荐徽章
     */
    private void updateRecommendBadge() {
        // The count is read on the calling thread and the view change is posted to the badge,
        // because this method also runs inside the task started for event 101.
        final int count = QuanAssistantController.getInstance().getNotifyCount(210009);
        recommendFriendRedPoint.post(new Runnable() {
            @Override
            public void run() {
                recommendFriendRedPoint.setCurrentCount(count);
            }
        });
    }

    private void refreshPlaceholder() {
    }
    /**
     * 更新新朋友徽章
     */
    private void updateNewFriendBadge() {
        // Same pattern as the recommend badge, but the controller is looked up for the current
        // account id.
        final int count = QuanAssistantController.getInstanceForAccount(AccountManager.getInstance().getAccountId()).getNotifyCount(210002);
        newFriendRedPoint.post(new Runnable() {
            @Override
            public void run() {
                newFriendRedPoint.setCurrentCount(count);
            }
        });
    }
    /**
     * With isRequest true, it fetches the profile, stores its fans count in preferences and calls
     * itself with false to redraw; a failed request also redraws from what is stored. With false,
     * it shows the total minus new fans, plus a separate +new label. Example: stored 120 and 5 new
     * shows 115 and +5; stored 3 and 5 new shows 0 and +5.
     */
    private void updateFansCount(boolean isRequest) {
        if (isRequest) {
            ContactHelper.requestProfile(AccountManager.getInstance().getAccountId(), new ConversationApi.ImCallback() {
                @Override
                public void onFailure(Object tag, String errorMsg) {
                    updateFansCount(false);
                }

                @Override
                public void onSuccess(Object type, JSONObject json) {
                    CloudContact cloudContact = CloudContact.toCloudContact(json, "profile");
                    int fansNum = cloudContact.getFansCount();
                    SharedPrefsUtil.putInt(AccountManager.getInstance(), SP_MY_FOLLOW_NUM, KEY_MY_FANS_NUM, fansNum);
                    updateFansCount(false);
                }
            });
            return;
        }

        int fansNum = SharedPrefsUtil.getInt(activity, SP_MY_FOLLOW_NUM, KEY_MY_FANS_NUM, 0);
        int newFansNum = QuanAssistantController.getInstance().getNotifyCount(210001);
        // Math.max keeps the shown count from going negative when the new-fans count is ahead of
        // the stored total.
        int oldFansNum = Math.max(0, fansNum - newFansNum);
        if (fansCountView != null) {
            fansCountView.setText("" + oldFansNum);
        }

        if (fansPlusCountView != null) {
            if (newFansNum > 0) {
                fansPlusCountView.setVisibility(View.VISIBLE);
                fansPlusCountView.setText("+" + newFansNum);
            } else {
                fansPlusCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A feeling is either an icon key alone or key:text. The key selects a drawable named
     * icon_person_heart_small_ plus the key. With text, the part after the first colon runs as a
     * marquee together with the feeling time. Example: "a:b:c" shows icon a and text b. A limit of
     * -1 keeps trailing empty parts, so "x:" gives an empty text instead of an index error.
     */
    public void refreshMoodIcon() {
        if (topBar == null) return;
        CloudContact myCloudContact = AccountManager.getInstance().getCurrentContact();
        if (StringUtil.isNotEmpty(myCloudContact
                .getFeeling())) {
            if (myCloudContact.getFeeling().contains(":")) {
                int resImgId = getResources().getIdentifier("icon_person_heart_small_"
                        + myCloudContact
                        .getFeeling().split(":", -1)[0], "drawable", activity
                        .getPackageName());
                topBar.getMoodView().setImageResource(resImgId);

                String content = myCloudContact.getFeeling().split(":", -1)[1];
                long time = myCloudContact.getFeelingTime();

                topBar.showMarquee(content, time, false);
            } else {
                int resImgId = getResources().getIdentifier("icon_person_heart_small_"
                        + myCloudContact
                        .getFeeling(), "drawable", activity
                        .getPackageName());
                topBar.getMoodView().setImageResource(resImgId);
            }
        }
    }

    /**
     * Always redraws from the cached count first. When asked, it starts a sync without a callback,
     * so the view changes only on a later call, such as the follow-count event.
     */
    private void updateFollowCount(boolean isRequest) {
        int followNum = SharedPrefsUtil.getInt(activity, SP_MY_FOLLOW_NUM, KEY_MY_FOLLOW_NUM, 0);
        if (followCountView != null) {
            followCountView.setText("" + followNum);
        }
        if (isRequest) {
            ContactHelper.syncFollowCount(AccountManager.getInstance().getAccountId(), null);
        }
    }

    /**
     * Type 101 refreshes both badges inside a task. Whatever thread the task uses, the badge
     * methods post their view changes to the badge views; other types are ignored.
     */
    @Override
    public void onEventMainThread(TypedPayload event) {
        switch (event.getType()) {
            case 101:
                TaskRunner.create(null)
                        .addTask(new Task() {

                            @Override
                            public int run() {
                                updateRecommendBadge();
                                updateNewFriendBadge();
                                refreshPlaceholder();
                                return 0;
                            }
                        }).execute();
                break;
        }
    }
    /**
     * The base handler runs first; value 105 then redraws the mood icon, which does nothing before
     * the top bar exists.
     */
    @Override
    public void onEventMainThread(ValueHolder vh) {
        super.onEventMainThread(vh);
        if (vh == null) return;
        if (vh.getValue() == 105) {
            refreshMoodIcon();
        }
    }
}
