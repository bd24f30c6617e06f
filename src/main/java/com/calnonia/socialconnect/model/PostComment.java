/*
 * Holds one comment on a home post or on a chat message. It is built either field by field or from
 * a server JSON object whose nested replies and replied-to comment are parsed recursively into
 * more instances of this class. The JSON constructor fills the reply list, drops replies whose id
 * is already present, and keeps the reply total reported by the server apart from that list.
 * getCommentsValid filters the reply list by the valid flag. getFormatOriginContent builds a
 * one-line preview of what was commented on, taken from the post info when present and otherwise
 * from the original IM.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.plugin.im.IM;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VirtualHome中的评论
 */
public class PostComment implements Serializable {


	private static final long serialVersionUID = 0L;


	private long id;
	private long homeId;
	/**
	 * getCommentsValid leaves out replies whose value here is negative; the JSON constructor reads
	 * it with optInt, so a missing key gives 0, which counts as valid.
	 */
	private int valid;
	private long senderAid;
	private long sourceId;
	private long targetId;
	private long targetAid;
	private long receiverAid;
	private long ctime;
	private long utime;
	private String content;
	private MediaResource mediaResource;
	private long appId;
	private int likeCount;
	private boolean likeFlag;
	/**
	 * postInfo and originIM are alternative origins; getFormatOriginContent checks postInfo first
	 * and uses originIM only when postInfo is null.
	 */
	private VirtualHomePostInfo postInfo;
	private IM originIM;
	private CloudContact sender;
	/**
	 * Starts as an empty list so the JSON constructor can append replies; the seven-argument
	 * constructor replaces it with null, and setComments may also.
	 */
	private ArrayList<PostComment> comments = new ArrayList<>();
	private PostComment targetComment;
	private VirtualHomeMember member;
	private boolean isTop;
	private boolean isChanged;//是否已经修改.

	/**
	 * Read from comments.num in JSON and not derived from the list, so it can differ from
	 * comments.size().
	 */
	private int num;//评论数.
	private boolean isNewSend;//是否是新发送的回复消息

	private boolean second;
	private long secondId;
	private String secondName;
	private VirtualHomeMember targetAid_person;

	public long getAppId() {
		return appId;
	}

	public ArrayList<PostComment> getComments() {
		return comments;
	}

	/**
	* @Description 获取评论列表，有效消息.
	*/
	public ArrayList<PostComment> getCommentsValid() {
		// Builds a new list on each call and keeps the order of the kept replies, so callers can
		// change the result without touching comments; comments must not be null here.
		ArrayList<PostComment> list = new ArrayList<>();
		for(int i = 0; i < comments.size(); i++){
			if(comments.get(i).getValid() >= 0){
				list.add(comments.get(i));
			}
		}
		return list;
	}

	public String getContent() {
		return content;
	}

	public long getCtime() {
		return ctime;
	}

	/**
	 * Returns a preview of the commented item. With postInfo it is a label chosen by mtype,
	 * prefixed by the post sender's name for that home. With only originIM it is the message text
	 * or a media label, prefixed by the sender's account name. With neither it is a fixed notice.
	 * For example, mtype 4 gives the sender name, a full-width colon, then "[脸聊]".
	 */
	public String getFormatOriginContent(){
		String content = "";
		if(postInfo != null){
			int fileType = postInfo.getMtype();
			// mtype 5 and 6 share one label, and every unlisted value, including 0, falls to the
			// generic post label.
			switch (fileType){
				case 1:
					content = "[动态]";
					break;
				case 4:
					content = "[脸聊]";
					break;
				case 5:
				case 6:
					content = "[精华]";
					break;
				default:
					content = "[帖子]";
					break;
			}
			// Runs after the switch, so the name always comes before the label;
			// postInfo.getSender() must be non-null here.
			content = postInfo.getSender().getNameConcernBackupConcernQuanNick(postInfo.getHomeId()) + "：" + content;
		}else if(originIM != null){
			int fileType = originIM.getFileType();
			// This switch has no default, so an unlisted file type such as 4 leaves content empty
			// and the result is just the account name and the colon; type 0 takes the text from
			// getMsgMax100.
			switch (fileType){
				case 0:
					content = originIM.getMsgMax100();
					break;
				case 1:
				case 2:
					content = "[图片]";
					break;
				case 3:
					content = "[语音]";
					break;
				case 5:
					content = "[视频]";
					break;
				case 6:
					content = "[个人名片]";
					break;
				case 8:
					content = "[位置]";
					break;
				case 15:
					content = "[聊天记录]";
					break;
			}
			content = originIM.getFromAccountName() + "：" + content;
		}else{
			content = "暂时不支持该类型";
		}
		return content;
	}

