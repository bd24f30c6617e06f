/*
 * Builds a screen whose single pager page is a GroupIMFragment, with a top bar and a bottom input
 * bar that sends one message to a batch of selected contacts. initViews delegates all view wiring
 * to initTopBar, which ends by calling refreshLoginState to clear the child's badges or reload
 * unread counts on background tasks. Text, voice recordings, camera captures and gallery picks are
 * each turned into an IM carrying the current batch target ids and passed to sendMessage, which
 * clears the input, hides the bar and queues the send. Event-bus intents, registered in loadData
 * and released in onViewCleanup, refresh login state, the top-bar contact and the batch summary,
 * hide the bar or open the camera. Visibility of the bottom bar and of the batch entry view is
 * shared state, switched by two fade animations that cancel each other.
 */
package valralia;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.IMVoiceInputButton;
import com.calnonia.core.widget.view.PriorityViewLinearLayout;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.CameraActivity;
import com.calnonia.socialconnect.activity.GroupAddFriendActivity;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.QuanAssistantListFragmentActivity;
import com.calnonia.socialconnect.activity.SearchAllAct;
import com.calnonia.socialconnect.controller.ContactManager;
import com.calnonia.socialconnect.controller.KeyboardHeightHelper;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.fragment.GroupIMFragment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusBatchIMSelectionView;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ActivityWindowUtils;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageFileUtil;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import adapter.FragmentListPagerAdapter;
import account.AccountManager;
import app.base.LazyFragment;
import app.im.send.IMSendManager;
import task.async.Callback;
import task.async.Task;
import task.async.TaskRunner;
import app.voice.VoiceRecorder;

public class GroupChatFragment extends LazyFragment {
    /**
     * Page list handed to the pager adapter; initTopBar adds the one GroupIMFragment to it before
     * the adapter is built.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private TopBarForMultiFunc topBar;
    private CusViewPager viewPager;


    private FragmentListPagerAdapter pagerAdapter;


    /**
     * Child page that receives every badge count; it is null until initTopBar creates it, which is
     * why the badge callbacks check it.
     */
    private GroupIMFragment groupIMFragment;

    /**
     * Counts unread assistant items of type code 210002; used for a badge in updateTabBadges and
     * added into the total from getHeaderLayoutRes.
     */
    private int getAssistantUnreadCount() {
        return QuanAssistantController.getInstance().countUnreadByType(210002);
    }

    /**
     * Passes the controller's displayTypes instead of one type code; its result feeds the
     * notification badge.
     */
    private int getSystemUnreadCount() {
        return QuanAssistantController.getInstance().countUnreadByType(QuanAssistantController.displayTypes);
    }

    private int getFriendUnreadCount() {
        return QuanAssistantController.getInstance().countUnreadByType(210009);
    }

    /**
     * Queues the friend count and then the assistant count as two tasks, and the callback hands
     * re[0] and re[1] to the child's badge setters once start() runs them; nothing is shown if the
     * child is still null.
     */
    private void updateTabBadges() {
        TaskRunner.create(new Callback() {

            @Override
            public void onResult(int... re) {
                if (groupIMFragment != null) {
                    groupIMFragment.setRecommendCount(re[0], 0);
                    groupIMFragment.setNewFriendCount(re[1], 0);
                }
            }
        })
                .add(new Task() {
                    @Override
                    public int run() {
                        return getFriendUnreadCount();
                    }
                })
                .add(new Task() {
                    @Override
                    public int run() {
                        return getAssistantUnreadCount();
                    }
                }).start();

    }

    /**
     * Same TaskRunner pattern with one task, so the callback reads only re[0] for the notification
     * badge.
     */
    private void updateTabBadge() {
        TaskRunner.create(new Callback() {

            @Override
            public void onResult(int... re) {
                if (groupIMFragment != null) {
                    groupIMFragment.setNotificationCount(re[0], 0);
                }
            }
        })
                .add(new Task() {
                    @Override
                    public int run() {
                        return getSystemUnreadCount();
                    }
                }).start();

    }

