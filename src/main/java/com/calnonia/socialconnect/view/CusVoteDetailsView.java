/*
 * Renders a vote as one progress-bar row per option, plus a state button, and handles choosing and
 * submitting an option. Options are 1-based in both curVoteItem and selectedIndex, and 0 means
 * none. bindVote(rmsg, true) rebuilds rows and clears the selection. Tapping a row toggles
 * selectedIndex and calls bindVote(rmsg, false), which restyles the rows without rebuilding them.
 * When an option is selected, the button calls castVote. On success, castVote updates the Vote
 * locally and calls setData, which rebuilds the rows to show the results.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.Vote;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;

import logging.Logger;

import org.json.JSONObject;

public class CusVoteDetailsView extends FrameLayout {
    public interface VoteCallback {
        /**
         * Called at the start of every bindVote, including the rebinds caused by row taps.
         */
        void onRefresh();
    }

    private ViewGroup itemFrame;
    private TextView voteTips;
    private TextView voteState;
    private VoteCallback callback;
    /**
     * Three parallel lists: index i in each refers to the same option row. They are filled only by
     * setItemCount and cleared together just before it is called.
     */
    private ArrayList progressBars = new ArrayList();
    private ArrayList itemViews = new ArrayList();
    private ArrayList checkBoxes = new ArrayList();
    /**
     * 1-based index of the option the user picked but has not yet submitted; 0 means nothing is
     * picked.
     */
    private int selectedIndex = 0;
    public CusVoteDetailsView(@NonNull Context context) {
        super(context);
        initViews();
    }
    /**
     * Trims extra rows from the end, then reuses existing children by position and inflates any
     * missing ones. Every row is appended to the three lists, so the lists must be empty
     * beforehand. Example: with 4 children and count 2, it removes child 3 and then child 2. With
     * 2 children and count 5, it reuses children 0 and 1 and inflates 3 new rows.
     */
    private void setItemCount(int count) {
        for (int i = itemFrame.getChildCount(); i > count; i--) {
            itemFrame.removeViewAt(i - 1);
        }
        for (int i = 0; i < count; i++) {
            View item;
            if (i >= itemFrame.getChildCount()){
                item = LayoutInflater.from(getContext()).inflate(R.layout.layout_vote_round_corner_progress_bar, null);
            } else {
                item = itemFrame.getChildAt(i);
            }
            itemViews.add(item);
            checkBoxes.add((CheckBox) item.findViewById(R.id.check_box));
            TextRoundCornerProgressBar progressBar = (TextRoundCornerProgressBar) item.findViewById(R.id.vote_bar);
            progressBars.add(progressBar);
            // Only freshly inflated rows have no parent. They are added at 28dp high with an 8dp
            // top margin.
            if (item.getParent() == null) {
                ViewGroup.MarginLayoutParams layoutParams =
                        new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 28));
                layoutParams.topMargin = DensityUtil.dpToPx(getContext(), 8);
                itemFrame.addView(item, layoutParams);
            }
        }
    }
    /**
     * Starts from 0, so an empty array or all-negative values return 0.
     */
    private int maxOf(int... arr) {
        int res = 0;
        for (int i = 0; i < arr.length; i++) {
            res = Math.max(res, arr[i]);
        }
        return res;
    }
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_vote_details, this);
        itemFrame = findViewById(R.id.vote_item_frame);
        voteTips = findViewById(R.id.vote_tips);
        voteState = findViewById(R.id.vote_state);

    }

    /**
     * i is the 1-based option. Out-of-range values submit nothing, and a failure is only logged.
     */
    private void castVote(Rmsg rmsg, int i) {
        Vote vote = rmsg.getVote();
        int index = i - 1;
        if (index >= 0 && index <= vote.getVoteCountList().size() - 1) {
            String s = vote.getVoteContentList().get(index);
            ContactHelper.submitVote(rmsg.getId(), i, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object obj, String err) {
                    Logger.log(err);
                }

                @Override
                public void onSuccess(Object obj, JSONObject json) {
                    // On success the local Vote is updated to match (the user's choice is recorded
                    // and the count is raised by one) without refetching, and setData redraws with
                    // the results.
                    vote.setCurVoteItem(i);
                    vote.getVoteCountList().set(index, vote.getVoteCountList().get(index) + 1);
                    setData(rmsg);
                }
            });
        }
    }
    /**
     * Zero votes return 0, so an option without votes shows an empty bar. Otherwise the bar is
     * pushed a fraction t toward the maximum so small counts stay visible.
     */
    private float lerp(int a, int b, float t) {
        if (a == 0) {
            return 0;
        }
        return a + (b - a) * t;
    }
    public void bindVote(Rmsg rmsg, boolean regenerateItems) {
        if (callback != null) {
            callback.onRefresh();
        }
        // A full rebind drops the selection and rebuilds rows; a rebind after a row tap skips this
        // to keep both.
        if (regenerateItems) {
            selectedIndex = 0;
            itemViews.clear();
            checkBoxes.clear();
            progressBars.clear();
            setItemCount(rmsg.getVote().getVoteContentList().size());
        }
        Vote vote=rmsg.getVote();
        int curVoteIndex = vote.getCurVoteItem();
        // Results are revealed only after the user has voted. Before that, bars sit at 0 and show
        // no count.
        boolean shouldShowVoteRsult = curVoteIndex > 0;
        int count = vote.getVoteCountList().size();
        int[] counts = new int[count];
        for (int i=0;i<count;i++) {
            counts[i] = vote.getVoteCountList().get(i);
        }
        // Example: a top count of 4 gives 6, which is raised to the floor of 10. A top count of 20
        // gives 30. The float is truncated by the int cast.
        int maxCount = (int)Math.max(maxOf(counts)*1.5f, 10); //上限取最高票数的1.5倍，至少为10
        int progressColor = ContextCompat.getColor(getContext(), R.color.public_gray_dcdcdc);
        int progressActiveColor = ContextCompat.getColor(getContext(), R.color.main_blue);
        int titleColor = ContextCompat.getColor(getContext(), R.color.blackzi);
        int voteBtnColor = ContextCompat.getColor(getContext(), R.color.white);
        // counts[i] is read for every row, so the count list must have at least as many entries as
        // the content list.
        for (int i=0;i<progressBars.size();i++) {
            // Marks the row the user voted for, comparing the 0-based i against the 1-based
            // curVoteIndex.
            boolean isTop = curVoteIndex - 1 == i;
            int color = isTop ? progressActiveColor : progressColor;
            TextRoundCornerProgressBar progressBar = (TextRoundCornerProgressBar) progressBars.get(i);
            int[] progressColorGradientArr = new int[] {ContextCompat.getColor(getContext(), R.color.main_blue),ContextCompat.getColor(getContext(), R.color.main_blue)};
            int textTitleColor;
            if (isTop) {
                progressBar.setColorGradientArr(progressColorGradientArr);
                textTitleColor = voteBtnColor;
            } else {
                progressBar.setColorGradientArr(null);
                textTitleColor = titleColor;
            }
            progressBar.setMax(maxCount);
            // Example with counts {4, 10}: the maximum is 15. Option one gets 4 + 11 × 0.13 =
            // 5.43, and option two gets 10 + 5 × 0.13 = 10.65.
            progressBar.setProgress(shouldShowVoteRsult ? lerp(counts[i], maxCount, 0.13f) : 0);
            String tailText = shouldShowVoteRsult ? "" + counts[i] : "";
            progressBar.setTailText(tailText);
            progressBar.setTextProgressColor(textTitleColor);;
            // The secondary progress fills the whole track, which serves as the bar's background.
            progressBar.setSecondaryProgress(maxCount);
            progressBar.setProgressText(vote.getVoteContentList().get(i));
            progressBar.setProgressColor(color);
        }

        // All interactive state is reset before branching, so a rebind into the voted or ended
        // state leaves no stale listeners or check marks.
        voteTips.setVisibility(GONE);
        voteState.setVisibility(VISIBLE);

        voteState.setOnClickListener(null);
        for (int i=0;i<checkBoxes.size();i++) {
            ((CheckBox)checkBoxes.get(i)).setVisibility(GONE);
        }
        for (int i=0;i<itemViews.size();i++) {
            ((View)itemViews.get(i)).setOnClickListener(null);
        }
        for (int i=0;i<progressBars.size();i++) {
            ((TextRoundCornerProgressBar)progressBars.get(i)).setTitleRightDrawable(0);
        }
        // Voted is checked before ended. Only the open, not-yet-voted state installs listeners.
        if (curVoteIndex > 0){
            voteState.setTextColor(ContextCompat.getColor(getContext(), R.color.public_txt_color_888888));
            voteState.setText("已投票");
            voteState.setBackgroundResource(R.drawable.cus_round_solid_ebebeb_r_1000dp);
        } else if (vote.isOver()) {
            voteState.setTextColor(ContextCompat.getColor(getContext(), R.color.public_txt_color_888888));
            voteState.setText("已结束");
            voteState.setBackgroundResource(R.drawable.cus_round_solid_ebebeb_r_1000dp);
        } else {
            voteTips.setVisibility(VISIBLE);
            // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
            voteState.setTextColor(-1);
            voteState.setText("投票");
            voteState.setBackgroundResource(R.drawable.round_rect_radius_1000dp_main_blue);
            // The submit listener is installed only once an option is picked. It reads
            // selectedIndex when the click happens.
            if (selectedIndex > 0) {
                voteState.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        castVote(rmsg, selectedIndex);
                    }
                });
            }
            // Only the selected row gets the check drawable; 0 clears it on all the others.
            for (int i=0;i<progressBars.size();i++) {
                ((TextRoundCornerProgressBar)progressBars.get(i)).setTitleRightDrawable(selectedIndex == i + 1 ? R.drawable.icon_vote_check : 0);
            }
            for (int i=0;i<itemViews.size();i++) {
                final int index = i;
                ((View)itemViews.get(i)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the selected row clears the selection, and tapping any other row
                        // moves it there. Either way the rows are restyled without being rebuilt.
                        if (index + 1 == selectedIndex) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex = index + 1;
                        }
                        bindVote(rmsg, false);
                    }
                });
            }
        }
    }
    public void setCallback(VoteCallback callback) {
        this.callback = callback;
    }
    /**
     * Full rebind: rebuilds the rows and clears any pending selection.
     */
    public void setData(Rmsg rmsg) {
        this.bindVote(rmsg, true);
    }
    public CusVoteDetailsView(@NonNull Context context,
                              @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusVoteDetailsView(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
