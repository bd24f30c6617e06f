/*
 * Lets the user edit the introduction text of one home member and hand it back to the caller.
 * initViews(View) looks up the views and then fills them from the VirtualHomeMember passed in the
 * intent. Pressing the top bar's right slot trims the edit text and sends it through
 * ContactApplyHelper.updateGuestInfo. On success the text is written into the member, both the
 * member and the text go back with RESULT_OK, and the screen finishes; on failure a toast is shown
 * and the screen stays open.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactApplyHelper;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.ImageLoader;

import org.json.JSONObject;

public class EditManagerAct extends AbsBaseActivity {
    private Topbar topbar;
    private TextView nameView;
    private ImageView headView;
    private EditText introduceEdit;
    private long memberId;
    private VirtualHomeMember homeMember;
    private String introduce;

    private void initViews() {
        topbar = findView(R.id.topbar);
        nameView = findView(R.id.tv_name);
        headView = findView(R.id.iv_head);
        introduceEdit = findView(R.id.et_introduce);
    }

    private void saveIntroduce(String introduce) {
        showWaitDialog();
        // The wait dialog shown above is closed in both callbacks. The callbacks read the
        // introduce field rather than this parameter, and onRightClick assigns the field just
        // before calling, so both hold the same trimmed text.
        ContactApplyHelper.updateGuestInfo(homeMember.getHomeId(), homeMember.getAid(), introduce, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object userTag, String errString) {
                // Clearing the field leaves the edit box untouched, so the typed text survives and
                // a retry reads it from the box again.
                EditManagerAct.this.introduce = "";
                showToast(errString);
                dismissTipDialogSafely();
            }

            @Override
            public void onSuccess(Object userTag, JSONObject responseObj) {
                homeMember.setGuestInfo(EditManagerAct.this.introduce);
                Intent intent = new Intent();
                intent.putExtra("homeMember", homeMember);
                intent.putExtra("introduce", EditManagerAct.this.introduce);
                // The caller receives the updated member under "homeMember" and the bare text
                // under "introduce".
                setResult(RESULT_OK, intent);
                dismissTipDialogSafely();
                finish();
            }
        });
    }

    private void initData() {
        memberId = getIntent().getLongExtra("id", -1L);
        // Must be present, because initData and saveIntroduce dereference homeMember without a
        // null check.
        homeMember = (VirtualHomeMember) getIntent().getSerializableExtra("homeMember");
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("完成", 4);
        topbar.setTitle("编辑资料");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                introduce = introduceEdit.getText().toString().trim();
                saveIntroduce(introduce);
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });

        nameView.setText(homeMember.getName());
        introduceEdit.setText(homeMember.getGuestInfo());
        ImageLoader.getInstance().display(this, headView, homeMember.getLogo());
    }

    @Override
    protected void initViews(View rootView) {
        // Views must be looked up before initData, which writes into them.
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_edit_manager;
    }
}
