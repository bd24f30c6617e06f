/*
 * Binds a list of vote options to rows, each holding an editable field and a delete icon. One
 * shared textWatcher writes typed text into the option at selectedPosition. That field is set when
 * a row's field gains focus or its delete icon is tapped. The watcher is attached only while a row
 * is on screen, and the selected row gets focus back when it scrolls into view again. Deleting
 * never takes the list below two options; at that size the option is emptied instead.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VoteOption;
import com.calnonia.util.StringUtil;

import logging.Logger;

import java.util.List;

/**
 * 投票选项列表
 */
public class CreatePublishVoteOptionAdp extends BaseQuickAdapter<VoteOption, CreatePublishVoteOptionAdp.OptionViewHolder> {
    private static final String TAG = CreatePublishVoteOptionAdp.class.getSimpleName();
    private Context context;
    private int selectedPosition = -1;  // 选中位置，不一定与ViewHolder中position一致缓存（缓存为了滚动的时候重新定位）
    private InputMethodManager inputMethodManager;

    public CreatePublishVoteOptionAdp(Context context, List<VoteOption>data) {
        super(R.layout.item_publish_vote_option, data);
        this.context = context;
        // Kept so onViewDetachedFromWindow can hide the soft keyboard for the selected row.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void convert(OptionViewHolder optionViewHolder, VoteOption item) {
        // The text is read from the backing list at the holder's current adapter position, not
        // from the item parameter.
        String mCurrentText = getData().get(optionViewHolder.getAdapterPosition()).getContent();
        // Recording the focused row is what tells the shared textWatcher which option to update.
        optionViewHolder.optionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selectedPosition = optionViewHolder.getAdapterPosition();
                }
            }
        });
        // A blank option shows a numbered hint, e.g. position 0 shows "选项1". setText("") clears
        // text a recycled row may still show.
        if (StringUtil.isBlank(mCurrentText)){
            optionViewHolder.optionEdit.setHint("选项" + (optionViewHolder.getAdapterPosition() + 1));
            optionViewHolder.optionEdit.setText("");
        }else {
            optionViewHolder.optionEdit.setText(mCurrentText);
        }
        optionViewHolder.delIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                selectedPosition = optionViewHolder.getAdapterPosition();
                // The option is removed only when more than two exist. With exactly two, tapping
                // delete on one empties its field and content, so the list keeps its size.
                if (getData().size() > 2) {
                    getData().remove(selectedPosition);
                } else {
                    optionViewHolder.optionEdit.setHint("选项" + (optionViewHolder.getAdapterPosition() + 1));
                    optionViewHolder.optionEdit.setText("");
                    getData().get(selectedPosition).setContent("");
                }
                // A full refresh re-binds every row, so hints renumber after a removal shifts
                // positions.
                notifyDataSetChanged();
            }
        });
    }
    @Override
    protected OptionViewHolder createBaseViewHolder(View view) {
        return new OptionViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(OptionViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The watcher is added on attach and removed on detach, so only rows on screen push edits
        // into the data.
        holder.optionEdit.addTextChangedListener(textWatcher);
        // This restores focus to the last selected row when it comes back into view, with the
        // cursor placed after the last character.
        if (selectedPosition == holder.getAdapterPosition()) {
            holder.optionEdit.requestFocus();
            holder.optionEdit.setSelection(holder.optionEdit.getText().length());
        }
    }

    @Override
    public void onViewDetachedFromWindow(OptionViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.optionEdit.removeTextChangedListener(textWatcher);
        holder.optionEdit.clearFocus();
        if (selectedPosition == holder.getAdapterPosition()) {
            inputMethodManager.hideSoftInputFromWindow(holder.optionEdit.getWindowToken(), 0);
        }
    }

    /**
     * 投票选项条目
     */
    public class OptionViewHolder extends BaseViewHolder {
        private ImageView delIcon;
        private EditText optionEdit;

        public OptionViewHolder(View itemView) {
            super(itemView);
            delIcon = itemView.findViewById(R.id.option_del);
            optionEdit = itemView.findViewById(R.id.option);
        }

    }

    /**
     * One watcher serves all rows and always writes to getData().get(selectedPosition).
     * selectedPosition must therefore point at a valid option before any text changes.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The whole current text is copied on each change, not just the changed range.
            getData().get(selectedPosition).setContent(s.toString());
            Logger.e(TAG, "afterTextChanged: position:" + selectedPosition + ";content:" + getData().get(selectedPosition).toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
