/*
 * Shows six background thumbnails in a three-column grid and puts a check mark on the chosen one.
 * On start it reads the saved index from shared preferences. When the user taps a different
 * thumbnail, it stores that index and posts an Intent carrying it on the event bus. initViews
 * binds the views and then runs initData, which calls the onPrepare hook before it reads the saved
 * index. The adapter compares each cell's position with selectedIndex at bind time, so the whole
 * grid is redrawn whenever the selection moves. Subclasses can override onPrepare,
 * onSelectionChanged, loadSavedIndex and saveAndBroadcast.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.RoundRectImage;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupModifyDrawerLayoutBgAct extends AbsBaseActivity {

	private BgAdapter adapter;
	private RecyclerView recyclerView;
	protected Topbar topBar;
	private List bgList = new ArrayList();
	/**
	 * Grid position that currently shows the check mark; fillBg compares each holder's layout
	 * position against it.
	 */
	protected int selectedIndex = 0;
	protected int savedIndex = 0;
	/**
	 * Side length in pixels of each square cell, computed once in initData.
	 */
	private int itemSize = 0;

	private void bindViews() {
		topBar = (Topbar) findView(R.id.topbar);
		recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);
	}

	private void initData() {
		topBar.setTitle("设置背景");
		topBar.setVisibilities(true, false, false);
		// Hook runs before the saved index is read, so an override has already run when
		// loadSavedIndex is called.
		onPrepare();
		savedIndex = selectedIndex = loadSavedIndex();
		// The 15dp left padding set on the list below is subtracted before dividing across three
		// columns: a 1080 px wide screen at density 3 gives (1080 - 45) / 3 = 345 px per cell.
		itemSize = (DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 15.0F)) / 3;
		// List order fixes the meaning of the stored index: position i is bg_myrecord_small_i, and
		// index 0 is also the default when nothing is saved.
		bgList.add(R.drawable.bg_myrecord_small_0);
		bgList.add(R.drawable.bg_myrecord_small_1);
		bgList.add(R.drawable.bg_myrecord_small_2);
		bgList.add(R.drawable.bg_myrecord_small_3);
		bgList.add(R.drawable.bg_myrecord_small_4);
		bgList.add(R.drawable.bg_myrecord_small_5);

		GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
		recyclerView.setPadding(DensityUtil.dpToPx(activity, 15.0F), 0, 0, 0);
		recyclerView.setLayoutManager(gridLayoutManager);
		adapter = new BgAdapter(bgList);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Out-of-range positions and a tap on the already selected cell do nothing, so
				// nothing is saved or broadcast for them.
				if (position >= 0 && position < bgList.size()) {
					if (position != selectedIndex) {
						selectedIndex = position;
						onSelectionChanged();
						// A full rebind is needed because two cells change, the old one losing the
						// check mark and the new one gaining it.
						GroupModifyDrawerLayoutBgAct.this.adapter.notifyDataSetChanged();
						saveAndBroadcast(position);
					}
				}
			}
		});
	}

	@Override
	protected void initViews(View view) {
		bindViews();
		initData();
	}

	protected void onSelectionChanged() {

	}

	protected void onPrepare() {

	}

	protected int loadSavedIndex() {
		// Reads the "ModifyDrawerLayoutBg" int from the "DrawerLayout" preferences; when none is
		// stored it falls back to 0, the first background.
		return SharedPrefsUtil.getInt(activity, "DrawerLayout", "ModifyDrawerLayoutBg", 0);
	}

	protected void saveAndBroadcast(int i) {
		SharedPrefsUtil.putInt(activity, "DrawerLayout", "ModifyDrawerLayoutBg", i);
		// The Intent is only a payload posted on the event bus, not sent through the system;
		// receivers read the new position from the "index" extra.
		Intent intent = new Intent("com.calnonia.action.ACTION_MODIFY_DRAWERLAYOUT_BG");
		intent.putExtra("index", i);
		eventBus.post(intent);
	}

	private class BgAdapter extends BaseQuickAdapter {
		public BgAdapter(List data) {
			super(R.layout.item_modify_drawerlayout_bg, data);
		}

		protected void fillBg(BaseViewHolder holder, Integer bg) {
			RelativeLayout rlBg = (RelativeLayout) holder.getView(R.id.rl_bg);
			RoundRectImage ivBg = (RoundRectImage) holder.getView(R.id.iv_bg);
			ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);
			// Forces each cell to an itemSize by itemSize square whatever the item layout
			// declares.
			rlBg.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
			ImageLoader.getInstance().showResource(activity, ivBg, bg);
			if (holder.getLayoutPosition() == selectedIndex) {
				ivSelect.setVisibility(View.VISIBLE);
			}else{
				ivSelect.setVisibility(View.GONE);
			}
		}

		@Override
		protected void convert(BaseViewHolder holder, Object o) {
			fillBg(holder, (Integer) o);
		}
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_my_publish;
	}

}
