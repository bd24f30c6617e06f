/*
 * Reverses the contact list so the most recently selected contact comes first, then shows up to
 * eight of them through the base class's setLogos, at 30 dp instead of 22.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.core.model.CloudContact;

import java.util.ArrayList;

/**
 * 群发消息选人页顶部：已选好友的头像，新选的在最前，最多显示 8 个。
 */
public class LinearMultiLogoViewForSelectBatchIMToWhom extends LinearMultiLogoView {
    private static final int MAX = 8;

    public LinearMultiLogoViewForSelectBatchIMToWhom(Context context) {
        super(context);
    }

    public LinearMultiLogoViewForSelectBatchIMToWhom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int logoSizeDp() {
        return 30;
    }

    @Override
    public void setData(ArrayList<CloudContact> contacts) {
        // A copy is reversed, so the caller's list keeps its order; for selections A, B, C the row
        // shows C, B, A.
        ArrayList<CloudContact> reversed = new ArrayList<>();
        if (contacts != null) {
            for (int i = contacts.size() - 1; i >= 0; i--) {
                reversed.add(contacts.get(i));
            }
        }
        setLogos(reversed, MAX);
    }
}
