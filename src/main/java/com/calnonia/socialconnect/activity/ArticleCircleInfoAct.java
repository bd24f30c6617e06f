/*
 * Shows a circle's profile: basic info, keyword labels, description, a grid of leading members and
 * the follower count. The home model is fetched through the entity cache by the intent's id, and
 * the first delivery also starts a member request. That request stores the members on the model,
 * saves it to the cache and re-renders the grid. The base-info, label and intro entries open
 * editors, but refreshEditAccess leaves them clickable only for the creator. The view is
 * re-rendered when the group-info update action arrives on the event bus, which the label editor
 * posts after a successful save.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.QJInformationPersonNewAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.PublicEditController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusSmallIconView;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleCircleInfoAct extends AbsBaseActivity implements View.OnClickListener {
    private long homeId;
    private VirtualHomeInfo home;
    /**
     * The members currently shown in the grid, at most GUEST_MAX of them. The grid adapter is
     * built on this same list.
     */
    private ArrayList guests = new ArrayList();

    private View baseInfoFrame;
    private View baseInfoArrow;

    private TopBarForMultiFunc topBar;
    private RecyclerView guestRecycler;
    private QJInformationPersonNewAdapter guestAdapter;
    private CusSettingBar labelBar;
    private CusSettingBar introBar;
    private CusSettingBar guestBar;
    private CusSettingBar fanBar;

    // Views
    private ImageView homeLogo;
    private TextView circleName;
    private TextView circleId;
    private TextView creatorName;
    private CusPersonLogoView creatorLogo;
    private CustomLabelLayout labelView;
    private TextView introText;


    /**
     * Must run after refreshViews sets the click listeners, because Android's setOnClickListener
     * makes a view clickable again. Running it last is what disables the edit entries for
     * non-creators.
     */
    private void refreshEditAccess() {

        if (isCreator()) {
            baseInfoArrow.setVisibility(View.VISIBLE);
            baseInfoFrame.setClickable(true);
            labelBar.setClickable(true);
            introBar.setClickable(true);
        } else {
            baseInfoArrow.setVisibility(View.GONE);
            baseInfoFrame.setClickable(false);
            labelBar.setClickable(false);
            introBar.setClickable(false);
        }
    }

    /**
     * A missing or empty "list" gives an empty member list and a guest count of zero. The updated
     * home is written back to the cache, and nothing happens when the request fails.
     */
    private void loadMembers() {
        ContactHelper.getCircleMembers(home.getId(), new ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject resp) {
                JSONArray list = resp.optJSONArray("list");
                try {
                    ArrayList<VirtualHomeMember> memberList = new ArrayList<>();
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            memberList.add(VirtualHomeMember.homePersonJson(list.getJSONObject(i)));
                        }
                    }

                    home.setMemberList(memberList);
                    home.setGuestNum(memberList.size());
                    EntityCacheController.getInstance().saveHome(home);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called outside the try block, so the grid is refreshed even if parsing a member
                // throws.
                refreshGuests();
            }

            @Override
            public void onFailure(Object tag, String msg) {

            }
        });
    }

    /**
     * If onModel is delivered more than once, only the first delivery, seen while home is still
     * null, starts the member request; every delivery replaces home and re-renders. On error, a
     * message is shown and the screen closes.
     */
    private void loadHome() {
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, homeId, true, new EntityCacheController.EntityCallback() {
            @Override
            public void onModel(AbsModel model, boolean isCache, JSONObject resp) {
                VirtualHomeInfo loaded = (VirtualHomeInfo) model;
                boolean firstLoad = (home == null);
                home = loaded;
                if (firstLoad) {
                    loadMembers();
                }
                refreshViews();
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onError(String msg) {
                Logger.showMessage(msg);
                finish();
            }
        });
    }

    private void initTopBar() {
        topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topBar.setTitleList("圈子资料");
        topBar.showBackArrow();
        // Of the two right buttons, only 6 is acted on in onAction; it opens the notice list for
        // this home id.
        topBar.setRightButtons(new int[]{6, 5});
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onMoodClick() {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onAction(int button) {
                if (button == 6) {
                    Intent intent = new Intent(activity, ArticleCircleNoticeListAct.class);
                    intent.putExtra("BUNDLE_KEY_HOME_ID", homeId);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }
        });
    }

    private boolean isCreator() {
        return home.isCreator();
    }

    // 创建者排在最前，其次管理员，再次普通成员；管理员之间按 payTime 降序排序
    private void sortMembers() {
        // The comparator is built once and reads the current home's creator id each time it
        // compares. Collections.sort is stable, so ordinary members keep the order they already
        // had. Example: creator C, manager M1 with payTime 100, manager M2 with payTime 200 and
        // member X sort to C, M2, M1, X.
        if (memberComparator == null) {
            memberComparator = new Comparator<VirtualHomeMember>() {
                @Override
                public int compare(VirtualHomeMember a, VirtualHomeMember b) {
                    if (a.getAccountId() == home.getCreatorAid()) {
                        return -1;
                    }
                    if (b.getAccountId() == home.getCreatorAid()) {
                        return 1;
                    }
                    if (a.isManager() && !b.isManager()) {
                        return -1;
                    } else if (!a.isManager() && b.isManager()) {
                        return 1;
                    } else if (a.isManager() && b.isManager()) {
                        if (a.getPayTime() > b.getPayTime()) {
                            return -1;
                        } else if (a.getPayTime() < b.getPayTime()) {
                            return 1;
                        }
                    }
                    return 0;
                }
            };
        }
        Collections.sort(home.getMemberList(), memberComparator);
    }

    private Comparator memberComparator;

    /**
     * Sorts the model's member list in place, so the order persists on the home object, then
     * copies at most GUEST_MAX entries. For example, 20 members show as the first 15.
     */
    private void refreshGuests() {
        sortMembers();
        guests.clear();
        for (int i = 0; i < Math.min(GUEST_MAX, home.getMemberList().size()); i++) {
            guests.add(home.getMemberList().get(i));
        }
        guestAdapter.notifyDataSetChanged();
    }

    /**
     * Fills three rows of the five-column grid.
     */
    private final static int GUEST_MAX = 15;

    /**
     * Called after every model delivery and on the update event, and rebuilds every section from
     * the current home. Keywords are split on single spaces, the same way the label editor splits
     * them; empty keywords hide and clear the label strip.
     */
    private void refreshViews() {
        // 1. 基本信息
        ImageLoader.getInstance().display(activity, homeLogo, ImageUrlUtil.getImageUrl(home.getLogo()));
        circleName.setText(home.getName());
        circleId.setText("ID：" + home.getId());
        creatorName.setText(home.getCreator().getName());
        creatorLogo.showContact(home.getCreator());
        baseInfoFrame.setOnClickListener(this);

        labelBar.setOnClickListener(this);
        String content = home.getKeywords();
        String[] labels = null;
        if (!TextUtils.isEmpty(content)) {
            labels = content.split(" ");
        }
        if (labels == null) {
            labelView.setVisibility(View.GONE);
            labelView.clearLabels();
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setLabels(labels);
        }

        introBar.setOnClickListener(this);
        if (TextUtils.isEmpty(home.getDes())) {
            introText.setVisibility(View.GONE);
        } else {
            introText.setVisibility(View.VISIBLE);
            introText.setText(home.getDes());
        }


        // 2. 嘉宾
        refreshGuests();
        // The tail shows the full member count, not the GUEST_MAX entries shown in the grid.
        guestBar.setTailText(home.getMemberList().size() + "人");
        guestBar.setOnClickListener(this);

        // 3. 频道粉丝
        fanBar.setTailText(home.getNewFollowerNum() + "人");
        fanBar.setOnClickListener(this);

        // Kept last so the clickable flags set here override the ones the setOnClickListener calls
        // above turned on.
        refreshEditAccess();
    }

    @Override
    protected void initViews(View contentView) {
        initTopBar();

        baseInfoArrow = findViewById(R.id.base_info_right_arrow);
        baseInfoFrame = findViewById(R.id.base_info_frame);

        homeLogo = (ImageView) findViewById(R.id.home_logo);
        circleName = (TextView) findViewById(R.id.circle_name);
        circleId = (TextView) findViewById(R.id.circle_id);
        creatorName = (TextView) findViewById(R.id.creator_name);
        creatorLogo = (CusPersonLogoView) findViewById(R.id.creator_logo);

        labelBar = (CusSettingBar) findViewById(R.id.label_bar);
        labelBar.attachViewToFrame(R.id.label_frame);

        labelView = (CustomLabelLayout) findViewById(R.id.label_view);
        labelView.setStandardWidgetWidth(DensityUtil.dpToPx(activity, 53));
        labelView.setLabelStyle(getResources().getColor(R.color.white), getResources().getColor(R.color.white), R.drawable.label_blue, R.drawable.label_blue);
        labelView.setSingleCellHorizontalSpacingDp(10);
        labelView.setBodyTextSizeSp(12);
        labelView.setCellMargins(DensityUtil.dpToPx(activity, 2), DensityUtil.dpToPx(activity, 2));
        // The labels here are display-only; editing goes through labelBar to
        // ArticleCircleEditLabelAct.
        labelView.setAllowClick(false);

        introBar = (CusSettingBar) findViewById(R.id.intro_bar);
        introBar.attachViewToFrame(R.id.intro_frame);

        introText = (TextView) findViewById(R.id.intro_text);

        guestBar = (CusSettingBar) findViewById(R.id.guest_bar);
        guestBar.attachViewToFrame(R.id.guest_frame);
        CusSmallIconView guestIcon = new CusSmallIconView(activity);
        // The guest and fan invite icons differ only in the invite type passed to the share
        // dialog.
        guestIcon.setIcon("+邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtil.showInviteShareDialog(activity, home, WidgetUtil.CircleInviteType.GUEST);
            }
        });
        guestBar.setTailAreaView(guestIcon);

        guestRecycler = (RecyclerView) findViewById(R.id.guest_recycler);
        // Nested scrolling is off, so the guest grid scrolls with its parent rather than on its
        // own, while still being laid out when the guest list changes.
        guestRecycler.setNestedScrollingEnabled(false);
        // Five columns; GUEST_MAX is three rows of this width.
        guestRecycler.setLayoutManager(new GridLayoutManager(activity, 5));
        guestAdapter = new QJInformationPersonNewAdapter(activity, guests);
        guestRecycler.setAdapter(guestAdapter);
        guestAdapter.setOnItemClickListener(new QJInformationPersonNewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Special entries are recognised by profile id: -1 opens friend selection for
                    // this room, -2 opens the full member list in delete mode. Any other entry
                    // opens that member's user page.
                    if (position >= 0 && position <= guests.size()) {
                        VirtualHomeMember member = (VirtualHomeMember) guests.get(position);
                        if (member.getProfileSimple().getId() == -1) {
                            Intent intent = new Intent(activity, SelectFriendToCreateTalkGroupAct.class);
                            intent.putExtra("ARG_ROOM_ID", home.getId());
                            ActivityLauncher.startActivityWithAnim(activity, intent);
                        } else if (member.getProfileSimple().getId() == -2) {
                            Intent intent = new Intent(activity, TalkGroupAllMembersAct.class);
                            intent.putExtra("homeId", home.getId());
                            intent.putExtra("deleteMode", true);
                            ActivityLauncher.startActivityWithAnim(activity, intent);
                        } else {
                            SocialActivityLauncher.openUserHomeById(activity, member.getAccountId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        fanBar = (CusSettingBar) findViewById(R.id.fan_bar);
        CusSmallIconView fanIcon = new CusSmallIconView(activity);
        fanIcon.setIcon("+邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtil.showInviteShareDialog(activity, home, WidgetUtil.CircleInviteType.FAN);
            }
        });
        fanBar.setTailAreaView(fanIcon);

        // Placed after all views are bound, because the callbacks fill those views.
        loadHome();
    }


    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    /**
     * Only the group-info update action triggers a re-render; other intents are passed to the
     * superclass only.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if ("com.calnonia.help.action.update.group.info".equals(intent.getAction())) {
            refreshViews();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_article_circle_info;
    }

    /**
     * Only the id is read here. Unlike the label editor, this screen does not require a cached
     * model and loads it asynchronously in loadHome.
     */
    @Override
    protected void readIntentExtras(Bundle intentExtras) {
        super.readIntentExtras(intentExtras);
        homeId = intentExtras.getLong("BUNDLE_KEY_HOME_ID");
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * Each edit entry has its own check. Clicks reach here only while refreshEditAccess leaves the
     * entries clickable, which is only for the creator.
     */
    @Override
    public void onClick(View view) {
        if (view == baseInfoFrame) {
            Intent intent = new Intent(activity, ArticleCircleEditInfoAct.class);
            intent.putExtra("BUNDLE_KEY_HOME_ID", homeId);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (view == labelBar) {
            Intent intent = new Intent(activity, ArticleCircleEditLabelAct.class);
            intent.putExtra("BUNDLE_KEY_HOME_ID", homeId);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (view == introBar) {
            WidgetUtil.openPublicEdit(activity, PublicEditController.EditType.CIRCLE_INTRO, homeId, "编辑介绍", home.getDes(), 200);
        }
    }
}
