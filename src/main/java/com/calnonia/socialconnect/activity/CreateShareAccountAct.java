/*
 * Builds the form for creating a share account, with an avatar, a name, an introduction and an
 * optional list of managers. The avatar comes from a picker menu: after a permission request,
 * either the image selector or a picture pick flow runs, and the results arrive in
 * onActivityResult. There a camera path is routed to cropping, and a crop or album result sets
 * picPath and shows the image. picPath, the name field and selectedContacts are shared state that
 * the text watchers, onActivityResult and submit all read. The top-bar submit button is redrawn
 * with one background when both name and image are present and another otherwise. submit uploads
 * the image first, creates the account with the first returned URL, and only after the success
 * dialog closes adds managers, notifies listeners and finishes.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transfer.MediaUploader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

import ui.listener.DismissListener;
import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 新建分享号
 */
public class CreateShareAccountAct extends AbsBaseActivity implements View.OnClickListener {

	private static final String TAG = CreateShareAccountAct.class.getSimpleName();

	private Topbar topbar;
	private ImageView iconView;
	private LinearLayout placeholderLayout;
	/**
	 * Local path of the chosen avatar, set by the crop result (7012) or the album result (188).
	 * submit refuses to run while it is blank and uploads this file, and the button-state checks
	 * also require it to be non-blank.
	 */
	private String picPath;
	private EditText nameInput;
	private EditText contentInput;
	private ManagerAdapter adapter;
	/**
	 * The watchers never shorten the text; they only display limit minus length. For example, a
	 * five-character name shows 16 - 5 = 11.
	 */
	private final int maxNameLength = 16;
	private final int maxContentLength = 200;
	/**
	 * Case 1000 of onActivityResult clears and refills this same list instead of replacing it,
	 * then notifies the adapter that was built from it; onClick and submit read it as well.
	 */
	private ArrayList<CloudContact> selectedContacts = new ArrayList<>();

	@Override
	protected void readIntentExtras(Bundle intent) {
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_create_share_account;
	}

	@Override
	protected void initViews(View rootView) {
		// The top bar must be set up first, because the text watchers call addSubmitButton, which
		// reads topbar.
		initTopbar(rootView);
		findViewById(R.id.choice_pic).setOnClickListener(this);
		placeholderLayout = findViewById(R.id.shareAccountIconNoshow);
		iconView = findViewById(R.id.shareAccountIcon);
		// The placeholder stays visible and the image view hidden until a crop or album result
		// loads a picture.
		placeholderLayout.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.GONE);
		nameInput = findViewById(R.id.name);
		TextView nameLimitTips = findViewById(R.id.name_limit);
		addLimitWatcher(nameInput,nameLimitTips,maxNameLength);
		contentInput = findViewById(R.id.content);
		TextView contentLimitTips = findViewById(R.id.content_limit);
		addLimitWatcher(contentInput,contentLimitTips,maxContentLength);

		findViewById(R.id.ll_classific).setOnClickListener(this);
		RecyclerView mgrRecyclerView = findViewById(R.id.mgrRecyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		mgrRecyclerView.setLayoutManager(layoutManager);
		adapter = new ManagerAdapter(selectedContacts);
		mgrRecyclerView.setAdapter(adapter);
	}

	/**
	 * Each call empties slot 4 before adding a new TextView, so repeated calls replace the button
	 * instead of stacking copies. Only the background drawable passed as type changes between
	 * calls, and the TextView gets no click listener of its own.
	 */
	private void addSubmitButton(int type) {
		ViewGroup rightViewGroup = topbar.getSlot(4);
		rightViewGroup.removeAllViews();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView commitButton = new TextView(this);
		commitButton.setText("创建");
		commitButton.setTextColor(activity.getResources().getColor(R.color.white));
		commitButton.setBackgroundResource(type);
		commitButton.setGravity(Gravity.CENTER);
		commitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		commitButton.setHeight(DensityUtil.dpToPx(this, 25));
		commitButton.setWidth(DensityUtil.dpToPx(this, 52));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
		commitButton.setLayoutParams(layoutParams);
		rightViewGroup.addView(commitButton);
	}

