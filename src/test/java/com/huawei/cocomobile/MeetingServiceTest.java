/*
 * Binds MeetingService the way the app does and answers the two version requests it makes on
 * start. Each test then drives the service's public calls against a ConferenceServer started fresh
 * for that test, and checks both how each request ended and what the server recorded. Results
 * arrive asynchronously through one shared Replies instance, keyed by request code; each call is
 * followed by ok() or code(), which blocks until that code has ended. Available memory is set high
 * so joins pass the service's memory check, and one test lowers it on purpose. Tests needing a web
 * session call loginAlice first, and tearDown unbinds the service and stops the server.
 */
package com.huawei.cocomobile;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.ConferenceKey;
import com.huawei.cocomobile.been.ConferenceTemplate;
import com.huawei.cocomobile.been.Configuration;
import com.huawei.cocomobile.been.Contact;
import com.huawei.cocomobile.been.DataConferenceAccount;
import com.huawei.cocomobile.been.LogEmailInfo;
import com.huawei.cocomobile.been.Page;
import com.huawei.cocomobile.been.Participant;
import com.huawei.cocomobile.been.PasswordEntry;
import com.huawei.cocomobile.been.VideoControlParams;
import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.controller.MController;
import com.huawei.cocomobile.exception.ExceptionReporter;
import com.huawei.cocomobile.service.MeetingService;
import com.huawei.cocomobile.step.IStep;
import com.huawei.cocomobile.step.LoginStep;
import com.huawei.cocomobile.step.StepCallback;
import com.huawei.cocomobile.user.ConferenceUser;
import com.huawei.cocomobile.user.WebUser;
import com.zallevan.vcall.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.conference.ConferenceServer;
import standin.conference.MailServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MeetingService's public calls against the conference-server stand-in, grouped by what they serve. */
@RunWith(RobolectricTestRunner.class)
public class MeetingServiceTest {
    /**
     * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000, used to place scheduled meetings in
     * the future so they count as future rather than today's meetings.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private ConferenceServer server;
    private ConferenceServer.Account alice;
    private ServiceConnection connection;
    /**
     * Set only by onServiceConnected, so it stays null until the main looper has run the binding.
     */
    private MeetingService service;
    /**
     * Shared by every call in a test; take() removes an entry once read, so a request code can be
     * reused only after its earlier reply has been taken.
     */
    private final Replies replies = new Replies();

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped again in tearDown.
        server = ConferenceServer.start();
        // The returned account is kept so changePassword's effect can be read from its password
        // field.
        alice = server.addAccount("alice", "secret");
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 MB of free memory, so joins get past the memory check;
        // joinEndsOnWrongPasswordUnstartedConferenceOrLowMemory lowers it to 10 MB to reach the
        // other outcome.
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Host.freshProcess();
        // bound as the app binds it, once it has loaded the library's settings (AttendShareDataMgr)
        Config.getInstance().loadConfig(app);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((MeetingService.MeetingBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // The action is tied to the app's own package; BIND_AUTO_CREATE creates the service if it
        // is not yet running.
        app.bindService(new Intent("com.huawei.cocomobile.MEETING_SERVICE").setPackage(app.getPackageName()),
                connection, Context.BIND_AUTO_CREATE);
        // The connection callback runs only when the main looper is idled, so without this step
        // service would still be null on the next line.
        Host.idle();
        // the server versions the service asks for when it starts
        service.getCurrentMXVersion(replies, 90);
        service.getRestVersion(replies, 91);
        // Both version replies must end with 200 before any test starts;
        // versionsWebLoginHeartbeatPasswordAndLogout then reads the stored values back from
        // Config.
        replies.ok(90);
        replies.ok(91);
    }

    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().unbindService(connection);
        Host.idle();
        server.stop();
    }

