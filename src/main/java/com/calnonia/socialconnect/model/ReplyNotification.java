/*
 * Extends the stored notification with two int disturb flags, one for feed comments and one for IM
 * comments. When the object is built from JSON, the flags are looked up from the home's current
 * settings. toDB writes them as two extra columns and the Cursor constructor reads them back, so a
 * stored row keeps its flags.
 */
package com.calnonia.socialconnect.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.calnonia.core.sqlite.NewNotification;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.util.HomeInfoManager;

import org.json.JSONObject;

public class ReplyNotification extends NewNotification {
	private static final long serialVersionUID = 0l;
	private int feedCommentDisturbFlag;
	private int imCommentDisturbFlag;

	public ReplyNotification(JSONObject jsonObject) {
		super(jsonObject);
		// homePrivacy and homeId are inherited fields read after super(jsonObject) returns. With
		// 6, the flags are copied from the virtual home if PrivateQuanController finds it. With 0
		// or 3, they become 1 or 0 from HomeInfoManager. Any other value, or a home that is not
		// found, leaves both flags at 0.
		if (homePrivacy == 6) {
			VirtualHomeInfo virtualHomeInfo = PrivateQuanController.getInstance().findHome(homeId);
			if (null != virtualHomeInfo) {
				feedCommentDisturbFlag = virtualHomeInfo.getHomeVideoFeedCommentDisturbFlag();
				imCommentDisturbFlag = virtualHomeInfo.getHomeImCommentDisturbFlag();
			}
		} else if (homePrivacy == 0 || homePrivacy == 3) {
			feedCommentDisturbFlag = HomeInfoManager.getInstance().isVideoFeedDisturbed(homeId) ? 1 : 0;
			imCommentDisturbFlag = HomeInfoManager.getInstance().isImCommentDisturbed(homeId) ? 1 : 0;
		}
	}

	public int getFeedCommentDisturbFlag() {
		return feedCommentDisturbFlag;
	}

	public int getImCommentDisturbFlag() {
		return imCommentDisturbFlag;
	}

	public void setFeedCommentDisturbFlag(int feedCommentDisturbFlag) {
		this.feedCommentDisturbFlag = feedCommentDisturbFlag;
	}

	public void setImCommentDisturbFlag(int imCommentDisturbFlag) {
		this.imCommentDisturbFlag = imCommentDisturbFlag;
	}

	@Override
	public ContentValues toDB() {
		ContentValues cv = super.toDB();
		// These column names must match the ones the Cursor constructor reads back.
		cv.put("FEED_DISTURB_FLAG", feedCommentDisturbFlag);
		cv.put("IM_DISTURB_FLAG", imCommentDisturbFlag);
		return cv;
	}

	public ReplyNotification(Cursor cursor) {
		super(cursor);
		feedCommentDisturbFlag = cursor.getInt(cursor.getColumnIndex("FEED_DISTURB_FLAG"));
		imCommentDisturbFlag = cursor.getInt(cursor.getColumnIndex("IM_DISTURB_FLAG"));
	}
}
