/*
 * Adapter for editing group card templates, where each row has an edit field, a type label, a
 * delete button and an icon. convert casts each item to GroupCardTemplate and fills the text,
 * hint, label and delete visibility from it. It also wires clicks and text changes to the
 * listeners given through setActionListener and setTextWatcher, and each callback reads
 * holder.getPosition() when the event happens. A weak map from each EditText to its current
 * watcher lets a recycled row drop its old watcher before the new text is set, so binding does not
 * report text changes.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.util.StringUtil;

/**
 * 群名片默认编辑
 *
 */
public class GroupCardTemplateAdapter extends AbsViewHolderAdapter {
    /**
     * These view fields hold only the most recently bound row, because every bind overwrites them;
     * click and text handlers use the holder, not these fields.
     */
    private EditText contentEdit;
    private TextView selectButton;
    private TextView deleteButton;
    private ImageView iconView;
    private int position = -1;
    private TemplateActionListener actionListener;

    private TextChangeListener textWatcherListener;

    /**
     * Weak keys let an EditText and its map entry be collected once the row view is gone.
     */
    private final Map<EditText, TextWatcher> boundWatchers = new WeakHashMap<EditText, TextWatcher>();

    /**
     * Mirrors TextWatcher's three callbacks, with the holder's position added as the last
     * argument.
     */
    public interface TextChangeListener{
        void onBeforeTextChanged(CharSequence s, int start, int count,
                                 int after, int position);
        void onTextChanged2(CharSequence s, int start,
                           int before, int count, int position);

        void onAfterTextChanged(Editable s, int position);
    }

    public GroupCardTemplateAdapter(Context context) {
        super(context);
    }

    public void bindTemplateView(final BaseViewHodler holder, GroupCardTemplate template) {
        contentEdit = (EditText) holder.getView(ViewIds.et_content);
        TextWatcher oldWatcher = boundWatchers.get(contentEdit);
        if (oldWatcher != null) {
            contentEdit.removeTextChangedListener(oldWatcher);
        }
        selectButton = (TextView) holder.getView(ViewIds.tv_select);
        deleteButton = (TextView) holder.getView(ViewIds.tv_del);
        iconView = (ImageView) holder.getView(ViewIds.iv_icon);
        // 设置数据
        if (StringUtil.isNotBlank(template.getDesc())) {
            contentEdit.setText(template.getDesc());
        } else {
            contentEdit.setText("");
            contentEdit.setHint(template.getType() == 1 ? "请输入提示文字，如地区" : "请输入固定内容");
        }
        // Type 1 gets the "群友填写" label and the custom background. Every other type gets the "固定内容"
        // label and the fixed background.
        if (template.getType() == 1 ) {
            selectButton.setText("| 群友填写");
            selectButton.setBackgroundResource(DrawableIds.template_custom_bg);
        } else {
            selectButton.setText("| 固定内容");
            selectButton.setBackgroundResource(DrawableIds.template_fixed_bg);
        }
        // The delete button appears only when the template allows deletion. GONE also removes its
        // space from the layout.
        if (template.isDelete()) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // 设置监听
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != actionListener) {
                    actionListener.onSelectClick(holder.getPosition());
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != actionListener) {
                    actionListener.onDeleteClick(holder.getPosition());
                }
            }
        });
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != actionListener) {
                    actionListener.onIconClick(holder.getPosition());
                }
            }
        });
        // The watcher from an earlier bind of this EditText is removed before setText above, so a
        // recycled EditText holds only the watcher added here.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(null!=textWatcherListener){
                    textWatcherListener.onBeforeTextChanged(s,start,count,after,holder.getPosition());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(null!=textWatcherListener){
                    textWatcherListener.onTextChanged2(s,start,before,count,holder.getPosition());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(null!=textWatcherListener){
                    textWatcherListener.onAfterTextChanged(s,holder.getPosition());
                }
            }
        };
        contentEdit.addTextChangedListener(watcher);
        // Recording the watcher is what lets the next bind of this EditText find it and remove it.
        boundWatchers.put(contentEdit, watcher);
    }

    @Override
    public void convert(BaseViewHodler holder, Object t) {
        // An item that is not a GroupCardTemplate throws ClassCastException here.
        GroupCardTemplate template = (GroupCardTemplate) t;
        bindTemplateView(holder, template);
    }

    public void setActionListener(TemplateActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setTextWatcher(TextChangeListener listener){
        this.textWatcherListener = listener;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.view_group_card_template_edit_item;
    }

    public interface TemplateActionListener {

        void onSelectClick(int position);

        void onDeleteClick(int position);

        void onIconClick(int position);
    }
}
