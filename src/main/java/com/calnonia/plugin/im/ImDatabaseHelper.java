/*
 * Creates and migrates the SQLite schema for chat messages (t_im) and conversations
 * (t_im_conversation). createTables builds both tables with their full current column set.
 * upgradeTables rebuilds both tables from scratch when the version goes down; otherwise it walks
 * each version step from the old version up to the new one and runs the private migration tied to
 * that step. Each migration is a single ALTER, UPDATE or table rebuild, so the steps only work
 * when run in ascending order against a database that is already at the step's version.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.calnonia.core.sqlite.MultiTableDatabaseHelper;

import logging.Logger;

public class ImDatabaseHelper extends MultiTableDatabaseHelper
{
	public ImDatabaseHelper(Context context, String name,
			CursorFactory cursorFactory, int schemaVersion)
	{
		super(context, name, null, schemaVersion);
	}
	
	/**
	 * IF NOT EXISTS makes both statements a no-op on a table that is already there, so calling
	 * this after the downgrade drop or on an existing database does not fail.
	 */
	@Override
	public void createTables(SQLiteDatabase db)
	{
		Logger.debug("IM数据库", "建表_IM");
		db.execSQL("create table IF NOT EXISTS t_im( " +
				"_id  integer primary key autoincrement, " +
				"msg text ," +
				"accountid varchar , " +
				"imid integer , " +
				"date varchar , " +
				"type integer ," +
				"groupid varchar , " +
				"imgroupid varchar , " +
				"fromaccountid varchar , " +
				"fromAccountName varchar , " +
				"fromAccountRealName varchar , " +
				"fromAccountGender integer , " +
				"fromAccountLogo varchar , " +
				"toacccountid varchar , " +
				"status  integer ," +
				"filetype integer ," +
				"filepath varchar ," +
				"filelocalpath varchar ," +
				"filename varchar, " +
				"filesize varchar, " +
				"fileimagepath varchar ," +
				"shareurls varchar ," +
				"ext_1 varchar ," +
				"ext_2 varchar ," +
				"ext_3 varchar ," +
				"im_bubble_type integer default 0 ," +
				"read_flag integer default 0 ," +
				"mtype varchar ," +
				"organizationId varchar ," +
				"roomType integer ," +
				"extJson varchar ," +
				"discussId varchar ," +
				"srcRoomId varchar ," +
				"topic_id integer default 0," +
				"privacy varchar default -1," +
				"comment_count integer default 0, " +
				"like_count integer default 0, " +
				"cur_like_flag integer default 0, " +
				"best_im_flag integer default 0, " +
				"talkChannel integer default 0, " +
				"show_flag_new integer default 1, " +
				"filetime integer " +
				");");
		db.execSQL("create table IF NOT EXISTS t_im_conversation( " +
				"_id integer primary key autoincrement, " +
				"msg text ," +
				" accountid varchar ," +
				"  createtime varchar , " +
				"latesttime varchar , " +
				"latesttime_for_order varchar , " +
				"wait_to_do_time varchar , " +

				"msg_for_facechat text , " +
				"latesttime_for_facechat varchar , " +
				"type integer ," +
				"top_face_chat integer default 0," +
				"type_1 integer default 0," +
				"type_2 integer default 0," +
				"type_3 integer default 0," +
				"imgroupid varchar ," +
				" newmsgcount integer ," +
				"new_msg_count_face_chat integer default 0, " +
				"groupid varchar , " +
				"status  integer , " +
				"rids varchar  ," +
				"groupname text , " +
				"imgroupnum integer, " +
				"ext_1 varchar , " +
				"ext_2 varchar , " +
				"ext_3 varchar , " +
				"version bigint default 0, " +
				"newmsgcount_concern int default 0, " +
				"talkChannel int default 0, " +
				"show_flag_new integer default 1, " +
				"home_privacy integer default 0, " +
				"mtype varchar ," +
				"organizationId varchar ," +
				"roomType integer ," +
				"imgrouptype integer ," +
				"extJson varchar ," +
				"imgroupname text " +
				");"); 
	}

	/**
	 * Steps are keyed by the loop value i and run for every i with oldVersion <= i < newVersion.
	 * Example: going from version 27 to 30 runs i = 27, 28 and 29, which adds
	 * latesttime_for_order, then wait_to_do_time, then the two facechat columns. Versions with no
	 * matching branch add nothing.
	 */
	@Override
	public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Logger.debug("IM数据库", "数据库更新！ 旧版本号 - " + oldVersion + ", 新版本号 - " + newVersion);
		try
		{
			// A downgrade drops both tables and all their rows and recreates them with the current
			// schema; no data is carried over.
			if(oldVersion > newVersion)
			{
				// 重置数据库...
				db.execSQL("DROP TABLE IF EXISTS t_im_conversation");
				db.execSQL("DROP TABLE IF EXISTS t_im");
				createTables(db);
			}
			else
			{
				// Each branch is its own if rather than an else-if chain, so the order of the
				// branches here is the order the steps run within one pass. Only one branch can
				// match a given i.
				for(int i = oldVersion; i < newVersion; i++)
				{
					if(i == 2)
					{
						addConversationExtJsonColumn(db);
					}

					if(i==4)
					{
						addConversationImGroupTypeColumn(db);
					}

					if(i == 5)
                    {
						addVersionColumn(db);
                    }
                    
                    if(i == 6)
                    {
						addNewMsgCountConcernColumn(db);
                    }

					if(i == 7)
					{
						addFileLocalPathColumn(db);
					}

					if(i == 8)
					{
						// This step throws away every existing conversation row. The rebuilt table
						// lacks columns that later steps add (type_1 at 19, talkChannel at 42, and
						// so on), so it relies on those steps still running after it.
						recreateConversationTable(db);
					}

					if(i == 9)
					{
						addDiscussIdColumn(db);
					}

					if(i == 15)
					{
						addSrcRoomIdColumn(db);
					}

					if(i == 18)
					{
						addFromAccountRealNameColumn(db);
					}

					if (i == 19)
					{
						addType1Column(db);
					}

					if (i == 21)
					{
						resetType1Column(db);
					}

					if (i == 22)
					{
						addType2AndType3Columns(db);
					}

					if (i == 25)
					{
						addCommentAndLikeColumns(db);
					}

					if (i == 26)
					{
						addBestImFlagColumn(db);
					}

					if (i == 27)
					{
						addLatestTimeForOrderColumn(db);
					}

					if (i == 28)
					{
						addWaitToDoTimeColumn(db);
					}

					if (i == 29)
					{
						addFaceChatColumns(db);
					}

					if (i == 30)
					{
						addNewMsgCountFaceChatColumn(db);
					}

					if (i == 31)
					{
						addTopFaceChatColumn(db);
					}


					if (i == 41)
					{
						addPrivacyColumn(db);
					}

					if (i == 42)
					{
						addTalkChannelColumns(db);
					}

					if (i == 43)
					{
						addShowFlagNewColumns(db);
					}

					if (i == 44)
					{
						// Step 43 adds show_flag_new with default 0, and this step then sets it to
						// 1 on every existing row. createTables gives the same column a default of
						// 1.
						resetShowFlagNew(db);
				    }
				    
				    if(i == 46)
				    {
				        addTopicIdColumn(db);
				    }

					if(i == 48)
					{
						addHomePrivacyColumn(db);
					}

					if(i == 49){
						addImBubbleTypeColumn(db);
					}

					if(i == 50){
						addReadFlagColumn(db);
					}
				}
			}
		}
		catch(SQLException e)
		{
			// An SQLException stops the loop at the failing step and is logged, not rethrown.
			// Later steps are skipped, so the schema is left partway between the two versions.
			e.printStackTrace();
			Logger.error("IM数据库", "数据库更新失败！");
		}
	}

	//v50新增：增加 read_flag 字段
	private void addReadFlagColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im ADD read_flag integer default 0;");
	}

	//v6新增：增加 newmsgcount_concern 字段
	private void addNewMsgCountConcernColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im_conversation ADD newmsgcount_concern INT DEFAULT 0;");
	}

	//v7新增：增加filelocalpath 字段
	private void addFileLocalPathColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im ADD filelocalpath VARCHAR;");
	}

	//v8新增：重建会话表
	private void recreateConversationTable(SQLiteDatabase db) {
		// The DROP must come before the CREATE; with the table still present, IF NOT EXISTS would
		// keep the old table unchanged.
		db.execSQL("DROP TABLE IF EXISTS t_im_conversation");
		db.execSQL("create table IF NOT EXISTS t_im_conversation( " +
				"_id integer primary key autoincrement, " +
				"msg text ," +
				" accountid varchar ," +
				"  createtime varchar , " +
				"latesttime varchar , " +
				"type integer ," +
				"imgroupid varchar ," +
				" newmsgcount integer , " +
				"groupid varchar , " +
				"status  integer , " +
				"rids varchar  ," +
				"groupname text , " +
				"imgroupnum integer, " +
				"ext_1 varchar , " +
				"ext_2 varchar , " +
				"ext_3 varchar , " +
				"version bigint default 0, "+
				"newmsgcount_concern int default 0, " +
				"mtype varchar ," +
				"organizationId varchar ," +
				"roomType integer ," +
				"imgrouptype integer ," +
				"extJson varchar ," +
				"imgroupname text " +
				");");
	}

	//v9新增：增加 discussId 字段
	private void addDiscussIdColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im ADD discussId VARCHAR;");
	}

	//v15新增：增加 srcRoomId 字段
	private void addSrcRoomIdColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im ADD srcRoomId VARCHAR;");
	}

	//v2新增：增加extJson 字段
	private void addConversationExtJsonColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im_conversation ADD extJson VARCHAR;");
	}

	//v4新增：增加imgrouptype 字段
	private void addConversationImGroupTypeColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im_conversation ADD imgrouptype INTEGER;");
	}

	//v5新增：增加version 字段
	private void addVersionColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im_conversation ADD version BIGINT DEFAULT 0;");
	}

	//v18新增：增加fromAccountRealName 字段
	private void addFromAccountRealNameColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im ADD fromAccountRealName VARCHAR;");
	}
	/*v19新增：增加 type_1 字段*/
	private void addType1Column(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im_conversation ADD type_1 integer default 0;");
	}

	/*v21新增：重置 type_1 字段*/
	private void resetType1Column(SQLiteDatabase db) {
		db.execSQL("UPDATE t_im_conversation SET type_1 = 0;");
	}

	/*v22新增：增加 type_2 type_3 字段*/
	private void addType2AndType3Columns(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im_conversation ADD type_2 integer default 0;");
		db.execSQL("ALTER TABLE t_im_conversation ADD type_3 integer default 0;");
	}

	// v25 add comment and like
	private void addCommentAndLikeColumns(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im ADD comment_count integer default 0;");
		db.execSQL("ALTER TABLE t_im ADD like_count integer default 0;");
		db.execSQL("ALTER TABLE t_im ADD cur_like_flag integer default 0;");
	}

	//v26新增：增加 best_im_flag 字段
	private void addBestImFlagColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im ADD best_im_flag integer default 0;");
	}

	//v27新增：增加 latesttime_for_order 字段
	private void addLatestTimeForOrderColumn(SQLiteDatabase db) {
		// The column is declared varchar but gets a default of 0, so rows that existed before this
		// step hold 0 rather than null.
		db.execSQL("ALTER TABLE t_im_conversation ADD latesttime_for_order varchar default 0;");
	}

	//v28新增：增加 wait_to_do_time 字段
	private void addWaitToDoTimeColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im_conversation ADD wait_to_do_time varchar default 0;");
	}

	//v29新增：增加 facechat 最后消息的时间和内容字段
	private void addFaceChatColumns(SQLiteDatabase db) {
		//主题最后一条消息的时间
		db.execSQL("ALTER TABLE t_im_conversation ADD latesttime_for_facechat varchar default 0;");
		//主题最后一条消息的内容
		db.execSQL("ALTER TABLE t_im_conversation ADD msg_for_facechat text;");
	}

	//v30新增：增加 new_msg_count_face_chat 字段
	private void addNewMsgCountFaceChatColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im_conversation ADD new_msg_count_face_chat integer default 0;");
	}

	//v31新增：主题表情聊天室置顶字段
	private void addTopFaceChatColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im_conversation ADD top_face_chat integer default 0;");
	}

	//v41新增：增加privacy字段
	private void addPrivacyColumn(SQLiteDatabase db) {
		// Existing messages get -1 for privacy, which matches the default declared in
		// createTables.
		db.execSQL("ALTER TABLE t_im ADD privacy varchar default -1;");
	}

	//v42新增：增加talkChannel字段
	private void addTalkChannelColumns(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im ADD talkChannel integer default 0;");
		db.execSQL("ALTER TABLE t_im_conversation ADD talkChannel integer default 0;");
	}

	//v43新增：增加show_flag_new字段
	private void addShowFlagNewColumns(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im ADD show_flag_new integer default 0;");
		db.execSQL("ALTER TABLE t_im_conversation ADD show_flag_new integer default 0;");
	}

	//v44新增：增加重置show_flag_new
	private void resetShowFlagNew(SQLiteDatabase db) {
		db.execSQL("UPDATE t_im SET show_flag_new = 1;");
		db.execSQL("UPDATE t_im_conversation SET show_flag_new = 1;");
	}

    //v46新增：增加 topic_id 字段
    private void addTopicIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE t_im ADD topic_id integer default 0;");
    }

	//v48新增：增加 home_privacy 字段
	private void addHomePrivacyColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_im_conversation ADD home_privacy integer default 0;");
	}

	//v49新增：聊天气泡样式
	private void addImBubbleTypeColumn(SQLiteDatabase db){
		db.execSQL("ALTER TABLE t_im ADD im_bubble_type integer default 0;");
	}

	/**
	 * Uses the schema version held in MultiTableDatabaseHelper.schemaVersion and no cursor
	 * factory.
	 */
	public ImDatabaseHelper(Context context, String databaseName)
	{
		this(context, databaseName, null, MultiTableDatabaseHelper.schemaVersion);
	}
}
