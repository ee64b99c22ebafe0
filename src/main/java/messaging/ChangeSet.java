package messaging;

import app.messaging.NotificationMessage;

import java.util.ArrayList;

/**
 * What a comparison of two message lists found: the messages to record (with their states), the
 * media to keep (inserts for new messages, updates for removed ones) and the kinds of announced
 * media files of new (deleteIds) and removed (removeIds) messages. Each list stays null until
 * something is added to it.
 */
public class ChangeSet {
    /**
     * Every list is null until its first add, so readers must check for null before iterating.
     */
    public ArrayList<NotificationMessage> records;
    public ArrayList<ChangeItem> inserts;
    public ArrayList<ChangeItem> updates;
    public ArrayList<Integer> deleteIds;
    public ArrayList<Integer> removeIds;

    private boolean diffFound;

    public ChangeSet() {
    }

    /**
     * A set recording every given message, for a list that had nothing to be compared with.
     */
    public ChangeSet(NotificationMessage[] messages) {
        if (messages != null) {
            for (NotificationMessage message : messages) {
                // diffFound stays false here, since nothing was compared.
                addRecord(message);
            }
        }
    }

    public void addRecord(NotificationMessage message) {
        // Null messages and items are dropped, so records, inserts and updates never hold null.
        if (message == null) return;
        if (records == null) records = new ArrayList<>();
        records.add(message);
    }

    public void addInsert(ChangeItem item) {
        if (item == null) return;
        if (inserts == null) inserts = new ArrayList<>();
        inserts.add(item);
    }

    public void addUpdate(ChangeItem item) {
        if (item == null) return;
        if (updates == null) updates = new ArrayList<>();
        updates.add(item);
    }

    public void addDeleteId(int id) {
        // Ids are kept as given, duplicates included.
        if (deleteIds == null) deleteIds = new ArrayList<>();
        deleteIds.add(id);
    }

    public void addRemoveId(int id) {
        if (removeIds == null) removeIds = new ArrayList<>();
        removeIds.add(id);
    }

    /**
     * True when the two lists could be paired, so the records come from a real comparison.
     */
    public boolean isDiffFound() {
        return diffFound;
    }

    public void setDiffFound(boolean diffFound) {
        this.diffFound = diffFound;
    }

    /**
     * The recorded messages as an array (empty when there are none).
     */
    public NotificationMessage[] getMatchedRecords() {
        // A fresh array is built on every call, so changing it leaves records as they are.
        if (records == null) {
            return new NotificationMessage[0];
        }
        return records.toArray(new NotificationMessage[0]);
    }
}
