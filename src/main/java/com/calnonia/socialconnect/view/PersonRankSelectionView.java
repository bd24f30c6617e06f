/*
 * A ranking filter bar with three tabs. The fans tab and the income tab share one drop-down option
 * board, and the area tab opens a separate area picker. Tapping a tab first fills the shared board
 * through showOptions, then showSelectionBoard or showAreaBoard opens or closes a board with 200
 * ms scale and fade animations over a dimmed backdrop. Choosing an option or an area updates the
 * selection fields, redraws the tab labels through refreshLabels and reports one combined index
 * plus the area to the RankSelectedListener. The idle flag is cleared while an animation runs, and
 * during that time open, close and back-press requests are ignored or consumed.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.socialconnect.R;
import com.calnonia.util.KeyboardUtil2;

public class PersonRankSelectionView extends RelativeLayout {

    /**
     * Index 0 of each array is the board title shown in the first row, and indices 1 to 4 are the
     * choosable options, so leftSelection and rightSelection stay in that range.
     */
    public static final String[] FANS_OPTIONS = { "粉丝", "累计", "天新增", "周新增", "月新增" };
    public static final String[] INCOME_OPTIONS = { "收入", "总收入", "天收入", "周收入", "月收入" };

    /**
     * The three arrays are parallel by row. Slot 0 is the title row, which has no check mark, so
     * optionChecks[0] stays null and every loop that touches the checks starts at 1.
     */
    private TextView[] optionTexts = new TextView[5];
    private View[] optionViews = new View[5];
    private View[] optionChecks = new View[5];

    private View selectorBg;
    private View leftFrame;
    private View rightFrame;
    private View leftSelectBoard;
    private TextView leftText;
    private TextView rightText;
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * False from the start of an open or close animation until an animator's onEnd sets it back.
     * While it is false, open and close requests return early.
     */
    private boolean idle = true;
    /**
     * Each side starts on its first real option. leftActive tells which side's selection is
     * currently in force, since only one side ranks at a time.
     */
    private int leftSelection = 1;
    private int rightSelection = 1;
    private boolean leftActive = true;

    private RankSelectedListener selectedListener;

    private View areaFrame;
    private TextView areaText;
    private ImageView areaArrow;
    /**
     * A null or empty code means no area filter, and the label then shows the default text instead
     * of areaName.
     */
    private String areaCode = null;
    private String areaName = "全部地区";
    /**
     * Occupies the same panel as the option board. The show methods swap one board for the other
     * before toggling.
     */
    private CusAreaSelectorView areaSelectorBoard;

    /**
     * Toggles the area picker. If either board is open, the open board is swapped for the area
     * board at full scale and alpha, and the whole panel is then closed through hideBoards.
     * Otherwise the picker scrolls to its current choice and animates in.
     */
    private void showAreaBoard() {
        if (!idle) {
            return;
        }
        if (leftSelectBoard.getVisibility() == View.VISIBLE) {
            leftSelectBoard.setVisibility(View.GONE);
            areaSelectorBoard.setVisibility(View.VISIBLE);
            areaSelectorBoard.setScaleX(1f);
            areaSelectorBoard.setScaleY(1f);
            areaSelectorBoard.setAlpha(1f);
        }
        if (areaSelectorBoard.getVisibility() == View.VISIBLE) {
            hideBoards();
        } else {
            areaSelectorBoard.scrollToSelected();
            // Cleared before both animations start. Each onEnd sets it back, so the flag returns
            // as soon as the first of the two 200 ms animations finishes.
            idle = false;
            YoYo.with(new FadeInAnimator())
                    .duration(200)
                    .onStart(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            selectorBg.setVisibility(View.VISIBLE);
                        }
                    })
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            idle = true;
                        }
                    })
                    .playOn(selectorBg);

            // The pivot x is half the screen width and y is 0, so ScaleInAnimator grows the board
            // downward from its top edge. On a 1080-pixel-wide screen the pivot x is 540.
            YoYo.with(new ScaleInAnimator())
                    .duration(200)
                    .pivot(KeyboardUtil2.getScreenWidth(getContext()) / 2, 0f)
                    .onStart(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            areaSelectorBoard.setVisibility(View.VISIBLE);
                        }
                    })
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            idle = true;
                        }
                    })
                    .playOn(areaSelectorBoard);
        }
    }

    /**
     * The same toggle as showAreaBoard, for the shared fans and income board, which showOptions
     * must fill before this runs. Unlike the area path, there is no scroll step before opening.
     */
    private void showSelectionBoard() {
        if (!idle) {
            return;
        }
        if (areaSelectorBoard.getVisibility() == View.VISIBLE) {
            areaSelectorBoard.setVisibility(View.GONE);
            leftSelectBoard.setVisibility(View.VISIBLE);
            leftSelectBoard.setScaleX(1f);
            leftSelectBoard.setScaleY(1f);
            leftSelectBoard.setAlpha(1f);
        }
        if (leftSelectBoard.getVisibility() == View.VISIBLE) {
            hideBoards();
        } else {
            idle = false;
            YoYo.with(new FadeInAnimator())
                    .duration(200)
                    .onStart(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            selectorBg.setVisibility(View.VISIBLE);
                        }
                    })
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            idle = true;
                        }
                    })
                    .playOn(selectorBg);

            YoYo.with(new ScaleInAnimator())
                    .duration(200)
                    .pivot(KeyboardUtil2.getScreenWidth(getContext()) / 2, 0f)
                    .onStart(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            leftSelectBoard.setVisibility(View.VISIBLE);
                        }
                    })
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            idle = true;
                        }
                    })
                    .playOn(leftSelectBoard);
        }
    }


    /**
     * Fills the shared board for one side. A true select loads FANS_OPTIONS and turns the left
     * arrow up, and false loads INCOME_OPTIONS and turns the right arrow up. A row is blue with
     * its check shown only when that side is active and holds that index, so opening the inactive
     * side shows no highlight.
     */
    private void showOptions(final boolean select) {
        if (select) {
            leftArrow.setImageResource(R.drawable.person_rank_selector_arrow_up);
            rightArrow.setImageResource(R.drawable.person_rank_selector_arrow_down);
            areaArrow.setImageResource(R.drawable.person_rank_selector_arrow_down);
            for (int i = 0; i < 5; i++) {
                optionTexts[i].setText(FANS_OPTIONS[i]);
                // Row 0 is the title, which keeps its colour and has no check view.
                if (i > 0) {
                    optionTexts[i]
                            .setTextColor((i == leftSelection && leftActive)
                                    ? getContext().getResources().getColor(R.color.public_blue_6a70f8)
                                    : getContext().getResources().getColor(R.color.public_txt_color_555555));
                    optionChecks[i].setVisibility((i == leftSelection && leftActive) ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            leftArrow.setImageResource(R.drawable.person_rank_selector_arrow_down);
            rightArrow.setImageResource(R.drawable.person_rank_selector_arrow_up);
            areaArrow.setImageResource(R.drawable.person_rank_selector_arrow_down);
            for (int i = 0; i < 5; i++) {
                optionTexts[i].setText(INCOME_OPTIONS[i]);
                if (i > 0) {
                    optionTexts[i].setTextColor(
                            (i == rightSelection && !leftActive)
                                    ? getContext().getResources().getColor(R.color.public_blue_6a70f8)
                                    : getContext().getResources().getColor(R.color.public_txt_color_555555));
                    optionChecks[i].setVisibility((i == rightSelection && !leftActive) ? View.VISIBLE : View.GONE);
                }
            }
        }
        // The click handlers are replaced on every call, so each row captures the side currently
        // shown through select. Row 0 gets no handler.
        for (int i = 1; i < 5; i++) {
            final int index = i;
            optionViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the option already in force does nothing, not even closing the
                    // board. The same index on the other side counts as a change and switches the
                    // active side.
                    if (leftActive && select && leftSelection == index) {
                        return;
                    }
                    if (!leftActive && !select && rightSelection == index) {
                        return;
                    }
                    // For example, with the fans side active and the income board open, tapping
                    // row 3 sets leftActive to false and rightSelection to 3, and applySelection
                    // then reports index 7.
                    leftActive = select;
                    if (leftActive) {
                        leftSelection = index;
                    } else {
                        rightSelection = index;
                    }
                    refreshLabels();
                    applySelection();
                }
            });
        }
    }

    /**
     * Redraws the three tab labels from the current fields. The active side's text turns blue, the
     * right frame background marks which side is selected, and each tab shows its side's chosen
     * option in parentheses; for example, leftSelection 2 puts FANS_OPTIONS[2] in the fans label.
     */
    private void refreshLabels() {
        if (leftActive) {
            rightFrame.setBackgroundResource(R.drawable.person_rank_selector_right_unselected);
            leftText.setTextColor(getContext().getResources().getColor(R.color.public_blue_6a70f8));
            rightText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
        } else {
            rightFrame.setBackgroundResource(R.drawable.person_rank_selector_right_selected);
            leftText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
            rightText.setTextColor(getContext().getResources().getColor(R.color.public_blue_6a70f8));
        }
        leftText.setText("粉丝（" + FANS_OPTIONS[leftSelection] + "）");
        rightText.setText("收入（" + INCOME_OPTIONS[rightSelection] + "）");

        // TextUtils.isEmpty treats null and an empty string alike, and either one shows the
        // default area text in grey. Any other code shows the stored areaName in the accent
        // colour.
        if (TextUtils.isEmpty(areaCode)) {
            areaText.setText("全部地区");
            areaText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
        } else {
            areaText.setText(areaName);
            areaText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_6a70f8));
        }
    }

    /**
     * Runs after refreshLabels. It closes the panel, then, if a listener is set, reports one index
     * from 1 to 8 with the current area.
     */
    private void applySelection() {
        hideBoards();
        if (selectedListener != null) {
            // income options are reported after the four fan options
            selectedListener.onSelected(leftActive ? leftSelection : rightSelection + 4, areaCode, areaName);
        }
    }

    /**
     * Closes whichever board is open. All three arrows point down, the backdrop fades from 0.6 to
     * 0, and both boards scale out, each set to GONE in its onEnd. It returns early while another
     * animation runs, so a close request made during an open is dropped.
     */
    private void hideBoards() {
        if (!idle) {
            return;
        }
        leftArrow.setImageResource(R.drawable.person_rank_selector_arrow_down);
        rightArrow.setImageResource(R.drawable.person_rank_selector_arrow_down);
        areaArrow.setImageResource(R.drawable.person_rank_selector_arrow_down);

        idle = false;
        YoYo.with(new FadeOutAnimator())
                .duration(200)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        idle = true;
                        selectorBg.setVisibility(View.GONE);
                    }
                })
                .playOn(selectorBg);

        YoYo.with(new ScaleOutAnimator())
                .duration(200)
                .pivot(KeyboardUtil2.getScreenWidth(getContext()) / 2, 0f)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        idle = true;
                        leftSelectBoard.setVisibility(View.GONE);
                    }
                })
                .playOn(leftSelectBoard);

        YoYo.with(new ScaleOutAnimator())
                .duration(200)
                .pivot(KeyboardUtil2.getScreenWidth(getContext()) / 2, 0f)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        idle = true;
                        areaSelectorBoard.setVisibility(View.GONE);
                    }
                })
                .playOn(areaSelectorBoard);
    }

    /**
     * Inflates the layout into this view, caches the child views and wires the tab, backdrop and
     * area callbacks. Every constructor calls it, and it ends with refreshLabels so the labels
     * show the default selections before any tap.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_person_rank_selection, this);
        selectorBg = findViewById(R.id.selector_bg);
        leftFrame = findViewById(R.id.left_frame);
        rightFrame = findViewById(R.id.right_frame);
        leftSelectBoard = findViewById(R.id.left_select_board);
        // The toggle checks only test for VISIBLE, so INVISIBLE here and GONE after hideBoards
        // both count as closed.
        leftSelectBoard.setVisibility(View.INVISIBLE);
        areaFrame = findViewById(R.id.area_frame);
        leftText  = ((TextView) findViewById(R.id.left_text));
        rightText = ((TextView) findViewById(R.id.right_text));
        areaText  = ((TextView) findViewById(R.id.area_text));
        // The title row's TextView also serves as optionViews[0], which never gets a click
        // handler.
        optionTexts[0] = ((TextView) findViewById(R.id.left_board_title));
        optionTexts[1] = ((TextView) findViewById(R.id.left_board_selection_text_1));
        optionTexts[2] = ((TextView) findViewById(R.id.left_board_selection_text_2));
        optionTexts[3] = ((TextView) findViewById(R.id.left_board_selection_text_3));
        optionTexts[4] = ((TextView) findViewById(R.id.left_board_selection_text_4));
        optionViews[0] = findViewById(R.id.left_board_title);
        optionViews[1] = findViewById(R.id.left_board_selection_1);
        optionViews[2] = findViewById(R.id.left_board_selection_2);
        optionViews[3] = findViewById(R.id.left_board_selection_3);
        optionViews[4] = findViewById(R.id.left_board_selection_4);
        optionChecks[0] = null;
        optionChecks[1] = findViewById(R.id.left_board_selection_check_1);
        optionChecks[2] = findViewById(R.id.left_board_selection_check_2);
        optionChecks[3] = findViewById(R.id.left_board_selection_check_3);
        optionChecks[4] = findViewById(R.id.left_board_selection_check_4);
        leftArrow = ((ImageView) findViewById(R.id.left_arrow));
        rightArrow = ((ImageView) findViewById(R.id.right_arrow));
        areaArrow = ((ImageView) findViewById(R.id.area_arrow));
        areaSelectorBoard = ((CusAreaSelectorView) findViewById(R.id.area_selector_board));
        // An area choice keeps the current fans or income index and changes only the area. The
        // fields are updated and the listener notified only when a listener is registered; without
        // one, the pick neither closes the board nor is stored.
        areaSelectorBoard.setConfirmAreaCodeCallback(new CusAreaSelectorView.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String areacode, String areaName) {
                if (selectedListener != null) {
                    hideBoards();
                    // This path does not change the selection fields, so the index comes from them
                    // as they are. For example, the income side with rightSelection 2 gives 6.
                    int index = leftActive ? leftSelection : rightSelection + 4;
                    areaCode = areacode;
                    PersonRankSelectionView.this.areaName = areaName;
                    refreshLabels();
                    selectedListener.onSelected(index, areacode, areaName);
                }
            }
        });

        selectorBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBoards();
            }
        });
        // Each side tab refills the shared board for its side and then toggles it. Tapping the
        // other side's tab while the board is open therefore refills the rows and closes the
        // panel.
        leftFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(true);
                showSelectionBoard();
            }
        });
        rightFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(false);
                showSelectionBoard();
            }
        });
        areaFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area tab turns its own arrow up before toggling. If the toggle closes the
                // panel, hideBoards turns it back down.
                leftArrow.setImageResource(R.drawable.person_rank_selector_arrow_down);
                rightArrow.setImageResource(R.drawable.person_rank_selector_arrow_down);
                areaArrow.setImageResource(R.drawable.person_rank_selector_arrow_up);
                showAreaBoard();
            }
        });
        refreshLabels();
    }

    public PersonRankSelectionView(Context context) {
        super(context);
        initViews();
    }

    public PersonRankSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PersonRankSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Lets the host consume a back press. It returns true while an animation runs or after
     * starting to close an open board, and false when nothing is open so the host can handle the
     * press.
     */
    public boolean handleBackPress() {
        if (!idle) {
            return true;
        } else if (leftSelectBoard.getVisibility() == View.VISIBLE
                || areaSelectorBoard.getVisibility() == View.VISIBLE) {
            hideBoards();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The backdrop fades only to 60% opacity, matching the 0.6 starting value in FadeOutAnimator.
     */
    private class FadeInAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "alpha", 0f, 0.6f)
            );
        }
    }

    private class FadeOutAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "alpha", 0.6f, 0f)
            );
        }
    }

    /**
     * scaleX stays at 1, so only the height animates up from 0. With the top pivot, this makes the
     * board unroll downward.
     */
    private class ScaleInAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 1f, 1f),
                    ObjectAnimator.ofFloat(target, "scaleY", 0f, 1f)
            );
        }
    }

    private class ScaleOutAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 1f, 1f),
                    ObjectAnimator.ofFloat(target, "scaleY", 1f, 0f)
            );
        }
    }

    /**
     * Passing null stops all reports, and the area callback then stores nothing.
     */
    public void setConfirmCallback(RankSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * index is 1 to 4 for fans options and 5 to 8 for income options. areaCode is null until an
     * area is chosen.
     */
    public interface RankSelectedListener {
        public void onSelected(int index, String areaCode, String areaStr);
    }
}
