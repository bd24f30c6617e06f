/*
 * Screen where the user types a verification message and sends a friend request to the account id
 * from the "accountId" extra. The topbar's right slot sends the request through ContactHelper with
 * source type "5"; success shows a toast and closes the screen, failure shows the returned
 * message, and a delete icon clears the text.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ToastUtil;

import org.json.JSONObject;

public class SendFriendActivity extends AbsBaseActivity implements View.OnClickListener {

    private EditText messageEdit;
    /**
     * Passed unchanged as the request's source argument.
     */
    private String sourceType="5";
    private long  accountId;
    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findViewById(R.id.act_sendfriend_topbar);
        topbar.setTitleAndVisibility("朋友验证", true, false, true);
        topbar.setSlotText("发送", 4);
        Intent intent;
        intent = this.getIntent();
        // A missing extra yields 0, which is still sent as "0".
        accountId =  intent.getLongExtra("accountId",0);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                String message = messageEdit.getText().toString();
                // Only an exactly empty string is rejected, so whitespace-only text is sent.
                if (message.equals("")) {
                    ToastUtil.showShort("输入不能为空");
                }else{
                    // The same message fills both text arguments, and the first argument is an
                    // empty string.
                    ContactHelper.sendFriendRequest("",accountId+"",message,message,sourceType, 0, 0, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object reqObj, String s) {
                            ToastUtil.showShort(s);
                        }
                        @Override
                        public void onSuccess(Object reqObj, JSONObject jObj) {
                            ToastUtil.showShort("发送邀请成功");
                            finish();
                        }
                    });
                }
            }
            @Override
            public void onBackClick(View v) {
                finish();
            }
            @Override
            public void onMiddleClick(View v) {
            }
        });
        // bindViews assigns messageEdit, which the right-click handler reads, so it must have run
        // before the first click.
        bindViews();
    }

    public void bindViews() {
        messageEdit = (EditText) findViewById(R.id.act_sendfriend_edit);
        ((ImageView) findViewById(R.id.act_sendfriend_del)).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_sendfriend;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_sendfriend_del:
                // Clears the input so the user can retype the message.
                messageEdit.setText("");
                break;
            default:
                break;
        }
    }
}