    /**
     * Logs in with the account seeded in setUp under request code 99 and returns the WebUser from
     * the 200 reply, so any other ending fails the test here.
     */
    private WebUser loginAlice() throws InterruptedException {
        WebUser user = new WebUser();
        user.setName("alice");
        user.setPassword("secret");
        service.loginWebAccountAsync(user, 99, replies);
        return replies.ok(99);
    }

    /**
     * Returns a mutable ArrayList copy, so assertEquals can compare it with other lists by
     * List.equals.
     */
    private static <T> List<T> list(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }

    /**
     * The conference ids of one page, in page order.
     */
    private static List<String> ids(Page<Conference> page) {
        List<String> ids = new ArrayList<String>();
        for (Conference c : page.getData()) {
            ids.add(c.getId());
        }
        return ids;
    }

    /**
     * Sub-conference "0" is the same sub-id the tests pass to getConferenceInfo.
     */
    private static ConferenceKey key(String id) {
        ConferenceKey key = new ConferenceKey();
        key.setConferenceId(id);
        key.setSubConferenceId("0");
        return key;
    }

    /** Joins as the app does and returns how the join ended: {code, obj} of the end step. */
    private Object[] joinEnd(String id, String password) throws InterruptedException {
        // A one-slot holder so the anonymous callback can publish its result; it keeps only the
        // STEP_END report, and earlier step reports are ignored.
        final Object[][] end = new Object[1][];
        ConferenceUser user = new ConferenceUser();
        user.setId(id);
        user.setPassword(password);
        service.joinConferenceAsync(user, new StepCallback() {
            @Override
            public void onStepCallback(int phase, IStep step, int expectStep, int code, Object obj) {
                if (expectStep == LoginStep.STEP_END) {
                    end[0] = new Object[]{code, obj};
                }
            }

            @Override
            public void onDataLogin() {
            }
        }, RuntimeEnvironment.getApplication(), true);
        // Waits up to 20 s for the end step; if it never comes, the assertion fails instead of
        // returning null.
        assertTrue(Host.idleUntil(() -> end[0] != null, 20000));
        return end[0];
    }

    @Test
    public void joinEndsOnWrongPasswordUnstartedConferenceOrLowMemory() throws Exception {
        // Arguments after the owner are subject, chair password, general password and media type,
        // as the detail check in scheduleModifyListSearchDetailEndAndCancel bears out.
        server.addConference("400", "alice", "Now", "111111", "222222", "Voice");
        // A wrong password ends the join with 427, without any web login first.
        assertEquals(427, joinEnd("400", "999999")[0]);
        loginAlice();
        Conference later = new Conference();
        later.setTopic("Later");
        // A meeting one day ahead, saved through the web session with general password 333333, so
        // the correct password meets a conference that has not started and the join ends with
        // 1011.
        later.setStartTime(System.currentTimeMillis() + DAY);
        later.setDuration(3600000);
        later.setMediaTypes(list("Voice"));
        later.addPassword(new PasswordEntry("general", "333333"));
        service.saveMeeting(1, later, replies);
        assertEquals(1011, joinEnd(replies.<Conference>ok(1).getId(), "333333")[0]);

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Free memory drops from 512 MB to 10 MB; the same "400" conference joined with its right
        // general password now ends with 1050.
        memory.availMem = 10L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        Object[] end = joinEnd("400", "222222");
        assertEquals(1050, end[0]);
        // The end step still carries the Conference, so the join had already fetched the meeting's
        // details when it ended.
        assertEquals("Now", ((Conference) end[1]).getTopic());
    }

