/*
 * Runs an Android screen for creating a room, where the user enters a name and description, picks
 * one category, types up to three short labels, chooses contacts, sets a logo image and toggles a
 * setting bar. initViews wires every widget, and each edit path ends in updateSubmitButton, which
 * enables the top-bar create button once the name is non-blank. Pressing that button runs
 * submitRoom, which first uploads a local logo and re-enters itself with the returned URL, then
 * sends every field through ContactHelper.createValraLia. On success it saves an IM record, posts
 * a refresh intent on the event bus and enters the new room, closing this screen if entry
 * succeeds. Image and contact choices return through onRequestPermissionsResult2 and
 * onActivityResult.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.PersonLabel;
import com.calnonia.core.model.QuanType;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.socialconnect.view.ReboundHScrollView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.EmojiFilter;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.MediaPickHelper;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.unreadbadge.VirtualHomeEnter;
import logging.Logger;
import app.chat.media.ImDbStore;
import account.AccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateValraLiaAct extends AbsBaseActivity {
    private Topbar topbar;

    private CusSettingBar activeSetting;

    private EditText nameEdit;

    private EditText descEdit;

    private TextView leftDescCount;

    private TextView labelView1, labelView2, labelView3;
    private View selectFriendFrame;

    /**
     * Starts at -1 and is overwritten only in submitRoom as selectedLabelIndex + 1, so no category
     * gives 0 and the first category gives 1.
     */
    private int roomType = -1;

    /**
     * Holds CloudContact objects. The whole list goes to the contact picker as an extra, is
     * replaced by the picker's result, and submitRoom joins the account ids.
     */
    private ArrayList selectedContacts = new ArrayList();

    private ImageView logoView;

    /**
     * Holds either a local file path or, after an upload, the URL returned for it. Empty means no
     * logo has been chosen yet. submitRoom checks it with ImageUrlUtil.isLocalFile to decide
     * whether to upload first.
     */
    private String imagePath = "";

    /**
     * Each label is set only from its own input dialog. Null or empty marks the slot as unused,
     * and submitRoom skips it.
     */
    private String label1, label2, label3;

    // Category labels shown in the horizontal scroll view
    private LinearLayout labelContainer;
    private ReboundHScrollView labelScrollView;
    private List labels = new ArrayList();
    /**
     * Index into labels, where -1 means no category is selected. It drives both the highlighted
     * item in renderLabels and the room type sent in submitRoom.
     */
    private int selectedLabelIndex = -1;

    @Override
    protected void initViews(View rootView) {
        setupTopbar();
        activeSetting = findViewById(R.id.set_active);
        nameEdit = findViewById(R.id.name_edit);
        descEdit = findViewById(R.id.desc_edit);
        leftDescCount = findViewById(R.id.left_desc_count);
        labelView1 = findViewById(R.id.set_label_1);
        labelView2 = findViewById(R.id.set_label_2);
        labelView3 = findViewById(R.id.set_label_3);
        selectFriendFrame = findViewById(R.id.select_friend_frame);
        logoView = findViewById(R.id.logo);

        labelContainer = (LinearLayout) findView(R.id.ll_father_label);
        labelScrollView = (ReboundHScrollView) findView(R.id.horizontal_scrollview);
        List personLabelList = new ArrayList();
        // Each account type becomes a PersonLabel, with the numeric type turned into a string. If
        // the list is null or empty, labels stays empty and the strip renders no items.
        ArrayList<QuanType> typeList = AccountManager.getInstance().getQuanTypeList();
        if (typeList != null && typeList.size() != 0) {
            for (int i = 0; i < typeList.size(); i++) {
                PersonLabel personLabel = new PersonLabel();
                personLabel.setType("" + typeList.get(i).getType());
                personLabel.setName(typeList.get(i).getName());
                labels.add(personLabel);
            }
        }
        // labels must be filled before this call, because renderLabels builds one view per entry
        // and only runs again when a category is tapped.
        renderLabels();
        setupSelectFriend();
        setupLabelInputs();

        // The name field only re-evaluates the create button, since the name is the field that
        // decides whether the button is enabled.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currText = s.toString();
                int currLength = currText.length();
                // The counter shows 500 minus the current length. For example, 120 characters
                // displays 380.
                int leftCount = 500 - currLength;
                leftDescCount.setText(leftCount + "");
                updateSubmitButton();
            }
        });

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 (the first item) goes to request code 10021 and any other position
                // goes to 10022. Both request the camera permission, and
                // onRequestPermissionsResult2 opens the matching picker.
                ListMenuDialog menuDialog = new ListMenuDialog(activity, new String[]{"拍照", "从手机相册选择"});
                menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(BaseAdapter adapter, int position) {
                        if (position == 0) {
                            requestPermissionsWithCode(10021, IPermissionEnum.PERMISSION.CAMERA);
                        } else {
                            requestPermissionsWithCode(10022, IPermissionEnum.PERMISSION.CAMERA);
                        }
                    }
                });
                menuDialog.showAtBottom();
            }
        });

    }

    /**
     * Disables the button first and re-enables it only when the trimmed name is non-empty. For
     * example, a name of only spaces keeps the button disabled. Only the name decides the final
     * state.
     */
    private void updateSubmitButton() {
        topbar.setRightAreaTextBtnClickable(false);
        String currName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(currName)) {
            return;
        }
        if (TextUtils.isEmpty(label1) && TextUtils.isEmpty(label2) && TextUtils.isEmpty(label3)) {
        }
        if (TextUtils.isEmpty(imagePath)) {
        }
        topbar.setRightAreaTextBtnClickable(true);
    }

    /**
     * Runs in two passes when the logo is a local file. The first pass uploads it and the callback
     * calls this method again with the URL in imagePath. The later pass builds the request from
     * the current widget values.
     */
    private void submitRoom() {
        showWaitDialog();
        // A local avatar is uploaded first; submission restarts with the returned URL
        if (ImageUrlUtil.isLocalFile(imagePath)) {
            File file = new File(imagePath);
            // A missing file ends the attempt after closing the dialog, and nothing is sent.
            if (!file.exists()) {
                Logger.e("头像异常，请重新设置");
                dismissTipDialogSafely();
                return;
            }
            MediaPickHelper.getInstance().uploadFile(imagePath, new MediaPickHelper.UploadCallback() {
                @Override
                public void onFailure() {
                    Logger.e("头像上传出错");
                    // On upload failure imagePath keeps the local path, so pressing create again
                    // retries the upload.
                    dismissTipDialogSafely();
                }

                @Override
                public void onSuccess(String url) {
                    imagePath = url;
                    submitRoom();
                }
            });
            return;
        }
        String currName = nameEdit.getText().toString().trim();
        String currDesc = descEdit.getText().toString().trim();
        showTipDialog("正在创建");
        // Joins account ids with commas and no trailing comma. For example, ids 7 and 9 give
        // "7,9", and no selected contacts gives an empty string.
        String chosenUserIds = "";
        for (int i = 0; i < selectedContacts.size(); i++) {
            CloudContact model = ((CloudContact) selectedContacts.get(i));
            chosenUserIds += model.getAccountId() + (i == selectedContacts.size() - 1 ? "" : ",");
        }

        // Joins the non-empty labels with single spaces and skips gaps. For example, label1 "a",
        // label2 null and label3 "c" give "a c".
        String wmLabel = "";
        if (!TextUtils.isEmpty(label1)) {
            wmLabel = wmLabel + label1;
        }
        if (!TextUtils.isEmpty(label2)) {
            if (TextUtils.isEmpty(wmLabel)) {
                wmLabel = wmLabel + label2;
            } else {
                wmLabel = wmLabel + " " + label2;
            }
        }
        if (!TextUtils.isEmpty(label3)) {
            if (TextUtils.isEmpty(wmLabel)) {
                wmLabel = wmLabel + label3;
            } else {
                wmLabel = wmLabel + " " + label3;
            }
        }
        // Sends the position in labels plus one, not the PersonLabel type string.
        roomType = selectedLabelIndex + 1;
        // The setting bar's checkbox state is sent as 1 or 0. The other zeros and empty strings
        // are passed as they appear here.
        ContactHelper.createValraLia(
                currName,
                currDesc,
                wmLabel, roomType, imagePath, 0, 0, chosenUserIds, "", "", 0, activeSetting.getCheckBoxState() ? 1 : 0,
                new ImRequest.ImCallback() {
                    @Override
                    public void onError(Object req, String error) {
                        // Only closes the dialog and logs the error, so the screen stays filled in
                        // and the user can press create again.
                        dismissTipDialogSafely();
                        Logger.i(CreateValraLiaAct.this.activity, "" + error);
                    }

                    @Override
                    public void onSuccess(Object req, JSONObject response) {
                        dismissTipDialogSafely();
                        // The IM record is saved before the refresh event is posted and before
                        // entering the room.
                        final VirtualHomeInfo vhomeInfo = createImGroup(response);
                        eventBus.post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                        // The screen finishes only if entering the room succeeds. On failure the
                        // user stays on this form.
                        VirtualHomeEnter.enterRoomById(activity, vhomeInfo.getId(), new VirtualHomeEnter.EnterResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    finish();
                                }
                            }

                        });
                    }
                });
    }

    /**
     * Builds the room model from the response and stores an IM for it, timed with the server's
     * createTime. The value is unboxed into a primitive.
     */
    private VirtualHomeInfo createImGroup(JSONObject response) {
        VirtualHomeInfo vhomeInfo = new VirtualHomeInfo(response);
        // Reads createTime as a Long, which is unboxed into the primitive passed as the IM's time.
        long builtTime = JsonReflector.extractValue(response, "createTime", Long.class);
        String name = vhomeInfo.getName();
        String imTextPrefix = "邀请" + name + "加入客厅";
        // The IM text depends on whether the room name equals the current user's name. A match
        // uses the fixed text, and otherwise the name is placed inside the invitation text.
        if (name.equals(AccountManager.getInstance().getUserName())) {
            imTextPrefix = "创建客厅";
        }
        IM im = ImChatHelper.buildIm(activity, imTextPrefix, builtTime);
        // Links the stored IM to the new room by its id, so the message is filed under that room.
        im.setImGroupId(vhomeInfo.getId());
        // 保存IM
        ImDbStore.getInstance().saveIm(im);
        return vhomeInfo;
    }

    /**
     * Rebuilds the whole category strip from labels and selectedLabelIndex. It is called again
     * after every tap, so each item's closure always holds its current position.
     */
    private void renderLabels() {
        labelContainer.removeAllViews();
        // Each item is one fifth of the screen width minus 110dp. For example, a 1080px screen at
        // 3x density has 110dp equal to 330px, so the remaining 750px gives 150px per item.
        int labelContainerWidth = DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 110);
        int itemWidth = labelContainerWidth / 5;
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            View view = View.inflate(activity, R.layout.item_person_label_father, null);
            LinearLayout llContainer = (LinearLayout) view.findViewById(R.id.ll_ll);
            TextView tvLabel = (TextView) view.findViewById(R.id.tv_label);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 10dp gap follows every item except the last, so the strip ends flush.
            if (i < labels.size() - 1) {
                llp.rightMargin = DensityUtil.dpToPx(activity, 10);
            } else {
                llp.rightMargin = 0;
            }
            llContainer.setLayoutParams(llp);
            tvLabel.setText(((PersonLabel) labels.get(position)).getName());
            // Unselected items use INVISIBLE rather than GONE, so the arrow keeps its space and
            // items do not shift when the selection moves.
            if (position == selectedLabelIndex) {
                ivArrow.setVisibility(View.VISIBLE);
                tvLabel.setSelected(true);
            } else {
                ivArrow.setVisibility(View.INVISIBLE);
                tvLabel.setSelected(false);
            }
            llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected category clears it to -1, and tapping another category
                    // selects that one. Both paths re-render and re-check the button.
                    if (selectedLabelIndex == position) {
                        selectedLabelIndex = -1;
                        renderLabels();
                        updateSubmitButton();
                    } else {
                        selectedLabelIndex = position;
                        renderLabels();
                        updateSubmitButton();
                        // Only two positions scroll the strip. Position 0 scrolls back to the
                        // start, and position 5 (the sixth item) scrolls to an 80px offset. Other
                        // taps leave the scroll position unchanged.
                        int xx = 80;
                        if (position == 0) {
                            labelScrollView.scrollTo(0, 0);
                        } else if (position == 5) {
                            labelScrollView.scrollTo(xx, 0);
                        }
                    }
                }
            });
            labelContainer.addView(view);
        }
    }

    /**
     * Wires the three label slots to the same dialog flow. Each dialog writes only its own label
     * field and its own TextView.
     */
    private void setupLabelInputs() {
        labelView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InputDialog inputDialog = new InputDialog.Builder(activity).setEditVisible(true)
                        .setMessage("输入标签")
                        .setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialogInterface, View buttonView) {
                                InputDialog dialog = (InputDialog) dialogInterface;
                                String words = dialog.getEditText().getText().toString().trim();
                                // Empty or whitespace-only input clears the label and restores the
                                // placeholder text and grey colour. Other input is stored trimmed
                                // and shown in blue.
                                if (TextUtils.isEmpty(words)) {
                                    label1 = null;
                                    labelView1.setText("点击输入");
                                    labelView1.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                                } else {
                                    label1 = words;
                                    labelView1.setText(label1);
                                    labelView1.setTextColor(activity.getResources().getColor(R.color.public_blue_6a70f8));
                                }

                                // Hides the keyboard before re-evaluating the button, using the
                                // dialog's own edit field.
                                KeyboardUtil2.hideSoftInput(activity, dialog.getEditText());
                                updateSubmitButton();
                            }
                        }).create();
                // Input is limited to 6 characters and passed through EmojiFilter. An existing
                // label is pre-filled so the user edits it rather than retyping it.
                inputDialog.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new EmojiFilter()});
                inputDialog.getEditText().setHint("标签字数控制在6个字内");
                if (!TextUtils.isEmpty(label1)) {
                    inputDialog.getEditText().setText(label1);
                }
                inputDialog.show();
            }
        });
        // Same flow as the first slot, bound to label2 and labelView2.
        labelView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InputDialog inputDialog = new InputDialog.Builder(activity).setEditVisible(true)
                        .setMessage("输入标签")
                        .setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialogInterface, View buttonView) {
                                InputDialog dialog = (InputDialog) dialogInterface;
                                String words = dialog.getEditText().getText().toString().trim();
                                if (TextUtils.isEmpty(words)) {
                                    label2 = null;
                                    labelView2.setText("点击输入");
                                    labelView2.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                                } else {
                                    label2 = words;
                                    labelView2.setText(label2);
                                    labelView2.setTextColor(activity.getResources().getColor(R.color.public_blue_6a70f8));
                                }
                                KeyboardUtil2.hideSoftInput(activity, dialog.getEditText());
                                updateSubmitButton();
                            }
                        }).create();
                inputDialog.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new EmojiFilter()});
                inputDialog.getEditText().setHint("标签字数控制在6个字内");
                if (!TextUtils.isEmpty(label2)) {
                    inputDialog.getEditText().setText(label2);
                }
                inputDialog.show();
            }
        });
        // Same flow as the first slot, bound to label3 and labelView3.
        labelView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InputDialog inputDialog = new InputDialog.Builder(activity).setEditVisible(true)
                        .setMessage("输入标签")
                        .setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialogInterface, View buttonView) {
                                InputDialog dialog = (InputDialog) dialogInterface;
                                String words = dialog.getEditText().getText().toString().trim();
                                if (TextUtils.isEmpty(words)) {
                                    label3 = null;
                                    labelView3.setText("点击输入");
                                    labelView3.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                                } else {
                                    label3 = words;
                                    labelView3.setText(label3);
                                    labelView3.setTextColor(activity.getResources().getColor(R.color.public_blue_6a70f8));
                                }
                                KeyboardUtil2.hideSoftInput(activity, dialog.getEditText());
                                updateSubmitButton();
                            }
                        }).create();
                inputDialog.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new EmojiFilter()});
                inputDialog.getEditText().setHint("标签字数控制在6个字内");
                if (!TextUtils.isEmpty(label3)) {
                    inputDialog.getEditText().setText(label3);
                }
                inputDialog.show();
            }
        });
    }

    private void setupSelectFriend() {
        selectFriendFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current selection so the picker can show it. The picker's result
                // arrives in onActivityResult under request code 1000.
                Intent intent = new Intent(activity, SelectContactForCreateValraLiaAct.class);
                intent.putExtra("KEY_SELECTED", selectedContacts);
                ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
            }
        });
    }

    private void setupTopbar() {
        topbar = findViewById(R.id.topbar);
        // The create button starts disabled, and updateSubmitButton enables it once a name is
        // entered.
        topbar.setTitle("创建客厅");
        topbar.setSlotText("创建", 4);
        topbar.setRightAreaTextBtnClickable(false);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View v) {
                submitRoom();
            }

            @Override
            public void onBackClick(View v) {
                // Hides the keyboard for both edit fields before leaving, whichever one has focus.
                KeyboardUtil2.hideSoftInput(activity, nameEdit);
                KeyboardUtil2.hideSoftInput(activity, descEdit);
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_create_watch_room;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, and that includes the contact picker's
        // request 1000.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 188:
                if (data != null) {
                    // Uses only the first picked item and prefers its cropped path over its
                    // original path. This case is the only image case that also re-checks the
                    // create button.
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    if (list.get(0).getCutPath() != null) {
                        imagePath = list.get(0).getCutPath();
                    } else {
                        imagePath = list.get(0).getPath();
                    }
                    if (StringUtil.isNotBlank(imagePath)) {
                        ImageLoader.getInstance().display(activity, logoView, ImageUrlUtil.toDisplayUrl(imagePath));
                        updateSubmitButton();
                    } else {
                        Logger.i(activity, "路径错误请重试");
                    }
                }
                break;
            case 7011:
                if (data != null) {
                    // Takes the image path from the "image-path" extra and shows it in the logo
                    // view. A blank value leaves the previous logo in place.
                    String imagePath = data.getStringExtra("image-path");
                    if (StringUtil.isNotBlank(imagePath)) {
                        this.imagePath = imagePath;
                        ImageLoader.getInstance().display(activity, logoView, ImageUrlUtil.toDisplayUrl(this.imagePath));
                    }
                }
                break;
            case 7015:
                if (data != null) {
                    // Reads the photo path from either of two extras, then starts cropping with
                    // request code 7012, so the cropped image arrives in the 7012 case below.
                    String path = data.getStringExtra("back_with_photo");
                    if (StringUtil.isBlank(path)) {
                        path = data.getStringExtra("back_with_token_photo");
                    }
                    if (StringUtil.isNotBlank(path)) {
                        SocialManager.getInstance().clipImage(activity, null, path, 7012);
                    } else {
                        Logger.i(activity, "拍照错误，请重试");
                    }
                }
                break;
            case 7012:
                if (data != null) {
                    // Handled the same way as 7011, reading the "image-path" extra.
                    String imagePath = data.getStringExtra("image-path");
                    if (StringUtil.isNotBlank(imagePath)) {
                        this.imagePath = imagePath;
                        ImageLoader.getInstance().display(activity, logoView, ImageUrlUtil.toDisplayUrl(this.imagePath));
                    }
                }
                break;
            default:
                break;
        }
        // Checked after the switch and replaces the whole selection with the returned list. A null
        // list leaves the selection empty.
        if (requestCode == 1000) {
            ArrayList items = (ArrayList) data.getSerializableExtra("RETURN_KEY_SELECTED");
            selectedContacts.clear();
            if (items != null)
                selectedContacts.addAll(items);
        }
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permission, boolean[] grantResult) {
        super.onRequestPermissionsResult2(requestCode, permission, grantResult);
        // Only the first grant result is checked. Code 10021 opens the picture picker with a limit
        // of one image, and 10022 opens the image selector.
        if (requestCode == 10021) {
            if (grantResult[0]) {
                List<String> imagePaths = new ArrayList<String>();
                SocialManager.getInstance().pickPictureList(activity, 1, imagePaths, false, false, 1);
            }
        }
        if (requestCode == 10022) {
            if (grantResult[0]) {
                PictureSelectorHelper.getInstance().openImageSelector(activity, false);
            }
        }
        // Returns true for every request code.
        return true;
    }
}
