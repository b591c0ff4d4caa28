/*
 * Keeps at most one sync thread per service in a shared array, guarded by synchronizing on that
 * array, and drives each run to a final local broadcast. getInstance must run first, because it
 * sets the context that every sync, broadcast and preference read needs. A SyncTask thread runs
 * the NAB step or the buddy-discovery step, sending progress broadcasts along the way, then sends
 * one of terminate, failed or ok. Stopping only sets the task's flag and wakes its lock. The steps
 * check that flag between stages, so a stop takes effect at the next check. The device-change
 * answer reaches the waiting NAB step through the same lock.
 */
package com.huawei.rcs.nab;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.contact.CABContactProvider;
import com.huawei.rcs.contact_sync.ContactSyncApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciNab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs the contact syncs of ContactSyncApi, one worker thread per service:
 * <ul>
 * <li>NAB (service 0): the phone's address book against the account's copy on the address book
 * server. A slow sync merges both ways (by number); a refresh from client replaces the server copy
 * with the phone's. When the account was last synced from another device, the sync first reports
 * EVENT_CONTACTSYNC_DEVICE_CHANGE and waits for continueSyncWhenDeviceChange or
 * terminateSyncWhenDeviceChange.</li>
 * <li>push buddy discovery (service 1): puts the phone's numbers for buddy discovery into
 * CABContactProvider, only while the user allows it.</li>
 * </ul>
 * Results are local broadcasts: EVENT_CONTACTSYNC_PROGRESS, _OK, _FAILED, _TERMINATE_OK.
 */
public class NABApi {

    private static final String TAG = "NAB_NABApi";

    /**
     * Preference file holding this install's generated device id.
     */
    private static final String PREFS = "nab_sync";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Size of tasks; the valid service numbers are 0 and 1.
     */
    private static final int SERVICE_COUNT = 2;

    private static NABApi instance = null;
    private static Context mContext = null;
    /**
     * Gate for buddy discovery, checked both when a delayed start fires and again when the sync
     * begins.
     */
    private static boolean isUserAllowCAB = false;

    /**
     * Indexed by service; the array itself is the lock taken for every read and replacement of an
     * entry.
     */
    private static final SyncTask[] tasks = new SyncTask[SERVICE_COUNT];

    private NABApi() {
    }

