/*
 * Reuses CommentListFragment unchanged except that getSourceType reports 2.
 */
package com.calnonia.socialconnect.activity;

/**
 * 某人文章评论里的"抬"（赞同）列表：同 CommentListFragment，按 "aid" 分页，来源类型为 2。
 */
public class ArgumentListFragment extends CommentListFragment {

    @Override
    public int getSourceType() {
        return 2;
    }
}
