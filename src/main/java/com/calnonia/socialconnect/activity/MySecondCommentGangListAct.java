/*
 * Subclass of MyCommentListAct that supplies list mode -1, comment type -1 and the title "杠". The
 * parent decides what these values select.
 */
package com.calnonia.socialconnect.activity;

public class MySecondCommentGangListAct extends MyCommentListAct {


    @Override
    protected int getListMode() {
        return -1;
    }

    @Override
    protected int getCommentType() {
        return -1;
    }

    @Override
    protected String getTitleText() {
        return "杠";
    }
}
