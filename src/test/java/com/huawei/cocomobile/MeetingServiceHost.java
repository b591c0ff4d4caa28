package com.huawei.cocomobile;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.controller.DataController;
import com.huawei.cocomobile.controller.MController;
import com.huawei.cocomobile.service.MeetingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the system's part for the conference library's bound service: Robolectric binds a service
 * only when told which one answers, so this creates MeetingService and lets it answer the bind
 * intent the app uses (action com.huawei.cocomobile.MEETING_SERVICE in the app's package).
 */
public final class MeetingServiceHost {
    public static final String ACTION = "com.huawei.cocomobile.MEETING_SERVICE";

    private final ServiceController<MeetingService> controller;

    private MeetingServiceHost(ServiceController<MeetingService> controller) {
        this.controller = controller;
    }

    /**
     * Creates the service (as the first bind would) and has it answer binds of its action. The
     * library's controllers are one per process (Robolectric keeps them from an earlier test):
     * they start afresh. The app loads the library's settings before it binds
     * (AttendShareDataMgr), and the service reads them as it starts, so they are loaded here first.
     */
    public static MeetingServiceHost create() {
        MController.clear();
        DataController.clear();
        Application app = RuntimeEnvironment.getApplication();
        Config.getInstance().loadConfig(app);
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
        ServiceController<MeetingService> controller = Robolectric.buildService(MeetingService.class, intent).create();
        IBinder binder = controller.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MeetingService.class), binder);
        return new MeetingServiceHost(controller);
    }

    public MeetingService service() {
        return controller.get();
    }

    /** Destroys the service, as the system does when its last client unbinds. */
    public void destroy() {
        controller.destroy();
    }
}
