/*
 * Screen for posting a follow-up review made of text and at least one picture. A CusSudokuFragment
 * in the container holds the chosen media. The top bar's custom publish button calls submit, which
 * checks both the text and the media, hides the keyboard, shows a progress dialog and asks the
 * fragment to prepare the upload.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.note.publish.NoteEditorFragment;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.fragment.CusSudokuFragment;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

public class PublishAdditionalEvaluationAct extends AbsBaseActivity implements NoteEditorFragment.MediaChangeListener {

    protected EditText contentEdit;//输入内容
    protected CusSudokuFragment imageFragment;//选中添加的图片

    @Override
    protected void initViews(View rootView) {
        setupTopbar(rootView);
        contentEdit = (EditText) findViewById(R.id.et_content);

        // An instance already in the container, such as one the fragment manager restored after
        // recreation, is reused instead of adding a second one, and this activity is set as its
        // media listener again.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof CusSudokuFragment) {
            imageFragment = (CusSudokuFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            imageFragment.setMediaListener(this);
            return;
        }
        imageFragment = new CusSudokuFragment();
        imageFragment.setMediaListener(this);
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.add(R.id.container, imageFragment);
        mFragmentTransaction.commit();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_publish_additional_evaluation;
    }

    @Override
    protected void readIntentExtras(Bundle b) {
        super.readIntentExtras(b);
    }

    /**
     * Returns false after a toast when the text is blank or no media is chosen, and true once
     * prepareUpload has been called; the top bar callback ignores the result.
     */
    protected boolean submit() {
        if (StringUtil.isBlank(contentEdit.getText().toString())) {
            ToastUtil.showShort("此刻你想说些什么!");
            return false;
        }
        // A null list and an empty list both count as no media selected.
        if (imageFragment.getMediaList() == null || imageFragment.getMediaList().size() == 0) {

            ToastUtil.showShort("请选择要发布的图片!");
            return false;
        }
        KeyboardUtil2.hideSoftInput(activity, contentEdit);
        showTipDialog("正在发布");
        imageFragment.prepareUpload();
        return true;
    }

    /**
     * 初始化头部
     */
    protected void setupTopbar(View root) {
        Topbar topbar = (Topbar) root.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("发布", 4);
        topbar.setTitle("发送追评");
        // Slot 4 is emptied and refilled with a styled TextView: a 52 by 25 dp button with 13 dip
        // white text, centered, with a 15 dp right margin.
        ViewGroup right = topbar.getSlot(4);
        right.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mainBtn = new TextView(this);
        mainBtn.setText("发布");
        mainBtn.setTextColor(activity.getResources().getColor(R.color.white));
        mainBtn.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        mainBtn.setGravity(Gravity.CENTER);
        mainBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        mainBtn.setHeight(DensityUtil.dpToPx(this, 25f));
        mainBtn.setWidth(DensityUtil.dpToPx(this, 52f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 15f), 0);
        mainBtn.setLayoutParams(layoutParams);
        right.addView(mainBtn);
        // Publishing goes through onRightClick and going back goes through finish; the middle area
        // has no action.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                submit();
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

    @Override
    public void onMediaChanged(Fragment fragment, String path) {
    }
}