	protected void initTopbar(View rootView) {
		topbar = rootView.findViewById(R.id.topbar);
		topbar.setVisibilities(true, false, true);
		topbar.setSlotText("创建", 4);
		topbar.setTitle("创建分享号");
		// The button starts with the drawable used when the form lacks a name or an image.
		addSubmitButton(R.drawable.cus_red_round_rect_solid_bg_77787a);
		topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onRightClick(View v) {
				submit();
			}

			@Override
			public void onMiddleClick(View v) {
			}

			@Override
			public void onBackClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The parameter hides the nameInput field, so the check inside uses the qualified field to
	 * read the name box no matter which EditText is being watched.
	 */
	private void addLimitWatcher(EditText nameInput,TextView nameLimitTips,int limit) {
		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int beforeX, int count) {
				logging.Logger.e(TAG,"onTextChanged: s:"+s+";start:"+start+";beforeX:"+beforeX+";count:"+count);
				// This runs on every edit. For example, 150 characters typed into the introduction
				// shows 200 - 150 = 50.
				nameLimitTips.setText(String.valueOf(limit - s.length()));
				// Either field's text change re-evaluates the button from the name field and the
				// avatar.
				if(StringUtil.isNotBlank(CreateShareAccountAct.this.nameInput.getText().toString())&&StringUtil.isNotBlank(picPath)){
					addSubmitButton(R.drawable.cus_rect_1da7ac_radius25_right_area);
                }else{
					addSubmitButton(R.drawable.cus_red_round_rect_solid_bg_77787a);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave every field as it was.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			case 7015:
				if (data == null) break;
				// The camera result is read from one extra, with a fallback to a second extra when
				// the first is blank.
				String imagePath = data.getStringExtra("back_with_photo");
				if (StringUtil.isBlank(imagePath))
					imagePath = data.getStringExtra("back_with_token_photo");
				if (StringUtil.isNotBlank(imagePath)) {
					// A captured photo is not used directly. It is sent to cropping with request
					// code 7012, so the final path arrives in the 7012 branch.
					SocialManager.getInstance().cropImage(activity, imagePath, 7012);
				} else {
					Logger.showToast(activity, "拍照错误，请重试");
				}
				break;
			case 7012:
				final Uri resultUri = UCrop.getOutput(data);
				// Like the album branch, this path refreshes the submit button.
				picPath = resultUri.getPath();
				// The placeholder is swapped for the image only when the crop produced a non-blank
				// path.
				if (StringUtil.isNotBlank(picPath)) {
					logging.Logger.e(TAG, "照相机: " + picPath);
					if (StringUtil.isNotBlank(nameInput.getText().toString())) {
						addSubmitButton(R.drawable.cus_rect_1da7ac_radius25_right_area);
					} else {
						addSubmitButton(R.drawable.cus_red_round_rect_solid_bg_77787a);
					}
					placeholderLayout.setVisibility(View.GONE);
					iconView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().display(activity, iconView, picPath);
				}
				break;
			case 1000:
				if (data == null) return;
				// The list returned by the manager screen replaces the whole previous selection,
				// and a null intent leaves the selection untouched.
				ArrayList<CloudContact> temList = (ArrayList<CloudContact>) data.getSerializableExtra("RETURN_SELECTED_LIST");
				selectedContacts.clear();
				selectedContacts.addAll(temList);
				adapter.notifyDataSetChanged();
				break;
			case 188:
				List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
				// The cropped path of the first selected item is preferred; the uncropped path is
				// used when no crop path exists.
				if (selectList != null&&selectList.get(0).getCutPath()!=null) {
					picPath = selectList.get(0).getCutPath();
				}else{
					picPath = selectList.get(0).getPath();
				}
				logging.Logger.e(TAG, "相册: " + picPath);
				if (StringUtil.isNotBlank(nameInput.getText().toString())&&StringUtil.isNotBlank(picPath)) {
					addSubmitButton(R.drawable.cus_rect_1da7ac_radius25_right_area);
				} else {
					addSubmitButton(R.drawable.cus_red_round_rect_solid_bg_77787a);
				}
				placeholderLayout.setVisibility(View.GONE);
				iconView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().display(activity, iconView, picPath);
				break;
		}
	}

	/**
	 * Checks run in a fixed order (image, name, then introduction), and the first one that fails
	 * shows a toast and stops. Only when all three pass does the wait dialog open and the upload
	 * start.
	 */
	private void submit() {
		if (StringUtil.isBlank(picPath)) {
			ToastUtil.showShort("请选择分享号的头像!");
			return;
		}
		if (StringUtil.isBlank(nameInput.getText().toString())) {
			ToastUtil.showShort("请输入分享号名称!");
			return;
		}
		if (StringUtil.isBlank(contentInput.getText().toString())) {
			ToastUtil.showShort("请输入分享号介绍!");
			return;
		}

		showWaitDialog();
		KeyboardUtil2.hideSoftInput(activity, nameInput);

		MediaUploader uploader = new MediaUploader();
		uploader.setListener(new MediaUploader.UploadListener() {
			@Override
			public void onSuccess(ArrayList imgUrls) {
				// The account is created only after the upload succeeds, with the current text of
				// both fields and the first uploaded URL as the avatar.
				ContactHelper.createAccount(nameInput.getText().toString(), (String) imgUrls.get(0), contentInput.getText().toString(), null, "", 0, 2, 0L, null, new ImRequest.ImCallback() {
					@Override
					public void onFailed(Object args, String errormsg) {
						dismissTipDialogSafely();
						logging.Logger.showError(errormsg);
					}

					@Override
					public void onSuccess(Object args, JSONObject jo) {
						// optLong yields 0 when the response has no id, and that value is then
						// used for the manager and cache calls below.
						long shareAccountId = jo.optLong("id");
						showSuccess("创建分享号成功", new DismissListener() {
							@Override
							public void onDismiss() {
								// Managers are added only after the success dialog is dismissed,
								// and only when some were chosen. Their ids are joined with
								// commas, so ids 11 and 42 become "11,42". The joined names are
								// only logged, and addManagers receives a null callback, so its
								// outcome is not reported here.
								if (selectedContacts.size() > 0) {
									String selectIds = "";
									String selectedName = "";
									for (int i = 0; i < selectedContacts.size(); i++) {
										selectIds += selectedContacts.get(i).getAccountId() + (i == selectedContacts.size() - 1 ? "" : ",");
										selectedName += selectedContacts.get(i).getName() + (i == selectedContacts.size() - 1 ? "" : ",");
									}
									logging.Logger.e(TAG, "添加的管理员: " + selectIds+";name:"+selectedName);
									ContactHelper.addManagers(shareAccountId, selectIds, null);
								}

								// The Intent is posted through EventBus as the event object itself
								// rather than sent as a broadcast; then the cache call runs with
								// the new id and the screen closes.
								Intent intent = new Intent("ShareAccountListAct_INTENT_UPDATE_MY_SHARE_ACCOUNT_LIST");
								EventBus.getDefault().post(intent);
								EntityCacheController.getInstance().unfollowChannel(shareAccountId);
								finish();
							}
						});
					}
				});
			}

			@Override
			public void onFailed() {
			}

			@Override
			public void onComplete() {
				// The uploader calls onComplete, not onFailed, when the upload fails; the wait
				// dialog opened in submit is dismissed here.
				dismissTipDialogSafely();
				Logger.showMessage("上传图片失败");
			}
		});
		// One upload target is built from picPath, and a one-element list holding the same path is
		// uploaded.
		String config = ContactHelper.getUploadUrl(1, 0, 2, picPath);
		ArrayList<String> picPaths = new ArrayList<>();
		picPaths.add(picPath);
		uploader.uploadFileList(config, picPaths, false);
	}

	/**
	 * Records which picker menu entry asked for permissions, so that onRequestPermissionsResult2
	 * knows which flow to start. The first entry sets 1 and the second entry sets 0.
	 */
	private int permissionType = 0;

	/**
	 * Shows each selected manager as a logo in the horizontal list.
	 */
	private class ManagerAdapter extends BaseQuickAdapter<CloudContact, BaseViewHolder> {
		public ManagerAdapter(List<CloudContact> data) {
			super(R.layout.item_shareaccount_manager, data);
		}

		@Override
		protected void convert(BaseViewHolder holder, CloudContact item) {
			bindContact(holder, item);
		}

		protected void bindContact(BaseViewHolder holder, CloudContact contact) {
			CusPersonLogoView cusPersonLogoView = holder.getView(R.id.logo);
			cusPersonLogoView.showContact(contact);
		}

	}

	@Override
	public boolean onRequestPermissionsResult2(int permsRequestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
		// Nothing is launched unless every requested permission was granted, and the superclass is
		// called in both cases.
		if (allPermissionsGranted(grantResults)) {
			if (permissionType == 0) {
				SocialManager.getInstance().pickPictureList(activity, 1, new ArrayList<>(), false, false, 1);
			} else if (permissionType == 1) {
				PictureSelectorHelper.getInstance().openImageSelector(CreateShareAccountAct.this, true);
			}
		}
		return super.onRequestPermissionsResult2(permsRequestCode, permissions, grantResults);
	}

	private void showPickerDialog() {
		String[] pickerMenus = new String[]{"从手机相册选择", "拍一张"};
		ListMenuDialog pickerMenuDialog = new ListMenuDialog(activity, pickerMenus);
		pickerMenuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
			@Override
			public void onItemSelected(BaseAdapter adapter, int pos) {
				switch (pos) {
					// The first entry asks for camera and storage permission and leads to the
					// image selector. The second asks only for camera permission and leads to
					// pickPictureList.
					case 0:
						permissionType = 1;
						requestPermissions(IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
						break;
					case 1:
						permissionType = 0;
						requestPermissions(IPermissionEnum.PERMISSION.CAMERA);
						break;
				}
			}
		});
		pickerMenuDialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.choice_pic) {
			showPickerDialog();
		}else if(id == R.id.ll_classific){
			Intent intent = new Intent(activity, ShareAccountShowManagerAct.class);
			// The current selection is passed only when it is non-empty, and the manager screen's
			// answer comes back under request code 1000.
			if(selectedContacts.size()>0){
				intent.putExtra("SHOW_MANAGER_LIST", selectedContacts);
			}
			ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
		}
	}

}
