/*
 * Inflates the entry row for the highlight settings and sets a click listener on the whole row;
 * all three constructors run the same setup.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnonia.socialconnect.R;

public class CusBestImSettingEntranceView extends RelativeLayout{
	
	private void initView(){
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_cus_best_im_setting_entrance, this);
		
		// Setting a listener makes the row clickable, so the row handles taps and shows press
		// feedback.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
			}
		});
	}
	
	public void setOnOpenSettingBestImListener(OpenSettingListener listener){
	}
	
	public interface OpenSettingListener{
	}
	
	public CusBestImSettingEntranceView(Context context) {
		super(context);
		initView();
	}
	
	public CusBestImSettingEntranceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public CusBestImSettingEntranceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

}
