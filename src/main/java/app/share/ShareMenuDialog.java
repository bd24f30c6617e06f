/*
 * Builds and shows a bottom-anchored share dialog with three parts: a horizontal row of share
 * targets, an optional grid of recent contacts, and an optional grid of function tiles (report,
 * save, collect, delete, best, QR reset). A constructor stores the content and flags. The first
 * show() runs onCreate, which inflates the layout, fills the lists in initViews from shareType and
 * the flags, and then wires taps in bindListeners. A share-target tap is dispatched by the tile's
 * visible label, may write the platform or SMS text into the shared ShareContent, and then hands a
 * pending share Runnable to the optional interceptor. Contact and function-tile taps dismiss the
 * dialog and report through the friend and action listeners.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;
import analytics.Analytics;
import app.ids.AppResources;
import app.ids.ArrayRes;
import app.ids.ColorRes;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.StyleRes;
import app.ids.ViewIds;
import install.AppInstallChecker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.blur.BlurringView;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.NoScrollGridView;
import com.calnonia.plugin.share.GroupShareAdapter;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Constructors set the fields, and initViews, the two inner adapters and the click handlers read
 * them later. The flags must therefore be final before the first show(): the tile lists are built
 * in onCreate, while labels and icons read the flags again at bind time.
 */
public class ShareMenuDialog extends Dialog implements View.OnClickListener {
    /*页面类型 shareType
    0  全部分享方式
    1  站内好友和更多分享
    2  站内好友
    3  最近联系人和全部分享方式
    4  站内好友和站内朋友圈
    5  最近联系人和第三方
    6  第三方
     */
    private Activity activity;
    /**
     * initViews uses this value to choose which share targets and grids to build. Values outside 0
     * to 6 add no share targets and leave both sections at their layout defaults.
     */
    private int shareType = 0;
    private int deleteFlag;//非0 显示删除
    private int reportFlag;//非0 显示举报
    private View anchorView;
    /**
     * Any value other than 1 makes every share-target tap and every contact tap dismiss the dialog
     * and show a "sharing forbidden" toast instead of sharing. Function tiles do not check it.
     */
    private int shareState;//1 帖子可以被分享
    /**
     * When non-empty, the SMS text and copy-link use this URL instead of the link held by
     * shareContent.
     */
    private String shareUrl;
    private int saveFlag;//非0 显示保存
    private int collectFlag; //2已被收藏 {1可以收藏}
    private long topicId; //帖子id
    /**
     * Only 12, 13 and 14 pick an analytics event on a share tap. 14 logs only for the QQ and
     * WeChat targets, and any other value logs nothing.
     */
    private int sourceType = 10; //默认为10
    /**
     * A nonzero value adds the best tile. With 2, the tile reads as cancel, and bindItem loads the
     * first (unbest) icon id.
     */
    private int bestFlag;
    /**
     * Raw list of ShareData share targets, kept in string-array order. initViews fills it, and
     * GroupShareAdapter renders it.
     */
    private List shareItems = new ArrayList();

    /**
     * This one object is changed by share taps (platform, SMS text) and is then passed as-is to
     * the interceptor and ShareHelper.
     */
    private ShareContent shareContent;

    private TextView shareText;
    private LinearLayout contentLayout;
    private LinearLayout otherLayout;
    private RecyclerView shareRecycler;
    private LinearLayout reportLayout;
    private ImageView deleteImage;
    private LinearLayout saveGalleryLayout;
    private LinearLayout collectLayout;
    private LinearLayout deleteLayout;
    private TextView deleteText;
    private NoScrollGridView friendGrid;
    private LinearLayout friendLayout;
    private LinearLayout thirdPartLayout;
    private NoScrollGridView funcGrid;
    private BlurringView blurView;
    private LinearLayout rootLayout;
    private OnShareWayListener shareWayListener;
    private OnFriendClickListener friendClickListener;
    private OnActionClickListener actionListener;
    /**
     * Rebuilt on every share-target tap. An interceptor may hold on to it and run it later.
     */
    private Runnable pendingAction;
    /**
     * Public, and also set through setInterceptor. Null means the pending share runs at once.
     */
    public OnShareInterceptor interceptor;
    /**
     * A nonzero value adds the QR-reset tile, action code 5. Only the first constructor takes it
     * from an argument; the others leave it 0.
     */
    int refreshEnabled;
    /**
     * Text for the delete tile, read each time that tile binds.
     */
    private String deleteLabel = "删除";
    private MemberGridAdapter memberAdapter;
    private ShareFuncAdapter funcAdapter;
    private GroupShareAdapter shareAdapter;

