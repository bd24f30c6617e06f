/*
 * Hosts a two-tab pager of article and comment collection pages under a multi-function top bar,
 * and keeps the bar's tabs and the pager in step in both directions. A readOnly flag, set through
 * setReadOnly before initViews runs, decides two things: whether the bar gets action buttons and a
 * draft icon or only a back arrow, and the selectable flag of both child pages. The draft icon
 * shows whether WidgetUtil reports cached drafts. It is redrawn at setup and whenever the event
 * bus delivers an intent with the activate_draft_icon action, between registration in loadData and
 * unregistration in onViewCleanup. The first time drafts are found, a tip fades in and then out.
 */
package com.calnonia.socialconnect.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import adapter.FragmentListPagerAdapter;
import app.base.BaseFragment;
import valralia.MyArticleCollectionFragment;
import valralia.MyCommentCollectionFragment;

public class ArticleCollectionFragment extends BaseFragment {

    private TopBarForMultiFunc topBar;
    private CusViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private MyArticleCollectionFragment articleFragment;
    private MyCommentCollectionFragment commentFragment;
    /**
     * Page list handed to the pager adapter. Index 0 is the article page and 1 the comment page,
     * matching the title order. initViews clears it before adding, so rebuilding the view does not
     * stack duplicate pages.
     */
    private ArrayList fragments = new ArrayList<>();
    private View tipsFrame;
    private TextView tipsText;
    private YoYo.YoYoString tipsAnimator;
    private Runnable hideTipsTask;
    /**
     * Limits the draft tip to once per fragment instance, even though refreshDraftIcon runs again
     * on every draft event.
     */
    private boolean firstDraftTip = true;
    /**
     * initViews reads this once to choose the right-hand buttons and the child pages' selectable
     * flag, so it has to be set before the view is built.
     */
    private boolean readOnly=false;
    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_article_collection;
    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View view) {
        topBar=view.findViewById(R.id.top_selection_bar);
        topBar.setTitleList("文章","评论");
        // Action buttons are added only outside read-only mode; their positions arrive in onAction
        // as btnPos.
        if(!readOnly) {
            topBar.setRightButtons(new int[]{1, 0});
        }
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int btnPos) {
                // Position 99 closes the screen, 1 opens the global search and 0 opens the
                // first-publish screen. The checks are separate ifs, so each value reaches at most
                // one branch.
                if (btnPos == 99) {
                    finish();
                }
                if (btnPos == 1) {
                    Intent mIntent = new Intent(activity, SearchAllAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, mIntent);
                }
                if (btnPos == 0) {
                    // A true result from ensureLoggedIn stops here, so the publish screen only
                    // opens when it returns false.
                    if (WidgetUtil.ensureLoggedIn(activity)) {
                        return;
                    }
                    Intent intent=new Intent(activity,ArticleFirstPublishAct.class);
                    ActivityLauncher.startActivityWithAnim(activity,intent);
                }
            }

            @Override
            public void onTitleClick(int tabIndex) {
                // Tab taps drive the pager, and the page-change listener below drives the tabs
                // back, so either control keeps the other in sync.
                viewPager.setCurrentItem(tabIndex, true);
            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }
        });
        articleFragment = new MyArticleCollectionFragment();
        articleFragment.setSelectable(readOnly);
        commentFragment = new MyCommentCollectionFragment();
        commentFragment.setSelectable(readOnly);
        fragments.clear();
        fragments.add(articleFragment);
        fragments.add(commentFragment);
        viewPager=view.findViewById(R.id.view_pager);
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments, "文章",
                "评论");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                topBar.setTabIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tipsFrame = view.findViewById(R.id.tips_frame);
        tipsText = view.findViewById(R.id.tips);
        // Called last because it needs topBar and, through showTips, the tip views found just
        // above.
        refreshDraftIcon();
    }

    /**
     * In read-only mode this only puts a back arrow in the logo slot. Otherwise it shows the
     * pressed draft icon when at least one cached draft exists, and the normal icon when the list
     * is null or empty. Both icons open DiscussDraftAct unless ensureLoggedIn returns true.
     */
    private void refreshDraftIcon() {
        if(readOnly){
            topBar.showBackArrow();
            return;
        }
        List draftIdList = WidgetUtil.getCachedDrafts();
        View.OnClickListener draftClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WidgetUtil.ensureLoggedIn(activity)) {
                    return;
                }
                Intent intent = new Intent(activity, DiscussDraftAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        };

        if (draftIdList != null && draftIdList.size() > 0) {
            topBar.setLogoResource(R.drawable.icon_draft_pressed, draftClick);
            if (firstDraftTip) {
                firstDraftTip = false;
                showTips("您的草稿保存在这里");
            }
        } else {
            topBar.setLogoResource(R.drawable.icon_draft_normal, draftClick);
        }
    }

    /**
     * Fades the tip frame in over 300 ms. Once that ends, it schedules a 300 ms fade-out 2700 ms
     * later on the AccountManager handler, so the tip stays fully visible for about 2.7 seconds. A
     * call while a tip is running first stops the current animation and cancels the pending
     * fade-out, so the timer restarts instead of an older fade-out cutting the new tip short.
     */
    private void showTips(String tips) {
        tipsText.setText(tips);
        if (tipsAnimator != null) {
            tipsAnimator.stop(true);
            if (hideTipsTask != null) {
                AccountManager.getInstance().getHandler().removeCallbacks(hideTipsTask);
            }
        }
        // The hide task is created once and reused, because removeCallbacks only cancels the same
        // Runnable instance that was posted.
        if (hideTipsTask == null) {
            hideTipsTask = new Runnable() {
                @Override
                public void run() {
                    tipsAnimator = YoYo.with(Techniques.FadeOut)
                            .duration(300)
                            .playOn(tipsFrame);
                }
            };
        }
        tipsAnimator = YoYo.with(Techniques.FadeIn)
                .duration(300)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // Removing before posting keeps at most one fade-out pending.
                        AccountManager.getInstance().getHandler().removeCallbacks(hideTipsTask);
                        AccountManager.getInstance().getHandler().postDelayed(hideTipsTask, 2700);
                    }
                })
                .playOn(tipsFrame);
    }
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    /**
     * Ignores null intents and any action other than activate_draft_icon.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getAction().equals(
                "activate_draft_icon")) {
            refreshDraftIcon();
            return;
        }
    }
}
