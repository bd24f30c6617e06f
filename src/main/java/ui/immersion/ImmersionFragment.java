/*
 * Base fragment that owns an ImmersionDelegate and passes each lifecycle and visibility callback
 * to it after calling super. It gives empty defaults for lazyLoad, onCreateLazy, onVisible and
 * onInvisible and turns immersion on by default, leaving onPrepare for subclasses.
 */
package ui.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class ImmersionFragment extends Fragment implements ImmersionOwner {
    private ImmersionDelegate delegate;
    public ImmersionFragment() {
        super();
        // Passing this works because the class implements ImmersionOwner, which the delegate's
        // constructor requires.
        this.delegate = new ImmersionDelegate(this);
    }

    public void lazyLoad() {
     }
    public void onCreateLazy() {
     }

     /**
      * Returning false makes the delegate skip onPrepare; the other callbacks still run.
      */
     public boolean isImmersionEnabled() {
        return true;
     }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.delegate.onActivityCreated(savedInstanceState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.delegate.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.delegate.onCreate(savedInstanceState);
    }

    public void onDestroy() {
        super.onDestroy();
        // Afterwards the delegate holds no references, so later callbacks routed to it do nothing.
        this.delegate.onDestroy();
    }

    public void onHiddenChanged(boolean hidden) {
        // Hidden changes go back through setUserVisibleHint below, so the delegate sees them as
        // visibility changes.
        super.onHiddenChanged(hidden);
        this.delegate.onHiddenChanged(hidden);
    }

    public void onInvisible() {
    }

    public void onPause() {
        super.onPause();
        this.delegate.onPause();
    }

    public void onResume() {
        super.onResume();
        this.delegate.onResume();
    }

    public void onVisible() {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so the delegate, which reads getUserVisibleHint, sees the new value.
        super.setUserVisibleHint(isVisibleToUser);
        this.delegate.setUserVisibleHint(isVisibleToUser);
    }
}
