package com.calnonia.plugin.model;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveQiniu implements Serializable {
	/**
	 * 七牛云直播的房间与直播流信息
	 */
	private static final long serialVersionUID = 0L;
	private String room_name; // 创建Room的时候指定的名字
	private String token; // 用于该Room的accessToken
	private String perm; // 该Token的操作权限
	private long user_id; // 该Token的用户id
	private long expire_at; // Token的过期时间

	// ----------------直播流地址部分-------------------------
	private String hls_play; // 直播流的HLS播放地址
	private String hdl_play; // 直播流的HDL播放地址
	private String snapshot_play; // 直播流的快照播放地址
	private String rtmp_play; // 直播流的 RTMP 播放地址
	private String rtmp_publish; // 推流到直播流的推流地址

	/**
	 * Reads two optional nested objects, "qiniu_stream" and "qiniu_room"; when either is absent,
	 * its fields stay null or 0 rather than failing.
	 */
	public LiveQiniu(JSONObject stream) {
		super();
		// Stream addresses are read only when the nested object exists; optString gives an empty
		// string for a missing key inside it.
		JSONObject liveStreamJson = stream.optJSONObject("qiniu_stream");
		if (liveStreamJson != null) {
			this.hls_play = liveStreamJson.optString("hls_play");
			this.hdl_play = liveStreamJson.optString("hdl_play");
			this.snapshot_play = liveStreamJson.optString("snapshot_play");
			this.rtmp_play = liveStreamJson.optString("rtmp_play");
			this.rtmp_publish = liveStreamJson.optString("rtmp_publish");
		}
		// Room and token data are parsed independently of the stream block, so one can be present
		// without the other.
		JSONObject roomJson = stream.optJSONObject("qiniu_room");
		if (roomJson != null) {
			this.room_name = roomJson.optString("room_name");
			this.token = roomJson.optString("token");
			this.perm = roomJson.optString("perm");
			// optLong yields 0 when the key is missing or not numeric, so 0 here means "not
			// provided".
			this.user_id = roomJson.optLong("user_id");
			this.expire_at = roomJson.optLong("expire_at");
		}
	}

	/**
	 * Empty instance with every field null or 0; SummonRoom uses it when the JSON carries no
	 * "qiniu" object.
	 */
	public LiveQiniu() {
		super();
	}

	/**
	 * @return 过期时间
	 */
	public long getExpire_at() {
		return expire_at;
	}

	/**
	 * @return hdl播放地址
	 */
	public String getHdl_play() {
		return hdl_play;
	}

	/**
	 * @return hls播放地址
	 */
	public String getHls_play() {
		return hls_play;
	}

	/**
	 * @return 权限
	 */
	public String getPerm() {
		return perm;
	}

	/**
	 * @return 房间名
	 */
	public String getRoom_name() {
		return room_name;
	}

	/**
	 * @return rtmp 播放地址
	 */
	public String getRtmp_play() {
		return rtmp_play;
	}

	/**
	 * @return 直播流推流地址
	 */
	public String getRtmp_publish() {
		return rtmp_publish;
	}

	/**
	 * @return 直播流快照地址
	 */
	public String getSnapshot_play() {
		return snapshot_play;
	}

	/**
	 * @return TOKEN
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @return user id
	 */
	public long getUser_id() {
		return user_id;
	}

	/**
	 * 设置过期时间
	 * 
	 * @param expire_at
	 */
	public void setExpire_at(long expire_at) {
		this.expire_at = expire_at;
	}

	/**
	 * 设置hdl播放地址
	 * 
	 * @param hdl_play
	 */
	public void setHdl_play(String hdl_play) {
		this.hdl_play = hdl_play;
	}

	/**
	 * 设置hls播放地址
	 * 
	 * @param hls_play
	 */
	public void setHls_play(String hls_play) {
		this.hls_play = hls_play;
	}

	/**
	 * 设置权限
	 * 
	 * @param perm
	 */
	public void setPerm(String perm) {
		this.perm = perm;
	}

	/**
	 * 设置房间名
	 * 
	 * @param room_name
	 */
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	/**
	 * 设置rtmp 播放地址
	 * 
	 * @param rtmp_play
	 */
	public void setRtmp_play(String rtmp_play) {
		this.rtmp_play = rtmp_play;
	}

	/**
	 * 设置直播流推流地址
	 * 
	 * @param rtmp_publish
	 */
	public void setRtmp_publish(String rtmp_publish) {
		this.rtmp_publish = rtmp_publish;
	}

	/**
	 * 设置直播流快照地址
	 * 
	 * @param snapshot_play
	 */
	public void setSnapshot_play(String snapshot_play) {
		this.snapshot_play = snapshot_play;
	}

	/**
	 * 设置TOKEN
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 设置user id
	 * 
	 * @param user_id
	 */
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

}
