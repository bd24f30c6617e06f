/*
 * A chat-style input bar: a text field, a send button, and two panels (an emoji picker and an
 * image-attachment area) that take turns with the soft keyboard. The constructor inflates the
 * layout, reads the saved keyboard height to size both panels, and builds the emoji pages as fixed
 * RecyclerView grids inside a ViewPager, with a row of dots that follows the selected page.
 * Opening or closing a panel goes through toggleSoftInput, and a ResultReceiver swaps the panel
 * only after the input method reports back. When the input method call returns false, the swap
 * happens at once instead. Taps on grid items insert text at the cursor or send a delete key, and
 * long presses show a PopupWindow preview that the touch listeners dismiss; faceType, currentPage,
 * popupWindow and pendingShow are the state these paths share.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.model.FaceObject;
import com.calnonia.core.widget.adapter.FaceViewPagerAdapter;
import com.calnonia.core.widget.adapter.NewFaceAdapter;
import com.calnonia.core.widget.view.FixedViewPager;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FaceConversionUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements two kinds of item callbacks. The AdapterView pair looks an item up by currentPage and
 * grid position in the page lists, while the NewFaceAdapter pair receives the FaceObject itself.
 */
public class CusInputBottomBar extends LinearLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        NewFaceAdapter.OnItemClickLongClickListener {
    /**
     * 新表情
     */
    private ArrayList emojiItems;
    /**
     * 原始表情
     */
    private ArrayList faceItems;
    /**
     * ViewPager的pageView集合，一个pageView是一屏表情
     */
    private ArrayList pageViews;
    /**
     * 表情集合的adapter
     */
    private FaceViewPagerAdapter faceAdapter;
    /**
     * 表情集合的小圆点图片集合，效果是当点击表情分页时，对应着一个小圆点获取选中状态
     */
    private ArrayList dotViews;
    /**
     * Holds the most recent long-press preview. Each long press replaces it with a new popup, and
     * the pager, grid and onTouchUp handlers dismiss whichever one is showing.
     */
    public PopupWindow popupWindow;
    private OnInputImgClickListener inputImgClickListener;
    /**
     * Created while the view is constructed, so it is bound to that thread's looper.
     * ResultReceivers built with it, and the delayed slide-in, run their callbacks there.
     */
    private Handler handler = new Handler();
    private boolean hasPendingFlag = false; // 有一个打开图片/表情区域显示的环境
    /**
     * Index of the page facePager shows. The page-change listener in setupPager keeps it current,
     * and the AdapterView callbacks use it to pick the page list.
     */
    private int currentPage = 0; // 记录当前页面
    /**
     * While true, facePager's touch listener consumes every event and clears the flag on release
     * or cancel.
     */
    private boolean longClicked = false;
    /**
     * Chooses the branches: 1 reads faceItems and character strings, 2 reads emojiItems and emoji
     * strings, and 3 only dismisses the popup. Any other value gets a plain text popup on long
     * press. The field also sets the grid column count.
     */
    private int faceType = 1;
    /**
     * Saved keyboard height in pixels. It is 0 when nothing is stored, and then both
     * apply...Height methods keep the layout's own heights.
     */
    private int softInputHeight = 0;
    /**
     * Set when togglePanel opens the face panel and cleared when togglePanel closes it.
     * consumePendingShow reads it and resets it.
     */
    private boolean pendingShow = false; // 有待显示的框
    /**
     * 初始化上下文
     */
    protected Context context;

    private InputMethodManager inputMethodManager;

    private final ImageButton imgButton;
    private ImageButton faceButton;
    private Button sendButton;
    private final ImageView addImage;
    private final ImageView tagImage;
    private final ImageView cancelImage;
    private EditText commentEdit;
    private final RelativeLayout imageLayout;
    private RelativeLayout faceLayout;
    private LinearLayout imageContainer;
    private FixedViewPager facePager;

    public CusInputBottomBar(Context context) {
        this(context, null);
    }

