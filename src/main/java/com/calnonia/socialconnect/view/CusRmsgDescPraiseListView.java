/*
 * Shows a comment's praise list as a horizontal row of avatars, with a "more" label once there are
 * more than five. A tap on the row's root opens RmsgDescPraiseListAct with the whole list. The
 * constructors only inflate the layout; nothing is bound until setComment supplies a RmsgComment,
 * and each call builds a fresh layout manager and PraiseAdapter over that comment's list.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.RmsgDescPraiseListAct;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.util.ActivityLauncher;

import java.io.Serializable;
import java.util.List;

public class CusRmsgDescPraiseListView extends LinearLayout {
    private Context context;
    private RmsgComment comment;

    public CusRmsgDescPraiseListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.item_rmsg_desc_praise_list, this);
    }


    /**
     * The list travels as the Serializable extra "list", so the List passed in must be
     * Serializable or the cast throws.
     */
    private void openPraiseList(List list, View view) {
        Intent intent = new Intent(context, RmsgDescPraiseListAct.class);
        intent.putExtra("list", (Serializable) list);
        ActivityLauncher.startActivityFromContext(context, intent);
    }


    private void bindPraiseList() {
        View praiseRoot = findViewById(R.id.praise_root);
        RecyclerView praiseList = findViewById(R.id.recyclerview);
        praiseList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The same list object feeds the adapter and the click handler, so both see the same
        // entries.
        List list = comment.getPraiseList();
        PraiseAdapter adapter = new PraiseAdapter(list);
        praiseList.setAdapter(adapter);

        // "more" is shown only when there are more than five praises
        TextView more = findViewById(R.id.more);
        if (list == null || list.isEmpty() || list.size() <= 5) {
            more.setVisibility(View.GONE);
        } else {
            more.setVisibility(View.VISIBLE);
        }

        // The click is set whatever the list size, so an empty or null list is still passed to the
        // activity.
        praiseRoot.setOnClickListener(v -> openPraiseList(list, praiseRoot));
    }


    /**
     * Must be called before anything is shown; calling it again replaces the adapter with one
     * built from the new comment.
     */
    public void setComment(RmsgComment comment) {
        this.comment = comment;
        bindPraiseList();
    }


    /**
     * One small avatar layout per item, with each item treated as a CloudContact.
     */
    private class PraiseAdapter extends BaseQuickAdapter {

        public PraiseAdapter(List list) {
            super(R.layout.item_rmsg_desc_praise_comment_user_img, list);
        }

        protected void bindItem(BaseViewHolder holder, CloudContact contact) {
            CusPersonLogoView logo = holder.getView(R.id.logo);
            logo.showContact(contact);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object o) {
            CloudContact cloudContact = (CloudContact) o;
            bindItem(holder, cloudContact);
        }
    }

    public CusRmsgDescPraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusRmsgDescPraiseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
