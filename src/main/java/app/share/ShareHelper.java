/*
 * Holds web links built on AppUrls.webHost and forwards share content to the handler that
 * ShareHandlerFactory creates for the given platform name, calling share on it.
 */
package app.share;

import android.content.Context;

import app.constants.AppUrls;

import com.calnonia.plugin.share.myShare.ShareContent;

public abstract class ShareHelper {
	public static final String SHARE_H5_URL = AppUrls.webHost
			+ "/h5/index.html?eventid=";
	public static final String SHARE_LOGO_URL = AppUrls.webHost
			+ "/upload/common/logo/logo120.png";

	/**
	 * 分享
	 *
	 * @param context
	 * @param shareType 平台名称
	 */

	public static void share(Context context, String shareType,
			boolean newShareType, ShareContent shareContent) {

		ShareHandlerFactory.createShareHandler(
				context, shareType).share(shareContent);

	}
}