    @Test
    public void versionsWebLoginHeartbeatPasswordAndLogout() throws Exception {
        // The versions answered in setUp have been stored in Config.
        assertEquals(ConferenceServer.SOAP_VERSION, Config.getInstance().getRealMediaxVersion());
        assertEquals(ConferenceServer.REST_VERSION, Config.getInstance().getRestVsion());

        WebUser wrong = new WebUser();
        wrong.setName("alice");
        wrong.setPassword("nope");
        service.loginWebAccountAsync(wrong, 1, replies);
        // A wrong web password ends with 427, the same code as the wrong join password above.
        assertEquals(427, replies.code(1));

        server.addConference("300", "alice", "Standup", "111111", "222222", "Voice");
        // Starts at -1, so the wait below passes only once a broadcast really carries a count of
        // 1, the single conference "300" created for today.
        final int[] count = {-1};
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count[0] = intent.getIntExtra("count", -1);
            }
        }, new IntentFilter(MeetingService.COUNT_RECEIVER));
        WebUser in = loginAlice();
        assertEquals("u1", in.getId());
        assertNotNull(in.getSession());
        // The service reports today's conference count by broadcast after login; waits up to 20 s
        // for it.
        assertTrue("heartbeat", Host.idleUntil(() -> count[0] == 1, 20000));

        service.getTodayConferencesCount(2, replies);
        assertEquals(Integer.valueOf(1), replies.ok(2));

        service.changePassword(3, "secret", "secret2", replies);
        replies.ok(3);
        // The server's account now holds the new password; an old password that does not match
        // ends with 403.
        assertEquals("secret2", alice.password);
        service.changePassword(4, "wrong", "secret3", replies);
        assertEquals(403, replies.code(4));

        service.logoutWebAccount(5, replies);
        replies.ok(5);
        service.getTodayConferences(6, 1, replies);
        // After logout a listing call ends with -999 instead of 200, showing the session is gone.
        assertEquals(-999, replies.code(6));
    }

    @Test
    public void scheduleModifyListSearchDetailEndAndCancel() throws Exception {
        loginAlice();
        Conference later = new Conference();
        later.setTopic("Budget");
        // Three days ahead, so the meeting lands in the future list and not in today's list.
        later.setStartTime(System.currentTimeMillis() + 3 * DAY);
        later.setDuration(3600000);
        later.setMediaTypes(list("Voice"));
        service.saveMeeting(1, later, replies);
        Conference scheduled = replies.ok(1);
        assertEquals("Budget", server.getConference(scheduled.getId()).subject());
        // Saving a Conference that already carries an id changes that meeting on the server
        // instead of creating a new one, as the same id now reads "Budget review".
        scheduled.setTopic("Budget review");
        service.saveMeeting(2, scheduled, replies);
        replies.ok(2);
        assertEquals("Budget review", server.getConference(scheduled.getId()).subject());
        service.getFutureConferences(3, 1, replies);
        Page<Conference> future = replies.ok(3);
        // Only the scheduled meeting is listed, since "300" is added afterwards.
        assertEquals(list(scheduled.getId()), ids(future));

        server.addConference("300", "alice", "Standup", "111111", "222222", "Voice");
        service.getTodayConferences(4, 1, replies);
        assertEquals(list("300"), ids(replies.<Page<Conference>>ok(4)));
        service.getConferenceInfo("300", "0", 5, replies);
        Conference detail = replies.ok(5);
        assertEquals("Standup", detail.getTopic());
        assertEquals("111111", detail.getChairPassword());

        // Closing with the chair password returns the conference id, leaves the server conference
        // in state "Destroyed", and moves it into history.
        service.closeConference(6, key("300"), "111111", null, replies);
        assertEquals("300", replies.ok(6));
        assertEquals("Destroyed", server.getConference("300").state());
        service.getHistoryConferences(7, 1, replies);
        assertEquals(list("300"), ids(replies.<Page<Conference>>ok(7)));
        // "stand" finds "Standup", so the search ignores letter case; "budget" finds nothing
        // because that meeting is scheduled, not in history.
        service.searchHistoryConferences(8, "stand", 1, replies);
        assertEquals(list("300"), ids(replies.<Page<Conference>>ok(8)));
        service.searchHistoryConferences(9, "budget", 1, replies);
        assertTrue(replies.<Page<Conference>>ok(9).getData().isEmpty());

        // Cancelling removes the future meeting from the server entirely.
        service.cancelConference(10, key(scheduled.getId()), replies);
        replies.ok(10);
        assertNull(server.getConference(scheduled.getId()));
    }

    @Test
    public void chairControlsOverSoap() throws Exception {
        ConferenceServer.Conference c = server.addConference("600", "alice", "Review", "111111", "222222", "Voice");
        ConferenceUser user = new ConferenceUser();
        user.setId("600");
        user.setPassword("111111");
        // Joining with the chair password makes the returned user a chair; it is put into
        // MController as the app does after a join, ready for the control calls below.
        service.joinConference(user, 1, replies);
        ConferenceUser chair = replies.ok(1);
        assertTrue(chair.isChair());
        MController.getInstance().setData(chair);
        MController.getInstance().setChair(true);

        Contact bob = new Contact();
        bob.setName("Bob");
        bob.setPhone("555-01");
        service.inviteeUser(2, bob, replies);
        replies.ok(2);
        // The phone "555-01" reaches the server as "55501", without its dash.
        assertEquals("55501", c.participants.get(0).number);

        final AtomicReference<Conference> polled = new AtomicReference<Conference>();
        // Polling reports repeatedly; compareAndSet keeps only the first phase-2 result with code
        // 200, and polling is stopped before that result is read.
        service.startRefreshMeeting(3, (phase, code, rc, obj) -> {
            if (phase == 2 && code == 200) {
                polled.compareAndSet(null, (Conference) obj);
            }
        });
        assertTrue(Host.idleUntil(() -> polled.get() != null, 10000));
        service.stopRefreshMeeting();
        // Bob is the only invitee, so he is the first subscriber.
        Participant p = polled.get().getSubscribers().get(0);
        assertEquals("Bob", p.getName());

        service.muteUser(4, p, true, replies);
        replies.ok(4);
        assertTrue(c.participants.get(0).mute);
        // Each control below is checked against the flag or value it sets on the server's
        // conference.
        service.muteAllUsers(5, false, replies);
        replies.ok(5);
        assertFalse(c.silenced);
        long length = c.length;
        // Prolonging by 30 minutes adds 30 * 60 * 1000 = 1,800,000 ms to the conference length.
        service.prolongMeeeting(6, replies, 30);
        replies.ok(6);
        assertEquals(length + 30 * 60 * 1000, c.length);
        service.lockMeeting(7, false, replies);
        replies.ok(7);
        assertTrue(c.locked);
        service.openReportSpeaker(8, replies);
        replies.ok(8);
        assertTrue(c.reportSpeaker);
        service.seleteVideo(9, p, null, replies);
        replies.ok(9);
        assertEquals("Fixed", c.mode);
        service.setVideoModeFree(10, p, replies);
        replies.ok(10);
        assertEquals("Free", c.mode);
        service.appointChair(11, p, replies);
        assertEquals(Boolean.TRUE, replies.ok(11));
        assertEquals("chair", c.participants.get(0).role);
        service.dismissUser(12, p, replies);
        replies.ok(12);
        assertTrue(c.participants.isEmpty());
        // This overload closes with the chair user and no password; the server marks the
        // conference ended.
        service.closeConference(13, key("600"), null, null, replies, chair);
        replies.ok(13);
        assertTrue(c.ended);
    }

    @Test
    public void dataConferenceControlsOverRest() throws Exception {
        loginAlice();
        // A video-and-data meeting starting now, with video control, a "Four" picture layout and a
        // chair password, scheduled over the REST web session.
        Conference video = new Conference();
        video.setTopic("Design");
        video.setStartTime(System.currentTimeMillis());
        video.setDuration(3600000);
        video.setMediaTypes(list("Video", "Data"));
        video.setAllowVideoControl(true);
        VideoControlParams layout = new VideoControlParams();
        layout.setImageType("Four");
        video.setVideoControlParams(layout);
        video.addPassword(new PasswordEntry("chair", "111111"));
        service.saveMeeting(7, video, replies);
        ConferenceServer.Conference c = server.getConference(replies.<Conference>ok(7).getId());
        ConferenceUser user = new ConferenceUser();
        user.setId(c.id);
        user.setPassword("111111");
        user.setNickName("Alice");
        final AtomicReference<Configuration> media = new AtomicReference<Configuration>();
        final AtomicReference<Integer> end = new AtomicReference<Integer>();
        service.joinConferenceAsync(user, new StepCallback() {
            @Override
            public void onStepCallback(int phase, IStep step, int expectStep, int code, Object obj) {
                if (expectStep == LoginStep.STEP_END) {
                    end.set(code);
                }
                // Each successful step result is handed to MController as the app does; this is
                // how getDataAccount has data to check below, and the Configuration step supplies
                // the media settings.
                if (code == 200) {
                    MController.getInstance().setData(obj);
                    if (obj instanceof Configuration) {
                        media.set((Configuration) obj);
                    }
                }
            }

            @Override
            public void onDataLogin() {
            }
        }, RuntimeEnvironment.getApplication(), true);
        // The media Configuration arrives before the join's end step, so the two are waited for in
        // turn.
        assertTrue(Host.idleUntil(() -> media.get() != null, 20000));
        // the media login answers: the join ends well, not in its login time-out (2004)
        assertTrue(Host.idleUntil(() -> end.get() != null, 40000));
        assertEquals(Integer.valueOf(200), end.get());
        DataConferenceAccount data = MController.getInstance().getDataAccount();
        assertTrue(data.getHasDataResource());
        assertEquals("conference.standin", media.get().getServiceDomain());

        // Phones are the name length plus "5501": "35501" for Bob and "55501" for Carol. Request
        // code 1 is reused safely because ok() removes each reply before the next call.
        for (String name : list("Bob", "Carol")) {
            Contact invitee = new Contact();
            invitee.setName(name);
            invitee.setPhone(name.length() + "5501");
            service.inviteeUser(1, invitee, replies);
            replies.ok(1);
        }
        final AtomicReference<Conference> polled = new AtomicReference<Conference>();
        service.startRefreshMeeting(2, (phase, code, rc, obj) -> {
            if (phase == 2 && code == 200) {
                polled.compareAndSet(null, (Conference) obj);
            }
        });
        assertTrue(Host.idleUntil(() -> polled.get() != null, 10000));
        service.stopRefreshMeeting();
        List<Participant> people = polled.get().getSubscribers();
        // Three subscribers: Alice herself plus the two invitees.
        assertEquals(3, people.size());
        // MController is given the list so it can find the local participant and the chair flag;
        // removing self leaves the invitees, Bob first and then Carol.
        MController.getInstance().setParticipant(people);
        assertTrue(MController.getInstance().getChair());
        Participant self = MController.getInstance().getParticipant();
        people.remove(self);
        Participant bob = people.get(0);
        Participant carol = people.get(1);
        assertEquals("Carol", carol.getName());

        service.selectVideo(3, bob, replies);
        replies.ok(3);
        // Selecting a video stores, on Alice's own participant on the server, the call id she now
        // views.
        assertEquals(bob.getCallId(), c.participant(self.getParticipantID()).viewedCallId);
        service.setMoreVedioMode(4, bob, "Fixed", replies);
        // the multi-picture reply comes with request code 0
        replies.ok(0);
        // a picture for each of the three video participants
        assertTrue(c.mixedPicture, c.mixedPicture.contains("<imageType>Three</imageType><switchMode>Fixed<"));
        service.dismissUser(5, carol, replies);
        replies.ok(5);
        assertNull(c.participant(carol.getParticipantID()));
        service.appointChair(6, bob, replies);
        assertEquals(Boolean.TRUE, replies.ok(6));
        assertEquals("chair", c.participant(bob.getParticipantID()).role);
    }

    @Test
    public void templatesContactsAndLogMail() throws Exception {
        loginAlice();
        // A template is created, listed to learn its id, fetched, changed and saved under that id,
        // and deleted, leaving the list empty.
        ConferenceTemplate t = new ConferenceTemplate();
        t.setTemplateName("Weekly");
        t.setSubject("Team");
        t.setLength(3600000);
        t.setMediaTypes(list("Voice"));
        service.saveTemplate(1, t, replies);
        replies.ok(1);
        service.getTemplateList(2, replies);
        List<ConferenceTemplate> templates = replies.ok(2);
        assertEquals("Weekly", templates.get(0).getTemplateName());
        int id = templates.get(0).getTemplateId();
        service.getTemplate(3, id, replies);
        ConferenceTemplate saved = replies.ok(3);
        assertEquals("Team", saved.getSubject());
        saved.setSubject("Team B");
        service.saveTemplate(4, saved, replies);
        replies.ok(4);
        service.getTemplate(5, id, replies);
        assertEquals("Team B", replies.<ConferenceTemplate>ok(5).getSubject());
        service.deleteTemplate(6, id, replies);
        replies.ok(6);
        service.getTemplateList(7, replies);
        assertTrue(replies.<List<ConferenceTemplate>>ok(7).isEmpty());

        // Two contacts with two numbers each, plus one terminal listed separately.
        server.addContact("Bob Lee", "010-1", "139001", "bob@example.com");
        server.addContact("Carol", "010-2", "139002", "carol@example.com");
        server.addTerminal("Room 1", "8001");
        service.searchContactAsync(8, "bob", replies);
        List<Contact> found = replies.ok(8);
        // one entry per number of the contact
        assertEquals(2, found.size());
        assertEquals("Bob Lee", found.get(1).getName());
        // The office number comes first and the mobile number second.
        assertEquals(list("010-1", "139001"), list(found.get(0).getPhone(), found.get(1).getPhone()));
        service.getContactorList(9, replies);
        // Four entries, as many as the two contacts have numbers between them.
        assertEquals(4, replies.<Page<Contact>>ok(9).getData().size());
        service.getTerminalList(10, replies);
        assertEquals("Room 1", replies.<Page<Contact>>ok(10).getData().get(0).getName());

        service.getEamilAddrs(11, replies);
        // isFromMediaX is false before any mail settings exist, and sending a log mail then ends
        // with the interim code 104.
        assertFalse(replies.<LogEmailInfo>ok(11).isFromMediaX());
        service.sendFeedbackMail(12, "Log of %s", "It broke", false, replies);
        assertEquals(104, replies.code(12));

        // A local mail server, with its address and login given to the conference server, so the
        // log mail can really be sent.
        MailServer mail = MailServer.start();
        try {
            mail.addAccount("logs@example.com", "mailpw");
            server.setMailConfig(mail.address(), "logs@example.com", "mailpw", "support@example.com");
            // the library's Application (Meeting) makes the reporter that sends the mail
            Thread.UncaughtExceptionHandler crashes = Thread.getDefaultUncaughtExceptionHandler();
            ExceptionReporter.createInstance(RuntimeEnvironment.getApplication());
            Thread.setDefaultUncaughtExceptionHandler(crashes);
            service.sendFeedbackMail(13, "Log of %s", "It broke", false, replies);
            replies.ok(13);
            MailServer.Mail sent = mail.getMails().get(0);
            assertEquals(list("support@example.com"), sent.to);
            // The "%s" in the subject is filled with the sending mail account.
            assertTrue(sent.data, sent.data.contains("Subject: Log of logs@example.com"));
        } finally {
            // In finally, so the mail server stops even when an assertion fails.
            mail.stop();
        }
    }
}
