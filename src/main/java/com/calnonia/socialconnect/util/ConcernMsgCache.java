/*
 * Keeps one in-memory list of Appointment entries for the signed-in account in static fields, and
 * keeps that list in step with files in the account's user directory. getInstance must run first.
 * It loads the list for the current account by reading the main file, then merges the overflow
 * cache file on a background thread. Reply JSON, look and read flags, and updates change the list
 * under its own lock; each then queues a save and posts a refresh event. Saving splits a copy of
 * the list across the main file, paged backup files and the overflow file.
 */
package com.calnonia.socialconnect.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.login.PreLogin;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.model.ImNotificationHelper;
import com.calnonia.socialconnect.model.TimeAddress;
import com.calnonia.util.FileUtils;
import com.calnonia.util.KeyboardUtil2;

import account.AccountManager;
import logging.Logger;
import app.constants.NotificationSettings;
import app.settings.TaskQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ConcernMsgCache {

	/**
	 * Created eagerly. All state lives in static fields, so the instance only gives access to the
	 * instance methods.
	 */
	private static ConcernMsgCache instance = new ConcernMsgCache();
	/**
	 * Shared list of Appointment objects and the lock every mutator takes. It stays null until
	 * getInstance runs, so synchronizing on it before then throws NullPointerException.
	 */
	private static ArrayList appointments;

	/**
	 * Account whose files the list came from; 0 when no account is signed in.
	 */
	private static long cacheUserId;
	/**
	 * Next free backup slot. getInstance sets it to one past the highest consecutive backup file,
	 * which is 0 when none exist; it is -1 until then.
	 */
	private static int backupIndex = -1;
	public static int msgType = 600001;
	/**
	 * Built once when the class loads, so assigning a new value to msgType later does not change
	 * what isMsgType accepts.
	 */
	private static int[] msgTypes = {msgType};

	public static boolean isMsgType(int type) {

		for (int i = 0; i < msgTypes.length; i++) {
			if (msgTypes[i] == type)

				return true;
		}
		return false;
	}

	/**
	 * Called from the loader thread. It drops entries the list already covers, then appends the
	 * rest at the tail.
	 */
	private static void mergeIntoCache(ArrayList list) {
		if (list != null) {
			synchronized (appointments) {
				removeStale(list);
				appointments.addAll(list);
				postRefreshEvent();
			}
		}
	}

	private static void removeStale(ArrayList list) {
		if (list != null) {
			synchronized (appointments) {
				// Trims the head of the incoming list while its id is not below the cached tail's
				// id. Example: with tail id 50 and incoming ids 60, 55, 40, only 40 is appended.
				// It stops at the first smaller id, so later entries are not checked.
				while (!list.isEmpty() && !appointments.isEmpty()) {
					long listFirstId = ((Appointment) list.get(0)).getId();
					long cacheLastId = ((Appointment) appointments.get(appointments.size() - 1)).getId();
					if (listFirstId < cacheLastId) {
						break;
					} else {
						list.remove(0);
						continue;
					}
				}
			}
		}
	}

	public static void postRefreshEvent() {
		// Event code 121 goes to listeners on the default EventBus after any change to the list.
		TypedPayload event = new TypedPayload(121);

		EventBus.getDefault().post(event);
	}

	private static int lastBackupIndex() {
		// Probes backup_0, backup_1 and so on until a file is missing. It returns the last index
		// found, or -1 when backup_0 is absent; a gap hides any later files.
		int i = 0;
		while (true) {
			String filePath = FileUtils.getUserDir(AccountManager.getInstance(),
					cacheUserId)
					+ "FindMapMsgController3_backup_" + i;

			if (new File(filePath).exists())
				++i;
			else
				break;
		}

		return (i - 1);
	}


	public static synchronized ConcernMsgCache getInstance() {
		long currentUserId = AccountManager.getInstance().getAccountId();
		// With no account (id 0), the list is reset to empty on every call and nothing is read
		// from disk.
		if (currentUserId == 0) {
			cacheUserId = 0;
			appointments = new ArrayList();
		} else if (cacheUserId != currentUserId) {
			cacheUserId = currentUserId;
			String dir = FileUtils.getUserDir(AccountManager.getInstance(),
					currentUserId);
			String filePath = dir + "FindMapMsgController3";
			// The main file is read synchronously; a missing or unreadable file leaves a fresh
			// empty list.
			ArrayList list = (ArrayList) FileUtils.readObject(filePath);
			if (list != null) {
				appointments = list;
				Logger.log("ConcernListMsgHelper", "Cache Size = "
						+ new File(filePath).length());
			} else {
				appointments = new ArrayList();
			}
			// Overflow entries arrive later on another thread, so callers can see the list grow
			// after this returns.
			loadCacheAsync();
			backupIndex = lastBackupIndex() + 1;
		} else if (appointments == null) {
			appointments = new ArrayList();
		}
		return instance;
	}


	public static void scheduleSave() {
		final Runnable saveTask = new Runnable() {
			@Override
			public void run() {
				// Copies under the lock so saveCache can consume its argument without touching the
				// live list.
				synchronized (appointments) {
					ArrayList clone = new ArrayList(appointments);
					ConcernMsgCache.saveCache(clone);
				}
			}
		};
		TaskQueue.getInstance().post(121, saveTask);
	}

	private static void saveCache(List list) {
		synchronized (appointments) {
			// 检测已读
			ArrayList tempList;
			tempList = new ArrayList();
			// Main-file size is at least 50 entries. It stretches to the index of the first read
			// entry when that is further in, or to the whole list when nothing is read. Example:
			// first read at 120 gives 120; none read among 30 gives 30; an empty list keeps 50.
			int count = 50;
			signal: {
				for (int i = 0; i < appointments.size(); i++) {
					Appointment appointment = (Appointment) appointments
							.get(i);
					if (appointment.isRead()) {
						count = Math.max(count, i);
						break signal;
					} else if (i == appointments.size() - 1)
						count = appointments.size();

				}
			}

			int saveCount = Math.min(count, list.size());
			for (int i = 0; i < saveCount; ++i)
				tempList.add(list.remove(0));
			FileUtils.saveObject(AccountManager.getInstance(),
					"FindMapMsgController3", cacheUserId, tempList);

			if (list.size() >= 1000) {
				tempList = new ArrayList();
				int nextBackupIndex = Math.max(0, backupIndex);

				// Each page takes the last 1000 entries of what remains, keeps their order and
				// writes them to the next backup slot. Example: 2550 remaining entries make two
				// pages and leave 550.
				while (list.size() >= 1000) {
					tempList.clear();
					int pageBegin = Math.max(0, list.size() - 1000);
					for (int k = list.size() - 1; k >= pageBegin; --k)
						tempList.add(0, list.remove(list.size() - 1));
					FileUtils.saveObject(AccountManager.getInstance(),
							"FindMapMsgController3_backup_"
									+ nextBackupIndex, cacheUserId,
							tempList);
					nextBackupIndex++;
				}

				int temp = nextBackupIndex;
				boolean deleteOK = false;
				String path = null;
				// Deletes backup files after the last slot just written, up to the first missing
				// one, so pages left from a longer earlier save are removed.
				while (true) {
					path = FileUtils.getUserDir(AccountManager.getInstance(),
							cacheUserId)
							+ "FindMapMsgController3_backup_" + temp;
					File f = new File(path);
					deleteOK = f.exists();
					if (deleteOK) {
						f.delete();
						++temp;
					} else {
						break;
					}
				}
			}

			// 其余条目写入缓存文件
			tempList = new ArrayList();
			// Whatever the paging left (fewer than 1000) goes to the overflow cache file, which
			// loadCacheAsync reads back.
			int count2 = Math.min(1000, list.size());
			for (int i = 0; i < count2; ++i)
				tempList.add((Appointment) list.remove(0));
			FileUtils.saveObject(AccountManager.getInstance(),
					"FindMapMsgController3_cache", cacheUserId,
					tempList);
		}
	}

	private static void loadCacheAsync() {
		new Thread() {
			public void run() {
				// Reads cacheUserId when the thread runs, not when it was started.
				String dir = FileUtils.getUserDir(AccountManager.getInstance(),
						cacheUserId);
				String path = dir + "FindMapMsgController3_cache";
				ArrayList list = (ArrayList) FileUtils.readObject(path);
				mergeIntoCache(list);
			}
		}.start();
	}

	private void sortByCreateTime(List list) {

		if (null != list && list.size() > 0) {

			// Sorts newest first: it returns 1 when the first item is older, so times 5, 9, 7 sort
			// as 9, 7, 5.
			Collections.sort(list, new Comparator() {
				public int compare(Object arg0, Object arg1) {
					Appointment appointment = (Appointment) arg0;
					Appointment appointment1 = (Appointment) arg1;

					long time0 = appointment.getCreateTime();
					long time1 = appointment1.getCreateTime();

					if (time0 < time1) {
						return 1;
					} else if (time0 > time1) {
						return -1;
					} else {
						return 0;
					}
				}

			});

		}

	}

	public void onReplyReceived(JSONObject object) {
		synchronized (appointments) {
			ReplyMeForVideoFeedController.ReplyMeNode replyMeNode = new ReplyMeForVideoFeedController.ReplyMeNode();
			replyMeNode.parseData(object);

			Appointment newAppointment = new Appointment();
			// Fields for a brand new entry; they are used only when no existing entry matches.
			newAppointment.setId(replyMeNode.getOriId());
			newAppointment.setCommentId(replyMeNode.getCurrentCommentId());
			newAppointment.setCreateTime(replyMeNode.getDate());

			boolean isExist = false;
			for (Iterator iterator = appointments.iterator(); iterator
					.hasNext(); ) {
				Appointment appointment = (Appointment) iterator.next();

				// A reply matches when it targets the same appointment id and the comment that
				// entry holds. The reply is appended to that entry and the entry is marked not
				// looked, while its comment id and create time stay as they were.
				if (appointment.getId() == newAppointment.getId()
						&& appointment.getCommentId() == replyMeNode
						.getTargetCommentId()) {
					TimeAddress timeAddress = new TimeAddress();
					timeAddress
							.setAid(replyMeNode.getCurrentCommentPersonAccountId());
					timeAddress.setMsg(replyMeNode.getCurrentCommentContent());
					timeAddress.setTime(replyMeNode.getDate());
					timeAddress
							.setPersonName(replyMeNode.getCurrentCommentPersonName());
					List replyJarList = appointment.getReplyJarList();
					replyJarList.add(timeAddress);
					appointment.setLook(false);
					newAppointment = appointment;
					isExist = true;
					break;
				}

			}
			if (!isExist) {
				CloudContact sender = new CloudContact();
				sender.setId(replyMeNode.getCurrentCommentPersonAccountId());
				sender.setName(replyMeNode.getCurrentCommentPersonName());
				sender.setLogo(replyMeNode
						.getCurrentCommentPersonLogo());

				newAppointment.setSender(sender);

				List<TimeAddress> replyJarList = new ArrayList<TimeAddress>();
				TimeAddress timeAddress = new TimeAddress();
				timeAddress
						.setAid(replyMeNode.getCurrentCommentPersonAccountId());
				timeAddress.setMsg(replyMeNode.getCurrentCommentContent());
				timeAddress
						.setPersonName(replyMeNode.getCurrentCommentPersonName());
				timeAddress.setTime(replyMeNode.getDate());
				replyJarList.add(timeAddress);
				newAppointment.setReplyJarList(replyJarList);
				// New entries go to the front, then the sort below orders the whole list by create
				// time.
				appointments.add(0, newAppointment);
			}
			sortByCreateTime(appointments);

			scheduleSave();
			postRefreshEvent();
			// Called with the newly inserted object, or with the existing item the reply was
			// merged into.
			this.showNotification(newAppointment);
		}
	}

	/**
	 * 收到回复后直接推送
	 */
	public void showNotification(Appointment appointment) {
		// The notification is skipped while the app is on screen, when the follow do-not-disturb
		// setting is on, or when no activity is on the stack.
		boolean isAppInFront = KeyboardUtil2.isAppActiveOnScreen();
		if (isAppInFront) { // 前景
			return;
		}
		boolean isFollowDisturb = NotificationSettings
				.isFollowDisturb(AccountManager.getInstance());
		if (isFollowDisturb) {
			return;
		}

		String appName = AccountManager.getInstance().getResources()
				.getString(R.string.app_name);

		String content = appointment.getSender().getName() + "给你发了一个邀约";
		Activity top = ActivityStack.getInstance().getTopActivity();
		if (top == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(AccountManager.getInstance(), PreLogin.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The tag is keyed on the appointment id, so every reply for one appointment uses the same
		// tag.
		String tag = "concern_" + appointment.getId();
		ImNotificationHelper helper = new ImNotificationHelper();
		helper.showNotification(AccountManager.getInstance(), tag, appName,
				content, content, appointment.getNotificationTime(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

	}

	public ArrayList getAppointments() {
		// Returns the shared list itself; callers reading it while other threads may change it
		// need to lock on it.
		return appointments;
	}

	/**
	 * Marks only the first entry with this id; save and refresh still run when none matches.
	 */
	public void markLooked(long id) {
		synchronized (appointments) {
			for (Iterator iterator = appointments.iterator(); iterator
					.hasNext(); ) {
				Appointment appointment = (Appointment) iterator.next();
				if (id == appointment.getId()) {
					appointment.setLook(true);
					break;
				}
			}
			scheduleSave();
			postRefreshEvent();
		}
	}

	public void updateAppointment(Appointment appointment, long newCommentId) {
		synchronized (appointments) {
			for (Iterator iterator = appointments.iterator(); iterator
					.hasNext(); ) {
				Appointment appointment2 = (Appointment) iterator.next();
				// Matches by the old comment id of the given appointment, copies its state into
				// the cached entry and switches that entry to newCommentId. Only the first match
				// changes.
				if (appointment2.getCommentId() == appointment.getCommentId()) {
					appointment2.setCommentId(newCommentId);
					appointment2.setModify(appointment.isModify());
					appointment2.setStatus(appointment.getStatus());
					appointment2.setTimeFlag(appointment.getTimeFlag());
					appointment2.setAddressFlag(appointment.getAddressFlag());
					appointment2.setTimeJarList(appointment.getTimeJarList());
					appointment2.setAddressJarList(appointment
							.getAddressJarList());
					appointment2.setReplyJarList(appointment.getReplyJarList());
					break;
				}
			}
			scheduleSave();
			postRefreshEvent();
		}
	}

	/**
	 * Setting every entry read drops saveCache's main-file size to its floor of 50, or to the list
	 * length when the list is shorter.
	 */
	public void markAllRead() {
		synchronized (appointments) {
			for (Iterator iterator = appointments.iterator(); iterator
					.hasNext(); ) {
				Appointment appointment = (Appointment) iterator.next();
				appointment.setRead(true);
			}
			scheduleSave();
			postRefreshEvent();
		}
	}

}
