/*
 * Stores SMS and MMS messages and per-thread conversation summaries in the default Realm and reads
 * them back, all through static methods with no state of their own. Reads open the default Realm
 * and return live managed objects or RealmResults. Writes take one of two routes. Some run a
 * begin/commit pair on the calling thread. Others pass a lambda to executeTransactionAsync, which
 * runs one of the private helpers (insertMessagesIfAbsent, fillContactInfo,
 * updateConversationsInRealm, deleteThreadData, deleteMessageInRealm, insertMessagesInRealm) later
 * on a background Realm. Conversations are looked up by threadId and messages by id, with threadId
 * or typeMMS added where ids can repeat.
 */
package com.zalrarex.text.ios.data_os13;

import android.content.Context;

import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.utils.PhoneNumberFormatter;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Objects;

public class MessageRepository {

    /**
     * Copies an unmanaged Conversation into Realm in its own synchronous transaction;
     * upsertConversation calls it only when no row has that threadId.
     */
    private static void insertConversation(Conversation newConversation) {
        Realm tempRealm = Realm.getDefaultInstance();
        tempRealm.beginTransaction();
        tempRealm.copyToRealm(newConversation);
        tempRealm.commitTransaction();
    }


    /**
     * Must run inside a write transaction; clearMessages supplies one through executeTransaction.
     */
    private static void deleteAllMessages(Realm realm) {
        realm.where(Message.class).findAll().deleteAllFromRealm();
    }

    /**
     * Must run inside a write transaction; clearConversations supplies one through
     * executeTransaction.
     */
    private static void deleteAllConversations(Realm realm) {
        realm.where(Conversation.class).findAll().deleteAllFromRealm();
    }

    /**
     * Matches id and threadId of an image message (typeMMS 1 or 5: an SMS of the thread may hold the same id);
     * a missing row makes requireNonNull throw NullPointerException instead of returning null.
     */
    public static Message findMmsMessage(long messageId, long threadId) {
        Realm tempRealm = Realm.getDefaultInstance();
        return Objects.requireNonNull(tempRealm.where(Message.class)
                .equalTo("id", messageId).equalTo("threadId", threadId).equalTo("typeMMS", 1)
                .or().equalTo("id", messageId).equalTo("threadId", threadId).equalTo("typeMMS", 5)
                .findFirst());
    }


    /**
     * Only the first message with the id is changed, and it can be of any type or thread. The
     * transaction begins after the query, so an unknown id commits an empty transaction.
     */
    public static void updateMessageType(long messageId, int newType) {
        Realm tempRealm = Realm.getDefaultInstance();
        Message message = tempRealm.where(Message.class).equalTo("id", messageId).findFirst();
        tempRealm.beginTransaction();
        if (message != null) {
            message.setType(newType);
        }
        tempRealm.commitTransaction();
    }

    /**
     * Runs inside the background transaction from deleteMmsMessageAsync and removes only the first
     * row with that id, whatever its thread or type.
     */
    private static void deleteMessageInRealm(long messageId, Realm realm) {
        Message message = realm.where(Message.class).equalTo("id", messageId).findFirst();
        if (message != null) {
            message.deleteFromRealm();
        }
    }

    /**
     * Returns at once; the rows are written later on a background Realm, so a query made right
     * after this call may not see them yet.
     */
    public static void insertMessagesAsync(ArrayList<Message> messageList) {

        Realm.getDefaultInstance().executeTransactionAsync((Realm realm) -> insertMessagesIfAbsent(messageList, realm));
    }

    /**
     * Only the first stored row with the id is compared. For example, a stored id 7 in thread 3
     * and an incoming id 7 in thread 4 gives an insert, while an incoming id 7 in thread 3 is
     * skipped.
     */
    private static void insertMessagesIfAbsent(ArrayList messageList, Realm realm) {
        for (Message msg : (ArrayList<Message>) messageList) {
            Message existingMsg = realm.where(Message.class).equalTo("id", msg.getId()).findFirst();
            if (existingMsg == null || existingMsg.getThreadId() != msg.getThreadId()) {
                realm.insert(msg);
            }
        }
    }

    /**
     * Live results for one thread, oldest first by date.
     */
    public static RealmResults<Message> getMessagesByThread(long threadId) {
        Realm tempRealm = Realm.getDefaultInstance();
        return tempRealm.where(Message.class)
                .equalTo("threadId", threadId)
                .sort("date", Sort.ASCENDING)
                .findAll();
    }

