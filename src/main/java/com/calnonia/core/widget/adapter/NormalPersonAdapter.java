/*
 * Binds person and contact models into list rows and filters them against a typed key. convert
 * fills each row through a fixed series of fill helpers. Most helpers first offer their view to
 * the OnAdapterDataFillingListener, and a true return skips the built-in default, which usually
 * hides the view. Both filters scan the noSearchAllData snapshot kept by setData on a worker
 * thread. Their publishResults lets the listener sort the result, replaces the displayed data with
 * it and reports it to the OnFilterResultCallback. searchKey is written by filtering and read when
 * names are drawn, so it is shared by both halves.
 */
package com.calnonia.core.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusFameLayout;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import account.AccountManager;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * T is bounded by AbsModel so the search and logo code can read names, sort keys and logos from
 * any item, while CloudContact and Contact get extra handling through instanceof checks.
 */
public class NormalPersonAdapter<T extends AbsModel> extends BaseQuickAdapterWithSwipeLayout<T, BaseViewHolder> implements Filterable {
    protected Context context;
    /**
     * Holds the last filter constraint upper-cased in the default locale; it stays empty until a
     * filter runs and is passed to CloudContactHelper.drawContactName on every bind.
     */
    protected String searchKey = "";
    /**
     * Zero or less keeps the logo size from the layout; a positive value resizes the logo views in
     * convert.
     */
    protected int logoDp;
    protected OnFilterResultCallback<T> onFilterResultCallback;
    protected OnAdapterDataFillingListener<T> listener;
    /**
     * Full unfiltered list that both filters search. setData replaces the reference rather than
     * editing the list, and volatile makes the new reference visible to the Filter worker thread.
     */
    private volatile ArrayList<T> noSearchAllData = new ArrayList<>();
    /**
     * Created lazily by getOnlyFirstAlphaFilter and reused after that.
     */
    private NormalPersonAdapter<T>.OnlyFirstAlphaFilter onlyFirstAlphaFilter;
    /**
     * When true, convert sets the name to 17dip and the content text to 11dip.
     */
    protected boolean smallStyle = false;
    /**
     * When true, convert never attaches the open-contact click listener to the content row.
     */
    protected boolean isSingleSelection = false;

    public NormalPersonAdapter(Context context, ArrayList<T> arr) {
        this(context, LayoutIds.item_normal_person_layout, arr);
    }

