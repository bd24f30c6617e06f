/*
 * Draws a queue of danmaku items as a custom View, one frame at a time. addItem puts items on
 * pendingQueue. Each onDraw pass in state 1 draws the items already on row 0, moves items whose
 * isVisible() returns true into doneQueue, and starts at most one new pending item. pendingQueue's
 * monitor guards both queues. The view's own monitor is notified whenever work arrives, so a
 * thread blocked in wait() on it can resume. requeueDone, scheduled by resetIdleTimer, resets
 * finished items and appends them to pendingQueue so they play again.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.calnonia.core.widget.view.DanmakuNode;
import com.calnonia.plugin.widget.view.DanmakuActionItem;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class DanmakuViewVertical extends View
{

	private final Context context;
	private static Random random = new Random();
	/**
	 * Created on the constructing thread, so idleRunnable runs on that thread's Looper.
	 */
	private Handler handler = new Handler();
	private final long idleTimeoutMs = 60000L;// 弹幕播放完成 60s 之后 重新添加到播放队列
	/**
	 * Maps a row index from 0 to rowCount-1 to that row's list of on-screen nodes; drawNextItem
	 * only ever adds to row 0.
	 */
	private HashMap rowTracks;
	/**
	 * addItem puts new items at the front, requeueDone appends replayed items at the back, and
	 * drawNextItem takes from the front.
	 */
	private final Deque pendingQueue = new LinkedList();

	/**
	 * The item most recently started; a pending item that collides with it has to wait.
	 */
	private DanmakuNode lastItem;
	/**
	 * Items retired from the track and held for replay; access is guarded by pendingQueue's
	 * monitor.
	 */
	private final Deque doneQueue = new LinkedList();
	/**
	 * Read across threads. Only 1 draws items; any other value (2 from pauseDrawing, or the
	 * initial 3) only fills with transparent.
	 */
	private volatile int state = 3;
	private int rowCount = 1;
	private Paint fpsPaint;
	private boolean showFps = false;
	private LinkedList fpsTimes;
	private long lastFrameTime = 0;

	private int playMode = 0;

	public DanmakuViewVertical(Context context)
	{
		this(context, null);
	}

	public DanmakuViewVertical(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}


	public DanmakuViewVertical(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.context = context;
		rowCount = 1;
		showFps = false;
		reset();
	}

	private void initPaint()
	{
		if (showFps)
		{
			int fontSize = 20;
			fpsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			fpsPaint.setColor(Color.YELLOW);
			fpsPaint.setTextSize(fontSize);
			fpsTimes = new LinkedList<>();
		}
		createRows();
	}

	public void setMaxRow(int maxRow)
	{
		rowCount = maxRow;
		initPaint();
		clearRows();
	}

	private void clearRows(){
		if(rowTracks != null && !rowTracks.isEmpty()){
			rowTracks.clear();
		}
	}

	private Runnable idleRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			requeueDone();
		}
	};

	/**
	 * Starts at most one item per frame: if the head of pendingQueue collides with lastItem, it
	 * goes back to the front and is retried next frame.
	 */
	private void drawNextItem(Canvas canvas)
	{
		DanmakuNode item;
		synchronized (pendingQueue)
		{
			item = (DanmakuNode) pendingQueue.pollFirst();
		}
		if (item != null)
		{
			if(lastItem != null && item.collidesWith(lastItem)) {
				synchronized (pendingQueue)
				{
					pendingQueue.addFirst(item);
				}
				return;
			}

			// Every pending node is cast to DanmakuActionItem; any other DanmakuNode throws here,
			// and onDraw catches it.
			String actionStr = ((DanmakuActionItem)item).getNodeInfo().getActionStr();

			synchronized (pendingQueue)
			{
				// For items whose action string equals this constant, the oldest done entry is
				// dropped once doneQueue holds 100, so a stream of such items does not grow the
				// replay backlog past about that size.
				if("\u6b63\u5728\u56f4\u89c2".equals(actionStr) && doneQueue.size() >= 100){
					doneQueue.removeFirst();// 去掉多余数据
				}
			}

			lastItem = item;
			item.draw(canvas);
			((ArrayList) rowTracks.get(0)).add(item);
		}
	}

	/**
	 * Averages over up to 100 stored timestamps: their count divided by the seconds since the
	 * oldest one, so 100 stamps spanning 1.6 s give 62.5. The first call has a zero span and
	 * returns 0.
	 */
	private double computeFps()
	{
		long now = System.nanoTime();
		fpsTimes.addLast(now);

		double timeSpan = (now - ((Long) fpsTimes.getFirst()).longValue()) / 1e9d;
		double fps = 0;
		if (fpsTimes.size() > 100)
		{
			fpsTimes.removeFirst();
		}
		if (timeSpan > 0)
		{
			fps = fpsTimes.size() / timeSpan;
		}
		return fps;
	}

	private void reset()
	{
		setBackgroundColor(Color.TRANSPARENT);// 透明
		setDrawingCacheBackgroundColor(Color.TRANSPARENT);// 透明
		initPaint();
	}

	private void createRows()
	{
		rowTracks = new HashMap<>(rowCount);
		for (int i = 0; i < rowCount; i++)
		{
			ArrayList<DanmakuNode> row = new ArrayList<>();
			rowTracks.put(i, row);
		}
	}

	public void addItem(DanmakuNode item)
	{
		synchronized (pendingQueue)
		{
			// Cancels the pending replay while new items arrive; the surface thread re-arms it the
			// next time it finds the view idle.
			handler.removeCallbacks(idleRunnable);
			pendingQueue.offerFirst(item);
		}
		synchronized (this)
		{
			// Wakes a thread blocked in wait() on this view, such as the DanmuSurfaceView loop
			// after it found the view idle.
			notify();
		}
	}

	public void cancelIdle()
	{
		handler.removeCallbacks(idleRunnable);
	}

	public void pauseDrawing()
	{
		state = 2;
		invalidate();
	}

	/**
	 * Idle means nothing on row 0 and nothing pending; a map with no rows also counts as idle.
	 */
	public boolean isIdle()
	{
		synchronized (rowTracks)
		{
			if (!rowTracks.isEmpty())
			{
				return ((ArrayList) rowTracks.get(0)).isEmpty() && pendingQueue.isEmpty();
			}
			return true;
		}
	}

	public void resetIdleTimer()
	{
		// Forgetting lastItem lets the next item start without being held by the collision check.
		lastItem = null;
		//重置的时候把完成的添加显示
		handler.removeCallbacks(idleRunnable);
		// requeueDone runs after 60 s unless addItem or cancelIdle removes the callback first.
		handler.postDelayed(idleRunnable, idleTimeoutMs);
	}

	private void requeueDone()
	{
		synchronized (pendingQueue)
		{
			// Each finished item has its position reset before going to the back of pendingQueue.
			// doneQueue is emptied in the same locked block, so no item is left both done and
			// pending.
			Iterator iterator = doneQueue.iterator();
			while (iterator.hasNext())
			{
				DanmakuActionItem item = (DanmakuActionItem) iterator.next();
				item.resetPosition();
				pendingQueue.addLast(item);
			}
			doneQueue.clear();
		}
		synchronized (this)
		{
			notify();
		}
	}

	public void resumeDrawing()
	{
		state = 1;
		invalidate();
		synchronized (this)
		{
			notify();
		}
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The trailing invalidate() requests another pass, so frames keep coming while the state
		// stays 1.
		if (state == 1)
		{
			try
			{
				canvas.drawColor(Color.TRANSPARENT);
				for (int i = 0; i < rowTracks.size(); i++)
				{
					Iterator<DanmakuNode> iterator = ((ArrayList<DanmakuNode>)rowTracks.get(i)).iterator();
					while (iterator.hasNext())
					{
						DanmakuNode node = iterator.next();
						// Nodes whose isVisible() is false are drawn. Those returning true are
						// retired to doneQueue and removed through the iterator, which avoids a
						// ConcurrentModificationException.
						if (!node.isVisible())
						{
							node.draw(canvas);
						}
						else
						{
							synchronized (pendingQueue)
							{
								doneQueue.addLast(node);
							}
							iterator.remove();
						}
					}
				}
				drawNextItem(canvas);
				if (showFps)
				{
					canvas.drawText("FPS:" + (int) computeFps(), 5f, 20f, fpsPaint);
				}
			}
			catch (Exception ex)
			{
				// A failing frame is printed and skipped; the next pass still runs.
				ex.printStackTrace();
			}

			invalidate();
		}
		else
		{
			canvas.drawColor(Color.TRANSPARENT);
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setPlayMode(int mode)
	{
		playMode = mode;
	}


}
