/*
 * Binds each MyRecord to a timeline row, choosing icons, time labels, the voice player, the video
 * thumbnail and collapsible text by the record's numeric type and by edit mode. For each bind,
 * convert asks the listener to stop playback, sets up the views for the type, applies edit-mode
 * toggles, then calls setContentText and updateMediaVisibility in that order. It then wires click
 * and scroll callbacks that report back through OnItemActionListener with a data index (layout
 * position minus header count). The expanded or collapsed state of long text lives in
 * expandStates, keyed by record id, so it survives view recycling; setEditMode and setSelectedList
 * rebind every row, while the playback setters do not.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.constants.AppUrls;
import app.voice.VoiceRecorder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.CusPopupWindowRootRelativeLayout;
import com.calnonia.core.widget.view.CusVoiceSeekBarView;
import com.calnonia.core.widget.view.ScrollListener;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.view.CusVoiceTranslatingViewLeft;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyFriendRecordAdapter extends BaseQuickAdapter<MyRecord, BaseViewHolder> {

    /**
     * Values stored in expandStates; stateNone matches the -1 default passed to expandStates.get,
     * so a record with no entry is treated as not yet measured.
     */
    private final int stateNone = -1;
    private final int stateShort = 1;
    private final int stateCollapsed = 2;
    private final int stateExpanded = 3;
    private final int maxCollapsedLines = 3;
    /**
     * Records ticked in edit mode; convert checks membership with contains, so equality of
     * MyRecord decides whether a checkbox shows as checked.
     */
    public List selectedList = new ArrayList();
    private Context context;
    protected OnItemActionListener listener;
    private List records;
    private VoiceRecorder playerHelper;
    /**
     * Row being played, compared against holder.getAdapterPosition() in convert, so callers must
     * store a position in those same terms for the playing animation to show.
     */
    private int playPosition;
    private boolean editMode;
    private String keyword;
    /**
     * Used as a float so the width ratio in convert is not cut to zero by integer division.
     */
    protected float maxVoiceSeconds = 600;//语音最大时长
    /**
     * Maps (int) record id to one of the state constants; it outlives row views, so a recycled
     * holder restores the right collapsed or expanded look.
     */
    private SparseArray expandStates;

    private boolean isVoicePlaying;
    /**
     * Hands the row layout and list to the base adapter; records refers to the same list object,
     * not a copy.
     */
    public MyFriendRecordAdapter(Context context, List data, VoiceRecorder playerHelper) {
        super(R.layout.item_my_friend_record, data);
        this.context = context;
        this.playerHelper = playerHelper;
        this.records = data;
        this.expandStates = new android.util.SparseArray<>();
    }

    /**
     * Shows or hides the video and voice areas from the first media item and the record type; with
     * no media, both are hidden. In the branch for other types, single and recycler stubs are left
     * as they were.
     */
    private void updateMediaVisibility(BaseViewHolder holder, MyRecord record, ViewStub singleViewStub, ViewStub recyclerViewStub, ViewStub rootViewStub, RelativeLayout rl_voice_frame, CheckBox checkbox) {
        // 检查是否有媒体资源
        if (record.getMediaList() != null && record.getMediaList().size() > 0) {

            // Only the first item is used for video duration and thumbnail.
            final MediaResource mediaResource = record.getMediaList().get(0);
            // 判断资源类型
            if (record.getType()==4) {
                // 视频处理
                if (rl_voice_frame.getVisibility() == View.VISIBLE) {
                    rl_voice_frame.setVisibility(View.GONE);
                }

                if (singleViewStub.getVisibility() == View.VISIBLE) {
                    singleViewStub.setVisibility(View.GONE);
                }

                if (recyclerViewStub.getVisibility() == View.VISIBLE) { // 隐藏多张图片

                    recyclerViewStub.setVisibility(View.GONE);
                }

                // Making a ViewStub visible inflates its layout on first use, which is why
                // rl_root, file_time and iv_video are looked up only after this call.
                rootViewStub.setVisibility(View.VISIBLE); // 显示视频控件
                RelativeLayout rl_root = holder.getView(R.id.rl_root);
                rl_root.setVisibility(View.VISIBLE); // 显示视频根布局
                TextView fileTime = (TextView) holder.getView(R.id.file_time);
                fileTime.setVisibility(View.VISIBLE);
                // 总秒数
                long totalSeconds = mediaResource.getFileTime();

                // A zero or negative duration hides the label instead of showing a time.
                if(totalSeconds <= 0){
                    fileTime.setVisibility(View.GONE);
                }else {
                    // 格式化时间
                    int minutes = (int) totalSeconds / 60;
                    // The cast applies to totalSeconds before dividing; for example 125 seconds
                    // gives minutes 2 and seconds 5, joined with a colon.
                    int seconds = (int) totalSeconds % 60;

                    // 拼接成 "MM:SS" 格式的字符串
                    String formattedTime = DateUtil.padTwoDigits(minutes) + ":" + DateUtil.padTwoDigits(seconds);
                    fileTime.setText(formattedTime);
                }

                ImageView iv_video = holder.getView(R.id.iv_video);
                String imagePath = ImageUrlUtil.getImageUrl(mediaResource.getFileImagePath(), AppUrls.currentDomain);
                ImageLoader.getInstance().display(mContext, iv_video, imagePath);
            } else if (record.getType() ==3) {
                // 语音处理
                if (rootViewStub.getVisibility() == View.VISIBLE) {
                    rootViewStub.setVisibility(View.GONE);
                }

                if (singleViewStub.getVisibility() == View.VISIBLE) {
                    singleViewStub.setVisibility(View.GONE);
                }

                if (recyclerViewStub.getVisibility() == View.VISIBLE) {
                    recyclerViewStub.setVisibility(View.GONE);
                }

                // Voice rows hide all three stubs and show only the voice frame.
                rl_voice_frame.setVisibility(View.VISIBLE); // 显示语音控件
            } else {
                if (rootViewStub.getVisibility() == View.VISIBLE) {
                    rootViewStub.setVisibility(View.GONE);
                }
                if (rl_voice_frame.getVisibility() == View.VISIBLE) {
                    rl_voice_frame.setVisibility(View.GONE);
                }
            }

        } else {
            // 隐藏所有媒体相关控件
            if (rootViewStub.getVisibility() == View.VISIBLE) {
                rootViewStub.setVisibility(View.GONE);
            }
            if (rl_voice_frame.getVisibility() == View.VISIBLE) {
                rl_voice_frame.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Colours each case-insensitive match of keyword inside spannableString; both strings are
     * lowercased and the keyword is quoted, so characters such as "." or "*" match literally. For
     * example content "Hello hello" with keyword "HEL" colours ranges 0–3 and 6–9. Empty text or
     * keyword returns a new empty span rather than the input.
     */
    private SpannableString highlightKeyword(SpannableString spannableString, String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return new SpannableString("");
        }

        text = text.toLowerCase();
        keyword = keyword.toLowerCase();

        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            // Offsets come from the lowercased copy but are applied to the span built from the
            // original content.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.public_txt_color_09c6d2)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }


    /**
     * Sets the row text and the expand/collapse toggle; the first bind of a record measures its
     * line count before drawing, and later binds reuse the stored state.
     */
    private void setContentText(MyRecord myRecord, TextView text, TextView openAllText) {
        String content = myRecord.getContent();
        text.setVisibility(View.VISIBLE);
        // Empty content and edit mode both skip rich text, highlighting and the toggle, capping
        // the text at three lines.
        if (TextUtils.isEmpty(content) || editMode) {
            text.setText(content);
            text.setMaxLines(maxCollapsedLines);
            openAllText.setVisibility(View.GONE);
            return;
        }


        // Handle text and links
        SpannableString spannableStr = new SpannableString(content);
        // Face images are applied before URLs are linked, and highlighting runs last on that
        // result.
        spannableStr = RichTextUtils.applyFaces(spannableStr, mContext, text);
        spannableStr = RichTextUtils.linkifyUrls(spannableStr, mContext);

        if(TextUtils.isEmpty(keyword)){
            text.setText(spannableStr);
        }else{
            SpannableString newSpan = highlightKeyword(spannableStr, content, keyword);
            text.setText(newSpan);
        }


        // A missing entry yields -1 (stateNone), which triggers the measuring pass below.
        int mState = (int) expandStates.get((int) myRecord.getId(), -1);

        // Check if text needs to be collapsed
        if (mState == stateNone) {
            // Measuring waits for the pre-draw pass so getLineCount reflects laid-out text; the
            // listener removes itself so it runs once per bind.
            text.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    text.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lines = text.getLineCount();

                    // For example 5 lines exceeds 3, so the text is cut to 3 with the full-text
                    // toggle, unless myRecord.isOpen() starts it expanded; 2 lines is stored as
                    // stateShort and the toggle hides.
                    if (lines > maxCollapsedLines) {
                        // The text exceeds the collapsed lines
                        openAllText.setVisibility(View.VISIBLE);  // Show the "Open All" text
                        if (myRecord.isOpen()) {
                            openAllText.setText("收起");
                            text.setMaxLines(Integer.MAX_VALUE);
                            expandStates.put((int) myRecord.getId(), stateExpanded);  // Mark as expanded
                        } else {
                            text.setMaxLines(maxCollapsedLines);
                            openAllText.setText("全文");
                            expandStates.put((int) myRecord.getId(), stateCollapsed);  // Mark as collapsed
                        }
                    } else {
                        // The text is shorter than the collapsed lines
                        openAllText.setVisibility(View.GONE); // Hide the "Open All" text
                        expandStates.put((int) myRecord.getId(), stateShort); // Mark as short text
                    }
                    // Returning false cancels this frame so the next draw uses the max lines just
                    // set instead of flashing full text.
                    return false;                }
            });
            // Lifts the limit before the pre-draw runs, so a recycled row still capped at three
            // lines does not under-report its line count.
            text.setMaxLines(Integer.MAX_VALUE); // Temporarily allow full lines for measurement

        } else if (mState == stateShort) {
            // Short text, no need to collapse
            openAllText.setVisibility(View.GONE);
        } else if (mState == stateCollapsed) {
            // Text is collapsed, show "Open All"
            text.setMaxLines(maxCollapsedLines);
            openAllText.setVisibility(View.VISIBLE);
            openAllText.setText("全文");
        } else if (mState == stateExpanded) {
            // Text is expanded, show "Collapse"
            text.setMaxLines(Integer.MAX_VALUE);
            openAllText.setVisibility(View.VISIBLE);
            openAllText.setText("收起");
        }

        // Set click listener for "Open All"
        openAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // State is read again at click time because it may have changed since binding.
                int currentState = (int) expandStates.get((int) myRecord.getId(), -1);

                // Any state other than collapsed falls to collapse; stateShort rows never reach
                // this because their toggle is hidden.
                if (currentState == stateCollapsed) {
                    // Expand the text
                    openAllText.setText("收起");
                    text.setMaxLines(Integer.MAX_VALUE);
                    expandStates.put((int) myRecord.getId(), stateExpanded);  // Mark as expanded
                } else {
                    // Collapse the text
                    openAllText.setText("全文");
                    text.setMaxLines(maxCollapsedLines);
                    expandStates.put((int) myRecord.getId(), stateCollapsed);  // Mark as collapsed
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, MyRecord myRecord) {

        // Each bind asks the listener to stop playback before the row is rebuilt.
        if (listener != null) {
            listener.onStopPlayback();
        }

        TextView tv_content = holder.getView(R.id.tv_content);
        TextView tv_content_more = holder.getView(R.id.tv_content_more);
        TextView tv_left_time = holder.getView(R.id.tv_left_time);
        TextView tv_right_time = holder.getView(R.id.tv_right_time);
        ImageView iv_left_point = holder.getView(R.id.iv_left_point);
        CheckBox checkbox = holder.getView(R.id.check_box);
        CusPopupWindowRootRelativeLayout rl_right_content = holder.getView(R.id.rl_content);
        CusVoiceTranslatingViewLeft cus_audio_to_text = holder.getView(R.id.cus_audio_to_text);
        CusPopupWindowRootRelativeLayout rl_audio_to_text = holder.getView(R.id.rl_audio_to_text);
        TextView tv_edit = holder.getView(R.id.tv_edit);
        LinearLayout ll_transpond = holder.getView(R.id.ll_transpond);
        ViewStub singleViewStub = holder.getView(R.id.singleViewStub);
        ViewStub recyclerViewStub = holder.getView(R.id.recyclerViewStub);
        ViewStub rootViewStub = holder.getView(R.id.rootViewStub); // 视频的ViewStub引用
        RelativeLayout rl_voice_frame = holder.getView(R.id.ll_voice_frame);
        RelativeLayout voice_frame = holder.getView(R.id.voice_frame);
        TextView voice_time = holder.getView(R.id.voice_time);
        ImageView voice_play = holder.getView(R.id.voice_play);
        CusVoiceSeekBarView seekBarView = holder.getView(R.id.cus_voice_seekbarview_friend);
        ImageView iv_all = holder.getView(R.id.iv_all);
        TextView tv_from_type = holder.getView(R.id.tv_from_type);
        LinearLayout ll_address = holder.getView(R.id.ll_address);
        TextView tv_address = holder.getView(R.id.tv_address);

        // Rows are recycled, so the voice frame and forward area are reset here before the type
        // decides again.
        rl_voice_frame.setVisibility(View.GONE);
        ll_transpond.setVisibility(View.VISIBLE);
        if (myRecord.getType() == 3 || myRecord.getType() == 1) { // 语音 文案
            if (myRecord.getType() == 3) { // 语音
                iv_left_point.setImageResource(R.drawable.icon_myfriendrecord_voice);
                rl_voice_frame.setVisibility(View.VISIBLE);
                cus_audio_to_text.useDarkTheme();
                cus_audio_to_text.setData(myRecord);
                cus_audio_to_text.setVisibility(View.VISIBLE);
                // The play icon's drawable must be an AnimationDrawable for this cast.
                AnimationDrawable drawable = (AnimationDrawable) voice_play.getDrawable();
                // Only the row whose adapter position matches playPosition while playing shows the
                // running animation and seek bar fed from the player's current position.
                if (isVoicePlaying() && playPosition == holder.getAdapterPosition()) {
                    if (!drawable.isRunning()) {
                        drawable.start();
                    }
                    seekBarView.setVisibility(View.VISIBLE);
                    seekBarView.setupPlayer(myRecord.getMediaList().get(0).getFileTime(), playerHelper.getPlayPosition(), false, 0, playerHelper.getPlayer());
                } else {
                    // Selecting frame 0 before stopping leaves the icon at its first frame instead
                    // of wherever the animation paused.
                    drawable.selectDrawable(0);
                    drawable.stop();
                    seekBarView.setVisibility(View.GONE);
                }

                MediaResource mediaResource = myRecord.getMediaList().get(0);
                if (mediaResource != null && mediaResource.getFileTime() != 0) {
                    voice_time.setText(mediaResource.getFileTime() + "\"");
                    voice_time.setText(TimeFormatUtil.formatVoiceDuration(mediaResource.getFileTime()));
                    int second = (int) ((float) mediaResource.getFileTime() / maxVoiceSeconds * DensityUtil.dpToPx(mContext, 170));
                    ViewGroup.LayoutParams params = voice_frame.getLayoutParams();
                    params.width = Math.max(DensityUtil.dpToPx(mContext, 50), second);
                    voice_frame.setLayoutParams(params);
                }
            } else {
                iv_left_point.setImageResource(R.drawable.icon_myfriendrecord_text);
                cus_audio_to_text.setVisibility(View.GONE);
                seekBarView.setVisibility(View.GONE);
            }
            // Types 1 and 3 show their time on the right, formatted as year-month-day hour:minute,
            // keeping the left slot INVISIBLE so layout space is kept.
            tv_right_time.setVisibility(View.VISIBLE);
            tv_left_time.setVisibility(View.INVISIBLE);
            tv_right_time.setText(DateUtil.formatWithPattern(myRecord.getCreateTime(),"yyyy-MM-dd HH:mm"));
            tv_from_type.setVisibility(View.GONE);
            ll_address.setVisibility(View.GONE);
        } else {
            // Other types clear the left icon and hide the right time.
            cus_audio_to_text.setVisibility(View.GONE);
            seekBarView.setVisibility(View.GONE);
            iv_left_point.setImageDrawable(null);
            tv_right_time.setVisibility(View.INVISIBLE);
        }

        // Edit mode shows the checkbox and select-all icon and hides editing, forwarding and the
        // text toggle.
        if (editMode) {
            checkbox.setVisibility(View.VISIBLE);
            iv_left_point.setVisibility(View.INVISIBLE);
            tv_edit.setVisibility(View.GONE);
            ll_transpond.setVisibility(View.GONE);
            iv_all.setVisibility(View.VISIBLE);
            tv_content_more.setVisibility(View.GONE);
            // Types 2 and 4 show the left time in edit mode; other types hide it.
            if (myRecord.getType() == 2 || myRecord.getType() == 4) {
                tv_left_time.setVisibility(View.VISIBLE);
            }else {
                tv_left_time.setVisibility(View.GONE);
            }
            if(selectedList.contains(myRecord)){
                checkbox.setChecked(true);
            }else{
                checkbox.setChecked(false);
            }
        } else {
            iv_all.setVisibility(View.GONE);
            checkbox.setVisibility(View.GONE);
            iv_left_point.setVisibility(View.VISIBLE);
            // The edit action is offered for types 1 and 2, and for type 3 only once it has
            // non-blank recognised audio text, which gets a different label.
            if (myRecord.getType() == 1 || (myRecord.getType() == 3 && StringUtil.isNotBlank(myRecord.getAudioText())) || myRecord.getType() == 2) {
                if (myRecord.getType() == 1 || myRecord.getType() == 2) {
                    tv_edit.setText("编辑");
                } else {
                    tv_edit.setText("编辑识别");
                }
                tv_edit.setVisibility(View.VISIBLE);
            } else {
                tv_edit.setVisibility(View.GONE);
            }
        }

        // Runs after the type block so that updateMediaVisibility, called next, has the last word
        // on media area visibility.
        setContentText(myRecord, tv_content, tv_content_more);

        // Update media visibility
        updateMediaVisibility(holder, myRecord, singleViewStub, recyclerViewStub, rootViewStub, rl_voice_frame, checkbox);

        // Clicks on this icon act only in edit mode; otherwise they are ignored.
        iv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editMode && listener != null){
                    listener.onItemCheck(myRecord);
                }
            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null){
                    // Action code 21 comes from the edit label and 22 from the forward area; the
                    // position subtracts header rows to give a data index.
                    listener.onItemAction(21, holder.getLayoutPosition() - getHeaderLayoutCount(), myRecord);
                }
            }
        });

        ll_transpond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null){
                    listener.onItemAction(22, holder.getLayoutPosition() - getHeaderLayoutCount(), myRecord);
                }
            }
        });

        // Scroll gestures on the content area pass the record's own type as the action or gesture
        // code.
        rl_right_content.setCallback(new ScrollListener() {
            @Override
            public void onScrollStart() {
                if(listener != null){
                    listener.onItemAction(myRecord.getType(), holder.getLayoutPosition() - getHeaderLayoutCount(), myRecord);
                }
            }

            @Override
            public void onScrolled(int dir, int distance) {
                if(listener != null){
                    listener.onItemGesture(myRecord.getType(), holder.getLayoutPosition() - getHeaderLayoutCount(), myRecord, dir, distance);
                }
            }
        });

        // Only scroll distance matters here: scroll start does nothing, and gestures report code
        // 31 unless the audio text is the fixed no-speech placeholder.
        rl_audio_to_text.setCallback(new ScrollListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrolled(int dir, int distance) {
                if (listener != null && !"[什么都没有听到]".equals(myRecord.getAudioText())) {
                    listener.onItemGesture(31, holder.getLayoutPosition() - getHeaderLayoutCount(), myRecord, dir, distance);
                }
            }
        });

    }

    /**
     * Callbacks from rows to the host, with types as the numeric codes used in convert and
     * positions already adjusted for headers.
     */
    public interface OnItemActionListener {

        /**
         * Called for edit (21), forward (22) and content scroll start (record type).
         */
        void onItemAction(final int type, final int position, MyRecord info);

        /**
         * Carries the direction and distance reported by the row's scroll callback.
         */
        void onItemGesture(final int type, final int position, MyRecord info, final int dir, final int distance);

        /**
         * Called from the select-all icon, only in edit mode.
         */
        void onItemCheck(MyRecord myRecord);

        /**
         * Called at the start of every row bind.
         */
        void onStopPlayback();
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public boolean isVoicePlaying() {
        return isVoicePlaying;
    }

    /**
     * Changing this or the playing flag does not rebind rows; the caller must refresh them to
     * update the animation.
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Entering or leaving edit mode always drops the current selection and rebinds every row.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedList.clear();
        notifyDataSetChanged();
    }
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setVoicePlaying(boolean voicePlaying) {
        isVoicePlaying = voicePlaying;
    }

    /**
     * Keeps the caller's list reference, so later changes made to that list are seen by contains
     * in convert on the next bind.
     */
    public void setSelectedList(List selectedList){
        this.selectedList = selectedList;
        notifyDataSetChanged();
    }
}
