/*
 * Hosts a paged picker with three sets of faces (classic faces, emoji and custom faces) chosen by
 * radio buttons, each set loaded from a list of pages where each page is a list of items. The
 * constructor reads a saved soft-keyboard height, sizes the panel to it, fetches all three data
 * sets and shows the classic set. loadPages turns one set into GridView pages, rebuilds the page
 * dots and installs a fresh pager adapter, resetting currentPage to 0. Long-pressing an item shows
 * a small popup preview. The longClicked flag is shared by the long-click handler and the pager's
 * touch listener, which swallows pager touches until the finger lifts and the popup closes.
 */
package com.calnonia.core.widget.view.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnonia.core.model.FaceObject;
import com.calnonia.core.widget.adapter.FaceAdapter;
import com.calnonia.core.widget.adapter.FaceViewPagerAdapter;
import com.calnonia.core.widget.view.FixedViewPager;
import com.calnonia.util.CustomFaceManager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * 表情布局控制类
 *
 */
public class FaceView extends LinearLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Preview popup from the most recent long press; the touch listeners read it to dismiss it,
     * and each long press that shows a preview replaces it.
     */
    public PopupWindow         popupWindow;


    protected Activity          activity;
    /**
     * One GridView per data page, rebuilt on every loadPages call; dotViews holds one indicator
     * per entry, in the same order.
     */
    private ArrayList pageViews;
    private ArrayList dotViews;


    /**
     * Each of these three holds a list of pages, each page being a list of items; the long-click
     * handler indexes them as data.get(currentPage).get(position).
     */
    private ArrayList faceData;
    private ArrayList emojiData;
    private ArrayList customData;
    /**
     * Stays 0 when no height has been saved, in which case the layout's own panel height is kept.
     */
    private int softInputHeight = 0;

    private FixedViewPager viewPager;
    private FaceViewPagerAdapter pagerAdapter;
    private LinearLayout dotContainer;

    private RadioButton faceRadio;
    private RadioButton emojiRadio;
    private RadioButton customRadio;

    protected LinearLayout faceChooseLayout;
    private RadioGroup typeGroup;

    private TextView functionText;
    private LinearLayout selectLayout;

    /**
     * True while a long-press preview is showing; the pager's touch listener then consumes every
     * event until ACTION_UP or ACTION_CANCEL.
     */
    private boolean longClicked = false;
    private boolean touchActive = false;


    /**
     * Kept in step with the pager by onPageSelected and reset to 0 in setupViewPager, so the
     * long-click handler reads the page on screen.
     */
    private int currentPage = 0;

    // 1: face, 2: emoji, 3: custom
    private int faceType = 1;

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity or this cast throws; it also has to be stored before
        // readSoftInputHeight, which uses it.
        this.activity = (Activity) context;
        softInputHeight = readSoftInputHeight();
        LayoutInflater.from(context).inflate(LayoutIds.view_face_bar, this);
        faceChooseLayout = findViewById(ViewIds.ll_facechoose);
        viewPager = findViewById(ViewIds.vp_contains);
        dotContainer = findViewById(ViewIds.iv_image);
        selectLayout = findViewById(ViewIds.select_lay);
        typeGroup = findViewById(ViewIds.rg_face);
        faceRadio = findViewById(ViewIds.rb_face);
        emojiRadio = findViewById(ViewIds.rb_emoji);
        customRadio = findViewById(ViewIds.rb_custom);
        functionText = findViewById(ViewIds.tv_function);
        // Runs only after faceChooseLayout has been looked up, since it resizes that view.
        applyInputHeight();
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // During a long press every pager event is consumed so the pager cannot swipe;
                // only UP or CANCEL closes the popup and clears the flag.
                if (longClicked) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        longClicked = false;

                    }
                    viewPager.setLongClicked(longClicked);
                    return true;
                }

                // A plain tap-release while a preview is open closes it, and returning false still
                // lets the pager handle the release.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return false;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                    onFaceTouched();
                }
                return false;
            }
        });

        faceData = FaceConversionUtil.getInstance().getEmoCodePages();
        emojiData = FaceConversionUtil.getInstance().getEmojiPages();
        customData = CustomFaceManager.getFacePages(context);
        bindListeners();
        // faceType starts at 1, so the first load gets the 6-column classic layout that matches
        // this data.
        loadPages(faceData, 1);
    }

    /**
     * 根据图片页个数 初始化相应的小圆点
     */
    private void loadPages(final ArrayList faceDatas, final int type) {
        pageViews = new ArrayList();
        View nullView1 = new View(activity);
        //设置空页背景色透明
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        //添加表情页
        String str = "IMG";
        for (int i = 0; i < faceDatas.size(); i++) {
            GridView view = new GridView(activity);
            FaceAdapter adapter = new FaceAdapter(activity, ((List) faceDatas.get(i)), type);
            adapter.reCalculateIconSize(softInputHeight);
            view.setAdapter(adapter);
            view.setOnItemClickListener(this);
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any press, release or outside touch on a grid closes an open preview;
                    // returning false keeps the grid's own click and long-click handling working.
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_OUTSIDE || event.getAction()==MotionEvent.ACTION_UP) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();

                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        onFaceTouched();
                    }
                    return false;
                }
            });
            view.setOnItemLongClickListener(this);
            // The column count comes from the faceType field, not the type parameter, so callers
            // must set faceType before calling loadPages, as the radio listener does.
            if (faceType == 1) {
                view.setNumColumns(6);
            } else if (faceType == 2) {
                view.setNumColumns(9);
            } else if (faceType == 3) {
                view.setNumColumns(4);
            } else {
                view.setNumColumns(4);
            }
            view.setHorizontalSpacing(0);
            view.setVerticalSpacing(0);
            view.setCacheColorHint(0);
            view.setLongClickable(true);
            view.setPadding(0, 0, 0, 0);
            view.setSelector(new ColorDrawable(0));
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        View nullView2 = new View(activity);
        //设置空页背景色为透明
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        Log.i(str, "pageViews size " + pageViews.size());
        // 设置缩略图
        dotContainer.removeAllViews();
        createDots();
        setupViewPager();
    }

    /**
     * 设置适配器
     */
    private void setupViewPager() {
        pagerAdapter = new FaceViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        // The first dot is drawn as selected in createDots, which matches this reset to page 0.
        viewPager.setCurrentItem(0);
        currentPage = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                selectDot(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 加载圆点直线条
     */
    private void createDots() {
        dotViews = new ArrayList();
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView iv = new ImageView(activity);
            iv.setBackgroundResource(DrawableIds.d1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // These values are raw pixels, so each dot is 10 by 10 px with 10 px on both sides.
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.width = 10;
            params.height = 10;
            dotContainer.addView(iv, params);
            // Only the first dot starts with the selected drawable; selectDot repaints them as
            // pages change.
            if (i == 0) {
                iv.setBackgroundResource(DrawableIds.d2);
            }
            dotViews.add(iv);
        }
    }

    /**
     * 选中当前页
     */
    public void selectDot(int position) {
        // Exactly one dot gets the selected drawable; e.g. position 2 of 4 pages leaves dots 0, 1
        // and 3 unselected. A position outside the list leaves all unselected.
        for (int i = 0; i < dotViews.size(); i++) {
            if (position == i) {
                ((ImageView) dotViews.get(position)).setBackgroundResource(DrawableIds.d2);
            } else {
                ((ImageView) dotViews.get(i)).setBackgroundResource(DrawableIds.d1);
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected void onFaceTouched() {
    }

    private void bindListeners() {
        // The selection bar stays hidden; only the type radio group and the function text are
        // wired here.
        selectLayout.setVisibility(GONE);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                if (id == ViewIds.rb_face) {
                    // Re-checking the type already shown does nothing, so pages are rebuilt only
                    // on a real switch; the field is set before loadPages so the grid column count
                    // matches.
                    if (faceType != 1) {
                        faceType = 1;
                        loadPages(faceData, 1);
                        functionText.setVisibility(GONE);
                    }
                } else if (id == ViewIds.rb_emoji) {
                    if (faceType != 2) {
                        faceType = 2;
                        loadPages(emojiData, 2);
                        functionText.setVisibility(GONE);
                    }
                } else if (id == ViewIds.rb_custom) {
                    if (faceType != 3) {
                        faceType = 3;
                        loadPages(customData, 3);
                        // Only the custom set shows this action; the other two types hide it
                        // again.
                        functionText.setText("整理");
                        functionText.setVisibility(VISIBLE);
                    }
                }
            }
        });
        functionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.calnonia.action.view");
                intent.setData(Uri.parse("lianxi_ismpbc://group/custom_face"));
                // Fires an implicit intent with a custom-scheme URI, so some activity must be
                // registered for this action and data or startActivity throws.
                getContext().startActivity(intent);
            }
        });
    }

    private int readSoftInputHeight() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("sp_lx_base_frame_data", Context.MODE_PRIVATE);
        // Returns 0 when the key has never been written.
        return sharedPreferences.getInt("soft_input_height", 0);
    }

    private void applyInputHeight() {
        // The parent of faceChooseLayout must use RelativeLayout params or the cast below throws.
        if (faceChooseLayout != null && softInputHeight > 0) {
            RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) faceChooseLayout.getLayoutParams();
            localParams.height = softInputHeight;
            faceChooseLayout.setLayoutParams(localParams);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int x;
        int y;
        // The preview reads the item from the page list at currentPage, so the page on screen and
        // the data set must both match the grid that was pressed.
        if (faceType == 1) {
            FaceObject emoticon = (FaceObject) ((ArrayList) faceData.get(currentPage)).get(position);
            // Items with resource id 0 and the delete key get no preview; the shown name is the
            // code without brackets, e.g. "[smile]" becomes "smile".
            if (emoticon.getResourceId() != 0 && emoticon.getResourceId() != DrawableIds.selector_face_delete) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(LayoutIds.popup_face, null);
                TextView text = (TextView) layout.findViewById(ViewIds.popup_face_name);
                text.setText(emoticon.getCharacter().replace("[", "").replace("]", ""));
                popupWindow = new PopupWindow(layout, DensityUtil.dpToPx(activity, (float) 65), DensityUtil.dpToPx(activity, (float) 55));
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                x = location[0];
                y = location[1];
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);


                popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
                // Gravity 0 places the popup by raw screen coordinates: centred over the item and
                // just above it, e.g. an item at x=100 that is 60 px wide under a 130 px popup
                // gives x = 100 - (130 - 60) / 2 = 65.
                popupWindow.showAtLocation(view, 0, x - (popupWindow.getWidth() - view.getWidth()) / 2, y - popupWindow.getHeight());
            }
        } else if (faceType == 2) {
            FaceObject emoji = (FaceObject) ((ArrayList) emojiData.get(currentPage)).get(position);
            // Emoji items skip only the delete key and show the emoji text itself.
            if (emoji.getResourceId() != DrawableIds.selector_face_delete) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(LayoutIds.popup_face, null);
                TextView text = (TextView) layout.findViewById(ViewIds.popup_face_name);
                text.setText(emoji.getEmoji());
                popupWindow = new PopupWindow(layout, DensityUtil.dpToPx(activity, (float) 65), DensityUtil.dpToPx(activity, (float) 55));
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                x = location[0];
                y = location[1];
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
                popupWindow.showAtLocation(view, 0, x - (popupWindow.getWidth() - view.getWidth()) / 2, y - popupWindow.getHeight());
            }
        } else if (faceType == 3) {

        } else {
            FaceObject faceObject = (FaceObject) ((ArrayList) faceData.get(currentPage)).get(position);
            TextView textView = new TextView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            textView.setText(faceObject.getCharacter().replace("[", "").replace("]", ""));
            textView.setTextColor(getResources().getColor(ColorRes.black));
            textView.setTextSize(18);
            int width = DensityUtil.dpToPx(activity, (float) 64);
            int height = DensityUtil.dpToPx(activity, (float) 64);
            popupWindow = new PopupWindow(textView, width, height);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            x = location[0];
            y = location[1];
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            Drawable drawable = getResources().getDrawable(DrawableIds.icon_face_background);
            popupWindow.setBackgroundDrawable(drawable);
            popupWindow.showAtLocation(view, 0, x, y - popupWindow.getHeight());
        }
        // The flag is true only if a popup is visible now, which controls whether the pager
        // listener starts swallowing touches; returning false leaves the long click unconsumed.
        longClicked = popupWindow != null && popupWindow.isShowing();
        viewPager.setLongClicked(longClicked);
        return false;
    }
}
