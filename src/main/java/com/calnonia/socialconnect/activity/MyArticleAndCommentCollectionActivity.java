/*
 * Hosts the article collection list in read-only mode and turns a share request into this screen's
 * result. initViews puts an ArticleCollectionFragment into R.id.root. The activity listens on
 * eventBus between initLayout and onReleased. When a "SHARE_MY_COLLECTION_TO_IM" intent arrives
 * there, it is handed back to the caller as RESULT_OK and the screen closes.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

public class MyArticleAndCommentCollectionActivity extends AbsBaseActivity {

    @Override
    protected void initViews(View view) {
        ArticleCollectionFragment fragment=new ArticleCollectionFragment();
        fragment.setReadOnly(true);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.root, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_article_and_comment_collection;
    }

    @Override
    public void onEventMainThread(Intent e) {
        super.onEventMainThread(e);
        if (e == null||e.getAction()==null) {
            return;
        }
        // The posted intent itself becomes the result, so its extras are what the caller receives.
        if ("SHARE_MY_COLLECTION_TO_IM".equals(e.getAction())) {
            setResult(Activity.RESULT_OK, e);
            finish();
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }
}
