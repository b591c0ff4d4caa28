/*
 * Robolectric tests of the me tab and the screens it opens: detail and photo, password change, log
 * off, feedback, share and invite, and about. The tests drive views by id, then check both what
 * the screens show and what the server recorded, such as paid orders, stored photos, feedback
 * entries and session tokens. The fields server, alice and main, and helpers such as loginToMeTab,
 * clickAndNext, str, waitToast and newOrder, come from SettingTestBase. A test can replace a
 * server route with server.route to control when a reply arrives, as the balance test does with a
 * latch. nextOf is the local helper that skips intermediate screens until one of a wanted type
 * opens.
 */
package com.zallevan.vcall.setting;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.config.MyPref;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.group.GroupManager;
import com.zallevan.vcall.modules.contact.group.dto.GroupInfo;
import com.zallevan.vcall.modules.main.activity.LoginActivity;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.modules.setting.activity.ModifyPasswordActivity;
import com.zallevan.vcall.modules.setting.activity.MyDetailActivity;
import com.zallevan.vcall.start.Host;
import com.zallevan.vcall.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.AppServer;
import standin.MainHandler;
import standin.PushServer;
import standin.SettingHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and the screens it opens: detail, photo, password, log off, feedback, share, about. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends SettingTestBase {

    @Test
    public void meTabShowsNameAndPaidBalance() throws Exception {
        // Logs in directly here rather than through loginToMeTab, so the orders can be set up
        // before the me tab opens.
        main = Host.login("alice@ent1", "secret");
        // a charge of 120 that the bill server was told is paid, and one left unpaid
        assertTrue(SettingHandler.markPaidForTest(server, newOrder(120)));
        newOrder(30);

        main.findViewById(R.id.main_me).performClick();
        // The balance arrives after the tab is shown, so its text is polled for up to 10 s rather
        // than read once.
        TextView balance = main.findViewById(R.id.enterprise_balance_value_tv);
        assertTrue(Host.idleUntil(() -> str(R.string.account_balance_title, "120.00")
                .equals(balance.getText().toString()), 10000));
        assertEquals("Alice", ((TextView) main.findViewById(R.id.personal_name_value)).getText().toString());
        // Screens.texts gives the texts on the screen; the enterprise account label has to be
        // among them.
        assertTrue(Screens.texts(main).contains(str(R.string.setting_me_enterprise_account)));
    }

    @Test
    public void aBalanceThatComesAfterTheMeTabIsGoneIsStillSaved() throws Exception {
        // Holds the balance reply back until the test releases it, so the reply can be made to
        // arrive after the screen is gone.
        CountDownLatch reply = new CountDownLatch(1);
        // Replaces the balance route for this test only. The handler blocks for up to 10 s on the
        // latch, then answers with a balance of 120.0.
        server.route("/AccountDataController/getAccountBalanceById", req -> {
            reply.await(10, TimeUnit.SECONDS);
            return AppServer.ok(Collections.singletonMap("accountBalance", 120.0));
        });
        main = Host.login("alice@ent1", "secret");
        main.findViewById(R.id.main_me).performClick();
        Host.idle();

        // the user leaves before the balance comes
        main.finish();
        Host.idle();
        reply.countDown();
        assertTrue(Host.idleUntil(() -> Parmater.getEnterpriseBalance() == 120.0, 10000));
    }

    @Test
    public void myDetailChangesPhotoFromAPictureAndUploadsIt() throws Exception {
        loginToMeTab();
        Activity detail = clickAndNext(main, R.id.info_ll);
        assertEquals(MyDetailActivity.class, detail.getClass());
        assertEquals("Alice", ((TextView) detail.findViewById(R.id.name_tv)).getText().toString());

        detail.findViewById(R.id.change_photo_ll).performClick();
        // Picks item 1 of the photo dialog; the assertion below shows that it starts a GET_CONTENT
        // picker.
        Steps.dialogItem(1);
        Intent pick = Steps.nextStarted(5000);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // the run's picture, picked from the gallery
        File picture = File.createTempFile("picked", ".png");
        // The 32-pixel width is what showsPicture later uses to tell this picture from the default
        // image; the one red pixel is written so the image is not all black.
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 3, 0xFF0000);
        ImageIO.write(img, "png", picture);
        // Returns the picker's result with the temporary file's URI as data, which must lead to a
        // crop request for that same URI.
        Host.result(detail, pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = Steps.nextStarted(5000);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getData());

        // the cropper writes its output where it is told
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cropped = Files.readAllBytes(picture.toPath());
        Files.write(new File(out.getPath()).toPath(), cropped);
        Host.result(detail, crop, Activity.RESULT_OK, null);

        assertTrue(waitToast(str(R.string.upload_photo_successful)));
        // The server must hold byte for byte what the cropper wrote, stored under ent1/alice.
        assertArrayEquals(cropped, SettingHandler.photos(server).get("ent1/alice"));
        // The detail screen sets RESULT_OK, which the me tab receives through Steps.deliver below.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Alice's first photo: back on the me tab it shows, and on her detail opened again
        detail.finish();
        Steps.deliver(main, detail);
        // The me tab reloads the photo after the result, so it is polled until the 32-wide bitmap
        // shows.
        assertTrue(Host.idleUntil(() -> showsPicture(main, R.id.personal_photo_iv), 10000));
        Activity again = clickAndNext(main, R.id.info_ll);
        assertTrue(Host.idleUntil(() -> showsPicture(again, R.id.photo_iv), 10000));
    }

    @Test
    public void myDetailShowsAToastWhenNoCropperIsThere() throws Exception {
        loginToMeTab();
        Activity detail = clickAndNext(main, R.id.info_ll);
        detail.findViewById(R.id.change_photo_ll).performClick();
        Steps.dialogItem(1);
        Intent pick = Steps.nextStarted(5000);

        // a device with no activity for the crop intent
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // An empty file is enough; only its URI is passed on.
        File picture = File.createTempFile("picked", ".png");
        Host.result(detail, pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(waitToast(str(R.string.load_crop_failed)));
        assertFalse(detail.isFinishing());
        // A timeout of 0 returns null at once when no further intent was started, which shows that
        // no crop screen was opened.
        assertNull(Steps.nextStarted(0));
    }

    /** Whether the image view shows the 32 x 32 picture (not the 96 x 96 "no photo" image). */
    private static boolean showsPicture(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 32;
    }

    @Test
    public void changePasswordRefusesAWrongOneThenRelogsInWithTheNewOne() throws Exception {
        loginToMeTab();
        Activity detail = clickAndNext(main, R.id.info_ll);
        // The view11 row on the detail screen is the entry to ModifyPasswordActivity.
        Activity modify = clickAndNext(detail, R.id.view11);
        assertEquals(ModifyPasswordActivity.class, modify.getClass());
        EditText old = modify.findViewById(R.id.modify_default_passwd_current_passwd_value_et);
        EditText pw = modify.findViewById(R.id.modify_default_passwd_new_passwd_value_et);
        EditText repeat = modify.findViewById(R.id.modify_default_passwd_repeat_passwd_value_et);

        // the form's own rules: too short, not repeated the same
        pw.setText("abc");
        repeat.setText("abc");
        modify.findViewById(R.id.modify_default_passwd_btn).performClick();
        assertEquals(str(R.string.personal_password_shorter), String.valueOf(pw.getError()));
        pw.setText("newpass1");
        // Two different eight-letter entries put the mismatch error on the repeat field instead.
        repeat.setText("newpass2");
        modify.findViewById(R.id.modify_default_passwd_btn).performClick();
        assertEquals(str(R.string.personal_diffrence_password), String.valueOf(repeat.getError()));

        // A wrong current password passes the local checks; the refusal comes as a toast with this
        // literal text, not a resource string, and the form stays open.
        old.setText("wrong");
        repeat.setText("newpass1");
        modify.findViewById(R.id.modify_default_passwd_btn).performClick();
        assertTrue(waitToast("the current password is wrong"));
        assertFalse(modify.isFinishing());

        // With the right current password the change succeeds, and the app ends up on a login
        // screen, reached through nextOf.
        old.setText("secret");
        modify.findViewById(R.id.modify_default_passwd_btn).performClick();
        assertTrue(waitToast(str(R.string.personal_change_password_success)));
        Activity login = nextOf(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user_id)).setText("alice@ent1");
        ((EditText) login.findViewById(R.id.password)).setText("newpass1");
        login.findViewById(R.id.sign_in_button).performClick();
        nextOf(MainActivity.class);
        // After logging in with the new password, the saved token must equal the one the server
        // holds for the account.
        assertEquals(alice.token, Parmater.getToken());
    }

    @Test
    public void changePasswordOpensBeforeTheContactsHoldTheUser() throws Exception {
        // a saved login whose contacts are not fetched yet
        Parmater.saveToken(server.newToken(alice));
        Parmater.saveLoginId("alice@ent1");
        Parmater.saveCurrUserId("alice@ent1");
        assertNull(ContactsCache.getInstance().getMe());

        // Host.start opens the screen directly; it must not finish even though getMe is null.
        Activity modify = Host.start(new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class));
        assertFalse(modify.isFinishing());
        // The current-user row falls back to the saved login id.
        assertEquals("alice@ent1", ((TextView) modify.findViewById(
                R.id.modify_default_passwd_current_user_value_tv)).getText().toString());
    }

    @Test
    public void logOffClearsTokenFavouritesAndGroupsStopsPushAndGoesToLogin() throws Exception {
        // A second account gives the user a contact to add as a favourite and as a group member.
        server.addAccount("bob@ent1", "pw", "Bob");
        loginToMeTab();
        PushServer push = (PushServer) server.store.get("push.server");
        assertTrue(Host.idleUntil(() -> push.isConnected("alice@ent1"), 20000));
        assertTrue(Host.idleUntil(() -> ContactsCache.getInstance().getContactsByUserId("bob@ent1") != null, 10000));
        // Adds the account's own cached contact as the only favourite; the second argument is
        // passed as null.
        ContactDataUpdate.getInstance().addFavorite(
                Collections.singletonList(ContactsCache.getInstance().getContactsByUserId("bob@ent1")), null);
        GroupInfo group = new GroupInfo();
        group.setId(7);
        group.setGroupName("Team");
        // One member, given by user id with type 1.
        group.setMemberStr("[{\"member\":\"bob@ent1\",\"type\":1}]");
        GroupManager.getInstance().crateGroup(group);
        Host.idle();
        // Exactly one favourite and one group exist before log off, so the empty state checked
        // afterwards comes from the log off itself.
        assertEquals(1, ContactDataUpdate.getInstance().getFavorites().size());
        assertEquals(1, GroupManager.getAllGroups().size());

        Activity detail = clickAndNext(main, R.id.info_ll);
        detail.findViewById(R.id.logout_btn).performClick();
        // Confirms the log-off dialog; the app must then reach a login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        nextOf(LoginActivity.class);

        // the logout went with the token (the server's session is gone), and the saved token is gone
        assertTrue(Host.idleUntil(() -> alice.token == null, 10000));
        assertNull(MyPref.getPref().getString(MyPref.PREF_TOKEN, null));
        assertTrue(ContactDataUpdate.getInstance().getFavorites().isEmpty());
        List<?> groups = GroupManager.getAllGroups();
        // Either a null or an empty group list counts as cleared.
        assertTrue(groups == null || groups.isEmpty());
        // The push server must see the account disconnect within 20 s.
        assertTrue(Host.idleUntil(() -> !push.isConnected("alice@ent1"), 20000));
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSavesAText() throws Exception {
        loginToMeTab();
        Activity feedback = clickAndNext(main, R.id.feedback_ll);
        Button send = feedback.findViewById(R.id.toolbar_right_bt);
        EditText text = feedback.findViewById(R.id.user_detial_feedback_message_tv);
        // Three spaces count as empty text. The toast is read right after the click without
        // idling, so the refusal happens before any request.
        text.setText("   ");
        send.performClick();
        assertEquals(str(R.string.feed_back_text_null_error), Steps.lastToast());

        feedback.findViewById(R.id.select_feedback_type).performClick();
        // Chooses position 2 of the feedback-type list, which the server stores as typeId 3.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        text.setText("The dial pad is too small");
        send.performClick();
        // The feedback is sent in the background, so the server's feedback list is polled until it
        // holds one entry.
        assertTrue(Host.idleUntil(() -> SettingHandler.feedback(server).size() == 1, 10000));
        Map<String, String> saved = SettingHandler.feedback(server).get(0);
        assertEquals("The dial pad is too small", saved.get("content"));
        assertEquals("3", saved.get("typeId"));
        assertEquals("Android", saved.get("terminalSystem"));
        // After a successful send the text box is cleared and an alert with the thank-you string
        // is shown.
        assertTrue(Host.idleUntil(() -> text.getText().length() == 0, 10000));
        assertEquals(str(R.string.feedback_alert_string),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void shareAndInviteUseTheTextAndLinkFromTheServer() throws Exception {
        loginToMeTab();
        main.findViewById(R.id.share_ll).performClick();
        // The email row of the share dialog must start a SENDTO intent carrying the share text and
        // subject from the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.email_rl).performClick();
        Intent mail = Steps.nextStarted(10000);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String shareText = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shareText, shareText.startsWith("Alice recommends VCall"));
        assertEquals("Join me on VCall", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The download link carries the sender's id with its at sign percent-encoded as %40.
        assertTrue(shareText.contains(server.url() + "/share/download?from=alice%40ent1"));

        main.findViewById(R.id.invite_ll).performClick();
        // The connection row of the invite dialog copies the invite link to the clipboard; the
        // clipboard is polled for up to 10 s until it matches.
        ShadowDialog.getLatestDialog().findViewById(R.id.connection_rl).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = server.url() + "/share/invite?domain=ent1&from=alice%40ent1";
        assertTrue(Host.idleUntil(() -> clip.getText() != null && link.equals(clip.getText().toString()), 10000));
    }

    @Test
    public void aboutShowsVersionChecksForUpdateAndOpensTermsAndFunctionPages() throws Exception {
        loginToMeTab();
        Activity about = clickAndNext(main, R.id.about_ll);
        // The expected title takes the version name the package manager reports for the app.
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals(str(R.string.about_name) + " " + version,
                ((TextView) about.findViewById(R.id.name_tv)).getText().toString());

        TextView newVersion = about.findViewById(R.id.version_code_tv);
        // The first check happens before any version is published, so the app reports no new
        // version and the version view stays GONE.
        about.findViewById(R.id.check_new_version_area).performClick();
        assertTrue(waitToast(str(R.string.setting_about_update_no_new_version)));
        assertEquals(View.GONE, newVersion.getVisibility());
        // Publishes version 9.1 with the notes "Faster calls", the flag false and a one-byte
        // package; a second check must show 9.1.
        MainHandler.publishVersion(server, "apk", "9.1", "Faster calls", false, new byte[] {1});
        about.findViewById(R.id.check_new_version_area).performClick();
        assertTrue(Host.idleUntil(() -> newVersion.getVisibility() == View.VISIBLE, 10000));
        assertEquals("9.1", newVersion.getText().toString());

        Activity service = clickAndNext(about, R.id.service_area);
        WebView web = service.findViewById(R.id.service_wv);
        // The terms page loads from the bundled asset; the next lines also check that this asset
        // exists and is a complete HTML file.
        assertEquals("file:///android_asset/service.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream terms = service.getAssets().open("service.html")) {
            assertTrue(new String(terms.readAllBytes(), "UTF-8").contains("</html>"));
        }

        Activity functions = clickAndNext(about, R.id.function_area);
        ViewPager pager = functions.findViewById(R.id.pager);
        // The function pages are a five-page pager; page index 3 must show the title string
        // guide_title_text_3.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        Host.idle();
        assertEquals(str(R.string.guide_title_text_3),
                ((TextView) functions.findViewById(R.id.title_tv)).getText().toString());
    }

    /** Follows the screens the app opens until one of the given type is there. */
    private static Activity nextOf(Class<? extends Activity> type) throws Exception {
        // One 20-second deadline covers every Host.next call. Each call gets only the time left,
        // so if the first call takes 3000 ms, the next one gets about 17000.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Activity a = Host.next(end - System.currentTimeMillis());
            // A null result or a screen of another type is skipped and the loop waits again; the
            // AssertionError is thrown only once the deadline has passed.
            if (a != null && type.isInstance(a)) {
                return a;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
