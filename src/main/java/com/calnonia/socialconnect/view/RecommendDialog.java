/*
 * Builds a confirmation dialog that previews one recipient, or a horizontal row of recipients,
 * together with the content being recommended, and hands the user's typed note to an
 * OnConfirmListener. Each constructor stores its arguments and calls init, which runs initView.
 * initView inflates the layout, fills the logo, name and preview area according to type, and wires
 * the two buttons. It then calls the bindExtra hook so a subclass can add views. All of this runs
 * inside the constructor, yet a listener set afterwards with setListener is read only when the
 * confirm button is tapped, so it still takes effect.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;

import java.util.ArrayList;
import java.util.List;

public class RecommendDialog extends Dialog {
	protected Context context;
	protected EditText editText;
	protected int type;
	protected AbsModel model;
	protected String targetText;
	protected String mediaPath;
	protected boolean preferOriginal;
	private OnConfirmListener listener;
	/**
	 * Empty by default, so the single-model constructors leave the recipient row hidden; only the
	 * list constructor replaces this list.
	 */
	protected List models = new ArrayList();

	public interface OnConfirmListener {
		void onConfirm(String recommend);
	}

	public RecommendDialog(Context context, int type, AbsModel model, String targetText, String mediaPath) {
		this(context, type, model, targetText, mediaPath, false);
	}

	/**
	 * preferOriginal only matters for types 1 and 5, where it picks the original-size image path
	 * instead of the middle-size one.
	 */
	public RecommendDialog(Context context, int type, AbsModel model, String targetText, String mediaPath, boolean preferOriginal) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.type = type;
		this.model = model;
		this.targetText = targetText;
		this.mediaPath = mediaPath;
		this.preferOriginal = preferOriginal;
		init();
	}

	/**
	 * The list must hold at least one entry: its first element becomes model, which supplies the
	 * header name and logo, and an empty list makes get(0) throw.
	 */
	public RecommendDialog(Context context, int type, List models, String targetText, String mediaPath, boolean preferOriginal) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.type = type;
		this.models = models;
		this.targetText = targetText;
		this.mediaPath = mediaPath;
		this.preferOriginal = preferOriginal;
		this.model = (AbsModel) models.get(0);
		init();
	}

	public EditText getEditText() {
		return editText;
	}

	/**
	 * Hook with no default behaviour, called last in initView with the inflated root and the
	 * content container. Because it runs from the constructor, an override runs before the
	 * subclass's own field initializers.
	 */
	protected void bindExtra(View parent, LinearLayout contentRoot) {

	}

	protected void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.lx_dialog_recommend_person, null);
		// requestWindowFeature has to be called before any content is added to the window, which
		// is why it precedes addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		MultiLogoView logo = (MultiLogoView) view.findViewById(R.id.logo);
		CusPersonLogoView clogo = view.findViewById(R.id.circularImage);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView recommendTarget = (TextView) view.findViewById(R.id.recommend_target);
		RelativeLayout rlImg = view.findViewById(R.id.rl_img);
		ImageView ivImg = view.findViewById(R.id.iv_img);
		ImageView ivVideoIcon = view.findViewById(R.id.iv_video_icon);
		LinearLayout recommendContentRoot = view.findViewById(R.id.recommend_content_root);

		// A VirtualHomeInfo shows the multi-image group logo and a CloudContact shows the single
		// contact logo; for any other model neither view's visibility is changed.
		if (model != null) {
			if (model instanceof VirtualHomeInfo) {
				VirtualHomeInfo home = (VirtualHomeInfo) model;
				logo.setVisibility(View.VISIBLE);
				clogo.setVisibility(View.GONE);
				logo.setImages(home.getChatGroupLogos(), home.getGuestNumFirstCheckListSize());
			} else if (model instanceof CloudContact) {
				CloudContact ct = (CloudContact) model;
				logo.setVisibility(View.GONE);
				clogo.setVisibility(View.VISIBLE);
				clogo.showContact(ct);
			}
		}
		name.setText(model.getName());

		// Types 0, 8 and 15 show targetText, and 23 and 9 show a fixed bracketed label, all in
		// recommendTarget. Types 1, 2 and 5 instead show rlImg with an image derived from
		// mediaPath. Any other type leaves both areas untouched.
		if (type == 0) {
			recommendTarget.setVisibility(View.VISIBLE);
			recommendTarget.setText(targetText);
		} else if (type == 23) {
			recommendTarget.setVisibility(View.VISIBLE);
			recommendTarget.setText("[网页]");
		} else if (type == 9) {
			recommendTarget.setVisibility(View.VISIBLE);
			recommendTarget.setText("[文件]");
		} else if (type == 1) {
			rlImg.setVisibility(View.VISIBLE);
			String middlePath = ImageUrlUtil.getMiddlePath(mediaPath);
			// With preferOriginal the original-size path is displayed, otherwise the middle-size
			// one; middlePath is computed in either case.
			String u = preferOriginal ? ImageUrlUtil.getOriginalPath(mediaPath) : middlePath;
			ImageLoader.getInstance().display(context, ivImg, u);
		} else if (type == 2) {
			rlImg.setVisibility(View.VISIBLE);
			String u = ImageUrlUtil.getMiddlePath(mediaPath);
			// Type 2 always uses the middle-size path and the thumbnail loader, ignoring
			// preferOriginal.
			ImageLoader.getInstance().displayThumbnail(context, ivImg, u);
		} else if (type == 5) {
			rlImg.setVisibility(View.VISIBLE);
			String u = ImageUrlUtil.getMiddlePath(mediaPath);
			u = preferOriginal ? ImageUrlUtil.getOriginalPath(mediaPath) : u;
			// Type 5 is the only branch that shows the play icon over the image.
			ivVideoIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().display(context, ivImg, u);
		} else if (type == 15 || type == 8) {
			recommendTarget.setVisibility(View.VISIBLE);
			recommendTarget.setText(targetText);
		}
		// Applied for every type, so any text shown is capped at three lines with a trailing
		// ellipsis.
		recommendTarget.setMaxLines(3);
		recommendTarget.setEllipsize(TextUtils.TruncateAt.END);
		editText = (EditText) view.findViewById(R.id.edittext);
		view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional. The note is trimmed, so whitespace-only input arrives
				// as an empty string, and the dialog closes whether or not a listener is set.
				if (listener != null) {
					listener.onConfirm(editText.getText().toString().trim());
				}
				dismiss();
			}
		});
		// 选择发送对象
		View sendToPersonFrame = view.findViewById(R.id.send_to_person_frame);
		// The frame is shown only for a nonzero model id; the block below can still hide it again.
		if (model.getId() == 0) {
			sendToPersonFrame.setVisibility(View.GONE);
		} else {
			sendToPersonFrame.setVisibility(View.VISIBLE);
		}

		RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
		// A non-empty list overrides the decision above: the frame is hidden and every model gets
		// its own logo cell. With the list constructor, model is the list's first entry, so the
		// header recipient also appears in the row.
		if (models != null && models.size() > 0) {
			sendToPersonFrame.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
			recyclerView.setAdapter(new MyAdapter(models));
		} else {
			recyclerView.setVisibility(View.GONE);
		}
		bindExtra(view, recommendContentRoot);
	}

	@Override
	public void dismiss() {
		KeyboardUtil2.hideSoftInput(context, editText);
		super.dismiss();
	}

	protected void init() {
		initView();
	}

	public void setListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	/**
	 * Binds each entry of models to one logo cell using the same VirtualHomeInfo or CloudContact
	 * choice as the header. Other model types leave the cell's visibility as it was, which for a
	 * recycled cell may come from an earlier entry.
	 */
	public class MyAdapter extends BaseQuickAdapter<AbsModel, BaseViewHolder> {


		public MyAdapter(List dataList) {
			super(R.layout.item_recommend_dialog_head_layout, dataList);
		}

		@Override
		protected void convert(BaseViewHolder helper, AbsModel model) {
			MultiLogoView logo = helper.getView(R.id.logo);
			CusPersonLogoView clogo = helper.getView(R.id.circularImage);
			if (model instanceof VirtualHomeInfo) {
				VirtualHomeInfo home = (VirtualHomeInfo) model;
				logo.setVisibility(View.VISIBLE);
				clogo.setVisibility(View.GONE);
				logo.setImages(home.getChatGroupLogos(), home.getGuestNumFirstCheckListSize());
			} else if (model instanceof CloudContact) {
				CloudContact ct = (CloudContact) model;
				logo.setVisibility(View.GONE);
				clogo.setVisibility(View.VISIBLE);
				clogo.showContact(ct);
			}
		}
	}
}
