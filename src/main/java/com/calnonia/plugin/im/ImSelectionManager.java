/*
 * Keeps the process-wide state for picking, forwarding and previewing chat messages, and lets
 * observers watch the selection count. It holds a pending message list, a separate
 * selected-message list, and two id-to-Boolean selection maps that every toggle or set writes
 * together before observers are told how many entries in selectedById are true. Four static
 * file-type lists, checked together with the message type and imId, decide which messages count as
 * previewable, downloadable, transmittable or shareable, and the getters and has… checks filter
 * the pending list with them. fillAllSendFields and transmitAllTo rewrite every pending message
 * for sending and then sort the list by id, so removeFirstMessage hands them out in ascending id
 * order.
 */
package com.calnonia.plugin.im;

import android.content.Context;

import com.calnonia.util.ListUtil;
import account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

public class ImSelectionManager extends Observable {
    /**
     * Created when the class loads; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static ImSelectionManager instance = new ImSelectionManager();
    /**
     * Keys are Long imIds and values Boolean. Entries set to false stay in the map, so counting
     * and getSelectedIds check the value, not just the key.
     */
    private HashMap selectedById = new HashMap();
    /**
     * Keyed by the imGroupImId argument of the selection methods; always written in step with
     * selectedById.
     */
    private HashMap selectedByImId = new HashMap();
    /**
     * Pending IM objects, deduplicated by the (id, imId) pair in addMessage. They stay in
     * insertion order until sortById runs.
     */
    private ArrayList messages = new ArrayList();
    /**
     * Deduplicated by imId alone and kept apart from the two maps; getSelectedCount reports its
     * size.
     */
    private ArrayList selectedMessages = new ArrayList();
    /**
     * This class only stores and returns this flag; no method here reads it.
     */
    private boolean singleSelect = false;
    /**
     * Read only by getPreviewableMessages; clearMessages sets it back to true.
     */
    private boolean filterFileTypes = true;
    /**
     * When true, isPreviewable accepts any file type except on messages of type 99; clearMessages
     * sets it back to false.
     */
    private boolean allTypesAllowed = false;

    /**
     * Public and mutable list of Integer file-type codes. The is… checks only call contains, which
     * boxes the int and compares with equals, so the order of the adds does not matter.
     */
    public static final ArrayList previewFileTypes = new ArrayList();

    static {
        previewFileTypes.add(0);
        previewFileTypes.add(1);
        previewFileTypes.add(2);
        previewFileTypes.add(5);
        previewFileTypes.add(3);
        previewFileTypes.add(4);
        previewFileTypes.add(12);
        previewFileTypes.add(15);
        previewFileTypes.add(22);
        previewFileTypes.add(23);
        previewFileTypes.add(6);
        previewFileTypes.add(7);
        previewFileTypes.add(8);
        previewFileTypes.add(9);
        previewFileTypes.add(26);
        previewFileTypes.add(27);
        previewFileTypes.add(29);
        previewFileTypes.add(30);
        previewFileTypes.add(33);
        previewFileTypes.add(34);
        previewFileTypes.add(35);
    }

    /**
     * Checked by isDownloadable, together with a nonzero imId and a type other than 99.
     */
    public static final ArrayList downloadableFileTypes = new ArrayList();

    static {
        downloadableFileTypes.add(0);
        downloadableFileTypes.add(1);
        downloadableFileTypes.add(2);
        downloadableFileTypes.add(5);
        downloadableFileTypes.add(3);
        downloadableFileTypes.add(4);
        downloadableFileTypes.add(15);
        downloadableFileTypes.add(20);
        downloadableFileTypes.add(12);
        downloadableFileTypes.add(6);
        downloadableFileTypes.add(7);
        downloadableFileTypes.add(8);
        downloadableFileTypes.add(22);
        downloadableFileTypes.add(10);
        downloadableFileTypes.add(17);
        downloadableFileTypes.add(23);
        downloadableFileTypes.add(104);
        downloadableFileTypes.add(9);
        downloadableFileTypes.add(28);
        downloadableFileTypes.add(26);
        downloadableFileTypes.add(27);
        downloadableFileTypes.add(29);
        downloadableFileTypes.add(30);

        downloadableFileTypes.add(33);
        downloadableFileTypes.add(34);
        downloadableFileTypes.add(35);
    }