    /**
     * Receives 0 for the in-app friend target, 1 for the in-app moments target and 2 for "更多分享".
     */
    public interface OnShareWayListener {
        void onShareWay(int tagType);
    }

    /**
     * accountId 0 with friendFlag 1 means the more-friends cell was tapped. Otherwise friendFlag
     * is 1 only when the contact's own flag is 1, and 0 for any other value.
     */
    public interface OnFriendClickListener {
        void onFriendClick(long accountId, int friendFlag);
    }

    /**
     * Action codes are 0 report, 1 save, 2 collect toggle, 3 delete, 4 best toggle and 5 QR reset.
     * A tile delivers its code and dismisses the dialog only when a listener is set.
     */
    public interface OnActionClickListener {
        void onAction(int action);
    }

    /**
     * Called after the dialog is already dismissed, and after any platform or SMS text has been
     * written into shareContent. It is called for every share-target tap, including labels that
     * set no platform, such as copy link.
     */
    public interface OnShareInterceptor {
        /**
         * 分享前预处理，由业务层决定是否继续执行真正的分享动作。
         *
         * @param pendingAction 延迟执行的真实分享动作，业务层可以在需要时才执行
         * @param shareContent  当前将要分享的内容
         * @return true表示已拦截，内部不再自动执行pendingAction；false表示继续调用pendingAction执行分享
         */
        boolean onIntercept(Runnable pendingAction, ShareContent shareContent);
    }

    /**
     * This constructor leaves deleteFlag, reportFlag, collectFlag and bestFlag at 0, so only save
     * and refresh can add function tiles. shareUrl is null, so SMS and copy-link fall back to
     * the link of the share content.
     */
    public ShareMenuDialog(Context context, ShareContent item, int tagtype, int sourceType, int saveFlag, int refreshEnabled) {
        super(context, StyleRes.DialogMenu_STYLE);

        this.shareUrl = null;
        this.refreshEnabled = 0;
        // The cast needs an Activity context; any other Context throws ClassCastException here.
        // The same holds for every constructor.
        this.activity = (Activity) context;
        shareType = tagtype;
        this.sourceType = sourceType;
        shareState = 1;
        this.saveFlag = saveFlag;
        this.refreshEnabled = refreshEnabled;
        shareContent = item;
        setOwnerActivity(activity);
    }

    /**
     * Every flag except shareState stays 0, so the function grid stays hidden and only share
     * targets and, for types 3 and 5, recent contacts appear.
     */
    public ShareMenuDialog(Context context, String shareUrl, ShareContent item, int tagtype, int sourceType) {
        super(context, StyleRes.DialogMenu_STYLE);

        this.shareUrl = shareUrl;
        this.activity = (Activity) context;
        shareType = tagtype;
        this.sourceType = sourceType;
        shareState = 1;
        bestFlag = 0;
        this.refreshEnabled = 0;
        shareContent = item;
        setOwnerActivity(activity);
    }

    /**
     * Same as the full constructor with bestFlag 0. refreshEnabled keeps its field default of 0.
     */
    public ShareMenuDialog(Context context, String shareUrl, ShareContent item, int tagtype, int sourceType, int deleteFlag, int
            reportFlag, int shareState, int saveFlag, int collectFlag) {
        super(context, StyleRes.DialogMenu_STYLE);

        this.shareUrl = shareUrl;
        this.activity = (Activity) context;
        shareType = tagtype;
        this.deleteFlag = deleteFlag;
        this.reportFlag = reportFlag;
        this.shareState = shareState;
        this.saveFlag = saveFlag;
        this.collectFlag = collectFlag;
        this.sourceType = sourceType;
        bestFlag = 0;
        shareContent = item;
        setOwnerActivity(activity);
    }

    /**
     * Sets every flag except refreshEnabled, which stays 0, so the QR-reset tile never appears
     * with this constructor.
     */
    public ShareMenuDialog(Context context, String shareUrl, ShareContent item, int tagtype, int sourceType, int deleteFlag, int
            reportFlag, int shareState, int saveFlag, int collectFlag, int bestFlag) {
        super(context, StyleRes.DialogMenu_STYLE);

        this.shareUrl = shareUrl;
        this.activity = (Activity) context;
        shareType = tagtype;
        this.deleteFlag = deleteFlag;
        this.reportFlag = reportFlag;
        this.shareState = shareState;
        this.saveFlag = saveFlag;
        this.collectFlag = collectFlag;
        this.sourceType = sourceType;
        this.bestFlag = bestFlag;
        shareContent = item;
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which happens inside
        // initContentView. bindListeners must come after it, because it uses friendGrid and
        // shareAdapter, which are created there.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initContentView();
        bindListeners();
    }

