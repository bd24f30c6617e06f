/*
 * Shows a channel's name and logo in two setting bars and lets the user change either one.
 * readIntentExtras takes the channel id. initViews wires the top bar and the bars, then loads the
 * channel through EntityCacheController, and onChannelLoaded stores it and calls bindChannelView
 * to fill the bars. A tap opens an edit screen (request code 9) or a logo picker (request code
 * 1001). onActivityResult writes the returned value into channel and pushes the whole channel to
 * the server through updateChannel. Until a load succeeds, channel is null and taps are ignored.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import logging.Logger;

import org.json.JSONObject;

public class RmsgModifyChannelInfo extends AbsBaseActivity implements
		View.OnClickListener {
	private CusSettingBar logoBar;
	private CusSettingBar nameBar;
	/**
	 * Created lazily by bindChannelView and then reused, so repeated binds only reload the image.
	 */
	private CircularImage logoView;

	private long channelId;
	/**
	 * Null until the loadChannel callback delivers a model; onClick and onActivityResult both read
	 * its fields.
	 */
	private Channel channel;

	private void initTopbar() {
		Topbar topbar = (Topbar) findView(R.id.topbar);
		topbar.setTitle("\u4fee\u6539\u4fe1\u606f");
		topbar.setVisibilities(true, false, false);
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

		// Both bars send taps to onClick, which tells them apart by comparing view identity.
		logoBar = (CusSettingBar) findViewById(R.id.logo_bar);
		logoBar.setOnClickListener(this);

		nameBar = (CusSettingBar) findViewById(R.id.name_bar);
		nameBar.setOnClickListener(this);

	}

	private void bindChannelView() {
		nameBar.setTailText(channel.getName());
		// Built only on the first bind, as a 44dp square with 15dp top and bottom margins placed
		// in the logo bar's tail area; later binds skip this so no second image view is added.
		if (logoView == null) {
			logoView = new CircularImage(activity);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					DensityUtil.dpToPx(activity, 44.0F),
					DensityUtil.dpToPx(activity, 44.0F));
			lp.topMargin = DensityUtil.dpToPx(activity, 15.0F);
			lp.bottomMargin = DensityUtil.dpToPx(activity, 15.0F);
			logoView.setLayoutParams(lp);
			logoBar.setTailAreaView(logoView);
		}
		ImageLoader.getInstance().display(activity, logoView,
				ImageUrlUtil.getImageUrl(channel.getLogo()));
	}

	private void loadChannel() {
		EntityCacheController.getInstance().fetchModel(Channel.class, channelId, true,
				new EntityCacheController.EntityCallback() {

					@Override
					public void onModel(AbsModel m, boolean fromCache, JSONObject json) {
						onChannelLoaded((Channel) m, fromCache, json);
					}
					// An empty result also leaves channel null, so the bars stay unbound and
					// onClick returns early.
					@Override
					public void onEmpty() {
					}

					@Override
					public void onError(String errString) {
						// On error channel stays null, so taps on the name and logo bars do
						// nothing.
						Logger.printMessage("\u5206\u7c7b\u52a0\u8f7d\u5931\u8d25");
					}

					public void onChannelLoaded(Channel loaded, boolean fromCache,
							JSONObject json) {
						// Stored before binding because bindChannelView reads the field, not the
						// parameter.
						RmsgModifyChannelInfo.this.channel = loaded;
						bindChannelView();
					}
				});
	}

	@Override
	protected void initViews(View rootView) {
		initTopbar();
		loadChannel();
	}

	@Override
	protected void readIntentExtras(Bundle bundle) {
		super.readIntentExtras(bundle);
		if (bundle != null) {
			// Bundle.getLong yields 0 when the key is absent.
			channelId = bundle.getLong("channelid");
		}
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_rmsg_modify_channelinfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 9 matches the startEditForResult call in onClick, and the edited text comes
		// back under "return_value".
		case 9:
			if (data != null) {
				String name = data.getStringExtra("return_value");
				// A blank name is rejected with a toast, and nothing is changed locally or sent.
				if (StringUtil.isBlank(name)) {
					ToastUtil.showShort("\u60a8\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u6635\u79f0\uff01");
					return;
				}
				// The local model and the view are updated before the server call, so on failure
				// the screen keeps the new name while a toast reports the failure.
				channel.setName(name);
				nameBar.setTailText(channel.getName());
				updateChannel(channel);
			}
			break;
		case 1001:
			if (data != null) {
				String logo = data.getStringExtra("img");
				// A blank logo value is dropped without a message; otherwise the logo view is
				// reloaded directly rather than through bindChannelView.
				if (StringUtil.isNotBlank(logo)) {
					channel.setLogo(logo);
					ImageLoader.getInstance().display(activity, logoView,
							ImageUrlUtil.getImageUrl(logo));
					updateChannel(channel);
				}
			}
			break;
		}
	}

	/**
	 * Sends every field of the channel, not only the edited one, so the server receives the
	 * current local values of all of them. The outcome is reported only by toast, and the local
	 * model is never rolled back.
	 */
	public static void updateChannel(Channel channel) {
		ContactHelper.modifyChannel(channel.getId(),channel.getName(),channel.getLogo(),channel.getDes(),channel.getTag(),channel.getTemplateIds(),channel.getType(),
				new ImRequest.ImCallback() {
					@Override
					public void onSuccess(Object requestCode, JSONObject response) {
						ToastUtil.showShort("\u66f4\u65b0\u4fe1\u606f\u6210\u529f");
					}

					@Override
					public void onFailure(Object requestCode,
							String errString) {
						Logger.printError(errString);
						ToastUtil.showShort("\u66f4\u65b0\u4fe1\u606f\u5931\u8d25");
					}

				});
	}

	@Override
	public void onClick(View v) {
		// Both launchers below read channel fields, so they cannot run before onChannelLoaded has
		// stored a model.
		if (channel == null) {
			return;
		}
		if (v == nameBar) {
			// Request code 9 ties this to the first case in onActivityResult, and the current name
			// is passed as the starting text.
			ActivityLauncher.startEditForResult(activity, 9,
					1, 16, "\u8bf7\u8f93\u5165\u6635\u79f0",
					"\u8bbe\u7f6e\u6635\u79f0", channel.getName());
		}
		if (v == logoBar) {
			// Request code 1001 routes the chosen image back to the second case in
			// onActivityResult.
			SocialActivityLauncher.openMyHeaderIcon(activity,channel.getId(), 
					channel.getLogo(), 1001) ;
		}
	}
}
