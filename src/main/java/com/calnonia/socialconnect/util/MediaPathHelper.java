/*
 * Turns relative media file paths into absolute URLs on the current domain.
 */
package com.calnonia.socialconnect.util;

import app.constants.AppUrls;
import com.calnonia.core.model.MediaResource;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaPathHelper {
    /**
     * 按照身份环境补正媒体资源中的文件地址
     */
    public static List fixMediaFilePaths(List mediaResList) {
        // Null or empty input comes back unchanged; otherwise the resources are updated in place
        // and returned in a new list holding the same objects.
        if (mediaResList != null && mediaResList.size()>0) {
            List tmpList = new ArrayList();
            for (MediaResource mr : (List<MediaResource>) mediaResList) {
                // Paths that are already absolute are left as they are.
                if (!ImageUrlUtil.isAbsoluteUrl(mr.getFilePath()))
                    mr.setFilePath(ImageUrlUtil.toAbsoluteUrl(mr.getFilePath(), AppUrls.currentDomain));
                tmpList.add(mr);
            }
            return tmpList;
        }
        return mediaResList;
    }
}
