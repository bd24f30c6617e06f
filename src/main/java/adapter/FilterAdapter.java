/*
 * Binds FilterModel rows for a filter popup list: a title, an optional count and a divider line,
 * with the selected row highlighted. convert casts each item and calls bindFilter.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.FilterModel;
import com.calnonia.util.StringUtil;

public class FilterAdapter extends AbsViewHolderAdapter {
    public FilterAdapter(Context context) {
        super(context);
    }

    public void bindFilter(BaseViewHodler baseViewHodler, FilterModel filterModel) {
        TextView title = (TextView) baseViewHodler.getView(R.id.tv_title);
        TextView count = (TextView) baseViewHodler.getView(R.id.tv_count);
        View divLine = baseViewHodler.getView(R.id.dive_line);

        title.setText(filterModel.getTitle());
        // A blank count string clears the text explicitly, so a recycled row never shows the count
        // of another filter.
        if (StringUtil.isNotBlank(filterModel.getCountStr())) {
            count.setText(filterModel.getCountStr());
        } else {
            count.setText("");
        }

        // The title and the divider always share one colour: the highlight colour when the filter
        // is selected and the standard text colour otherwise. Both branches set both views so that
        // recycled rows are restyled fully.
        if (filterModel.isSelect()) {
            title.setTextColor(context.getResources().getColor(R.color.viewfinder_laser));
            divLine.setBackgroundColor(context.getResources().getColor(R.color.viewfinder_laser));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.public_txt_color_222222));
            divLine.setBackgroundColor(context.getResources().getColor(R.color.public_txt_color_222222));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_list_popwindow_item;
    }

    @Override
    public void convert(BaseViewHodler baseViewHodler, Object item) {
        bindFilter(baseViewHodler,(FilterModel)item);
    }
}
