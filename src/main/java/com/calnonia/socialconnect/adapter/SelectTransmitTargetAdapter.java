/*
 * Lists forward targets on top of NormalPersonAdapter's row binding. Items with model type 2 show
 * a multi-logo view; other items show a single person logo, and CloudContact items are fetched
 * through EntityCacheController before their logo and name are bound. The person-logo view is
 * tagged with its bean so the asynchronous callbacks can tell whether the row still shows that
 * bean when a result arrives.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.EntityCacheController;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectTransmitTargetAdapter extends NormalPersonAdapter<AbsModel> {


    public SelectTransmitTargetAdapter(Context context, ArrayList<AbsModel> data) {
        super(context, R.layout.item_select_transmit_target_layout, data);
    }

    @Override
    public void convert(BaseViewHolder holder, AbsModel bean) {
        // The base binding runs first; the round logo is then hidden in favour of the person or
        // multi logo.
        super.convert(holder, bean);
        CircularImage logo = holder.getView(R.id.logo);
        logo.setVisibility(View.GONE);

        CusPersonLogoView personLogoView = (CusPersonLogoView) holder.getView(R.id.cus_person_logo);
        // Tagging happens before the fetch, so a recycled row already carries its newer bean when
        // an older callback runs.
        personLogoView.setTag(R.id.cus_person_logo, bean);
        MultiLogoView multiLogoView = (MultiLogoView) holder.getView(R.id.logo_multi);
        if (bean.getModelType() == 2) {
            multiLogoView.setVisibility(View.VISIBLE);
            multiLogoView.setImage(bean.getMultiLogos());
            personLogoView.setVisibility(View.GONE);
        } else {
            multiLogoView.setVisibility(View.GONE);
            personLogoView.setVisibility(View.VISIBLE);
            if (bean instanceof CloudContact) {
                // Each callback path ends in bindContact: success and error copy a fresher name
                // and logo into the bean when one exists, and an empty result binds the bean
                // unchanged.
                EntityCacheController.getInstance().fetchModel(CloudContact.class, bean.getId(), false, new EntityCacheController.EntityCallback() {
                    @Override
                    public void onModel(AbsModel data, boolean isLocal, JSONObject obj) {
                        onContactLoaded((CloudContact) data, isLocal, obj);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // On error the cached contact, if present, still supplies name and logo.
                        CloudContact cloudContact = EntityCacheController.getInstance().getCachedModel(CloudContact.class, bean.getId());
                        if (cloudContact != null) {
                            ((CloudContact) bean).setName(cloudContact.getName());
                            ((CloudContact) bean).setLogo(cloudContact.getLogo());
                        }
                        bindContact(holder, (CloudContact) bean);
                    }

                    @Override
                    public void onEmpty() {
                        bindContact(holder, (CloudContact) bean);
                    }

                    public void onContactLoaded(CloudContact data, boolean isLocal, JSONObject obj){
                        if (data != null) {
                            ((CloudContact) bean).setName(data.getName());
                            ((CloudContact) bean).setLogo(data.getLogo());
                        }
                        bindContact(holder, (CloudContact) bean);
                    }
                });
            }
        }
    }

    private void bindContact(BaseViewHolder holder, CloudContact contact) {
        CusPersonLogoView personLogoView = (CusPersonLogoView) holder.getView(R.id.cus_person_logo);
        // The identity check against the tag drops results for a row that has since been bound to
        // another bean.
        if (personLogoView.getTag(R.id.cus_person_logo) != contact) {
            return;
        }
        String uid = contact.getModelUid();
        int mode = 0;
        // The mode comes from the third underscore-separated part of the model uid, e.g. "a_b_3"
        // gives 3; fewer than three parts leave 0, and a non-numeric third part makes parseInt
        // throw NumberFormatException.
        if(uid.split("_").length > 2){
            mode = Integer.parseInt(uid.split("_")[2]);
        }
        personLogoView.showContactWithMode(contact,  mode);
        TextView name = holder.getView(R.id.name);
        name.setText(contact.getName());
    }

}
