/*
 * Completes a top or untop request: a failure only logs the message, and a success posts an Intent
 * through EventBus, not as a system broadcast, carrying the home id and the requested state.
 */
package adapter;

import android.content.Intent;

import com.calnonia.plugin.im.ImRequest;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class HomeTopCallback extends ImRequest.ImCallback {
    final int isTop;
    final HomeMenuListener menuListener;

    HomeTopCallback(HomeMenuListener menuListener, int isTop) {
        this.menuListener = menuListener;
        this.isTop = isTop;
    }

    @Override
    public void onError(Object reqContent, String errMsg) {
        Logger.logError(errMsg);
    }

    @Override
    public void onSuccess(Object reqContent, JSONObject result) {
        Intent intent = new Intent("ValraLiaFragment_INTENT_RESET_HOME_TOP_IM_SETTING");
        intent.putExtra("homeId", menuListener.longClickListener.info.getId());
        // isTop is 1 for a set request and 0 for a cancel, so it is sent as a boolean.
        intent.putExtra("isTop", isTop == 1);
        EventBus.getDefault().post(intent);
    }
}
