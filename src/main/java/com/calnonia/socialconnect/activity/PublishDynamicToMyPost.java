/*
 * Lets the user pick one of four visibility choices for posting to "my posts" and hands the chosen
 * index back to the calling activity. initViews builds the top bar, fills the list through
 * PostSubjectAdapter with selectedPosition as the initial mark, and keeps selectedPosition in step
 * with taps. The right top-bar button returns the index as the "publishMyPost" extra with
 * RESULT_OK, while back closes without setting a result.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.PostSubjectAdapter;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class PublishDynamicToMyPost extends AbsBaseActivity {

	private ListView listView;
	/**
	 * Index into postSubjects and descriptions; 0, the first entry, is both the initial mark and
	 * the value returned if nothing is tapped.
	 */
	private int selectedPosition = 0;

	@Override
	protected void initViews(View view) {
		Topbar topbar=(Topbar)findViewById(R.id.topbar);
		topbar.setSlotText("完成", 4);
		topbar.setSlotText("取消", 1);
		// replace the right button with a rounded "done" label
		ViewGroup rightLayout = topbar.getSlot(4);
		// Clears the slot's existing views so the label set just above is replaced by the custom
		// one rather than shown beside it.
		rightLayout.removeAllViews();
		RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView rightText = new TextView(this);
		rightText.setText("完成");
		rightText.setTextColor(activity.getResources().getColor(R.color.white));
		rightText.setBackgroundResource(R.drawable.cus_rect_9b69fd_to_6a70f8_radius25_right_area);
		rightText.setGravity(Gravity.CENTER);
		rightText.setHeight(DensityUtil.dpToPx(this,25.0F));
		rightText.setWidth(DensityUtil.dpToPx(this,52.0F));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.setMargins(0, 0, DensityUtil.dpToPx(this,15.0F), 0);
		rightText.setLayoutParams(params);
		rightLayout.addView(rightText);
		topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onMiddleClick(View caller) {
			}

			@Override
			public void onRightClick(View caller) {
				Intent intent = new Intent();
				// Example: tapping the third row sets selectedPosition to 2, which is the number
				// the caller reads from this extra.
				intent.putExtra("publishMyPost", selectedPosition);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onBackClick(View caller) {
				// No setResult call is made here, so the caller receives the activity's default
				// canceled result.
				finish();
			}
		});
		// The two arrays are parallel: entry i of descriptions explains entry i of postSubjects,
		// and the returned index points into both.
		String[] postSubjects = {"不发布", "公开", "仅好友可见", "秘密"};
		String[] descriptions = {"不发布到我的帖子", "所有人可见", "仅自己的好友可见", "仅自己可见"};
		listView = (ListView) findViewById(R.id.list);
		PostSubjectAdapter adapter = new PostSubjectAdapter(this, postSubjects, descriptions,selectedPosition);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				// Walks the list's current child views, showing the R.id.opposite marker on the
				// child whose index equals position and hiding it on the others.
				for (int i = 0; i < parent.getChildCount(); i++) {
					LinearLayout layout = (LinearLayout) parent.getChildAt(i);
					if (i == position) {
						layout.findViewById(R.id.opposite).setVisibility(View.VISIBLE);
					} else {
						layout.findViewById(R.id.opposite).setVisibility(View.GONE);
					}
				}

			}
		});
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_publishdynamic_mypost;
	}
}
