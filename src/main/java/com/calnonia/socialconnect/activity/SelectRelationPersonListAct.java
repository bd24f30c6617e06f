/*
 * Contact picker for editing related contacts, whose top bar shows a done button with the
 * selection count.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

public class SelectRelationPersonListAct extends SelectContactListPublicAct{

    @Override
    protected void refreshTopbarCount() {
        Topbar topbar = viewFinder.getTypedView(9000, Topbar.class);
        // With 3 selected the slot reads "完成(3)", and with none it reads just "完成".
        topbar.setSlotText("完成" + (selectedContacts.size() > 0 ? String.format("(%d)", selectedContacts.size()) : ""), 4);
        topbar.setRightAreaTextBtnClickable(true);
    }

    @Override
    protected String getTitleText() {
        return "编辑相关联系人";
    }
}