    public static synchronized NABApi getInstance(Context ctx) {
        if (instance == null) {
            instance = new NABApi();
            // The application context is preferred, so the static field does not keep a
            // shorter-lived context alive.
            mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        return instance;
    }

    /**
     * Starts a sync of the service. Returns CONTACTSYNC_OPERATE_START_CALL_TWICE while one is
     * running, CONTACTSYNC_OPERATE_SYNC_IS_TERMINATING while one is stopping.
     */
    public static int invokeSyncByUI(int service, int syncType) {
        if (service < 0 || service >= SERVICE_COUNT) {
            return ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
        }
        if (mContext == null) {
            return ContactSyncApi.CONTACTSYNC_OPERATE_FAILED;
        }
        synchronized (tasks) {
            SyncTask running = tasks[service];
            // A finished task is not alive, so it is simply replaced below.
            if (running != null && running.isAlive()) {
                return running.terminating ? ContactSyncApi.CONTACTSYNC_OPERATE_SYNC_IS_TERMINATING
                        : ContactSyncApi.CONTACTSYNC_OPERATE_START_CALL_TWICE;
            }
            SyncTask task = new SyncTask(service, syncType);
            tasks[service] = task;
            // Started while the lock is held, so stop never finds a task that is stored but not
            // yet alive.
            task.start();
        }
        LogApi.i(TAG, "invokeSyncByUI service " + service + " type " + syncType);
        return ContactSyncApi.CONTACTSYNC_OPERATE_OK;
    }

    /**
     * Starts a push buddy discovery after the given number of seconds, if the user still allows it
     * then.
     */
    public static void invokeCabSyncbySDKDelayed(int seconds) {
        // Posted on the main looper, so the permission check and the start run there. seconds *
        // 1000L is a long product: 3 seconds gives 3000 ms, and large values do not overflow int.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isUserAllowCAB) {
                    invokeSyncByUI(ContactSyncApi.CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY,
                            ContactSyncApi.CONTACTSYNC_SDK_SELECTED_SYNC);
                }
            }
        }, seconds * 1000L);
    }

    /**
     * Stops the running sync of the service and waits for it to end.
     */
    public static int terminateSync(int service) {
        SyncTask task = stop(service);
        if (task == null) {
            return ContactSyncApi.CONTACTSYNC_OPERATE_INEXISTENT_SYNC;
        }
        // A sync thread that stops itself must not join itself, which would wait forever.
        if (task != Thread.currentThread()) {
            try {
                task.join();
            } catch (InterruptedException e) {
                // An interrupted wait still reports OK; the task was told to stop but may still be
                // running.
                LogApi.e(TAG, "terminateSync interrupted");
            }
        }
        return ContactSyncApi.CONTACTSYNC_OPERATE_OK;
    }

    /**
     * Stops the running sync of the service without waiting for it.
     */
    public static int terminateSyncInThread(int service) {
        // Same stop as terminateSync; the final TERMINATE_OK broadcast tells when the thread has
        // ended.
        return stop(service) == null ? ContactSyncApi.CONTACTSYNC_OPERATE_INEXISTENT_SYNC
                : ContactSyncApi.CONTACTSYNC_OPERATE_OK;
    }

    /**
     * The user declined to sync an account last synced on another device: the waiting NAB sync
     * ends.
     */
    public static void terminateSyncWhenDeviceChange() {
        answerDeviceChange(false);
    }

    /**
     * The user agreed to sync an account last synced on another device: the waiting NAB sync goes
     * on and this device becomes the account's device.
     */
    public static void continueSyncWhenDeviceChange() {
        answerDeviceChange(true);
    }

    public static void setIsUserAllowCAB(boolean allow) {
        isUserAllowCAB = allow;
    }

    private static SyncTask stop(int service) {
        if (service < 0 || service >= SERVICE_COUNT) {
            return null;
        }
        synchronized (tasks) {
            SyncTask task = tasks[service];
            // With nothing alive to stop, null is returned, which callers turn into
            // INEXISTENT_SYNC.
            if (task == null || !task.isAlive()) {
                return null;
            }
            task.terminate();
            return task;
        }
    }

    private static void answerDeviceChange(boolean goOn) {
        SyncTask task;
        synchronized (tasks) {
            // Only the NAB task asks about a device change. The entry is read under the array lock
            // but answered outside it, so the array lock is never held while the task's lock is
            // taken.
            task = tasks[ContactSyncApi.CONTACTSYNC_SERVICE_NAB];
        }
        if (task != null) {
            // An answer that arrives before the task starts waiting is kept in deviceAnswer and
            // used when the task gets there.
            task.answerDeviceChange(goOn);
        }
    }

    private static String getDeviceId() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        // Made once per install and stored with commit, which writes before returning, so later
        // reads see the same id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    private static void broadcast(Intent intent) {
        // Local broadcasts reach only receivers registered in this process.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * One sync run of one service.
     */
    private static final class SyncTask extends Thread {
        private final int service;
        private final int syncType;
        /**
         * Volatile because other threads set it while this thread reads it between stages.
         */
        private volatile boolean terminating = false;
        /**
         * Null until answered; written and read only while holding lock.
         */
        private Boolean deviceAnswer = null;
        private final Object lock = new Object();

        SyncTask(int service, int syncType) {
            super("nab-sync-" + service);
            this.service = service;
            this.syncType = syncType;
        }

        void terminate() {
            // The flag is set before the notify, so a waiter woken here sees it when it rechecks
            // its loop.
            terminating = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        void answerDeviceChange(boolean goOn) {
            synchronized (lock) {
                deviceAnswer = Boolean.valueOf(goOn);
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            int failCode;
            if (service == ContactSyncApi.CONTACTSYNC_SERVICE_NAB) {
                failCode = syncNab();
            } else {
                failCode = syncBuddyDiscovery();
            }
            // A stop outranks the step's result, so a run stopped after a failure still reports
            // TERMINATE_OK. A declined device change also ends here, because it sets terminating
            // and returns 0.
            if (terminating) {
                Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_TERMINATE_OK);
                intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, service);
                broadcast(intent);
            } else if (failCode != 0) {
                Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_FAILED);
                intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, service);
                // The failure type is always 0; only the code varies.
                intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_FAILED_TYPE, 0);
                intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_FAILED_CODE, failCode);
                broadcast(intent);
            } else {
                Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_OK);
                intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, service);
                broadcast(intent);
            }
        }

        private void progress(int percent) {
            Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_PROGRESS);
            intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, service);
            intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_PROGRESS, percent);
            broadcast(intent);
        }

        /**
         * @return 0, or the CONTACTSYNC_FAILED_CODE_* reason
         */
        private int syncNab() {
            int major = ContactSyncApi.CONTACTSYNC_CONFIG_MAJOR_TYPE_NAB;
            String account = SciNab.getConfigValue(major, ContactSyncApi.CONTACTSYNC_CONFIG_MINOR_TYPE_USERNAME);
            String password = SciNab.getConfigValue(major, ContactSyncApi.CONTACTSYNC_CONFIG_MINOR_TYPE_PASSWORD);
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                return ContactSyncApi.CONTACTSYNC_FAILED_CODE_UI_USERNAME_PASS_NOT_SET;
            }
            if (TextUtils.isEmpty(SciNab.getConfigValue(major, ContactSyncApi.CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_IP))
                    || TextUtils.isEmpty(SciNab.getConfigValue(major, ContactSyncApi.CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_PORT))) {
                return ContactSyncApi.CONTACTSYNC_FAILED_CODE_UI_IP_PORT_NOT_SET;
            }

            // local maps each normalized number to a name. Each server entry is read as name at 0
            // and number at 1, and serverByNumber keys it the same way. A number that appears
            // twice keeps the last name.
            Map<String, String> local = readPhoneBook();
            List<String[]> server = SciNab.getServerContacts(account);
            Map<String, String> serverByNumber = new HashMap<String, String>();
            for (String[] entry : server) {
                serverByNumber.put(onlyNumber(entry[1]), entry[0]);
            }
            progress(10);

            String deviceId = getDeviceId();
            String lastDevice = SciNab.getLastDevice(account);
            // A first sync, with no device recorded, goes straight on; only a different recorded
            // device triggers the question.
            if (lastDevice != null && !lastDevice.equals(deviceId)) {
                // The counts show what each side would gain. For example, phone {A, B} and server
                // {B, C} give download 1 (C) and upload 1 (A).
                int download = 0;
                for (String number : serverByNumber.keySet()) {
                    if (!local.containsKey(number)) {
                        download++;
                    }
                }
                int upload = 0;
                for (String number : local.keySet()) {
                    if (!serverByNumber.containsKey(number)) {
                        upload++;
                    }
                }
                Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_DEVICE_CHANGE);
                intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, service);
                intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_DOWNLOAD_PROGRESS, download);
                intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_UPLOAD_PROGRESS, upload);
                broadcast(intent);
                synchronized (lock) {
                    // The loop guards against spurious wakeups and ends on either an answer or a
                    // stop.
                    while (deviceAnswer == null && !terminating) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt counts as a stop.
                            terminating = true;
                        }
                    }
                    // Anything but a yes, including a stop with no answer, ends the sync.
                    if (deviceAnswer == null || !deviceAnswer.booleanValue()) {
                        terminating = true;
                    }
                }
            }
            if (terminating) {
                return 0;
            }

            List<String[]> newServer = new ArrayList<String[]>();
            // Only the slow-sync code selects the two-way merge; every other sync type runs as a
            // refresh from client.
            if (syncType == ContactSyncApi.CONTACTSYNC_SLOW_SYNC) {
                // both ways: the phone gets the server's entries it lacks, the server the phone's
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                for (String[] entry : server) {
                    if (!local.containsKey(onlyNumber(entry[1]))) {
                        addInsertOps(ops, entry[0], entry[1]);
                    }
                    // Every server entry is kept in the new server copy, with its number as the
                    // server had it.
                    newServer.add(entry);
                }
                if (!ops.isEmpty()) {
                    try {
                        // All inserts go in one batch. If it throws, the server copy is not
                        // written and the run fails with SDK_ERROR.
                        mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                    } catch (Exception e) {
                        LogApi.e(TAG, "syncNab write phone book failed " + e);
                        return ContactSyncApi.CONTACTSYNC_FAILED_CODE_SDK_ERROR;
                    }
                }
                progress(50);
                // A stop here keeps the phone inserts already applied, while the server copy stays
                // as it was.
                if (terminating) {
                    return 0;
                }
                for (Map.Entry<String, String> e : local.entrySet()) {
                    if (!serverByNumber.containsKey(e.getKey())) {
                        // Phone-only numbers join the server copy in their normalized form. In the
                        // counts example, the new copy is B, C, A, and the phone gains C.
                        newServer.add(new String[] {e.getValue(), e.getKey()});
                    }
                }
            } else {
                // refresh from client: the server keeps what the phone has
                for (Map.Entry<String, String> e : local.entrySet()) {
                    // Server entries missing on the phone are dropped; the copy becomes exactly
                    // the phone's numbers.
                    newServer.add(new String[] {e.getValue(), e.getKey()});
                }
                progress(50);
            }
            if (terminating) {
                return 0;
            }
            SciNab.setServerContacts(account, newServer);
            // The device is recorded only after the server copy is written, so a run stopped
            // earlier will ask about the device change again next time.
            SciNab.setLastDevice(account, deviceId);
            progress(100);
            return 0;
        }

        private int syncBuddyDiscovery() {
            // Checked again here because the flag may have changed since the run was requested.
            if (!isUserAllowCAB) {
                return ContactSyncApi.CONTACTSYNC_FAILED_CODE_SYNC_IS_STOPED;
            }
            int major = ContactSyncApi.CONTACTSYNC_CONFIG_MAJOR_TYPE_PUSH_BUDDY_DISCOVERY;
            // Only a user name is required for buddy discovery; no password or server address is
            // checked.
            if (TextUtils.isEmpty(SciNab.getConfigValue(major, ContactSyncApi.CONTACTSYNC_CONFIG_MINOR_TYPE_USERNAME))) {
                return ContactSyncApi.CONTACTSYNC_FAILED_CODE_UI_USERNAME_PASS_NOT_SET;
            }
            Map<String, String> local = readPhoneBook();
            progress(50);
            // This is the last stop check: once the old rows are deleted, the rewrite runs to its
            // end.
            if (terminating) {
                return 0;
            }
            // Deleting everything and then inserting each number leaves the provider holding
            // exactly the phone's numbers.
            mContext.getContentResolver().delete(CABContactProvider.CONTENT_URI, null, null);
            for (Map.Entry<String, String> e : local.entrySet()) {
                ContentValues values = new ContentValues();
                values.put(CABContactProvider.COLUMN_NUMBER, e.getKey());
                values.put(CABContactProvider.COLUMN_DISPLAY_NAME, e.getValue());
                mContext.getContentResolver().insert(CABContactProvider.CONTENT_URI, values);
            }
            progress(100);
            return 0;
        }
    }

    /**
     * @return the phone's numbers (in the one form used for comparing) with their contact names
     */
    private static Map<String, String> readPhoneBook() {
        Map<String, String> result = new HashMap<String, String>();
        // Reads every phone number row in the contacts store; a null cursor gives an empty map.
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = onlyNumber(cursor.getString(0));
                    // Numbers that normalize to empty are skipped; a number shared by two contacts
                    // keeps the name read last.
                    if (!TextUtils.isEmpty(number)) {
                        result.put(number, cursor.getString(1));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    private static String onlyNumber(String number) {
        // Phone and server numbers both pass through here before they are compared, so the map
        // keys share one form; null stays null.
        return number == null ? null : SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(number));
    }

    private static void addInsertOps(ArrayList<ContentProviderOperation> ops, String name, String number) {
        // The index the raw-contact insert will have in the batch; both data rows refer back to
        // its result. With 3 ops already queued, rawIndex is 3.
        int rawIndex = ops.size();
        // A raw contact with no account type or account name.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        // The number is stored as the server sent it, typed as mobile.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
    }
}
