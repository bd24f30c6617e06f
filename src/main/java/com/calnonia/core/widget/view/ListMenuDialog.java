/*
 * Shows a dialog listing string items, with optional subtitles, per-row color codes or a
 * highlighted first row. Constructors only store the arrays. onCreate inflates the layout, builds
 * the adapter, and binds row clicks. A row tap reports either the row position or its mapped
 * itemValues entry, then dismisses. showAtBottom sizes the window to full width and two-thirds of
 * the display height before showing it. The cancel button and the root view also dismiss the
 * dialog.
 */
package com.calnonia.core.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ThemeResources;
import app.resources.ViewIds;

import com.calnonia.core.widget.roundRelativeLayou.RCRelativeLayout;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;

public class ListMenuDialog extends Dialog implements View.OnClickListener {
    private ListView     listView;
    protected Context    context;
    private BaseAdapter  adapter;
    public  Button       cancelButton;
    public OnMenuItemSelectedListener listener;
    protected String[]   items;
    protected String[]   subtitles;
    protected int[]      itemValues;
    protected int[]      textColors;
    private boolean      highlightFirst;

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException. A null
     * items array makes the adapter show no rows.
     */
    public ListMenuDialog(Context context, String items[]) {
        this(context, ThemeResources.DialogMenu_STYLE);
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        this.context = context;
        this.items = items;
        setOwnerActivity(activity);
    }

    public ListMenuDialog(Context context, String items[], int textColors[]) {
        this(context, ThemeResources.DialogMenu_STYLE);
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        this.context = context;
        this.items = items;
        this.textColors = textColors;
        setOwnerActivity(activity);
    }

    public ListMenuDialog(Context context, String items[], String subtitles[]) {
        this(context, ThemeResources.DialogMenu_STYLE);
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        this.context = context;
        this.items = items;
        this.subtitles = subtitles;
        setOwnerActivity(activity);
    }

    public ListMenuDialog(Context context, String items[], boolean highlightFirst) {
        this(context, ThemeResources.DialogMenu_STYLE);
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        this.context = context;
        this.items = items;
        this.highlightFirst = highlightFirst;
        setOwnerActivity(activity);
    }

    public ListMenuDialog(Context context, String items[], int textColors[],boolean highlightFirst) {
        this(context, ThemeResources.DialogMenu_STYLE);
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        this.context = context;
        this.items = items;
        this.textColors = textColors;
        this.highlightFirst = highlightFirst;
        setOwnerActivity(activity);
    }

    public ListMenuDialog(Context context, String items[], int textColors[], int itemValues[], boolean highlightFirst) {
        this(context, ThemeResources.DialogMenu_STYLE);
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        this.context = context;
        this.items = items;
        this.textColors = textColors;
        this.itemValues = itemValues;
        this.highlightFirst = highlightFirst;
        setOwnerActivity(activity);
    }

    /**
     * This constructor sets neither the context field nor the items. The list constructors call it
     * first and then fill those fields.
     */
    public ListMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    private void initContent() {
        setContentView(LayoutIds.cus_list_menu_dialog);
        initViews();
    }

