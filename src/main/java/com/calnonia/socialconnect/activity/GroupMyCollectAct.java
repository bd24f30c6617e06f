/*
 * Builds the collection screen: a ViewPager whose tabs come from TabPagerAdapter, linked to a
 * sliding tab strip. The adapter is created from the intent extras showAccountId, fromType and
 * targetContact. The search bar opens MyCollectSearchAct and passes the same fromType and
 * targetContact.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import adapter.TabPagerAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class GroupMyCollectAct extends AbsBaseActivity {

	private long showAccountId;
	private LinearLayout searchLayout;
	private Topbar topBar;
	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Set to true when the activity is recreated from saved state; initData then notifies the new
	 * pager adapter before attaching it.
	 */
	private boolean restored;
	private int fromType;
	private AbsModel targetContact;

	private void bindViews() {
		searchLayout = (LinearLayout) findView(R.id.ll_search);
		topBar = (Topbar) findView(R.id.topbar);
		tabLayout = (SlidingTabLayout) findView(R.id.tab);
		viewPager = (ViewPager) findView(R.id.viewPager);
	}

	private void initData() {
		showAccountId = getIntent().getLongExtra("showAccountId", -1);
		fromType = getIntent().getIntExtra("fromType", 0);
		// targetContact may be null when the extra is absent; it is passed as is to the adapter
		// and the search screen.
		targetContact = (AbsModel) getIntent().getSerializableExtra("targetContact");
		topBar.setTitle("收藏");
		topBar.setVisibilities(true, false, false);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), showAccountId, fromType, targetContact);
		if (restored) {
			pagerAdapter.notifyDataSetChanged();
		}
		viewPager.setAdapter(pagerAdapter);
		// Each tab takes a fifth of the screen width, converted to dp for setTabWidth: 1080 px at
		// density 3 gives 216 px, which is 72 dp.
		tabLayout.setTabWidth(DensityUtil.pxToDp(activity, DensityUtil.getScreenWidth(activity) / 5));
		tabLayout.setViewPager(viewPager);
		// Keeps up to five pages on each side of the current one alive, so switching tabs does not
		// rebuild them.
		viewPager.setOffscreenPageLimit(5);
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MyCollectSearchAct.class);
				intent.putExtra("fromType", fromType);
				intent.putExtra("targetContact", targetContact);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initViews(View furtherView) {
		bindViews();
		initData();
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_my_collect;
	}

	@Override
	protected void onRestoreInstanceState(Bundle data) {
		super.onRestoreInstanceState(data);
		restored = true;
	}

}
