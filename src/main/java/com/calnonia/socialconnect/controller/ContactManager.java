/*
 * Holds one shared record of the batch-message targets: the chosen friends, the friends excluded
 * from them, and an all-selected flag. Saving replaces all three and, if a summary view is still
 * alive, asks it to refresh. Submitting saves and then posts an update intent on the EventBus.
 * getBatchTargetIds builds the comma-separated target ids from the chosen contacts minus the
 * excluded ones.
 */
package com.calnonia.socialconnect.controller;

import android.content.Intent;

import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.view.CusBatchIMSelectionView;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 群发：the friends chosen as targets of a batch message. Saving keeps the choice and refreshes the
 * summary bar; submitting also tells the chat page that the targets changed.
 */
public class ContactManager {
    private static final ContactManager instance = new ContactManager();

    private final ArrayList<CloudContact> selectedContacts = new ArrayList<CloudContact>();
    private final ArrayList<CloudContact> excludedContacts = new ArrayList<CloudContact>();
    private boolean allSelected;
    /**
     * Weak, so the manager does not keep the view alive; stays null until setSelectionView is
     * called.
     */
    private WeakReference<CusBatchIMSelectionView> selectionView;

    private ContactManager() {
    }

    public static ContactManager getInstance() {
        return instance;
    }

    public void setSelectionView(CusBatchIMSelectionView view) {
        this.selectionView = new WeakReference<CusBatchIMSelectionView>(view);
    }

    /**
     * Replaces the previous state entirely. A null list leaves the matching list empty, and a null
     * flag counts as false. The contacts are copied into this object's own lists, so later changes
     * to the caller's lists do not show here.
     */
    public synchronized void saveContactSelection(ArrayList<CloudContact> selected, ArrayList<CloudContact> excluded, Boolean all) {
        selectedContacts.clear();
        if (selected != null) {
            selectedContacts.addAll(selected);
        }
        excludedContacts.clear();
        if (excluded != null) {
            excludedContacts.addAll(excluded);
        }
        allSelected = all != null && all;
        // The view may have been collected or never set; either way only the stored selection
        // changes.
        CusBatchIMSelectionView view = selectionView == null ? null : selectionView.get();
        if (view != null) {
            view.updateSummary();
        }
    }

    /**
     * The event is posted only after the save has finished, so receivers that read back the
     * selection see the new values.
     */
    public void submitContactSelection(ArrayList<CloudContact> selected, ArrayList<CloudContact> excluded, Boolean all) {
        saveContactSelection(selected, excluded, all);
        EventBus.getDefault().post(new Intent("BatchIMDataController_INTENT_UPDATE_BATCH_IM_TARGET"));
    }

    public synchronized ArrayList<CloudContact> getSelectedContacts() {
        // A copy is returned, so callers cannot change the stored selection through it.
        return new ArrayList<CloudContact>(selectedContacts);
    }

    /**
     * Account ids of the chosen friends, comma separated, without the excluded ones.
     */
    public synchronized String getBatchTargetIds() {
        StringBuilder sb = new StringBuilder();
        // Skips any contact whose account id is in the excluded list. For example, selected ids 5,
        // 7 and 9 with 7 excluded give "5,9", and an empty selection gives "".
        for (CloudContact contact : selectedContacts) {
            boolean excluded = false;
            for (CloudContact e : excludedContacts) {
                if (e.getAccountId() == contact.getAccountId()) {
                    excluded = true;
                    break;
                }
            }
            if (excluded) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(contact.getAccountId());
        }
        return sb.toString();
    }
}
