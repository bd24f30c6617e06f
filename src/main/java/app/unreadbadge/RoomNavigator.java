/*
 * Opens the virtual home video list screen in one of two ways. One fetches the home info from the
 * server first; the other uses values the caller already has. Both put the same five extras under
 * the same keys, so the target screen reads them the same way.
 */
package app.unreadbadge;

import android.content.Intent;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.activity.GroupFaceChatHomeVideoListAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import org.json.JSONObject;

import com.calnonia.util.ToastUtil;

public abstract class RoomNavigator {
    /**
     * A wait dialog covers the request and is dismissed on both outcomes. The extras come from the
     * parsed VirtualHomeInfo, so the roomId sent is the server's id, not the argument. On failure,
     * only a toast is shown and nothing is opened.
     */
    public static void openVirtualHome(final AbsBaseActivity activity,long roomId){
        activity.showWaitDialog();
        ContactHelper.getVirtualHomeInfo(roomId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object sender, JSONObject result) {
                activity.dismissTipDialogSafely();
                VirtualHomeInfo vhi = new VirtualHomeInfo(result);
                Intent intent = new Intent(activity, GroupFaceChatHomeVideoListAct.class);
                intent.putExtra("roomId",vhi.getId());
                intent.putExtra("homeName",vhi.getName());
                intent.putExtra("homeFollowerCount",vhi.getNewFollowerNum());
                intent.putExtra("followFlag",vhi.getFollowFlag());
                intent.putExtra("topFlag",vhi.getVideoFeedTopFlag());
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(Object sender, String err) {
                ToastUtil.show(err);
                activity.dismissTipDialogSafely();
            }
        });
    }

    public static void startVirtualHomeActivity(AbsBaseActivity activity,long roomId,String homeName,
                                                int followerCount,int followFlag,int topFlag){
        Intent intent = new Intent(activity, GroupFaceChatHomeVideoListAct.class);
        intent.putExtra("roomId",roomId);
        intent.putExtra("homeName",homeName);
        intent.putExtra("homeFollowerCount",followerCount);
        intent.putExtra("followFlag",followFlag);
        intent.putExtra("topFlag",topFlag);
        activity.startActivity(intent);
    }

}
