/*
 * Helpers that produce display text. readAssetText loads a whole asset as a UTF-8 string. The two
 * placeholder methods choose a bracketed label such as "[图片]" from the file type of the first
 * attached media entry only, and they return an empty string when nothing matches.
 */
package com.calnonia.socialconnect.util;

import android.content.Context;

import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.util.StringUtil;

import java.io.InputStream;

public abstract class MessageTextUtil {
    public static String readAssetText(Context context, String assetName) {
        // On any exception while opening or reading, the stack trace is printed and the empty
        // initial value is returned, so a failed read looks the same as an empty asset.
        String text = "";
        try {
            InputStream input = context.getResources().getAssets().open(assetName);
            byte[] bytes = new byte[input.available()];
            input.read(bytes);
            text = new String(bytes, "UTF-8");
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public static String getRmsgPlaceholder(Rmsg rmsg) {
        String str = "[位置]";
        // If the content contains the location label, that label is returned before any media is
        // looked at.
        if (rmsg.getContent().indexOf(str) >= 0) {
            return str;
        }
        if (rmsg.getMediaList() != null && rmsg.getMediaList().size() > 0) {
            // Mapping traced from the branches: 1 gives "[图片]", or "[多图]" when two or more media
            // are attached; 15 gives "[聊天记录]"; 3 gives "[语音]"; 4 and 5 give "[视频]"; 8 gives
            // "[位置]"; any other type gives "".
            int fileType = rmsg.getMediaList().get(0).getFileType();
            if (fileType != 1) {
                if (fileType != 15) {
                    if (fileType == 3) {
                        return "[语音]";
                    }
                    if (fileType != 4 && fileType != 5) {
                        if (fileType == 8) {
                            return str;
                        }
                        return "";
                    }
                    return "[视频]";
                } else {
                    return "[聊天记录]";
                }
            } else if (rmsg.getMediaList().size() >= 2) {
                return "[多图]";
            } else {
                return "[图片]";
            }
        }
        return "";
    }

    public static String getCommentPlaceholder(RmsgComment rmsgComment) {
        String str = "";
        // Unlike the message version, a comment with a non-blank location returns "" at once. Only
        // type 5, not 4, maps to "[视频]", and type 1 always gives "[图片]" whatever the media count.
        if (StringUtil.isNotBlank(rmsgComment.getLocation())) {
            return str;
        }
        if (rmsgComment.getMediaList() != null && rmsgComment.getMediaList().size() > 0) {
            int fileType = rmsgComment.getMediaList().get(0).getFileType();
            if (fileType != 1) {
                if (fileType != 15) {
                    if (fileType == 3) {
                        return "[语音]";
                    }
                    if (fileType != 5) {
                        return fileType != 8 ? str : "[位置]";
                    } else {
                        return "[视频]";
                    }
                } else {
                    return "[聊天记录]";
                }
            } else {
                return "[图片]";
            }
        }
        return str;
    }
}
