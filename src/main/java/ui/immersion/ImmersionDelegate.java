/*
 * Turns Fragment lifecycle and visibility callbacks into ImmersionOwner callbacks. onCreateLazy
 * runs once, the first time the fragment is created or shown while visible. lazyLoad runs once,
 * when the view is ready and the fragment is visible. onPrepare runs at those points and on
 * configuration changes if immersion is enabled, and onVisible/onInvisible follow resume, pause
 * and visibility changes. Three flags hold this state across calls, and onDestroy drops both
 * references, which makes later calls do nothing.
 */
package ui.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class ImmersionDelegate {
    private ImmersionOwner owner;
    private Fragment fragment;
    /**
     * 视图是否预备完毕
     */
    private boolean viewCreated;
    /**
     * lazyLoad是否已回调
     */
    private boolean hasLoaded;
    /**
     * onCreateLazy是否已回调
     */
    private boolean hasCreated;

     /**
      * The fragment and the owner are the same object, so a fragment that does not implement
      * ImmersionOwner is rejected at once.
      */
     public ImmersionDelegate(Fragment fragment) {
        super();
        this.fragment = fragment;
        if ((fragment instanceof ImmersionOwner)) {
            this.owner = (ImmersionOwner)fragment;
        } else {
            throw new IllegalArgumentException("Fragment请实现ImmersionOwner接口");
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before the visibility check, so a later setUserVisibleHint(true) can still run
        // onPrepare and lazyLoad for a fragment hidden now.
        this.viewCreated = true;
        // Fragment's user-visible hint defaults to true, so a fragment whose hint is never set
        // runs these steps here.
        if ((this.fragment != null) && this.fragment.getUserVisibleHint()) {
            if(this.owner.isImmersionEnabled()) {
                this.owner.onPrepare();
            }
            // hasLoaded is never reset, so lazyLoad runs at most once per delegate, whichever of
            // this method or setUserVisibleHint gets there first.
            if (!this.hasLoaded) {
                this.owner.lazyLoad();
                this.hasLoaded = true;
            }
        }
    }

    /**
     * Re-applies onPrepare and onVisible when visible, but never repeats lazyLoad.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if ((this.fragment != null) && this.fragment.getUserVisibleHint()) {
            if(this.owner.isImmersionEnabled()) {
                this.owner.onPrepare();
            }
            this.owner.onVisible();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Shares hasCreated with setUserVisibleHint, so onCreateLazy runs only once, whichever
        // path comes first.
        if ((this.fragment != null) && this.fragment.getUserVisibleHint() && (!this.hasCreated)) {
            this.owner.onCreateLazy();
            this.hasCreated = true;
        }
    }

    public void onDestroy() {
        // Every other method checks fragment first, so after this call all of them do nothing.
        this.fragment = null;
        this.owner = null;
    }

    public void onHiddenChanged(boolean hidden) {
        if (this.fragment != null) {
            // For a fragment that forwards setUserVisibleHint to this delegate, as
            // ImmersionFragment does, hiding goes on to call onInvisible once the view exists, and
            // showing goes through the visible branch there.
            this.fragment.setUserVisibleHint(!hidden);
        }
    }

    public void onPause() {
        if (this.fragment != null) {
            // Called on every pause, whatever the visibility hint, while onResume reports
            // onVisible only when the hint is true.
            this.owner.onInvisible();
        }
    }

    public void onResume() {
        if ((this.fragment != null) && this.fragment.getUserVisibleHint()) {
            this.owner.onVisible();
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (this.fragment != null) {
            // Reads the fragment's stored hint, not the argument; ImmersionFragment calls
            // super.setUserVisibleHint first, so both agree there.
            if (this.fragment.getUserVisibleHint()) {
                if (!this.hasCreated) {
                    this.owner.onCreateLazy();
                    this.hasCreated = true;
                }
                // Before the view exists only onCreateLazy runs; in a pager,
                // setUserVisibleHint(true) then onActivityCreated gives onCreateLazy first, then
                // onPrepare and lazyLoad.
                if (this.viewCreated && this.fragment.getUserVisibleHint()) {
                    if(this.owner.isImmersionEnabled()) {
                        this.owner.onPrepare();
                    }
                    if (!this.hasLoaded) {
                        this.owner.lazyLoad();
                        this.hasLoaded = true;
                    }
                    this.owner.onVisible();
                }
            } else if (this.viewCreated) {
                this.owner.onInvisible();
            }
        }
    }
}