    /**
     * Checked by isTransmittable under the same extra conditions as isDownloadable.
     */
    public static final ArrayList transmittableFileTypes = new ArrayList();

    static {
        transmittableFileTypes.add(0);
        transmittableFileTypes.add(1);
        transmittableFileTypes.add(2);
        transmittableFileTypes.add(5);
        transmittableFileTypes.add(4);
        transmittableFileTypes.add(10);
        transmittableFileTypes.add(3);
        transmittableFileTypes.add(7);
        transmittableFileTypes.add(23);
        transmittableFileTypes.add(9);
    }

    /**
     * Checked by isShareable, which requires only a type other than 99.
     */
    public static final ArrayList shareableFileTypes = new ArrayList();

    static {
        shareableFileTypes.add(0);
        shareableFileTypes.add(1);
        shareableFileTypes.add(2);
        shareableFileTypes.add(5);
        shareableFileTypes.add(4);
        shareableFileTypes.add(10);
        shareableFileTypes.add(3);
        shareableFileTypes.add(8);
        shareableFileTypes.add(15);
        shareableFileTypes.add(22);
        shareableFileTypes.add(9);
        shareableFileTypes.add(23);
    }

    public static ImSelectionManager getInstance() {
        return instance;
    }

    private ImSelectionManager() {

    }

    /**
     * Selection sort ascending by getId(), moving each minimum to position k with remove then add.
     * The start value is Long.MAX_VALUE, so any smaller id replaces it; the default index is kept
     * only when all remaining ids equal that value.
     */
    private void sortById() {
        if (this.messages == null || this.messages.isEmpty())
            return;

        // Stops one short of the end because the passes before it have already moved every smaller
        // id forward. Example: ids [5, 2, 9] become [2, 5, 9] at k = 0, and k = 1 leaves 5 where
        // it is.
        for (int k = 0; k < this.messages.size() - 1; ++k) {
            // 1步先找到最小的.
            long minid = Long.MAX_VALUE;
            int minindex = this.messages.size() - 1;

            for (int i = k; i < this.messages.size(); ++i) {
                IM im = (IM) this.messages.get(i);
                if (im.getId() < minid) {
                    minid = im.getId();
                    minindex = i;
                }
            }

            // Remove-then-insert shifts the elements from k up to minindex right by one instead of
            // swapping. Because the strict < picks the first minimum, messages with equal ids keep
            // their relative order.
            IM im = (IM) this.messages.remove(minindex);
            this.messages.add(k, im);
        }
    }

    /**
     * Returns before setChanged when nobody is observing. Otherwise setChanged must come first, or
     * Observable skips the notification. Observers receive an Integer counting only the true
     * values in selectedById, not selectedByImId or selectedMessages.
     */
    public void notifySelectedCount() {
        if (countObservers() == 0)
            return;
        setChanged();
        int n = 0;
        for (Map.Entry s : (Set<Map.Entry>) selectedById.entrySet()) {
            if ((Boolean) s.getValue())
                n++;
        }

        notifyObservers(n);
    }

    /**
     * Only imId is compared, so a message whose imId is already present is ignored even if its id
     * differs. Among messages with imId 0, only the first is kept.
     */
    public void addSelected(IM im) {
        for (int i = 0; i < selectedMessages.size(); i++) {
            if (((IM) selectedMessages.get(i)).getImId() == im.getImId()) {
                return;
            }
        }
        selectedMessages.add(im);
    }

    /**
     * Deduplicates by getId and getImId; a second message with both the same is ignored. A chat's
     * messages fetched from the server all have id 0 and differ by imId; messages built for a
     * forward have imId 0 and differ by id.
     */
    public void addMessage(IM im) {
        for (int i = 0; i < messages.size(); i++) {
            if (((IM) messages.get(i)).getId() == im.getId() && ((IM) messages.get(i)).getImId() == im.getImId()) {
                return;
            }
        }
        messages.add(im);
    }

    /**
     * Removes at most one entry: the first whose imId matches.
     */
    public void removeSelected(IM im) {
        for (int i = 0; i < selectedMessages.size(); i++) {
            if (((IM) selectedMessages.get(i)).getImId() == im.getImId()) {
                selectedMessages.remove(i);
                return;
            }
        }

    }

