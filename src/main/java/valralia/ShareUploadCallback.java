package valralia;

import app.constants.AppUrls;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.activity.TalkGroupIMConverDetailsActivity;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ImageUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Waits for the media needed by a share; on success it sets the file URL and then runs the held
 * share. A failure other than code 2 hides the share progress and drops the share.
 */
class ShareUploadCallback extends ImRequest.ImCallback {
  final FaceChatVideoListFragment fragment;
  final Runnable runnable;
  final VirtualHomePostInfo info;

  ShareUploadCallback(
      FaceChatVideoListFragment fragment, Runnable runnable, VirtualHomePostInfo info) {
    this.fragment = fragment;
    this.runnable = runnable;
    this.info = info;
  }

  @Override
  public void onFailure(Object reqType, String msg) {
  }

  @Override
  public void onResponse(Object reqType, String respType, String resultResponse) {
    super.onResponse(reqType, respType, resultResponse);
    try {
      JSONObject responseObj = new JSONObject(resultResponse);
      // code 2: ask again after 3 seconds
      if (responseObj.optInt("code") == 2) {
        // Each code 2 reply schedules another try 3000 ms later, with no upper limit on tries.
        fragment.mainHandler.postDelayed(new ShareRetryTask(this), 3000);
      } else {
        fragment.hideLoading();
        ((TalkGroupIMConverDetailsActivity) fragment.getActivity()).hideShareProgress();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSuccess(Object reqType, JSONObject responseObj) {
    // filePath must be set before runnable runs, because the share reads shareContent.
    fragment.shareContent.setFilePath(
        ImageUrlUtil.toFullUrl(
            responseObj.optString("filePath"), AppUrls.currentDomain));
    runnable.run();
    ((TalkGroupIMConverDetailsActivity) fragment.getActivity()).hideShareProgress();
  }
}
