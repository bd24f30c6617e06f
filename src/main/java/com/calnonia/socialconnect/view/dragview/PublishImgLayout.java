/*
 * Lays out a list of image paths as rows of one, two or three tiles that together fill maxWidth,
 * and lets the user reorder the tiles by long-press dragging. setDataList builds a
 * PublishImageView for each path through layoutImages, which picks a row pattern from the image
 * count and records one RowInfo (top, bottom, tile count) per row. onLayout places each child from
 * the left, top, width and height stored on the tile itself. During a gesture, onTouch records
 * finger positions and onLongClick picks the dragged tile. Each ACTION_MOVE calls findTargetIndex
 * and then dropViewState to preview the move, and ACTION_UP calls dropView, which rewrites rows,
 * columns, positions and sizes, reorders viewList with moveItemTo and rebuilds rowList. viewList,
 * rowList, dragIndex, targetIndex, dragState, dragRow and dragLine are the state these steps
 * share, and a tile's position must stay equal to its index in viewList.
 */
package com.calnonia.socialconnect.view.dragview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;

import app.constants.AppUrls;

import com.calnonia.util.DensityUtil;
import com.calnonia.util.ViewHelper;

import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * ViewGroup that is its own touch, click and long-click listener. Children are PublishImageView
 * tiles whose geometry comes from values stored on each tile, not from measuring through
 * LayoutParams.
 */
