/*
 * Compound view that inflates a logo layout into itself and exposes its icon, triangle and name
 * children through null-checked setters. Every constructor funnels into the three-argument one,
 * which inflates the layout and looks up the children. The contact constructor then fills in the
 * name and logo and, when both sizes are non-zero, resizes the icon and its frame.
 */
package com.calnonia.plugin.contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.Contact;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.DensityUtil;

import ids.ViewIds;
import ids.LayoutIds;

/**
 * 自定义Logo图标和名称的组件
 */
public class LogoTab extends RelativeLayout {

	private Context context;
	private ImageView icon;
	private ImageView triangle;
	private TextView nameView;
	private Contact contact;
	int widthDp = 0;
	int heightDp = 0;
	public interface ClickListener {
		
	}
	
	public ClickListener getmClickListener() {
		return null;
	}

	public void setmClickListener(ClickListener mClickListener) {
	}

	public LogoTab(Context context) {
		this(context, null);
	}

	private void updateLayoutParams() {
		// The frame is sized 4 dp larger than the icon in each dimension, so the centered icon has
		// about a 2 dp border on every side; the new RelativeLayout params replace any placement
		// rules from the layout file.
		View srcraw = (FrameLayout)findViewById(ViewIds.logoFrame);
		int iconWidth = DensityUtil.dpToPx(context, widthDp);
		int iconHeigth = DensityUtil.dpToPx(context, heightDp);
		int w = DensityUtil.dpToPx(context, widthDp+4);
		int h = DensityUtil.dpToPx(context, heightDp+4);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(iconWidth,iconHeigth);
		fl.gravity = Gravity.CENTER;
		icon.setLayoutParams(fl);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		srcraw.setLayoutParams(lp);
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public LogoTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LogoTab(Context context, Contact contact, int widthDp, int heightDp) {
		this(context, null);
		// The context must be an Activity for the ImageLoader call. The contact itself is not
		// stored, so getContact returns only what setContact last set.
		if (contact != null) {
			setNameText(contact.getName());
			ImageLoader.getInstance().display((Activity) context, this.icon, contact.getLogo());
		}
		this.widthDp = widthDp;
		this.heightDp = heightDp;
		// A zero width or height keeps the sizes from the inflated layout.
		if (widthDp == 0 || heightDp == 0)
			return;
		updateLayoutParams();
	}

	public LogoTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		// 获取LayoutInflater
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局文件
		factory.inflate(LayoutIds.cus_select_contact_logo_tab, this);

		// 获取子组件
		icon = (ImageView) this.findViewById(ViewIds.image);
		triangle = (ImageView) this.findViewById(ViewIds.triangle);
		nameView = (TextView) this.findViewById(ViewIds.name);
	}

	public void setIcon(int resid) {
		// findViewById returns null when the inflated layout lacks the id, so each setter then
		// does nothing.
		if (icon != null){
			icon.setImageResource(resid);
		}
	}

	public void setIcon(Drawable drawable) {
		if (icon != null){
			icon.setImageDrawable(drawable);
		}
		
	}

	public void setNameText(String text) {
		if (nameView != null){
			nameView.setText(text);
		}
	}
	
	public void setNameVisible(int visib) {
		if (nameView != null){
			nameView.setVisibility(visib);
		}
	}
	
	public void setTraggleVisible(int visib) {
		if (triangle != null){
			triangle.setVisibility(visib);
		}
	}
	
	
	
}
