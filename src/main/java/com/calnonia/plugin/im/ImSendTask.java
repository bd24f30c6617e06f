/*
 * Sends one IM message as a SendTask. onStart inserts it locally, and when ImDao.needUpload
 * reports an attached file it is uploaded. The message is then posted to the message/sendImComment
 * endpoint and the server reply is written back into the local message and conversation rows.
 * getPassword carries out the upload and returns the server file path, which request takes as its
 * password argument and stores as the file path. setResult marks the row sent with the server chat
 * id and time, or sets status -1 on failure, and upload progress goes to ProgressManager under the
 * message's local id.
 */
package com.calnonia.plugin.im;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import account.AccountManager;
import app.constants.AppUrls;
import app.im.send.IMSendManager;
import app.im.send.SendTask;
import com.calnonia.core.controller.ProgressManager;
import com.calnonia.util.AppRouter;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;
import logging.Logger;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import progress.ProgressListener;

public class ImSendTask extends SendTask<IM> {
	private Context context;
	/**
	 * Endpoint that postImComment posts each message to.
	 */
	public static final String sendImCommentUrl=AppUrls.apiHostSlash + "message/sendImComment";
	
	public ImSendTask(Context context, IM t) {
		super(t);
		this.context = context;
	}

	/**
	 * Only type 5 is renumbered, to upload type 4; types 1, 2 and 3 keep their number, and any
	 * other type falls back to 1.
	 */
	private String buildUploadUrl() {
		// Maps the message file type to the server's upload type
		int uploadType = 1;
		if (data.getFileType() == 1) {
			uploadType = 1;
		} else if (data.getFileType() == 3) {
			uploadType = 3;
		} else if (data.getFileType() == 2) {
			uploadType = 2;
		} else if (data.getFileType() == 5) {
			uploadType = 4;
		}

		String url = IMSendManager.FILE_UPLOAD_URL + "?apiCode="
				+ AccountManager.getInstance().getApiCode() + "&uploadType=" + uploadType + "&originalFlag=1&uploadModule=1";

		Logger.debug("IM上传", "上传URL -- " + url);
		return url;
	}
	@Override
	public void onInit() {

	}

