/*
 * Finishes a circle editing screen. Depending on EditType, the entered text is either returned to
 * the calling screen or sent to the server as the circle description, with the activity's wait,
 * success and error dialogs shown around the request.
 */
package com.calnonia.socialconnect.util;

import android.app.Activity;
import android.content.Intent;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import ui.listener.DismissListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PublicEditController {
    private static PublicEditController instance = new PublicEditController();

    private PublicEditController() {
    }

    public static PublicEditController getInstance() {
        return instance;
    }

    /**
     * On success, the cached VirtualHomeInfo, if present, gets the new description, so readers of
     * that cache see it without reloading. An Intent with the group-info update action is then
     * posted on EventBus, and the activity finishes only after the success dialog is dismissed. On
     * failure, the error message is shown and the activity stays open.
     */
    private void updateCircleDescription(final AbsBaseActivity activity, final String description,final long circleId) {
        activity.showWaitDialog();
        ContactHelper.requestUpdateCircleDes(circleId, description, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object o, JSONObject joRsp) {
                VirtualHomeInfo vhInfo= EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class,circleId);
                if (vhInfo != null) {
                    vhInfo.setDes(description);
                }
                Intent updateGroupInfo = new Intent("com.calnonia.help.action.update.group.info");
                EventBus.getDefault().post(updateGroupInfo);


                activity.showSuccess("修改成功", new DismissListener() {
                    @Override
                    public void onDismiss() {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onFailure(Object o, String msg) {
                activity.showError(msg);
            }
        });
    }

    /**
     * A circle intro is sent to the server; a circle name is only handed back to the caller as the
     * activity result with code RESULT_OK.
     */
    public void saveEdit(AbsBaseActivity activity, String inputText, PublicEditController.EditType type, long circleId) {
        if (type == EditType.CIRCLE_INTRO) {
            updateCircleDescription(activity,inputText, circleId);
        }
        // Two independent checks, each matching only one type, so a call performs at most one of
        // the two actions; a null type does neither.
        if(type== EditType.CIRCLE_NAME){
            Intent intent = new Intent();
            intent.putExtra("PublicEditController_RETURN_KEY_STRING", inputText);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();

        }


    }

    public static enum EditType {
        CIRCLE_INTRO, CIRCLE_NAME;

        private EditType() {
        }
    }
}
