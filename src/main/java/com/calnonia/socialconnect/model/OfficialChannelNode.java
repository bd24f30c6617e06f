/*
 * Represents one entry in a channel list: either backed by a Channel parsed from JSON, or a local
 * entry with a fixed name and a negative type.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class OfficialChannelNode implements Serializable {

    public static final int LOCAL_TYPE_RECENT_PUBLISH = -1;    // 最近发布
    public static final int LOCAL_TYPE_MY_SHARE_ACCOUNT = -2;    // 我的分享号

    private String name;
    private String logo;
    private int type;
    private Channel channel; // 节点对应的频道

    public OfficialChannelNode(JSONObject jsonObject) {
        // The Channel is built in simple mode and its name and logo are copied. type stays 0,
        // which keeps these nodes apart from the negative local types.
        this.channel = new Channel(jsonObject);
        this.channel.setSimpleMode(true);
        this.name = channel.getName();
        this.logo = channel.getLogo();
    }

    public Channel getChannel() {
        return channel;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }


    public OfficialChannelNode(String name, String logo, int type) {
        // Leaves channel null, so getChannel returns null for the local nodes.
        this.name = name;
        this.logo = logo;
        this.type = type;
    }

    public static class MyShareAccountChannelNode extends OfficialChannelNode {
        public MyShareAccountChannelNode() {
            super("我的分享号", "", LOCAL_TYPE_MY_SHARE_ACCOUNT);
        }
    }

    public static class RecentPublishChannelNode extends OfficialChannelNode {
        public RecentPublishChannelNode() {
            super("最近发布", "", LOCAL_TYPE_RECENT_PUBLISH);
        }
    }
}
