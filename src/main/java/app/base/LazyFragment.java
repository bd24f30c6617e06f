/*
 * Lazy-loading layer that tracks visibility, defers argument updates until the view exists and
 * routes loads into subclass hooks. updateArgs stores its arguments while firstCreate is still
 * true; onCreateView replays them after the base setup has cleared firstCreate, so the replay
 * reaches onLoadData with firstShow true. onResume marks the fragment visible and calls onLazyLoad
 * on every resume, while onPause clears visible.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends BaseFragment {
  private String title = "";
  private int counter = 0;
  /**
   * 首次显示
   */
  private boolean firstShow = true;
  /**
   * 是否处于加载中
   */
  protected boolean loading = false;
  /**
   * 是否正在显示中
   */
  protected boolean visible = false;
  /**
   * 是否已准备好
   */
  protected boolean prepared = false;
  /**
   * 是否需要延迟加载数据
   */
  protected boolean pendingLoad;
  /**
   * 是否需要更新数据
   */
  protected boolean argsPending = false;
  private Object[] pendingArgs;

  @Override
  public boolean handleBackPressed() {
    return false;
  }

  @Override
  public void onPageScrolled2(int position, int positionOffsetPixels) {

  }

  /**
   * 间接触发数据加载
   */
  public void loadIfPending() {
    // The flag is cleared before onLazyLoad runs, so a call made from inside onLazyLoad does not
    // load a second time.
    if (pendingLoad) {
      pendingLoad = false;
      onLazyLoad();
    }
  }

  /**
   * 钩子
   */
  protected void onDataLoaded(Object[] data) {
  }

  /**
   * 强制加载
   */
  public void forceLoad() {
    // Unlike loadIfPending, this loads regardless of the flag and also drops any pending request.
    pendingLoad = false;
    onLazyLoad();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    // needsLoadOnCreate is true unless overridden, so the loading view is shown by default;
    // nothing happens when the layout has no loading view.
    if (needsLoadOnCreate()) {
      showLoading();
    }
    firstShow = true;
    // pendingLoad is reset here, so the replayed updateArgs below does not reach onLazyLoad
    // through loadIfPending.
    pendingLoad = false;
    if (argsPending) {
      argsPending = false;
      updateArgs(pendingArgs);
    }
    return v;
  }

  @Override
  public void onPause() {
    super.onPause();
    visible = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    visible = true;
    forceLoad();
  }

  public String getTitle() {
    return title;
  }

  public final void notifyHidden() {
    // loading is reset before onHidden so the hook sees the fragment as idle.
    loading = false;
    onHidden();
  }

  protected boolean needsLoadOnCreate() {
    return true;
  }

  /**
   * 延迟加载
   */
  protected void onLazyLoad() {
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * 尝试延迟加载新的数据
   */
  public final void updateArgs(Object[] args) {
    // Before the base onCreateView finishes only the latest args are kept, later calls overwriting
    // earlier ones. Afterwards onLoadData gets firstShow true on the first load after view
    // creation and false from then on, and onDataLoaded receives the args last.
    if (firstCreate) {
      argsPending = true;
      pendingArgs = args;
    } else {
      loading = true;
      loadIfPending();
      onLoadData(firstShow);
      firstShow = false;
      onDataLoaded(args);
    }
  }

  protected abstract void onHidden();

  protected abstract void onLoadData(boolean firstShow);
}
