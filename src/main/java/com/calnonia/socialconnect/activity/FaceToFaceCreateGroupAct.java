/*
 * Runs a face-to-face group flow in which the user enters a four-key code, submits it with the
 * current location, then watches a member grid fill in until they open the group chat or the
 * session times out. Key presses build inputCode and redraw four slots; once the code is complete,
 * a location-update event posted on the event bus calls locateAndSubmit. A successful reply fills
 * personList and groupId through updateHomeInfo, and showMemberList then starts pollGroupStatus,
 * which re-queries every 2000 ms on pollHandler. The enter-chat button creates the group and hands
 * off to JoinGroupCallback, which shares pollHandler for its retries. Cancel, back and timeout all
 * end in cancelAndFinish.
 */
package com.calnonia.socialconnect.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import location.LocationHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.statusbar.StatusBarHelper;

public class FaceToFaceCreateGroupAct extends AbsBaseActivity {
    private Topbar topbar;
    private View enterChatButton;
    private View mainContent;
    private TextView tipsWhenSend;
    private TextView tips;

    /**
     * Four code slots share an index across both lists: imageViews holds the empty-slot image and
     * numViews holds the typed character, and only one of each pair is visible at a time.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ArrayList<TextView> numViews = new ArrayList<>();
    private RecyclerView inputView;

    /**
     * Key values in grid order: 1 to 9, then -2 for the "#" key, 0, and -1 for the delete key.
     */
    private ArrayList<Integer> keyboardItems = new ArrayList<>();
    private KeyboardAdapter keyboardAdapter;
    private YoYo.YoYoString animationString;

    private RecyclerView personListView;
    private ArrayList<CloudContact> personList = new ArrayList<>();
    private ContactAdapter personAdapter;

    private final long noGroupId = -1;
    /**
     * Set from the server reply's "id"; it stays at the field default 0 until the first successful
     * submit, and cancelAndFinish relies on that.
     */
    private long groupId;
    /**
     * Holds zero to four characters; onKeyPressed never lets it grow past four, which matches the
     * four display slots.
     */
    private String inputCode = "";
    private Comparator<CloudContact> contactComparator;

    /**
     * Package-private so JoinGroupCallback can post retries on it; every delayed task goes through
     * this one handler, so onDestroy can clear them all at once.
     */
    Handler pollHandler = new Handler();

    private Runnable pollRunnable;
    /**
     * Copied from each server reply by updateHomeInfo; a value of 1 ends polling with the timeout
     * dialog.
     */
    private int invalidFlag;//0表示未超时

