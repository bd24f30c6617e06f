/*
 * A top bar variant whose layout holds a CustomSelectionBar as its title. It hides the right-side
 * stub, makes button 2 non-clickable, and forwards a click listener to the selection bar.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

public class TopBarIncludeCsb extends Topbar {
    /**
     * Set by init from the swapped layout.
     */
    private CustomSelectionBar customSelectionBar;

    public TopBarIncludeCsb(Context context) {
        super(context);
    }


    public TopBarIncludeCsb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        // Assigned before super.init() runs. The lookups below expect their ids in this
        // layout.
        layoutRes = R2.LayoutIds.topbar_include_custom_selection_bar_layout;
        super.init();
        customSelectionBar = (CustomSelectionBar) findViewById(R2.ViewIds.csb_topbar_title);
        ViewStub stub = (ViewStub) findViewById(R2.ViewIds.right_layout);
        // Setting GONE does not inflate the stub, so the right-side layout is never created.
        stub.setVisibility(View.GONE);
        getButton2().setClickable(false);
    }

    /**
     * Valid only after init() has set customSelectionBar.
     */
    public void setCustomSelectionBarListener(CustomSelectionBar.OnCustomSelectionBarClickListener listener) {
        customSelectionBar.setOnCustomSelectionBarClickListener(listener);
    }
}