    /**
     * Matches on the same (id, imId) pair that addMessage uses, and removes only the first match.
     */
    public void removeMessage(IM im) {
        for (int i = 0; i < messages.size(); i++) {
            if (((IM) messages.get(i)).getId() == im.getId() && ((IM) messages.get(i)).getImId() == im.getImId()) {
                messages.remove(i);
                return;
            }
        }
    }

    /**
     * Each list slot is replaced by the object ListUtil.copy returns, and the send fields are
     * filled on that object. fromId is passed as the target id. The list is sorted by id
     * afterwards.
     */
    public void fillAllSendFields(Context context, long fromId, long imGroupId, String toName, boolean groupIM,
            int CurrentTalkChannel) {
        IM im = null;
        for (int i = 0; i < messages.size(); i++) {
            im = ListUtil.copy(((IM) messages.get(i)));
            messages.set(i, im);
            fillSendFields(context, im, fromId, imGroupId, toName, groupIM, CurrentTalkChannel);
        }
        sortById();
    }

    /**
     * Stamps the current time, status 0, type 0 and topic 0, clears the group name, and takes
     * every sender field from AccountManager's current account. getOrCreateThreadId is called
     * last, so it receives the message with its target and group fields already filled.
     */
    public void fillSendFields(Context context, IM im, long targetId, long imGroupId, String toName, boolean groupIM,
            int CurrentTalkChannel) {
        im.setDate(System.currentTimeMillis());
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setFromAccountName(AccountManager.getInstance().getUserName());
        im.setFromAccountLogo(AccountManager.getInstance().getLogo());
        // If getAccountInfo or getContact returns null, this line throws a NullPointerException
        // and the thread id is never set.
        im.setFromAccountGender(AccountManager.getInstance().getAccountInfo().getContact().getGender());

        im.setToAccount(targetId);
        im.setToAccountName(toName);
        im.setImGroupName(null);
        im.setImGroupId(imGroupId);
        im.setShowFlagNew(CurrentTalkChannel);
        im.setTopicId(0);

        im.setType(0);
        im.setValraLiaIM(!groupIM);
        long threadId = ImConversationHelper.getOrCreateThreadId(context, im, 0);
        im.setGroupId(threadId);
    }

    /**
     * Same as transmitAllTo with flag false.
     */
    public void forwardAll(Context context, long fromId, long imGroupId, boolean groupIM, int CurrentTalkChannel) {
        transmitAllTo(context, fromId, imGroupId, groupIM, false, CurrentTalkChannel);
    }

    /**
     * Follows the same copy, fill and sort steps as fillAllSendFields, but only the
     * transmit-target fields and the group flag are written. fromId becomes the transmit target
     * account id.
     */
    public void transmitAllTo(Context context, long fromId, long imGroupId, boolean groupIM, boolean flag,
            int CurrentTalkChannel) {
        IM im = null;
        for (int i = 0; i < messages.size(); i++) {
            im = ListUtil.copy(((IM) messages.get(i)));
            messages.set(i, im);
            fillTransmitFields(context, im, fromId, imGroupId, groupIM, flag, CurrentTalkChannel);
        }
        sortById();
    }

    public void fillTransmitFields(Context context, IM im, long targetId, long imGroupId, boolean groupIM, boolean b,
            int CurrentTalkChannel) {
        // Only the transmit-target fields and the group flag are set; the sender, date and thread
        // fields are left untouched.
        im.setTransmitTargetImGroupId(imGroupId);
        im.setTransmitTargetAccountId(targetId);
        im.setTransmitTargetTalkChannel(CurrentTalkChannel);
        im.setValraLiaIM(!groupIM);
        if (!b) {
            im.getFileType();
        }
    }

    public void setAllTypesAllowed(boolean flag) {
        allTypesAllowed = flag;
    }

    public void setSingleSelect(boolean flag) {
        singleSelect = flag;
    }

    public void setFilterFileTypes(boolean flag) {
        filterFileTypes = flag;
    }

    public boolean getSingleSelect() {
        return singleSelect;
    }

