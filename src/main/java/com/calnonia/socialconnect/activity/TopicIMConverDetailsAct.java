/*
 * Group conversation detail screen that inherits GroupIMConverDetailsActivity and whose only own
 * member makes getPrivacy2 return 0.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.core.widget.view.UnreadIMCounterView;
import com.calnonia.plugin.im.IMItemProvider;

public class TopicIMConverDetailsAct extends GroupIMConverDetailsActivity  implements IMItemProvider.RenderHook, UnreadIMCounterView.CountClickListener {

    @Override
    protected int getPrivacy2() {
        return 0;
    }

}
