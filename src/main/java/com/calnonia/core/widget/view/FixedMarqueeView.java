/*
 * Draws one line of text that scrolls left when it is wider than the view, then fades out, jumps
 * back to the start, fades in and repeats. setContent stores the text and requests layout;
 * onMeasure decides whether the text overflows and sizes the view to it; onLayout then calls
 * restart, which schedules startScrollTask after 3000 ms. Each onDraw moves the text by
 * scrollSpeed and posts the next frame 10 ms later, so the animation runs only while draws keep
 * happening, and it stops while paused. Three Runnables on uiHandler report the start, shown and
 * idle moments of each cycle to an optional OnStateChangeListener.
 */
package com.calnonia.core.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calnonia.util.DensityUtil;

import account.AccountManager;
import sleepwake.SleepWakeAware;

public class FixedMarqueeView extends View implements SleepWakeAware {
   private String content;
   /**
    * Full text width in pixels plus a 5 px margin, measured in setContent. A cycle ends once
    * scrollOffset passes minus this value.
    */
   private float textWidth;
   /**
    * Width from the last measure: the text width capped at maxWidth. It is 0 after setContent
    * until the next measure.
    */
   private float contentWidth;
   /**
    * Half the font's top-to-bottom height. onDraw adds half of it to the vertical centre to place
    * the baseline.
    */
   private float contentHeight;
   /**
    * X position at which the text is drawn. It is 0 at rest and falls while scrolling, so it is
    * never positive.
    */
   private float scrollOffset;
   /**
    * Pixels moved per frame: 0.7 dp converted by DensityUtil.
    */
   private float scrollSpeed;
   private TextPaint textPaint;
   private int textColor;
   private float textSize;
   private boolean scrolling;
   /**
    * Set when the text wraps back to the start. While it is set, with no scrolling and offset 0,
    * each draw raises alpha.
    */
   private boolean fadingIn;
   /**
    * Set by setContent so that the next onLayout restarts the cycle for the new text.
    */
   private boolean pendingRestart;
   /**
    * Whether the measured text is wider than maxWidth. It is recomputed on every measure, and only
    * overflowing text actually moves.
    */
   private boolean overflowing;
   private boolean paused;
   /**
    * One-shot request to centre short text; onMeasure clears it after applying the margin.
    */
   private boolean centered;
   private int endPadding;
   private Rect textBounds;
   /**
    * Current text alpha from 0 to 255, mirrored into textPaint.
    */
   private int alpha;
   private long repeatIntervalTime;
   private long prepareTime;
   private Handler uiHandler;
   /**
    * Widest the view may be. A value of 0 means the width is taken from the first width measure
    * spec.
    */
   private int maxWidth;
   /**
    * Alpha change per frame, proportional to scrollSpeed / maxWidth. With maxWidth 300 and
    * scrollSpeed 2 px, setMaxWidth gives 2 / 300 * 260 ≈ 1.7.
    */
   private float alphaStep;
   private FixedMarqueeView.OnStateChangeListener stateListener;
   private Runnable startScrollTask;
   private Runnable showTask;
   private Runnable idleTask;

   public FixedMarqueeView(Context context) {
      super(context);
      // Defaults are white text (-1 is 0xFFFFFFFF), an 11 dp size, 3000 ms between scrolls and
      // 2000 ms before the idle callback. All three constructors set the same values.
      this.scrollSpeed = (float) DensityUtil.dpToPx(AccountManager.getAppContext(), 0.7F);
      this.textColor = -1;
      this.textSize = 11.0F;
      this.scrolling = false;
      this.fadingIn = false;
      this.pendingRestart = false;
      this.overflowing = false;
      this.paused = false;
      this.centered = false;
      this.endPadding = 0;
      this.alpha = 255;
      this.repeatIntervalTime = 3000L;
      this.prepareTime = 2000L;
      this.maxWidth = 0;
      this.alphaStep = this.scrollSpeed / (float) this.maxWidth * 260.0F;
      // A message only triggers a redraw; reset removes any pending messages with what 1.
      this.uiHandler = new Handler() {
         public void handleMessage(Message message) {
            FixedMarqueeView.this.invalidate();
         }
      };
      // Starts the movement, because onDraw shifts the text only while scrolling is true.
      this.startScrollTask = new Runnable() {
         public void run() {
            FixedMarqueeView.this.scrolling = true;
            FixedMarqueeView.this.postInvalidateDelayed(0L);
            if (FixedMarqueeView.this.stateListener != null) {
               FixedMarqueeView.this.stateListener.onScrollStart(FixedMarqueeView.this.content);
            }

         }
      };
      this.showTask = new Runnable() {
         public void run() {
            if (FixedMarqueeView.this.stateListener != null) {
               FixedMarqueeView.this.stateListener.onContentShown(FixedMarqueeView.this.content);
            }

         }
      };
      this.idleTask = new Runnable() {
         public void run() {
            if (FixedMarqueeView.this.stateListener != null) {
               FixedMarqueeView.this.stateListener.onScrollIdle(FixedMarqueeView.this.content);
            }

         }
      };
      // initPaint reads textColor and textSize, so it has to run after they are assigned.
      this.initPaint();
   }

