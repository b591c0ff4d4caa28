package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The store of single-chat messages, laid out like the platform SMS store (sms, threads). With
 * the setting TYPE_USE_SYS_SMS (MessagingApi config 200) the platform store (content://sms) is
 * used; otherwise the SDK's own tables, served under the message provider's authority.
 */
public class SmsTable {

    private static final String TAG = "SmsTable";

    /**
     * Preference key read by setIsSystemSms; the default false selects the own store.
     */
    private static final String TYPE_USE_SYS_SMS = "TYPE_USE_SYS_SMS";

    private static final Uri SYSTEM_SMS_URI = Uri.parse("content://sms");

    private static final Uri SYSTEM_THREAD_ID_URI = Uri.parse("content://mms-sms/threadID");

    /** Whether the platform SMS store is used (read with setIsSystemSms). */
    public static boolean IS_SYSTEM_SMS = false;

    static {
        // Runs with IS_SYSTEM_SMS still false, so the own store is used until setIsSystemSms runs.
        updateUris();
    }

    public static boolean isSystemSms() {
        return IS_SYSTEM_SMS;
    }

    /** Reads the setting again and points the store's URIs at the platform or own store. */
    public static void setIsSystemSms() {
        // Writing IS_SYSTEM_SMS directly would leave the URIs stale; this method derives them
        // again.
        IS_SYSTEM_SMS = BasePreference.getBoolean(TYPE_USE_SYS_SMS, false);
        updateUris();
        // MessageConversation copied the earlier URI when it loaded, so the new one is pushed here
        // after updateUris.
        MessageConversation.MESSAGE_CONTENT_URI = Sms.CONTENT_URI;
    }

    /** Recomputes the URIs (also after the message provider's authority changed). */
    public static void updateUris() {
        // Example: with the own store, the inbox becomes MessageProvider.CONTENT_URI +
        // "/sms/inbox".
        Uri base = IS_SYSTEM_SMS ? SYSTEM_SMS_URI
                : Uri.withAppendedPath(MessageProvider.CONTENT_URI, "sms");
        // Readers holding an earlier URI keep pointing at the old store.
        Sms.CONTENT_URI = base;
        Sms.Inbox.CONTENT_URI = Uri.withAppendedPath(base, "inbox");
        Sms.Outbox.CONTENT_URI = Uri.withAppendedPath(base, "outbox");
        Sms.Draft.CONTENT_URI = Uri.withAppendedPath(base, "draft");
        Sms.Conversations.CONTENT_URI = Uri.withAppendedPath(base, "conversations");
        Threads.THREAD_ID_CONTENT_URI = IS_SYSTEM_SMS ? SYSTEM_THREAD_ID_URI
                : Uri.withAppendedPath(MessageProvider.CONTENT_URI, "threadID");
    }

    /** The message rows. */
    public static class Sms {

        public static Uri CONTENT_URI;

        public static final String ID = "_id";
        public static final String THREAD_ID = "thread_id";
        public static final String ADDRESS = "address";
        public static final String DATE = "date";
        public static final String TYPE = "type";
        public static final String READ = "read";
        public static final String SUBJECT = "subject";
        public static final String BODY = "body";

        /** Box types. */
        public static final int MESSAGE_TYPE_INBOX = 1;
        public static final int MESSAGE_TYPE_SENT = 2;
        public static final int MESSAGE_TYPE_DRAFT = 3;
        public static final int MESSAGE_TYPE_OUTBOX = 4;

        /** A cursor whose first column is the number of message rows. */
        public static Cursor queryEntryCount(ContentResolver resolver) {
            // May return null; the caller must close the cursor.
            return resolver.query(CONTENT_URI, new String[] {
                "count(*)"
            }, null, null, null);
        }

        /** Received messages. */
        public static class Inbox {
            public static Uri CONTENT_URI;
        }

        /** Messages being sent. */
        public static class Outbox {
            public static Uri CONTENT_URI;
        }

        /** Drafts (type 3). */
        public static class Draft {
            public static Uri CONTENT_URI;

            /** Stores a draft for the thread; returns its URI, null when the insert fails. */
            public static Uri addMessage(ContentResolver resolver, String address, String body,
                    String subject, Long date, long threadId) {
                // Initial capacity only; fewer keys may be put.
                ContentValues values = new ContentValues(7);
                values.put(ADDRESS, address);
                if (date != null) {
                    // A null date leaves the column to the store's default.
                    values.put(DATE, date);
                }
                // Drafts are stored as read.
                values.put(READ, Integer.valueOf(1));
                values.put(SUBJECT, subject);
                values.put(BODY, body);
                // A threadId of 0 or less is treated as none and left out.
                if (threadId > 0) {
                    values.put(THREAD_ID, Long.valueOf(threadId));
                }
                return resolver.insert(CONTENT_URI, values);
            }

            public static int deleteMessageById(ContentResolver resolver, long id) {
                // Deletes by id under the whole message URI, so any row with that id goes, draft
                // or not.
                return resolver.delete(Uri.withAppendedPath(Sms.CONTENT_URI, String.valueOf(id)),
                        null, null);
            }
        }

        /** One row per thread; ".../conversations/<thread>" gives the messages of a thread. */
        public static class Conversations {
            public static Uri CONTENT_URI;
        }
    }

    /** The threads (one per peer). */
    public static class Threads {

        /**
         * Package-private; updateUris keeps it matching the store setting.
         */
        static Uri THREAD_ID_CONTENT_URI;

        /** The thread of a recipient, made when it has none yet; 0 when it cannot be had. */
        public static long getOrCreateThreadId(Context context, String recipient) {
            // The recipient is passed as the "recipient" query parameter.
            Uri uri = THREAD_ID_CONTENT_URI.buildUpon()
                    .appendQueryParameter("recipient", recipient).build();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[] {
                    "_id"
                }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                // Failures are logged and end in 0, the same as an empty result.
                LogApi.e(TAG, "getOrCreateThreadId failed: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return 0;
        }
    }
}
