/*
 * Renders a list of bridge (introduction) requests as seven row types, each tied to its own
 * layout, and turns taps on those rows into bridge actions. convert() binds each row and tags its
 * buttons with the row's BridgeBean; onClick() reads that tag back into currentBridge before
 * acting, so the click handlers always work on the tapped row. Agreeing and requesting go through
 * ContactHelper with a callback that, on success, updates the deal status or posts an Intent on
 * the EventBus so other screens can refresh. The anonymity choice and the request text box are
 * shared fields that the last bound row or the last checkbox change sets.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.BridgeBean;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The adapter itself is the click listener for every tagged button, so onClick() tells rows apart
 * only by the view's tag and id.
 */
public class BridgeFriendAdapter extends BaseMultiItemQuickAdapter<BridgeBean, BaseViewHolder> implements View.OnClickListener {

    private Context context;

    /**
     * Cap on the request text, used both by the input filter and by the remaining-characters
     * counter.
     */
    private final int maxLength = 140;

    /**
     * Sent to agreeBridge(): 1 by default and when the anonymous box is unchecked, 0 when it is
     * checked. One value is shared by all rows.
     */
    private int anonymousFlag = 1;
    /**
     * Overwritten on every convert() call, and set to the clicked row's bean (the view's tag)
     * when a button is clicked.
     */
    private BridgeBean currentBridge; //当前操作对象

    /**
     * Set by bindSenderView(), so it points at the input of the most recently bound sender row;
     * onClick() reads the request text from here.
     */
    private EditText contentInput; //请求搭桥输入框

    /**
     * Each item type code is mapped to a layout; a bean's getItemType() picks which one convert()
     * inflates and which branch binds it.
     */
    public BridgeFriendAdapter(Context context, List data) {
        super(data);
        this.context = context;
        addItemType(2222, R.layout.item_bridge_friend_sender);
        addItemType(2223, R.layout.item_bridge_friend_middle_recommend_notify);
        addItemType(2224, R.layout.item_bridge_friend_middle_recommend_disagree);
        addItemType(2225, R.layout.item_bridge_friend_middle_recommend_agree);
        addItemType(2226, R.layout.item_bridge_friend_acceptor_notify);
        addItemType(2227, R.layout.item_bridge_friend_acceptor_disagree);
        addItemType(2228, R.layout.item_bridge_friend_acceptor_agree);
    }

    /**
     * Maps the checkbox state to the flag sent with the agree request: checked gives 0, unchecked
     * gives 1.
     */
    private void setAnonymous(CompoundButton compoundButton, boolean isChecked) {
        boolean isAnonymous = isChecked;
        anonymousFlag = (isAnonymous) ? 0 : 1;
    }

