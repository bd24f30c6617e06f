/*
 * Renders one person row in a ranking list: an optional rank number, avatar, name, a fan count for
 * a chosen period and up to three self tags. Tapping the row opens that person's home page.
 * initView inflates the layout and caches its children. bind fills them and can be called again on
 * the same view, because it sets the rank visibility and hides every tag frame before showing the
 * ones it needs.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.StringUtil;

import java.util.HashMap;

public class CusPersonRankView extends RelativeLayout {

    TextView nameView;
    TextView labelTotalView;
    View label1Frame;
    View label2Frame;
    View label3Frame;
    TextView label1View;
    TextView label2View;
    TextView label3View;
    CusPersonLogoView logoView;
    TextView fansCountView;
    TextView rankView;
    View horizontalRoot;

    public CusPersonRankView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_person_rank_person_grid_3_in_1_item, this);
        nameView = (TextView) findViewById(R.id.name);
        logoView = (CusPersonLogoView) findViewById(R.id.logo);

        labelTotalView = (TextView) findViewById(R.id.label_total);
        label1Frame = findViewById(R.id.label_1_frame);
        label2Frame = findViewById(R.id.label_2_frame);
        label3Frame = findViewById(R.id.label_3_frame);
        label1View = (TextView) findViewById(R.id.label_1);
        label2View = (TextView) findViewById(R.id.label_2);
        label3View = (TextView) findViewById(R.id.label_3);
        rankView = (TextView) findViewById(R.id.rank);
        fansCountView = (TextView) findViewById(R.id.fans_count);
        horizontalRoot = findViewById(R.id.horizontal_root);
    }

    public void bind(final VirtualHomeMember member, int type, int tagType, int rank) {
        // A rank of 0 or below hides the number. Ranks 1, 2 and 3 each get their own text colour,
        // and every higher rank shares 0xFF222222.
        if (rank > 0) {
            rankView.setVisibility(VISIBLE);
            rankView.setText("" + rank);
            if (rank == 1) {
                rankView.setTextColor(0xFFFFAD38);
            } else if (rank == 2) {
                rankView.setTextColor(0xFF96A0BD);
            } else if (rank == 3) {
                rankView.setTextColor(0xFFC49B78);
            } else {
                rankView.setTextColor(0xFF222222);
            }
        } else {
            rankView.setVisibility(GONE);
        }

        logoView.showContact(member);
        nameView.setText(member.getNameConcernBackup());

        // The total fan count is the default. Types 2, 3 and 4 switch to the day, week and month
        // counts, so any other type, such as 1, shows the total.
        int fansCount = member.getFansCount();
        if (type == 2) {
            fansCount = member.getDayFansCount();
        } else if (type == 3) {
            fansCount = member.getWeekFansCount();
        } else if (type == 4) {
            fansCount = member.getMonthFansCount();
        }
        // StringUtil.formatWan shortens the number before the fan suffix is appended.
        fansCountView.setText(StringUtil.formatWan(fansCount) + "粉");
        // All three tag frames are hidden first, so a reused row does not keep tags from its
        // previous member.
        label1Frame.setVisibility(GONE);
        label2Frame.setVisibility(GONE);
        label3Frame.setVisibility(GONE);

        HashMap<Integer, String> tags = member.getSelfTagMap();

        String[] tagArray = null;
        // TextUtils.isEmpty treats a missing map entry (null) like an empty string. tagArray then
        // stays null and all tag frames remain hidden.
        if (!TextUtils.isEmpty(tags.get(tagType))) {
            tagArray = tags.get(tagType).split(" ");
        }

        // Tags are split on single spaces and only the first three appear. "a b c d" fills three
        // frames and drops d, while "a" shows just the first frame.
        if (tagArray != null) {
            if (tagArray.length > 0) {
                label1Frame.setVisibility(VISIBLE);
                label1View.setText(tagArray[0]);
            }
            if (tagArray.length > 1) {
                label2Frame.setVisibility(VISIBLE);
                label2View.setText(tagArray[1]);
            }
            if (tagArray.length > 2) {
                label3Frame.setVisibility(VISIBLE);
                label3View.setText(tagArray[2]);
            }
        }

        // The listener captures this member, so each bind replaces it with the new member's
        // account id.
        horizontalRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeById(getContext(), member.getAccountId());
            }
        });
    }

    public CusPersonRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusPersonRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
