/*
 * Builds and shows a bottom share sheet with a row of share-platform buttons, a row of function
 * buttons and an optional custom content view above them. ShareMenuBuilder collects the buttons,
 * listener, share content and custom view. build() creates the dialog and hands it the builder,
 * which onCreate later reads through initViews, so all builder settings and hideFuncList must be
 * applied before the dialog is first shown. Both rows use MyFuncItemAdapter, whose item clicks go
 * to handleShareButton. There, platform items get their platform set on the share content and are
 * passed to ShareHelper, while other items go to the listener, whose boolean result decides
 * whether the dialog closes.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.socialconnect.util.BitmapUtil;
import app.share.ShareHelper;
import install.AppInstallChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 底部分享菜单，分享平台和功能按钮生成部分
 */
public class CusShareMenuNewDialog extends Dialog implements View.OnClickListener {
    private View cancelButton;
    private ViewGroup shareParentFrame, contentContainer;
    private RecyclerView thirdPartyRecycler, funcRecycler;
    private MyFuncItemAdapter thirdPartyAdapter, funcAdapter;
    private Context context;
    /**
     * Items of the platform row, built in initViews from the four default platforms plus
     * builder-supplied buttons; thirdPartyAdapter holds this same list instance.
     */
    private ArrayList thirdPartyItems = new ArrayList();
    private ArrayList funcItems = new ArrayList();
    private ShareMenuBuilder builder;
    /**
     * Read only once in initViews, so hideFuncList has an effect only when called before the
     * dialog is first shown.
     */
    private boolean funcListVisible = true;

    /*** 根据contentContainer和shareParentFrame剩余空间计算缩放比例并调整位置 */
    private void scaleContentToScreen() {
        // Without a custom view the content container stays hidden and there is nothing to fit.
        if (builder.customView == null) {
            return;
        }
        // Posted so the heights below are read after layout; read directly during onCreate they
        // would not yet be measured.
        shareParentFrame.post(
                new Runnable() {
                    @Override
                    public void run() {
                        int parentHeight = shareParentFrame.getHeight();
                        int screenHeight = KeyboardUtil2.getScreenInfo(context);
                        // Space left for the content: the value from KeyboardUtil2.getScreenInfo
                        // minus the menu frame height minus a 40dp margin. Example: 2000 − 800 −
                        // 120 (40dp at density 3) = 1080.
                        int availableHeight = screenHeight - parentHeight - DensityUtil.dpToPx(context, 40.0f);
                        int contentHeight = contentContainer.getHeight();
                        // The scale is capped at 1, so content is only ever shrunk. A zero content
                        // height gives Infinity and is capped to 1. A negative available height
                        // gives a scale of 0.
                        float scale = Math.max(0f, Math.min(1.0f, availableHeight / (float) contentHeight));
                        // Pivot at the top centre, so shrinking keeps the content anchored to its
                        // top edge and horizontally centred.
                        contentContainer.setPivotX(contentContainer.getWidth() / 2f);
                        contentContainer.setPivotY(0);
                        contentContainer.setScaleX(scale);
                        contentContainer.setScaleY(scale);
                        // Centres content that already fits. With 1080 available and 600 content
                        // the scale is 1 and the content moves down 240; with 1200 content the
                        // scale is 0.9 and the offset of −60 is not applied.
                        int translateY = (availableHeight - contentHeight) / 2;
                        if (translateY > 0) contentContainer.setTranslationY(translateY);
                    }
                });
    }

