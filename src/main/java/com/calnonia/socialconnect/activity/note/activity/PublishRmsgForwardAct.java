/*
 * Publish screen for forwarding an Rmsg. It reuses the base editor fragments, hides the member
 * fragment, and shows the forwarded post and its forward chain. The Rmsg from the extras is
 * attached to the shared NoteElement after the base setup, and publishing calls postForward with
 * the post's id, the new text and the media instead of postNote. The forward-and-comment checkbox
 * only records its state in a field.
 */
package com.calnonia.socialconnect.activity.note.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.note.NoteElement;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.view.CusCommonForwardChainView;
import com.calnonia.socialconnect.view.CusRmsgSimpleModeSingleLineBar;
import com.calnonia.util.SensitiveWordChecker;
import ui.listener.DismissListener;

import org.json.JSONObject;

public class PublishRmsgForwardAct extends BasePublishNotetAct {
    /**
     * Null when the extras lack BUNDLE_RMSG; then the base title stays and the content bar is
     * hidden.
     */
    private Rmsg forwardRmsg;
    private boolean forwardAndComment;

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Set after super.initViews, which has already put noteElement into the fragment bundles.
        if (forwardRmsg != null) {
            noteElement.setRmsg(forwardRmsg);
        }

        removeBelowFragment();

        CusCommonForwardChainView forwardChainView = (CusCommonForwardChainView) findViewById(R.id.forwardChainView);
        // The chain view is shown only when the post carries at least one earlier forward.
        if (forwardRmsg != null && forwardRmsg.getForwardRmsgList() != null && forwardRmsg.getForwardRmsgList().size() > 0) {
            forwardChainView.setVisibility(View.VISIBLE);
            forwardChainView.setData(forwardRmsg);
        } else {
            forwardChainView.setVisibility(View.GONE);
        }

        CusRmsgSimpleModeSingleLineBar forwardContentV = (CusRmsgSimpleModeSingleLineBar) findViewById(R.id.cus_single_line_bar);
        // Without the content bar this returns early, so the checkbox listener below is not wired
        // either.
        if (forwardContentV == null) return;
        if (noteElement.getRmsg() != null) {
            forwardContentV.setData(noteElement.getRmsg());
            forwardContentV.setVisibility(View.VISIBLE);
        } else {
            forwardContentV.setVisibility(View.GONE);
        }

        CheckBox checkBox = (CheckBox) findViewById(R.id.forwardAndComment);
        checkBox.setOnCheckedChangeListener((compoundButton, checked) -> onForwardCheckChanged(compoundButton, checked));
    }

    private void onForwardCheckChanged(CompoundButton compoundButton, boolean checked) {
        forwardAndComment = checked;
    }

    @Override
    protected void initTopbar() {
        super.initTopbar();
        // Runs inside super.initViews, so it relies on readIntentExtras having already filled
        // forwardRmsg.
        if (forwardRmsg != null) {
            topbar.setTitle("转发帖子");
            publishButton.setText("转发");
        }
    }

    // 转发
    private int forwardSensitiveFlag = 0;

    @Override
    protected void publishNote(NoteElement noteElement) {
        // Needs the element to carry an Rmsg; with none, getRmsg() returns null and this line
        // throws.
        ContactHelper.postForward(noteElement.getRmsg().getId(), noteElement.getContent(), noteElement.getMediaList(), forwardSensitiveFlag, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String message) {
                showError(message);
            }

            @Override
            public void onError(Object tag, String code, String message) {
                // Same rule as the base class: a message containing the marker anywhere shows
                // the sensitive-word warning.
                if (message.indexOf("sensitiveList") >= 0) {
                    boolean ret = SensitiveWordChecker.showSensitiveWordWarning(activity, message);
                    if (ret) {
                        forwardSensitiveFlag = 1;
                    }
                } else {
                    // As in the base class, non-marker errors show the code.
                    showError(code);
                }
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                // Closes the screen once the success dialog is dismissed.
                showSuccess("发布成功", new DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // The base class reads homeId from the same bundle first.
        super.readIntentExtras(bundle);

        if (bundle != null) {
            forwardRmsg = (Rmsg) bundle.getSerializable("BUNDLE_RMSG");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_publish_rmsg_forward;
    }
}
