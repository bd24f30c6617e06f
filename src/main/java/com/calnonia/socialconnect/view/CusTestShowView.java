/*
 * Shows a diagnostic panel with the device OS type, a stored push registration id, and a series of
 * Honor/Huawei device checks. Construction inflates the layout and fills it at once. Three seconds
 * later, the push service names and package constants are appended to the same buffer and the text
 * is rewritten.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.DeviceUtils;
import com.calnonia.util.HonorUtil;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;

public class CusTestShowView extends RelativeLayout {

    private Context context;

    public CusTestShowView(Context context) {
        // Delegates with null attributes, so init runs exactly once on either constructor path.
        this(context, null);
    }

    public CusTestShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void showTestInfo(View view) {
        ((TextView) view.findViewById(R.id.testMobileBrand)).setText("OSType：" + DeviceUtils.getOSType(context));

        TextView tvThirdRegId = ((TextView) view.findViewById(R.id.testThirdRegId));
        String thirdregid = SharedPrefsUtil.getString(context, "thirdregid", "regid", "");
        // The regId line is set only when a stored value is non-blank; otherwise the layout's own
        // text stays.
        if (StringUtil.isNotBlank(thirdregid)) {
            tvThirdRegId.setText("regId：" + thirdregid);
        }

        final TextView testView = view.findViewById(R.id.testView);
        testView.setVisibility(VISIBLE);

        HonorUtil honorUtil = HonorUtil.INSTANCE;
        // The buffer is shared with the delayed runnable below, so text keeps accumulating and
        // each setText shows everything appended so far.
        final StringBuffer sbuffer = new StringBuffer();
        sbuffer.append("getOSType()：" + DeviceUtils.getOSType(context));
        sbuffer.append(";\nhonor new Device：" + honorUtil.isHonorNewDevice());
        sbuffer.append(";\nisHonorDevice：" + honorUtil.isHonorDevice());
        sbuffer.append(";\nisHonorOldDevice：" + honorUtil.honorOldDeviceGetBuildVersion());
        testView.setText(sbuffer.toString());


        // Appended after the first setText, so the second setText shows the earlier checks plus
        // the OS version.
        sbuffer.append(";\nHonorOSVersion：" + honorUtil.checkHonorOSVersion());
        testView.setText(sbuffer.toString());

        honorUtil.queryInstalledPackageName(context);


        // new Handler() uses the looper of the constructing thread, and the runnable runs 3000 ms
        // later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sbuffer.append(";\nhuawei push name：" + "推送服务");
                sbuffer.append(";\nhuawei push package：" + HonorUtil.HUAWEI_PUSH_SEVICE_PACKAGE);

                sbuffer.append(";\nhonor push name：" + "荣耀推送服务");
                sbuffer.append(";\nhonor push package：" + HonorUtil.HONOR_PUSH_SEVICE_PACKAGE);
                testView.setText(sbuffer.toString());
            }
        }, 3 * 1000);

    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.cus_test_show_view, this);
        showTestInfo(view);
    }
}
