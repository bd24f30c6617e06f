/*
 * Lays out a grid of images, built from a list of media records, within a fixed content width,
 * with up to three images per row. setDataList does all the work up front: it creates one image
 * view per record, gives each a row and a column slot (line), sorts the views by row then line,
 * sizes each row by how many images it holds, stacks the rows into RowInfo bounds, and adds the
 * views. onLayout then only places each child at the coordinates stored on it, and onMeasure
 * reports the bottom of the last row as the height. A touch listener and the click listener work
 * together so that a click reaches the outside listener only when the finger has not moved
 * vertically.
 */
package com.calnonia.socialconnect.view.dragview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calnonia.core.model.MediaResource;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ViewHelper;
import com.calnonia.util.DensityUtil;

import app.constants.AppUrls;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: PublishImgShowLayout
 * @Description: 图片布局类
 */
@SuppressWarnings("unchecked")
public class PublishImgShowLayout extends ViewGroup implements View.OnTouchListener, View.OnClickListener {
    /**
     * Image views in sorted row-then-line order once setDataList finishes; onLayout and findViewAt
     * walk this list.
     */
    private ArrayList<PublishImageView> images = new ArrayList<PublishImageView>();

    /**
     * Records last passed to setDataList, kept as the same list object and returned as is by
     * getDataList.
     */
    private List<MediaResource> dataList = new ArrayList<MediaResource>();

    /**
     * Content width in pixels that every row is divided into; it is read only when setDataList
     * sizes the rows, so a new value from setMaxWidth shows only after the next setDataList.
     */
    private int maxWidth;
    /**
     * Set by onMeasure to the bottom of the last row, or 0 when there are no rows.
     */
    private int maxHeight;

    /**
     * One entry per distinct row, in top-to-bottom order, rebuilt on each non-empty setDataList.
     */
    private ArrayList<RowInfo> rowInfos = new ArrayList<RowInfo>();
    private Context context;

    /**
     * 默认的点击事件
     */
    protected OnClickListener clickListener;

    /**
     * Reset to true on each ACTION_DOWN and cleared by vertical movement; onClick forwards only
     * while it is true.
     */
    protected boolean clickEnabled=true;

    /**
     * Orders image views by row ascending, then by line ascending within a row.
     */
    private Comparator positionComparator;//通过图片位置排序比较器

    /**
     * 是否因为移动才触发了Action MOVE
     */
    protected boolean moving = false;

    /**
     * Image found under the finger at ACTION_DOWN; null when the touch misses every image.
     */
    private PublishImageView pressedView;
    /**
     * Item之间的水平间隔
     */
    private int widthSpace = 5;
    /**
     * Item之间的垂直间隔
     */
    private int heightSpace = 5;

    /**
     * Last touch position seen, updated on DOWN and on each MOVE, so movement is measured between
     * successive events.
     */
    private int downX = -1;

    private int downY = -1;


    public PublishImgShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, since the screen width lookup casts it; with 15dp
        // margins on both sides, a 1080px screen at density 3 gives 1080 - 90 = 990px of content
        // width.
        this.context = context;
        // The layout registers itself through super.setOnClickListener, because the overridden
        // setOnClickListener below only stores the outside listener.
        setOnTouchListener(this);
        super.setOnClickListener(this);

        // 能显示的图片的最大宽度
        maxWidth = ViewHelper.getScreenWidth((Activity) context) - DensityUtil.dpToPx(context, 15f) * 2;
        // Gaps are 5dp converted to pixels, so 15px at density 3; these replace the field defaults
        // of 5.
        widthSpace = DensityUtil.dpToPx(context, 5f);
        heightSpace = DensityUtil.dpToPx(context, 5f);

