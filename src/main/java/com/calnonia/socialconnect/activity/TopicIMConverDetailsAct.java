package com.calnonia.socialconnect.activity;

import com.calnonia.core.widget.view.UnreadIMCounterView;
import com.calnonia.plugin.im.IMItemRenderer;

/**
 * Group conversation details with privacy set to 0.
 */
public class TopicIMConverDetailsAct extends GroupIMConverDetailsActivity  implements IMItemRenderer.RenderHook, UnreadIMCounterView.CountClickListener {

    @Override
    protected int getPrivacy2() {
        return 0;
    }

}
