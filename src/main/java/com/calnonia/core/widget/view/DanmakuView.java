/*
 * Scrolls DanmakuNode items across a band of horizontal rows, drawing them from onDraw, which
 * requests another draw every frame while the state is playing. Items enter a pending deque
 * through add(). Depending on playMode they are taken either on a randomized timer or once per
 * frame. Each one is placed at the right edge of a row chosen by findVacantRow and later dropped
 * from that row's list. Up to maxItemCount placed items are remembered in shownItems and replayed
 * after the pending deque stays empty and the last item has left the screen for five seconds. Row
 * y positions come from the start/end offset fractions and the view height, so they are recomputed
 * when the size changes.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.resources.AppStyleable;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

/**
 * 弹幕播放视图控件
 */
public class DanmakuView extends View {
    /**
     * 上下文
     */
    private final Context context;
    /**
     * 行数
     */
    private int maxRow = 1;
    /**
     * 同一行最多几条弹幕
     */
    private int maxRunningPerRow;
    /**
     * 开始Y偏移百分比
     */
    private float startYOffset;
    /**
     * 结束Y偏移百分比
     */
    private float endYOffset;
    /**
     * 取弹幕的时间间隔，数值越大间隔越大
     */
    private int pickInterval;
    /**
     * 随机取弹幕时时间间隔的波动范围
     */
    private int pickIntervalRandomWave;

    /**
     * Timestamps from System.nanoTime() used by computeFps; resetState only creates this list when
     * showDebug is set.
     */
    private LinkedList frameTimes;

    /**
     * Baseline y of each row in pixels, filled by layoutRows and indexed like the keys of rows.
     */
    private int[] rowYs;
    private int maxItemCount = 3;//可参与循环播放的弹幕最大个数
    /*
     * 弹幕耗尽后的等待时间:5000
     */
    private final long waitTimeout = 5000;
    /**
     * Start of the current empty-screen wait in milliseconds; 0 means the wait timer is not
     * running.
     */
    private long lastEmptyTime = 0;
    /**
     * When true, pickByInterval may move the remembered shownItems back into pendingItems once
     * needRefill is set.
     */
    private boolean loop = true;
    /**
     * Set by onDraw after the five second wait and cleared whenever an item is picked, so one wait
     * triggers at most one refill.
     */
    private boolean needRefill;
    /**
     * 待选的弹幕
     */
    private final Deque pendingItems = new LinkedList();
    /**
     * 已选上的弹幕
     */
    private final Deque shownItems = new LinkedList();

    /**
     * 所有行，包括正在显示和闲置的行
     */
    private HashMap rows;

    // 播放状态：停止、播放中、暂停
    private volatile int playState = 3;
    /**
     * playState starts at 3, which matches neither constant, so onDraw neither draws items nor
     * loops until resume() is called.
     */
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;

    /**
     * Read from the styled attributes before init(), which matters because resetState only builds
     * the debug paint and lists when this is already true.
     */
    private boolean showDebug = false;
    private LinkedList debugLines;
    private Paint debugPaint;
    /**
     * 上次选取弹幕的时间，每隔一段时间选取一次
     */
    private long lastPickTime = 0;

    private static Random random = new Random();
    /**
     * 0 picks on the randomized interval, 1 picks one pending item per frame, and any other value
     * picks nothing.
     */
    private int playMode = 0;

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * Last item taken from pendingItems; onDraw checks whether its right edge (x plus width) has
     * reached 0 to decide that the screen has emptied.
     */
    private DanmakuNode currentItem;

    /**
     * 设置弹幕个数
     *
     * @param mItemCount
     */
    public void setMaxItemCount(int mItemCount) {
        // The deque does not shrink when this is lowered; each later pick replaces its oldest
        // entry, so its size stays where it was.
        maxItemCount = mItemCount;
    }