    //设置上限字数
    private void bindLengthCounter(final EditText et, final TextView numView, final int maxNum) {
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left rather than the count typed. For example, 30
                // characters with maxNum 140 shows "110"; the length filter stops input at 140, so
                // the counter stops at 0.
                numView.setText(String.valueOf(maxNum - s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void bindSenderView(BaseViewHolder holder, BridgeBean data) {
        contentInput = holder.getView(R.id.content);
        // The filter makes the hard 140-character limit, and the counter below only displays it.
        contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        TextView contentLimit = holder.getView(R.id.content_limit);
        bindLengthCounter(contentInput, contentLimit, maxLength);

        // Tagging the send button with the row's bean lets onClick() recover which bridge to
        // request.
        holder.getView(R.id.ll_bridge).setOnClickListener(this);
        holder.getView(R.id.ll_bridge).setTag(data);

        TextView tvBridge = holder.getView(R.id.tv_bridge);
    }

    private void acceptBridge() {
        // Copied into a final local so the success callback updates the deal of the row that was
        // tapped, even if currentBridge changes before the response arrives.
        final BridgeBean bridge = currentBridge;
        // Passes the sender, receiver, bridge and deal ids together with the current anonymity
        // flag.
        ContactHelper.agreeBridge(currentBridge.getSaid(), currentBridge.getRaid(), currentBridge.getBridgeAid(), currentBridge.getDealId(), anonymousFlag, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object userData, String err) {
                ToastUtil.showShort(err);
            }

            @Override
            public void onSuccess(final Object userData, JSONObject result) {
                ToastUtil.showShort("搭桥成功!");
                // The callback uses the bean captured when the request was sent.
                QuanAssistantController.getInstance().updateDealStatusByDealId(bridge.getDealId(), 1);
                EventBus.getDefault().post(new Intent("com.calnonia.action.update.current_bridgepage_ui"));
            }
        });
    }

    private void requestBridge(String content) {
        // The bean is captured here so the Intent posted on success carries the bridge that was
        // requested.
        final BridgeBean bridge = currentBridge;
        ContactHelper.applyBridge(bridge.getRaid(), content, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object userData, String err) {
                ToastUtil.showShort(err);
            }

            @Override
            public void onSuccess(final Object userData, JSONObject result) {
                ToastUtil.showShort("申请搭桥成功!");
                // Listeners receive the requested BridgeBean under the "INTENT_BRIDGE" extra.
                Intent intent = new Intent("com.calnonia.action.update.request_bridge_finish");
                intent.putExtra("INTENT_BRIDGE", bridge);
                EventBus.getDefault().post(intent);
            }
        });
    }

    @Override
    protected void convert(final BaseViewHolder holder, BridgeBean data) {
        // Last-bound row; click handlers reset this field from the clicked view's tag.
        currentBridge = data;
        //添加点击
        if (data.getItemType() == 2223 || data.getItemType() == 2226) {
            holder.getView(R.id.tv_disagree).setOnClickListener(this);
            holder.getView(R.id.tv_disagree).setTag(data);
            holder.getView(R.id.tv_agree).setOnClickListener(this);
            holder.getView(R.id.tv_agree).setTag(data);
        }

        if (data.getItemType() == 2222) {
            bindSenderView(holder, data);
        } else if (data.getItemType() == 2223) {
            CheckBox cb_anonymous = holder.getView(R.id.cb_anonymous);
            // The listener is set again each time the row is bound, and every change rewrites the
            // one shared anonymousFlag.
            cb_anonymous.setOnCheckedChangeListener((buttonView, isChecked) -> {
                setAnonymous(buttonView, isChecked);
            });

            TextView tvContent = holder.getView(R.id.tv_content);
            // The receiver's smallest connection depth picks the wording. Depth 1 uses the friend
            // text; any other value is put into the sentence, so depth 2 reads "2度人脉".
            int raidDepth = currentBridge.getrProfileSimple().getMinDepth(1);
            if (raidDepth == 1) { //好友
                tvContent.setText(String.format("%s想跟您的好友%s沟通一下，您愿意引荐吗？", currentBridge.getsProfileSimple().getName(), currentBridge.getrProfileSimple().getName()));
            } else {
                tvContent.setText(String.format("%s想跟您的%d度人脉%s沟通一下，您愿意引荐吗？", currentBridge.getsProfileSimple().getName(), raidDepth, currentBridge.getrProfileSimple().getName()));
            }
        } else if (data.getItemType() == 2224) {
            TextView tvContent = holder.getView(R.id.tv_content);
            tvContent.setText(String.format("您已经拒绝了为“%s”和“%s”的沟通牵线搭桥", currentBridge.getsProfileSimple().getName(), currentBridge.getrProfileSimple().getName()));
        } else if (data.getItemType() == 2225) {
            TextView tvContent = holder.getView(R.id.tv_content);
            tvContent.setText(String.format("您已经同意了为“%s”和“%s”的沟通牵线搭桥", currentBridge.getsProfileSimple().getName(), currentBridge.getrProfileSimple().getName()));
        } else if (data.getItemType() == 2226) {
            TextView tvContent = holder.getView(R.id.tv_content);
            // A join flag of 1 names the introducer from bProfileSimple; any other value uses
            // wording that names only the sender.
            if (currentBridge.getBridgeJoinFlag() == 1) { //朋友牵线
                tvContent.setText(String.format("经您的好友“%s”引荐，“%s”想跟您沟通一下，您同意吗？", currentBridge.getbProfileSimple().getName(), currentBridge.getsProfileSimple().getName()));
            } else { //匿名搭桥
                tvContent.setText(String.format("您的某位好友向您匿名引荐了“%s”，对方想跟您沟通一下，您同意吗？", currentBridge.getsProfileSimple().getName()));
            }
        } else if (data.getItemType() == 2227) {
            TextView tvContent = holder.getView(R.id.tv_content);
            tvContent.setText(String.format("您已经拒绝了“%s”的沟通请求。", currentBridge.getsProfileSimple().getName()));
        } else if (data.getItemType() == 2228) {
            TextView tvContent = holder.getView(R.id.tv_content);
            tvContent.setText(String.format("您已经同意了“%s”的沟通请求。", currentBridge.getsProfileSimple().getName()));
        }
    }

    @Override
    public void onClick(View v) {
        // Refreshes currentBridge from the tapped view's tag, because after convert() the field
        // holds whatever row was bound last.
        currentBridge = (BridgeBean) v.getTag();
        switch (v.getId()) {
            case R.id.tv_disagree:
                // Disagreeing makes no ContactHelper call here; it sets the deal's status to -1
                // through the controller and posts the same page-refresh Intent.
                QuanAssistantController.getInstance().updateDealStatusByDealId(currentBridge.getDealId(), -1);
                EventBus.getDefault().post(new Intent("com.calnonia.action.update.current_bridgepage_ui"));
                break;
            case R.id.tv_agree:
                acceptBridge();
                break;
            case R.id.ll_bridge:
                String content = contentInput.getText().toString();
                if (StringUtil.isBlank(content)) { //若用户未填写，默认提交提示语
                    // When the box is empty or only whitespace, the hint shown in the box is sent
                    // as the request text.
                    content = contentInput.getHint().toString();
                }
                requestBridge(content);
                break;
        }
    }

}
