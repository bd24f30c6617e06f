/*
 * Shows one MediaResource image in an ImageView and wires a click that opens the preview screen,
 * optionally with sibling images to page through. Resource fields are copied into an IM message,
 * which both the loading path and the preview use. displayWidth and sourceType are read when the
 * click happens, so setters called after binding still apply.
 */
package com.calnonia.socialconnect.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calnonia.core.model.MediaResource;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import app.chat.media.ImagePreview;

import java.io.File;

import org.json.JSONObject;

public class MediaImageBinder {
    /**
     * Defaults to the screen width.
     */
    private int displayWidth = KeyboardUtil2.getScreenWidth(AccountManager.getInstance());
    private int sourceType;

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void bindMedia(final Context context, final MediaResource mediaResource, ImageView iv,
                          final MediaResource... mediaResources) {
        final IM imageMessage = new IM();
        // Only file types 1 and 2 are handled; any other type leaves the view untouched, with no
        // click listener.
        if (mediaResource.getFileType() == 1 || mediaResource.getFileType() == 2) {
            String sizeInfo = mediaResource.getImageSize();

            imageMessage.setTempFilePath(mediaResource.getFileLocalPath());
            imageMessage.setFilePath(mediaResource.getFilePath());
            imageMessage.setFileImagePath(mediaResource.getFilePath());
            try {
                // Size text is expected as "width,height". A value without a comma throws inside
                // the try, and the imageSize node is left out.
                if (!TextUtils.isEmpty(sizeInfo)) {
                    JSONObject obj = new JSONObject();
                    obj.put("width", sizeInfo.split(",")[0]);
                    obj.put("height", sizeInfo.split(",")[1]);
                    imageMessage.addExtJsonNode("imageSize", obj);
                }
            } catch (Exception e) {
            }

            // Type 1 goes through ImageMessageHelper; type 2 is loaded directly in the else
            // branch.
            if (mediaResource.getFileType() == 1) {
                imageMessage.setActiveType(true, 0);
                ImageMessageHelper.loadImageMessage(context, iv, imageMessage, null);
            } else {
                String netFile = ImageUrlUtil.getFullUrl(imageMessage.getFilePath());
                String localFile = imageMessage.getTempFilePath();
                File file = TextUtils.isEmpty(localFile) ? null : new File(localFile);
                imageMessage.setActiveType(true, 0);
                ImageMessageHelper.getThumbSize(context, imageMessage);
                // Prefers the local copy when the path is local and the file exists, otherwise the
                // full network URL.
                if (ImageUrlUtil.isLocalPath(localFile) && file != null
                        && file.exists()) {
                    ImageLoader.getInstance().display(context, iv, localFile);
                } else {
                    ImageLoader.getInstance().display(context, iv, netFile);
                }
            }

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaResources != null && mediaResources.length > 0) {
                        String urlWithNewLine = "";
                        int index = 0;
                        // Joins every path with "#" and records the clicked resource's position,
                        // with the last match winning; no match leaves 0. Example: paths a, b, c
                        // with b clicked gives "a#b#c" and index 1.
                        for (int i = 0; i < mediaResources.length; ++i) {
                            urlWithNewLine += mediaResources[i].getFilePath() + "#";
                            if (mediaResource.getFilePath().equals(mediaResources[i].getFilePath())) {
                                index = i;
                            }
                        }

                        urlWithNewLine = StringUtil.removeTrailingSuffix(urlWithNewLine, "#");
                        imageMessage.setMultiPicBrowserStarPosition(index);
                        imageMessage.setMultiPicBrowserFilePath(urlWithNewLine);
                    }
                    // The context is cast to Activity, so bindMedia must be given an Activity.
                    ImagePreview.open((Activity) context, imageMessage, v, sourceType,
                            displayWidth);
                }
            });
        }
    }
}
