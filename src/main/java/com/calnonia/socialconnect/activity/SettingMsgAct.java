/*
 * Shows the message notification settings. Four switch bars write NotificationSettings as soon as
 * they change; the sound and vibrate frame is shown only while notifications are on, and the voice
 * list only while sound is on. Picking a voice from the fixed list moves the checkmark, plays a
 * preview and sends the choice to the account config; on success it is stored locally and an
 * intent is posted on eventBus. onEventMainThread receives that intent and refreshes the sound
 * bar's tail text. initLayout registers with eventBus and onReleased unregisters.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.NoScrollListView;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.NotificationController;
import com.calnonia.util.ActivityLauncher;

import app.account.LoginHandler;
import app.account.SoundNames;
import app.constants.NotificationSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingMsgAct extends AbsBaseActivity implements CusSettingBar.CheckChangeListener, View.OnClickListener {

    private CusSettingBar newMsgBar, detailsBar, soundBar, vibrateBar, animalSoundBar;
    private final String noticeHint = "若关闭，当收到消息时，通知提示将不显示发信人和内容提要",
            soundHint = "设置一个时段，在接收到消息后，不会发出声音，不会震动", vibrateHint = "当联系在运行时，你可以设置是否需要声音或者震动";
    private View soundFrame, soundListFrame;

    private VoiceAdapter voiceAdapter;
    private List<String> voiceNames;
    private NoScrollListView voiceList;
    /**
     * Name of the voice that shows the checkmark. It starts empty, is set from the stored voice in
     * initVoiceList, and is compared by bindVoiceItem on every redraw.
     */
    private String selectedVoice = "";

    @Override
    protected int getLayoutId2() {
        return R.layout.act_setting_msg;
    }

    @Override
    protected void initViews(View parent) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitleAndRightListener("新消息通知", 0, null);

        newMsgBar = (CusSettingBar) findViewById(R.id.new_msg_notification);
        // Each bar shows its stored value before its listener is attached.
        newMsgBar.setCheckBoxState(NotificationSettings.isNeedNotificationBar(activity));
        newMsgBar.setCheckBoxStateChangeListener(this);

        detailsBar = (CusSettingBar) findViewById(R.id.notification_show_details);
        detailsBar.setCheckBoxState(NotificationSettings.isShowDetail(activity));
        detailsBar.setCheckBoxStateChangeListener(this);
        // The details bar is hidden when the controller reports the option as unavailable.
        detailsBar.setVisibility(NotificationController.getInstance().isDetailAvailable(activity) ? View.VISIBLE : View.GONE);

        soundBar = (CusSettingBar) findViewById(R.id.sound);
        soundBar.setCheckBoxState(NotificationSettings.isSoundEnabled(activity));
        soundBar.setCheckBoxStateChangeListener(this);

        vibrateBar = (CusSettingBar) findViewById(R.id.vibrate);
        vibrateBar.setCheckBoxState(NotificationSettings.isVerbalEnabled(activity));
        vibrateBar.setCheckBoxStateChangeListener(this);

        animalSoundBar = (CusSettingBar) findViewById(R.id.animal_sound);
        animalSoundBar.setTailText(NotificationSettings.getMsgVoice(activity));
        animalSoundBar.setOnClickListener(this);

        soundFrame = findViewById(R.id.sound_vibrate_frame);
        // Visibility is set once here from the initial switch states; after that, onCheckChanged
        // keeps it in step.
        updateSoundFrame();

        soundListFrame = findViewById(R.id.sound_select_list_frame);
        updateSoundListFrame();

        voiceList = (NoScrollListView) findViewById(R.id.recyclerView_publish);
        initVoiceList();
    }

    private void updateSoundFrame() {
        boolean soundBoxChecked = newMsgBar.getCheckBoxState();
        soundFrame.setVisibility(soundBoxChecked ? View.VISIBLE : View.GONE);
    }

    private void updateSoundListFrame() {
        boolean soundListChecked = soundBar.getCheckBoxState();
        soundListFrame.setVisibility(soundListChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Matches the bar by identity and saves the new state at once. For two bars it also updates
     * the dependent frame's visibility.
     */
    @Override
    public void onCheckChanged(CusSettingBar bar, SwitchButton button, boolean isChecked) {
        if (bar == newMsgBar) {
            NotificationSettings.setNeedNotificationBar(activity, isChecked);
            updateSoundFrame();
        }
        if (bar == soundBar) {
            NotificationSettings.setSound(activity, isChecked);
            updateSoundListFrame();
        }
        if (bar == detailsBar) {
            NotificationSettings.setShowDetail(activity, isChecked);
            // Refreshes after saving so the controller works from the new value.
            NotificationController.getInstance().refreshDetailSetting(activity);
        }
        if (bar == vibrateBar) {
            NotificationSettings.setVerbal(activity, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == animalSoundBar) {
            ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, SettingAnimalVoiceAct.class));
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Same action string that sendVoiceUpdateBroadcast posts, so a successful voice change
        // updates the tail text.
        if ("com.calnonia.action.update.setting.msg.voice".equals(action)) {
            if (animalSoundBar != null) {
                animalSoundBar.setTailText(NotificationSettings.getMsgVoice(activity));
            }
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * The list order sets the row positions used by the click listener. Each name is later passed
     * to SoundNames.soundNameToFile.
     */
    private void initVoiceList() {
        voiceNames = new ArrayList<>();
        voiceNames.add("系统声音");
        voiceNames.add("狗");
        voiceNames.add("羊");
        voiceNames.add("牛");
        voiceNames.add("鸟");
        voiceNames.add("青蛙");
        voiceNames.add("猫");

        selectedVoice = NotificationSettings.getMsgVoice(activity);

        voiceAdapter = new VoiceAdapter(activity);
        voiceAdapter.setData(voiceNames);
        voiceList.setAdapter(voiceAdapter);
        voiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String voice = voiceNames.get(position);
                // Tapping the voice already ticked does nothing and sends no request.
                if (voice.equals(selectedVoice)) {
                    return;
                }
                // The checkmark and the preview change right away. The setting is persisted only
                // once the server accepts it, and on failure the tick returns to the stored
                // voice.
                selectedVoice = voice;
                voiceAdapter.notifyDataSetChanged();

                NotificationSettings.playVoice(activity, selectedVoice);

                syncVoiceSetting();
            }
        });
    }

    private void sendVoiceUpdateBroadcast() {
        Intent intent = new Intent("com.calnonia.action.update.setting.msg.voice");
        eventBus.post(intent);
    }

    private void syncVoiceSetting() {
        // Captures the voice at request time. On failure the tick goes back to the stored voice
        // only if the user has not picked another since; for example, pick 狗, then 猫 before the 狗
        // request fails, and selectedVoice stays 猫.
        final String voice = selectedVoice;
        LoginHandler.setAccountConfig("msgSound", SoundNames.soundNameToFile(voice), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errorMsg) {
                showToast(errorMsg);
                if (voice.equals(selectedVoice)) {
                    selectedVoice = NotificationSettings.getMsgVoice(activity);
                    voiceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(Object tag, JSONObject data) {
                // The local setting changes only after the server accepts it.
                NotificationSettings.setMsgVoice(activity, voice);
                sendVoiceUpdateBroadcast();
            }
        });
    }

    private class VoiceAdapter extends AbsViewHolderAdapter<String> {

        public VoiceAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_select_voice;
        }

        @Override
        public void convert(BaseViewHodler holder, String data) {
            bindVoiceItem(holder, data);
        }

        /**
         * Shows the checkmark on the row equal to selectedVoice and hides the divider on the last
         * row, index 6 of the seven names.
         */
        public void bindVoiceItem(BaseViewHodler holder, String voice) {
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            ImageView ivRight = (ImageView) holder.getView(R.id.iv_right);
            View line = holder.getView(R.id.line);
            tv_name.setText(voice);
            if (selectedVoice.equals(voice)) {
                ivRight.setVisibility(View.VISIBLE);
            } else {
                ivRight.setVisibility(View.GONE);
            }
            if (holder.getPosition() == voiceNames.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }

}
