/*
 * A ViewPager whose touch paging can be switched off. When it is disabled, it claims every touch
 * at intercept time and then handles none of them, so swipes neither page nor reach child views.
 */
package com.calnonia.plugin.widget.view.selectphoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ScrollViewPager extends ViewPager
{
	/**
	 * Set to true in both constructors, so paging is on by default.
	 */
	private boolean enableTouchScroll;

	public ScrollViewPager(Context context)
	{
		super(context);
		enableTouchScroll=true;
	}

	public ScrollViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		enableTouchScroll=true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (enableTouchScroll)
		{
			try
			{
				// An IllegalArgumentException from the superclass intercept logic is swallowed and
				// treated as not intercepted, so the event continues on to the children.
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e)
			{
				return false;
			}
		} else
		{
			return true;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (enableTouchScroll)
		{
			return super.onTouchEvent(ev);
		} else
		{
			return false;
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		super.setAdapter(adapter);
	}

	/**
	 * Can be changed at any time and takes effect from the next touch event.
	 */
	public void setEnableTouchScroll(boolean enableTouchScroll1)
	{
		enableTouchScroll = enableTouchScroll1;
	}
}
