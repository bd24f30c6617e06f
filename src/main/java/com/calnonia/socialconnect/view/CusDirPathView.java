/*
 * Shows a channel's location as a breadcrumb such as "路径：A > B > name". setData parses the
 * channel's parent list from a JSON array string and reverses its order. Each parent becomes a
 * clickable blue span that opens that channel by id, and the current channel's name ends the line
 * as plain text. pathItems is rebuilt on every call.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.core.widget.view.LinkMovementMethod2;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CusDirPathView extends FrameLayout {

    private TextView pathText;
    private LinkMovementMethod2 movementMethod;

    /**
     * One parent parsed from the JSON; optLong and optString turn a missing id into 0 and a
     * missing name into an empty string.
     */
    private class PathItem {
        long id;
        String name;
    }

    private ArrayList<PathItem> pathItems = new ArrayList<>();

    public CusDirPathView(@NonNull Context context) {
        super(context);
        init();
    }

    public CusDirPathView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusDirPathView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_dir_path, this);
        pathText = findViewById(R.id.dir_path);
    }

    public void setData(Channel channel) {
        pathText.setTextColor(ContextCompat.getColor(getContext(), R.color.blackzi));
        // Cleared first so a repeated setData call does not carry over parents of the previous
        // channel.
        pathItems.clear();

        String parentChannelJar = channel.getParentChannelJar();
        if (TextUtils.isEmpty(parentChannelJar)) {
            pathText.setText("路径：" + channel.getName());
            return;
        }

        try {
            JSONArray array = new JSONArray(parentChannelJar);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                PathItem item = new PathItem();
                item.id = object.optLong("id");
                item.name = object.optString("name");
                // Inserting at index 0 reverses the array: JSON [A, B, C] becomes [C, B, A], so
                // the last JSON element is shown first.
                pathItems.add(0, item);
            }
        } catch (Exception e) {
            // A parse error partway through keeps the items read so far; only when none were read
            // does the plain fallback below run.
            e.printStackTrace();
        }

        if (pathItems.isEmpty()) {
            pathText.setText("路径：" + channel.getName());
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder("路径：");

            for (int i = 0; i < pathItems.size(); i++) {
                PathItem pathItem = pathItems.get(i);
                SpannableString str = new SpannableString(pathItem.name);
                ClickableTextSpan span = new ClickableTextSpan(pathItem.name);
                span.setColor(ContextCompat.getColor(getContext(), R.color.main_blue));
                // The listener captures this iteration's pathItem, so each span opens its own
                // parent's id.
                span.setListener(new ClickableTextSpan.OnSpanClickListener() {
                    @Override
                    public void onClick3(View widget) {
                        //打开频道
                        openChannel(pathItem.id);
                    }
                });
                str.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The separator follows every parent, including the last, so it sits between the
                // last parent and the current channel's name.
                builder.append(str).append(" > ");
            }
            // The current channel is appended without a span, so only the parents are clickable.
            builder.append(channel.getName());

            pathText.setText(builder);
            movementMethod = new LinkMovementMethod2();
            pathText.setMovementMethod(movementMethod);
        }
    }

    private void openChannel(long channelId) {
        WidgetUtil.openChannelInitial(getContext(), channelId);
    }
}
