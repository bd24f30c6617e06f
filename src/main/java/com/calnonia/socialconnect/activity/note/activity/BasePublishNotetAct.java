/*
 * Hosts the note publishing screen. A top container swaps between text, voice, picture and camera
 * editor fragments through four toggle icons, and a bottom container holds a member fragment.
 * initViews builds the top bar with its own publish button, wires the toggles, and then
 * initFragments puts one shared NoteElement into every fragment's arguments and shows the text and
 * member fragments. Tapping publish validates each attached editor fragment and posts through
 * ContactHelper only when the text fragment is on top. Fragments send button-colour and
 * voice-failure messages back through onPublishAction, and OK activity results are passed on to
 * them.
 */
package com.calnonia.socialconnect.activity.note.activity;

import app.note.publish.NoteEditorFragment;
import app.note.publish.NoteGroupMemberFragment;
import app.note.publish.NoteTextFragment;
import app.note.publish.NoteVoiceFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.note.NoteElement;
import com.calnonia.socialconnect.fragment.CusSudokuFragment;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.SensitiveWordChecker;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import ui.listener.DismissListener;

import java.util.List;

import org.json.JSONObject;

public class BasePublishNotetAct extends AbsBaseActivity implements NoteEditorFragment.PublishActionListener, NoteEditorFragment.MediaChangeListener, View.OnClickListener {
    /**
     * Read from the BUNDLE_HOME_ID extra and left at 0 without an extras bundle. initFragments
     * copies it into noteElement, and postNote gets this field directly.
     */
    private long homeId;

    private ImageView textToggle, voiceToggle, pictureToggle, cameraToggle;

    /**
     * The one draft that all editor fragments receive through their bundles; publishNote reads the
     * content, recipients, media and ext from it.
     */
    protected NoteElement noteElement = new NoteElement();
    protected NoteEditorFragment textFragment = new NoteTextFragment();                // 文字
    protected NoteEditorFragment voiceFragment = new NoteVoiceFragment();              // 声音
    /**
     * The picture and camera editors are the same fragment class and differ only in the
     * BUNDLE_DIRECTLY_SELECT_MODE value set in initFragments.
     */
    protected NoteEditorFragment pictureFragment = new CusSudokuFragment();            // 相册
    protected NoteEditorFragment cameraFragment = new CusSudokuFragment();             // 拍照
    protected NoteEditorFragment belowFragment = new NoteGroupMemberFragment();
    protected Topbar topbar;
    protected TextView publishButton;

    /**
     * First resets all four icons to their normal drawable, then marks only the icon matching id
     * as pressed, so exactly one looks selected; an id that matches none leaves all four normal.
     */
    private void setToggleSelected(int id) {
        textToggle.setImageResource(R.drawable.icon_note_text_normal);
        voiceToggle.setImageResource(R.drawable.icon_note_voice_normal);
        pictureToggle.setImageResource(R.drawable.icon_note_pic_normal);
        cameraToggle.setImageResource(R.drawable.icon_note_camera_normal);
        if (id == R.id.iv_toggle_text) {
            textToggle.setImageResource(R.drawable.icon_note_text_pressed);
        } else if (id == R.id.iv_toggle_voice) {
            voiceToggle.setImageResource(R.drawable.icon_note_voice_pressed);
        } else if (id == R.id.iv_toggle_pic) {
            pictureToggle.setImageResource(R.drawable.icon_note_pic_pressed);
        } else if (id == R.id.iv_toggle_camera) {
            cameraToggle.setImageResource(R.drawable.icon_note_camera_pressed);
        }
    }

