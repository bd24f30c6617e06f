/*
 * Binds FaceObject cells of an emoji panel in one of three modes chosen by type, with the item
 * layout picked by switcherLayoutId: type 1 shows a drawable, type 2 a drawable or emoji text,
 * type 3 a custom image loaded by path through Glide. The cell bound at adapter position 23 is
 * remembered, and changeHolderAlpha cross-fades its text against a delete icon. While that icon is
 * visible and fully opaque, clicking the cell reports fakeBackEmoji instead of its own item.
 * Clicks, long clicks and touch release go to one listener.
 */
package com.calnonia.core.widget.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.constants.AppUrls;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.FaceObject;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

import java.util.List;

import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class NewFaceAdapter extends BaseQuickAdapter<FaceObject, BaseViewHolder> {
    /**
     * Dimensions in dp that reCalculateIconSizeNew compares against the real panel height.
     */
    private static final int HEIGHT_FACE_PANEL_HEIGHT_BY_DIP = 241;

    private static final int HEIGHT_FACE_PANEL_HEIGHT_BY_LINE = 20;
    private static final int HEIGHT_STANDARD_WHOLE_VIEW_BY_DIP = 298;

    //表情：
    private static final int HEIGHT_STANDARD_FACE_NORMAL_BY_DIP = 55;
    private static final int WIDTH_STANDARD_FACE_NORMAL_BY_DIP = 45;
    private static final int PADDING_STANDARD_FACE_NORMAL_BY_DIP = 4;
    private static final int MARGIN_STANDARD_FACE_NORMAL_BY_DIP = 10;
    private OnItemClickLongClickListener listener;

    private Context context;
    /**
     * Values other than 1, 2 and 3 get layout 1 from switcherLayoutId, but convert then sets no
     * image or text and only attaches listeners.
     */
    private int type = 1;


    public NewFaceAdapter(Context context, List<FaceObject> data) {
        this(context, data, 1);
    }

    public NewFaceAdapter(Context context, List<FaceObject> data, int type) {
        // context and type are also set by the delegated four-argument constructor.
        this(context, data, type, switcherLayoutId(type));
        this.context = context;
        this.type = type;
    }

    // 计算表情的尺寸
    private int currentWidthFaceNormalByDip = WIDTH_STANDARD_FACE_NORMAL_BY_DIP;
    private int currentHeightFaceNormalByDip = HEIGHT_STANDARD_FACE_NORMAL_BY_DIP;
    private int currentPaddingFaceNormalByDip = PADDING_STANDARD_FACE_NORMAL_BY_DIP;
    private int currentMarginFaceNormalByDip = MARGIN_STANDARD_FACE_NORMAL_BY_DIP;
    //用户自定义表情
    private static final int WIDTH_STANDARD_FACE_GIF_BY_DIP = 58;
    private static final int HEIGHT_STANDARD_FACE_GIF_BY_DIP = 80;
    private static final int PADDING_STANDARD_FACE_GIF_BY_DIP = 4;

    private int currentWidthFaceGifByDip = WIDTH_STANDARD_FACE_GIF_BY_DIP;
    private int currentHeightFaceGifByDip = HEIGHT_STANDARD_FACE_GIF_BY_DIP;
    private int currentPaddingFaceGifByDip = PADDING_STANDARD_FACE_GIF_BY_DIP;


    /**
     * Field initializers, fakeBackEmoji included, run before this body, so the object exists when
     * its resource id is set here; the substituted click therefore carries the delete selector
     * drawable id.
     */
    public NewFaceAdapter(Context context, List<FaceObject> data, int type, int layoutResId) {
        super(layoutResId, data);
        this.context = context;
        this.type = type;
        fakeBackEmoji.setResourceId(DrawableIds.selector_face_delete);
    }

    /**
     * 1, 2 and 3 map to their own item layouts; any other value, including 0 or negatives, falls
     * back to layout 1.
     */
    private static int switcherLayoutId(int type) {
        if (type == 1) {
            return LayoutIds.im_smiley_item_1;
        } else if (type == 2) {
            return LayoutIds.im_smiley_item_2;
        } else if (type == 3) {
            return LayoutIds.im_smiley_item_3;
        }
        return LayoutIds.im_smiley_item_1;//默认
    }

    /**
     * Both holder fields are set together in convert for the cell at adapter position 23 and stay
     * null until that cell is bound.
     */
    private View textViewHolder;
    private ImageView imageViewHolder;
    private FaceObject fakeBackEmoji = new FaceObject();

    /**
     * Takes alpha from 0 to 1: at 0.4 the text gets alpha 0.6 and the icon 102 of 255; at 0 the
     * icon is hidden; at 1 it is fully opaque, which turns clicks on that cell into fakeBackEmoji.
     * Does nothing until both holders are set.
     */
    public void changeHolderAlpha(float alpha) {
        if (textViewHolder != null && imageViewHolder != null) {
            textViewHolder.setAlpha(1 - alpha);
            imageViewHolder.setImageAlpha((int) (255 * alpha));
            if (alpha == 0) {
                imageViewHolder.setVisibility(View.GONE);
            } else {
                imageViewHolder.setImageResource(DrawableIds.selector_face_delete);
                imageViewHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final FaceObject emoji) {
        ImageView iv_face = helper.getView(ViewIds.item_iv_face);
        TextView tv_face = helper.getView(ViewIds.item_tv_face);
        // Replaced whenever any holder is bound at position 23, so after recycling these point at
        // the most recently bound one.
        if (helper.getAdapterPosition() == 23) {
            this.imageViewHolder = iv_face;
            this.textViewHolder = tv_face;
        }
        final RelativeLayout iv_face_parent = helper.getView(ViewIds.item_iv_face_parent);
        if (type == 1) {
            // A resource id of 0 marks an empty cell and is drawn as a transparent color.
            if (emoji.getResourceId() == DrawableIds.selector_face_delete) {
                iv_face.setImageResource(emoji.getResourceId());
            } else if (emoji.getResourceId() == 0) {
                iv_face.setImageResource(ColorRes.transparent);
            } else {
                iv_face.setImageResource(emoji.getResourceId());
            }
        } else if (type == 2) {
            if (emoji.getResourceId() == DrawableIds.selector_face_delete) {
                iv_face.setImageResource(emoji.getResourceId());
                iv_face.setVisibility(View.VISIBLE);
                tv_face.setVisibility(View.GONE);
            } else if (emoji.getResourceId() != 0) {
                iv_face.setImageResource(emoji.getResourceId());
                iv_face.setVisibility(View.VISIBLE);
                tv_face.setVisibility(View.GONE);
            } else {
                tv_face.setText(emoji.getEmoji());
                iv_face.setVisibility(View.GONE);
                tv_face.setVisibility(View.VISIBLE);
                iv_face.setImageResource(ColorRes.transparent);
            }
        } else if (type == 3) {

            // Loads the default thumbnail cropped to fill; file type 2 instead loads the full path
            // on AppUrls.currentDomain and fits it inside. A blank path clears the image.
            if (StringUtil.isNotBlank(emoji.getFilePath())) {
                String showPath = ImageUrlUtil.getDefaultThumbnail(emoji.getFilePath());
                iv_face.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (emoji.getFileType() == 2) {
                    showPath = ImageUrlUtil.getUrlWithDomain(emoji.getFilePath(), AppUrls.currentDomain);
                    iv_face.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                RequestOptions options = new RequestOptions();
                options.placeholder(DrawableIds.app_default_search_logo).error(DrawableIds.app_default_search_logo_false);
                Glide.with(context).load(showPath).apply(options).into(iv_face);
            } else {
                iv_face.setImageResource(ColorRes.transparent);
                iv_face.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        if (type == 1 || type == 3) {
            reSizeFaceIcon(iv_face_parent, iv_face, type);
        } else if (type == 2) {
            reSizeFaceIcon(iv_face_parent, tv_face, type);
        }
        iv_face_parent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The position is read when the long press happens, not at bind time; without
                    // a listener the press is not consumed.
                    return listener.onItemLongClick(emoji, iv_face_parent, helper.getAdapterPosition());
                }
                return false;
            }
        });
        iv_face_parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Substitution needs both holders set, the icon visible at full alpha 255, and
                    // this cell's text view being the remembered one; any partial fade reports the
                    // cell's own emoji.
                    if (textViewHolder != null && imageViewHolder != null && imageViewHolder.getVisibility() == View.VISIBLE && imageViewHolder.getImageAlpha() == 255 && textViewHolder == tv_face) {
                        listener.onItemClick(fakeBackEmoji);
                    } else {
                        listener.onItemClick(emoji);
                    }
                }
            }
        });
        iv_face_parent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Always returns false so click and long-click handling still run; onTouchUp fires
                // on both release and cancel.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (listener != null) {
                        listener.onTouchUp();
                    }
                }
                return false;
            }
        });
    }

    private void reSizeFaceIcon(RelativeLayout faceParent, View face, int type) {
    }

    /**
     * Passing 0 makes the calculation assume the standard 298 dp panel.
     */
    public void reCalculateIconSize(int imagePanelH) {
        reCalculateIconSizeNew(imagePanelH);
    }


    public void setListener(OnItemClickLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * 根据面板的实际高度，来动态计算表情,比较表情点击面板的高度和计算高度，可以获知误差
     */
    private void reCalculateIconSizeNew(int realHeightPx) {
        // 未给出高度时按标准高度计算
        int heightPx = realHeightPx == 0 ? DensityUtil.dpToPx(context, 298.0f) : realHeightPx;
        //可以和规定高度进行校准
        int adjust = HEIGHT_STANDARD_WHOLE_VIEW_BY_DIP - DensityUtil.pxToDp(context, heightPx);

        // Example with height 0: adjust is about 0, maxH = 241 - 20 - 0 = 221, and three lines
        // give 221 / 3 - 1 = 72 dp per line; a panel 20 dp shorter gives adjust 20, maxH 201 and
        // 66.
        int maxH = HEIGHT_FACE_PANEL_HEIGHT_BY_DIP - HEIGHT_FACE_PANEL_HEIGHT_BY_LINE - adjust;
        int line = 3;
        if (type == 3) {
            line = 2;
        }
        // Integer division; type 3 uses two lines, so the standard case gives 221 / 2 - 1 = 109.
        int result = maxH / line - 1;
        currentPaddingFaceNormalByDip = 2;
        // Per-line height minus the 10 dp margin: 72 becomes 62 in the standard three-line case.
        currentHeightFaceNormalByDip = result - currentMarginFaceNormalByDip;
    }

    /**
     * Receives the events of every cell; onItemLongClick's return value decides whether the long
     * press is consumed.
     */
    public interface OnItemClickLongClickListener {

        void onItemClick(FaceObject emoji);

        boolean onItemLongClick(FaceObject emoji, View view, int position);

        void onTouchUp();
    }

}
