/*
 * Shows a small tip dialog with a caller-supplied title, content text and an optional icon. It is
 * fully built in the constructor. The dialog closes from its close button or from a touch outside
 * it, and the window is sized to wrap its content.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class HeartPointTipsDialog extends Dialog{
	private Context context;
	private String title;
	private String content;
	/**
	 * Kept as a field so that setIconResource can change the image after construction.
	 */
	private ImageView icon;
	
	public HeartPointTipsDialog(Context context,String title,String content) {
		super(context, R.style.DialogMenu_STYLE);
		this.context=context;
		this.title=title;
		this.content=content;
		initView();
	}
	
	private void initView() {
		// This must come before setContentView, which Android enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService
		    (Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mInflater.inflate(R.layout.layout_heart_point_tips_dialog, null);
		TextView titleView = (TextView) menuView.findViewById(R.id.title);
		titleView.setText(title);
		TextView contentView= (TextView) menuView.findViewById(R.id.content);
		contentView.setText(content);
		icon=(ImageView) menuView.findViewById(R.id.icon);
		// The close button only dismisses; it reports nothing back to the caller.
		menuView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		// The window is configured after setContentView, once the content exists.
		Window window = getWindow();
		window.setWindowAnimations(R.style.alpha_in_menu_animstyle);
		WindowManager.LayoutParams params = window.getAttributes();
		// -1 offsets and WRAP_CONTENT sizes; onWindowAttributesChanged is then called so the window
		// picks them up.
		params.x = -1;
		params.y = -1;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		// A touch outside the dialog cancels it, which also dismisses it.
		setCanceledOnTouchOutside(true);
		onWindowAttributesChanged(params);
	}
	
	/**
	 * A resource id of 0 is ignored, which leaves whatever image the layout defines.
	 */
	public void setIconResource(int resId) {
		if(resId!=0)
			icon.setImageResource(resId);
	}
}
