/*
 * Shows the comment list from MyCommentListAct in mode 1 for a given account, loading it through
 * ArticleHelper.loadTargetComments with that account id, the page size and lastId. finish calls
 * onOwnAccountFinish, an empty hook here, only when the shown account is the logged-in one.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import com.calnonia.socialconnect.helper.ArticleHelper;

import account.AccountManager;

import java.util.ArrayList;

public class PositiveCommentListByTargetAidAct extends MyCommentListAct {

    protected long showAccountId = 0;
    protected ArrayList items = new ArrayList<>();

    @Override
    protected void initViews(View pRootView) {
        super.initViews(pRootView);

        // items starts empty and nothing here adds to it, so the adapter begins with no marked
        // ids.
        adapter.setMarkedIds(items);
    }

    @Override
    protected int getListMode() {
        return 1;
    }

    @Override
    protected void loadComments(final int pageSzie, final String lastId) {
        ArticleHelper.loadTargetComments(showAccountId, getListMode(), pageSzie, lastId, createCommentCallback(lastId, pageSzie));
    }

    @Override
    protected String getTitleText() {
        return "获抬";
    }

    protected void onOwnAccountFinish() {

    }

    @Override
    public void finish() {
        super.finish();
        if (showAccountId == AccountManager.getInstance().getAccountId()) {
            onOwnAccountFinish();
        }
    }

    @Override
    protected void readIntentExtras(Bundle pSavedInstanceState) {
        super.readIntentExtras(pSavedInstanceState);
        // A missing key yields 0.
        showAccountId = pSavedInstanceState.getLong("KEY_SHOW_ACCOUNT_ID");
        pSavedInstanceState.getBoolean("KEY_NEED_MARK_AS_NEW", false);
    }

}
