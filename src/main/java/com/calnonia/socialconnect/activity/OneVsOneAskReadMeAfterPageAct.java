/*
 * Shows and manages a person's one-to-one paid consult service: its name, price, score, serve
 * counts and rating tags, with bottom buttons that depend on the mode read from the intent. Mode 0
 * lets the owner open, update, preview or close the service; mode 1 is a read-only preview, and
 * mode 2 (the default when the extra is absent) views the service. initViews binds the views,
 * shows the first button set and calls loadConsult, whose callback fills name, price and the saved
 * copies before refreshing the views. Edits from the name screen and the price dialog only change
 * the fields here; nothing is sent until the open or update button is pressed.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import com.calnonia.core.model.PersonConsult;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.CustomLabelLayoutUseCusView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.DecimalInputFilter;
import com.calnonia.socialconnect.view.BottomBarForMultiFunc;
import com.calnonia.socialconnect.view.CusServiceScoreTagView;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

import account.AccountManager;
import logging.Logger;
import org.json.JSONObject;

/**
 * Fields shared across callbacks: name and price hold the current, possibly unsent, values, with
 * price as a yuan string such as "12.5"; savedName and savedPrice hold the last values the server
 * accepted, and the update button compares the two pairs.
 */
public class OneVsOneAskReadMeAfterPageAct extends AbsBaseActivity implements View.OnClickListener {

    private BottomBarForMultiFunc bottomBar;
    private int mode;
    private String name = "", price = "";
    private PersonConsult consult;
    private boolean isOpen = false;//处于开通单次咨询页面时，是否已开通
    private CusSettingBar realNameBar, priceBar, scoreBar, serveTimesBar, serveUserCountBar, serveScoreTitleBar, incomingRecordBar;
    private String savedName = "", savedPrice = "";
    private CustomLabelLayoutUseCusView tagLayout;
    private View moreInfoFrame;
    private long aid;
    private ActivityResultLauncher<Object> nameInputLauncher;