    /**
     * setData copies data into the search snapshot, so later changes to the passed list are not
     * seen by the filters until setData or updateDataSource is called again.
     */
    public NormalPersonAdapter(Context context, int layoutResId, ArrayList<T> data) {
        super(layoutResId, data);
        this.context = context;
        setData(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        // Rows are recycled, so the click listener from an earlier item is cleared first; it is
        // only re-added further down when the selection conditions hold.
        View contentRelativeView = holder.getView(ViewIds.content_relative);
        if (contentRelativeView != null)
            contentRelativeView.setOnClickListener(null);
        SwipeLayout swipeLayout = holder.getView(ViewIds.swipe_layout);
        fillSwipeLayout(holder, item, swipeLayout);

        TextView nameText = holder.getView(ViewIds.name);
        if (smallStyle) {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
        fillName(holder, item, nameText);

        View logoFrame = holder.getView(ViewIds.logo_frame);
        final CircularImage logoImg = holder.getView(ViewIds.logo);
        final CusPersonLogoView cusPersonLogoView=holder.getView(ViewIds.cus_person_logo);
        // Example: logoDp 40 sets the image to dp2px(40) on each side; the person logo view also
        // adds its border on both edges, so a 2px border gives dp2px(40)+4.
        if (logoDp > 0) {
            ViewGroup.LayoutParams pr = logoImg.getLayoutParams();
            pr.width = DensityUtil.dp2px(context, logoDp);
            pr.height = DensityUtil.dp2px(context, logoDp);
            logoImg.requestLayout();
            if(cusPersonLogoView!=null){
                ViewGroup.LayoutParams pr2=cusPersonLogoView.getLayoutParams();
                pr2.width = DensityUtil.dp2px(context, logoDp)+cusPersonLogoView.getBorderWidthIfUse()*2;
                pr2.height = DensityUtil.dp2px(context, logoDp)+cusPersonLogoView.getBorderWidthIfUse()*2;
                cusPersonLogoView.requestLayout();
            }
        }

        // Set on every bind so the listener captures the current item; only CloudContact items
        // open a contact, and clicks on other models do nothing.
        logoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item instanceof CloudContact)
                    AccountManager.getInstance().openContact((CloudContact) item);
            }
        });

        fillLogo(holder, item, logoImg);

        ImageView rightBottomLogoImg = holder.getView(ViewIds.right_bottom_logo_img);
        fillLogoBottomIcon(holder, item, rightBottomLogoImg);

        ImageView nameTailImg = holder.getView(ViewIds.tail_img);
        fillNameTailImg(holder, item, nameTailImg);

        TextView sectionTxt = holder.getView(ViewIds.section_text);
        fillSection(holder, item, sectionTxt);

        CheckBox checkBox = holder.getView(ViewIds.check_box);
        fillLeftCheckBox(holder, item, checkBox);

        CusFameLayout reputationLayout = holder.getView(ViewIds.reputation);
        fillReputation(holder, item, reputationLayout);

        TextView contentText = holder.getView(ViewIds.contentView);
        if (smallStyle) {
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }
        fillContentView(holder, item, contentText);


        // The spacers are hidden only when both exist in the layout; a layout with only one of
        // them is left as it is.
        View topSpace = holder.getView(ViewIds.top_space);
        if (topSpace != null) {
            View bottomSpace = holder.getView(ViewIds.bottom_space);
            if (bottomSpace != null) {
                topSpace.setVisibility(View.GONE);
                bottomSpace.setVisibility(View.GONE);
            }
        }

        View contentRelative = holder.getView(ViewIds.content_relative);
        // This relies on fillLeftCheckBox having run above, because the check box visibility it
        // leaves behind decides whether the row opens the contact.
        if (!isSingleSelection && checkBox.getVisibility() == View.GONE && contentRelative != null) {
            contentRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item instanceof CloudContact)
                        AccountManager.getInstance().openContact((CloudContact) item);
                }
            });
        }

        View old_style_name_inner_frame = holder.getView(ViewIds.old_style_name_inner_frame);
        CusAutoSizeNameAndRelationDegreeView newStyleNameView = holder.getView(ViewIds.new_style_with_degree_name_view);
        // The base useDegreeNameWidget returns false, so the old name frame is shown unless a
        // subclass overrides that method.
        if (old_style_name_inner_frame != null && newStyleNameView != null) {
            if (useDegreeNameWidget(item, newStyleNameView, cusPersonLogoView)) {
                old_style_name_inner_frame.setVisibility(View.GONE);
                newStyleNameView.setVisibility(View.VISIBLE);
            } else {
                old_style_name_inner_frame.setVisibility(View.VISIBLE);
                newStyleNameView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Override hook: return true to show the degree name widget in place of the old name frame.
     */
    protected boolean useDegreeNameWidget(T item, CusAutoSizeNameAndRelationDegreeView newStyleNameView, CusPersonLogoView cusPersonLogoView) {
        return false;
    }


    /**
     * 更新搜索用源数据，同时替换适配器数据
     */
    public void updateDataSource(List<T> arr) {
        // The snapshot gets a copy of arr, while setNewData receives arr itself as the displayed
        // list.
        setData(arr);
        setNewData(arr);
        notifyDataSetChanged();
    }

    /**
     * 仅更新适配器对应的搜索用源数据
     */
    public void updateSearchDataSource(List<T> arr) {
        // Displayed rows stay the same until a filter's publishResults replaces them from the new
        // snapshot.
        setData(arr);
    }

    public int getLogoDp() {
        return logoDp;
    }

    public void setLogoDp(int logoDp) {
        this.logoDp = logoDp;
    }

    public void setSingleSelection(boolean singleSelection) {
        isSingleSelection = singleSelection;
    }

    /**
     * The default, when no listener handles it, is to hide the check box.
     */
    private void fillLeftCheckBox(BaseViewHolder helper, T item, CheckBox check_box) {
        if(listener!=null)
            if(listener.onFillingLeftCheckBox(helper, item, check_box))
                return;
        if (check_box != null)
            check_box.setVisibility(View.GONE);
    }

    private void fillReputation(BaseViewHolder helper, T item, CusFameLayout reputationLayout) {

    }

    /**
     * The default hides the content text, and a missing view is tolerated.
     */
    private void fillContentView(BaseViewHolder helper, T item, TextView contentView) {
        if(listener!=null)
            if(listener.onFillingContentView(helper, item, contentView))
                return;
        if (contentView == null) return;
        contentView.setVisibility(View.GONE);
    }

    /**
     * Only the top line is changed here: hidden for the first row (prev null) and shown for later
     * rows. Both line views must exist, and subclasses can override this.
     */
    protected void fillDivider(BaseViewHolder helper, TextView sectionTxt, T item, T prev) {
        View topLine = helper.getView(ViewIds.line_top);
        View bottomLine = helper.getView(ViewIds.line_bottom);
        if (topLine != null && bottomLine != null) {
            if (prev == null) {  //头部
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The previous item is read at adapter position minus header count minus one. Example: with
     * one header, adapter position 3 gives index 1, the item just above this one at index 2. prev
     * stays null whenever the lookup throws.
     */
    private void fillSection(BaseViewHolder helper, T item, TextView sectionTxt) {
        AbsModel prev = null;
        try {
            prev = getItem(helper.getAdapterPosition() - getHeaderLayoutCount() - 1);
        } catch (Exception e) {

        }
        // Both divider lines are reset to GONE before the listener runs, so a listener that
        // returns true starts from hidden lines. These two views are not null-checked, so the
        // layout must contain them.
        View topLine = helper.getView(ViewIds.line_top);
        View bottomLine = helper.getView(ViewIds.line_bottom);
        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
        if(listener!=null)
            if(listener.onFillingSection(helper, item,(T)prev, sectionTxt))
                return;
        if (sectionTxt != null)
            sectionTxt.setVisibility(View.GONE);
        // On the default path the section label and section view are hidden, and only the top
        // divider can reappear, through fillDivider.
        View line = helper.getView(ViewIds.section);
        if (line != null)
            line.setVisibility(View.GONE);
        fillDivider(helper, sectionTxt, item, (T)prev);
    }

    private void fillNameTailImg(BaseViewHolder helper, T item, ImageView ivTail) {
        if(listener!=null)
            if(listener.onFillingNameTailImg(helper, item, ivTail))
                return;
        if (ivTail != null)
            ivTail.setVisibility(View.GONE);
    }

    //填充右下角的logo图标
    private void fillLogoBottomIcon(BaseViewHolder helper, T item, ImageView rightBottomLogoImg) {
        // Unless the listener handles it, the right-bottom icon is hidden.
        if(listener!=null)
            if(listener.onFillingLogoBottomIcon(helper, item, rightBottomLogoImg))
                return;
        if (rightBottomLogoImg != null)
            rightBottomLogoImg.setVisibility(View.GONE);
    }

    /**
     * CloudContacts are drawn by CusPersonLogoView when the layout has one. The plain image is
     * then INVISIBLE rather than GONE, so it keeps its space. Any other item loads its logo URL
     * into the plain image.
     */
    private void fillLogo(BaseViewHolder helper, T item, ImageView logoImg) {
        if(listener!=null)
            if(listener.onFillingLogo(helper, item, logoImg))
                return;
        CusPersonLogoView personLogoView=helper.getView(ViewIds.cus_person_logo);
        if(item instanceof CloudContact&&personLogoView!=null){
            if(logoImg!=null){
                logoImg.setVisibility(View.INVISIBLE);
            }
            personLogoView.setVisibility(View.VISIBLE);
            personLogoView.showLogo(item.getId(),(CloudContact) item,item.getLogo());

        }else if (logoImg!=null) {
            logoImg.setVisibility(View.VISIBLE);
            if(personLogoView!=null){
                personLogoView.setVisibility(View.GONE);
            }
            String url = item.getLogo();
            // The stored logo value goes through ImageUrlUtil.toImageUrl before it is handed to
            // ImageLoader.
            url = ImageUrlUtil.toImageUrl(url);
            ImageLoader.getInstance().loadImage(context, logoImg, url);
        }
    }


    /**
     * When the listener handles the swipe layout, the delete button is synced with its swipe
     * state; otherwise swiping and click-to-close are turned off and the delete button is hidden.
     */
    private void fillSwipeLayout(BaseViewHolder helper, T item, SwipeLayout swipeLayout) {
        if(listener!=null)
            if(listener.onFillingSwipeLayout(helper, item, swipeLayout)){
                dealSwipeLayoutSmoothChange(helper,swipeLayout);
                return;
            }
        if (swipeLayout != null) {
            swipeLayout.setSwipeEnabled(false);
            swipeLayout.setClickToClose(false);
        }

        View deleteButton = helper.getView(ViewIds.delete_button);
        if (deleteButton != null)
            deleteButton.setVisibility(View.GONE);
    }

    /**
     * Shows the delete button only while swiping is enabled, and fades it in as the row slides
     * open.
     */
    private void dealSwipeLayoutSmoothChange(BaseViewHolder helper, SwipeLayout swipeLayout) {
        View deleteButton = helper.getView(ViewIds.delete_button);
        if (deleteButton == null) return;

        if (swipeLayout != null && swipeLayout.isSwipeEnabled()) {
            deleteButton.setVisibility(View.VISIBLE);
            // alpha = |leftOffset| / MAX_WIDTH, capped at 1. Example: at density 2, MAX_WIDTH is
            // 150px, so offset -75 gives 0.5 and offset -200 gives 1.33, clamped to 1.
            final int MAX_WIDTH = DensityUtil.dp2px(context, 75);
            SwipeLayout.SwipeListener onSwipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {

                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {

                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                    float alphaValue = Math.abs(leftOffset) / (float) MAX_WIDTH;
                    alphaValue = Math.min(1, alphaValue);
                    deleteButton.setAlpha(alphaValue);
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            };
            //先移除老的再添加新的
            swipeLayout.removeSwipeListener((SwipeLayout.SwipeListener) helper.getAssociatedObject());
            swipeLayout.addSwipeListener(onSwipeListener);
            // Storing the listener on the holder lets the next bind of this recycled holder remove
            // it, so listeners tied to earlier delete buttons do not pile up.
            helper.setAssociatedObject(onSwipeListener);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * By default the name is drawn by CloudContactHelper with the current searchKey.
     */
    private void fillName(BaseViewHolder helper, T item, TextView nameText) {
        if(listener!=null)
            if(listener.onFillingName(helper, item, nameText))
                return;
        if (nameText != null)
            CloudContactHelper.drawContactName(context, item, nameText, searchKey);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on every call, unlike the cached OnlyFirstAlphaFilter.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                ArrayList<T> list = (ArrayList<T>) results.values;
                // values is null when the key is non-empty but the snapshot is empty, because
                // performFiltering then leaves the results unset; an empty list is published in
                // that case.
                if (list == null) {
                    list = new ArrayList<T>();
                }
                // For an empty or "#" key the list here is the snapshot object itself, so any
                // in-place change that onSortData makes also changes the snapshot.
                sortData(list);
                // The displayed list is cleared and refilled in place, and the callback then gets
                // the same sorted list.
                getData().clear();
                addAllData(list);
                if (onFilterResultCallback != null)
                    onFilterResultCallback.filterOk(list);
            }

            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // 获取输入的关键字
                searchKey = constraint.toString().toUpperCase(Locale.getDefault());
                FilterResults results = new FilterResults();
                ArrayList<T> lst = new ArrayList<>();
                // The volatile field is read once, so one pass sees a single snapshot even if
                // setData swaps it at the same time.
                ArrayList<T> noSearchAllData = NormalPersonAdapter.this.noSearchAllData;
                // 没有输入数据的时候不做筛选
                if (searchKey.equals("") || searchKey.equals("#")) {
                    results.values = noSearchAllData;
                    results.count = noSearchAllData.size();
                } else if (noSearchAllData != null && noSearchAllData.size() > 0) {
                    for (int i = 0; i < noSearchAllData.size(); i++) {
                        // Each match goes through pushNode, which can still drop it.
                        if (search(noSearchAllData.get(i), searchKey)) {
                            pushNode(noSearchAllData.get(i), lst);
                        }
                    }
                    results.values = lst;
                    results.count = lst.size();
                }
                return results;
            }

            protected void pushNode(T model, ArrayList<T> lst) {
                // CloudContacts flagged by isOftenFlagForDisplay are kept out of keyed results;
                // they appear only in the unfiltered list.
                if (model instanceof CloudContact && ((CloudContact) model).isOftenFlagForDisplay()) {
                    return;
                }
                lst.add(model);
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return super.convertResultToString(resultValue);
            }
        };
        return filter;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setOnFilterResultCallback(OnFilterResultCallback<T> onFilterResultCallback) {
        this.onFilterResultCallback = onFilterResultCallback;
    }

    public void setData(List<T> arr) {
        noSearchAllData = new ArrayList<>(arr);
    }

    private void sortData(ArrayList<T> list) {
        if(listener!=null)
            listener.onSortData(list);
    }

    public void addAllData(Collection<? extends T> arr) {
        addData(arr);
    }

    /**
     * Receives the filtered list after sorting and after the adapter data has been replaced.
     */
    public interface OnFilterResultCallback<T> {
        void filterOk(List<T> list);
    }

    private boolean search(T item, String searchKey) {
        // A Contact matches if either its cloud or its local contact matches. The
        // non-short-circuit | evaluates both, and a null side simply yields false.
        if (item instanceof Contact) {
            return searchInternal((T) ((Contact) item).getCloudContact(), searchKey) | searchInternal((T) ((Contact) item).getLocalContact(), searchKey);
        } else {
            return searchInternal(item, searchKey);
        }
    }

    /**
     * Name, the only-Quan nickname, real name and remark are upper-cased before the substring
     * test. Example: key "ZH" matches the name "zhang" through "ZHANG". fAlpha and sort key are
     * compared as stored, without case conversion.
     */
    private boolean searchInternal(T item, String searchKey) {
        if (item == null || TextUtils.isEmpty(searchKey)) {
            return false;
        }
        if (item.getName().toUpperCase(Locale.getDefault()).contains(searchKey))
            return true;
        else if (item.getNameOnlyQuanNick().toUpperCase(Locale.getDefault()).contains(searchKey))
            return true;
        else if (item.getRealName().toUpperCase(Locale.getDefault()).contains(searchKey))
            return true;
        else if (item.getRemark().toUpperCase(Locale.getDefault()).contains(searchKey))
            return true;
        else if (StringUtil.isNotEmpty(item.getfAlpha()) && item.getfAlpha().contains(searchKey))
            return true;
        else if (StringUtil.isNotEmpty(item.getSort_key()) && item.getSort_key().contains(searchKey))
            return true;
        else
            return false;
    }


    /**
     * 所有通过此类实现的interface方法，都必须返回boolean值，强制返回boolean值，其目的就在于可以让接口的实现者明确知道，methods中是否按照其期望，做了获取真实需求值的action,并以此来决定是否继续执行action
     */
    public interface OnAdapterDataFillingListener<T> {
        /**
         * Returning true also makes the adapter call dealSwipeLayoutSmoothChange to sync the
         * delete button.
         */
        boolean onFillingSwipeLayout(BaseViewHolder helper, T item, SwipeLayout swipeLayout);

        boolean onFillingName(BaseViewHolder helper, T item, TextView nameText);

        /**
         * prev is the item in the row above, or null for the first row or when the lookup failed.
         */
        boolean onFillingSection(BaseViewHolder helper, T item, T prev, TextView sectionTxt);

        boolean onFillingLeftCheckBox(BaseViewHolder helper, T item, CheckBox check_box);

        boolean onFillingReputation(BaseViewHolder helper, T item, CusFameLayout reputationLayout);

        boolean onFillingContentView(BaseViewHolder helper, T item, TextView contentView);

        boolean onFillingNameTailImg(BaseViewHolder helper, T item, ImageView ivTail);

        boolean onFillingLogoBottomIcon(BaseViewHolder helper, T item, ImageView rightBottomLogoImg);

        boolean onFillingLogo(BaseViewHolder helper, T item, ImageView logoImg);

        /**
         * sortData ignores the return value; the list must be reordered in place to take effect.
         */
        boolean onSortData(ArrayList<T> list);
    }

    //按首字母过滤；关键字以 * 开头时，保留带常用标记的联系人
    public class OnlyFirstAlphaFilter extends Filter {
        /**
         * Publishes results the same way as getFilter's filter: sort, replace the displayed data,
         * then notify.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            ArrayList<T> list = (ArrayList<T>) results.values;
            if (list == null) {
                list = new ArrayList<>();
            }
            sortData(list);
            getData().clear();
            addAllData(list);
            if (onFilterResultCallback != null)
                onFilterResultCallback.filterOk(list);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // 获取输入的关键字
            searchKey = constraint.toString().toUpperCase(Locale.getDefault());
            FilterResults results = new FilterResults();
            ArrayList<T> lst = new ArrayList<>();
            // 没有输入数据的时候不做筛选
            if (searchKey.equals("") || searchKey.equals("#")) {
                results.values = noSearchAllData;
                results.count = noSearchAllData.size();
            } else if (noSearchAllData != null && noSearchAllData.size() > 0) {
                for (int i = 0; i < noSearchAllData.size(); i++) {
                    // Only the first character of the key matters. Example: key "BX" keeps items
                    // whose fAlpha starts with 'B'. A key starting with '*' also keeps
                    // often-flagged CloudContacts whose fAlpha is non-empty.
                    if (StringUtil.isNotEmpty(noSearchAllData.get(i).getfAlpha()) && searchKey.charAt(0) == '*' && noSearchAllData.get(i) instanceof CloudContact && ((CloudContact) noSearchAllData.get(i)).isOftenFlagForDisplay()) {
                        lst.add(noSearchAllData.get(i));
                    } else if (StringUtil.isNotEmpty(noSearchAllData.get(i).getfAlpha()) && noSearchAllData.get(i).getfAlpha().charAt(0) == searchKey.charAt(0)) {
                        lst.add(noSearchAllData.get(i));
                    }
                }
                results.values = lst;
                results.count = lst.size();
            }
            return results;
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return super.convertResultToString(resultValue);
        }
    }

    /**
     * One instance is created and reused, so every caller shares the same filter.
     */
    public Filter getOnlyFirstAlphaFilter() {
        if (onlyFirstAlphaFilter == null) {
            onlyFirstAlphaFilter = new OnlyFirstAlphaFilter();
        }
        return onlyFirstAlphaFilter;
    }

    public void setSmallStyle(boolean smallStyle) {
        this.smallStyle = smallStyle;
    }

    /**
     * Setting null restores the built-in defaults in every fill helper and turns off sorting.
     */
    public void setOnAdapterDataFillingListener(OnAdapterDataFillingListener<T> listener) {
        this.listener = listener;
    }
}
