/*
 * Lets the user pick one of a fixed set of avatar images and save it. initViews sets up the
 * topbar, a three-column grid with refresh and auto-load turned off and the seven candidate paths,
 * then preselects the logo currently cached for contact 9527. LogoAdapter draws each path as a
 * tile, marks the selected one with a check and moves the selection on tap. Topbar action 13 saves
 * through WidgetUtil and closes; action 99 only closes.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

//修改官方图标
public class SelectLXServiceLogoAct extends AbsBaseActivity {
	private ArrayList logos = new ArrayList();
	/**
	 * Holds a raw relative path that the adapter compares by string equality; a value matching no
	 * item leaves every tile unchecked.
	 */
	private String selectedLogo = "";
	private LogoAdapter logoAdapter;

	@Override
	protected int getLayoutId2() {
		return R.layout.act_public_topmultifuncbar_and_refresh_layout;
	}

	@Override
	protected void initViews(View view) {
		showLoading();
		TopBarForMultiFunc topbar = (TopBarForMultiFunc) findViewById(R.id.topbar);
		topbar.showBackArrow();
		topbar.setTitleList("选择社交军师头像");
		// 13 is the save button; its clicks arrive in onAction below.
		topbar.setRightButtons(new int[]{13});
		topbar.fitTitleToRight();
		topbar.setListener(new TopBarForMultiFunc.TopBarListener() {
			@Override
			public void onMoodClick() {

			}

			@Override
			public void onLogoClick() {

			}

			@Override
			public void onTitleClick(int position) {

			}

			@Override
			public void onAction(int functionId) {
				if (functionId == 13) {
					saveSelectedLogo();
				}
				if (functionId == 99) {
					finish();
				}
			}
		});
		CusCanRefreshLayout refreshLayout = (CusCanRefreshLayout) findViewById(R.id.cus_can_refresh_layout);
		refreshLayout.setCurPageSize(20);
		refreshLayout.setAutoLoadMoreEnable(false);
		refreshLayout.setRefreshEnable(false);
		refreshLayout.setHasMore();
		GridLayoutManager layoutManager = new GridLayoutManager(activity,3);
		refreshLayout.getRecyclerView().setLayoutManager(layoutManager);
		
		// Relative paths, turned into full URLs by ImageUrlUtil.getFullUrl only when loaded.
		logos.add("/upload/common/head/9527_0_1.png");
		logos.add("/upload/common/head/9527_1_1.png");
		logos.add("/upload/common/head/9527_2_1.png");
		logos.add("/upload/common/head/9527_3_1.png");
		logos.add("/upload/common/head/9527_4_1.png");
		logos.add("/upload/common/head/9527_5_1.png");
		logos.add("/upload/common/head/9527_1.png");

				CloudContact friend = EntityCacheController.getInstance().getCachedModel(CloudContact.class, 9527L);
				// Preselects the cached logo; if it matches none of the paths, no tile is checked
				// until one is tapped.
				selectedLogo = WidgetUtil.getPersonLogo(friend);
		logoAdapter = new LogoAdapter(logos);
		refreshLayout.setAdapter(logoAdapter);
	}

	private void saveSelectedLogo() {
		// Saves whatever is selected, which is the initial cached logo when nothing was tapped.
		WidgetUtil.saveServiceLogo(selectedLogo);
		finish();
	}

	private class LogoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

		public LogoAdapter(List<String> data) {
			super(R.layout.item_select_lxservice_logo, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, String logo) {
			ImageView itemLogo = helper.getView(R.id.item_logo);
			ImageLoader.getInstance().display(activity, itemLogo, ImageUrlUtil.getFullUrl(logo));
			View checkOn = helper.getView(R.id.item_check_on);
			if (selectedLogo.equals(logo)) {
				checkOn.setVisibility(View.VISIBLE);
			} else {
				checkOn.setVisibility(View.GONE);
			}

			helper.getView(R.id.item_root).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The whole grid is redrawn so the previous tile's check clears and only the
					// new one shows.
					selectedLogo = logo;
					logoAdapter.notifyDataSetChanged();
				}
			});
		}
	}
}
