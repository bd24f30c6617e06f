/*
 * Keeps one account's appointment messages in memory, newest first, and mirrors them to files in
 * that account's directory. Each add, update or read-mark schedules a background save that keeps
 * the newest 200 in the main file and writes any older entries as a new numbered backup page.
 * loadPreviousBackup reads pages back one at a time and appends them to the list, and loadedCount
 * marks that appended tail so later saves do not write it again. getInstance must be called after
 * every account switch, because it reloads or clears the state.
 */
package com.calnonia.socialconnect.util;

import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import account.AccountManager;

import org.json.JSONObject;

/**
 * 相约消息缓存：收到的相约请求和回复，按账号存在用户目录下。最新的在前；主文件最多 keepCount 条，
 * 更早的分页写入 AppointmentMsgCache_backup_N，上拉时一页一页读回来。
 */
public class AppointmentMsgCache {

	private static final String FILE_NAME = "AppointmentMsgCache";
	private static final int keepCount = 200;

	/**
	 * A single shared object; its fields are swapped by getInstance whenever the signed-in account
	 * changes.
	 */
	private static AppointmentMsgCache instance = new AppointmentMsgCache();

	private ArrayList appointments = new ArrayList();
	private long cacheUserId;
	// 下一个要读回的备份序号，-1 表示备份已读完
	private int nextBackupIndex = -1;
	// 从备份读回、接在列表末尾的条数
	private int loadedCount = 0;

	/**
	 * 相约消息的类型：从 IM 发起的相约和从版面发起的相约
	 */
	private static final int[] appointmentTypes = {Appointment.APPTYPE_FROM_IM, Appointment.APPTYPE_FROM_LAND};

	/**
	 * Linear scan over the two appointment message types; any other type gives false.
	 */
	public static boolean isAppointmentType(int type) {
		for (int i = 0; i < appointmentTypes.length; i++) {
			if (appointmentTypes[i] == type)
				return true;
		}
		return false;
	}

	/**
	 * Account 0 clears everything to an empty list; a different account reloads the main file and
	 * sets the next page to read to the newest backup. For the same account, the state is left as
	 * it is.
	 */
	public static synchronized AppointmentMsgCache getInstance() {
		long currentUserId = AccountManager.getInstance().getAccountId();
		if (currentUserId == 0) {
			instance.cacheUserId = 0;
			instance.appointments = new ArrayList();
			instance.nextBackupIndex = -1;
			instance.loadedCount = 0;
		} else if (instance.cacheUserId != currentUserId) {
			instance.cacheUserId = currentUserId;
			ArrayList list = (ArrayList) FileUtils.readObject(instance.getPath(FILE_NAME));
			instance.appointments = list != null ? list : new ArrayList();
			instance.nextBackupIndex = instance.lastBackupIndex();
			instance.loadedCount = 0;
		}
		return instance;
	}

	private String getPath(String name) {
		return FileUtils.getUserDir(AccountManager.getInstance(), cacheUserId) + name;
	}

	/**
	 * Counts consecutive backup files from _backup_0 upward and returns the last index found, so
	 * no backups gives -1, and the scan stops at the first gap.
	 */
	private int lastBackupIndex() {
		int i = 0;
		while (new File(getPath(FILE_NAME + "_backup_" + i)).exists())
			++i;
		return i - 1;
	}

	/**
	 * 收到别人发来的相约请求
	 */
	public void addRequestMessage(JSONObject im) {
		addMessage(im);
	}

	/**
	 * 收到对方对相约的回复：同一相约只保留最新的一条
	 */
	public void addResponseMessage(JSONObject im) {
		addMessage(im);
	}

	/**
	 * Replaces any entry with the same id and puts the new one at the front. If the removed entry
	 * was in the loaded tail, loadedCount drops by one: with size 10 and loadedCount 4, the tail
	 * is indices 6 to 9, so removing index 7 leaves loadedCount 3.
	 */
	private void addMessage(JSONObject im) {
		Appointment appointment = new Appointment(im);
		synchronized (appointments) {
			for (int i = 0; i < appointments.size(); i++) {
				if (((Appointment) appointments.get(i)).getId() == appointment.getId()) {
					if (i >= appointments.size() - loadedCount)
						loadedCount--;
					appointments.remove(i);
					break;
				}
			}
			appointments.add(0, appointment);
		}
		scheduleSave();
	}

