/*
 * Holds one chat message as a mutable record that can be built three ways: from a server JSON
 * object, from a database cursor row, or field by field through setters. toDB writes it back as
 * ContentValues, column for column with the cursor constructor. Many per-message flags live inside
 * the extJson string rather than in fields; helpers parse that string, read or put one key, and
 * reserialize the whole object on every write. The JSON constructor reconciles several alternative
 * server keys to settle the conversation, sender, channel and direction. The class also acts as a
 * voice-translation item, a list entry and a background upload entity, and
 * reWriteVoiceTranslateMsgToDb saves translated text on a background task.
 */
package com.calnonia.plugin.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.ProgressManager;
import com.calnonia.core.model.BaseUploadInBackgroundEntity;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.core.model.VoiceTranslatable;
import com.calnonia.util.ContactRemarkCache;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.TipDialog2;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import app.constants.AppUrls;
import logging.Logger;
import task.async.Task;
import task.async.TaskRunner;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * clone relies on Object.clone, so a copy shares object references such as sender with the
 * original; only primitive fields are independent.
 */
public class IM extends BaseUploadInBackgroundEntity implements Serializable, Cloneable, VoiceTranslatable, MultiItemEntity, SearchLineItem {
	private static final long serialVersionUID = 0;
	public static final boolean DEBUG_MODE = false;
	/**
	 * External storage root with a trailing slash, computed once when the class is loaded.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/";
	
	/**
	 * Owning account: the JSON constructor takes the current account, and the cursor constructor
	 * reads the accountid column.
	 */
	private long accountId;
	private boolean useOriginal=false;
	// 消息内容
	private String msg = "";
	/**
	 * Set together with isActiveType by setActiveType, or on its own by setActiveMode.
	 */
	private int activeMode;

	private boolean isFileTypeChange = false;

	public boolean isFileTypeChange() {
		return isFileTypeChange;
	}

	public void setFileTypeChange(boolean fileTypeChange) {
		isFileTypeChange = fileTypeChange;
	}

	// 本地数据库id
	private long id;
	// 服务器消息id
	private long imId;
	// 消息的文件类型
	private int fileType;
	private String fileImagePath;
	private String filePath;
	// 文件的大小
	private long fileSize;
	// 消息状态
	private int status;
	// 创建的时间
	private long date;
	// 音频时长
	private long fileTime;

	private long imGroupNum;
	private long insertDBTime;

	/**
	 * Ids to notify, kept as one string; it starts empty and the JSON constructor replaces it with
	 * the at key.
	 */
	private String at = "";

	/**
	 * 消息来源：0 原创，1 分享
	 */
	private int sendSource = 0;

	public static final int SOURCE_ORIGINAL = 0;
	public static final int SOURCE_SHARE = 1;

	/**
	 * Null or empty input keeps the previous value, so this setter cannot clear the ids.
	 */
	public void setNotifyAtIds(String at) {
		if (TextUtils.isEmpty(at))
			return;
		this.at = at;
	}

	public String getNotifyAtIds() {
		return at;
	}

	/**
	 * Written by setFileName and both constructors and printed by toString; getFileName does not
	 * read it.
	 */
	private String fileName;

	public String getFileImagePath() {
		return fileImagePath;
	}

