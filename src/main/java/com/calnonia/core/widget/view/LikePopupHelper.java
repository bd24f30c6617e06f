/*
 * Shows a screen-filling transparent popup menu of text rows near a touch point, with a card that
 * scales in and out. A builder collects items, position, tag and listener; show() sets the
 * intercept state on the anchor's ancestors and creates a controller. The controller's constructor
 * inflates the layout, sizes and places the card, and shows the window over the top activity. The
 * newest controller sits in a static field so dismissCurrent() can close it. Row taps go to the
 * builder's listener and then dismiss the popup; dismiss plays the shrink animation, and release()
 * resets intercept state and closes the window.
 */
package com.calnonia.core.widget.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class LikePopupHelper {

	/**
	 * Newest controller from show(); cleared by dismissCurrent() and by release() only while it
	 * still points at the releasing controller.
	 */
	private static PopupController currentPopup;

	public static final class PopupBuilder {
		private int x, y;
		private ArrayList<PopupItem> items = new ArrayList<>();
		private Object tag;
		private ItemClickListener listener;
		private View anchorView;
		private View interceptView;

		private PopupBuilder(View anchor) {
			this.anchorView = anchor;
		}

		/**
		 * Walks from the anchor through every View parent and turns intercept state on for each
		 * TouchInterceptView found; interceptView is overwritten each time, so it ends as the
		 * outermost match.
		 */
		private void enableInterceptTouch() {
			View targetView = anchorView;

			while (targetView != null) {
				if (targetView instanceof CusRedPointCleanerView.TouchInterceptView) {
					this.interceptView = targetView;
					((CusRedPointCleanerView.TouchInterceptView) targetView).changeInterceptState(true);
				}
				if (targetView.getParent() instanceof View) {
					targetView = ((View) targetView.getParent());
				} else {
					targetView = null;
				}
			}
		}

		private void disableInterceptTouch() {
			View targetView = anchorView;
			// enableInterceptTouch() enables every matching ancestor, so the remembered one and
			// every matching ancestor of the anchor are turned back off here.
			if (interceptView != null) {
				((CusRedPointCleanerView.TouchInterceptView) interceptView).changeInterceptState(false);
			}
			while (targetView != null) {
				if (targetView instanceof CusRedPointCleanerView.TouchInterceptView) {
					((CusRedPointCleanerView.TouchInterceptView) targetView).changeInterceptState(false);
				}
				if (targetView.getParent() instanceof View) {
					targetView = ((View) targetView.getParent());
				} else {
					targetView = null;
				}
			}

		}

		public PopupBuilder addItems(List<PopupItem> items) {
			this.items.addAll(items);
			return this;
		}

		public PopupBuilder addItemArray(PopupItem... items) {
			return addItems(new ArrayList<>(Arrays.asList(items)));
		}

		public PopupBuilder setItemClickListener(ItemClickListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Fractions are cut toward zero, so 12.7f becomes 12; setOffset and setPosition write the
		 * same x/y, so the later call wins, and that point anchors the card in positionPopup.
		 */
		public PopupBuilder setOffset(float offsetX, float offsetY) {
			this.x = (int) offsetX;
			this.y = (int) offsetY;
			return this;
		}

		public PopupBuilder setPosition(int posX, int posY) {
			this.x = posX;
			this.y = posY;
			return this;
		}

		// remove the first item matching each given id
		public PopupBuilder removeItemsById(int... ids) {
			for (int i = 0; i < ids.length; i++) {
				int iid = ids[i];
				// A repeated id removes another match, so ids (5, 5) drop two items with id 5; ids
				// with no match are skipped.
				for (int b = 0; b < items.size(); b++) {
					PopupItem pi = items.get(b);
					if (pi.getId() == iid) {
						items.remove(b);
						break;
					}
				}

			}
			return this;
		}

		public PopupBuilder setTag(Object tag) {
			this.tag = tag;
			return this;
		}

		public PopupController show() {
			// With no items nothing is shown or changed and the caller gets null.
			if (items.isEmpty()) {
				return null;
			}
			// Touch handling on the ancestors is only changed when the anchor is attached to a
			// parent.
			if (anchorView != null && anchorView.getParent() != null) {
				anchorView.getParent().requestDisallowInterceptTouchEvent(true);
				enableInterceptTouch();
			}
			PopupController cur = new PopupController(this);
			// Replaces the static reference without dismissing any popup that is already open.
			currentPopup = cur;
			return cur;
		}
	}

	public static final class PopupController {
		private YoYo.AnimationComposer showAnimator;
		private YoYo.AnimationComposer hideAnimator;
		private PopupWindow popupWindow;
		private View cardView;
		private int offsetX, offsetY;

		private PopupBuilder builder;

		private PopupWindow createPopupWindow(final PopupBuilder builder) {
			Context context = AccountManager.getInstance();
			View root = LayoutInflater.from(context).inflate(LayoutIds.layout_cus_popup_window_like_wechat, null);
			// The window fills the screen and its root dismisses on click, so a tap anywhere the
			// card does not cover closes the menu.
			root.findViewById(ViewIds.root).setOnClickListener(view -> dismiss());
			RecyclerView recv = root.findViewById(ViewIds.recyclerView);

			cardView = root.findViewById(ViewIds.card_view);
			LinearLayoutManager lm = new LinearLayoutManager(context);
			lm.setOrientation(LinearLayoutManager.VERTICAL);
			recv.setLayoutManager(lm);
			// Freezing stops layout and scrolling, and the card size from positionPopup assumes
			// 48dp rows for every item.
			recv.setLayoutFrozen(true);
			recv.setAdapter(new PopupItemAdapter(builder.items, new PopupActionListener() {
				@Override
				public void onItemClick(int pos, PopupItem i, Object t) {
					builder.listener.onItemClick(pos, i, t);
				}

				@Override
				public void onDismiss() {
					dismiss();
				}
			}, builder.tag));

			popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(ColorRes.transparent)));
			positionPopup(builder);
			popupWindow.update();
			return popupWindow;
		}

		/**
		 * Height is 48dp per item plus 6dp, so three items give 150dp; width is 98dp or the widest
		 * title measured at 17dp text, whichever is larger.
		 */
		private void positionPopup(final PopupBuilder builder) {
			AccountManager context = AccountManager.getInstance();
			int width = KeyboardUtil2.getScreenWidth(context);
			int mHeight = DensityUtil.dpToPx(context, 48);
			int doff = DensityUtil.dpToPx(context, 6);
			int height = (mHeight * builder.items.size()) + doff;

			int minWidth = DensityUtil.dpToPx(context, 98);
			Paint paint = new Paint();
			paint.setTextSize(DensityUtil.dpToPx(context, 17));
			for (int i = 0; i < builder.items.size(); i++) {
				minWidth = (int) Math.max(minWidth, paint.measureText(builder.items.get(i).title));
			}

			int finalHeight = height;
			int finalWidth = minWidth;
			showAnimator = YoYo.with(new ScaleInAnimator()).duration(250);
			hideAnimator = YoYo.with(new ScaleOutAnimator()).duration(250);

			// Below is chosen when fewer than 40dp remain above y after subtracting the height but
			// at least 40dp remain below y plus the height; the card then starts 30dp below the
			// touch point.
			if (builder.y - finalHeight < DensityUtil.dpToPx(context, 40) && KeyboardUtil2.getScreenInfo(context) - (builder.y + finalHeight) >= DensityUtil.dpToPx(context, 40)) {
				// top overflow, bottom enough
				offsetY = DensityUtil.dpToPx(context, 30);
				// check if to display on the right side
				if (builder.x > width / 2) {
					// In the right half of the screen the card shifts left by its width so its
					// right edge meets x, and it grows from its top-right corner.
					offsetX = -finalWidth;
					showAnimator.pivot(finalWidth, 0);
					hideAnimator.pivot(finalWidth, 0);
				} else {
					showAnimator.pivot(0, 0);
					hideAnimator.pivot(0, 0);
				}
			} else if (builder.y - finalHeight >= DensityUtil.dpToPx(context, 40)) {
				// top enough
				offsetY = -DensityUtil.dpToPx(context, 30) - finalHeight;
				// Above the touch point, offsetY of minus 30dp minus the height puts the card's
				// bottom edge 30dp over y, so it grows from a bottom corner.
				if (builder.x > width / 2) {
					offsetX = -finalWidth;
					showAnimator.pivot(finalWidth, finalHeight);
					hideAnimator.pivot(finalWidth, finalHeight);
				} else {
					showAnimator.pivot(0, finalHeight);
					hideAnimator.pivot(0, finalHeight);
				}
			} else {
				// both not enough, place at center
				showAnimator.pivot(finalWidth / 2, finalHeight / 2);
				hideAnimator.pivot(finalWidth / 2, finalHeight / 2);
				offsetY = 0;
				// Subtracting x and y cancels them in the translation, so the card is centered; a
				// 1080px screen and 300px card give translationX 390.
				offsetX = (KeyboardUtil2.getScreenWidth(context) - finalWidth) / 2 - builder.x;
				offsetY = (KeyboardUtil2.getScreenInfo(context) - finalHeight) / 2 - builder.y;
			}

			// Translation is set when the show animation starts, relative to the screen-filling
			// root; offsetX stays 0 in the left-half cases.
			showAnimator.onStart(new YoYo.AnimatorCallback() {
				@Override
				public void call(Animator animator) {
					cardView.setTranslationX(builder.x + offsetX);
					cardView.setTranslationY(builder.y + offsetY);
				}
			}).playOn(cardView);
		}

		private PopupController(final PopupBuilder builder) {
			this.builder = builder;
			PopupWindow popWin = createPopupWindow(builder);
			// The window shows at once over the decor view of the top activity, so one must be
			// present.
			popWin.showAtLocation(ActivityStack.getInstance().getTopActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		}

		// remove all dependencies
		public void release() {
			// Checking identity first keeps a newer popup's reference from being cleared by an
			// older one.
			if (currentPopup == this) {
				synchronized (currentPopup) {
					currentPopup = null;
				}
			}
			// builder is null after the first release, so calling again skips restoring intercept
			// state.
			if (builder != null) {
				builder.disableInterceptTouch();
			}
			cardView = null;
			builder = null;
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}

		public void dismiss() {
			try {
				// The builder's listener hears about the dismissal before the animation, if it
				// implements DismissableItemListener.
				if (builder.listener instanceof DismissableItemListener) {
					((DismissableItemListener) builder.listener).onDismiss();
				}
				// release() runs when the shrink ends; cardView is then nulled right away, so a
				// second dismiss skips the animation.
				if (hideAnimator != null && cardView != null) {
					hideAnimator.onEnd(new YoYo.AnimatorCallback() {
						@Override
						public void call(Animator animator) {
							release();
						}
					}).playOn(cardView);
					cardView.setTranslationX(builder.x + offsetX);
					cardView.setTranslationY(builder.y + offsetY);
				}
				cardView = null;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure closes the window at once without waiting for an animation.
				release();
			}
		}
	}


	public static PopupBuilder builder(View anchor) {
		return new PopupBuilder(anchor);
	}

	/**
	 * Returns false if nothing is showing, otherwise dismisses the newest popup, clears the static
	 * reference and returns true.
	 */
	public static boolean dismissCurrent() {
		PopupController popup = currentPopup;
		if (popup == null) {
			return false;
		}
		synchronized (popup) {
			currentPopup.dismiss();
			currentPopup = null;
			return true;
		}
	}

	/**
	 * Binds each row's title and, on tap, reports the item with its position and the builder's
	 * tag, then asks the controller to dismiss.
	 */
	private static class PopupItemAdapter extends BaseQuickAdapter {
		private PopupActionListener listener;
		private Object tag;

		public PopupItemAdapter(List<PopupItem> data, PopupActionListener listener, Object t) {
			super(LayoutIds.item_cus_popup_window_like_wechat, data);
			this.listener = listener;
			this.tag = t;
		}

		@Override
		protected void convert(final BaseViewHolder holder, final Object data) {
			bindItem(holder, (PopupItem) data);

		}

		protected void bindItem(final BaseViewHolder holder, final PopupItem item) {
			holder.getView(ViewIds.item_root).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The adapter position is read at click time, so it reflects the row's current
					// place in the list.
					listener.onItemClick(holder.getAdapterPosition(), item, tag);
					listener.onDismiss();
				}
			});
			((TextView) holder.getView(ViewIds.title)).setText(item.title);
		}
	}

	public interface DismissableItemListener extends ItemClickListener {
		void onDismiss();
	}

	/**
	 * Lets the controller receive both item clicks and dismiss requests from rows through one
	 * callback.
	 */
	private interface PopupActionListener extends DismissableItemListener {

	}

	/**
	 * id is what removeItemsById matches; title is both displayed and measured to size the card.
	 */
	public static class PopupItem {
		String title;
		int id;

		public PopupItem(int id, String title) {
			this.id = id;
			this.title = title;
		}

		public int getId() {
			return this.id;
		}
	}

	public interface ItemClickListener {
		void onItemClick(int pos, PopupItem item, Object tag);
	}

	/**
	 * Grows the card from scale 0 to 1 about the pivot chosen in positionPopup.
	 */
	private static class ScaleInAnimator extends BaseViewAnimator {
		@Override
		public void prepare(View target) {
			getAnimatorAgent().playTogether(
					ObjectAnimator.ofFloat(target, "scaleX", 0, 1),
					ObjectAnimator.ofFloat(target, "scaleY", 0, 1));
		}
	}

	/**
	 * Shrinks the card from scale 1 to 0 about the same pivot, so it collapses toward where it
	 * appeared.
	 */
	private static class ScaleOutAnimator extends BaseViewAnimator {
		@Override
		public void prepare(View target) {
			getAnimatorAgent().playTogether(
					ObjectAnimator.ofFloat(target, "scaleX", 1, 0),
					ObjectAnimator.ofFloat(target, "scaleY", 1, 0));
		}
	}
}