    /**
     * Writes the same flag under both keys, then notifies observers, even when the flag is false.
     */
    public void setSelected(long imId, long imGroupImId, boolean flag) {
        selectedById.put(imId, flag);
        selectedByImId.put(imGroupImId, flag);
        notifySelectedCount();
    }

    /**
     * A message is downloadable only when imId is nonzero, the type is not 99, and the file type
     * is in downloadableFileTypes.
     */
    public boolean isDownloadable(IM im) {
        if (im.getImId() == 0)
            return false;
        int filetype = im.getFileType();
        if (im.getType() == 99)
            return false;
        if (downloadableFileTypes.contains(filetype))
            return true;
        else
            return false;
    }

    /**
     * Applies the same three conditions as isDownloadable, but checks them against
     * transmittableFileTypes.
     */
    public boolean isTransmittable(IM im) {
        int filetype = im.getFileType();
        return (im.getType() != 99 && im.getImId() != 0
                && transmittableFileTypes.contains(filetype));
    }

    /**
     * Unlike the downloadable and transmittable checks there is no imId test, so a message with
     * imId 0 can still be shareable.
     */
    public boolean isShareable(IM im) {
        int filetype = im.getFileType();
        if (im.getType() == 99)
            return false;
        if (shareableFileTypes.contains(filetype))
            return true;
        else
            return false;
    }

    public boolean isPreviewable(IM im) {
        int filetype = im.getFileType();
        if (im.getType() == 99)
            return false;
        // Checked after the type-99 test, so type 99 stays non-previewable even when all types are
        // allowed.
        if (allTypesAllowed)
            return true;
        if (previewFileTypes.contains(filetype))
            return true;
        else
            return false;
    }

    /**
     * Lookup uses imId in selectedById, falling back to imGroupImId in selectedByImId when imId is
     * 0, so the state read is the one the writes below store. Example: (0, 7) reads and writes key
     * 7 of selectedByImId.
     */
    public boolean toggleSelected(long imId, long imGroupImId) {
        // With both ids at 0 nothing is stored and no notification is sent.
        if (imId == 0 && imGroupImId == 0)
            return false;
        long id = 0;
        id = imId == 0 ? imGroupImId : imId;
        Boolean b = (Boolean) (imId == 0 ? selectedByImId : selectedById).get(id);
        // A missing entry counts as unselected and becomes true. Both maps are written with the
        // raw arguments, so when imId is 0, key 0 is also set in selectedById and is counted by
        // notifySelectedCount.
        if (b == null) {
            selectedById.put(imId, true);
            selectedByImId.put(imGroupImId, true);
            notifySelectedCount();
            return true;
        } else {
            selectedById.put(imId, !b);
            selectedByImId.put(imGroupImId, !b);
            notifySelectedCount();
            return !b;
        }
    }

    /**
     * Unlike toggleSelected, this always reads selectedByImId by imGroupImId, even when imId is
     * nonzero. Example: (4, 0) reads key 0 of selectedByImId and writes key 4 in selectedById and
     * key 0 in selectedByImId.
     */
    public boolean toggleSelectedByImId(long imId, long imGroupImId) {
        if (imId == 0 && imGroupImId == 0)
            return false;

        Boolean b = (Boolean) selectedByImId.get(imGroupImId);
        if (b == null) {
            selectedById.put(imId, true);
            selectedByImId.put(imGroupImId, true);
            notifySelectedCount();
            return true;
        } else {
            selectedById.put(imId, !b);
            selectedByImId.put(imGroupImId, !b);
            notifySelectedCount();
            return !b;
        }
    }

    /**
     * Empties both maps without notifying observers; selectedMessages is left as it is.
     */
    public void clearSelection() {
        selectedById.clear();
        selectedByImId.clear();
    }

    public void clearSelectedMessages() {
        selectedMessages.clear();
    }

    /**
     * Also resets the two filter flags to their defaults. The selection maps and selectedMessages
     * are not touched.
     */
    public void clearMessages() {
        messages.clear();
        filterFileTypes = true;
        allTypesAllowed = false;
    }

    /**
     * Long-press on one message: the pending list holds just that message, to be sent one by one.
     */
    public void updateTransmitState(IM im) {
        clearMessages();
        addMessage(im);
    }