   /**
    * Returns the tight bounds width plus 5 px, or 0 for null or empty text. As a side effect it
    * refreshes contentHeight, which onDraw uses for the baseline. textBounds is reused between
    * calls.
    */
   private float measureTextWidth(String text) {
      if (TextUtils.isEmpty(text)) {
         return 0.0F;
      } else {
         if (this.textBounds == null) {
            this.textBounds = new Rect();
         }

         this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
         this.contentHeight = this.getContentHeight();
         return (float) (this.textBounds.width() + 5);
      }
   }

   private float getContentHeight() {
      Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
      return Math.abs(fontMetrics.bottom - fontMetrics.top) / 2.0F;
   }

   private void initPaint() {
      // Flag 1 is Paint.ANTI_ALIAS_FLAG.
      this.textPaint = new TextPaint(1);
      this.textPaint.setStyle(Paint.Style.FILL);
      this.textPaint.setColor(this.textColor);
      // textSize is in dp and is converted to pixels here.
      this.textPaint.setTextSize((float) DensityUtil.dpToPx(this.getContext(), this.textSize));
   }

   @Override
   public void pause() {
      // While paused is set, onDraw returns before drawing or posting the next frame, so the
      // scrolling freezes. Handler tasks still run on their timers.
      this.paused = true;
   }

   @Override
   public void resume() {
      this.paused = false;
      // Needed to restart the frame loop, because nothing was posted while paused.
      this.postInvalidate();
   }

   /**
    * Clears the text and every pending task and message, and makes the text fully opaque again.
    * Nothing is drawn until setContent supplies new text.
    */
   public void reset() {
      this.content = null;
      this.scrolling = false;
      this.fadingIn = false;
      this.scrollOffset = 0.0F;
      this.alpha = 255;
      this.textPaint.setAlpha(255);
      this.setAlpha(1.0F);
      this.uiHandler.removeMessages(1);
      this.uiHandler.removeCallbacks(this.startScrollTask);
      this.uiHandler.removeCallbacks(this.showTask);
      this.uiHandler.removeCallbacks(this.idleTask);
   }

   public long getSleepAndWakeUpId() {
      return 1L;
   }

   public String getActName() {
      // Requires the view to be created with an Activity context; otherwise the cast throws
      // ClassCastException.
      return ((Activity) this.getContext()).getClass().getName();
   }

   public long getDelayTime() {
      return 0L;
   }

   /**
    * Takes effect at the next measure. endPadding is subtracted from maxWidth before that width is
    * compared with the text width.
    */
   public void setCenterOptions(boolean centered, int endPadding) {
      this.centered = centered;
      this.endPadding = endPadding;
   }

   /**
    * Called from onLayout after setContent. It resets to the start and waits a fixed 3000 ms, not
    * repeatIntervalTime, before the first scroll. Removing the old tasks first keeps only one
    * cycle pending.
    */
   public void restart() {
      this.pendingRestart = false;
      this.scrolling = false;
      this.scrollOffset = 0.0F;
      this.postInvalidateDelayed(0L);
      this.uiHandler.removeCallbacks(this.startScrollTask);
      this.uiHandler.removeCallbacks(this.showTask);
      this.uiHandler.removeCallbacks(this.idleTask);
      this.uiHandler.postDelayed(this.startScrollTask, 3000L);
   }

