/*
 * Extends IM with comments parsed from the "list" array inside the "commentList" object. The
 * constructor builds commentList from the top-level comments and then flattens it into
 * allCommentList, where each top-level comment is followed by its direct replies. Each of those
 * replies is linked to its parent through setTargetComment. getNewestPostCommentList returns a new
 * list holding allCommentList plus any deeper replies not yet in it, sorted newest first by ctime.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.plugin.im.IM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMInGroup extends IM {
	private static final long serialVersionUID = 0L;
	private ArrayList<PostComment> commentList = new ArrayList<PostComment>();
	private ArrayList<PostComment> allCommentList = new ArrayList<PostComment>();

	/**
	 * json must not be null, and display is passed to IM unchanged.
	 */
	public IMInGroup(JSONObject json) {
		this(json, false);
	}

	public IMInGroup(JSONObject json, boolean display) {
		super(json, display);
		if (json.optJSONObject("commentList") != null) {
			JSONArray arr = json.optJSONObject("commentList").optJSONArray(
					"list");
			if (arr != null && arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					PostComment model = new PostComment(arr.optJSONObject(i));
					this.commentList.add(model);
				}
			}
		}
		if (this.commentList != null && !this.commentList.isEmpty()) {
			for (int i = 0; i < this.commentList.size(); i++) {
				PostComment postComment = this.commentList.get(i);
				allCommentList.add(postComment);
				// Only one level of replies is flattened here, and getComments must return a list
				// or this loop throws.
				for (int j = 0; j < postComment.getComments().size(); j++) {
					PostComment targetComment = postComment.getComments().get(
							j);
					// setTargetComment changes the reply objects themselves, so the PostComment
					// instances held in commentList's replies now point back to their parent.
					targetComment.setTargetComment(postComment);
					allCommentList.add(targetComment);
				}
			}
		}
	}

	public ArrayList<PostComment> getAllCommentList() {
		return allCommentList;
	}

	public ArrayList<PostComment> getCommentList() {
		return commentList;
	}

	/** 获取最新评论 */
	public ArrayList<PostComment> getNewestPostCommentList() {
		ArrayList<PostComment> newestcommentList = new ArrayList<PostComment>();
		newestcommentList.addAll(allCommentList);
		for (int i = 0; i < allCommentList.size(); i++) {
			for (PostComment reply : allCommentList.get(i).getComments()) {
				// contains relies on PostComment.equals, so a reply already present is not added
				// twice. Example: top comment A has reply B, and B has reply C. allCommentList is
				// [A, B], and this loop adds C from B's comments, giving [A, B, C] before sorting.
				if (!newestcommentList.contains(reply)) {
					newestcommentList.add(reply);
				}
			}
		}
		// Collections.sort is stable, so comments with equal ctime keep their relative order.
		Collections.sort(newestcommentList, new Comparator<PostComment>() {
			@Override
			public int compare(PostComment arg0, PostComment arg1) {
				return this.compareByCtimeDesc(arg0, arg1);
			}

			private int compareByCtimeDesc(PostComment arg0, PostComment arg1) {
				if (arg0.getCtime() > arg1.getCtime()) {
					return -1;
				} else if (arg0.getCtime() < arg1.getCtime()) {
					return 1;
				}
				return 0;
			}
		});
		return newestcommentList;
	}

	public void setAllCommentList(ArrayList<PostComment> allCommentList) {
		this.allCommentList = allCommentList;
	}

	public void setCommentList(ArrayList<PostComment> commentList) {
		this.commentList = commentList;
	}

	public IMInGroup() {
	}

}
