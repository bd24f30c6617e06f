/*
 * Minimal LazyFragment that inflates a sample layout, shows its title in a text view and logs when
 * it is hidden.
 */
package app.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * 样例Fragment
 */
public class SampleFragment extends LazyFragment {
    private TextView titleView;

    @Override
    protected void parseArguments(Bundle args) {

    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.sample_frag;
    }

    @Override
    protected void initViews(View rootView) {
        // A title set before this point was only stored, so it is applied here from getTitle.
        titleView = (TextView) findViewById2(ViewIds.title);
        titleView.setText(getTitle());
    }

    @Override
    protected void onHidden() {
        Log.e("TEST", getTitle() + " 隐藏了");
    }

    @Override
    protected void onLoadData(boolean firstShow) {

    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // titleView is null until initViews runs; until then the title is only stored.
        if(titleView != null){
            titleView.setText(title);
        }
    }
}
