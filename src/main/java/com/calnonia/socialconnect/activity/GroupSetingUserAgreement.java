/*
 * Shows the terms of service in a text view under a title bar. initViews asks getStringFromAssets
 * for the asset "terms_of_service.txt", and that method hands the opened stream to file2String.
 * file2String reads the stream line by line into one string.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GroupSetingUserAgreement extends AbsBaseActivity {

	private TextView text_content;

	@Override
	protected int getLayoutId2() {
		return R.layout.act_set_user_agreement;
	}

	/**
	 * readLine strips line terminators, so each line is re-terminated with '\n'. A read
	 * error mid-file returns whatever was read so far. The reader, and with it the stream, is
	 * closed in every case.
	 */
	private String file2String(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			// InputStreamReader without a charset uses the platform default, so the asset's
			// encoding must match it.
			br = new BufferedReader(new InputStreamReader(is));
			while (true) {
				String s = br.readLine();
				if (s == null)
					break;
				sb.append(s).append('\n');
			}
		} catch (IOException e) {
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	private void setText() {



	}

	/**
	 * If the asset cannot be opened, the exception is printed and an empty string is returned, so
	 * the screen shows blank text rather than failing.
	 */
	private String getStringFromAssets(Context context, String fileName) {
		AssetManager am = context.getAssets();
		InputStream is = null;
		String file = "";
		try {
			is = am.open(fileName);
			file = file2String(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	@Override
	protected void initViews(View convertView) {
		Topbar topbar = (Topbar) convertView.findViewById(R.id.topbar);
		topbar.setTitleAndVisibility("示例平台服务使用协议", true, false, false);
		topbar.setTexts("", "", "");
		this.text_content = (TextView) convertView.findViewById(R.id.text_content);
		// The asset is read on the calling thread while the views are being set up.
		this.text_content.setText(this.getStringFromAssets(this.activity, "terms_of_service.txt"));
		setText();
	}

}