    private void initViews() {
        setContentView(R.layout.cus_group_sharemenu_new);
        // A tap anywhere on the root layout closes the dialog, as does the cancel button.
        findViewById(R.id.ll_root).setOnClickListener((v) -> CusShareMenuNewDialog.this.dismiss());
        contentContainer = findViewById(R.id.content_container);
        // Hidden by default and shown only when a custom view is supplied.
        contentContainer.setVisibility(View.GONE);
        shareParentFrame = findViewById(R.id.share_parent_frame);
        if (builder.customView != null) {
            contentContainer.setVisibility(View.VISIBLE);
            contentContainer.addView(builder.customView);
            scaleContentToScreen();
        }
        thirdPartyRecycler = findViewById(R.id.recycle_view_third_party);
        LinearLayoutManager thirdPartyLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        thirdPartyRecycler.setLayoutManager(thirdPartyLayoutManager);
        // Default platform order; the two loops below remove and insert buttons relative to it.
        thirdPartyItems.add(ThirdButtonEnum.WECHAT_FRIEND);
        thirdPartyItems.add(ThirdButtonEnum.WECHAT_CIRCLE);
        thirdPartyItems.add(ThirdButtonEnum.QQ);
        thirdPartyItems.add(ThirdButtonEnum.QQ_SPACE);
        // 删除第三平台创建顺序中未使用的按钮
        for (int i = 0; i < builder.thirdPartyButtons.size(); i++) {
            ShareMenuItem button = (ShareMenuItem) builder.thirdPartyButtons.get(i);
            for (int j = 0; j < thirdPartyItems.size(); j++) {
                // Identity comparison on the items; only the first match is removed, so each entry
                // removes at most one default.
                if (thirdPartyItems.get(j) == button) {
                    thirdPartyItems.remove(j);
                    break;
                }
            }
        }
        // 按添加顺序添加要显示的自定义按钮
        for (int i = 0; i < builder.extraButtons.size(); i++) {
            ShareMenuItem button = (ShareMenuItem) builder.extraButtons.get(i);
            int position = (int) builder.extraPositions.get(i);
            // -1 prepends, -2 appends, and any other value is an index into the list as built so
            // far, so earlier insertions shift later ones. Example: from [WF, WC, QQ, QZ], adding
            // X at -1 then Y at 2 gives [X, WF, Y, WC, QQ, QZ]. An index below -2 or above the
            // current size makes ArrayList.add throw IndexOutOfBoundsException.
            if (position == -1) {
                thirdPartyItems.add(0, button);
            } else if (position == -2) {
                thirdPartyItems.add(button);
            } else {
                thirdPartyItems.add(position, button);
            }
        }
        thirdPartyAdapter = new MyFuncItemAdapter(context, thirdPartyItems);
        thirdPartyRecycler.setAdapter(thirdPartyAdapter);
        // Only hidden; the adapter stays attached.
        if (!builder.thirdPartyVisible) thirdPartyRecycler.setVisibility(View.GONE);
        funcRecycler = findViewById(R.id.recycle_view_func);
        LinearLayoutManager funcLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        funcRecycler.setLayoutManager(funcLayoutManager);
        // Function buttons keep the order in which addFunctionButton was called.
        funcItems.addAll(builder.funcButtons);
        funcAdapter = new MyFuncItemAdapter(context, funcItems);
        funcRecycler.setAdapter(funcAdapter);
        cancelButton = findViewById(R.id.btn_cancle);
        cancelButton.setOnClickListener(
                (v) -> CusShareMenuNewDialog.this.dismiss());
        if (!funcListVisible) {
            funcRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * The in-app items FORWARD, APP, APP_FRIEND and SAVE_PICTURE go straight to onButtonClick. The
     * four platform items take the share path. Any other item, including FunctionButtonEnum values
     * and custom items, reaches onButtonClick at the end.
     */
    private void handleShareButton(ShareMenuItem shareItem) {
        if (ThirdButtonEnum.FORWARD == shareItem) {
            // A null listener or a true return closes the dialog; false keeps it open.
            if (null == builder.listener || builder.listener.onButtonClick(this, shareItem))
                this.dismiss();
        } else if (ThirdButtonEnum.APP == shareItem) {
            if (null == builder.listener || builder.listener.onButtonClick(this, shareItem))
                this.dismiss();
        } else if (ThirdButtonEnum.APP_FRIEND == shareItem) {
            if (null == builder.listener || builder.listener.onButtonClick(this, shareItem))
                this.dismiss();
        } else if (ThirdButtonEnum.SAVE_PICTURE == shareItem) {
            if (null == builder.listener || builder.listener.onButtonClick(this, shareItem))
                this.dismiss();
        } else {
            // Cleared only for a platform item whose app is missing; for every other item it stays
            // true.
            boolean canTo2 = true;
            if (ThirdButtonEnum.WECHAT_FRIEND == shareItem) {
                if (AppInstallChecker.isWechatInstalled(context)) {
                    // The platform set here is what ShareHelper.share reads back through
                    // getPlatform below.
                    builder.shareContent.setPlatform("Wechat");
                } else {
                    Toast.makeText(context, "请先安装微信~", Toast.LENGTH_SHORT).show();
                    canTo2 = false;
                }
            }

            if (ThirdButtonEnum.WECHAT_CIRCLE == shareItem) {
                if (AppInstallChecker.isWechatInstalled(context)) {
                    builder.shareContent.setPlatform("WechatMoments");
                } else {
                    Toast.makeText(context, "请先安装微信~", Toast.LENGTH_SHORT).show();
                    canTo2 = false;
                }
            }

            if (ThirdButtonEnum.QQ == shareItem) {
                if (AppInstallChecker.isQqInstalled(context)) {
                    builder.shareContent.setPlatform("QQ");
                } else {
                    Toast.makeText(context, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                    canTo2 = false;
                }
            }

            if (ThirdButtonEnum.QQ_SPACE == shareItem) {
                if (AppInstallChecker.isQqInstalled(context)) {
                    builder.shareContent.setPlatform("QZone");
                } else {
                    Toast.makeText(context, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                    canTo2 = false;
                }
            }

            // Only the four platform constants can reach this point as ThirdButtonEnum, because
            // the other four were handled by the branches above.
            if (shareItem instanceof ThirdButtonEnum) {
                // onPlatformButtonClick returning false stops the share; a true return or no
                // listener lets it go ahead. This path does not dismiss the dialog.
                if (null != builder.listener
                        && !builder.listener.onPlatformButtonClick(
                        this, shareItem, builder.shareContent)) {
                    return;
                }

                ShareHelper.share(
                        context, builder.shareContent.getPlatform(), false, builder.shareContent);
            } else {
                if (canTo2) {
                    if (null == builder.listener || builder.listener.onButtonClick(this, shareItem))
                        this.dismiss();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews calls setContentView, because Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    /*** 获取内容区域的Bitmap */
    public Bitmap captureContent() {
        // The container must already be laid out: a zero width or height, as with no custom view
        // where it stays GONE, makes Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmap =
                Bitmap.createBitmap(
                        contentContainer.getWidth(), contentContainer.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        contentContainer.draw(canvas);
        return bitmap;
    }

    public void hideFuncList() {
        // Has an effect only if called before the first show, because initViews reads the flag
        // once.
        this.funcListVisible = false;
    }

    /**
     * @param isShare true时文件名带时间戳并保存到分享目录，否则保存到临时目录
     * @return 带路径的图片名字
     */
    public String saveContentPicture(boolean isShare) {
        Bitmap bitmap = captureContent();
        // Without isShare the same fixed name is used every time; with it a millisecond timestamp
        // prefix is added, e.g. "12345_share_comment_picture.png".
        String filename = "share_comment_picture.png";
        if (isShare) {
            filename = System.currentTimeMillis() + "_" + filename;
        }
        String filepath = isShare ? StoragePaths.SHARE_DIR : StoragePaths.TEMP_DIR;
        File saveMediaFile = new File(filepath);
        // Creates the whole target directory path if it does not exist yet.
        if (!saveMediaFile.exists()) {
            saveMediaFile.mkdirs();
        }
        return BitmapUtil.saveBitmapToPath(context, bitmap, filepath, filename, isShare);
    }

    public void showAtBottom() {
        Window win = getWindow();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The window takes the display width, sits at the bottom and uses the share_menu animation
        // style.
        int width = dm.widthPixels;
        win.setWindowAnimations(R.style.share_menu_animstyle_new);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = -1;
        lp.y = -1;
        lp.width = width; // 设置宽度
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
        this.onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        // Sets both dimensions to MATCH_PARENT after the width above, so the window covers the
        // screen; the root layout's click listener then handles taps outside the menu.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The first show triggers onCreate and therefore initViews.
        show();
    }

    /**
     * Private, so instances come from ShareMenuBuilder.build, which also sets the builder that
     * initViews needs.
     */
    private CusShareMenuNewDialog(Context context) {
        super(context, R.style.DialogMenu_STYLE);
    }

    /**
     * Empty; clicks are handled by the listeners set in initViews and in the adapter.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Shared shape of every button in both rows: a label and a drawable resource, both shown by
     * MyFuncItemAdapter.
     */
    public interface ShareMenuItem {
        String getButtonName();

        int getIconRes();
    }

    /**
     * In-app and platform share targets. handleShareButton compares the constants by identity, not
     * by id; the ids here run from -4 to 3 and FunctionButtonEnum continues from 4 to 14.
     */
    public enum ThirdButtonEnum implements ShareMenuItem {
        FORWARD(-4, "友接接人脉", R.drawable.sc_share_lianxi),
        APP_FRIEND(-3, "友接接好友", R.drawable.sc_share_lianxifriend),
        APP(-2, "友接接", R.drawable.sc_share_lianxi),
        SAVE_PICTURE(-1, "保存图片", R.drawable.logo_save_pic),
        WECHAT_FRIEND(0, "微信好友", R.drawable.logo_wechat),
        WECHAT_CIRCLE(1, "朋友圈", R.drawable.logo_wechatmoments),
        QQ(2, "QQ", R.drawable.logo_qq),
        QQ_SPACE(3, "QQ空间", R.drawable.logo_qqzone);

        private String buttonName;
        private int iconRes;
        private int id;

        ThirdButtonEnum(int id, String buttonName, int icon) {
            this.id = id;
            this.buttonName = buttonName;
            this.iconRes = icon;
        }

        public String getButtonName() {
            return this.buttonName;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Action buttons for the second row; handleShareButton routes each of them to the listener's
     * onButtonClick.
     */
    public enum FunctionButtonEnum implements ShareMenuItem {
        COLLECT(4, "收藏", R.drawable.share_dialog_icon_collect),
        UN_COLLECT(5, "取消收藏", R.drawable.share_dialog_icon_collect),
        COPY_LINK(6, "复制链接", R.drawable.share_dialog_icon_save),
        REPORT(7, "举报", R.drawable.share_dialog_icon_report),
        REFRESH(8, "刷新", R.drawable.share_dialog_icon_refresh),
        DELETE(9, "删除", R.drawable.share_dialog_icon_delete),
        WEB_VIEW_NOT_CAPTURED(10, "内容快照", R.drawable.share_dialog_icon_not_captured),
        WEB_VIEW_CAPTURED(11, "内容快照", R.drawable.share_dialog_icon_captured),
        BUILD_PICTURE_CARD(12, "生成卡片", R.drawable.share_dialog_icon_build_card),
        BUILD_PICTURE_CARD_TO_INVITE(13, "卡片邀请", R.drawable.share_dialog_icon_build_card),
        EDIT_TAG(14, "编辑标签", R.drawable.share_dialog_icon_edit_tag);

        private String buttonName;
        private int iconRes;
        private int id;

        FunctionButtonEnum(int id, String buttonName, int icon) {
            this.id = id;
            this.buttonName = buttonName;
            this.iconRes = icon;
        }

        public String getButtonName() {
            return this.buttonName;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * The boolean results control the flow: onButtonClick returning true closes the dialog, and
     * onPlatformButtonClick returning false cancels the ShareHelper share.
     */
    public interface ShareMenuListener {
        boolean onPlatformButtonClick(CusShareMenuNewDialog dialog, ShareMenuItem item, ShareContent shareContent);

        boolean onButtonClick(CusShareMenuNewDialog dialog, ShareMenuItem item);
    }

    public static class ShareMenuBuilder {
        /**
         * Each item listed here removes its first match from the default platforms in initViews.
         */
        private ArrayList thirdPartyButtons = new ArrayList();
        /**
         * extraButtons and extraPositions are parallel lists filled together by
         * addThirdPartyButton, so index i in one matches index i in the other.
         */
        private ArrayList extraButtons = new ArrayList();
        private ArrayList extraPositions = new ArrayList();
        private ArrayList funcButtons = new ArrayList();
        private Context context;
        private ShareMenuListener listener;
        /**
         * handleShareButton sets its platform before passing it to ShareHelper.
         */
        private ShareContent shareContent;
        private View customView;
        private boolean thirdPartyVisible = true;

        public ShareMenuBuilder(Context context) {
            this.context = context;
        }

        public ShareMenuBuilder addFunctionButton(FunctionButtonEnum buttonEnum) {
            this.funcButtons.add(buttonEnum);
            return this;
        }

        /**
         * position follows the rule applied in initViews: -1 for the front, -2 for the end,
         * otherwise an index at insertion time.
         */
        public ShareMenuBuilder addThirdPartyButton(ShareMenuItem buttonItem, int position) {
            this.extraButtons.add(buttonItem);
            this.extraPositions.add(position);
            return this;
        }

        public CusShareMenuNewDialog build() {
            // The builder itself is kept by the dialog, so changes made to it before the dialog is
            // first shown still apply.
            CusShareMenuNewDialog dlg = new CusShareMenuNewDialog(this.context);
            dlg.setBuilder(this);
            return dlg;
        }

        public ShareMenuBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public ShareMenuBuilder setThirdPartyVisible(boolean visible) {
            this.thirdPartyVisible = visible;
            return this;
        }

        public ShareMenuBuilder setListener(ShareMenuListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareMenuBuilder setShareContent(ShareContent shareContent) {
            this.shareContent = shareContent;
            return this;
        }
    }

    /**
     * Also takes the builder's context, which is then used for toasts, the adapters and
     * ShareHelper.
     */
    public void setBuilder(ShareMenuBuilder builder) {
        this.builder = builder;
        this.context = builder.context;
    }

    /**
     * Inner class, so each item click reaches this dialog's handleShareButton.
     */
    public class MyFuncItemAdapter extends BaseQuickAdapter<ShareMenuItem,
            BaseViewHolder> {
        private Context context;
        private int itemWidth = 0;

        public MyFuncItemAdapter(Context context, List items) {
            super(R.layout.cus_group_sharemenu_item, items);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ShareMenuItem item) {
            // 布局
            LinearLayout rRLL = helper.getView(R.id.ll_ll);
            TextView shareWay = helper.getView(R.id.share_way);
            ImageView iv = helper.getView(R.id.share_icon);

            int screenWidth = DensityUtil.getScreenWidth(this.context);
            // Screen width minus 100px, divided by five: on a 1080px screen each item is 196px
            // wide, so about five items fit across a row before it scrolls.
            int itmeWidth = (screenWidth - 100) / 5;
            // itemWidth keeps the last computed width; the item's params are then replaced with
            // new ViewGroup.LayoutParams of that width and wrap-content height.
            itemWidth = helper.getView(R.id.ll_ll).getLayoutParams().width = itmeWidth;
            rRLL.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            iv.setImageResource(item.getIconRes());
            shareWay.setText(item.getButtonName());
            rRLL.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleShareButton(item);
                        }
                    });
        }
    }
}
