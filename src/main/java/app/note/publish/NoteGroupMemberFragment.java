/*
 * Lets the user pick group members for a note and shows who was picked. A tap on the member row
 * opens a member list for the note's home id. That list's result replaces selectedMembers and
 * redraws up to three avatars. isValid then joins the chosen account ids into the note's recipient
 * field, so that field only holds the selection once isValid has run.
 */
package app.note.publish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.note.activity.SubscribeAccountMemberListAct;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;

public class NoteGroupMemberFragment extends NoteEditorFragment implements View.OnClickListener {
    /**
     * Raw list of CloudContact objects as returned in the picker's result, so every read casts its
     * elements.
     */
    private ArrayList selectedMembers = new ArrayList();
    private View logosLayout;
    private CircularImage logo1, logo2, logo3;
    private CircularImage logo1Bg, logo2Bg, logo3Bg;

    private void bindLogoViews() {
        logo1 = (CircularImage) findViewSafe(R.id.logo_1);
        logo2 = (CircularImage) findViewSafe(R.id.logo_2);
        logo3 = (CircularImage) findViewSafe(R.id.logo_3);
        logo1Bg = (CircularImage) findViewSafe(R.id.logo_1_bg);
        logo2Bg = (CircularImage) findViewSafe(R.id.logo_2_bg);
        logo3Bg = (CircularImage) findViewSafe(R.id.logo_3_bg);
    }

    /**
     * All six avatar views are hidden first, so a smaller new selection leaves no stale avatars.
     * Then one avatar and its background are shown per member, up to three. With five members only
     * the first three show; with two, the third pair stays hidden.
     */
    private void showSelectedLogos() {
        logo1.setVisibility(View.GONE);
        logo1Bg.setVisibility(View.GONE);
        logo2.setVisibility(View.GONE);
        logo2Bg.setVisibility(View.GONE);
        logo3.setVisibility(View.GONE);
        logo3Bg.setVisibility(View.GONE);


        if (selectedMembers.size() > 0) {
            logosLayout.setVisibility(View.VISIBLE);
            logo1Bg.setVisibility(View.VISIBLE);
            logo1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(activity, logo1, ImageUrlUtil.getImageUrl(((CloudContact) selectedMembers.get(0)).getLogo()));
        }
        if (selectedMembers.size() > 1) {
            logo2Bg.setVisibility(View.VISIBLE);
            logo2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(activity, logo2, ImageUrlUtil.getImageUrl(((CloudContact) selectedMembers.get(1)).getLogo()));
        }
        if (selectedMembers.size() > 2) {
            logo3Bg.setVisibility(View.VISIBLE);
            logo3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(activity, logo3, ImageUrlUtil.getImageUrl(((CloudContact) selectedMembers.get(2)).getLogo()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_publish_note_below_select_group_member;
    }

    @Override
    protected void initViews(View root) {
        findViewSafe(R.id.layout_group_member).setOnClickListener(this);
        logosLayout = findViewSafe(R.id.layout_logos);
        // The logo row stays hidden until a result with at least one member arrives.
        logosLayout.setVisibility(View.GONE);

        bindLogoViews();
    }

    @Override
    public boolean isValid() {
        // A hidden section does not block publishing and leaves toAids untouched.
        if (!isVisible()) return true;
        String toAids = "";
        if (selectedMembers == null || selectedMembers.isEmpty()) {
            noteElement.setToAids("");
            return false;
        } else {
            for (int i = 0; i < selectedMembers.size(); i++) {
                // Adds a comma after each id but the last, so ids 7, 12 and 30 give "7,12,30".
                toAids += ((CloudContact) selectedMembers.get(i)).getAccountId() + (i == selectedMembers.size() - 1 ? "" : ",");
            }
            noteElement.setToAids(toAids);
            return true;
        }
    }

    @Override
    public String getErrorMessage() {
        return "请选择群成员！";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick keeps the previous selection.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case SELECT_MEMBER_REQUEST_CODE:
                selectedMembers = (ArrayList) data.getSerializableExtra("RETURN_KEY_SELECTED");
                showSelectedLogos();
        }
    }

    /**
     * Marks the member-list request so its result is matched in onActivityResult.
     */
    private static final int SELECT_MEMBER_REQUEST_CODE = 20001;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_group_member:
                Intent intent = new Intent(activity, SubscribeAccountMemberListAct.class);
                // The list is opened with the note's home id, and its result comes back under
                // SELECT_MEMBER_REQUEST_CODE.
                intent.putExtra("BUNDLE_HOME_ID", noteElement.getHomeId());
                ActivityLauncher.startActivityForResultWithAnim(activity, intent, SELECT_MEMBER_REQUEST_CODE);
                break;
        }
    }
}
