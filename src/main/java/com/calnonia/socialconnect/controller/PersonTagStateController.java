/*
 * Keeps, per account, a list of person tags (each with its comma-separated member ids, count and
 * display order) and a map from person id to that person's space-separated tags, both held in
 * memory and in files, and pushes edits to the server through ContactHelper. switchUser, reached
 * through getInstance, loads both from the account's directory when the account id changes.
 * refresh rebuilds both from a server response, carrying local orders over by tag name, and
 * saveCache writes snapshots on a background queue. Edits run as chains of asynchronous calls:
 * saveTag creates or renames a tag, then updates members one person per request and finally
 * refreshes, while updateNodes deletes dropped tags one per request and then stores the new order.
 */
package com.calnonia.socialconnect.controller;

import android.content.Intent;
import android.text.TextUtils;

import account.AccountManager;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.FileUtils;
import com.calnonia.util.StringUtil;
import app.constants.AppUrls;
import logging.Logger;
import app.settings.TaskQueue;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonTagStateController {

	private static PersonTagStateController instance = new PersonTagStateController();

	/**
	 * Sorts ascending by order. Collections.sort is stable, so nodes with equal orders keep their
	 * relative position; tags first seen in a refresh keep order 0 and so come before ordered
	 * ones, in server order.
	 */
	private Comparator orderComparator = new Comparator<PersonTagNode>() {

		@Override
		public int compare(PersonTagNode s1, PersonTagNode s2) {
			if (s1.getOrder() < s2.getOrder()) {
				return -1;
			} else if (s1.getOrder() > s2.getOrder()) {
				return 1;
			}
			return 0;
		}

	};

	/**
	 * For each src node, copies its order onto the first dist node with the same tag name.
	 * Unmatched dist nodes keep their order and unmatched src nodes are ignored.
	 */
	private void copyOrders(ArrayList<PersonTagNode> dist, ArrayList<PersonTagNode> src) {
		for (int i = 0; i < src.size(); i++) {

			for (int j = 0; j < dist.size(); j++) {

				if (dist.get(j).getPersonTag().equals(src.get(i).getPersonTag())) {
					dist.get(j).setOrder(src.get(i).getOrder());
					break;
				}
			}

		}
	}

	private void updateTagMembers(String oleTag, String tag, List aids, TagCallback callback) {
		syncTagMembers(oleTag, tag, StringUtil.joinList(aids, ","), callback);
	}

	/**
	 * Diffs the member list stored for tag against the new comma list and hands both differences
	 * to updateNextPerson. If several nodes share the name, the last one's aids win.
	 */
	private void syncTagMembers(String oleTag, String tag, String aids, TagCallback callback) {
		String oldAids = "";
		for (int i = 0; i < tagNodes.size(); ++i) {
			PersonTagNode node = tagNodes.get(i);
			if (node.getPersonTag().equals(tag)) {
				oldAids = node.getAids();
			}
		}
		if (TextUtils.isEmpty(oldAids) && TextUtils.isEmpty(aids)) {
			refresh(callback);
			return;
		}
		// Splits on runs of commas. An empty oldAids gives one empty element, not zero, so this
		// return is taken only when oldAids is made only of commas.
		String[] oldAidArray = oldAids.split("[,]+");
		if (oldAidArray.length == 0) {
			refresh(callback);
			return;
		}
		String[] newAidArray = aids.split(",");
		ArrayList<String> newAidlist = new ArrayList<String>(Arrays.asList(newAidArray));
		ArrayList<Long> addAids = new ArrayList<Long>();
		// addAids collects ids that are in the stored list but not in the new one; empty pieces
		// are skipped.
		for (int i = 0; i < oldAidArray.length; ++i) {
			if (TextUtils.isEmpty(oldAidArray[i]))
				continue;
			if (newAidlist.contains(oldAidArray[i]))
				continue;
			addAids.add(Long.parseLong(oldAidArray[i]));
		}

		// Each stored id is struck once from newAidlist, so what is left, the ids new to this tag,
		// goes into removeAids. Example: stored "1,2,3" and new "2,4" give addAids [1, 3] and
		// removeAids [4].
		ArrayList<Long> removeAids = new ArrayList<Long>();
		for (int i = 0; i < oldAidArray.length; ++i) {
			if (TextUtils.isEmpty(oldAidArray[i]))
				continue;
			if (!newAidlist.contains(oldAidArray[i]))
				continue;
			newAidlist.remove(oldAidArray[i]);
		}
		for (int i = 0; i < newAidlist.size(); i++) {
			if (TextUtils.isEmpty(newAidlist.get(i)))
				continue;
			removeAids.add(Long.parseLong(newAidlist.get(i)));
		}
		updateNextPerson(oleTag, tag, addAids, removeAids, callback);
	}

	/**
	 * Creates the tag on the server with its members, then runs the member diff against the
	 * locally stored nodes, which a refresh has not yet updated.
	 */
	private void createTag(final String oldTag, final String tag, List friendList, final TagCallback callback) {
		final String aids = StringUtil.joinList(friendList, ",");
		ContactHelper.addPersonTag(tag, aids, new ImCallback() {
			@Override
			public void onStart(Object cbDat, String msg) {
			}

			@Override
			public void onSuccess(Object cbDat, JSONObject result) {
				syncTagMembers(oldTag, tag, aids, callback);
			}

			@Override
			public void onFailure(Object cbDat, String err, String errMsg) {
				callback.onError(errMsg);
			}
		});
	}

	/**
	 * Deletes one node marked by updateNodes per server round trip: on success it drops it
	 * locally, saves, and calls itself again. Once none is marked, nodeArray is numbered 1..n,
	 * those orders are copied onto the stored nodes by name, and the list is sorted and saved.
	 * setOrder changes the caller's node objects.
	 */
	private void commitNodes(final ArrayList<PersonTagNode> nodeArray, final TagCallback callback) {

		PersonTagNode toDelete = findNodeToDelete();
		if (toDelete == null) {
			// 没有需要移除的节点，则保存
			for (int i = 0; i < nodeArray.size(); i++) {
				nodeArray.get(i).setOrder(i + 1);
			}
			copyOrders(getTagNodes(), nodeArray);
			Collections.sort(getTagNodes(), orderComparator);
			saveCache();
			callback.onSuccess();
			return;
		}
		ContactHelper.deletePersonTag(toDelete.getPersonTag(), new ImCallback() {
			@Override
			public void onStart(Object cbDat, String msg) {
			}

			@Override
			public void onSuccess(Object cbDat, JSONObject result) {
				getTagNodes().remove(toDelete);
				saveCache();
				commitNodes(nodeArray, callback);
			}

			@Override
			public void onFailure(Object cbDat, String err, String errMsg) {
				if (callback != null)
					callback.onError(errMsg);
			}

		});
	}

	/**
	 * Handles one person per call and calls itself on success. removeAids is drained fully before
	 * addAids is used, and both lists are emptied as it goes. When both are empty it ends with a
	 * refresh, which reports to callback.
	 */
	private void updateNextPerson(final String oleTag, final String tag, final ArrayList<Long> addAids,
			final ArrayList<Long> removeAids, final TagCallback callback) {
		if ((addAids == null || addAids.isEmpty()) && (removeAids == null || removeAids.isEmpty())) {
			refresh(callback);
			return;
		}
		// removeAids must be non-null here; the check above allows a null only when it is empty of
		// meaning for both lists.
		final boolean delete = !removeAids.isEmpty();
		long aid = -1;
		if (delete)
			aid = removeAids.remove(0);
		else
			aid = addAids.remove(0);
		final long aidTemp = aid;
		final String aidTag = getPersonToTag().get(aidTemp);
		// The person's whole tag list is sent: for the first list, the stored tags with tag added.
		// For the second list, it removes oleTag from the person's stored tags, collapses
		// whitespace and drops a trailing space. aidTag must then be non-null.
		final String personTag = delete ? (TextUtils.isEmpty(aidTag) ? tag : (aidTag + " " + tag))
				: removeTagWord(aidTag, oleTag);
		ContactHelper.updatePersonTag(aidTemp, personTag, new ImCallback() {
			@Override
			public void onStart(Object cbDat, String msg) {
			}

			@Override
			public void onSuccess(Object cbDat, JSONObject result) {
				updateNextPerson(oleTag, tag, addAids, removeAids, callback);
			}

			@Override
			public void onFailure(Object cbDat, String err, String errMsg) {
				callback.onError(errMsg);
			}

		});
	}

	/**
	 * Splits on whitespace, drops empty tokens and every exact match of tag, and joins the rest
	 * with single spaces. Example: " a b  a c" without "a" gives "b c".
	 */
	private static String removeTagWord(String tags, String tag) {
		StringBuilder sb = new StringBuilder();
		for (String t : tags.trim().split("\\s+")) {
			if (t.isEmpty() || t.equals(tag))
				continue;
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(t);
		}
		return sb.toString();
	}

	/**
	 * Returns the first marked node in list order, or null when none is marked.
	 */
	private PersonTagNode findNodeToDelete() {
		for (int i = 0; i < getTagNodes().size(); i++) {
			if (getTagNodes().get(i).isAboutToDelete()) {
				return getTagNodes().get(i);
			}
		}
		return null;
	}

	/**
	 * The cache file names include AppUrls.env, so each env value reads and writes its own files.
	 * Example: env 1 gives 1002 and "PersonTagStateController_1002".
	 */
	private static final int cacheVersion = AppUrls.env * 1000 + 2;
	private static final String tagListCacheName = "PersonTagStateController_" + cacheVersion;
	private static final String personToTagCacheName = "PersonTagStateController_2_" + cacheVersion;
	/**
	 * Shared by every call through the single instance. switchUser replaces it, while refresh and
	 * the edit chains change it in place.
	 */
	private static ArrayList<PersonTagNode> tagNodes;
	private static synchronized ArrayList<PersonTagNode> getTagNodes() {
		return tagNodes;
	}

	private static HashMap<Long, String> personToTag;
	/**
	 * 0 means no account is loaded. Otherwise it holds the id whose files were last read.
	 */
	private static long currentUserId = 0;

	private static synchronized HashMap<Long, String> getPersonToTag() {
		return personToTag;
	}

	private PersonTagStateController() {
	}

	/**
	 * Every lookup checks the current account id, so signing in as someone else reloads both
	 * caches before the instance is used.
	 */
	public static synchronized PersonTagStateController getInstance() {
		return switchUser(AccountManager.getInstance().getAccountId());
	}

	/**
	 * Three cases: uid 0 clears to empty state; a new uid loads both files and falls back to empty
	 * when a read returns null; the same uid only fills in whichever field is null. The same
	 * instance is returned every time.
	 */
	public synchronized static PersonTagStateController switchUser(long uid) {
		if (uid == 0) {
			currentUserId = 0;
			tagNodes = new ArrayList<PersonTagNode>();
			personToTag = new HashMap<Long, String>();
		} else if (currentUserId != uid) {
			currentUserId = uid;
			String cachePath = FileUtils.getUserDir(AccountManager.getInstance(), uid) + tagListCacheName;
			ArrayList<PersonTagNode> tagCache = (ArrayList<PersonTagNode>) FileUtils.readObject(cachePath);
			if (tagCache != null) {
				tagNodes = tagCache;
				Logger.debug("PersonTagStateController", "Cache Size = " + (new File(cachePath)).length());
			} else {
				tagNodes = new ArrayList<PersonTagNode>();
			}

			cachePath = FileUtils.getUserDir(AccountManager.getInstance(), uid) + personToTagCacheName;
			HashMap<Long, String> personTagCache = (HashMap<Long, String>) FileUtils.readObject(cachePath);
			if (personTagCache != null) {
				personToTag = personTagCache;
				Logger.debug("PersonTagStateController_2", "Cache Size = " + (new File(cachePath)).length());
			} else {
				personToTag = new HashMap<Long, String>();
			}
		} else {
			if (tagNodes == null|| personToTag==null) {
				if(tagNodes == null)
				     tagNodes = new ArrayList<PersonTagNode>();
				if(personToTag==null)
					personToTag = new HashMap<Long, String>();
			}
		}
		return instance;
	}

	public static void saveCache() {

		// The user id and copies of both structures are taken now, so a later user switch or edit
		// does not change what this write stores.
		final long userId = currentUserId;
		// Copies the list and map now, before writing, so the background write serialises a
		// snapshot of them.
		final ArrayList<PersonTagNode> ttTagNodeArray = new ArrayList<PersonTagNode>(getTagNodes());
		final HashMap<Long, String> ttPersonToTag = new HashMap<Long, String>(getPersonToTag());
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				FileUtils.saveObject(AccountManager.getInstance(), tagListCacheName, userId, ttTagNodeArray);
				FileUtils.saveObject(AccountManager.getInstance(), personToTagCacheName, userId, ttPersonToTag);
			}

		};
		// The write runs later on the task queue, so a callback fired right after saveCache can
		// come before the files are written.
		TaskQueue.getInstance().post(116, runnable);
	}

	// 往个人添加标签
	public void setPersonTags(long aid, List<String> personTagList, final TagCallback callback) {
		// Sends the person's full tag set as one space-joined, trimmed string; a null list sends
		// an empty string and so clears them. Refreshes on success.
		String personTag = "";
		if (personTagList != null) {
			for (int i = 0; i < personTagList.size(); i++) {
				personTag += personTagList.get(i) + " ";
			}
			if (!TextUtils.isEmpty(personTag))
				personTag = personTag.trim();
		}
		ContactHelper.updatePersonTag(aid, personTag, new ImCallback() {
			@Override
			public void onStart(Object cbDat, String msg) {
			}

			@Override
			public void onSuccess(Object cbDat, JSONObject result) {
				refresh(callback);
			}

			@Override
			public void onFailure(Object cbDat, String err, String errMsg) {
				callback.onError(errMsg);
			}

		});
	}

	// 标签矩阵的拖动与删除
	public void updateNodes(ArrayList<PersonTagNode> nodeArray, final TagCallback callback) {
		// Marks every stored node, then unmarks those whose name appears in nodeArray. Example:
		// stored [A, B, C] and nodeArray [C, A] delete B, then set C to 1 and A to 2.
		for (int i = 0; i < tagNodes.size(); i++) {
			PersonTagNode node = tagNodes.get(i);
			node.setAboutToDelete(true);
			for (int j = 0; j < nodeArray.size(); j++) {
				if (nodeArray.get(j).getPersonTag().equals(node.getPersonTag())) {
					node.setAboutToDelete(false);
					break;
				}
			}
		}
		commitNodes(nodeArray, callback);
	}

	// 发送广播 EVENT_UPDATE_TAGS ,更新标签
	public void postUpdateEvent() {
		// Subscribers on the default EventBus receive an Intent whose action is EVENT_UPDATE_TAGS.
		EventBus.getDefault().post(new Intent("EVENT_UPDATE_TAGS"));
	}

	public void reload() {
		refresh(null);
	}

	/**
	 * Replaces the local tag list and person map with the server's. Success and failure are
	 * reported to callback when it is non-null.
	 */
	public void refresh(final TagCallback callback) {
		ContactHelper.requestPersonTags(new ImCallback() {
			@Override
			public void onStart(Object cbDat, String msg) {
			}

			@Override
			public void onSuccess(Object cbDat, JSONObject result) {
				try {
				    
					ArrayList<PersonTagNode> oldNodes = new ArrayList<PersonTagNode>();
					oldNodes.addAll(tagNodes);
					// The list is cleared in place, and the old nodes kept above supply orders by
					// tag name.
					tagNodes.clear();
					JSONArray tagList = result.optJSONArray("tagList");
					if (tagList != null && tagList.length() > 0) {
						for (int i = 0; i < tagList.length(); ++i) {
							JSONObject tag = tagList.getJSONObject(i);
							PersonTagNode tagNode = new PersonTagNode();
							tagNode.setCount(tag.optInt("count"));
							tagNode.setAids(tag.optString("aids"));
							tagNode.setPersonTag(tag.optString("personTag"));
							tagNodes.add(tagNode);
						}
					}

					copyOrders(tagNodes, oldNodes);
					Collections.sort(tagNodes, orderComparator);

					personToTag.clear();
					// getJSONObject throws when "personToTag" is absent; the catch then reports
					// onError after the tag list has already been rebuilt in memory, with nothing
					// saved.
					JSONObject p2t = result.getJSONObject("personToTag");
					Iterator<String> keys = p2t.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// Keys that are not numeric are skipped, and values are trimmed before
						// storing.
						if (!StringUtil.isNumeric(key))
							continue;
						long aid = Long.parseLong(key);
						String personTag = p2t.optString(key);
						personToTag.put(aid, personTag.trim());
					}
					saveCache();
					if (callback != null)
						callback
								.onSuccess();
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null)
						callback.onError(e.getMessage());
				}
			}

			@Override
			public void onFailure(Object cbDat, String err, String errMsg) {
				if (callback != null)
					callback.onError(errMsg);
			}

		});
	}

	/**
	 * An empty oleTag creates tag, and an unchanged name only syncs members. Otherwise the tag is
	 * renamed on the server first; tag must be non-null.
	 */
	public void saveTag(final String oleTag, final String tag, final List friendList, final TagCallback callback) {
		if (TextUtils.isEmpty(oleTag)) {
			createTag(oleTag, tag, friendList, callback);
			return;
		}
		if (tag.equals(oleTag)) {
			updateTagMembers(oleTag, tag, friendList, callback);
			return;
		}
		ContactHelper.renamePersonTag(oleTag, tag, new ImCallback() {
			@Override
			public void onStart(Object cbDat, String msg) {
			}

			@Override
			public void onSuccess(Object cbDat, JSONObject result) {
				// Every local node with the old name is renamed, so the member diff that follows
				// finds the stored ids under the new name.
				for (int i = 0; i < tagNodes.size(); ++i) {
					PersonTagNode node = tagNodes.get(i);
					if (node.getPersonTag().equals(oleTag)) {
						node.setPersonTag(tag);
					}
				}
				saveCache();
				updateTagMembers(oleTag, tag, friendList, callback);
			}

			@Override
			public void onFailure(Object cbDat, String err, String errMsg) {
				callback.onError(errMsg);
			}

		});
	}

	/**
	 * Receives the single outcome of an edit chain or refresh.
	 */
	public interface TagCallback {

		void onSuccess();

		void onError(String msg);
	}

	/**
	 * Saved to cache files with Java serialization, aboutToDelete included. The fixed
	 * serialVersionUID lets older files load while the fields stay compatible.
	 */
	public static class PersonTagNode implements Serializable{


		private static final long serialVersionUID = 0L;
		private String aids = "";
		private int count;
		private String personTag = "";
		private boolean aboutToDelete;
		private int order;

		public String getAids() {
			return aids;
		}

		public int getCount() {
			return count;
		}

		public int getOrder() {
			return order;
		}

		public String getPersonTag() {
			return personTag;
		}

		public boolean isAboutToDelete() {
			return aboutToDelete;
		}

		public void setAboutToDelete(boolean aboutToDelete) {
			this.aboutToDelete = aboutToDelete;
		}

		public void setAids(String aids) {
			this.aids = aids;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public void setPersonTag(String personTag) {
			this.personTag = personTag;
		}
	}

	/**
	 * Returns the first node whose name matches exactly, or null.
	 */
	public PersonTagNode findNode(String personTag) {

		for (int i = 0; i < tagNodes.size(); i++) {
			if (tagNodes.get(i).getPersonTag().equals(personTag)) {
				return tagNodes.get(i);
			}
		}
		return null;
	}

	/**
	 * The list is new but the nodes are shared, so changing a node changes the stored state.
	 */
	public ArrayList<PersonTagNode> getAllNodes() {
		ArrayList<PersonTagNode> tagArray = new ArrayList<PersonTagNode>();
		tagArray.addAll(getTagNodes());
		return tagArray;
	}

	/**
	 * Drops nodes whose count is 0; stepping i back after a removal keeps the next element from
	 * being skipped.
	 */
	public ArrayList<PersonTagNode> getNonEmptyNodes() {
		ArrayList<PersonTagNode> tagArray = new ArrayList<PersonTagNode>();
		tagArray.addAll(getTagNodes());
		for (int i = 0; i < tagArray.size(); i++) {
			if (tagArray.get(i).getCount() == 0) {
				tagArray.remove(i);
				--i;
			}
		}
		return tagArray;
	}

	/**
	 * Returns the trimmed stored tags, or an empty string when the id is unknown or its value is
	 * empty.
	 */
	public String getPersonTag2(long aid) {
		String tag = getPersonToTag().get(aid);
		if (TextUtils.isEmpty(tag)) {
			tag = "";
		}
		return tag.trim();
	}

}
