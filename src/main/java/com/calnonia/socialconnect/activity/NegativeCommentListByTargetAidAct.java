/*
 * Subclass of PositiveCommentListByTargetAidAct with the title "获杠", list mode -1 and an empty
 * onOwnAccountFinish in place of the parent's version.
 */
package com.calnonia.socialconnect.activity;

public class NegativeCommentListByTargetAidAct extends PositiveCommentListByTargetAidAct {


    @Override
    protected String getTitleText() {
        return "获杠";
    }

    @Override
    protected int getListMode() {
        return -1;
    }

    @Override
    protected void onOwnAccountFinish() {
        // 不执行父类的处理
    }

}
