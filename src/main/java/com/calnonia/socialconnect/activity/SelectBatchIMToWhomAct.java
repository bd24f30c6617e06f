/*
 * Hosts BatchIMFriendSelectFragment in the generic container layout and adds no other views of its
 * own.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import valralia.BatchIMFriendSelectFragment;

/**
 * 选择群发对象Act
 */
public class SelectBatchIMToWhomAct extends AbsBaseActivity {

	@Override
	protected void initViews(View contentView) {
		// Each initViews call replaces the container's content with a new fragment instance.
		BatchIMFriendSelectFragment f = new BatchIMFriendSelectFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_container, f);
		ft.commit();
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_with_container_layout;
	}

}
