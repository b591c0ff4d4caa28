/*
 * A Robolectric test that drives VideoSharingApi over SciCall through an outgoing share, an
 * incoming share that is accepted and then ended by the far end, and camera switching. A share can
 * only be started after SdkStart.login. Acceptance and termination are checked through
 * VideoSharingApi's log lines captured by ShadowLog and read by logged(). The invitation is
 * checked as the application's latest broadcast intent.
 */
package com.huawei.rcs.videoshare;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciHmeVideo;
import com.huawei.videoengine.ViERenderer;
import com.zallevan.vcall.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: video sharing through VideoSharingApi on the call engine stand-in (a call of type 2),
 * whose events reach VideoSharingApi as the engine's hooks deliver them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSharingTest {

    @Test
    public void startAcceptShowHideAndSwitchCamera() throws Exception {
        Context app = SdkStart.fresh();
        VideoSharingApi.initiateApi(app);
        // isAbleToInitVideoSharing is false before login and must turn true after logging in as
        // 1001.
        assertFalse(VideoSharingApi.isAbleToInitVideoSharing());
        SdkStart.login("1001");
        assertTrue(VideoSharingApi.isAbleToInitVideoSharing());

        // The created remote view must be the view SciHmeVideo holds as its remote render, and a
        // local renderer must exist as well.
        SurfaceView remote = VideoSharingApi.createRemoteVideoView(app);
        assertSame(remote, SciHmeVideo.getRemoteRender());
        assertNotNull(ViERenderer.GetLocalRenderer());

        // The returned session id must be positive and is also the SciCall call id, so its status
        // is polled until connected, for up to 5000 ms.
        final long out = VideoSharingApi.initiateVideoSharingX("1002");
        assertTrue(out > 0);
        assertTrue(Host.idleUntil(() -> SciCall.getStatus(out) == SciCall.STATUS_CONNECTED, 5000));
        assertEquals(out, VideoSharingApi.getForegroundVideoSharing());
        assertTrue(logged("receiveVideoSharingAccepted, sessionId: " + out));
        // Hiding and showing the window must be reflected in SciCall.isVideoShown for the same
        // session.
        VideoSharingApi.moveRemoteVideo(out, 0, 0, 320, 240);
        VideoSharingApi.hideVideoWindow(out);
        assertFalse(SciCall.isVideoShown(out));
        VideoSharingApi.showVideoWindow(out);
        assertTrue(SciCall.isVideoShown(out));

        // an incoming share: the invitation broadcast, accepted, then ended by the far end
        long in = SciCall.raiseIncomingCall("1003", SciCall.TYPE_VIDEO_SHARE);
        Host.idle();
        // The invitation is the last broadcast the application sent.
        List<Intent> sent = shadowOf((Application) app).getBroadcastIntents();
        Intent invite = sent.get(sent.size() - 1);
        assertEquals("com.huawei.rcs.videosharing.VIDEO_SHARING_INVITATION", invite.getAction());
        assertEquals("1003", invite.getStringExtra(VideoSharingApi.EXTRA_KEY_CONTACT));
        assertEquals(in, invite.getLongExtra(VideoSharingApi.EXTRA_KEY_SESSION_ID, 0));
        // Two sessions now exist, the outgoing one and this incoming one; after the far-end hangup
        // the count drops to 1.
        assertEquals(2, VideoSharingApi.getVideoSharingAmount());
        VideoSharingApi.acceptSessionX(in);
        Host.idle();
        assertEquals(SciCall.STATUS_CONNECTED, SciCall.getStatus(in));
        assertTrue(logged("receiveVideoSharingAccepted, sessionId: " + in));
        SciCall.remoteHangup(in);
        Host.idle();
        assertTrue(logged("receiveVideoSharingTerminated, sessionId: " + in));
        assertEquals(1, VideoSharingApi.getVideoSharingAmount());

        // The camera starts at 0. switchCamera moves it to 1, and switchCameraTo sets it directly
        // back to 0.
        assertEquals(0, VideoSharingApi.getCamera());
        VideoSharingApi.switchCamera();
        assertEquals(1, VideoSharingApi.getCamera());
        VideoSharingApi.switchCameraTo(0);
        assertEquals(0, VideoSharingApi.getCamera());

        // Deleting the local view with a null argument must still leave no local renderer.
        VideoSharingApi.deleteLocalVideoView(null);
        assertNull(ViERenderer.GetLocalRenderer());
        VideoSharingApi.deleteRemoteVideoView(remote);
    }

    /**
     * Scans the ShadowLog entries tagged with VideoSharingApi's class name for a message that
     * equals line exactly.
     */
    private static boolean logged(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(VideoSharingApi.class.getName())) {
            if (line.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
