/*
 * Maps rows of a local record table, reached through RecordDao, into MyRecord objects with
 * attached MediaResource lists, and maps MyRecord objects back into ContentValues for inserts and
 * updates. Each read method builds a selection that starts with "loginId=?", runs it through the
 * DAO, and walks the cursor. For each row it splits the "lat,lng" text column, turns integer flag
 * columns into booleans, and, for record types that carry media, builds MediaResource entries.
 * Rows whose local media file no longer exists on disk are deleted while the cursor is being read
 * and are left out of the result. The helper keeps no state beyond its shared instance, and each
 * method opens a new RecordDao on the Context it is given.
 */
package com.calnonia.socialconnect.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.calnonia.core.model.MediaResource;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.util.StringUtil;
import account.AccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared by reference through getInstance. It holds no per-call data, so the same instance can
 * serve any Context passed to its methods.
 */
public class RecordHelper {

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static RecordHelper instance;

    /**
     * Because the constructor is protected, code outside this package and its subclasses has to
     * obtain the object through getInstance.
     */
    protected RecordHelper() {
    }

    /**
     * Lazily creates the instance on the first call and returns the same object on every call
     * after that.
     */
    public static RecordHelper getInstance() {
        if (instance == null)
            instance = new RecordHelper();
        return instance;
    }

    /**
     * Delegates to dao.clearCurrentUserRecords and returns true once that call returns, because
     * the DAO's result is not inspected.
     */
    public boolean clearAll(Context context, long myId) {
        RecordDao dao = new RecordDao(context);
        dao.clearCurrentUserRecords();
        return true;
    }

    /**
     * deleteByIds takes a comma-separated id string, so a single id is passed as its text form,
     * for example 42 becomes "42". A return of -1 maps to false. Any other count gives true,
     * including 0 when no row matched.
     */
    public boolean deleteRecord(Context context, long recordId) {
        RecordDao dao = new RecordDao(context);
        int result = dao.deleteByIds(recordId + "");
        if (result == -1)
            return false;
        return true;
    }

