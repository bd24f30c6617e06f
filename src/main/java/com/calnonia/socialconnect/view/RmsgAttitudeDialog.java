/*
 * Lets the user rate an Rmsg on four attitude items, each with a praise button and a tread button
 * that exclude each other, and sends the result to the server. The constructor seeds attitude1 to
 * attitude4 from the message's comma-separated rank types when its rank flag is set, and builds
 * the views at once. syncStateOf paints each button from that state, and toggleAttitude changes
 * the state and repaints on each tap. Submit joins the non-zero values into a comma-separated
 * string and posts it through ContactHelper.submitRankTypes; only a successful response calls the
 * submit listener and closes the dialog.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;

import logging.Logger;

import org.json.JSONObject;

public class RmsgAttitudeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Rmsg rmsg;
    // 0 = none, n = praise n, -n = tread n
    private int attitude1 = 0;
    /**
     * Each field holds only 0, its item number, or that number's negative; attitude2, for example,
     * is 0, 2 or -2.
     */
    private int attitude2 = 0;
    private int attitude3 = 0;
    private int attitude4 = 0;
    private TextView praise1, praise2, praise3, praise4;
    private TextView tread1, tread2, tread3, tread4;
    /**
     * Optional; called after a successful submit, before the dialog closes.
     */
    public AttitudeSubmitListener submitListener;

    public RmsgAttitudeDialog(Context context, Rmsg rmsg) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.rmsg = rmsg;
        // Each item sets the field for its own number, so "1,-3" gives attitude1 the value 1 and
        // attitude3 the value -3. A later item for the same number wins, and values beyond ±4 are
        // ignored. Every item must parse as an integer, or Integer.valueOf throws.
        if (rmsg.isRankFlag()) {
            String[] split = rmsg.getRankTypes().split(",");
            for (int i = 0; i < split.length; i++) {
                int attitude = Integer.valueOf(split[i]);
                if (attitude == 1 || attitude == -1) {
                    attitude1 = attitude;
                } else if (attitude == 2 || attitude == -2) {
                    attitude2 = attitude;
                } else if (attitude == 3 || attitude == -3) {
                    attitude3 = attitude;
                } else if (attitude == 4 || attitude == -4) {
                    attitude4 = attitude;
                }
            }
        }
        // Views are built in the constructor rather than in onCreate, so the buttons are painted
        // before the dialog is shown.
        initViews();
    }

    /**
     * Paints one button from its item's stored value without changing the state; a button shows as
     * pressed only when the value has that button's own sign.
     */
    private void syncStateOf(TextView which) {
        if (which == praise1) {
            if (attitude1 == 1) {
                showPraise1Pressed();
            } else {
                showPraise1Normal();
            }
        } else if (which == tread1) {
            if (attitude1 == -1) {
                showTread1Pressed();
            } else {
                showTread1Normal();
            }
        } else if (which == praise2) {
            if (attitude2 == 2) {
                showPraise2Pressed();
            } else {
                showPraise2Normal();
            }
        } else if (which == tread2) {
            if (attitude2 == -2) {
                showTread2Pressed();
            } else {
                showTread2Normal();
            }
        } else if (which == praise3) {
            if (attitude3 == 3) {
                showPraise3Pressed();
            } else {
                showPraise3Normal();
            }
        } else if (which == tread3) {
            if (attitude3 == -3) {
                showTread3Pressed();
            } else {
                showTread3Normal();
            }
        } else if (which == praise4) {
            if (attitude4 == 4) {
                showPraise4Pressed();
            } else {
                showPraise4Normal();
            }
        } else if (which == tread4) {
            if (attitude4 == -4) {
                showTread4Pressed();
            } else {
                showTread4Normal();
            }
        }
    }

    /**
     * Tapping a pressed button clears its item to 0; tapping the other side switches the item to
     * that side and unpresses the first button. With attitude2 at 2, tapping tread2 sets it to -2
     * and swaps the looks, and tapping tread2 again sets it to 0.
     */
    private void toggleAttitude(TextView which) {
        if (which == praise1) {
            if (attitude1 == 1) {
                attitude1 = 0;
                showPraise1Normal();
            } else {
                attitude1 = 1;
                showPraise1Pressed();
                showTread1Normal();
            }
        } else if (which == tread1) {
            if (attitude1 == -1) {
                attitude1 = 0;
                showTread1Normal();
            } else {
                attitude1 = -1;
                showPraise1Normal();
                showTread1Pressed();
            }
        } else if (which == praise2) {
            if (attitude2 == 2) {
                attitude2 = 0;
                showPraise2Normal();
            } else {
                attitude2 = 2;
                showPraise2Pressed();
                showTread2Normal();
            }
        } else if (which == tread2) {
            if (attitude2 == -2) {
                attitude2 = 0;
                showTread2Normal();
            } else {
                attitude2 = -2;
                showPraise2Normal();
                showTread2Pressed();
            }
        } else if (which == praise3) {
            if (attitude3 == 3) {
                attitude3 = 0;
                showPraise3Normal();
            } else {
                attitude3 = 3;
                showPraise3Pressed();
                showTread3Normal();
            }
        } else if (which == tread3) {
            if (attitude3 == -3) {
                attitude3 = 0;
                showTread3Normal();
            } else {
                attitude3 = -3;
                showPraise3Normal();
                showTread3Pressed();
            }
        } else if (which == praise4) {
            if (attitude4 == 4) {
                attitude4 = 0;
                showPraise4Normal();
            } else {
                attitude4 = 4;
                showPraise4Pressed();
                showTread4Normal();
            }
        } else if (which == tread4) {
            if (attitude4 == -4) {
                attitude4 = 0;
                showTread4Normal();
            } else {
                attitude4 = -4;
                showPraise4Normal();
                showTread4Pressed();
            }
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_rmsg_multi_attitude, null);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        setContentView(view);
        // The submit button shares this onClick with the eight attitude buttons.
        view.findViewById(R.id.submit).setOnClickListener(this);

        praise1 = view.findViewById(R.id.praise_1);
        praise2 = view.findViewById(R.id.praise_2);
        praise3 = view.findViewById(R.id.praise_3);
        praise4 = view.findViewById(R.id.praise_4);
        tread1 = view.findViewById(R.id.tread_1);
        tread2 = view.findViewById(R.id.tread_2);
        tread3 = view.findViewById(R.id.tread_3);
        tread4 = view.findViewById(R.id.tread_4);
        praise1.setOnClickListener(this);
        praise2.setOnClickListener(this);
        praise3.setOnClickListener(this);
        praise4.setOnClickListener(this);
        tread1.setOnClickListener(this);
        tread2.setOnClickListener(this);
        tread3.setOnClickListener(this);
        tread4.setOnClickListener(this);

        // Paints all eight buttons from the seeded state.
        syncStateOf(praise1);
        syncStateOf(praise2);
        syncStateOf(praise3);
        syncStateOf(praise4);
        syncStateOf(tread1);
        syncStateOf(tread2);
        syncStateOf(tread3);
        syncStateOf(tread4);
    }

    /**
     * Normal buttons use grey text on the normal drawable; pressed buttons use white text on the
     * pressed drawable.
     */
    private void showPraise1Normal() {
        praise1.setBackgroundResource(R.drawable.cus_attitude_left_top_cornner_normal);
        praise1.setTextColor(ContextCompat.getColor(context, R.color.public_txt_color_999999));
    }

    private void showPraise1Pressed() {
        praise1.setBackgroundResource(R.drawable.cus_attitude_left_top_cornner_pressed);
        praise1.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    private void showPraise2Normal() {
        praise2.setBackgroundResource(R.drawable.cus_attitude_middle_2_normal);
        praise2.setTextColor(ContextCompat.getColor(context, R.color.public_txt_color_999999));
    }

    private void showPraise2Pressed() {
        praise2.setBackgroundResource(R.drawable.cus_attitude_middle_2_pressed);
        praise2.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    private void showPraise3Normal() {
        praise3.setBackgroundResource(R.drawable.cus_attitude_middle_3_normal);
        praise3.setTextColor(ContextCompat.getColor(context, R.color.public_txt_color_999999));
    }

    private void showPraise3Pressed() {
        praise3.setBackgroundResource(R.drawable.cus_attitude_middle_3_pressed);
        praise3.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    private void showPraise4Normal() {
        praise4.setBackgroundResource(R.drawable.cus_attitude_right_top_cornner_normal);
        praise4.setTextColor(ContextCompat.getColor(context, R.color.public_txt_color_999999));
    }

    private void showPraise4Pressed() {
        praise4.setBackgroundResource(R.drawable.cus_attitude_right_top_cornner_pressed);
        praise4.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    private void showTread1Normal() {
        tread1.setBackgroundResource(R.drawable.cus_attitude_left_bottom_cornner_normal);
        tread1.setTextColor(ContextCompat.getColor(context, R.color.public_txt_color_999999));
    }

    private void showTread1Pressed() {
        tread1.setBackgroundResource(R.drawable.cus_attitude_left_bottom_cornner_pressed);
        tread1.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * Tread 2 and 3 share the middle drawables of praise 2 and 3; only items 1 and 4 have separate
     * top-corner and bottom-corner shapes.
     */
    private void showTread2Normal() {
        tread2.setBackgroundResource(R.drawable.cus_attitude_middle_2_normal);
        tread2.setTextColor(ContextCompat.getColor(context, R.color.public_txt_color_999999));
    }

    private void showTread2Pressed() {
        tread2.setBackgroundResource(R.drawable.cus_attitude_middle_2_pressed);
        tread2.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    private void showTread3Normal() {
        tread3.setBackgroundResource(R.drawable.cus_attitude_middle_3_normal);
        tread3.setTextColor(ContextCompat.getColor(context, R.color.public_txt_color_999999));
    }

    private void showTread3Pressed() {
        tread3.setBackgroundResource(R.drawable.cus_attitude_middle_3_pressed);
        tread3.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    private void showTread4Normal() {
        tread4.setBackgroundResource(R.drawable.cus_attitude_right_bottom_cornner_normal);
        tread4.setTextColor(ContextCompat.getColor(context, R.color.public_txt_color_999999));
    }

    private void showTread4Pressed() {
        tread4.setBackgroundResource(R.drawable.cus_attitude_right_bottom_cornner_pressed);
        tread4.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    public void setSubmitListener(AttitudeSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.praise_1:
            case R.id.praise_2:
            case R.id.praise_3:
            case R.id.praise_4:
            case R.id.tread_1:
            case R.id.tread_2:
            case R.id.tread_3:
            case R.id.tread_4:
                // Only the eight attitude views reach this cast, and all of them are TextViews.
                toggleAttitude((TextView) v);
                break;
            case R.id.submit:
                // Logs the four values before they are joined.
                Logger.error("submitAttitude", "attitude1:" + attitude1 + ";\nattitude2:" + attitude2 + ";\nattitude3:" + attitude3 + ";\nattitude4:" + attitude4);
                // For attitudes 1, 0, -3 and 4, the buffer holds "1,-3,4," and the trailing comma
                // is cut to give "1,-3,4"; if all four are 0, an empty string is sent.
                StringBuffer buf = new StringBuffer();
                if (attitude1 != 0)
                    buf.append(attitude1 + ",");
                if (attitude2 != 0)
                    buf.append(attitude2 + ",");
                if (attitude3 != 0)
                    buf.append(attitude3 + ",");
                if (attitude4 != 0)
                    buf.append(attitude4 + ",");
                String typesStr = buf.toString();
                if (typesStr.endsWith(",")) {
                    typesStr = typesStr.substring(0, typesStr.length() - 1);
                }
                // The dialog stays open while the request runs. Later taps still change the
                // fields, but the string built above is what gets sent.
                ContactHelper.submitRankTypes(rmsg.getId(), typesStr, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object sender, String msg) {
                        // On failure the message is shown and the dialog stays open, keeping the
                        // choices for another try.
                        Logger.showMessage(context, msg);
                    }

                    @Override
                    public void onSuccess(Object sender, JSONObject resp) {
                        if (submitListener != null)
                            submitListener.onSubmitted();
                        dismiss();
                    }
                });
                break;
            default:
                // Any other view routed here closes the dialog without submitting.
                dismiss();
                break;
        }
    }

    /**
     * Told when the server has accepted the submitted attitudes.
     */
    public interface AttitudeSubmitListener {
        void onSubmitted();
    }
}
