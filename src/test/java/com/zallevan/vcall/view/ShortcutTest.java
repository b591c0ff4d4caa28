/*
 * Robolectric tests of the home-screen shortcuts, from creating them to tapping them. A configure
 * activity answers ACTION_CREATE_SHORTCUT by opening a contact picker. The picker's answer comes
 * back through Steps.deliver or picked, and the configure activity finishes with a result intent
 * carrying the shortcut's name, icon bitmap and click intent. Starting that click intent goes
 * through HomeActivity to a call or meeting screen. Tests then check the started screens and the
 * meeting records on the server. Contact photos are stored in SettingHandler.photos under
 * "ent1/<user>" as solid-colour PNGs from photo(), and colour() samples the icon to see which
 * photo landed where. Each test gets its own server from Ui.servers.
 */
package com.zallevan.vcall.view;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.modules.caas.activity.SimpleSipCallPanelActivity;
import com.zallevan.vcall.modules.main.activity.HomeActivity;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.activity.NewVideoMeetingActivity;
import com.zallevan.vcall.modules.meeting.activity.NewVoiceMeetingActivity;
import com.zallevan.vcall.start.Host;
import com.zallevan.vcall.start.Screens;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.widget.callGroup.ShortCutGroupMeetingActivity;
import com.zallevan.vcall.widget.callGroup.ShortCutGroupMeetingConfigureActivity;
import com.zallevan.vcall.widget.callone.ShortCutCallActivity;
import com.zallevan.vcall.widget.callone.ShortCutCallConfigureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import standin.AppServer;
import standin.MeetingHandler;
import standin.SettingHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = Ui.servers();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits up to 15000 ms for the next started screen. On a timeout it fails with the latest
     * toast, which usually says why nothing opened.
     */
    private static Activity next() throws Exception {
        Activity a = Host.next(15000);
        assertNotNull("no screen opened; toast: " + ShadowToast.getTextOfLatestToast(), a);
        return a;
    }

    /** A stored photo of one solid colour. */
    private static byte[] photo(int rgb) throws Exception {
        // A 32 by 32 RGB image with every pixel set, so any sample of the icon drawn from it gives
        // rgb back.
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG-encoded bytes are what the photos map holds.
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The icon's colour at the given fractions of its width and height. */
    private static int colour(Intent shortcut, double x, double y) {
        Bitmap icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // Fractions are scaled and truncated to a pixel, so x = 0.58 on a 100-pixel-wide icon
        // reads column 58. The mask drops alpha so results compare with plain 0xRRGGBB values.
        return icon.getPixel((int) (icon.getWidth() * x), (int) (icon.getHeight() * y)) & 0xFFFFFF;
    }

    /** Makes a call-one shortcut for the contact, as the launcher asks for one; its result. */
    private static Intent callOneShortcut(String name) throws Exception {
        // Clearing earlier started activities makes next() return the picker this configure screen
        // opens, not a screen left from before.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity configure = Host.start(new Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setClass(RuntimeEnvironment.getApplication(), ShortCutCallConfigureActivity.class));
        Activity picker = next();
        Ui.clickText(picker.findViewById(R.id.contacts_fragments_container), "Enterprise directory");
        Ui.clickRow(picker.findViewById(R.id.contacts_fragments_container), name);
        // Confirming with the select button makes the picker produce its answer, which
        // Steps.deliver then hands back to the configure screen.
        Ui.clickText(picker.findViewById(R.id.contacts_fragments_container), picker.getString(R.string.btn_select));
        Steps.deliver(configure, picker);
        // The result is only complete once the configure screen finishes, so the test waits up to
        // 15000 ms for that.
        assertTrue(Host.idleUntil(configure::isFinishing, 15000));

        Intent shortcut = shadowOf(configure).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(name, shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull((Bitmap) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        return shortcut;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawing a recycled bitmap fails, as on a device
    public void callOneShortcutPlacesTheCall() throws Exception {
        // Bob's red photo is stored before login, so it is already there when his icon is drawn.
        SettingHandler.photos(server).put("ent1/bob", photo(0xFF0000));
        Ui.login();
        Intent shortcut = callOneShortcut("Bob");
        // A red centre shows the icon was drawn from Bob's photo.
        assertEquals(0xFF0000, colour(shortcut, 0.5, 0.5));
        // a second one in the same run (with the stock photo)
        callOneShortcut("Carol");
        // The first shortcut's click intent is used, after a second shortcut has been made, so
        // making a later shortcut must leave an earlier one working.
        Intent click = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(HomeActivity.class.getName(), click.getComponent().getClassName());
        assertEquals("action_call_one", click.getAction());
        assertEquals("bob@ent1", click.getStringExtra("selectContactid"));

        // (the contacts tip the picker opened on first use is left aside)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Starts the click intent as a launcher would on a tap.
        Host.start(click);
        Activity call = next();
        assertEquals(ShortCutCallActivity.class, call.getClass());
        // Bob has a mobile and a terminal number: the mobile is chosen
        Steps.dialogItem(0);
        Activity panel = next();
        assertEquals(SimpleSipCallPanelActivity.class, panel.getClass());
        boolean placed = false;
        // The call counts only if a record has callType 8 and Bob's mobile 13800000002 as the
        // called number.
        for (MeetingHandler.Meeting m : MeetingHandler.records(server).values()) {
            placed |= m.callType == 8 && "13800000002".equals(m.calledNumbers);
        }
        assertTrue(placed);
    }

    @Test
    public void callOneShortcutToATerminalWaitsTillItHasLoggedIn() throws Exception {
        Ui.login();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Builds the shortcut's click intent directly, without making a shortcut first.
        Host.start(new Intent("action_call_one").setClass(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("selectContactid", "bob@ent1"));
        Activity call = next();
        assertEquals(ShortCutCallActivity.class, call.getClass());
        // Bob's terminal number: the call panel opens once the server tells his terminal logged in
        Steps.dialogItem(1);
        // next() waits up to 15000 ms, which also covers the wait for the server to report the
        // terminal logged in.
        Activity panel = next();
        assertEquals(SimpleSipCallPanelActivity.class, panel.getClass());
        boolean placed = false;
        for (MeetingHandler.Meeting m : MeetingHandler.records(server).values()) {
            // Matched by Bob's id and calledNumTypes "3", not by a number.
            placed |= m.callType == 8 && "bob@ent1".equals(m.called) && "3".equals(m.calledNumTypes);
        }
        assertTrue(placed);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupMeetingShortcutStartsAMeetingWithThem() throws Exception {
        // Dave is added so the group has three members, enough to fill the left tile and both
        // right tiles.
        server.addAccount("dave@ent1", "secret", "Dave");
        Ui.login();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Activity configure = Host.start(new Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setClass(RuntimeEnvironment.getApplication(), ShortCutGroupMeetingConfigureActivity.class));
        Activity picker = next();
        View inner = picker.findViewById(R.id.contacts_fragments_container);
        Ui.clickText(inner, "Enterprise directory");
        Ui.clickRow(inner, "Bob");
        Ui.clickRow(inner, "Carol");
        Ui.clickRow(inner, "Dave");
        picker.findViewById(R.id.contact_select_tab_select_bt).performClick();
        Steps.deliver(configure, picker);
        // photos the picker never showed: Bob's and Dave's, none for Carol
        SettingHandler.photos(server).put("ent1/bob", photo(0xFF0000));
        SettingHandler.photos(server).put("ent1/dave", photo(0x0000FF));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.input_et)).setText("Team");
        // Confirming the name dialog builds the shortcut and finishes the configure screen.
        name.findViewById(R.id.confirm).performClick();
        assertTrue(Host.idleUntil(configure::isFinishing, 15000));

        Intent shortcut = shadowOf(configure).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals("Team", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // tiles: Bob on the left, Carol top right (no photo), Dave bottom right
        assertEquals(0xFF0000, colour(shortcut, 0.25, 0.5));
        // Carol has no photo, so her tile is light grey; Color.LTGRAY is masked the same way
        // colour() masks the icon.
        assertEquals(Color.LTGRAY & 0xFFFFFF, colour(shortcut, 0.58, 0.4));
        assertEquals(0x0000FF, colour(shortcut, 0.75, 0.75));
        Intent click = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(HomeActivity.class.getName(), click.getComponent().getClassName());
        assertEquals("action_meeting_group", click.getAction());
        // Members come back as a JSON array of MyContacts, in the order they were picked.
        List<MyContacts> members = JSONUtils.fromJsonArray(click.getStringExtra("selectContactids"), MyContacts.class);
        assertEquals(3, members.size());
        assertEquals("bob@ent1", members.get(0).getId());
        assertEquals("carol@ent1", members.get(1).getId());
        assertEquals("dave@ent1", members.get(2).getId());

        // type is the dialog item: 0 must open a voice meeting and 1 a video meeting.
        for (int type = 0; type < 2; type++) {
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // Each pass starts a copy of the click intent.
            Host.start(new Intent(click));
            Activity group = next();
            assertEquals(ShortCutGroupMeetingActivity.class, group.getClass());
            Steps.dialogItem(type);
            Activity meeting = next();
            assertEquals(type == 0 ? NewVoiceMeetingActivity.class : NewVideoMeetingActivity.class,
                    meeting.getClass());
            List<String> shown = Screens.texts(meeting);
            assertTrue(shown.toString(), shown.contains("Bob") && shown.contains("Carol"));
        }
    }

    @Test
    public void shortcutsRefuseTooFewMembersBlankNamesAndUnknownContacts() throws Exception {
        Ui.login();
        // Reused for both cases, each with a fresh configure screen.
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setClass(RuntimeEnvironment.getApplication(), ShortCutGroupMeetingConfigureActivity.class);
        // The contacts are built directly, and picked() hands them over without driving the
        // picker.
        MyContacts bob = new MyContacts();
        bob.setId("bob@ent1");
        bob.setName("Bob");
        MyContacts carol = new MyContacts();
        carol.setId("carol@ent1");
        carol.setName("Carol");

        // one member is not a group
        Activity configure = Host.start(create);
        // A single member fails the "more than 2" check. The screen finishes with RESULT_CANCELED
        // and shows a toast.
        picked(configure, Collections.singletonList(bob));
        assertEquals(configure.getString(R.string.group_member_need_more_then2), ShadowToast.getTextOfLatestToast());
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());

        // a blank name is refused and asked again; cancelling the name gives no shortcut
        configure = Host.start(create);
        picked(configure, Arrays.asList(bob, carol));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.input_et)).setText(" ");
        // A name of only a space counts as blank: a toast shows, and the dialog stays open while
        // the screen keeps running.
        name.findViewById(R.id.confirm).performClick();
        Host.idle();
        assertEquals(configure.getString(R.string.group_name_can_not_be_null), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        assertFalse(configure.isFinishing());
        // Cancelling the name dialog finishes the screen without setting any result intent.
        name.findViewById(R.id.cancel).performClick();
        Host.idle();
        assertTrue(configure.isFinishing());
        assertNull(shadowOf(configure).getResultIntent());

        // shortcuts whose contacts are gone
        Activity group = Host.start(new Intent("action_meeting_group")
                .setClass(RuntimeEnvironment.getApplication(), ShortCutGroupMeetingActivity.class)
                .putExtra("selectContactids", "[]"));
        // An empty "[]" member list makes the group screen finish at once with its toast.
        assertTrue(group.isFinishing());
        assertEquals(group.getString(R.string.meeting_widget_group_is_null), ShadowToast.getTextOfLatestToast());
        Activity call = Host.start(new Intent("action_call_one")
                .setClass(RuntimeEnvironment.getApplication(), ShortCutCallActivity.class)
                .putExtra("selectContactid", "gone@ent1"));
        // An id with no matching account makes the call screen finish at once with its toast.
        assertTrue(call.isFinishing());
        assertEquals(call.getString(R.string.called_contacts_is_null), ShadowToast.getTextOfLatestToast());
    }

    /** Hands the configure screen the picker's answer for these contacts. */
    private static void picked(Activity configure, List<MyContacts> contacts) {
        // The intent the configure screen started for its result; Host.result must be given it so
        // the answer reaches that request.
        Intent picker = shadowOf(configure).getNextStartedActivityForResult().intent;
        // The answer is stored under the key the configure screen reads, in the form that
        // BaseContactsActivity.Selected.saveSelected produces.
        Intent data = new Intent().putExtra("ext.meeting.select.contacts.key",
                BaseContactsActivity.Selected.saveSelected(contacts));
        Host.result(configure, picker, Activity.RESULT_OK, data);
    }
}