    /**
     * Copies body, date, read and hasAttach onto the conversation with the same threadId and
     * leaves name, number and the notification flag as stored. It returns that stored flag, or
     * false after inserting a new conversation.
     */
    public static boolean upsertConversation(Conversation newConversation) {
        Realm tempRealm = Realm.getDefaultInstance();
        Conversation existingConversation = tempRealm.where(Conversation.class)
                .equalTo("threadId", newConversation.getThreadId())
                .findFirst();
        if (existingConversation != null) {
            tempRealm.beginTransaction();
            existingConversation.setBody(newConversation.getBody());
            existingConversation.setDate(newConversation.getDate());
            existingConversation.setRead(newConversation.getRead());
            existingConversation.setHasAttach(newConversation.getHasAttach());
            tempRealm.commitTransaction();
            return existingConversation.isNotification();
        } else {
            insertConversation(newConversation);
            return false;
        }
    }

    /**
     * Flips the notification flag in place; an unknown threadId writes nothing.
     */
    public static void toggleNotification(long threadId) {
        Realm tempRealm = Realm.getDefaultInstance();
        Conversation existingConversation = tempRealm.where(Conversation.class)
                .equalTo("threadId", threadId)
                .findFirst();
        if (existingConversation != null) {
            tempRealm.beginTransaction();
            existingConversation.setNotification(!existingConversation.isNotification());
            tempRealm.commitTransaction();
        }
    }

    /**
     * Schedules fillContactInfo in a background transaction; the Context is captured by the lambda
     * and used there.
     */
    public static void refreshContactInfo(Context context) {
        Realm.getDefaultInstance().executeTransactionAsync((Realm realm) -> fillContactInfo(context, realm));
    }

