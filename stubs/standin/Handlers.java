/*
 * STAND-IN (part of the app-server stand-in): registers each part's paths. Every part of the app
 * keeps its paths in its own handler class here, with a static register(AppServer) method.
 */
package standin;

public final class Handlers {
    private static final String[] PARTS = {
        "standin.MainHandler",      // login, register, password, service addresses, version
        "standin.ContactHandler",   // directory, favourites, groups, departments
        "standin.MeetingHandler",   // meetings, templates, temporary users
        "standin.CallHandler",      // multi-party and SIP calls, notices, call logs
        "standin.TaskHandler",      // tasks
        "standin.SettingHandler",   // photo, password, log off, feedback, share, billing
        "standin.PushServer",       // the push server (Mina line protocol)
    };

    private Handlers() {
    }

    static void registerAll(AppServer server) {
        for (String name : PARTS) {
            try {
                Class.forName(name).getMethod("register", AppServer.class).invoke(null, server);
            } catch (ClassNotFoundException e) {
                // that part has not landed yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }
}
