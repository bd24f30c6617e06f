/*
 * Shows up to four clickable label chips for a person, each opening a list of people who carry
 * that label. The constructors inflate a layout with four TextViews and hide them all. bindLabels
 * then fills them in order from the given LabelInfo list and attaches a click that starts
 * AllPersonListForOneTypeAct with the sort type, area code, type and label name as extras.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.AllPersonListForOneTypeAct;
import com.calnonia.socialconnect.model.LabelInfo;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;

public class CusPersonLabelView extends RelativeLayout {

    /**
     * Fixed at four slots in layout order; slot i shows element i of the list passed to
     * bindLabels.
     */
    ArrayList<TextView> labelViews = new ArrayList<>();

    public CusPersonLabelView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_person_label_4_in_1_item, this);

        labelViews.add((TextView) findViewById(R.id.label_1));
        labelViews.add((TextView) findViewById(R.id.label_2));
        labelViews.add((TextView) findViewById(R.id.label_3));
        labelViews.add((TextView) findViewById(R.id.label_4));

        for (int i = 0; i < labelViews.size(); i++) {
            TextView label = labelViews.get(i);
            label.setVisibility(GONE);
        }
    }

    public void bindLabels(ArrayList<LabelInfo> labels, int sortType, int type, String areaCode) {
        int size = labels.size();
        for (int i = 0; i < labelViews.size(); i++) {
            TextView labelView = labelViews.get(i);
            // Slots past the end of the list are hidden, and labels after the fourth are never
            // shown. With two labels, slots 0 and 1 show and slots 2 and 3 go GONE; an empty list
            // hides all four.
            labelView.setVisibility(i >= size ? GONE : VISIBLE);
            if (i >= size) {
                continue;
            }
            LabelInfo label = labels.get(i);
            labelView.setText(label.getName());
            labelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AllPersonListForOneTypeAct.class);
                    intent.putExtra("sortType", sortType);
                    intent.putExtra("areaCode", areaCode);
                    intent.putExtra("type", type);
                    // The label name travels as the "tag" extra, taken from the LabelInfo captured
                    // for this slot when the click happens.
                    intent.putExtra("tag", label.getName());
                    ActivityLauncher.startActivityFromContext(getContext(), intent);
                }
            });
        }

    }

    public CusPersonLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusPersonLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