    /**
     * On success, clearing isOpen makes mode 0 show the preview and open buttons again and hide
     * the extra info frame.
     */
    private void closeConsultService() {// 关闭咨询服务
        ContactHelper.closeConsult(new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject response) {
                Logger.info("已关闭咨询服务");
                isOpen = false;
                refreshBottomButtons();
            }

            @Override
            public void onFailure(Object tag, String message) {
                Logger.info(message);
            }
        });
    }

    /**
     * The price is sent in fen, for example "12.5" becomes 1250, and a success stores the sent
     * values as saved, so hasUnsavedChanges turns false and the update button is disabled.
     */
    private void updateConsultInfo() {//更新咨询服务
        ContactHelper.updateConsult(name, parsePriceToCents(price), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject response) {
                backupInfo();
                Logger.info("更新成功");
                refreshBottomButtons();
            }

            @Override
            public void onFailure(Object tag, String message) {
                Logger.info(message);
            }
        });
    }

    /**
     * Opens this same screen in mode 1 without an aid extra, so readIntentExtras falls back to the
     * current account's id and the preview loads the user's own service.
     */
    private void openPreview() {//预览模式
        Intent i = new Intent(activity, OneVsOneAskReadMeAfterPageAct.class);
        i.putExtra("BUNDLE_MODE", 1);
        ActivityLauncher.startActivityWithAnim(activity, i);
    }

    private void startConsult() {//发起咨询
        Logger.info("发起咨询");
    }

    /**
     * A success stores the values as saved and sets isOpen, so mode 0 switches to the preview,
     * update and close buttons and shows the extra info frame.
     */
    private void openConsultService() {//开通咨询服务
        ContactHelper.openConsult(name, parsePriceToCents(price), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject response) {
                backupInfo();
                Logger.info("开通成功");
                isOpen = true;
                refreshBottomButtons();
            }

            @Override
            public void onFailure(Object tag, String message) {
                Logger.info(message);
            }
        });
    }

    // 分转元，去掉小数末尾的0
    public static String formatPrice(int priceInFen) {
        // Integer division splits the amount: 1205 gives yuan 12 and jiao 5, padded to "12.05";
        // 1250 gives "12.50", and the step below trims it to "12.5"; 1200 skips the decimal part
        // and gives "12".
        int yuan = priceInFen / 100;
        int jiao = priceInFen - yuan * 100;
        String str;

        if (jiao == 0) {
            str = yuan + "";
        } else {
            str = yuan + "." + ((jiao < 10) ? "0" + jiao : jiao + "");
        }

        // Only one trailing zero is removed, which covers every case here, because a decimal part
        // of 00 never reaches this branch.
        if (str.indexOf('.') >= 0 && str.endsWith("0")) {
            str = str.substring(0, str.length() - 1);
        }

        return str;
    }

    /**
     * Rounding guards against binary floating-point error, so "12.5" becomes 1250. The input must
     * be a parseable decimal, or parseDouble throws NumberFormatException.
     */
    private int parsePriceToCents(String priceInYuan) {
        return (int) Math.round(Double.parseDouble(priceInYuan) * 100);
    }

    private void backupInfo() {
        savedPrice = price;
        savedName = name;
    }

    /**
     * The loaded price comes in fen and is turned into yuan text before being saved, so the price
     * and saved price start equal and no change is reported. Mode 0 needs no button refresh here
     * because refreshInfoViews sets the enabled state of buttons 1 and 2 itself.
     */
    private void loadConsult() {//加载一对一咨询
        ContactHelper.getConsult(aid, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject response) {
                consult = new PersonConsult(response);
                name = consult.getName();
                price = formatPrice(consult.getPrice());
                backupInfo();
                refreshInfoViews();
                refreshTags();
                if (mode != 0) {
                    refreshBottomButtons();
                }
            }

            @Override
            public void onFailure(Object tag, String message) {
                Logger.info(message);
            }
        });
    }

    /**
     * Button ids match the listener in initViews: 0 preview, 1 open, 2 update, 3 close, 4 start
     * consult. In modes 1 and 2 one ask-service button replaces the set; it is disabled while the
     * consult is null, which is always the case on the first call from initViews, before loading
     * ends.
     */
    private void refreshBottomButtons() {
        switch (mode) {
            case 0:
                if (!isOpen) {
                    bottomBar.setRightButtons(new int[]{0, 1});
                    bottomBar.setButtonEnabled(1, hasRequiredInfo());
                    moreInfoFrame.setVisibility(View.GONE);
                } else {
                    bottomBar.setRightButtons(new int[]{0, 2, 3});
                    bottomBar.setButtonEnabled(2, hasUnsavedChanges());
                    moreInfoFrame.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
            case 2:
                if (consult != null) {// 咨询按钮
                    BottomBarForMultiFunc.AskServiceButton serviceButton = new BottomBarForMultiFunc.AskServiceButton(
                            activity);
                    serviceButton.bindConsult(consult);
                    BottomBarForMultiFunc.BottomButton button = serviceButton;
                    bottomBar.setRightButtons(new BottomBarForMultiFunc.BottomButton[]{button});
                    if (mode == 1) {// 预览模式就禁用
                        bottomBar.setButtonEnabled(4, false);
                    }
                    moreInfoFrame.setVisibility(View.VISIBLE);
                } else {
                    BottomBarForMultiFunc.AskServiceButton serviceButton = new BottomBarForMultiFunc.AskServiceButton(
                            activity);
                    BottomBarForMultiFunc.BottomButton button = serviceButton;
                    bottomBar.setRightButtons(new BottomBarForMultiFunc.BottomButton[]{button});
                    bottomBar.setButtonEnabled(4, false);
                }
                break;
        }
    }

    private void refreshTags() {
        // Server tag indexes are 1-based and are shifted to 0-based for the view, so index 1 binds
        // as 0. If a tag throws, the loop stops but the views already built are still shown; no
        // data gives an empty list, which clears the layout.
        ArrayList<PersonConsult.AppraiseTag> data = consult.getAppraiseTagList();
        ArrayList<View> viewList = new ArrayList<>();
        if (null != data && data.size() > 0) {
            try {
                for (int i = 0; i < data.size(); i++) {
                    PersonConsult.AppraiseTag appraiseTag = data.get(i);
                    CusServiceScoreTagView tagView = new CusServiceScoreTagView(activity);
                    tagView.bindTag(appraiseTag.getTagIndex() - 1, appraiseTag.getCount());
                    viewList.add(tagView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tagLayout.setItems(viewList);
    }

    private boolean hasRequiredInfo() {//是否填写了必要信息
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(price);
    }

    /**
     * Returns false until both saved values exist, so the update button stays disabled before a
     * load or open succeeds. Prices compare as text: a typed "12.50" against a loaded "12.5"
     * counts as a change.
     */
    private boolean hasUnsavedChanges() {//是否进行了修改
        if (TextUtils.isEmpty(savedPrice) || TextUtils.isEmpty(savedName)) {
            return false;
        }

        return !TextUtils.equals(savedPrice, price) || !TextUtils.equals(savedName, name);
    }

    private void refreshInfoViews() {
        realNameBar.setTailText(TextUtils.isEmpty(name) ? "[必填]" : name);
        priceBar.setTailText(!TextUtils.isEmpty(price) ? price : "[必填]");
        if (consult != null) {
            scoreBar.setTailText(consult.getScore() + "");
            serveTimesBar.setTailText(consult.getServeCount() + "");
            String temp = consult.getServeAids();
            // Counts the comma-separated ids: "3,7,9" gives 3, and an empty or null string gives
            // 0.
            int count = TextUtils.isEmpty(temp) ? 0 : temp.split(",").length;
            serveUserCountBar.setTailText(count + "");
        }

        bottomBar.setButtonEnabled(1, hasRequiredInfo());// 可开通
        bottomBar.setButtonEnabled(2, hasUnsavedChanges());// 可更新

        // Only hides the bars; their tail text above is still set.
        if (mode != 0) {// 预览模式和 查看问主模式 时隐藏这几个
            realNameBar.setVisibility(View.GONE);
            priceBar.setVisibility(View.GONE);
            scoreBar.setVisibility(View.GONE);
            incomingRecordBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews(View view) {
        TopBarForMultiFunc topBar = findViewById(R.id.topbar);
        topBar.setTitleList(mode == 1 ? "一对一咨询服务首页预览" : "一对一咨询服务");
        topBar.fitTitleToRight();
        topBar.showBackArrow();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int action) {
                switch (action) {
                    case 99:
                        finish();
                        break;
                }
            }

            @Override
            public void onTitleClick(int index) {
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onMoodClick() {
            }
        });

        // 底部栏
        moreInfoFrame = findViewById(R.id.more_info_frame);
        // Starts hidden; refreshBottomButtons shows it only for an opened service in mode 0 or a
        // loaded consult in modes 1 and 2.
        moreInfoFrame.setVisibility(View.GONE);
        bottomBar = findViewById(R.id.bottom_bar);
        refreshBottomButtons();
        bottomBar.setListener(new BottomBarForMultiFunc.ButtonListener() {
            @Override
            public void onButtonClick(int buttonId) {
                if (buttonId == 0) {
                    openPreview();
                }
                if (buttonId == 1) {
                    openConsultService();
                }
                if (buttonId == 3) {
                    closeConsultService();
                }
                if (buttonId == 2) {
                    updateConsultInfo();
                }
                if (buttonId == 4) {
                    startConsult();
                }
            }
        });

        realNameBar = findViewById(R.id.real_name);
        priceBar = findViewById(R.id.price);
        scoreBar = findViewById(R.id.score);
        incomingRecordBar = findViewById(R.id.incoming_record);
        serveTimesBar = findViewById(R.id.serve_times);
        serveUserCountBar = findViewById(R.id.serve_user_count);
        serveScoreTitleBar = findViewById(R.id.serve_score_title);
        // Only the viewing modes get the "more reviews" link and its click handler.
        if (mode != 0) {
            serveScoreTitleBar.setTailText("更多评价 >>>");
            serveScoreTitleBar.setOnClickListener(this);
        }
        realNameBar.setOnClickListener(this);
        priceBar.setOnClickListener(this);
        incomingRecordBar.setOnClickListener(this);
        tagLayout = findViewById(R.id.service_score_tag);
        tagLayout.setAddFlagNeedShown(false);
        tagLayout.setIsAllowScroll(false);
        tagLayout.setAllowClick(false);
        tagLayout.setMaxLines(-1);
        tagLayout.setLongClickable(false);
        tagLayout.setBodyTextSizeSp(13);
        tagLayout.setSingleSelection(false);
        tagLayout.setCellPaddingDp(10, 10);
        tagLayout.setSingleCellHorizontalSpacingDp(15);
        tagLayout.setCellExtWidthForPoint9Theme(20);
        tagLayout.setChangeToSelectedWhenAppend(true);
        // Called after every bar and the tag layout are assigned, because its callback writes to
        // them.
        loadConsult();

        nameInputLauncher = registerForActivityResult(new NameInputContract(), new NameResultCallback());
    }

    @Override
    protected void readIntentExtras(Bundle b) {
        // With no extras, mode keeps the field default of 0 and aid stays 0; a bundle without an
        // aid falls back to the current account's id.
        if (b != null) {
            mode = b.getInt("BUNDLE_MODE", 2);// 1 是预览模式
            isOpen = b.getBoolean("BUNDLE_IS_OPEN", false); // 仅编辑 模式使用
            aid = b.getLong("BUNDLE_AID", AccountManager.getInstance().getAccountId());
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_one_vs_one_ask_read_me_after_page;
    }

    @Override
    public void onClick(View v) {
        //服务评价
        if (v == serveScoreTitleBar) {
            Logger.info("更多评价");
        }
        //实名
        if (v == realNameBar) {
            nameInputLauncher.launch(null);
        }
        //修改价格
        if (v == priceBar) {
            InputDialog dialog = new InputDialog.Builder(activity)
                    .setTitle("输入单次咨询的价格").setEditVisible(true).setHint("1.00-999.99之间，最多两位小数")
                    .setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(final DialogInterface dialog, View button) {
                            // An empty entry is ignored. A trailing dot is dropped, so "12." is
                            // kept as "12", and values below 1 are logged and rejected. The
                            // accepted text is stored unchanged as price.
                            String value = ((InputDialog) dialog).getEditText().getEditableText().toString();
                            if (TextUtils.isEmpty(value)) {
                                return;
                            }
                            if (value.endsWith(".")) {
                                value = value.substring(0, value.length() - 1);
                            }

                            if (Double.parseDouble(value) < 1) {
                                Logger.info("价格不能小于1");
                                return;
                            }

                            price = value;
                            refreshInfoViews();
                        }
                    }).create();
            dialog.setDismissListener(new InputDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    KeyboardUtil2.hideSoftInput(activity, dialog.getEditText());
                }
            });
            // Allows decimal digits only; DecimalInputFilter applies further limits on what can be
            // typed.
            dialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            dialog.getEditText().setFilters(new InputFilter[]{new DecimalInputFilter()});
            dialog.show();
            // Runs 200 ms after show() returns, so focus and the keyboard are requested once the
            // dialog is up.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.getEditText().requestFocus();
                    KeyboardUtil2.requestFocusAndShowKeyboard(activity, dialog.getEditText());
                }
            }, 200);
        }
    }

    private class NameInputContract extends ActivityResultContract<Object, String> {
        @Override
        public Intent createIntent(Context context, Object o) {
            // Opens the edit screen with a prompt, a label and the current name.
            return ActivityLauncher.buildEditIntent(context, 9, 1, 30, "请输入您的真实姓名", "真实姓名", name);
        }

        @Override
        public String parseResult(int i, Intent intent) {
            String str="";
            // -1 is Activity.RESULT_OK; any other result code, or a missing or empty return_value,
            // gives "".
            if(i == -1) {
                str= (TextUtils.isEmpty(intent.getStringExtra("return_value")) ? "" : intent.getStringExtra("return_value"));
            }
            return str;
        }
    }

    private class NameResultCallback implements ActivityResultCallback<String> {
        @Override
        public void onActivityResult(String res) {
            handleName(res);
        }

        public void handleName(String name) {
            // A blank result, such as from a cancelled edit, leaves the current name unchanged.
            if (!StringUtil.isBlank(name)) {
                OneVsOneAskReadMeAfterPageAct.this.name = name;
                refreshInfoViews();
            }
        }
    }

}
