/*
 * Shows one of two bundled text documents, chosen by the "INTENT_PRIVACY_PARAMS" extra, under a
 * matching title; the back button closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.FileUtils;

public class DisplayUserPrivacyAgreementsAct extends Activity {

	/**
	 * Starts empty so the comparisons below never see null.
	 */
	private String privacyParams = "";

	private void closeActivity() {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_privacy_agreements);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			privacyParams = b
					.getString("INTENT_PRIVACY_PARAMS", "");
		} else {
			privacyParams = "";
		}
		Topbar topbar = findViewById(R.id.topbar);
		TextView content = findViewById(R.id.content);
		// Any other value, including the empty default when there are no extras, leaves the title
		// unset and the text view empty.
		if (privacyParams.equals("PRIVACY_USER")) {
			topbar.setTitle("用户使用协议");
			content.setText(FileUtils.readAssetAsString(this,"terms_of_service.txt"));
		} else if (privacyParams.equals("PRIVACY_PRI")) {
			topbar.setTitle("隐私政策");
			content.setText(FileUtils.readAssetAsString(this,"terms_of_service_privacy.txt"));
		}

		topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onRightClick(View v) {
			}

			@Override
			public void onBackClick(View v) {
				closeActivity();
			}

			@Override
			public void onMiddleClick(View v) {
			}
		});

	}
}
