/*
 * Builds a vertical drawer panel that fills a four-column grid with icon-and-title cells and runs
 * an action for each tapped position. The cells come from two paired resource arrays. While it is
 * being built, the panel also adds two layers to the host activity's window decor view: a frame
 * holding a cover view, and a shared red-point cleaner kept in ImListKeys. Both layers are sized
 * after layout to the height of content_frame. Tapping position 2 opens the cover's panels, clears
 * red point 14 through RedPointManager, and then calls refreshRedPoints so the badge views show
 * the manager's new state. The context is cast to Activity during construction, and to
 * MainActivity for the three-point icon and position 3.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.Techniques;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.controller.ImListKeys;
import com.calnonia.core.widget.view.CusRedPointCleanerView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.AppletLeftViewActivity;
import com.calnonia.socialconnect.activity.CalendarListActivity;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.MyArticleAndCommentCollectionAct;
import com.calnonia.socialconnect.activity.PublishCommentAct;
import com.calnonia.socialconnect.activity.SearchAllAct;
import com.calnonia.socialconnect.controller.RedPointManager;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.ViewHelper;
import com.luck.picture.lib.tools.ScreenUtils;
import app.share.ShareData;
import location.LocationHelper;
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayoutLeftViewForApplet extends LinearLayout {
    private Topbar topbar;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Raw list of ShareData cells in the same order as the title array, so a cell's index here is
     * the position the click listener switches on.
     */
    private List drawerItems = new ArrayList();
    private MyAdapter adapter;
    /**
     * Recomputed from the screen width on every getItemOffsets call, not once.
     */
    private float itemWidth = 0;
    private int pendingCount = 0;
    private CusMultiFuncCoverView coverView;
    private View redPointOne, redPointTwo, redPointFourteen;
    private int selectedIndex = 0;
    private int lastIndex = 0;
    private int tabIndex = 0;
    private long lastActionTime = 0;

    public DrawerLayoutLeftViewForApplet(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Each constructor lets the superclass apply attrs and style first, then runs initView, so the
     * layout is inflated once per instance.
     */
    public DrawerLayoutLeftViewForApplet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawerLayoutLeftViewForApplet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Order matters here: the layout must be inflated before any findViewById. The overlays are
     * attached only inside a posted runnable, because content_frame has no height until the first
     * layout pass.
     */
    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // With a non-null root and no attach flag, inflate attaches the layout's children directly
        // to this LinearLayout.
        LayoutInflater.from(this.context).inflate(R.layout.layout_drawerlayout_left_applet, this);
        topbar = findViewById(R.id.topbar);
        recyclerView = findViewById(R.id.recycle_view_left);
        ImageView ivThreePointLeft = findViewById(R.id.iv_three_point_left);
        // Forwards to the host's back handling, so a context that is not a MainActivity throws
        // ClassCastException on click.
        ivThreePointLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) DrawerLayoutLeftViewForApplet.this.context).onBackPressed();
            }
        });

        // 在窗口根布局上叠加遮罩层和红点清除层
        ImListKeys.redPointCleaner = new CusRedPointCleanerView(context);
        // Starts as MATCH_PARENT; the posted runnable replaces the height once it is known.
        ViewGroup.LayoutParams redPointParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImListKeys.redPointCleaner.setLayoutParams(redPointParams);
        FrameLayout overlayFrame = new FrameLayout(context);
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        overlayFrame.setLayoutParams(overlayParams);
        coverView = new CusMultiFuncCoverView(context);
        overlayFrame.addView(coverView);
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        coverView.setLayoutParams(coverParams);

        ((Activity) context).getWindow()
                .getDecorView()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the decor view runs this runnable, layout has happened, so
                        // content_frame reports its real height. Both layers take that height
                        // instead of the full window's height.
                        overlayParams.height = DrawerLayoutLeftViewForApplet.this.findViewById(R.id.content_frame).getHeight();
                        overlayFrame.setLayoutParams(overlayParams);
                        redPointParams.height = overlayParams.height;
                        ImListKeys.redPointCleaner.setLayoutParams(redPointParams);
                        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(overlayFrame);
                        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(ImListKeys.redPointCleaner);
                        // Only the cleaner is shifted down by the status bar height; overlayFrame
                        // keeps its top at the decor view's origin.
                        ImListKeys.redPointCleaner.setTranslationY(KeyboardUtil2.getStatusBarHeight(context));
                    }
                });
        Techniques.SlideOutDown.getAnimator();
        Techniques.SlideInUp.getAnimator();

        // Titles and icons are paired by index, and the loop runs over the title count, so the
        // icon array needs at least as many entries as there are titles.
        String[] drawerMenuTittles = context.getResources().getStringArray(R.array.left_drawer_names_title);
        TypedArray drawerIcons = context.getResources().obtainTypedArray(R.array.left_drawer_names_icons);
        for (int i = 0; i < drawerMenuTittles.length; i++) {
            ShareData shareData = new ShareData();
            shareData.setIcon(drawerIcons.getDrawable(i));
            shareData.setTitle(drawerMenuTittles[i]);
            drawerItems.add(shareData);
        }
        // Recycled only after every drawable has been read; the TypedArray must not be used after
        // this point.
        drawerIcons.recycle();

        // Four columns, so positions 0 to 3 make the first row and position 10 falls in the third
        // row.
        GridLayoutManager manager = new GridLayoutManager(this.context, 4);
        recyclerView.setLayoutManager(manager);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Worked example: on a 1080 px screen at density 3, 50 dp is 150 px, so width =
                // 1080 - 600 = 480. That gives itemWidth = 96 and space = 15, so the two values
                // passed below are 66 and 81.
                float width = ViewHelper.getScreenWidth((Activity) context) - (float) ScreenUtils.dip2px(DrawerLayoutLeftViewForApplet.this.context, 50) * 4;
                itemWidth = width / 5;
                float space = (float) ScreenUtils.dip2px(DrawerLayoutLeftViewForApplet.this.context, 5);
                ViewHelper.setGridItemOffsets(1, 4, outRect, parent.getChildAdapterPosition(view), (int) (itemWidth - 2 * space), (int) (itemWidth - space));
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MyAdapter(context, drawerItems);
        recyclerView.setAdapter(adapter);
        // Positions 0 to 10 each have a case; any other position falls to default and does
        // nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // A single Intent field, reassigned by each case that launches an activity.
            private Intent intent;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                {
                    switch (position) {
                        case 0:
                            //日历
                            intent = new Intent(context, CalendarListActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                            break;
                        case 1:
                            intent = new Intent(context, AppletLeftViewActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                            break;
                        case 2:
                            // Clearing happens before the refresh so that the badge for 14 reads
                            // the cleared state.
                            if (coverView != null) {
                                coverView.showPanels();
                                RedPointManager.getInstance()
                                        .clearRedPoint(14, null);
                                refreshRedPoints();
                            }
                            break;
                        case 3:
                            //定位
                            if (!LocationHelper.isLocationEnabled(context)) {
                                LocationHelper.showLocationDialog(context);
                            } else {
                                ((MainActivity) context).requestPermissions(IPermissionEnum.PERMISSION.LOCATION);
                            }
                            break;
                        case 4:
                            //评论数
                            CusCommentSupportDetailsView supportCommentNum = findViewById(R.id.comment_support_view);
                            // Each tap flips the view between GONE and VISIBLE, and the counts are
                            // bound again on every tap, whichever way it flipped.
                            if (supportCommentNum.getVisibility() == View.GONE) {
                                supportCommentNum.setVisibility(View.VISIBLE);
                            } else {
                                supportCommentNum.setVisibility(View.GONE);
                            }
                            supportCommentNum.bindCounts(33, 44, 55, 66, 77, 55, 66, 77, 88, 99, 200);
                            break;
                        case 5:
                            //来吧！给我点赞
                            ViewGroup viewFrame = findViewById(R.id.test_frame);
                            // Child slot 1 of test_frame works as a toggle. A view of this type
                            // already in that slot is removed; otherwise a new one is inserted at
                            // 1 and pushes any existing child down. Inserting at 1 requires the
                            // frame to already hold at least one child.
                            if (viewFrame.getChildAt(1) instanceof CusShowYourAttitudeView) {
                                viewFrame.removeViewAt(1);
                            } else {
                                CusShowYourAttitudeView attitude = new CusShowYourAttitudeView(context);
                                viewFrame.addView(attitude, 1);
                            }
                            break;
                        case 6:
                            ViewGroup progressBarFrame = findViewById(R.id.test_frame);
                            // This case shares slot 1 with case 5. If an attitude view sits there,
                            // the check fails and a progress bar is inserted in front of it.
                            if (progressBarFrame.getChildAt(1) instanceof CusDoubleScoreProgressBar) {
                                progressBarFrame.removeViewAt(1);
                            } else {
                                CusDoubleScoreProgressBar progressBar = new CusDoubleScoreProgressBar(context);
                                progressBar.setThresholds(1, 0.3f, 0.8f);
                                progressBar.setScore(4.5f);
                                progressBarFrame.addView(progressBar, 1);
                            }
                            break;
                        case 7:
                            Comment selfComment = new Comment();
                            selfComment.setSender(AccountManager.getInstance().getCurrentUser());
                            selfComment.setScore(Double.valueOf(3.3d));
                            selfComment.setTargetComment(selfComment);
                            break;
                        case 8:
                            //发表评论
                            intent = new Intent(context, PublishCommentAct.class);
                            // Launches through ActivityLauncher with no transition override,
                            // unlike cases 0 and 1.
                            ActivityLauncher.startActivityFromContext(context, intent);
                            break;
                        case 9:
                            //我的文章及评论集合
                            intent = new Intent(context, MyArticleAndCommentCollectionAct.class);
                            ActivityLauncher.startActivityFromContext(context, intent);
                            break;
                        case 10:
                            //搜索
                            intent = new Intent(context, SearchAllAct.class);
                            ActivityLauncher.startActivityFromContext(context, intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Each of the three badge views is skipped while null. Otherwise its visibility is set from
     * RedPointManager's current state for its id, and it is then passed to bindRedPointView with
     * that same id.
     */
    public void refreshRedPoints() {
        if (redPointOne != null) {
            redPointOne.setVisibility(RedPointManager.getInstance()
                    .isRedPointShown(1)
                    ? View.VISIBLE : View.GONE);
            RedPointManager.getInstance()
                    .bindRedPointView(redPointOne, 1);
        }
        if (redPointTwo != null) {
            redPointTwo.setVisibility(RedPointManager.getInstance()
                    .isRedPointShown(2)
                    ? View.VISIBLE : View.GONE);
            RedPointManager.getInstance()
                    .bindRedPointView(redPointTwo, 2);
        }
        if (redPointFourteen != null) {
            redPointFourteen.setVisibility(RedPointManager.getInstance()
                    .isRedPointShown(14)
                    ? View.VISIBLE : View.GONE);
            RedPointManager.getInstance()
                    .bindRedPointView(redPointFourteen, 14);
        }
    }

    /**
     * Binds each ShareData cell into cus_group_share_article_menu_item.
     */
    public class MyAdapter extends BaseQuickAdapter<ShareData, BaseViewHolder> {
        private int lastPosition = 0;
        private Context context;

        public MyAdapter(Context context, List data) {
            super(R.layout.cus_group_share_article_menu_item, data);
            this.context = context;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final ShareData item) {
            LinearLayout ll_ll = helper.getView(R.id.ll_ll);
            TextView shareWay = helper.getView(R.id.share_way);
            ImageView viewById = helper.getView(R.id.share_icon);
            // The drawables were loaded once in initView, so the same Drawable objects are set
            // again on every rebind.
            viewById.setImageDrawable(item.getIcon());
            shareWay.setText(item.getTitle());
        }
    }
}
