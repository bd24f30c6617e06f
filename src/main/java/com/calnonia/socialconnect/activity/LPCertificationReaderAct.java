/*
 * Shows the current account's certification details as a read-only screen. The top bar's back
 * action closes the screen, and the account's auth flag decides whether the apply section is
 * shown. The identity value picks a label and an icon from two parallel resource arrays. The
 * comma-separated certificate file paths appear as a three-column image grid. All values come from
 * the account returned by GroupApplication.getInstance().getCurrentAccount().
 */
package com.calnonia.socialconnect.activity;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.PostGridDragToDeleteAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LPCertificationReaderAct extends AbsBaseActivity {

    private Topbar topBar;
    private RecyclerView imageList;
    private PostGridDragToDeleteAdapter imageAdapter;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_certification_reader;
    }

    @Override
    protected void initViews(View view) {
        initTopBar(view);
        initCertificationInfo(view);
    }

    private void initTopBar(View rootView) {
        topBar = (Topbar) rootView.findViewById(R.id.topbar);
        topBar.setTitle("友接接认证");
        topBar.setVisibilities(true, false, false);
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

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

    private void initCertificationInfo(View view) {
        // Loading is shown while the views are filled and hidden again at the end of this method.
        showLoading();
        CloudContact cloudContact = GroupApplication.getInstance().getCurrentAccount();
        LinearLayout llApply = (LinearLayout) findViewById(R.id.ll_apply);

        // Flag 1 hides the apply section and flag 2 shows it; any other value leaves the
        // visibility the layout already declares.
        if (cloudContact.getAuthFlag() == 1) {
            llApply.setVisibility(View.GONE);
        } else if (cloudContact.getAuthFlag() == 2) {
            llApply.setVisibility(View.VISIBLE);
        }

        TextView tvAuthOption = (TextView) findViewById(R.id.tv_authOption);
        String[] authOption = getResources().getStringArray(R.array.auth_Option);
        // The identity is turned into a string and parsed back to an int, then used as an array
        // index, so it must lie inside auth_Option; the same index picks the icon below, so both
        // arrays must keep the same length and order.
        tvAuthOption.setText(authOption[Integer.parseInt(cloudContact.getIdentity() + "")]);

        ImageView ivAuthOption = (ImageView) findViewById(R.id.iv_authOption);
        TypedArray authOptionTd = getResources().obtainTypedArray(R.array.auth_Option_resid);
        int authOptionResid = authOptionTd.getResourceId(Integer.parseInt(cloudContact.getIdentity() + ""), -1);
        // The TypedArray is recycled as soon as the single resource id has been read, since
        // nothing else is taken from it.
        authOptionTd.recycle();
        ivAuthOption.setImageResource(authOptionResid);

        TextView tvIndustry = (TextView) findViewById(R.id.tv_industry);
        tvIndustry.setText(cloudContact.getBusinessCard().getAuthIndustry());

        TextView tvSkilledField = (TextView) findViewById(R.id.tv_skilledField);
        tvSkilledField.setText(cloudContact.getBusinessCard().getAuthField());

        String authFilePathStr = cloudContact.getBusinessCard().getAuthFilePath();
        imageList = (RecyclerView) view.findViewById(R.id.rv_img);
        List<ImageBean> authFilePathList = new ArrayList<ImageBean>();
        // A blank path string leaves the list empty, so the grid shows no images. Otherwise each
        // comma-separated part becomes one ImageBean, e.g. "a.jpg,b.jpg" gives two. String.split
        // drops trailing empty parts, but an empty middle part, as in "a,,b", still becomes an
        // entry.
        if (StringUtil.isNotBlank(authFilePathStr)) {
            String[] authFilePaths = authFilePathStr.split(",");
            for (int i = 0; i < authFilePaths.length; i++) {
                authFilePathList.add(new ImageBean(authFilePaths[i]));
            }
        }
        // Three columns per row; nested scrolling is switched off so the grid does not take part
        // in nested scrolling with its parent.
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new PostGridDragToDeleteAdapter(activity, authFilePathList, null, true);
        imageList.setNestedScrollingEnabled(false);
        imageList.setAdapter(imageAdapter);
        imageAdapter.setClickListener(new PostGridDragToDeleteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        hideLoading();
    }


}
