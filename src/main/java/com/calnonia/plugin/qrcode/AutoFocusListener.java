/*
 * Passes each camera auto-focus result to the handler given to setHandler, as that message id
 * carrying the success flag, delayed by 1500 ms. The handler is then dropped, so each focus cycle
 * needs a new setHandler call.
 */
package com.calnonia.plugin.qrcode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusListener implements Camera.AutoFocusCallback {
  private Handler handler;
  private int messageId;

  void setHandler(Handler handler, int messageId) {
    this.handler = handler;
    this.messageId = messageId;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera) {
    if (handler != null) {
      Message message = handler.obtainMessage(messageId, success);
      // Simulate continuous autofocus by sending a focus request every
      // 1500 milliseconds.
      handler.sendMessageDelayed(message, 1500L);
      // Once cleared, a later callback with no new setHandler call only logs and posts nothing.
      handler = null;
    } else {
      Log.d("AutoFocusCallback", "Got auto-focus callback, but no handler for it");
    }
  }
}
