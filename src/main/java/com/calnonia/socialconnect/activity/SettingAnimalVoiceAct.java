/*
 * Lets the user pick the message sound from a fixed list of seven names, previewing each choice
 * and saving it when the top bar's right button is pressed. initViews binds the views, then
 * initData sets up the top bar, the list and the adapter. selectedVoice is the shared state: it
 * starts as the stored setting, item taps replace it and replay the sound, and VoiceAdapter reads
 * it to place the check mark. Saving sends it to the account config first and, only on success,
 * stores it locally, posts an update event and closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.LoginHandler;
import app.account.SoundNames;
import app.constants.NotificationSettings;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingAnimalVoiceAct extends AbsBaseActivity {

  private Topbar topbar;
  private SpringView refreshLayout;
  private RecyclerView recyclerView;

  private VoiceAdapter voiceAdapter;

  private List voiceList;

  /**
   * Replaced in initData with the stored choice, and compared by string equality throughout.
   */
  private String selectedVoice = "";

  @Override
  protected int getLayoutId2() {
    return R.layout.act_my_publish;
  }

  private void bindViews() {
    topbar = (Topbar) findView(R.id.topbar);
    refreshLayout = (SpringView) findView(R.id.swipeRefreshLayout);
    recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);
  }

  /** 发送更新设置中消息声音的广播 */
  private void sendUpdateBroadcast() {
    // The Intent is posted on eventBus, so it reaches eventBus subscribers rather than going out
    // through the system broadcast mechanism.
    Intent broadcast = new Intent("com.calnonia.action.update.setting.msg.voice");
    eventBus.post(broadcast);
  }

  private void saveVoiceSetting() {
    // The server receives the file form of the name from SoundNames, while NotificationSettings
    // stores the display name locally after success.
    LoginHandler.setAccountConfig(
        "msgSound",
        SoundNames.soundNameToFile(selectedVoice),
        new ImRequest.ImCallback() {
          @Override
          public void onFailure(Object tag, String errorMsg) {
            // On failure the screen stays open and the locally stored sound is left unchanged.
            showToast(errorMsg);
          }

          @Override
          public void onSuccess(Object tag, JSONObject result) {
            NotificationSettings.setMsgVoice(activity, selectedVoice);
            sendUpdateBroadcast();
            finish();
          }
        });
  }


  private void initData() {
    topbar.setTitle("设置发送消息音");
    topbar.setTexts("","", "完成");
    topbar.setmListener(
            new Topbar.TopbarListener() {
              @Override
              public void onRightClick(View view) {
                // No request is sent when the choice matches the stored value; the screen just
                // closes.
                if (selectedVoice.equals(NotificationSettings.getMsgVoice(activity))) {
                  finish();
                } else {
                  saveVoiceSetting();
                }
              }

              @Override
              public void onBackClick(View view) {
                finish();
              }

              @Override
              public void onMiddleClick(View view) {

              }
            });
    voiceList = new ArrayList();
    voiceList.add("系统声音");
    voiceList.add("狗");
    voiceList.add("羊");
    voiceList.add("牛");
    voiceList.add("鸟");
    voiceList.add("青蛙");
    voiceList.add("猫");
    selectedVoice =  NotificationSettings.getMsgVoice(activity);
    // Adds 15 dp of top padding, converted to pixels for the current display.
    recyclerView.setPadding(0, DensityUtil.dpToPx(activity, 15.0F), 0, 0);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    voiceAdapter = new VoiceAdapter(activity, voiceList);
    recyclerView.setAdapter(voiceAdapter);
    voiceAdapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
    voiceAdapter.setOnItemClickListener(
        new BaseQuickAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Rebinding every row moves the check mark, and the sound plays at once as a preview.
            // Nothing is saved until the right button is pressed.
            selectedVoice = (String) voiceList.get(position);
            voiceAdapter.notifyDataSetChanged();
            NotificationSettings.playVoice(activity,selectedVoice);
          }
        });
  }

  @Override
  protected void initViews(View parent) {
    bindViews();
    initData();
  }


  private class VoiceAdapter  extends BaseQuickAdapter {

    public VoiceAdapter(Context context, List data) {
      super(R.layout.item_select_voice, data);
      this.mContext = context;
    }

    /**
     * Marks the row whose name equals selectedVoice and hides the divider on the last row, which
     * is position 6 for the seven entries.
     */
    protected void convertItem(BaseViewHolder helper, String item) {
      TextView tvName = helper.getView(R.id.tv_name);
      ImageView ivRight = helper.getView(R.id.iv_right);
      View line = helper.getView(R.id.line);
      tvName.setText(item);
      if (selectedVoice.equals(item)) {
        ivRight.setVisibility(View.VISIBLE);
      } else {
        ivRight.setVisibility(View.GONE);
      }
      if (helper.getLayoutPosition()== voiceList.size()-1){
        line.setVisibility(View.GONE);
      }else {
        line.setVisibility(View.VISIBLE);
      }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
      convertItem(helper, (String) item);
    }


  }
}