	public long getHomeId() {
		return homeId;
	}

	public long getId() {
		return id;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public MediaResource getMediaResource() {
		return mediaResource;
	}

	public VirtualHomeMember getMember() {
		return member;
	}

	public int getNum() {
		return num;
	}

	public IM getOriginIM() {
		return originIM;
	}

	public VirtualHomePostInfo getPostInfo() {
		return postInfo;
	}

	public long getReceiverAid() {
		return receiverAid;
	}

	public long getSecondId() {
		return secondId;
	}

	public String getSecondName() {
		return secondName;
	}

	public CloudContact getSender() {
		return sender;
	}

	public long getSenderAid() {
		return senderAid;
	}

	public long getSourceId() {
		return sourceId;
	}

	public long getTargetAid() {
		return targetAid;
	}

	public VirtualHomeMember getTargetAid_person() {
		return targetAid_person;
	}

	public PostComment getTargetComment() {
		return targetComment;
	}

	public long getTargetId() {
		return targetId;
	}

	public long getUtime() {
		return utime;
	}

	public int getValid() {
		return valid;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public boolean isLikeFlag() {
		return likeFlag;
	}

	public boolean isNewSend() {
		return isNewSend;
	}

	public boolean isSecond() {
		return second;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public void setChanged(boolean changed) {
		isChanged = changed;
	}

	public void setComments(ArrayList<PostComment> comments) {
		this.comments = comments;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public void setHomeId(long homeId) {
		this.homeId = homeId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setLikeFlag(boolean likeFlag) {
		this.likeFlag = likeFlag;
	}

	public void setMediaResource(MediaResource mediaResource) {
		this.mediaResource = mediaResource;
	}

	public void setMember(VirtualHomeMember member) {
		this.member = member;
	}

	public void setNewSend(boolean newSend) {
		isNewSend = newSend;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setOriginIM(IM originIM) {
		this.originIM = originIM;
	}

	public void setPostInfo(VirtualHomePostInfo postInfo) {
		this.postInfo = postInfo;
	}

	public void setReceiverAid(long receiverAid) {
		this.receiverAid = receiverAid;
	}

	public void setSecond(boolean second) {
		this.second = second;
	}

	public void setSecondId(long secondId) {
		this.secondId = secondId;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public void setSender(CloudContact sender) {
		this.sender = sender;
	}

	public void setSenderAid(long senderAid) {
		this.senderAid = senderAid;
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	public void setTargetAid(long targetAid) {
		this.targetAid = targetAid;
	}

	public void setTargetAid_person(VirtualHomeMember targetAid_person) {
		this.targetAid_person = targetAid_person;
	}

	public void setTargetComment(PostComment targetComment) {
		this.targetComment = targetComment;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public void setTop(boolean top) {
		isTop = top;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public PostComment() {
	}

	public PostComment(long id, long ctime, String content, MediaResource mediaResource, boolean second, long secondId, String secondName) {
		this.id = id;
		this.ctime = ctime;
		this.content = content;
		this.mediaResource = mediaResource;
		this.likeCount = 0;
		this.likeFlag = false;
		this.postInfo = null;
		// After this, comments is null, so call setComments before getCommentsValid or anything
		// else that walks the reply list.
		this.comments = null;
		this.targetComment = null;

		this.second = second;
		this.secondId = secondId;
		this.secondName = secondName;
	}

	@Override
	public String toString() {
		// Prints the replies and targetComment through their own toString, so a deep reply tree
		// gives a long string; homeId, valid, sender and originIM are not included.
		return "PostComment{" +
				"id=" + id +
				", senderAid=" + senderAid +
				", sourceId=" + sourceId +
				", targetId=" + targetId +
				", targetAid=" + targetAid +
				", receiverAid=" + receiverAid +
				", ctime=" + ctime +
				", utime=" + utime +
				", content='" + content + '\'' +
				", mediaResource=" + mediaResource +
				", appId=" + appId +
				", likeCount=" + likeCount +
				", postInfo=" + postInfo +
				", comments=" + comments +
				", targetComment=" + targetComment +
				", member=" + member +
				", second=" + second +
				", secondId=" + secondId +
				", secondName='" + secondName + '\'' +
				'}';
	}

	public PostComment(JSONObject object) {
		// Missing number keys become 0, a missing content becomes an empty string and a missing
		// likeFlag becomes false, following org.json opt semantics; nested objects stay null when
		// absent.
		id = object.optLong("id");
		homeId = object.optLong("homeId");
		valid = object.optInt("valid");
		targetId = object.optLong("targetId");
		senderAid = object.optLong("senderAid");
		targetAid = object.optLong("targetAid");
		sourceId = object.optLong("sourceId");
		receiverAid = object.optLong("receiverAid");
		ctime = object.optLong("ctime");
		utime = object.optLong("utime");
		content = object.optString("content");
		// The same "sender" key is read again at the end of this constructor to build member.
		sender = CloudContact.toCloudContact(object, "sender");
		// The relation flags are applied only when relationJson is an object.
		if(object.optJSONObject("relationJson") != null){
			JSONObject newProfile = object.optJSONObject("relationJson");
			sender.setRelationFlag(newProfile.optInt("relationFlag"));
			sender.setFriendFlag(newProfile.optInt("friendFlag"));
		}
		// Checked with has rather than optJSONObject, so the key's presence alone triggers IM
		// construction.
		if(object.has("originIm")){
			originIM = new IM(object.optJSONObject("originIm"));
		}
		JSONArray mediaArray = object.optJSONArray("medialist");
		// Only the first entry of medialist is kept; later media entries are ignored.
		if(mediaArray != null && mediaArray.length() > 0){
			mediaResource = MediaResource.newInstanceWithStr(mediaArray.optJSONObject(0));
		}
		appId = object.optLong("appId");
		likeCount = object.optInt("likeCount");
		likeFlag = object.optBoolean("likeFlag");
		if(object.optJSONObject("origin") != null){
			postInfo = new VirtualHomePostInfo(object.optJSONObject("origin"));
		}
		if(object.optJSONObject("comments") != null){
			JSONArray commentArray = object.optJSONObject("comments").optJSONArray("arr");
			// If "arr" is absent, commentArray is null and no replies are added.
			for(int i = 0; commentArray != null && i < commentArray.length(); i++){
				// Each reply is parsed with this same constructor, so replies of replies are built
				// recursively.
				PostComment comment = new PostComment(commentArray.optJSONObject(i));
				//去重.
				boolean found = false;
				// Linear scan over the replies kept so far; for example ids 7, 9, 7 give two
				// replies, 7 and 9, and the first 7 is the one kept.
				for(int j = 0; j < comments.size(); j++){
					if(comments.get(j).getId() == comment.getId()){
						found = true;
						break;
					}
				}
				if(!found){
					comments.add(comment);
				}
			}
			// Read only when the comments object exists; otherwise num keeps its default of 0.
			num = object.optJSONObject("comments").optInt("num");
		}
		if(object.optJSONObject("target_comment") != null){
			// The replied-to comment is parsed recursively as a full PostComment, including its
			// own replies.
			targetComment = new PostComment(object.optJSONObject("target_comment"));
		}
		if(object.optJSONObject("targetAid_person") != null){
			// targetAid_person is built with a null first argument, while member below gets both
			// the homePerson and sender objects.
			targetAid_person = new VirtualHomeMember(null, object.optJSONObject("targetAid_person"));
		}
		JSONObject jSender = object.optJSONObject("sender");
		JSONObject jHomePerson = object.optJSONObject("homePerson");
		// member is created whether or not homePerson and sender are present; either may be passed
		// as null.
		member = new VirtualHomeMember(jHomePerson, jSender);
	}
}