    @Override
    protected void setupStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#202326"), 0);
    }

    @Override
    protected void initViews(View fv) {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("面对面建群");
        topbar.setTitleTextColor(R.color.white);
        topbar.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        topbar.getLine().setVisibility(View.GONE);
        topbar.setSlotTextWithBg("取消", 1, 0, -1);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                cancelAndFinish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });

        enterChatButton = findViewById(R.id.enter_chat);
        enterChatButton.setVisibility(View.INVISIBLE);
        enterChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGroupChat();
            }
        });

        mainContent = findViewById(R.id.main_content);
        tipsWhenSend = (TextView) findViewById(R.id.tips_when_send);
        tipsWhenSend.setVisibility(View.GONE);
        tips = (TextView) findViewById(R.id.tips);

        ImageView imageView1 = (ImageView) findViewById(R.id.img_1);
        ImageView imageView2 = (ImageView) findViewById(R.id.img_2);
        ImageView imageView3 = (ImageView) findViewById(R.id.img_3);
        ImageView imageView4 = (ImageView) findViewById(R.id.img_4);
        imageViews.add(imageView1);
        imageViews.add(imageView2);
        imageViews.add(imageView3);
        imageViews.add(imageView4);

        TextView numView1 = (TextView) findViewById(R.id.num_1);
        TextView numView2 = (TextView) findViewById(R.id.num_2);
        TextView numView3 = (TextView) findViewById(R.id.num_3);
        TextView numView4 = (TextView) findViewById(R.id.num_4);
        numViews.add(numView1);
        numViews.add(numView2);
        numViews.add(numView3);
        numViews.add(numView4);

        // Every slot starts out showing its placeholder image, because the digit views are hidden
        // here.
        for (int i = 0; i < numViews.size(); i++) {
            numViews.get(i).setVisibility(View.GONE);
        }

        inputView = (RecyclerView) findViewById(R.id.input_view);
        // Three columns turn the twelve keys into a 4-by-3 keypad, with "#", 0 and delete on the
        // bottom row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        inputView.setLayoutManager(layoutManager);
        inputView.setHasFixedSize(true);

        initKeyboardItems();
        keyboardAdapter = new KeyboardAdapter(keyboardItems);
        inputView.setAdapter(keyboardAdapter);

        personListView = (RecyclerView) findViewById(R.id.person_list_recycler_view);
        // Five avatars per row; the trailing placeholder entry added by updateHomeInfo takes one
        // of these cells.
        GridLayoutManager listLayoutManager = new GridLayoutManager(activity, 5);
        personListView.setLayoutManager(listLayoutManager);
        personListView.setHasFixedSize(true);
        personAdapter = new ContactAdapter(personList);
        personListView.setAdapter(personAdapter);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initKeyboardItems() {
        keyboardItems.add(1);
        keyboardItems.add(2);
        keyboardItems.add(3);
        keyboardItems.add(4);
        keyboardItems.add(5);
        keyboardItems.add(6);
        keyboardItems.add(7);
        keyboardItems.add(8);
        keyboardItems.add(9);
        keyboardItems.add(-2);//#
        keyboardItems.add(0);
        keyboardItems.add(-1);//x
    }

    private class ContactAdapter extends BaseQuickAdapter<CloudContact, BaseViewHolder> {

        public ContactAdapter(List<CloudContact> data) {
            super(R.layout.item_face_to_face_create_group_person_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CloudContact item) {
            bindContact(helper, item);
        }

        /**
         * Visibility is set again on each bind because recycled holders may still show the other
         * state. An accountId above 0 shows the avatar and name, while the placeholder added with
         * accountId -1 shows the logo_fake view and an empty name.
         */
        protected void bindContact(BaseViewHolder helper, CloudContact item) {
            CircularImage logoIcon = helper.getView(R.id.logo);
            logoIcon.setVisibility(View.VISIBLE);
            View logoFake = helper.getView(R.id.logo_fake);
            logoFake.setVisibility(View.GONE);

            TextView tv_userName = helper.getView(R.id.name);
            if (item.getAccountId() > 0) {
                ImageLoader.getInstance().display(activity, logoIcon, ImageUrlUtil.getFullUrl(item.getLogo()));
                tv_userName.setText(item.getName());
            } else {
                logoIcon.setVisibility(View.GONE);
                logoFake.setVisibility(View.VISIBLE);
                tv_userName.setText("");
            }
        }
    }

    private class KeyboardAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public KeyboardAdapter(List<Integer> data) {
            super(R.layout.item_face_to_face_create_group_keyboard, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            bindKeyboardKey(helper, item);
        }

        /**
         * The text and visibility are reset first so that a recycled holder last bound to the
         * delete or "#" key doesn't keep that look. The key value is captured so each click
         * reports its own key to onKeyPressed.
         */
        protected void bindKeyboardKey(BaseViewHolder helper, final Integer key) {
            View root = helper.getView(R.id.root);
            TextView num = helper.getView(R.id.num);
            ImageView del = helper.getView(R.id.del);

            num.setVisibility(View.VISIBLE);
            num.setText("" + key);
            del.setVisibility(View.GONE);
            if (key == -1) {
                del.setVisibility(View.VISIBLE);
                num.setVisibility(View.GONE);
            } else if (key == -2) {
                num.setText("#");
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKeyPressed(key);
                }
            });
        }
    }

    /**
     * Appends or deletes one character and redraws the slots. For example, "12#" plus key 5 gives
     * "12#5"; that is length 4, so the wait dialog opens and the keypad fades out. The code itself
     * is sent later, when the location event arrives.
     */
    private void onKeyPressed(int key) {
        // Once four characters are entered, every key is ignored, delete included, until
        // resetInput clears the code.
        if (inputCode.length() >= 4) {
            return;
        }
        if (key == -1) {//x
            // Deleting from an empty or one-character code leaves "", so substring never gets a
            // negative end index.
            if (inputCode.length() <= 1) {
                inputCode = "";
            } else {
                inputCode = inputCode.substring(0, inputCode.length() - 1);
            }
            refreshInputDisplay();
            return;
        }
        if (key == -2) {//#
            inputCode = inputCode + "#";
        } else {
            inputCode = inputCode + key;
        }
        if (inputCode.length() >= 4) {
            onCodeComplete();
            // The animation handle is kept so that resetInput can stop a fade-out still in
            // progress before it shows the keypad again.
            animationString =
                    YoYo.with(Techniques.FadeOutDown)
                            .duration(300)
                            .onEnd(new YoYo.AnimatorCallback() {
                                @Override
                                public void call(Animator animator) {
                                    inputView.setVisibility(View.GONE);
                                }
                            })
                            .playOn(inputView);
        }
        refreshInputDisplay();
    }

    /**
     * Resets all four slots to their placeholders, then shows one typed character per filled slot,
     * so a shorter code after a delete leaves the trailing slots empty.
     */
    private void refreshInputDisplay() {
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(View.VISIBLE);
            numViews.get(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < inputCode.length(); i++) {
            String c = inputCode.charAt(i) + "";
            numViews.get(i).setVisibility(View.VISIBLE);
            numViews.get(i).setText(c);
            imageViews.get(i).setVisibility(View.GONE);
        }
    }

    private void onCodeComplete() {
        showWaitDialog();
    }

    /**
     * Runs after a failed submit or a failed location lookup, so the user can type a new code.
     */
    private void resetInput() {
        if (animationString != null) {
            animationString.stop();
        }
        // The visibility is restored before the fade-in starts, because the fade-out's end
        // callback set the keypad to GONE.
        inputView.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInUp)
                .duration(300)
                .playOn(inputView);
        inputCode = "";
        refreshInputDisplay();
    }

    /**
     * Sends the current code with the main map latitude and longitude. On success the member list
     * replaces the keypad view; on failure the error is shown and the keypad comes back empty.
     */
    private void locateAndSubmit() {
        ContactHelper.submitFaceToFaceCode(inputCode, LocationHelper.getMainMapLat(activity), LocationHelper.getMainMapLng(activity), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object objReq, JSONObject jo) {
                updateHomeInfo(jo);
                showMemberList();
                dismissTipDialogSafely();
            }

            @Override
            public void onFailure(Object objReq, String error) {
                logging.Logger.showError(error);
                dismissTipDialogSafely();
                resetInput();
            }

            @Override
            public void onHttpError(Object objReq, HTTPException e) {
                // An HTTP error triggers a resubmit of the same code after 2000 ms, with no limit
                // on retries; it stops once the activity is finishing. If e is null,
                // nothing is retried and the wait dialog stays open.
                if (e != null && !isFinishing()) {
                    pollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            locateAndSubmit();
                        }
                    }, 2000);
                }
            }
        });
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("UPDATE_ADDR_1".equals(intent.getAction())) {
            boolean isLocated = intent.getBooleanExtra("LOCATE_STATE_1", false);
            if (isLocated) {
                locateAndSubmit();
            } else {
                dismissTipDialogSafely();
                new InputDialog.Builder(activity)
                        .setMessage("无法获取到当前位置信息")
                        .setCancelHidden(true)
                        .create().show();
                resetInput();
            }
        }

    }

    /**
     * Rebuilds personList from the reply each time it is called, so repeated polls replace the
     * grid rather than adding to it. Rows that fail to parse stop the loop, and the rows read
     * before the failure are kept.
     */
    private void updateHomeInfo(JSONObject jo) {
        // optLong gives 0 when "id" is absent.
        groupId = jo.optLong("id");
        personList.clear();
        try {
            JSONArray personArray = jo.optJSONArray("personList");
            if (personArray != null && personArray.length() > 0) {
                for (int i = 0; i < personArray.length(); i++) {
                    CloudContact item = CloudContact.toCloudContact(personArray.getJSONObject(i), null);
                    personList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (contactComparator == null) {
            // Current user first
            contactComparator = new Comparator<CloudContact>() {
                @Override
                public int compare(CloudContact lhs, CloudContact rhs) {
                    if (lhs.getAccountId() == AccountManager.getInstance().getAccountId()) {
                        return -1;
                    }
                    if (rhs.getAccountId() == AccountManager.getInstance().getAccountId()) {
                        return 1;
                    }
                    return 0;
                }
            };
        }
        // Collections.sort is stable, and the comparator treats every other pair as equal, so the
        // other members keep the order the server sent.
        Collections.sort(personList, contactComparator);

        // A trailing entry with accountId -1, which ContactAdapter draws as the placeholder cell;
        // it is added after sorting so that it always stays last.
        CloudContact addItem = new CloudContact();
        addItem.setAccountId(-1);
        personList.add(addItem);
        // A missing "invalidFlag" counts as 0, so polling continues.
        invalidFlag = jo.optInt("invalidFlag", 0);
    }

    /**
     * Reveals the member grid and the enter-chat button, then starts polling. The slide moves
     * mainContent up by the tips view's height; tips is set INVISIBLE rather than GONE so it keeps
     * that height.
     */
    private void showMemberList() {
        tipsWhenSend.setVisibility(View.VISIBLE);
        personAdapter.notifyDataSetChanged();
        tips.setVisibility(View.INVISIBLE);
        YoYo.with(new SlideOutUpAnimator(tips))
                .duration(300)
                .playOn(mainContent);

        enterChatButton.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn)
                .duration(300)
                .playOn(enterChatButton);
        pollGroupStatus();
    }

    /**
     * Queries the group every 2000 ms through one reused runnable. The loop stops on invalidFlag 1
     * or error code -1, both of which show the timeout dialog, and also when the activity is
     * finishing. An onFailure callback posts nothing, so polling ends there as well.
     */
    private void pollGroupStatus() {
        if (isFinishing()) {
            return;
        }
        if (pollRunnable == null) {
            pollRunnable = new Runnable() {
                @Override
                public void run() {
                    pollGroupStatus();
                }
            };
        }

        ContactHelper.queryFaceToFaceGroup(groupId, new ImRequest.ImCallback() {

            @Override
            public void onSuccess(Object objReq, JSONObject jo) {
                if (isFinishing()) {
                    return;
                }
                updateHomeInfo(jo);
                personAdapter.notifyDataSetChanged();
                if (invalidFlag == 1) {
                    showTimeoutDialog();
                } else {
                    pollHandler.postDelayed(pollRunnable, 2000);
                }
            }

            @Override
            public void onFailureResponse(Object objReq, String error, String errno) {
                // The failure payload errno is read as JSON, and its "code" field picks the
                // branch.
                int errCode = JsonReflector.parseField(errno, "code", Integer.class);
                if (errCode == -1) {
                    //超时
                    showTimeoutDialog();
                } else {
                    pollHandler.postDelayed(pollRunnable, 2000);
                }
            }

            @Override
            public void onFailure(Object objReq, String error) {

            }
        });
    }

    /**
     * Dismissing this dialog, by any path, cancels the group on the server and closes the screen.
     */
    private void showTimeoutDialog() {
        InputDialog dlg = new InputDialog.Builder(activity)
                .setMessage("面对面建群已超时")
                .setCancelHidden(true)
                .create();
        dlg.setDismissListener(new InputDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                cancelAndFinish();
            }
        });
        dlg.show();
    }

    /**
     * Shows the wait dialog for the whole join. On success the home is stored in
     * PrivateQuanController before joinVirtualHome loads its members, and the dialog is dismissed
     * only by JoinGroupCallback.onLoaded or by a failure here.
     */
    private void createGroupChat() {
        showWaitDialog();
        ContactHelper.createFaceToFaceGroup(groupId, new ImRequest.ImCallback() {

            @Override
            public void onSuccess(Object objReq, JSONObject jo) {
                VirtualHomeInfo data = new VirtualHomeInfo(jo);
                PrivateQuanController.getInstance().updateHome(data);
                joinVirtualHome(data.getId(), data.getCreateTime());//进入聊天页面
            }

            @Override
            public void onFailure(Object objReq, String error) {
                logging.Logger.showError(error);
                dismissTipDialogSafely();
            }
        });
    }

    /**
     * The cancel request is sent only once a submit has set groupId. Its result is ignored because
     * no callback is passed, and the screen closes straight away.
     */
    private void cancelAndFinish() {
        if (groupId != 0) {
            ContactHelper.cancelFaceToFaceGroup(groupId, null);
        }
        finish();
    }

    /**
     * Slides the view it is played on upward by the height of the view passed to the constructor.
     * The prepare parameter hides the field of the same name, so this.target supplies only the
     * distance: for example, a 120-pixel tips view moves mainContent from 0 to -120.
     */
    private class SlideOutUpAnimator extends BaseViewAnimator {

        private View target;

        public SlideOutUpAnimator(View target) {
            this.target = target;
        }

        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "translationY", 0, -this.target.getHeight())
            );
        }
    }

    /**
     * Registration here pairs with the unregister in onReleased; while registered,
     * onEventMainThread receives the location events.
     */
    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_face_to_face_send_code;
    }

    /**
     * Package-private so RetryJoinTask can call it again after a failed load.
     */
    final void joinVirtualHome(final long homeId, final long createTime) {
        PrivateQuanController.getInstance().loadHomeWithMembers(homeId, new JoinGroupCallback(this, createTime, homeId));
    }
}