        positionComparator = new Comparator() {
            public int compareByPosition(PublishImageView view1, PublishImageView view2) {
                // Rows compare first; the line only breaks ties within one row, so slots order
                // left to right.
                if (view1.getRow() == view2.getRow()) {
                    if (view1.getLine() > view2.getLine())
                        return 1;
                    else if (view1.getLine() < view2.getLine())
                        return -1;
                    else
                        return 0;
                } else if (view1.getRow() > view2.getRow())
                    return 1;
                else if (view1.getRow() < view2.getRow())
                    return -1;
                return 0;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareByPosition((PublishImageView) o1, (PublishImageView) o2);
            }
        };
    }

    /**
     * 通过坐标寻找PublishImageView
     *
     * @param x
     * @param y
     * @return
     */
    private PublishImageView findViewAt(int x, int y) {
        // Returns the last image, in list order, whose left edge is at or before x and whose top
        // and bottom enclose y; null when none matches.
        PublishImageView view = null;
        PublishImageView tempView = null;
        for (PublishImageView child : images) {
            if (x >= child.getLeft() && x <= getRight() && y <= child.getBottom() && y >= child.getTop()) {
                view = child;
            }
        }
        if (tempView != null) {
            view = tempView;
        }
        return view;
    }

    public List<MediaResource> getDataList() {
        return dataList;
    }

    public int getHeightSpace() {
        return heightSpace;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }


    public int getWidthSpace() {
        return widthSpace;
    }

    /**
     * Reached through the view's own click handling, which runs because onTouch returns false; the
     * clickEnabled gate drops clicks that followed vertical movement.
     */
    @Override
    public void onClick(View v) {
        if (clickEnabled && clickListener != null)
            clickListener.onClick(v);

    }

    /**
     * Places each child at the left, top, width and height that setDataList stored on it; the
     * bounds passed in are not used, and nothing is placed while the list is empty.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (images.size() == 0 || images == null) {
            return;
        }
        for (PublishImageView childView : images) {
            childView.setLayoutParams(new ViewGroup.LayoutParams(childView.getImgWidth(), childView.getImgHeight()));
            childView.layout(childView.getImgLeft(), childView.getImgTop(), childView.getImgLeft() + childView.getImgWidth(), childView.getImgTop() + childView.getImgHeight());
        }

    }


    /**
     * Width is the content width unless the parent forces an exact size; height is the last row's
     * bottom, e.g. two rows of 330px with a 15px gap give 330 + 15 + 330 = 675, unless an exact
     * height is given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = maxWidth;
        int height = 0;
        // Children are measured with the parent's specs, but their final sizes come from the
        // values setDataList stored, which onLayout applies.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        if (rowInfos.size() != 0 && rowInfos != null) {
            height = rowInfos.get(rowInfos.size() - 1).getBottom();
        }
        // 根据实际的高度确定最大的高度
        this.maxHeight = height;

        width = (widthMode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(widthMeasureSpec) : width;
        height = (heightMode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(heightMeasureSpec) : height;

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                clickEnabled = true;
                downX = (int) event.getX();
                downY = (int) event.getY();
                pressedView = findViewAt(downX, downY);

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Vertical distance since the previous event, not since ACTION_DOWN, because downY
                // is overwritten below; horizontal movement never clears the click.
                int tempY = (downY - (int) event.getY());
                downX = (int) event.getX();
                downY = (int) event.getY();

                if (Math.abs(tempY) > 2) {
                    clickEnabled = false;
                }
                break;
            }
            default:
                break;
        }
        // Returning false lets the view's own click handling run; as the view is clickable, the
        // DOWN/MOVE stream still comes to this listener.
        return false;
    }

    /**
     * 设置数据并添加图片
     *
     * @param dataList
     */
    @SuppressLint("WrongCall")
    public void setDataList(List<MediaResource> dataList) {
        // Replaces everything: old views are dropped before the new list is read, so passing null
        // or an empty list leaves no children.
        this.dataList = dataList;
        images.clear();
        removeAllViews();
        if (dataList == null)
            return;
        // Any exception during the build, such as a non-numeric size or row string, ends it early;
        // it is only printed, and because views are added only at the end, none of the new ones
        // appear.
        try {
            if (dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    PublishImageView downPic;
                    String tempDataList = "";
                    MediaResource mMediaResource = dataList.get(i);
                    Logger.log("dataList----", mMediaResource.toString());

                    downPic = new PublishImageView(context);//循环创建image，并默认保存在一个集合中
                    // When the row/line string is empty, rows are assigned by count. With more
                    // than three items, the first three get row 3. When the count mod 3 is 1, the
                    // last two get row 1. When the count mod 3 is 2, items before the last three
                    // get row 2, and the remaining items after the first three get row 4.
                    tempDataList = mMediaResource.getRowCountAryAndroid();

                    if (TextUtils.isEmpty(tempDataList)) {
                        if (dataList.size() > 3 && i < 3) {
                            downPic.setRow(3);
                            downPic.setLine(i);
                        } else if (dataList.size() > 3 && i > 2) {
                            if (dataList.size() % 3 == 0) {
                                downPic.setRow(3 + i / 3);
                                downPic.setLine(i % 3);
                            } else if (dataList.size() % 3 == 1) {
                                if (i < dataList.size() - 2) {
                                    downPic.setRow(3);
                                    downPic.setLine(i % 3);
                                } else {
                                    downPic.setRow(1);
                                    downPic.setLine(i % 3);
                                }
                            } else if (dataList.size() % 3 == 2) {
                                if (i < dataList.size() - 3) {
                                    downPic.setRow(2);
                                    downPic.setLine(i % 3);
                                } else {
                                    downPic.setRow(4);
                                    downPic.setLine(i - Math.max(3, dataList.size() - 3));
                                }
                            }
                        } else if (dataList.size() <= 3) {
                            downPic.setRow(dataList.size());
                            downPic.setLine(i);
                        }
                    } else {
                        // An explicit value reads as "row,line"; a line of 3 or more drops the
                        // record entirely, so it gets no view, and a value without exactly two
                        // parts sets no row or line here.
                        String[] mRowValueStr = tempDataList.split(",");
                        if (mRowValueStr != null && mRowValueStr.length == 2) {
                            downPic.setRow(Integer.valueOf(mRowValueStr[0]));

                            if (Integer.valueOf(mRowValueStr[1]) < 3)
                                downPic.setLine(Integer.valueOf(mRowValueStr[1]));
                            else
                                continue;
                        }
                    }


                    // Provisional position by list index; it is replaced after sorting.
                    downPic.setPosition(i);
                    // The size string reads as "width,height"; the pair is kept as the picture
                    // size, while the width and height themselves are replaced when the row is
                    // sized below.
                    String[] imgeSize = mMediaResource.getImageSize().split("\\,");
                    if (imgeSize != null && imgeSize.length == 2) {
                        downPic.setImgWidth(Integer.valueOf(imgeSize[0]));
                        downPic.setImgHeight(Integer.valueOf(imgeSize[1]));
                        downPic.setPicSize(new int[]{Integer.valueOf(imgeSize[0]), Integer.valueOf(imgeSize[1])});
                    }

                    // The file path is combined with the current domain into a full address before
                    // loading.
                    downPic.loadImage(
                            ImageUrlUtil.buildUrl(mMediaResource.getFilePath(), AppUrls.currentDomain)
                    );
                    // A rate of 1 makes every computed height equal to its width, so the images
                    // show as squares.
                    downPic.setRate(1f);
                    images.add(downPic);
                }
                // Sorting must come before the sizing pass, which detects row ends by a line of 0
                // following earlier items.
                Collections.sort(images, positionComparator);//按行和列给集合中的图片排序
                for (int i = 0; i < images.size(); i++) {
                    PublishImageView tempView = images.get(i);
                    tempView.setPosition(i);//为每一个有图片加标号,从0开始,0,1,2,3,4,5,

                    if (tempView.getLine() == 0 && i > 0) {//遇到新一行的第一张图片时,计算前一行的布局

                        for (PublishImageView view : images) {
                            if (view.getRow() == images.get(i - 1).getRow()) {//取出和前面行数相同的集合中的images
                                view.setRowSum(images.get(i - 1).getLine() + 1);
                                if (view.getRowSum() == 1) {
                                    view.setImgLeft(0);
                                    view.setImgWidth(maxWidth);
                                    view.setImgHeight((int) (maxWidth / view.getRate()));
                                } else if (view.getRowSum() == 2) {
                                    if (view.getLine() == 0) {
                                        view.setImgLeft(0);
                                        // Two per row with maxWidth 990 and a 15px gap: each image
                                        // is (990 - 15) / 2 = 487px wide, and the second starts at
                                        // 487 + 15 = 502.
                                        view.setImgWidth((maxWidth - widthSpace) / 2);
                                        view.setImgHeight((int) ((maxWidth - widthSpace) / 2 / view.getRate()));
                                    } else if (view.getLine() == 1) {

                                        view.setImgHeight((int) ((maxWidth - widthSpace) / 2 / view.getRate()));
                                        view.setImgWidth((maxWidth - widthSpace) / 2);
                                        view.setImgLeft((maxWidth - widthSpace) / 2 + widthSpace);

                                    }
                                } else if (view.getRowSum() == 3) {
                                    if (view.getLine() == 0) {
                                        view.setImgLeft(0);
                                        // Three per row with maxWidth 990 and a 15px gap: each
                                        // image is (990 - 30) / 3 = 320px wide, at lefts 0, 335
                                        // and 670.
                                        view.setImgWidth((maxWidth - widthSpace * 2) / 3);
                                        view.setImgHeight((int) ((maxWidth - widthSpace * 2) / 3 / view.getRate()));
                                    } else if (view.getLine() == 1) {
                                        view.setImgLeft((maxWidth - widthSpace * 2) / 3 + widthSpace);
                                        view.setImgWidth((maxWidth - widthSpace * 2) / 3);
                                        view.setImgHeight((int) ((maxWidth - widthSpace * 2) / 3 / view.getRate()));
                                    } else if (view.getLine() == 2) {

                                        view.setImgHeight((int) ((maxWidth - widthSpace * 2) / 3 / view.getRate()));
                                        view.setImgLeft(((maxWidth - widthSpace * 2) / 3 + widthSpace) * 2);
                                        view.setImgWidth((maxWidth - widthSpace * 2) / 3);
                                    }
                                }
                            }
                        }
                    }

                    // This compares with images.size(), so the last row is sized even when an
                    // item was skipped.
                    if (i == images.size() - 1) {
                        for (PublishImageView view : images) {
                            if (view.getRow() == tempView.getRow()) {
                                view.setRowSum(images.get(images.size() - 1).getLine() + 1);
                                if (view.getRowSum() == 1) {
                                    view.setImgLeft(0);
                                    view.setImgWidth(maxWidth);
                                    view.setImgHeight((int) (maxWidth / view.getRate()));

                                } else if (view.getRowSum() == 2) {
                                    if (view.getLine() == 0) {
                                        view.setImgLeft(0);
                                        view.setImgWidth((maxWidth - widthSpace) / 2);
                                        view.setImgHeight((int) ((maxWidth - widthSpace) / 2 / view.getRate()));
                                    } else if (view.getLine() == 1) {
                                        view.setImgHeight((int) ((maxWidth - widthSpace) / 2 / view.getRate()));
                                        view.setImgWidth((maxWidth - widthSpace) / 2);
                                        view.setImgLeft((maxWidth - widthSpace) / 2 + widthSpace);
                                    }
                                } else if (view.getRowSum() == 3) {
                                    if (view.getLine() == 0) {
                                        view.setImgLeft(0);
                                        view.setImgWidth((maxWidth - widthSpace * 2) / 3);
                                        view.setImgHeight((int) ((maxWidth - widthSpace * 2) / 3 / view.getRate()));
                                    } else if (view.getLine() == 1) {
                                        view.setImgLeft((maxWidth - widthSpace * 2) / 3 + widthSpace);
                                        view.setImgWidth((maxWidth - widthSpace * 2) / 3);
                                        view.setImgHeight((int) ((maxWidth - widthSpace * 2) / 3 / view.getRate()));
                                    } else if (view.getLine() == 2) {
                                        view.setImgHeight((int) ((maxWidth - widthSpace * 2) / 3 / view.getRate()));
                                        view.setImgLeft(((maxWidth - widthSpace * 2) / 3 + widthSpace) * 2);
                                        view.setImgWidth((maxWidth - widthSpace * 2) / 3);
                                    }
                                }
                            }
                        }
                    }
                }


                rowInfos.clear();
                /****************************************************
                 * 计算图片显示在多行时每一行的上下边界
                 **************************************************/
                int preRow = -1;

                // The first image opens the first row at top 0; each rise in row number opens a
                // new RowInfo one gap below the previous bottom, with the row height taken from
                // the row's first image; every other image copies the current row's top.
                for (PublishImageView img : images) {
                    if (rowInfos.size() == 0 && img.getRow() == images.get(0).getRow()) {
                        RowInfo rowInfo = new RowInfo();
                        rowInfo.setTop(0);
                        rowInfo.setBottom(img.getImgHeight());
                        rowInfo.setSum(img.getRowSum());
                        img.setImgTop(0);
                        preRow = img.getRow();
                        rowInfos.add(rowInfo);
                        continue;
                    }
                    if (img.getRow() > preRow && preRow != -1) {
                        preRow = img.getRow();
                        RowInfo rowInfo = new RowInfo();
                        // With 320px images and a 15px gap, the second row spans 335 to 655.
                        rowInfo.setTop(rowInfos.get(rowInfos.size() - 1).getBottom() + heightSpace);
                        rowInfo.setBottom(rowInfos.get(rowInfos.size() - 1).getBottom() + heightSpace + img.getImgHeight());
                        rowInfo.setSum(img.getRowSum());
                        img.setImgTop(rowInfo.getTop());
                        rowInfos.add(rowInfo);
                    } else {
                        img.setImgTop(rowInfos.get(rowInfos.size() - 1).getTop());

                    }
                }
                // Views are attached only after every coordinate is set, and in sorted order.
                for (PublishImageView view : images) {
                    addView(view);
                    Logger.log("view", view.toString());
                }
                // Places the new children at once, using their stored coordinates.
                onLayout(true, this.getLeft(), this.getTop(), getRight(), this.getBottom());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Gap changes take effect on the next setDataList, which is where rows are sized and stacked.
     */
    public void setHeightSpace(int heightSpace) {
        this.heightSpace = heightSpace;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Holds the outside listener instead of registering it with the view, so clicks pass through
     * onClick and its movement gate.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemImgListener(ItemImgListener listener) {

    }

    public interface ItemImgListener {
    }

    /**
     * Takes effect on the next setDataList, like the other size setters.
     */
    public void setWidthSpace(int widthSpace) {
        this.widthSpace = widthSpace;
    }
}
