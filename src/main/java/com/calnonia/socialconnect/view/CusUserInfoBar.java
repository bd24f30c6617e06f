/*
 * Shows a contact's profile header: avatar, name with an optional star badge, signature, fan and
 * follow counts, score labels, five degree counts, relation tags, an attitude pie chart and a
 * social card. Construction inflates the layout and caches the child views, or shows a gray
 * placeholder in the layout editor. bindContact then fills them for one of two modes and routes
 * taps to onClick, which compares the tapped view with the cached views and opens other screens.
 * Renaming goes through an activity-result launcher that setFragment registers: the contract
 * builds the edit intent from the current name, and the callback sends the new name to the server
 * and restores the old one on failure. toggleFriendRelation and SpecialFriendBadge send relation
 * changes through ContactHelper and change local state only on success.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import account.AccountManager;
import analytics.Analytics;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.model.BusinessCard;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.RelationTag;
import com.calnonia.core.model.SchoolInfo;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CustomLabelLayoutUseCusView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.AllRelationChainListAct;
import com.calnonia.socialconnect.activity.RmsgScoreListAct;
import com.calnonia.socialconnect.activity.RmsgSocialValAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.ActionCallback;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

import logging.Logger;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import app.chat.media.ImagePreview;

public class CusUserInfoBar extends RelativeLayout implements View.OnClickListener {
    private CusPersonLogoView logoView;
    private CusAutoSizeNameAndRelationDegreeView nameView;
    private ImageView specialFriendIcon;
    private View notLoginFrame, loggedInFrame;
    private View loginTipText;
    private View firstPart;
    private View secondPart;
    private View pieChartFrame;
    private TextView pageText;
    private TextView introduceText;
    private Fragment fragment;
    private View scoreFrame;
    private View popularityFrame;
    private View relationScoreFrame;
    private TextView scoreText;
    private TextView relationScoreText;
    private TextView popularityText;
    private CusShortSocialCardView socialCard;
    private CusPieChartView pieChart;
    private NameEditContract contract;
    private NameResultCallback resultCallback;
    private ActivityResultLauncher launcher;
    private CustomLabelLayoutUseCusView customTagLayout;
    private TextView tagEmptyText;
    /**
     * Holds the five degree frames in d1..d5 order, so index i stands for degree i + 1 in onClick;
     * degreeTexts holds the matching count labels in the same order.
     */
    private ArrayList frameViews = new ArrayList();
    private ArrayList degreeTexts = new ArrayList();
    private Mode mode;
    private Context context;
    private CloudContact contact;
    private TextView followCountText;
    private TextView fanCountText;
    private LinearLayout relationChainLayout;
    private TextView chainMoreText;
    private CusRelationChainView relationChainView;

    /**
     * Each constructor branches on isInEditMode, so the layout editor gets a plain placeholder and
     * a running app gets the inflated layout; initViews runs once per instance.
     */
    public CusUserInfoBar(Context context) {
        super(context);
        if (isInEditMode()) {
            createEditPreview(context);
        } else {
            initViews(context);
        }
    }

    /**
     * Inflates with this view as the parent, so the findViewById calls search the inflated
     * children. The context argument is stored because onClick, the tag views and the dialog casts
     * use it rather than getContext().
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_user_info_bar, this);
        this.logoView = (CusPersonLogoView) this.findViewById(R.id.user_info_logo);
        nameView = (CusAutoSizeNameAndRelationDegreeView) this.findViewById(R.id.tv_name);
        introduceText = (TextView) this.findViewById(R.id.introduce);
        firstPart = this.findViewById(R.id.part_1);
        notLoginFrame = findViewById(R.id.not_login_frame);
        loginTipText = findViewById(R.id.tv_tip_login);
        loggedInFrame = findViewById(R.id.all_ready_login_frame);
        popularityText = (TextView) findViewById(R.id.personal_hot_rate);
        relationScoreFrame = findViewById(R.id.relation_score_frame);
        relationScoreText = findViewById(R.id.relation_score_text);
        scoreText = (TextView) findViewById(R.id.personal_score);
        specialFriendIcon = (ImageView) findViewById(R.id.icon_special_friend);
        popularityFrame = findViewById(R.id.personal_hot_rate_frame);
        scoreFrame = findViewById(R.id.personal_score_frame);
        pageText = (TextView) findViewById(R.id.personal_page_text);
        followCountText = findViewById(R.id.user_info_follow_count);
        fanCountText = findViewById(R.id.user_info_fan_count);
        secondPart = findViewById(R.id.part_2);
        relationChainLayout = findViewById(R.id.ll_relationChain);
        relationChainView = findViewById(R.id.relationChainView);
        chainMoreText = findViewById(R.id.tv_chainMore);
        chainMoreText.setVisibility(GONE);

        frameViews.add(findViewById(R.id.d1_frame));
        frameViews.add(findViewById(R.id.d2_frame));
        frameViews.add(findViewById(R.id.d3_frame));
        frameViews.add(findViewById(R.id.d4_frame));
        frameViews.add(findViewById(R.id.d5_frame));

        degreeTexts.add(findViewById(R.id.d1));
        degreeTexts.add(findViewById(R.id.d2));
        degreeTexts.add(findViewById(R.id.d3));
        degreeTexts.add(findViewById(R.id.d4));
        degreeTexts.add(findViewById(R.id.d5));

        pieChartFrame = findViewById(R.id.ll_pie_chart);
        pieChart = (CusPieChartView) findViewById(R.id.cus_pieChart);
        // The chart stays hidden until bindContact finds at least one attitude with a positive
        // count.
        pieChartFrame.setVisibility(GONE);
        socialCard = (CusShortSocialCardView) findViewById(R.id.socialcard);


    }

    /**
     * Design-time placeholder: a full-width, 100dp-tall gray bar labelled with the class's simple
     * name and centred by this layout's gravity.
     */
    private void createEditPreview(Context context) {
        setGravity(Gravity.CENTER);
        TextView t = new TextView(context);
        t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 100.0F)));
        t.setGravity(Gravity.CENTER);

        t.setText(getClass().getSimpleName());
        t.setTextColor(Color.WHITE);
        t.setBackgroundColor(Color.GRAY);

        addView(t);
    }

    private void applySelfSettingMode() {
    }

    private void applyPersonalPageMode() {

    }

    /**
     * Relation flags 2 and 4 count as related and lead to removeRelation, which sets the flag to 1
     * on success; any other flag leads to addRelation, which sets it to 2. For example a flag of 4
     * becomes 1, and the next call adds the relation again and sets 2. The method returns without
     * any callback when ensureLoggedIn returns true. The flag changes only inside onSuccess, so a
     * failed request leaves it as it was; the caller gets onFailure after the message is shown.
     */
    public static void toggleFriendRelation(Activity activity, CloudContact contact, ActionCallback callback) {
        if (WidgetUtil.ensureLoggedIn(activity)) {
            return;
        }
        if (contact.getRelationFlag() == 2 || contact.getRelationFlag() == 4) {
            ContactHelper.removeRelation(contact.getAccountId(), new ImRequest.ImCallback() {
                @Override
                public void onSuccess(Object requester, JSONObject result) {
                    contact.setRelationFlag(1);
                    callback.onSuccess();
                }

                @Override
                public void onFailure(Object requester, String msg) {
                    Logger.show(msg);
                    callback.onFailure();
                }
            });
        } else {
            ContactHelper.addRelation(contact.getAccountId(), contact.getName(), new ImRequest.ImCallback() {
                @Override
                public void onSuccess(Object requester, JSONObject result) {
                    contact.setRelationFlag(2);
                    callback.onSuccess();
                }

                @Override
                public void onFailure(Object requester, String msg) {
                    Logger.show(msg);
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Rebuilds the tag list in a fixed order: the contact's self tags as type 0, friend tags as
     * type 1, one built tag per school as type 2, then an add button. The type is written into
     * each RelationTag from the contact's lists before binding, so those objects are changed in
     * place. customTagLayout and tagEmptyText must already be assigned; bindContact looks them up
     * just before it calls this method.
     */
    public void bindRelationTags(CloudContact contact) {
        customTagLayout.setAddFlagNeedShown(false);
        customTagLayout.setIsAllowScroll(false);
        customTagLayout.setAllowClick(true);
        customTagLayout.setMaxLines(-1);
        customTagLayout.setLongClickable(true);
        customTagLayout.setBodyTextSizeSp(13);
        customTagLayout.setSingleSelection(false);
        customTagLayout.setCellSpacingDp(10, 10);
        customTagLayout.setSingleCellHorizontalSpacingDp(15);
        customTagLayout.setCellExtWidthForPoint9Theme(20);
        customTagLayout.setChangeToSelectedWhenAppend(true);

        ArrayList<View> views = new ArrayList<View>();
        if (contact.getSelfRelationTagList() != null && contact.getSelfRelationTagList().size() > 0) {
            for (RelationTag relationTag : contact.getSelfRelationTagList()) {
                CusRelationTagView newTagView = new CusRelationTagView(context);
                relationTag.setType(0);
                newTagView.bind(relationTag, contact, this);
                views.add(newTagView);
            }
        }
        if (contact.getFriendRelationTagList() != null && contact.getFriendRelationTagList().size() > 0) {
            for (RelationTag relationTag : contact.getFriendRelationTagList()) {
                CusRelationTagView newTagView = new CusRelationTagView(context);
                relationTag.setType(1);
                newTagView.bind(relationTag, contact, this);
                views.add(newTagView);
            }
        }
        if (contact.getSchoolTagList() != null && contact.getSchoolTagList().size() > 0) {
            for (SchoolInfo tag : contact.getSchoolTagList()) {
                RelationTag item = new RelationTag();
                item.setType(2);
                // Joins school name, department and join year with single spaces, plus " 在校" when
                // inFlag is 1. For example name A, department B, year N and inFlag 1 give "A B N级
                // 在校". A null field is appended as the text null.
                item.setKeyword(new StringBuffer().append(tag.getSchoolName()).append(" " + tag.getDepartment()).append(" " + tag.getJoinYear() + "级").append(tag.getInFlag() == 1 ? " 在校" : "").toString());
                // Like count, id and like flag are copied from the school, so the built tag
                // carries the school's like state.
                item.setLikeCount(tag.getLikeCount());
                item.setId(tag.getSchoolId());
                item.setLikeFlag(tag.getLikeFlag());
                CusRelationTagView newTagView = new CusRelationTagView(context);
                newTagView.bind(item, contact, this);
                views.add(newTagView);
            }
        }
        // The add button appears when getMinDepth(1) returns 1 or when the contact is the
        // logged-in account itself.
        if (contact.getMinDepth(1) == 1 || contact.getAccountId() == AccountManager.getInstance().getAccountId()) {
            CusRelationTagAddView addTagView = new CusRelationTagAddView(context);
            addTagView.setContact(contact, this);
            views.add(addTagView);
        }
        // With no tags and no add button, the layout is hidden and the empty text is shown
        // instead.
        if (views.size() > 0) {
            customTagLayout.setVisibility(VISIBLE);
            customTagLayout.setItems(views);
            tagEmptyText.setVisibility(GONE);
        } else {
            customTagLayout.setVisibility(GONE);
            tagEmptyText.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the stored context when it is an Activity and otherwise the top entry of
     * ActivityStack. The Activity casts at the call sites therefore still work when the view was
     * built with a non-Activity context.
     */
    public Context getCurrentContext() {
        if (context instanceof Activity) {
            return context;
        }
        return ActivityStack.getInstance().getTopActivity();
    }

    /**
     * When nobody is logged in and mode is MYSELF_SETTING, only the login prompt is shown, and the
     * method returns before storing contact or mode. Otherwise it stores both, shows the logged-in
     * frame and fills every section. Listeners are set again on each call, so rebinding replaces
     * the earlier ones.
     */
    public void bindContact(CloudContact contact, Mode mode) {
        if (!AccountManager.getInstance().isLoggedIn() && mode == Mode.MYSELF_SETTING) {
            notLoginFrame.setVisibility(VISIBLE);
            loggedInFrame.setVisibility(GONE);
            loginTipText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs getCurrentContext to yield an Activity.
                    WidgetUtil.openLogin((Activity) getCurrentContext());
                }
            });
            return;
        } else {
            contact.setName(contact.getName());
            // Each count is shown as a prefix plus the raw number; for example 12 fans give "粉丝
            // 12".
            fanCountText.setText("粉丝 " + contact.getFansCount());
            followCountText.setText("关注 " + contact.getFollowCount());
            // The lambdas capture the contact parameter rather than the field. Fans open the list
            // with type 2 and follows with type 1.
            fanCountText.setOnClickListener(v -> {
                SocialActivityLauncher.openMyFollow(getContext(), contact.getAccountId(), 2, 0);
            });
            followCountText.setOnClickListener(v -> {
                SocialActivityLauncher.openMyFollow(getContext(), contact.getAccountId(), 1, 0);
            });
            // Every degree frame routes to onClick, which opens the degree help for that frame's
            // degree.
            for (int i = 0; i < frameViews.size(); i++) {
                ((View) frameViews.get(i)).setOnClickListener(this);
            }
            // Hidden on every bind; the star for friends is supplied through the badge passed to
            // nameView below.
            specialFriendIcon.setVisibility(GONE);
            notLoginFrame.setVisibility(GONE);
            loggedInFrame.setVisibility(VISIBLE);
            this.contact = contact;
            this.mode = mode;
            // Self mode wires the page link, name frame, score frame, whole first part and avatar
            // to onClick, and opens enterprise info with true.
            if (mode == Mode.MYSELF_SETTING) {
                pageText.setVisibility(VISIBLE);
                pageText.setOnClickListener(this);
                nameView.setNameIcon(R.drawable.summon_type_icon_normal);
                nameView.getNameFrame().setOnClickListener(this);
                scoreFrame.setVisibility(VISIBLE);
                scoreFrame.setOnClickListener(this);
                firstPart.setOnClickListener(this);
                logoView.setOuterClickListener(this);
                logoView.setEnterpriseClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WidgetUtil.openEnterpriseInfo(context, contact.getEnterpriseJsonStr(), true);
                    }
                });
                logoView.setCanJumpToPersonalPage(false);
                applySelfSettingMode();
            } else if (mode == Mode.PERSONAL_PAGE) {
                pageText.setVisibility(GONE);
                scoreFrame.setVisibility(GONE);
                logoView.setOuterClickListener(this);
                logoView.setEnterpriseClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WidgetUtil.openEnterpriseInfo(context, contact.getEnterpriseJsonStr(), false);
                    }
                });
                applyPersonalPageMode();
            }
            // A null or empty signature hides the line; any other text is shown as it is.
            if (TextUtils.isEmpty(contact.getSignature())) {
                introduceText.setVisibility(GONE);
            } else {
                introduceText.setVisibility(VISIBLE);
                introduceText.setText(contact.getSignature());
            }
            logoView.hideDegreeTextIfNeeded(contact, 2);
            logoView.showContact(contact);
            nameView.setTextSizeInDp(20);
            nameView.setBindCusPersonLogoView(logoView);
            // A badge is attached only for another account whose friendFlag is 1. Its starting
            // state is oftenFriendFlag == 1. The user's own profile and non-friends get the plain
            // centred name.
            if (contact.getAccountId() != AccountManager.getInstance().getAccountId() && contact.getFriendFlag() == 1) {
                boolean special = contact.getOftenFriendFlag() == 1;
                SpecialFriendBadge badge = new SpecialFriendBadge(context, contact.getAccountId(), special);
                nameView.setContactNoRequest(contact, CusAutoSizeNameAndRelationDegreeView.Mode.CENTER, badge);
            } else {
                nameView.setContactNoRequest(contact, CusAutoSizeNameAndRelationDegreeView.Mode.CENTER);
            }

            BusinessCard businessCard = contact.getBusinessCard();
            if (businessCard != null && contact.getAuthFlag() == 1) {
                TextUtils.isEmpty(businessCard.getAuthField()); //认证领域
                TextUtils.isEmpty(businessCard.getAuthIndustry()); //认证行业
            }
            // The three score labels share one pattern: a prefix, a space, and the value as
            // formatted by StringUtil.formatWan.
            popularityText.setText("人气值 " + StringUtil.formatWan(contact.getInteractScore()));
            popularityFrame.setOnClickListener(this);
            scoreText.setText("积分 " + StringUtil.formatWan(contact.getActiveScore()));
            relationScoreFrame.setOnClickListener(this);
            relationScoreText.setText("传播力 " + StringUtil.formatWan(contact.getRelationScore()));
            ((TextView) degreeTexts.get(0)).setText("" + contact.getDepth1LinkCount());
            ((TextView) degreeTexts.get(1)).setText("" + contact.getDepth2LinkCount());
            ((TextView) degreeTexts.get(2)).setText("" + contact.getDepth3LinkCount());
            ((TextView) degreeTexts.get(3)).setText("" + contact.getDepth4LinkCount());
            ((TextView) degreeTexts.get(4)).setText("" + contact.getDepth5LinkCount());
            //隐藏之前的的5度关系视图
            relationChainLayout.setVisibility(GONE);

            // These two views are looked up on every bind rather than in initViews. They must be
            // assigned before bindRelationTags runs on the next line.
            tagEmptyText = (TextView) this.findViewById(R.id.tag_empty);
            customTagLayout = (CustomLabelLayoutUseCusView) this.findViewById(R.id.cus_tag);
            bindRelationTags(contact);
            // The chart is shown only when at least one attitude has num > 0. If a later bind has
            // no positive counts, the chart is hidden again.
            pieChartFrame.setVisibility(GONE);
            // Scans every attitude with no early exit and sets isOk if any num is above 0. For
            // example counts 0, 0 and 3 show the chart, and the full list goes to it, zero entries
            // included.
            if (contact.getUserAttitudes() != null && contact.getUserAttitudes().size() > 0) {
                boolean isOk = false;
                for (int i = 0; i < contact.getUserAttitudes().size(); i++) {
                    if (contact.getUserAttitudes().get(i).getNum() > 0) {
                        isOk = true;
                    }
                }
                if (isOk) {
                    pieChartFrame.setVisibility(VISIBLE);
                    pieChart.setData(contact.getUserAttitudes());
                }
            }
            // The social card is refreshed on every successful bind, whatever the mode.
            socialCard.setData(contact);
        }

    }

    /**
     * Compares v with each wired view in separate checks. It reads the contact and mode stored by
     * bindContact and casts context to Activity in several branches, so the bar must be bound and
     * hosted in an Activity before any tap.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < frameViews.size(); i++) {
            // Frame index i passes degree i + 1; for example tapping d3_frame, at index 2, opens
            // the help for degree 3.
            if (v == frameViews.get(i)) {
                WidgetUtil.openDegreeHelp((Activity) context, contact, i + 1, false);
                Analytics.getInstance().onEvent("evt_clk_degreelist"); //点击"人脉关系链"
                break;
            }
        }
        if (v == pageText) {
            // Opens the logged-in account's own home page, not the bound contact's.
            SocialActivityLauncher.openUserHomeById(context, AccountManager.getInstance().getAccountId());
        }
        if (v == nameView.getNameFrame()) {
            // launcher exists only after setFragment has run. The input is null because
            // NameEditContract.createIntent reads the current name from the contact itself.
            launcher.launch(null);
        }
        if (v == scoreFrame) {
            Intent intent = new Intent(context, RmsgScoreListAct.class);
            ActivityLauncher.startActivityFromContext(context, intent);
            Analytics.getInstance().onEvent("evt_clk_activerecord"); //点击活跃度记录
        }
        // In self mode the avatar opens the profile editor. Otherwise it previews the full-size
        // logo from its thumbnail, offset by the status bar height.
        if (v == logoView) {
            if (mode == Mode.MYSELF_SETTING) {
                SocialActivityLauncher.openPersonInfoEdit(getContext(), this.contact.getAccountId(), this.contact);
            } else {
                ImagePreview.show((Activity) getCurrentContext(), ImageUrlUtil.toOriginalUrl(contact.getLogo())
                        , ImageUrlUtil.toThumbnailUrl(contact.getLogo()), 1, 1
                        , logoView.getImageView(), 0, KeyboardUtil2.getStatusBarHeight(getContext()));
            }
        }
        if (v == firstPart) {
            SocialActivityLauncher.openPersonInfoEdit(getContext(), this.contact.getAccountId(), this.contact);
        }
        if (v == relationScoreFrame) {
            context.startActivity(new Intent(context, RmsgSocialValAct.class));
            Analytics.getInstance().onEvent("evt_clk_transmission"); //点击"传播力"
        }
        // Only the user's own popularity opens the detail screen, but the analytics event is sent
        // on every tap.
        if (v == popularityFrame) {
            if (this.contact.getAccountId() == AccountManager.getInstance().getAccountId()) {
                WidgetUtil.openPopularity((Activity) getCurrentContext());
            }
            Analytics.getInstance().onEvent("evt_clk_popular"); //点击"人气值"
        }
        if (v == chainMoreText) {
            Intent intent = new Intent(context, AllRelationChainListAct.class);
            intent.putExtra("BUNDLE_LIST", contact.getAllRelationChainList());
            ActivityLauncher.startActivityFromContext(context, intent);
        }
    }

    /**
     * Registers the rename contract with the fragment and keeps the launcher for onClick. AndroidX
     * accepts this registration only while the fragment is no further than created, so call it
     * early in the fragment's setup, before any name tap.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        contract = new NameEditContract();
        resultCallback = new NameResultCallback();
        launcher = fragment.registerForActivityResult(contract, resultCallback);
    }

    public CusUserInfoBar(Context context, AttributeSet set) {
        super(context, set);
        if (isInEditMode()) {
            createEditPreview(context);
        } else {
            initViews(context);
        }
    }

    public CusUserInfoBar(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        if (isInEditMode()) {
            createEditPreview(context);
        } else {
            initViews(context);
        }
    }

    /**
     * Selects which controls bindContact shows and wires; onClick also checks it when the avatar
     * is tapped.
     */
    public enum Mode {
        MYSELF_SETTING, PERSONAL_PAGE
    }

    /**
     * The launch input is ignored. createIntent builds an edit screen from fixed arguments, a
     * hint, a title and the contact's current name.
     */
    private class NameEditContract extends ActivityResultContract {

        @Override
        public Intent createIntent(Context context, Object o) {
            Intent intent = ActivityLauncher.buildEditIntent(context, 9, 1, 16
                    , "请输入名字", "设置名字", contact.getName());
            return intent;
        }

        /**
         * A cancelled result, a missing extra or an empty return_value all yield "", which
         * onNameEntered then drops as blank. For example RESULT_OK with "Amy" yields "Amy".
         */
        @Override
        public String parseResult(int i, Intent intent) {
            String name = "";
            if (i == Activity.RESULT_OK) {
                String newName = intent.getStringExtra("return_value");
                if (!TextUtils.isEmpty(newName)) {
                    name = newName;
                }
            }
            return name;
        }

    }

    private class NameResultCallback implements ActivityResultCallback {

        @Override
        public void onActivityResult(Object newName) {
            // The cast holds because parseResult always returns a String.
            onNameEntered((String) newName);
        }

        /**
         * Blank names are dropped. Otherwise the name is set locally before the server call, and a
         * failed update restores the previous name on contact. The context must be an AbsBaseActivity
         * for the dialog casts to work.
         */
        public void onNameEntered(String newName) {
            if (StringUtil.isBlank(newName)) {
                return;
            }
            ((AbsBaseActivity) context).showWaitDialog();
            // oldName is captured before the local change so the failure path can put it back;
            // setting the name first means the contact sent to updateProfile carries the new name.
            final String oldName = contact.getName();
            contact.setName(newName);
            ContactHelper.updateProfile(contact, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object requester, String resultDesc) {
                    contact.setName(oldName);
                    Logger.show(resultDesc);
                    ((AbsBaseActivity) context).dismissTipDialogSafely();
                }

                @Override
                public void onSuccess(Object requester, JSONObject result) {
                    // On success the contact is saved through AccountManager, and two EventBus
                    // posts go out: an Intent with the profile-update action and a ValueHolder
                    // with value 105. The wait dialog is dismissed last on both paths.
                    AccountManager.getInstance().saveContact(contact);
                    Intent intent = new Intent("com.calnonia.action.update.my.profile");
                    EventBus.getDefault().post(intent);
                    ValueHolder userHolder = new ValueHolder();
                    userHolder.setValue(105);
                    EventBus.getDefault().post(userHolder);
                    ((AbsBaseActivity) context).dismissTipDialogSafely();
                }
            });
        }

    }

    /**
     * Tail style for the name view: no text, no background, no padding or margin, blue text
     * colour, and a 5dp gap before a star whose variant follows special. friendId names the
     * relation that the click toggles.
     */
    public static class SpecialFriendBadge implements CusAutoSizeNameAndRelationDegreeView.TailStyle {
        private Context context;
        private boolean special;
        private long friendId;

        public SpecialFriendBadge(Context context, long friendId, boolean special) {
            this.context = context;
            this.special = special;
            this.friendId = friendId;
        }

        @Override
        public int getTextSizeSp() {
            return 12;
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        public int getTextColor() {
            return ContextCompat.getColor(context, R.color.main_blue);
        }

        @Override
        public int getBackgroundRes() {
            return 0;
        }

        @Override
        public int getPaddingVertical() {
            return 0;
        }

        @Override
        public int getLeftMargin() {
            return 0;
        }

        @Override
        public Drawable getEndDrawable() {
            // A new drawable is fetched on each call. Its bounds must be set here because
            // setCompoundDrawables draws with the drawable's existing bounds.
            Drawable drawable = ContextCompat.getDrawable(context, special ? R.drawable.special_friend_star_symbol :
                    R.drawable.special_friend_star_symbol_gray);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }

        @Override
        public int getPaddingHorizontal() {
            return 0;
        }

        @Override
        public int getDrawablePadding() {
            return DensityUtil.dp2px(context, 5.0F);
        }

        /**
         * Returns a new listener on each call. The cast inside onSuccess needs the clicked view to
         * be a TextView.
         */
        @Override
        public OnClickListener getClickListener() {
            return new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // special and the icon are updated after success, so the next tap requests
                    // the opposite state.
                    boolean targetIsSpecial = !special;
                    ContactHelper.setSpecialFriend(friendId, targetIsSpecial, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object requester, String resultDesc) {
                            Logger.show(resultDesc);
                        }

                        @Override
                        public void onSuccess(Object requester, JSONObject result) {
                            // special is set before the redraw, so getEndDrawable returns the star
                            // for the new state; on failure both the flag and the icon stay
                            // unchanged.
                            special = targetIsSpecial;
                            ((TextView) v).setCompoundDrawables(null, null, getEndDrawable(), null);
                            if (targetIsSpecial) {
                                Logger.show("已设为星标好友");
                            } else {
                                Logger.show("已取消星标好友");
                            }
                        }
                    });
                }
            };
        }
    }

}
