/*
 * Keeps the app's circle type, suffix type and appointment type lists in step with the server
 * through one shared instance. load first applies the JSON saved last time, so the lists are ready
 * at once. It then requests the config and, on success, applies the data object and saves it for
 * the next start. apply puts the two circle lists into GroupApplication and stores the appointment
 * list in a separate preferences file.
 */
package com.calnonia.socialconnect.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.QuanType;
import com.calnonia.socialconnect.application.GroupApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * 应用配置：圈子类型、圈子后缀类型和相约类型列表。启动时先用上次保存的配置，再向服务器取最新的。
 */
public class AppConfigController {

    private static final String CONFIG_URL = AppUrls.apiBaseUrl + "app/getConfig";
    private static final String PREFS = "sp_app_config";
    private static final String KEY_CONFIG = "config";

    private static final AppConfigController instance = new AppConfigController();

    public static AppConfigController getInstance() {
        return instance;
    }

    public void load(final GroupApplication app) {
        final SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Null means nothing has been saved yet, as on a first launch.
        String saved = sp.getString(KEY_CONFIG, null);
        if (saved != null) {
            try {
                apply(app, new JSONObject(saved));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HttpClient.request(CONFIG_URL, new RequestParams(), new HttpCallback() {
            @Override
            public void onSuccess(Object tag, String content) {
                try {
                    // Only the data object is used; a response without it leaves the lists and the
                    // saved copy unchanged.
                    JSONObject data = new JSONObject(content).optJSONObject("data");
                    if (data != null) {
                        apply(app, data);
                        // Saving comes after apply, so data that makes apply throw is never
                        // stored.
                        sp.edit().putString(KEY_CONFIG, data.toString()).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object tag, HTTPException cause) {
            }
        });
    }

    private void apply(GroupApplication app, JSONObject data) {
        // A missing key leaves that list as it is; a key that is present but not an array yields
        // an empty list, because parseTypes treats null as empty.
        if (data.has("quanTypeList")) {
            app.setQuanTypeList(parseTypes(data.optJSONArray("quanTypeList")));
        }
        if (data.has("suffixTypeList")) {
            app.setSuffixTypeList(parseTypes(data.optJSONArray("suffixTypeList")));
        }
        // 相约类型按 {"list":[...]} 存，GroupApplication.getAppointTypeNameByIndex 从这里读名称
        JSONArray appointTypes = data.optJSONArray("appointTypeList");
        if (appointTypes != null) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("list", appointTypes);
                // Written to its own preferences file and key, apart from the config saved above.
                app.getSharedPreferences("sp_get_appointtype_list", Context.MODE_PRIVATE).edit()
                        .putString("get_appointtype", jo.toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a QuanType from each object element and skips the others, so the list can be shorter
     * than the array.
     */
    private List<QuanType> parseTypes(JSONArray array) {
        List<QuanType> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                if (jo != null) {
                    list.add(new QuanType(jo));
                }
            }
        }
        return list;
    }
}
