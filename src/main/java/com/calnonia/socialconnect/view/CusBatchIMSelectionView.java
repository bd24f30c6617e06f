/*
 * Shows a one-line summary of the contacts chosen for a group message and opens the selection
 * screen when tapped. The summary is built once at creation, so callers must call updateSummary
 * after the selection changes.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.EnhancedSingleLine;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.SelectBatchIMToWhomAct;
import com.calnonia.socialconnect.controller.ContactManager;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;

public class CusBatchIMSelectionView extends FrameLayout{
	
	private EnhancedSingleLine batchToPerson;
	
	private void initView(){
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_cus_batch_im_selection, this);
		
		batchToPerson = (EnhancedSingleLine) findViewById(R.id.batch_to_person);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(getContext(), SelectBatchIMToWhomAct.class);
				ActivityLauncher.startActivityFromContext(getContext(), intent);
			}
		});
		
		updateSummary();
	}
	
	/**
	 * Joins at most 20 names with 、 after the prefix, then passes the total count as a separate
	 * suffix so the line can shorten the names and still keep the count. With 25 selected, 20
	 * names appear and the suffix carries 25; with none, only the prefix and a count of 0 remain.
	 */
	public void updateSummary(){
		ArrayList<CloudContact> pl = ContactManager.getInstance().getSelectedContacts();
		int maxDisPerson = Math.min(20, pl.size());
		StringBuilder sb = new StringBuilder();
		sb.append("将群发给");
		for(int index = 0; index < maxDisPerson; index++){
			CloudContact person = pl.get(index);
			sb.append(person.getName());
			if (index < maxDisPerson - 1) {
				sb.append("、");
			}
		}
		
		StringBuilder postStr = new StringBuilder();
		postStr.append("等");
		postStr.append(pl.size());
		postStr.append("位好友");
		batchToPerson.setEllipsizedText(sb, postStr.toString());
	}
	
	public CusBatchIMSelectionView(Context context) {
		super(context);
		initView();
	}
	
	public CusBatchIMSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public CusBatchIMSelectionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

}
