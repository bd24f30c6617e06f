package app.fragment;

import androidx.fragment.app.Fragment;

/**
 * 应用 Fragment 的最底层基类
 */
public abstract class CoreFragment extends Fragment {

    /**
     * 加载失败后用户点击重试时调用
     */
    public void onRetry() {
    }
}
