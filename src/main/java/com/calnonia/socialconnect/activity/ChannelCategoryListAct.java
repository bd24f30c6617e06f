/*
 * A picker screen listing the official channel categories cached in GroupApplication. initViews
 * builds the list once: a null cache yields an empty list and asks GroupApplication to subscribe
 * to official channels, and the list is not rebuilt anywhere in this class. Tapping a row marks
 * its arrow, returns the chosen OfficialChannelNode as a RESULT_OK result under the "category"
 * extra, and closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.model.OfficialChannelNode;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class ChannelCategoryListAct extends AbsBaseActivity {
    private static final String TAG = "ChannelCategoryListAct";
    private CategoryAdapter categoryAdapter;

    /**
     * Binds each cached category node to a row showing its logo and name, and turns the row into
     * the pick action.
     */
    private class CategoryAdapter extends BaseQuickAdapter<OfficialChannelNode, BaseViewHolder> {
        public CategoryAdapter(List<OfficialChannelNode> list) {
            super(R.layout.item_channel_category, list);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, OfficialChannelNode officialChannelNode) {
            convertCategory(baseViewHolder, officialChannelNode);
        }

        protected void convertCategory(BaseViewHolder baseViewHolder, final OfficialChannelNode officialChannelNode) {
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.logo);
            // The stored logo path is expanded to a full URL before loading.
            ImageLoader.getInstance().display(ChannelCategoryListAct.this.activity, imageView, ImageUrlUtil.getFullUrl(officialChannelNode.getLogo()));
            ((TextView) baseViewHolder.getView(R.id.name)).setText(officialChannelNode.getName());
            final ImageView arrowView = (ImageView) baseViewHolder.getView(R.id.arrow);
            baseViewHolder.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrow is switched to the checked image just before the screen finishes.
                    arrowView.setImageResource(R.drawable.check_agree_on);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", officialChannelNode);
                    intent.putExtras(bundle);
                    // The caller reads the node from the "category" extra, so OfficialChannelNode
                    // has to stay Serializable.
                    ChannelCategoryListAct.this.setResult(RESULT_OK, intent);
                    ChannelCategoryListAct.this.finish();
                }
            });
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_channel_category_list;
    }

    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) view.findViewById(R.id.topbar);
        // Shows only the back control, whose click just closes the screen without setting a
        // result.
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("选择分类");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                ChannelCategoryListAct.this.finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
        ArrayList arrayList = new ArrayList();
        JSONArray readChannelTypeList = GroupApplication.getInstance().readChannelTypeList();
        // A null cache is the only case that triggers the subscription, and the screen then shows
        // no rows.
        if (readChannelTypeList == null) {
            GroupApplication.getInstance().subscribeOfficialChannels();
        } else {
            int i = 0;
            while (i < readChannelTypeList.length()) {
                // Each element is parsed on its own. An element that fails with JSONException is
                // logged and skipped, and the rest still load.
                try {
                    JSONObject jsonObject = readChannelTypeList.getJSONObject(i);
                    OfficialChannelNode officialChannelNode = new OfficialChannelNode(jsonObject);
                    arrayList.add(officialChannelNode);
                    // Logs every parsed node's name, logo and type at error level.
                    Logger.e(TAG, "officialChannelNode: " + officialChannelNode.getName() + ";" + officialChannelNode.getLogo() + ";" + officialChannelNode.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                i++;
            }
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        // The adapter holds the list built above, which is complete by this point, so every row is
        // present from the first layout.
        CategoryAdapter categoryAdapter = new CategoryAdapter(arrayList);
        this.categoryAdapter = categoryAdapter;
        recyclerView.setAdapter(categoryAdapter);
    }
}
