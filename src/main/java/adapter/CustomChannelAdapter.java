/*
 * Renders CustomChannelTemplate items in an AbsViewHolderAdapter list using the custom channel
 * template item layout. The base class calls convert for each item; convert casts it and passes it
 * to bindTemplate. bindTemplate fills the title, up to three image slots and a check icon that
 * reflects the template's selected state.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.socialconnect.model.CustomChannelTemplate;
import com.calnonia.socialconnect.R;

public class CustomChannelAdapter extends AbsViewHolderAdapter {


    public CustomChannelAdapter(Context context) {
        super(context);
        // Stores the context in the inherited context field after the base constructor has run.
        this.context = context;
    }

    public void bindTemplate(BaseViewHodler baseViewHodler, CustomChannelTemplate template) {
        TextView title = (TextView) baseViewHodler.getView(R.id.title);
        ImageView img_1 = (ImageView) baseViewHodler.getView(com.calnonia.socialconnect.R.id.iv_image_1);
        ImageView img_2 = (ImageView) baseViewHodler.getView(com.calnonia.socialconnect.R.id.iv_image_2);
        ImageView img_3 = (ImageView) baseViewHodler.getView(com.calnonia.socialconnect.R.id.iv_image_3);
        ImageView selectTemplate = (ImageView) baseViewHodler.getView(com.calnonia.socialconnect.R.id.select_template);

        // Exactly three images fill all three slots. Any other count shows only the middle slot
        // with the first image, so a one-image template shows img_2 alone, and an empty image list
        // throws IndexOutOfBoundsException at get(0).
        if (template.getImgList().size() == 3) {
            img_1.setVisibility(View.VISIBLE);
            img_2.setVisibility(View.VISIBLE);
            img_3.setVisibility(View.VISIBLE);

            img_1.setImageResource(template.getImgList().get(0));
            img_2.setImageResource(template.getImgList().get(1));
            img_3.setImageResource(template.getImgList().get(2));
        } else {
            img_1.setVisibility(View.GONE);
            img_2.setVisibility(View.VISIBLE);
            img_3.setVisibility(View.GONE);

            img_2.setImageResource(template.getImgList().get(0));
        }

        // Both branches set the check icon, so a recycled row never keeps the selection state of
        // the template it showed before.
        if (template.isSelected()) {
            selectTemplate.setImageResource(com.calnonia.socialconnect.R.drawable.check_agree_on);
        } else {
            selectTemplate.setImageResource(com.calnonia.socialconnect.R.drawable.check_agree_off);
        }

        title.setText(template.getTitle());
    }

    @Override
    public int getLayoutId() {
        return com.calnonia.socialconnect.R.layout.item_create_custom_channel_template;
    }

    @Override
    public void convert(BaseViewHodler baseViewHodler, Object item) {
        // An item that is not a CustomChannelTemplate throws ClassCastException here.
        bindTemplate(baseViewHodler,(CustomChannelTemplate)item);
    }

}
