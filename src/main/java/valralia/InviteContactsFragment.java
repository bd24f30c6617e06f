/*
 * Shows a checkbox list of people to invite and mirrors which of them are picked. Depending on the
 * "mode" argument, the list holds either the signed-in account's followers or a paged contact
 * list. loadContacts fills the contacts list that the base list renders through getPersonList. The
 * row hooks then draw each row with a checkbox that is ticked when its account id is in
 * selectedContacts. Tapping a row only tells the host activity to add or remove that contact;
 * selectedContacts itself is changed by selectContact, unselectContact, addSelected and the
 * pruning done after each load. setHost must be called before any row is tapped.
 */
package valralia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.PersonListFragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.InviteOthersToCommentAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ViewHelper;

import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteContactsFragment extends PersonListFragment<CloudContact> {

    /**
     * Rows shown by the list. A first-page load replaces them and later pages append to them.
     */
    private ArrayList<CloudContact> contacts = new ArrayList<>();
    /**
     * Picked contacts. They are matched against rows by account id, not by object identity.
     */
    private ArrayList<CloudContact> selectedContacts = new ArrayList<>();
    /**
     * 0 fetches followers and keeps the empty tip up to date; any other value fetches paged
     * contacts. Set from the "mode" argument.
     */
    private int mode = 0;
    private InviteOthersToCommentAct host;

    /**
     * Acts only when no rows are loaded. It inflates the shared empty layout once and reuses it on
     * later calls; with rows present nothing changes.
     */
    private void updateEmptyTip() {
        int size = contacts.size();
        if (size == 0 && adapter.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
            TextView tipTv = emptyView.findViewById(R.id.tv_tip);
            tipTv.setText("你还没有关注人");
            adapter.setEmptyView(emptyView);
        } else if (size == 0 && adapter.getEmptyView() != null) {
            TextView tipTv = adapter.getEmptyView().findViewById(R.id.tv_tip);
            tipTv.setText("你还没有关注人");
        }
    }

    private CloudContact findSelected(CloudContact contact) {
        for (int i = 0; i < selectedContacts.size(); i++) {
            // Matches by account id, so a row object from a later load still finds the selection
            // stored from an earlier one.
            if (selectedContacts.get(i).getAccountId() == contact.getAccountId()) {
                return selectedContacts.get(i);
            }
        }
        return null;
    }

    /**
     * Drops each selection whose account id is not among the loaded rows, scanning every row for
     * every selection.
     */
    private void removeUnselected() {
        for (int i = 0; i < selectedContacts.size(); i++) {
            boolean exist = false;
            for (int j = 0; j < contacts.size(); j++) {
                if (selectedContacts.get(i).getAccountId() == contacts.get(j).getAccountId()) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                selectedContacts.remove(i);
                // Steps back so the element that shifted into slot i after the removal is still
                // checked.
                i--;
            }
        }
    }

    private void loadContacts(int count, String lastId) {
        ImRequest.ImCallback callback = new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String desc) {
                Logger.log(desc);
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object tag, JSONObject data) {
                try {
                    // An empty lastId marks a first-page load, so earlier rows are discarded
                    // before the new page is appended.
                    if (TextUtils.isEmpty(lastId)) {
                        contacts.clear();
                    }
                    JSONArray jsonArr = data.optJSONArray("list");
                    if (jsonArr != null) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject dataJson = jsonArr.getJSONObject(i);
                            CloudContact contact = CloudContact.toCloudContact(dataJson);
                            // The signed-in account itself is never added as an invitee.
                            if (contact.getAccountId() != AccountManager.getInstance().getAccountId()) {
                                contacts.add(contact);
                            }
                        }
                    }
                    if (TextUtils.isEmpty(lastId)) {
                        refreshList();
                    } else {
                        // Later pages only notify the adapter and footer with the number of items
                        // received, which is 0 when the response has no list.
                        ViewHelper.notifyAdapterWithSpringFooter(recyclerView, adapter, springView, jsonArr == null ? 0 : jsonArr.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing threw, so pruning, the empty tip and finishing the spring
                // view happen on every successful response.
                removeUnselected();
                if (mode == 0) {
                    updateEmptyTip();
                }
                springView.onFinishFreshAndLoad();
            }
        };
        if (mode == 0) {
            // The follower fetch takes no count or lastId, so both go unused in mode 0.
            ContactHelper.fetchFollowers(AccountManager.getInstance().getAccountId(), callback);
        } else {
            // Paged contact fetch of count items after lastId; the leading 0, -1 and null are
            // passed unchanged on every page.
            ContactHelper.fetchContacts(0, -1, null, count, lastId, callback);
        }
    }

    //----------------------------------- extends PersonListFragment -----------------------------------------------------------------------

    public void setHost(InviteOthersToCommentAct host) {
        this.host = host;
    }

    public void selectContact(CloudContact entry) {
        // A contact already selected by account id is not added twice, and in that case the list
        // is not redrawn.
        if (findSelected(entry) == null) {
            selectedContacts.add(entry);
            refreshList();
        }
    }

    public void unselectContact(CloudContact entry) {
        CloudContact item = findSelected(entry);
        if (item != null) {
            selectedContacts.remove(item);
            refreshList();
        }
    }

    public void addSelected(ArrayList<CloudContact> datas) {
        // Adds without the duplicate check or the redraw that selectContact performs.
        selectedContacts.addAll(datas);
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        if (bundle != null) {
            // A null bundle or a missing key keeps mode 0.
            mode = bundle.getInt("mode", 0);
        }
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setVisibility(View.GONE);
    }

    @Override
    public boolean onSortData(ArrayList<CloudContact> list) {
        return false;
    }

    @Override
    protected ArrayList getPersonList() {
        return contacts;
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
    }

    @Override
    protected void initContent() {
        adjustListLayout();
        // First page of 20; in mode 0 the follower fetch ignores this size.
        loadContacts(20, null);
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder holder, CloudContact entry, CheckBox checkBox) {
        // Returns true after showing the box, which is ticked exactly when the entry's account id
        // is selected.
        checkBox.setVisibility(View.VISIBLE);
        CloudContact item = findSelected(entry);
        if (item != null) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        return true;
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder holder, CloudContact entry, ImageView logoIv) {
        return false;
    }

    @Override
    public boolean onFillingSection(BaseViewHolder holder, CloudContact last, CloudContact cur, TextView sectionTv) {
        return false;
    }

    @Override
    public boolean onFillingContentView(BaseViewHolder holder, CloudContact entry, TextView contentTv) {
        contentTv.setVisibility(View.VISIBLE);
        // The content line joins the fans count and the agree count into one string.
        contentTv.setText(entry.getFansCount() + "粉丝  获抬" + entry.getBeAgreeNum());
        return true;
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder holder, CloudContact entry, ImageView iconImg) {
        return false;
    }

    @Override
    public boolean onFillingName(BaseViewHolder holder, CloudContact entry, TextView nameTv) {
        return false;
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder holder, CloudContact entry, ImageView iconImg) {
        return false;
    }

    @Override
    protected void onItemSelected(CloudContact entry) {
        // A selected contact is passed to the host's removal using the stored instance, and an
        // unselected one to its addition. host must already be set.
        CloudContact item = findSelected(entry);
        if (item != null) {
            host.removeContact(item);
        } else {
            host.addContact(entry);
        }
        // Redraws rows after the host call.
        refreshList();
    }
}
