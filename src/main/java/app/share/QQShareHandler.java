/*
 * Turns a ShareContent into a Bundle of QQ share parameters and starts QQCallBackAct with it. The
 * toQZone flag set at construction picks the route: false builds a single-image request with
 * share_type 0, and true builds an image-list request with share_type 1. Both routes tag the
 * intent with the same ACT_TYPE and RESPONSE_TYPE values.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnonia.plugin.activity.QQCallBackAct;
import com.calnonia.plugin.share.myShare.ShareContent;

import account.AccountManager;
import app.ids.AppResources;

import java.util.ArrayList;

public class QQShareHandler extends ShareHandler {

    private boolean toQZone;
    /**
     * Sent as the cflag parameter; nothing in this class changes it from 0.
     */
    private int shareFlag = 0;

    public QQShareHandler(Context context, boolean toQZone) {
        super(context);
        this.toQZone = toQZone;
    }

    private void shareToQQ(final String title, final String targetUrl,
                           final String summary, final String imagePath,
                           boolean qqOnlyImg, boolean isHttpImg) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        params.putString("appName", AccountManager.getInstance().getResources().getString(AppResources.app_name));
        params.putInt("req_type", 1);
        params.putInt("cflag", shareFlag);
        // isHttpImg decides the key: a remote image goes under imageUrl, and a local file path
        // goes under imageLocalUrl.
        if (isHttpImg) {
            params.putString("imageUrl", imagePath);
        } else {
            params.putString("imageLocalUrl", imagePath);
        }
        // Overwrites the req_type of 1 put above with 5, so an image-only request still carries
        // the title, summary and link.
        if (qqOnlyImg) {
            params.putInt("req_type", 5);
        }
        Intent intent = new Intent(context, QQCallBackAct.class);
        intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_ACT_TYPE", 1);
        intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_share_data", params);
        intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_share_type", 0);
        intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE",
                "com.calnonia.plugin.share.myShare_QQAndrQQZoneShare");
        context.startActivity(intent);
    }

    /**
     * For a full request, type becomes the req_type. An image-only request ignores type, title,
     * targetUrl and videoPath, and sends req_type 3 with just the summary and the image list.
     * videoPath is added only when type is 4.
     */
    private void shareToQQWithType(int type, String title,
                                   String summary, String targetUrl,
                                   ArrayList imageUrls, String videoPath, boolean qqShareOnlyImg, boolean httpImg) {
        Bundle params = new Bundle();
        if (qqShareOnlyImg) {
            params.putInt("req_type", 3);
            params.putString("summary", summary);
            params.putStringArrayList("imageUrl",
                    imageUrls);
        } else {
            params.putInt("req_type", type);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            params.putStringArrayList("imageUrl",
                    imageUrls);
            if (type == 4) {
                params.putString("videoPath",
                        videoPath);
            }
        }
        Intent intent = new Intent(context, QQCallBackAct.class);
        intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_ACT_TYPE", 1);
        intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_share_data", params);
        intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_share_type", 1);
        intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE",
                "com.calnonia.plugin.share.myShare_QQAndrQQZoneShare");
        context.startActivity(intent);
    }

    /**
     * Wraps the single image path in a one-item list and sends a type 1 request; the argument
     * order here is title, summary, targetUrl, unlike shareToQQ.
     */
    private void shareImageToQQ(String title, String summary, String targetUrl, String imagePath, boolean qqOnlyImg, boolean isHttpImg) {
        ArrayList imageUrls = new ArrayList();
        imageUrls.add(imagePath);
        shareToQQWithType(1, title, summary, targetUrl, imageUrls, null, qqOnlyImg, isHttpImg);
    }

    @Override
    public void share(ShareContent shareContent) {
        // A null ShareContent is ignored, and no activity is started.
        if (shareContent != null) {
            if (toQZone) {
                shareImageToQQ(shareContent.getTitle(), shareContent.getContent(), shareContent.getUrl(), shareContent.getPicUrl(), shareContent.isQQOnlyImg(), shareContent.isHttpImg());
            } else {
                shareToQQ(shareContent.getTitle(), shareContent.getUrl(), shareContent.getContent(), shareContent.getPicUrl(), shareContent.isQQOnlyImg(), shareContent.isHttpImg());
            }
        }
    }
}
