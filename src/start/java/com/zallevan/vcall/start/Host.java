package com.zallevan.vcall.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.draritec.conference.jni.DataConferenceStandIn;
import com.huawei.cocomobile.controller.DataController;
import com.huawei.cocomobile.controller.MController;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;
import com.zallevan.vcall.base.dao.BaseDAO;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.caas.CallViewManager;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.meeting.MeetingSubjectUtil;
import com.zallevan.vcall.modules.meeting.activity.NewMeetingActivity;
import com.zallevan.vcall.modules.mina.MinaConnectionMgr;
import com.zallevan.vcall.modules.sip.AttendShareDataMgr;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.modules.task.TaskNotifyManager;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.view.VoiceRecord.MessageAduioRecord;
import com.zallevan.vcall.view.VoiceRecord.VoiceFileCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AppServer;
import standin.ContactsProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host under Robolectric: starts the stand-in servers on loopback, points the app's
 * server-address setting at them, launches activities from the manifest and follows the screens
 * the app opens.
 */
public final class Host {
    /**
     * One controller per service class, for the application in servicesOf only.
     */
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * The application the screen list belongs to; a new one empties the list.
     */
    private static Application screensOf;
    private static Application servicesOf;
    private static int startId;

    private Host() {
    }

    /**
     * Starts the app-server stand-in (and the push stand-in with it) and points the app at it, as
     * on a fresh install in a fresh process (see {@link #freshProcess}).
     */
    public static AppServer startServers() throws Exception {
        // Forgotten first, so the URL saved below is not wiped with the rest.
        freshProcess();
        AppServer server = AppServer.start();
        Parmater.saveServerUrl(server.url());
        return server;
    }

    /**
     * Robolectric gives each test a new application but keeps the classes, and the app keeps its
     * saved login, service addresses, database handle, contacts caches, call and meeting state,
     * screens and listeners in statics: forget them, as a new process would not have them; the
     * stand-ins of the device's libraries (payment, data conference) start afresh too, and so does
     * the phone's contacts provider, empty. A bind, as on a phone, creates the service the manifest
     * names for it (once), is answered with the service's own binder, and the service is destroyed
     * when its last client unbinds (Robolectric's real bound services).
     */
    public static void freshProcess() throws Exception {
        forget(Parmater.class, "mParmaterManager", "useTempServerUrl", "useTempToken");
        forget(ServerConfigCache.class, "mServerUrlCache", "mConfigList", "useTempMinaUrl", "useTempCaasUrl");
        forget(BaseDAO.class, "mDbUtils");
        forget(BaseActivity.class, "topActivity", "preActivity", "mCallViewManager");
        forget(BitmapUtil.class, "mBitmapUtils");
        forget(ContactDataUpdate.class, "mUpdate", "mContactsListCache");
        forget(ContactsCache.class, "mCache", "mSoftCache", "allPersonalContacts", "admins");
        forget(BaseContactsActivity.Selected.class, "maps");
        forget(SipManager.class, "mSipManager", "enterTempPanel");
        // Set to true instead of forgotten: a new process starts with this flag true.
        ReflectionHelpers.setStaticField(SipManager.class, "startPanelAfterConnect", true);
        forget(CallViewManager.class, "mCallViewManager", "isShowing");
        forget(AttendShareDataMgr.class, "mContext", "mShowDataBitmap", "mRecord", "attendShareDataMgr");
        MController.clear();
        DataController.clear();
        // (a bind resolves the meeting service's intent into the one intent the class keeps)
        ReflectionHelpers.<Intent>getStaticField(AttendShareDataMgr.class, "SERVICE_INTENT").setComponent(null);
        // The meeting is stopped before its session is forgotten, so it ends instead of being
        // dropped.
        NewMeetingActivity.MeetingCount.stopMeeting();
        forget(NewMeetingActivity.MeetingCount.class, "mSession");
        forget(MeetingSubjectUtil.class, "regiestedVideoIndex", "regiestedVideoNameTime", "regiestedVoiceIndex",
                "regiestedVoiceNameTime", "regiestedNoticeIndex", "regiestedNoticeNameTime");
        forget(TaskNotifyManager.class, "listeners");
        forget(MessageAduioRecord.class, "instance");
        forget(VoiceFileCache.class, "instance");
        // the push connection (a one-per-process manager) of an earlier test is closed
        MinaConnectionMgr mina = MinaConnectionMgr.INSTANCE;
        // A set executor means an earlier connection was started; it is disconnected, then the
        // fields are nulled so the manager connects anew.
        if (ReflectionHelpers.getField(mina, "executorService") != null) {
            mina.disconnect();
        }
        for (String f : new String[]{"session", "executorService", "scheduledExecutorService", "connector"}) {
            ReflectionHelpers.setField(mina, f, null);
        }
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
        DataConferenceStandIn.reset();
        // A new, empty contacts provider under the contacts authority.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // A JVM-wide property; it stays set for every later test in the run.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * Sets the named static fields of a class as a fresh process has them: references null,
     * numbers 0, flags false; a static list or map is emptied instead.
     */
    public static void forget(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            // A renamed or mistyped field throws here and fails the setup.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(null);
            // Collections are cleared in place, keeping the same instance, which a final field
            // needs.
            if (v instanceof Collection) {
                ((Collection<?>) v).clear();
            } else if (v instanceof Map) {
                ((Map<?, ?>) v).clear();
            } else if (f.getType().isPrimitive()) {
                // Field.set widens the boxed 0 for long, float and double fields.
                f.set(null, f.getType() == boolean.class ? (Object) false : (Object) 0);
            } else {
                f.set(null, null);
            }
        }
    }

