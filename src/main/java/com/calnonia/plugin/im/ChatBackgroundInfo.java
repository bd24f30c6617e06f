/*
 * Keeps the current account's list of chat backgrounds as a process-wide singleton, loaded from a
 * serialized file and written back through saveToFile. clearChatBackgroundData compares a
 * per-account version number in shared preferences and deletes the stored file when it differs, so
 * it needs to run before getInstance loads that file. addChatBackgroundInfo merges entries by
 * their account and group ids, using isRepeat to find the matching index.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calnonia.util.FileUtils;
import com.calnonia.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class ChatBackgroundInfo implements Serializable {
	private static final long serialVersionUID = 0L;

	/**
	 * The number in the name equals version, and clearChatBackgroundData and getInstance build the
	 * same path from this name.
	 */
	public static final String FILENAME = "chatBackgroundInfo_" + 10 + ".tx";

	public static final int version = 10;// 这个是标识当前用户的聊天背景自定义数据的

	private ArrayList<ChatBackgroud> chatBackgroundInfoList = new ArrayList<>();
	private int chatBackgroundInfocount;

	private ChatBackgroundInfo() {
	}

	private static ChatBackgroundInfo mChatBackgroundInfo;


	/**
	 * 这里来清空以前的聊天背景数据
	 * @param context
	 * @param accountId
	 */
	public static void clearChatBackgroundData(Context context,long accountId){
		SharedPreferences shared = context.getSharedPreferences(accountId
				+ "_ChatBackgroundVersion",  Context.MODE_PRIVATE);
		// 保存的版本标识与当前版本不一致时, 删除该账户下旧的聊天背景数据文件
		if(ChatBackgroundInfo.version!= shared.getInt(accountId
				+ "_ChatBackgroundVersion",0)){
			Log.v("TAG","update the chat background data in native file");
			shared.edit().putInt(accountId+"_ChatBackgroundVersion", ChatBackgroundInfo.version)
					.commit();
			String chatBackgroudInfoFilePath = context.getFilesDir().getPath() + "/"
					+ accountId + "/" + ChatBackgroundInfo.FILENAME;
			File chatBackgroudInfoFile=new File(chatBackgroudInfoFilePath);
			if (chatBackgroudInfoFile.exists()){
				Log.v("TAG","update the chat background data in native file  !!!");
				chatBackgroudInfoFile.delete();
			}
		}
	}
	
	public static ChatBackgroundInfo getInstance(Context context,long mCurrentAccountId) {
		// The first call fixes the instance for the process, and later calls return it even when
		// they pass a different account id. Account 0 skips the file and starts empty, as does a
		// file that reads back as null.
		if (mChatBackgroundInfo == null) {
			if (mCurrentAccountId == 0) {
				mChatBackgroundInfo = new ChatBackgroundInfo();
			} else {
				String chatBackgroudInfoFilePath = context.getFilesDir().getPath() + "/"
						+ mCurrentAccountId + "/" + ChatBackgroundInfo.FILENAME;
				ChatBackgroundInfo savedInfo = (ChatBackgroundInfo) FileUtils
						.readObject(chatBackgroudInfoFilePath);
				if (savedInfo != null) {
					mChatBackgroundInfo = savedInfo;
				} else {
					mChatBackgroundInfo = new ChatBackgroundInfo();
				}

			}
		}
		return mChatBackgroundInfo;
	}

	private  boolean isRepeat(ChatBackgroud chatBackgroud) {
		if (chatBackgroundInfoList==null){
			return  false;
		}
		for (ChatBackgroud mChatBackgroud : chatBackgroundInfoList) {
			if (mChatBackgroud.getS_accountId() == chatBackgroud.getS_accountId()
					&& mChatBackgroud.getG_accountId() == chatBackgroud.getG_accountId()) {
				// The matched index is kept in a field because addChatBackgroundInfo reads it
				// right after this returns true. For example, with entries (s=5,g=0) and
				// (s=0,g=9), a query for (s=0,g=9) sets the index to 1.
				chatBackgroundInfocount = chatBackgroundInfoList.indexOf(mChatBackgroud);
				return true;
			}
		}
		return false;
	}

	public static void saveToFile(Context context,
								  long accountId, ChatBackgroundInfo chatBackgroundinfo) {
		FileUtils.saveObject(context, ChatBackgroundInfo.FILENAME,
				accountId, chatBackgroundinfo);
	}

	public void addChatBackgroundInfo(ChatBackgroud chatBackgroud){
		if (chatBackgroundInfoList==null){
			chatBackgroundInfoList=new ArrayList<>();
		}
		if (chatBackgroundInfoList.isEmpty()){
			chatBackgroundInfoList.add(chatBackgroud);
		} else {
			if (isRepeat(chatBackgroud)){
				ChatBackgroud mChatBackgroundInfo =chatBackgroundInfoList.get(chatBackgroundInfocount);
				// Only the resource id and file path of the existing entry are replaced. Negative
				// ids all become -1 and a blank path becomes "". The entry's ids and item resource
				// stay as stored.
				if (chatBackgroud.getBackgroudResource()>-1){
					mChatBackgroundInfo.setBackgroudResource(chatBackgroud.getBackgroudResource());
				}else{
					mChatBackgroundInfo.setBackgroudResource(-1);
				}
				if (StringUtil.isNotBlank(chatBackgroud.getFilePath())){
					mChatBackgroundInfo.setFilePath(chatBackgroud.getFilePath());
				}else{
					mChatBackgroundInfo.setFilePath("");
				}
			} else{
				chatBackgroundInfoList.add(chatBackgroud);
			}
		}
	}


	public ArrayList<ChatBackgroud> getChatBackgroundInfoList() {
		return chatBackgroundInfoList;
	}

	public void setChatBackgroundInfoList(
			ArrayList<ChatBackgroud> chatBackgroundInfoList) {
		this.chatBackgroundInfoList = chatBackgroundInfoList;
	}

	public void showAllChatBackgroundInfo(){
		if (chatBackgroundInfoList.isEmpty()){
			Log.v("TAG","没有数据信息");
		}
		for (ChatBackgroud chatBackgroud:chatBackgroundInfoList) {
			// Entries whose ids are both zero are skipped and not logged.
			if (chatBackgroud.getS_accountId()==0&&chatBackgroud.getG_accountId()==0){

			}else{
				Log.v("TAG","S_accountId===="+chatBackgroud.getS_accountId());
				Log.v("TAG","getG_accountId===="+chatBackgroud.getG_accountId());
				Log.v("TAG","BackgroudResource===="+chatBackgroud.getBackgroudResource());
			}
		}
	}

}
