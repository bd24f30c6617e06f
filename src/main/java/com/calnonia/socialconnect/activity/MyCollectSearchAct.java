/*
 * Searches the user's collected records by keyword and either opens a chosen record or forwards it
 * to a contact. An IME search action or a pull-down starts from the first page; a pull-up asks for
 * the next page. searchCollects appends each page to dataList, which the adapter shares. Paging
 * state is the keyword plus pageCursor, a comma-joined list of the ids already shown. The
 * "fromType" extra picks the click behaviour: 0 opens the record, and any other value forwards it
 * to the "targetContact" extra after a confirmation dialog.
 */
package com.calnonia.socialconnect.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.MyCollectAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.util.RecordCollectHelper;
import com.calnonia.socialconnect.view.RecommendDialog;
import com.calnonia.util.KeyboardUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import valralia.CollectFragment;

public class MyCollectSearchAct extends AbsBaseActivity {

    private RecyclerView recyclerView;
    private SpringView springView;
    private EditText searchEdit;
    private ImageView backButton;
    private TextView cancelButton;
    private List dataList;
    private MyCollectAdapter adapter;
    private int fromType;
    private AbsModel targetContact;
    private String keyword;
    private String pageCursor;

    @Override
    protected void initViews(View topView) {
        // findViews must run first, since initData attaches listeners and adapters to those views.
        findViews();
        initData();
    }

    private void initData() {
        fromType = getIntent().getIntExtra("fromType", 0);
        targetContact = (AbsModel) getIntent().getSerializableExtra("targetContact");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, searchEdit);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, searchEdit);
                finish();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. It is consumed even for empty text, which
                // leaves the current results and keyword in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        keyword = key;
                        // A new keyword clears the old results and starts again from the first page.
                        dataList.clear();
                        pageCursor = "";
                        showWaitDialog();
                        searchCollects();
                    }
                    return true;
                }
                return false;
            }
        });

        recyclerView.setHasFixedSize(true);
        //设置下拉刷新模式
        springView.setType(SpringView.Type.FOLLOW);
        //设置可上拉，可下拉
        springView.setGive(SpringView.Give.BOTH);
        // This turns off the cross-fade RecyclerView plays on changed rows when
        // notifyDataSetChanged redraws them.
        SimpleItemAnimator animation = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animation.setSupportsChangeAnimations(false);
        // The list is created before the adapter, which keeps this same reference, so clear and
        // add elsewhere act on what the adapter shows.
        dataList = new ArrayList();
        springView.setFooter(new SpringFooter(activity));
        springView.setHeader(new SpringHeader(activity));
        adapter = new MyCollectAdapter(activity, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Refresh reruns the current keyword from the first page.
                dataList.clear();
                pageCursor = "";
                showWaitDialog();
                searchCollects();
            }

            @Override
            public void onLoadMore() {
                // Load more keeps dataList and pageCursor, so the request carries the ids already
                // shown and the new page is appended.
                showWaitDialog();
                searchCollects();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Ignores a position past the end of dataList.
                if (dataList != null && dataList.size() - 1 >= position) {
                    final MyRecord record = (MyRecord) dataList.get(position);
                    if (fromType == 0) {
                        RecordCollectHelper.openRecord(activity, record);
                    } else {
                        // Type 3 records cannot be forwarded and stop here with a toast.
                        if (record.getType() == 3) {
                            showToast("语音不能转发");
                            return;
                        }
                        // Maps the record type to the dialog type and preview. For example, a type
                        // 2 record with content "hi" opens the dialog as type 1, named "hi", with
                        // its first media file path as the logo. Types 5 and 6 both map to 15 with
                        // fixed labels, and any unlisted type keeps type 0 with an empty name and
                        // logo.
                        int type = 0;
                        String name = "";
                        String logo = "";
                        if (record.getType() == 1) {
                            type = 0;
                            name = record.getContent();
                        } else if (record.getType() == 2) {
                            type = 1;
                            name = record.getContent();
                            // Types 2 and 4 read the first media item, so such records are
                            // expected to carry at least one.
                            logo = record.getMediaList().get(0).getFilePath();
                        } else if (record.getType() == 4) {
                            type = 5;
                            name = record.getContent();
                            logo = record.getMediaList().get(0).getFileImagePath();
                        } else if (record.getType() == 5) {
                            name = "[合并收藏]";
                            type = 15;
                        } else if (record.getType() == 6) {
                            name = "[聊天记录]";
                            type = 15;
                        } else if (record.getType() == 7) {
                            type = 8;
                            name = "[位置]";
                        }

                        final RecommendDialog dialog = new RecommendDialog(activity, type, targetContact, name, logo);
                        dialog.show();
                        dialog.setListener(new RecommendDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                // A new CollectFragment is created only to call forwardRecord with
                                // the typed text and the dialog.
                                CollectFragment fragment = new CollectFragment();
                                fragment.forwardRecord(activity, record, targetContact, text, dialog);
                                showToast(R.string.transpond_success);
                            }
                        });
                    }
                }
            }
        });
    }

    private void searchCollects() {
        // Asks for 10 results for the current keyword, passing pageCursor as the ids already
        // shown.
        ContactHelper.searchCollections(10, pageCursor, 0, keyword, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, final JSONObject json) {
                // The wait dialog and the refresh or load animation are closed before the results
                // are parsed, on success and on failure alike.
                dismissTipDialogSafely();
                springView.onFinishFreshAndLoad();
                JSONArray jsonArray = json.optJSONArray("list");
                // An empty or missing list adds nothing and leaves the cursor as it was, so
                // another load-more sends the same request.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Example: starting from an empty cursor, records 5 and 8 make it "5,8"; a
                        // next page holding record 12 makes it "5,8,12".
                        MyRecord record = new MyRecord(jsonArray.optJSONObject(i));
                        dataList.add(record);
                        // The ids shown so far are the cursor of the next page.
                        pageCursor = TextUtils.isEmpty(pageCursor) ? String.valueOf(record.getId()) : pageCursor + "," + record.getId();
                    }
                }
                // The adapter receives this search's keyword along with the redraw.
                adapter.setKeyword(keyword);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object tag, String errMsg) {
                // On failure, dataList and pageCursor are left as they were, so a retry repeats
                // the same request.
                springView.onFinishFreshAndLoad();
                dismissTipDialogSafely();
                showToast(errMsg);
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_mycollect_search;
    }


    private void findViews() {
        searchEdit = (EditText) findView(R.id.et_search);
        backButton = (ImageView) findView(R.id.iv_back);
        cancelButton = (TextView) findView(R.id.tv_cancel);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        springView = (SpringView) findView(R.id.swipeRefreshLayout);

    }
}