   protected void onDraw(Canvas canvas) {
      if (!this.paused) {
         super.onDraw(canvas);
         if (!TextUtils.isEmpty(this.content)) {
            // fade out once the end of the text has scrolled into view
            if (this.overflowing && this.scrollOffset < -(this.textWidth - (float) this.maxWidth)) {
               // For example, textWidth 500 and maxWidth 300 start the fade once scrollOffset
               // drops below -200. Alpha then falls by alphaStep per frame until it reaches 0.
               this.alpha = (int) Math.max(0.0F, (float) this.alpha - this.alphaStep);
               this.textPaint.setAlpha(this.alpha);
            }

            // text has scrolled out completely: jump back to the start and fade in
            if (this.scrollOffset < -this.textWidth) {
               this.scrolling = false;
               this.fadingIn = true;
               // In the same example this reset happens at -500. The first step up is applied here
               // and the rest in the fade-in stage below.
               this.scrollOffset = 0.0F;
               this.alpha = (int) Math.min(255.0F, (float) this.alpha + this.alphaStep);
               this.textPaint.setAlpha(this.alpha);
               this.postInvalidateDelayed(0L);
            }

            // Fade-in stage: alpha rises by twice alphaStep (at least 1) per frame. Once it reaches 255 the
            // next scroll cycle and its listener callbacks are scheduled.
            if (!this.scrolling && this.fadingIn && this.scrollOffset == 0.0F) {
               if (this.alpha <= 255) {
                  this.alpha = (int) Math.min(255.0F, (float) this.alpha + Math.max(1.0F, this.alphaStep * 2.0F));
                  this.textPaint.setAlpha(this.alpha);
                  // Calling removeCallbacks before each postDelayed keeps only one pending copy of
                  // each task. A later draw in this state only moves their deadlines.
                  if (this.alpha == 255) {
                     this.uiHandler.removeCallbacks(this.startScrollTask);
                     this.uiHandler.postDelayed(this.startScrollTask, this.repeatIntervalTime);
                     this.uiHandler.removeCallbacks(this.showTask);
                     this.uiHandler.postDelayed(this.showTask, 1500L);
                     this.uiHandler.removeCallbacks(this.idleTask);
                     this.uiHandler.postDelayed(this.idleTask, this.prepareTime);
                  } else {
                     this.postInvalidateDelayed(0L);
                  }
               }
            }

            // The baseline sits at half the view height plus a quarter of the font height, which
            // roughly centres the glyphs.
            canvas.drawText(this.content, this.scrollOffset, (float) (this.getHeight() / 2) + this.contentHeight / 2.0F, this.textPaint);
            if (this.scrolling && this.overflowing) {
               // The posted invalidate about 10 ms later is what keeps the animation going.
               this.scrollOffset -= this.scrollSpeed;
               this.postInvalidateDelayed(10L);
            } else if (this.scrolling && !this.overflowing) {
               // Short text does not move, and scrolling stays true. Each draw this triggers
               // reschedules the next start, shown (3000 ms) and idle callbacks, so listeners get
               // the same rhythm as they do for scrolling text.
               this.uiHandler.removeCallbacks(this.startScrollTask);
               this.uiHandler.postDelayed(this.startScrollTask, this.repeatIntervalTime);
               this.uiHandler.removeCallbacks(this.showTask);
               this.uiHandler.postDelayed(this.showTask, 3000L);
               this.uiHandler.removeCallbacks(this.idleTask);
               this.uiHandler.postDelayed(this.idleTask, this.prepareTime);
            }

         }
      }
   }

   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      // Restarts only once per setContent, because restart clears pendingRestart.
      if (this.pendingRestart && !TextUtils.isEmpty(this.content)) {
         this.restart();
      }

   }

   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Reset first so that empty text never counts as overflowing.
      this.overflowing = false;
      if (this.maxWidth == 0) {
         this.maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
         // Same proportion as setMaxWidth, but with a factor of 200.
         this.alphaStep = this.scrollSpeed / (float) this.maxWidth * 200.0F;
      }

      float measuredWidth;
      if (!TextUtils.isEmpty(this.content)) {
         measuredWidth = this.measureTextWidth(this.content);
         this.overflowing = measuredWidth > (float) this.maxWidth;
      } else {
         measuredWidth = 0.0F;
      }

      // For example, maxWidth 320, endPadding 40 and a 180 px text give available 280 and a
      // rightMargin of (280 - 180) / 2 = 50.
      int availableWidth = this.maxWidth - this.endPadding;
      if (this.centered) {
         float available = (float) availableWidth;
         if (measuredWidth < available) {
            // Clearing centered first makes this a one-time adjustment. The parent's LayoutParams
            // are cast to RelativeLayout.LayoutParams, so the parent must sit inside a
            // RelativeLayout.
            this.centered = false;
            // center short text by giving the parent a right margin of half the free space
            ((RelativeLayout.LayoutParams) ((ViewGroup) this.getParent()).getLayoutParams()).rightMargin = (int) ((available - measuredWidth) / 2.0F);
            this.getParent().requestLayout();
         }
      }

      // The width is forced EXACTLY to the text width, capped at maxWidth. Height follows the
      // parent's spec.
      super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) (this.contentWidth = Math.min(measuredWidth, (float) this.maxWidth)), View.MeasureSpec.EXACTLY), heightMeasureSpec);
   }

   public void setContent(String content) {
      this.content = content;
      // The width is measured here with the current paint. A text size set after this call is not
      // reflected in textWidth until the next setContent.
      this.textWidth = this.measureTextWidth(content);
      this.pendingRestart = true;
      this.contentWidth = 0.0F;
      this.scrolling = false;
      this.fadingIn = false;
      this.scrollOffset = 0.0F;
      this.alpha = 255;
      this.textPaint.setAlpha(255);
      this.setAlpha(1.0F);
      // The new layout pass recomputes overflowing in onMeasure and then restarts the cycle from
      // onLayout.
      this.requestLayout();
   }

   public void setMaxWidth(int maxWidth) {
      this.maxWidth = maxWidth;
      this.alphaStep = this.scrollSpeed / (float) this.maxWidth * 260.0F;
   }

   public void setOnStateChangeListener(FixedMarqueeView.OnStateChangeListener listener) {
      this.stateListener = listener;
   }

   /**
    * Delay before scrolling starts again, counted from the end of the fade-in, or between cycles
    * for short text.
    */
   public void setRepeatIntervalTime(long repeatIntervalTime) {
      this.repeatIntervalTime = repeatIntervalTime;
   }

   /**
    * Delay from that same moment until onScrollIdle.
    */
   public void setRepeatPrepareTime(long val) {
      this.prepareTime = val;
   }

   public void setTextColor(int color) {
      // Changes only the paint; the textColor field keeps its default.
      this.textPaint.setColor(color);
   }

   public void setTextSize(int size) {
      // size is in dp. The current textWidth is not re-measured.
      this.textPaint.setTextSize((float) DensityUtil.dpToPx(this.getContext(), size));
   }

   public FixedMarqueeView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.scrollSpeed = (float) DensityUtil.dpToPx(AccountManager.getAppContext(), 0.7F);
      this.textColor = -1;
      this.textSize = 11.0F;
      this.scrolling = false;
      this.fadingIn = false;
      this.pendingRestart = false;
      this.overflowing = false;
      this.paused = false;
      this.centered = false;
      this.endPadding = 0;
      this.alpha = 255;
      this.repeatIntervalTime = 3000L;
      this.prepareTime = 2000L;
      this.maxWidth = 0;
      this.alphaStep = this.scrollSpeed / (float) this.maxWidth * 260.0F;
      this.uiHandler = new Handler() {
         public void handleMessage(Message message) {
            FixedMarqueeView.this.invalidate();
         }
      };
      this.startScrollTask = new Runnable() {
         public void run() {
            FixedMarqueeView.this.scrolling = true;
            FixedMarqueeView.this.postInvalidateDelayed(0L);
            if (FixedMarqueeView.this.stateListener != null) {
               FixedMarqueeView.this.stateListener.onScrollStart(FixedMarqueeView.this.content);
            }

         }
      };
      this.showTask = new Runnable() {
         public void run() {
            if (FixedMarqueeView.this.stateListener != null) {
               FixedMarqueeView.this.stateListener.onContentShown(FixedMarqueeView.this.content);
            }

         }
      };
      this.idleTask = new Runnable() {
         public void run() {
            if (FixedMarqueeView.this.stateListener != null) {
               FixedMarqueeView.this.stateListener.onScrollIdle(FixedMarqueeView.this.content);
            }

         }
      };
      this.initPaint();
   }

   public FixedMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.scrollSpeed = (float) DensityUtil.dpToPx(AccountManager.getAppContext(), 0.7F);
      this.textColor = -1;
      this.textSize = 11.0F;
      this.scrolling = false;
      this.fadingIn = false;
      this.pendingRestart = false;
      this.overflowing = false;
      this.paused = false;
      this.centered = false;
      this.endPadding = 0;
      this.alpha = 255;
      this.repeatIntervalTime = 3000L;
      this.prepareTime = 2000L;
      this.maxWidth = 0;
      this.alphaStep = this.scrollSpeed / (float) this.maxWidth * 260.0F;
      this.uiHandler = new Handler() {
         public void handleMessage(Message message) {
            FixedMarqueeView.this.invalidate();
         }
      };
      this.startScrollTask = new Runnable() {
         public void run() {
            FixedMarqueeView.this.scrolling = true;
            FixedMarqueeView.this.postInvalidateDelayed(0L);
            if (FixedMarqueeView.this.stateListener != null) {
               FixedMarqueeView.this.stateListener.onScrollStart(FixedMarqueeView.this.content);
            }

         }
      };
      this.showTask = new Runnable() {
         public void run() {
            if (FixedMarqueeView.this.stateListener != null) {
               FixedMarqueeView.this.stateListener.onContentShown(FixedMarqueeView.this.content);
            }

         }
      };
      this.idleTask = new Runnable() {
         public void run() {
            if (FixedMarqueeView.this.stateListener != null) {
               FixedMarqueeView.this.stateListener.onScrollIdle(FixedMarqueeView.this.content);
            }

         }
      };
      this.initPaint();
   }

   /**
    * Each callback receives the content as it is when the task runs.
    */
   public interface OnStateChangeListener {
      void onContentShown(String content);

      void onScrollStart(String content);

      void onScrollIdle(String content);
   }
}