    /**
     * 按状态设置功能项的图标、文字颜色和点击事件；状态为0时不处理
     */
    private void bindItem(int select, CusPersonLogoView logo, View root, TextView tv, int unselectId,
                          int selectId, View.OnClickListener clickListener) {
        // Example: bestFlag 2 loads the first icon id (unselectId), attaches the click listener
        // and sets black text. A value of 3 loads the second id and sets grey text, and this call
        // attaches no listener. A value of 1 behaves like 2 but loads the second id.
        switch (select) {
            case 0:
                break;
            case 1:
            case 2:
                if (select == 1) {
                    logo.loadPlaceholderLogo(selectId);
                } else {
                    logo.loadPlaceholderLogo(unselectId);
                }
                root.setOnClickListener(clickListener);
                tv.setTextColor(activity.getResources().getColor(ColorRes.blackzi));
                break;
            default:
                logo.loadPlaceholderLogo(selectId);
                tv.setTextColor(activity.getResources().getColor(ColorRes.public_bg_color_999999));
                break;
        }
    }

    /**
     * 获取最近的联系人，最多5个
     */
    private ArrayList getRecentContacts() {
        // Contacts are copied from a HashMap, so the five chosen follow the map's iteration order;
        // nothing here sorts them. A null map gives an empty list.
        ArrayList<CloudContact> originalContacts = new ArrayList();
        HashMap<Long, CloudContact> finalContacts;

        finalContacts = CloudContactHelper.getCloudContactMap(AccountManager.getInstance());
        if (finalContacts != null) {
            originalContacts.clear();
            originalContacts.addAll(finalContacts.values());
        }
        ArrayList contacts = new ArrayList();
        AccountManager.getInstance().getAccountId();
        // Caps the result at five: seven contacts give five, and three give three.
        for (int i = 0; i < Math.min(5, originalContacts.size()); i++) {
            contacts.add(originalContacts.get(i));
        }
        return contacts;
    }

    private void initContentView() {
        // The layout must be set before initViews, because every findViewById there looks it up.
        setContentView(LayoutIds.cus_group_sharemenu);
        initViews();
    }

