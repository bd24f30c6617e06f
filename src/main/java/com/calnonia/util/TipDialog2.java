/*
 * Tracks a record for each local picture path, made of an object name, a size and a 0/1 flag, and
 * keeps it in account-scoped SharedPreferences obtained from AccountManager. A separate set of
 * selected paths is kept only in memory. init loads the stored map. putOriginal, markChecked and
 * uncheckAll change the map and then write the whole map back through save. The stored form is the
 * pairs joined as key,value, with a comma after each element, compressed to Base64 by StringUtil.
 */
package com.calnonia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import account.AccountManager;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TipDialog2 {

    /**
     * Created eagerly, but the map stays empty until init runs.
     */
    private static TipDialog2 instance = new TipDialog2();

    /**
     * Keys are local paths. Values are name;sizeN;F, where F is 0 or 1, for example
     * o.jpg;size2048;1.
     */
    private HashMap picMap = new HashMap();
    private ArrayList selectedKeys = new ArrayList();

    private TipDialog2() {

    }

    public void init(Context context) {

        load();
    }

    private void clearStorage() {

        SharedPreferences sp = AccountManager.getInstance().getSharedPreferences("SP_ORIGINAL_PIC", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEY_ORIGINAL_PIC", "");
        editor.commit();
    }

    private void load() {

        SharedPreferences sp = AccountManager.getInstance().getSharedPreferences("SP_ORIGINAL_PIC", Context.MODE_PRIVATE);
        String s = sp.getString("KEY_ORIGINAL_PIC", "");
        // A stored string of a million characters or more is cleared instead of parsed.
        if (s.length() >= 1000000) {
            clearStorage();
            return;
        }
        parseStored(s);

    }

    private void save() {

        SharedPreferences sp = AccountManager.getInstance().getSharedPreferences("SP_ORIGINAL_PIC", Context.MODE_PRIVATE);
        String s = serialize();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEY_ORIGINAL_PIC", s);
        editor.commit();

    }

    private String serialize() {

        if (picMap == null) return "";

        Set entrySet = picMap.keySet();
        String[] keys = (String[]) entrySet.toArray(new String[0]);
        if (keys == null || keys.length == 0) return "";

        String result = "";
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = (String) picMap.get(key);
            // One entry produces /p.jpg,o;size5;0, with a comma after both the key and the value.
            result += (key + ",");
            result += (value + ",");
        }

        if (TextUtils.isEmpty(result)) return "";

        return StringUtil.compressToBase64(result);
    }

    private void parseStored(String s) {

        if (TextUtils.isEmpty(s)) return;

        // save() writes the pairs compressed to Base64, so they are unpacked before splitting.
        try {
            s = StringUtil.decompressBase64(s);
        } catch (Exception e) {
            return;
        }

        String[] arrays = s.split(",");
        // Split drops the trailing empty string, so /p.jpg,o;size5;0, gives two elements. An odd
        // count means keys and values cannot pair up, and nothing is loaded.
        if (arrays == null || arrays.length % 2 != 0) return;

        for (int i = 0; i < arrays.length; i += 2) {
            int j = i + 1;
            if (j >= arrays.length) break;
            String key = arrays[i];
            String value = arrays[j];
            picMap.put(key, value);
        }

    }

    public static TipDialog2 getInstance() {
        return instance;
    }

    public void putOriginal(String localPath, String objectName, int size) {
        String original = (String) picMap.get(localPath);
        // An absent record or one with flag 0 is written with flag 0, and a record with flag 1
        // keeps 1. A record ending in anything else is left as it is, but save still runs.
        if (TextUtils.isEmpty(original) || original.endsWith(";0")) {
            // 新增的
            String content = objectName + ";size" + size + ";0";// 名字;大小;状态
            picMap.put(localPath, content);
        } else if (original.endsWith(";1")) {
            // 已有记录,状态保持为1
            String content = objectName + ";size" + size + ";1";// 名字;大小;状态
            picMap.put(localPath, content);
        }
        save();
        Logger.info("test", "原图++ k:" + localPath + "  o:" + objectName + "  s:" + size);

    }

    public void removeSelected(String localPath) {
        selectedKeys.remove(localPath);
    }

    public void markChecked(String localPath) {
        // A checked path also leaves the in-memory selection.
        removeSelected(localPath);
        String o = (String) picMap.get(localPath);
        if (TextUtils.isEmpty(o)) return;

        // Turns the flag on, for example o;size5;0 becomes o;size5;1.
        o = o.replace(";0", ";1");
        picMap.put(localPath, o);
        save();
    }

    public void uncheckAll() {
        Set entrySet = picMap.entrySet();

        Iterator iterator = entrySet.iterator();
        while (iterator.hasNext()) {

            Map.Entry entry = (Map.Entry) iterator.next();
            String value = (String) entry.getValue();
            if (TextUtils.isEmpty(value)) continue;

            value = value.replace(";1", ";0");
            // Replacing the value of an existing key is not a structural change, so the iteration
            // continues.
            picMap.put(entry.getKey(), value);
        }
        save();
    }

    public String getPath(String localPath) {
        String nameDirty = (String) picMap.get(localPath);
        if (TextUtils.isEmpty(nameDirty)) return null;
        String name = nameDirty.split(";")[0];
        return name;
    }

    public int getSize(String localPath) {
        String nameDirty = (String) picMap.get(localPath);
        if (TextUtils.isEmpty(nameDirty)) return 0;
        // The second field holds the size, for example o;size2048;0 gives 2048.
        String size = nameDirty.split(";")[1].replace("size", "");
        return Integer.parseInt(size);
    }

    public boolean isSelected(String localPath) {
        if (selectedKeys.contains(localPath)) return true;

        return false;
    }

    public boolean isCached(String localPath) {
        String o = (String) picMap.get(localPath);
        if (TextUtils.isEmpty(o)) return false;
        try {
            String[] split = o.split(";");
            // The third field is the flag. A record with fewer fields or a non-numeric flag is
            // caught and reported as not cached.
            String last = split[2];
            int i = Integer.parseInt(last);
            if (i == 1) {
                getPath(localPath);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public void select(String localPath) {
        // Duplicates are ignored, so the single remove in removeSelected clears the path.
        if (selectedKeys.contains(localPath)) return;
        selectedKeys.add(localPath);
    }

}
