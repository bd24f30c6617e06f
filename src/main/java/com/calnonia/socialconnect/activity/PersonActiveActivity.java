/*
 * Shows one person's activity feed as a pull-to-refresh list that is fetched in pages from the
 * server and kept sorted newest first by create time. initViews wires the spring view, adapter and
 * top bar, reads the person id from the intent and starts the first load with bounds (0, 0). Every
 * load goes through loadActives, whose success callback appends parsed items to the shared actives
 * list, re-sorts it and notifies the adapter. Each row is bound by item type, which picks its
 * action text and tap target, and can offer a follow button for the home the row points to.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.ActiveAboutHome;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusFollowStateButton;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;
import logging.Logger;
import app.unreadbadge.VirtualHomeEnter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonActiveActivity extends AbsBaseActivity {
    protected Topbar topbar;
    protected SpringView springView;
    protected RecyclerView recyclerView;
    /**
     * Built on the first call to sortActives and reused for every later sort.
     */
    protected Comparator createTimeComparator;
    /**
     * Read from the "personId" intent extra, 0 when absent, and sent with every request.
     */
    private long personId;
    private MyAdapter adapter;
    /**
     * The same list backs the adapter and the paging bounds, so refresh and load-more read its
     * first and last items after each sort.
     */
    protected ArrayList<ActiveAboutHome> actives = new ArrayList();
    /**
     * Made visible only when a load returns no items and the list is still empty.
     */
    private TextView emptyText;
    /**
     * Sets the fixed title and wires only the back action, which closes the screen; the right and
     * middle clicks do nothing.
     */
    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitleAndVisibility(
                "个人动态"
                , true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View clickView) {

            }

            @Override
            public void onBackClick(View clickView) {
                activity.finish();
            }

            @Override
            public void onMiddleClick(View clickView) {

            }
        });
    }

    @Override
    protected void initViews(View view) {
        springView = (SpringView) findViewById(R.id.springView);
        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));
        springView.setListener(new SpringView.SpringListener() {

            @Override
            public void onRefresh() {
                // Refresh asks for items after the first (newest) item: from is its id and to is
                // 2147483647 (Integer.MAX_VALUE) as an open upper bound. With an empty list from
                // is 0, so the call becomes (0, MAX), which onSuccess handles like a load-more
                // page.
                long from = actives.isEmpty() ? 0 : actives.get(0).getId();
                loadActives(from, 2147483647L);
            }

            @Override
            public void onLoadMore() {
                // Load more asks for items before the last (oldest) item, so a last id of 1500
                // gives loadActives(0, 1500). An empty list gives (0, 0), which clears the list
                // and reloads from the start.
                long from = actives.isEmpty() ? 0 : actives.get(actives.size() - 1).getId();
                loadActives(0, from);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter wraps actives itself, so later adds, clears and sorts only need
        // notifyDataSetChanged to show.
        adapter = new MyAdapter(actives);
        // Adds 56 dp of empty space below the last row, converted to pixels for this screen.
        ViewHelper.addFooterSpace(activity, adapter, DensityUtil.dpToPx(activity, 56.0F));
        recyclerView.setAdapter(adapter);
        emptyText = ((TextView)findView(R.id.tv_null));
        initTopbar();
        // personId has to be set before the first load, since loadActives sends it.
        personId = this.getIntent().getLongExtra("personId", 0);
        // The pair (0, 0) marks the initial load, and onSuccess clears the list for exactly this
        // pair.
        loadActives(0, 0);
    }

    /**
     * Requests the person's activities between the two ids, passing the three trailing zeros
     * unchanged. The wait dialog shown here is dismissed in both callbacks, and both end the
     * spring view's refresh or load animation.
     */
    protected void loadActives(long from, long to) {
        showWaitDialog();
        ContactHelper.requestPersonActives(personId,  from, to, 0, 0, 0,
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object errCode, String message) {
                        // On failure the list and the empty text keep their state; only the
                        // dialogs and the animation are ended.
                        hideLoading();
                        dismissTipDialog();
                        springView.onFinishFreshAndLoad();
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject response) {
                        dismissTipDialog();
                        int num = 0;
                        try {
                            // Only the initial load replaces the list; refresh and load-more pages
                            // are appended and then ordered by sortActives.
                            if (from == 0 && to == 0){
                                actives.clear();
                            }
                            JSONArray arr = response.optJSONArray("arr");
                            // An empty or missing "arr" shows the empty text only when the list
                            // holds no items from earlier pages.
                            if (arr != null && arr.length() > 0){
                                emptyText.setVisibility(View.GONE);
                                for ( int i = 0; i < arr.length(); ++i) {
                                    JSONObject itemJson = arr.getJSONObject(i);
                                    // num counts the parsed items so the branch below knows
                                    // whether this page added anything.
                                    ActiveAboutHome itemModel = new ActiveAboutHome(itemJson);
                                    actives.add(itemModel);
                                    ++num;
                                }
                            }else {
                                emptyText.setVisibility(actives.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        } catch (Exception e) {
                            // A malformed item stops parsing. Items added before it stay in the
                            // list and the rest of the page is dropped, but the sort and the UI
                            // updates below still run.
                            e.printStackTrace();
                        }
                        // Sorting after every append is what moves refreshed items to the top and
                        // older pages to the bottom, whatever order they arrived in.
                        sortActives();
                        // A call with from 0 and to above 0 is a load-more page or a refresh of an
                        // empty list. The scroll-back flag is set only when the page added items,
                        // and the list is then scrolled by the header's height.
                        if (to > 0 && from == 0) {
                            springView.setDisableScrollBackFlag(num > 0);
                            adapter.notifyDataSetChanged();
                            recyclerView.scrollBy(0, springView.getHeaderView().getHeight());
                        } else if (from > 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        hideLoading();
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    /**
     * Orders actives by descending create time. Equal times compare as 0, and Collections.sort is
     * stable, so such items keep their current relative order.
     */
    protected void sortActives() {

        if (createTimeComparator == null) {
            createTimeComparator = new Comparator() {
                // Example: create times 300 and 100 return -1, which puts 300 before 100.
                public int compareByCreateTime(ActiveAboutHome o1, ActiveAboutHome o2) {
                    if (o1.getCreateTime() > o2.getCreateTime()) {
                        return -1;
                    } else if (o1.getCreateTime() < o2.getCreateTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
                @Override
                public int compare(Object o1, Object o2) {
                    // The casts hold because actives is declared as a list of ActiveAboutHome.
                    return compareByCreateTime((ActiveAboutHome)o1, (ActiveAboutHome)o2);
                }
            };
        }
        Collections.sort(actives, createTimeComparator);
    }

    /**
     * Maps each item's type to a row layout: 199, 200 and 900 to 902 share one layout, and 999
     * uses the fallback layout.
     */
    protected class MyAdapter extends BaseMultiItemQuickAdapter<ActiveAboutHome, BaseViewHolder> {

        public MyAdapter(List<ActiveAboutHome> data) {
            super(data);
            // The delegate takes the type straight from the item. A type not registered below
            // fails when its view holder is created and is sent to 999 in onCreateViewHolder.
            this.setMultiTypeDelegate(new MultiTypeDelegate<ActiveAboutHome>() {
                protected int typeOf(ActiveAboutHome data) {
                    return data.getItemType();
                }

                @Override
                protected int getItemType(ActiveAboutHome data) {
                    return typeOf(data);
                }
            });
            this.addItemType(199, R.layout.item_group_active_list_all_type);
            this.addItemType(200, R.layout.item_group_active_list_all_type);
            this.addItemType(900, R.layout.item_group_active_list_all_type);
            this.addItemType(901, R.layout.item_group_active_list_all_type);
            this.addItemType(902, R.layout.item_group_active_list_all_type);
            this.addItemType(999, R.layout.item_group_best_im_list_unknown);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ActiveAboutHome item) {
            // Type 999 rows and rows of unregistered types use the fallback layout without the
            // views looked up below, so binding must stop here.
            int itemType = item.getItemType();
            if (itemType != 199 && itemType != 200 && (itemType < 900 || itemType > 902)) return;
            CusPersonLogoView activeLogoView = (CusPersonLogoView) helper.getView(R.id.logo);
            CusPersonLogoView giveLogoView = (CusPersonLogoView) helper.getView(R.id.creator_logo);
            TextView nickNameView = (TextView) helper.getView(R.id.person_name);
            TextView giveNickNameView = (TextView) helper.getView(R.id.home_creator_name);
            CusFollowStateButton follow = (CusFollowStateButton) helper.getView(R.id.home_follow_btn);
            TextView content = (TextView) helper.getView(R.id.action);
            TextView time = (TextView) helper.getView(R.id.time);
            View homeInfo = helper.getView(R.id.home_info_frame);
            ImageView homeLogoView = (ImageView) helper.getView(R.id.home_logo);
            TextView homeGuestNumView = (TextView) helper.getView(R.id.home_guest_num);
            TextView homeFollowerNumView = (TextView) helper.getView(R.id.home_fan_num);
            TextView namepart1 = (TextView) helper.getView(R.id.home_name);
            // The sender's display name is resolved in the context of the item's home id.
            nickNameView.setText(item.getSender().getNameConcernBackupConcernQuanNick(item.getHomeId()));
            time.setText(DateUtil.formatTimeAgoMillis(item.getCreateTime()));
            final long senderId = item.getSenderAid();
            activeLogoView.showContact(item.getSender());
            activeLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(activity, senderId);
                }
            });
            // The home comes from the item itself or, failing that, from its post. When neither
            // has one, giveHomeId is 0 and the home frame is hidden further down.
            CloudContact giveGuyContact = null;
            VirtualHomeInfo giveHomeInfo = item.getHomeInfo();
            if (giveHomeInfo == null && item.getPostInfo() != null) {
                giveHomeInfo = item.getPostInfo().getHomeInfo();
            }
            final long giveHomeId = giveHomeInfo == null ? 0 : giveHomeInfo.getId();
            String homeName = "客厅";
            if (giveHomeInfo != null) {
                homeName = giveHomeInfo.getName() + "的客厅";
            }
            if (giveHomeInfo != null && giveHomeInfo.getCreator() != null) {
                giveGuyContact = giveHomeInfo.getCreator();
                giveLogoView.showContact(giveGuyContact);
                // Role covers are set only when the home's creator is known. The creator always
                // gets role 2, and the sender gets 2 for title "1" and 3 for title "2"; any other
                // title leaves the sender's logo unchanged.
                giveLogoView.setCoverRole(2);
                if (item.getSender().getTitle().equals("1")) {
                    activeLogoView.setCoverRole(2);
                } else if (item.getSender().getTitle().equals("2")) {
                    activeLogoView.setCoverRole(3);
                }
                giveNickNameView.setText(giveGuyContact.getNameConcernBackupConcernQuanNick(giveHomeInfo.getId()));
                follow.setUnClickableColorResId(R.drawable.cus_round_white_1000dp);
                // The button shows the joined and followed state from the home's flags, where 1
                // means set. A follow tap is wired only when both flags are 0.
                follow.updateState(giveHomeInfo.getJoinFlag() == 1, false, giveHomeInfo.getFollowFlag() == 1);
                if (giveHomeInfo.getJoinFlag() == 0 && giveHomeInfo.getFollowFlag() == 0) {
                    follow.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ContactHelper.followHome(giveHomeId,
                                    new ImRequest.ImCallback() {
                                        @Override
                                        public void onFailure(Object errCode, String message) {
                                            Logger.log(message);
                                        }

                                        @Override
                                        public void onSuccess(Object tag, JSONObject response) {
                                            // Every row pointing at the same home is updated, not
                                            // just the tapped one, so duplicate rows stay
                                            // consistent. Rows that took their home from the post
                                            // are matched through the post's home.
                                            for (int i = 0; i < actives.size(); i++){
                                                ActiveAboutHome active = actives.get(i);
                                                VirtualHomeInfo activeHome = active.getHomeInfo();
                                                if (activeHome == null && active.getPostInfo() != null) {
                                                    activeHome = active.getPostInfo().getHomeInfo();
                                                }
                                                if (activeHome != null && activeHome.getId() == giveHomeId) {
                                                    activeHome.setFollowFlag(1);
                                                    // The new follower count is read from the response
                                                    // as an Integer and stored on each matching home, so
                                                    // the fan count below shows it after
                                                    // notifyDataSetChanged.
                                                    int newFollowerNum = (int)JsonReflector.getValue(response, "newFollowerNum",  Integer.class);
                                                    activeHome.setNewFollowerNum(newFollowerNum);
                                                }
                                            }
                                            MyAdapter.this.notifyDataSetChanged();
                                            // Posts this action on the event bus so a screen
                                            // listening for it can reload its data.
                                            Intent intent = new Intent("ValraLiaFragment_INTENT_REFRESH_DATA");
                                            eventBus.post(intent);
                                        }
                                    });
                        }
                    });
                }
            }

            // Each known type sets the action text and a tap on the whole row. Types 199 and 900
            // to 902 open the room by giveHomeId, and 200 enters it from the item's chat, passing
            // that chat's id and date.
            CharSequence contentStr = "";
            final View root = helper.getView(R.id.root);
            switch (item.getItemType()) {
                case 199:
                    contentStr = new SpannableString("正在发布脸聊");
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VirtualHomeEnter.enterRoomById(activity, giveHomeId, null);
                        }
                    });
                    break;
                case 200:
                    contentStr = new SpannableString("正在聊天");
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VirtualHomeEnter.enterRoomFromSource(activity, giveHomeId, item.getIm().getImId(), null, item.getIm().getDate());
                        }
                    });
                    break;
                case 900:
                    contentStr = "创建了";
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VirtualHomeEnter.enterRoomById(activity, giveHomeId, null);
                        }
                    });
                    break;
                case 901:
                    contentStr = "关注了";
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VirtualHomeEnter.enterRoomById(activity, giveHomeId, null);
                        }
                    });
                    break;
                case 902:
                    contentStr = "加入了";
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VirtualHomeEnter.enterRoomById(activity, giveHomeId, null);
                        }
                    });
                    break;

                default:
                    break;
            }

            content.setText(contentStr);
            // Without a resolved home the home card is hidden. Otherwise it is filled with the
            // logo, the guest and follower counts and the split name.
            if (giveHomeInfo == null) {
                homeInfo.setVisibility(View.GONE);
            } else {
                homeInfo.setVisibility(View.VISIBLE);
                namepart1.setText(homeName);
                String homeLogo = giveHomeInfo.getOnlyLogo();
                if (TextUtils.isEmpty(homeLogo)) {
                    // An empty logo path shows a solid colour placeholder instead of loading an
                    // image.
                    homeLogoView.setImageResource(R.color.public_bg_color_999999);
                } else {
                    ImageLoader.getInstance().display(activity, homeLogoView, ImageUrlUtil.getLogoUrl(homeLogo));
                }

                // Each count goes through StringUtil.formatWan before its label is put in front.
                homeGuestNumView.setText("厅宾：" + StringUtil.formatWan(giveHomeInfo.getGuestNum()));
                homeFollowerNumView.setText("粉丝：" + StringUtil.formatWan(giveHomeInfo.getNewFollowerNum()));

                // The name ends up split across two views: the bare home name in home_name and the
                // fixed suffix in name_suffix, both wrap-content inside a full-width frame. This
                // replaces the joined homeName text set just above.
                final TextView homeNameFirstpart = (TextView) helper.getView(R.id.name_suffix);
                homeNameFirstpart.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                homeNameFirstpart.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                namepart1.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                namepart1.setText(giveHomeInfo.getName());
                namepart1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                homeNameFirstpart.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                homeNameFirstpart.setText("的客厅");
                View namePartFrame = helper.getView(R.id.name_frame);
                namePartFrame.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // requestLayout applies the width changes made directly on the layout params.
                namePartFrame.requestLayout();
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                return super.onCreateViewHolder(parent, viewType);
            } catch (Exception e) {
                e.printStackTrace();
                return super.onCreateViewHolder(parent, 999);
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_personative;
    }
}
