/*
 * Builds a share menu dialog that docks at the bottom of the screen and has two rows. The first is
 * a horizontal RecyclerView of share targets read from resource arrays; the second is a grid of up
 * to five action entries (collect, copy link, refresh, report) picked by the constructor flags.
 * The constructor only stores settings. onCreate inflates the layout, fills both adapters in
 * initViews and then attaches handlers in bindListeners, because those handlers need the views and
 * adapters that initViews creates. Share-row taps are routed by the item's label to
 * ShareTargetListener codes or to ShareHelper, and grid entries report to ContactActionListener.
 */
package com.calnonia.plugin.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.blur.BlurringView;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.core.widget.view.NoScrollGridView;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;

import app.ids.ArrayRes;
import app.ids.ColorRes;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import ids.StyleIds;
import app.ids.ViewIds;
import app.share.ShareData;
import app.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class CusShareArticleMenuDialog extends Dialog {

	/**
	 * shareState must hold this value for either click handler to go ahead; any other value makes
	 * the handler dismiss the dialog and show a toast instead.
	 */
	private static final int STATE_ABLE_NORMAL = 1;

	private int shareState = STATE_ABLE_NORMAL;
	private Activity ownerActivity;
	private NoScrollGridView contactGridView;
	private RecyclerView recyclerView;
	private GroupShareAdapter shareAdapter;
	private TextView shareTextView;
	private LinearLayout rootLayout;
	private View blurTarget;
	private BlurringView blurringView;
	/**
	 * setBlurTarget stores this value, but the first layout pass in initViews works out its own
	 * offset and does not read it.
	 */
	private int blurOffset;

	private ContactActionListener contactActionListener;
	private ShareTargetListener shareTargetListener;
	private int articleMode = 0;
	private ContactAdapter contactAdapter;
	/**
	 * initViews fills this list only when articleMode is 1, so in any other mode the share row
	 * stays empty; the same list backs shareAdapter.
	 */
	private List shareItems = new ArrayList();
	private LinearLayout firstLineLayout;
	private int shareType = 0;
	/**
	 * showCollect, showCopyLink, showRefresh and showReport each decide whether their grid entry
	 * is added (when non-zero), and each is then passed to bindMenuItem as that entry's state.
	 */
	private int showCollect;
	private String articleUrl;
	private int showReport;
	private int showCopyLink;
	private int showRefresh;
	/**
	 * Holds the platform-share fallback that is built for an unmatched share-row label; it runs as
	 * soon as it is assigned.
	 */
	private Runnable pendingShareAction;
	private ShareContent shareContent;

	/**
	 * context must be an Activity, because it is cast and kept as ownerActivity for resources,
	 * toasts and ShareHelper; any other Context throws ClassCastException here.
	 */
	public CusShareArticleMenuDialog(Context context, String url,
			ShareContent shareContent, int articleMode, int shareType,
			int showCollect, int showCopyLink, int showRefresh, int showReport) {
		super(context, StyleIds.DialogMenu_STYLE);
		this.articleUrl = url;
		ownerActivity = (Activity) context;
		this.articleMode = articleMode;
		this.shareType = shareType;
		this.showCollect = showCollect;
		this.showCopyLink = showCopyLink;
		this.showRefresh = showRefresh;
		this.showReport = showReport;
		this.shareContent = shareContent;
		setOwnerActivity(ownerActivity);
	}

	/**
	 * Styles one grid entry by its state. State 1 shows iconResId2 and state 2 shows iconResId,
	 * and both attach the click listener and the text colour. Any other non-zero state only sets
	 * the colour and leaves the entry unclickable, and 0 changes nothing.
	 */
	private void bindMenuItem(int state, ImageView logo, View root,
			TextView tv, int iconResId, int iconResId2,
			View.OnClickListener onClickListener) {
		switch (state) {
		case 0:
			break;
		case 1:
		case 2:
			if (state == 1) {
				logo.setImageResource(iconResId2);
			} else {
				logo.setImageResource(iconResId);
			}
			root.setOnClickListener(onClickListener);
			tv.setTextColor(ownerActivity.getResources().getColor(
					ColorRes.public_txt_color_ff555555));
			break;
		default:
			tv.setTextColor(ownerActivity.getResources().getColor(
					ColorRes.public_txt_color_ff555555));
			break;
		}
	}

	private void setupContentView() {
		// The layout must be inflated before initViews, whose findViewById lookups would otherwise
		// return null.
		setContentView(LayoutIds.cus_group_share_article_menu);
		initViews();
	}

	private void initViews() {
		contactGridView = (NoScrollGridView) findViewById(ViewIds.share_article_gridview);
		firstLineLayout = (LinearLayout) findViewById(ViewIds.ll_share_article_first);
		recyclerView = (RecyclerView) findViewById(ViewIds.recycle_view);
		View emptyView = findViewById(ViewIds.empty_no_friend);
		shareTextView = (TextView) findViewById(ViewIds.shareTxt);
		blurringView = (BlurringView) findViewById(ViewIds.blur);
		rootLayout = (LinearLayout) findViewById(ViewIds.ll_root);
		String[] shareNames = ownerActivity.getResources().getStringArray(ArrayRes.share_names_article);
		// Icons are read with the same index as the names, so the icon array needs an entry for
		// every name.
		TypedArray shareIcons = ownerActivity.getResources().obtainTypedArray(ArrayRes.share_icons_for_article);
		if (articleMode == 1) {
			for (int index = 0; index < shareNames.length; index++) {
				ShareData shareData = new ShareData();
				shareData.setIcon(shareIcons.getDrawable(index));
				shareData.setTitle(shareNames[index]);
				shareItems.add(shareData);
			}
		}
		// The TypedArray is recycled only after the loop, because getDrawable cannot be called on
		// a recycled TypedArray.
		shareIcons.recycle();
		LinearLayoutManager manager = new LinearLayoutManager(ownerActivity,
				LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(manager);
		// items sit side by side without horizontal spacing
		RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.left = 0;
				outRect.right = 0;
			}
		};
		recyclerView.addItemDecoration(itemDecoration);
		shareAdapter = new GroupShareAdapter(ownerActivity, shareItems);
		recyclerView.setAdapter(shareAdapter);
		// Five columns match ContactAdapter's cap of five entries, so every shown entry fits in
		// one row; the empty view appears when the adapter reports zero items.
		contactGridView.setNumColumns(5);
		contactGridView.setEmptyView(emptyView);
		contactAdapter = new ContactAdapter(ownerActivity);
		ArrayList list = new ArrayList();
		// Negative account ids mark the fixed action entries so that bindContact can tell them
		// apart from real contacts: -4 is collect, -1 copy link, -2 refresh and -3 report. Entries
		// are added in this order, so with only showCopyLink and showReport set, the grid shows
		// copy link and then report.
		BaseContact collectItem = new CloudContact();
		collectItem.setAccountId(-4L);
		if (showCollect != 0) {
			list.add(collectItem);
		}
		BaseContact copyLinkItem = new CloudContact();
		copyLinkItem.setAccountId(-1L);
		if (showCopyLink != 0) {
			list.add(copyLinkItem);
		}
		BaseContact refreshItem = new CloudContact();
		refreshItem.setAccountId(-2L);
		if (showRefresh != 0) {
			list.add(refreshItem);
		}
		BaseContact reportItem = new CloudContact();
		reportItem.setAccountId(-3L);
		if (showReport != 0) {
			list.add(reportItem);
		}
		contactAdapter.setData(list);
		contactGridView.setAdapter(contactAdapter);

		// Runs once after the first layout, when rootLayout's height is known; the listener
		// removes itself so that later layouts do not reset the offset.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						rootLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int rootHeight = rootLayout.getHeight();
						if (blurTarget != null) {
							// The offset is the negated result of getScreenInfo minus the root
							// height minus the status bar height; for example, 2000, 600 and 60
							// give -1340. No offset is applied unless a blur target was set
							// beforehand.
							blurringView.setBlurTargetOffset(
									blurTarget,
									-(KeyboardUtil2.getScreenInfo(ownerActivity) - rootHeight - KeyboardUtil2
											.getStatusBarHeight(ownerActivity)));
						}
					}
				});

		findViewById(ViewIds.btn_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature is requested before setupContentView because Android refuses window features
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setupContentView();
		// Listeners are bound only after the views exist; calling bindListeners any earlier would
		// dereference null view and adapter fields.
		bindListeners();
	}

	/**
	 * Stores the target and offset. If onCreate has already created blurringView, the offset is
	 * applied at once; otherwise the first layout pass later applies its own computed offset to
	 * the stored target.
	 */
	public void setBlurTarget(View blurTarget, int blurOffset) {
		this.blurTarget = blurTarget;
		this.blurOffset = blurOffset;
		if (blurringView != null) {
			blurringView.setBlurTargetOffset(blurTarget, blurOffset);
		}
	}

	public void bindListeners() {
		contactGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView parents, View view, int position, long id) {
						if (shareState != STATE_ABLE_NORMAL) {
							dismiss();
							Toast.makeText(ownerActivity,
									"该帖子禁止分享", Toast.LENGTH_SHORT).show();
							return;
						}
						// In the normal state, this grid handler does nothing more than dismiss
						// the dialog.
						dismiss();
						CloudContact contact = (CloudContact) parents.getItemAtPosition(position);
					}

				});
		shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {


			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
				// The branch is chosen from the item's displayed label text, not its position, so
				// renaming an entry in the string array changes which branch it takes.
				TextView share_way = (TextView) view.findViewById(ViewIds.share_way);

				// An item that has no share_way view keeps the empty name and so falls to the
				// default branch.
				String name = "";
				if (share_way != null) {
					name = share_way.getText().toString().trim();
				}
				if (shareState != STATE_ABLE_NORMAL) {
					dismiss();
					Toast.makeText(ownerActivity,
							"该帖子禁止分享", Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog is dismissed before dispatching, so listener callbacks run while the
				// menu is already closing.
				dismiss();
				boolean handled = true;
				// Each of the seven known labels maps to its own ShareTargetListener code from 0
				// to 6. With no listener set, a known label only dismisses the dialog.
				switch (name) {
					case "发送给好友":
						if (shareTargetListener != null) {
							shareTargetListener
									.onShareTarget(0);
						}
						break;

					case "发送到群聊":
						if (shareTargetListener != null) {
							shareTargetListener
									.onShareTarget(6);
						}

						break;
					case "分享到自我客厅":
						if (shareTargetListener != null) {
							shareTargetListener
									.onShareTarget(1);
						}
						break;
					case "发送到自我记录":
						if (shareTargetListener != null) {
							shareTargetListener
									.onShareTarget(2);
						}
						break;
					case "收藏":
						if (shareTargetListener != null) {
							shareTargetListener
									.onShareTarget(3);
						}
						break;
					case "在浏览器中打开":
						if (shareTargetListener != null) {
							shareTargetListener
									.onShareTarget(4);
						}
						break;
					case "发送到客厅":
						if (shareTargetListener != null) {
							shareTargetListener
									.onShareTarget(5);
						}
						break;
					default:
						// Any other label falls through to the platform share below.
						handled = false;
						break;
				}

				if (!handled) {
					pendingShareAction = new Runnable() {
						@Override
						public void run() {
							// Shares only when shareContent exists and names a non-blank platform.
							// The platform comes from shareContent, not from the tapped label, so
							// every unmatched item shares to the same platform.
							if (shareContent != null
									&& StringUtil
									.isNotBlank(shareContent.getPlatform()))
								ShareHelper.share(
										ownerActivity,
										shareContent.getPlatform(),
										false,
										shareContent
								);
						}
					};
					pendingShareAction.run();

				}
			}
		});
	}

	public void setContactActionListener(ContactActionListener l) {
		this.contactActionListener = l;
	}

	public void setShareTargetListener(ShareTargetListener l) {
		this.shareTargetListener = l;
	}

	/**
	 * Docks the window at the bottom, sets its width from the display metrics (for example 1080 on
	 * a display 1080 pixels wide) and the share-menu animation, and lets a touch outside cancel
	 * it; onCreate runs during the first show().
	 */
	public void showAtBottom() {
		Window window = getWindow();
		WindowManager mWindowManager = (WindowManager) ownerActivity
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		int screenX = outMetrics.widthPixels;
		window.setWindowAnimations(StyleIds.share_menu_animstyle_new);
		WindowManager.LayoutParams locationLP = window.getAttributes();
		locationLP.x = -1;
		locationLP.y = -1;
		locationLP.width = screenX;
		window.setAttributes(locationLP);
		window.setGravity(Gravity.BOTTOM);
		onWindowAttributesChanged(locationLP);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	/**
	 * Receives action codes from the grid: 0 for report, 1 for refresh and 2 for collect.
	 */
	public static interface ContactActionListener {
		public void onAction(int type);
	}

	/**
	 * Receives the code chosen for a known share-row label.
	 */
	public static interface ShareTargetListener {
		public void onShareTarget(int type);
	}

	/**
	 * Adapter for the action grid; it exposes at most maxCount items, whatever the size of data.
	 */
	class ContactAdapter extends AbsViewHolderAdapter {

		private int maxCount = 5;

		public ContactAdapter(Context context) {
			super(context);
		}

		/**
		 * Binds one entry by account id. A positive id shows the contact name, each of the four
		 * negative ids shows a fixed label and attaches its action through bindMenuItem, and any
		 * other id leaves the view unchanged.
		 */
		public void bindContact(BaseViewHodler holder, CloudContact contact) {
			final int position = holder.getPosition();
			ImageView iv = (ImageView) holder.getView(ViewIds.logo);
			final TextView tv = (TextView) holder.getView(ViewIds.name);
			View root = holder.getView(ViewIds.root);
			// A null contact or a position past the data leaves the reused views exactly as they
			// were.
			if (contact == null || position >= data.size()) {
				return;
			}
			if (contact.getAccountId() > 0) {
				tv.setText(contact.getName());
			} else if (contact.getAccountId() == -4) {
				int shareType = showCollect;
				tv.setText("收藏");
				bindMenuItem(shareType, iv, root, tv, DrawableIds.share_dialog_icon_collect, DrawableIds.share_dialog_icon_collect,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Collect, refresh and report dismiss the dialog only when a
								// ContactActionListener is set; without one, a tap leaves the
								// dialog open.
								if (contactActionListener != null) {
									contactActionListener
											.onAction(2);
									dismiss();
								}
							}
						});
			} else if (contact.getAccountId() == -1) {
				tv.setText("复制链接");
				int shareType = showCopyLink;
				bindMenuItem(shareType, iv, root, tv, DrawableIds.icon_share_article_copy_link, DrawableIds.icon_share_article_copy_link, new View.OnClickListener() {


					@Override
					public void onClick(View v) {
						// Copies the article URL, or ShareHelper.SHARE_H5_URL when the URL is null
						// or blank, and then dismisses the dialog in either case.
						if (StringUtil.isNotBlank(articleUrl)) {
							KeyboardUtil2
									.copyToClipboard(context, articleUrl);
						} else {
							KeyboardUtil2
									.copyToClipboard(context, ShareHelper.SHARE_H5_URL);
						}
						dismiss();
					}
				});
			} else if (contact.getAccountId() == -2) {
				tv.setText("刷新");
				int shareType = showRefresh;
				bindMenuItem(shareType, iv, root, tv, DrawableIds.icon_share_article_refresh, DrawableIds.icon_share_article_refresh, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (contactActionListener != null) {
							contactActionListener
									.onAction(1);
							dismiss();
						}
					}
				});

			} else if (contact.getAccountId() == -3) {
				tv.setText("投诉");
				int shareType = showReport;
				bindMenuItem(shareType, iv, root, tv, DrawableIds.share_dialog_icon_report, DrawableIds.share_dialog_icon_report, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (contactActionListener != null) {
							contactActionListener
									.onAction(0);
							dismiss();
						}
					}
				});
			}
		}

		@Override
		public void convert(BaseViewHodler holder, Object bean) {
			bindContact(holder, (CloudContact) bean);
		}

		@Override
		public CloudContact getItem(int position) {
			// Returns null for empty data, for a position past the data, or for a position past
			// maxCount - 1; with maxCount 5, index 5 gives null even when data holds more entries.
			if (data == null || data.size() == 0
					|| position >= data.size() || position > maxCount - 1) {
				return null;
			}
			return (CloudContact) data.get(position);
		}

		@Override
		public int getLayoutId() {
			return LayoutIds.cus_group_share_article_member_average_item;
		}

		@Override
		public int getCount() {
			// Caps the count at maxCount: 3 items give 3, and 7 give 5.
			if (data == null || data.isEmpty()) {
				return 0;
			}
			if (super.getCount() < maxCount) {
				return super.getCount();
			} else {
				return maxCount;
			}
		}

		@Override
		protected boolean allowNullData() {
			// Accepting null data is covered by getCount and getItem, which return 0 and null for
			// it.
			return true;
		}

	}

	/**
	 * Share-row adapter nested in the dialog; each item is one fifth of the screen width.
	 */
	public class GroupShareAdapter extends BaseQuickAdapter<ShareData, BaseViewHolder> {
		private Context context;
		private int itemWidth = 0;

		public GroupShareAdapter(Context context,List list) {
			super(LayoutIds.cus_group_share_article_menu_average_item, list);
			this.context = context;
		}

		@Override
		protected void convert(BaseViewHolder holder, ShareData shareData) {
			LinearLayout ll_ll = (LinearLayout) holder.getView(ViewIds.ll_ll);
			TextView share_way = (TextView) holder.getView(ViewIds.share_way);
			ImageView share_icon = (ImageView) holder.getView(ViewIds.share_icon);

			//设置 Item 的布局宽度
			itemWidth = DensityUtil.getScreenWidth(context) / 5;
			// The width is recomputed on every bind from DensityUtil.getScreenWidth; for example,
			// 1080 / 5 gives 216, and integer division drops any remainder. The params are edited
			// in place and then replaced with plain ViewGroup.LayoutParams.
			ll_ll.getLayoutParams().width = itemWidth;
			ll_ll.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

			share_icon.setImageDrawable(shareData.getIcon());
			share_way.setText(shareData.getTitle());
		}

	}
}
