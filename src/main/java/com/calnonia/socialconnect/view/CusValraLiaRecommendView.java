/*
 * Shows recommended rooms in a three-column grid of logo and name cells. Initialisation wires the
 * adapter to the shared items list, shows the loading view, then calls getDataFromNet. Tapping a
 * cell's logo enters that room by id through VirtualHomeEnter, using the hosting activity.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusLoadingView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import app.unreadbadge.VirtualHomeEnter;

import java.util.ArrayList;
import java.util.List;

public class CusValraLiaRecommendView extends RelativeLayout {
    /**
     * The adapter is given this same list instance, so it renders whatever this list holds.
     * Entries must be VirtualHomeInfo, because convert casts each one.
     */
    private ArrayList items = new ArrayList();

    private CusLoadingView loadingView;
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;

    public interface OnRecommendListener {

    }


    public void getDataFromNet() {

    }

    /**
     * Raw BaseQuickAdapter: items reach convert as Object and are cast there, so any other element
     * type fails at bind time.
     */
    private class RecommendAdapter extends BaseQuickAdapter {
        public RecommendAdapter(List data) {
            super(R.layout.item_cus_watch_room_recommend, data);
        }

        protected void convertItem(BaseViewHolder helper, VirtualHomeInfo item) {
            ImageView logoView = (ImageView) helper.getView(R.id.multi_logo);
            String logoUrl = item.getOnlyLogo();
            // A null or empty logo URL shows a grey colour resource instead of starting an image
            // load.
            if (TextUtils.isEmpty(logoUrl)) {
                logoView.setImageResource(R.color.public_bg_color_999999);
            } else {
                ImageLoader.getInstance().display(CusValraLiaRecommendView.this.getContext(), logoView, ImageUrlUtil.resolve(logoUrl));

        }
            // Registers the logo as a child click target. Taps are then routed to the
            // OnItemChildClickListener set in initViews, which checks this same id.
            helper.addOnClickListener(logoView.getId());

            TextView nameView = (TextView) helper.getView(R.id.name);
            // Width is reset on every bind because holders are recycled and may carry a width from
            // an earlier item.
            nameView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            nameView.setText(item.getName());


        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertItem(helper, (VirtualHomeInfo) item);
        }
    }

    public CusValraLiaRecommendView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_watch_room_recommend, this);
        recyclerView = findViewById(R.id.recyclerView);
        loadingView = findViewById(R.id.cus_loading_view);
        // Three columns, vertical scrolling, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new RecommendAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.multi_logo) {
                    VirtualHomeInfo item = (VirtualHomeInfo) adapter.getItem(position);
                    // The view's context must be an AbsBaseActivity, otherwise this cast throws
                    // when the logo is tapped.
                    VirtualHomeEnter.enterRoomById(((AbsBaseActivity) getContext()), item.getId(), null);
                }
            }
        });
        // Loading is shown before the fetch is started, so it covers the period until data
        // arrives.
        loadingView.show();

        getDataFromNet();
    }

    public void setListener(OnRecommendListener listener) {

    }

    public CusValraLiaRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusValraLiaRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