    /** The launcher activity of the manifest, created and resumed. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    /** Creates and resumes the activity an intent names, as the system would: with a parcelled copy of it. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(c.getClassName());
        // A parcelled copy, so extras that cannot be parcelled fail here as on a device.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, parcelled(intent));
        // Creates, starts and resumes the activity and makes it visible.
        controller.setup();
        screens().add(controller);
        // Runs work the activity posted while starting up.
        idle();
        return controller.get();
    }

    /** The controllers of the screens started in this test's application. */
    private static List<ActivityController<? extends Activity>> screens() {
        // Robolectric gives each test a new application; controllers of an earlier test are
        // dropped, not destroyed.
        if (screensOf != RuntimeEnvironment.getApplication()) {
            screens.clear();
            screensOf = RuntimeEnvironment.getApplication();
        }
        return screens;
    }

    /** Pauses, stops and destroys, once, each started screen that is finishing, as the system does. */
    private static void destroyFinished() {
        // Collected first, then removed before destroying, so none is destroyed twice and the list
        // is not changed while iterated.
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : screens()) {
            if (controller.get().isFinishing()) {
                finished.add(controller);
            }
        }
        screens.removeAll(finished);
        for (ActivityController<? extends Activity> controller : finished) {
            controller.pause().stop().destroy();
        }
    }

    /** The copy of an intent the system hands on: written to a parcel and read back. */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds to read back what was just written.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Hands a result back to the screen that started the requested intent for it, as the system
     * does: a parcelled copy of the result's data.
     */
    public static void result(Activity caller, Intent requested, int resultCode, Intent data) {
        shadowOf(caller).receiveResult(requested, resultCode, data == null ? null : parcelled(data));
        idle();
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    public static void deliver(Activity caller, Activity called) {
        result(caller, called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    /**
     * Launches the app and logs in through its login screen as a user would (the account must be
     * known to the server stand-in, e.g. through server.addAccount; the first-run guide counts as
     * seen); returns the screen the login
     * goes on to, or the login screen itself when it stays there.
     */
    public static Activity login(String userId, String password) throws Exception {
        // Set before launch, so the app goes past the guide to the login screen.
        Parmater.setGuideHasShow();
        launch();
        Activity login = next(10000);
        ((EditText) login.findViewById(R.id.user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Lets the fields' listeners see the typed text before the click.
        idle();
        login.findViewById(R.id.sign_in_button).performClick();
        // Longer wait: login makes a round trip to the server.
        Activity after = next(15000);
        return after == null ? login : after;
    }

    /**
     * Runs what is due on the main looper, destroys the screens that finished, and runs the
     * services the app started meanwhile.
     */
    public static void idle() {
        // Looper first, so screens finished by posted work are destroyed and services started by
        // it run in this call.
        shadowOf(Looper.getMainLooper()).idle();
        destroyFinished();
        runServices();
    }

    /**
     * Does the system's part for started services, which Robolectric only records: creates each
     * service the app starts (once) and hands it every start intent; destroys the ones it stops.
     * Robolectric records a bind as a start too: a service it runs for binds is not started again.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesOf != app) {
            services.clear();
            servicesOf = app;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = serviceClass(app, intent);
            // A bound service already exists; starting it here would make a second instance.
            if (type == null || bound(app, type)) {
                continue;
            }
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                // Created once per class; later starts go to the same instance.
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            // startId is never reset, so start ids stay distinct and increasing across tests.
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            // An unresolvable intent gives a null key, which finds nothing.
            ServiceController<? extends Service> controller = services.remove(serviceClass(app, intent));
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    /** Whether Robolectric runs the service for binds (its real bound services keep it by component). */
    private static boolean bound(Application app, Class<? extends Service> type) {
        // Reads private fields of Robolectric's instrumentation shadow by name.
        Object real = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "realBoundServices");
        return ReflectionHelpers.<Map<ComponentName, ?>>getField(real, "records").containsKey(new ComponentName(app, type));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Application app, Intent intent) {
        ComponentName c = intent.getComponent();
        // An implicit intent is resolved through the package manager; with no match the start is
        // ignored.
        if (c == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                return null;
            }
            c = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        try {
            return (Class<? extends Service>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Runs the main looper, letting real time pass, until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // The looper's clock moves 50 ms each round and the sleep gives background threads
            // real time; the two clocks are not kept in step.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            destroyFinished();
            runServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        // One last check after the timeout.
        return condition.getAsBoolean();
    }

    /** Waits for the next activity the app starts, then creates and resumes it. */
    public static Activity next(long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the condition keeps the one
        // it takes.
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs);
        // Nothing started within the timeout.
        if (started[0] == null) {
            return null;
        }
        return start(started[0]);
    }
}
