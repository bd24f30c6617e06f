/*
 * Reuses the parent comment list but requests source type -1.
 */
package com.calnonia.socialconnect.activity;

public class AllCommentListFragment extends CommentListFragment {

    @Override
    public int getSourceType() {
        return -1;
    }
}