    // 初始化Fragment
    private void initFragments() {
        // Set before noteElement goes into any bundle, so every fragment is handed an element that
        // already carries the home id.
        noteElement.setHomeId(homeId);
        Bundle textFragmentArgs = new Bundle();
        textFragmentArgs.putSerializable("BUNDLE_NOTE_ELEMENT", noteElement);
        textFragment.setArguments(textFragmentArgs);
        textFragment.setActionListener(this);
        // The text editor is the first top fragment, which is why the text toggle starts pressed.
        this.replaceFragment(R.id.above_container, textFragment, "TAG_ABOVE_FRAGMENT");
        setToggleSelected(R.id.iv_toggle_text);

        // The member fragment reuses the text fragment's bundle: same element, no selection-mode
        // extras.
        belowFragment.setArguments(textFragmentArgs);
        belowFragment.setActionListener(this);
        this.replaceFragment(R.id.below_container, belowFragment, "TAG_BELOW_FRAGMENT");

        // The picture and camera fragments are only configured here and are shown when their
        // toggle is tapped; they and the voice fragment get the media listener, so their media
        // changes reach onMediaChanged.
        Bundle pictureFragmentArgs = new Bundle();
        pictureFragmentArgs.putSerializable("BUNDLE_NOTE_ELEMENT", noteElement);
        pictureFragmentArgs.putInt("BUNDLE_SELECTION_MODE", 1);
        pictureFragmentArgs.putString("BUNDLE_DIRECTLY_SELECT_MODE", "DIRECTLY_SELECT_MEDIA");
        pictureFragment.setArguments(pictureFragmentArgs);
        pictureFragment.setActionListener(this);
        pictureFragment.setMediaListener(this);

        Bundle cameraFragmentArgs = new Bundle();
        cameraFragmentArgs.putSerializable("BUNDLE_NOTE_ELEMENT", noteElement);
        cameraFragmentArgs.putInt("BUNDLE_SELECTION_MODE", 1);
        cameraFragmentArgs.putString("BUNDLE_DIRECTLY_SELECT_MODE", "DIRECTLY_SELECT_CAMERA");
        cameraFragment.setArguments(cameraFragmentArgs);
        cameraFragment.setActionListener(this);
        cameraFragment.setMediaListener(this);

        // The voice fragment also reuses the text bundle, so it carries only the element.
        voiceFragment.setArguments(textFragmentArgs);
        voiceFragment.setActionListener(this);
        voiceFragment.setMediaListener(this);
    }

    /**
     * Replaces whatever fragment is in the container and registers the new one under the tag.
     * commit is asynchronous, so findFragmentByTag may still return the previous fragment until
     * the transaction runs.
     */
    private void replaceFragment(int resId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(resId, fragment, tag).commit();
    }

    @Override
    protected void initViews(View view) {
        // The top bar is built before initFragments, so publishButton exists before any fragment
        // is attached and sends a button-update message.
        initTopbar();

        textToggle = (ImageView) findViewById(R.id.iv_toggle_text);
        textToggle.setOnClickListener(this);

        voiceToggle = (ImageView) findViewById(R.id.iv_toggle_voice);
        voiceToggle.setOnClickListener(this);

        pictureToggle = (ImageView) findViewById(R.id.iv_toggle_pic);
        pictureToggle.setOnClickListener(this);

        cameraToggle = (ImageView) findViewById(R.id.iv_toggle_camera);
        cameraToggle.setOnClickListener(this);

        this.initFragments();
    }

