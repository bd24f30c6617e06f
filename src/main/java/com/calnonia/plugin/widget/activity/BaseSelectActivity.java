/*
 * A concrete selection screen that finishes as soon as a row is tapped and reports the choice
 * through setResult. The title, the initial value and the list come from Intent extras. A
 * non-blank choice is returned under "return_value" with RESULT_OK, and anything else as
 * RESULT_CANCELED. The top bar's back button returns the current selection, as the back key does.
 */
package com.calnonia.plugin.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.util.StringUtil;

import app.ids.ColorRes;
import app.ids.ViewIds;

public class BaseSelectActivity extends BaseListActivity {


    protected String title = "选择";
    protected View rootView;
    protected String returnActivityName = "";
    protected String currentValue = "";

    @Override
    protected void closeActivity() {
        finish();
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);

        returnActivityName = intent.getStringExtra("return_activity_name");
        // BaseListActivity's onCreate calls getInitialValue only after initData, so the selection
        // starts at this value.
        currentValue = intent.getStringExtra("current_value");
    }

    @Override
    protected String getInitialValue() {
        return currentValue;
    }

    @Override
    protected void returnResult(Object obj) {

        // Null, blank and non-String values all end as RESULT_CANCELED; a non-String reaches it
        // through the caught cast exception.
        try {
            if (obj == null) {
                setResult(Activity.RESULT_CANCELED);
                return;
            }
            String value = (String)obj;
            if (StringUtil.isBlank(value)) {
                setResult(Activity.RESULT_CANCELED);
            } else {
                Intent data = new Intent();
                data.putExtra("return_value", value);
                setResult(Activity.RESULT_OK, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    protected void initRootView() {
        rootView = findViewById(ViewIds.rootview);
        WindowManager wm = getWindowManager();
        // The root view is kept at least as tall as the display, so its white background covers
        // the screen even with few rows.
        int height = wm.getDefaultDisplay().getHeight();
        rootView.setMinimumHeight(height);
        rootView.setBackgroundColor(getResources().getColor(ColorRes.white));
    }

    @Override
    protected void initTopbar() {
        topbar = (Topbar)findViewById(ViewIds.topbar);
        topbar.setTitleAndProgress(title, true, false, true, false);
        topbar.setTexts(null, null, null);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                returnResult(selectedValue);
                closeActivity();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // title must be set before super.onCreate, because initTopbar, which is called from there,
        // reads it.
        finishOnSelect = true;
        String titleExtra = getIntent().getStringExtra("title");
        if (titleExtra != null) {
            title = titleExtra;
        }
        super.onCreate(savedInstanceState);
    }
}
