/*
 * Shows a confirm/cancel dialog for marking a post as uninteresting, with the window set to 80% of
 * the screen width. setListener returns the dialog for chaining. Both buttons report to the
 * listener first, if there is one, and then dismiss. Without a listener, either button only closes
 * the dialog.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class UninterestDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private UninterestListener listener;
	private boolean dismissOnConfirm = true;

	private TextView confirmText;
	private TextView cancelText;
	public UninterestDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mInflater.inflate(R.layout.view_post_uninterest_dialog, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content matches the window's width, which is then narrowed below.
		setContentView(menuView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		cancelText =  menuView.findViewById(R.id.tv_cancle);
		confirmText =  menuView.findViewById(R.id.tv_confirm);
		cancelText.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		Window window = getWindow();
		Display d = getWindow().getWindowManager().getDefaultDisplay();

		// The cast truncates the width, so a 1080-pixel display gives an 864-pixel window.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = (int) (d.getWidth() * 0.8);//设置为屏幕的0.8
		window.setAttributes(layoutParams);
	}

	public UninterestDialog setListener(UninterestListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// When a listener is set, confirm dismisses only if dismissOnConfirm is true, while
			// cancel always dismisses.
			case R.id.tv_confirm:
				if (listener != null) {
					listener.onConfirm();
					if (dismissOnConfirm)
						dismiss();
				} else {
					dismiss();
				}
				break;
			case R.id.tv_cancle:
				if (listener != null) {
					listener.onCancel();
					dismiss();
				} else {
					dismiss();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Only delegates to Dialog.
	 */
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}

	public interface UninterestListener {
		void onConfirm();
        void onCancel();
	}

}
