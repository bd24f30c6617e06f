/*
 * Subclass of MyCommentListAct that supplies list mode 1, comment type -1 and the title "抬". It
 * differs from the "杠" variant only in list mode.
 */
package com.calnonia.socialconnect.activity;

public class MySecondCommentTaiListAct extends MyCommentListAct {


    @Override
    protected int getListMode() {
        return 1;
    }

    @Override
    protected int getCommentType() {
        return -1;
    }

    @Override
    protected String getTitleText() {
        return "抬";
    }
}
