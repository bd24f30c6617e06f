/*
 * Binds group manager entries, where two shared placeholder members stand for the add and delete
 * buttons. bindView tells them apart from real members by object identity, shows real members with
 * name and loaded avatar, and wires each row's cancel badge. Clicks become Intents with action
 * strings posted on the default EventBus instead of being handled here. Edit mode shows the cancel
 * badges and drops the last two entries from getCount.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class GroupManagerAdapter extends AbsViewHolderAdapter {


    /**
     * Compared with == in bindView, so only these exact instances render as the add and delete
     * buttons; another GroupMember with equal fields shows as a normal member.
     */
    public static final GroupMember addPlaceholder = new GroupMember();
    public static final GroupMember deletePlaceholder = new GroupMember();

    
    /**
     * Read by getCount and bindView; setting it does not refresh the adapter, so the caller has to
     * trigger a redraw.
     */
    private boolean editMode = false;

    public GroupManagerAdapter(Context context) {
        super(context);
    }

    /**
     * Each post helper wraps an action string in an Intent and publishes it on EventBus;
     * subscribers decide what happens.
     */
    private void postSetManagerChange(){
        Intent intent = new Intent("com.calnonia.help.action.set.manager.change.mode");
        EventBus.getDefault().post(intent);
    }

    private void postDeleteManager(GroupMember member){
        Intent intent = new Intent("com.calnonia.help.action.delete.manager");
        // Only the account id travels with the delete request.
        intent.putExtra("accountId",member.getAccountId());
        EventBus.getDefault().post(intent);
    }

    private void postSelectManager(){
        Intent intent = new Intent("com.calnonia.help.action.goto.select.manager");
        EventBus.getDefault().post(intent);
    }


    @Override
    public void convert(BaseViewHodler hodler, Object t) {
        bindView(hodler,(GroupMember)t);
    }

    public void bindView(BaseViewHodler hodler, final GroupMember member){
        final TextView name = (TextView) hodler.getView(ViewIds.name);
        // Rows are recycled, so the name is made visible first; the placeholder branches then hide
        // it again.
        name.setVisibility(View.VISIBLE);
        if(member == addPlaceholder){
            name.setVisibility(View.INVISIBLE);
            hodler.setVisible(ViewIds.logo,false);
            hodler.setVisible(ViewIds.logo_default,true);
            hodler.setImageResource(ViewIds.logo_default, DrawableIds.icon_gray_white_add);
            hodler.getView(ViewIds.logo_default).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postSelectManager();
                }
            });
        }else if(member == deletePlaceholder){
            name.setVisibility(View.INVISIBLE);
            hodler.setVisible(ViewIds.logo,false);
            hodler.setVisible(ViewIds.logo_default,true);
            hodler.setImageResource(ViewIds.logo_default, DrawableIds.icon_gray_white_delete);
            hodler.getView(ViewIds.logo_default).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postSetManagerChange();
                }
            });
        }else{
            name.setText(member.getName());
            hodler.setVisible(ViewIds.logo,true);
            hodler.setVisible(ViewIds.logo_default,false);
            ImageLoader.getInstance().display(context, (ImageView) hodler.getView(ViewIds.logo), member.getLogo());
            // Clears a placeholder click handler that a recycled row may still carry.
            hodler.getView(ViewIds.logo_default).setOnClickListener(null);
        }
        // The badge shows only in edit mode, but its delete listener is set on every bind.
        if(editMode)hodler.getView(ViewIds.cancel).setVisibility(View.VISIBLE);
        else hodler.getView(ViewIds.cancel).setVisibility(View.GONE);
        hodler.getView(ViewIds.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDeleteManager(member);
            }
        });
    }

    @Override
    public int getCount() {
        // In edit mode the count drops by two, so the last two items of the backing list are not
        // displayed; e.g. 5 items show as 3 rows.
        return super.getCount() - (editMode ? 2 : 0);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.item_group_manager_list;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
