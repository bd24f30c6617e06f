/*
 * Turns the text of a decoded QR code into an in-app action, and decodes QR codes from local image
 * files or remote images. The two routers test the text for known substrings in a fixed order,
 * parse ids from its query string, and then do one of these: open a contact, account or chat page,
 * start a group join, ask to confirm a web login, or fall back to showScanText. A parse failure
 * also lands in showScanText. Image decoding downsamples the picture, queues the bitmap to a
 * Handler, runs a ZXing QRCodeReader there and reports to the stored ScanCallback. The singleton
 * keeps that callback and the last result between calls.
 */
package com.calnonia.plugin.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import app.constants.AppUrls;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.view.LXDialog_Deprecated;
import com.calnonia.plugin.im.ChatGroupManager;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.util.AppRouter;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import decode.BitmapLuminanceSource;
import http.HttpCallback;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 扫描二维码
 *
 */
public class QrCodeScanner {


    private static QrCodeScanner instance;
    public static final String accountCardUrl = AppUrls.webHost
            + "/mspace/accountCard.jsp?accountId=";

    public static final String accountCardPageUrl = AppUrls.webHost
            + "/mspace/accountCard.jsp?accountId=";

    /**
     * qrCodePageUrl and qrCodeMobileUrl hold the same string, and both routers test for them to
     * pick the branch that reads the stype parameter.
     */
    public static final String qrCodePageUrl = AppUrls.webHost
            + "/m/qrcode.jsp";
    public static final String qrCodeMobileUrl = AppUrls.webHost
            + "/m/qrcode.jsp";

    public static final String groupChatUrl = AppUrls.webHostBase + "/fanrenlian/group-chat/chat.html";

    public static final String livingRoomJoinUrl = AppUrls.webHostBase + "/fanrenlian/living-room/join.html";
    public static final String livingRoomFocusUrl = AppUrls.webHostBase + "/fanrenlian/living-room/focus.html";

    private QrCodeScanner() {
    }

    /**
     * Builds the instance on the first call and returns it afterwards, so every caller shares the
     * callback, the last result and the handler below.
     */
    public static QrCodeScanner getInstance() {
        if (instance == null) {
            instance = new QrCodeScanner();
        }
        return instance;
    }

    /**
     * Replaced only when loadAndDecodeImage gets a non-null callback, so passing null keeps the
     * listener from an earlier call and results go to it.
     */
    private ScanCallback callback;
    /**
     * Outcome of the latest decode in the handler, or null when no code was found.
     */
    private Result lastResult;
    private boolean hasResult = false;


