/*
 * Renames a home (privacy 0) or a group (any other privacy value) whose id, current name and
 * privacy come in the intent. readIntentExtras loads the VirtualHomeInfo: directly from
 * HomeRefController for privacy 0, otherwise through an async fetch that closes the screen if it
 * fails. A text watcher keeps a modified flag and enables the done button; back asks whether to
 * save when that flag is set. A successful save updates the cached home's name, saves the home
 * list, broadcasts the change for homeId and finishes.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.KeyboardUtil2;

import org.json.JSONObject;

public class EditHomeNameAct extends AbsBaseActivity {

    private TextView titleText;
    private String originalName;
    private TextView hintText;
    private long homeId;
    private VirtualHomeInfo homeInfo;
    private EditText nameEdit;
    /**
     * True when the trimmed text differs from originalName; afterTextChanged sets it, and
     * confirmExit and the done button read it.
     */
    private boolean modified;
    /**
     * setupTopbar and saveName read this, so readIntentExtras must run before initViews.
     */
    private int privacy;
    private Topbar topbar;

    /**
     * 设置topbar，初始化点击事件等
     */
    private void setupTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setTitle(privacy == 0 ? "客厅名称" : "群名称");
        topbar.setSlotText("完成", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                // Trims before saving, so "  abc " is sent as "abc".
                saveName(nameEdit.getText().toString().trim());
            }

            @Override
            public void onBackClick(View v) {
                confirmExit();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
        // The button starts disabled and only the text watcher turns it on.
        topbar.setRightAreaTextBtnClickable(false);
        if (privacy == 0) {
            titleText.setText("客厅名称");
            hintText.setText("客厅名称最多可设置16个字");
        } else {
            titleText.setText("群名称");
            hintText.setText("群名称最多可设置16个字");
        }
    }

    /**
     * 修改名称
     */
    private void saveName(final String name) {
        // An empty name is refused only for privacy 0; for any other privacy value an empty name
        // goes to the server.
        if (TextUtils.isEmpty(name) && privacy == 0) {
            logging.Logger.toast("客厅名称不能为空");
            return;
        }
        showWaitDialog();
        // homeInfo may still be null if getHomeOrFetch has not answered yet, or the local lookup
        // found nothing, so the request uses homeId.
        ContactHelper.updateHomeName(homeId, name, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object requestObject, JSONObject object) {
                dismissTipDialogSafely();
                // The null check covers a home that was not found or has not been fetched yet; the
                // server update has already succeeded either way.
                if (homeInfo != null) {
                    homeInfo.setName(name);
                }
                PrivateQuanController.saveHomeList();
                PrivateQuanController.getInstance().broadcastGroupUpdate(homeId);
                finish();
            }

            @Override
            public void onError(Object requestObject, String error) {
                dismissTipDialogSafely();
                // A failure only logs; the screen stays open and the user can try again.
                logging.Logger.info(activity, "" + error);
            }
        });
    }

    /**
     * 确认退出
     */
    private void confirmExit() {
        if (modified) {
            // "保存" sends the current text, and "不保存" closes without sending anything.
            new InputDialog.Builder(activity).setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
                @Override
                public void onClick4(DialogInterface dialog, View v) {
                    saveName(nameEdit.getText().toString().trim());
                }
            }).setCancelButton("不保存", new InputDialog.Builder.OnButtonClickListener() {
                @Override
                public void onClick4(DialogInterface dialog, View v) {
                    finish();
                }
            }).setMessage("将此次编辑内容保存？").create().show();
        } else {
            finish();
        }
    }

    /**
     * 初始化
     *
     * @param view    根view
     */
    @Override
    protected void initViews(View view) {
        titleText = findViewById(R.id.title_1);
        hintText = findViewById(R.id.title_2);
        setupTopbar();

        nameEdit = findViewById(R.id.edit_text);
        // The text is set before the watcher is added, so the first fill does not run
        // afterTextChanged and modified stays false.
        nameEdit.setText(originalName);
        nameEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                String name = editable.toString().trim();
                // Comparison is on trimmed text, so adding only spaces at the ends still counts as
                // not modified.
                if (name.equals(originalName)) {
                    modified = false;
                } else {
                    modified = true;
                }
                topbar.setRightAreaTextBtnClickable(modified);
            }
        });
    }

    /**
     * 销毁时，隐藏软件盘
     */
    public void finish() {
        // The keyboard is hidden before super.finish(), while the window is still attached.
        KeyboardUtil2.hideSoftInput(activity, nameEdit);
        super.finish();
    }

    protected void loadHomeInfo() {
        if (privacy == 0) {
            // Privacy 0 uses a synchronous lookup, which may leave homeInfo null.
            homeInfo = HomeRefController.getInstance().getHome(homeId);
        } else {
            PrivateQuanController.getInstance().getHomeOrFetch(homeId, new PrivateQuanController.HomeInfoCallback() {
                @Override
                public void onLoaded(VirtualHomeInfo vi) {
                    EditHomeNameAct.this.homeInfo = vi;
                }

                @Override
                public void onError() {
                    logging.Logger.info(activity, "获取群聊信息失败");
                    // Closes the screen when the group cannot be fetched, so a group is never
                    // renamed without its info.
                    forceFinish();
                }
            });
        }
    }

    /**
     * 读取Intent数据
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
        this.originalName = bundle.getString("KEY_ORI_NAME");
        this.homeId = bundle.getLong("KEY_HOME_ID");
        this.privacy = bundle.getInt("KEY_HOME_PRIVACY");
        loadHomeInfo();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_edit_home_name;
    }

    public void onBackPressed() {
        // Back goes through the same save prompt as the topbar back action.
        confirmExit();
    }

}
