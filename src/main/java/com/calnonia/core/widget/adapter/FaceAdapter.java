/*
 * Feeds a grid of face items to an AdapterView, using one of three row layouts chosen per adapter
 * by type. Type 1 shows drawable icons, type 2 shows emoji text with an image only for the delete
 * key, and type 3 loads remote images with Glide. getView creates and tags a holder on first use,
 * binds the FaceObject at the position, then sizes the row's icon from the current size fields.
 * reCalculateIconSize rewrites those fields from a panel width, so it must run before views are
 * bound for a new height to apply. A type other than 1 to 3 inflates the type 1 layout and binds
 * nothing.
 */
package com.calnonia.core.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.constants.AppUrls;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calnonia.core.model.FaceObject;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ImageUrlUtil;

import java.util.List;

import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class FaceAdapter extends BaseAdapter {
    private List<FaceObject> data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Chooses the layout, the binding and the sizing rule; it is fixed at construction.
     */
    private int type = 1;

    /**
     * 默认表情 单行图片大小
     */
    private static final int WIDTH_STANDARD_FACE_NORMAL_BY_DIP = 45;
    /**
     * 默认表情 单行高度
     */
    private static final int HEIGHT_FACE_PANEL_HEIGHT_BY_LINE = 20;
    /**
     * 默认表情
     */
    private static final int HEIGHT_STANDARD_WHOLE_VIEW_BY_DIP = 298;
    private static final int HEIGHT_FACE_PANEL_HEIGHT_BY_DIP = 241;
    private static final int HEIGHT_STANDARD_FACE_NORMAL_BY_DIP = 55;
    private static final int PADDING_STANDARD_FACE_NORMAL_BY_DIP = 4;
    private static final int MARGIN_STANDARD_FACE_NORMAL_BY_DIP = 10;

    /**
     * 动态表情 单行图片大小
     */
    private static final int WIDTH_STANDARD_FACE_GIF_BY_DIP = 58;
    private static final int HEIGHT_STANDARD_FACE_GIF_BY_DIP = 80;
    private static final int PADDING_STANDARD_FACE_GIF_BY_DIP = 4;

    /**
     * Mutable sizes read by reSizeFaceIcon; reCalculateIconSize overwrites the normal height and
     * padding.
     */
    private int currentWidthFaceNormalByDip = WIDTH_STANDARD_FACE_NORMAL_BY_DIP;
    private int currentHeightFaceNormalByDip = HEIGHT_STANDARD_FACE_NORMAL_BY_DIP;
    private int currentPaddingFaceNormalByDip = PADDING_STANDARD_FACE_NORMAL_BY_DIP;
    private int currentMarginFaceNormalByDip = MARGIN_STANDARD_FACE_NORMAL_BY_DIP;

    private int currentWidthFaceGifByDip = WIDTH_STANDARD_FACE_GIF_BY_DIP;
    private int currentHeightFaceGifByDip = HEIGHT_STANDARD_FACE_GIF_BY_DIP;
    private int currentPaddingFaceGifByDip = PADDING_STANDARD_FACE_GIF_BY_DIP;

    public FaceAdapter(Context context, List<FaceObject> data) {
        this(context, data, 1);
    }

    public FaceAdapter(Context context, List<FaceObject> data, int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        FaceObject entity = data.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Each layout has different children; type 2 has both a text view and an image view
            // because a cell can show either.
            if (type == 1) {
                convertView = inflater.inflate(LayoutIds.im_smiley_item_1, null);
                holder.iv_face = convertView.findViewById(ViewIds.item_iv_face);
            } else if (type == 2) {
                convertView = inflater.inflate(LayoutIds.im_smiley_item_2, null);
                holder.tv_face = convertView.findViewById(ViewIds.item_tv_face);
                holder.iv_face = convertView.findViewById(ViewIds.item_iv_face);
            } else if (type == 3) {
                convertView = inflater.inflate(LayoutIds.im_smiley_item_3, null);
                holder.iv_face = convertView.findViewById(ViewIds.item_iv_face);
            } else {
                convertView = inflater.inflate(LayoutIds.im_smiley_item_1, null);
            }
            // The parent is looked up for every type, including the fallback layout.
            holder.iv_face_parent = convertView.findViewById(ViewIds.item_iv_face_parent);
            convertView.setTag(holder);
        } else {
            // A view already bound at position 0 is returned at position 0 without rebinding or
            // resizing.
            holder = (ViewHolder) convertView.getTag();
            if (position == 0 && holder.boundPosition == 0) {
                return convertView;
            }
        }
        if (type == 1) {
            // The delete key and ordinary faces both show their own resource; a resource id of 0
            // marks an empty cell, which is drawn transparent.
            if (entity.getResourceId() == DrawableIds.selector_face_delete) {
                holder.iv_face.setImageResource(entity.getResourceId());
            } else if (entity.getResourceId() == 0) {
                holder.iv_face.setImageResource(ColorRes.transparent);
            } else {
                holder.iv_face.setImageResource(entity.getResourceId());
            }
        } else if (type == 2) {
            // Exactly one of text and image is visible. The image is cleared for emoji cells so a
            // recycled row does not keep the delete drawable.
            if (entity.getResourceId() == DrawableIds.selector_face_delete) {
                holder.iv_face.setImageResource(DrawableIds.selector_face_delete);
                holder.iv_face.setVisibility(View.VISIBLE);
                holder.tv_face.setVisibility(View.GONE);
            } else {
                holder.tv_face.setText(entity.getEmoji());
                holder.iv_face.setVisibility(View.GONE);
                holder.tv_face.setVisibility(View.VISIBLE);
                holder.iv_face.setImageResource(ColorRes.transparent);
            }
        } else if (type == 3) {
            // A blank path clears the image and resets the scale type, so a recycled row shows
            // nothing from its previous item.
            if (StringUtil.isNotBlank(entity.getFilePath())) {
                String url = ImageUrlUtil.buildUrl(entity.getFilePath());
                holder.iv_face.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // File type 2 builds its URL against the current domain and is scaled to fit
                // inside the view; other types fill the view and crop.
                if (entity.getFileType() == 2) {
                    url = ImageUrlUtil.buildUrl(entity.getFilePath(), AppUrls.currentDomain);
                    holder.iv_face.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                // The placeholder shows while the image loads, and the error drawable takes its
                // place if the load fails.
                RequestOptions options = new RequestOptions()
                        .placeholder(DrawableIds.app_default_search_logo)
                        .error(DrawableIds.app_default_search_logo_false);
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(holder.iv_face);
            } else {
                holder.iv_face.setImageResource(ColorRes.transparent);
                holder.iv_face.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

        }
        if (type == 1 || type == 3) {
            reSizeFaceIcon(holder.iv_face_parent, holder.iv_face, type);
        } else if (type == 2) {
            reSizeFaceIcon(holder.iv_face_parent, holder.tv_face, type);
            reSizeFaceIcon(holder.iv_face_parent, holder.iv_face, type);
        }
        // Recorded so the position 0 shortcut can recognise a view already bound there.
        holder.boundPosition = position;
        return convertView;
    }

    class ViewHolder {
        private ImageView iv_face;
        private RelativeLayout iv_face_parent;
        private TextView tv_face;
        /**
         * Stays -1 until the first bind, so a new holder never takes the position 0 shortcut.
         */
        private int boundPosition = -1;
    }

    /**
     * The argument is treated as pixels, since it is converted with pxToDp before use.
     */
    public void reCalculateIconSize(int widthDps) {
        reCalculateIconSizeNew(widthDps);
    }

    private void reCalculateIconSizeNew(int widthDps) {
        // Zero means the width is unknown and falls back to 298 dp, converted to pixels first so
        // it matches the other inputs.
        if (widthDps == 0) {
            widthDps = DensityUtil.dip2px(context, 298.0F);
        }
        int widthDpsValue = DensityUtil.pxToDp(context, widthDps);
        int faceLayoutHeightDefaultDps = 221; //默认表情界面高度
        // The panel height shrinks by as many dp as the width falls short of 298: at 260 dp the
        // offset is 38 and the height becomes 183.
        int newHeightOffset = HEIGHT_STANDARD_WHOLE_VIEW_BY_DIP - widthDpsValue;
        faceLayoutHeightDefaultDps = faceLayoutHeightDefaultDps - newHeightOffset; //校准高度
        int lines = 3;
        if (type == 3) {
            lines = 2;
        }
        currentPaddingFaceNormalByDip = 2;
        // Height per line is the panel height split over the lines with integer division, minus 1
        // and the top margin. For 221 dp over 3 lines that is 73 - 1 - 10 = 62; for 183 dp it is
        // 61 - 1 - 10 = 50.
        currentHeightFaceNormalByDip = faceLayoutHeightDefaultDps / lines - 1 - currentMarginFaceNormalByDip;
    }

    private void reSizeFaceIcon(RelativeLayout parent, View view, int type) {
        int height = 0;
        int margin = 0;

        // Types 1 and 2 use the normal height plus a top margin; any other type uses the gif
        // height and keeps its existing margins.
        if (type == 1 || type == 2) {
            height = currentHeightFaceNormalByDip;
            margin = currentMarginFaceNormalByDip;
        } else {
            height = currentHeightFaceGifByDip;
        }
        // The cast requires the view's layout params to be RelativeLayout ones; dp values are
        // converted to pixels before they are set.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.height = DensityUtil.dip2px(context, height);
        if (type == 1 || type == 2) {
            lp.setMargins(0, DensityUtil.dip2px(context, margin), 0, 0);
        }

        view.setLayoutParams(lp);
    }
}