    /**
     * 初始化 所有的view
     */
    private void initViews() {
        friendGrid = (NoScrollGridView) findViewById(ViewIds.share_friend_gridview);
        friendLayout = (LinearLayout) findViewById(ViewIds.ll_share_friend);
        thirdPartLayout = (LinearLayout) findViewById(ViewIds.ll_share_third_part);
        shareRecycler = (RecyclerView) findViewById(ViewIds.recycle_view);
        // friendGrid shows this view whenever its adapter count is 0, which happens when there are
        // no recent contacts.
        View emptyLayout = findViewById(ViewIds.empty_no_friend);
        shareText = (TextView) findViewById(ViewIds.shareTxt);
        otherLayout = (LinearLayout) findViewById(ViewIds.otherLayout);
        contentLayout = (LinearLayout) findViewById(ViewIds.layout);
        //举报
        reportLayout = (LinearLayout) findViewById(ViewIds.reportLl);
        deleteImage = (ImageView) findViewById(ViewIds.deleteImg);
        //保存到本地
        saveGalleryLayout = (LinearLayout) findViewById(ViewIds.saveGalleryLl);
        //收藏
        collectLayout = (LinearLayout) findViewById(ViewIds.collectLl);
        deleteLayout = (LinearLayout) findViewById(ViewIds.deleteLl);
        deleteText = (TextView) findViewById(ViewIds.delete_txt);
        funcGrid = (NoScrollGridView) findViewById(ViewIds.share_func_gridview);
        rootLayout = (LinearLayout) findViewById(ViewIds.ll_root);
        blurView = (BlurringView) findViewById(ViewIds.blur);
        ViewTreeObserver vto = rootLayout.getViewTreeObserver();

        // The listener removes itself on its first call, so it runs only once, after the first
        // layout.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                rootLayout.getHeight();
            }
        });

        findViewById(ViewIds.btn_cancle).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // Index i of shareNames must line up with index i of shareIcons; every branch reads both
        // with the same i. The TypedArray is recycled once the items are built.
        final String[] shareNames = activity.getResources().getStringArray(ArrayRes.share_names_all);
        final TypedArray shareIcons = activity.getResources().obtainTypedArray(ArrayRes.share_icons_all);
        if (shareType == 0) { //全部分享方式
            friendLayout.setVisibility(View.GONE);
            thirdPartLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < shareNames.length; i++) {
                ShareData item = new ShareData();
                Drawable icon = shareIcons.getDrawable(i);
                String title = shareNames[i];
                item.setIcon(icon);
                item.setTitle(title);
                shareItems.add(item);
            }
        } else if (shareType == 1) { //站内好友和更多分享
            friendLayout.setVisibility(View.GONE);
            for (int i = 0; i < shareNames.length; i++) {
                if (shareNames[i].equals("友接接好友") || shareNames[i].equals("更多分享")) {
                    ShareData item = new ShareData();
                    Drawable icon = shareIcons.getDrawable(i);
                    String title = shareNames[i];
                    item.setIcon(icon);
                    item.setTitle(title);
                    shareItems.add(item);
                }
            }
        } else if (shareType == 2) { //站内好友
            friendLayout.setVisibility(View.GONE);
            for (int i = 0; i < shareNames.length; i++) {
                if (shareNames[i].equals("友接接好友")) {
                    ShareData item = new ShareData();
                    Drawable icon = shareIcons.getDrawable(i);
                    String title = shareNames[i];
                    item.setIcon(icon);
                    item.setTitle(title);
                    shareItems.add(item);
                }
            }
        } else if (shareType == 3) { //分享好友
            // Shows the contacts grid with five columns, matching the five-cell cap in
            // MemberGridAdapter, and still adds every share target even though thirdPartLayout is
            // hidden.
            thirdPartLayout.setVisibility(View.GONE);
            friendLayout.setVisibility(View.VISIBLE);
            friendGrid.setNumColumns(5);

            memberAdapter = new MemberGridAdapter(activity);
            ArrayList contacts = getRecentContacts();
            memberAdapter.setData(contacts);
            friendGrid.setAdapter(memberAdapter);
            friendGrid.setEmptyView(emptyLayout);
            for (int i = 0; i < shareNames.length; i++) {
                ShareData item = new ShareData();
                Drawable icon = shareIcons.getDrawable(i);
                String title = shareNames[i];
                item.setIcon(icon);
                item.setTitle(title);
                shareItems.add(item);
            }
        } else if (shareType == 4) { //站内好友和站内朋友圈
            friendLayout.setVisibility(View.GONE);
            for (int i = 0; i < shareNames.length; i++) {
                if (shareNames[i].equals("友接接好友") || shareNames[i].equals("友接接朋友圈")) {
                    ShareData item = new ShareData();
                    Drawable icon = shareIcons.getDrawable(i);
                    String title = shareNames[i];
                    item.setIcon(icon);
                    item.setTitle(title);
                    shareItems.add(item);
                }
            }
        } else if (shareType == 5) {//最近联系人和第三方
            thirdPartLayout.setVisibility(View.VISIBLE);
            // The loop stops one short, so the last array entry is never offered in types 5 and 6,
            // and the in-app friend entry is skipped as well. With ten names, only indices 0 to 8
            // are checked.
            for (int i = 0; i < shareNames.length - 1; i++) {
                if (!shareNames[i].equals("友接接好友")) {
                    ShareData item = new ShareData();
                    Drawable icon = shareIcons.getDrawable(i);
                    String title = shareNames[i];
                    item.setIcon(icon);
                    item.setTitle(title);
                    shareItems.add(item);
                }
            }
            friendLayout.setVisibility(View.VISIBLE);
            friendGrid.setNumColumns(5);

            memberAdapter = new MemberGridAdapter(activity);
            ArrayList contacts = getRecentContacts();
            memberAdapter.setData(contacts);
            friendGrid.setAdapter(memberAdapter);
            friendGrid.setEmptyView(emptyLayout);
        } else if (shareType == 6) {   //第三方
            thirdPartLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < shareNames.length - 1; i++) {
                if (!shareNames[i].equals("友接接好友")) {
                    ShareData item = new ShareData();
                    Drawable icon = shareIcons.getDrawable(i);
                    String title = shareNames[i];
                    item.setIcon(icon);
                    item.setTitle(title);
                    shareItems.add(item);
                }
            }
            friendLayout.setVisibility(View.GONE);
        }
        // Every getDrawable call has to happen before this; the TypedArray must not be read after
        // it is recycled.
        shareIcons.recycle();

        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        shareRecycler.setLayoutManager(manager);
        // Zero left and right offsets place the share tiles edge to edge in the horizontal row.
        RecyclerView.ItemDecoration dividerItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.right = 0;
            }
        };
        shareRecycler.addItemDecoration(dividerItemDecoration);
        shareAdapter = new GroupShareAdapter(activity, shareItems);
        shareRecycler.setAdapter(shareAdapter);

        // otherLayout is hidden in both branches. funcGrid shows only if at least one flag is
        // nonzero; for example, saveFlag 1 with all others 0 shows a one-tile grid.
        if (deleteFlag == 0 && reportFlag == 0 && collectFlag == 0 && saveFlag == 0 && bestFlag == 0 && refreshEnabled == 0) {
            otherLayout.setVisibility(View.GONE);
            funcGrid.setVisibility(View.GONE);
        } else {
            otherLayout.setVisibility(View.GONE);
            funcGrid.setVisibility(View.VISIBLE);
        }
        funcGrid.setNumColumns(5);
        funcAdapter = new ShareFuncAdapter(activity);
        // Function tiles reuse CloudContact with sentinel ids: -1 report, -2 save, -3 collect, -4
        // delete, -5 best, -6 QR reset. They are added in that order for each nonzero flag.
        // ShareFuncAdapter counts at most five, so with all six flags set, the sixth tile (QR
        // reset) is not shown.
        ArrayList contacts = new ArrayList();
        CloudContact item2 = new CloudContact();
        item2.setAccountId(-1);
        if (reportFlag != 0) {
            contacts.add(item2);
        }
        CloudContact item3 = new CloudContact();
        item3.setAccountId(-2);
        if (saveFlag != 0) {
            contacts.add(item3);
        }
        CloudContact item4 = new CloudContact();
        item4.setAccountId(-3);
        if (collectFlag != 0) {
            contacts.add(item4);
        }
        CloudContact item5 = new CloudContact();
        item5.setAccountId(-4);
        if (deleteFlag != 0) {
            contacts.add(item5);
        }
        CloudContact item6 = new CloudContact();
        item6.setAccountId(-5);
        if (bestFlag != 0) {
            contacts.add(item6);
        }
        CloudContact item7 = new CloudContact();
        item7.setAccountId(-6);
        if (refreshEnabled != 0) {
            contacts.add(item7);
        }
        funcAdapter.setData(contacts);
        funcGrid.setAdapter(funcAdapter);
    }

    public void bindListeners() {
        // Dismisses the dialog on every tap, then reports either the tapped contact or the
        // more-friends cell through friendClickListener.
        friendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (shareState != 1) {
                    dismiss();
                    Toast.makeText(activity, "该帖子禁止分享", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                // getItemAtPosition returns the adapter's getItem, which in MemberGridAdapter is
                // null from position 4. With five contacts, a tap on the fifth cell therefore
                // arrives as the more-friends case.
                CloudContact info = (CloudContact) parent.getItemAtPosition(position);
                if (info == null) {
                    //点击了“更多好友”,无AccountId
                    if (friendClickListener != null) {
                        friendClickListener.onFriendClick(0, 1);
                    }
                } else {
                    if (friendClickListener != null) {
                        friendClickListener.onFriendClick(info.getAccountId(),
                                info.getFriendFlag() == 1 ? 1 : 0);
                    }
                }
            }
        });

        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The share target is identified by its trimmed label text, not by its position.
                // If the view has no share_way text view, the label is empty, matches no case, and
                // still reaches the pending share below.
                TextView textView = (TextView) view.findViewById(ViewIds.share_way);
                String wayToShare = "";
                if (textView != null) {
                    wayToShare = textView.getText().toString().trim();
                }
                if (shareState != 1) {
                    dismiss();
                    Toast.makeText(activity, "该帖子禁止分享", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissing first means the listeners, ShareHelper and the interceptor all run
                // with the dialog closed.
                dismiss();
                // These case labels must match the strings in the share_names_all array exactly; a
                // renamed array entry silently stops matching.
                switch (wayToShare) {
                    case "友接接好友":
                        if (shareWayListener != null) {
                            shareWayListener
                                    .onShareWay(0);
                        }
                        break;
                    case "更多分享":

                        if (shareWayListener != null) {
                            shareWayListener
                                    .onShareWay(2);
                        }
                        break;
                    case "友接接朋友圈":
                        if (shareWayListener != null) {
                            shareWayListener
                                    .onShareWay(1);
                        }
                        break;
                    case "QQ空间":
                        // The platform is set only when QQ is installed. Otherwise a toast is
                        // shown and shareContent keeps whatever platform it already had.
                        if (AppInstallChecker.isQQInstalled(activity)) {
                            shareContent.setPlatform("QZone");
                            if (sourceType == 13) { //精华帖
                                Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_share_qqzone");
                            } else if (sourceType == 12) { //主页
                                Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_qqzone");
                            } else if (sourceType == 14) {//个人名片
                                Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareQQZone");
                            }
                        } else {
                            Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "QQ好友":
                        if (AppInstallChecker.isQQInstalled(activity)) {
                            shareContent.setPlatform("QQ");
                            if (sourceType == 13) { //精华帖
                                Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_share_qq");
                            } else if (sourceType == 12) { //主页
                                Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_qq");
                            } else if (sourceType == 14) {//个人名片
                                Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareQQ");
                            }
                        } else {
                            Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "微信好友":
                        // Same pattern as QQ: the platform is set only when WeChat is installed,
                        // and otherwise a toast is shown.
                        if (AppInstallChecker.isWechatInstalled(activity)) {
                            shareContent.setPlatform("Wechat");
                            if (sourceType == 13) { //精华帖
                                Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_wechat");
                            } else if (sourceType == 12) { //主页
                                Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_wechat");
                            } else if (sourceType == 14) {//个人名片
                                Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChat");
                            }
                        } else {
                            Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "微信朋友圈":
                        if (AppInstallChecker.isWechatInstalled(activity)) {
                            shareContent.setPlatform("WechatMoments");
                            if (sourceType == 13) { //精华帖
                                Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_wechatMoments");
                            } else if (sourceType == 12) { //主页
                                Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_wechatMoments");
                            } else if (sourceType == 14) {//个人名片
                                Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChatMoments");
                            }
                        } else {
                            Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "短信":
                        // Example: content "hi", shareUrl "u" and no circle keyword give "hi u
                        // 【精英】". Empty content with shareUrl "u" gives the SMS prefix string, a
                        // colon, then "u".
                        shareContent.setPlatform("ShortMessage");
                        // The link is appended to existing text, and a trailing tag is chosen by
                        // whether the text contains the circle keyword. With no shareUrl, the link
                        // of the share content is used.
                        if (StringUtil.isNotEmpty(shareUrl)) {
                            if (StringUtil.isNotEmpty(shareContent.getContent())) {
                                if (shareContent.getContent().contains("圈子")) {
                                    shareContent.setContent(shareContent.getContent() + " " + shareUrl + " 【圈子】");
                                } else {
                                    shareContent.setContent(shareContent.getContent() + " " + shareUrl + " 【精英】");
                                }
                            } else {
                                shareContent.setContent(activity.getString(AppResources.share_to_sms) + ":" + shareUrl);
                            }
                        } else {
                            shareContent.setContent(activity.getString(AppResources.share_to_sms) + ":" + shareContent.getUrl());
                        }
                        if (sourceType == 13) { //精华帖
                            Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_share_sms");
                        } else if (sourceType == 12) { //主页
                            Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_sms");
                        }
                        break;
                    case "微博":
                        Toast.makeText(activity, "微博分享暂未开通~", Toast.LENGTH_SHORT).show();
                        break;
                    // Copies shareUrl when it is non-empty, otherwise the content's URL, and sets
                    // no platform.
                    case "复制链接":
                        if (StringUtil.isNotEmpty(shareUrl)) {
                            KeyboardUtil2.copyToClipboard(activity, shareUrl);
                        } else {
                            KeyboardUtil2.copyToClipboard(activity, shareContent.getUrl());
                        }
                        if (sourceType == 13) { //精华帖
                            Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_copylink");
                        } else if (sourceType == 12) { //主页
                            Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_copylink");
                        }
                        break;
                    case "保存图片":
                        // Posts an Intent carrying only an action to the default EventBus, for
                        // subscribers to that event type. No platform is set.
                        EventBus.getDefault().post(new Intent(
                                "com.calnonia.action_save_img_to_gallery"));

                        break;
                }
                // ShareHelper runs only when shareContent has a non-empty platform. For labels
                // that set none (friend, more, moments, Weibo, copy link, save), sharing depends
                // on the platform shareContent already held.
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        if (shareContent != null && StringUtil.isNotEmpty(shareContent.getPlatform())) {
                            ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);
                        }
                    }
                };
                // If the interceptor returns true, running the share is left to it. If it returns
                // false, or there is no interceptor, the share runs immediately.
                if (interceptor != null) {
                    if (!interceptor.onIntercept(pendingAction, shareContent)) {
                        //不拦截,则直接执行
                        pendingAction.run();
                    }
                } else {
                    pendingAction.run();
                }
            }
        });
    }

    public void setActionListener(OnActionClickListener listener) {
        this.actionListener = listener;
    }

    public void setShareWayListener(OnShareWayListener listener) {
        this.shareWayListener = listener;
    }

    public void setFriendClickListener(OnFriendClickListener listener) {
        this.friendClickListener = listener;
    }

    /**
     * Places the dialog at the bottom of the screen with the share animation and
     * cancel-on-outside-touch, then shows it. The first call to show() also triggers onCreate.
     */
    public void showAtBottom() {

        Window menuWindow = this.getWindow();
        WindowManager systemService = (WindowManager) activity.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // The screen width comes from the default display's metrics. The setLayout call below
        // later replaces the width with MATCH_PARENT.
        systemService.getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        //宽度设为屏幕宽度
        menuWindow.setWindowAnimations(StyleRes.share_menu_animstyle_new);
        WindowManager.LayoutParams lp = menuWindow.getAttributes();
        lp.x = -1;//设置x坐标
        lp.y = -1;//设置y坐标
        lp.width = screenWidth;
        menuWindow.setAttributes(lp);
        menuWindow.setGravity(Gravity.BOTTOM);

        // Applies the modified attributes to the window right away, before the dialog is shown.
        this.onWindowAttributesChanged(lp);
        this.setCanceledOnTouchOutside(true);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.show();

    }


    @Override
    public void onClick(View v) {
        // Maps four layout view ids to action codes 0 to 3. Without an actionListener, nothing
        // happens and the dialog stays open.
        if (v.getId() == ViewIds.reportLl) {
            if (actionListener != null) {
                actionListener
                        .onAction(0);
                dismiss();
            }
            return;
        } else if (v.getId() == ViewIds.saveGalleryLl) {
            if (actionListener != null) {
                actionListener
                        .onAction(1);
                dismiss();
            }
            return;
        } else if (v.getId() == ViewIds.collectLl) {
            if (actionListener != null) {
                actionListener
                        .onAction(2);
                dismiss();
            }
            return;
        } else if (v.getId() == ViewIds.deleteLl) {
            if (actionListener != null) {
                actionListener
                        .onAction(3);
                dismiss();
            }
            return;
        }
    }

    /**
     * Only the view is stored; the second argument is not read.
     */
    public void setAnchorView(View v, int pt01) {
        anchorView = v;
    }

    /**
     * Read when the delete tile binds, so it must be set before showing the dialog for the custom
     * text to appear.
     */
    public void setDeleteLabel(String deleteLabel) {
        this.deleteLabel = deleteLabel;
    }

    public void setInterceptor(OnShareInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    //内部人脉适配器
    class MemberGridAdapter extends AbsViewHolderAdapter {

        /**
         * getCount caps the cells at this value, and getItem returns items only below maxCount -
         * 1.
         */
        private int maxCount = 5;

        public MemberGridAdapter(Context context) {
            super(context);
        }

        @Override
        protected boolean allowNullData() {
            return true;
        }

        @Override
        public int getLayoutId() {
            return LayoutIds.item_talk_group_member_list;
        }

        /**
         * A null item, or a position at or beyond the data size, becomes the more-friends tile. An
         * id of 0, or a negative id outside -1 to -5, leaves the logo and name untouched.
         */
        public void bindContact(BaseViewHodler holder, CloudContact item) {
            int position = holder.getPosition();
            final CusPersonLogoView logo = (CusPersonLogoView) holder.getView(ViewIds.logo);
            final TextView name = (TextView) holder.getView(ViewIds.name);
            View btnAdd = holder.getView(ViewIds.root);
            if (item != null && position < this.data.size()) {
                if (item.getAccountId() > 0) {
                    logo.showContact(item);
                    name.setText(item.getName());
                } else if (item.getAccountId() == -1) { //举报
                    name.setText("投诉");
                    bindItem(reportFlag, logo, btnAdd, name, DrawableIds
                            .share_dialog_icon_report, DrawableIds.share_dialog_icon_report, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener
                                        .onAction(0);
                                dismiss();
                            }
                        }
                    });
                } else if (item.getAccountId() == -2) { //保存到本地
                    name.setText("保存本地");
                    bindItem(saveFlag, logo, btnAdd, name, DrawableIds
                            .share_dialog_icon_save, DrawableIds.share_dialog_icon_save, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener
                                        .onAction(1);
                                dismiss();
                            }
                        }
                    });
                } else if (item.getAccountId() == -3) {  //收藏
                    // collectFlag 2 labels the tile as cancel-collect. bindItem then uses the same
                    // flag to pick the icon, text colour and click listener.
                    name.setText(collectFlag == 2 ? "取消收藏" : "收藏");
                    bindItem(collectFlag, logo, btnAdd, name, DrawableIds
                            .share_dialog_icon_collect, DrawableIds.share_dialog_icon_collect, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener
                                        .onAction(2);
                                dismiss();
                            }
                        }
                    });
                } else if (item.getAccountId() == -4) { //删除
                    name.setText(deleteLabel);
                    bindItem(deleteFlag, logo, btnAdd, name, DrawableIds
                            .share_dialog_icon_delete, DrawableIds.share_dialog_icon_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener
                                        .onAction(3);
                                dismiss();
                            }
                        }
                    });
                } else if (item.getAccountId() == -5) { //精华功能
                    name.setText(bestFlag == 2 ? "取消精华" : "设置精华");
                    bindItem(bestFlag, logo, btnAdd, name, DrawableIds
                            .share_dialog_icon_unbest, DrawableIds.share_dialog_icon_best, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener
                                        .onAction(4);
                                dismiss();
                            }
                        }
                    });
                }
            } else {
                name.setText("更多好友");
                logo.loadPlaceholderLogo(DrawableIds.share_dialog_icon_more_person);
            }
        }

        @Override
        public void convert(BaseViewHodler holder, Object item) {
            bindContact(holder, (CloudContact) item);
        }

        @Override
        public CloudContact getItem(int position) {
            if (this.data == null || this.data.size() == 0) {
                return null;
            }
            if (position < this.data.size() && position < maxCount - 1) {
                return (CloudContact) this.data.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (this.data == null || this.data.isEmpty()) {
                return 0;
            }
            return super.getCount() < maxCount ? super.getCount() : maxCount;
        }
    }

    //内部分享功能适配器
    class ShareFuncAdapter extends AbsViewHolderAdapter {
        /**
         * Caps both getCount and getItem at five tiles.
         */
        private int maxCount = 5;

        public ShareFuncAdapter(Context context) {
            super(context);
        }

        @Override
        protected boolean allowNullData() {
            return true;
        }

        @Override
        public int getLayoutId() {
            return LayoutIds.item_talk_group_member_list;
        }

        public void bindFuncContact(BaseViewHodler holder, CloudContact item) {
            int position = holder.getPosition();
            final CusPersonLogoView logo = (CusPersonLogoView) holder.getView(ViewIds.logo);
            final TextView name = (TextView) holder.getView(ViewIds.name);
            View btnAdd = holder.getView(ViewIds.root);

            // Built only from sentinel ids, so in practice the branches below run. The contact
            // branch covers any id above 0.
            if (item != null && position < this.data.size()) {
                if (item.getAccountId() > 0) {
                    logo.showContact(item);
                    name.setText(item.getName());
                } else if (item.getAccountId() == -1) { //举报
                    name.setText("投诉");
                    bindItem(reportFlag, logo, btnAdd, name, DrawableIds
                            .share_dialog_icon_report, DrawableIds.share_dialog_icon_report, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener
                                        .onAction(0);
                                dismiss();
                            }
                        }
                    });
                } else if (item.getAccountId() == -2) { //保存到本地
                    name.setText("保存本地");
                    bindItem(saveFlag, logo, btnAdd, name, DrawableIds
                            .share_dialog_icon_save, DrawableIds.share_dialog_icon_save, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener
                                        .onAction(1);
                                dismiss();
                            }
                        }
                    });
                } else if (item.getAccountId() == -3) {  //收藏
                    name.setText(collectFlag == 2 ? "取消收藏" : "收藏");
                    bindItem(collectFlag, logo, btnAdd, name, DrawableIds
                            .share_dialog_icon_collect, DrawableIds.share_dialog_icon_collect, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener
                                        .onAction(2);
                                dismiss();
                            }
                        }
                    });
                } else if (item.getAccountId() == -4) { //删除
                    name.setText(deleteLabel);
                    bindItem(deleteFlag, logo, btnAdd, name, DrawableIds
                            .share_dialog_icon_delete, DrawableIds.share_dialog_icon_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener
                                        .onAction(3);
                                dismiss();
                            }
                        }
                    });
                } else if (item.getAccountId() == -5) { //精华
                    name.setText(bestFlag == 2 ? "取消精华" : "设置精华");
                    bindItem(bestFlag, logo, btnAdd, name, DrawableIds
                            .share_dialog_icon_unbest, DrawableIds.share_dialog_icon_best, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener
                                        .onAction(4);
                                dismiss();
                            }
                        }
                    });
                } else if (item.getAccountId() == -6) { // 重置二维码
                    // bindItem only sets the icon, text colour and listener, so setting the label
                    // after it gives the same result.
                    bindItem(refreshEnabled, logo, btnAdd, name, DrawableIds
                            .icon_share_article_refresh, DrawableIds.icon_share_article_refresh, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener
                                        .onAction(5);
                                dismiss();
                            }
                        }
                    });
                    name.setText("重置二维码");

                }
            } else {
                name.setText("更多好友");
                logo.loadPlaceholderLogo(DrawableIds.share_dialog_icon_more_person);
            }
        }

        @Override
        public void convert(BaseViewHodler holder, Object item) {
            bindFuncContact(holder, (CloudContact) item);
        }

        @Override
        public CloudContact getItem(int position) {
            if (this.data == null || this.data.size() == 0) {
                return null;
            }
            if (position < this.data.size() && position <= maxCount - 1) {
                return (CloudContact) this.data.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (this.data == null || this.data.isEmpty()) {
                return 0;
            }
            return super.getCount() < maxCount ? super.getCount() : maxCount;

        }
    }
}