    public CusInputBottomBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must run after context is assigned, because getSoftInputHeight reads preferences through
        // it. The value feeds the panel heights and icon sizing below.
        softInputHeight = getSoftInputHeight();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflates with this LinearLayout as the parent, so the findViewById calls below search
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.cus_input_bottom, this);
        // 图片
        imgButton = (ImageButton) findViewById(R.id.imgBtn);
        // 表情
        faceButton = (ImageButton) findViewById(R.id.ibtn_face);
        // 发送
        sendButton = (Button) findViewById(R.id.btn_send);
        // 添加图片
        addImage = (ImageView) findViewById(R.id.addImg);
        // @标签
        tagImage = (ImageView) findViewById(R.id.tagImg);
        // 删除选中的图片
        cancelImage = (ImageView) findViewById(R.id.cancelImg);
        // 回复、输入信息
        commentEdit = (EditText) findViewById(R.id.comment_replay_text);
        // The field starts without focus. Its touch listener requests focus when the user touches
        // it.
        commentEdit.clearFocus();

        imageLayout = (RelativeLayout) findViewById(R.id.imgRl);
        faceLayout = (RelativeLayout) findViewById(R.id.rl_facechoose);
        imageContainer = (LinearLayout) findViewById(R.id.iv_image);
        facePager = (FixedViewPager) findViewById(R.id.vp_contains);
        // Panel heights are set before any panel can be shown. When a keyboard height is saved,
        // the face panel becomes 200 dp and the image panel matches the keyboard.
        applyFaceLayoutHeight();
        applyImageLayoutHeight();


        // The face and image buttons both go through togglePanel. It opens the chosen panel, or,
        // if that panel is already open, brings the keyboard back and closes the panel.
        faceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePanel(true);
            }
        });
        imgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePanel(false);
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result code 0 reports a tap on the add slot and 1 reports a cancel. The host
                // listener decides what follows.
                if (inputImgClickListener != null) {
                    inputImgClickListener.onInputImgClick(0);
                }
            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 设置图片为添加控件
                ImageLoader.getInstance().showResource(context,addImage,R.drawable.ic_add_bottom);
                if (inputImgClickListener != null) {
                    inputImgClickListener.onInputImgClick(1);
                }
            }
        });
        facePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // During a long press, returning true keeps the pager from paging. On UP or CANCEL
                // the popup closes and the flag clears, and facePager is told the current flag on
                // every event.
                if (longClicked) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            longClicked = false;
                        }
                    }
                    facePager.setLongClicked(longClicked);
                    return true;
                } else {
                    // Without a long press, only a release closes the preview. Returning false
                    // lets the pager scroll as usual.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    return false;
                }
            }
        });
        // 回复不在表情图片选择界面
        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Focus is requested on every touch event so that the keyboard request below
                // targets this field.
                commentEdit.requestFocus();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // On release the keyboard is requested. Once the input method answers through
                    // handler, both panels are hidden so the keyboard takes their place.
                    toggleSoftInput(true, new ResultReceiver(handler) {
                        @Override
                        protected void onReceiveResult(int resultCode,
                                Bundle resultData) {
                            try {
                                hideFacePanel();
                                hideImagePanel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Returning false leaves the touch to the EditText itself, for example to place
                // the cursor.
                return false;
            }
        });

        // Both the text-face pages and the emoji pages are loaded, but only the emoji pages are
        // built here. faceType is set to 2 first because buildFacePages reads the field to pick
        // the column count.
        faceItems = FaceConversionUtil.getInstance().getEmoCodePages();
        emojiItems = FaceConversionUtil.getInstance().getEmojiPages();
        faceType = 2;
        buildFacePages(emojiItems, 2);
    }


    /**
     * Swaps two views at once, with no animation. Either argument may be null.
     */
    private void swapViews(View hide, View show) {
        if (hide != null) hide.setVisibility(GONE);
        if (show != null) show.setVisibility(VISIBLE);
    }

    /**
     * Hides the first view at once and slides the second up over 150 ms. VISIBLE is set in
     * onStart, so the view appears together with the animation's first frame.
     */
    private void slideInView(View slideIn, final View replaceShow) {
        //先隐藏某个view，显示另一个view的时候以动画方式出现
        if (slideIn != null) {
            slideIn.setVisibility(GONE);
        }
        if (replaceShow != null) {
            YoYo.with(Techniques.SlideInUp).onStart(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    replaceShow.setVisibility(VISIBLE);
                }
            }).duration(150).playOn(replaceShow);
        }
    }


    /**
     * 创建adapter适配器
     */
    private void buildFacePages(ArrayList facePageViews, int faceType) {
        // 图标内容界面
        pageViews = new ArrayList<View>();

        View nullView = new View(context);
        // 设置透明背景
        nullView.setBackgroundColor(Color.TRANSPARENT);

        // Builds one grid per element of facePageViews. Each element is cast to List<FaceObject>,
        // so the list must hold only such lists.
        for (int i = 0; i < facePageViews.size(); i++) {
            RecyclerView gv = new RecyclerView(context);
            // A frozen RecyclerView ignores layout and scroll requests, so each page stays a fixed
            // grid.
            gv.setLayoutFrozen(true);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 9);
            // The column count comes from the field this.faceType, not the parameter with the same
            // name: 1 gives 6, 2 gives 9, and 3 or anything else gives 4. The constructor sets the
            // field to 2, so its pages get 9 columns.
            if (this.faceType == 1) {
                gridLayoutManager.setSpanCount(6);
            } else if (this.faceType == 2) {
                gridLayoutManager.setSpanCount(9);
            } else if (this.faceType == 3) {
                gridLayoutManager.setSpanCount(4);
            } else {
                // 英文表情
                gridLayoutManager.setSpanCount(4);
            }
            gv.setLayoutManager(gridLayoutManager);
            // The adapter receives the parameter faceType and the saved keyboard height (0 if none
            // is stored). It reports clicks and long presses back to this bar.
            NewFaceAdapter newFaceAdapter = new NewFaceAdapter(context, (List<FaceObject>) facePageViews.get(i),faceType);
            newFaceAdapter.reCalculateIconSize(softInputHeight);
            gv.setAdapter(newFaceAdapter);
            newFaceAdapter.setListener(CusInputBottomBar.this);
            gv.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A down, outside or up event closes any preview that is showing. Returning
                    // false leaves scrolling and clicks to the grid.
                    if (event.getAction() == MotionEvent.ACTION_DOWN
                            || event.getAction() == MotionEvent.ACTION_OUTSIDE
                            || event.getAction() == MotionEvent.ACTION_UP) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    event.getAction();
                    return false;
                }
            });
            gv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pageViews.add(gv);

        }
        View nullView2 = new View(context);
        nullView2.setBackgroundColor(Color.TRANSPARENT);

        Log.i("IMG", "pageViews size " + pageViews.size());
        // Clears the dots from any earlier build before createDots adds one per new page. The dots
        // are created before setupPager so the page listener has a matching list.
        imageContainer.removeAllViews();
        createDots();
        setupPager();
    }

    private void setupPager() {
        // A new adapter is built over pageViews on each call. Page 0 is selected and currentPage
        // reset to match, so the AdapterView callbacks index the first page.
        faceAdapter = new FaceViewPagerAdapter(pageViews);
        facePager.setAdapter(faceAdapter);
        facePager.setOverScrollMode(OVER_SCROLL_NEVER);
        facePager.setCurrentItem(0);
        currentPage = 0; // 默认图片/表情第一页
        facePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps currentPage in step for the AdapterView callbacks, then moves the selected
                // dot.
                currentPage = i;
                highlightDot(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void createDots() {
        dotViews = new ArrayList<View>();
        // Adds one dot per page. Size and margins are 10 raw pixels, not dp, and the first dot
        // starts as d2, the selected image in highlightDot, to match page 0.
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView iv = new ImageView(this.context);
            iv.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.width = 10;
            lp.height = 10;
            imageContainer.addView(iv, lp);
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.d2);
            }
            dotViews.add(iv);
        }
    }

    /**
     * 切换表情或图片面板：面板已显示时弹出键盘并收起面板，否则打开面板
     */
    private void togglePanel(boolean face) {
        // Example: with the face panel open, pendingShow clears and the keyboard is requested. If
        // showSoftInput returns true, the receiver hides the panel after the input method answers;
        // if it returns false, the panel hides now. With the panel closed, pendingShow is set and
        // showFacePanel runs.
        if (face) {
            if (faceLayout.getVisibility() == VISIBLE) {
                pendingShow = false;
                if (!toggleSoftInput(true, new ResultReceiver(handler) {
                    @Override
                    protected void onReceiveResult(int resultCode,
                                                   Bundle resultData) {
                        try {
                            hideFacePanel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })) {
                    hideFacePanel();
                }
            } else {
                pendingShow = true;
                showFacePanel();
            }
        } else {
            // Same flow for the image panel, without touching pendingShow.
            if (imageLayout.getVisibility() == VISIBLE) {
                if (!toggleSoftInput(true, new ResultReceiver(handler) {
                    @Override
                    protected void onReceiveResult(int resultCode,
                                                   Bundle resultData) {
                        try {
                            hideImagePanel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })) {
                    hideImagePanel();
                }
            } else {
                showImagePanel();
            }
        }
    }

    private void applyFaceLayoutHeight() {
        // Skips when no keyboard height is saved. Otherwise the height is a fixed 200 dp; the
        // saved value only decides whether it is applied.
        if (faceLayout == null || softInputHeight <= 0) {
            return;
        }
        RelativeLayout.LayoutParams faceParams =
                (RelativeLayout.LayoutParams) faceLayout.getLayoutParams();
        faceParams.height = DensityUtil.dpToPx(context, 200);
        faceLayout.setLayoutParams(faceParams);
    }

    private void applyImageLayoutHeight() {
        // The image panel gets exactly the saved keyboard height in pixels. For example, a saved
        // 780 makes it 780 px tall.
        if (softInputHeight <= 0) {
            return;
        }
        RelativeLayout.LayoutParams imageParams =
                (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        imageParams.height = softInputHeight;
        imageLayout.setLayoutParams(imageParams);
    }

    public boolean showImagePanel() {
        // Hides the face panel synchronously first, so the two panels are not visible together.
        // Returns false when the image panel is already showing and true once a show has started.
        if (faceLayout.getVisibility() == View.VISIBLE) {
            faceLayout.setVisibility(GONE);
        }
        if (imageLayout.getVisibility() == View.VISIBLE) {
            return false;
        }
        // Hides the keyboard, and the receiver shows the image panel when the input method
        // answers. If the hide call returns false, the panel is shown immediately.
        if (!toggleSoftInput(false, new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                try {
                    swapViews(null, imageLayout);
                } catch (Exception e) {
                }
            }
        })) {
            swapViews(null, imageLayout);
        }
        faceLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 200);
        return true;
    }

    public boolean showFacePanel() {
        if (imageLayout.getVisibility() == View.VISIBLE) {
            imageLayout.setVisibility(GONE);
        }
        if (faceLayout.getVisibility() == View.VISIBLE) {
            return false;
        }
        // With a null handler, onReceiveResult may run on any thread. It therefore posts the
        // slide-in through handler after 50 ms, so the view work runs on handler's thread.
        if (!toggleSoftInput(false, new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                try {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slideInView(null, faceLayout);
                        }
                    }, 50);
                } catch (Exception e) {
                }
            }
        })) {
            // The hide call returned false, so the panel slides in right away.
            slideInView(null, faceLayout);
        }
        faceLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 200);
        return true;
    }

    public void setKeyboardVisible(boolean pKeyboardVisible) {
        if (pKeyboardVisible) {
            // Before the keyboard is shown, sets the top activity's window mode: pan when a panel
            // is visible, resize otherwise.
            if (faceLayout.getVisibility() == View.VISIBLE || imageLayout.getVisibility() == View.VISIBLE) {
                ActivityStack.getInstance().getTopActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                ActivityStack.getInstance().getTopActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            // If showSoftInput returns false, falls back to toggleSoftInput with show flag 2 and
            // HIDE_IMPLICIT_ONLY.
            if (!inputMethodManager.showSoftInput(commentEdit, 0)) {
                inputMethodManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } else {
            // Hiding uses the edit field's window token, so the field must be attached to a
            // window.
            inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        }

    }

    /**
     * 打开或者关闭键盘，结果通过ResultReceiver回调
     */
    public boolean toggleSoftInput(boolean pShouldBeVisible, ResultReceiver pResultReceiver) {
        // Showing requests focus first because showSoftInput acts on the focused view. The boolean
        // returned by the input method is passed back to the caller, and the panel methods swap
        // immediately when it is false.
        if (pShouldBeVisible) {
            commentEdit.requestFocus();
            return inputMethodManager.showSoftInput(commentEdit, 0, pResultReceiver);
        } else {
            return inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0, pResultReceiver);
        }

    }


    public ImageView getAddImg() {
        return addImage;
    }

    public String getEditString() {
        // Returns "" when StringUtil.isBlank reports the text blank, and otherwise the trimmed
        // text. For example, "  hi " becomes "hi".
        if (StringUtil.isBlank(commentEdit.getText().toString())) {
            return "";
        }
        return commentEdit.getText().toString().trim();
    }

    public int getFaceviewVisibility() {
        // Returns a View visibility constant such as VISIBLE or GONE.
        return faceLayout.getVisibility();
    }
    public EditText getIM_Text_Edit() {
        return commentEdit;
    }

    public int getImgviewVisibility() {
        // Returns a View visibility constant such as VISIBLE or GONE.
        return imageLayout.getVisibility();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (faceType == 1) {
            // Finds the item at grid position i on page currentPage, so the order of each page
            // list must match its grid positions.
            FaceObject faceObject = ((ArrayList<FaceObject>) faceItems.get(currentPage)).get(i);
            // The delete item sends a DEL key press to the field.
            if (faceObject.getResourceId() == R.drawable.selector_face_delete) {
                sendDeleteKey(commentEdit);
            }
            // A non-empty character is turned into an image span and inserted at the selection
            // start, which is the cursor position.
            if (!TextUtils.isEmpty(faceObject.getCharacter())) {
                SpannableString spannableString = FaceConversionUtil.getInstance()
                        .createFaceSpannable(getContext(), faceObject.getResourceId(), faceObject.getCharacter(), commentEdit);
                commentEdit.getText().insert(commentEdit.getSelectionStart(),
                        spannableString);
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (faceType == 2) {
            // In the emoji branch, the raw emoji string is inserted at the cursor.
            FaceObject faceObject = ((ArrayList<FaceObject>) emojiItems.get(currentPage)).get(i);
            if (faceObject.getResourceId() == R.drawable.selector_face_delete) {
                sendDeleteKey(commentEdit);
            }
            if (!TextUtils.isEmpty(faceObject.getEmoji())) {
                FaceConversionUtil.getInstance().createFaceSpannable(getContext(), faceObject.getResourceId(), faceObject.getCharacter(), commentEdit);
                commentEdit.getText().insert(commentEdit.getSelectionStart(), faceObject.getEmoji());
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (faceType == 1) {
            FaceObject faceObject = ((ArrayList<FaceObject>) faceItems.get(currentPage)).get(i);
            // No preview is shown for resourceId 0 or for the delete item. Either way the method
            // returns false, so the long press is not consumed.
            if ((faceObject.getResourceId() != 0) && (faceObject.getResourceId() != R.drawable.selector_face_delete)) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popView = layoutInflater.inflate(
                        R.layout.popup_face, null);
                TextView textView = (TextView) popView
                        .findViewById(R.id.popup_face_name);
                // Removes the brackets for display, so "[abc]" becomes "abc".
                textView.setText(faceObject.getCharacter().replace("[", "")
                        .replace("]", ""));
                // The popup is 65 by 55 dp. It is not focusable, so the field keeps focus, and it
                // has a background drawable and outside touches enabled.
                popupWindow = new PopupWindow(popView, com.calnonia.util.DensityUtil.dpToPx(this.context, 65), com.calnonia.util.DensityUtil.dpToPx(this.context, 55));
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
                // Centres the popup above the item. Example: an item at x 300, 100 px wide, with a
                // 130 px popup gives x = 300 - (130-100)/2 = 285. With the item's top at 800 and a
                // 110 px popup, y = 690.
                popupWindow.showAtLocation(view,
                        Gravity.NO_GRAVITY,
                        location[0] - (popupWindow.getWidth() - view.getWidth()) / 2,
                        location[1] - popupWindow.getHeight());
            }

            return false;
        } else if (faceType == 2) {
            FaceObject faceObject = ((ArrayList<FaceObject>) emojiItems.get(currentPage)).get(i);
            // The delete item gets no preview in the emoji branch.
            if (faceObject.getResourceId() == R.drawable.selector_face_delete) {
                return false;
            }
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = layoutInflater.inflate(
                    R.layout.popup_face, null);
            TextView textView = (TextView) popView
                    .findViewById(R.id.popup_face_name);
            // The emoji preview shows the emoji string itself, with no brackets removed.
            textView.setText(faceObject.getEmoji());
            popupWindow = new PopupWindow(popView, com.calnonia.util.DensityUtil.dpToPx(this.context, 65), com.calnonia.util.DensityUtil.dpToPx(this.context, 55));
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
            popupWindow.showAtLocation(view,
                    Gravity.NO_GRAVITY,
                    location[0] - (popupWindow.getWidth() - view.getWidth()) / 2,
                    location[1] - popupWindow.getHeight());
        }
        return false;
    }

    @Override
    public void onItemClick(FaceObject faceObject) {
        if (faceType == 1) {
            if (faceObject.getResourceId() == R.drawable.selector_face_delete) {
                sendDeleteKey(commentEdit);
            }
            if (!TextUtils.isEmpty(faceObject.getCharacter())) {
                SpannableString spannableString = FaceConversionUtil.getInstance()
                        .createFaceSpannable(getContext(), faceObject.getResourceId(), faceObject.getCharacter(), commentEdit);
                commentEdit.getText().insert(commentEdit.getSelectionStart(),
                        spannableString);
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (faceType == 2) {
            if (faceObject.getResourceId() == R.drawable.selector_face_delete) {
                sendDeleteKey(commentEdit);
            }
            if (!TextUtils.isEmpty(faceObject.getEmoji())) {
                commentEdit.getText().insert(commentEdit.getSelectionStart(), faceObject.getEmoji());
                FaceConversionUtil.getInstance().addOftenFace(faceObject.getEmoji());
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (faceType == 3) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    public boolean onItemLongClick(FaceObject faceObject, View view, int position) {
        ((ViewGroup) view).requestDisallowInterceptTouchEvent(true);
        if (faceType == 1) {
            if ((faceObject.getResourceId() != 0) && (faceObject.getResourceId() != R.drawable.selector_face_delete)) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popView = layoutInflater.inflate(
                        R.layout.popup_face, null);
                TextView textView = (TextView) popView
                        .findViewById(R.id.popup_face_name);
                textView.setText(faceObject.getCharacter().replace("[", "")
                        .replace("]", ""));
                // Same popup size and centring as the AdapterView long press.
                popupWindow = new PopupWindow(popView, com.calnonia.util.DensityUtil.dpToPx(this.context, 65), com.calnonia.util.DensityUtil.dpToPx(this.context, 55));
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
                popupWindow.showAtLocation(view,
                        Gravity.NO_GRAVITY,
                        location[0] - (popupWindow.getWidth() - view.getWidth()) / 2,
                        location[1] - popupWindow.getHeight());
            }
            return false;
        }
        // Emoji items get the same preview as in the AdapterView version.
        if (faceType == 2) {
            if (faceObject.getResourceId() == R.drawable.selector_face_delete) {
                return false;
            }
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = layoutInflater.inflate(
                    R.layout.popup_face, null);
            TextView textView = (TextView) popView
                    .findViewById(R.id.popup_face_name);
            textView.setText(faceObject.getEmoji());
            popupWindow = new PopupWindow(popView, com.calnonia.util.DensityUtil.dpToPx(this.context, 65), com.calnonia.util.DensityUtil.dpToPx(this.context, 55));
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
            popupWindow.showAtLocation(view,
                    Gravity.NO_GRAVITY,
                    location[0] - (popupWindow.getWidth() - view.getWidth()) / 2,
                    location[1] - popupWindow.getHeight());
            return false;
        }
        // faceType 3 shows no preview.
        if (faceType == 3) {
            return false;
        }
        // 其他类型：用文字弹窗显示表情名称
        TextView textView = new TextView(this.context);
        // For any other faceType, a centred black 18sp TextView is shown in a 64 by 64 dp popup
        // with its own background. It is placed at the item's left edge rather than centred, just
        // above the item.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        textView.setText(faceObject.getCharacter().replace("[", "")
                .replace("]", ""));
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setTextSize(18);
        int popWidth = com.calnonia.util.DensityUtil.dpToPx(this.context, 64);
        int popHeight = com.calnonia.util.DensityUtil.dpToPx(this.context, 64);
        popupWindow = new PopupWindow(textView, popWidth, popHeight);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_face_background);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.showAtLocation(view,
                Gravity.NO_GRAVITY,
                location[0],
                location[1] - popupWindow.getHeight());
        return false;
    }

    @Override
    public void onTouchUp() {
        // Called on release through the NewFaceAdapter listener to close any preview that is open.
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void sendDeleteKey(EditText editText) {
        // Only a key-down (action 0) of KEYCODE_DEL is dispatched; no key-up follows. The EditText
        // handles it on key-down, deleting before the cursor or removing the selection.
        KeyEvent keyEventDown = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL,
                0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(keyEventDown);
    }


    public void highlightDot(int position) {
        // Marks only the matching index with d2. A position outside the list leaves every dot as
        // d1.
        for (int i = 0; i < dotViews.size(); i++) {
            if (position == i) {
                ((ImageView) dotViews.get(i))
                        .setBackgroundResource(R.drawable.d2);
            } else {
                ((ImageView) dotViews.get(i))
                        .setBackgroundResource(R.drawable.d1);
            }
        }
    }


    public void setCancelImgVisibility(int visible) {
        // One value sets the visibility of both the cancel and the tag images.
        cancelImage.setVisibility(visible);
        tagImage.setVisibility(visible);
    }

    public void setEditString(String string) {
        // Puts the cursor at the end of the new text. A null string throws when length() is
        // called.
        commentEdit.setText(string);
        commentEdit.setSelection(string.length());
    }

    public void setEditString(Spannable spannable) {
        // Same as the String version, but keeps the spans of the given text.
        commentEdit.setText(spannable);
        commentEdit.setSelection(spannable.length());
    }

    public void setIM_Text_Edit(EditText editText) {
        // Replaces the field that every method here uses. Listeners set in the constructor stay on
        // the original view.
        commentEdit = editText;
    }

    public void setOnInputImgClickListener(OnInputImgClickListener inputImgClickListener) {
        this.inputImgClickListener = inputImgClickListener;
    }

    public void setOnOpenInputListener(OpenInputListener openInputListener) {

    }

    public void setSendListener(OnClickListener listener) {
        // Hides both panels before attaching the listener. The new listener replaces any earlier
        // one on the send button.
        hideFacePanel();
        hideImagePanel();
        sendButton.setOnClickListener(listener);
    }

    public boolean hideImagePanel() {
        // Returns true only when the panel was visible and is now hidden.
        if (imageLayout.getVisibility() == View.VISIBLE) {
            imageLayout.setVisibility(GONE);
            return true;
        } else {
            return false;
        }
    }

    public boolean hideFacePanel() {
        // Returns true only when the panel was visible and is now hidden.
        if (faceLayout.getVisibility() == View.VISIBLE) {
            faceLayout.setVisibility(GONE);
            return true;
        } else {
            return false;
        }
    }


    public boolean consumePendingShow() {
        // Returns the flag and clears it, so a second call without a new togglePanel open returns
        // false.
        boolean pending = pendingShow;
        pendingShow = false;
        return pending;
    }

    /**
     * 读取本地保存的软键盘高度
     */
    public int getSoftInputHeight() {
        // Reads from an app-private preferences file. A missing key yields 0, which turns off the
        // panel height adjustments.
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_lx_base_frame_data", Context.MODE_PRIVATE);
        int softInputHeight = sharedPreferences.getInt("soft_input_height", 0);
        return softInputHeight;
    }

    /**
     * Declares no methods.
     */
    public interface OpenInputListener {
    }

    public interface OnInputImgClickListener {
        /**
         * The result is 0 when the add slot is tapped and 1 when the selected image is cancelled.
         */
        void onInputImgClick(int result);
    }


}
