/*
 * Extends DrawerLayout so that other touch targets can win over its drawer drags, reaching into
 * DrawerLayout and ViewDragHelper internals by reflection. Construction triples both draggers'
 * edge zones. It also sets up a gesture detector that runs inside onInterceptTouchEvent, spots
 * edge swipes and lets views registered per direction keep their scrolls. dispatchTouchEvent can
 * route a gesture that starts on a priority view straight to that view. In give-up mode it instead
 * marks the gesture so this layout neither intercepts nor handles it. Each down event resets the
 * drag side and removes pending drag callbacks, and reflection failures are printed and ignored.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnonia.util.DensityUtil;
import com.calnonia.util.ViewHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class FixedDrawerLayout extends DrawerLayout {
	/**
	 * View whose touches take precedence; a gesture becomes its own when the down lands inside it
	 * while it is visible.
	 */
	private View touchPriorityView;
	private boolean fixTouchArea = false;
	/**
	 * Stays true from such a down until UP or CANCEL, or until give-up mode turns it into
	 * gaveUpTouch.
	 */
	private boolean priorityViewConsuming = false;
	private boolean giveUpWhenConsuming = false;
	/**
	 * While true, onInterceptTouchEvent and onTouchEvent return false for the rest of the gesture.
	 */
	private boolean gaveUpTouch = false;
	/**
	 * Holds -1 when no edge swipe was seen since the last down. It becomes 0 after a rightward
	 * swipe from the left edge and 2 after a leftward swipe from the right edge; closeDrawer reads
	 * it.
	 */
	private int dragSide = -1;
	private GestureDetector gestureDetector;
	/**
	 * Maps a direction code from onScroll (0 right, 1 down, 2 left, 3 up) to the views that keep
	 * swipes in that direction.
	 */
	private HashMap viewsBySide;
	/**
	 * The layout never intercepts a touch inside these views; the check runs on every event that
	 * reaches onInterceptTouchEvent.
	 */
	private ArrayList ignoredViews = new ArrayList();
	private boolean blockInterception = false;

	private void init()
	{
		viewsBySide = new HashMap();
		try
		{
			Field rightDraggerField = DrawerLayout.class.getDeclaredField("mRightDragger");
			rightDraggerField.setAccessible(true);
			Field edgeSizeField = ViewDragHelper.class.getDeclaredField("mEdgeSize");
			edgeSizeField.setAccessible(true);
			// Tripling mEdgeSize widens the strip at the edge where a drag can start; if any
			// lookup fails, the default size remains.
			int edgeSize = edgeSizeField.getInt(rightDraggerField.get(this));
			edgeSizeField.setInt(rightDraggerField.get(this), edgeSize * 3);
			edgeSizeField.setAccessible(false);
			rightDraggerField.setAccessible(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			Field leftDraggerField = DrawerLayout.class.getDeclaredField("mLeftDragger");
			leftDraggerField.setAccessible(true);
			Field edgeSizeField = ViewDragHelper.class.getDeclaredField("mEdgeSize");
			edgeSizeField.setAccessible(true);
			int edgeSize = edgeSizeField.getInt(leftDraggerField.get(this));
			edgeSizeField.setInt(leftDraggerField.get(this), edgeSize * 3);
			edgeSizeField.setAccessible(false);
			leftDraggerField.setAccessible(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener()
		{
			@Override
			public void onShowPress(MotionEvent e)
			{

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// GestureDetector passes previous minus current position, so a negative distanceX
				// means the finger moved right. Only a move that is larger along one axis gets a
				// code; equal magnitudes leave -1.
				int dir = -1;
				if (distanceX < 0 && Math.abs(distanceX) > Math.abs(distanceY))
					dir = 0;
				if (distanceX > 0 && Math.abs(distanceX) > Math.abs(distanceY))
					dir = 2;
				if (distanceY < 0 && Math.abs(distanceY) > Math.abs(distanceX))
					dir = 1;
				if (distanceY > 0 && Math.abs(distanceY) > Math.abs(distanceX))
					dir = 3;
				if (dir == -1)
					return false;
				// Edge swipes only record dragSide and return false, leaving the drag to
				// DrawerLayout.
				if (dir == 2 && isRightEdgeTouch(e1))
				{
					dragSide = 2;
					return false;
				}
				else if (dir == 0 && isLeftEdgeTouch(e1))
				{
					dragSide = 0;
					return false;
				}
				ArrayList views = (ArrayList) viewsBySide.get(dir);
				if (views != null)
				{
					boolean touchedView = false;
					for (int i = 0; i < views.size(); i++)
					{
						View v = (View) views.get(i);
						if (v != null && isTouchInsideView(e1, v))
						{
							// The registered view's parent is told not to intercept, and returning
							// true makes onInterceptTouchEvent leave this event to the children.
							v.getParent().requestDisallowInterceptTouchEvent(true);
							touchedView = true;
						}
					}

					if (touchedView)
						return true;
					return false;
				}
				else
				{
					return false;
				}
			}

			@Override
			public void onLongPress(MotionEvent e)
			{

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e)
			{
				return false;
			}
		});
	}

	private boolean isLeftEdgeTouch(MotionEvent e)
	{
		try
		{
			Field leftDraggerField = DrawerLayout.class.getDeclaredField("mLeftDragger");
			leftDraggerField.setAccessible(true);
			Field edgeField = ViewDragHelper.class.getDeclaredField("mEdgeSize");
			edgeField.setAccessible(true);
			// Reads the current, already tripled, edge size on each call.
			int edgeSize = edgeField.getInt(leftDraggerField.get(this));
			edgeField.setAccessible(false);
			leftDraggerField.setAccessible(false);
			if (e.getX() <= edgeSize)
				return true;
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return false;
	}

	private boolean isRightEdgeTouch(MotionEvent e)
	{
		try
		{
			Field rightDraggerField = DrawerLayout.class.getDeclaredField("mRightDragger");
			rightDraggerField.setAccessible(true);
			Field edgeField = ViewDragHelper.class.getDeclaredField("mEdgeSize");
			edgeField.setAccessible(true);
			int edgeSize = edgeField.getInt(rightDraggerField.get(this));
			edgeField.setAccessible(false);
			rightDraggerField.setAccessible(false);
			// For example, with a width of 1080 and an edge size of 60, any x from 1020 upward
			// counts as a right-edge touch.
			if (e.getX() >= getWidth() - edgeSize)
				return true;
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return false;
	}

	public FixedDrawerLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public FixedDrawerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public FixedDrawerLayout(Context context)
	{
		super(context);
		init();
	}

	public static boolean isTouchInsideView(MotionEvent e, View view)
	{
		// Compares raw screen coordinates with the view's screen position. Both borders are
		// inclusive, so a touch exactly on the right or bottom edge is inside.
		int rawX = (int) e.getRawX();
		int rawY = (int) e.getRawY();
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		if (rawX >= location[0] && rawX <= location[0] + view.getWidth() && rawY >= location[1] && rawY <= location[1] + view.getHeight())
			return true;
		else
			return false;
	}

	@Override
	public void setDrawerLockMode(int activeState)
	{
		super.setDrawerLockMode(activeState);
	}

	@SuppressWarnings("unchecked")
	public void addIgnoredView(View v)
	{
		ignoredViews.add(v);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e)
	{
		// Only a down on a visible priority view starts priority routing; later events are routed
		// by the flag alone.
		if (touchPriorityView != null && e.getAction() == MotionEvent.ACTION_DOWN && touchPriorityView.getVisibility() == View.VISIBLE && ViewHelper.isTouchInsideView(e, touchPriorityView))
			priorityViewConsuming = true;
		// Give-up mode hands the gesture to normal dispatch at once and flags it, so this layout's
		// own intercept and touch handling stay out for the rest of it.
		if (priorityViewConsuming && giveUpWhenConsuming)
		{
			gaveUpTouch = true;
			priorityViewConsuming = false;
			return super.dispatchTouchEvent(e);
		}
		if (priorityViewConsuming)
		{
			// UP or CANCEL ends priority routing; this event is still delivered below.
			if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
				priorityViewConsuming = false;
			// Without fixTouchArea, every event of the gesture goes straight to the priority view
			// and none goes to normal dispatch, because the final else returns true.
			if (!fixTouchArea)
				touchPriorityView.dispatchTouchEvent(e);
			// With fixTouchArea, events inside the view (zero inset) take normal dispatch. Events
			// outside it are forwarded directly, and the event that ends the gesture also goes
			// through normal dispatch.
			if (fixTouchArea && ViewHelper.isTouchInsideViewWithInset(e, touchPriorityView, DensityUtil.dpToPx(getContext(), 0)))
				return super.dispatchTouchEvent(e);
			if (fixTouchArea && !ViewHelper.isTouchInsideViewWithInset(e, touchPriorityView, DensityUtil.dpToPx(getContext(), 0)))
			{
				touchPriorityView.dispatchTouchEvent(e);
				if (!priorityViewConsuming)
					return super.dispatchTouchEvent(e);
				else
					return true;
			}
			else
			{
				return true;
			}
		}
		else
		{
			// Give-up lasts only until a new gesture starts outside the priority view.
			if (e.getAction() == MotionEvent.ACTION_DOWN)
				gaveUpTouch = false;
			return super.dispatchTouchEvent(e);
		}
	}

	@Override
	public void closeDrawer(View drawerView)
	{
		// With no recorded edge swipe, the drawer closes normally.
		if (dragSide == -1)
		{
			super.closeDrawer(drawerView);
			return;
		}
		// dragSide 0 maps to gravity RIGHT and other sides to LEFT; only a drawer on that side is
		// closed and its dragger cancelled.
		int absDrawerViewGravity = dragSide != 0 ? Gravity.LEFT : Gravity.RIGHT;
		final int childLayoutDir = ViewCompat.getLayoutDirection(this);
		absDrawerViewGravity = GravityCompat.getAbsoluteGravity(absDrawerViewGravity, childLayoutDir);
		absDrawerViewGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
		String fieldName = dragSide != 0 ? "mLeftDragger" : "mRightDragger";
		int childAbsGravity = GravityCompat.getAbsoluteGravity(((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity, childLayoutDir);
		childAbsGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
		// A drawer on the other side is left open. The matching one is closed, and cancelling its
		// dragger ends any drag it is tracking.
		if (childAbsGravity == absDrawerViewGravity)
		{
			super.closeDrawer(drawerView);
			try
			{
				Field draggerField = DrawerLayout.class.getDeclaredField(fieldName);
				draggerField.setAccessible(true);
				Method cancelMethod = ViewDragHelper.class.getDeclaredMethod("cancel");
				cancelMethod.setAccessible(true);
				cancelMethod.invoke(draggerField.get(this));
				cancelMethod.setAccessible(false);
				draggerField.setAccessible(false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void addViewForSide(View v, int side)
	{
		// A list is created the first time a side is used; adding the same view twice stores it
		// twice.
		ArrayList views = (ArrayList) viewsBySide.get(side);
		if (views == null)
			views = new ArrayList();
		views.add(v);
		viewsBySide.put(side, views);
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent e)
	{
		// The checks run in this order: give-up flag, block flag, ignored views, then the gesture
		// detector. Any of them returning early keeps the event from super, so DrawerLayout never
		// sees it.
		if (gaveUpTouch)
			return false;
		if (blockInterception)
			return false;
		for (int i = 0; i < ignoredViews.size(); i++)
		{
			if (isTouchInsideView(e, (View) ignoredViews.get(i)))
				return false;
		}

		// The detector only receives events that reach this point, so gestures that start on
		// ignored views are never classified.
		if (gestureDetector.onTouchEvent(e))
			return false;
		boolean result = super.onInterceptTouchEvent(e);
		// Once DrawerLayout intercepts, this layout asks its own ancestors not to intercept.
		if (result)
			requestDisallowInterceptTouchEvent(true);
		// On each down, after super has seen it, dragSide is cleared and removeCallbacks is
		// invoked on both of DrawerLayout's drag callbacks.
		if (e.getAction() == MotionEvent.ACTION_DOWN)
		{
			dragSide = -1;
			try
			{
				Field leftCalbackField = DrawerLayout.class.getDeclaredField("mLeftCallback");
				leftCalbackField.setAccessible(true);
				java.lang.Class viewCallbackClass = null;
				java.lang.Class classes[] = DrawerLayout.class.getDeclaredClasses();
				for (int i = 0; i < classes.length; i++)
				{
					if (classes[i].getSimpleName().equals("ViewDragCallback"))
					{
						viewCallbackClass = classes[i];
						break;
					}
				}

				// If the nested callback class is not found, the method returns early and skips
				// the right callback as well.
				if (viewCallbackClass == null)
					return result;
				Method removeCalbacksMethod = viewCallbackClass.getDeclaredMethod("removeCallbacks");
				removeCalbacksMethod.invoke(leftCalbackField.get(this));
				leftCalbackField.setAccessible(false);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			try
			{
				Field rightCalbackField = DrawerLayout.class.getDeclaredField("mRightCallback");
				rightCalbackField.setAccessible(true);
				java.lang.Class viewCallbackClass = null;
				java.lang.Class classes[] = DrawerLayout.class.getDeclaredClasses();
				for (int i = 0; i < classes.length; i++)
				{
					if (classes[i].getSimpleName().equals("ViewDragCallback"))
					{
						viewCallbackClass = classes[i];
						break;
					}
				}

				if (viewCallbackClass == null)
					return result;
				Method removeCalbacksMethod = viewCallbackClass.getDeclaredMethod("removeCallbacks");
				removeCalbacksMethod.invoke(rightCalbackField.get(this));
				rightCalbackField.setAccessible(false);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// A second finger is consumed here and never reaches DrawerLayout's drag handling.
		if (e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			return true;
		}
		if (gaveUpTouch)
		{
			// In give-up mode, the gesture's UP cancels both draggers so that neither keeps state
			// from this gesture, and every event is reported as unhandled.
			if (e.getAction() == MotionEvent.ACTION_UP)
			{
				try
				{
					Field leftDraggerField = DrawerLayout.class.getDeclaredField("mLeftDragger");
					leftDraggerField.setAccessible(true);
					Method cancelMethod = ViewDragHelper.class.getDeclaredMethod("cancel");
					cancelMethod.setAccessible(true);
					cancelMethod.invoke(leftDraggerField.get(this));
					cancelMethod.setAccessible(false);
					leftDraggerField.setAccessible(false);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				try
				{
					Field rightDraggerField = DrawerLayout.class.getDeclaredField("mRightDragger");
					rightDraggerField.setAccessible(true);
					Method cancelMethod = ViewDragHelper.class.getDeclaredMethod("cancel");
					cancelMethod.setAccessible(true);
					cancelMethod.invoke(rightDraggerField.get(this));
					cancelMethod.setAccessible(false);
					rightDraggerField.setAccessible(false);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			return false;
		}
		boolean ret = super.onTouchEvent(e);
		// Runs the same down-time cleanup as onInterceptTouchEvent, done after super so
		// DrawerLayout handles the down first.
		if (e.getAction() == MotionEvent.ACTION_DOWN)
		{
			try
			{
				Field leftCalbackField = DrawerLayout.class.getDeclaredField("mLeftCallback");
				leftCalbackField.setAccessible(true);
				java.lang.Class viewCallbackClass = null;
				java.lang.Class classes[] = DrawerLayout.class.getDeclaredClasses();
				for (int i = 0; i < classes.length; i++)
				{
					if (classes[i].getSimpleName().equals("ViewDragCallback"))
					{
						viewCallbackClass = classes[i];
						break;
					}
				}

				if (viewCallbackClass == null)
					return ret;
				Method removeCalbacksMethod = viewCallbackClass.getDeclaredMethod("removeCallbacks");
				removeCalbacksMethod.invoke(leftCalbackField.get(this));
				leftCalbackField.setAccessible(false);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			try
			{
				Field rightCalbackField = DrawerLayout.class.getDeclaredField("mRightCallback");
				rightCalbackField.setAccessible(true);
				java.lang.Class viewCallbackClass = null;
				java.lang.Class classes[] = DrawerLayout.class.getDeclaredClasses();
				for (int i = 0; i < classes.length; i++)
				{
					if (classes[i].getSimpleName().equals("ViewDragCallback"))
					{
						viewCallbackClass = classes[i];
						break;
					}
				}

				if (viewCallbackClass == null)
					return ret;
				Method removeCalbacksMethod = viewCallbackClass.getDeclaredMethod("removeCallbacks");
				removeCalbacksMethod.invoke(rightCalbackField.get(this));
				rightCalbackField.setAccessible(false);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return ret;
	}

	public void setBlockInterception(boolean block)
	{
		// When true, onInterceptTouchEvent returns false for every event until it is cleared.
		blockInterception = block;
	}

	public void setFixTouchEventPriorityViewTouchArea(boolean fixTouchArea)
	{
		this.fixTouchArea = fixTouchArea;
	}

	public void setGiveUpWhenPriorityViewConsumingTouchEvent(boolean giveUpWhenConsuming)
	{
		// Read on each down that starts priority routing.
		this.giveUpWhenConsuming = giveUpWhenConsuming;
	}

	public void setTouchEventPriorityView(View touchEventPriorityView)
	{
		// Null turns off priority routing for gestures that start afterwards.
		touchPriorityView = touchEventPriorityView;
	}
}
