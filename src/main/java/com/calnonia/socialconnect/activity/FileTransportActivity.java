/*
 * Lets the user choose up to nine files from the account's transport directory and hand their
 * paths on for sending. initViews lists the regular files of that directory in a RecyclerView.
 * Each tap flips the row's checkbox and updates the selectedFiles list, the byte total
 * selectedSize and the send button text together. The send button posts an Intent carrying the
 * absolute paths plus the toAccountId and homeId from the launching bundle onto the default
 * EventBus. The dialog opened from the selection row can also start DefaultSelectorActivity with
 * the same ids.
 */
package com.calnonia.socialconnect.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.FileSelAdapter;
import com.calnonia.socialconnect.fileselector.activity.DefaultSelectorActivity;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import account.AccountManager;

public class FileTransportActivity extends AbsBaseActivity implements View.OnClickListener {
	private TextView tvSelect, tvSize;
	private ImageView ivBack;
	private TextView tvSend;
	/**
	 * Sum of File.length() over selectedFiles, in bytes; it must change in step with every add and
	 * remove so the size label matches the list.
	 */
	private long selectedSize = 0;
	private List<File> selectedFiles;
	/**
	 * Bottom dialog with three rows. Only tv_take_pic does more than dismiss: it starts
	 * DefaultSelectorActivity with the current toAccountId and homeId.
	 */
	private void showPickDialog() {
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);
		View inflate = View
				.inflate(this, R.layout.dialog_custom_layout, null);
		dialog.setContentView(inflate);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.main_menu_animStyle);
		// Full width combined with bottom gravity makes the dialog span the screen along its lower
		// edge.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.findViewById(R.id.tv_take_photo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});

		dialog.findViewById(R.id.tv_take_pic).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DefaultSelectorActivity.startSelector(activity, false, true, 9, toAccountId, homeId);
						dialog.dismiss();

					}
				});

		dialog.findViewById(R.id.viewCancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
	}
	/**
	 * Both stay 0 if the bundle is null or a key is missing, since Bundle.getLong defaults to 0;
	 * this override does not call super.
	 */
	private long toAccountId, homeId;
	@Override
	protected void readIntentExtras(Bundle bundle) {
		if (bundle != null) {
			toAccountId= bundle.getLong("toAccountId");
			homeId= bundle.getLong("homeId");
		}
	}
	@Override
	protected void initViews(View view) {
		Topbar topbar = (Topbar) findView(R.id.topbar);
		topbar.setVisibilities(
				true,
				false,
				true);
		topbar.setTitle("友接接文件");
		topbar.setSlotText("发布", 4);
		topbar.setSlotText("取消", 1);
		// Only the back action does anything; middle and right taps are ignored.
		topbar.setmListener(new Topbar.TopbarListener() {

			@Override
			public void onMiddleClick(View v) {

			}

			@Override
			public void onBackClick(View v) {
			finish();

			}

			@Override
			public void onRightClick(View v) {

			}
		});
		LinearLayout llSel = (LinearLayout) findView(R.id.ll_textbg);
		llSel.setOnClickListener(this);
		tvSelect = (TextView) findView(R.id.tv_sel);
		tvSize = (TextView) findView(R.id.tv_size);
		ivBack = (ImageView) findView(R.id.iv_back);
		tvSend = (TextView) findView(R.id.tv_send);
		// The initial bg_add_fans_no background is restored whenever the selected total drops back
		// to 0.
		tvSend.setBackground(getResources().getDrawable(
				R.drawable.bg_add_fans_no));
		ivBack.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		final RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// mkdirs creates the directory on first use; listFiles can still return null, which falls
		// back to an empty list below.
		File rootDir = new File(AccountManager.transportFileDir);
		rootDir.mkdirs();
		File[] files = rootDir.listFiles();
		List<File> listFiles;
		if (files == null) {
			listFiles = new ArrayList<File>();
		} else {
			listFiles = Arrays.asList(files);
		}

		// Subdirectories are skipped, so only files directly inside the directory are shown, in
		// whatever order listFiles returned them.
		final List<File> fileItems = new ArrayList<>();
		for (int i = 0; i < listFiles.size(); i++) {
			if (!listFiles.get(i).isDirectory()) {
				fileItems.add(listFiles.get(i));
			}
		}
		final FileSelAdapter adapter = new FileSelAdapter(activity, fileItems);
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Created only here, which is why onClick checks the list for null before sending.
		selectedFiles = new ArrayList<File>();
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view,
					int position) {
				// Selection state is read from the visible row's checkbox; if no holder is found
				// for the position, the tap is ignored and nothing changes.
				RecyclerView.ViewHolder holderView = recyclerView
						.findViewHolderForAdapterPosition(position);

				if (holderView != null && holderView instanceof BaseViewHolder) {
					CheckBox checkBox = (CheckBox) ((BaseViewHolder) holderView)
							.getView(R.id.file_item_checkbox);
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						selectedFiles.remove(fileItems.get(position));
						selectedSize -= fileItems.get(position).length();
						// The branch depends on total bytes, not count. For example, select a
						// 100-byte and a 0-byte file, then deselect the 100-byte one: selectedSize
						// is 0, so the label shows 0B and the plain send text although one file is
						// still selected.
						if (selectedSize != 0) {
							tvSize.setText("已选："
									+ StringUtil.formatFileSize(selectedSize));
							tvSend.setText("发送" + selectedFiles.size() + "/9");
						} else {
							tvSize.setText("已选：0B");

							tvSend.setBackground(getResources().getDrawable(
									R.drawable.bg_add_fans_no));
							tvSend.setText("发送");
						}
					} else {
						// With at most 8 already selected one more is allowed, capping the
						// selection at 9; a tenth tap shows a toast and leaves the checkbox
						// unchecked.
						if (selectedFiles.size() <= 8) {
							checkBox.setChecked(true);
							tvSend.setBackground(getResources().getDrawable(
									R.drawable.bg_btn_details_send));
							selectedFiles.add(fileItems.get(position));
							selectedSize += fileItems.get(position).length();

							// The same zero-total case applies here: selecting only empty files
							// shows 0B and a send label without a count.
							if (selectedSize != 0) {
								tvSize.setText("已选："
										+ StringUtil
												.formatFileSize(selectedSize));
								tvSend.setText("发送" + selectedFiles.size() + "/9");
							} else {
								tvSize.setText("已选：0B");
								tvSend.setText("发送");
							}
						}else{
							ToastUtil.showShort("最多选择9个文件");
						}
					}
				}
			}
		});
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.activity_filetransport;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_textbg:
			showPickDialog();
			break;
		case R.id.tv_send:
			// Nothing is posted while no file is selected.
			if (selectedFiles != null && !selectedFiles.isEmpty()) {
				// This intent is used only as an EventBus message; it is not passed to
				// startActivity or sendBroadcast here, so any subscriber for Intent events
				// receives it.
				Intent intent = new Intent(
						"com.calnonia.lx.help.group.ACTION_SELECT_FILES_TO_IM_TO_SEND");
				ArrayList<String> selectedFilePaths = new ArrayList<String>();
				for (int i = 0; i < selectedFiles.size(); i++) {
					selectedFilePaths.add(selectedFiles.get(i)
							.getAbsolutePath());
				}
				intent.putStringArrayListExtra("file_select_string_array_param",
						selectedFilePaths);
				intent.putExtra("toAccountId", toAccountId);
				intent.putExtra("homeId", homeId);
				// The screen stays open after posting; only the back icon or the top bar's back
				// action closes it.
				EventBus.getDefault().post(intent);
			}
			break;
		}
	}
}
