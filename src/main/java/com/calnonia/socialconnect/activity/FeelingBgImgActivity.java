/*
 * Lets the user pick a background image from a three-column grid and returns the choice to the
 * caller. The selected index is loaded from and saved to the "Feeling" preferences, and the
 * adapter marks the cell whose position equals that index. Tapping a different cell stores its
 * position, sets result RESULT_CODE with an "index" extra, and closes the screen.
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

public class FeelingBgImgActivity extends AbsBaseActivity {
	private Topbar topbar;
	private RecyclerView recyclerView;
	/**
	 * Drawable resource ids shown in the grid; each item is passed to ImageLoader.showResource in
	 * convert.
	 */
	private List<Integer> bgImageList = new ArrayList<Integer>();;
	/**
	 * Side length in pixels of each square cell, computed in initData before the adapter is
	 * attached.
	 */
	private int itemSize;

	private BgImgAdapter bgAdapter;

	private void initViews() {
		topbar = (Topbar) findView(R.id.topbar);
		recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);
	}

	/**
	 * Position of the marked cell, compared against each holder's layout position in convert.
	 */
	private int selectedIndex = 0;

	private void initData() {
 
		topbar.setTitle("设置背景");
		topbar.setVisibilities(true,false,
				false);
		// Defaults to 0 when nothing is stored, so the first cell is marked on first use.
		selectedIndex = SharedPrefsUtil.getIntPref(activity, "Feeling", "FeelingBgImg",0);
		// Screen width minus the 15dp left padding, split three ways. For example, a 1080 px wide
		// screen at density 3 gives (1080 - 45) / 3 = 345 px per cell.
		itemSize = (DensityUtil.getScreenWidth(activity
				) - DensityUtil.dpToPx(activity, 15.0F)) / 3;
		GridLayoutManager manager = new GridLayoutManager(activity, 3);
		recyclerView.setPadding(DensityUtil.dpToPx(activity, 15.0F), 0, 0, 0);
		recyclerView.setLayoutManager(manager);
		bgAdapter = new BgImgAdapter(bgImageList);
		recyclerView.setAdapter(bgAdapter);
		bgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// A tap on the already selected cell does nothing and leaves the screen open.
				if (position >= 0 && position < bgImageList.size()) {
					if (position != selectedIndex) {
						selectedIndex = position;
						// Rebinds every cell so convert can move the check mark, though finish
						// follows immediately.
						bgAdapter.notifyDataSetChanged();
						SharedPrefsUtil.putIntCommit(activity, "Feeling", "FeelingBgImg", position);
						Intent intent = new Intent(FeelingBgImgActivity.this,
								PostPublistActivity.class);
						intent.putExtra("index", position);
						setResult(RESULT_CODE, intent);
						finish();
					}
				}
			}
		});
	}

	
	
	/**
	 * Public, static and mutable; callers compare the returned result code against it.
	 */
	public static int RESULT_CODE = 111;
	 
	class BgImgAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

		public BgImgAdapter(List<Integer> data) {
			super(R.layout.item_feelingbg_img, data);

		}

		@Override
		protected void convert(BaseViewHolder holder, Integer item) {
			RelativeLayout rlImgView = (RelativeLayout) holder
					.getView(R.id.rl_bg);
			RoundRectImage roundImageView = (RoundRectImage) holder
					.getView(R.id.iv_bg);
			ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);
			// Forces every cell to an itemSize square regardless of the item layout's own size.
			rlImgView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
			ImageLoader.getInstance().showResource(activity,
					roundImageView, item);
			if (holder.getLayoutPosition() == selectedIndex) {
				ivSelect.setVisibility(View.VISIBLE);
			}else{
				ivSelect.setVisibility(View.GONE);
			}
		}

		
	}

	@Override
	protected void initViews(View view) {
		initViews();
		initData();

	}
@Override
	protected int getLayoutId2() {
		return R.layout.activity_feeling_bg_img;
	}
}