	public ArrayList getAll() {
		synchronized (appointments) {
			return new ArrayList(appointments);
		}
	}

	public ArrayList getUnread() {
		ArrayList unread = new ArrayList();
		synchronized (appointments) {
			for (int i = 0; i < appointments.size(); i++) {
				Appointment appointment = (Appointment) appointments.get(i);
				if (!appointment.isRead())
					unread.add(appointment);
			}
		}
		return unread;
	}

	public void markAllRead() {
		synchronized (appointments) {
			for (int i = 0; i < appointments.size(); i++)
				((Appointment) appointments.get(i)).setRead(true);
		}
		scheduleSave();
	}

	/**
	 * 本地改过的相约（同意时间/地点等）写回缓存里同一 id 的条目
	 */
	public void updateAppointment(Appointment appointment) {
		synchronized (appointments) {
			for (int i = 0; i < appointments.size(); i++) {
				Appointment cached = (Appointment) appointments.get(i);
				if (cached.getId() == appointment.getId()) {
					// The cached read state is carried over to the replacement. If no id matches,
					// nothing is replaced, but a save is still scheduled.
					appointment.setRead(cached.isRead());
					appointments.set(i, appointment);
					break;
				}
			}
		}
		scheduleSave();
	}

	/**
	 * 在后台读回上一页备份并接到列表末尾；读到了回调 (true, 这页最后一条的 id)，没有更多了回调 (false, 0)
	 */
	public void loadPreviousBackup(final LoadCallback callback) {
		new Thread() {
			public void run() {
				ArrayList page = null;
				// The index is read and decremented under the cache's lock, and it moves down even
				// when the file read returns nothing, so that page is not tried again.
				synchronized (AppointmentMsgCache.this) {
					if (nextBackupIndex >= 0) {
						page = (ArrayList) FileUtils.readObject(getPath(FILE_NAME + "_backup_" + nextBackupIndex));
						nextBackupIndex--;
					}
				}
				if (page == null || page.isEmpty()) {
					callback.onLoaded(false, 0);
					return;
				}
				synchronized (appointments) {
					appointments.addAll(page);
					loadedCount += page.size();
				}
				// Both callbacks run on this background thread, not on the caller's thread.
				callback.onLoaded(true, ((Appointment) page.get(page.size() - 1)).getId());
			}
		}.start();
	}

	/**
	 * 主文件只留最新的 keepCount 条，多出来的写成新的一页备份（备份序号越大越新）；从备份读回内存的条目不再重复写
	 */
	private void scheduleSave() {
		// The account is captured now; the thread returns without writing if getInstance has
		// switched accounts before it runs.
		final long userId = cacheUserId;
		if (userId == 0)
			return;
		new Thread() {
			public void run() {
				synchronized (AppointmentMsgCache.this) {
					if (userId != cacheUserId)
						return;
					ArrayList head;
					ArrayList overflow = null;
					synchronized (appointments) {
						// own counts the entries not read back from backups. With own 205 and
						// loadedCount 0: the first 200 go to the main file, and entries 200 to 204
						// are cut from memory and written as page lastBackupIndex()+1, which is 0
						// when no backups exist.
						int own = appointments.size() - loadedCount;
						head = new ArrayList(appointments.subList(0, Math.min(keepCount, own)));
						if (own > keepCount) {
							overflow = new ArrayList(appointments.subList(keepCount, own));
							// Once pages have been loaded, the overflow stays in memory and is
							// counted into loadedCount, so it is treated as part of the loaded
							// tail and is not written to the main file again.
							if (loadedCount == 0)
								appointments.subList(keepCount, own).clear();
							else
								loadedCount += overflow.size();
						}
					}
					FileUtils.saveObject(AccountManager.getInstance(), FILE_NAME, userId, head);
					if (overflow != null) {
						int index = lastBackupIndex() + 1;
						FileUtils.saveObject(AccountManager.getInstance(), FILE_NAME + "_backup_" + index, userId, overflow);
						// 还没读回过备份时，新写的这页就是上拉要读的下一页
						if (loadedCount == 0)
							nextBackupIndex = index;
					}
				}
			}
		}.start();
	}

	public interface LoadCallback {
		void onLoaded(boolean success, long id);
	}
}
