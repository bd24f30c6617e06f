/*
 * Hosts a camera and gallery picker whose tabs depend on the pos extra: 0 gives album, photo and,
 * if showVideo is set, short video; 1 gives photo only; 2 gives album only; 4 gives photo and
 * short video. setupTabs builds those tabs from the values that readIntentExtras stores. Page
 * changes and restarts are passed on to the photo and video fragments kept in fields, which
 * release, restart or refresh their camera. When the screen is destroyed, the shared page size and
 * the video scanner are reset.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import adapter.FragmentTabAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.NoScrollViewPager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.PathConfig;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import app.media.VideoScanner;
import valralia.PhotoFragment;
import valralia.PhotoSelectFragment;
import valralia.SightCameraFragment;

public class InsActivity extends AbsBaseActivity {
    private String tag = InsActivity.class.getSimpleName();
    /**
     * Value of the pos extra; picks which tabs setupTabs builds.
     */
    private int position;
    private SlidingTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private RelativeLayout bottomLayout;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Index of the selected tab; stays 0 until onPageSelected runs.
     */
    private int currentPage;
    private SightCameraFragment videoFragment;
    private PhotoFragment photoFragment;
    private List list = new ArrayList();
    /**
     * When false, the bottom bar is hidden and swiping between tabs is turned off.
     */
    private boolean showBottomLayout = true;
    private boolean showVideo = true;


    @Override
    protected void readIntentExtras(Bundle intent) {
        super.readIntentExtras(intent);
        if (intent == null) return;
        position = intent.getInt("pos", 0);
        showBottomLayout = intent.getBoolean("showBtmRl", true);
        showVideo = intent.getBoolean("showVideo", true);
        Bundle bundle = intent.getBundle("bundle");
        if (bundle != null) {
            // Handed to PhotoSelectFragment; stays an empty list when no bundle is given.
            list = (List) bundle.getSerializable("list");
        }
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.activity_ins;
    }

    @Override
    protected void initViews(View view) {
        tabLayout = findView(R.id.ta);
        bottomLayout = findView(R.id.rl_bottom);
        viewPager = findView(R.id.viewpager);
        setupTabs();
    }

    private void setupTabs() {
        if (!showBottomLayout) {
            bottomLayout.setVisibility(View.GONE);
            viewPager.setNoScroll(true);
        }
        String titles[] = {};
        ArrayList fraglist = new ArrayList();
        // Only pos 0 and 1 keep their fragments in photoFragment and videoFragment. Pos 4 creates
        // instances without storing them, so the page and restart handlers below do nothing for
        // that layout.
        switch (position) {
            case 0:
                fraglist.add(PhotoSelectFragment.newInstance(list, showBottomLayout));
                photoFragment = PhotoFragment.newInstance();
                fraglist.add(photoFragment);
                if (showVideo) {
                    // Titles and fragments are added in the same order, so title i labels fragment
                    // i.
                    titles = new String[]{"相册", "拍照", "小视频"};
                    videoFragment = SightCameraFragment.newInstance();
                    fraglist.add(videoFragment);
                } else {
                    titles = new String[]{"相册", "拍照"};
                }
                break;
            case 1:
                titles = new String[]{"拍照"};
                photoFragment = PhotoFragment.newInstance();
                fraglist.add(photoFragment);
                break;
            case 2:
                titles = new String[]{"相册"};
                fraglist.add(PhotoSelectFragment.newInstance(list, showBottomLayout));
                break;
            case 4:
                titles = new String[]{"拍照", "小视频"};
                fraglist.add(PhotoFragment.newInstance());
                fraglist.add(SightCameraFragment.newInstance());
                break;
        }

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fraglist, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Selecting index 1 (the photo tab when pos is 0) releases the short-video
                // fragment's camera; selecting index 2 calls refreshOnPageSelected on the photo
                // fragment.
                if (position == 1) {
                    if (videoFragment != null) {
                        videoFragment.releaseCamera();
                    }
                } else if (position == 2) {
                    if (photoFragment != null) {
                        photoFragment.refreshOnPageSelected();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Each tab gets an equal share of the screen width, converted from px to dp. For example,
        // a 1080 px screen with three tabs gives 360 px per tab before conversion, and the
        // indicator is drawn 20 narrower than the tab.
        int tabWidth = ViewHelper.getScreenWidth(activity) / titles.length;
        tabWidth = DensityUtil.pxToDp(activity, tabWidth) ;
        tabLayout.setTabWidth(tabWidth);
        tabLayout.setIndicatorWidth(tabWidth - 20);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            // Only request code 1001 with RESULT_OK and non-null data is forwarded, and only to
            // the short-video fragment.
            if (requestCode == 1001) {
                if (videoFragment != null) {
                    videoFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared page size to 9 and clears the video scanner singleton when the screen
        // closes.
        PathConfig.setPageSize(9);
        VideoScanner.getInstance(activity).clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the image loader's memory cache whenever the screen goes to the background.
        ImageLoader.getInstance().clearMemory(InsActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When returning to this screen, the camera or photo page is resumed, using the same page
        // numbering as onPageSelected, except that with pos 1 the photo page is 0.
        if (currentPage == 2) {
            if (videoFragment != null) {
                videoFragment.startCamera();
            }
        }
        if (currentPage == 1 || (position == 1 && currentPage == 0)) {
            if (photoFragment != null) {
                photoFragment.refreshOnRestart();
            }
        }
    }


}