    /**
     * Runs two queries. The first collects the ids of records whose relationPersonId is in ids,
     * and the second loads those records with paging and a row limit. An empty or null ids returns
     * an empty list without touching the database. ids is written straight into the SQL IN list,
     * so it must already be comma-separated values such as "3,7,12".
     */
    public List getRecordsByRelationPersons(Context context, String ids, long loginId, long fromId, int count) {
        List list = new ArrayList();
        if (TextUtils.isEmpty(ids))
            return list;
        Cursor cursor = null;
        RecordDao dao = new RecordDao(context);
        // Produces the id list for the second query's IN clause. Only loginId is bound here; the
        // person ids are already part of the selection text.
        String recodIds = dao.queryRecordIds(null, "loginId=? and relationPersonId in (" + ids + ")",
                new String[]{loginId + ""}, 0);
        // When fromId is positive, " and id < ?" is appended and fromId is bound after loginId,
        // keeping the argument order in step with the placeholders. For example, fromId 40 with
        // count 20 asks for at most 20 rows with id below 40. With fromId 0, only loginId is
        // bound.
        cursor = dao.queryRecordsWithLimit(
                null,
                "loginId=? and id in (" + recodIds + ")"
                        + (fromId > 0 ? " and id < ?" : ""),
                (fromId > 0) ? new String[]{loginId + "", fromId + ""} :
                        new String[]{loginId + ""},
                count);
        // Both variables are reused on every pass of the loop below; each row gets a new MyRecord
        // and new MediaResource objects.
        MyRecord record = null;
        MediaResource resource = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                record = new MyRecord();
                long id = cursor.getLong(cursor
                        .getColumnIndex("id"));
                long aid = cursor.getLong(cursor
                        .getColumnIndex("aid"));
                String content = cursor.getString(cursor
                        .getColumnIndex("content"));
                long ctime = cursor.getLong(cursor
                        .getColumnIndex("createTime"));
                int type = cursor.getInt(cursor
                        .getColumnIndex("type"));
                String extJsonStr = cursor.getString(cursor
                        .getColumnIndex("extJsonStr"));
                String audioText = cursor.getString(cursor
                        .getColumnIndex("audioText"));
                int isaudioTextEdited = cursor.getInt(cursor.getColumnIndex("isAudioTextEdited"));
                String fromType = cursor.getString(cursor
                        .getColumnIndex("fromType"));
                String address = cursor.getString(cursor
                        .getColumnIndex("address"));
                long loginIdFromDB = cursor.getLong(cursor.getColumnIndex
                        ("loginId"));
                String relationPersonIds = cursor.getString(cursor.getColumnIndex
                        ("relationPersonIds"));
                String latlngstr = cursor.getString(cursor.getColumnIndex
                        ("latlng"));
                // insertRecord stores latlng as getLat() + "," + getLng(), so "31.2,121.5" yields
                // lat 31.2 and lng 121.5. Without a comma, lat and lng keep whatever defaults
                // MyRecord has.
                if (latlngstr.contains(",")) {
                    record.setLat(Double.valueOf(latlngstr.split(",")[0]));
                    record.setLng(Double.valueOf(latlngstr.split(",")[1]));
                }
                int isOpen = cursor.getInt(cursor
                        .getColumnIndex("isOpen"));
                record.setId(id);
                record.setAid(aid);
                record.setContent(content);
                record.setCreateTime(ctime);
                record.setType(type);
                record.setExtJsonStr(extJsonStr);
                record.setAudioText(audioText);
                // The flag is stored as an integer. Only the value 1 becomes true; 0 or any other
                // value becomes false.
                record.setAudioTextEdited(isaudioTextEdited == 1);
                record.setFromType(fromType);
                record.setAddress(address);
                record.setLoginId(loginIdFromDB);
                record.setRelationPersonIds(relationPersonIds);
                record.setOpen(isOpen == 1);
                // Types 1 and 8 have no media columns to read, which matches insertRecord, where
                // only other types write the file columns.
                if ((type != 1) && (type != 8)) {
                    ArrayList<MediaResource> resourceList = new ArrayList<MediaResource>();
                    String filePath = cursor.getString(cursor
                            .getColumnIndex("filePath"));
                    String fileLocalPath = cursor.getString(cursor
                            .getColumnIndex("fileLocalPath"));
                    // Records whose local media file is gone are removed and skipped
                    if (!new File(fileLocalPath).exists()) {
                        // The row is removed from the database before moving on. Because continue
                        // skips the list.add below, the returned list can hold fewer rows than
                        // count.
                        deleteRecord(context, record.getId());
                        continue;
                    }
                    // A comma in filePath means several paths in one column. "a.jpg,b.jpg" becomes
                    // two MediaResource entries that carry only a file path. The size, time and
                    // image columns are not read in this branch.
                    if (filePath.contains(",")) {
                        String[] mediaResourceArr = filePath.split(",");
                        for (int i = 0; i < mediaResourceArr.length; i++) {
                            resource = new MediaResource();
                            resource.setFilePath(mediaResourceArr[i]);
                            resourceList.add(resource);
                        }
                    } else {
                        // With a single path, the full metadata from this row is attached to one
                        // MediaResource, including the local path that was just checked.
                        String fileImagePath = cursor.getString(cursor
                                .getColumnIndex("fileImagePath"));
                        long fileTime = cursor.getLong(cursor
                                .getColumnIndex("fileTime"));
                        long fileSize = cursor.getLong(cursor
                                .getColumnIndex("fileSize"));
                        int fileType = cursor.getInt(cursor
                                .getColumnIndex("fileType"));
                        String imageSize = cursor.getString(cursor
                                .getColumnIndex("imageSize"));
                        resource = new MediaResource();
                        resource.setFilePath(filePath);
                        resource.setFileImagePath(fileImagePath);
                        resource.setFileLocalPath(fileLocalPath);
                        resource.setFileTime(fileTime);
                        resource.setFileSize(fileSize);
                        resource.setFileType(fileType);
                        resource.setImageSize(imageSize);
                        resourceList.add(resource);
                    }
                    record.setMediaList(resourceList);
                }
                // Inserting at index 0 reverses the cursor order. If the cursor returns ids 40,
                // 39, 38, the list ends up as 38, 39, 40.
                list.add(0, record);
            }
        }
        // The cursor is closed after the loop. An empty result still produces a cursor that must
        // be released here.
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Loads records whose tagFriend column equals type, passing ids to queryRecords as its fourth
     * argument. There is no paging or row limit in this query. Unlike the other readers, it does
     * not read extJsonStr or relationPersonIds, and it keeps the cursor order in the returned
     * list.
     */
    public List getTaggedRecords(Context context, long loginId, int type, String ids) {
        List list = new ArrayList();
        Cursor cursor = null;
        RecordDao dao = new RecordDao(context);
        cursor = dao.queryRecords(
                null,
                "loginId=? and tagFriend=?",
                new String[]{loginId + "", type + ""},
                ids);
        MyRecord record = null;
        MediaResource resource = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                record = new MyRecord();
                long id = cursor.getLong(cursor
                        .getColumnIndex("id"));
                long aid = cursor.getLong(cursor
                        .getColumnIndex("aid"));
                String content = cursor.getString(cursor
                        .getColumnIndex("content"));
                long ctime = cursor.getLong(cursor
                        .getColumnIndex("createTime"));
                // timetype holds the record's type column and typeType holds the tagFriend column.
                // The two are stored into separate fields below.
                int timetype = cursor.getInt(cursor
                        .getColumnIndex("type"));
                int typeType = cursor.getInt(cursor
                        .getColumnIndex("tagFriend"));
                String audioText = cursor.getString(cursor
                        .getColumnIndex("audioText"));
                int isaudioTextEdited = cursor.getInt(cursor.getColumnIndex("isAudioTextEdited"));
                String fromType = cursor.getString(cursor
                        .getColumnIndex("fromType"));
                String address = cursor.getString(cursor
                        .getColumnIndex("address"));
                long loginIdFromDB = cursor.getLong(cursor.getColumnIndex
                        ("loginId"));
                String latlngstr = cursor.getString(cursor.getColumnIndex
                        ("latlng"));
                // The same "lat,lng" split as the other readers. A value without a comma leaves
                // lat and lng unset on the record.
                if (latlngstr.contains(",")) {
                    record.setLat(Double.valueOf(latlngstr.split(",")[0]));
                    record.setLng(Double.valueOf(latlngstr.split(",")[1]));
                }
                int isOpen = cursor.getInt(cursor
                        .getColumnIndex("isOpen"));
                record.setId(id);
                record.setAid(aid);
                record.setContent(content);
                record.setCreateTime(ctime);
                record.setType(timetype);
                record.setTagFriend(typeType);
                record.setAudioText(audioText);
                record.setAudioTextEdited(isaudioTextEdited == 1);
                record.setFromType(fromType);
                record.setAddress(address);
                record.setLoginId(loginIdFromDB);
                record.setOpen(isOpen == 1);
                // Only type 1 skips media here, matching insertTaggedRecord. A type 8 row
                // therefore goes through the file checks in this method.
                if (timetype != 1) {
                    ArrayList<MediaResource> resourceList = new ArrayList<MediaResource>();
                    String filePath = cursor.getString(cursor
                            .getColumnIndex("filePath"));
                    String fileLocalPath = cursor.getString(cursor
                            .getColumnIndex("fileLocalPath"));
                    // Records whose local media file is gone are removed and skipped
                    if (!new File(fileLocalPath).exists()) {
                        // A row with a missing local file is deleted and skipped, so the caller
                        // sees it neither now nor on a later call.
                        deleteRecord(context, record.getId());
                        continue;
                    }
                    // The multi-path branch fills in only the file paths, the same way as in the
                    // other readers.
                    if (filePath.contains(",")) {
                        String[] mediaResourceArr = filePath.split(",");
                        for (int i = 0; i < mediaResourceArr.length; i++) {
                            resource = new MediaResource();
                            resource.setFilePath(mediaResourceArr[i]);
                            resourceList.add(resource);
                        }
                    } else {
                        String fileImagePath = cursor.getString(cursor
                                .getColumnIndex("fileImagePath"));
                        long fileTime = cursor.getLong(cursor
                                .getColumnIndex("fileTime"));
                        long fileSize = cursor.getLong(cursor
                                .getColumnIndex("fileSize"));
                        int fileType = cursor.getInt(cursor
                                .getColumnIndex("fileType"));
                        String imageSize = cursor.getString(cursor
                                .getColumnIndex("imageSize"));
                        resource = new MediaResource();
                        resource.setFilePath(filePath);
                        resource.setFileImagePath(fileImagePath);
                        resource.setFileLocalPath(fileLocalPath);
                        resource.setFileTime(fileTime);
                        resource.setFileSize(fileSize);
                        resource.setFileType(fileType);
                        resource.setImageSize(imageSize);
                        resourceList.add(resource);
                    }
                    record.setMediaList(resourceList);
                }
                // Appending keeps the cursor's order, whereas the other query methods reverse it.
                list.add(record);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    /**
     * Supplies the account id from GroupApplication, fromId 0 so no id bound is applied, and a
     * limit of 20 rows.
     */
    public List getRecords(Context context, String searchKey) {
        return searchRecords(context, searchKey, GroupApplication.getInstance().getAccountId(), 0, 20);
    }
    
    /**
     * Pages through a login's records, optionally filtered by content. The filter uses content=?,
     * which is an exact equality: searchKey "hello" matches only rows whose content is exactly
     * "hello", not rows that contain it. Paging and result order follow the same rules as
     * getRecordsByRelationPersons.
     */
    public List searchRecords(Context context, String searchKey, long loginId, long fromId, int count) {
        List list = new ArrayList();
        Cursor cursor = null;
        RecordDao dao = new RecordDao(context);
        // When StringUtil.isBlank reports the key as blank, the content condition is dropped and
        // every record for loginId is eligible, subject to fromId and count.
        if (StringUtil.isBlank(searchKey))
            cursor = dao.queryRecordsWithLimit(null, "loginId=?" +
                            (fromId > 0 ? " and id < ?" : ""),
                    (fromId > 0) ? new String[]{loginId + "", fromId + ""} :
                            new String[]{loginId + ""},
                    count);
        else {
            // The bound arguments must follow placeholder order: loginId, then searchKey, then
            // fromId when fromId is positive.
            cursor = dao.queryRecordsWithLimit(
                    null,
                    "loginId=? and content=?"
                            + (fromId > 0 ? " and id < ?" : ""),
                    (fromId > 0) ? new String[]{loginId + "", searchKey, fromId + ""} :
                            new String[]{loginId + "", searchKey},
                    count);
        }

        MyRecord record = null;
        MediaResource resource = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                record = new MyRecord();
                long id = cursor.getLong(cursor
                        .getColumnIndex("id"));
                long aid = cursor.getLong(cursor
                        .getColumnIndex("aid"));
                String content = cursor.getString(cursor
                        .getColumnIndex("content"));
                long ctime = cursor.getLong(cursor
                        .getColumnIndex("createTime"));
                int type = cursor.getInt(cursor
                        .getColumnIndex("type"));
                String extJsonStr = cursor.getString(cursor
                        .getColumnIndex("extJsonStr"));
                String audioText = cursor.getString(cursor
                        .getColumnIndex("audioText"));
                int isaudioTextEdited = cursor.getInt(cursor.getColumnIndex("isAudioTextEdited"));
                String fromType = cursor.getString(cursor
                        .getColumnIndex("fromType"));
                String address = cursor.getString(cursor
                        .getColumnIndex("address"));
                long loginIdFromDB = cursor.getLong(cursor.getColumnIndex
                        ("loginId"));
                String relationPersonIds = cursor.getString(cursor.getColumnIndex
                        ("relationPersonIds"));
                String latlngstr = cursor.getString(cursor.getColumnIndex
                        ("latlng"));
                if (latlngstr.contains(",")) {
                    record.setLat(Double.valueOf(latlngstr.split(",")[0]));
                    record.setLng(Double.valueOf(latlngstr.split(",")[1]));
                }
                int isOpen = cursor.getInt(cursor
                        .getColumnIndex("isOpen"));
                record.setId(id);
                record.setAid(aid);
                record.setContent(content);
                record.setCreateTime(ctime);
                record.setType(type);
                record.setExtJsonStr(extJsonStr);
                record.setAudioText(audioText);
                record.setAudioTextEdited(isaudioTextEdited == 1);
                record.setFromType(fromType);
                record.setAddress(address);
                record.setLoginId(loginIdFromDB);
                record.setRelationPersonIds(relationPersonIds);
                record.setOpen(isOpen == 1);
                // Types 1 and 8 are read without media, the same rule insertRecord applies when
                // writing.
                if ((type != 1) && (type != 8)) {
                    ArrayList<MediaResource> resourceList = new ArrayList<MediaResource>();
                    String filePath = cursor.getString(cursor
                            .getColumnIndex("filePath"));
                    String fileLocalPath = cursor.getString(cursor
                            .getColumnIndex("fileLocalPath"));
                    // Records whose local media file is gone are removed and skipped
                    if (!new File(fileLocalPath).exists()) {
                        // Deleting here changes the table during the read, so a repeated search
                        // can return a different set of rows.
                        deleteRecord(context, record.getId());
                        continue;
                    }
                    if (filePath.contains(",")) {
                        String[] mediaResourceArr = filePath.split(",");
                        for (int i = 0; i < mediaResourceArr.length; i++) {
                            resource = new MediaResource();
                            resource.setFilePath(mediaResourceArr[i]);
                            resourceList.add(resource);
                        }
                    } else {
                        String fileImagePath = cursor.getString(cursor
                                .getColumnIndex("fileImagePath"));
                        long fileTime = cursor.getLong(cursor
                                .getColumnIndex("fileTime"));
                        long fileSize = cursor.getLong(cursor
                                .getColumnIndex("fileSize"));
                        int fileType = cursor.getInt(cursor
                                .getColumnIndex("fileType"));
                        String imageSize = cursor.getString(cursor
                                .getColumnIndex("imageSize"));
                        resource = new MediaResource();
                        resource.setFilePath(filePath);
                        resource.setFileImagePath(fileImagePath);
                        resource.setFileLocalPath(fileLocalPath);
                        resource.setFileTime(fileTime);
                        resource.setFileSize(fileSize);
                        resource.setFileType(fileType);
                        resource.setImageSize(imageSize);
                        resourceList.add(resource);
                    }
                    record.setMediaList(resourceList);
                }
                // Reversed into ascending cursor position, as in the other paged readers.
                list.add(0, record);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Finds a login's records whose relationPersonIds text contains friendId, using paging by
     * fromId and a row limit of count.
     */
    public List getRecordsByRelation(Context context, long friendId, long loginId, long fromId, int count) {
        List list = new ArrayList();
        Cursor cursor = null;
        RecordDao dao = new RecordDao(context);
        // The pattern wraps the id in commas, so friendId 7 becomes "%,7,%". That matches
        // ",3,7,12," but not ",17," or "7,3". A stored value therefore needs a comma on both sides
        // of every id for it to be found, including the first and last ids.
        String mFriendId = "%," + friendId + ",%";
        // Argument order is loginId, the LIKE pattern, then fromId when fromId is positive. This
        // matches the order in which the conditions are concatenated.
        cursor = dao.queryRecordsWithLimit(
                null,
                "loginId=? and relationPersonIds LIKE ?"
                        + (fromId > 0 ? " and id < ?" : ""),
                (fromId > 0) ? new String[]{loginId + "", mFriendId, fromId + ""} :
                        new String[]{loginId + "", mFriendId},
                count);

        MyRecord record = null;
        MediaResource resource = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                record = new MyRecord();
                long id = cursor.getLong(cursor
                        .getColumnIndex("id"));
                long aid = cursor.getLong(cursor
                        .getColumnIndex("aid"));
                String content = cursor.getString(cursor
                        .getColumnIndex("content"));
                long ctime = cursor.getLong(cursor
                        .getColumnIndex("createTime"));
                int type = cursor.getInt(cursor
                        .getColumnIndex("type"));
                String extJsonStr = cursor.getString(cursor
                        .getColumnIndex("extJsonStr"));
                String audioText = cursor.getString(cursor
                        .getColumnIndex("audioText"));
                int isaudioTextEdited = cursor.getInt(cursor.getColumnIndex("isAudioTextEdited"));
                String fromType = cursor.getString(cursor
                        .getColumnIndex("fromType"));
                String address = cursor.getString(cursor
                        .getColumnIndex("address"));
                long loginIdFromDB = cursor.getLong(cursor.getColumnIndex
                        ("loginId"));
                String relationPersonIds = cursor.getString(cursor.getColumnIndex
                        ("relationPersonIds"));
                String latlngstr = cursor.getString(cursor.getColumnIndex
                        ("latlng"));
                if (latlngstr.contains(",")) {
                    record.setLat(Double.valueOf(latlngstr.split(",")[0]));
                    record.setLng(Double.valueOf(latlngstr.split(",")[1]));
                }
                int isOpen = cursor.getInt(cursor
                        .getColumnIndex("isOpen"));
                record.setId(id);
                record.setAid(aid);
                record.setContent(content);
                record.setCreateTime(ctime);
                record.setType(type);
                record.setExtJsonStr(extJsonStr);
                record.setAudioText(audioText);
                record.setAudioTextEdited(isaudioTextEdited == 1);
                record.setFromType(fromType);
                record.setAddress(address);
                record.setLoginId(loginIdFromDB);
                record.setRelationPersonIds(relationPersonIds);
                record.setOpen(isOpen == 1);
                // Only records of types other than 1 and 8 go through the local-file check and
                // media building.
                if ((type != 1) && (type != 8)) {
                    ArrayList<MediaResource> resourceList = new ArrayList<MediaResource>();
                    String filePath = cursor.getString(cursor
                            .getColumnIndex("filePath"));
                    String fileLocalPath = cursor.getString(cursor
                            .getColumnIndex("fileLocalPath"));
                    // Records whose local media file is gone are removed and skipped
                    if (!new File(fileLocalPath).exists()) {
                        deleteRecord(context, record.getId());
                        continue;
                    }
                    if (filePath.contains(",")) {
                        String[] mediaResourceArr = filePath.split(",");
                        for (int i = 0; i < mediaResourceArr.length; i++) {
                            resource = new MediaResource();
                            resource.setFilePath(mediaResourceArr[i]);
                            resourceList.add(resource);
                        }
                    } else {
                        String fileImagePath = cursor.getString(cursor
                                .getColumnIndex("fileImagePath"));
                        long fileTime = cursor.getLong(cursor
                                .getColumnIndex("fileTime"));
                        long fileSize = cursor.getLong(cursor
                                .getColumnIndex("fileSize"));
                        int fileType = cursor.getInt(cursor
                                .getColumnIndex("fileType"));
                        String imageSize = cursor.getString(cursor
                                .getColumnIndex("imageSize"));
                        resource = new MediaResource();
                        resource.setFilePath(filePath);
                        resource.setFileImagePath(fileImagePath);
                        resource.setFileLocalPath(fileLocalPath);
                        resource.setFileTime(fileTime);
                        resource.setFileSize(fileSize);
                        resource.setFileType(fileType);
                        resource.setImageSize(imageSize);
                        resourceList.add(resource);
                    }
                    record.setMediaList(resourceList);
                }
                // Newest-first cursor rows end up reversed here, so the caller receives the page
                // in the opposite order.
                list.add(0, record);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Writes one tagged record: tagFriend is set from type and loginId comes from the argument.
     * Unlike insertRecord, extJsonStr is not written, and only type 1 is treated as having no
     * media. The method returns true when dao.insertRecord returns any value above -1.
     */
    public boolean insertTaggedRecord(Context context, MyRecord record, long loginId, int type) {
        boolean result = false;
        RecordDao dao = new RecordDao(context);
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("aid", record.getAid());
        values.put("content", record.getContent());
        values.put("createTime", record.getCreateTime());
        values.put("type", record.getType());
        values.put("tagFriend", type);
        values.put("loginId", loginId);
        values.put("audioText", record.getAudioText());
        // The boolean is put directly into ContentValues. The readers expect it to come back as
        // the integer 1 for true.
        values.put("isAudioTextEdited", record.isAudioTextEdited());
        values.put("fromType", record.getFromType());
        values.put("address", record.getAddress());
        values.put("relationPersonIds", record.getRelationPersonIds());
        // Written as "lat,lng", the exact form that the readers split on the comma.
        values.put("latlng", record.getLat() + "," + record.getLng());
        if (record.getType() != 1) {
            // Only the first media item is stored. For any type other than 1, the record's media
            // list must be non-null and non-empty, otherwise get(0) or the list access throws.
            MediaResource resource = record.getMediaList().get(0);
            values.put("filePath", resource.getFilePath());
            values.put("fileImagePath",
                    resource.getFileImagePath());
            values.put("fileLocalPath",
                    resource.getFileLocalPath());
            values.put("fileTime", resource.getFileTime());
            values.put("fileSize", resource.getFileSize());
            values.put("fileType", resource.getFileType());
            values.put("imageSize", resource.getImageSize());
            // Records with media are stored with isOpen false, and records without media with
            // isOpen true. Readers turn this back into a boolean with == 1.
            values.put("isOpen", false);
        } else {
            values.put("isOpen", true);
        }
        // The DAO's insert result is compared with -1 to decide success, so a failed insert yields
        // false.
        long resultP = dao.insertRecord(values);
        if (resultP > -1)
            result = true;
        return result;
    }

    /**
     * Same mapping as insertTaggedRecord, except that extJsonStr is written instead of tagFriend,
     * and both types 1 and 8 are stored without media columns.
     */
    public boolean insertRecord(Context context, MyRecord record, long loginId) {
        boolean result = false;
        RecordDao dao = new RecordDao(context);
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("aid", record.getAid());
        values.put("content", record.getContent());
        values.put("createTime", record.getCreateTime());
        values.put("type", record.getType());
        values.put("extJsonStr", record.getExtJsonStr());
        values.put("loginId", loginId);
        values.put("audioText", record.getAudioText());
        values.put("isAudioTextEdited", record.isAudioTextEdited());
        values.put("fromType", record.getFromType());
        values.put("address", record.getAddress());
        values.put("relationPersonIds", record.getRelationPersonIds());
        values.put("latlng", record.getLat() + "," + record.getLng());
        if ((record.getType() != 1) && (record.getType() != 8)) {
            // For media types the list must hold at least one entry. Only entry 0 is persisted, so
            // a record with several media items keeps just the first after a round trip through
            // this method.
            MediaResource resource = record.getMediaList().get(0);
            values.put("filePath", resource.getFilePath());
            values.put("fileImagePath",
                    resource.getFileImagePath());
            values.put("fileLocalPath",
                    resource.getFileLocalPath());
            values.put("fileTime", resource.getFileTime());
            values.put("fileSize", resource.getFileSize());
            values.put("fileType", resource.getFileType());
            values.put("imageSize", resource.getImageSize());
            values.put("isOpen", false);
        } else {
            values.put("isOpen", true);
        }
        long resultP = dao.insertRecord(values);
        if (resultP > -1)
            result = true;
        return result;
    }

    /**
     * Deletes every record in the list in one DAO call. A null or empty list returns false without
     * opening the database. Every element must be a MyRecord, because each one is cast.
     */
    public boolean deleteRecords(final Context context, List list) {
        boolean result = false;
        if (list != null && list.size() > 0) {
            MyRecord record = null;
            String ids = "";
            for (int i = 0; i < list.size(); i++) {
                record = (MyRecord) list.get(i);
                // Builds the id list with a leading comma. Records 4 and 9 give ",4,9", which the
                // next step trims to "4,9".
                ids = ids + "," + record.getId();
            }
            // deleteByIds expects a plain comma-separated list, so the leading comma added by the
            // loop is removed first.
            if (ids.startsWith(",")) {
                ids = ids.substring(1);
            }
            RecordDao dao = new RecordDao(context);
            // Any count other than -1 counts as success, including 0 when none of the ids existed.
            int r = dao.deleteByIds(ids);
            if (r != -1) result = true;
        }
        return result;
    }

    /**
     * Updates only some columns of an existing row: audio text, content, relation ids and the
     * edited flag, with isOpen always set to false. loginId is taken from AccountManager, not from
     * the record. Type 2 records also get filePath and fileLocalPath from their first media item.
     * The method returns false when no row with this id exists.
     */
    public boolean updateRecord(Context context, MyRecord record) {
        boolean result = false;
        RecordDao dao = new RecordDao(context);
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("loginId", AccountManager.getInstance().getAccountId());
        values.put("audioText", record.getAudioText());
        values.put("content", record.getContent());
        values.put("isOpen", false);
        values.put("relationPersonIds", record.getRelationPersonIds());
        values.put("isAudioTextEdited", record.isAudioTextEdited());
        // Only type 2 rewrites file paths, and it requires a non-empty media list. Other types
        // keep their stored file columns.
        if ((record.getType() == 2)) {
            values.put("filePath", record.getMediaList().get
                    (0).getFilePath());
            values.put("fileLocalPath", record.getMediaList().get
                    (0).getFileLocalPath());
        }
        String selection = "id=?";
        String[] selectionArgs = new String[]{String.valueOf(record.getId())};
        // The existence check looks up the id alone, without the loginId condition, and the limit
        // argument 0 is passed through to the DAO unchanged.
        Cursor cursor = dao.queryRecordsWithLimit(null, "id=?", new String[]{record.getId() + ""}, 0);
        // Only update a record that already exists
        if (null != cursor && cursor.moveToFirst()) {
            // A DAO result above -1 is treated as success, even when no row was changed.
            if (dao.updateRecord(values, selection, selectionArgs) > -1) {
                result = true;
            }
        }
        // The lookup cursor is closed whether or not the update ran.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

}
