/*
 * Holds one account's posting statistics within a class, read from a JSON object: all-time and
 * current-month counts of posts, comments and likes, plus a status and a contact. The score
 * getters combine those counts with fixed weights of five per post, two per comment and one per
 * like. The scores therefore reflect whatever the constructor or setters last stored.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.NullSafeJsonObject;

import java.io.Serializable;

import org.json.JSONObject;

public class AccountRmsgClassStat implements Serializable {

	private static final long serialVersionUID = -8400722371706182975L;
	private String id;
	private long aid;
	private long classId;
	private long rmsgNum;//				总发圈文数量
	private long commentNum;//			总圈文评论数
	private long likeNum;//				总圈文赞
	private long thisMonth;//			本月月份
	private long rmsgMonthNum;//		本月发圈文数
	private long commentMonthNum;//		本月圈文评论数
	private long likeMonthNum;//		本月圈文赞
	private int status;
	private CloudContact person;

	/**
	 * Wraps the input before reading any key. Each count comes from an opt lookup, so a missing
	 * numeric key leaves that count, and its share of every score, at 0. The person is built by
	 * CloudContact from the "person" key of the same object.
	 */
	public AccountRmsgClassStat(JSONObject json) {
		json = NullSafeJsonObject.wrap(json);

		this.id = json.optString("id");
		this.aid = json.optLong("aid");
		this.classId = json.optLong("classId");
		this.rmsgNum = json.optLong("rmsgNum");
		this.commentNum = json.optLong("commentNum");
		this.likeNum = json.optLong("likeNum");
		this.thisMonth = json.optLong("thisMonth");
		this.rmsgMonthNum = json.optLong("rmsgMonthNum");
		this.commentMonthNum = json.optLong("commentMonthNum");
		this.likeMonthNum = json.optLong("likeMonthNum");
		this.status = json.optInt("status");
		this.person = CloudContact.toCloudContact(json, "person");
	}

	public long getAid() {
		return aid;
	}

	public long getClassId() {
		return classId;
	}

	public long getCommentMonthNum() {
		return commentMonthNum;
	}

	public long getCommentNum() {
		return commentNum;
	}

	public String getId() {
		return id;
	}

	public long getLikeMonthNum() {
		return likeMonthNum;
	}

	public long getLikeNum() {
		return likeNum;
	}

	/**
	 * A comment weighs twice a like; for 4 comments and 10 likes this month the result is
	 * 2*4+10=18.
	 */
	public long getMonthReplyScore() {
		return 2 * getCommentMonthNum() + getLikeMonthNum();
	}

	public long getMonthRmsgScore() {
		return 5 * getRmsgMonthNum();
	}

	/**
	 * Equals getMonthRmsgScore plus getMonthReplyScore; with 3 posts, 4 comments and 10 likes this
	 * month it gives 15+8+10=33.
	 */
	public long getMonthScore() {
		return 5 * getRmsgMonthNum() + 2 * getCommentMonthNum() + getLikeMonthNum();
	}

	public CloudContact getPerson() {
		return person;
	}

	public long getRmsgMonthNum() {
		return rmsgMonthNum;
	}

	public long getRmsgNum() {
		return rmsgNum;
	}

	public int getStatus() {
		return status;
	}

	public long getThisMonth() {
		return thisMonth;
	}

	public long getTotalReplyScore() {
		return 2 * getCommentNum() + getLikeNum();
	}

	public long getTotalRmsgScore() {
		return 5 * getRmsgNum();
	}

	/**
	 * Uses the same weights as the monthly score but over the all-time counts, so it stays equal
	 * to getTotalRmsgScore plus getTotalReplyScore.
	 */
	public long getTotalScore() {
		return 5 * getRmsgNum() + 2 * getCommentNum() + getLikeNum();
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public void setCommentMonthNum(long commentMonthNum) {
		this.commentMonthNum = commentMonthNum;
	}

	public void setCommentNum(long commentNum) {
		this.commentNum = commentNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLikeMonthNum(long likeMonthNum) {
		this.likeMonthNum = likeMonthNum;
	}

	public void setLikeNum(long likeNum) {
		this.likeNum = likeNum;
	}

	public void setRmsgMonthNum(long rmsgMonthNum) {
		this.rmsgMonthNum = rmsgMonthNum;
	}

	public void setRmsgNum(long rmsgNum) {
		this.rmsgNum = rmsgNum;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setThisMonth(long thisMonth) {
		this.thisMonth = thisMonth;
	}

}
