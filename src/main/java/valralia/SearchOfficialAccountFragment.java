/*
 * Search screen for official accounts. Typed text waits 300 ms on the AccountManager handler and
 * is then sent through ContactHelper.searchOfficialAccounts. The parsed results go to the single
 * VirtualHomeResultFragment held by the view pager. The keyword field holds the current query, and
 * both the delayed runnable and the network callback compare against it, so results for outdated
 * text are dropped. Blank text or the clear button cancels any pending search and resets every
 * result fragment, and the search frame stays hidden until a search starts.
 */
package valralia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.parsehtml.website.WeChatOfficialAccount;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

import adapter.FragmentListPagerAdapter;
import app.base.BaseFragment;
import account.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索微信公众号的界面
 *
 */
public class SearchOfficialAccountFragment extends BaseFragment {
	private View cancelLayout;
	private View searchFrame;
	private EditText searchEdit;
	private ImageView clearButton;
	private TextView cancelText;

	private CusViewPager viewPager;
    private View contentFrame;
	private FragmentListPagerAdapter pagerAdapter;

	private ArrayList items = new ArrayList();
	private ArrayList<SearchResultFragment> fragments = new ArrayList<>();

	private SearchResultFragment resultFragment;

	/**
	 * Holds the latest query. searchRunnable reads it when it fires, and each callback compares
	 * its own keyword with it.
	 */
	private String keyword = "";
	/**
	 * Each keystroke restarts this 300 ms wait, so a request is sent only after typing pauses.
	 */
	private static long searchDelayMs = 300;

	@Override
	protected void parseArguments(Bundle bundle) {
	}

    @Override
    protected int getLayoutId() {
        return R.layout.frg_search_wxgzh;
    }

	@Override
	public void loadData() {
		eventBus.register(this);
	}

	@Override
	protected void initViews(View recvView) {

		contentFrame = findViewSafe(R.id.search_content_frame);
		contentFrame.setPadding(0, 0, DensityUtil.dpToPx(activity, 13.0F), 0);
		cancelLayout = findViewSafe(R.id.layout_cancel);
		cancelLayout.setVisibility(View.GONE);
		Bundle arg = new Bundle();

		arg = new Bundle();
		resultFragment = new VirtualHomeResultFragment();
		arg.putInt("BUNDLE_KEY_PAGE_INDEX", 0);
		resultFragment.setArguments(arg);
		((VirtualHomeResultFragment) resultFragment).setUseFirstTab(false);

		// The pager and the reset loops iterate over this list, which holds only the page at index
		// 0.
		fragments.add(resultFragment);

		viewPager = (CusViewPager) findViewSafe(R.id.view_pager);
		viewPager.setOffscreenPageLimit(8);
		pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);

		initSearchViews();
	}

	@Override
	public void onViewCleanup() {
		// Cancels a pending search so it cannot touch these views after cleanup, and unregisters
		// the event bus that loadData registered.
		AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
		eventBus.unregister(this);
	}

	@Override
	public void onEventMainThread(Intent intent) {
		super.onEventMainThread(intent);
		if (intent != null) {
			if (!TextUtils.isEmpty(intent.getAction())) {

			}
		}
	}


	private void initSearchViews() {
		searchFrame = findViewSafe(R.id.search_frame);
		searchFrame.setVisibility(View.INVISIBLE);
		cancelText = (TextView) findViewSafe(R.id.tv_cancel);
		clearButton = (ImageView) findViewSafe(R.id.btn_del_search);
		searchEdit = (EditText) findViewSafe(R.id.editText_Search);
		searchEdit.postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		}, 200);
		setSearchHint();
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is stored untrimmed here, while the Enter key stores the trimmed text.
				keyword = searchEdit.getText().toString();
				if (StringUtil.isBlank(searchEdit.getText().toString())) {
					// Blank text resets the results and hides the clear button instead of
					// scheduling a search.
					resetSearch();
					clearButton.setVisibility(View.INVISIBLE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
					scheduleSearch();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
				resetSearch();
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil2.hideSoftInput(activity, searchEdit);
			}
		});

		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {

					keyword = searchEdit.getText().toString().trim();

					if (!TextUtils.isEmpty(keyword)) {
						scheduleSearch();
					}
					KeyboardUtil2.hideSoftInput(activity, searchEdit);
					// Returning false leaves the key event unconsumed. Enter may arrive as both
					// key down and key up, but the second scheduleSearch cancels the first post,
					// so only one search runs.
					return false;
				}
				return false;
			}
		});
	}


	private Runnable searchRunnable = new Runnable() {

		@Override
		public void run() {
			searchAccounts(keyword);
		}
	};

	private void scheduleSearch() {
		// Removing before posting restarts the wait. Typing "abc" quickly posts three times, but
		// only the last post runs, 300 ms after the "c".
		AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
		AccountManager.getInstance().getHandler().postDelayed(searchRunnable, searchDelayMs);
	}

	private void searchAccounts(final String keyword) {

		// 检查输入条件是否变化，变化则放弃此次搜索
		if (!this.keyword.equals(keyword)) {
			return;
		}

		// hideSearchResults cancels the runnable and resets all result fragments, so old results
		// are cleared while the new request is in flight.
		hideSearchResults();
		searchFrame.setVisibility(View.VISIBLE);

		ContactHelper.searchOfficialAccounts(keyword, -2, null, new ImRequest.ImCallback() {

			@Override
			public void onFailure(Object obj, String msg) {
			}

			@Override
			public void onSuccess(Object obj, JSONObject retObj) {
				// The callback keeps the keyword it was sent with. If the user has typed since,
				// the field differs and the late reply is ignored, for example a reply for "ab"
				// arriving after "abc" was typed.
				if (!SearchOfficialAccountFragment.this.keyword.equals(keyword)) {
					return;
				}
				ArrayList<WeChatOfficialAccount> dataList = new ArrayList<>();
				// When the response has no "list" array, an empty list is still passed to the
				// fragment.
				JSONArray array = retObj.optJSONArray("list");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						WeChatOfficialAccount info = new WeChatOfficialAccount(item);
						dataList.add(info);
					}
				}

				// Results always go to page index 0, the only result fragment added in initViews.
				resultFragment.onResultsLoadedAt(keyword, dataList, 0);
			}

		});
	}

	private void setSearchHint() {
		searchEdit.setHint("搜索发布号、已收录的媒体");
	}

	public void hideSearchResults() {
		AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
        searchFrame.setVisibility(View.INVISIBLE);
		for (int i = 0; i < fragments.size(); i++) {
			SearchResultFragment fragment = fragments.get(i);
			fragment.reset();
		}
	}

	public void resetSearch() {
		AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
		// The frame hides after 100 ms while the fragments reset at once. hideSearchResults hides
		// the frame immediately instead.
		searchFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchFrame.setVisibility(View.INVISIBLE);
			}
		}, 100);

		for (int i = 0; i < fragments.size(); i++) {
			SearchResultFragment fragment = fragments.get(i);
			fragment.reset();
		}
	}
}