    ///////////////
    ///// 底部操作区
    ///////////////

    private CusBatchIMSelectionView batchSelectionView;
    /**
     * Batch input bar; it starts GONE and is only shown by showBatchInput and hidden again by
     * hideBottomBar.
     */
    private BottomIMBar bottomBar;

    /**
     * Entry view whose click opens the batch input; it is hidden while the bar shows and restored
     * only for a logged-in account when the bar has faded out.
     */
    private View batchIMView;
    /**
     * Handles to the running fades are kept so each direction can stop the other before it starts.
     */
    private YoYo.YoYoString showBottomBarAnimation;
    private YoYo.YoYoString hideBottomBarAnimation;

    /**
     * Stops a fade-in still running, so its start listener cannot make the bar visible after this
     * call, closes all panels, then fades the bar out over 150 ms. Only when the fade ends is the
     * bar set GONE and the entry view shown again if an account is logged in.
     */
    private boolean hideBottomBar() {
        if (showBottomBarAnimation != null) {
            showBottomBarAnimation.stop();
        }
        bottomBar.hideAllPanels();
        hideBottomBarAnimation = YoYo.with(Techniques.FadeOut).duration(150).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                bottomBar.setVisibility(View.GONE);
                batchIMView.setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(bottomBar);
        // Read straight after playOn, before the fade ends, so it reports whether the bar was
        // visible when hiding began; an already GONE bar gives false and handleBackPressed lets
        // the back press fall through.
        return bottomBar.getVisibility() == View.VISIBLE;// 是否消费
    }

    /**
     * Despite its name it builds the whole view tree: top bar, pager, batch entry view, bottom bar
     * with voice handling and keyboard tracking, then syncs login state. It must run before any
     * other method that touches bottomBar, batchIMView or groupIMFragment, since none of them
     * check for null.
     */
    private void initTopBar(View rootView) {
        topBar = (TopBarForMultiFunc) rootView.findViewById(R.id.topbar);
        // ImmersionBar pads the top bar by the status bar height so its content sits below the
        // status bar.
        ImmersionBar.setTitleBar(this, topBar);
        topBar.setTitleList("好友");
        topBar.setContact(AccountManager.getInstance().getCurrentContact(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtil.openHomeMyself(activity);
            }
        });
        topBar.setTransparentBackground();
        // The button type codes set here are the values onAction later receives: 0 opens the
        // create popup and 1 opens search.
        topBar.setRightButtons(new int[]{0});
        topBar.setLeftButton(1);
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onAction(final int buttonType) {
                if (buttonType == 1) {// 搜索
                    Intent intent = new Intent(activity, SearchAllAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
                if (buttonType == 0) {
                    // Returns early when ensureLoggedIn reports true, so the create popup opens
                    // only when it reports false.
                    if (WidgetUtil.ensureLoggedIn(activity)) {
                        return;
                    }
                    groupIMFragment.showCreatePopup();
                }

                if (buttonType == 2) {
                    Intent it = new Intent(activity, QuanAssistantListFragmentActivity.class);
                    it.putExtra("BUNDLE_MODE", 1);
                    ActivityLauncher.startActivityWithAnim(activity, it);
                }

                if (buttonType == 16) {
                    Intent intent = new Intent(activity, GroupAddFriendActivity.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onTitleClick(int position) {
            }

        });

        TextView title = new TextView(activity);
        title.setText("参与的帖子");
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        title.setTextColor(ContextCompat.getColor(activity, R.color.blackzi));
        title.setPadding(DensityUtil.dpToPx(activity, 2f), DensityUtil.dpToPx(activity, 4f), DensityUtil.dpToPx(activity, 2f), DensityUtil.dpToPx(activity, 4f));
        title.setBackgroundResource(R.drawable.cus_radius_4dp_eeeeee);

        // The only pager page and the target of all badge updates; refreshLoginState below depends
        // on it existing.
        groupIMFragment = new GroupIMFragment();
        fragments.add(groupIMFragment);

        viewPager = (CusViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments, "消息");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        if (viewPager != null) {
            viewPager.setScanScroll(false);
        }

        batchIMView = rootView.findViewById(R.id.batch_im);
        batchIMView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBatchInput();
            }
        });

