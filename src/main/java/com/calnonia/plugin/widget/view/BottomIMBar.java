/*
 * Builds a chat input bar as a LinearLayout: a text field with send, face and panel buttons, a
 * face board with three kinds of face pages, a paged grid of share actions, a hold-to-record
 * button and a real-time speech-to-text board. The constructor inflates the layout, finds the
 * child views, wires their listeners, loads the face lists, then builds the share panel through
 * refreshPanel and the face pager through switchToCoverMode, so later calls rely on those fields
 * being set. The face board (faceChooseLayout) and the action frame (hideFrame) share the space
 * under the text field with the soft keyboard; the show and hide methods swap them, toggle the
 * keyboard and post INTENT_CHANGE_LOWER or INTENT_CHANGE_HIGHER on EventBus. Many share actions
 * post bare action Intents on EventBus or call AppRouter, and hosts plug in through listener
 * interfaces and Runnables.
 */
package com.calnonia.plugin.widget.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.controller.AnimatorTracker;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.controller.PermissionHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.FaceObject;
import com.calnonia.core.widget.adapter.FaceViewPagerAdapter;
import com.calnonia.core.widget.adapter.NewFaceAdapter;
import com.calnonia.core.widget.view.CusEditPanel;
import com.calnonia.core.widget.view.CusEditableLayout;
import com.calnonia.core.widget.view.FixedViewPager;
import com.calnonia.core.widget.view.IMVoiceInputButton;
import com.calnonia.core.widget.view.IMVoiceInputButtonForRealTimeTranslating;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.NoScrollGridView;
import com.calnonia.plugin.activity.VoiceInputTextEditAct;
import com.calnonia.plugin.im.IMConverDetailsAct;
import com.calnonia.plugin.pulltorefresh.library.PullToRefreshListView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.AppRouter;
import com.calnonia.util.CustomFaceManager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FaceConversionUtil;
import com.calnonia.util.ImUriProvider;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.SdCardUtil;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import analytics.Analytics;
import account.AccountManager;
import audio.amr.EngineCallback;
import logging.Logger;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.chat.media.AudioParamsHolder;
import app.chat.media.VoiceManager;
import app.voice.VoiceRecorder;

@SuppressLint("NewApi")
public class BottomIMBar extends LinearLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, NewFaceAdapter.OnItemClickLongClickListener, VoiceManager.RecognitionCallback {
	/**
	 * Directory with a trailing separator; the system-camera branch of handleCaptureRequest
	 * creates it when absent and writes the photo file into it.
	 */
	public static final String TEMP_VIDEO_PATH = StoragePaths.getUserDirFor("TEMP_VIDEO") + File.separator;
	/** Cache root of the bar; recorded videos go to its video_cache folder. */
	public static final String CACHE_DIR = StoragePaths.YB_CACHE_DIR + File.separator;
	/**
	 * Host action run by the edit panel's delete button through runDeleteAction; while null that
	 * click does nothing.
	 */
	private Runnable deleteRunnable;
	/**
	 * Called from the text watcher's afterTextChanged, except in search mode.
	 */
	private OnAfterTextChangedListener afterTextChangedListener;
	protected RelativeLayout simplyVoiceBoard;
	private BottomBarVisibleListener bottomBarVisibleListener;
	protected TextView simpleVoiceTip;
	/**
	 * True between enterSearchMode and exitSearchMode; while set, the text watcher skips the host
	 * callback, the send-button update and the '@' check.
	 */
	private boolean searchMode;
	/**
	 * Created in initAnimations, which the constructor runs before inflation, so fadeInView and
	 * fadeOutView always find it set.
	 */
	private AnimatorTracker animationHelper;
	/**
	 * Face preview bubble of the latest long press; each long press replaces it, and touch-up,
	 * item clicks and the pager's touch listener dismiss it when it is showing.
	 */
	public PopupWindow popupWindow;
	/**
	 * Asked by text-field taps whether the keyboard may open; also called 200 ms after a board
	 * opens, where its answer is ignored.
	 */
	private OpenInputInterceptor openInputInterceptor;
	/**
	 * Set to 1 when the return-to-text button switches to voice and 2 when it switches back to
	 * text; only read through getFlagMode.
	 */
	public int flagMode;
	private ViewPager shareViewPager;
	private ImageView pagerIndex1;
	private ImageView pagerIndex2;
	private NewFaceAdapter recentFaceAdapter;
	private SwipeLayout swipeLayout;
	private SendPicInterrupter sendPicInterrupter;
	private TakePicInterceptor takePicInterceptor;
	/**
	 * While true, the return-to-text and panel buttons ignore clicks.
	 */
	private boolean lockForAudioRecord;
	/**
	 * Recognised text present when a hold began; onPartialResult prefixes each partial result with
	 * it, so a new hold appends to the board text instead of replacing it.
	 */
	private String pendingVoiceText;
	private PullToRefreshListView pullToRefreshListView;
	private NewFaceAdapter emojiFaceAdapter;
	protected ContactSelectListener contactSelectListener;
	private RotateAnimation rotateOpenAnim;
	private QuoteCloseListener quoteCloseListener;
	private RotateAnimation rotateCloseAnim;
	private DFaceItemClickListener dFaceItemClickListener;
	/**
	 * Pages of the face pager, rebuilt by populateFacePages for each face kind; after that call it
	 * holds at least one view because an empty-state page is added when the list is empty.
	 */
	private ArrayList pageViews;
	private boolean anonymous;
	private long toAccountId;
	private long chatRoomId;
	private long extraId;
	/**
	 * One dot per entry of pageViews, rebuilt with them; updateIndicator indexes it by pager
	 * position.
	 */
	private ArrayList pageIndicators;
	private int sessionType;
	private AbsModel toAccount;
	private TranslateAnimation voiceInAnim;
	/**
	 * Pixel text size saved by enterSearchMode before it forces 12 dp; exitSearchMode restores it
	 * only when positive.
	 */
	float savedTextSize;
	private TranslateAnimation voiceOutAnim;
	private FaceViewPagerAdapter faceViewPagerAdapter;
	private Runnable setBestImRunnable;
	private File photoFile;
	private Runnable transmitOneByOneRunnable;
	private Runnable transmitTogetherRunnable;
	private Runnable collectTogetherRunnable;
	private OnClickCustomFaceListener onClickCustomFaceListener;
	/**
	 * Pixel height last given to setChangeBackgroundHeight and applied to backgroundView.
	 */
	private int backgroundHeight = 0;
	/**
	 * When true, the keyboard callbacks of the constructor's focus and click listeners leave the
	 * face board and the action frame as they are.
	 */
	private boolean keyboardLayoutListening = false;
	/**
	 * Current face pager page, kept by setupFacePager's listener; the AdapterView callbacks use it
	 * to pick the page list in faceLists, emojiLists or customFaceLists.
	 */
	private int pageIndex = 0;
	/**
	 * Face kind on show: 1 uses faceLists, 2 emojiLists, 3 customFaceLists. It selects the grid
	 * span, the click and long-click branches, and whether the recent-face drawer may open.
	 */
	private int faceType = 1;
	/**
	 * True while the text field is shown, so a click on the return-to-text button means go to
	 * voice; switchToVoiceMode clears it and the text-mode methods set it again.
	 */
	public boolean showVoiceButton = true;
	/**
	 * Cleared only around visibility changes inside the mode switches; the return-to-text click is
	 * ignored while it is false.
	 */
	private boolean interactive = true;
	/**
	 * Keyboard height loaded from shared preferences in the constructor; 0 means none was saved,
	 * and restoreSoftInputHeight then leaves the voice board's height alone.
	 */
	private int softInputHeight = 0;
	/**
	 * Read by the face pager's touch listener: while true it consumes the events and clears itself
	 * once an up or cancel dismisses a showing popup.
	 */
	private boolean faceLongPressing = false;
	private boolean firstInit = false;
	/**
	 * Bound to the thread that builds the view; it delivers the input method's ResultReceiver
	 * callbacks and the delayed voice-mode steps.
	 */
	private Handler handler = new Handler();
	/**
	 * Share actions in display order; the build*Buttons methods clear and refill it, and
	 * buildFunctionPanels pages it into grids.
	 */
	private ArrayList buttonList = new ArrayList<>();
	/**
	 * Set by setKeyboardFlag and cleared by resetKeyboardFlag, each only while hasText is false.
	 */
	private boolean keyboardFlag = false;
	protected boolean showSendGiftButton = true;
	/**
	 * Result of the last updateSendButton call: false only when the text was empty and neither
	 * send-only mode was on.
	 */
	private boolean hasText = false;
	private int savedSelectionStart = 0;
	/**
	 * Starts from the voice-input switch; hideVoiceModeButton and showVoiceModeButton change it,
	 * and the text-mode methods pick the toggle icon from it.
	 */
	protected boolean voiceAllowed = ImUriProvider.isVoiceInputEnabled();
	/**
	 * When true, toggleSoftInput(true) sets the soft-input mode of the top activity's window
	 * before opening the keyboard.
	 */
	protected boolean changeAdjustStyle = true;
	protected boolean panelButtonEnabled = true;
	protected boolean picSelectEnabled = true;
	/**
	 * Send-only mode set by setOnlyFriendSend or setOnlySend; it keeps the send button up and the
	 * face and panel buttons hidden across text changes and mode switches.
	 */
	private boolean onlyFriendSend = false;
	private boolean onlyTextAndFace = false;
	/**
	 * Set by setOnlyFriendSend; in this mode voice mode turns the picture button into a button
	 * that hides the whole bar.
	 */
	private boolean bottomDownMode = false;
	private ArrayList recentFaces = new ArrayList<>();
	private boolean voiceRecording = false;
	private boolean whiteIcons = false;
	private Boolean pendingState = null;
	/**
	 * Set by setChatInfo when chatRoomId is positive and not cleared there; it selects the group
	 * share buttons and lets notifyFirstInit call the contact listener.
	 */
	private boolean groupMode = false;
	int counter = 0;
	/**
	 * Last request code passed to handleCaptureRequest; startCameraCapture, startVideoCapture and
	 * pickImage reset it to 0, and getCaptureType exposes it.
	 */
	private int captureType = 0;
	/**
	 * Whether the recent-face drawer was left open; each layout of the swipe layout reopens the
	 * drawer when this is true and faceType is 2.
	 */
	private boolean swipeOpened = true;
	protected Context context;
	protected InputMethodManager inputMethodManager;
	private View hideAllView;
	private View backgroundView;
	protected IMVoiceInputButtonForRealTimeTranslating voiceInputRealTime;
	protected VoiceRecorder voiceHandler;
	private View voiceBoardView;
	private View hideVoiceInputView;
	private View audioInputFrame;
	private TextView voiceInputText;
	private TextView clearAudioText;
	private TextView sendAudioText;
	private Chronometer chronometer;
	private CusEditPanel editPanel;
	private ViewGroup textBottomLine;
	protected TextView silentTips;
	protected View notTouchCover;
	protected View notTouchCoverForVoiceMode;
	protected ImageButton panelButton;
	private ImageView picSelectButton;
	protected TextView sendButton;
	private CusEditableLayout editableLayout;
	private EditText inputEditText;
	protected RelativeLayout textInputLayout;
	protected RelativeLayout silentCoverLayout;
	protected IMVoiceInputButton voiceInputButton;
	protected ImageButton returnToTextButton;
	private LinearLayout selectLayout;
	protected RelativeLayout faceChooseLayout;
	protected ImageButton faceButton;
	private RadioGroup faceRadioGroup;
	private RadioButton faceRadioButton;
	private RadioButton emojiRadioButton;
	private RadioButton customRadioButton;
	private TextView functionText;
	private LinearLayout indicatorContainer;
	private FixedViewPager faceViewPager;
	private FrameLayout hideFrame;
	protected TextWatcher textWatcher;
	private LinearLayout changeVoicePanel;
	private Button changeVoiceCancel;
	private Button changeVoiceSend;
	private ArrayList faceLists;
	private ArrayList emojiLists;
	private ArrayList customFaceLists;
	private View quoteFrame;
	private View quoteCloseView;
	private TextView quoteContent;

	/**
	 * Delegates with null attributes so both constructors run the same setup.
	 */
	public BottomIMBar(Context context) {
		this(context, null);
	}

	/**
	 * Matches either a word-character run ending in "@" after any prefix, or any text
	 * whose last character is not "@". A false result means the text typed so far ends in an "@"
	 * that does not follow word characters.
	 */
	private boolean isValidInput(CharSequence s) {
		// Example: "hi@" matches the first branch (word run "hi" then "@"), "a b" matches the
		// second, and " @" matches neither, so the method returns false for it.
		String reg = "[\\s\\S]*[a-zA-Z_0-9]+@|[\\s\\S]*[^@]";
		return Pattern.matches(reg, s);
	}

	/**
	 * Called once from the constructor; the 0 default is treated as no saved height by
	 * restoreSoftInputHeight and is passed as-is to the face adapters' icon sizing.
	 */
	private int getSoftInputHeight() {
		SharedPreferences sp = this.context.getSharedPreferences("sp_lx_base_frame_data", Context.MODE_PRIVATE);
		return sp.getInt("soft_input_height", 0);
	}

	/**
	 * Swaps the send button with the panel button, or with the picture button when the panel
	 * button is disabled, using the fade helpers. Empty text in normal mode shows panel or picture
	 * and hides send; any text, or a send-only mode, hides panel or picture and shows send except
	 * in send-only modes, which make send visible themselves. Null counts as empty through
	 * TextUtils.isEmpty, which switchToVoiceMode and resetVoiceInput rely on.
	 */
	private void updateSendButton(String str) {
		if (TextUtils.isEmpty(str) && !onlyFriendSend && !onlyTextAndFace) {
			hasText = false;
			if (panelButtonEnabled) {
				fadeInView(panelButton);
			} else if (picSelectEnabled) {
				fadeInView(picSelectButton);
			}
			if (picSelectEnabled || panelButtonEnabled) {
				fadeOutView(sendButton);
			}
		} else {
			hasText = true;
			if (picSelectEnabled || panelButtonEnabled) {
				if (!onlyFriendSend && !onlyTextAndFace) {
					fadeInView(sendButton);
				}
			}
			if (panelButtonEnabled) {
				fadeOutView(panelButton);
			} else {
				fadeOutView(picSelectButton);
			}
		}
	}

	/**
	 * Disables the edit panel's buttons while the host runnable runs synchronously and enables
	 * them after it returns; an exception from the runnable leaves them disabled.
	 */
	private void runCollectTogether() {
		editPanel.setBtnClickable(false);
		if (collectTogetherRunnable != null) {
			collectTogetherRunnable.run();
		}
		editPanel.setBtnClickable(true);
	}