    /**
     * Every conversation with a non-empty number gets its name from index 0 and its photo URI from
     * index 1 of the array returned by MessageQueries.getContactNameAndPhoto. Conversations
     * without a number keep their old values. The lookups run while the write transaction is open.
     */
    private static void fillContactInfo(Context context, Realm tempRealm) {
        RealmResults<Conversation> conversations = tempRealm.where(Conversation.class).findAll();
        for (Conversation conversation : conversations) {
            String phoneNumber = conversation.getNumberPhone();
            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                String[] contactInfo = MessageQueries.getContactNameAndPhoto(context, phoneNumber);
                conversation.setName(contactInfo[0]);
                conversation.setUriPhoto(contactInfo[1]);
            }
        }
    }


    /**
     * Linear scan over all conversations that matches with PhoneNumberFormatter.compare rather
     * than string equality. It returns the first match in result order, or null.
     */
    public static Conversation findConversationByNumber(String phoneNumber) {
        RealmResults<Conversation> conversations = listConversations();
        for (Conversation conv : conversations) {
            if (conv.getNumberPhone() != null && PhoneNumberFormatter.compare(conv.getNumberPhone(), phoneNumber)) {
                return conv;
            }
        }
        return null;
    }

    /**
     * Sets read to 1. An unknown thread commits an empty transaction.
     */
    public static void markThreadAsRead(long threadId) {
        Realm tempRealm = Realm.getDefaultInstance();
        Conversation existingConversation = tempRealm.where(Conversation.class)
                .equalTo("threadId", threadId)
                .findFirst();
        tempRealm.beginTransaction();
        if (existingConversation != null) {
            existingConversation.setRead(1);
        }
        tempRealm.commitTransaction();
    }

    /**
     * Only read == 1 counts as read; a missing conversation reports false.
     */
    public static boolean isThreadRead(long threadId) {
        Realm tempRealm = Realm.getDefaultInstance();
        Conversation existingConversation = tempRealm.where(Conversation.class)
                .equalTo("threadId", threadId)
                .findFirst();
        return existingConversation != null && existingConversation.getRead() == 1;
    }

    /**
     * -1 separates a missing conversation from stored read values such as 0 or 1.
     */
    public static int getReadStatus(long threadId) {
        Realm tempRealm = Realm.getDefaultInstance();
        Conversation existingConversation = tempRealm.where(Conversation.class)
                .equalTo("threadId", threadId)
                .findFirst();
        if (existingConversation != null) {
            return existingConversation.getRead();
        }
        return -1;
    }

    public static Conversation findConversation(long threadId) {
        Realm tempRealm = Realm.getDefaultInstance();
        return tempRealm.where(Conversation.class)
                .equalTo("threadId", threadId)
                .findFirst();
    }


    /**
     * Works like the update branch of upsertConversation, but it never inserts and leaves
     * hasAttach alone. It returns false when no conversation has the threadId.
     */
    public static boolean updateConversation(long threadId, String body, long date, int read) {
        Realm tempRealm = Realm.getDefaultInstance();
        Conversation existingConversation = tempRealm.where(Conversation.class)
                .equalTo("threadId", threadId)
                .findFirst();
        if (existingConversation != null) {
            tempRealm.beginTransaction();
            existingConversation.setBody(body);
            existingConversation.setDate(date);
            existingConversation.setRead(read);
            tempRealm.commitTransaction();
            return existingConversation.isNotification();
        }
        return false;
    }

    /**
     * Live results, newest conversation first.
     */
    public static RealmResults<Conversation> getAllConversations() {
        Realm tempRealm = Realm.getDefaultInstance();
        return tempRealm.where(Conversation.class)
                .sort("date", Sort.DESCENDING)
                .findAll();
    }

    /**
     * Same scan as findConversationByNumber; 0 means no conversation matched.
     */
    public static long findThreadIdByNumber(String phoneNumber) {
        RealmResults<Conversation> conversations = listConversations();
        for (Conversation conv : conversations) {
            if (conv.getNumberPhone() != null && PhoneNumberFormatter.compare(conv.getNumberPhone(), phoneNumber)) {
                return conv.getThreadId();
            }
        }
        return 0L;
    }

    /**
     * Counts conversations whose read is exactly 0, so rows with 1 or any other value are not
     * counted; the sort has no effect on the size.
     */
    public static int countUnreadConversations() {
        Realm tempRealm = Realm.getDefaultInstance();
        RealmResults<Conversation> conversations = tempRealm.where(Conversation.class)
                .equalTo("read", 0)
                .sort("date", Sort.DESCENDING)
                .findAll();
        return conversations.size();
    }

    /**
     * All conversations in storage order, unsorted.
     */
    public static RealmResults<Conversation> listConversations() {
        Realm tempRealm = Realm.getDefaultInstance();
        return tempRealm.where(Conversation.class).findAll();
    }

    /**
     * Copies without checking whether the threadId already exists, unlike upsertConversation.
     */
    public static void saveConversation(Conversation convToSave) {
        Realm tempRealm = Realm.getDefaultInstance();
        tempRealm.beginTransaction();
        tempRealm.copyToRealm(convToSave);
        tempRealm.commitTransaction();
    }

    /**
     * Returns before anything is written; the merge runs on a background Realm.
     */
    public static void updateConversations(ArrayList<Conversation> convList) {
        Realm.getDefaultInstance().executeTransactionAsync((Realm realm) -> updateConversationsInRealm(convList, realm));
    }

    /**
     * Each conversation either updates the stored row with its threadId (body, date, read,
     * hasAttach) or is inserted. The whole list is applied within one background transaction.
     */
    private static void updateConversationsInRealm(ArrayList convList, Realm tempRealm) {
        for (Conversation conv : (ArrayList<Conversation>) convList) {
            Conversation existing = tempRealm.where(Conversation.class)
                    .equalTo("threadId", conv.getThreadId())
                    .findFirst();
            if (existing != null) {
                existing.setBody(conv.getBody());
                existing.setDate(conv.getDate());
                existing.setRead(conv.getRead());
                existing.setHasAttach(conv.getHasAttach());
            } else {
                tempRealm.insert(conv);
            }
        }
    }

    /**
     * Synchronous: the deletion is committed before this method returns.
     */
    public static void clearMessages() {
        Realm tempRealm = Realm.getDefaultInstance();
        tempRealm.executeTransaction((Realm realm) -> deleteAllMessages(realm));
    }

    /**
     * Synchronous: the deletion is committed before this method returns.
     */
    public static void clearConversations() {
        Realm tempRealm = Realm.getDefaultInstance();
        tempRealm.executeTransaction((Realm realm) -> deleteAllConversations(realm));
    }

    /**
     * Removes the conversation rows and every message of the thread together, inside the caller's
     * transaction.
     */
    private static void deleteThreadData(long threadId, Realm tempRealm) {
        RealmResults<Conversation> threadConversations = tempRealm
                .where(Conversation.class)
                .equalTo("threadId", threadId)
                .findAll();
        RealmResults<Message> threadMessages = tempRealm
                .where(Message.class)
                .equalTo("threadId", threadId)
                .findAll();
        if (threadConversations != null) {
            threadConversations.deleteAllFromRealm();
        }
        if (threadMessages != null) {
            threadMessages.deleteAllFromRealm();
        }
    }

    /**
     * Returns immediately; the thread's conversation and messages disappear once the background
     * transaction commits.
     */
    public static void deleteThreadAsync(long threadId) {
        Realm.getDefaultInstance().executeTransactionAsync((Realm realm) -> deleteThreadData(threadId, realm));
    }

    /**
     * The first message with that id gets the status, and an unknown id commits an empty
     * transaction.
     */
    public static void updateLikeStatus(String status, long messageId) {
        Realm tempRealm = Realm.getDefaultInstance();
        Message message = tempRealm.where(Message.class).equalTo("id", messageId).findFirst();
        tempRealm.beginTransaction();
        if (message != null) {
            message.setIsLike(status);
        }
        tempRealm.commitTransaction();
    }

    /**
     * Matches on id and the incoming typeMMS together, so a row with the same id but another
     * typeMMS is not touched and nothing is written. typeMMS is written back with the value it was
     * matched on.
     */
    public static void updateMmsMessage(Message mmsDetail) {
        Realm tempRealm = Realm.getDefaultInstance();
        Message existingMsg = tempRealm.where(Message.class)
                .equalTo("id", mmsDetail.getId())
                .equalTo("typeMMS", mmsDetail.getTypeMMS())
                .findFirst();
        if (existingMsg == null) {
            return;
        }
        tempRealm.beginTransaction();
        existingMsg.setDataMMS(mmsDetail.getDataMMS());
        existingMsg.setBody(mmsDetail.getBody());
        existingMsg.setType(mmsDetail.getType());
        existingMsg.setTypeMMS(mmsDetail.getTypeMMS());
        tempRealm.commitTransaction();
    }

    /**
     * Any exception from opening the Realm or copying is printed and swallowed, so the caller gets
     * no signal that the save failed.
     */
    public static void saveMmsMessage(Message message) {
        try {
            Realm tempRealm = Realm.getDefaultInstance();
            tempRealm.beginTransaction();
            tempRealm.copyToRealm(message);
            tempRealm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on id alone, so any message type with that id can be returned, or null.
     */
    public static Message findMmsById(long messageId) {
        Realm tempRealm = Realm.getDefaultInstance();
        return tempRealm.where(Message.class).equalTo("id", messageId).findFirst();
    }

    /**
     * Returns null both for an unknown thread and for a conversation stored without a number.
     */
    public static String getNumberByThread(long threadId) {
        Realm tempRealm = Realm.getDefaultInstance();
        Conversation conv = tempRealm.where(Conversation.class).equalTo("threadId", threadId).findFirst();
        if (conv != null) {
            return conv.getNumberPhone();
        }
        return null;
    }

    /**
     * Schedules deleteMessageInRealm on a background Realm and returns before the row is gone.
     */
    public static void deleteMmsMessageAsync(long messageId) {
        Realm.getDefaultInstance().executeTransactionAsync((Realm realm) -> deleteMessageInRealm(messageId, realm));
    }

    /**
     * The catch covers only errors raised while scheduling; exceptions thrown inside the
     * background transaction do not reach it.
     */
    public static void saveMessages(ArrayList<Message> messageList, boolean clearExisting) {
        try {
            Realm.getDefaultInstance().executeTransactionAsync((Realm realm) -> insertMessagesInRealm(clearExisting, messageList, realm));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With clearAll true, the old messages are deleted and the new list inserted in the same
     * transaction, so other Realms never see the table empty in between. No duplicate check is
     * made here, unlike insertMessagesIfAbsent.
     */
    private static void insertMessagesInRealm(boolean clearAll, ArrayList messageList, Realm tempRealm) {
        if (clearAll) {
            tempRealm.where(Message.class).findAll().deleteAllFromRealm();
        }
        tempRealm.insert(messageList);
    }

    /**
     * Inserts the whole list in one synchronous transaction without looking for existing
     * threadIds; any error is printed and swallowed.
     */
    public static void insertConversations(ArrayList<Conversation> conversationList) {
        try {
            Realm tempRealm = Realm.getDefaultInstance();
            tempRealm.beginTransaction();
            tempRealm.insert(conversationList);
            tempRealm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