    /**
     * Clicks on the root view dismiss the dialog, just as the cancel button does.
     */
    private void initViews() {
        adapter = new MenuAdapter();
        listView = (ListView) findViewById(ViewIds.dialog_listview);
        cancelButton = (Button) findViewById(ViewIds.btn_cancle);
        cancelButton.setOnClickListener(this);
        findViewById(ViewIds.dialog_root).setOnClickListener(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * listView only exists after onCreate has set the content, and onCreate calls this itself.
     * With itemValues {10, 20}, tapping row 1 reports 20. A row outside itemValues, or a null
     * itemValues, reports the position instead. The dialog dismisses whether or not a listener is
     * set.
     */
    public void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    if (itemValues != null && position >= 0 && position < itemValues.length) {
                        listener.onItemSelected(adapter, itemValues[position]);
                    } else {
                        listener.onItemSelected(adapter, position);
                    }
                }
                dismiss();
            }
        });
    }

    public void setListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The height is heightPixels / 1.5, so a 1920 px display gives 1280 px. The width from
     * lp.width is replaced by MATCH_PARENT in setLayout. The first show() also triggers onCreate.
     */
    public void showAtBottom() {
        Window window = getWindow();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        window.setWindowAnimations(ThemeResources.share_menu_animstyle_new); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = -1; // 新位置X坐标
        lp.y = -1; // 新位置Y坐标
        lp.width = width;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int)((float)height/(float)1.5));
        show();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Tapping the root view outside the list dismisses the dialog.
        if (viewId == ViewIds.btn_cancle || viewId == ViewIds.dialog_root) {
            dismiss();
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
        bindItemClick();
    }

    public interface OnMenuItemSelectedListener {
        /**
         * index is either the tapped position or that row's itemValues entry.
         */
        public void onItemSelected(BaseAdapter adapter, int index);
    }

    /**
     * Reads the dialog's items, subtitles, textColors and highlightFirst fields directly. A
     * non-empty subtitles or textColors array must be at least as long as items.
     */
    public class MenuAdapter extends BaseAdapter {

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public String getItem(int position) {
            if (items == null) return "";
            return items[position];
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            if (items == null) return 0;
            return items.length;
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
            // On first inflation, the holder records the row's own text size and background. A
            // recycled view that was last the highlighted first row can then be restored.
            MenuItemHolder holder = null;
            if (convertView == null) {
                holder = new MenuItemHolder();
                convertView = View.inflate(context, LayoutIds.cus_list_menu_dialog_item_subhead, null);
                holder.titleText = (TextView) convertView.findViewById(ViewIds.tv_title);
                holder.subheadText = (TextView) convertView.findViewById(ViewIds.tv_subhead);
                holder.root      = (RCRelativeLayout)convertView.findViewById(ViewIds.root);
                holder.defaultTextSize = holder.titleText.getTextSize();
                holder.defaultBackground = holder.root.getBackground();
                convertView.setTag(holder);
            } else {
                holder = (MenuItemHolder) convertView.getTag();
            }
            holder.titleText.setText(items[position]);
            // Only row 0 gets 10 dp top corners. Other rows reset to 0 because a recycled row-0
            // view may be reused lower in the list.
            if(position == 0){
                holder.root.setTopLeftRadius(DensityUtil.dpToPx(context,10.0F));
                holder.root.setTopRightRadius(DensityUtil.dpToPx(context,10.0F));
            }else{
                holder.root.setTopLeftRadius(0);
                holder.root.setTopRightRadius(0);
            }
            // A blank subtitle, or a null or empty subtitles array, hides the subhead line.
            if(subtitles!=null&&subtitles.length>0) {
                if (StringUtil.isNotBlank(subtitles[position])) {
                    holder.subheadText.setText(subtitles[position]);
                    holder.subheadText.setVisibility(View.VISIBLE);
                } else {
                    holder.subheadText.setVisibility(View.GONE);
                }
            }else{
                holder.subheadText.setVisibility(View.GONE);
            }

            // The code -1 selects the public_bg_color_ef6f63 resource, -2 selects
            // public_txt_color_09c6d2, and any other value selects gray3.
            if (textColors != null) {
                if (textColors[position] == -1) {
                    holder.titleText.setTextColor(context.getResources().getColor(ColorRes.public_bg_color_ef6f63));
                } else if (textColors[position] == -2) {
                    holder.titleText.setTextColor(context.getResources().getColor(ColorRes.public_txt_color_09c6d2));
                } else {
                    holder.titleText.setTextColor(context.getResources().getColor(ColorRes.gray3));
                }
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(ColorRes.gray3));
            }
            // The highlighted first row uses 13 sp text and the 999999 color, overriding its
            // textColors choice. Other rows get their recorded size (in px) and background back.
            if (highlightFirst && position == 0) {
                holder.titleText.setTextSize(13);
                holder.titleText.setTextColor(context.getResources().getColor(ColorRes.public_txt_color_999999));
                holder.root.setBackgroundResource(ColorRes.public_select_normal);
            } else {
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
                holder.root.setBackgroundDrawable(holder.defaultBackground);
            }
            return convertView;
        }
    }

    /**
     * defaultTextSize and defaultBackground are captured once per inflated view, in getView.
     */
    public class MenuItemHolder {
        TextView    titleText;
        RCRelativeLayout root;
        TextView    subheadText;
        float       defaultTextSize;
        Drawable    defaultBackground;
    }
}