    /**
     * 重置状态
     */
    private void resetState() {
        // The debug lists must exist before layoutRows runs, because layoutRows appends to
        // debugLines when showDebug is true.
        if (showDebug) {
            debugPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            debugPaint.setColor(Color.YELLOW);
            debugPaint.setTextSize(20);
            frameTimes = new LinkedList();
            debugLines = new LinkedList();
        }
        createRows();
        layoutRows();
    }

    /**
     * 设置行数
     *
     * @param num
     */
    public void setMaxRow(int num) {
        // Changing the row count discards every running item and rebuilds the row lists and row
        // positions for the new count.
        maxRow = num;
        clearRows();
        resetState();
    }

    public void setMaxRunningPerRow(int n) {
        maxRunningPerRow = n;
    }

    public void setPickItemInterval(int interval) {
        pickInterval = interval;

    }
    private void checkOffsets(float start, float end) {
        if (start >= end) {
            throw new IllegalArgumentException(
                    "start_Y_offset must < end_Y_offset");
        }
        if (start < 0 || start >= 1 || end < 0 || end > 1) {
            throw new IllegalArgumentException(
                    "start_Y_offset and end_Y_offset must between" + " 0 and 1)");
        }
    }

    /**
     * 将所有弹幕从所有行中清除
     */
    private void clearRows() {
        if(rows!=null&&!rows.isEmpty()) {
            rows.clear();
        }
    }

    /**
     * Takes at most one pending item per call, once the time since the last pick exceeds
     * pickInterval plus a random wave; with 1000 and 200 the threshold falls between 800 and about
     * 1200 ms.
     */
    private void pickByInterval(Canvas canvas) {
        int waveMs = (int) ((random.nextFloat() * 2 - 1) * pickIntervalRandomWave);
        // lastPickTime is updated even when no item is placed, so a full screen delays the next
        // attempt by a whole interval.
        if (System.currentTimeMillis() - lastPickTime > pickInterval + waveMs) {
            lastPickTime = System.currentTimeMillis();
            DanmakuNode ptrItem = (DanmakuNode) pendingItems.pollFirst();
            // Refill path: the remembered shownItems become the new pending queue in their
            // original order, and shownItems is emptied so it can be rebuilt as they play again.
            if (ptrItem == null && loop && needRefill && !shownItems.isEmpty()) {//pendingItems需要加弹幕时再加
                pendingItems.clear();
                pendingItems.addAll(shownItems);
                shownItems.clear();
                ptrItem = (DanmakuNode) pendingItems.pollFirst();
                needRefill = false;
            }
            if (ptrItem != null) {
                needRefill = false;
                currentItem = ptrItem;
                int row = findVacantRow(ptrItem);
                if (row >= 0) {
                    DanmakuNode item = ptrItem;//选中弹幕
                    // Items start two pixels inside the right edge of the canvas, at the chosen
                    // row's baseline.
                    item.setPosition(canvas.getWidth() - 2, rowYs[row]);

                    item.draw(canvas);
                    ArrayList runnings = (ArrayList) rows.get(row);
                    runnings.add(item);
                    // shownItems acts as a bounded FIFO; with maxItemCount 3 and picks A, B, C, D
                    // it ends up holding B, C, D.
                    if (shownItems.size() < maxItemCount) {
                        shownItems.add(item);
                    } else {//先出队列，再入队列,添加可以参与循环的弹幕
                        shownItems.removeFirst();
                        shownItems.add(item);
                    }
                } else {//放回待选队列的头部
                    // add() uses offerFirst, so the item that found no row is retried before every
                    // other pending one on the next pick.
                    add(ptrItem);
                }
            }
        }
    }

    //有（新）弹幕实时可见
    private void pickImmediately(Canvas canvas) {
        // Unlike pickByInterval this runs every frame with no timer and never records items in
        // shownItems, so looping replay does not apply in this mode.
        DanmakuNode ptrItem = (DanmakuNode) pendingItems.pollFirst();
        if (ptrItem != null) {
            needRefill = false;
            currentItem = ptrItem;
            int row = findVacantRow(ptrItem);
            if (row >= 0) {
                DanmakuNode item = ptrItem;//选中弹幕
                item.setPosition(canvas.getWidth() - 2, rowYs[row]);
                item.draw(canvas);
                ArrayList runnings = (ArrayList) rows.get(row);
                runnings.add(item);
                if (item instanceof View) {
                }

            } else {//放回待选队列的头部
                add(ptrItem);
            }
        }
    }

