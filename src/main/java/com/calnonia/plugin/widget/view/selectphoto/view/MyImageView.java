/*
 * An image view that measures itself with its width spec for both dimensions and reports each
 * resulting size to an optional listener.
 */
package com.calnonia.plugin.widget.view.selectphoto.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.core.widget.view.CusSizeImageView;

public class MyImageView extends CusSizeImageView {
  /**
   * Null until setOnMeasureListener is called; while null, measuring reports to no one.
   */
  private OnMeasureListener measureListener;

  public MyImageView(Context context) {
    super(context);
  }

  public MyImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 让图标为正方形
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    // Runs on every measure pass after super has stored the measured size, so the listener sees
    // the final square dimensions.
    if (measureListener != null) {
      measureListener.onMeasured(getMeasuredWidth(), getMeasuredHeight());
    }
  }

  public void setOnMeasureListener(OnMeasureListener listener) {
    measureListener = listener;
  }

  public interface OnMeasureListener {
    public void onMeasured(int width, int height);
  }
}
