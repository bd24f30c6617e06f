/*
 * Inflates a fixed layout of five image buttons (transmit, delete, collect, set-best, download)
 * and forwards their taps to two callback interfaces. The first four buttons report to
 * OnEditPanelClickCallback and download reports to OnDownloadClickCallback. Each listener reads
 * its callback field at tap time, so callbacks can be set or replaced at any point, and a null
 * callback makes the tap do nothing. setVisibleButtons chooses which buttons show and widens the
 * side padding when fewer show; setButtonEnabled and setBtnClickable change button state.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.calnonia.util.DensityUtil;

public class CusEditPanel extends RelativeLayout {
    private ImageButton transmitButton;
    private ImageButton deleteButton;
    private ImageButton collectButton;
    private ImageButton setBestButton;
    private ImageButton downloadButton;
    private View rootView;

    private OnEditPanelClickCallback clickCallback;
    private OnDownloadClickCallback downloadCallback;

    public CusEditPanel(Context context) {
        super(context);
        initViews();
    }

    public CusEditPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusEditPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this. The layout is inflated into this view, so the findViewById
     * lookups search its own children; a missing id gives null, and the setOnClickListener calls
     * below would then throw.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.im_edit_panel, this);
        transmitButton = (ImageButton) findViewById(ViewIds.im_edit_panel_btn_transmit);
        deleteButton = (ImageButton) findViewById(ViewIds.im_edit_panel_btn_delete);
        collectButton = (ImageButton) findViewById(ViewIds.im_edit_panel_btn_collect);
        setBestButton = findViewById(ViewIds.im_edit_panel_btn_set_best_im);
        downloadButton = findViewById(ViewIds.im_edit_panel_btn_download);
        rootView = findViewById(ViewIds.edit_panel_root);

        // The callback is checked for null at each tap rather than at registration.
        transmitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) clickCallback.onTransmitClick();
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) clickCallback.onDeleteClick();
            }
        });
        collectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) clickCallback.onCollectClick();
            }
        });
        setBestButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) clickCallback.onSetBestClick();
            }
        });
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadCallback != null) downloadCallback.onDownloadClick();
            }
        });
    }

    /**
     * Changes the panel background and the icons of transmit, delete and collect only; set-best
     * and download keep their current images.
     */
    public void applyWhiteIcons() {
        findViewById(ViewIds.edit_panel_bg).setBackgroundResource(DrawableIds.colorful_rect);
        transmitButton.setImageResource(DrawableIds.selector_im_edit_panel_transmit_white);
        deleteButton.setImageResource(DrawableIds.selector_im_edit_panel_delete_white);
        collectButton.setImageResource(DrawableIds.selector_im_edit_panel_collect_white);
    }

    /**
     * Hides all five buttons first, so nothing carries over from an earlier call. Tag 0 shows
     * transmit, delete and set-best, then stops the loop with the count forced to 3. Tags 1, 2, 4
     * and 5 show transmit, delete, set-best and download respectively. Tag 3 and any other value
     * show nothing and add nothing, so collect is never shown here.
     */
    public void setVisibleButtons(int... button_tag){
        transmitButton.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
        collectButton.setVisibility(GONE);
        setBestButton.setVisibility(GONE);
        downloadButton.setVisibility(GONE);

        int button_sunm = 0;
        for (int i = 0; i < button_tag.length; i++) {
            if(button_tag[i] == 0){  //默认显示转发、删除、设为最佳
                transmitButton.setVisibility(VISIBLE);
                deleteButton.setVisibility(VISIBLE);
                setBestButton.setVisibility(VISIBLE);
                button_sunm=3;
                break;
            }
            if(button_tag[i] == 1){
               transmitButton.setVisibility(VISIBLE);
                // Duplicate tags each add to the count; for example, (1, 1) shows one button but
                // counts 2 and gets 60 dp padding.
                button_sunm+=1;

            }
            if(button_tag[i] == 2){
                deleteButton.setVisibility(VISIBLE);
                button_sunm+=1;
            }
            if(button_tag[i] == 4){
                setBestButton.setVisibility(VISIBLE);
                button_sunm+=1;
            }

            if(button_tag[i] == 5){
                downloadButton.setVisibility(VISIBLE);
                button_sunm+=1;
            }
        }

        // Side padding shrinks as the count grows: 2 gives 60 dp, 3 gives 40 dp, 4 gives 20 dp.
        // Counts of 0, 1 or 5 and above leave the earlier padding unchanged.
        if(button_sunm == 2){
            rootView.setPadding(DensityUtil.dpToPx(getContext(), 60f), 0,
                    DensityUtil.dpToPx(getContext(), 60f), 0);
        }else if(button_sunm ==3){
            rootView.setPadding(DensityUtil.dpToPx(getContext(), 40f), 0,
                    DensityUtil.dpToPx(getContext(), 40f), 0);
        }else if(button_sunm ==4){
            rootView.setPadding(DensityUtil.dpToPx(getContext(), 20f), 0,
                    DensityUtil.dpToPx(getContext(), 20f), 0);
        }



    }

    /**
     * Position 0 changes all five buttons. Positions 1 to 5 change transmit, delete, collect,
     * set-best and download in that order, and other values are ignored.
     */
    public void setButtonEnabled(int position, boolean enabled) {
        if (position == 0) {
            transmitButton.setEnabled(enabled);
            deleteButton.setEnabled(enabled);
            collectButton.setEnabled(enabled);
            setBestButton.setEnabled(enabled);
            downloadButton.setEnabled(enabled);
        } else if (position == 1) {
            transmitButton.setEnabled(enabled);
        } else if (position == 2) {
            deleteButton.setEnabled(enabled);
        } else if (position == 3) {
            collectButton.setEnabled(enabled);
        } else if (position == 4) {
            setBestButton.setEnabled(enabled);
        } else if (position == 5) {
            downloadButton.setEnabled(enabled);
        }
    }

    /**
     * Changes clickability of all five buttons together and leaves their enabled state as it is.
     */
    public void setBtnClickable(boolean clickable){
        transmitButton.setClickable(clickable);
        deleteButton.setClickable(clickable);
        collectButton.setClickable(clickable);
        setBestButton.setClickable(clickable);
        downloadButton.setClickable(clickable);
    }
    public interface OnEditPanelClickCallback {
        void onTransmitClick();

        void onDeleteClick();

        void onCollectClick();

        void onSetBestClick();
    }

    public interface OnDownloadClickCallback {
        void onDownloadClick();
    }

    public void setOnClickCallback(OnEditPanelClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Download has its own callback, separate from the other four buttons.
     */
    public void setOnClickDownLoadCallback(OnDownloadClickCallback clickCallback) {
        this.downloadCallback = clickCallback;
    }
}
