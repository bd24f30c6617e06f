/*
 * Previews a contact card: the CloudContact from the "BUNDLE_OBJECT" extra is handed to a
 * CusCharactersDetailView under the title bar.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.CusCharactersDetailView;

/**
 * <h2>社交名片预览</h2>
 * <p>参数：{@link CloudContact}</p>
 */

public class PreviewStatementCardAct extends AbsBaseActivity {
    private CloudContact contact;

    @Override
    protected void initViews(View pRootView) {
        ((Topbar) findViewById(R.id.topbar)).setTitle("社交名片预览");
        CusCharactersDetailView view_info=findViewById(R.id.cus_characters_detail_view);
        // contact is set only by readIntentExtras, which must run before initViews for the view to
        // receive data.
        view_info.setData(contact);
    }

    @Override
    protected void readIntentExtras(Bundle pSavedInstanceState) {
        if(pSavedInstanceState==null)
            return;

        this.contact=(CloudContact)pSavedInstanceState.getSerializable("BUNDLE_OBJECT");
        // A bundle with no contact under "BUNDLE_OBJECT" makes the activity call forceFinish.
        if(contact==null)
            forceFinish();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_preview_statement_card;
    }
}
