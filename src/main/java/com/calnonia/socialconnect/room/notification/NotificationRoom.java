/*
 * Stores notifications in a map from a long key to a list of nodes and finds, updates or removes
 * single nodes by uid, searching every list. addNotification picks the node class from the type,
 * builds it from the JSON and files it under the notification type itself, replacing earlier nodes
 * from the same account for three types. Marking read and changing state act on the stored node
 * objects in place, while getNotificationNodeList copies node references into a new list.
 */
package com.calnonia.socialconnect.room.notification;

import com.calnonia.socialconnect.room.notification.NotificationConstants.State;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class NotificationRoom implements Serializable {

	private static final long serialVersionUID = 0L;
	/**
	 * The key is whatever addNotification passes, which is the notification type; each list keeps
	 * insertion order.
	 */
	private HashMap<Long, ArrayList<NotificationNode>> roomMap = new HashMap();

	/**
	 * Appends to the existing list, or to a new one when the key is absent or its list is empty;
	 * it always returns 1.
	 */
	private int add(long roomId, NotificationNode node) {

		ArrayList<NotificationNode> roominfoList = roomMap.get(roomId);
		if (roominfoList == null || roominfoList.isEmpty())
			roominfoList = new ArrayList<>();

		roominfoList.add(node);
		setInternal(roomId, roominfoList);
		return 1;
	}

	/**
	 * A node from an account already in the list replaces the old one at the same position instead
	 * of being appended. It returns 0 when the replaced node was unread and 1 when it was read or
	 * the node was appended; e.g. a second unread join request from account 42 replaces the first
	 * and yields 0.
	 */
	private int addNoSame(long roomId, NotificationNode node) {

		ArrayList<NotificationNode> roominfoList = roomMap.get(roomId);
		if (roominfoList == null || roominfoList.isEmpty()) {
			ArrayList<NotificationNode> arrayList = new ArrayList<>();
			arrayList.add(node);
			setInternal(roomId, arrayList);
			return 1;
		}

		for (int i = 0; i < roominfoList.size(); i++) {
			if (roominfoList.get(i).getAccountId() == node.getAccountId()) {
				boolean isRead = roominfoList.get(i).isRead();
				roominfoList.set(i, node);
				setInternal(roomId, roominfoList);
				return isRead ? 1 : 0;
			}
		}
		roominfoList.add(node);
		setInternal(roomId, roominfoList);
		return 1;
	}

	private synchronized void setInternal(long roomId, ArrayList<NotificationNode> list) {
		roomMap.put(roomId, list);
	}

	public NotificationNode addNotification(long notificationType, JSONObject msgJson) {
		NotificationNode mNotificationNode;
		// Types 210021 to 210024, and 210013 and 210014, get their own node classes; all other
		// types use the base NotificationNode.
		if (notificationType >= 210021L && notificationType <= 210024L) {
			mNotificationNode = new NotificationHugInfoNode(notificationType, msgJson);
		} else if (notificationType == 210013L ||
			notificationType == 210014L
			) {
			mNotificationNode = new NotificationAddFriendWithOtherGroupMemberNode(notificationType, msgJson);
		} else {
			mNotificationNode = new NotificationNode(notificationType, msgJson);
		}

		int ret = 1;
		// 加群申请、邀请加群按账号去重
		if (notificationType == 210007L
			|| notificationType == 210001L
			|| notificationType == 210011L)
			ret = addNoSame(notificationType, mNotificationNode);
		else
			ret = add(notificationType, mNotificationNode);

		// 0 means an unread entry was replaced, so null is returned even though the stored node
		// changed.
		if (ret == 0)
			return null;

		return mNotificationNode;
	}

	/**
	 * Stops at the first node with this uid; an unknown uid changes nothing.
	 */
	public void changeNotificationState(String uid, State state) {
		Set<Entry<Long, ArrayList<NotificationNode>>> set = roomMap.entrySet();
		Iterator<Entry<Long, ArrayList<NotificationNode>>> it = set.iterator();
		while (it.hasNext()) {
			Entry<Long, ArrayList<NotificationNode>> entry = it.next();
			long roomId = entry.getKey();
			ArrayList<NotificationNode> roominfoList = entry.getValue();
			for (int i = 0; i < roominfoList.size(); i++) {
				NotificationNode nn = roominfoList.get(i);
				if (nn.getUid().equals(uid)) {
					nn.setState(state);
					setInternal(roomId, roominfoList);
					return;
				}
			}
		}
	}

	/**
	 * Removes only the first match and reports whether one was found; a list that becomes empty
	 * stays in the map under its key.
	 */
	public synchronized boolean deleteNotification(String uid) {
		Set<Entry<Long, ArrayList<NotificationNode>>> set = roomMap.entrySet();
		Iterator<Entry<Long, ArrayList<NotificationNode>>> it = set.iterator();
		while (it.hasNext()) {
			Entry<Long, ArrayList<NotificationNode>> entry = it.next();
			Long roomId = entry.getKey();
			ArrayList<NotificationNode> roominfoList = entry.getValue();
			for (int i = 0; i < roominfoList.size(); i++) {
				NotificationNode nn = roominfoList.get(i);
				if (nn.getUid().equals(uid)) {
					roominfoList.remove(i);
					setInternal(roomId, roominfoList);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Linear search over every list; returns null when no node has the uid.
	 */
	public NotificationNode getNotificationNode(String uid) {
		Collection<ArrayList<NotificationNode>> nnList = roomMap.values();
		if (nnList == null || nnList.size() == 0)
			return null;

		Iterator<ArrayList<NotificationNode>> it = nnList.iterator();
		while (it.hasNext()) {
			ArrayList<NotificationNode> nodeList = it.next();
			if (nodeList == null || nodeList.isEmpty())
				continue;

			for (int i = 0; i < nodeList.size(); i++) {
				NotificationNode nn = nodeList.get(i);
				if (nn.getUid().equals(uid))
					return nn;
			}
		}

		return null;
	}

	public ArrayList<NotificationNode> getNotificationNodeList(long roomId) {

		ArrayList<NotificationNode> retList = new ArrayList<>();

		// Key 0 gathers every list into one result in HashMap order, which is not date order; any
		// other key returns a copy of that list, or an empty list when the key is absent.
		if (roomId == 0) {
			Collection<ArrayList<NotificationNode>> nnList = roomMap.values();
			if (nnList == null || nnList.size() == 0)
				return retList;

			Iterator<ArrayList<NotificationNode>> it = nnList.iterator();
			while (it.hasNext()) {
				ArrayList<NotificationNode> nodeList = it.next();
				retList.addAll(nodeList);
			}
		} else {
			if (roomMap.get(roomId) != null)
				retList.addAll(roomMap.get(roomId));
		}

		return retList;
	}

	/**
	 * Counts the nodes whose isRead is false across every list.
	 */
	public int getUnReadNotificationCount() {

		Collection<ArrayList<NotificationNode>> nnList = roomMap.values();
		if (nnList == null || nnList.size() == 0)
			return 0;

		int count = 0;
		Iterator<ArrayList<NotificationNode>> it = nnList.iterator();
		while (it.hasNext()) {
			ArrayList<NotificationNode> nodeList = it.next();
			if (nodeList == null || nodeList.isEmpty())
				continue;

			for (int i = 0; i < nodeList.size(); i++) {
				if (!nodeList.get(i).isRead()) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Marks the first matching node read and returns true only if it was unread before, so calling
	 * again for the same uid returns false; an unknown uid also returns false.
	 */
	public boolean read(String uid) {
		Set<Entry<Long, ArrayList<NotificationNode>>> set = roomMap.entrySet();
		Iterator<Entry<Long, ArrayList<NotificationNode>>> it = set.iterator();
		while (it.hasNext()) {
			Entry<Long, ArrayList<NotificationNode>> entry = it.next();
			Long roomId = entry.getKey();
			ArrayList<NotificationNode> roominfoList = entry.getValue();
			for (int i = 0; i < roominfoList.size(); i++) {
				NotificationNode nn = roominfoList.get(i);
				if (nn.getUid().equals(uid)) {
					boolean isRead = nn.isRead();
					nn.setIsRead(true);
					return !isRead;
				}
			}
		}

		return false;
	}

	/**
	 * Sets isRead on every stored node; no key or list is added or removed.
	 */
	public void readAll() {
		Set<Entry<Long, ArrayList<NotificationNode>>> set = roomMap.entrySet();
		Iterator<Entry<Long, ArrayList<NotificationNode>>> it = set.iterator();
		while (it.hasNext()) {
			Entry<Long, ArrayList<NotificationNode>> entry = it.next();
			Long roomId = entry.getKey();
			ArrayList<NotificationNode> roominfoList = entry.getValue();
			for (int i = 0; i < roominfoList.size(); i++) {
				roominfoList.get(i).setIsRead(true);
			}
		}
	}
}