@SuppressLint("WrongCall")
public class PublishImgLayout extends ViewGroup implements View.OnTouchListener,View.OnClickListener,
	View.OnLongClickListener{
	/**
	 * Filled by the overridden setOnClickListener; the group registers itself through
	 * super.setOnClickListener, so an outside click listener is only reached by being forwarded
	 * from onClick.
	 */
	private OnClickListener clickListener;
	/**
	 * Index in viewList of the tile being dragged, or -1 when no drag is active;
	 * getChildDrawingOrder, onTouch and findTargetIndex read -1 as no drag, and moveItemTo changes
	 * it step by step while it swaps.
	 */
	private int dragIndex = -1;
	/**
	 * Tile picked by onLongClick; it is re-laid out under the finger on each move and set back to
	 * null on ACTION_UP.
	 */
	private PublishImageView dragView;
	/**
	 * Finger position from the latest DOWN or MOVE event, not just the first touch, so
	 * getLastIndex hit-tests the most recent point and disY in ACTION_MOVE is the change since the
	 * previous event.
	 */
	private int touchDownX = -1;
	private int touchDownY = -1;
	/**
	 * Drop index chosen during the drag. A -1 result from findTargetIndex does not overwrite it,
	 * so the last valid target survives while the finger crosses dead zones; ACTION_UP resets it
	 * to -1.
	 */
	private int targetIndex = -1;
	/**
	 * Set true on each ACTION_DOWN and false once a non-drag move exceeds 2 px vertically, so a
	 * scroll gesture does not also fire the click listeners.
	 */
	private boolean clickEnabled = true;

	//拖拽动画时长
	private int animDuration = 150;
	/**
	 * Holds the list passed to setDataList; it is read only while layoutImages builds the tiles.
	 */
	private ArrayList<String> imagePaths = new ArrayList<>();
	/**
	 * Tiles in display order, row by row and left to right. Hit testing returns a tile's stored
	 * position, which is then used as an index here, so every reorder must keep positions equal to
	 * list indices.
	 */
	private ArrayList<PublishImageView> viewList = new ArrayList<>();
	/**
	 * One RowInfo per visual row, in top-to-bottom order. findTargetIndex and onMeasure read it,
	 * and every drop clears and rebuilds it from viewList.
	 */
	private ArrayList<RowInfo> rowList = new ArrayList<>();
	public PublishImgLayout(Context context) {

		this(context, null);
	}
	public PublishImgLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The context is cast to Activity, so the view must be created with an Activity context or
	 * this throws ClassCastException.
	 */
	public PublishImgLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//初始化监听器，开启自定义子视图绘制顺序
		initListeners();
		// Without this, getChildDrawingOrder is never consulted, and the dragged tile would be
		// drawn under the tiles that follow it.
		setChildrenDrawingOrderEnabled(true);
		Activity activity=(Activity)context;
		// Every tile width is derived from this: one tile per row gets maxWidth, two get
		// (maxWidth-widthSpace)/2, and three get (maxWidth-2*widthSpace)/3.
		maxWidth = ViewHelper.getScreenWidth(activity);
		screenHeight=ViewHelper.getStatusBarHeight(activity);
		// The card's top and tab heights are converted from dp to px; they are added into
		// totalHeight and bound the upward auto-scroll zone.
		viewTopHeight= DensityUtil.dpToPx(context,75.0F);
		tabHeight=DensityUtil.dpToPx(context,65.0F);
	}
	 //最大显示宽度
	private int maxWidth;

	/**
	 * Compared with totalHeight and with the raw touch Y to decide whether to auto-scroll the
	 * parent downward while dragging.
	 */
	private int screenHeight;
	//卡片内容高度
	private int contentHeight;
	//距离边界的空间距离
	private int edgeSpace = 50;
	//同行中每个图片之间的间隔
	private int widthSpace = 5;
	//每个行之间的间隔
	private int heightSpace = 5;
	//当前拖拽所处状态
	private int dragState = -1;
	//当前拖拽所处行数
	private int dragRow = -1;
	//当前拖拽所处列数
	private int dragLine = -1;
	//当前行中图片总数
	private int currentRowSum = 0;
	 // 判断是否显示缓存
	private boolean needImgCache=true;
	/**
	 * Height of the card above the grid; also the smallest scroll offset at which upward
	 * auto-scroll still runs.
	 */
	private int viewTopHeight;//卡片顶部高度
	private int tabHeight;//卡片标签高度
	/**
	 * Computed in onMeasure as viewTopHeight + contentHeight + tabHeight and compared with
	 * screenHeight for auto-scroll.
	 */
	private int totalHeight;//总高度
	/**
	 * Supplied by setBarHeight and added to both auto-scroll thresholds.
	 */
	private int barHeight;//高度

	/**
	 * Turns a one-tile row into a pair when changeView is dropped beside itemView. Both tiles get
	 * half width, and a height set by the larger rate, so both share one row height. For maxWidth
	 * 1080 and widthSpace 5 the half width is 537; with rates 1.0 and 1.5 the height is 537/1.5 =
	 * 358.
	 */
	private void adjustPairLeft(PublishImageView changeView, PublishImageView itemView, int line){
		float[] rate2 = {changeView.getRate(),itemView.getRate()};
		Arrays.sort(rate2);
		itemView.setMaxRate(rate2[1]);
		itemView.setImgHeight((int)((maxWidth-widthSpace)/2 / rate2[1]));
		itemView.setImgWidth((maxWidth-widthSpace)/2);
		itemView.setRowSum(2);
		changeView.setMaxRate(rate2[1]);
		changeView.setImgHeight((int)((maxWidth-widthSpace)/2 / rate2[1]));
		changeView.setImgWidth((maxWidth-widthSpace)/2);
		changeView.setRowSum(2);
		if (line==0){
			itemView.setLine(1);
			if (itemView.getPosition()<changeView.getPosition()&&itemView.getPosition()>= targetIndex){
				itemView.setPosition(itemView.getPosition()+1);
			}
			// The right column starts after the left tile plus the gap, for example 537 + 5 = 542.
			itemView.setImgLeft((maxWidth-widthSpace)/2+widthSpace);
			changeView.setImgLeft(0);
			changeView.setLine(0);
		}else if (line==1){
			itemView.setLine(0);
			itemView.setImgLeft(0);
			changeView.setImgLeft((maxWidth-widthSpace)/2+widthSpace);
			changeView.setLine(1);
		}
	}

	/**
	 * Turns a two-tile row into a three-tile row around the dragged tile and is called once for
	 * each tile of that row, in list order. The column-0 tile sets the third width ((1080-10)/3 =
	 * 356) on both tiles. The column-1 tile then computes the shared height from that width, which
	 * needs the column-0 tile to be handled first.
	 */
	private void adjustTripleLeft(PublishImageView changeView, PublishImageView itemView, int line){
		if (itemView.getLine()==0){
			itemView.setImgWidth((maxWidth-widthSpace*2)/3);
			changeView.setImgWidth((maxWidth-widthSpace*2)/3);
			changeView.setRowSum(3);
			if (line==0){
				itemView.setLine(1);
				itemView.setPosition(itemView.getPosition()+1);
				// Column starts for thirds are 0, third+gap and 2*(third+gap), for example 0, 361
				// and 722.
				itemView.setImgLeft((maxWidth-widthSpace*2)/3+widthSpace);
				changeView.setImgLeft(0);
				changeView.setLine(0);
			}else if (line==1){
				itemView.setLine(0);
				itemView.setImgLeft(0);
				changeView.setLine(1);
				changeView.setImgLeft((maxWidth-widthSpace*2)/3+widthSpace);
			}else if (line==2){
				itemView.setLine(0);
				itemView.setImgLeft(0);
				changeView.setLine(2);
				changeView.setImgLeft(((maxWidth-widthSpace*2)/3+widthSpace)*2);
			}
		}else if (itemView.getLine()==1){
			// Finds the row's column-0 tile by index, which depends on positions matching viewList
			// indices.
			PublishImageView leftView=viewList.get(itemView.getPosition()-1);
			float[] rate3 = {changeView.getRate(),leftView.getRate(),itemView.getRate()};
			Arrays.sort(rate3);
			leftView.setMaxRate(rate3[2]);
			changeView.setMaxRate(rate3[2]);
			itemView.setMaxRate(rate3[2]);
			// changeView's width was set to a third when the column-0 tile went through this
			// method earlier in the same loop; all three heights use it with the largest rate.
			leftView.setImgHeight((int)(changeView.getImgWidth() / rate3[2]));
			changeView.setImgHeight((int)(changeView.getImgWidth() / rate3[2]));
			itemView.setImgHeight((int)(changeView.getImgWidth()/rate3[2]));

			itemView.setImgWidth((maxWidth-widthSpace*2)/3);
			itemView.setRowSum(3);
			leftView.setRowSum(3);
			// A drop at column 0 or 1 pushes this former column-1 tile into column 2; a drop at
			// column 2 leaves it in column 1.
			if (line==0){
				itemView.setLine(2);
				if (itemView.getPosition()<=changeView.getPosition()&&itemView.getPosition()>=targetIndex){
					itemView.setPosition(itemView.getPosition()+1);
				}
				itemView.setImgLeft(((maxWidth-widthSpace*2)/3+widthSpace)*2);
			}else if (line==1){
				itemView.setLine(2);
				if (itemView.getPosition()<=changeView.getPosition()&&itemView.getPosition()>=targetIndex){
					itemView.setPosition(itemView.getPosition()+1);
				}
				itemView.setImgLeft(((maxWidth-widthSpace*2)/3+widthSpace)*2);;
			}else if (line==2){
				itemView.setLine(1);
				itemView.setImgLeft((maxWidth-widthSpace*2)/3+widthSpace);
			}
		}
	}

	/**
	 * Makes a row of one tile into a pair by putting leftView (the tile pushed down from the full
	 * row above) in column 0 and itemView in column 1, with half widths and a height from the
	 * larger of their two rates.
	 */
	private void adjustPairRight(PublishImageView changeView, PublishImageView leftView, PublishImageView itemView){
		float[] rate2 = {leftView.getRate(),itemView.getRate()};
		Arrays.sort(rate2);
		itemView.setMaxRate(rate2[1]);
		itemView.setImgHeight((int)((maxWidth-widthSpace)/2 / rate2[1]));
		itemView.setImgWidth((maxWidth-widthSpace)/2);
		itemView.setRowSum(2);
		leftView.setMaxRate(rate2[1]);
		leftView.setImgHeight((int)((maxWidth-widthSpace)/2 / rate2[1]));
		leftView.setImgWidth((maxWidth-widthSpace)/2);
		leftView.setRowSum(2);
		itemView.setLine(1);
		// The tile moves one index later when it lies between the target and the dragged tile's
		// old position.
		if (itemView.getPosition()<=changeView.getPosition()&&itemView.getPosition()>= targetIndex){
			itemView.setPosition(itemView.getPosition()+1);
		}
		itemView.setImgLeft((maxWidth-widthSpace)/2+widthSpace);
		leftView.setImgLeft(0);
		leftView.setLine(0);
	}

	/**
	 * Adds leftView, the tile pushed down from the row above, as column 0 of a row that grows to
	 * three. For the row's column-0 tile it moves that tile (or a given middleView) into column 1.
	 * For the column-1 tile it needs the middleView returned by the earlier call, so the caller
	 * keeps that return value and passes it back for the next tile of the same row.
	 */
	private PublishImageView adjustTripleRight(PublishImageView changeView, PublishImageView leftView, PublishImageView middleView, PublishImageView itemView){
		if (itemView.getLine()==0){
			middleView = middleView==null?itemView:middleView;
			middleView.setImgWidth((maxWidth-widthSpace*2)/3);
			leftView.setImgWidth((maxWidth-widthSpace*2)/3);
			leftView.setRowSum(3);
			middleView.setLine(1);
			if (middleView.getPosition()<=changeView.getPosition()&&middleView.getPosition()>= targetIndex){
				middleView.setPosition(middleView.getPosition()+1);
			}
			middleView.setImgLeft((maxWidth-widthSpace*2)/3+widthSpace);
			leftView.setImgLeft(0);
			leftView.setLine(0);
		}else if (itemView.getLine()==1){
			float[] rate3 = new float[3];
			// When middleView is null here no tile is changed and null is returned.
			if (middleView==null){
			}else {
				rate3[0] = leftView.getRate();
				rate3[1] = middleView.getRate();
				rate3[2] = itemView.getRate();
				Arrays.sort(rate3);
				middleView.setMaxRate(rate3[2]);
				leftView.setMaxRate(rate3[2]);
				itemView.setMaxRate(rate3[2]);
				// All three heights come from leftView's width, set to a third by the earlier
				// call, divided by the largest rate.
				middleView.setImgHeight((int) (leftView.getImgWidth() / rate3[2]));
				leftView.setImgHeight((int) (leftView.getImgWidth() / rate3[2]));
				itemView.setImgHeight((int) (leftView.getImgWidth() / rate3[2]));
				itemView.setImgWidth((maxWidth - widthSpace * 2) / 3);
				itemView.setRowSum(3);
				middleView.setRowSum(3);
				itemView.setLine(2);
				if (itemView.getPosition() <= changeView.getPosition() && itemView.getPosition() >= targetIndex) {
					itemView.setPosition(itemView.getPosition() + 1);
				}
				itemView.setImgLeft(((maxWidth - widthSpace * 2) / 3 + widthSpace) * 2);
			}
		}
		return middleView;
	}

	/**
	 * Same reflow as adjustTripleLeft, used when the dragged tile comes from an earlier row.
	 * Removing it ahead of this row moves the tiles left of the insertion point one index earlier
	 * instead of moving later ones up.
	 */
	private void adjustTripleRemoveLeft(PublishImageView changeView, PublishImageView itemView, int line){
		if (itemView.getLine()==0){
			itemView.setImgWidth((maxWidth-widthSpace*2)/3);
			changeView.setImgWidth((maxWidth-widthSpace*2)/3);
			changeView.setRowSum(3);
			if (line==0){
				itemView.setLine(1);
				itemView.setImgLeft((maxWidth-widthSpace*2)/3+widthSpace);
				changeView.setImgLeft(0);
				changeView.setLine(0);
			}else if (line==1){
				itemView.setLine(0);
				itemView.setImgLeft(0);
				changeView.setLine(1);
				itemView.setPosition(itemView.getPosition()-1);
				changeView.setImgLeft((maxWidth-widthSpace*2)/3+widthSpace);
			}else if (line==2){
				itemView.setLine(0);
				itemView.setImgLeft(0);
				changeView.setLine(2);
				itemView.setPosition(itemView.getPosition()-1);
				changeView.setImgLeft(((maxWidth-widthSpace*2)/3+widthSpace)*2);
			}
		}else if (itemView.getLine()==1){
			PublishImageView leftView=viewList.get(itemView.getPosition()-1);
			float[] rate3 = {changeView.getRate(),leftView.getRate(),itemView.getRate()};
			Arrays.sort(rate3);
			leftView.setMaxRate(rate3[2]);
			changeView.setMaxRate(rate3[2]);
			itemView.setMaxRate(rate3[2]);
			leftView.setImgHeight((int)(changeView.getImgWidth() / rate3[2]));
			changeView.setImgHeight((int)(changeView.getImgWidth() / rate3[2]));
			itemView.setImgHeight((int)(changeView.getImgWidth()/rate3[2]));

			itemView.setImgWidth((maxWidth-widthSpace*2)/3);
			itemView.setRowSum(3);
			leftView.setRowSum(3);
			if (line==0){
				itemView.setLine(2);
				itemView.setImgLeft(((maxWidth-widthSpace*2)/3+widthSpace)*2);
			}else if (line==1){
				itemView.setLine(2);
				itemView.setImgLeft(((maxWidth-widthSpace*2)/3+widthSpace)*2);;
			}else if (line==2){
				itemView.setLine(1);
				itemView.setPosition(itemView.getPosition()-1);
				itemView.setImgLeft((maxWidth-widthSpace*2)/3+widthSpace);
			}
		}
	}

	/**
	 * Pair counterpart of adjustTripleRemoveLeft: it builds the same half-width pair as
	 * adjustPairLeft, but when the drop is at the right edge the existing tile moves one index
	 * earlier.
	 */
	private void adjustPairRemove(PublishImageView changeView, PublishImageView itemView, int line){
		float[] rate2 = {changeView.getRate(),itemView.getRate()};
		Arrays.sort(rate2);
		itemView.setMaxRate(rate2[1]);
		itemView.setImgHeight((int)((maxWidth-widthSpace)/2 / rate2[1]));
		itemView.setImgWidth((maxWidth-widthSpace)/2);
		itemView.setRowSum(2);
		changeView.setMaxRate(rate2[1]);
		changeView.setImgHeight((int)((maxWidth-widthSpace)/2 / rate2[1]));
		changeView.setImgWidth((maxWidth-widthSpace)/2);
		changeView.setRowSum(2);
		if (line==0){
			itemView.setLine(1);
			itemView.setImgLeft((maxWidth-widthSpace)/2+widthSpace);
			changeView.setImgLeft(0);
			changeView.setLine(0);
		}else if (line==1){
			itemView.setLine(0);
			itemView.setImgLeft(0);
			itemView.setPosition(itemView.getPosition()-1);
			changeView.setImgLeft((maxWidth-widthSpace)/2+widthSpace);
			changeView.setLine(1);
		}
	}

	/**
	 * 重写该方法确定子视图的绘制顺序
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		//如果当前没有激活项，直接所引遍历
		if (dragIndex == -1)
			return i;
		//当遍历最后一项时，绘制激活项，因为激活项要显示在最前面
		if (i == childCount - 1)
			return dragIndex;
		//当遍历项索引与激活项一致时，将显示顺序提前，因为拖拽时会有别的视图索引占位置
		if (i >= dragIndex)
			return i + 1;
		//其他位置正常返回
		return i;
	}
	/**
	 * Returns the internal list itself, so changes made through it affect the layout directly.
	 */
	public ArrayList<PublishImageView> getDataList(){
		return viewList;
	}
	/**
	 * 获取最后一个找到的View的索引
	 * @return 最后一个找到的View的索引
	 */
	public int getLastIndex() {
		// Hit-tests the latest recorded touch point; returns -1 when it falls between tiles or
		// outside them.
		return findItemIndexAt(touchDownX, touchDownY);
	}

	/**
	 * Returns the internal row list itself.
	 */
	public ArrayList<RowInfo> getRowList(){
		return rowList;
	}
	/**
	 * 获取视图的坐标
	 * @param index	索引位置
	 * @return	视图的坐标
	 */
	protected Point getViewPoint(int index) {
		// Returns the stored layout origin of a tile, not where it is currently drawn; used to
		// snap the dragged tile back when no drop applies. Returns null when there are no tiles.
		if (viewList.size()==0||viewList==null){
			return null;
		}
		PublishImageView view = viewList.get(index);
		return new Point(view.getImgLeft(), view.getImgTop());
	}

	/**
	 * Tests every tile against its laid-out bounds, edges included, and keeps the last match. It
	 * returns that tile's stored position, which callers use as a viewList index.
	 */
	private int findItemIndexAt(int x,int y){
		PublishImageView itemChild = null;
		for ( PublishImageView itemView:viewList){
			if (x>=itemView.getLeft()&&x<=itemView.getRight()&&y<=itemView.getBottom()&&y>=itemView.getTop()){
				itemChild = itemView;
			}
		}
		return (itemChild!=null)?itemChild.getPosition():-1;
	}

	/**
	 * Builds tiles and rows for 1, 3, 5, 7 or 9 images, or for any even count; other counts add no
	 * tiles. Each branch creates the tile, loads its image, reads its rate, and uses height =
	 * width / rate, so the tile with the larger rate sets a shared row's height.
	 */
	private void layoutImages(){
		int pictureSum;
		pictureSum = imagePaths.size();
		PublishImageView viewChild;
		// One image fills the width; with maxWidth 1080 and rate 1.5 it is 720 px tall.
		if (pictureSum == 1){
			viewChild = new PublishImageView(getContext());
			// 是否定义缓存文件
			viewChild.setNeedImgCache(needImgCache);
			viewChild.loadImage(imagePaths.get(0));
			float rate = viewChild.getRate();
			viewChild.setLayout( 0,0,1,maxWidth, (int)(maxWidth/ rate),
					0, 0, 0);
			viewList.add(viewChild);
			rowList.add(new RowInfo(0,(int) (maxWidth/rate),1));
			addView(viewChild);
		}else if (pictureSum % 2 == 0){
			for(int i = 0; i < pictureSum;i++){
				viewChild = new PublishImageView(getContext());
				// 是否定义缓存文件
				viewChild.setNeedImgCache(needImgCache);
				viewChild.loadImage(imagePaths.get(i));
				float rate = viewChild.getRate();
				int currentRow = i / 2;
				int currentWidth = (maxWidth-widthSpace)/2;
				// The left tile first gets a height from its own rate; the right tile then sets
				// both heights from the larger rate. Rates 1.0 and 1.5 on 537 px tiles give
				// 537/1.5 = 358.
				if ((i + 1) % 2 == 0){
					PublishImageView pairView = viewList.get(i - 1);
					int imgH;
					if (rate > pairView.getRate()){
						imgH = (int)(currentWidth/ rate);
						pairView.setImgHeight(imgH);
						pairView.setMaxRate(rate);
						viewChild.setMaxRate(rate);
					}else{
						imgH = (int)(currentWidth/pairView.getRate());
						pairView.setImgHeight(imgH);
						pairView.setMaxRate(pairView.getRate());
						viewChild.setMaxRate(pairView.getRate());
					}
					// The row's RowInfo is added only when its right tile is placed. A left tile
					// therefore reads the previous row's bottom and tops itself at bottom +
					// heightSpace: a first row ending at 358 with a gap of 5 puts the next row at
					// 363.
					if (rowList.size()>0&&rowList!=null){
						int beforeRow = rowList.size()-1;
						rowList.add(new RowInfo(rowList.get(beforeRow).getBottom()+heightSpace,
								rowList.get(beforeRow).getBottom()+heightSpace+imgH,2));
						viewChild.setLayout(currentRow,1,2,
								currentWidth,imgH,currentWidth + widthSpace,
								rowList.get(beforeRow).getBottom()+heightSpace,i);
					}else {
						viewChild.setLayout(currentRow,1,2,
								currentWidth,imgH,currentWidth + widthSpace,
								0,i);
						rowList.add(new RowInfo(0,imgH,2));
					}
					viewList.add(viewChild);
				}else {
					if (rowList.size() > 0 && rowList != null) {
						int lastRow = rowList.size() - 1;
						viewChild.setLayout(currentRow, 0, 2, currentWidth,
								(int) (currentWidth / rate), 0,
								rowList.get(lastRow).getBottom() + heightSpace,i);
					}else {
						viewChild.setLayout(0, 0, 2,
								currentWidth, (int)(currentWidth / rate)
								, 0, 0,i);
					}
					viewList.add(viewChild);
				}
				addView(viewChild);
			}
		}else if (pictureSum==3){
			float[] rate2 = new float[2];
			int currentWidth = (maxWidth-widthSpace)/2;
			for(int i = 0; i < pictureSum;i++){
				viewChild = new PublishImageView(getContext());
				// 是否定义缓存文件
				viewChild.setNeedImgCache(needImgCache);
				viewChild.loadImage(imagePaths.get(i));
				float rate = viewChild.getRate();
				if (i == 0){
					viewChild.setLayout(0, 0, 1, maxWidth,
							(int) (maxWidth / rate), 0, 0, i);
					rowList.add(new RowInfo(0,(int) (maxWidth/rate),1));
					viewList.add(viewChild);
				}
				else if (i == 1) {
					viewChild.setLayout(1,0, 2,
							currentWidth, (int) (currentWidth / rate),
							0, rowList.get(0).getBottom()+heightSpace, i);
					viewList.add(viewChild);
					rate2[0] = rate;
				}
				else if (i == 2) {
					viewList.add(viewChild);
					rate2[1] = rate;
					Arrays.sort(rate2);
					float maxRate = rate2[1];
					int halfH = (int) (currentWidth / maxRate);
					viewList.get(1).setImgHeight(halfH);
					viewList.get(1).setMaxRate(maxRate);
					viewChild.setMaxRate(maxRate);
					viewChild.setLayout(1, 1, 2,
							currentWidth, halfH, currentWidth + widthSpace,
							rowList.get(0).getBottom()+heightSpace, i);
					rowList.add(new RowInfo(rowList.get(0).getBottom()+heightSpace,
							rowList.get(0).getBottom()+heightSpace+halfH,2));
				}
				addView(viewChild);
			}
		}else if (pictureSum==5){
			int currentMaxWidth = (maxWidth-widthSpace)/2;
			int currentMediumWidth = (maxWidth-widthSpace*2)/3;
			float[] rate5 = new float[2];
			float[] rate8 = new float[3];
			int halfHeight = 0;
			for(int i = 0; i < pictureSum;i++){
				viewChild = new PublishImageView(getContext());
				// 是否定义缓存文件
				viewChild.setNeedImgCache(needImgCache);
				viewChild.loadImage(imagePaths.get(i));
				float rate = viewChild.getRate();
				if (i == 0) {
					viewChild.setLayout(0, 0, 2,
							currentMaxWidth, (int) (currentMaxWidth / rate), 0, 0, i);
					viewList.add(viewChild);
					rate5[0] = rate;
				}
				else if (i == 1){
					rate5[1] = rate;
					Arrays.sort(rate5);
					halfHeight = (int) (currentMaxWidth / rate5[1]);
					viewList.get(0).setImgHeight(halfHeight);
					viewList.get(0).setMaxRate(rate5[1]);
					viewChild.setMaxRate(rate5[1]);
					rowList.add(new RowInfo(0,halfHeight,2));
					viewChild.setLayout(0,1, 2,
							currentMaxWidth, halfHeight, currentMaxWidth + widthSpace, 0, i);
					viewList.add(viewChild);
				}
				else if (i == 2) {
					viewChild.setLayout(1,0, 3,
							currentMediumWidth, (int) (currentMediumWidth / rate),
							0, rowList.get(0).getBottom()+heightSpace, i);
					viewList.add(viewChild);
					rate8[0] = rate;
				}
				else if (i == 3) {
					viewChild.setLayout(1, 1, 3,
							currentMediumWidth, (int) (currentMediumWidth / rate),
							currentMediumWidth + widthSpace, rowList.get(0).getBottom()+heightSpace, i);
					viewList.add(viewChild);
					rate8[1] = rate;
				}
				else if (i == 4) {
					viewList.add(viewChild);
					rate8[2] = rate;
					Arrays.sort(rate8);
					int halfH = (int) (currentMediumWidth / rate8[2]);
					viewList.get(2).setImgHeight(halfH);
					viewList.get(3).setImgHeight(halfH);
					viewList.get(2).setMaxRate(rate8[2]);
					viewList.get(3).setMaxRate(rate8[2]);
					viewChild.setMaxRate(rate8[2]);
					viewChild.setLayout(1, 2, 3,
							currentMediumWidth, halfH, (widthSpace+currentMediumWidth)*2,
							rowList.get(0).getBottom()+heightSpace, i);
					// The first row starts at 0, so halfHeight + heightSpace is the same as the
					// first row's bottom plus the gap.
					rowList.add(new RowInfo(heightSpace+halfHeight,halfH+halfHeight+heightSpace,3));
				}
				addView(viewChild);
			}
		}else if (pictureSum == 7){
			int currentMediumWidth = (maxWidth-widthSpace*2)/3;
			for(int i = 0; i < pictureSum;i++){
				viewChild = new PublishImageView(getContext());
				// 是否定义缓存文件
				viewChild.setNeedImgCache(needImgCache);
				viewChild.loadImage(imagePaths.get(i));
				float rate = viewChild.getRate();
				if (i<4){
					int currentRow = i / 2;
					int currentWidth = (maxWidth-widthSpace)/2;
					if ((i + 1) % 2 == 0){
						PublishImageView pairView = viewList.get(i - 1);
						int imgH;
						if (rate > pairView.getRate()){
							imgH = (int)(currentWidth/ rate);
							pairView.setImgHeight(imgH);
							pairView.setMaxRate(rate);
							viewChild.setMaxRate(rate);
						}else{
							imgH = (int)(currentWidth/pairView.getRate());
							pairView.setImgHeight(imgH);
							pairView.setMaxRate(pairView.getRate());
							viewChild.setMaxRate(pairView.getRate());
						}
						if (rowList.size()>0&&rowList!=null){
							int beforeRow = rowList.size()-1;
							rowList.add(new RowInfo(rowList.get(beforeRow).getBottom()+heightSpace,
									rowList.get(beforeRow).getBottom()+heightSpace+imgH,2));
							viewChild.setLayout(currentRow,1,2,
									currentWidth,imgH,currentWidth + widthSpace,
									rowList.get(beforeRow).getBottom()+heightSpace,i);
						}else {
							viewChild.setLayout(currentRow,1,2,
									currentWidth,imgH,currentWidth + widthSpace,
									0,i);
							rowList.add(new RowInfo(0,imgH,2));
						}
						viewList.add(viewChild);
					}else {
						if (rowList.size() > 0 && rowList != null) {
							int lastRow = rowList.size() - 1;
							viewChild.setLayout(currentRow, 0, 2, currentWidth,
									(int) (currentWidth / rate), 0,
									rowList.get(lastRow).getBottom() + heightSpace,i);
						}else {
							viewChild.setLayout(0, 0, 2,
									currentWidth, (int)(currentWidth / rate)
									, 0, 0,i);
						}
						viewList.add(viewChild);
					}
				}else {
					int middleHeight = (int) (currentMediumWidth / rate);
					// i % 3 is 1, 2 and 0 for i = 4, 5 and 6, so tile 6 closes the row. It is
					// placed in column 2 and sets a shared height from the largest rate of tiles 4
					// to 6.
					if (i % 3 == 0) {
						// The top is given as 0 here and corrected by setImgTop below, once the
						// top is computed from the previous row.
						viewChild.setLayout(2, 2, 3, currentMediumWidth, middleHeight,
								(currentMediumWidth + widthSpace)*2, 0, i);
						viewList.add(viewChild);

						float[] rate3 = new float[3];
						for (int t = 0;t<3;t++){
							rate3[t] = viewList.get(i-t).getRate();
						}
						Arrays.sort(rate3);
						int halfH = (int) (currentMediumWidth / rate3[2]);
						viewChild.setImgHeight(halfH);
						viewList.get(i-1).setImgHeight(halfH);
						viewList.get(i-2).setImgHeight(halfH);

						viewChild.setMaxRate(rate3[2]);
						viewList.get(i-1).setMaxRate(rate3[2]);
						viewList.get(i-2).setMaxRate(rate3[2]);
						int topHeight = 0;
						if (rowList.size() > 0 && rowList != null) {
							topHeight = rowList.get(rowList.size() - 1).getBottom() + heightSpace;
							rowList.add(new RowInfo(rowList.get(rowList.size()-1).getBottom()+heightSpace,
									rowList.get(rowList.size()-1).getBottom()+heightSpace+halfH,3));
						}else {
							rowList.add(new RowInfo(0,halfH,3));
						}
						viewChild.setImgTop(topHeight);
					}else{
						// j maps tile 4 to column 0 and tile 5 to column 1.
						int j = i%3-1;
						int topViewHeight = 0;
						if (rowList.size() > 0 && rowList != null) {//如果有上一行
							int lastRow = rowList.size() - 1;
							topViewHeight = rowList.get(lastRow).getBottom() + heightSpace;
						}
						if (j==0){
							viewChild.setLayout( 2, j, 3, currentMediumWidth,
									middleHeight, 0,topViewHeight,i);
							viewList.add(viewChild);

						}else if(j==1){
							viewChild.setLayout( 2, j, 3, currentMediumWidth,
									middleHeight, currentMediumWidth + widthSpace,topViewHeight,i);
							viewList.add(viewChild);
						}
					}
				}
				addView(viewChild);
			}
		}else if(pictureSum == 9){
			int currentMediumWidth = (maxWidth-widthSpace*2)/3;
			for(int i = 0; i < pictureSum;i++){
				viewChild = new PublishImageView(getContext());
				// 是否定义缓存文件
				viewChild.setNeedImgCache(needImgCache);
				viewChild.loadImage(imagePaths.get(i));
				int row = i / 3;
				viewChild.setRow(row);
				float rate = viewChild.getRate();
				int middleHeight = (int) (currentMediumWidth / rate);
				if ((i+1) % 3 == 0) {
					viewChild.setLayout(row, 2, 3, currentMediumWidth, middleHeight,
							(currentMediumWidth + widthSpace)*2, 0, i);
					viewList.add(viewChild);

					float[] rate3 = new float[3];
					for (int t = 0;t<3;t++){
						rate3[t] = viewList.get(i-t).getRate();
					}
					Arrays.sort(rate3);
					int halfH = (int) (currentMediumWidth / rate3[2]);
					viewChild.setImgHeight(halfH);
					viewList.get(i-1).setImgHeight(halfH);
					viewList.get(i-2).setImgHeight(halfH);

					viewChild.setMaxRate(rate3[2]);
					viewList.get(i-1).setMaxRate(rate3[2]);
					viewList.get(i-2).setMaxRate(rate3[2]);
					int topHeight = 0;
					if (rowList.size() > 0 && rowList != null) {
						topHeight = rowList.get(rowList.size() - 1).getBottom() + heightSpace;
						rowList.add(new RowInfo(rowList.get(rowList.size()-1).getBottom()+heightSpace,
								rowList.get(rowList.size()-1).getBottom()+heightSpace+halfH,3));
					}else {
						rowList.add(new RowInfo(0,halfH,3));
					}
					viewChild.setImgTop(topHeight);
				}else{
					// j gives the column of the other tiles: i = 3 gives (4 % 3) - 1 = 0 and i = 4
					// gives 1, and likewise for 6 and 7.
					int j ;
					if (i<2){
						j = i;
					}else {
						j= (i+1)%3-1;
					}
					int topViewHeight = 0;
					if (rowList.size() > 0 && rowList != null) {//如果有上一行
						int lastRow = rowList.size() - 1;
						topViewHeight = rowList.get(lastRow).getBottom() + heightSpace;
					}
					if (j==0){
						viewChild.setLayout( row, j, 3, currentMediumWidth,
								middleHeight, 0,topViewHeight,i);
						viewList.add(viewChild);

					}else if(j==1){
						viewChild.setLayout( row, j, 3, currentMediumWidth,
								middleHeight, currentMediumWidth + widthSpace,topViewHeight,i);
						viewList.add(viewChild);
					}
				}
				addView(viewChild);
			}
		}

	}

	/**
	 * 初始化监听器
	 */
	protected void initListeners() {
		// The click handler is installed through super because this class overrides
		// setOnClickListener to store an outside listener instead.
		this.setOnTouchListener(this);
		super.setOnClickListener(this);
        this.setOnLongClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	/**
	 * 单击事件，重写此函数
	 */
	@Override
	public void onClick(View v) {
		// The outside listener comes first, then the item listener with the index under the last
		// touch. The view passed is dragView, which ACTION_UP has already set to null when a click
		// follows that handler.
		if (clickEnabled) {
			if (clickListener!=null) {
                clickListener.onClick(v);
            }
            if (itemClickListener!= null&&getLastIndex()!=-1) {
                itemClickListener.onItemClick(null, dragView, getLastIndex(), 0);
            }
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The l, t, r and b arguments are ignored: each tile is placed at its stored left and top
		// with its stored size. onTouch and dropView also call this directly to re-place tiles
		// after changing their geometry.
		if (viewList.size()==0||viewList==null){
			return;
		}else {
			for (PublishImageView view : viewList){
				view.setLayoutParams(new LayoutParams(view.getImgWidth(),view.getImgHeight()));
				view.layout(view.getImgLeft(), view.getImgTop(), view.getImgLeft()+ view.getImgWidth(), view.getImgTop()+ view.getImgHeight());
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Returning false while a scroll is in progress leaves the long press unconsumed and
		// starts no drag.
		if (!clickEnabled) {
            return false;
        }
        //因为Item间可能有间距，所以要调用此方法判断是否点击在Item上
        final int position = getLastIndex();
        boolean handled = false;
        if (position != -1) {
			// The hit-tested position is used as a list index, relying on positions matching
			// viewList order.
			PublishImageView itemView = viewList.get(position);
            dragIndex = position;
            dragView = itemView;
			// Keeps the parent scroll view from intercepting the move events that drive the drag;
			// ACTION_UP allows interception again.
			if (parentScrollView!=null){
				parentScrollView.requestDisallowInterceptTouchEvent(true);
			}
            handled = true;
            //开始拖拽动画
            startDropAnimation();

        }
        return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//获取宽度的测量模式
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		//获取高度的测量模式
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// The width defaults to maxWidth and the height to the last row's bottom, or 0 without
		// rows; EXACTLY specs override either one. contentHeight always keeps the row-based
		// height, because findTargetIndex measures its bottom drop zone from it.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = maxWidth;
		int height =rowList.size()!=0&&rowList!=null? rowList.get(rowList.size()-1).getBottom():0;
		contentHeight = height;
		//宽度和高度的测量值
		//如果测量模式为指定值，设置该模式下控件尺寸为指定大小
		if (widthMode == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		//根据计算出来的值设置控件宽高，刚好包裹住所有View，大功告成～
		setMeasuredDimension(width, height);
		totalHeight = viewTopHeight + contentHeight + tabHeight;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //如果为按下，记录手指按下位置
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts as a possible click and records where the finger went
                // down.
                clickEnabled = true;
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                break;
            //如果手指抬起，放下拖拽视图并恢复拖拽状态
            case MotionEvent.ACTION_UP:
            	if(parentScrollView!=null){
            		parentScrollView.requestDisallowInterceptTouchEvent(false);
            	}
                // With a valid target, dropView commits the move; otherwise the dragged tile
                // returns to its stored slot. Either way it loses the half-transparent fill and
                // the drag fields are reset.
                if (dragIndex != -1 && dragView != null) {
                    Logger.log("ACTION_UP",""+targetIndex);
                    if (targetIndex!=-1){
                    	dropView(dragView);
					}else {
						Point point = getViewPoint(dragIndex);
						if (point == null) {
							return true;
						}
						dragView.layout(point.x, point.y, point.x + dragView.getImgWidth(), point.y + dragView.getImgHeight());
					}
                    dragView.clearAnimation();
                    dragView.setImgAlpha(255);
					targetIndex = -1;
                    dragIndex = -1;
					dragRow = -1;
					dragLine = -1;
                }
                // Clears the preview shifts that dropViewState applied to other tiles.
                for (PublishImageView view : viewList){
                	view.resetAllAnimations();
				}
				dragView = null;
                break;
            //对手指移动过程进行判断，找到移动的所在位置
            case MotionEvent.ACTION_MOVE:
				// disY is the vertical change since the previous event, because touchDownY is
				// updated on every move; it is positive when the finger moves up.
				int disY  = touchDownY-(int)event.getY();
                if (dragIndex != -1 && dragView != null) {
					int touchX,touchY,touchRawY;
					touchX = (int) event.getX();
					touchY = (int) event.getY();
					touchRawY = (int) event.getRawY();
					if (disY<0){
						// Downward auto-scroll runs only when the content is taller than
						// screenHeight, the scroll position has not passed the computed limit, and
						// the raw finger Y is within 2*edgeSpace of screenHeight, for example
						// within 100 px with edgeSpace 50.
						if (totalHeight>screenHeight){
							if (scrollY<totalHeight+barHeight-screenHeight+edgeSpace*2&&touchRawY>=screenHeight-edgeSpace*2){
								post(new Runnable() {
									@Override
									public void run() {
										// Posted to run after the current event; it scrolls 120 px
										// from the scrollY value read when the runnable runs.
										parentScrollView.smoothScrollTo(0, scrollY + 120);
									}
								});

							}
						}
					}else {
						// Upward auto-scroll needs the scroll offset past viewTopHeight and the
						// raw finger Y within tabHeight + barHeight + 2*edgeSpace of the top.
						if (scrollY>viewTopHeight&&touchRawY>=0&&touchRawY<=tabHeight+barHeight+edgeSpace*2){
							post(new Runnable() {
								@Override
								public void run() {
									parentScrollView.smoothScrollTo(0, scrollY - 120);
								}
							});
						}
					}
					// The dragged tile is drawn 20 px smaller than its slot and centred on the
					// finger. For a 537x358 tile at (300, 400) its bounds are 42, 231, 559, 569.
					int dragViewPickLeft = touchX - (dragView.getImgWidth()-20)/2;
					int dragViewPickTop = touchY - (dragView.getImgHeight()-20)/2;
					dragView.layout(dragViewPickLeft,dragViewPickTop,
							dragViewPickLeft+dragView.getImgWidth()-20,dragViewPickTop+dragView.getImgHeight()-20);
                    // A single tile has nowhere to go, so target search needs at least two tiles.
                    if (viewList!=null && viewList.size() > 1) {
						int targetI = findTargetIndex(touchX, touchY);
						// Runs after findTargetIndex so the preview uses the state, row and column
						// just computed.
						dropViewState();
						Logger.log("target",""+targetI);
						if (targetIndex != targetI) {
							Logger.log("lastTarget",""+targetIndex);
							if (targetI != -1){
								targetIndex = targetI;
							}
						}
					}

                } else {
					// Moves larger than 2 px without a drag are treated as scrolling, which
					// cancels the click.
					if (Math.abs(disY)>2){
						clickEnabled = false;
					}
					onLayout(true,getLeft(),getTop(),getRight(),getBottom());
				}
				touchDownX = (int) event.getX();
				touchDownY = (int) event.getY();
                break;
		}
		//如果dragIndex != -1表示有拖拽视图，这时触摸事件不能给其他视图
		return dragIndex != -1;
	}

	/**
	 * 根据当前拖拽状态，设置其他视图的移位效果
	 */
	private void dropViewState(){
		// Shows where the dragged tile would land by shifting the other tiles. State 0 moves every
		// tile down, state 1 moves every tile up, state 2 opens a gap above dragRow, and state 3
		// opens a gap at dragLine within dragRow. Each case first clears shifts in the other
		// directions and starts a move only when the tile is not already in it, so repeated move
		// events do not restart animations.
		PublishImageView view;
		switch (dragState){
			case 0:
				for (int j = 0;j<viewList.size();j++){
					view = viewList.get(j);
					if (view.isAnimationRight()){
						view.resetAnimationRight();
					}else if (view.isAnimationLeft()){
						view.resetAnimationLeft();
					}else if (view.isAnimationTop()){
						view.resetAnimationTop();
					}
					if (!view.isAnimationBottom()&&view != dragView){
						view.moveToBottom();
					}else if (view==dragView){
						view.resetAllAnimations();
					}
				}
				break;
			case 1:
				for (int j = 0;j<viewList.size();j++){
					view = viewList.get(j);
					if (view.isAnimationLeft()){
						view.resetAnimationLeft();
					}else if (view.isAnimationRight()){
						view.resetAnimationRight();
					}else if (view.isAnimationBottom()){
						view.resetAnimationBottom();
					}
					if (!view.isAnimationTop()&&view != dragView){
						view.moveToTop();
					}else if (view==dragView){
						view.resetAllAnimations();
					}
				}
				break;
			case 2:
				if (dragRow!=-1){
					for (int j = 0;j<viewList.size();j++){
						view = viewList.get(j);
						if (view.isAnimationRight()){
							view.resetAnimationRight();
						}else if (view.isAnimationLeft()){
							view.resetAnimationLeft();
						}
						if (view != dragView){
							// Rows above the new-row gap move up and rows at or below it move
							// down.
							if (view.getRow()<dragRow){
								if (view.isAnimationBottom()){
									view.resetAnimationBottom();
								}
								if (!view.isAnimationTop()){
									view.moveToTop();
								}
							}else if (view.getRow()>= dragRow){
								if (view.isAnimationTop()){
									view.resetAnimationTop();
								}
								if (!view.isAnimationBottom()){
									view.moveToBottom();
								}
							}
						}else if (view==dragView){
							view.resetAllAnimations();
						}
					}
				}
				break;
			case 3:
				if (dragLine!=-1){
					for (int j = 0;j<viewList.size();j++){
						view = viewList.get(j);
						if (view.isAnimationTop()){
							view.resetAnimationTop();
						}else if (view.isAnimationBottom()){
							view.resetAnimationBottom();
						}
						// In the target row, tiles at or right of the drop column move right and
						// tiles left of it move left.
						if (view != dragView && view.getRow()== dragRow){
							if (view.getLine()>= dragLine){
								if (view.isAnimationLeft()){
									view.resetAnimationLeft();
								}
								if (!view.isAnimationRight()){
									view.moveToRight();
								}
							}else if (view.getLine()< dragLine){
								if (view.isAnimationRight()){
									view.resetAnimationRight();
								}
								if (!view.isAnimationLeft()){
									view.moveToLeft();
								}
							}
						}else if (view==dragView){
							view.resetAllAnimations();
						}
					}
				}else {
					// With no column chosen, every other tile returns to place.
					for (int j = 0;j<viewList.size();j++){
						view = viewList.get(j);
						if (view != dragView){
							view.resetAllAnimations();
						}
					}
				}
				break;
			default:
				for (int j = 0;j<viewList.size();j++){
					view = viewList.get(j);
					if (view != dragView){
						view.resetAllAnimations();
					}
				}
				break;
		}
	}
	private PublishScrollView parentScrollView;
	/**
	 * 根据触摸位置计算目标索引，同时记录拖拽状态、所处行和列
	 */
	protected int findTargetIndex(int x, int y) {
		// Splits the grid into zones. y <= edgeSpace is the top strip (state 0, index 0). y >
		// contentHeight - edgeSpace is the bottom strip (state 1, last index). A band within
		// edgeSpace of a row's top gives state 2, a new row before that row. A row's interior
		// gives state 3, a column border in that row. Rows are scanned in order and later matches
		// overwrite earlier ones.
		int targetIndex = -1;
		for (int m = 0; m < rowList.size(); m++) {
			RowInfo rowInfo = rowList.get(m);
			if (y<=edgeSpace){
				targetIndex = 0;
				dragState = 0;
				dragRow = -1;
				dragLine = -1;
				// Dragging the first tile to the top when it already fills the first row alone
				// changes nothing, so no target is reported.
				if (dragIndex==0&&dragView.getRowSum()==1){
					dragState = -1;
					targetIndex = -1;
				}
			}else if (y<=contentHeight-edgeSpace){
				if (y< rowInfo.getTop()+edgeSpace&&y> rowInfo.getTop()-edgeSpace&&y>edgeSpace){
					dragState = 2;
					dragRow = m;
					dragLine = -1;
					int rowSum = 0;
					// rowSum counts the tiles in the rows above row m, which is the index of row
					// m's first tile.
					for (int t = 0;t<m;t++){
						rowSum = rowSum + rowList.get(t).getSum();
					}
					// A tile coming from above still occupies an index before the new row, so the
					// target is one less. With rows of 2 and 3 tiles and the finger at row 1's top
					// border, rowSum is 2: a tile at position 0 or 1 gets target 1, and a later
					// tile gets 2.
					if (dragView.getPosition()<= rowSum -1){
						targetIndex = rowSum -1;
					}else {
						targetIndex = rowSum;
					}
					continue;
				}
				if (y> rowInfo.getTop()+ edgeSpace &&y< rowInfo.getBottom()- edgeSpace ){
					dragState = 3;
					dragRow = m;
					currentRowSum = rowInfo.getSum();
					// Tile width for this row's count: 1080 for one tile, 537 for two and 356 for
					// three, with maxWidth 1080 and widthSpace 5.
					int currentWidth = (maxWidth-widthSpace*(currentRowSum -1))/currentRowSum;
					int rowSum = 0;
					for (int t = 0;t<m;t++){
						rowSum = rowSum + rowList.get(t).getSum();
					}
					// Column borders are matched within edgeSpace of x = 0, of each tile's right
					// edge and of maxWidth. dragLine numbers the border from 0, and the target is
					// rowSum plus that number. An x away from every border leaves this row's
					// target unset.
					if (currentRowSum ==1){
						if (x> edgeSpace){
							if (x>maxWidth-edgeSpace&&x<maxWidth+edgeSpace){
								dragLine = 1;
								targetIndex = rowSum +1;
							}
						}else {
							dragLine = 0;
							targetIndex = rowSum;
						}
					}else if (currentRowSum ==2){
						if (x> edgeSpace){
							if (x>maxWidth-edgeSpace&&x<maxWidth+edgeSpace){
								dragLine = 2;
								targetIndex = rowSum +2;
							}else if (x>currentWidth-edgeSpace&&x<currentWidth+edgeSpace){
								dragLine = 1;
								targetIndex = rowSum +1;
							}
						}else {
							dragLine = 0;
							targetIndex = rowSum;
						}
					}else if (currentRowSum ==3){
						if (x> edgeSpace){
							if (x>maxWidth-edgeSpace&&x<maxWidth+edgeSpace){
								dragLine = 3;
								targetIndex = rowSum +3;
							}else if (x>currentWidth-edgeSpace&&x<currentWidth+edgeSpace){
								dragLine = 1;
								targetIndex = rowSum +1;
							}else if (x>currentWidth*2-edgeSpace+widthSpace&&x<currentWidth*2+edgeSpace+widthSpace){
								dragLine = 2;
								targetIndex = rowSum +2;
							}
						}else {
							dragLine = 0;
							targetIndex = rowSum;
						}
					}
				}
			}else {
				targetIndex = viewList.size()-1;
				dragState = 1;
				dragRow = -1;
				dragLine = -1;
				// Dragging the last tile to the bottom when it already fills the last row alone
				// changes nothing, so no target is reported.
				if (dragIndex==viewList.size()-1&&dragView.getRowSum()==1){
					dragState = -1;
					targetIndex = -1;
				}
			}
		}
		return targetIndex;
	}
	/**
	 * Latest scroll offset reported by the parent scroll view; auto-scroll reads it.
	 */
	private int scrollY = 0;
	/**
	 * Auto-scroll and the touch-interception calls go through the scroll view given here; the
	 * listener keeps scrollY current.
	 */
	public void setParentScrollView(PublishScrollView parentScrollView){
		this.parentScrollView = parentScrollView;
		parentScrollView.setScrollViewListener(new PublishScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged3(int x, int y, int oldx, int oldy) {
				scrollY = y;
			}
		});
	}
	/**
	 * 拖拽停止，根据拖拽状态重新计算布局
	 */
	protected void dropView(PublishImageView view) {
		//所有子视图恢复原状～
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			childView.clearAnimation();
		}
		// With no drop state the tile goes back to its stored slot and nothing else changes.
		if (dragState==-1) {
			Point point = getViewPoint(dragIndex);
			if (point == null) {
                return;
            }
			dragView.layout(point.x, point.y, point.x + dragView.getImgWidth(), point.y + dragView.getImgHeight());
		}else {
			switch (dragState){
				case 0:
					setTopView(view);
					break;
				case 1:
					setBottomView(view);
					break;
				case 2:
					Logger.log("插入新的一行","插入新的一行");
					setNewRow(view);
					break;
				case 3:
					// A column drop with no column chosen changes no geometry but still re-adds
					// and re-lays out the tiles.
					if (dragLine!=-1){
						Logger.log("插入新的一列","插入新的一列");
						setNewLine(view);
						break;
					}
			}
			// Children are re-added in viewList order so that child indices match list indices,
			// which getChildDrawingOrder relies on through dragIndex.
			removeAllViews();
			for (PublishImageView imageView : viewList){
				addView(imageView);
			}
			if (AppUrls.debugEnabled) {
				for (PublishImageView imageView : viewList){
					Logger.log("row...imageView",imageView.toString());
				}
				for (RowInfo rowInfo : rowList){
					Logger.log("row...rowInfo",rowInfo.toString());
				}
			}
			onLayout(true,getLeft(),getTop(),getRight(),getBottom());
		}
	}
	/**
	 * Shrinks the tile by 10 px on each side, matching the 20 px smaller size used while it
	 * follows the finger. It fades to 50 % opacity over animDuration, and fill-after holds that
	 * until ACTION_UP clears the animation.
	 */
	protected void startDropAnimation() {

		int left = (int) dragView.getX();
		int top = (int) dragView.getY();
		left = left + 10;
		top = top + 10;
		dragView.layout(left, top, left + dragView.getImgWidth()-20, top + dragView.getImgHeight()-20);
		AnimationSet animationSet = new AnimationSet(true);
		Animation animation = new AlphaAnimation(1, 0.5f);
		animation.setDuration(animDuration);
		animationSet.addAnimation(animation);
		animationSet.setFillEnabled(true);
		animationSet.setFillAfter(true);
		dragView.clearAnimation();
		dragView.startAnimation(animationSet);

	}
	/**
	 * Moves the dragged tile to the end as a new full-width row. Tiles after it move one index
	 * earlier. Its former rowmates are rebuilt: a three-tile row becomes a pair, and a two-tile
	 * row becomes one full-width tile. Later rows move up one row when the dragged tile had a row
	 * to itself.
	 */
	private void setBottomView(PublishImageView view){
		rowList.clear();
		for (PublishImageView itemView : viewList){
			if (itemView != view){
				if (view.getPosition() < itemView.getPosition()){
					itemView.setPosition( itemView.getPosition() - 1);
				}
				if (itemView.getRow()== view.getRow()){
					if (view.getRowSum() >2){
						itemView.setImgWidth((maxWidth -widthSpace)/2);
						itemView.setRowSum(2);
						if (view.getLine() == 0){
							if (itemView.getLine() == 1){
								itemView.setImgLeft(0);
								itemView.setLine(0);
							}else if (itemView.getLine() == 2){
								itemView.setImgLeft((maxWidth -widthSpace)/2+widthSpace);
								itemView.setLine(1);
								// Partner lookups index the list before reordering. With the
								// dragged tile in column 0, the column-2 tile's decremented
								// position points at the old column-1 tile, so the two become a
								// pair with a height from the larger rate.
								PublishImageView changeView = viewList.get(itemView.getPosition());
								float[] rate2 = {changeView.getRate(), itemView.getRate()};
								Arrays.sort(rate2);
								int maxHeight = (int)(itemView.getImgWidth()/rate2[1]);
								changeView.setImgHeight(maxHeight);
								changeView.setMaxRate(rate2[1]);
								itemView.setImgHeight(maxHeight);
								itemView.setMaxRate(rate2[1]);
							}
						}else if (view.getLine() == 1){
							if (itemView.getLine() == 0){
								itemView.setImgLeft(0);
								itemView.setLine(0);
							}else if (itemView.getLine() == 2){
								itemView.setImgLeft((maxWidth -widthSpace)/2+widthSpace);
								itemView.setLine(1);
								PublishImageView changeView = viewList.get(itemView.getPosition()-1);
								float[] rate2 = {changeView.getRate(), itemView.getRate()};
								Arrays.sort(rate2);
								int maxHeight = (int)(itemView.getImgWidth()/rate2[1]);
								changeView.setImgHeight(maxHeight);
								changeView.setMaxRate(rate2[1]);
								itemView.setImgHeight(maxHeight);
								itemView.setMaxRate(rate2[1]);
							}
						}else if (view.getLine() == 2){
							if (itemView.getLine() == 0){
								itemView.setImgLeft(0);
								itemView.setLine(0);
							}else if (itemView.getLine() == 1){
								itemView.setImgLeft((maxWidth -widthSpace)/2+widthSpace);
								itemView.setLine(1);
								PublishImageView changeView = viewList.get(itemView.getPosition()-1);
								float[] rate2 = {changeView.getRate(), itemView.getRate()};
								Arrays.sort(rate2);
								int maxHeight = (int)(itemView.getImgWidth()/rate2[1]);
								changeView.setImgHeight(maxHeight);
								changeView.setMaxRate(rate2[1]);
								itemView.setImgHeight(maxHeight);
								itemView.setMaxRate(rate2[1]);
							}
						}
					}else {
						// The single remaining rowmate takes the full width with height maxWidth /
						// rate.
						int itemHeight = (int)(maxWidth/itemView.getRate());
						itemView.setImgWidth(maxWidth);
						itemView.setImgHeight(itemHeight);
						itemView.setImgLeft(0);
						itemView.setLine(0);
						itemView.setRowSum(1);
					}
				}else if (itemView.getPosition()>= view.getPosition()){
					if (view.getRowSum()==1){
						itemView.setRow(itemView.getRow()-1);
					}
				}
			}
		}
		view.setLine(0);
		// The new row number is one past the row of the tile currently at the end of the list.
		view.setRow(viewList.get(viewList.size()-1).getRow()+1);
		view.setRowSum(1);
		view.setPosition(viewList.size()-1);
		view.setImgWidth(maxWidth);
		view.setImgHeight((int)(maxWidth/view.getRate()));
		view.setImgLeft(0);
		// targetIndex is the last index here, so the tile is bubbled to the end of viewList.
		moveItemTo(targetIndex);
		// Rebuilds rows in list order. The first tile of each new row number opens a RowInfo at
		// the previous bottom plus heightSpace, with height and tile count from that tile; later
		// tiles of the row take its top. Rows must be numbered from 0 with no gaps. Example: a
		// first row 358 tall and a gap of 5 put row 1 at 363.
		for (PublishImageView itemView : viewList){
			int rowListSize = rowList.size();
			if (rowListSize==0&&itemView.getRow()==0){
				RowInfo rowInfo = new RowInfo(0,itemView.getImgHeight(),itemView.getRowSum());
				itemView.setImgTop(0);
				rowList.add(rowInfo);
			}else if (itemView.getRow()>rowListSize-1){
				RowInfo rowInfo = new RowInfo(rowList.get(rowListSize-1).getBottom()+heightSpace,rowList.get(rowListSize-1).getBottom()+heightSpace+itemView.getImgHeight(),itemView.getRowSum());
				itemView.setImgTop(rowInfo.getTop());
				rowList.add(rowInfo);
			}else {
				itemView.setImgTop(rowList.get(rowListSize-1).getTop());
			}
		}
	}

	/**
	 * Inserts the dragged tile into an existing row at column dragLine. The receiving row is found
	 * first, then one pass over viewList in order reflows that row, any rows a full row spills
	 * into, and the row the tile left. Finally the tile is given its index and row, and rowList is
	 * rebuilt.
	 */
	private void setNewLine(PublishImageView view){
		Logger.log("newLineInfo------",dragLine+"");
		int  viewLine = view.getLine();
		int viewRowSum = view.getRowSum();
		int lastTaRow,lastTaRowSum;
		Logger.log("viewRowSum------",viewRowSum+"");
		// Moving down, the tile still holds an index before the target. The receiving row is read
		// from the tile at targetIndex-1 when the dragged tile was alone or the drop is at a row's
		// right edge (where targetIndex can equal the list size), and from targetIndex otherwise.
		if (dragRow>view.getRow()){
			if (viewRowSum==1&&dragLine>0||dragLine==3){
				lastTaRow = viewList.get(targetIndex-1).getRow();
				lastTaRowSum = viewList.get(targetIndex-1).getRowSum();
			}else {
				lastTaRow = viewList.get(targetIndex).getRow();
				lastTaRowSum = viewList.get(targetIndex).getRowSum();
			}
		}else if (dragRow==view.getRow()){
			// Drops on the tile's own left or right border within its row leave the order
			// unchanged, so the method returns without changes.
			if (viewLine==0){
				if (dragLine == 0){
					return;
				}else if (dragLine==1){
					return;
				}else if (dragLine>=2){
					lastTaRow = viewList.get(targetIndex-1).getRow();
					lastTaRowSum = viewList.get(targetIndex-1).getRowSum();
				}else {
					lastTaRow = 0;
					lastTaRowSum = 0;
				}
			}else if (viewLine==1){
				if (dragLine==1){
					return;
				}else if (dragLine==2){
					return;
				}else if (dragLine==3){
					lastTaRow = viewList.get(targetIndex-1).getRow();
					lastTaRowSum = viewList.get(targetIndex-1).getRowSum();
				}else {
					lastTaRow = 0;
					lastTaRowSum = 0;
				}
			}else if (viewLine==2){
				lastTaRow = viewList.get(targetIndex).getRow();
				lastTaRowSum = viewList.get(targetIndex).getRowSum();
			}else {
				lastTaRow = 0;
				lastTaRowSum = 0;
			}
		}else if (dragRow < view.getRow()){
			if (dragLine==1){
				lastTaRow = viewList.get(targetIndex-1).getRow();
				lastTaRowSum = viewList.get(targetIndex-1).getRowSum();
			}else if (dragLine==2){
				lastTaRow = viewList.get(targetIndex-1).getRow();
				lastTaRowSum = viewList.get(targetIndex-1).getRowSum();
			}else {
				lastTaRow = viewList.get(targetIndex).getRow();
				lastTaRowSum = viewList.get(targetIndex).getRowSum();
			}
		}else {
			lastTaRow = viewList.get(targetIndex).getRow();
			lastTaRowSum = viewList.get(targetIndex).getRowSum();
		}
		// Moving down onto a row's right edge is handled as entering the following row; the loop
		// below also resets dragLine to 0, its first column.
		if (dragRow>view.getRow()&&dragLine==3){
			dragRow = dragRow+1;
		}
		Logger.log("lastTaRow------",lastTaRow+"");
		Logger.log("newRowInfo------",dragRow+"");
		float[] rate3 = new float[3];
		float[] rate2 = new float[2];
		PublishImageView headView = null;
		boolean isTwo = false;
		int twoRowInfo = Integer.MAX_VALUE;
		PublishImageView lastView = null;
		PublishImageView headView2 = null;
		PublishImageView headView3 = null;
		// Tiles are visited row by row, left to right. lastView is the tile pushed out of a full
		// row into the next row. headView, headView2 and headView3 hold the first tile kept in a
		// row being rebuilt. isTwo and twoRowInfo stop the push-down once a row has room. All of
		// these depend on that visiting order.
		for (PublishImageView itemView : viewList){
			if (itemView != view){
				if (dragRow<view.getRow()){
					// Moving up onto a right edge returns at the first other tile, before any tile
					// is changed.
					if (dragLine==3){
						return;
					}else {
						if (itemView.getRow()>=lastTaRow){
							// The receiving row already has three tiles, so one of them must spill
							// into the next row.
							if (lastTaRowSum==3){
								if (itemView.getRow()==lastTaRow){
									// The column-2 tile moves to column 0 of the next row. If it
									// becomes the last tile while the dragged tile had been alone,
									// it takes the full width; otherwise lastView keeps it for the
									// next row to absorb.
									if (itemView.getLine()==2){
										itemView.setPosition(itemView.getPosition()+1);
										Logger.log("pos======",itemView.getPosition()+"");
										Logger.log("viewRowSum======",viewRowSum+"");
										if (itemView.getPosition()==viewList.size()-1&&viewRowSum==1){
											itemView.setMaxRate(itemView.getRate());
											itemView.setImgHeight((int)(maxWidth/itemView.getRate()));
											itemView.setRow(itemView.getRow()+1);
											itemView.setLine(0);
											itemView.setImgWidth(maxWidth);
											itemView.setImgLeft(0);
											itemView.setRowSum(1);
										}else {
											itemView.setRow(itemView.getRow()+1);
											itemView.setLine(0);
											itemView.setImgLeft(0);
											lastView = itemView;
										}
									}else {
										Logger.log("itemView---->",itemView.toString());
										// The receiving row's other tiles reflow around the
										// dragged tile's column.
										adjustTripleLeft(view,itemView,dragLine);
									}
								}else if (itemView.getRow()>lastTaRow){
									// The dragged tile's old row: if the tile was alone there the
									// row disappears and later rows renumber; otherwise its
									// rowmates now count one tile fewer.
									if (viewRowSum==1&&itemView.getRow()>view.getRow()){
										itemView.setRow(itemView.getRow()-1);
									}
									if (viewRowSum!=1&&itemView.getRow()==view.getRow()){
										itemView.setRowSum(itemView.getRowSum()-1);
									}
									Logger.log("itemView",itemView.toString());
									// A further full row takes lastView in column 0, moves its own
									// tiles one column right, and pushes its column-2 tile on as
									// the new lastView. isTwo is set at the end of every pass
									// through this branch, so it runs at most once.
									if (itemView.getRowSum()==3&&!isTwo){
										Logger.log("3","333333");
										if (lastView!=null){
											rate3[0] = lastView.getRate();
											if (itemView.getLine()==0){
												rate3[1] =  itemView.getRate();
												// The row's next tile is read at position + 1, which
												// relies on positions matching list indices.
												rate3[2] =  viewList.get(itemView.getPosition()+1).getRate();
												Arrays.sort(rate3);
												itemView.setMaxRate(rate3[2]);
												itemView.setImgHeight((int) ((maxWidth - widthSpace * 2) / 3 / rate3[2]));
												itemView.setImgWidth( (maxWidth - widthSpace * 2) / 3);
												itemView.setLine(1);
												itemView.setImgLeft((maxWidth -widthSpace*2)/3+widthSpace);
												lastView.setMaxRate(rate3[2]);
												lastView.setImgHeight((int) ((maxWidth - widthSpace * 2) / 3 / rate3[2]));
												lastView.setImgWidth( (maxWidth - widthSpace * 2) / 3);
												lastView.setRowSum(3);
											}else if (itemView.getLine()==1){
												itemView.setMaxRate(rate3[2]);
												itemView.setLine(2);
												itemView.setImgHeight((int) ((maxWidth - widthSpace * 2) / 3 / rate3[2]));
												itemView.setImgWidth( (maxWidth - widthSpace * 2) / 3);
												itemView.setImgLeft(((maxWidth - widthSpace * 2)/3+widthSpace)*2);
											}else if (itemView.getLine()==2){
												itemView.setRow(itemView.getRow()+1);
												itemView.setLine(0);
												itemView.setImgLeft(0);
												lastView = itemView;
											}
										}
										if (itemView.getPosition()<view.getPosition()&&itemView.getPosition()>= targetIndex){
											itemView.setPosition(itemView.getPosition()+1);
										}
										// A spilled tile that ends up last in the list is shown as
										// a full-width row by itself.
										if (lastView!=null&&lastView.getPosition()==viewList.size()-1){
											lastView.setMaxRate(itemView.getRate());
											lastView.setImgHeight((int)(maxWidth/itemView.getRate()));
											lastView.setImgWidth(maxWidth);
											lastView.setRowSum(1);
										}
									}else {
										if (lastView!=null&&itemView.getRow()>lastView.getRow()){
											Logger.log("不变的行","不变的行");
											Logger.log("lastView.getRow()",lastView.getRow()+"");
											// Reached for the dragged tile's old row after the
											// spill. A former pair is left with one full-width
											// tile; a former triple becomes a pair whose height
											// uses the larger rate, with headView3 holding its
											// left tile.
											if (lastView.getRow()<view.getRow()&&itemView.getRow()==view.getRow()){

												if (itemView.getPosition()<=view.getPosition()&&itemView.getPosition()>= targetIndex){
													itemView.setPosition(itemView.getPosition()+1);
												}
												if (viewRowSum==2){
													itemView.setMaxRate(itemView.getRate());
													itemView.setImgHeight((int)(maxWidth/itemView.getRate()));
													itemView.setLine(0);
													itemView.setImgWidth(maxWidth);
													itemView.setImgLeft(0);
													itemView.setRowSum(1);
												}else if (viewRowSum==3){
													if (headView3==null){
														itemView.setLine(0);
														itemView.setRowSum(2);
														itemView.setImgLeft(0);
														itemView.setImgWidth((maxWidth -widthSpace)/2);
														headView3 = itemView;
													}else {
														itemView.setImgWidth((maxWidth -widthSpace)/2);
														itemView.setLine(1);
														itemView.setImgLeft((maxWidth -widthSpace)/2+widthSpace);
														itemView.setRowSum(2);
														if (headView3.getRate()>itemView.getRate()){
															itemView.setMaxRate(headView3.getRate());
															headView3.setMaxRate(headView3.getRate());
															headView3.setImgHeight((int)((maxWidth -widthSpace)/2/headView3.getRate()));
															itemView.setImgHeight((int)((maxWidth -widthSpace)/2/headView3.getRate()));
														}else{
															itemView.setMaxRate(itemView.getRate());
															headView3.setMaxRate(itemView.getRate());
															headView3.setImgHeight((int)((maxWidth -widthSpace)/2/itemView.getRate()));
															itemView.setImgHeight((int)((maxWidth -widthSpace)/2/itemView.getRate()));
														}
													}
												}
											}
										}else {
											// A row with room absorbs lastView, so its tile count
											// grows by one.
											itemView.setRowSum(itemView.getRowSum()+1);
											Logger.log("小于3的行","小于3的行");
											Logger.log("isTwo----",true+"");
											Logger.log("itemView.getRow()",itemView.getRow()+"");
											Logger.log("view.getRow()",view.getRow()+"");
											// Tiles in the dragged tile's old row that stood right
											// of it move one column left.
											if (viewRowSum!=1){
												if (itemView.getRow()==view.getRow()){
													if (viewLine==2){
													}else if (viewLine==1&&itemView.getLine()==2){
														itemView.setLine(itemView.getLine()-1);
													}else if  (viewLine==0){
														itemView.setLine(itemView.getLine()-1);
													}
													Logger.log("line",itemView.getLine()+"");
												}else {
													int lastItemLine = itemView.getRow();
													int lastItemRow = lastView.getRow();
												}
											}
											// The absorbing row becomes a pair or a triple.
											// adjustTripleRight returns the row's middle tile,
											// which is kept in headView for that row's next tile.
											if (viewRowSum >1&&itemView.getRow()==view.getRow()&&lastView!=null){
												if (viewRowSum ==2){
													adjustPairRight(view,lastView,itemView);
												}else {
													if (headView==null){
														headView = adjustTripleRight(view,lastView,null,itemView);
														isTwo = true;
													}else {
														adjustTripleRight(view,lastView,headView ,itemView);
													}
												}
											}else if (lastView != null){
												Logger.log("itemView.getRowSum()",itemView.getRowSum()+"");
												if (itemView.getRowSum() == 2){
													Logger.log("changeView3","changeView3");
													adjustPairRight(view,lastView,itemView);
												}else if (itemView.getRowSum()==3){
													Logger.log("changeView4","changeView4");
													if (headView==null) {
														headView = adjustTripleRight(view,lastView,null,itemView);
														isTwo = true;
													}else {
														adjustTripleRight(view,lastView,headView ,itemView);
													}
												}
											}
										}
									}
									isTwo = true;
								}
							}else {
								// The receiving row has room: one tile becomes a pair and two
								// tiles become a triple.
								if (itemView.getRow()==lastTaRow){
									Logger.log("newLineInfo------","**2**");
									if (itemView.getRowSum() == 1){
										adjustPairLeft(view,itemView,dragLine);
									}else if (itemView.getRowSum()==2) {
										adjustTripleLeft(view,itemView,dragLine);
									}
								}else {
									// Tiles between the target and the dragged tile's old index
									// move one index later.
									if (itemView.getPosition()<view.getPosition()&&itemView.getPosition()>= targetIndex){
										itemView.setPosition(itemView.getPosition()+1);
									}
									if (itemView.getRow()>view.getRow()&&viewRowSum==1){
										itemView.setRow(itemView.getRow()-1);
									}else if (viewRowSum>1&&itemView.getRow()==view.getRow()){
										if (itemView.getRowSum()==2){
											itemView.setMaxRate(itemView.getRate());
											itemView.setImgHeight((int)(maxWidth/itemView.getRate()));
											itemView.setLine(0);
											itemView.setImgWidth(maxWidth);
											itemView.setImgLeft(0);
											itemView.setRowSum(1);
										}else if (itemView.getRowSum()==3){
											if (headView2==null){
												itemView.setImgWidth((maxWidth -widthSpace)/2);
												headView2 = itemView;
											}else {
												float[] rate2a = {headView2.getRate(),itemView.getRate()};
												Arrays.sort(rate2a);
												itemView.setMaxRate(rate2a[1]);
												itemView.setImgHeight((int)((maxWidth -widthSpace)/2/rate2a[1]));
												itemView.setImgWidth((maxWidth -widthSpace)/2);
												itemView.setRowSum(2);
												itemView.setLine(1);
												itemView.setImgLeft((maxWidth -widthSpace)/2+widthSpace);
												headView2.setMaxRate(rate2a[1]);
												headView2.setImgHeight((int)((maxWidth -widthSpace)/2/rate2a[1]));
												headView2.setRowSum(2);
												headView2.setLine(0);
												headView2.setImgLeft(0);
											}
										}
									}
								}
							}
						}
					}
				}else if (dragRow>view.getRow()){
					Logger.log("下移","下移");
					if (dragLine==3){
						if (targetIndex==viewList.size()){
							lastTaRowSum = viewList.get(targetIndex-1).getRowSum();
							view.setMaxRate(view.getRate());
							view.setImgHeight((int) (maxWidth / view.getRate()));
							view.setLine(0);
							view.setImgWidth(maxWidth);
							view.setImgLeft(0);
							view.setRowSum(1);
						}
						dragLine = 0;
					}
					// Former rowmates after the dragged tile move one index earlier. The first one
					// visited becomes a full-width tile; a second one turns both into a half-width
					// pair.
					if (itemView.getRow()==view.getRow()){
						if (itemView.getPosition()>view.getPosition()){
							itemView.setPosition(itemView.getPosition()-1);
						}
						if (headView2==null){
							itemView.setMaxRate(itemView.getRate());
							itemView.setImgWidth(maxWidth);
							itemView.setImgHeight((int) (maxWidth / itemView.getRate()));
							itemView.setRowSum(itemView.getRowSum()-1);
							itemView.setLine(0);
							itemView.setImgLeft(0);
							headView2 = itemView;
						}else {
							rate2[0] = headView2.getRate();
							rate2[1] = itemView.getRate();
							Arrays.sort(rate2);
							itemView.setMaxRate(rate2[1]);
							itemView.setImgHeight((int) ((maxWidth - widthSpace) / 2 / rate2[1]));
							itemView.setImgWidth((maxWidth - widthSpace) / 2);
							itemView.setRowSum(2);
							itemView.setLine(1);
							itemView.setImgLeft((maxWidth -widthSpace)/2+widthSpace);
							headView2.setMaxRate(rate2[1]);
							headView2.setImgWidth((maxWidth - widthSpace) / 2);
							headView2.setImgHeight((int) ((maxWidth - widthSpace) / 2 / rate2[1]));
							headView2.setRowSum(2);
							headView2.setLine(0);
							headView2.setImgLeft(0);
						}
					}else if (itemView.getRow()>view.getRow()&&itemView.getRow()<dragRow){
						Logger.log("区间内的行","区间内的行");
						itemView.setPosition(itemView.getPosition() - 1);
						if (viewRowSum==1){
							itemView.setRow(itemView.getRow() - 1);
						}
					}else {
						if (itemView.getRow()>=dragRow){
							// A full receiving row sends its column-2 tile into the next row, or
							// makes it full width when it is the last tile, and the other tiles
							// reflow with adjustTripleRemoveLeft.
							if (lastTaRowSum==3){
								Logger.log("插入的行满3个","插入的行满3个");
								if (itemView.getRow()==dragRow){
									if (itemView.getLine()==2){
										if (itemView.getPosition() == viewList.size()-1){
											itemView.setMaxRate(itemView.getRate());
											itemView.setImgHeight((int) (maxWidth / itemView.getRate()));
											itemView.setRow(itemView.getRow() + 1);
											itemView.setLine(0);
											itemView.setImgWidth(maxWidth);
											itemView.setImgLeft(0);
											itemView.setRowSum(1);
										}else {
											itemView.setRow(itemView.getRow() + 1);
											itemView.setLine(0);
											itemView.setImgLeft(0);
											lastView = itemView;
										}
									}else {
										Logger.log("changeView5--1",itemView.toString());
										adjustTripleRemoveLeft(view,itemView,dragLine);
									}
								}else if (itemView.getRow()>lastTaRow&&itemView.getRow()<=twoRowInfo) {
									Logger.log("大于插入行的","大于插入行的");
									Logger.log("itemView.getRow()",itemView.getRow()+"");
									if (itemView.getRowSum() != 3){
										Logger.log("小于3的行","小于3的行");
										twoRowInfo = itemView.getRow();
										Logger.log("twoRowInfo",twoRowInfo+"");
										itemView.setRowSum(itemView.getRowSum()+1);
										if (lastView!=null){
											Logger.log("itemView.getRowSum()",itemView.getRowSum()+"");
											if (itemView.getRowSum() == 2){
												Logger.log("changeView3","changeView3");
												adjustPairRight(view,lastView,itemView);
											}else if (itemView.getRowSum()==3){
												Logger.log("changeView4","changeView4");
												headView = adjustTripleRight(view,lastView,headView,itemView);
											}
										}
									}else {
										if (lastView!=null){
											rate3[0] = lastView.getRate();
											if (itemView.getLine()==0){
												rate3[1] =  itemView.getRate();
												rate3[2] =  viewList.get(itemView.getPosition()+1).getRate();
												Arrays.sort(rate3);
												itemView.setMaxRate(rate3[2]);
												itemView.setImgHeight((int) ((maxWidth - widthSpace * 2) / 3 / rate3[2]));
												itemView.setImgWidth( (maxWidth - widthSpace * 2) / 3);
												itemView.setLine(1);
												itemView.setImgLeft((maxWidth -widthSpace*2)/3+widthSpace);
												lastView.setMaxRate(rate3[2]);
												lastView.setImgHeight((int) ((maxWidth - widthSpace * 2) / 3 / rate3[2]));
												lastView.setImgWidth( (maxWidth - widthSpace * 2) / 3);
												lastView.setRowSum(3);
											}else if (itemView.getLine()==1){
												itemView.setMaxRate(rate3[2]);
												itemView.setLine(2);
												itemView.setImgHeight((int) ((maxWidth - widthSpace * 2) / 3 / rate3[2]));
												itemView.setImgWidth( (maxWidth - widthSpace * 2) / 3);
												itemView.setImgLeft(((maxWidth - widthSpace * 2)/3+widthSpace)*2);
											}else if (itemView.getLine()==2){
												Logger.log("最后一个","最后一个");
												itemView.setRow(itemView.getRow()+1);
												itemView.setLine(0);
												itemView.setImgLeft(0);
												if (itemView.getPosition()==viewList.size()-1){
													Logger.log("******","******");
													itemView.setMaxRate(itemView.getRate());
													itemView.setImgHeight((int)(maxWidth/itemView.getRate()));
													itemView.setImgWidth(maxWidth);
													itemView.setRowSum(1);
												}
												lastView = itemView;
											}
										}
									}
								}
							}else {
								if (itemView.getRow()==lastTaRow){
									Logger.log("newLineInfo------","**2**");
									if (itemView.getRowSum() == 1){
										adjustPairRemove(view,itemView,dragLine);
									}else if (itemView.getRowSum()==2) {
										Logger.log("changeView5--2","changeView5--2");
										adjustTripleRemoveLeft(view,itemView,dragLine);
									}
								}
							}
							// If the dragged tile had its own row, every row from the target on
							// moves up one row; for example, a drop into row 3 lands in row 2.
							if (viewRowSum==1){
								itemView.setRow(itemView.getRow() - 1);
							}
						}
					}
				}else if (dragRow==view.getRow()){
					if (itemView.getRow()==view.getRow()){
						if (viewLine==0){
							if (dragLine==0){
								return;
							}else if (dragLine==1){
								return;
							}else if (dragLine==2){
								if (itemView.getLine()==1){
									itemView.setLine(0);
									itemView.setPosition(itemView.getPosition()-1);
									itemView.setImgLeft(0);
								}
								view.setLine(1);
								view.setImgLeft(view.getImgWidth()+widthSpace);
							}else if (dragLine==3){
								if (itemView.getLine()==1){
									itemView.setLine(0);
									itemView.setPosition(itemView.getPosition()-1);
									itemView.setImgLeft(0);
								}else if (itemView.getLine()==2){
									itemView.setLine(1);
									itemView.setPosition(itemView.getPosition()-1);
									itemView.setImgLeft(itemView.getImgWidth()+widthSpace);
								}
								view.setLine(2);
								view.setImgLeft((view.getImgWidth()+widthSpace)*2);
							}
						}else if (viewLine==1){
							if (dragLine==1){
								return;
							}else if (dragLine==2){
								return;
							}else if (dragLine==0){
								if (itemView.getLine()==0){
									itemView.setLine(1);
									itemView.setImgLeft(itemView.getImgWidth()+widthSpace);
									itemView.setPosition(itemView.getPosition()+1);
								}
								view.setLine(0);
								view.setImgLeft(0);
							}else if (dragLine==3){
								if (itemView.getLine()==2){
									itemView.setLine(1);
									itemView.setPosition(itemView.getPosition()-1);
									itemView.setImgLeft(itemView.getImgWidth()+widthSpace);
								}
								view.setLine(2);
								view.setImgLeft((view.getImgWidth()+widthSpace)*2);
							}
						}else if (viewLine==2){
							if (dragLine==2){
								return;
							}else if (dragLine==3){
								return;
							}else if (dragLine==0){
								if (itemView.getLine()==0){
									itemView.setLine(1);
									itemView.setImgLeft(itemView.getImgWidth()+widthSpace);
									itemView.setPosition(itemView.getPosition()+1);
								}else if (itemView.getLine()==1){
									itemView.setLine(2);
									itemView.setImgLeft((itemView.getImgWidth()+widthSpace)*2);
									itemView.setPosition(itemView.getPosition()+1);
								}
								view.setLine(0);
								view.setImgLeft(0);
							}else if (dragLine==1){
								if (itemView.getLine()==1){
									itemView.setLine(2);
									itemView.setImgLeft((itemView.getImgWidth()+widthSpace)*2);
									itemView.setPosition(itemView.getPosition()+1);
								}
								view.setLine(1);
								view.setImgLeft(view.getImgWidth()+widthSpace);
							}
						}
					}
				}
			}
		}
		// findTargetIndex counted the dragged tile at its old index ahead of the target. Moves
		// down, and same-row drops at border 2 or later, therefore land at targetIndex - 1. The
		// row is dragRow, or dragRow - 1 when the tile's own row vanished.
		if (dragRow>view.getRow()){
			view.setPosition(targetIndex-1);
			moveItemTo(targetIndex-1);
			if (viewRowSum==1){
				view.setRow(dragRow - 1);
			}else {
				view.setRow(dragRow);
			}
		}else if (dragRow==view.getRow()&&dragLine>=2){
			view.setPosition(targetIndex - 1);
			moveItemTo(targetIndex - 1);
			view.setRow(dragRow);
		}else {
			view.setPosition(targetIndex);
			moveItemTo(targetIndex);
			view.setRow(dragRow);
		}

		// Rows are rebuilt from the final list order, as in setBottomView.
		rowList.clear();
		for (PublishImageView itemView : viewList) {
			int rowListSize = rowList.size();
			if (rowListSize == 0 && itemView.getRow() == 0) {
				RowInfo rowInfo = new RowInfo(0, itemView.getImgHeight(), itemView.getRowSum());
				itemView.setImgTop(0);
				rowList.add(rowInfo);
			}else if (itemView.getRow()>rowListSize-1){
				RowInfo rowInfo = new RowInfo(rowList.get(rowListSize-1).getBottom()+heightSpace,rowList.get(rowListSize-1).getBottom()+heightSpace+itemView.getImgHeight(),itemView.getRowSum());
				itemView.setImgTop(rowInfo.getTop());
				rowList.add(rowInfo);
			}else {
				itemView.setImgTop(rowList.get(rowListSize-1).getTop());
			}
		}
	}
	/**
	 * Inserts the dragged tile as a new full-width row at dragRow. Tiles between its old index and
	 * the target shift one index and one row toward the gap. Its former rowmates become one
	 * full-width tile or a half-width pair. Rows after the insertion point move down a row when
	 * the old row survives.
	 */
	private void setNewRow(PublishImageView view){
		rowList.clear();
		if (dragRow!=-1){
			PublishImageView itemRowView = null;
			PublishImageView itemRowView2 = null;
			for (PublishImageView itemView : viewList){
				if (itemView != view){
					if (itemView.getPosition()< targetIndex+1&& targetIndex >view.getPosition()
							||targetIndex <view.getPosition()&&itemView.getPosition()> targetIndex -1&&itemView.getPosition()<view.getPosition()
							||itemView.getRow() == view.getRow()){
						// A tile that had its own row leaves no row behind, so only the tiles it
						// passes change row and index, each by one.
						if (view.getRowSum() == 1){
							if (itemView.getPosition()>view.getPosition()&& targetIndex >view.getPosition()){
								itemView.setRow(itemView.getRow()-1);
								itemView.setPosition(itemView.getPosition()-1);
							}else if (itemView.getPosition()<view.getPosition()&& targetIndex <view.getPosition()){
								itemView.setRow(itemView.getRow()+1);
								itemView.setPosition(itemView.getPosition()+1);
							}
						}else {
							if (itemView.getRow() == view.getRow()){
								itemView.setRowSum(itemView.getRowSum()-1);
								// The first remaining rowmate takes the full width; a second one
								// splits the width with it, and the larger rate sets their shared
								// height.
								if (itemRowView == null){
									itemView.setImgLeft(0);
									itemView.setLine(0);
									itemView.setImgWidth(maxWidth);
									itemView.setMaxRate(itemView.getRate());
									itemView.setImgHeight((int)(maxWidth/itemView.getRate()));
									itemRowView= itemView;
								}else if (itemRowView2==null){
									int currentWidth = (maxWidth -widthSpace)/2;
									itemView.setImgLeft(currentWidth+widthSpace);
									itemView.setImgWidth(currentWidth);
									itemRowView.setImgWidth(currentWidth);
									itemView.setLine(1);
									if (itemRowView.getRate()>itemView.getRate()){
										int halfH = (int)(currentWidth/itemRowView.getRate());
										itemRowView.setMaxRate(itemRowView.getRate());
										itemView.setMaxRate(itemRowView.getRate());
										itemRowView.setImgHeight(halfH);
										itemView.setImgHeight(halfH);
									}else {
										int halfH = (int)(currentWidth/itemView .getRate());
										itemRowView.setMaxRate(itemView.getRate());
										itemView.setMaxRate(itemView.getRate());
										itemRowView.setImgHeight(halfH);
										itemView.setImgHeight(halfH);
									}
									itemRowView2 = itemView;
								}
								// With the target equal to the tile's own index, the rowmates
								// after it drop below the new row.
								if (targetIndex ==view.getPosition()){
									if (itemView.getPosition()< targetIndex ){
									}else if (itemView.getPosition()> targetIndex ){
										itemView.setRow(itemView.getRow()+1);
									}
								}else {
									if (itemView.getPosition()==view.getPosition()||targetIndex >view.getPosition()){
										if (itemView.getPosition()>view.getPosition()&& targetIndex >view.getPosition()){
											itemView.setPosition(itemView.getPosition()-1);
										}
									}else if (itemView.getPosition()>= targetIndex &&itemView.getPosition()<view.getPosition()){
										itemView.setPosition(itemView.getPosition()+1);
										itemView.setRow(itemView.getRow()+1);
									}else {
										itemView.setRow(itemView.getRow()+1);
									}
								}
							}else {
								if (itemView.getPosition()>view.getPosition()&& targetIndex >view.getPosition()){
									itemView.setPosition(itemView.getPosition()-1);
								}else if (itemView.getPosition()<view.getPosition()&& targetIndex <view.getPosition()){
									itemView.setPosition(itemView.getPosition()+1);
									itemView.setRow(itemView.getRow()+1);
								}
							}
						}
						continue;
					}
				}
				// Tiles beyond both the old index and the target keep their index; their row
				// number rises by one when the old row survives alongside the new one.
				if (itemView.getPosition()> targetIndex &&itemView.getPosition()>view.getPosition()&& targetIndex >view.getPosition()
						||targetIndex <view.getPosition()&&itemView.getPosition()>view.getPosition()){
					if (view.getRowSum() == 1) {
						continue;
					}else {
						itemView.setRow(itemView.getRow() + 1);
						continue;
					}
				}else if (targetIndex ==view.getPosition()&&itemView.getPosition()>targetIndex ){
					itemView.setRow(itemView.getRow()+1);
					continue;
				}
			}
			view.setPosition(targetIndex);
			if (targetIndex >view.getPosition()&&view.getRowSum() == 1){
				view.setRow(dragRow - 1);
			}else {
				view.setRow(dragRow);
			}
			// The dragged tile becomes a one-tile row, maxWidth wide and maxWidth / rate tall.
			view.setMaxRate(view.getRate());
			view.setImgWidth(maxWidth);
			view.setImgHeight((int)(maxWidth/view.getRate()));
			view.setRowSum(1);
			view.setImgLeft(0);
			view.setLine(0);
			moveItemTo(targetIndex);
			// Rows are rebuilt from the reordered list, as in setBottomView.
			for (PublishImageView itemView : viewList){
				int rowListSize = rowList.size();
				if (rowListSize==0&&itemView.getRow()==0){
					RowInfo rowInfo = new RowInfo(0,itemView.getImgHeight(),itemView.getRowSum());
					itemView.setImgTop(0);
					rowList.add(rowInfo);
				}else if (itemView.getRow()>rowListSize-1){
					RowInfo rowInfo = new RowInfo(rowList.get(rowListSize-1).getBottom()+heightSpace,rowList.get(rowListSize-1).getBottom()+heightSpace+itemView.getImgHeight(),itemView.getRowSum());
					itemView.setImgTop(rowInfo.getTop());
					rowList.add(rowInfo);
				}else {
					itemView.setImgTop(rowList.get(rowListSize-1).getTop());
				}
			}
		}
	}
	/**
	 * Makes the dragged tile the first row, full width. Tiles before it move one index later. Its
	 * former rowmates drop one row and become a pair or one full-width tile. Other rows move down
	 * a row, except rows after a tile that had a row to itself, whose row count is unchanged.
	 */
	private void setTopView(PublishImageView view){
		rowList.clear();
		// Row 0 is created up front from the dragged tile, so the rebuild below only appends rows
		// after it.
		RowInfo rowInfo = new RowInfo(0, (int)(maxWidth/view.getRate()),1);
		rowList.add(rowInfo);
		for (PublishImageView itemView : viewList){
			if (itemView != view){
				if (view.getPosition()>itemView.getPosition()){
					itemView.setPosition(itemView.getPosition()+1);
				}
				if (itemView.getRow() == view.getRow()){
					if (view.getRowSum() >2){
						itemView.setRow(itemView.getRow()+1);
						itemView.setImgWidth((maxWidth -widthSpace)/2);
						itemView.setRowSum(2);
						if (view.getLine()==0){
							if (itemView.getLine()==1){
								itemView.setImgLeft(0);
								itemView.setLine(0);
							}else if (itemView.getLine()==2){
								itemView.setImgLeft((maxWidth -widthSpace)/2+widthSpace);
								itemView.setLine(1);
								// Partner lookups use the list before reordering. For the dragged
								// tile in column 0, the column-2 tile's position minus one is the
								// old column-1 tile.
								PublishImageView changeView = viewList.get(itemView.getPosition()-1);
								float[] rate2 = {changeView.getRate(), itemView.getRate()};
								Arrays.sort(rate2);
								int maxHeight = (int)(itemView.getImgWidth()/rate2[1]);
								changeView.setImgHeight(maxHeight);
								changeView.setMaxRate(rate2[1]);
								itemView.setImgHeight(maxHeight);
								itemView.setMaxRate(rate2[1]);
							}
						}else if (view.getLine()==1){
							if (itemView.getLine()==0){
								itemView.setImgLeft(0);
								itemView.setLine(0);
							}else if (itemView.getLine()==2){
								itemView.setImgLeft((maxWidth -widthSpace)/2+widthSpace);
								itemView.setLine(1);
								// With the dragged tile in column 1, the column-0 tile was moved
								// one index later, so position - 2 from the unmoved column-2 tile
								// reaches it.
								PublishImageView changeView = viewList.get(itemView.getPosition()-2);
								float[] rate2 = {changeView.getRate(), itemView.getRate()};
								Arrays.sort(rate2);
								int maxHeight = (int)(itemView.getImgWidth()/rate2[1]);
								changeView.setImgHeight(maxHeight);
								changeView.setMaxRate(rate2[1]);
								itemView.setImgHeight(maxHeight);
								itemView.setMaxRate(rate2[1]);
							}
						}else if (view.getLine()==2){
							if (itemView.getLine()==0){
								itemView.setImgLeft(0);
								itemView.setLine(0);
							}else if (itemView.getLine()==1){
								itemView.setImgLeft((maxWidth -widthSpace)/2+widthSpace);
								itemView.setLine(1);
								PublishImageView changeView = viewList.get(itemView.getPosition()-2);
								float[] rate2 = {changeView.getRate(), itemView.getRate()};
								Arrays.sort(rate2);
								int maxHeight = (int)(itemView.getImgWidth()/rate2[1]);
								changeView.setImgHeight(maxHeight);
								changeView.setMaxRate(rate2[1]);
								itemView.setImgHeight(maxHeight);
								itemView.setMaxRate(rate2[1]);
							}
						}
					}else {
						int currentRow=itemView.getRow();
						currentRow+=1;
						itemView.setRow(currentRow);
						itemView.setImgWidth(maxWidth);
						itemView.setImgHeight((int)(maxWidth/itemView.getRate()));
						itemView.setImgLeft(0);
						itemView.setLine(0);
						itemView.setRowSum(1);
					}
				}else {
					// A dragged tile that was alone leaves its row, so only earlier rows move down
					// to make room at the top.
					if (view.getRowSum() == 1){
						if (itemView.getPosition()<=view.getPosition()){
							int currentRow=itemView.getRow();
							currentRow+=1;
							itemView.setRow(currentRow);
						}
					}else {
						int currentRow=itemView.getRow();
						currentRow+=1;
						itemView.setRow(currentRow);
					}
				}
			}
		}
		for (PublishImageView itemView : viewList){
			int rowListSize = rowList.size();
			if (itemView.getRow()>rowListSize-1){
				RowInfo rowInfo2 = new RowInfo(rowList.get(rowListSize-1).getBottom()+heightSpace,rowList.get(rowListSize-1).getBottom()+heightSpace+itemView.getImgHeight(),itemView.getRowSum());
				itemView.setImgTop(rowInfo2.getTop());
				rowList.add(rowInfo2);
			}else {
				itemView.setImgTop(rowList.get(rowListSize-1).getTop());
			}
		}
		// The dragged tile's own fields are set after the rebuild, so its slot is finally row 0 at
		// the top-left, whatever the loop gave it.
		view.setLine(0);
		view.setRow(0);
		view.setRowSum(1);
		view.setPosition(0);
		view.setImgWidth(maxWidth);
		view.setImgHeight((int)(maxWidth/view.getRate()));
		view.setImgLeft(0);
		view.setImgTop(0);
		moveItemTo(targetIndex);
	}

	/**
	 * Bubbles the dragged element to newPosition by adjacent swaps, keeping the others in order,
	 * and updates dragIndex along the way. From index 4 to 1 it swaps (4,3), (3,2) and (2,1).
	 * newPosition equal to the list size moves the element to the end in one step. Expected range:
	 * 0 to the list size.
	 */
	private void moveItemTo(int newPosition) {
		while (dragIndex != newPosition) {
			if (newPosition == viewList.size()) {
                //move to the end
				viewList.add(viewList.remove(dragIndex));
				dragIndex = newPosition;
			} else if (dragIndex < newPosition) {
                //down
				Collections.swap(viewList, dragIndex, dragIndex + 1);
				dragIndex++;
			} else if (dragIndex > newPosition) {
                //up
				Collections.swap(viewList, dragIndex, dragIndex - 1);
				dragIndex--;
			}
		}
	}
	/**
	 * Vertical gap between rows, used when rows are built or rebuilt.
	 */
	public void setHeightSpace(int heightSpace) {
		this.heightSpace = heightSpace;
	}

	/**
	 * Extra height included in both auto-scroll thresholds.
	 */
	public void setBarHeight(int barHeight) {
		this.barHeight = barHeight;
	}

	/**
	 * An empty list only logs and leaves the current tiles in place. Otherwise all children, tiles
	 * and rows are discarded and rebuilt, so width, spacing and cache settings must be set before
	 * this call to take effect.
	 */
	public void setDataList(ArrayList<String> pictureUrls) {
		this.imagePaths = pictureUrls;
		if (imagePaths.size()!=0){
			removeAllViews();
			viewList.clear();
			rowList.clear();
			layoutImages();
		}else {
			Logger.log("error","数据不能为空！");
		}
	}

	/**
	 * Overrides the screen width taken in the constructor; it sets tile widths at build and drop
	 * time and the default measured width.
	 */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	/**
	 * 设置是否使用缓存图片
	 * @param needImgCache
	 */
	public void setNeedImgCache(boolean needImgCache){
		// Only affects tiles created by later setDataList calls.
		this.needImgCache = needImgCache;
	}

	/**
	 * Stores the listener for onClick to forward instead of installing it, because the group's own
	 * click handler is already in place.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.clickListener = onClickListener;
	}
	/**
     * 设置监听器，子视图单击会触发此监听器
     *
     * @param listener  子视图单击监听器
     */
    private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * onClick calls this with a null parent, dragView as the view, the index under the last touch,
	 * and id 0.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


	/**
	 * Sets edgeSpace, the width of the drop and auto-scroll zones.
	 */
	public void setSpace(int edgeSpace) {
		this.edgeSpace = edgeSpace;
	}

	/**
	 * Part of totalHeight and of the upward auto-scroll zone.
	 */
	public void setTabHeight(int tabHeight) {
		this.tabHeight = tabHeight;
	}

	/**
	 * Part of totalHeight and the smallest scroll offset for upward auto-scroll.
	 */
	public void setViewTopHeight(int viewTopHeight) {
		this.viewTopHeight = viewTopHeight;
	}

	/**
	 * Horizontal gap between tiles; changing it after a layout leaves existing tiles sized with
	 * the old value until setDataList runs again.
	 */
	public void setWidthSpace(int widthSpace) {
		this.widthSpace = widthSpace;
	}

}
