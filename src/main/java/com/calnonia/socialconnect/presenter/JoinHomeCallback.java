/*
 * Continues a join after the home info request. It builds VirtualHomeInfo from the response,
 * attaches flagImID, and passes it to enterHomeIfCurrent, either directly or after a topic details
 * request through EnterHomeCallback. The fields hold what joinHomeInternal captured, and
 * EnterHomeCallback reads activity and joinType back through its outer reference.
 */
package com.calnonia.socialconnect.presenter;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Topic;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import org.json.JSONObject;

class JoinHomeCallback extends ImRequest.ImCallback {
    final long flagImID;
    final JoinAndQuitHomePresenter.JoinType joinType;
    final Topic topic;
    final AbsBaseActivity activity;

    JoinHomeCallback(long flagImID, JoinAndQuitHomePresenter.JoinType joinType, Topic topic, AbsBaseActivity activity) {
        this.flagImID = flagImID;
        this.joinType = joinType;
        this.topic = topic;
        this.activity = activity;
    }

    @Override
    public void onFailure(Object tag, String errMsg) {
        // Failure ends the chain before joining is set, so only the dialog needs clearing.
        activity.dismissTipDialogSafely();
        activity.showToast(errMsg);
    }

    @Override
    public void onSuccess(Object data, JSONObject json) {
        VirtualHomeInfo info = new VirtualHomeInfo(json);
        info.setFlagImId(flagImID);
        //如果此时已经拿到原始topic, 就不会在进详情页时再次走网络
        if (joinType == JoinAndQuitHomePresenter.JoinType.GO_TO_TOPIC_DETAILS_FROM_OUT_SIDE_NONEED_VIEWTOPIC_REQ && topic != null) {
            info.setNowTopic(topic);
            JoinAndQuitHomePresenter.enterHomeIfCurrent(activity, info, JoinAndQuitHomePresenter.JoinType.GO_TO_TOPIC_DETAILS_FROM_OUT_SIDE);
        } else if (joinType == JoinAndQuitHomePresenter.JoinType.GO_TO_TOPIC_DETAILS_FROM_OUT_SIDE && topic != null) {//强制在进入详情的时候走网络
            info.setNowTopic(topic);
            // Topic details are refetched before joining; EnterHomeCallback then calls
            // enterHomeIfCurrent with this joinType.
            ContactHelper.fetchTopicDetails(topic.getId(), new EnterHomeCallback(this, info));
        } else {//以上两种情况都不满足
            // Any other type, or a topic type with no topic, joins with the type unchanged.
            JoinAndQuitHomePresenter.enterHomeIfCurrent(activity, info, joinType);
        }
    }
}
