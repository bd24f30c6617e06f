/*
 * Explains an intimacy score between the signed-in user and another contact, with up to seven
 * reason rows: connection degree, follow relation, shared schools, same birthplace, same industry,
 * shared hobbies and shared groups. The constructor inflates the layout, and the caller must then
 * call bind(c), which reads views found through the dialog. Each comparison helper returns an
 * empty string when there is nothing in common, and bind shows a row only when it gets non-empty
 * text. Tapping anywhere on the content closes the dialog.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.InterestTag;
import com.calnonia.core.model.SchoolInfo;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;

public class IntimacyScoreDialog extends Dialog {

    public IntimacyScoreDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        initView();
    }

    /**
     * Counts how many of my group ids also appear in the contact's list, and returns the count as
     * text, or "" when it is zero. The break stops duplicates in the contact's list from being
     * counted twice, but a duplicate in my own list counts again. For example, mine [1,2,3] and
     * theirs [2,3,3] gives "2".
     */
    private String countCommonHomes(CloudContact p) {
        List<Long> myHomes = AccountManager.getInstance().getCurrentUser().getHomeIdList();
        List<Long> remoteHomes = p.getHomeIdList();

        int count = 0;
        for (int i = 0; i < myHomes.size(); i++) {
            long l = myHomes.get(i);
            for (int j = 0; j < remoteHomes.size(); j++) {
                // l is a primitive long, so the boxed Long is unboxed and compared by value, not
                // by reference.
                if (l == remoteHomes.get(j)) {
                    count++;
                    break;
                }
            }
        }

        return count > 0 ? "" + count : "";
    }

    /**
     * Compares the two industry parent lists position by position, up to the shorter length. It
     * keeps the name from the last position where the codes match, or returns "" when none match.
     */
    private String commonIndustry(CloudContact p) {
        ArrayList<CloudContact.Area> myIndustryParents = AccountManager.getInstance().getCurrentUser().getIndustryParents();
        ArrayList<CloudContact.Area> targetParents = p.getIndustryParents();

        CloudContact.Area common = null;
        for (int i = 0; i < Math.min(myIndustryParents.size(), targetParents.size()); i++) {
            CloudContact.Area a1 = myIndustryParents.get(i);
            CloudContact.Area a2 = targetParents.get(i);
            if (a1.getCode().equals(a2.getCode())) {
                common = a1;
            }
        }

        return common == null ? "" : common.getName();
    }

    /**
     * Joins, in my list's order, each of my hobbies that the contact also has, separated by "、",
     * and then removes the trailing separator. For example, mine [a,b] and theirs [b,a] gives
     * "a、b".
     */
    private String commonHobbies(CloudContact p) {
        List<InterestTag> myHobbies = AccountManager.getInstance().getCurrentUser().getHobbyTagList();
        List<InterestTag> targetHobbies = p.getHobbyTagList();

        String result = "";
        for (int i = 0; i < myHobbies.size(); i++) {
            InterestTag tag = myHobbies.get(i);
            for (int j = 0; j < targetHobbies.size(); j++) {
                InterestTag t2 = targetHobbies.get(j);
                if (tag.getHobby().equals(t2.getHobby())) {
                    result += tag.getHobby() + "、";
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(result))
            result = StringUtil.removeTrailingSuffix(result, "、");

        return result;
    }

    /**
     * Counts my schools whose id matches any of the contact's school ids, and remembers the name
     * of the first match. For two or more matches it names that first school plus the total count;
     * for one match it names just that school; for none it returns "".
     */
    private String schoolTip(CloudContact p) {
        ArrayList<SchoolInfo> mySchools = AccountManager.getInstance().getCurrentUser().getSchoolTagList();
        ArrayList<SchoolInfo> targetSchools = p.getSchoolTagList();

        int count = 0;
        String schoolName = "";

        for (int i = 0; i < mySchools.size(); i++) {
            SchoolInfo s1 = mySchools.get(i);
            for (int j = 0; j < targetSchools.size(); j++) {
                SchoolInfo s2 = targetSchools.get(j);
                if (s1.getId() == s2.getSchoolId()) {
                    count++;
                    if (TextUtils.isEmpty(schoolName))
                        schoolName = s1.getSchoolName();
                    break;
                }
            }
        }

        String tip = "";
        if (count > 1) {
            tip = String.format("你们是 %s 等%d所学校的校友", schoolName, count);
        } else if (count == 1) {
            tip = String.format("你们是 %s 的校友", schoolName);
        }

        return tip;
    }

    /**
     * The root view dismisses on click, so a tap anywhere on the content closes the dialog.
     */
    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = mInflater.inflate(R.layout.layout_cus_intimacy_score_dialog, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(menuView);

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The score is clamped at 0 and shown as a double, so a score of 87 is displayed as "87.0%"
     * and a negative score as "0.0%".
     */
    public void bind(CloudContact c) {
        CusPersonLogoView left = findViewById(R.id.left_logo);
        left.showContact(AccountManager.getInstance().getCurrentUser());
        CusPersonLogoView right = findViewById(R.id.right_logo);
        right.showContact(c);

        TextView intimacyScore = findViewById(R.id.intimacy_score);
        intimacyScore.setText("缘份值：" + Math.max(0.0, c.getIntimacyScore()) + "%");

        View degreeTipFrame = findViewById(R.id.intimacy_degree_frame);
        View followFrame = findViewById(R.id.intimacy_follow_frame);
        View schoolFrame = findViewById(R.id.intimacy_school_frame);
        View homieFrame = findViewById(R.id.intimacy_homie_frame);
        View industryFrame = findViewById(R.id.intimacy_industry_frame);
        View interestFrame = findViewById(R.id.intimacy_interest_frame);
        View sameHomeFrame = findViewById(R.id.intimacy_same_home_frame);

        TextView degreeTip = findViewById(R.id.intimacy_degree_text);
        TextView followTip = findViewById(R.id.intimacy_follow_text);
        TextView schoolTip = findViewById(R.id.intimacy_school_text);
        TextView homieTip = findViewById(R.id.intimacy_homie_text);
        TextView industryTip = findViewById(R.id.intimacy_industry_text);
        TextView interestTip = findViewById(R.id.intimacy_interest_text);
        TextView sameHomeTip = findViewById(R.id.intimacy_same_home_text);

        // Every reason row starts hidden, and each block below reveals only its own row when it
        // has text.
        degreeTipFrame.setVisibility(View.GONE);
        followFrame.setVisibility(View.GONE);
        schoolFrame.setVisibility(View.GONE);
        homieFrame.setVisibility(View.GONE);
        industryFrame.setVisibility(View.GONE);
        interestFrame.setVisibility(View.GONE);
        sameHomeFrame.setVisibility(View.GONE);

        // A depth of 0 or less leaves the degree row hidden.
        int minDepth = c.getMinDepth(0);
        if (minDepth > 0) {
            degreeTipFrame.setVisibility(View.VISIBLE);
            degreeTip.setText(String.format("他是你的%d度人脉", minDepth));
        }

        int relation = c.getRelationFlag();
        String followTipString = "";
        if (relation == 2 || relation == 5)
            followTipString = "你关注了他";
        if (relation == 3)
            followTipString = "他关注了你";
        if (relation == 4 || relation == 6)
            followTipString = "你们互相关注了对方";
        if (!TextUtils.isEmpty(followTipString)) {
            followFrame.setVisibility(View.VISIBLE);
            followTip.setText(followTipString);
        }

        String schoolFrameTipString = schoolTip(c);
        if (!TextUtils.isEmpty(schoolFrameTipString)) {
            schoolFrame.setVisibility(View.VISIBLE);
            schoolTip.setText(schoolFrameTipString);
        }

        // Birthplaces match when either string contains the other, and the shorter one is shown.
        // For example, "XY" against "Y" gives "Y". When the strings are equal, both checks pass
        // and give the same value.
        String borbAreaStr = AccountManager.getInstance().getCurrentUser().getBornAreaStr();
        String targetBornAreaStr = c.getBornAreaStr();
        String commonBornArea = "";
        if (borbAreaStr.contains(targetBornAreaStr)) {
            commonBornArea = targetBornAreaStr;
        }
        if (targetBornAreaStr.contains(borbAreaStr)) {
            commonBornArea = borbAreaStr;
        }

        if (!TextUtils.isEmpty(commonBornArea)) {
            String tip = String.format("你们是 %s 的老乡", commonBornArea);
            homieFrame.setVisibility(View.VISIBLE);
            homieTip.setText(tip);
        }

        String commonIndustry = commonIndustry(c);
        if (!TextUtils.isEmpty(commonIndustry)) {
            String tip = String.format("你们是 %s 的同行", commonIndustry);
            industryFrame.setVisibility(View.VISIBLE);
            industryTip.setText(tip);
        }

        String commonHobbies = commonHobbies(c);
        if (!TextUtils.isEmpty(commonHobbies)) {
            String tip = String.format("你们有共同的兴趣爱好：%s", commonHobbies);
            interestFrame.setVisibility(View.VISIBLE);
            interestTip.setText(tip);
        }

        // An empty result means no shared groups, so that row stays hidden.
        String commonHomes = countCommonHomes(c);
        if (!TextUtils.isEmpty(commonHomes)) {
            String tip = String.format("你们有%s个共同的群", commonHomes);
            sameHomeFrame.setVisibility(View.VISIBLE);
            sameHomeTip.setText(tip);
        }
    }
}
