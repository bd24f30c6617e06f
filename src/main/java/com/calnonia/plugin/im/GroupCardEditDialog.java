/*
 * Shows a dialog where the user builds a group card text, either by typing into one free field or
 * by filling the input slots of a template list. With a non-empty template list, initViews hides
 * the single field and lists the templates through CardTemplateAdapter, with a horizontal preview
 * through GroupCardPreviewAdapter. It also shrinks the length budget by the text of the fixed
 * items. Each input row's watcher writes typed text back into its GroupCardTemplate, and the OK
 * click reads those contents, checks them and joins them with the fixed texts in list order. The
 * joined string goes to OnCardConfirmListener.onConfirm before the dialog closes, and cancel calls
 * onCancel.
 */
package com.calnonia.plugin.im;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.LayoutIds;
import res.StyleIds;
import app.ids.ViewIds;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

public  class GroupCardEditDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private RelativeLayout topPanel;
    private TextView titleView;
    private TextView cancelView;

    private EditText singleEdit;
    private LinearLayout moreLayout;
    private TextView contentTitleView;
    private TextView contentStyleView;
    private ListView listView;
    private TextView numView;
    private Button okButton;
    private OnCardConfirmListener listener;
    /**
     * Template items are cast to GroupCardTemplate wherever they are read; a type of 1 marks a
     * slot the user types into, and any other type is fixed text given by its desc.
     */
    private ArrayList templates;
    private CardTemplateAdapter templateAdapter;
    /**
     * Set once in initViews: true when templates is null or empty, which switches both the layout
     * and the OK validation to the single EditText.
     */
    private boolean singleInputMode = false;
    private RecyclerView recyclerView;
    private GroupCardPreviewAdapter cardAdapter;
    private LinearLayoutManager layoutManager;

    private String contentTitle;
    /**
     * Starts true and decides whether OK closes the dialog after onConfirm when a listener is set;
     * without a listener, OK closes it regardless.
     */
    private boolean dismissOnOk = true;

    /**
     * Text handed to onConfirm; rebuilt on each OK click and reset to empty when a required slot
     * is blank.
     */
    private String result = "";
    /**
     * Concatenation of every template's desc, built by appending in initViews, so it holds the
     * pattern exactly once only because initViews runs once, from the constructor.
     */
    private String contentDesc = "";

    /**
     * Character budget for typed text: 20 in single-input mode, and 20 minus the summed desc
     * lengths of the fixed items in template mode, e.g. one fixed item of length 3 leaves 17.
     */
    private int maxLength = 20;

    /**
     * templates must be assigned before initViews, because initViews reads it to choose the mode.
     */
    public GroupCardEditDialog(Context context, ArrayList templates) {
        super(context, StyleIds.transparentFrameWindowStyle);
        this.context = context;
        this.templates = templates;
        initViews();
    }

    private void onBeforeConfirm() {

    }

    /**
     * Creates the preview adapter on the first call and attaches it to recyclerView, which
     * initViews must already have looked up; later calls only hand the current templates to the
     * existing adapter and refresh it. Taps on preview items are received but do nothing.
     */
    private void setupRecycler() {

        if (cardAdapter != null) {
            cardAdapter.setTemplates(templates);
            cardAdapter.notifyDataSetChanged();
        } else {
            cardAdapter = new GroupCardPreviewAdapter(context,templates);
            cardAdapter.setItemClickListener(new GroupCardPreviewAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {

                }
            });
            recyclerView.setAdapter(cardAdapter);
        }
    }

    private void initViews() {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                LayoutIds.dialog_card_edit, null);
        // Android requires window features to be requested before any content is set, so this call
        // has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        topPanel = (RelativeLayout) view.findViewById(ViewIds.topPanel);
        titleView = (TextView) view.findViewById(ViewIds.title);
        cancelView = (TextView) view.findViewById(ViewIds.tv_cancle);
        singleEdit = (EditText) view.findViewById(ViewIds.edit_single);
        moreLayout = (LinearLayout) view.findViewById(ViewIds.ll_more);
        contentTitleView = (TextView) view.findViewById(ViewIds.tv_content_title);
        contentStyleView = (TextView) view.findViewById(ViewIds.tv_content_style);
        listView = (ListView) view.findViewById(ViewIds.list);
        numView = (TextView) view.findViewById(ViewIds.tv_num);
        okButton = (Button) view.findViewById(ViewIds.btn_ok);
        cancelView.setOnClickListener(this);
        okButton.setOnClickListener(this);

        recyclerView = view.findViewById(ViewIds.recyclerview);
        layoutManager = new LinearLayoutManager(context);
        // The card preview scrolls sideways rather than stacking below the list.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Only emptiness picks the mode; a null list takes the single-input path, so the template
        // loop below never sees null.
        if (templates != null && templates.size() > 0) {
            moreLayout.setVisibility(View.VISIBLE);
            singleEdit.setVisibility(View.GONE);
            singleInputMode = false;
        } else {
            moreLayout.setVisibility(View.GONE);
            singleEdit.setVisibility(View.VISIBLE);
            singleInputMode = true;
        }
        if(singleInputMode){
            numView.setText("还可以输入" + maxLength + "个字");
        }else{
            int inputCount = 0;
            // contentTitle is only read here, so the title line shows at construction only if it
            // is already non-blank; setContentTitle changes the view afterwards.
            if(StringUtil.isBlank(contentTitle)){
                contentTitleView.setVisibility(View.GONE);
                contentTitleView.setText("");
            }
            else{
                contentTitleView.setVisibility(View.VISIBLE);
                contentTitleView.setText(contentTitle);
            }
            // One pass builds contentDesc, counts input slots and subtracts each fixed item's desc
            // length from maxLength. With [input, fixed "-", input] this yields inputCount 2 and
            // maxLength 19.
            for(int i = 0 ; i<templates.size();i++){
                contentDesc+=((GroupCardTemplate)templates.get(i)).getDesc();
                if(((GroupCardTemplate)templates.get(i)).getType()== 1){
                    inputCount++;
                }else{
                    maxLength-=((GroupCardTemplate)templates.get(i)).getDesc().length();
                }
            }
            // Up to three input rows, the list wraps its content; from four on it is fixed at
            // 160dp so the rows scroll inside the dialog instead of stretching it.
            if(inputCount<4){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                listView.setLayoutParams(layoutParams);
            }else{
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context,160));
                listView.setLayoutParams(layoutParams);
            }
            contentStyleView.setText(contentDesc);
            // The joined pattern is set as text but kept hidden.
            contentStyleView.setVisibility(View.GONE);
            setupRecycler();
            templateAdapter = new CardTemplateAdapter(context);
            templateAdapter.setData(templates);
            listView.setAdapter(templateAdapter);
            // Shows the budget left after fixed texts, e.g. 19 for the three-item example above.
            numView.setText("还可以输入" + maxLength + "个字");
        }
    }

    /**
     * Returns this so it can be chained after construction; with no listener, OK and cancel just
     * close the dialog.
     */
    public GroupCardEditDialog setListener(OnCardConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Updates the title view directly and hides it for a blank title; it does not touch the
     * contentTitle field that initViews reads.
     */
    public GroupCardEditDialog setContentTitle(String contentTitle) {
        contentTitleView.setText(contentTitle);
        if(StringUtil.isNotBlank(contentTitle))
            contentTitleView.setVisibility(View.VISIBLE);
        else
            contentTitleView.setVisibility(View.GONE);
        return this;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ViewIds.btn_ok) {
            onBeforeConfirm();
            // Single mode rejects a blank entry and any text longer than maxLength (20), each with
            // a toast, leaving the dialog open.
            if(singleInputMode) {
                if (StringUtil.isBlank(singleEdit.getText().toString())) {
                    Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (singleEdit.getText().toString().length()>maxLength) {
                    Toast.makeText(context, "超过字数限制", Toast.LENGTH_SHORT).show();
                    return;
                }
                result = singleEdit.getText().toString();
            }else {
                // Template mode walks the items in order: the first input slot with blank content
                // aborts with a toast naming its desc. Otherwise typed content and fixed desc are
                // appended in list order, and only typed characters count toward seqcount. E.g.
                // contents "ab" and "cde" around a fixed "-" give result "ab-cde" and seqcount 5,
                // checked against maxLength 19.
                int seqcount = 0;
                result = "";
                for(int index = 0;index<templates.size();index++) {
                    if(((GroupCardTemplate)templates.get(index)).getType()==1
                            && StringUtil.isBlank(((GroupCardTemplate)templates.get(index)).getContent())){
                        result = "";
                        Toast.makeText(context, "请输入"+((GroupCardTemplate)templates.get(index)).getDesc(), Toast.LENGTH_SHORT).show();
                        return;
                    }else if(((GroupCardTemplate)templates.get(index)).getType()==1){
                        seqcount+=((GroupCardTemplate)templates.get(index)).getContent().length();
                        result += ((GroupCardTemplate)templates.get(index)).getContent();
                    }else {
                        result+=((GroupCardTemplate)templates.get(index)).getDesc();
                    }
                }
                if (seqcount>maxLength) {
                    Toast.makeText(context, "超过字数限制", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Reached only after validation passed; the keyboard is hidden through singleEdit
            // before the result is delivered.
            KeyboardUtil2.hideSoftInput(context, singleEdit);
            if (this.listener != null) {
                this.listener.onConfirm(result);
                if (dismissOnOk) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        } else if (i == ViewIds.tv_cancle) {
            // Cancel does no validation: it hides the keyboard, notifies the listener if one is
            // set, and always dismisses.
            KeyboardUtil2.hideSoftInput(context, singleEdit);
            if (this.listener != null) {
                this.listener.onCancel();
            }
            dismiss();
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * Callback pair for the two buttons; onConfirm receives the validated text built by the OK
     * click.
     */
    public interface OnCardConfirmListener {

        /**
         * 点击确定后回调
         */
        void onConfirm(String templateText);

        /**
         * Called on the cancel tap, just before the dialog is dismissed.
         */
        void onCancel();

    }

    /**
     * List adapter for template rows: each row shows an EditText only for input slots, and its
     * text is mirrored into the row's GroupCardTemplate so the OK handler can read it.
     */
    class CardTemplateAdapter extends AbsViewHolderAdapter{

        public CardTemplateAdapter(Context context) {
            super(context);
        }

        @Override
        public void convert(BaseViewHodler hodler,Object T) {
            bindItem(hodler,(GroupCardTemplate) T);
        }

        /**
         * Holds only the EditText of the most recent bind; bindItem uses it as a working
         * reference.
         */
        private EditText editView;
        private int currentPosition = -1;
        @Override
        public int getLayoutId() {
            return LayoutIds.dialog_card_edit_item;
        }

        public void bindItem(BaseViewHodler hodler, GroupCardTemplate cardTemplate) {
            editView = (EditText) hodler.getView(ViewIds.edit);
            // The previous watcher is kept as a tag keyed by ViewIds.edit; removing it before the
            // setText below keeps the old watcher from copying this item's text into the item the
            // view was bound to before.
            Object oldWatcher = editView.getTag(ViewIds.edit);
            if (oldWatcher instanceof TextWatcher) {
                editView.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // Fixed items hide the field and clear its hint, so a recycled row never shows a stale
            // prompt.
            if(cardTemplate.getType()==1){
                editView.setHint("请输入"+cardTemplate.getDesc());
                editView.setVisibility(View.VISIBLE);
            }else {
                editView.setHint("");
                editView.setVisibility(View.GONE);
            }
            if(StringUtil.isNotBlank(cardTemplate.getContent()))
                editView.setText(cardTemplate.getContent());
            else
                editView.setText("");
            // A recycled EditText drops the watcher from its previous bind and gets a new one; it
            // writes to the item at the holder's current position.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Writes each edit into the item at the holder's position, which is where onClick
                // later finds the content of input slots.
                @Override
                public void afterTextChanged(Editable s) {
                    ((GroupCardTemplate) getItem(hodler.getPosition())).setContent(s.toString());
                }
            };
            editView.addTextChangedListener(watcher);
            editView.setTag(ViewIds.edit, watcher);

        }
    }
}
