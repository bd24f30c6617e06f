/*
 * Turns a content-check JSON response into a warning dialog. It reads data.sensitiveList, keeps
 * the non-blank "keyword" values and names up to five of them in the message. Returns true once
 * the dialog is shown. Returns false, showing nothing, when the response has no data object or no
 * sensitiveList array.
 */
package com.calnonia.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SensitiveWordChecker {

    public static boolean showSensitiveWordWarning(Context context, String checkResult) {
        JSONObject ckResult = JsonReflector.parseField(checkResult, "data", JSONObject.class);
        if (ckResult == null) {
            return false;
        }

        List<String> sensitiveWords = new ArrayList<>();
        JSONArray wordArray = ckResult.optJSONArray("sensitiveList");
        // An array that is present but empty still shows the dialog, with an empty list, and
        // returns true.
        if (wordArray == null) {
            return false;
        } else {
            for (int i = 0; i < wordArray.length(); i++) {
                String w = wordArray.optJSONObject(i).optString("keyword");
                if (StringUtil.isNotBlank(w)) {
                    sensitiveWords.add(w);
                }
            }
        }

        // 最多列出前5个敏感词
        String first_Five_words = "";
        // Words are quoted and joined with "、": ["a", "b"] gives "a"、"b"; the break after index 4
        // caps the list at five.
        for (int i = 0; i < sensitiveWords.size(); i++) {
            if (i == sensitiveWords.size() - 1) {
                first_Five_words = first_Five_words + "\"" + sensitiveWords.get(i) + "\"";
            } else {
                first_Five_words = first_Five_words + "\"" + sensitiveWords.get(i) + "\"、";
            }
            if (i == 4) {
                break;
            }
        }
        StringBuffer result = new StringBuffer("您要发送的内容涉及敏感信息，" +
                "有可能给您带来严重的处理、处罚甚至刑责风险，请慎重自查自检，避免违法违规，平台也将触发人工查检。");
        // The suffix uses the full count: with 8 words, five are listed and "等8条" follows; with
        // five or fewer words there is no suffix.
        result.append("涉及到的敏感信息有："+first_Five_words+(sensitiveWords.size()>5? "等"+sensitiveWords.size()+"条":""));

        InputDialog.Builder builder = new InputDialog.Builder(context);
        builder.setTitle("警告").setMessage(result.toString()).setCancelHidden(true).setOkButton("确认",
                new InputDialog.Builder.OnButtonClickListener() {

                    @Override
                    public void onClick4(DialogInterface dialog,
                                         View window) {
                        dialog.dismiss();
                        // Inside an AbsBaseActivity, OK also calls its dismissTipDialogSafely;
                        // from any other context only this dialog closes.
                        if (context instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) context).dismissTipDialogSafely();
                        }
                    }
                }).create().show();
        return true;
    }

}