        bottomBar = (BottomIMBar) rootView.findViewById(R.id.bottom_bar);
        // A clickable view consumes the touches it gets, so taps on empty parts of the bar do not
        // reach the views beneath it.
        bottomBar.setClickable(true);
        bottomBar.setKeyboardLayoutListeningMode(true);
        // Buttons and panels are built first and the bar is then hidden until showBatchInput fades
        // it in.
        bottomBar.buildMediaButtons();
        bottomBar.buildFunctionPanels();
        bottomBar.setVisibility(View.GONE);
        bottomBar.setSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 发送文本
                String txt = bottomBar.getEditString();
                // Empty text sends nothing, and leaves the input and the bar as they are.
                if (TextUtils.isEmpty(txt)) {
                    return;
                }

                IM msgInfo = new IM();
                msgInfo.setMsg(txt);
                // Target ids are read from ContactManager at the moment of sending, so the message
                // goes to whoever is selected then.
                msgInfo.setBatchIMSendToIds(ContactManager.getInstance().getBatchTargetIds());
                sendMessage(msgInfo);
            }
        });
        // Lets touches through to voice input only when audio recording and storage permissions
        // are both granted; otherwise every event of the gesture is consumed and the permission
        // request is made only on ACTION_DOWN, so one press asks once rather than on each move
        // event.
        bottomBar.setOnTouchEventInterceptor(new IMVoiceInputButton.TouchInterceptor() {
            @Override
            public boolean intercept(MotionEvent event) {
                if (hasPermission(IPermissionEnum.PERMISSION.RECORD_AUDIO)
                        && hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    requestPermissions(IPermissionEnum.PERMISSION.RECORD_AUDIO, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                }
                return true;
            }
        });
        // Drawer interception is blocked when recording starts and unblocked on cancel, too short,
        // failure and finish, so the block lasts only while recording. Each cast assumes the
        // hosting activity is MainActivity and would throw ClassCastException otherwise.
        bottomBar.setVoiceHandlerListener(new VoiceRecorder.RecordListener() {
            @Override
            public void onCancelled() {
                ((MainActivity) activity).getDrawerLayout().setBlockInterception(false);
            }

            @Override
            public void onStopping() {

            }

            @Override
            public void onPlayComplete() {

            }

            @Override
            public void onRecordStarted() {
                ((MainActivity) activity).getDrawerLayout().setBlockInterception(true);
            }

            @Override
            public void onRecordFinished(int duration, String filePath, boolean inCancelRange) {

                ((MainActivity) activity).getDrawerLayout().setBlockInterception(false);
                // The voice input is reset only when the finger was released outside the cancel
                // range.
                if (!inCancelRange) {
                    bottomBar.resetVoiceInput();
                }
                File file = new File(filePath);
                // A missing or zero-length file is treated as a sign that recording permission was
                // refused, and a toast is shown instead of sending.
                if (file.exists() && file.length() != 0) {
                    // The long multiply avoids int overflow; for example a duration of 3 is stored
                    // as a file time of 3000.
                    IM msgInfo = buildVoiceMessage(filePath, duration * 1000L);
                    sendMessage(msgInfo);
                    return;
                }
                Toast.makeText(activity, "录音权限可能被禁用，请检查权限设置", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPlayStarted() {

            }

            @Override
            public void onPlayStopped() {

            }

            @Override
            public void onPlayFailed() {
            }

            @Override
            public void onTooShort() {
                ((MainActivity) activity).getDrawerLayout().setBlockInterception(false);
            }

            @Override
            public void onRecordFailed() {
                ((MainActivity) activity).getDrawerLayout().setBlockInterception(false);
            }
        });

        // The layout must contain final_root, since the result is used without a null check; the
        // voice overlay is attached to it and the voice button and cover view are registered with
        // it.
        PriorityViewLinearLayout finalRoot = (PriorityViewLinearLayout) findViewSafe(R.id.final_root);
        bottomBar.attachVoiceView(finalRoot, 0);
        finalRoot.registerPriorityTarget(bottomBar.getVoice_input().getVoiceBtn(), bottomBar.getVoice_input());
        finalRoot.registerPriorityView(bottomBar.getNotTouchCoverForVoiceMode());

        // Registered with ContactManager and added as the bar's header; the batch target event
        // later calls its updateSummary.
        batchSelectionView = new CusBatchIMSelectionView(activity);
        ContactManager.getInstance().setSelectionView(batchSelectionView);
        bottomBar.addHeaderView(batchSelectionView);

        KeyboardHeightHelper keyboardHeightHelper = KeyboardHeightHelper.get(activity);
        keyboardHeightHelper.addListener(new KeyboardHeightHelper.OnKeyboardHeightListener() {

            @Override
            public void onKeyboardHeightChanged(boolean isShowKeyboard, int height) {
                // The keyboard height minus the window's bottom margin, clamped at 0, less 50 dp
                // when positive. For example height 900 and margin 120 give h = 780, and at
                // density 3 the bar gets 780 - 150 = 630; height 100 and margin 120 give h = 0, so
                // 0 is set.
                int bottomMargin = ActivityWindowUtils.getBottomMargin(activity);
                int h = Math.max(0, height - bottomMargin);
                bottomBar.setChangeBackgroundHeight(h > 0 ? h - DensityUtil.dpToPx(activity, 50) : 0);
            }
        });


        // Has to follow the creation of groupIMFragment above, because the logged-out branch calls
        // it without a null check.
        refreshLoginState();
        if (!AccountManager.getInstance().isLoggedIn()) {
            batchIMView.setVisibility(View.GONE);
        } else {
            batchIMView.setVisibility(View.GONE);
        }
    }

    /**
     * Voice messages use file type 3 and need upload; the local recording is the temp path and the
     * final path stays empty, and ImChatHelper.initMessage fills in the remaining fields.
     */
    private IM buildVoiceMessage(String filePath, long duration) {
        IM msgInfo = new IM();
        msgInfo.setBatchIMSendToIds(ContactManager.getInstance().getBatchTargetIds());
        msgInfo.setNeedToUpload(true);
        msgInfo.setFileType(3);
        msgInfo.setFileTime(duration);
        msgInfo.setTempFilePath(filePath);
        msgInfo.setFilePath("");
        ImChatHelper.initMessage(activity, msgInfo);
        return msgInfo;
    }

    /**
     * Type 1 is an image and type 5 a video, which also gets its duration from the file. An image
     * that isGifFile recognises becomes type 2 and, when both reported dimensions are non-zero,
     * carries an imageSize node; for example a 320x240 GIF yields {"width":320,"height":240}.
     */
    private IM buildMediaMessage(String picPath, int fileType, boolean isOriginal) {
        IM msgInfo = new IM();
        msgInfo.setBatchIMSendToIds(ContactManager.getInstance().getBatchTargetIds());
        msgInfo.setNeedToUpload(true);
        msgInfo.setFileType(fileType);
        if (fileType == 5) {
            msgInfo.setFileTime(ImageFileUtil.getMediaDuration(picPath));
        }
        msgInfo.setUseOriginal(isOriginal);

        int[] ints = new int[2];
        if (fileType == 1
                && !TextUtils.isEmpty(picPath)
                && FileUtils.isGifFile(picPath, ints)) {
            msgInfo.setFileType(2);
            if (ints[0] != 0 && ints[1] != 0) {
                // A JSON failure is swallowed, so the message is still sent, just without the size
                // node.
                try {
                    JSONObject param = new JSONObject();
                    JSONObject sizeObj = new JSONObject();
                    sizeObj.put("width", ints[0]);
                    sizeObj.put("height", ints[1]);
                    msgInfo.addExtJsonNode("imageSize", sizeObj);
                } catch (Exception e) {
                }
            }
        }
        msgInfo.setTempFilePath(picPath);
        msgInfo.setFilePath("");
        ImChatHelper.initMessage(activity, msgInfo);
        return msgInfo;
    }

    /**
     * Clears the text, hides the keyboard and the bar, then creates and executes an IMSendManager
     * task with code 9; every send path goes through here, so each send also closes the batch
     * input.
     */
    private void sendMessage(IM msgInfo) {
        bottomBar.getIM_Text_Edit().setText("");
        bottomBar.toggleSoftInput(false);
        hideBottomBar();
        IMSendManager.getInstance().createTask(activity, 9, msgInfo).execute();
    }

    /**
     * Mirror of hideBottomBar: stopping the fade-out keeps its end listener from setting the bar
     * GONE after this call, and the bar is made visible at fade start so the fade-in can be seen.
     */
    private void showBatchInput() {
        if (hideBottomBarAnimation != null) {
            hideBottomBarAnimation.stop();
        }
        batchIMView.setVisibility(View.GONE);
        showBottomBarAnimation = YoYo.with(Techniques.FadeIn).duration(150).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                bottomBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(bottomBar);
    }

    /**
     * Logged out clears the child's red points; logged in reloads all three unread counts in the
     * background.
     */
    private void refreshLoginState() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            groupIMFragment.clearRedPoints();
        } else {
            updateTabBadge();
            updateTabBadges();
        }
    }


    @Override
    protected void parseArguments(Bundle arguments) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_discuss_multi;
    }

    /**
     * Returns a total unread count rather than a resource id, computed synchronously on the
     * calling thread; for example 2 friend, 1 assistant, 0 system, 3 chat and 0 home give 6.
     */
    @Override
    public int getHeaderLayoutRes() {
        return getFriendUnreadCount() + getAssistantUnreadCount() + getSystemUnreadCount() + MainActivity.unreadChatCount + MainActivity.unreadHomeCount;
    }

    @Override
    public int getFooterLayoutRes() {
        // Sum of the group and notice unread counts kept as static fields on MainActivity.
        return MainActivity.unreadGroupCount + MainActivity.unreadNoticeCount;
    }

    /**
     * Back is consumed in stages: first by closing an open panel, then by hiding a visible bar,
     * and only then passed to the base class.
     */
    @Override
    public boolean handleBackPressed() {
        if (bottomBar.hideAllPanels()) {
            return true;
        }
        if (hideBottomBar()) {
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void clearSecondFloor() {
        super.clearSecondFloor();
        // Leaving the second floor also hides the batch bar.
        hideBottomBar();
    }

    @Override
    public void loadData() {
        // Paired with the unregister in onViewCleanup.
        eventBus.register(this);
    }

    @Override
    protected void initViews(View rootView) {
        initTopBar(rootView);
    }


    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    /**
     * Only RESULT_OK is handled. Request 10003 is the camera launch from the capture event, where
     * a picture takes precedence over a video when both extras are set; request 188 is the picture
     * selector result, processed on a new thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 10003) {
            String picPath = data.getStringExtra("RETURN_KEY_PIC");
            String videoPath = data.getStringExtra("RETURN_KEY_VIDEO");
            if (!TextUtils.isEmpty(picPath)) {
                IM msgInfo = buildMediaMessage(picPath, 1, true);
                sendMessage(msgInfo);
                return;
            }
            if (!TextUtils.isEmpty(videoPath)) {
                IM msgInfo = buildMediaMessage(videoPath, 5, true);
                sendMessage(msgInfo);
                return;
            }
        } else if (requestCode == 188) {
            //选择图片返回
            new Thread() {
                public void run() {
                    // Preparing a Looper lets Handler-based code used while building and sending
                    // run on this worker thread.
                    Looper.prepare();
                    List<LocalMedia> medias;
                    if (data != null) {
                        medias = PictureSelector.obtainMultipleResult(data);
                        // The type of the first selected item decides the batch: an image sends
                        // every item as an image, a path ending in .mp4 sends every item as a
                        // video, and any other type sends nothing.
                        if (StringUtil.isImageFile(medias.get(0).getPath())) {
                            final ArrayList<ImageBean> pathlist = new ArrayList<ImageBean>();
                            for (int i = 0; i < medias.size(); i++) {
                                ImageBean imageBean = new ImageBean();
                                // The compressed path is preferred when the selector produced one.
                                if (medias.get(i).getCompressPath() != null) {
                                    imageBean.setPath(medias.get(i).getCompressPath());
                                } else {
                                    imageBean.setPath(medias.get(i).getPath());
                                }

                                imageBean.setOriginalPic(!medias.get(i).isCompressed());

                                pathlist.add(imageBean);
                            }
                            for (int i = 0; i < pathlist.size(); i++) {
                                if (!StringUtil.isBlank(pathlist.get(i).getPath())) {
                                    // Blank paths are skipped, and the original flag is true only
                                    // when PictureSelectorHelper.pageIndex is 0.
                                    IM msgInfo = buildMediaMessage(pathlist.get(i).getPath(), 1, PictureSelectorHelper.pageIndex == 0);
                                    sendMessage(msgInfo);
                                }
                            }
                        } else if (medias.get(0).getPath().endsWith(".mp4")) {
                            for (int i = 0; i < medias.size(); i++) {
                                String videoPath = medias.get(i).getPath();
                                IM msgInfo = buildMediaMessage(videoPath, 5, true);
                                sendMessage(msgInfo);
                            }
                        }
                    }
                    Looper.loop();
                }
            }.start();

        }
    }

    @Override
    public void onEventMainThread(Intent actionIntent) {
        super.onEventMainThread(actionIntent);
        if (actionIntent == null || TextUtils.isEmpty(actionIntent.getAction())) {
            return;
        }

        if ("com.calnonia.action.login.success".equals(actionIntent.getAction())
                || "com.calnonia.action.logout.success".equals(actionIntent.getAction())) {
            refreshLoginState();
            final boolean isLogined = AccountManager.getInstance().isLoggedIn();
            if (!isLogined) {
                hideBottomBar();
                batchIMView.setVisibility(View.GONE);
            } else {
                batchIMView.setVisibility(View.GONE);
            }
            if (topBar != null) {
                topBar.setContact(AccountManager.getInstance().getCurrentContact(), null);
            }
        }
        if ("INTENT_CLOUD_CONTACT_UPDATED".equals(actionIntent.getAction())) {
            if (topBar != null) {
                topBar.setContact(AccountManager.getInstance().getCurrentContact(), null);
            }
        }
        if ("MainActivity_INTENT_UPDATE_SINGLE_CHAT_UNREAD_RED_POINT".equals(actionIntent.getAction())) {
        }
        if ("com.calnonia.lx.help.group.ACTION_IM_START_TO_TAKE_PIC_OR_VIDEO".equals(actionIntent.getAction())) {
            // Only the instance whose activity is on top launches the camera, so a copy in the
            // background ignores the broadcast.
            if (!((AbsBaseActivity) getActivity()).isTopActivity()) return;
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra("mode", 2);
            startActivityForResult(intent, 10003);
        } else if ("BatchIMDataController_INTENT_UPDATE_BATCH_IM_TARGET".equals(actionIntent.getAction())) {
            if (batchSelectionView != null) {
                batchSelectionView.updateSummary();
            }
        } else if ("NotificationMultiFragment_INTENT_HIDE_BATCH_IM".equals(actionIntent.getAction())) {
            hideBottomBar();
        }
    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void onLoadData(boolean isVisible) {

    }

    @Override
    public void onEventMainThread(TypedPayload typedPayload) {
        // Payload type 101 reloads or clears the badges through refreshLoginState.
        if (typedPayload.getType() == 101) {
            refreshLoginState();
        }
    }
}
