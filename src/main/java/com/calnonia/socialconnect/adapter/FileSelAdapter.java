/*
 * Lists files with name, formatted size, day label, an extension-based icon and a checkbox. Each
 * row's checked state is kept in a map keyed by list position. The constructor fills that map with
 * false for every position through initCheckedStates; convert reads it when a row is bound and
 * writes it when the box changes.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import filecache.FileCache;

import thumbnail.ThumbLoader;

import account.AccountManager;

public class FileSelAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    private String logoUrl;
    private Context context;
    /**
     * Selection belongs to positions rather than files; keys come from getLayoutPosition at bind
     * time.
     */
    private Map<Integer, Boolean> checkedStates;
    private FileCache fileCache = new FileCache();
    private ThumbLoader thumbLoader = new ThumbLoader();
    private List<File> files = new ArrayList();

    public FileSelAdapter(Context context, List<File> list) {
        super(R.layout.item_filesel, list);
        this.context = context;
        this.checkedStates = new HashMap();
        this.files = list;
        initCheckedStates();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, File file) {
        int layoutPosition = baseViewHolder.getLayoutPosition();
        ImageView imageView = baseViewHolder.getView(R.id.file_item_image);
        TextView nameView = baseViewHolder.getView(R.id.file_item_name);
        TextView sizeView = baseViewHolder.getView(R.id.file_item_size_or_count);
        TextView modifyTimeView = baseViewHolder.getView(R.id.file_item_modify);
        CheckBox checkBox = baseViewHolder.getView(R.id.file_item_checkbox);
        nameView.setText(file.getName());
        sizeView.setText(StringUtil.formatFileSize(file.length()));
        modifyTimeView.setText(DateUtil.formatDayLabel(file.lastModified()));
        String name = file.getName();
        // The icon URL is chosen by file extension, and the field holds only the URL of the row
        // bound last.
        this.logoUrl = AccountManager.getInstance().getFileIconUrl(StringUtil.getFileExtension(name));
        ImageLoader.getInstance().display(this.context, imageView, this.logoUrl);
        checkBox.setVisibility(View.VISIBLE);
        // Touch cannot toggle the box; its state changes only through code that calls setChecked
        // on the view.
        checkBox.setClickable(false);
        // The recycled view's old listener still writes to the previous row's position, so it is
        // removed before restoring this row's value.
        checkBox.setOnCheckedChangeListener(null);
        // Unboxing requires an entry for this position, which initCheckedStates provides for
        // indices 0 to size-1 as they stood when it ran.
        checkBox.setChecked(this.checkedStates.get(layoutPosition).booleanValue());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                FileSelAdapter.this.checkedStates.put(Integer.valueOf(layoutPosition), Boolean.valueOf(isChecked));
            }
        });
    }

    /**
     * Resets every position to unchecked, so with five files keys 0 through 4 map to false;
     * because it is public, calling it again clears all selections.
     */
    public void initCheckedStates() {
        if (this.files.size() > 0) {
            for (int i = 0; i < this.files.size(); i++) {
                this.checkedStates.put(Integer.valueOf(i), Boolean.FALSE);
            }
        }
    }
}