    // 校验并发布
    protected boolean checkAndPublish() {
        // Stops at the first attached NoteEditorFragment whose isValid fails: it toasts that
        // fragment's error and returns false without checking the rest. Hidden fragments are still
        // attached and are checked too.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof NoteEditorFragment) {
                NoteEditorFragment noteFragment = (NoteEditorFragment) fragment;
                if (!noteFragment.isValid()) {            // 校验
                    ToastUtil.showShort(noteFragment.getErrorMessage());
                    return false;
                }
            }
        }

        // The tip dialog is shown only once validation has passed.
        this.showTipDialog("正在发布");
        // Only a text fragment on top posts here. With the voice, picture or camera fragment on
        // top, this still shows the tip dialog and returns true, and posting is left to
        // onMediaChanged.
        boolean shouldPublish = false;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_ABOVE_FRAGMENT");
        if (fragment instanceof NoteTextFragment) {
            shouldPublish = true;
        }
        if (shouldPublish)
            this.publishNote(noteElement);
        return true;
    }

    // 移除底部Fragment
    protected void removeBelowFragment() {
        // Hides rather than removes, so the member fragment stays attached and still takes part in
        // validation and in result forwarding.
        getSupportFragmentManager().beginTransaction().hide(belowFragment).commit();
    }

    // 配置 TOPBAR
    protected void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("群发信息");
        topbar.setVisibilities(true, false, true);

        // Slot 4 is emptied and given a 52 by 25 dp text button, centred and 15 dp from the right,
        // which onPublishAction later recolours.
        ViewGroup container = topbar.getSlot(4);
        container.removeAllViews();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        publishButton = new TextView(this);
        publishButton.setText("发布");
        publishButton.setTextColor(activity.getResources().getColor(R.color.white));
        publishButton.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_20percent_10dp);
        publishButton.setGravity(Gravity.CENTER);
        publishButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        publishButton.setHeight(DensityUtil.dpToPx(this, 25));
        publishButton.setWidth(DensityUtil.dpToPx(this, 52));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        publishButton.setLayoutParams(layoutParams);
        container.addView(publishButton);

        // The right action runs checkAndPublish and ignores its result; back simply closes the
        // screen.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                checkAndPublish();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    /**
     * Starts at 0 and becomes 1 once showSensitiveWordWarning returns true. It is never reset, so
     * every later postNote from this screen sends 1.
     */
    private int sensitiveFlag = 0;

    // 发布
    protected void publishNote(NoteElement noteElement) {
        // Always sends the activity's homeId field, which initFragments also copied into the
        // element, along with the element's recipients, content, media and ext.
        ContactHelper.postNote(homeId, 10001, noteElement.getToAids(), "", 0L, noteElement.getContent(), "",
                noteElement.getMediaList(), noteElement.getExt(), sensitiveFlag, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String message) {
                        showError(message);
                    }

                    // 敏感词
                    @Override
                    public void onError(Object tag, String code, String message) {
                        // A message containing the marker anywhere shows the sensitive-word warning;
                        // any other falls through to showError.
                        if (message.indexOf("sensitiveList") >= 0) {
                            boolean ret = SensitiveWordChecker.showSensitiveWordWarning(activity, message);
                            if (ret) {
                                sensitiveFlag = 1;
                            }
                        } else {
                            // For errors without the marker, the code is shown, not the message.
                            showError(code);
                        }
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject json) {
                        // The activity closes only after the success dialog is dismissed.
                        showSuccess("发布成功", new DismissListener() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        });
                    }
                });
    }

    // MediaChangeListener
    @Override
    public void onMediaChanged(Fragment source, String message) {
        // Posts straight away on any media change, skipping checkAndPublish's validation and tip
        // dialog; source and message are not used.
        publishNote(noteElement);
    }

    // PublishActionListener
    @Override
    public void onPublishAction(Fragment source, String message, String... args) {
        // Messages are matched with equals, so a null message throws and unknown messages are
        // ignored.
        if (message.equals("UPDATE_PUBLISH_BUTTON")) {
            // The plain update message picks the colour from the current draft content:
            // highlighted when it is not blank, otherwise the gray background the button starts
            // with.
            if (StringUtil.isNotBlank(noteElement.getContent())) {
                publishButton.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
            } else {
                publishButton.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_20percent_10dp);
            }
        } else if (message.equals("UPDATE_PUBLISH_BUTTON_LIGHT")) {
            publishButton.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        } else if (message.equals("UPDATE_PUBLISH_BUTTON_GRAY")) {
            publishButton.setBackgroundResource(R.drawable.cus_round_rect_black_alpha_20percent_10dp);
        } else if (message.equals("UPLOAD_VOICE_FAILED")) {
            // Expects the failure text as the first argument; a call with no args throws.
            showError(args[0]);
        }
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is missing.
            this.homeId = bundle.getLong("BUNDLE_HOME_ID");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_publish_note;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are dropped here, so fragments never see cancellations.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Every attached editor fragment gets every result whatever the request code, so each has
        // to filter by its own codes.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof NoteEditorFragment) {
                NoteEditorFragment noteFragment = (NoteEditorFragment) fragment;
                noteFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap replaces the top fragment, even when the tapped one is already showing, and
        // then updates the icons.
        switch (v.getId()) {
            case R.id.iv_toggle_text:
                replaceFragment(R.id.above_container, textFragment, "TAG_ABOVE_FRAGMENT");
                setToggleSelected(R.id.iv_toggle_text);
                break;
            case R.id.iv_toggle_voice:
                replaceFragment(R.id.above_container, voiceFragment, "TAG_ABOVE_FRAGMENT");
                setToggleSelected(R.id.iv_toggle_voice);
                break;
            case R.id.iv_toggle_pic:
                replaceFragment(R.id.above_container, pictureFragment, "TAG_ABOVE_FRAGMENT");
                setToggleSelected(R.id.iv_toggle_pic);
                break;
            case R.id.iv_toggle_camera:
                replaceFragment(R.id.above_container, cameraFragment, "TAG_ABOVE_FRAGMENT");
                setToggleSelected(R.id.iv_toggle_camera);
                break;
        }
    }
}
