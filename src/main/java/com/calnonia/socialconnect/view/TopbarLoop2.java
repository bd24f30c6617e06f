/*
 * A top bar variant that shows hot titles in a RecyclerView instead of a banner, again built only
 * when setContent is called. initRecyclerView inflates the layout, wraps the list in
 * HotTitleAdapter and installs a LoopLayoutManager with looping turned on.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import adapter.HotTitleAdapter;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.LoopLayoutManager;
import com.calnonia.socialconnect.model.HotTitle;

import java.util.List;

public class TopbarLoop2 extends RelativeLayout {
    private Context context;

    public TopbarLoop2(Context context) {
        this(context, null);
    }

    /**
     * The adapter is given the RecyclerView as well as the list, and is attached before the layout
     * manager.
     */
    protected void initRecyclerView(List hotTitleList) {
        setBackgroundColor(context.getResources().getColor(R.color.topbar_background));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.topbar_loop2, this);
        RecyclerView rv = v.findViewById(R.id.recyclerview);
        HotTitleAdapter adapter = new HotTitleAdapter(hotTitleList, rv);
        rv.setAdapter(adapter);
        LoopLayoutManager loopLayoutManager = new LoopLayoutManager();
        loopLayoutManager.setLoopEnabled(true);
        rv.setLayoutManager(loopLayoutManager);
    }

    public void setContent(List<HotTitle> hotTitles) {
        initRecyclerView(hotTitles);
    }


    /**
     * Only stores context; the bar stays empty until setContent inflates its content.
     */
    public TopbarLoop2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
