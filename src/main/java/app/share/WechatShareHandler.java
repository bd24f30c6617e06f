/*
 * Routes a ShareContent to the matching AppInstallChecker share call by its type code. It passes
 * toMoments through, so one class serves both the moments target and the chat target.
 */
package app.share;

import android.content.Context;

import com.calnonia.plugin.share.myShare.ShareContent;

import app.wechat.AppInstallChecker;

public class WechatShareHandler extends ShareHandler {

    private boolean toMoments;

    public WechatShareHandler(Context context, boolean toMoments) {
        super(context);
        this.toMoments = toMoments;
    }

    @Override
    public void share(ShareContent shareContent) {
        if (shareContent != null) {
            // Type 0 sends the title and content as text, 1 sends the image, 5 sends a file with a
            // preview image path, and 82 sends a web page link with a picture URL. Null content or
            // any other type does nothing.
            if (shareContent.getType() == 0) {
                AppInstallChecker.shareText(context, shareContent.getTitle(),
                        shareContent.getContent(), toMoments);
            } else if (shareContent.getType() == 1) {
                AppInstallChecker.shareImage(context, shareContent.getTitle(),
                        shareContent.getImage(), toMoments);
            } else if (shareContent.getType() == 5) {
                AppInstallChecker.shareFile(context, shareContent.getFilePath(),
                        shareContent.getTitle(), shareContent.getContent(), shareContent.getFileImagePath(), toMoments);
            } else if (shareContent.getType() == 82) {
                AppInstallChecker.shareWebPage(context, shareContent.getWxUrl(), shareContent.getTitle(),
                        shareContent.getContent(), shareContent.getPicUrl(), toMoments);
            }
        }
    }
}
