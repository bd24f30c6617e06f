/*
 * Stores views under integer ids and hands them back cast to the type the caller asks for. A view
 * of the wrong type throws ClassCastException at the cast, and an id never stored gives null.
 */
package com.calnonia.core.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class ViewHolder {
	private HashMap views;

	public ViewHolder() {
		super();
		this.views = new HashMap();
	}

	private View findView(int resId) {
		return (View) this.views.get(resId);
	}

	public void setView(View view, int resId) {
		this.views.put(resId, view);
	}

	public ImageView getImageView(int resId) {
		return (ImageView) this.findView(resId);
	}

	public TextView getTextView(int resId) {
		return (TextView) this.findView(resId);
	}

	public View getView(int res) {
		return this.findView(res);
	}

	/**
	 * The class argument only types the result; the view is cast, not checked.
	 */
	public <T extends View> T getTypedView(int id, Class<T> name) {
		return (T) findView(id);
	}

	public ViewGroup getViewGroup(int id) {
		return (ViewGroup) findView(id);
	}

	public void setClickListeners(View.OnClickListener listener, int... viewIds) {
		for (int i = 0; i < viewIds.length; i++) {
			View view = getView(viewIds[i]);
			// Ids with no stored view are skipped rather than failing.
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}
}