	/**
	 * Derives the real-time voice board from voiceRecording and the recognised text: idle with
	 * text shows the send/clear frame, idle without text shows the hide button, and recording
	 * hides both. Callers set voiceRecording before calling, and the wave animation runs only
	 * while recording.
	 */
	private void updateVoiceState() {
		if (!voiceRecording && !TextUtils.isEmpty(voiceInputText.getText().toString())) {
			hideVoiceInputView.setVisibility(GONE);
			audioInputFrame.setVisibility(VISIBLE);
		} else {
			audioInputFrame.setVisibility(GONE);
			if (!voiceRecording) {
				hideVoiceInputView.setVisibility(VISIBLE);
			} else {
				hideVoiceInputView.setVisibility(GONE);
			}
		}
		if(voiceRecording){
			voiceInputRealTime.startWaveAnimation();
		}else{
			voiceInputRealTime.stopWaveAnimation();
		}
	}

	/**
	 * Same disable-run-enable guard as runCollectTogether, around the host's delete action.
	 */
	private void runDeleteAction() {
		editPanel.setBtnClickable(false);
		if (deleteRunnable != null) {
			deleteRunnable.run();
		}
		editPanel.setBtnClickable(true);
	}

	/**
	 * Only two dots exist, so position 0 gives d2 to the first and d1 to the second, and any other
	 * position the reverse.
	 */
	private void updatePagerIndicator(int position) {
		if (position == 0) {
			pagerIndex1.setImageResource(DrawableIds.d2);
			pagerIndex2.setImageResource(DrawableIds.d1);
		} else {
			pagerIndex1.setImageResource(DrawableIds.d1);
			pagerIndex2.setImageResource(DrawableIds.d2);
		}
	}

	/**
	 * Same disable-run-enable guard as runCollectTogether, around setBestImRunnable.
	 */
	private void runSetBest() {
		editPanel.setBtnClickable(false);
		if (setBestImRunnable != null) {
			setBestImRunnable.run();
		}
		editPanel.setBtnClickable(true);
	}

	/**
	 * Opens the real-time voice board for the -113 share action: the face board and action frame
	 * close first, then the board is forced to the hide-button state with the send/clear frame
	 * hidden, whatever text it still holds.
	 */
	private void showVoicePanel() {
		hideFunctionBoard2();
		hideFrameBoard();
		voiceInputButton.restoreVisibility();

		voiceInputRealTime.startWaveAnimation();

		voiceBoardView.setVisibility(VISIBLE);
		audioInputFrame.setVisibility(GONE);
		hideVoiceInputView.setVisibility(VISIBLE);
	}