	public void setFileImagePath(String fileImagePath) {
		this.fileImagePath = fileImagePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getImId() {
		return imId;
	}

	public void setImId(long imId) {
		this.imId = imId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return 消息的文件类型
	 */
	public int getFileType() {
		return fileType;
	}

	public void setFileType(int type) {
		fileType = type;
	}

	/**
	 * @return 文件大小
	 */
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long size) {
		fileSize = size;
	}

	/**
	 * @return 消息状态
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return 创建的时间
	 */
	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	private String dateFormat;
	private String tempFilePath;
	private String tempFilePathOri;
	private boolean isRealTime;

	/**
	 * Parses shareUrls as a JSON array into ShareUrl objects. Returns null when shareUrls is blank
	 * or is not a valid array, and an empty list when every entry was skipped, so callers must
	 * tell null apart from empty.
	 */
	public ArrayList<ShareUrl> getShareList() {
		if (StringUtil.isNotBlank(shareUrls)) {
			try {
				JSONArray array = new JSONArray(shareUrls);
				ArrayList<ShareUrl> list = new ArrayList<ShareUrl>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jb = array.optJSONObject(i);

					// An entry that serializes to {} carries no fields and is skipped.
					if (jb.toString().equals("{}")) {

					} else {
						ShareUrl url = new ShareUrl(jb);
						list.add(url);
					}

				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * @return 按文件类型给出的文件名
	 */
	public String getFileName() {
		// Derives the name from fileType alone: 1 gives image.jpg, 2 image.gif, 3 voice.amr and 5
		// video.mp4. Any other type gives an empty string, which makes toDB skip the filename
		// column.
		switch (getFileType()) {
		case 1:
			return "image.jpg";
		case 3:
			return "voice.amr";
		case 5:
			return "video.mp4";
		case 2:
			return "image.gif";
		}
		return "";
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the toAccount
	 */
	public long getToAccount() {
		return toAccount;
	}

	/**
	 * @param toAccount the toAccount to set
	 */
	public void setToAccount(long toAccount) {
		this.toAccount = toAccount;
	}

	/**
	 * The JSON constructor sets 0 when the sender is the current account and 1 otherwise; the
	 * cursor constructor reads the type column.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private int type;

	private String fromAccountName;
	private String fromAccountRealName;

	/**
	 * 根据是否匿名，获得发言人姓名
	 * 
	 * @param useGroupNameIfEmpty 发言人姓名为空且为群消息时，是否使用群名
	 * @return 发言人姓名
	 */
	public String getFromAccountName(boolean useGroupNameIfEmpty) {
		// Checks the sources in this order: an anonymous name in extJson, then getNickName (remark
		// or nickname), then the conversation name for a group, then the sender name. The result
		// falls back to an empty string, never null.
		String localNickname;
		// Anonymity comes from an anonymousjson object in extJson, not from the anonymous field.
		if (hasHideNameFlag()) {
			String anoymousName = JsonReflector.extractValue(
					JsonReflector.parseField(extJson, "anonymousjson", JSONObject.class), "name",
					String.class);
			// If anonymousjson has no name, a fixed anonymous label is used, so an anonymous
			// sender never shows an empty name.
			localNickname = TextUtils.isEmpty(anoymousName) ? "匿名" : anoymousName;
		} else if (!TextUtils.isEmpty(localNickname = getNickName())) {
			// localNickname is already assigned here.
		} else if (useGroupNameIfEmpty && fromAccountName == null && imGroupId > 0) {
			// Example: useGroupNameIfEmpty true, fromAccountName null and imGroupId 42 give
			// imGroupName, or an empty string if that is null. Only a null sender name takes this
			// branch; an empty one falls through to the last branch.
			localNickname = imGroupName != null ? imGroupName : "";
		} else {
			localNickname = fromAccountName != null ? fromAccountName : "";
		}
		return localNickname;
	}

	/**
	 * The form without the group fallback; toDB stores this resolved name in the fromAccountName
	 * column.
	 */
	public String getFromAccountName() {
		return getFromAccountName(false);
	}

	/**
	 * Null or empty real name falls back to fromAccountName. The JSON constructor copies the
	 * profile name here before a nickname can replace fromAccountName, so this keeps the profile
	 * name.
	 */
	public String getFromAccountRealName() {
		return TextUtils.isEmpty(fromAccountRealName) ? fromAccountName : fromAccountRealName;
	}

	private int fromAccountGender;
	private String fromAccountLogo;
	private long fromAccount;
	private long toAccount;
	private long groupId;
	/**
	 * Zero marks a one-to-one chat; getSingleChatUid, getBelongToStr and the JSON constructor all
	 * branch on that.
	 */
	private long imGroupId;
	private String imGroupName;// 讨论组名或者好友昵称
	private String toAccountName;
	private String toAccountLogo;

	/**
	 * @return 音频的时长
	 */
	public long getFileTime() {
		return fileTime;
	}

	public void setFileTime(long fileTime) {
		this.fileTime = fileTime;
	}

	private long parseFileTime(long fileTime) {
		return fileTime;
	}

	public long getFromAccount() {
		return fromAccount;
	}

	public void setFromAccount(long fromAccount) {
		this.fromAccount = fromAccount;
	}

	public String getFromAccountLogo() {
		return fromAccountLogo;
	}

	public void setFromAccountLogo(String fromAccountLogo) {
		this.fromAccountLogo = fromAccountLogo;
	}

	public int getFromAccountGender() {
		return fromAccountGender;
	}

	public void setFromAccountGender(int fromAccountGender) {
		this.fromAccountGender = fromAccountGender;
	}

	public void setFromAccountName(String fromAccountName) {
		this.fromAccountName = fromAccountName;
	}

	public void setFromAccountRealName(String fromAccountRealName) {
		this.fromAccountRealName = fromAccountRealName;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getImGroupId() {
		return imGroupId;
	}

	public void setImGroupId(long imGroupId) {
		this.imGroupId = imGroupId;
	}

	/**
	 * If imGroupName is null or empty, toAccountName is returned instead.
	 */
	public String getImGroupName() {
		if (!TextUtils.isEmpty(imGroupName)) {
			return imGroupName;
		} else {
			return toAccountName;
		}
	}

	public void setImGroupName(String imGroupName) {
		this.imGroupName = imGroupName;
	}

	public long getImGroupNum() {
		return imGroupNum;
	}

	public void setImGroupNum(long imGroupNum) {
		this.imGroupNum = imGroupNum;
	}

	public long getInsertDBTime() {
		return insertDBTime;
	}

	public void setInsertDBTime(long insertDBTime) {
		this.insertDBTime = insertDBTime;
	}

	public String getToAccountName() {
		return toAccountName;
	}

	public void setToAccountName(String toAccountName) {
		this.toAccountName = toAccountName;
	}

	public String getToAccountLogo() {
		return toAccountLogo;
	}

	public void setToAccountLogo(String toAccountLogo) {
		this.toAccountLogo = toAccountLogo;
	}

	private int isMy;

	public int getIsMy() {
		return isMy;
	}

	public void setIsMy(int isMy) {
		this.isMy = isMy;
	}

	/**
	 * 收到的临时文件路径(或者预览的路径)
	 * 
	 * @return 临时路径
	 */
	public String getTempFilePath() {
		// Also the local voice file for getLocalVoiceFilePath and canTranslate, and it is stored
		// in the filelocalpath column.
		return tempFilePath;
	}

	public void setTempFilePath(String path) {
		tempFilePath = path;
	}

	public String getTempFilePathOri() {
		return tempFilePathOri;
	}

	public void setTempFilePathOri(String tempFilePathOri) {
		this.tempFilePathOri = tempFilePathOri;
	}

	/* 兼容分享列表的字段 */
	private String content;// 展示文字
	/**
	 * JSON array text. For some file types parsePageJson stores the raw pageJson here,
	 * getShareList parses it back, and getGiftData returns it unchanged.
	 */
	private String shareUrls;
	private long organizationId;
	private int roomType;
	private boolean isSendExtJson = false;
	/**
	 * Serialized JSON object that holds flags such as anonymity, batch, click, upload, gift, link
	 * and feed data. Null or empty means no flags. Every add or set helper rebuilds and
	 * reserializes the whole string.
	 */
	private String extJson;
	private String originalPath;
	private int originalSize;
	/**
	 * Defaults to true; only setSendToNet changes it.
	 */
	private boolean isSendToNet = true;

	public void setSendExtJson(boolean sendExtJson) {
		isSendExtJson = sendExtJson;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShareUrls() {
		return shareUrls;
	}

	public void setShareUrls(String shareUrls) {
		this.shareUrls = shareUrls;
	}

	/**
	 * Returns the same string as getShareUrls.
	 */
	public String getGiftData() {
		return shareUrls;
	}

	/**
	 * Reads imWithGift.giftLogo from extJson, removes every /opt substring and builds an image URL
	 * through ImageUrlUtil. Any failure gives null, including a missing extJson or a missing
	 * imWithGift node.
	 */
	public String getGiftImg() {
		try {
			return ImageUrlUtil.getImageUrl(new JSONObject(extJson).optJSONObject("imWithGift")
					.optString("giftLogo").replace("/opt", ""));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns -1 for empty or unparseable extJson and for a missing imWithGift node. An imWithGift
	 * node without a type gives 0, so 0 and -1 mean different cases.
	 */
	public int getGiftType() {
		if (TextUtils.isEmpty(extJson)) {
			return -1;
		}
		try {
			return new JSONObject(extJson).optJSONObject("imWithGift").optInt("type");
		} catch (Exception e) {
			return -1;
		}
	}

	public long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(long organizationId) {
		this.organizationId = organizationId;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getExtJson() {
		return extJson;
	}

	public void setExtJson(String extJson) {
		this.extJson = extJson;
	}

	/**
	 * Parses the current extJson, or starts an empty object when it is null or empty. It then puts
	 * the key, replacing any earlier value, and writes the whole object back. If extJson does not
	 * parse, the exception is swallowed and extJson stays unchanged.
	 */
	public void addExtJsonNode(String key, Object value) {
		try {

			JSONObject json;
			if (TextUtils.isEmpty(extJson)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(extJson);
			}
			json.put(key, value);
			extJson = json.toString();
		} catch (Exception e) {
		}
	}

	/**
	 * Same merge-and-reserialize flow as the Object overload; the value goes through
	 * JSONObject.put with a long.
	 */
	public void addExtJsonNode(String key, long value) {
		try {

			JSONObject json;
			if (TextUtils.isEmpty(extJson)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(extJson);
			}
			json.put(key, value);
			extJson = json.toString();
		} catch (Exception e) {
		}
	}

	/**
	 * Same merge-and-reserialize flow, with a nested object as the value.
	 */
	public void addExtJsonNode(String key, JSONObject value) {
		try {

			JSONObject json;
			if (TextUtils.isEmpty(extJson)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(extJson);
			}
			json.put(key, value);
			extJson = json.toString();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the key either under the named parent object, found with JsonReflector.parseField, or
	 * at the top level of extJson. A missing parent, a missing key or a parse error gives null.
	 * The JSON constructor uses this to find home or homeJson objects stored inside extJson.
	 */
	public <T> T getExtJsonNodeNoRecursion(String parentNode, String key, Class<T> clazz) {
		try {
			if (!TextUtils.isEmpty(parentNode)) {
				JSONObject parentJson = JsonReflector.parseField(extJson, parentNode,
						JSONObject.class);
				if (parentJson == null) {
					return null;
				}
				// The cast to T is unchecked and erased, so clazz is never consulted. A value of
				// another type fails with ClassCastException at the caller's assignment, not
				// inside this method.
				return (T) parentJson.opt(key);
			} else {
				return (T) (new JSONObject(extJson)).opt(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Typed lookup through JsonReflector. With a parent, it parses that object first and then
	 * extracts the key from it; without one, it reads the key from the top level. Any exception is
	 * printed and turned into null.
	 */
	public <T> T getExtJsonNode(String parentNode, String key, Class<T> clazz) {
		try {
			if (!TextUtils.isEmpty(parentNode)) {
				JSONObject parentJson = JsonReflector.parseField(extJson, parentNode,
						JSONObject.class);
				return JsonReflector.extractValue(parentJson, key, clazz);
			} else {
				return JsonReflector.parseField(extJson, key, clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 统计用：0 原创，1 分享
	 * 
	 * @return
	 */
	public int getSendSource() {
		return sendSource;
	}

	public void setSendSource(int sendSource) {
		this.sendSource = sendSource;
	}

	// 多图浏览时暂存的选中图片路径，不保存到数据库
	private String multiPicBrowserFilePath = "";
	private int multiPicBrowserStarPosition=0;

	public String getMultiPicBrowserFilePath() {
		return multiPicBrowserFilePath;
	}

	public void setMultiPicBrowserFilePath(String multiPicBrowserFilePath) {
		this.multiPicBrowserFilePath = multiPicBrowserFilePath;
	}

	public int getMultiPicBrowserStarPosition() {
		return multiPicBrowserStarPosition;
	}

	public void setMultiPicBrowserStarPosition(int multiPicBrowserStarPosition) {
		this.multiPicBrowserStarPosition = multiPicBrowserStarPosition;
	}

	/**
	 * Prefers the server id. While the message has no positive server id, it falls back to the
	 * local row id.
	 */
	public long getVoiceId() {
		return imId > 0 ? imId : id;
	}

	/**
	 * The voice file is the temp path, the same field loaded from the filelocalpath column.
	 */
	@Override
	public String getLocalVoiceFilePath() {
		return getTempFilePath();
	}

	private String tempVoiceTranslateText = ""; // 语音转换的文本

	@Override
	public void setTempVoiceTranslateText(String vt) {
		tempVoiceTranslateText = vt;
	}

	@Override
	public String getTempVoiceTranslateText() {
		return tempVoiceTranslateText;
	}

	/**
	 * Only type 3 messages with a local file qualify.
	 */
	@Override
	public boolean canTranslate() {
		if (getFileType() != 3
				|| TextUtils.isEmpty(getTempFilePath()))
			return false;

		// Allowed while msg is empty or still holds the placeholder that dealTranslateResult
		// stores for an empty successful result. Such a message can be translated again; one with
		// real text cannot.
		return TextUtils.isEmpty(getMsg()) || getMsg().equals("[什么都没有听到]");

	}

	/**
	 * Matches on the server id when this message has a nonzero one, and otherwise or additionally
	 * on a nonzero local id. Example: imId 5 on both sides matches. imId 5 and 6 with the same id
	 * 7 still matches through the local id. A message with imId 0 and id 0 matches nothing, not
	 * even itself.
	 */
	@Override
	public boolean checkSameModel(VoiceTranslatable t) {
		if (!(t instanceof IM))
			return false;
		IM im = (IM) t;
		if (getImId() != 0 && getImId() == im.getImId())
			return true;
		if (getId() != 0 && getId() == im.getId())
			return true;
		return false;
	}

	/**
	 * Shallow copy through Object.clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * A successful call with no text stores the placeholder. A failed call with no text logs an
	 * error and stores an empty string. The result goes to reWriteVoiceTranslateMsgToDb, which
	 * also sets msg, so canTranslate reflects the outcome afterwards.
	 */
	@Override
	public void dealTranslateResult(boolean success, String text) {
		if (TextUtils.isEmpty(text) && success) {
			text = "[什么都没有听到]";
		}
		if (TextUtils.isEmpty(text)) {
			Logger.error("语音转文字失败");
			text = "";
		}
		reWriteVoiceTranslateMsgToDb(text);
	}

	/**
	 * @param talkChannel the talkChannel to set
	 */
	public void setTalkChannel(int talkChannel) {
		this.talkChannel = talkChannel;
	}

	/**
	 * @return the talkChannel
	 */
	public int getTalkChannel() {
		return talkChannel;
	}
	
	/**
	 * Builds uidStr from getBelongToStr plus System.nanoTime, so repeated calls give different
	 * strings. It copies the local row id into uidLong, so call it after id is set if uidLong must
	 * match the row.
	 */
	@Override
	public void generateUidStr() {
		this.uidStr = this.getBelongToStr() + "_" + System.nanoTime();
		this.uidLong = getId();
	}

	/**
	 * Keys the conversation as IM_<peer>_<imGroupId>, where the peer is fromAccount when this
	 * account received the message and toAccount otherwise. Example: with current account 10, a
	 * message 20→10 in chat 0 gives IM_20_0, and the reply 10→20 also gives IM_20_0, so both
	 * directions share one key.
	 */
	@Override
	public String getBelongToStr() {
		return BELONG_PREFIX + (toAccount == AccountManager.getInstance().getCurrentAccountId() ? fromAccount : toAccount)
				+ "_" + imGroupId;
	}

	/**
	 * Reacts by having IMHandler mark this message failed.
	 */
	@Override
	public void killed() {
		IMHandler.markImFailed(this);
	}
	
	/**
	 * Sets msg in memory at once, treating null as an empty string. A TaskRunner task then updates
	 * the msg column and notifies listeners. The row is matched by imid when a server id exists
	 * and by _id otherwise, the same preference getVoiceId uses.
	 */
	public void reWriteVoiceTranslateMsgToDb(String msg) {
		if (TextUtils.isEmpty(msg)) {
			msg = "";
		}
		setMsg(msg);
		// A final copy is needed because the anonymous Task reads it after this method returns,
		// and the msg parameter was reassigned.
		final String translated = msg;
		TaskRunner.with(null).add(new Task() {
			@Override
			public int run() {
				ContentValues cv = new ContentValues();
				cv.put("msg", translated);
				if (getImId() > 0) {
					AccountManager.getInstance().getContentResolver().update(ImContract.getImUri(AccountManager.getInstance()),
							cv, "imid = ? ", new String[] { "" + getImId() });
				} else {
					AccountManager.getInstance().getContentResolver().update(ImContract.getImUri(AccountManager.getInstance()),
							cv, "_id = ? ", new String[] { "" + getId() });
				}
				// Ids are read when the task runs, so later field changes on this object affect
				// what is notified.
				AccountManager.getInstance().notifyImChanged(IM.this.imId,getSingleChatUid(), IM.this.imGroupId, IM.this.topicId);
				return 0;
			}
		}).start();
	}

	public void setRealTime(boolean visRealTime) {
		isRealTime = visRealTime;
	}

	public boolean isRealTime() {
		return isRealTime;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	// 把频道相关的设定值打包成json
	public String packageTalkChannelExt() {
		// Only talkChannel and showFlagNew are packed, for example
		// {"talkChannel":1,"showFlagNew":1}; a failure gives null.
		try {
			JSONObject json = new JSONObject();
			json.put("talkChannel", talkChannel);
			json.put("showFlagNew", showFlagNew);
			return json.toString();
		} catch (Exception e) {
			return null;
		}
	}

	private int privacy;

	public int getPrivacy() {
		return privacy;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}

	/**
	 * 消息中的topicJson
	 */
	private String topicJsonStr;

	public String getTopicJsonStr() {
		return topicJsonStr;
	}

	public void setTopicJsonStr(String topicJsonStr) {
		this.topicJsonStr = topicJsonStr;
	}

	public static final int COMMENT_TYPE_GLOBAL = 1;
	public static final int COMMENT_TYPE_POINT_ONE = 1;

	/**
	 * 评论id
	 */
	private long commentId;
	/**
	 * 评论类型
	 */
	private int commentType;
	/**
	 * 当前评论的个数
	 */
	private int curCommentCount;

	private int curUnderCount;

	/**
	 * 当前赞标志
	 */
	private int curLikeFlag;
	/**
	 * 当前赞的个数
	 */
	private int curLikeCount;

	private long topicId;
	/**
	 * 加精标志位
	 */
	private int creamFlag;

	private long transmitTargetAccountId;

	public long getTransmitTargetAccountId() {
		return transmitTargetAccountId;
	}

	public void setTransmitTargetAccountId(long transmitTargetAccountId) {
		this.transmitTargetAccountId = transmitTargetAccountId;
	}

	public long getTransmitTargetImGroupId() {
		return transmitTargetImGroupId;
	}

	public void setTransmitTargetImGroupId(long transmitTargetImGroupId) {
		this.transmitTargetImGroupId = transmitTargetImGroupId;
	}

	public int getTransmitTargetTalkChannel() {
		return transmitTargetTalkChannel;
	}

	public void setTransmitTargetTalkChannel(int transmitTargetTalkChannel) {
		this.transmitTargetTalkChannel = transmitTargetTalkChannel;
	}

	private long transmitTargetImGroupId;
	private int transmitTargetTalkChannel;

	/**
	 * Read and written only through getHideNameFlag and setHideNameFlag; hasHideNameFlag ignores
	 * it and checks extJson.
	 */
	private int anonymous;

	public int getHideNameFlag() {
		return anonymous;
	}

	public void setHideNameFlag(int anonymous) {
		this.anonymous = anonymous;
	}

	/**
	 * True only when extJson parses and holds an anonymousjson object; empty or invalid extJson
	 * gives false.
	 */
	public boolean hasHideNameFlag() {
		if (!TextUtils.isEmpty(extJson)) {
			try {
				JSONObject json = new JSONObject(extJson);
				return json.optJSONObject("anonymousjson") != null;
			} catch (Exception e) {
			}
		}
		return false;
	}

	public int getCurCommentCount() {
		return curCommentCount;
	}

	public void setCurCommentCount(int curCommentCount) {
		this.curCommentCount = curCommentCount;
	}

	public int getCurLikeFlag() {
		return curLikeFlag;
	}

	public void setCurLikeFlag(int curLikeFlag) {
		this.curLikeFlag = curLikeFlag;
	}

	public int getCurLikeCount() {
		return curLikeCount;
	}

	public void setCurLikeCount(int curLikeCount) {
		this.curLikeCount = curLikeCount;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public int getCreamFlag() {
		return creamFlag;
	}

	public void setCreamFlag(int creamFlag) {
		this.creamFlag = creamFlag;
	}

	private int reportCount;
	private int reportDealType;

	public int getReportCount() {
		return reportCount;
	}

	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}

	public int getReportDealType() {
		return reportDealType;
	}

	public void setReportDealType(int reportDealType) {
		this.reportDealType = reportDealType;
	}

	public int getCurUnderCount() {
		return curUnderCount;
	}

	public void setCurUnderCount(int curUnderCount) {
		this.curUnderCount = curUnderCount;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public int getSearchCount() {
		return searchCount;
	}

	public void setSearchCount(int searchCount) {
		this.searchCount = searchCount;
	}

	private boolean isSearchNode = false;// 是否为搜索节点
	private int searchCount;

	public void setSearchNode(boolean searchNode) {
		isSearchNode = searchNode;
	}

	/**
	 * Example: an image with fileType 1 is item type 1 normally and 2001 as a search node, so a
	 * multi-type list adapter can bind a different layout for search results.
	 */
	@Override
	public int getItemType() {
		if (isSearchNode) {
			// 搜索节点的类型在文件类型上偏移2000
			return getFileType() + 2000;
		} else {
			return getFileType();
		}
	}

	@Override
	public int getSearchType() {
		return 25;
	}

	public String getMsgMax100() {
		return getMsgMax100(msg);
	}

	/**
	 * Keeps the first 100 UTF-16 chars. Null, empty and shorter strings come back unchanged, and a
	 * surrogate pair split at index 100 leaves half a character.
	 */
	public String getMsgMax100(String oriStr) {
		if (!TextUtils.isEmpty(oriStr) && oriStr.length() > 100) {
			return oriStr.substring(0, 100);
		}
		return oriStr;
	}

	/**
	 * Maps media types 1 and 2, 5 and 4, 3, 8 and 15 to fixed summary texts, and returns msg for
	 * every other type.
	 */
	public String getMsgForActiveList() {
		int fileType = this.fileType;
		if (fileType == 1 || fileType == 2) {
			return "发布了一张[图片]";
		}
		if (fileType == 5 || fileType == 4) {
			return "发布了一条[视频]";
		}
		if (fileType == 3) {
			return "发布了一条[语音]";
		}
		if (fileType == 8) {
			return "发布了一个[定位]";
		}
		if (fileType == 15) {
			return "发布了一条[聊天记录]";
		}
		return getMsg();
	}

	@Override
	public boolean hasThinBottomLine() {
		return hasBottomLine;
	}

	@Override
	public void setHasBottomThinLine(boolean flag) {
		hasBottomLine = flag;
	}

	@Override
	public boolean hasThickBottomLine() {
		return hasBottomThickLine;
	}

	@Override
	public void setHasBottomThickLine(boolean flag) {
		hasBottomThickLine = flag;
	}

	/**
	 * 是否是通知消息
	 */
	public boolean isNotifiIM() {
		// A sender id of zero or below counts as a notification, as with a JSON message that has
		// neither sAid nor a sProfileSimple profile.
		return fromAccount <= 0;
	}

	@Override
	public String toString() {
		return "IM{" + "accountId=" + accountId + ", useOriginal=" + useOriginal + ", id=" + id
				+ ", imId=" + imId + ", msg='" + msg + '\'' + ", type=" + type + ", fileImagePath='"
				+ fileImagePath + '\'' + ", filePath='" + filePath + '\'' + ", fileSize=" + fileSize
				+ ", status=" + status + ", date=" + date + ", fileType=" + fileType + ", fileName='"
				+ fileName + '\'' + ", fromAccount=" + fromAccount + ", fileTime=" + fileTime
				+ ", toAccount=" + toAccount + ", groupId=" + groupId + ", imGroupId=" + imGroupId
				+ ", imGroupName='" + imGroupName + '\'' + ", fromAccountName='" + fromAccountName
				+ '\'' + ", fromAccountLogo='" + fromAccountLogo + '\'' + ", fromAccountGender="
				+ fromAccountGender + ", imGroupNum=" + imGroupNum + ", shareUrls='" + shareUrls + '\''
				+ ", organizationId=" + organizationId + ", roomType=" + roomType + ", extJson='"
				+ extJson + '\'' + ", sendSource=" + sendSource + ", tempFilePath='" + tempFilePath
				+ '\'' + ", originalPath='" + originalPath + '\'' + ", originalSize=" + originalSize
				+ ", isSendToNet=" + isSendToNet + ", isSelectedInIMEditMode=" + isSelectedInIMEditMode
				+ ", searchCount=" + searchCount + ", isMy=" + isMy + '}';
	}

	// 是否插入到数据库中
	private boolean isInsertToDb = true;

	public boolean isInsertToDb() {
		return isInsertToDb;
	}

	public void setInsertToDb(boolean insertToDb) {
		isInsertToDb = insertToDb;
	}

	private String titleStr;

	public static final int SHOW_FLAG_NEW_INNER = 0;
	public static final int SHOW_FLAG_NEW_NORMAL = 1;

	// 决定消息发送到好友频道还是粉丝频道
	private int talkChannel;
	private boolean isStrangerChat = false;
	private boolean forceUpdateShowFlagNew = false;

	public boolean isForceUpdateShowFlagNew() {
		return false;
	}

	public void setForceUpdateShowFlagNew(boolean forceUpdateShowFlagNew) {
		this.forceUpdateShowFlagNew = forceUpdateShowFlagNew;
	}

	public static final int TALK_CHANNEL_ALL = 0;
	public static final int TALK_CHANNEL_FRIEND = 1;
	public static final int TALK_CHANNEL_FANS = 2;

	private boolean isInYourEyes = true;
	/**
	 * New messages start as SHOW_FLAG_NEW_NORMAL; the JSON constructor may switch this to
	 * SHOW_FLAG_NEW_INNER for non-friends.
	 */
	private int showFlagNew = SHOW_FLAG_NEW_NORMAL;

	public boolean isInYourEyes() {
		return isInYourEyes;
	}

	public void setInYourEyes(boolean inYourEyes) {
		isInYourEyes = inYourEyes;
	}

	public int getShowFlagNew() {
		return showFlagNew;
	}

	public void setShowFlagNew(int showFlagNew) {
		this.showFlagNew = showFlagNew;
	}

	public boolean isStrangerChat() {
		return isStrangerChat;
	}

	public void setStrangerChat(boolean strangerChat) {
		isStrangerChat = strangerChat;
	}

	/**
	 * Reads the top-level srcroomid from extJson; empty extJson gives 0 without parsing. The JSON
	 * constructor calls it right after storing extJson to fill srcRoomId.
	 */
	public long getSrcRoomIdFromExtJson(){
		if (TextUtils.isEmpty(extJson)) {
			return 0;
		}
		// getExtJsonNode returns null when the key is missing, which reads as 0.
		Long srcRoomIdValue = getExtJsonNode(null, "srcroomid", Long.class);
		return srcRoomIdValue == null ? 0 : srcRoomIdValue;
	}

	public long getSrcRoomId() {
		return srcRoomId;
	}

	public void setSrcRoomId(long srcRoomId) {
		this.srcRoomId = srcRoomId;
	}

	/**
	 * 单聊时返回对方的id，群聊时返回发送者id
	 */
	public long getSingleChatUid() {
		// Example: with current account 10 and imGroupId 0, a message 10→20 gives 20 and a message
		// 20→10 gives 20. In a group, fromAccount is returned even when it is this account.
		if (imGroupId == 0) {
			return fromAccount == AccountManager.getInstance().getCurrentAccountId() ? toAccount : fromAccount;
		} else {
			return fromAccount;
		}
	}

	private long srcRoomId;// 源头房间

	public long getForwardId() {
		return forwardId;
	}

	public void setForwardId(long forwardId) {
		this.forwardId = forwardId;
	}

	private long forwardId;

	private boolean hasNewComment;

	public boolean isHasNewComment() {
		return hasNewComment;
	}

	public void setHasNewComment(boolean hasNewComment) {
		this.hasNewComment = hasNewComment;
	}

	/**
	 * Reports 1 while ProgressManager has this local id active, and 2 otherwise.
	 */
	@Override
	public int yourTurn() {
		if (ProgressManager.getInstance().isActiveById(getId())) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Empty message for field-by-field building; defaults come from the field initializers, such
	 * as msg "", showFlagNew normal and isSendToNet true.
	 */
	public IM() {
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public boolean isSendExtJson() {
		return isSendExtJson;
	}

	public boolean isSendToNet() {
		return isSendToNet;
	}

	public void setSendToNet(boolean sendToNet) {
		isSendToNet = sendToNet;
	}

	public static final String BELONG_PREFIX = "IM_";

	public IM(JSONObject json) {
		this(json, false);
	}

	/**
	 * Maps one server message. The order matters. extJson is stored before the conversation
	 * lookup, because that lookup can fall back to extJson. homeId sets imGroupId before the
	 * showFlagNew check, and the sender block then reads the final imGroupId to name a one-to-one
	 * chat. fromAccount is settled before the status and direction decisions near the end.
	 */
	public IM(JSONObject json, boolean stranger) {
		// The current account is compared with fromAccount later to decide status.
		accountId = AccountManager.getInstance().getCurrentAccountId();
		imId = json.optLong("id");
		fileImagePath = json.optString("fileImagePath");
		myMessageFlag = json.optString("myMessageFlag", "0");
		filePath = json.optString("filePath");
		fileSize = json.optLong("fileSize");
		status = json.optInt("status");
		// createTime wins; sendTime is read only when createTime is missing or 0.
		date = json.optLong("createTime");
		if (date == 0)
			date = json.optLong("sendTime");
		fileType = json.optInt("fileType");
		fileName = json.optString("fileName");
		fileTime = parseFileTime(json.optLong("fileTime"));
		toAccount = json.optLong("rAid");
		reportCount = json.optInt("reportCount");
		reportDealType = json.optInt("reportDealType");
		privacy = json.optInt("homeType");
		roomType = 0;
		at = json.optString("at");
		// Only a present, non-null extJson is copied, as its serialized string; srcRoomId,
		// talkChannel and bubbleType are derived from it at once.
		if (json.has("extJson") && !json.isNull("extJson")) {
			extJson = json.optJSONObject("extJson").toString();
			srcRoomId=getSrcRoomIdFromExtJson();
			try {
				JSONObject parentJson = new JSONObject(extJson);
				JSONObject clientJson = parentJson.optJSONObject("clientJson");
				// 优先从clientJson中取频道
				if (clientJson != null) {
					talkChannel = clientJson.optInt("talkChannel");
				} else {
					talkChannel = parentJson.optInt("talkChannel");
				}
				// A missing robotReplyFlag gives bubbleType 0.
				bubbleType = parentJson.optInt("robotReplyFlag");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		imGroupId = json.optLong("homeId");
		// Applies only to one-to-one messages (homeId 0) that carry showFlagNew. The value read
		// from the server is replaced right away by the friendship result.
		if (json.has("showFlagNew") && imGroupId == 0) {
			showFlagNew = json.optInt("showFlagNew");
			// 按是否为好友重新决定showFlagNew
			JSONObject senderJson = json.optJSONObject("sProfileSimple");
			// The sender id prefers sProfileSimple.aid and falls back to sAid, both when the
			// profile is missing and when it lacks aid.
			long senderAid = senderJson != null ? senderJson.optLong("aid", json.optLong("sAid")) : json.optLong("sAid");
			// Example: a friend gives SHOW_FLAG_NEW_NORMAL with isStrangerChat false; any other
			// sender gives SHOW_FLAG_NEW_INNER with isStrangerChat true.
			showFlagNew = CloudContactHelper.isFriend(senderAid) ? SHOW_FLAG_NEW_NORMAL : SHOW_FLAG_NEW_INNER;
			isStrangerChat = showFlagNew != SHOW_FLAG_NEW_NORMAL;
		}
		// The conversation object is searched in this order: home, homeJson, then home and
		// homeJson inside extJson. The first one found wins.
		JSONObject parentJson = json.optJSONObject("home");
		if (parentJson == null) {
			parentJson = json.optJSONObject("homeJson");
		}
		if (parentJson == null) {
			if (!TextUtils.isEmpty(extJson)) {
				parentJson = getExtJsonNodeNoRecursion(null, "home", JSONObject.class);
			}
		}
		if (parentJson == null) {
			if (!TextUtils.isEmpty(extJson)) {
				parentJson = getExtJsonNodeNoRecursion(null, "homeJson", JSONObject.class);
			}
		}
		// A found object replaces privacy from homeType, with 0 when it lacks privacy, and sets
		// the conversation name. Its id replaces homeId only when the key is present.
		if (parentJson != null) {
			privacy = parentJson.optInt("privacy");
			if (parentJson.has("id")) {
				imGroupId = parentJson.optLong("id");
			}
			imGroupName = parentJson.optString("name");
		}
		// sAid is the fallback sender; a sProfileSimple profile replaces it with its aid.
		fromAccount = json.optLong("sAid");
		JSONObject sender = json.optJSONObject("sProfileSimple");
		if (sender != null) {
			this.sender = CloudContact.toCloudContact(sender, "");
			fromAccount = JsonReflector.extractValue(sender, "aid", Long.class);
			fromAccountName = JsonReflector.extractValue(sender, "name", String.class);
			// Captured before a nickname can replace fromAccountName below, so
			// getFromAccountRealName keeps the profile name.
			fromAccountRealName=fromAccountName;
			fromAccountLogo = JsonReflector.extractValue(sender, "logo", String.class);
			fromAccountGender = JsonReflector.extractValue(sender, "gender", Integer.class);
			if (imGroupId == 0) {// 单聊时用发送者名字作为会话名
				this.imGroupName = fromAccountName;
			}
			// A non-empty nickname becomes fromAccountName, but the conversation name set just
			// above stays the profile name.
			nickName = JsonReflector.extractValue(sender, "nickname", String.class);
			if (!TextUtils.isEmpty(nickName)) {
				fromAccountName = nickName;
			}

		}
		parentJson = json.optJSONObject("topicJson");
		if (parentJson != null) {
			topicJsonStr = parentJson.toString();
		}
		content = json.optString("content");
		msg = json.optString("msg");
		// pageJson is handled by parsePageJson using the fileType read above, before dealMediaList
		// may change it.
		JSONArray pageJson = JsonReflector.extractValue(json, "pageJson", JSONArray.class);
		if (pageJson != null) {
			parsePageJson(fileType, pageJson);
		}
		organizationId = json.optLong("organizationId");
		// Incoming voice or video (types 3 and 5) from another account gets status -2, whatever
		// status the server sent.
		if (fromAccount != accountId && (fileType == 5 || fileType == 3)) {
			status = -2;
		}
		commentId = json.optLong("commentId");
		commentType = json.optInt("commentType");
		// curCommentCount is preferred; commentCount is read only when that key is absent.
		if (json.has("curCommentCount")) {
			curCommentCount = json.optInt("curCommentCount");
		} else {
			curCommentCount = json.optInt("commentCount");
		}
		curUnderCount = json.optInt("curUnderCount");
		curLikeFlag = json.optInt("curLikeFlag");
		// A like flag of 1 is replaced by curLikeType. Example: curLikeFlag 1 with curLikeType 3
		// stores 3, while flag 0 stays 0.
		if (curLikeFlag == 1) {
			curLikeFlag = json.optInt("curLikeType");
		}
		curLikeCount = json.optInt("curLikeCount");
		topicId = json.optLong("topicId");
		creamFlag = json.optInt("creamFlag");

		forwardId = json.optLong("forwardId");

		// Type 0 marks a message sent by the current account and 1 any other.
		if (getFromAccount() == AccountManager.getInstance().getCurrentAccountId()) {
			setType(0);
		} else {
			setType(1);
		}

		// Runs last, so the first media entry overrides fileTime, fileType, filePath and
		// fileImagePath set earlier. The pageJson and status checks above already used the earlier
		// fileType.
		dealMediaList(json);


	}

	/**
	 * Restores a row written by toDB; the column names must match it exactly, including
	 * toacccountid. Fields without a column, such as nickName, sender, content, at and
	 * myMessageFlag, keep their defaults.
	 */
	public IM(Cursor cursor) {
		accountId = cursor.getLong(cursor.getColumnIndexOrThrow("accountid"));
		fromAccount = cursor.getLong(cursor.getColumnIndexOrThrow("fromaccountid"));
		fromAccountName = cursor.getString(cursor.getColumnIndexOrThrow("fromAccountName"));
		fromAccountRealName = cursor.getString(cursor.getColumnIndexOrThrow("fromAccountRealName"));
		fromAccountLogo = cursor.getString(cursor.getColumnIndexOrThrow("fromAccountLogo"));
		fromAccountGender = cursor.getInt(cursor.getColumnIndexOrThrow("fromAccountGender"));
		toAccount = cursor.getLong(cursor.getColumnIndexOrThrow("toacccountid"));
		fileType = cursor.getInt(cursor.getColumnIndexOrThrow("filetype"));
		date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
		status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
		groupId = cursor.getLong(cursor.getColumnIndexOrThrow("groupid"));
		imGroupId = cursor.getLong(cursor.getColumnIndexOrThrow("imgroupid"));
		id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		fileImagePath = cursor.getString(cursor.getColumnIndexOrThrow("fileimagepath"));
		filePath = cursor.getString(cursor.getColumnIndexOrThrow("filepath"));
		tempFilePath = cursor.getString(cursor.getColumnIndexOrThrow("filelocalpath"));
		// The column is read as an int and widened to long.
		fileTime = cursor.getInt(cursor.getColumnIndexOrThrow("filetime"));
		msg = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
		fileName = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
		imId = cursor.getLong(cursor.getColumnIndexOrThrow("imid"));
		fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("filesize"));
		shareUrls = cursor.getString(cursor.getColumnIndexOrThrow("shareurls"));
		// ext_1 to ext_3 are read after the named columns, so their values are the ones kept; toDB
		// writes the raw fields to ext_1 to ext_3.
		fromAccountName = cursor.getString(cursor.getColumnIndexOrThrow("ext_1"));
		fromAccountLogo = cursor.getString(cursor.getColumnIndexOrThrow("ext_2"));
		fromAccountGender = cursor.getInt(cursor.getColumnIndexOrThrow("ext_3"));
		organizationId = cursor.getLong(cursor.getColumnIndexOrThrow("organizationId"));
		roomType = cursor.getInt(cursor.getColumnIndexOrThrow("roomType"));
		extJson = cursor.getString(cursor.getColumnIndex("extJson"));
		discussId = cursor.getLong(cursor.getColumnIndex("discussId"));
		srcRoomId = cursor.getLong(cursor.getColumnIndex("srcRoomId"));
		curCommentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));
		curLikeCount = cursor.getInt(cursor.getColumnIndex("like_count"));
		curLikeFlag = cursor.getInt(cursor.getColumnIndex("cur_like_flag"));
		creamFlag = cursor.getInt(cursor.getColumnIndex("best_im_flag"));
		privacy = cursor.getInt(cursor.getColumnIndex("privacy"));
		talkChannel = cursor.getInt(cursor.getColumnIndex("talkChannel"));
		showFlagNew = cursor.getInt(cursor.getColumnIndex("show_flag_new"));
		topicId = cursor.getLong(cursor.getColumnIndex("topic_id"));
		bubbleType = cursor.getInt(cursor.getColumnIndex("im_bubble_type"));
		readFlag = cursor.getInt(cursor.getColumnIndex("read_flag"));
	}

	/**
	 * Errors are printed and swallowed. A first entry that is not an object throws before any
	 * field is set, so nothing from it is applied.
	 */
	private void dealMediaList(JSONObject json){
		try {
			// 消息带多个媒体文件时取第一个
			if(json.has("mediaList")){
				JSONArray mediaList = json.optJSONArray("mediaList");
				if(mediaList != null && mediaList.length() > 0){
					JSONObject obj = mediaList.optJSONObject(0);
					// Missing keys still overwrite earlier values: fileType and fileTime become 0,
					// and the paths become empty strings.
					setFileTime(obj.optInt("fileTime"));
					setFileType(obj.optInt("fileType"));
					setFilePath(obj.optString("filePath"));
					setFileImagePath(obj.optString("fileImagePath"));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private String formatFilePath() {
		if (getFileType() != 81 && getFileType() != 82 && StringUtil.isNotBlank(getFilePath())) {
			if (getFilePath().startsWith(SDPATH)) {
				return getFilePath();
			}
			if (!StringUtil.isUrl(getFilePath())) {
				if (ImageUrlUtil.isRelativePath(getFilePath())) {
					return AppUrls.webHost + getFilePath().replace("/opt", "");
				}
				return getFilePath().replace("/opt", "");
			}
		}
		return getFilePath();
	}

	/**
	 * Null or empty arrays change nothing.
	 */
	private void parsePageJson(int fileType, JSONArray pageJson) {
		if (pageJson == null || pageJson.length() == 0) {
			return;
		}
		// For types 81, 82 and 9999 the whole array is kept in shareUrls; other types only examine
		// the first entry.
		if (fileType == 81
				|| fileType == 82) {
			shareUrls = pageJson.toString();
			return;
		}
		if (fileType == 9999) {
			shareUrls = pageJson.toString();
			return;
		}
		// A non-object first entry gives null and is ignored.
		JSONObject pageChild = pageJson.optJSONObject(0);
		if (pageChild != null) {
			// When the first page entry flags an original image, the original path and size are
			// recorded for the display URL of filePath. That URL is registered in
			// TipDialog2.
			if (pageChild.optInt("originalFlag") == 1) {
				originalPath = pageChild.optString("originalPath");
				originalSize = pageChild.optInt("originalSize");
				TipDialog2.getInstance().putOriginal(ImageUrlUtil.getImageUrl(filePath),
						ImageUrlUtil.getImageUrl(originalPath), originalSize);
			}
		}
	}

	/**
	 * 是否按图片展示
	 * @return
	 */
	public boolean isImageType() {
		// Types 1 and 2 are always images.
		if (getFileType() == 1 ||
				getFileType() == 2) {
			return true;
		}
		// Type 10 counts as an image only when extJson.feedJson.type is 2; a missing feedJson
		// throws inside the try and yields false.
		if (getFileType() != 10
				|| TextUtils.isEmpty(getExtJson())) {
			return false;
		}
		try {
			JSONObject extJsonObj = new JSONObject(getExtJson());
			JSONObject feedJson = JsonReflector.extractValue(extJsonObj, "feedJson",
					JSONObject.class);
			if (feedJson.optInt("type") == 2) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	private int bubbleType;

	public void setBubbleType(int bubbleType) {
		this.bubbleType = bubbleType;
	}

	public int getBubbleType() {
		return bubbleType;
	}

	public boolean isFromFaceChat() {
		return isFromFaceChat;
	}

	public void setFromFaceChat(boolean fromFaceChat) {
		isFromFaceChat = fromFaceChat;
	}

	/**
	 * Types 5 and 4 are videos, and type 10 counts only when extJson.feedJson.type is 4, on the
	 * same fallback rules as isImageType.
	 */
	public boolean isVideoType() {
		if (getFileType() == 5 ||
				getFileType() == 4) {
			return true;
		}
		if (getFileType() != 10
				|| TextUtils.isEmpty(getExtJson())) {
			return false;
		}
		try {
			JSONObject extJsonObj = new JSONObject(getExtJson());
			JSONObject feedJson = JsonReflector.extractValue(extJsonObj, "feedJson",
					JSONObject.class);
			if (feedJson.optInt("type") == 4) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Stores isClicked inside extJson with the same rebuild flow as addExtJsonNode, so the flag
	 * persists through the extJson column.
	 */
	public void setClicked() {
		try {
			JSONObject json;
			if (TextUtils.isEmpty(extJson)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(extJson);
			}
			json.put("isClicked", true);
			extJson = json.toString();
		} catch (Exception e) {
		}
	}

	public void setUnclicked() {
		try {
			JSONObject json;
			if (TextUtils.isEmpty(extJson)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(extJson);
			}
			json.put("isClicked", false);
			extJson = json.toString();
		} catch (Exception e) {
		}
	}

	/**
	 * A missing extJson, a parse failure or an absent key all read as false.
	 */
	public boolean isClicked() {
		try {
			JSONObject json = new JSONObject(extJson);
			return json.getBoolean("isClicked");
		} catch (Exception e) {
			return false;
		}
	}

	private boolean needNotifyChange = true;

	public boolean isNeedNotifyChange() {
		return needNotifyChange;
	}

	public void setNeedNotifyChange(boolean needNotifyChange) {
		this.needNotifyChange = needNotifyChange;
	}

	public boolean isSelectedInIMEditMode() {
		return isSelectedInIMEditMode;
	}

	public void setSelectedInIMEditMode(boolean selectedInIMEditMode) {
		isSelectedInIMEditMode = selectedInIMEditMode;
	}

	public void changeSelectedInIMEditMode() {
		isSelectedInIMEditMode = !isSelectedInIMEditMode;
	}

	public void setNeedToUpload(boolean isNeedToUpload) {
		try {
			JSONObject json;
			if (TextUtils.isEmpty(extJson)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(extJson);
			}
			json.put("isNeedToUpload", isNeedToUpload);
			extJson = json.toString();
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike isClicked, a missing flag reads as true, so a message counts as needing upload until
	 * setNeedToUpload(false) is stored.
	 */
	public boolean isNeedToUpload() {
		try {
			JSONObject json = new JSONObject(extJson);
			return json.getBoolean("isNeedToUpload");

		} catch (Exception e) {
			return true;
		}
	}

	public long getDiscussId() {
		return discussId;
	}

	public void setDiscussId(long discussId) {
		this.discussId = discussId;

	}

	private boolean isSelectedInIMEditMode = false;// IM编辑模式中是否被选中
	private long discussId = 0;// 讨论组id

	/**
	 * True only when batchJson.notifiFlag is 1; a missing batchJson or flag gives false.
	 */
	public boolean needNotifyBatchIM() {
		try {
			JSONObject batchJson =
					JsonReflector.parseField(extJson, "batchJson", JSONObject.class);
			if (batchJson == null) {
				return false;
			}
			int isNotify = batchJson.optInt("notifiFlag");
			return isNotify == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Recycles only when batchFlag is 1 and a positive expireTime has passed. Example: expireTime
	 * 1000 with current millis 1001 gives true; expireTime 0 never expires.
	 */
	public boolean needRecycleBatchIM() {
		try {
			JSONObject batchJson =
					JsonReflector.parseField(extJson, "batchJson", JSONObject.class);
			if (batchJson == null) {
				return false;
			}
			int isBatch = batchJson.optInt("batchFlag");
			long expireTime = batchJson.optLong("expireTime");
			if (isBatch == 1 && expireTime > 0
					&& System.currentTimeMillis() > expireTime) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same check on a raw extJson string, so it can run on stored data without building an IM.
	 */
	public static boolean needRecycleBatchIM(String extJson) {
		try {
			JSONObject batchJson = JsonReflector.parseField(extJson, "batchJson",
					JSONObject.class);
			if (batchJson == null) {
				return false;
			}
			int isBatch = batchJson.optInt("batchFlag");
			long expireTime = batchJson.optLong("expireTime");
			if (isBatch == 1 && expireTime > 0
					&& System.currentTimeMillis() > expireTime) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns 0 when batchJson or its expireTime is missing or extJson does not parse.
	 */
	public long getBatchExpireTime() {
		long expireTime = 0;
		try {
			JSONObject batchJson =
					JsonReflector.parseField(extJson, "batchJson", JSONObject.class);
			if (batchJson != null) {
				expireTime = batchJson.optLong("expireTime");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return expireTime;
	}

	public boolean isBatchIM() {
		try {
			JSONObject batchJson =
					JsonReflector.parseField(extJson, "batchJson", JSONObject.class);
			if (batchJson == null) {
				return false;
			}
			int isBatch = batchJson.optInt("batchFlag");
			return isBatch == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isLocalSend() {
		return isLocalSend;
	}

	public void setLocalSend(boolean localSend) {
		isLocalSend = localSend;
	}

	private boolean isLocalSend = false;

	private boolean needRemind = true;// 是否提示未读

	public boolean isNeedRemind() {
		return needRemind;
	}

	public void setNeedRemind(boolean needRemind) {
		this.needRemind = needRemind;
	}

	private boolean needUpdateGroupLastContent = true;

	public boolean isNeedUpdateGroupLastContent() {
		return needUpdateGroupLastContent;
	}

	public void setNeedUpdateGroupLastContent(boolean needUpdateGroupLastContent) {
		this.needUpdateGroupLastContent = needUpdateGroupLastContent;
	}

	private boolean isValraLiaIM = false;

	public boolean isValraLiaIM() {
		return isValraLiaIM;
	}

	public void setValraLiaIM(boolean valraLiaIM) {
		isValraLiaIM = valraLiaIM;
	}

	public boolean isActiveType() {
		return isActiveType;
	}

	/**
	 * Sets both the flag and the mode in one call.
	 */
	public void setActiveType(boolean active, int mode) {
		isActiveType = active;
		activeMode = mode;
	}

	public int getActiveMode() {
		return activeMode;
	}

	public void setActiveMode(int mode) {
		activeMode = mode;
	}

	public boolean isUseOriginal() {
		return useOriginal;
	}

	public void setUseOriginal(boolean useOriginal) {
		this.useOriginal = useOriginal;
	}

	private boolean isActiveType;
	private int mType;

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	// 群发消息需要发送的用户ids
	private String batchIMSendToIds = "";

	public String getBatchIMSendToIds() {
		return batchIMSendToIds;
	}

	public void setBatchIMSendToIds(String batchIMSendToIds) {
		this.batchIMSendToIds = batchIMSendToIds;
	}

	/**
	 * Filled only by the JSON constructor, defaulting to "0"; it has no setter and no database
	 * column.
	 */
	private String myMessageFlag = "0";

	public String getMyMessageFlag() {
		return myMessageFlag;
	}

	/**
	 * Type 23 always counts; type 10 counts only when extJson has a link object with a url key.
	 */
	public boolean isUrlCardType() {
		if (getFileType() == 23) {
			return true;
		}
		if (getFileType() != 10
				|| TextUtils.isEmpty(getExtJson())) {
			return false;
		}
		try {
			JSONObject extJsonObj = new JSONObject(getExtJson());
			JSONObject jsonLink =
					JsonReflector.extractValue(extJsonObj, "link", JSONObject.class);
			if (jsonLink!=null && jsonLink.has("url")) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public boolean isCunGanJoinSys() {
		return isCunGanJoinSys;
	}

	public void setCunGanJoinSys(boolean cunGanJoinSys) {
		isCunGanJoinSys = cunGanJoinSys;
	}

	private boolean isCunGanJoinSys;

	private boolean isHistoryMsg;

	public boolean isHistoryMsg() {
		return isHistoryMsg;
	}

	public void setHistoryMsg(boolean historyMsg) {
		isHistoryMsg = historyMsg;
	}

	private boolean isFromFaceChat;

	public void setFastReplyIM(boolean fastReplyIM) {
		isFastReplyIM = fastReplyIM;
	}

	public boolean isFastReplyIM() {
		return isFastReplyIM;
	}

	private boolean isFastReplyIM;
	private boolean hasBottomLine = true;// 是否显示细下划线
	private boolean hasBottomThickLine = false;// 是否显示粗下划线
	/**
	 * Persisted as read_flag; readFlagForDisplay has no column and is not saved.
	 */
	private int readFlag = 0;// 已读状态
	private int readFlagForDisplay = 0;

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public int getReadFlagForDisplay() {
		return readFlagForDisplay;
	}

	public void setReadFlagForDisplay(int readFlagForDisplay) {
		this.readFlagForDisplay = readFlagForDisplay;
	}

	/**
	 * Built by the JSON constructor from sProfileSimple; it has no column, so a cursor-loaded
	 * message has none.
	 */
	private CloudContact sender;

	public void setSender(CloudContact sender) {
		this.sender = sender;
	}

	public CloudContact getSender() {
		return sender;
	}

	private long quoteImId;// 被引用的IM id
	private String nickName;

	public long getQuote() {
		return quoteImId;
	}

	public void setQuote(long quoteImId) {
		this.quoteImId = quoteImId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * A remark for fromAccount in ContactRemarkCache wins over the stored nickname, so the result
	 * follows remark changes without touching this object.
	 */
	public String getNickName() {
		String temNick = ContactRemarkCache.getInstance().getRemark(fromAccount);
		if (!TextUtils.isEmpty(temNick)) {
			return temNick;
		}
		return nickName;
	}

	/**
	 * Position is not tracked: the setter ignores its argument and the getter always returns 0.
	 */
	@Override
	public void setItemPosition(int itemPosition) {
	}

	@Override
	public int getItemPosition() {
		return 0;
	}

	/**
	 * Builds the row for the message table, the inverse of the cursor constructor. The
	 * fromAccountName column gets the resolved getFromAccountName, which applies anonymity and
	 * remarks, while ext_1 keeps the raw field.
	 */
	public ContentValues toDB() {
		ContentValues cv = new ContentValues();

		cv.put("accountid", accountId);
		cv.put("msg", getMsg());
		cv.put("groupid", getGroupId());
		cv.put("imgroupid", getImGroupId());
		cv.put("toacccountid", getToAccount());
		cv.put("fromaccountid", getFromAccount());
		cv.put("fromAccountName", getFromAccountName());
		cv.put("fromAccountLogo", getFromAccountLogo());
		cv.put("fromAccountGender", getFromAccountGender());
		cv.put("filetype", getFileType());
		cv.put("date", getDate());
		cv.put("filesize", getFileSize());
		cv.put("type", type);
		cv.put("status", status);
		// Blank paths are left out, so an update with these values leaves the existing column as
		// it was.
		if (StringUtil.isNotBlank(getFilePath())) {
			cv.put("filepath", getFilePath());
		}
		if (StringUtil.isNotBlank(getTempFilePath())) {
			cv.put("filelocalpath", getTempFilePath());
		}
		// getFileName is derived from fileType, so this column holds, for example, voice.amr for
		// type 3 and is skipped for types with no mapped name.
		if (StringUtil.isNotBlank(getFileName())) {
			cv.put("filename", getFileName());
		}
		// Existing local files and http URLs are stored with /opt removed, and relative paths also
		// get AppUrls.webHost prepended. Anything else is only stripped of /opt. Example: a
		// relative /opt/a.jpg becomes webHost plus /a.jpg.
		if (StringUtil.isNotBlank(getFileImagePath())) {
			if (new File(getFileImagePath()).exists() || ImageUrlUtil.isHttpUrl(getFileImagePath())) {
				cv.put("fileimagepath",
						getFileImagePath().replace("/opt", ""));
			} else if (ImageUrlUtil.isRelativePath(getFileImagePath())) {
				cv.put("fileimagepath",
						AppUrls.webHost + getFileImagePath().replace("/opt", ""));
			} else {
				cv.put("fileimagepath",
						getFileImagePath().replace("/opt", ""));
			}
		}
		cv.put("filetime", getFileTime());
		cv.put("shareurls", shareUrls);

		// These raw values override the named sender columns when the cursor constructor loads the
		// row.
		cv.put("ext_1", fromAccountName);
		cv.put("ext_2", fromAccountLogo);
		cv.put("ext_3", fromAccountGender);
		cv.put("fromAccountRealName", fromAccountRealName);

		cv.put("organizationId", organizationId);
		cv.put("roomType", roomType);
		cv.put("extJson", extJson);
		cv.put("imid", imId);
		cv.put("discussId", discussId);
		cv.put("srcRoomId", srcRoomId);
		cv.put("comment_count", curCommentCount);
		cv.put("like_count", curLikeCount);
		cv.put("cur_like_flag", curLikeFlag);
		cv.put("best_im_flag", creamFlag);

		cv.put("privacy", privacy);

		cv.put("talkChannel", talkChannel);
		cv.put("show_flag_new", showFlagNew);
		cv.put("topic_id", topicId);

		cv.put("im_bubble_type", bubbleType);
		cv.put("read_flag", readFlag);
		return cv;
	}
}
