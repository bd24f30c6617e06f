/*
 * Shows a scrolling list of another person's homes. The person id comes from the launch intent,
 * ContactHelper fetches one page, and each entry of the reply's "list" array becomes a
 * FriendDetailHomeListModel appended to models. models is the same list object the adapter is
 * built on, so onSuccess only has to append and then call notifyDataSetChanged. Each row shows the
 * model's name and its icon string.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.FriendDetailHomeListModel;
import com.calnonia.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonHomeListActivity extends AbsBaseActivity {


    private Topbar topbar;
    private SpringView springView;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Passed as the page index on every request; nothing here changes it from 0.
     */
    private int page = 0;

    private List models;
    private int personId;

    private void bindViews(){
        topbar = (Topbar) findView(R.id.topbar);
        springView = (SpringView) findView(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);

    }


   private void initData(){

        // The id arrives as a long extra and is narrowed to int; when it is absent, -1 is used.
        personId = (int) getIntent().getLongExtra("id", -1);

        topbar.setVisibilities(true, false, false);
        topbar.setVisibility(View.VISIBLE);
        topbar.setTitle("他的脸聊");

        // The list must exist before loadData, because the success callback appends into it, and
        // the adapter below wraps this same list.
        models = new ArrayList();
        loadData();

        adapter = new MyAdapter(this,models);
        // The empty layout is inflated into the RecyclerView's parent container.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        recyclerView.setAdapter(adapter);

        springView.setType(SpringView.Type.FOLLOW);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    protected void initViews(View pRootView) {

        bindViews();
        initData();

    }



    public void loadData() {
        ContactHelper.loadFriendHomeList(personId, page, new ImRequest.ImCallback() {
            @Override
            public void onError(Object o, String s) {
                showLoading();
                showToast(s);

            }

            @Override
            public void onSuccess(Object o, JSONObject jsonObject) {
                JSONArray array = jsonObject.optJSONArray("list");
                // A missing or empty array adds nothing and skips the notify, but showLoading
                // still runs below.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {

                        FriendDetailHomeListModel homeListModel = new FriendDetailHomeListModel(array.optJSONObject(i));
                        models.add(homeListModel);
                    }
                    adapter.notifyDataSetChanged();
                }
                showLoading();
            }
        });
    }



    @Override
    protected int getLayoutId2() {
        return R.layout.activity_personhomelist;
    }

    public class MyAdapter extends BaseQuickAdapter<FriendDetailHomeListModel, BaseViewHolder> {

        private Context context;

        /**
         * context is stored, but convert loads images with the enclosing activity.
         */
        public MyAdapter(Context context,List list) {
            super(R.layout.item_personhomelist, list);
            this.context = context;

        }

        @Override
        protected void convert(BaseViewHolder helper, FriendDetailHomeListModel item) {
            ImageView imageView = helper.getView(R.id.item_personHomeList_img);
            TextView textView = helper.getView(R.id.item_personHomeList_name);
            textView.setText(item.getName());
            // The icon string is split on commas and each piece goes to the same ImageView in
            // order; an icon of "a,b" makes two display calls on one view.
            String[] ss = item.getIcon().split(",");
            for(int i = 0;i<ss.length;i++){
                ImageLoader.getInstance().display(activity,imageView,ss[i]);
            }



        }



    }







}
