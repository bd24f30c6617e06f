/*
 * Draws the scan overlay, recomputing a near-square framing rect from the view size on every
 * frame. Everything outside the rect is masked, and inside it the view draws corner marks, a
 * pulsing laser line and candidate points. addPossibleResultPoint collects points between frames.
 * Each frame draws that set boldly, then keeps it as the "last" set and draws it faintly on the
 * following frame. While no result bitmap is set, every frame schedules a repaint of just the rect
 * 100 ms later, which keeps the animation running.
 */
package com.calnonia.plugin.qrcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import app.ids.ColorRes;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {
  /**
   * An eight-step fade in and out. Each frame advances one step, so at 100 ms per frame the laser
   * pulses about every 800 ms.
   */
  private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
  private final Paint paint;
  private Context context;
  private Bitmap resultBitmap;
  private final int maskColor;
  private final int resultColor;
  private final int frameColor;
  private final int laserColor;
  private final int possibleResultColor;
  private int scannerAlphaIndex;
  /**
   * Points added since the last frame. onDraw swaps in a fresh set whenever this one is non-empty.
   */
  private Collection possibleResultPoints;
  /**
   * The set drawn on the previous frame; null when that frame had no points.
   */
  private Collection lastPossibleResultPoints;

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // Initialize these once for performance rather than calling them every time in onDraw().
    paint = new Paint();
    Resources resources = getResources();
    maskColor = resources.getColor(ColorRes.viewfinder_mask);
    resultColor = resources.getColor(ColorRes.result_view);
    frameColor = resources.getColor(ColorRes.viewfinder_frame);
    laserColor = resources.getColor(ColorRes.viewfinder_laser);
    possibleResultColor = resources.getColor(ColorRes.possible_result_points);
    scannerAlphaIndex = 0;
    possibleResultPoints = new HashSet(5);
  }

  public void addPossibleResultPoint(ResultPoint point) {
    possibleResultPoints.add(point);
  }

  public void resetResultBitmap() {
    this.resultBitmap = null;
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    int nWidth = canvas.getWidth();
    int nHeight = canvas.getHeight();

    CameraManager.init(getContext());
    // 得到预览图的frame
    Rect frame = CameraManager.getInstance().getFramingRect();
    if (frame == null) {
      return;
    }
    // Example for a 1080x1920 portrait canvas: 1080 is not above 1440, so the else branch runs.
    // temp is 810, giving left 135, right 945, top (1920-945+135)/2 = 555 and bottom 1365, an
    // 810x810 square centred on screen. A 1920x1080 landscape canvas takes this branch: temp 810,
    // bottom 877, top 270, left 656, right 1264.
    if (nWidth > nHeight * 3 / 4) {
      int temp = getHeight() * 3 / 4;
      frame.bottom = temp + (getHeight() - temp) / 4;
      frame.top = getHeight() - temp;
      frame.left = (nWidth - frame.bottom + frame.top) / 2;
      frame.right = nWidth - frame.left;
    } else {
      int temp = nWidth * 3 / 4;
      if (nHeight > temp) {
        int left = (nWidth - temp) / 2;
        frame.right = temp + left;
        frame.left = left;
        frame.top = (getHeight() - frame.right + frame.left) / 2;
        frame.bottom = getHeight() - frame.top;
      } else {
        int temp_height = getHeight() * 3 / 4;
        frame.bottom = temp_height + (getHeight() - temp_height) / 2;
        frame.top = (getHeight() - temp_height) / 2;
      }
    }


    // Draw the exterior (i.e. outside the framing rect) darkened
    paint.setColor(resultBitmap != null ? resultColor : maskColor);
    // Four bands cover everything outside the frame. The +1 treats frame.right and frame.bottom as
    // inside the frame.
    canvas.drawRect(0, 0, nWidth, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, nWidth, frame.bottom + 1, paint);
    canvas.drawRect(0, frame.bottom + 1, nWidth, nHeight, paint);

    if (resultBitmap != null) {
      // Draw the opaque result bitmap over the scanning rectangle
      paint.setAlpha(0xFF);
      canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
    } else {
      // 绘制四个角
      paint.setColor(frameColor);
      // Each corner mark is two bars, 20 px long and 5 px thick.
      canvas.drawRect(frame.left, frame.top, frame.left + 20, frame.top + 5, paint);
      canvas.drawRect(frame.left, frame.top, frame.left + 5, frame.top + 20, paint);
      canvas.drawRect(frame.right - 20, frame.top, frame.right, frame.top + 5, paint);
      canvas.drawRect(frame.right - 5, frame.top, frame.right, frame.top + 20, paint);
      canvas.drawRect(frame.left, frame.bottom - 20, frame.left + 5, frame.bottom, paint);
      canvas.drawRect(frame.left, frame.bottom - 5, frame.left + 20, frame.bottom, paint);
      canvas.drawRect(frame.right - 20, frame.bottom - 5, frame.right, frame.bottom, paint);
      canvas.drawRect(frame.right - 5, frame.bottom - 20, frame.right, frame.bottom, paint);
      // Draw a "laser scanner" line through the middle to show decoding is active
      paint.setColor(laserColor);
      paint.setAlpha(SCANNER_ALPHA[scannerAlphaIndex]);
      scannerAlphaIndex = (scannerAlphaIndex + 1) % SCANNER_ALPHA.length;
      int middle = frame.height() / 2 + frame.top;
      // A 3 px tall line through the vertical middle of the frame.
      canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
      Collection currentPossible = possibleResultPoints;
      Collection currentLast = lastPossibleResultPoints;
      // A non-empty set is swapped for a new one, so points added during the next interval collect
      // separately. This frame draws the set at full alpha with radius 6, and the next frame draws
      // it at alpha 127 with radius 3. Point coordinates are relative to the frame's top-left
      // corner.
      if (currentPossible.isEmpty()) {
        lastPossibleResultPoints = null;
      } else {
        possibleResultPoints = new HashSet(5);
        lastPossibleResultPoints = currentPossible;
        paint.setAlpha(0xFF);
        paint.setColor(possibleResultColor);
        Iterator iterator = currentPossible.iterator();
        while (iterator.hasNext()) {
          ResultPoint point = (ResultPoint) iterator.next();
          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
        }
      }
      if (currentLast != null) {
        paint.setAlpha(127);
        paint.setColor(possibleResultColor);
        Iterator iterator = currentLast.iterator();
        while (iterator.hasNext()) {
          ResultPoint point = (ResultPoint) iterator.next();
          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
        }
      }

      // Request another update at the animation interval, but only repaint the framing rect,
      // not the entire viewfinder mask.
      postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
    }
  }
}
