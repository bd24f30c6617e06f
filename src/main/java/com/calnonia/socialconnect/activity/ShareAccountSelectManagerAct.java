/*
 * Picker screen that hosts a single ContactSelectFragment in a view pager and returns the chosen
 * contacts to its caller. The topbar's right action reads the fragment's current selection and
 * refuses an empty one with a toast. Otherwise it finishes with RESULT_OK and the list under
 * "addmanager", the key ShareAccountAddManagerControlAct reads in onActivityResult. The fragment
 * is kept in a field so the click handler queries the same instance the pager shows.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import adapter.FragmentListPagerAdapter;
import valralia.ContactSelectFragment;

import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;

import logging.Logger;

public class ShareAccountSelectManagerAct extends AbsBaseActivity {


    /**
     * Assigned in initViews after the listener is installed; the listener uses it only when
     * clicked, by which time it is set.
     */
    private ContactSelectFragment selectFragment;

    @Override
    protected void initViews(View rootView) {
        Topbar topbar = findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setTitle("添加管理员");

        // Slot 4 is cleared and filled with a 52 by 25 dp "确定" text button, built the same way as
        // on the manager control screen.
        ViewGroup rightCustomArea = topbar.getSlot(4);
        rightCustomArea.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(this);
        tv.setText("确定");
        tv.setTextColor(activity.getResources().getColor(R.color.white));
        tv.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv.setHeight(DensityUtil.dpToPx(this, 25));
        tv.setWidth(DensityUtil.dpToPx(this, 52));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        tv.setLayoutParams(params);
        rightCustomArea.addView(tv);

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                // Items are cast to Contact below, so the fragment's selection must hold Contact
                // objects.
                ArrayList datas = selectFragment.getSelectedContacts();

                if (datas.size() == 0) {
                    ToastUtil.showShort("请先选择管理员");
                    return;
                }

                // Logs each pick and calls getCloudContact().getName(), so every selected contact
                // needs a cloud contact.
                for (int i = 0; i < datas.size(); i++) {
                    Contact contact = (Contact) datas.get(i);
                    Logger.log("aaaaaaaaaaaaaa", "name: "+contact.getName() + "---" + contact.getMobile() + "=========" + contact.getCloudContact().getName());
                }

                Bundle bundle = new Bundle();
                // putSerializable takes the ArrayList as a whole, so every Contact in it must also
                // be serializable for the result Intent to carry it.
                bundle.putSerializable("addmanager", datas);
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                finish();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });

        // The view is declared as CusViewPager but used only through the ViewPager API.
        ViewPager viewPager = (CusViewPager) findViewById(R.id.view_pager);
        // With a single page, the limit of 1 only means no neighbour pages are kept.
        viewPager.setOffscreenPageLimit(1); // 缓存页面
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        selectFragment = new ContactSelectFragment();
        fragmentList.add(selectFragment);
        // The pager adapter gets the activity's support fragment manager and a one-item list, so
        // selectFragment is the only page.
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList));

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_shareaccount_select_manager;
    }
}
