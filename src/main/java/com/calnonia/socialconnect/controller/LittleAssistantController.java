/*
 * Keeps the current account's list of LittleAssistantNode objects in memory and in a per-account
 * serialized cache file, and announces changes through EventBus. forUser, synchronized on the
 * class, switches the static list when the account id changes, reading the file whose name depends
 * on CACHE_KEY_VERSION or starting empty. Each node is filled from a JSON object by parseData and
 * keeps that JSON as text, so getTitleInt can read extJson from it again later; its type and state
 * codes are turned into display strings. clearNodes empties the live list, queues a save of a
 * snapshot on the TaskQueue and posts a change event.
 */
package com.calnonia.socialconnect.controller;

import android.content.Context;
import android.text.Html;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.socialconnect.model.Event;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.FileUtils;
import com.calnonia.util.JsonReflector;

import app.constants.AppUrls;
import app.settings.TaskQueue;
import logging.Logger;
import account.AccountManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LittleAssistantController {

	public static class LittleAssistantNode extends Object implements Serializable {
		private static final long serialVersionUID = 0L;

		/**
		 * Values of state; getSpecialDesc compares against STATE_AGREE and STATE_REFUSE, and a
		 * node starts as STATE_NORMAL.
		 */
		public static final int STATE_NORMAL = 0;
		public static final int STATE_AGREE = 1;
		public static final int STATE_REFUSE = 2;

		String content;

		public String getContent() {
			return content;
		}

		long id;

		public long getId() {
			return id;
		}

		int type;

		public int getType() {
			return type;
		}

		long date;

		CloudContact person;

		public CloudContact getPerson() {
			return person;
		}

		public long getDate() {
			return date;
		}

		public VirtualHomeInfo getHomeInfo() {
			return homeInfo;
		}

		public Event getEvent() {
			return event;
		}

		VirtualHomeInfo homeInfo;

		Event event;

		public LittleAssistantNode() {

		}

		// 510008 申请身份
		// 510009 同意身份
		// 510010 拒绝申请
		// 510011 身份指派
		public String getSpecialTitle() {
			// Four type codes map to fixed titles, and any other type gets the default title.
			if (type == 510008) {
				return "身份申请";
			} else if (type == 510009) {
				return "身份申请";
			} else if (type == 510010) {
				return "身份申请";
			} else if (type == 510011) {
				return "身份确认";
			}
			return "通知详情";

		}

		public int getTitleInt() {
			// Parses the stored JSON text again on each call; optInt returns 0 when extJson has no
			// "title".
			JSONObject json = JsonReflector.parseField(bodyJsonStr, "extJson", JSONObject.class);
			return json.optInt("title");
		}

		/**
		 * Wraps highlight in a fixed-colour font tag and renders the result as HTML. With preStr
		 * "" and highlight "abc", "abc joined" becomes the tagged "abc" followed by " joined".
		 * "joined" does not start with it, so the tag is put in front with no space. replace
		 * changes every occurrence, not just the first.
		 */
		public CharSequence makeNameHighLight(CharSequence str, String preStr, String highlight) {
			String replacedFirst = String.format("<font color=\"#09c6d2\">%s</font>", highlight);
			boolean startsWithName = str.toString().startsWith(preStr + highlight);
			str = str.toString().replace(preStr + highlight, preStr + replacedFirst);
			if (!startsWithName) {
				str = preStr + replacedFirst + str;
			}
			return Html.fromHtml(str.toString());
		}

		public String getSpecialDesc() {

			// For the two state-dependent types, STATE_NORMAL falls through to "", as does any
			// unlisted type; titleDes is put into the format.
			if (type == 510008) {
				if (this.state == STATE_AGREE) {
					return String.format("已将身份设置为%s", titleDes);
				} else if (this.state == STATE_REFUSE) {
					return String.format("已拒绝将身份设置为%s", titleDes);
				}
			} else if (type == 510009) {
				return "管理员已同意你的身份申请";
			} else if (type == 510010) {
				return "管理员已拒绝你的身份申请";
			} else if (type == 510011) {
				if (this.state == STATE_AGREE) {
					return "已经接受身份任命";
				} else if (this.state == STATE_REFUSE) {
					return "已经拒绝身份任命";
				}
			}

			return "";

		}

		public boolean isEvent() {
			// Three type codes count as events.
			return type == 600201 || type == 600202 || type == 600204;
		}

		public int getState() {
			return state;
		}

		int state = STATE_NORMAL;

		String bodyJsonStr;

		String titleDes;

		public String getBodyJsonStr() {
			return bodyJsonStr;

		}

		/**
		 * Fields are set in order, and any exception is printed and swallowed, so a node can be
		 * left partly filled with later fields at their defaults. event stays null when extJson
		 * has no "event", while homeInfo is built even when "home" is missing.
		 */
		void parseData(JSONObject json) {
			try {
				this.date = json.optLong("createTime");
				this.content = json.optString("content", "");
				this.type = json.optInt("type");
				this.id = json.optLong("id");
				this.person = CloudContact.toCloudContact(json, "sProfileSimple");
				this.bodyJsonStr = json.toString();
				JSONObject extJsonObj = JsonReflector.parseField(this.bodyJsonStr, "extJson", JSONObject.class);
				this.titleDes = extJsonObj.optString("titleDes", "");
				JSONObject homeJson = JsonReflector.extractValue(extJsonObj, "home", JSONObject.class);
				this.homeInfo = new VirtualHomeInfo(homeJson);
				JSONObject eventJson = JsonReflector.extractValue(extJsonObj, "event", JSONObject.class);
				this.event = eventJson == null ? null : new Event(eventJson);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Depends on AppUrls.env: env 1 gives 1002 and the name LittleAssistantController_1002, so
	 * each environment reads its own file. Changing the trailing 2 changes the name, so files
	 * under the old name are no longer read.
	 */
	private static final int CACHE_KEY_VERSION = AppUrls.env * 1000 + 2;

	private static final String cacheFileName = "LittleAssistantController_" + CACHE_KEY_VERSION;

	/**
	 * Raw list of LittleAssistantNode, replaced only inside forUser under the class lock;
	 * clearNodes works on it in place.
	 */
	private static ArrayList cachedNodes;

	private static long cachedUserId;

	private static LittleAssistantController INSTANCE = new LittleAssistantController();

	private LittleAssistantController() {
	}

	private static ArrayList getNodes() {
		return cachedNodes;
	}

	private static ArrayList copyNodes() {
		return new ArrayList(cachedNodes);
	}

	public synchronized static LittleAssistantController forUser(long userId) {
		// With no user, the list is emptied each time and cachedUserId is reset.
		if (userId == 0) {
			cachedUserId = 0;
			cachedNodes = new ArrayList();
		} else if (cachedUserId != userId) {
			// The file is read once per account switch; later calls with the same id return the
			// cached list without touching disk.
			cachedUserId = userId;
			String cacheFileName = FileUtils.getUserDir(AccountManager.getInstance(), userId)
					+ LittleAssistantController.cacheFileName;
			ArrayList nodes = (ArrayList) FileUtils.readObject(cacheFileName);
			if (nodes != null) {
				cachedNodes = nodes;
				File f = new File(cacheFileName);
				Logger.log("LittleAssistantController", "Cache Size = " + f.length());
			} else {
				cachedNodes = new ArrayList();
			}
		} else if (cachedNodes == null) {
			cachedNodes = new ArrayList();
		}
		return INSTANCE;
	}

	/**
	 * Orders nodes newest first: dates 200 and 100 compare as -1, so 200 sorts first, and equal
	 * dates give 0.
	 */
	private Comparator dateComparator = new Comparator() {

		public int compareByDate(LittleAssistantNode lhs, LittleAssistantNode rhs) {

			if (lhs.getDate() > rhs.getDate()) {
				return -1;
			}
			if (lhs.getDate() < rhs.getDate()) {
				return 1;
			}
			return 0;
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByDate((LittleAssistantNode) lhs, (LittleAssistantNode) rhs);
		}

	};

	private static void saveNodes(final Context context) {
		final long userId = cachedUserId;
		final ArrayList nodes = copyNodes();
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// The list is copied when the task is queued, so the file reflects the list at
				// that time. It is saved under the account id captured before queuing.
				FileUtils.saveObject(context, cacheFileName, userId, nodes);
			}
		};
		// The task writes the snapshot and account id captured above, even if the account changes
		// before it runs.
		TaskQueue.getInstance().post(109, run);
	}

	public void clearNodes() {
		// Empties the live list in place, so anyone holding it sees it empty; the save then
		// snapshots the empty list before listeners are told.
		getNodes().clear();
		saveNodes(AccountManager.getInstance());
		notifyChanged();

	}

	public void refresh() {

	}

	public void notifyChanged() {
		postEvent(null);
	}

	public void postEvent(String typeString) {
		// notifyChanged passes null, so listeners get a TypedPayload of code 102 with no type
		// string.
		TypedPayload obj = new TypedPayload(102);
		obj.setPayload(typeString);
		EventBus.getDefault().post(obj);
	}
}
