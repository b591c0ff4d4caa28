/*
 * Exercises file transfer in MessagingApi after ImHost.start: an image and a text file sent to
 * "1002", an incoming file from "1003" accepted, and, in the second test, file offers by message
 * in both directions. Each test writes its files under the app's files dir and records incoming,
 * status and progress broadcasts in got. Since completion comes later, Host.idleUntil waits until
 * a stored message list or the latest status broadcast reaches the expected status, and reported
 * scans all recorded intents for a progress event with the message's key id.
 */
package com.huawei.rcs.message;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciShare;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 2: an image and a file sent, an incoming file accepted, files offered by message both ways;
 * progress and completion broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    /**
     * Kept so each test can write its files under the app's files dir.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ImHost.start();
    }

    @Test
    public void imageAndFileSentIncomingFileAcceptedAndReceived() throws Exception {
        // A 40 by 30 PNG written here is the image sent.
        File image = new File(app.getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File doc = new File(app.getFilesDir(), "notes.txt");
        // "some notes to share" is 19 bytes in UTF-8, the size the incoming message must report.
        Files.write(doc.toPath(), "some notes to share".getBytes("UTF-8"));
        List<Intent> got = SdkStart.listen(MessagingApi.EVENT_MESSAGE_INCOMING,
                MessagingApi.EVENT_MESSAGE_STATUS_CHANGED,
                MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED);

        ImageMessage img = MessagingApi.sendImage("1002", image.getPath());
        FileMessage file = MessagingApi.sendFile("1002", doc.getPath());
        assertEquals(32, img.getStatus()); // transferring
        assertEquals(32, file.getStatus());
        // Lists 5 and 4 are expected to hold the image and the file, one message each; status
        // returns -1 for any other count, so the wait goes on.
        assertTrue(Host.idleUntil(() -> status(MessagingApi.getMessageList("1002", 5)) == 8
                && status(MessagingApi.getMessageList("1002", 4)) == 8, 10000)); // delivered
        // On the sending side the stored file name is the full path passed in.
        assertEquals(image.getPath(),
                ((FileMessage) MessagingApi.getMessageList("1002", 5).get(0)).getFileName());
        assertTrue(reported(got, MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED, img.getKeyId()));
        assertTrue(reported(got, MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED, file.getKeyId()));

        // Cleared so the checks below see only the incoming transfer's broadcasts.
        got.clear();
        SciShare.raiseIncomingFile("1003", "Carol", doc.getPath(), SciShare.SHARE_TYPE_FILE);
        Host.idle();
        final FileMessage in = (FileMessage) SdkStart.last(got, MessagingApi.EVENT_MESSAGE_INCOMING)
                .getSerializableExtra(MessagingApi.PARAM_MESSAGE);
        assertFalse(in.isSender());
        // Before acceptance only the bare name is reported.
        assertEquals("notes.txt", in.getFileName());
        assertEquals(19, in.getFileTotalSize());
        in.accept();
        assertTrue(Host.idleUntil(() -> {
            Intent done = SdkStart.last(got, MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
            return done != null && ((Message) done.getSerializableExtra(MessagingApi.PARAM_MESSAGE))
                    .getStatus() == 4; // received
        }, 10000));
        assertTrue(reported(got, MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED, in.getKeyId()));
        // update() makes getFileName point at the received copy, which is read back whole and
        // compared with the sent text.
        in.update();
        assertEquals("some notes to share",
                new String(Files.readAllBytes(new File(in.getFileName()).toPath()), "UTF-8"));
        assertEquals(4, status(MessagingApi.getMessageList("1003", 4)));
    }

    @Test
    public void fileOffersByMessageAreAnsweredAndTheFileGoesWithProgressToTheEnd() throws Exception {
        File doc = new File(app.getFilesDir(), "notes.txt");
        Files.write(doc.toPath(), "some notes to share".getBytes("UTF-8"));
        List<Intent> got = SdkStart.listen(MessagingApi.EVENT_MESSAGE_INCOMING,
                MessagingApi.EVENT_MESSAGE_STATUS_CHANGED, MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED);

        // offered to 1002, who accepts: the file is sent
        long offer = Messaging.getInstance().sendFileMessageExt("1002", doc.getPath(), null);
        // sendFileMessageExt returns the key id that reported matches against progress events.
        assertTrue(Host.idleUntil(() -> lastStatus(got) == 16, 10000)); // sent
        assertTrue(reported(got, MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED, offer));

        // 1003 offers one, accepted here: it comes in
        got.clear();
        // Returns the offer's file id, matched against the incoming FileMessageExt's.
        String offered = SciIm.raiseIncomingFileOffer("1003", doc.getPath());
        Host.idle();
        FileMessageExt in = (FileMessageExt) SdkStart.last(got, MessagingApi.EVENT_MESSAGE_INCOMING)
                .getSerializableExtra(MessagingApi.PARAM_MESSAGE);
        assertEquals(offered, in.getFileId());
        in.accept();
        assertTrue(Host.idleUntil(() -> lastStatus(got) == 4, 10000)); // received
        assertTrue(reported(got, MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED, in.getKeyId()));
    }

    /**
     * -1 before any status broadcast, so idleUntil keeps waiting instead of failing on null.
     */
    private static int lastStatus(List<Intent> got) {
        Intent i = SdkStart.last(got, MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
        return i == null ? -1 : ((Message) i.getSerializableExtra(MessagingApi.PARAM_MESSAGE)).getStatus();
    }

    private static int status(List<Message> list) {
        return list.size() == 1 ? list.get(0).getStatus() : -1;
    }

    /**
     * Scans every recorded intent, not just the last, since progress for several messages is
     * interleaved.
     */
    private static boolean reported(List<Intent> got, String action, long keyId) {
        for (Intent i : got) {
            if (action.equals(i.getAction()) && ((Message) i.getSerializableExtra(
                    MessagingApi.PARAM_MESSAGE)).getKeyId() == keyId) {
                return true;
            }
        }
        return false;
    }
}