	@Override
	public String getPassword() {
		AccountManager.getInstance().getAccountId();
		// The local id keys the progress entry that the listener below updates and completes.
		final long im_id = data.getId();
		String url = buildUploadUrl();
		ProgressManager.getInstance().startById(im_id, url);
		String uploadStr = "";
		String uploadVideoThumbImageStr = "";
		try {

			Logger.debug("IM上传",
					"文件长度 -- " + new File(data.getFilePath()).length() + " 字节    路径 -- "
							+ data.getFilePath());

			uploadStr = HttpClient.uploadFile(url,
					data.getFilePath(), new ProgressListener() {

						@Override
						public void onProgress(long totalUploadSize,
									  long uploadedByte, float percent,
									  float uploadSpeed) {
							// percent is a fraction: e.g. 0.375 becomes 37.5 and the int cast cuts
							// it to 37.
							float progress = percent * 100f;
							ProgressManager.getInstance().setProgressById(im_id,
									(int) (progress));
						}

						@Override
						public void onComplete() {
							super.onComplete();
							ProgressManager.getInstance()
									.markCompleteById(im_id);
						}

					});
			// For videos a second upload sends the thumbnail to the same URL (upload type 4), with
			// no progress reporting.
			if (data.getFileType() == 5) {
				Logger.debug("IM上传",
						"视频缩略图 文件长度 -- "
								+ new File(data.getFileImagePath()).length()
								+ " 字节    路径 -- " + data.getFilePath());
				uploadVideoThumbImageStr = HttpClient.uploadFile(url,
						data.getFileImagePath(), null);
			}

		} catch (Exception e) {
			// Upload failures, including running out of memory, are only logged; the empty
			// responses then lead the method to return an empty path.
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// The response is JSON whose filePath field holds the stored path; a missing response or
		// field becomes an empty string.
		if (uploadStr == null)
			uploadStr = "";
		String uploadPath = JsonReflector.parseField(uploadStr, "filePath",
                String.class);
		if (uploadPath == null)
			uploadPath = "";
		uploadPath = uploadPath.trim();
		Logger.debug("im", "IMHandler sendImToNet im upload file uploadPath = "
				+ uploadPath);
		if (data.getFileType() == 5) {
			if (uploadVideoThumbImageStr == null)
				uploadVideoThumbImageStr = "";
			String videoThumbUploadPath = JsonReflector.parseField(
					uploadVideoThumbImageStr, "filePath", String.class);
			if (videoThumbUploadPath == null)
				videoThumbUploadPath = "";
			videoThumbUploadPath = videoThumbUploadPath.trim();
			Logger.debug("im", "视频的缩略图 videoThumbUploadPath = "
					+ videoThumbUploadPath);
			uploadVideoThumbImageStr = videoThumbUploadPath;
		}
		// An empty string tells the caller the upload produced no path.
		if (StringUtil.isBlank(uploadPath))
			return "";
		long errorCode = 0;
		// A filePath that parses as a number is an error code, not a path, so the method returns
		// empty; only codes of zero or below are logged. A real path throws here and the catch
		// keeps it.
		try {
			errorCode = Long.parseLong(uploadPath);
			if (errorCode > 0) {
			} else
				Logger.error("im",
						"IMHandler sendImToNet im upload file failed with ERROR CODE "
								+ errorCode);
			return "";
		} catch (Exception e) {
			// Drops a leading /opt, e.g. "/opt/files/a.mp4" becomes "/files/a.mp4", and stores it
			// on the message; for videos the thumbnail path gets the same treatment.
			uploadPath = (uploadPath.startsWith("/opt") ? uploadPath.substring(4) : uploadPath).trim();
			data.setFilePath(uploadPath);
			if (data.getFileType() == 5) {
				uploadVideoThumbImageStr = (uploadVideoThumbImageStr.startsWith("/opt")
						? uploadVideoThumbImageStr.substring(4) : uploadVideoThumbImageStr).trim();
				data.setFileImagePath(uploadVideoThumbImageStr);
			}
		}
		return uploadPath;
	}
	@Override
	public void onSetup() {

	}
	@Override
	public boolean needsPassword() {
		Logger.debug("im",
				"needUpload =" + ImDao.needUpload(context, data));
		// True when needUpload reports a positive count, which is when the upload in getPassword
		// applies.
		return ImDao.needUpload(context, data) > 0;
	}

	@Override
	public boolean request(String password, HttpCallback callback) {
		Logger.debug("im", "sendToNet t.isNeedToUpload()=" + data.isNeedToUpload()+",t.isSendToNet()="+data.isSendToNet());
		// When an upload was needed, password holds the uploaded path and replaces the local file
		// path sent to the server.
		if(data.isNeedToUpload()){
			data.setFilePath(password);
		}
		// Messages not meant for the network are not posted, and the call returns false.
		if(data.isSendToNet())
			return postImComment(context,data,callback);
		return false;
	}

	@Override
	public void setResult(String result) {

		try {
			// Reply fields used are ok, msg, chatId and createTime. ok with a positive chatId is
			// success; ok with chatId of zero or below, ok false, or any exception marks the row
			// failed.
			JSONObject obj = new JSONObject(result);
			boolean ok = JsonReflector.getValue(obj, "ok",
					Boolean.class);
			String msg = JsonReflector
					.getValue(obj,"msg", String.class);
			if (ok) {
				long chatId = JsonReflector.getValue(obj, "chatId",
						Long.class);
				if (chatId <= 0) {
					Logger.showToast((Activity)context, "发送失败，未知错误", 0);
					markSendFailed();
				} else {
					long createTime = JsonReflector.getValue(obj,
							"createTime", Long.class);

					// Messages kept out of the database only get the server id and time on the
					// object, plus a change event when requested; no rows are touched.
					if(!data.isInsertToDb()){
						data.setDate(createTime);
						data.setImId(chatId);
						if (data.isNeedNotifyChange()) {
							EventBus.getDefault().post(new Intent("com.calnonia.action.send.im.data.set.change"));
						}
						return;
					}

					// One ContentValues serves two updates: first the conversation row matched by
					// group id gets status 1, then the same values plus imid, filepath and date go
					// to the message row. Both rows therefore get status 1, and ext_3 0 when no
					// change notification is wanted.
					ContentValues values = new ContentValues();
					if (!data.isNeedNotifyChange()) {
						values.put("ext_3", 0);
					}
					data.setDate(createTime);
					ImTimestampUtil.updateLastTime(data);
					values.put("status", 1);
					context.getContentResolver().update(ConversationUris.getConversationUri(context),values, "_id = ? ", new String[]{""+data.getGroupId()});
					values.put("imid", chatId);
					if ((data.getFileType() == 1
							|| data.getFileType() == 5 || data.getFileType() == 3)) {
						if (!ImageUrlUtil
								.isLocalPath(data.getFilePath())) {
							String filePath = data.getFilePath();
							// A remote path prefixed with the API host is stored relative, e.g.
							// apiHostSlash + "img/a.jpg" becomes "/img/a.jpg".
							if(filePath!=null&&filePath.startsWith(AppUrls.apiHostSlash))
							filePath = filePath.replace(AppUrls.apiHostSlash,
									"/");
							values.put("filepath",
									filePath);
						}
					}
					values.put("date",createTime);
					context.getContentResolver().update(ImContract.getImUri(context),values, "_id = ? ", new String[]{""+data.getId()});

					// Fresh values so the summary update does not carry status, imid or filepath
					// into the conversation row; it runs only when a non-blank summary exists.
					values = new ContentValues();
					if (!data.isNeedNotifyChange()) {
						values.put("ext_3", 0);
					}
					String sessionMessage = ImConversationHelper
							.getMessageSummary(data);
					if (StringUtil.isNotBlank(sessionMessage)) {
						values.put(
								"msg",
								sessionMessage);
						values.put(
								"latesttime",
								createTime);
						values.put("latesttime_for_order", createTime);
						context.getContentResolver().update(ConversationUris.getConversationUri(context),values, "_id = ? ", new String[]{""+data.getGroupId()});
					}
				}
			} else {
				markSendFailed();
				Logger.showToast((Activity)context, msg, 0);
			}
		} catch (Exception e) {
			markSendFailed();
			e.printStackTrace();
		}
	}

	/**
	 * Status -1 on the local message row marks the send as failed.
	 */
	private void markSendFailed(){
		ContentValues values = new ContentValues();
		values.put("status", -1);
		context.getContentResolver().update(ImContract.getImUri(context), values, "_id = ? ", new String[]{""+data.getId()});

	}

	@Override
	public void onPreExecute(){

	}

	@Override
	public void onStart(){
		// Adopts the new local row id only when the insert returns a positive id; later updates
		// select on data.getId().
		long result = ImDao.insertIm(context,data);
		if(result>0){
			data.setId(result);
		}

	}

	@Override
	public void onFinished(){
		// Announces completion as a system broadcast, unlike the EventBus intents posted in
		// setResult.
		notifyImSent();
	}


	protected boolean postImComment(Context context,IM im,HttpCallback callback) {
		// Status -4 messages are never posted; false tells the caller no request was made.
		if (im.getStatus() == -4) {
			return false;
		}
		RequestParams params = new RequestParams();

		params.putInt("spaceId", 5);
		// A positive group id sends to that group with receiver 0; zero sends directly to
		// toAccount with homeId 0; a negative id sets neither key.
		if (im.getImGroupId() > 0) {
			params.putLong("homeId", im.getImGroupId());
			params.putInt("receiverAccountId", 0);
		}
		else if (im.getImGroupId() == 0) {
			params.putLong("receiverAccountId", im.getToAccount());
			params.putInt("homeId", 0);
			AppRouter.isSystemAccount(im.getToAccount());
		}
		params.putInt("roomType",im.getRoomType());
		params.putString("content",im.getMsg());

		params.putInt("fileType", im.getFileType());

		params.putLong("fileTime", im.getFileTime());

		params.putString("filePath",
				im.getFilePath());
		if (!TextUtils.isEmpty(im.getFileImagePath())
				&& im.getFileType() == 5) {
			params.putString("fileImagePath",
					im.getFileImagePath());
		}
		if(im.isUseOriginal()){
			params.putInt("originalFlag",1);
		}
		// For types 1 and 2 the clientJson object inside extJson is sent as ext; any exception
		// while reading it is swallowed, and this step then adds no ext.
		if (im.getFileType() == 2
				|| im.getFileType() == 1) {
			JSONObject clientJson = null;
			try {
				clientJson = JsonReflector
						.parseField(im.getExtJson(), "clientJson", JSONObject.class);
				params.putString("ext",
						clientJson.toString());
			} catch (Exception e) {
			}
		}
		// Runs after the clientJson step, so for types 1 and 2 both steps write the ext key when
		// this flag is set.
		if(im.isSendExtJson()){
			try {
				params.putString("ext",
						im.getExtJson().toString());
			} catch (Exception e) {
			}
		}
		params.putInt("anonymous", im.getHideNameFlag());
		params.putLong("parentId", im.getQuote());
		// at, like topicId below, is sent only when it carries a value.
		if(!TextUtils.isEmpty(im.getNotifyAtIds())){
			params.putString("at",im.getNotifyAtIds());
		}
		params.putLong("commentId", im.getCommentId());
		params.putInt("commentType", im.getCommentType());
		if(im.getTopicId()>0)
			params.putLong("topicId",im.getTopicId());

		// Returns true once the post is issued; the reply reaches the given callback.
		HttpClient.post(sendImCommentUrl, params, callback);
		return true;
	}

	public void notifyImSent(){
		context.sendBroadcast(new Intent("com.calnonia.action.send.im.net"));
	}
}