    /**
     * Returns the keys whose value is true, in HashMap iteration order, which is unspecified.
     */
    public ArrayList getSelectedIds() {
        ArrayList a = new ArrayList();
        for (Map.Entry s : (Set<Map.Entry>) selectedById.entrySet()) {
            if ((Boolean) s.getValue()) {
                a.add((Long) s.getKey());
            }
        }
        return a;
    }

    public ArrayList getSelectedImIds() {
        ArrayList a = new ArrayList();
        for (Map.Entry s : (Set<Map.Entry>) selectedByImId.entrySet()) {
            if ((Boolean) s.getValue()) {
                a.add((Long) s.getKey());
            }
        }
        return a;
    }

    public int getMessageCount() {
        return messages.size();
    }

    /**
     * Counts selectedMessages, not the maps, so it can differ from the number sent to observers.
     */
    public int getSelectedCount() {
        return selectedMessages.size();
    }

    /**
     * Returns the live list itself, so a caller's changes go straight into the manager's state.
     */
    public ArrayList getMessages() {
        return messages;
    }

    public ArrayList getShareableMessages() {
        ArrayList a = new ArrayList();
        IM im = null;
        for (int i = 0; i < messages.size(); i++) {
            im = ((IM) messages.get(i));
            if (isShareable(im)) {
                a.add(im);
            }
        }

        return a;
    }

    public ArrayList getTransmittableMessages() {
        ArrayList a = new ArrayList();
        IM im = null;
        for (int i = 0; i < messages.size(); i++) {
            im = ((IM) messages.get(i));
            if (isTransmittable(im)) {
                a.add(im);
            }
        }

        return a;
    }

    /**
     * With filtering on, isPreviewable alone decides. Example: file type 20, type 0,
     * allTypesAllowed false is left out when filtering is on and included when it is off.
     */
    public ArrayList getPreviewableMessages() {
        ArrayList a = new ArrayList();
        IM im = null;
        for (int i = 0; i < messages.size(); i++) {
            im = ((IM) messages.get(i));
            if (filterFileTypes) {
                if (isPreviewable(im))
                    a.add(im);
            } else {
                // 文件类型 20 不管是不是可预览都加入
                if (im.getFileType() == 20) {
                    a.add(im);
                } else {
                    if (isPreviewable(im))
                        a.add(im);
                }
            }
        }

        return a;
    }

    /**
     * Returns false for an empty list and true as soon as one message fails isShareable.
     */
    public boolean hasNonShareable() {
        if (messages == null)
            return false;
        for (int i = 0; i < messages.size(); i++) {
            if (!isShareable(((IM) messages.get(i))))
                return true;
        }
        return false;
    }

    public boolean hasNonTransmittable() {
        if (messages == null)
            return false;
        for (int i = 0; i < messages.size(); i++) {
            if (!isTransmittable(((IM) messages.get(i))))
                return true;
        }
        return false;
    }

    public boolean hasNonPreviewable() {
        if (messages == null)
            return false;
        for (int i = 0; i < messages.size(); i++) {
            if (!isPreviewable(((IM) messages.get(i))))
                return true;
        }
        return false;
    }

    /**
     * Returns true as soon as one message passes isTransmittable; an empty list gives false.
     */
    public boolean hasTransmittable() {
        if (messages == null)
            return false;
        for (int i = 0; i < messages.size(); i++) {
            if (isTransmittable(((IM) messages.get(i))))
                return true;
        }
        return false;
    }

    /**
     * Key 0 always reads as unselected, even though toggleSelected can store a value under key 0.
     */
    public boolean isImIdSelected(long imGroupImId) {
        if (imGroupImId == 0 || selectedByImId.get(imGroupImId) == null)
            return false;

        return (boolean) selectedByImId.get(imGroupImId);
    }

    public boolean getFilterFileTypes() {
        return filterFileTypes;
    }

    /**
     * Returns null on an empty list. Taking from the front means repeated calls go through the
     * list in its current order, which is ascending id after a fill or transmit.
     */
    public IM removeFirstMessage() {
        if (messages.size() == 0)
            return null;
        return (IM) messages.remove(0);
    }

}