    /**
     * 找一个空闲的行
     *
     * @return
     */
    private int findVacantRow(DanmakuNode item) {
        // The lowest-index empty row wins outright; otherwise a random start row is chosen and
        // rows are scanned circularly, e.g. maxRow 3 and start 2 checks rows 2, 0, 1.
        try {
            for (int i = 0; i < maxRow; i++) {
                ArrayList runningList = (ArrayList) rows.get(i);
                if (runningList.size() == 0) {
                    return i;
                }
            }

            int startRow = random.nextInt(maxRow);// 开始检测的行

            for (int i = 0; i < maxRow; i++) {// 从startRow开始到最后一行，再从第0行到startRow。检测能否加入新弹幕
                int row = 0;
                ArrayList runningList = (ArrayList) rows.get(row = (startRow + i) % maxRow);
                // A row qualifies while its list size is at most maxRunningPerRow and its most
                // recently added item does not collide with the new one; the list is nonempty here
                // because the first pass returned any empty row.
                if (runningList.size() <= maxRunningPerRow) {
                    DanmakuNode lastOne = (DanmakuNode) runningList
                            .get(runningList.size() - 1);
                    if (!lastOne.collidesWith(item)) {
                        return row % maxRow;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the scan is logged and reported as -1, the same as finding no
            // row.
            Log.w("DanmakuView", "findVacant,Exception:" + e.toString());
        }
        return -1;
    }

    private double computeFps() {
        // Averages over a sliding window of at most 100 timestamps: 100 frames spanning 1.65 s
        // gives about 60.6 FPS, while the first call sees a zero span and returns 0.
        long now = System.nanoTime();
        frameTimes.addLast(now);
        long diff = (now - (Long) frameTimes.getFirst());
        double seconds = diff / 1000000000.0;
        if (frameTimes.size() > 100) {
            frameTimes.removeFirst();
        }
        return (seconds > 0 ? frameTimes.size() / seconds : 0);
    }

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attributes fall back to one row, one running item per row, a 1000 ms interval with a 200
        // ms wave and offsets 0.1 to 0.9.
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppStyleable.DanmakuView, 0, 0);
        maxRow = a.getInteger(AppStyleable.DanmakuView_max_row, 1);
        pickInterval = a.getInteger(AppStyleable.DanmakuView_pick_interval, 1000);
        pickIntervalRandomWave = a.getInteger(
                AppStyleable.DanmakuView_pick_interval_random_wave, 200);
        maxRunningPerRow = a.getInteger(AppStyleable.DanmakuView_max_running_per_row, 1);
        showDebug = a.getBoolean(AppStyleable.DanmakuView_show_debug, false);
        startYOffset = a.getFloat(AppStyleable.DanmakuView_start_Y_offset, 0.1f);
        endYOffset = a.getFloat(AppStyleable.DanmakuView_end_Y_offset, 0.9f);
        a.recycle();
        // checkOffsets throws for an inverted or out-of-range band before any row is laid out.
        checkOffsets(startYOffset, endYOffset);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        resetState();
    }

    /**
     * 创建行容器
     */
    private void createRows() {
        // Keys are Integer row indices 0 to maxRow-1, each mapped to the list of items currently
        // running in that row.
        rows = new HashMap(maxRow);
        for (int i = 0; i < maxRow; i++) {
            ArrayList runningItems = new ArrayList(maxRunningPerRow);
            rows.put(i, runningItems);
        }
    }

    /**
     * Runs from the constructor before the view has a size, when getHeight() is 0 and every row y
     * is 0, and again from onSizeChanged with the real height.
     */
    private void layoutRows() {
        if (rowYs == null || rowYs.length != maxRow) {
            rowYs = new int[maxRow];
        }
        // Example: height 1000, offsets 0.1 and 0.9 and 4 rows give rowHeight 200 and offset 100,
        // so row 0 sits at 100 + 200 - 180 = 120 and row 1 at 320.
        float rowHeight = (getHeight() * (endYOffset - startYOffset)) / maxRow;
        float offset = getHeight() * startYOffset;

        for (int i = 0; i < maxRow; i++) {
            rowYs[i] = (int) (offset + (i + 1) * rowHeight - rowHeight * 9
                    / 10);
        }
        // debugLines holds the band's top edge followed by the bottom edge of each row, drawn as
        // guide lines in onDraw.
        if (showDebug) {
            debugLines.clear();
            debugLines.add(offset);
            for (int i = 0; i < maxRow; i++) {
                debugLines.add(offset + (i + 1) * rowHeight);
            }
        }
    }

    /**
     * 通知容器，插入一个弹幕<p/>
     * 该弹幕进入待选队列
     */
    public void add(DanmakuNode item) {
        synchronized (pendingItems) {
            // Inserting at the head makes pending items leave in last-in, first-out order.
            pendingItems.offerFirst(item);
        }
    }

    /**
     * 暂停弹幕引擎，不再更新弹幕位置，停留到暂停点
     */
    public void pause() {
        // Outside the playing state onDraw stops requesting further draws, so running items keep
        // their positions until resume().
        playState = STATE_PAUSE;
        invalidate();
    }

    /**
     * 恢复弹幕引擎
     */
    public void resume() {
        playState = STATE_PLAYING;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (playState == STATE_PLAYING) {
            try {
                canvas.drawColor(Color.TRANSPARENT);

                for (int i = 0; i < rows.size(); i++) {
                    ArrayList items = (ArrayList) rows.get(i);
                    Iterator iter = items.iterator();
                    while (iter.hasNext()) {
                        DanmakuNode item = (DanmakuNode) iter.next();
                        // Items for which isVisible() returns true are removed through the
                        // iterator, which avoids a ConcurrentModificationException; the rest are
                        // drawn.
                        if (item.isVisible()) {// 当弹幕完全消失后，将之从某行中除去
                            iter.remove();
                        } else {
                            item.draw(canvas);
                        }
                    }
                }


			/*
			 * 屏幕清空且无待选弹幕时，等待一段时间后标记需要循环补充
			 */
                if (currentItem != null && pendingItems.isEmpty() && !shownItems.isEmpty() && ((currentItem.getWidth() + currentItem.getX()) <= 0)) {
                    // The wait timer starts on the first frame where nothing is pending, something
                    // has been shown and the last picked item is fully past the left edge; any
                    // other frame resets it.
                    if (lastEmptyTime == 0) {
                        lastEmptyTime = System.currentTimeMillis();
                    }

                    if (System.currentTimeMillis() - lastEmptyTime >= waitTimeout) {
                        //数据耗尽后，给弹幕一点空闲时间
                        lastEmptyTime = 0;
                        needRefill = true;//标记弹幕不足
                    }
                } else {
                    lastEmptyTime = 0;
                }


                if (playMode == 0) {
                    pickByInterval(canvas);
                } else if (playMode == 1) {
                    pickImmediately(canvas);
                }

                if (showDebug) {
                    canvas.drawText("FPS:" + (int) (computeFps()), 5, 20,
                            debugPaint);
                    for (Iterator it = debugLines.iterator(); it.hasNext(); ) {
                        float v = (Float) it.next();
                        canvas.drawLine(0, v, getWidth(), v, debugPaint);
                    }
                }
            } catch (Exception e) {
                // An exception in one frame is printed and the loop carries on with the next draw
                // request.
                e.printStackTrace();
            }
            // This request drives the animation: each played frame schedules the next.
            invalidate();// 使onDraw()函数重复执行
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Row y positions depend on the height, so they are laid out again for the new size.
        layoutRows();
    }

}
