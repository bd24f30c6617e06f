/*
 * Holds one chat background choice, either a resource id or a custom image path, tied to one peer
 * account or one group through the two id fields. Setting a positive peer id or group id clears
 * the other one, and isSingleChat derives the chat kind from which id is positive.
 */
package com.calnonia.plugin.im;

import java.io.Serializable;

public class ChatBackgroud implements Serializable{
	private static final long serialVersionUID = 0L;
	/**聊天背景的源id*/
	private int backgroudResource;
	/**自定义的聊天背景的file path*/
	private String filePath;
	/**自定义的聊天背景的背景图  item元素*/
	private int backgroudItemResource;
	/**自定义聊天背景 如果设置的是单聊聊天背景的时候发信人id*/
	private long s_accountId ;
	/**自定义聊天背景 如果设置的是群聊聊天背景的时候的群id*/
	private long g_accountId ;
	/**自定义聊天背景时的单聊还是群聊 */
	private boolean isSingleChat;
	
	public  int getBackgroudItemResource() {
		return backgroudItemResource;
	}
	public int getBackgroudResource() {
		return backgroudResource;
	}
	public String getFilePath() {
		return filePath;
	}
	public long getG_accountId() {
		return g_accountId;
	}
	public long getS_accountId() {
		return s_accountId;
	}
	/**
	 * The flag is recomputed only when exactly one id is positive, e.g. s=7, g=0 gives true and
	 * s=0, g=3 gives false. When both ids are zero, or both are positive, the last stored value is
	 * returned unchanged.
	 */
	public boolean isSingleChat() {
		if(s_accountId>0&&g_accountId<=0){
			isSingleChat=true;
		}else if(s_accountId<=0&&g_accountId>0){
			isSingleChat=false;
		}
		return isSingleChat;
	}
	public void setBackgroudItemResource(int backgroudItemResource) {
		this.backgroudItemResource = backgroudItemResource;
	}
	public void setBackgroudResource(int backgroudResource) {
		this.backgroudResource = backgroudResource;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setG_accountId(long g_accountId) {
		if(g_accountId>0){
			s_accountId=0;
		}
		this.g_accountId = g_accountId;
	}
	public void setS_accountId(long s_accountId) {
		if(s_accountId>0){
			g_accountId=0;
		}
		this.s_accountId = s_accountId;
	}
	public void setSingleChat(boolean isSingleChat) {
		this.isSingleChat = isSingleChat;
	}
}
