/*
 * Abstract base for a side index bar bound to a ListView; subclasses implement refresh and
 * bindListView, and letter changes go to the listener set through
 * setOnTouchingLetterChangedListener.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import listener.OnLetterChangedListener;

import java.util.HashMap;

public abstract class SideBar extends View {

    /**
     * Null until a listener is set; subclasses read it directly.
     */
    protected OnLetterChangedListener listener;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    public abstract void refresh();

    public abstract void bindListView(ListView listView, HashMap letters);

    public void setListView(ListView listView) {
        // Binds without a letters map, leaving the null case to the subclass.
        bindListView(listView, null);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }
}
