/*
 * Shows a list of strings where each tap toggles that string in the selected list, with a check
 * mark on selected rows. Confirm needs at least one selection. It then hands the list to the
 * listener and dismisses, while cancel only dismisses. The constructor keeps the caller's selected
 * list itself, not a copy, so the caller's list changes with every tap.
 */
package com.calnonia.core.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.LayoutIds;
import app.resources.ThemeResources;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectDialog extends Dialog implements View.OnClickListener {
    private NoScrollListView listView;
    protected Context    context;
    private BaseAdapter adapter;
    public OnMultiSelectListener listener;
    /**
     * These are raw lists whose elements are cast to String, so any non-String item throws
     * ClassCastException.
     */
    private List selected = new ArrayList();
    private List items    = new ArrayList();

    /**
     * The context is cast to Activity. A null items list shows no rows, but then a tap would fail.
     */
    public MultiSelectDialog(Context context, List items, List selected) {
        this(context, ThemeResources.DialogMenu_STYLE);
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        this.context = context;
        this.items    = items;
        this.selected = selected;
        setOwnerActivity(activity);
    }

    public MultiSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    private void initContent() {
        setContentView(LayoutIds.cus_multi_select_dialog);
        initViews();
    }

    private void initViews() {
        adapter = new MultiSelectAdapter();
        listView = (NoScrollListView) findViewById(ViewIds.dialog_listview);
        TextView cancelButton = findViewById(ViewIds.tv_cancel);
        TextView okButton     = findViewById(ViewIds.tv_confirm);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Membership is tested by equals, so equal strings share one state. With items
                // ["A", "B", "A"], tapping row 2 adds "A" and checks both rows 0 and 2.
                String item = (String) items.get(position);
                if(selected.contains(item)){
                    // item is a String, so this calls remove(Object), not remove(int). It removes
                    // the first equal element.
                    selected.remove(item);
                }
                else {
                    selected.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setListener(OnMultiSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the single-choice menu, the height wraps the content.
     */
    public void showAtBottom() {
        Window window = getWindow();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        window.setWindowAnimations(ThemeResources.share_menu_animstyle_new); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = -1; // 新位置X坐标
        lp.y = -1; // 新位置Y坐标
        lp.width = width;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.tv_cancel){
            dismiss();
        }
        else if (id == ViewIds.tv_confirm) {
            // With nothing selected, a toast asks for at least one choice and the dialog stays
            // open.
            if(selected.size()==0){
                Toast.makeText(context, "请至少选择一个", Toast.LENGTH_SHORT).show();
            }
            else {
                if (listener != null) {
                    listener.onSelected(selected);
                }
                dismiss();
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which initContent calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initContent();
    }

    public interface OnMultiSelectListener {
        public void onSelected(List selected);
    }

    public class MultiSelectAdapter extends BaseAdapter {

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public String getItem(int position) {
            if (items == null) return "";
            return (String) items.get(position);
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            if (items == null) return 0;
            return items.size();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Check visibility is set on both branches because recycled views keep their previous
            // state.
            MultiSelectHolder holder = null;
            if (convertView == null) {
                holder = new MultiSelectHolder();
                convertView = View.inflate(context, LayoutIds.cus_list_menu_dialog_item, null);
                holder.titleText = (TextView) convertView.findViewById(ViewIds.tv_title);
                holder.checkIcon = (TextView) convertView.findViewById(ViewIds.tv_select);
                convertView.setTag(holder);
            } else {
                holder = (MultiSelectHolder) convertView.getTag();
            }
            holder.titleText.setText((CharSequence)items.get(position));
            if(selected.contains(items.get(position))){
                holder.checkIcon.setVisibility(View.VISIBLE);
            }else{
                holder.checkIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Both views are found once per inflation in getView.
     */
    public class MultiSelectHolder {
        TextView    titleText;
        TextView checkIcon;
    }
}