	/**
	 * Bottom list dialog with two entries: position 0 runs transmitTogetherRunnable and any other
	 * position transmitOneByOneRunnable; a runnable left unset makes that choice do nothing.
	 */
	private void showForwardDialog() {
		final ListMenuDialog dialog = new ListMenuDialog(context, new String[] {"合并转发", "逐条转发"});
		dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
			@Override
			public void onItemSelected(BaseAdapter adapter, int pos) {
				if (pos == 0) {
					if (transmitTogetherRunnable != null) {
						transmitTogetherRunnable.run();
					}
				} else {
					if (transmitOneByOneRunnable != null) {
						transmitOneByOneRunnable.run();
					}
				}
			}
		});
		dialog.showAtBottom();
	}

	/**
	 * Needs record-audio plus a storage permission that depends on the API level: READ_MEDIA_AUDIO
	 * from API 33 on, WRITE_EXTERNAL_STORAGE below. When either is missing it requests both with
	 * code 0 and returns false, so the touch that called it starts nothing and the user must press
	 * again after granting. The context is cast to Activity, so the bar must live in an Activity.
	 */
	private boolean checkRecordPermission() {
		Activity context = (Activity) getContext();
		IPermissionEnum.PERMISSION recordPermission = IPermissionEnum.PERMISSION.RECORD_AUDIO;
		if (PermissionHelper.hasPermission(context, recordPermission)
				&& (Build.VERSION.SDK_INT >= 33
						? PermissionHelper.hasPermission(context, IPermissionEnum.PERMISSION.READ_MEDIA_AUDIO)
						: PermissionHelper.hasPermission(context, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE))) {
			return true;
		}
		if (Build.VERSION.SDK_INT >= 33) {
			PermissionHelper.requestPermissions(context, null, 0, recordPermission,
					IPermissionEnum.PERMISSION.READ_MEDIA_AUDIO);
		} else {
			PermissionHelper.requestPermissions(context, null, 0, recordPermission,
					IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
		}
		return false;
	}

	/**
	 * The view tag records the target state: TRUE means fading or faded in, FALSE fading or faded
	 * out. It animates when the last target was out, or when no target is recorded and the view is
	 * not visible, so repeated calls on a shown view do nothing. Alpha and scale run together from
	 * 0 and 0.5 to 1 over 200 ms, and visibility is set at once so the fade can be seen.
	 */
	private void fadeInView(View view) {
		view.clearAnimation();
		if (view.getTag() == Boolean.FALSE || (view.getTag() != Boolean.TRUE && view.getVisibility() != View.VISIBLE)) {
			view.setTag(Boolean.TRUE);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
			alpha.setDuration(200L);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f);
			scaleX.setDuration(200L);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f);
			scaleY.setDuration(200L);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(alpha, scaleX, scaleY);
			animatorSet.start();
			animationHelper.trackAnimator(animatorSet, view);
			view.setVisibility(VISIBLE);
		}
	}

	/**
	 * Returns true only when the permission is already held; otherwise it requests it with code 0
	 * and returns false. In handleCaptureRequest the && chains mean the second permission is
	 * checked only once the first is held, so a capture can take several taps.
	 */
	private boolean checkPermission(IPermissionEnum.PERMISSION permission) {
		if (PermissionHelper.hasPermission((Activity) getContext(), permission)) {
			return true;
		}
		PermissionHelper.requestPermissions((Activity) getContext(), null, 0, permission);
		return false;
	}

	private void resetCaptureType() {
		captureType = 0;
	}

	/**
	 * Used when the voice board closes, so the next opening starts with no recording and no
	 * recognised text.
	 */
	private void resetVoiceRecord() {
		voiceRecording = false;
		updateVoiceState();
		voiceInputText.setText("");
	}

	private void onSetupComplete() {
	}

	/**
	 * Counterpart of setKeyboardFlag, run by both board-hiding methods; nothing changes once text
	 * has been typed.
	 */
	private void resetKeyboardFlag() {
		if (keyboardFlag == true && hasText == false) {
			keyboardFlag = false;
		}
	}

	/**
	 * Fixes the face board height at 240 dp in pixels, e.g. 720 px at density 3; the constructor
	 * calls it right after finding the layout, and the null check covers calls before that.
	 */
	private void adjustFunctionBoardHeight() {
		if (faceChooseLayout == null) {
			return;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) faceChooseLayout.getLayoutParams();
		layoutParams.height = DensityUtil.dpToPx(context, 240);
		faceChooseLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Run before a board opens; nothing changes once text has been typed.
	 */
	private void setKeyboardFlag() {
		if (keyboardFlag == false && hasText == false) {
			keyboardFlag = true;
		}
	}

	private void refreshQuickIcons() {
	}

	/**
	 * Sizes the simple voice board to the saved keyboard height so it takes the keyboard's place;
	 * with no saved height the inflated height stays.
	 */
	private void restoreSoftInputHeight() {
		if (softInputHeight > 0) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) simplyVoiceBoard.getLayoutParams();
			layoutParams.height = softInputHeight;
			simplyVoiceBoard.setLayoutParams(layoutParams);
			simplyVoiceBoard.requestLayout();
		}
	}

	/**
	 * Posts a bare action Intent on the default EventBus instead of starting anything; a
	 * subscriber elsewhere has to react to the action string, and nothing visible happens here if
	 * none is registered.
	 */
	private void postFastReplyIntent() {
		Intent intent = new Intent("com.calnonia.calendar.ACTION_IM_GOTO_FAST_REPLY");
		EventBus.getDefault().post(intent);
	}

	/**
	 * Enables or disables edit-panel button 0; onVoiceLevel drives it from the audio level and
	 * animateVoicePanelHide disables it.
	 */
	private void updateEditPanel(boolean enabled) {
		editPanel.setButtonEnabled(0, enabled);
	}

	/**
	 * Share action -91; same EventBus pattern as postFastReplyIntent.
	 */
	private void postAppointmentIntent() {
		Intent intent = new Intent("com.calnonia.calendar.action.im.appointment");
		EventBus.getDefault().post(intent);
	}

	/**
	 * Ends a hold on the real-time button. It returns at once when no recording is active, so a
	 * touch-up after a cancel, or a second end from onSpeechEnd, does nothing. The flag is cleared
	 * before updateVoiceState so the board shows its idle state, then the recorder and the
	 * recognition stop.
	 */
	private void finishVoiceRecord() {
		if (!voiceRecording) {
			return;
		}
		voiceRecording = false;
		updateVoiceState();
		voiceHandler.handleStop(null);
		VoiceManager.getInstance().stopRecognition(AudioParamsHolder.getInstance().getRecognizer());
		voiceInputRealTime.stopWaveAnimation();
	}

	/**
	 * Share action -94 opens card selection on the top activity for the partner set through
	 * setToAccount, which stays null until that call.
	 */
	private void openCardSelect(int requestCode) {
		AppRouter.openGroupSelectCard(ActivityStack.getInstance().getTopActivity(), toAccount);
	}

	/**
	 * Rebuilds the face pager for one face kind: each entry of list is one page of FaceObject
	 * items shown in a frozen RecyclerView grid. The span comes from the faceType field rather
	 * than the type argument, so callers set faceType first. An empty list yields a single
	 * empty-state page, then the dots and the pager adapter are rebuilt and the pager returns to
	 * page 0.
	 */
	private void populateFacePages(ArrayList list, int type) {
		if (type == 2) {
			// Left swipe reveals the recent-face drawer only on emoji pages; the swipe denier in
			// initSwipeLayout further limits it to page 0.
			swipeLayout.setLeftSwipeEnabled(true);
		} else {
			swipeLayout.setLeftSwipeEnabled(false);
		}
		pageViews = new ArrayList<>();
		View nullView = new View(context);
		nullView.setBackgroundColor(Color.TRANSPARENT);
		for (int i = 0; i < list.size(); ++i) {
			RecyclerView recyclerView = new RecyclerView(context);
			// A frozen RecyclerView ignores scroll and defers layout requests, so each page stays
			// a fixed grid.
			recyclerView.setLayoutFrozen(true);
			// Span ends up 6 for faceType 1, 9 for 2 and 4 for any other kind; the 9 given here is
			// replaced right away.
			GridLayoutManager layoutManager = new GridLayoutManager(context, 9);
			if (faceType == 1) {
				layoutManager.setSpanCount(6);
			} else if (faceType == 2) {
				layoutManager.setSpanCount(9);
			} else if (faceType == 3) {
				layoutManager.setSpanCount(4);
			} else {
				layoutManager.setSpanCount(4);
			}
			recyclerView.setLayoutManager(layoutManager);
			// The empty-state view below is shown by the adapter when its page list is empty.
			NewFaceAdapter faceAdapter = new NewFaceAdapter(context, (List<FaceObject>) list.get(i), type);
			View v = LayoutInflater.from(context).inflate(LayoutIds.layout_public_empty_view, null);
			TextView tipTxt = ((TextView) v.findViewById(ViewIds.tv_tip));
			tipTxt.setText("当前还没有表情哦～");
			v.findViewById(ViewIds.rl_tip).setScaleX(0.8f);
			v.findViewById(ViewIds.rl_tip).setScaleY(0.8f);
			faceAdapter.setEmptyView(v);
			// Keeps the adapter of the first emoji page so the swipe listener can fade its items
			// while the recent drawer opens.
			if (i == 0 && faceType == 2) {
				emojiFaceAdapter = faceAdapter;
			}
			// Hands the saved keyboard height, possibly 0, to the adapter for its icon sizing.
			faceAdapter.reCalculateIconSize(softInputHeight);

			recyclerView.setAdapter(faceAdapter);
			faceAdapter.setListener(BottomIMBar.this);
			// Down, outside or up dismisses a showing preview popup, and down also calls
			// onPanelTouched; returning false leaves the touch to the RecyclerView.
			recyclerView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
							|| motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE
							|| motionEvent.getAction() == MotionEvent.ACTION_UP) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
						onPanelTouched();
					}
					return false;
				}
			});
			recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			pageViews.add(recyclerView);
		}
		// Keeps the pager and the dot row non-empty when the list has no pages.
		if (pageViews.isEmpty()) {
			View v = LayoutInflater.from(context).inflate(LayoutIds.layout_public_empty_view, null);
			TextView tipTxt = ((TextView) v.findViewById(ViewIds.tv_tip));
			tipTxt.setText("当前还没有表情哦～");
			v.findViewById(ViewIds.rl_tip).setScaleX(0.8f);
			v.findViewById(ViewIds.rl_tip).setScaleY(0.8f);
			pageViews.add(v);
		}

		Log.i("IMG", "pageViews size " + pageViews.size());

		// Old dots go first, otherwise the previous kind's dots would stay next to the new ones.
		indicatorContainer.removeAllViews();
		buildIndicators();
		setupFacePager();
	}

	private void clearAnonymous() {
		anonymous = false;
	}

	private void postCreateTopicIntent() {
		Intent intent = new Intent("com.calnonia.calendar.ACTION_IM_CREATE_NEW_TOPIC_ROOM");
		EventBus.getDefault().post(intent);
	}

	/**
	 * Installs a new adapter over pageViews and resets pageIndex to 0 to match setCurrentItem(0);
	 * the page listener keeps pageIndex and the dots in step afterwards.
	 */
	private void setupFacePager() {
		faceViewPagerAdapter = new FaceViewPagerAdapter(pageViews);
		faceViewPager.setAdapter(faceViewPagerAdapter);
		faceViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		faceViewPager.setCurrentItem(0);
		pageIndex = 0;
		faceViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int position) {
				pageIndex = position;
				updateIndicator(position);
			}
		});
	}

	private void postCreateDiscussIntent() {
		Intent intent = new Intent("com.calnonia.calendar.action.im.create.discuss");
		EventBus.getDefault().post(intent);
	}

	/**
	 * Adds a 4 dp dot with 4 dp margins on both sides per page; the first starts as d2 and the
	 * rest as d1, matching the pager's reset to page 0. Example: three pages give dots 12 dp wide
	 * in total plus 24 dp of margins.
	 */
	private void buildIndicators() {
		pageIndicators = new ArrayList<>();
		for (int i = 0; i < pageViews.size(); ++i) {
			ImageView dot = new ImageView(context);
			dot.setBackgroundResource(DrawableIds.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = DensityUtil.dpToPx(context, 4);
			layoutParams.rightMargin = DensityUtil.dpToPx(context, 4);
			layoutParams.width = DensityUtil.dpToPx(context, 4);
			layoutParams.height = DensityUtil.dpToPx(context, 4);
			indicatorContainer.addView(dot, layoutParams);
			if (i == 0) {
				dot.setBackgroundResource(DrawableIds.d2);
			}
			pageIndicators.add(dot);
		}
	}

	/**
	 * Share action -108; same EventBus pattern as postFastReplyIntent.
	 */
	private void postCreateDynamicIntent() {
		Intent intent = new Intent("com.calnonia.calendar.action.im.create.dynamic");
		EventBus.getDefault().post(intent);
	}

	/**
	 * Radio changes set faceType before repopulating because populateFacePages reads it for the
	 * span; picking the kind already shown returns early and keeps the current page. Only the
	 * custom kind shows functionText, whose click opens the custom-face screen through a view
	 * Intent on a custom-scheme URI.
	 */
	private void setupFaceListeners() {
		selectLayout.setVisibility(VISIBLE);
		faceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();
				if (id == ViewIds.rb_face) {
					if (faceType == 1) {
						return;
					}
					faceType = 1;
					populateFacePages(faceLists, 1);
					functionText.setVisibility(View.GONE);
				} else if (id == ViewIds.rb_emoji) {
					if (faceType == 2) {
						return;
					}
					faceType = 2;
					populateFacePages(emojiLists, 2);
					functionText.setVisibility(View.GONE);
				} else if (id == ViewIds.rb_custom) {
					if (faceType == 3) {
						return;
					}
					faceType = 3;
					populateFacePages(customFaceLists, 3);
					functionText.setText("整理");
					functionText.setVisibility(View.VISIBLE);
				}
			}
		});
		functionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.calnonia.action.view");
				intent.setData(Uri.parse("lianxi_ismpbc://group/custom_face"));
				getContext().startActivity(intent);
			}
		});
	}

	private void postFileTransIntent() {
		Intent intent = new Intent("com.calnonia.calendar.ACTION_IM_GOTO_FILETRANSTOR");
		EventBus.getDefault().post(intent);
	}

	/**
	 * Mirror of fadeInView, with the tag set to FALSE. GONE is applied only in onAnimationEnd so
	 * the fade can be seen; it is applied too if the animator set is cancelled, unless a fade-in
	 * has started since.
	 */
	private void fadeOutView(View view) {
		view.clearAnimation();
		// Skips when a fade-out is already the target (tag FALSE) or the view is GONE; an
		// INVISIBLE view still runs the animation.
		if (view.getTag() != Boolean.FALSE && view.getVisibility() != View.GONE) {
			view.setTag(Boolean.FALSE);
			ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
			animator.setDuration(200L);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f);
			scaleX.setDuration(200L);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.5f);
			scaleY.setDuration(200L);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(animator, scaleX, scaleY);
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// A fade-in started meanwhile sets the tag to TRUE, so this end callback then
					// leaves the view visible.
					if (view.getTag() == Boolean.FALSE) {
						view.setVisibility(View.GONE);
					}
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			animatorSet.start();
			animationHelper.trackAnimator(animatorSet, view);
		}
	}

	/**
	 * Share action -101 closes only the action frame and leaves the face board as it is.
	 */
	private void hideEmojiPanel() {
		hideFrameBoard();
	}

	private void postCollectionIntent() {
		Intent intent = new Intent("com.calnonia.calendar.ACTION_IM_GOTO_COLLECTION");
		EventBus.getDefault().post(intent);
	}

	private void postHideNameIntent() {
		Intent intent = new Intent("com.calnonia.calendar.action.im.hide.name");
		EventBus.getDefault().post(intent);
	}

	/**
	 * Returns the first clip item as text, or "" when the clipboard is empty. A clip item with no
	 * text gives "" too.
	 */
	public static String getClipContent() {
		ClipboardManager cmb = (ClipboardManager) AccountManager.getAppContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The item count is checked before getItemAt(0); reading through the application context
		// lets this static method run without a view.
		if (cmb != null && cmb.hasPrimaryClip() && cmb.getPrimaryClip().getItemCount() > 0) {
			CharSequence text = cmb.getPrimaryClip().getItemAt(0).getText();
			String clip = text == null ? "" : String.valueOf(text);
			if (!TextUtils.isEmpty(clip)) {
				return clip;
			}
		}
		return "";
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private void postPlayGameIntent() {
		Intent intent = new Intent("com.calnonia.calendar.action.im.ACTION_IM_WHEN_LIANYI_PLAY_GAME_HEART");
		EventBus.getDefault().post(intent);
	}

	private void handleNoop() {
	}

	/**
	 * Stores type in captureType first, so getCaptureType reports it even when an interrupter
	 * takes over. A set sendPicInterrupter receives any type and nothing else runs. Otherwise each
	 * known type checks its permissions and starts its flow; a type with no case reaches default
	 * and only leaves captureType set. A missing permission is requested and the flow does not
	 * start, so the user triggers it again after granting.
	 */
	private void handleCaptureRequest(final int type) {
		captureType = type;
		if (sendPicInterrupter != null) {
			sendPicInterrupter.onSendPicInterrupt(type);
			return;
		}
		switch (type) {
			// 118001 needs video-read plus camera on API 33 and later, and storage plus camera
			// below; both branches end in startCameraCapture.
			case 118001:
				if (Build.VERSION.SDK_INT >= 33) {
					if (checkPermission(IPermissionEnum.PERMISSION.READ_MEDIA_VIDEO)
							&& checkPermission(IPermissionEnum.PERMISSION.CAMERA)) {
						startCameraCapture();
					}
					break;
				}
				if (checkPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)
						&& checkPermission(IPermissionEnum.PERMISSION.CAMERA)) {
					startCameraCapture();
				}
				break;
			// 118002 needs a single permission, images from API 33 on and storage below, before
			// pickImage opens the selector.
			case 118002:
				if (Build.VERSION.SDK_INT >= 33 ? checkPermission(IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES)
						: checkPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
					pickImage();
				}
				break;
			// 118003 uses the same permission pairs as 118001 but starts video capture.
			case 118003:
				if (Build.VERSION.SDK_INT >= 33) {
					if (checkPermission(IPermissionEnum.PERMISSION.READ_MEDIA_VIDEO)
							&& checkPermission(IPermissionEnum.PERMISSION.CAMERA)) {
						startVideoCapture();
					}
					break;
				}
				if (checkPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)
						&& checkPermission(IPermissionEnum.PERMISSION.CAMERA)) {
					startVideoCapture();
				}
				break;
			// 8003 launches the system camera with EXTRA_OUTPUT pointing to a new file in
			// TEMP_VIDEO_PATH, under request code 8003. photoFile is assigned inside the same
			// expression, so getCFilePath can report it when the result comes back. A launch
			// failure of any kind shows a short message instead of throwing.
			case 8003:
				if (SdCardUtil.isSdCardAvailable()) {
					try {
						Intent systemCamera = new Intent("android.media.action.IMAGE_CAPTURE");
						String path = TEMP_VIDEO_PATH;
						if (!new File(path).exists()) {
							new File(path).mkdirs();
						}
						systemCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile = new File(path, getPhotoFileName())));
						ActivityStack.getInstance().getTopActivity().startActivityForResult(systemCamera, 8003);
					} catch (Exception e) {
						Logger.show(ActivityStack.getInstance().getTopActivity(), "系统相机不可用", Toast.LENGTH_SHORT);
					}
				} else {
					SdCardUtil.showUnavailable();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Used by the panel button while the face board is open: hides it, then hideXBoard opens the
	 * action frame, so the button swaps one board for the other.
	 */
	protected void hideFaceBoard() {
		if (faceChooseLayout.getVisibility() == View.VISIBLE) {
			faceChooseLayout.setVisibility(GONE);
		}
		hideXBoard();
	}

	/**
	 * Share action -110 opens the chat room screen for chatRoomId through AppRouter.
	 */
	private void openChatRecord() {
		AppRouter.openProvoke(getContext(), chatRoomId);
	}

	private void postQuitHideNameIntent() {
		Intent intent = new Intent("com.calnonia.calendar.action.im.quit.hide.name");
		EventBus.getDefault().post(intent);
	}

	/**
	 * Builds the animations once in the constructor, before inflation: the panel button rotations
	 * turn 225 degrees about the centre over 400 ms, and the slides move a view by its full own
	 * height over 200 ms.
	 */
	private void initAnimations() {
		rotateOpenAnim = new RotateAnimation(0.0f, 225.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateOpenAnim.setDuration(400);
		rotateOpenAnim.setFillAfter(true);
		rotateOpenAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				panelButton.setRotation(0.0f);
				panelButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						rotateOpenAnim.setFillAfter(false);
					}
				}, 50);
			}
		});
		rotateCloseAnim = new RotateAnimation(225.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateCloseAnim.setDuration(400);
		rotateCloseAnim.setFillAfter(true);
		rotateCloseAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				panelButton.setRotation(0.0f);
				panelButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						rotateCloseAnim.setFillAfter(false);
					}
				}, 50);
			}
		});
		// voiceInAnim moves a view from its place down by its own height; voiceOutAnim below moves
		// it from one height down back into place.
		voiceInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		voiceInAnim.setDuration(200);
		voiceOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		voiceOutAnim.setDuration(200);
		// Tracker for the fade animator sets; it must exist before fadeInView or fadeOutView run.
		animationHelper = new AnimatorTracker();
	}

	private void postScheduleIntent() {
		Intent intent = new Intent("com.calnonia.calendar.action.im.schedule");
		EventBus.getDefault().post(intent);
	}

	private void postTaskIntent() {
		Intent intent = new Intent("com.calnonia.calendar.action.im.task");
		EventBus.getDefault().post(intent);
	}

	private void noopAction() {

	}

	/**
	 * Share action -111; same EventBus pattern as postFastReplyIntent.
	 */
	private void postSelectVirtualCard() {
		Intent intent = new Intent("com.calnonia.calendar.ACTION_SELECT_VIRTUAL_HOME_CARD");
		EventBus.getDefault().post(intent);
	}

	/**
	 * Share action -106 opens the group vote screen for chatRoomId.
	 */
	private void openVirtualHome() {
		AppRouter.openGroupVote(getContext(), chatRoomId);
	}

	/**
	 * Sets up the recent-face drawer: the SwipeLayout's left edge reveals often_face_parent, one
	 * third of the screen wide, holding a 3-column frozen grid over recentFaces. Right swipe is
	 * off, the denier limits swiping to emoji page 0, and each layout pass reapplies the drawer
	 * state from swipeOpened and faceType. Item clicks reach this bar's FaceObject callbacks with
	 * adapter type 2.
	 */
	private void initSwipeLayout() {
		swipeLayout = (SwipeLayout) findViewById(ViewIds.swipe_layout);
		View holderView = findViewById(ViewIds.often_face_parent);
		swipeLayout.setRightSwipeEnabled(false);
		swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holderView);
		// Swiping to the recent faces is only allowed on the first emoji page
		swipeLayout.addSwipeDenier(new SwipeLayout.SwipeDenier() {
			@Override
			public boolean shouldDenySwipe(MotionEvent ev) {
				return faceViewPager.getCurrentItem() != 0 || faceType != 2;
			}
		});
		swipeLayout.addOnLayoutListener(new SwipeLayout.OnLayout() {
			@Override
			public void onLayout(SwipeLayout view) {
				// Reapplied without animation on each layout: closed for non-emoji kinds, reopened
				// on emoji when the user left it open.
				if (faceType != 2) {
					swipeLayout.close(false);
				} else if (swipeOpened) {
					swipeLayout.open(false, SwipeLayout.DragEdge.Left);
				}
			}
		});
		swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
			@Override
			public void onStartOpen(SwipeLayout layout) {

			}

			@Override
			public void onStartClose(SwipeLayout layout) {

			}

			@Override
			public void onOpen(SwipeLayout layout) {
				swipeOpened = true;
			}

			@Override
			public void onClose(SwipeLayout layout) {
				swipeOpened = false;
			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
				// Ratio is the drawer offset over 120 dp, capped at 1; at density 3, 180 px of 360
				// px gives 0.5 and 450 px gives 1. Only the first emoji page's adapter is faded.
				float ratio = Math.min((float) leftOffset / DensityUtil.dpToPx(getContext(), 120), 1.0f);
				if (emojiFaceAdapter != null) {
					emojiFaceAdapter.changeHolderAlpha(ratio);
				}
			}

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

			}
		});
		final RecyclerView oftenFaceRecycler = (RecyclerView) findViewById(ViewIds.often_face_recycler);
		oftenFaceRecycler.setHasFixedSize(true);
		oftenFaceRecycler.setLayoutFrozen(true);
		// One third of the screen width, e.g. 360 px on a 1080 px wide screen.
		holderView.getLayoutParams().width = KeyboardUtil2.getScreenWidth(this.context) / 3;
		holderView.requestLayout();
		oftenFaceRecycler.setLayoutManager(new GridLayoutManager(this.context, 3));
		recentFaceAdapter = new NewFaceAdapter(this.context, recentFaces, 2);
		View v = LayoutInflater.from(this.context).inflate(LayoutIds.layout_public_empty_view, null);
		TextView tipTxt = ((TextView) v.findViewById(ViewIds.tv_tip));
		tipTxt.setText("当前还没有最近使用过的表情哦～");
		v.findViewById(ViewIds.rl_tip).setScaleX(0.8f);
		v.findViewById(ViewIds.rl_tip).setScaleY(0.8f);
		recentFaceAdapter.setEmptyView(v);
		oftenFaceRecycler.setAdapter(recentFaceAdapter);
		recentFaceAdapter.setListener(this);
	}

	/**
	 * Called from the constructor so emoji pages show first; faceType is set before populating for
	 * the same span reason as in the radio listener.
	 */
	private void switchToCoverMode() {
		faceType = 2;
		populateFacePages(emojiLists, 2);
	}

	/**
	 * Null-tolerant helper; the ResultReceiver callbacks pass null for the view to hide and only
	 * show one.
	 */
	private void switchVisibility(View hideView, View showView) {
		if (hideView != null) {
			hideView.setVisibility(GONE);
		}
		if (showView != null) {
			showView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Recognition callback: strips one trailing ASCII comma or full-width comma, full stop,
	 * exclamation or question mark, then shows pendingVoiceText followed by the result. Example:
	 * pending "hello " and result "world。" show "hello world". An empty result passes through
	 * unchanged because none of the suffix tests match.
	 */
	@Override
	public void onPartialResult(String result, String extra, boolean isLast) {
		String text = result.endsWith(",") || result.endsWith("，") || result.endsWith("。") || result.endsWith("！")
				|| result.endsWith("？") ? result.substring(0, result.length() - 1) : result;
		voiceInputText.setText(pendingVoiceText + text);
		updateVoiceState();
	}

	/**
	 * Editable.insert needs start between 0 and the text length, otherwise it throws.
	 */
	public void addSpannable(SpannableString s, int start) {
		inputEditText.getEditableText().insert(start, s);
	}

	/**
	 * Opens the face board; it returns false with no change when that board is already visible. It
	 * posts INTENT_CHANGE_LOWER, hides the keyboard and shows the face board in the input method's
	 * callback, or at once when hideSoftInputFromWindow returns false. The action frame closes,
	 * voice mode switches back to text, the interceptor is called 200 ms later, and the recent
	 * faces reload so faces picked meanwhile appear in the drawer.
	 */
	public boolean hideFunctionBoard() {
		if (faceChooseLayout.getVisibility() == View.VISIBLE) {
			return false;
		}
		Intent intent = new Intent("INTENT_CHANGE_LOWER");
		EventBus.getDefault().post(intent);
		setKeyboardFlag();
		boolean switchStauts = showOrHideKeyboard(false, new ResultReceiver(handler) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				try {
					switchVisibility(null, faceChooseLayout);
				} catch (Exception e) {
				}
			}
		});
		hideFrame.setVisibility(GONE);
		if (voiceInputButton.getVisibility() == VISIBLE) {
			showTextInputModeNoRefresh();
		}
		// A false return from the keyboard call shows the board here instead of waiting for the
		// receiver.
		if(switchStauts == false){
			switchVisibility(null, faceChooseLayout);
		}
		faceChooseLayout.postDelayed(() -> {
			if (openInputInterceptor != null) {
				openInputInterceptor.canOpenInput();
			}
		}, 200);
		recentFaces.clear();
		recentFaces.addAll(FaceConversionUtil.getInstance().getOftenFaces());
		recentFaceAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onSpeechEnd() {
		finishVoiceRecord();
	}

	/**
	 * Appends at the end of the field whatever the cursor position is.
	 */
	public void appendText(String text) {
		Editable editable = inputEditText.getEditableText();
		editable.insert(editable.length(), text);
	}

	/**
	 * Opens the action frame the way hideFunctionBoard opens the face board: face board hidden,
	 * keyboard hidden, frame shown in the receiver or at once on a false return. Returns false in
	 * every case.
	 */
	public boolean hideXBoard() {
		setKeyboardFlag();
		boolean switchStauts = showOrHideKeyboard(false, new ResultReceiver(handler) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				try {
					switchVisibility(null, hideFrame);
				} catch (Exception e) {
				}
			}
		});
		faceChooseLayout.setVisibility(GONE);
		if (voiceInputButton.getVisibility() == VISIBLE) {
			showTextInputModeNoRefresh();
		}
		if (switchStauts == false) {
			switchVisibility(null, hideFrame);
		}
		hideFrame.postDelayed(() -> {
			if (openInputInterceptor != null) {
				openInputInterceptor.canOpenInput();
			}
		}, 200);
		return false;
	}

	/**
	 * Called when typed text ends in an '@' that does not follow word characters. In group mode
	 * with a contact listener and firstInit false it asks the host to pick a contact and returns;
	 * in any other case it only clears firstInit, so a true firstInit suppresses exactly one
	 * prompt.
	 */
	protected void notifyFirstInit() {
		if (groupMode) {
			if (contactSelectListener != null && firstInit == false) {
				contactSelectListener.onContactSelect();
				return;
			}
		}
		firstInit = false;
	}

	public boolean isSearchMode() {
		return searchMode;
	}

	/**
	 * Turns the bar into a read-only search label: leaves anonymous mode with its quit intent,
	 * hides the keyboard and both boards, switches to text mode and shows the keyword centred at
	 * 12 dp with focus removed, under notTouchCover. A second call while already in search mode
	 * only replaces the keyword. Both paths return notTouchCover.
	 */
	public View enterSearchMode(String keyword) {
		if (searchMode) {
			inputEditText.setText(keyword);
			silentTips.setText("");
			return notTouchCover;
		}
		searchMode = true;
		if (anonymous) {
			anonymous = false;
			postQuitHideNameIntent();
		}
		toggleSoftInput(false);
		hideFunctionBoard2();
		hideFrameBoard();
		showTextInputModeNoRefresh();
		inputEditText.setText(keyword);
		inputEditText.setGravity(Gravity.CENTER);
		// Read before setTextSize, so the saved value is the normal pixel size.
		savedTextSize = inputEditText.getTextSize();
		inputEditText.clearFocus();
		inputEditText.setFocusable(false);
		inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		silentTips.setText("");
		silentTips.setVisibility(VISIBLE);
		silentCoverLayout.setVisibility(VISIBLE);
		notTouchCover.setVisibility(VISIBLE);
		return notTouchCover;
	}

	/**
	 * Posts the capture action on EventBus for a subscriber to open the camera, then resets
	 * captureType to 0, so the type stored by handleCaptureRequest does not outlive this call.
	 */
	public void startCameraCapture() {
		Intent data = new Intent("com.calnonia.lx.help.group.ACTION_IM_START_TO_TAKE_PIC_OR_VIDEO");
		EventBus.getDefault().post(data);
		resetCaptureType();
	}

	/**
	 * Clears voiceAllowed and, while text input is shown, hides the toggle and sets its disabled
	 * icon for when it shows again.
	 */
	public void hideVoiceModeButton() {
		voiceAllowed = false;
		if (showVoiceButton) {
			returnToTextButton.setVisibility(GONE);
			returnToTextButton.setImageResource(DrawableIds.im_voice_mode_not_allowed);
		}
	}

	/**
	 * Starts video recording with request code 10003 and resets captureType.
	 */
	public void startVideoCapture() {
		ActivityLauncher.startVideoCapture(getContext(), 10003);
		resetCaptureType();
	}

	public void addHeaderView(View view) {
		((ViewGroup) findViewById(ViewIds.header)).addView(view);
	}

	/**
	 * Hook for subclasses; called on touch-down in a face page and on down or move in the face
	 * pager.
	 */
	protected void onPanelTouched() {

	}

	/**
	 * Acts only while the hold-to-record handler is recording; it stops it and passes
	 * resetVoiceInput as the Runnable for handleStop.
	 */
	public void startVoiceHandle() {
		if(!voiceInputButton.getVoiceHandler().isRecording()) return;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				resetVoiceInput();
			}
		};
		voiceInputButton.getVoiceHandler().handleStop(r);
	}

	public void addRightCustomView(View view){
		((ViewGroup) findViewById(ViewIds.imbar_right_custom_view)).addView(view);
	}

	/**
	 * Needs an available SD card. The event is tracked before the interceptor runs, and an
	 * interceptor that returns true skips both the selector and the captureType reset at the end.
	 */
	public void pickImage() {
		if (SdCardUtil.isSdCardAvailable()) {
			Analytics.getInstance().trackEvent(context, "clk_im_bottombar_uploadpic");
			if (takePicInterceptor != null) {
				if (takePicInterceptor.onTakePic()) {
					return;
				}
			}
			PictureSelectorHelper.getInstance().openSelectorWithList((Activity) context,null);
		} else {
			SdCardUtil.showUnavailable();
		}
		resetCaptureType();
	}

	/**
	 * Falls back to hideVoiceModeButton when the voice-input switch is off, so it never enables
	 * voice against that switch; the icon colour follows whiteIcons.
	 */
	public void showVoiceModeButton() {
		if (!ImUriProvider.isVoiceInputEnabled()) {
			hideVoiceModeButton();
			return;
		}
		voiceAllowed = true;
		if (showVoiceButton) {
			returnToTextButton.setVisibility(VISIBLE);
			if (whiteIcons) {
				returnToTextButton.setImageResource(DrawableIds.im_voice_mode_white);
			} else {
				returnToTextButton.setImageResource(DrawableIds.im_voice_mode);
			}
		}
	}

	/**
	 * Each call replaces the close listener; the close view only calls it, so hiding the frame is
	 * left to the host through hideQuote.
	 */
	public void showQuote(String content, QuoteCloseListener listener) {
		quoteFrame.setVisibility(VISIBLE);
		quoteContent.setText(content);
		quoteCloseListener = listener;
	}

	/**
	 * The soft-input mode goes to the window of ActivityStack's top activity: pan while the face
	 * board shows, so the window is panned instead of resized, and resize otherwise.
	 */
	public void toggleSoftInput(boolean openSoftInput) {
		if (openSoftInput) {
			if (changeAdjustStyle) {
				if (faceChooseLayout.getVisibility() == View.VISIBLE) {
					ActivityStack.getInstance().getTopActivity().getWindow()
							.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				} else {
					ActivityStack.getInstance().getTopActivity().getWindow()
							.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
			}
			panelButton.getVisibility();
			inputMethodManager.showSoftInput(inputEditText, 0);
		} else {
			inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
		}
	}

	/**
	 * Dispatches only a key-down DEL flagged as coming from the soft keyboard; the field handles
	 * the delete on key-down, removing what lies before the cursor.
	 */
	public void sendBackspace(EditText inputEditText) {
		KeyEvent keyEventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		inputEditText.dispatchKeyEvent(keyEventDown);
	}

	/**
	 * Returns the input method's result, which hideFunctionBoard and hideXBoard use to decide
	 * whether to show their board at once. Showing also focuses the field and, when a list is set,
	 * calls its setBlockReachMaxHeight first.
	 */
	public boolean showOrHideKeyboard(boolean show, ResultReceiver receiver) {
		if (show) {
			inputEditText.requestFocus();
			panelButton.getVisibility();
			if (pullToRefreshListView != null) {
				pullToRefreshListView.setBlockReachMaxHeight();
			}
			return inputMethodManager.showSoftInput(inputEditText, 0, receiver);
		}
		return inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0, receiver);
	}

	/**
	 * Reloads the custom pages and repopulates the pager only when the custom kind is showing;
	 * otherwise the new list is used the next time that kind is picked.
	 */
	public void reloadCustomFaces() {
		customFaceLists.clear();
		customFaceLists = CustomFaceManager.getFacePages(context);
		if (faceType == 3) {
			populateFacePages(customFaceLists, 3);
		}
	}

	public void stopVoiceRecord() {
		voiceInputButton.getVoiceHandler().dismissDialog();
	}

	/**
	 * A positive level enables edit-panel button 0 and zero or below disables it; exceptions are
	 * printed and swallowed.
	 */
	public void onVoiceLevel(int level) {
		try {
			if (level > 0) {
				updateEditPanel(true);
			} else {
				updateEditPanel(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages buttonList into 4-column grids: 4 items per page for up to four buttons, otherwise 8
	 * per page in two rows. Example: 3 buttons give one page 108 dp tall, 7 give one page 216 dp
	 * tall, 10 give two pages and the two dots. An empty list gives no pages. Each grid click
	 * first posts the clear-quote intent, then dispatches on the entry's id.
	 */
	public void buildFunctionPanels() {
		int count;
		if (buttonList.size() <= 4) {
			count = 4;
		} else {
			count = 8;
		}
		// Float division before ceil keeps the last partial page: 10 buttons at 8 per page give
		// ceil(1.25) = 2.
		int panels = (int) Math.ceil((float) buttonList.size() / count);
		ArrayList panelViews = new ArrayList<>();
		for (int i = 0; i < panels; ++i) {
			ArrayList<IMShareWay> items = new ArrayList<>();
			for (int j = 0; j < count; ++j) {
				int index = i * count + j;
				// Stops at the list end, so the last page may hold fewer items than count.
				if (index <= buttonList.size() - 1) {
					items.add((IMShareWay) buttonList.get(index));
				}
			}
			NoScrollGridView gridView = new NoScrollGridView(context);
			gridView.setNumColumns(4);
			gridView.setGravity(Gravity.CENTER);
			gridView.setPadding(DensityUtil.dpToPx(getContext(), 17.5f), 0, DensityUtil.dpToPx(getContext(), 17.5f), DensityUtil.dpToPx(getContext(), 15));
			gridView.setSelector(ColorRes.transparent);
			gridView.setAdapter(new ShareWayAdapter(context, items));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					EventBus.getDefault().post(new Intent("com.calnonia.action_clear_quote_im"));
					// -100 shows the face board directly, without touching the keyboard or posting
					// the lower-height intent.
					if (items.get(position).getId() == -100) {
						switchVisibility(null, faceChooseLayout);
						hideFrame.setVisibility(View.GONE);
						if (voiceInputButton.getVisibility() == VISIBLE) {
							showTextInputModeNoRefresh();
						}
					} else if (items.get(position).getId() == -99) {
						handleCaptureRequest(118001);
					} else if (items.get(position).getId() == -98) {
						handleCaptureRequest(118001);
					} else if (items.get(position).getId() == -97) {
						handleCaptureRequest(118003);
					} else if (items.get(position).getId() == -93) {
						noopAction();
					} else if (items.get(position).getId() == -92) {
						handleCaptureRequest(8004);
					} else if (items.get(position).getId() == -94) {
						openCardSelect(8007);
					} else if (items.get(position).getId() == -101) {
						hideEmojiPanel();
					} else if (items.get(position).getId() == -91) {
						postAppointmentIntent();
					} else if (items.get(position).getId() == -102) {
						postScheduleIntent();
					} else if (items.get(position).getId() == -103) {
						postTaskIntent();
					}  else if (items.get(position).getId() == -104) {
						postHideNameIntent();
					} else if (items.get(position).getId() == -105) {
						clearAnonymous();
						postQuitHideNameIntent();
					} else if (items.get(position).getId() == -95) {
						handleNoop();
					} else if (items.get(position).getId() == -106) {
						openVirtualHome();
					} else if (items.get(position).getId() == -107) {
						postCreateDiscussIntent();
					} else if (items.get(position).getId() == -108) {
						postCreateDynamicIntent();
					} else if (items.get(position).getId() == -110) {
						openChatRecord();
					} else if (items.get(position).getId() == -109) {
						postPlayGameIntent();
					} else if (items.get(position).getId() == -111) {
						postSelectVirtualCard();
					} else if (items.get(position).getId() == -112) {
						postCollectionIntent();
					} else if (items.get(position).getId() == -113) {
						showVoicePanel();
					} else if (items.get(position).getId() == -114) {
						postFastReplyIntent();
					} else if (items.get(position).getId() == -115) {
						handleCaptureRequest(118002);
					}else if (items.get(position).getId() == -116) {
						postFileTransIntent();
					}else if (items.get(position).getId() ==  -117) {
						postCreateTopicIntent();
					}   else {
						// An id with no branch shows a short not-available message.
						Toast.makeText(context, "暂未开通", Toast.LENGTH_SHORT).show();
					}
				};
			});
			panelViews.add(gridView);
		}
		SharePagerAdapter shareAdapter = new SharePagerAdapter(context, panelViews);
		// The pager is looked up on each build and sized to one row (108 dp) or two rows (216 dp)
		// before the adapter is attached.
		shareViewPager = (ViewPager) findViewById(ViewIds.pager);
		if (count == 4) {
			shareViewPager.getLayoutParams().height = DensityUtil.dpToPx(context, 108);
		} else {
			shareViewPager.getLayoutParams().height = DensityUtil.dpToPx(context, 216);
		}
		shareViewPager.requestLayout();
		shareViewPager.setAdapter(shareAdapter);

		pagerIndex1 = (ImageView) findViewById(ViewIds.pager_index_1);
		pagerIndex2 = (ImageView) findViewById(ViewIds.pager_index_2);

		// With a single page both dots are hidden and no page listener is added.
		if (panels > 1) {
			shareViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					updatePagerIndicator(position);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

			pagerIndex1.setVisibility(VISIBLE);
			pagerIndex2.setVisibility(VISIBLE);
			updatePagerIndicator(0);
		} else {
			pagerIndex1.setVisibility(GONE);
			pagerIndex2.setVisibility(GONE);
		}
	}

	public void clearHeaderView() {
		((ViewGroup) findViewById(ViewIds.header)).removeAllViews();
	}

	public void clearRightCustomView(){
		((ViewGroup) findViewById(ViewIds.imbar_right_custom_view)).removeAllViews();
	}

	public void clearInputFocus() {
		inputEditText.clearFocus();
	}

	/**
	 * After 450 ms, requests focus for the bar when it has none, otherwise opens the keyboard;
	 * hasFocus here is the bar's own, not the text field's.
	 */
	public void requestInputFocusDelayed() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!hasFocus()){
					requestFocus();
				}else{
					toggleSoftInput(true);
				}
			}
		},450);
	}

	public void hideQuote() {
		quoteFrame.setVisibility(GONE);
	}

	/**
	 * Rebinds inputEditText to the result of findEditText and adds the shared text watcher and a
	 * click handler. That handler asks openInputInterceptor before opening the keyboard and, in
	 * the callback, closes both boards whatever keyboardLayoutListening says. It sets no focus
	 * listener.
	 */
	public void bindInputEdit() {
		inputEditText = findEditText();
		inputEditText.addTextChangedListener(textWatcher);
		inputEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputEditText.requestFocus();
				if (openInputInterceptor != null) {
					if (!openInputInterceptor.canOpenInput()) {
						return;
					}
				}
				showOrHideKeyboard(true, new ResultReceiver(handler) {
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData) {
						try {
							hideFunctionBoard2();
						} catch (Exception e) {
						}
						try {
							hideFrameBoard();
						} catch (Exception e) {
						}
					}
				});
			}
		});
	}

	/**
	 * Marks position i with d2 and all other dots with d1; i outside the list leaves every dot as
	 * d1.
	 */
	public void updateIndicator(int i) {
		for (int j = 0; j < pageIndicators.size(); ++j) {
			if (i == j) {
				((ImageView) pageIndicators.get(j)).setBackgroundResource(DrawableIds.d2);
			} else {
				((ImageView) pageIndicators.get(j)).setBackgroundResource(DrawableIds.d1);
			}
		}
	}

	/**
	 * Returns at once unless in search mode. searchMode is cleared before the text is emptied, so
	 * the watcher runs its normal send-button update for the empty text.
	 * setFocusableInTouchMode(true) also makes the field focusable again, and the size falls back
	 * to the current one when none was saved.
	 */
	public void exitSearchMode() {
		if (searchMode == false) {
			return;
		}
		searchMode = false;
		silentCoverLayout.setVisibility(GONE);
		inputEditText.setGravity(Gravity.LEFT);
		inputEditText.setText("");
		inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, savedTextSize > 0 ? savedTextSize : inputEditText.getTextSize());
		inputEditText.setFocusableInTouchMode(true);
		silentTips.setVisibility(GONE);
		notTouchCover.setVisibility(GONE);
	}

	public void cancelVoiceRecord() {
		if (voiceInputButton != null) {
			voiceInputButton.getVoiceHandler().requestCancel();
		}
	}

	public void saveSelectionStart() {
		savedSelectionStart = inputEditText.getSelectionStart();
	}

	/**
	 * Face button handler: closes the face board when shown, otherwise opens it through
	 * hideFunctionBoard.
	 */
	protected void toggleFaceBoard() {
		if (faceChooseLayout.getVisibility() == View.VISIBLE) {
			hideFunctionBoard2();
		} else {
			hideFunctionBoard();
		}
	}

	protected EditText findEditText() {
		return editableLayout.getEditText();
	}

	/**
	 * Linear search; returns null when no entry has the id. Ids are the negative action codes set
	 * by the build*Buttons methods.
	 */
	public IMShareWay findShareWayById(long id) {
		if (buttonList == null) {
			return null;
		}
		for (int i = 0; i < buttonList.size(); ++i) {
			IMShareWay isw = (IMShareWay) buttonList.get(i);
			if (isw.getId() == id) {
				return isw;
			}
		}
		return null;
	}

	/**
	 * Non-short-circuit | runs all three hide calls; the result is true when any panel was open.
	 */
	public boolean hideAllPanels() {
		return hideFrameBoard() | hideFunctionBoard2() | hideVoiceBoard();
	}

	/**
	 * Closes the real-time voice board, hides the hold button's saved view and clears the
	 * recording state and text; returns false when the board was not showing.
	 */
	public boolean hideVoiceBoard(){
		if (voiceBoardView.getVisibility() == VISIBLE) {
			voiceBoardView.setVisibility(GONE);
			voiceInputButton.saveAndHide();
			voiceInputRealTime.stopWaveAnimation();
			resetVoiceRecord();
			return true;
		}
		return false;
	}

	public ArrayList<IMShareWay> getButtonList() {
		return buttonList;
	}

	/**
	 * Path of the last system-camera photo when that file exists, else an empty string, so a
	 * capture that wrote nothing reports "".
	 */
	public String getCFilePath() {
		if (photoFile != null && photoFile.exists()) {
			return photoFile.getAbsolutePath();
		}
		return "";
	}

	public int getCaptureType() {
		return captureType;
	}

	/**
	 * Face board takes precedence over the action frame; the result is the measured pixel height,
	 * 0 when neither shows or before layout.
	 */
	public int getCurrentFunctionBoardHeight() {
		if (faceChooseLayout.getVisibility() == VISIBLE) {
			return faceChooseLayout.getHeight();
		}
		if (hideFrame.getVisibility() == VISIBLE) {
			return hideFrame.getHeight();
		}
		return 0;
	}

	public CusEditPanel getCusEditPanel() {
		return editPanel;
	}

	public CusEditableLayout getCusEditableLayout() {
		return editableLayout;
	}

	/**
	 * Returns "" when StringUtil.isBlank holds for the text, otherwise the text trimmed at both
	 * ends.
	 */
	public String getEditString() {
		return StringUtil.isBlank(inputEditText.getText().toString()) ? "" : inputEditText.getText().toString().trim();
	}

	public int getFlagMode() {
		return flagMode;
	}

	public View getHideAllView() {
		return hideAllView;
	}

	public EditText getIM_Text_Edit() {
		return inputEditText;
	}

	public View getNotTouchCoverForVoiceMode() {
		return notTouchCoverForVoiceMode;
	}

	public OnClickCustomFaceListener getOnClickCustomFaceListener() {
		return onClickCustomFaceListener;
	}

	public DFaceItemClickListener getOnDFaceItemClickListener() {
		return dFaceItemClickListener;
	}

	public ImageButton getReturn_to_text() {
		return returnToTextButton;
	}

	public int getSoftInputViewHeight() {
		return softInputHeight;
	}

	public TextWatcher getTextWatcher() {
		return textWatcher;
	}

	public IMVoiceInputButton getVoice_input() {
		return voiceInputButton;
	}

	public void hideFaceBoardAnimated() {
		setVoicePanelVisible(true);
	}

	/**
	 * Slides the edit panel down with voiceInAnim while the text bottom line slides up with
	 * voiceOutAnim; the panel becomes GONE and the voice input saves and hides only when the slide
	 * ends. Without animation both happen at once. Each call replaces voiceInAnim's listener,
	 * which animateVoicePanelHide also sets.
	 */
	public void setVoicePanelVisible(boolean animated) {
		if (animated) {
			voiceInAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					getVoice_input().saveAndHide();
					editPanel.setVisibility(GONE);
				}
			});
			editPanel.startAnimation(voiceInAnim);
			textBottomLine.setVisibility(VISIBLE);
			textBottomLine.startAnimation(voiceOutAnim);
		} else {
			textBottomLine.setVisibility(VISIBLE);
			getVoice_input().saveAndHide();
			editPanel.setVisibility(GONE);
		}
	}

	/**
	 * Hides the face board and posts INTENT_CHANGE_HIGHER, the counterpart of hideFunctionBoard's
	 * lower intent; returns true only when the board was visible.
	 */
	public boolean hideFunctionBoard2() {
		resetKeyboardFlag();
		if (faceChooseLayout.getVisibility() == VISIBLE) {
			faceChooseLayout.setVisibility(GONE);
			EventBus.getDefault().post(new Intent("INTENT_CHANGE_HIGHER"));
			return true;
		}
		return false;
	}

	/**
	 * Sets GONE at once and posts a second GONE that runs after the current message; returns true
	 * only when the frame was visible.
	 */
	public boolean hideFrameBoard() {
		resetKeyboardFlag();
		if (hideFrame.getVisibility() == View.VISIBLE) {
			hideFrame.post(new Runnable() {
				@Override
				public void run() {
					hideFrame.setVisibility(View.GONE);
				}
			});
			hideFrame.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Nothing is added for special or system accounts, so their panel stays empty. Group chats get
	 * ids -99, -94 and -108; other chats get buildDefaultButtons. refreshPanel calls this before
	 * buildFunctionPanels pages the list.
	 */
	public void buildMoreButtons() {
		buttonList.clear();
		new IMShareWay();
		if (!AppRouter.isSpecialAccount(toAccountId) && !AppRouter.isSystemAccount(toAccountId)) {
			if (groupMode) {
				IMShareWay isw5 = new IMShareWay();
				isw5.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic);
				isw5.setName("拍照");
				isw5.setId(-99);
				buttonList.add(isw5);
				IMShareWay isw4 = new IMShareWay();
				isw4.setIcon(DrawableIds.selector_bottomimbar_app_panel_location);
				isw4.setName("位置");
				isw4.setId(-95);
				ImUriProvider.isVoiceInputEnabled();
				IMShareWay isw2 = new IMShareWay();
				isw2.setIcon(DrawableIds.selector_bottomimbar_app_panel_card);
				isw2.setName("名片");
				isw2.setId(-94);
				buttonList.add(isw2);
				IMShareWay isw3 = new IMShareWay();
				isw3.setIcon(DrawableIds.selector_bottomimbar_app_panel_create_dynamic);
				isw3.setName("沉淀帖子");
				isw3.setId(-108);
				buttonList.add(isw3);
			} else {
				buildDefaultButtons();
			}
		}
	}

	/**
	 * The cover shown while recording swallows every touch that lands on it, so nothing under it
	 * reacts until the recording ends.
	 */
	public void initVoiceTouch() {
		notTouchCoverForVoiceMode.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	public void initSimplyVoiceBoard() {
		simplyVoiceBoard = (RelativeLayout) findViewById(ViewIds.simply_voice_board);
		simpleVoiceTip = (TextView) findViewById(ViewIds.txt_simple_voice_tip);
	}

	/**
	 * Each event passing through asks the ancestors not to intercept before normal interception
	 * runs.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Handles clicks from NewFaceAdapter pages and the recent drawer. Emoji and custom kinds take
	 * the first branch only for items whose resource id is not positive; items with a positive id,
	 * and all kind-1 items, go through the span branch. Emoji insert their text at the cursor,
	 * kind-1 faces an image span built from the character code, and both record the face as often
	 * used. Custom faces go to the listener only with a non-blank file path.
	 */
	@Override
	public void onItemClick(FaceObject faceObject) {
		if (faceType != 1 && faceObject.getResourceId() <= 0) {
			if (faceType == 2) {
				if (faceObject.getResourceId() == DrawableIds.selector_face_delete) {
					sendBackspace(inputEditText);
				}
				if (!TextUtils.isEmpty(faceObject.getEmoji())) {
					inputEditText.getText().insert(inputEditText.getSelectionStart(), faceObject.getEmoji());
					FaceConversionUtil.getInstance().addOftenFace(faceObject.getEmoji());
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			} else if (faceType == 3) {
				if (onClickCustomFaceListener != null && StringUtil.isNotBlank(faceObject.getFilePath())) {
					onClickCustomFaceListener.onClickCustomFace(faceObject);
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		} else {
			if (faceObject.getResourceId() == DrawableIds.selector_face_delete) {
				sendBackspace(inputEditText);
			}
			if (!TextUtils.isEmpty(faceObject.getCharacter())) {
				SpannableString spannableString = FaceConversionUtil.getInstance()
						.createFaceSpannable(getContext(), faceObject.getResourceId(), faceObject.getCharacter(), inputEditText);
				inputEditText.getText().insert(inputEditText.getSelectionStart(),
						spannableString);
				FaceConversionUtil.getInstance().addOftenFace(faceObject.getCharacter());
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	@Override
	public boolean onItemLongClick(FaceObject object, View view, int position) {
		((ViewGroup) view).requestDisallowInterceptTouchEvent(true);
		if (faceType == 1) {
			if (object.getResourceId() != 0
					&& object.getResourceId() != DrawableIds.selector_face_delete) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(LayoutIds.popup_face, null);
				TextView textView = (TextView) layout.findViewById(ViewIds.popup_face_name);
				textView.setText(object.getCharacter().replace("[", "").replace("]", ""));
				popupWindow = new PopupWindow(layout,
						DensityUtil.dpToPx(context, 65), DensityUtil.dpToPx(context, 55));
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				popupWindow.setFocusable(false);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
				// x centres the bubble over the item: an item at 100 px, 90 px wide, with a 130 px
				// bubble gives 100 - (130 - 90) / 2 = 80; y places the bubble directly above it.
				popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
						(location[0] - ((popupWindow.getWidth() - view.getWidth()) / 2)), location[1] - popupWindow.getHeight());
			}
			return false;
		}
		if (faceType == 2) {
			return false;
		}
		if (faceType == 3) {
			return false;
		}
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(params);
		textView.setText(object.getCharacter().replace("[", "").replace("]", ""));
		textView.setTextColor(getResources().getColor(ColorRes.black));
		textView.setTextSize(18);
		popupWindow = new PopupWindow(textView, DensityUtil.dpToPx(context, 64), DensityUtil.dpToPx(context, 64));
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		Drawable drawable = getResources().getDrawable(DrawableIds.icon_face_background);
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
		return false;
	}

	/**
	 * Touch-up from a face adapter dismisses the preview bubble when it shows.
	 */
	@Override
	public void onTouchUp() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Anonymous mode offers only the -105 exit action; the panel button calls this and then
	 * buildFunctionPanels each time it opens the frame while anonymous.
	 */
	public void buildAnonymousButtons() {
		changeVoicePanel.setVisibility(GONE);
		buttonList.clear();
		IMShareWay isw2 = new IMShareWay();
		isw2.setIcon(DrawableIds.selector_bottomimbar_app_panel_hide_name_enable);
		isw2.setName("退出匿名");
		isw2.setId(-105);
		buttonList.add(isw2);
	}

	/**
	 * Fills the list with ids -115, -99, -97, then -113 when voice input is enabled, then -94,
	 * -112 and -116, in that order.
	 */
	public void buildFullButtons() {
		buttonList.clear();
		IMShareWay isw1 = new IMShareWay();
		isw1.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic_from_local);
		isw1.setName("照片");
		isw1.setId(-115);
		buttonList.add(isw1);
		IMShareWay isw2 = new IMShareWay();
		isw2.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic);
		isw2.setName("拍照");
		isw2.setId(-99);
		buttonList.add(isw2);
		IMShareWay isw3 = new IMShareWay();
		isw3.setIcon(DrawableIds.img_app_panel_take_video_normal);
		isw3.setName("录像");
		isw3.setId(-97);
		buttonList.add(isw3);
		IMShareWay isw4 = new IMShareWay();
		isw4.setIcon(DrawableIds.selector_bottomimbar_app_panel_audio_input);
		isw4.setName("语音输入");
		isw4.setId(-113);
		if (ImUriProvider.isVoiceInputEnabled()) {
			buttonList.add(isw4);
		}
		IMShareWay isw5 = new IMShareWay();
		isw5.setIcon(DrawableIds.selector_bottomimbar_app_panel_location);
		isw5.setName("位置");
		isw5.setId(-95);
		ImUriProvider.isVoiceInputEnabled();
		IMShareWay isw6 = new IMShareWay();
		isw6.setIcon(DrawableIds.selector_bottomimbar_app_panel_card);
		isw6.setName("名片");
		isw6.setId(-94);
		buttonList.add(isw6);
		IMShareWay isw7 = new IMShareWay();
		isw7.setIcon(DrawableIds.selector_bottomimbar_app_panel_collect);
		isw7.setName("收藏");
		isw7.setId(-112);
		buttonList.add(isw7);
		IMShareWay isw8 = new IMShareWay();
		isw8.setIcon(DrawableIds.selector_bottomimbar_app_panel_file);
		isw8.setName("文件");
		isw8.setId(-116);
		buttonList.add(isw8);
	}

	public void attachVoiceView(View selfRecordView, int resultCode) {
		voiceInputButton.getVoiceHandler().showAtAnchor(selfRecordView, resultCode);
	}

	/**
	 * Media-only list: ids -115, -99 and -97.
	 */
	public void buildMediaButtons() {
		buttonList.clear();
		IMShareWay isw1 = new IMShareWay();
		isw1.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic_from_local);
		isw1.setName("照片");
		isw1.setId(-115);
		buttonList.add(isw1);
		IMShareWay isw2 = new IMShareWay();
		isw2.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic);
		isw2.setName("拍照");
		isw2.setId(-99);
		buttonList.add(isw2);
		IMShareWay isw3 = new IMShareWay();
		isw3.setIcon(DrawableIds.img_app_panel_take_video_normal);
		isw3.setName("录像");
		isw3.setId(-97);
		buttonList.add(isw3);
	}

	/**
	 * A zero toAccountId keeps the previous one, while the other ids are replaced each time. A
	 * positive chatRoomId turns on group mode and hides the gift button, and neither is reset here
	 * by a later call; the panel is then rebuilt so buildMoreButtons sees the new account and
	 * mode.
	 */
	public void setChatInfo(long chatRoomId, long toAccountId, long extraId, int sessionType) {
		if (toAccountId != 0) {
			this.toAccountId = toAccountId;
		}
		this.extraId = extraId;
		this.chatRoomId = chatRoomId;
		this.sessionType = sessionType;
		if (chatRoomId > 0) {
			groupMode = true;
			showSendGiftButton = false;
		}
		refreshPanel();
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public void setBottomBarVisbile(BottomBarVisibleListener bottomBarVisibleListener) {
		this.bottomBarVisibleListener = bottomBarVisibleListener;
	}

	public void setChangeAdjustStyle(boolean changeAdjustStyle) {
		this.changeAdjustStyle = changeAdjustStyle;
	}

	/**
	 * A positive height closes both boards before the background takes that height; 0 leaves the
	 * boards as they are. The value is applied in pixels.
	 */
	public void setChangeBackgroundHeight(int height) {
		backgroundHeight = height;
		if (height > 0) {
			hideFunctionBoard2();
			hideFrameBoard();
		}
		backgroundView.getLayoutParams().height = backgroundHeight;
		backgroundView.requestLayout();
	}

	/**
	 * Zero is ignored, so an id once set is kept.
	 */
	public void setChatRoomId(long id) {
		if (id == 0) {
			return;
		}
		chatRoomId = id;
	}

	public void setCollectTogetherRunnable(Runnable collectTogetherRunnable) {
		this.collectTogetherRunnable = collectTogetherRunnable;
	}

	/**
	 * Zero is ignored, keeping the previous partner id.
	 */
	public void setConfig(long toAccountId) {
		if (toAccountId == 0) {
			return;
		}
		this.toAccountId = toAccountId;
	}

	public void setDeleteRunnable(Runnable deleteRunnable) {
		this.deleteRunnable = deleteRunnable;
	}

	/**
	 * Moves the cursor to the end; a null text throws when its length is read.
	 */
	public void setEditString(String text) {
		inputEditText.setText(text);
		int len = text.length();
		inputEditText.setSelection(len);
	}

	public void setFirstInit(boolean firstInit) {
		this.firstInit = firstInit;
	}

	public void setFlagMode(int flagMode) {
		this.flagMode = flagMode;
	}

	public void setHintText(String hintText) {
		if (inputEditText != null) {
			inputEditText.setHint(hintText);
		}
	}

	public void setIM_Text_Edit(EditText editText) {
		inputEditText = editText;
	}

	public void setIsNoRecordAction(boolean isGroup) {
		voiceInputButton.setIsNoRecordAction(isGroup);
	}

	public void setKeyboardLayoutListeningMode(boolean listening) {
		keyboardLayoutListening = listening;
	}

	public void setLockForAudioRecord(boolean lock) {
		lockForAudioRecord = lock;
	}

	public void setOnAfterTextChangedListener(OnAfterTextChangedListener listener) {
		afterTextChangedListener = listener;
	}

	public void setOnClickCustomFaceListener(OnClickCustomFaceListener onClickCustomFaceListener) {
		this.onClickCustomFaceListener = onClickCustomFaceListener;
	}

	public void setOnDFaceItemClickListener(DFaceItemClickListener dFaceItemClickListener) {
		this.dFaceItemClickListener = dFaceItemClickListener;
	}

	public void setOnOpenInputListener(OpenInputInterceptor openInputInterceptor) {
		this.openInputInterceptor = openInputInterceptor;
	}

	public void setOnTouchEventInterceptor(IMVoiceInputButton.TouchInterceptor touchInterceptor) {
		voiceInputButton.setOnTouchEventInterceptor(touchInterceptor);
	}

	/**
	 * Send-only layout: forces text mode with the keyboard, hides the face and panel buttons,
	 * shows send and edit-panel buttons 1 to 3, and restyles the field dark with a 10 dp right
	 * margin. It also sets bottomDownMode, so a later switch to voice turns the picture button
	 * into a bar-hiding button. Passing false only clears the flag and the voice button's
	 * send-only state; the layout changes stay.
	 */
	public void setOnlyFriendSend(boolean onlyFriendSend) {
		this.onlyFriendSend = onlyFriendSend;
		if (voiceInputButton != null) {
			voiceInputButton.setOnlySend(onlyFriendSend);
		}
		if (onlyFriendSend) {
			voiceInputButton.setVisibility(GONE);
			textInputLayout.setVisibility(View.VISIBLE);
			toggleSoftInput(true);
			updateSendButton(inputEditText.getText().toString());
			showVoiceButton = true;
			bottomDownMode = true;
			whiteIcons = false;
			faceButton.setVisibility(GONE);
			panelButton.setVisibility(GONE);
			sendButton.setVisibility(VISIBLE);
			editPanel.setVisibleButtons(1,2,3);
			editPanel.applyWhiteIcons();
			returnToTextButton.setImageResource(DrawableIds.im_voice_mode);
			inputEditText.setHintTextColor(getResources().getColor(ColorRes.public_bg_color_f4f4f4));
			inputEditText.setHint("准备记录点什么？");
			textInputLayout.setBackgroundResource(DrawableIds.im_keyboard_input_bg_dark_theme);
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) textInputLayout.getLayoutParams();
			marginParams.rightMargin = DensityUtil.dpToPx(context, 10);
			textInputLayout.requestLayout();
		}
	}

	/**
	 * Lighter variant of setOnlyFriendSend: same buttons, hint and margin with a grey hint colour,
	 * but no text-mode switch, keyboard, dark theme or bottomDownMode.
	 */
	public void setOnlySend(boolean onlyFriendSend) {
		this.onlyFriendSend = onlyFriendSend;
		if (voiceInputButton != null) {
			voiceInputButton.setOnlySend(onlyFriendSend);
		}
		if (onlyFriendSend) {
			faceButton.setVisibility(GONE);
			panelButton.setVisibility(GONE);
			sendButton.setVisibility(VISIBLE);
			editPanel.setVisibleButtons(1,2,3);
			inputEditText.setHintTextColor(ContextCompat.getColor(context, ColorRes.public_txt_color_888888));
			inputEditText.setHint("准备记录点什么？");
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) textInputLayout.getLayoutParams();
			marginParams.rightMargin = DensityUtil.dpToPx(context, 10);
			textInputLayout.requestLayout();
		}
	}

	/**
	 * Keeps text and face input only: panel and toggle hidden, send shown; passing false only
	 * clears the flag.
	 */
	public void setOnlyTextAndFace(boolean onlyTextAndFace) {
		this.onlyTextAndFace = onlyTextAndFace;
		if (onlyTextAndFace) {
			faceButton.setVisibility(VISIBLE);
			panelButton.setVisibility(GONE);
			sendButton.setVisibility(VISIBLE);
			editPanel.setVisibleButtons(1,2,3);
			returnToTextButton.setVisibility(GONE);
		}
	}

	public void setPullToRefreshListView(PullToRefreshListView pullToRefreshListView) {
		this.pullToRefreshListView = pullToRefreshListView;
	}

	public void setSendListener(OnClickListener sendListener) {
		sendButton.setOnClickListener(sendListener);
	}

	public void setSendPicInterrupter(SendPicInterrupter sendPicInterrupter) {
		this.sendPicInterrupter = sendPicInterrupter;
	}

	public void setSetBestImRunnable(Runnable setBestImRunnable) {
		this.setBestImRunnable = setBestImRunnable;
	}

	public void setShowContactSelectListener(ContactSelectListener contactSelectListener) {
		this.contactSelectListener = contactSelectListener;
	}

	public void setShowSendGiftButton(boolean v) {
		showSendGiftButton = v;
		refreshPanel();
	}

	public void setTakePicListener(TakePicInterceptor takePicInterceptor) {
		this.takePicInterceptor = takePicInterceptor;
	}

	public void setToAccount(AbsModel toAccount) {
		this.toAccount = toAccount;
	}

	public void setTransmitOneByOneRunnable(Runnable transmitOneByOneRunnable) {
		this.transmitOneByOneRunnable = transmitOneByOneRunnable;
	}

	public void setTransmitTogetherRunnable(Runnable transmitTogetherRunnable) {
		this.transmitTogetherRunnable = transmitTogetherRunnable;
	}

	public void setVoiceHandlerListener(VoiceRecorder.RecordListener listener) {
		voiceInputButton.getVoiceHandler().setListener(listener);
	}

	public void setVoiceRecordMaxTime(int second) {
		voiceInputButton.getVoiceHandler().setMaxDuration(second);
	}

	/**
	 * buildMoreButtons refills buttonList before buildFunctionPanels pages it, so their order
	 * matters. Called from the constructor, setChatInfo and setShowSendGiftButton.
	 */
	protected void refreshPanel() {
		changeVoicePanel.setVisibility(GONE);
		refreshQuickIcons();
		buildMoreButtons();
		buildFunctionPanels();
	}

	/**
	 * Returns from voice mode: the toggle shows the voice icon or the disabled one, bottomDownMode
	 * hides the picture button again, the voice views hide, the field shows and the keyboard
	 * opens. The send button is then refreshed from the current text.
	 */
	public void showTextInputMode() {
		if (voiceAllowed) {
			if(whiteIcons){
				returnToTextButton.setImageResource(DrawableIds.im_voice_mode_white);
			}else{
				returnToTextButton.setImageResource(DrawableIds.im_voice_mode);
			}
		} else {
			returnToTextButton.setImageResource(DrawableIds.im_voice_mode_not_allowed);
		}
		if (bottomDownMode) {
			picSelectButton.setVisibility(View.GONE);
			picSelectButton.setImageResource(DrawableIds.im_bottom_more);
		}
		voiceInputButton.setVisibility(GONE);
		simplyVoiceBoard.setVisibility(GONE);
		textInputLayout.setVisibility(VISIBLE);
		toggleSoftInput(true);
		String str = inputEditText.getText().toString();
		updateSendButton(str);
		showVoiceButton = true;
	}

	/**
	 * Fills the list with ids -115, -99, -97, then -113 when voice input is enabled, then -112 and
	 * -116.
	 */
	public void buildVoiceButtons() {
		buttonList.clear();
		IMShareWay isw1 = new IMShareWay();
		isw1.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic_from_local);
		isw1.setName("照片");
		isw1.setId(-115);
		buttonList.add(isw1);
		IMShareWay isw2 = new IMShareWay();
		isw2.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic);
		isw2.setName("拍照");
		isw2.setId(-99);
		buttonList.add(isw2);
		IMShareWay isw3 = new IMShareWay();
		isw3.setIcon(DrawableIds.img_app_panel_take_video_normal);
		isw3.setName("录像");
		isw3.setId(-97);
		buttonList.add(isw3);
		IMShareWay isw4 = new IMShareWay();
		isw4.setIcon(DrawableIds.selector_bottomimbar_app_panel_audio_input);
		isw4.setName("语音输入");
		isw4.setId(-113);
		if (ImUriProvider.isVoiceInputEnabled()) {
			buttonList.add(isw4);
		}
		IMShareWay isw5 = new IMShareWay();
		isw5.setIcon(DrawableIds.selector_bottomimbar_app_panel_location);
		isw5.setName("位置");
		isw5.setId(-95);
		ImUriProvider.isVoiceInputEnabled();
		IMShareWay isw6 = new IMShareWay();
		isw6.setIcon(DrawableIds.selector_bottomimbar_app_panel_collect);
		isw6.setName("收藏");
		isw6.setId(-112);
		buttonList.add(isw6);

		IMShareWay isw7 = new IMShareWay();
		isw7.setIcon(DrawableIds.selector_bottomimbar_app_panel_file);
		isw7.setName("文件");
		isw7.setId(-116);
		buttonList.add(isw7);
	}

	/**
	 * Same switch as showTextInputMode without opening the keyboard or touching the picture
	 * button; callers use it when a board is about to take the keyboard's place.
	 */
	public void showTextInputModeNoRefresh() {
		if (voiceAllowed) {
			if(whiteIcons){
				returnToTextButton.setImageResource(DrawableIds.im_voice_mode_white);
			}else{
				returnToTextButton.setImageResource(DrawableIds.im_voice_mode);
			}
		} else {
			returnToTextButton.setImageResource(DrawableIds.im_voice_mode_not_allowed);
		}
		interactive = false;
		voiceInputButton.setVisibility(GONE);
		simplyVoiceBoard.setVisibility(GONE);
		interactive = true;
		textInputLayout.setVisibility(VISIBLE);
		String str = inputEditText.getText().toString();
		updateSendButton(str);
		showVoiceButton = true;
	}

	/**
	 * Adds ids -115 and -99 and pages them at once, while the other build methods leave paging to
	 * their caller.
	 */
	public void buildBasicButtons() {
		buttonList.clear();
		IMShareWay isw1 = new IMShareWay();
		isw1.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic_from_local);
		isw1.setName("照片");
		isw1.setId(-115);
		buttonList.add(isw1);
		IMShareWay isw2 = new IMShareWay();
		isw2.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic);
		isw2.setName("拍照");
		isw2.setId(-99);
		buttonList.add(isw2);
		IMShareWay isw3 = new IMShareWay();
		isw3.setIcon(DrawableIds.selector_bottomimbar_app_panel_location);
		isw3.setName("位置");
		isw3.setId(-95);
		ImUriProvider.isVoiceInputEnabled();
		buildFunctionPanels();
	}

	/**
	 * Posts the clear-quote intent (and the self-record intent in send-only mode), hides the
	 * keyboard and gives the toggle the keyboard icon. Anonymous mode shows the hold button and,
	 * 100 ms later, the simple voice board sized to the keyboard with its hold tip; otherwise the
	 * field turns INVISIBLE and the hold button visible on the next message.
	 * updateSendButton(null) restores the panel or picture button as for empty text.
	 */
	public void switchToVoiceMode() {
		if (onlyFriendSend) {
			EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_SELF_RECORD_CHANGE_VOICE_INPUT"));
		}
		EventBus.getDefault().post(new Intent("com.calnonia.action_clear_quote_im"));

		toggleSoftInput(false);
		if(whiteIcons){
			returnToTextButton.setImageResource(DrawableIds.img_keyboard_button_white);
		}else{
			returnToTextButton.setImageResource(DrawableIds.img_keyboard_button);
		}
		interactive = false;
		// INVISIBLE rather than GONE keeps the field's space in the layout.
		textInputLayout.setVisibility(INVISIBLE);
		interactive = true;
		if (anonymous) {
			voiceInputButton.setVisibility(VISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					restoreSoftInputHeight();
					hideFrame.setVisibility(INVISIBLE);
					chronometer.setVisibility(GONE);
					chronometer.stop();
					simpleVoiceTip.setVisibility(VISIBLE);
					simpleVoiceTip.setText("按住变声");
					simplyVoiceBoard.setVisibility(VISIBLE);
					textInputLayout.setVisibility(VISIBLE);
				}
			}, 100);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					simplyVoiceBoard.setVisibility(GONE);
					hideFrame.setVisibility(GONE);
					textInputLayout.setVisibility(INVISIBLE);
					voiceInputButton.setVisibility(VISIBLE);
				}
			}, 0);
		}
		updateSendButton(null);
		showVoiceButton = false;
	}

	/**
	 * Default list for one-to-one chats: ids -115, -99, -97, then -113 when voice input is
	 * enabled, then -94 and -112.
	 */
	public void buildDefaultButtons() {
		buttonList.clear();
		IMShareWay isw1 = new IMShareWay();
		isw1.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic_from_local);
		isw1.setName("照片");
		isw1.setId(-115);
		buttonList.add(isw1);
		IMShareWay isw2 = new IMShareWay();
		isw2.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic);
		isw2.setName("拍照");
		isw2.setId(-99);
		buttonList.add(isw2);
		IMShareWay isw3 = new IMShareWay();
		isw3.setIcon(DrawableIds.img_app_panel_take_video_normal);
		isw3.setName("录像");
		isw3.setId(-97);
		buttonList.add(isw3);
		IMShareWay isw4 = new IMShareWay();
		isw4.setIcon(DrawableIds.selector_bottomimbar_app_panel_audio_input);
		isw4.setName("语音输入");
		isw4.setId(-113);
		if (ImUriProvider.isVoiceInputEnabled()) {
			buttonList.add(isw4);
		}
		IMShareWay isw5 = new IMShareWay();
		isw5.setIcon(DrawableIds.selector_bottomimbar_app_panel_location);
		isw5.setName("位置");
		isw5.setId(-95);
		ImUriProvider.isVoiceInputEnabled();
		IMShareWay isw6 = new IMShareWay();
		isw6.setIcon(DrawableIds.selector_bottomimbar_app_panel_card);
		isw6.setName("名片");
		isw6.setId(-94);
		buttonList.add(isw6);
		IMShareWay isw7 = new IMShareWay();
		isw7.setIcon(DrawableIds.selector_bottomimbar_app_panel_collect);
		isw7.setName("收藏");
		isw7.setId(-112);
		buttonList.add(isw7);
	}

	/**
	 * Resets the hold button's state and restores the empty-text buttons.
	 */
	public void resetVoiceInput() {
		voiceInputButton.resetVoiceState();
		updateSendButton(null);
	}

	/**
	 * Topic list: ids -115, -99, -97, -113 when voice input is enabled, -112, -117 and -116.
	 */
	public void buildTopicButtons() {
		buttonList.clear();
		IMShareWay isw1 = new IMShareWay();
		isw1.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic_from_local);
		isw1.setName("照片");
		isw1.setId(-115);
		buttonList.add(isw1);
		IMShareWay isw2 = new IMShareWay();
		isw2.setIcon(DrawableIds.selector_bottomimbar_app_panel_pic);
		isw2.setName("拍照");
		isw2.setId(-99);
		buttonList.add(isw2);
		IMShareWay isw3 = new IMShareWay();
		isw3.setIcon(DrawableIds.img_app_panel_take_video_normal);
		isw3.setName("录像");
		isw3.setId(-97);
		buttonList.add(isw3);
		IMShareWay isw4 = new IMShareWay();
		isw4.setIcon(DrawableIds.selector_bottomimbar_app_panel_audio_input);
		isw4.setName("语音输入");
		isw4.setId(-113);
		if (ImUriProvider.isVoiceInputEnabled()) {
			buttonList.add(isw4);
		}
		IMShareWay isw5 = new IMShareWay();
		isw5.setIcon(DrawableIds.selector_bottomimbar_app_panel_location);
		isw5.setName("位置");
		isw5.setId(-95);
		ImUriProvider.isVoiceInputEnabled();
		IMShareWay isw6 = new IMShareWay();
		isw6.setIcon(DrawableIds.selector_bottomimbar_app_panel_collect);
		isw6.setName("收藏");
		isw6.setId(-112);
		buttonList.add(isw6);
		IMShareWay isw7 = new IMShareWay();
		isw7.setIcon(DrawableIds.selector_bottomimbar_app_panel_create_new_topic);
		isw7.setName("发起新话题");
		isw7.setId(-117);
		buttonList.add(isw7);
		IMShareWay isw8 = new IMShareWay();
		isw8.setIcon(DrawableIds.selector_bottomimbar_app_panel_file);
		isw8.setName("文件");
		isw8.setId(-116);
		buttonList.add(isw8);
	}

	public void hideVoicePanel() {
		animateVoicePanelHide(true);
	}

	/**
	 * Inserts at the selection start; when the field has no selection that index is -1 and the
	 * insert throws.
	 */
	public void insertAtCursor(SpannableString s) {
		addSpannable(s, inputEditText.getSelectionStart());
	}

	/**
	 * Reverse of setVoicePanelVisible: closes the boards and keyboard, slides the edit panel back
	 * with voiceOutAnim and disables its button 0, then slides the bottom line down with
	 * voiceInAnim and hides it at the end. The voice input is restored when that slide starts, or
	 * at once without animation.
	 */
	public void animateVoicePanelHide(boolean animated) {
		hideFrameBoard();
		hideFunctionBoard2();
		toggleSoftInput(false);
		editPanel.setVisibility(VISIBLE);
		editPanel.startAnimation(voiceOutAnim);
		updateEditPanel(false);
		if (animated) {
			voiceInAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					getVoice_input().restoreVisibility();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					textBottomLine.setVisibility(GONE);
				}
			});
			textBottomLine.startAnimation(voiceInAnim);
		} else {
			getVoice_input().restoreVisibility();
			textBottomLine.setVisibility(GONE);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public BottomIMBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		softInputHeight = getSoftInputHeight();
		initAnimations();
		LayoutInflater.from(context).inflate(LayoutIds.bottom_im_bar, this);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		hideAllView = findViewById(ViewIds.hide_all);
		backgroundView = findViewById(ViewIds.background);

		voiceInputRealTime = (IMVoiceInputButtonForRealTimeTranslating) findViewById(ViewIds.voice_input_for_realtime);
		voiceHandler = voiceInputRealTime.getVoiceHandler();
		// Encoded chunks from the real-time recorder go straight to VoiceManager for recognition.
		voiceHandler.setEngineListener(new EngineCallback() {
			@Override
			public void onEncodedData(byte[] audioData, int dataSize) {
				VoiceManager.getInstance().writeAudio(audioData);
			}
		});

		voiceBoardView = findViewById(ViewIds.simply_voice_board);
		hideVoiceInputView = findViewById(ViewIds.hide_voice_input);
		audioInputFrame = findViewById(ViewIds.audio_input_btn_frame);
		voiceInputText = (TextView) findViewById(ViewIds.voice_input_text);
		voiceInputText.setMovementMethod(ScrollingMovementMethod.getInstance());
		clearAudioText = (TextView) findViewById(ViewIds.clear_audio_text);
		sendAudioText = (TextView) findViewById(ViewIds.send_audio_text);
		hideVoiceInputView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideVoiceBoard();
			}
		});

		// Tapping recognised text opens an editor screen with the text and both chat ids; empty
		// text does nothing.
		voiceInputText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(voiceInputText.getText().toString())){
					return;
				}
				Intent intent = new Intent(context, VoiceInputTextEditAct.class);
				intent.putExtra("KEY_CONTENT", voiceInputText.getText().toString());
				intent.putExtra("KEY_TOACCOUNT_ID", toAccountId);
				intent.putExtra("KEY_HOME_ID", chatRoomId);
				ActivityLauncher.startActivityFromContext(context,intent);
			}
		});

		// Clearing returns the board to its idle-without-text state.
		clearAudioText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideVoiceInputView.setVisibility(VISIBLE);
				voiceInputText.setText("");
				audioInputFrame.setVisibility(GONE);
			}
		});
		// Sends the recognised text through the hosting IMConverDetailsAct with the arguments
		// shown, then empties the board.
		sendAudioText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideVoiceInputView.setVisibility(VISIBLE);
				audioInputFrame.setVisibility(GONE);
				((IMConverDetailsAct)context).sendFile(voiceInputText.getText().toString(),0,null,0L);
				voiceInputText.setText("");
			}
		});

		// Hold-to-talk on the real-time button: down checks permissions (a request ends the
		// handling of that touch), saves the current text as prefix, starts recording and
		// recognition; up ends through finishVoiceRecord. Every event returns true, so the button
		// consumes the whole gesture.
		voiceInputRealTime.setMyTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(!checkRecordPermission()){
						return true;
					}
					pendingVoiceText = voiceInputText.getText().toString();
					voiceRecording = true;
					updateVoiceState();
					voiceHandler.runAfterDelay(null);
					VoiceManager.getInstance().startRecognition(AudioParamsHolder.getInstance().getRecognizer(),BottomIMBar.this );
					voiceInputRealTime.startWaveAnimation();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finishVoiceRecord();
				}
				// Cancel skips the normal stop, so only the cancel request reaches the recorder;
				// recognition and the voice UI are still stopped.
				if(event.getAction() == MotionEvent.ACTION_CANCEL){
					boolean wasRecording = voiceRecording;
					voiceRecording = false;
					voiceHandler.requestCancel();
					updateVoiceState();
					if (wasRecording) {
						VoiceManager.getInstance().stopRecognition(AudioParamsHolder.getInstance().getRecognizer());
					}
				}
				return true;
			}
		});

		initSwipeLayout();
		chronometer = (Chronometer) findViewById(ViewIds.chronometer);
		editPanel = (CusEditPanel) findViewById(ViewIds.im_edit_panel);
		textBottomLine = (ViewGroup) findViewById(ViewIds.IM_Text_BottomLine);
		silentTips = (TextView) findViewById(ViewIds.silent_tips);
		notTouchCover = findViewById(ViewIds.not_touch_cover);
		notTouchCoverForVoiceMode = findViewById(ViewIds.not_touch_cover_for_voice_mode);
		editPanel.setOnClickCallback(new CusEditPanel.OnEditPanelClickCallback() {
			@Override
			public void onSetBestClick() {
				runSetBest();
			}

			@Override
			public void onTransmitClick() {
				showForwardDialog();
			}

			@Override
			public void onDeleteClick() {
				runDeleteAction();
			}

			@Override
			public void onCollectClick() {
				runCollectTogether();
			}
		});
		initSimplyVoiceBoard();
		panelButton = (ImageButton) findViewById(ViewIds.panel);
		picSelectButton = (ImageView) findViewById(ViewIds.pic_select);
		picSelectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				handleCaptureRequest(118002);
			}
		});
		sendButton = (TextView) findViewById(ViewIds.IM_Text_Send);
		editableLayout = (CusEditableLayout) findViewById(ViewIds.IM_Text_Edit);
		inputEditText = findEditText();
		textInputLayout = (RelativeLayout) findViewById(ViewIds.text_input);
		silentCoverLayout = (RelativeLayout) findViewById(ViewIds.silent_cover);
		voiceInputButton = (IMVoiceInputButton) findViewById(ViewIds.voice_input);
		// The hold button uses this cover, whose touch listener from initVoiceTouch swallows
		// touches.
		voiceInputButton.setTouchBlockCoverView(notTouchCoverForVoiceMode);
		returnToTextButton = (ImageButton) findViewById(ViewIds.return_to_text);
		if (!ImUriProvider.isVoiceInputEnabled()) {
			hideVoiceModeButton();
		}
		selectLayout = (LinearLayout) findViewById(ViewIds.select_lay);
		faceChooseLayout = (RelativeLayout) findViewById(ViewIds.ll_facechoose);
		adjustFunctionBoardHeight();
		faceButton = (ImageButton) findViewById(ViewIds.im_button_face);
		faceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFaceBoard();
			}
		});
		faceRadioGroup = (RadioGroup) findViewById(ViewIds.rg_face);
		faceRadioButton = (RadioButton) findViewById(ViewIds.rb_face);
		emojiRadioButton = (RadioButton) findViewById(ViewIds.rb_emoji);
		customRadioButton = (RadioButton) findViewById(ViewIds.rb_custom);
		functionText = (TextView) findViewById(ViewIds.tv_function);
		indicatorContainer = (LinearLayout) findViewById(ViewIds.iv_image);
		faceViewPager = (FixedViewPager) findViewById(ViewIds.vp_contains);
		// While faceLongPressing is set the pager consumes the events and passes the flag to
		// FixedViewPager.setLongClicked until an up or cancel dismisses the popup. Otherwise an up
		// that dismisses a popup ends there, and down or move calls onPanelTouched before the
		// pager handles the event.
		faceViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (faceLongPressing) {
					if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							faceLongPressing = false;
						}
					}
					faceViewPager.setLongClicked(faceLongPressing);
					return true;
				} else {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							return false;
						}
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
						onPanelTouched();
					}
					return false;
				}
			}
		});
		hideFrame = (FrameLayout) findViewById(ViewIds.hide_frame);
		// Toggles text and voice: showVoiceButton true means text is showing, so the click goes to
		// voice unless voice is not allowed, else back to text. Anonymous mode keeps the boards
		// open when going to voice. In bottomDownMode the picture button becomes a down arrow that
		// notifies bottomBarVisibleListener, which must be set, and hides the bar.
		returnToTextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lockForAudioRecord) {
					return;
				}
				if (interactive) {
					if (showVoiceButton) {
						if (!voiceAllowed) {
							return;
						}
						flagMode = 1;

						if (!anonymous) {
							hideFrameBoard();
							hideFunctionBoard2();
						}
						switchToVoiceMode();
						if (onlyFriendSend) {
							sendButton.setVisibility(GONE);
						}
						if (bottomDownMode) {
							picSelectButton.setVisibility(VISIBLE);
							picSelectButton.setImageResource(DrawableIds.icon_bottom_down);
							// Replaces the capture listener set in the constructor;
							// showTextInputMode only hides the button and does not restore that
							// listener.
							picSelectButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									bottomBarVisibleListener.onBottomBarHide();
									setVisibility(View.GONE);
								}
							});
						}
					} else {
						flagMode = 2;
						hideFrameBoard();
						hideFunctionBoard2();
						showTextInputMode();
						if (onlyFriendSend) {
							sendButton.setVisibility(VISIBLE);
						}
					}
					if (onlyFriendSend) {
						faceButton.setVisibility(GONE);
						panelButton.setVisibility(GONE);
					}
				}
			}
		});
		// Frame open closes it; face board open swaps it for the frame; nothing open opens the
		// frame, and anonymous mode then rebuilds the panel to the single exit action.
		panelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lockForAudioRecord) {
					return;
				}
				if (hideFrame.getVisibility() == View.VISIBLE) {
					hideFrameBoard();
				} else if (faceChooseLayout.getVisibility() == View.VISIBLE) {
					hideFaceBoard();
				} else {
					hideXBoard();
					if (anonymous) {
						buildAnonymousButtons();
						buildFunctionPanels();
					}
				}
			}
		});
		// Shared watcher. After a change it notifies the host and re-forces the send-only buttons;
		// on a change it refreshes the send button and, for one-character insertions, checks the
		// text up to the cursor with isValidInput to catch a lone '@' and call notifyFirstInit.
		// Search mode bypasses both.
		textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (searchMode) {
					return;
				}
				if (afterTextChangedListener != null) {
					afterTextChangedListener.afterTextChanged(s);
				}
				if (onlyFriendSend) {
					faceButton.setVisibility(GONE);
					panelButton.setVisibility(GONE);
					sendButton.setVisibility(VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (searchMode) {
					return;
				}
				String str = inputEditText.getText().toString();
				updateSendButton(str);
				if (count == 1) {
					try {
						// Example: after "hi " typing '@' gives start 3 and count 1, so "hi @" is
						// checked, fails both patterns and triggers notifyFirstInit; a failure
						// here is printed and swallowed.
						if (isValidInput(s.subSequence(0, start + count)) == false) {
							notifyFirstInit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Focus gain opens the keyboard; when the input method reports back and
		// keyboardLayoutListening is off, the face board and the action frame close.
		this.inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showOrHideKeyboard(true, new ResultReceiver(handler) {
						@Override
						protected void onReceiveResult(int resultCode, Bundle resultData) {
							if (keyboardLayoutListening == false) {
								try {
									hideFunctionBoard2();
								} catch (Exception e) {
								}
								try {
									hideFrameBoard();
								} catch (Exception e) {
								}
							}
						}
					});
				}
			}
		});
		this.inputEditText.addTextChangedListener(textWatcher);
		// Same tap handling as bindInputEdit, except the boards close only while
		// keyboardLayoutListening is off.
		this.inputEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputEditText.requestFocus();
				if (openInputInterceptor != null) {
					if (!openInputInterceptor.canOpenInput()) {
						return;
					}
				}
				showOrHideKeyboard(true, new ResultReceiver(handler) {
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData) {
						if (keyboardLayoutListening == false) {
							try {
								hideFunctionBoard2();
							} catch (Exception e) {
							}
							try {
								hideFrameBoard();
							} catch (Exception e) {
							}
						}
					}
				});
			}
		});
		changeVoicePanel = (LinearLayout) findViewById(ViewIds.ll_change_voice_panel);
		changeVoiceCancel = (Button) findViewById(ViewIds.btn_change_voice_cancle);
		changeVoiceSend = (Button) findViewById(ViewIds.btn_change_voice_send);
		// The face and emoji lists are loaded once here; only the custom list is reloaded later,
		// by reloadCustomFaces.
		faceLists = FaceConversionUtil.getInstance().getEmoCodePages();
		emojiLists = FaceConversionUtil.getInstance().getEmojiPages();
		customFaceLists = CustomFaceManager.getFacePages(this.context);
		refreshPanel();
		setupFaceListeners();

		// Emoji pages show first; the radio group's checked state is not changed here.
		switchToCoverMode();

		onSetupComplete();

		quoteFrame = findViewById(ViewIds.bottom_bar_quote_frame);
		quoteCloseView = findViewById(ViewIds.bottom_bar_quote_close);
		quoteContent = (TextView) findViewById(ViewIds.bottom_bar_quote_content);

		// The close view only forwards to the listener from showQuote; with none set the click
		// does nothing.
		quoteCloseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (quoteCloseListener != null) {
					quoteCloseListener.onQuoteClose();
				}
			}
		});
	}

	/**
	 * Spannable variant; the cursor moves to the end of the new text.
	 */
	public void setEditString(Spannable spannable) {
		inputEditText.setText(spannable);
		int len = spannable.length();
		inputEditText.setSelection(len);
	}

	/**
	 * AdapterView variant that looks the item up by pageIndex and position in the list of the
	 * current kind. Kind 1 inserts the face span, kind 2 the emoji text, and kind 3 hands faces
	 * with a non-blank file path to the custom-face listener. Unlike the FaceObject variant it
	 * records no often-used faces.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (faceType == 1) {
			FaceObject faceObject = (FaceObject) ((ArrayList) faceLists.get(pageIndex)).get(position);
			if (faceObject.getResourceId() == DrawableIds.selector_face_delete) {
				sendBackspace(inputEditText);
			}
			if (!TextUtils.isEmpty(faceObject.getCharacter())) {
				SpannableString spannableString = FaceConversionUtil.getInstance()
						.createFaceSpannable(getContext(), faceObject.getResourceId(), faceObject.getCharacter(), inputEditText);
				inputEditText.getText().insert(inputEditText.getSelectionStart(), spannableString);
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} else if (faceType == 2) {
			FaceObject faceObject = (FaceObject) ((ArrayList) emojiLists.get(pageIndex)).get(position);
			if (faceObject.getResourceId() == DrawableIds.selector_face_delete) {
				sendBackspace(inputEditText);
			}
			if (!TextUtils.isEmpty(faceObject.getEmoji())) {
				FaceConversionUtil.getInstance()
						.createFaceSpannable(getContext(), faceObject.getResourceId(), faceObject.getCharacter(), inputEditText);
				inputEditText.getText().insert(inputEditText.getSelectionStart(), faceObject.getEmoji());
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} else if (faceType == 3) {
			FaceObject faceObject = (FaceObject) ((ArrayList) customFaceLists.get(pageIndex)).get(position);
			if (onClickCustomFaceListener != null && StringUtil.isNotBlank(faceObject.getFilePath())) {
				onClickCustomFaceListener.onClickCustomFace(faceObject);
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (faceType == 1) {
			FaceObject object = (FaceObject) ((ArrayList) faceLists.get(pageIndex)).get(position);
			if (object.getResourceId() != 0 && object.getResourceId() != DrawableIds.selector_face_delete) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(LayoutIds.popup_face, null);
				TextView textView = (TextView) layout.findViewById(ViewIds.popup_face_name);
				textView.setText(object.getCharacter().replace("[", "").replace("]", ""));
				popupWindow = new PopupWindow(layout,
						DensityUtil.dpToPx(context, 65), DensityUtil.dpToPx(context, 55));
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				popupWindow.setFocusable(false);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
				popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
						(location[0] - ((popupWindow.getWidth() - view.getWidth()) / 2)), location[1] - popupWindow.getHeight());
			}
			return false;
		}
		if (faceType == 2) {
			FaceObject object = (FaceObject) ((ArrayList) emojiLists.get(pageIndex)).get(position);
			if (object.getResourceId() == DrawableIds.selector_face_delete) {
				return false;
			}
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(LayoutIds.popup_face, null);
			TextView textView = (TextView) layout.findViewById(ViewIds.popup_face_name);
			textView.setText(object.getEmoji());
			popupWindow = new PopupWindow(layout,
					DensityUtil.dpToPx(context, 65), DensityUtil.dpToPx(context, 55));
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
					(location[0] - ((popupWindow.getWidth() - view.getWidth()) / 2)), location[1] - popupWindow.getHeight());
			return false;
		}
		if (faceType == 3) {
			return false;
		}
		FaceObject object = (FaceObject) ((ArrayList) faceLists.get(pageIndex)).get(position);
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(params);
		textView.setText(object.getCharacter().replace("[", "").replace("]", ""));
		textView.setTextColor(getResources().getColor(ColorRes.black));
		textView.setTextSize(18);
		popupWindow = new PopupWindow(textView, DensityUtil.dpToPx(context, 64), DensityUtil.dpToPx(context, 64));
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		Drawable drawable = getResources().getDrawable(DrawableIds.icon_face_background);
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
		return false;
	}

	/**
	 * Returns null in every case, and setOnClickModule stores nothing.
	 */
	public ClickModuleListener getOnClickModule() {
		return null;
	}

	/**
	 * Recognition errors are ignored, so voiceRecording stays as it is until touch-up or cancel
	 * ends the hold.
	 */
	@Override
	public void onError(String error) {
	}

	public void setOnClickModule(ClickModuleListener clickModuleListener) {
	}

	public void setOnSendGiftClickListener(SendGiftClickListener sendGiftClickListener) {
	}

	public interface QuoteCloseListener {
		void onQuoteClose();
	}

	/**
	 * Returning false stops a text-field tap from opening the keyboard.
	 */
	public interface OpenInputInterceptor {
		boolean canOpenInput();
	}

	public interface OnAfterTextChangedListener {
		void afterTextChanged(Editable s);
	}

	/**
	 * Notified right before the bar hides itself through the bottomDownMode down button.
	 */
	public interface BottomBarVisibleListener {
		void onBottomBarHide();
	}

	public interface ClickModuleListener {
	}

	/**
	 * Receives each request code given to handleCaptureRequest instead of the built-in capture
	 * flows.
	 */
	public interface SendPicInterrupter {
		void onSendPicInterrupt(int type);
	}

	/**
	 * Returning true skips the picture selector in pickImage.
	 */
	public interface TakePicInterceptor {
		boolean onTakePic();
	}

	/**
	 * Asked to pick a contact when a lone '@' is typed in group mode.
	 */
	public interface ContactSelectListener {
		void onContactSelect();
	}

	public interface DFaceItemClickListener {
	}

	/**
	 * One share-panel entry: icon resource, negative action id matched in buildFunctionPanels, and
	 * label. Being an inner class, each instance keeps a reference to its bar.
	 */
	public class IMShareWay implements Serializable {

		private static final long serialVersionUID = 0L;

		private int icon;
		private long id;
		private String name;

		public int getIcon() {
			return icon;
		}

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public void setId(long id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Inflates a fresh item view for each position without using convertView; getItemId returns 0
	 * in every case, so the grid click reads the item by position instead.
	 */
	class ShareWayAdapter extends BaseAdapter {
		private ArrayList items;
		private LayoutInflater inflater;

		public ShareWayAdapter(Context context, ArrayList items) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(LayoutIds.im_layout_panel_item, null);
			int height = ((LinearLayout.LayoutParams) ((LinearLayout) view.findViewById(ViewIds.im_panel_board))
					.getLayoutParams()).height;
			TextView nameView = (TextView) view.findViewById(ViewIds.name);
			ImageView iconView = (ImageView) view.findViewById(ViewIds.icon);
			nameView.setText(((IMShareWay) items.get(position)).getName());
			iconView.setImageResource(((IMShareWay) items.get(position)).getIcon());
			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * Holds prebuilt page views: instantiateItem adds the view for a position at index 0 of the
	 * pager and returns it as the key, so isViewFromObject is an identity check, and destroyItem
	 * removes it. The context argument is not kept.
	 */
	class SharePagerAdapter extends PagerAdapter {
		private ArrayList views;

		public SharePagerAdapter(Context context, ArrayList views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Receives custom faces whose file path is not blank.
	 */
	public interface OnClickCustomFaceListener {
		void onClickCustomFace(FaceObject face);
	}

	public interface SendGiftClickListener {
	}
}