    private void authorize(final String pageId) {

        // Sends the scanned page id to the server and only shows a success or failure toast;
        // nothing is reported back to the caller.
        CloudContactHelper.requestOauthByQRCode(pageId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                ToastUtil.showShort("授权成功!");
            }

            @Override
            public void onFailure(Object tag, String message) {
                ToastUtil.showShort("授权失败");
            }
        });
    }

    /**
     * Only the positive button calls authorize; cancelling closes the dialog without a request.
     */
    private void confirmAuthorize(final Activity activity, final String pageId) {
        LXDialog_Deprecated dialog = new LXDialog_Deprecated(activity, "授权登录", "是否确认授权登录?");
        dialog.setNegativeText("取消");
        dialog.setPositiveText("确认授权");
        dialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                authorize(pageId);
            }
        });
        dialog.show();
    }

    /**
     * A resetTime of 0 opens the contact page at once. Otherwise the server's current reset time
     * is fetched, and the page opens only if that time is 0 or equals the scanned one; any other
     * value shows an expired toast. Example: scanned 500 with server 500 opens the page, while
     * server 600 shows the toast.
     */
    private void openTypedAccountCard(final Activity activity,
                                      final long accountId, final int inviteType,
                                      final long resetTime,
                                      final boolean finishAfter) {
        if (resetTime == 0) {
            AppRouter.openContactDetail(activity, accountId, inviteType, "2");
        } else {
            CloudContactHelper.requestResetQRCodeTime(accountId,
                    new ImRequest.ImCallback() {
                        @Override
                        public void onSuccess(Object tag, JSONObject result) {
                            if (result.has("resetQRCodeTime")) {
                                long newResetTime = result
                                        .optLong("resetQRCodeTime");
                                if (newResetTime == 0 || newResetTime == resetTime) {
                                    AppRouter.openContactDetail(activity, accountId, inviteType, "2");
                                } else {
                                    Toast.makeText(activity, "二维码已过期",
                                            Toast.LENGTH_SHORT).show();
                                }
                                // The activity is finished here only when the reply has the key; a
                                // reply without it, or a failure, leaves the activity open.
                                if (finishAfter) {
                                    activity.finish();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Object tag, String message) {

                        }
                    });
        }
    }

    /**
     * Same expiry check as openTypedAccountCard, but the server is always asked, even for a reset
     * time of 0, and the account page opens instead of the contact page.
     */
    private void openAccountCard(final Activity activity, final long accountId,
                                 final long resetTime, final boolean finishAfter) {
        CloudContactHelper.requestResetQRCodeTime(accountId,
                new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object tag, JSONObject result) {
                        if (result.has("resetQRCodeTime")) {
                            long newResetTime = result
                                    .optLong("resetQRCodeTime");
                            if (newResetTime == 0 || newResetTime == resetTime) {
                                AppRouter.openAccountDetail(activity, accountId,
                                        "2");
                            } else {
                                Toast.makeText(activity, "二维码已过期",
                                        Toast.LENGTH_SHORT).show();
                            }
                            if (finishAfter) {
                                activity.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object tag, String message) {

                    }
                });
    }


    /**
     * 压缩图片，避免扫描错误
     */
    public Bitmap decodeSampledBitmap(String imgPath) {
        // 实例化BitmapFactory.Options
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置inJustDecodeBounds为true后，
        // decodeFile并不分配空间，此时计算原始图片的长度和宽度。
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no pixels and only fills outWidth and
        // outHeight.
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        // 计算缩放比
        options.inSampleSize = options.outHeight / 400; //图片高为400
        // The sample size comes from the height alone, by integer division by 400. A
        // 1200-pixel-high image gives 3, which BitmapFactory rounds down to the power of two 2.
        // Anything under 400 high gives 0 and is raised to 1 here.
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;    //防止其值小于或等于0
        }
        // 设置inJustDecodeBounds为false
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
        options.inJustDecodeBounds = false;
        // The second decode allocates the scaled bitmap, and it returns null when the path cannot
        // be decoded.
        bitmap = BitmapFactory.decodeFile(imgPath, options);
        return bitmap;
    }


    /**
     * Routes with the account-page router and never finishes the activity afterwards.
     */
    public void handleScanResult(final Activity activity, final Result result) {
        handleScanResultOptions(activity, result, false);
    }

    /**
     * 扫码返回当前页面
     *
     * @param activity
     * @param result
     */
    public void handleScanResultByType(final Activity activity, final Result result, final int type) {
        // Routes with the contact-page router and never finishes the activity afterwards.
        handleScanResultTyped(activity, result, type,false);
    }

    /**
     * The first matching test wins, so a text containing both living-room and accountId takes the
     * living-room branch. A missing or non-numeric id makes Long.parseLong throw, and the outer
     * catch then shows the raw text through showScanText.
     */
    public void handleScanResultTyped(final Activity activity, final Result result, final int type, final boolean finishAfterInvite) {
        if (result == null)
            return;
        String objStr = result.getText().toString();
        try {
            if (objStr.contains("living-room")||objStr.contains("group-chat")) {
                // True when focus appears anywhere in the text; it is sent as the isFan extra.
                boolean isFocus = objStr.contains("focus");
                Uri uri = Uri.parse(objStr);
                long homeId = Long.parseLong(uri.getQueryParameter("homeId"));
                //聊天=》直播间聊天
                Intent i = new Intent("com.calnonia.action.ACTION_SWIPE_HOME_QRCODE");
                i.putExtra("homeId", homeId);
                i.putExtra("isFan", isFocus);
                // The intent is posted on the default EventBus, not started, and the activity is
                // never finished in this branch.
                EventBus.getDefault().post(i);
            }  else if (objStr.contains("showAccountId")
                    || objStr.contains("accountId")) {
                Uri uri = Uri.parse(objStr);
                String showAccountId = uri.getQueryParameter("showAccountId");
                long accountId = 0;
                // showAccountId takes precedence over accountId. If neither parameter is present,
                // parsing null throws and the text is shown raw.
                if (showAccountId != null) {
                    accountId = Long.parseLong(showAccountId);
                } else {
                    accountId = Long.parseLong(uri.getQueryParameter("accountId"));
                }
                int inviteType = 1;
                // The invite type starts at 1 and becomes 2 if fans appears anywhere in the text.
                // An explicit inviteType of 1 or 2 then overrides that, and any other value keeps
                // the guess; for example, a text with fans and inviteType=1 ends at 1.
                if (objStr.contains("fans")) {
                    inviteType = 2;
                }
                String inviteTypeString = uri.getQueryParameter("inviteType");
                if (inviteTypeString != null) {//简单分型邀请关注人
                    if (inviteTypeString.equals("1")) {
                        inviteType = 1;
                    } else if (inviteTypeString.equals("2")) {
                        inviteType = 2;
                    }
                }
                // With a reset time, the expiry check runs asynchronously; without one, the
                // contact page opens directly.
                if (objStr.contains("resetQRCodeTime")) {
                    String resetTime = uri.getQueryParameter("resetQRCodeTime");
                    openTypedAccountCard(activity, accountId, inviteType,
                            Long.parseLong(resetTime), finishAfterInvite);
                } else {
                    AppRouter.openContactDetail(activity, accountId, inviteType, "2");
                }
                // This runs right after openTypedAccountCard sends its request, so the activity
                // can finish before the expiry reply arrives.
                if (finishAfterInvite) {
                    activity.finish();
                }
            } else if (objStr.contains(qrCodePageUrl) || objStr.contains(qrCodeMobileUrl)) {
                Uri uri = Uri.parse(objStr);
                // The contact id is stype minus 1000000; for example, stype=1000042 opens contact
                // 42.
                long lianxizqId = Long.parseLong(uri.getQueryParameter("stype"));
                Log.i("lx", "lianxizqId " + lianxizqId);
                int inviteType = 1;
                if (objStr.contains("fans")) {
                    inviteType = 2;
                }
                AppRouter.openContactDetail(activity, lianxizqId - 1000000, inviteType, "2");
                if (finishAfterInvite) {
                    activity.finish();
                }
            } else if (objStr.contains("joinChatGroup")) {
                Log.v("test","objStr=" + objStr);
                Uri uri = Uri.parse(objStr);
                long joinChatGroupId = Long.parseLong(uri
                        .getQueryParameter("joinChatGroupId"));
                int privacy = 1;
                try {
                    // A missing or non-numeric privacy value makes parseInt throw inside this
                    // inner catch, so privacy stays 1.
                    privacy = Integer.parseInt(uri.getQueryParameter("privacy"));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Only privacy 3 is special. A group already known locally opens with flag 0;
                // otherwise a join request is sent, and joinChatGroupById decides when to finish.
                // Every other value opens the chat with flag 1.
                if (privacy == 3) {
                    if (ChatGroupManager.getInstance().findGroup(joinChatGroupId) != null) {//有数据的话直接进入
                        ChatLauncher.startChatTalk(activity, joinChatGroupId, 0);
                        if(finishAfterInvite)
                            activity.finish();
                        return;
                    }
                    joinChatGroupById(activity, joinChatGroupId, finishAfterInvite);
                    return;
                }
                ChatLauncher.startChatTalk(activity, joinChatGroupId, 1);
                if (finishAfterInvite)
                    activity.finish();
            } else if (objStr.startsWith("lianxiweb")) {
                Uri uri = Uri.parse(objStr);
                confirmAuthorize(activity, uri.getQueryParameter("pageId"));
            } else {
                // Unmatched text is either opened as a URL or shown in a dialog.
                showScanText(activity, objStr, finishAfterInvite);
            }
        } catch (Exception e) {
            showScanText(activity, result.getText().toString(), finishAfterInvite);
            e.printStackTrace();
        }
    }

    /**
     * Variant that opens account detail pages instead of contact pages and has no living-room or
     * web-login branches; isSearchContact decides whether the activity finishes.
     */
    public void handleScanResultOptions(final Activity activity,
                                        final Result result, final boolean isSearchContact) {
        if (result == null)
            return;
        String objStr = result.getText().toString();
        try {
            // Both substrings are required. A text with showAccountId but no resetQRCodeTime still
            // passes the accountId test below, because showAccountId contains that substring; it
            // then parses the accountId parameter, and if that is absent the failure shows the raw
            // text.
            if (objStr.contains("resetQRCodeTime")
                    && objStr.contains("showAccountId")) {
                Uri uri = Uri.parse(objStr);
                long accountId = Long.parseLong(uri
                        .getQueryParameter("showAccountId"));
                long resetTime = Long.parseLong(uri
                        .getQueryParameter("resetQRCodeTime"));
                openAccountCard(activity, accountId, resetTime, isSearchContact);
            } else if (objStr.contains("joinChatGroupId")
                    && objStr.contains("privacy")) {
                // 带隐私参数的入群二维码在此不处理
            } else if (objStr.contains("accountId")) {
                Uri uri = Uri.parse(objStr);
                String accountId = uri.getQueryParameter("accountId");
                AppRouter.openAccountDetail(activity, Long.parseLong(accountId), "2");
                if (isSearchContact) {
                    activity.finish();
                }
            } else if (objStr.contains(qrCodePageUrl) || objStr.contains(qrCodeMobileUrl)) {
                Uri uri = Uri.parse(objStr);
                long lianxizqId = Long.parseLong(uri.getQueryParameter("stype"));
                Log.i("lx", "lianxizqId " + lianxizqId);
                // Same stype offset as the contact router, but this opens the account page.
                AppRouter.openAccountDetail(activity, lianxizqId - 1000000, "2");
                if (isSearchContact) {
                    activity.finish();
                }
            } else if (objStr.contains("joinChatGroup")) {
                Log.v("test","objStr=" + objStr);
                Uri uri = Uri.parse(objStr);
                long joinChatGroupId = Long.parseLong(uri
                        .getQueryParameter("joinChatGroupId"));
                int privacy = 1;
                try {
                    // Same privacy default of 1 as in handleScanResultTyped.
                    privacy = Integer.parseInt(uri.getQueryParameter("privacy"));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (privacy == 3) {
                    if (ChatGroupManager.getInstance().findGroup(joinChatGroupId) != null) {
                        ChatLauncher.startChatTalk(activity, joinChatGroupId, 0);
                        if(isSearchContact)
                            activity.finish();
                        return;
                    }
                    joinChatGroupById(activity, joinChatGroupId, isSearchContact);
                    return;
                }
                ChatLauncher.startChatTalk(activity, joinChatGroupId, 1);
                if (isSearchContact)
                    activity.finish();
            } else {
                showScanText(activity, objStr, isSearchContact);
            }
        } catch (Exception e) {
            // Any exception thrown while routing ends here, so the user still sees the raw scanned
            // text.
            showScanText(activity, result.getText().toString(), isSearchContact);
            e.printStackTrace();
        }
    }

    public void showScanText(final Activity activity, final String text,
                             final boolean isSearchContact) {
        // Only non-blank text that StringUtil accepts as a URL opens in the help page. Anything
        // else, including blank text, goes to a dialog whose negative button copies the text and
        // whose positive button only closes it.
        if (StringUtil.isNotBlank(text)&&StringUtil.isUrl(text)) {
            KeyboardUtil2.openHelpPage(activity, text);
        } else {
            LXDialog_Deprecated dialog = new LXDialog_Deprecated(activity, "扫描结果:", text);
            dialog.setNegativeText("复制内容");
            dialog.setPositiveText("确定");
            dialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
                @Override
                public void onNegativeClick() {
                    KeyboardUtil2.copyToClipboard(activity, text);
                }

                @Override
                public void onPositiveClick() {
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends a join request and reads ok and msg from the JSON body. When ok is true the chat opens
     * with flag 0; otherwise the server message is shown. A body that is not JSON shows a generic
     * failure toast. When isSearchContact is true, the activity finishes after each outcome.
     */
    public void joinChatGroupById(final Activity activity, final long joinChatGroupId,
                                  final boolean isSearchContact) {
        ImRequest.joinChatGroup(joinChatGroupId, 1, "", 1, new HttpCallback() {
            @Override
            public void onSuccess(Object tag, String t) {
                try {
                    JSONObject jResult = new JSONObject(t);
                    boolean ok = jResult.optBoolean("ok");
                    String msg = jResult.optString("msg");
                    if (ok) {
                        ChatLauncher.startChatTalk(activity, joinChatGroupId, 0);
                    } else
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "请求加入失败", Toast.LENGTH_SHORT).show();
                }
                if (isSearchContact)
                    activity.finish();
            }

            @Override
            public void onFailure(Object tag, HTTPException t) {
                Toast.makeText(activity, "请求加入失败", Toast.LENGTH_SHORT).show();
                if (isSearchContact)
                    activity.finish();
            }
        });
    }

    /**
     * Builds a luminance source from the bitmap, binarizes it with HybridBinarizer, and runs
     * QRCodeReader with a UTF-8 character set hint. It returns null for a null bitmap, and also
     * when no code is found or any exception is thrown, because the catch swallows it.
     */
    public Result decodeQrCode(Bitmap bitmap) {
        Result result = null;
        try {
            // 解码的参数
            Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
            // 设置二维码内容的编码
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            if (bitmap == null) {
                return null;
            }
            BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(
                    new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            result = reader.decode(binaryBitmap, hints);
        } catch (Exception ignored) {
        }
        return result;
    }

    public Result decodeQrCodeFromFile(String filePath) {
        // Downsamples before decoding, so an unreadable path gives a null bitmap and therefore a
        // null result.
        return decodeQrCode(decodeSampledBitmap(filePath));
    }


    /**
     * An empty URL returns without ever calling back. A local path is decoded on the calling
     * thread. A remote URL goes through ImageLoader, and the downloaded file is read as bytes.
     * Either way the bitmap is queued to the handler, and the QR decode and the callback happen in
     * handleMessage.
     */
    public void loadAndDecodeImage(Context context, String picTempUrl, ScanCallback callback) {
        if (TextUtils.isEmpty(picTempUrl))
            return;
        if (callback != null)
            this.callback = callback;
        if (ImageUrlUtil.isLocalFile(picTempUrl)) {
            Bitmap bitmap = decodeSampledBitmap(picTempUrl);
            Message msg = new Message();
            msg.obj = bitmap;
            // 1001 is the only code the handler acts on.
            msg.what = 1001;
            handler.sendMessage(msg);
        } else {
            String finalAvatarUrl = ImageUrlUtil.toDisplayUrl(picTempUrl);
            ImageLoader.getInstance().loadInto(context, finalAvatarUrl, new com.bumptech.glide.request.target.SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    File file = (File) resource;
                    Bitmap bitmap = null;
                    // A missing file still posts a message with a null bitmap, so the callback
                    // fires and reports no result.
                    if (file != null && file.exists()) {
                        bitmap = BitmapUtil.decodeBytes(file.getPath(), FileUtils.readFileBytes(file.getPath()));
                    }
                    Message msg = new Message();
                    msg.obj = bitmap;
                    msg.what = 1001;
                    handler.sendMessage(msg);
                }

            });
        }
    }


    /**
     * Handler() binds to the looper of the thread that constructs the singleton, so decoding and
     * the callback run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // Each message overwrites lastResult and hasResult.
                    lastResult = decodeQrCode(bitmap);
                    if (lastResult != null) {
                        hasResult = true;
                    } else {
                        hasResult = false;
                    }
                    // If no callback has ever been set, the result is only stored.
                    if (callback != null) {
                        callback.onDecoded(hasResult, lastResult);
                    }
                // Case 1001 has no break and falls into default, which only breaks, so nothing
                // more runs.
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * hasResult is true exactly when result is non-null.
     */
    public interface ScanCallback {
        void onDecoded(boolean hasResult, Result result);
    }


}
