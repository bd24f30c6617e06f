/*
 * A horizontally scrolling row of tab nodes built from a title array, with one node shown as
 * selected. setStyle chooses the node class that createNode builds, and setStrategyWrapContent
 * chooses whether nodes size to their text or to a share of the row's width. Both take effect on
 * the next populate, which runs from setTitles and at the first layout, where the share width is
 * first known. Tapping a node calls selectTab, which notifies the listener and then restyles every
 * node; selectTabSilently skips the listener and scrolls the node into view.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import java.util.ArrayList;

public class CusLinearSelector extends RelativeLayout {
	public int indexDefault=0; //选中的默认项
	protected Context context;
	protected String[] titleList;
	/**
	 * Nodes in title order, so node i shows titleList[i] and is container child i; each populate
	 * rebuilds them.
	 */
	protected ArrayList nodes = new ArrayList();
	private LinearLayout container;
	private HorizontalScrollView scrollParent;
	private int nodeWidth = 0; // 节点宽度，等分或固定长度
	private float itemsPerScreen = 5; // 一屏多少等分

	protected boolean wrapContent = true; // true=按内容宽度;
											// false=按一屏等分的固定宽度

	private boolean laidOut = false;
	/**
	 * -1 means nothing is selected yet; isSelected then falls back to indexDefault when
	 * useDefaultIndex is set.
	 */
	private int selectedIndex = -1;
	private int style=0;
	
	private boolean useDefaultIndex=true;

	public CusLinearSelector(Context context) {
		super(context);
		init(context);
	}

	public CusLinearSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
	}

	public CusLinearSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context)
				.inflate(LayoutIds.layout_cus_linear_selector,
						this);
		container = (LinearLayout) findViewById(ViewIds.container);
		scrollParent = (HorizontalScrollView) findViewById(ViewIds.scroll_parent);
	}

	/**
	 * Needs both titles and a nonzero nodeWidth, so before the first layout it does nothing and
	 * onLayout's populate builds the nodes later.
	 */
	private void populateFixedWidth() {
		if (titleList == null) {
			return;
		}
		if (nodeWidth == 0) {
			return;
		}
		nodes.clear();
		container.removeAllViews();
		for (int i = 0; i < titleList.length; i++) {
			AbsSelectNode node = createNode(i);
			// Bound as selected first so the node is measured in its selected look, which in the
			// text style uses larger text; the width is the larger of that and nodeWidth (240
			// measured against 200 gives 240), and the real state is bound afterwards.
			node.bind(titleList[i], i, true);
			// An unspecified width lets the node report the full width of its content.
			node.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
			int w = Math.max(node.getMeasuredWidth(), nodeWidth);
			node.setLayoutParams(new LinearLayout.LayoutParams(w, LayoutParams.MATCH_PARENT));
			node.bind(titleList[i], i, isSelected(i));
			nodes.add(node);
			container.addView(node);
		}
	}

	private boolean isSelected(int i) {
		if (selectedIndex >= 0) {
			return i == selectedIndex;
		}else if(useDefaultIndex){
			return i == indexDefault;
		}else{
			return false;
		}
	}

	public int getIndexDefault() {
		return indexDefault;
	}


	public String[] getTitleList() {
		return titleList;
	}

	private void populate() {
		if (wrapContent) {
			populateWrapContent();
		} else {
			populateFixedWidth();
		}
	}

	/**
	 * Each node takes its own content width and is bound once, with its real state.
	 */
	private void populateWrapContent() {
		if (titleList == null) {
			return;
		}
		nodes.clear();
		container.removeAllViews();
		for (int i = 0; i < titleList.length; i++) {
            AbsSelectNode node = createNode(i);
			node.bind(titleList[i], i, isSelected(i));
			node.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			nodes.add(node);
			container.addView(node);
		}
	}

	/**
	 * 直接跳转选中，不通知
	 * 
	 * @param index
	 */
	public void selectTabSilently(int index) {
		// Unlike selectTab, no listener is told and the node is scrolled into view; exceptions
		// thrown by the nodes are printed and swallowed.
		try{
			if (index == selectedIndex) {
				return;
			}
            selectedIndex = index;
			for (int i = 0; i < nodes.size(); i++) {
					((AbsSelectNode) nodes.get(i)).applySelected(i == index);
			}
			scrollToChild(selectedIndex);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void selectTab(int index) {
		int oldIndex = selectedIndex;
		if (index == oldIndex) {
			return;
		}
		// The listener runs before selectedIndex changes, so it receives the old and new index
		// while the nodes still show the old selection.
		if (onChangeTabListener != null) {
			onChangeTabListener.onTabChanged(oldIndex, index);
		}

		selectedIndex = index;

		for (int i = 0; i < nodes.size(); i++) {
				boolean selected = i == index;
				((AbsSelectNode) nodes.get(i)).applySelected(selected);
		}
	}

	/**
	 * 使选中项显示在界面内
	 * 
	 * @param index
	 */
	public void scrollToChild(int index) {
		// Compares the child's on-screen left and right with a 20 px margin at each side of this
		// view's width and scrolls by the overshoot: with a width of 1000, a child spanning 950 to
		// 1100 scrolls right by 1100 - 980 = 120, and a child starting at 5 scrolls left by 15.
		View child = container.getChildAt(index);
		if (child == null) {
			return;
		}
		int locs[] = new int[2];
		child.getLocationOnScreen(locs);
		int left = locs[0];
		int right = left + child.getWidth();
		int padding = 20;
		if (left < padding) {
			scrollParent.scrollBy(left - padding, 0);
		}
		if (right >= getWidth() - padding) {
			scrollParent.scrollBy(right - (getWidth() - padding), 0);
		}
	}

	/**
	 * Base class of the tab nodes. Its constructor inflates the subclass layout, hands it to
	 * setupYourViews and installs the click handler, all before subclass constructors and field
	 * initializers run. Fields assigned in setupYourViews must therefore have no initializer,
	 * since one would run later and overwrite them.
	 */
	public abstract class AbsSelectNode extends LinearLayout {
		protected boolean selected;
		protected boolean clickable = true;
		protected String title = "";
		protected int index;

		public AbsSelectNode(Context context) {
			super(context);
			initViews();
		}

		protected void initViews() {
			// Inflates with the outer selector's context.
			View v = LayoutInflater.from(CusLinearSelector.this.context).inflate(
					getInflateLayoutId(), this);
			setupYourViews(v);
			initClick();
		}

		protected abstract void setupYourViews(View v);

		/**
		 * 处理点击等事件
		 */
		protected void initClick() {
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nodes marked not clickable ignore taps; refreshSelection sets every node
					// back to clickable.
					if (!clickable) {
						return;
					}
					selectTab(index);
				}
			});
		}

		/**
		 * 小红点
		 * 
		 * @return
		 */
		protected CusRedPointView getRedPointView() {
			return null;
		}

		/**
		 * 右侧图标的小红点
		 * 
		 * @return
		 */
		protected CusRedPointView getRedPointViewForRight() {
			return null;
		}

		/**
		 * Does nothing when getRedPointView returns null, as the base version does; SelectorNode
		 * returns its own red point view.
		 */
		protected void updateRedPoint(int count, int folderCount) {
			if (getRedPointView() != null) {
				getRedPointView().updateCount(count, folderCount);
			}
		}

		protected abstract int getInflateLayoutId();

		protected abstract void applySelected(boolean selected);

		protected abstract void setupTitle(String title);

		/**
		 * Sets the title, then the index that the click handler passes to selectTab, then the
		 * selected look.
		 */
		protected void bind(String str, int index, boolean selected) {
			setupTitle(str);
			this.index = index;
			applySelected(selected);
		}

		public String getTitleStr() {
			return title;
		}


	}

	/**
	 * Style 0 node: the title and index views are shown and the image hidden, and selection
	 * changes only the title color.
	 */
	private class IconSelectNode extends AbsSelectNode {

		private TextView titleView;
		private View iconView;
		private ImageView iconImage;
		private View indexView;

		public IconSelectNode(Context context) {
			super(context);
		}

		@Override
		protected int getInflateLayoutId() {
			return LayoutIds.layout_cus_linear_selector_node;
		}

		@Override
		protected void applySelected(boolean selected) {
			this.selected = selected;
			if (selected) {
				titleView.setTextColor(getResources().getColor(ColorRes.black));
			} else {
				titleView.setTextColor(getResources().getColor(ColorRes.public_txt_color_777777));
			}
		}

		@Override
		protected void setupTitle(String str) {
			titleView.setText(str);
		}

		@Override
		protected void setupYourViews(View v) {
			titleView = (TextView) v.findViewById(ViewIds.title);
			indexView = v.findViewById(ViewIds.index);
			iconImage = (ImageView) v.findViewById(ViewIds.img);
			iconView = v.findViewById(ViewIds.img);
			titleView.setVisibility(View.VISIBLE);
			indexView.setVisibility(View.VISIBLE);
			iconImage.setVisibility(View.GONE);
			indexView.setBackgroundResource(ColorRes.transparent);
		}

	}

	private class TextSelectNode extends AbsSelectNode {

		private TextView titleView;
		private View lineView;
		private View arrowView;

		public TextSelectNode(Context context) {
			super(context);
		}

		protected int getInflateLayoutId() {
			return LayoutIds.layout_cus_linear_selector_node;
		}

		/**
		 * Selected nodes get 16 sp dark text and the arrow background; unselected ones get 14 sp
		 * gray text, the no-arrow background, and a lighter gray when not clickable.
		 */
		protected void applySelected(boolean selected) {
			this.selected = selected;
			if (selected) {
				titleView.setTextColor(getResources().getColor(ColorRes.blackzi));
				titleView.setTextSize(16);
				arrowView.setBackgroundResource(DrawableIds.im_page_top_selector_index_arrow);
			} else {
				titleView.setTextColor(getResources().getColor(ColorRes.public_txt_color_666666));
				titleView.setTextSize(14);
				arrowView.setBackgroundResource(DrawableIds.im_page_top_selector_index_no_arrow);
				if(!clickable){
					titleView.setTextColor(getResources().getColor(ColorRes.public_txt_color_999999));
				}
			}
		}

		protected void setupTitle(String str) {
			titleView.setText(str);
		}

		protected void setupYourViews(View v) {
			titleView = (TextView) v.findViewById(ViewIds.title);
			lineView = v.findViewById(ViewIds.line);
			arrowView = v.findViewById(ViewIds.root);
			titleView.setVisibility(View.VISIBLE);
		}


	}

	/**
	 * 聊天选择器节点
	 *
	 */
	public class SelectorNode extends AbsSelectNode {

		private TextView titleView;
		private View indexView;
		private CusRedPointView redPointView;
		private ImageView imageView;
		private ImageView rightImageView;// 右侧图标
		private CusRedPointView rightRedPointView;// 右侧图标的红点
		private int position;

		public SelectorNode(Context context, int index) {
			super(context);
			position = index;
		}

		protected void applySelected(boolean selected) {
			this.selected = selected;
			if (selected) {
				// Selection shows only through the title color; the index view is hidden in both
				// states.
				indexView.setVisibility(View.GONE);
				titleView.setTextColor(getResources().getColor(ColorRes.blackzi));
			} else {
				indexView.setVisibility(View.GONE);
				titleView.setTextColor(getResources().getColor(ColorRes.public_txt_color_c1c2c1));
			}
		}


		protected void setupTitle(String str) {
			titleView.setText(str);
		}

		@Override
		protected void setupYourViews(View v) {
			titleView = (TextView) v.findViewById(ViewIds.title);
			indexView = v.findViewById(ViewIds.index);
			imageView = (ImageView) v.findViewById(ViewIds.img);
			redPointView = (CusRedPointView) v.findViewById(ViewIds.red_point);
			rightImageView = (ImageView) v.findViewById(ViewIds.right_img);
			rightRedPointView = (CusRedPointView) v.findViewById(ViewIds.red_point_for_right_img);
			// The right image starts hidden; its red point is still reachable through
			// getRedPointViewForRight.
			rightImageView.setVisibility(GONE);
		}

		public CusRedPointView getRedPointView() {
			return redPointView;
		}

		public CusRedPointView getRedPointViewForRight() {
			return rightRedPointView;
		}

		protected int getInflateLayoutId() {
			return LayoutIds.layout_cus_linear_selector_node_for_chat_group;
		}

	}

	/**
	 * Negative or out-of-range indices are ignored: with 3 nodes, index 3 does nothing.
	 */
	public void updateRedPoint(int badgeIndex, int count, int folderCount) {
		if (badgeIndex >= 0) {
			if (nodes.size() > badgeIndex) {
				AbsSelectNode node = (AbsSelectNode) nodes.get(badgeIndex);
				if (node != null) {
					node.updateRedPoint(count, folderCount);
				}
			}
		}
	}

	/**
	 * 标题样式
	 * 
	 * @param val
	 *            0=图标节点; 2=选中显示箭头下划线的文字节点; 其他=聊天选择器节点
	 */
	public void setStyle(int val) {
		style = val;
	}

	/**
	 * With nothing selected yet, the default index becomes the selection if useDefaultIndex is
	 * set; otherwise the current selection is kept, even if the new title array is shorter.
	 */
	public void setTitles(String... titles) {
		if (selectedIndex == -1) {
			if(!useDefaultIndex){
				selectedIndex = -1;
			}else{
				selectedIndex = indexDefault;
			}
		}
		titleList = titles;
		populate();
	}

	/**
	 * 一屏多少等分
	 * 
	 * @param count
	 */
	public void setItemsCountOneScreenInMonoSpaceMode(float count) {
		// Read only at the first layout, so changing it afterwards does not resize the nodes.
		itemsPerScreen = count;
	}

	public void setOnChangeTabListener(OnChangeTabListener listener) {
		this.onChangeTabListener = listener;
	}

	private OnChangeTabListener onChangeTabListener;

	public interface OnChangeTabListener {
		public void onTabChanged(int oldIndex, int index);
	}

	/**
	 * 是否使用wrap_content模式，否则按一屏等分的固定宽度
	 * 
	 * @param val
	 */
	public void setStrategyWrapContent(boolean val) {
		// Takes effect on the next populate, from setTitles or the first layout.
		wrapContent = val;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!laidOut) { // 只在首次布局时生成节点
			laidOut = true;
			// A 1000 px wide selector with 3 items per screen gives 333 px nodes, because the cast
			// truncates.
			nodeWidth = (int) ((right - left) / itemsPerScreen);
			populate();
		}
	}
	//恢复所有节点可点击并刷新选中状态
	public void refreshSelection() {
		// Uses selectedIndex alone, so with -1 no node looks selected, unlike isSelected's
		// fallback to the default index.
		for (int i = 0; i < nodes.size(); i++) {
				AbsSelectNode n = (AbsSelectNode) nodes.get(i);
				boolean selected = i == selectedIndex;
				n.clickable = true;
				n.applySelected(selected);
		}
	}
	
	/**
	 * Style 1 and any value other than 0 and 2 build a SelectorNode that carries the position i.
	 */
	protected AbsSelectNode createNode(int i){
		switch(style){
		case 0:
			return new IconSelectNode(context);
		case 1:
			return new SelectorNode(context, i);
		case 2:
			return new TextSelectNode(context);
		default:
			return new SelectorNode(context, i);
		}
	}
	
	public void setIndexDefault(int indexDefault) {
		this.indexDefault = indexDefault;
	}

}
