/*
 * A chat message prepared for list display, adding a packed item type to IM. The type combines the
 * sender kind, taken from getType, with the message's file type; file types outside the known list
 * are replaced by one code per sender kind.
 */
package com.calnonia.plugin.im;

import android.database.Cursor;

import com.calnonia.core.model.ListItem;

import org.json.JSONObject;

public class IMForDisplay extends IM {

    /**
     * Linear scan of ListItem.KNOWN_FILE_TYPES; returns false when the array is empty or lacks the
     * value.
     */
    private boolean isFileTypeIn(int fileType) {
        int j = 0;
        while (true) {
            if (j >= ListItem.KNOWN_FILE_TYPES.length) {
                break;
            }
            if (ListItem.KNOWN_FILE_TYPES[j] == fileType) {
                return true;
            }
            j++;
        }
        return false;
    }

    // 按消息类型区分自己、他人与系统消息
    protected int dealViewTypeForMeOtherAndSystem(IM imMsg) {
        // Type 0 maps to view type 1, type 99 to 3, and every other type to 2.
        int viewType = 2;
        if (imMsg.getType() == 0) {
            viewType = 1;
        } else if (imMsg.getType() == 99) {
            viewType = 3;
        }
        return viewType;
    }

    @Override
    public int getItemType() {
        int viewType = this.dealViewTypeForMeOtherAndSystem(this);
        int fileType = getFileType();
        // Unknown file types become 9997, 9996 or 9995 for view types 1, 2 and 3; e.g. type 0 with
        // an unknown file type returns 1 | (9997 << 12) = 40947713.
        if (!this.isFileTypeIn(fileType)) {
            if (viewType == 1) {
                fileType = 9997;
            }
            if (viewType == 3) {
                fileType = 9995;
            }
            if (viewType == 2) {
                fileType = 9996;
            }
        }
        // 低位存视图类型，文件类型左移12位存放
        return viewType | ((viewType == 99 && fileType != 13 ? 0 : fileType) << 12);
    }

    public IMForDisplay(JSONObject jMsg, boolean hasRead) {
        super(jMsg, hasRead);
    }

    /**
     * hasRead defaults to false.
     */
    public IMForDisplay(JSONObject jMsg) {
        this(jMsg, false);
    }

    public IMForDisplay(Cursor cursor) {
        super(cursor);
    }

    public IMForDisplay() {
        super();
    }
}
