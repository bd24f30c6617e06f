/*
 * An AbsAlphaAnimView typed on Long whose content is the topic-number-plus layout. Only the
 * content factory is defined here; everything else comes from AbsAlphaAnimView.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.calnonia.core.widget.view.AbsAlphaAnimView;
import com.calnonia.socialconnect.R;

public class TopicNumPlusInfoView extends AbsAlphaAnimView<Long> {
    public TopicNumPlusInfoView(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent, using the context field inherited from the base class.
        return LayoutInflater.from(this.context).inflate(R.layout.layout_topic_num_plus, null);
    }

    public TopicNumPlusInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicNumPlusInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
