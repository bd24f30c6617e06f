/*
 * Inherits ArgumentListFragment's list and changes only getSourceType, to 3.
 */
package com.calnonia.socialconnect.activity;

/**
 * 某人文章评论里的"杠"（反驳）列表：同 ArgumentListFragment，来源类型为 3。
 */
public class DebateListFragment extends ArgumentListFragment {

    @Override
    public int getSourceType() {
        return 3;
    }
}
