/*
 * Binds organization rows in a multi-type list. The constructor registers one item type with its
 * layout, and convert works out each row's index past the headers before handing it to the shared
 * static binder. The binder fills in the logos, the name with the filter keyword highlighted, a
 * role badge, a one-line summary and the divider, and wires the row click. A click goes to the
 * external listener when one is set. Otherwise it either opens the publish screen for that
 * organization and closes the current screen, or opens the organization. The static entry points
 * let other lists with the same view ids reuse this binding.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusMeasureSizeFromTailLayout;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.OrganizePublishMomentAct;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;

import java.util.List;

public class OrganizationAdapter extends BaseMultiItemQuickAdapter<VirtualHomeInfo, BaseViewHolder> {

    private Context context;
    private OnOrganizationClickListener listener;
    private boolean publishMode;

    public interface OnOrganizationClickListener {
        void onOrganizationClick(VirtualHomeInfo info);
    }

    public OrganizationAdapter(Context context, List<VirtualHomeInfo> data, boolean publishMode) {
        super(data);

        this.context = context;
        this.publishMode = publishMode;
        // Only items reporting type 1311 get a layout here, and that layout is item_organization.
        addItemType(1311, R.layout.item_organization);
    }

    /**
     * Binds with publish mode off, so with no listener a click opens the organization.
     */
    public static void bindOrganization(BaseViewHolder holder, VirtualHomeInfo virtualHomeInfo, String filterKey, int i, int size, final OnOrganizationClickListener listener) {
        bindOrganizationView(holder, virtualHomeInfo, filterKey, i, size, listener, false);
    }

    public static void bindOrganizationView(BaseViewHolder holder, VirtualHomeInfo virtualHomeInfo, String filterKey, int i, int size, final OnOrganizationClickListener listener, final boolean publishMode) {
        final Context context = holder.itemView.getContext();

        final MultiLogoView multiLogoView = holder.getView(R.id.logo);
        // The guest count is passed as the single-image number only when the organization has no
        // logo; with a logo set it is 0.
        int singleNum = TextUtils.isEmpty(virtualHomeInfo.getLogo()) ? virtualHomeInfo.getGuestNumFirstCheckListSize() : 0;
        multiLogoView.setImages(virtualHomeInfo.getChatGroupLogos(), singleNum);

        View measureFrame = holder.getView(R.id.measure_frame);
        if (measureFrame instanceof CusMeasureSizeFromTailLayout) {
            ((CusMeasureSizeFromTailLayout) measureFrame).clearAndRelayout(true);
        }

        final TextView name = holder.getView(R.id.organization_name);
        name.setText(WidgetUtil.highlightKeyword(virtualHomeInfo.getName(), filterKey, 0xFFFC962C));

        //先处理管理员图标显示情况
        final ImageView organizationManagerFlag = holder.getView(R.id.organization_manager_flag);
        // Creator wins over manager: a creator gets the crown even when also above manager, and a
        // plain member gets 0, which hides the badge.
        int managerFlag = virtualHomeInfo.isCreator() ? R.drawable.icon_small_crown : (virtualHomeInfo.isAboveManager() ? R.drawable.chat_group_setting_icon_manage : 0);
        if (managerFlag == 0) {
            organizationManagerFlag.setVisibility(View.GONE);
        } else {
            organizationManagerFlag.setVisibility(View.VISIBLE);
            organizationManagerFlag.setImageResource(managerFlag);
        }

        final HighLightKeyWordMultiLinesTextView personCountAndSonCountInfoTextView = holder.getView(R.id.organization_des);

        personCountAndSonCountInfoTextView.setMaxLines(1);

        personCountAndSonCountInfoTextView.setKeyWordText(virtualHomeInfo.getPersonCountAndSonCountInfo(), "");

        holder.getView(R.id.organization_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is captured at bind time, so rows bound before setListener keep the
                // old one until they are bound again.
                if (listener != null) {
                    listener.onOrganizationClick(virtualHomeInfo);
                } else {
                    if (publishMode) {
                        Intent intent = new Intent(context, OrganizePublishMomentAct.class);
                        intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", virtualHomeInfo.getId());
                        ActivityLauncher.startActivityFromContext(context, intent);
                        ((Activity) context).finish();
                    } else {
                        WidgetUtil.openOrganization(context, virtualHomeInfo);
                    }
                }
            }
        });

        // With 3 rows, indices 0 and 1 show the divider and index 2, the last, hides it.
        holder.getView(R.id.divider_line).setVisibility(i == (size - 1) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final VirtualHomeInfo virtualHomeInfo) {

        // Subtracting the header count turns the adapter position into an index into getData(),
        // which matches the size used for the divider check.
        int i = viewHolder.getLayoutPosition() - getHeaderLayoutCount();
        int size = getData().size();

        bindOrganizationView(viewHolder, virtualHomeInfo, null, i, size, listener, publishMode);
    }

    public void setListener(OnOrganizationClickListener listener) {
        this.listener = listener;
    }
}
