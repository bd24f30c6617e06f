/*
 * Reads and writes one account's records, plus a relation table that links each record to person
 * ids, in the database opened by RecordDbHelper. Every write method opens a writable database and
 * starts a transaction whose listener reports a rollback to Logger. The transaction is marked
 * successful only after all statements run, so an exception rolls back both tables together, and
 * the database is closed afterwards. Relation rows mirror a record's comma-separated
 * relationPersonIds: insertRecord creates them, updateRecord rewrites them, and the delete methods
 * remove them with their records. Read methods return open cursors or a joined id string, and null
 * or an empty string on failure.
 */
package com.calnonia.socialconnect.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.text.TextUtils;

import com.calnonia.util.StringUtil;

import logging.Logger;
import account.AccountManager;

public class RecordDao {

    /**
     * Copied from RecordDbHelper when this class loads, so both classes use the same table names.
     */
    private static final String recordTable = RecordDbHelper.recordTable;
    private static final String relationTable = RecordDbHelper.relationTable;
    private RecordDbHelper dbHelper = null;

    public RecordDao(Context context) {
        dbHelper = new RecordDbHelper(context);
    }

    /**
     * 清空我的记录
     */
    public void clearCurrentUserRecords() {
        // Opened before the try, so a failure to open the database reaches the caller instead of
        // being printed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransactionWithListener(new SQLiteTransactionListener() {

                @Override
                public void onBegin() {

                }

                @Override
                public void onCommit() {

                }

                @Override
                public void onRollback() {
                    Logger.reportError("清空我的记录异常");
                }

            });
            try {
                // Rows are matched on the current account id as a string, so only that account's
                // records and links are removed.
                String loginId = "" + AccountManager.getInstance().getAccountId();
                String[] params = {loginId};
                //删除记录
                db.delete(recordTable, "loginId=?", params);
                //删除记录关系表
                db.delete(relationTable, "loginId=?", params);
                // Reached only when both deletes succeed; otherwise endTransaction rolls back and
                // the listener logs.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * 删除我的记录
     *
     * @param ids 以逗号隔开
     */
    public int deleteByIds(String ids) {
        SQLiteDatabase db = null;
        // Stays -1 if the database cannot be opened or the transaction fails before the record
        // delete.
        int ret = -1;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransactionWithListener(new SQLiteTransactionListener() {

                @Override
                public void onBegin() {

                }

                @Override
                public void onCommit() {

                }

                @Override
                public void onRollback() {
                    Logger.reportError("删除我的记录异常");
                }

            });
            try {
                // For "3, 5,8" this gives the args 3, 5 and 8 and the clause id in (?,?,?). The
                // same args then match relation rows by recordId.
                String[] idArgs = splitIds(ids);
                String inClause = placeholders(idArgs.length);
                String where = "id in (" + inClause + ")";
                //删除记录
                ret = db.delete(recordTable, where, idArgs);

                //删除记录关系表
                where = "recordId in (" + inClause + ")";
                db.delete(relationTable, where, idArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }

        // Number of record rows deleted, not counting relation rows.
        return ret;
    }

    /**
     * 插入我的记录
     */
    public long insertRecord(ContentValues values) {
        SQLiteDatabase db = null;
        long recordId = -1;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransactionWithListener(new SQLiteTransactionListener() {

                @Override
                public void onBegin() {

                }

                @Override
                public void onCommit() {

                }

                @Override
                public void onRollback() {
                    Logger.reportError("插入我的记录异常");
                }

            });
            try {

                //插入记录
                recordId = db.insert(recordTable, null, values);

               String relationPersonIds = values.getAsString("relationPersonIds");
                if (!TextUtils.isEmpty(relationPersonIds)) {
                    // Each non-empty id in the comma list, for example ",12,34,", is stored as
                    // its own relation row.
                    for (String relationPersonId : splitIds(relationPersonIds)) {
                        // Splitting ",12,34," gives "", "12" and "34", because String.split drops
                        // trailing empty parts; the leading empty part is skipped here.
                        if (TextUtils.isEmpty(relationPersonId)) {
                            continue;
                        }
                        ContentValues value = new ContentValues();
                        value.put("loginId", values.getAsLong("loginId"));
                        // Relation rows take loginId and id from the inserted values, not from the
                        // returned row id.
                        value.put("recordId", values.getAsLong("id"));
                        value.put("relationPersonId", relationPersonId);
                        db.insert(relationTable, null, value);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure inside the transaction reports -1, even if the record row was
                // inserted, since the whole transaction rolls back.
                recordId = -1;
            } finally {
                db.endTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }

        return recordId;
    }

    /**
     * 获取我的记录
     */
    public Cursor queryRecords(String[] columns, String selection,
                               String[] selectionArgs, String limit) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Newest first by createTime, with limit passed as the SQL LIMIT text. The returned
            // cursor is left open for the caller to close, and is null on failure.
            cursor = db.query(recordTable, columns, selection, selectionArgs,
                    null, null, "createTime desc",
                    limit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    public Cursor queryRecordsWithLimit(String[] columns, String selection,
                                        String[] selectionArgs, int limit) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String orderBy = "createTime desc";
            if (limit > 0) {
                // For limit 20 the clause becomes "createTime desc limit 0,20"; zero or a negative
                // value means no limit.
                orderBy += " limit 0," + limit;
            }
            db = dbHelper.getReadableDatabase();
            cursor = db.query(recordTable, columns, selection, selectionArgs,
                    null, null, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * 获取人脉记录的中间表
     */
    public String queryRecordIds(String[] columns, String selection,
                                 String[] selectionArgs, int limit) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String limitStr = "";
            if (limit > 0) {
                // For limit 10 this is "0,10"; the empty string adds no LIMIT.
                limitStr = "0" + "," + limit;
            }
            db = dbHelper.getReadableDatabase();
            // Distinct rows with the highest recordId first, so repeated links to one record give
            // one id. The columns must include recordId, which the loop reads.
            cursor = db.query(true, relationTable, columns, selection,
                    selectionArgs,
                    null, null, "recordId desc",
                    limitStr);
            String ids = "";
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Builds, for example, "7,5,3,", which is then passed to
                    // StringUtil.removeTrailingComma.
                    ids += cursor.getLong(cursor
                            .getColumnIndex("recordId"))
                            + ",";
                }
            }

            String result = StringUtil.removeTrailingComma(ids);
            cursor.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null)
                cursor.close();
            // Any error yields an empty string rather than null.
            return "";
        }
    }

    /**
     * 更新我的记录
     */
    public int updateRecord(ContentValues values, String selection,
                            String[] selectionArgs) {
        SQLiteDatabase db = null;
        int ret = -1;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransactionWithListener(new SQLiteTransactionListener() {

                @Override
                public void onBegin() {

                }

                @Override
                public void onCommit() {

                }

                @Override
                public void onRollback() {
                    Logger.reportError("更新我的记录异常");
                }

            });
            try {
                String relationPersonIds = values.getAsString("relationPersonIds");
                if (!TextUtils.isEmpty(relationPersonIds) && relationPersonIds.startsWith(",")) {
                    // Drops the first and last characters, so ",12,34," becomes "12,34". A value
                    // that starts with a comma is expected to end with one too.
                    relationPersonIds = relationPersonIds.substring(1, relationPersonIds.length() - 1);
                }
                //更新记录
                ret = db.update(recordTable, values, selection, selectionArgs);
                if (!TextUtils.isEmpty(relationPersonIds)) {
                    //先删除关系表
                    String[] personIdArgs = splitIds(relationPersonIds);
                    // With "12,34" this ends in "not in (?,?)", with the args account id, record
                    // id, 12 and 34. That removes links to persons no longer listed.
                    selection = "loginId=? and recordId=? and relationPersonId not in (" + placeholders(personIdArgs.length) + ")";
                    selectionArgs = new String[2 + personIdArgs.length];
                    selectionArgs[0] = "" + AccountManager.getInstance().getAccountId();
                    selectionArgs[1] = "" + values.getAsString("id");
                    System.arraycopy(personIdArgs, 0, selectionArgs, 2, personIdArgs.length);
                    db.delete(relationTable, selection, selectionArgs);
                    //逐个入库关系表
                    String[] ids = relationPersonIds.split(",");
                    for (int i = 0; i < ids.length; i++) {
                        String relationPersonId = ids[i];
                        ContentValues value = new ContentValues();
                        value.put("loginId", values.getAsLong("loginId"));
                        value.put("recordId", values.getAsLong("id"));
                        value.put("relationPersonId", relationPersonId);
                        db.insert(relationTable, null, value);
                    }
                } else {
                    //删除关系表
                    selection = "loginId=? and recordId=?";
                    selectionArgs = new String[]{"" + AccountManager.getInstance().getAccountId(),
                            "" + values.getAsString("id")};
                    db.delete(relationTable, selection, selectionArgs);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }

        return ret;
    }

    /**
     * Splits on commas and trims each part, so " 3, 5" gives "3" and "5". Empty parts at the front
     * or middle are kept; trailing ones are dropped by String.split.
     */
    private static String[] splitIds(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * One ? per argument, comma separated: 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }


}
