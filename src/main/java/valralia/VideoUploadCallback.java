/*
 * Reply handler for a post media fetch. A reply with code 2 schedules UploadRetryTask after 3
 * seconds, while other codes clear the loading view and the tip. On success, the returned file
 * path is joined to the API host, a new local video path is chosen, and a FileUploadThread
 * downloads the file there.
 */
package valralia;

import app.constants.AppUrls;

import org.json.JSONException;
import org.json.JSONObject;

import com.calnonia.plugin.im.ImRequest;

class VideoUploadCallback extends ImRequest.ImCallback {
  final FaceChatVideoListFragment fragment;
  final long homeId;
  final String sessionKey;

  VideoUploadCallback(FaceChatVideoListFragment fragment, long homeId, String sessionKey) {
    this.fragment = fragment;
    this.homeId = homeId;
    this.sessionKey = sessionKey;
  }

  @Override
  public void onFailure(Object reqType, String msg) {
  }

  @Override
  public void onResponse(Object reqType, String respType, String resultResponse) {
    // The base class handles the response first, before the code is checked.
    super.onResponse(reqType, respType, resultResponse);
    try {
      JSONObject responseObj = new JSONObject(resultResponse);
      // code 2: ask again after 3 seconds
      if (responseObj.optInt("code") == 2) {
        fragment.mainHandler.postDelayed(new UploadRetryTask(this), 3000);
      } else {
        // A failure with any other code hides the loading view and the save's wait dialog.
        fragment.hideLoading();
        fragment.dismissTip();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSuccess(Object reqType, JSONObject responseObj) {
    String filePath = responseObj.optString("filePath");
    // The path from the reply is appended directly to AppUrls.apiHost; for example, a path
    // /v/a.mp4 becomes apiHost followed by /v/a.mp4.
    String url = AppUrls.apiHost + filePath;

    // This must be set before the thread starts, because the thread reads it as the download
    // target.
    fragment.savedVideoPath = fragment.createVideoFilePath();
    new FileUploadThread(VideoUploadCallback.this, url).start();
  }

}
