/*
 * Shows a join prompt in which tapping the village text confirms and the delete icon closes the
 * dialog. A caller attaches a JoinClickListener through setListener, which returns the dialog for
 * chaining. On confirm, the listener runs before the dismiss. Without a listener, confirm only
 * closes the dialog.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class JoinInfoDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private JoinClickListener listener;
	/**
	 * When true, the dialog dismisses after the listener's onConfirm; it is only read here.
	 */
	private boolean dismissOnConfirm = true;

	private TextView villageText;
	private ImageView deleteButton;

	public JoinInfoDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mInflater.inflate(R.layout.qj_info_join_dialog, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(menuView);
		deleteButton =  menuView.findViewById(R.id.iv_del);
		villageText =  menuView.findViewById(R.id.tv_village);
		deleteButton.setOnClickListener(this);
		villageText.setOnClickListener(this);

		setupExtra();
	}

	public JoinInfoDialog setListener(JoinClickListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Hook that runs at the end of initView, after the views are bound. An override runs during
	 * this class's constructor, before a subclass's own fields are initialized.
	 */
	public void setupExtra() {
	}


	@Override
	public void onClick(View v) {
		// Clicks from views other than the two registered ones are ignored.
		switch (v.getId()) {
			case R.id.tv_village:
				if (listener != null) {
					listener.onConfirm();
					if (dismissOnConfirm)
						dismiss();
				} else {
					dismiss();
				}
				break;
			case R.id.iv_del:
				dismiss();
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

	public interface JoinClickListener {
		void onConfirm();
	}

}
