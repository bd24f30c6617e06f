/*
 * An AppCompatEditText that stores the context it was built with and hands every text context-menu
 * action, paste included, straight to the standard handling.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CusListenPasteEditText extends AppCompatEditText {
    private Context context;

    public CusListenPasteEditText(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // With only a default branch, every id returns the superclass result unchanged.
        switch (id){
            default:
                return super.onTextContextMenuItem(id);
        }
    }

    public CusListenPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
}
