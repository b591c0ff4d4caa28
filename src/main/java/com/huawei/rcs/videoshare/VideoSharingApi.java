package com.huawei.rcs.videoshare;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;
import com.huawei.videoengine.ViERenderer;

public class VideoSharingApi {
    private static final String logTag = VideoSharingApi.class.getName();

    /**
     * SessionListener
     *
     */
    public interface SessionListener {

    }

    private static Context appContext = null;

    private static SessionListener sessionListener = null;

    private static SurfaceView localVideoView = null;

    private static SurfaceView remoteVideoView = null;

    /**
     * The 'SESSION_TERMINATED_NORMAL' constant is used to indicate the reason of
     * session termination.
     */
    public static final int SESSION_TERMINATED_NORMAL = 0;

    /** The 'SESSION_TERMINATED_NOT_AVAILABLE' constant is used to indicate the reason of
     *  session termination.
     */
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;

    /** The 'SESSION_TERMINATED_BUSY' constant is used to indicate the reason of
     *  session termination.
     */
    public static final int SESSION_TERMINATED_BUSY = 2;

    /**
     * The 'EXTRA_KEY_CONTACT' constant is key of contact
     */
    public final static String EXTRA_KEY_CONTACT = "contact";

    /**
     * The 'EXTRA_KEY_DISPLAY_NAME' constant is key of display name
     */
    public final static String EXTRA_KEY_DISPLAY_NAME = "Displayname";

    /**
     * The 'EXTRA_KEY_SESSION_ID' constant is key of session id
     */
    public final static String EXTRA_KEY_SESSION_ID = "sessionId";

    /**
     * Initializes API.
     *
     * @param ctx Context
     */
    public static void initiateApi(Context ctx) {
        appContext = ctx;
        LogApi.d(logTag, "Video sharing API is loaded");
    }

    /**
     * Prepare to close API.
     */
    public static void closeApi() {
        // Nothing to release
    }

    /**
     * Set the listener to the video share session.
     *
     * @param listener SessionListener
     */
    public static void setVideoShareSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    /**
     * Initiate an video sharing session with a remote Video Sharing capable
     * client.
     *
     * @param contact
     * @param dwX X coordinate of view(upper left)
     * @param dwY Y coordinate of view(upper left)
     * @param dwWidth Width of displayed Video
     * @param dwHeight Height of displayed Video
     * @return the video sharing session identifier
     */
    public static long initiateVideoSharing(String contact, long dwX, long dwY, long dwWidth, long dwHeight) {
        LogApi.d(logTag, "Initiate an video sharing session with " + contact);

        // Check if service is connected
        if (1 != SciSys.getServerLoginStatus())
        {
            LogApi.d(logTag, "Service is not connected to IMS");
        }

        // Initiate Video share session
        SciCall.VIDEO_WIN stVideoWin = new SciCall.VIDEO_WIN();
        // The rectangle must be attached before its fields are set, because VIDEO_WIN is created
        // with stRect unset.
        stVideoWin.stRect = new SciCall.RECT();
        stVideoWin.stRect.dwX = dwX;
        stVideoWin.stRect.dwY = dwY;
        stVideoWin.stRect.dwWidth = dwWidth;
        stVideoWin.stRect.dwHeight = dwHeight;

        // One-element array used as an out-parameter; SciCall.videoShare writes the new session id
        // into slot 0, so 0 is returned if it writes nothing.
        long[] adwVideoCallId = {0};
        // The second argument is always 0 here and in acceptSession, so both directions use the
        // same fixed value for it.
        SciCall.videoShare(contact, 0, stVideoWin, adwVideoCallId);

        return adwVideoCallId[0];
    }

    /**
     * Convenience API: Initiate an video sharing session with coordinate of {0}
     * ,the coordinate of video view can be set via
     * {@code SciCall.videoMoveRemote()} after surface changed
     *
     * @param contact
     * @return the video sharing session identifier
     */
    public static long initiateVideoSharingX(String contact) {
        // A zero-sized window is passed so the session can start before the surface size is known;
        // the view is positioned later with moveRemoteVideo once the surface has changed.
        return initiateVideoSharing(contact, 0, 0, 0, 0);
    }

    /**
     * Switch current used camera
     */
    public static void switchCamera() {
        SciMedia.switchCam();
    }

    /**
     * Set the active camera
     */
    public static void switchCameraTo(int iIndex) {
        SciMedia.switchCamTo(iIndex);
    }

    /**
     * Get the current camera
     *
     * @return
     */
    public static int getCamera() {
        return SciMedia.getCamPos();
    }

    /**
     * Create local video view.
     *
     * @param ctx : the active Activity context
     * @return Local video view
     */
    public static SurfaceView createLocalVideoView(Context ctx) {
        // Only the most recent local renderer is kept in the static field, so a second call
        // replaces the reference to the first view.
        localVideoView = ViERenderer.CreateLocalRenderer(ctx);
        return localVideoView;
    }

    /**
     * Delete local video view.
     *
     * @param view Video surface view
     */
    public static void deleteLocalVideoView(SurfaceView view) {
        // The view argument is ignored; the renderer's local resources are freed whichever view is
        // passed in.
        ViERenderer.FreeLocalRenderResource();
        localVideoView = null;
    }

    /**
     * Create remote video view, and the local renderer along with it.
     *
     * @param ctx : the active Activity context
     * @return Remote video view
     */
    public static SurfaceView createRemoteVideoView(Context ctx) {
        // The remote renderer must exist before createHMERender is given the view, and this method
        // also replaces localVideoView, so calling createLocalVideoView as well makes a second
        // local renderer.
        remoteVideoView = ViERenderer.CreateRenderer(ctx, true);
        SciHmeVideo.createHMERender(remoteVideoView);
        localVideoView = ViERenderer.CreateLocalRenderer(ctx);
        return remoteVideoView;
    }

    /**
     * Delete remote video view.
     *
     * @param view Video surface view
     */
    public static void deleteRemoteVideoView(SurfaceView view) {
        // Unlike deleteLocalVideoView, this clears the surface of the view passed in rather than
        // the stored remoteVideoView.
        ViERenderer.setSurfaceNull(view);
        remoteVideoView = null;
    }

    /**
     * Check if video sharing could be established.
     *
     * @return true when video share session is allowed to setup
     */
    public static boolean isAbleToInitVideoSharing() {
        return SciCall.canVideoShare();
    }

    /**
     * Find video sharing in foreground.
     *
     * @return the video sharing session call Id
     */
    public static long getForegroundVideoSharing() {
        return SciCall.getFgVideoShare();
    }

    /**
     * Get video sharing amount.
     *
     * @return the amount of video sharing
     */
    public static long getVideoSharingAmount() {
        // Counts only calls of type 2; the answer is 0 when getCallCount reports no calls.
        long count = 0;
        long callCount = SciCall.getCallCount();
        for (long i = 0; i < callCount; i++) {
            // call type 2 is a video sharing call
            if (2 == SciCall.getCallType(SciCall.getCallId(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Accept a video sharing session invitation.
     *
     * @param sessionId the session identifier
     * @param dwX X coordinate of view(upper left)
     * @param dwY Y coordinate of view(upper left)
     * @param dwWidth Width of displayed Video
     * @param dwHeight Height of displayed Video
     */
    public static void acceptSession(long sessionId, long dwX, long dwY, long dwWidth, long dwHeight) {
        // Accept the invitation
        SciCall.VIDEO_WIN stVideoWin = new SciCall.VIDEO_WIN();
        stVideoWin.stRect = new SciCall.RECT();
        stVideoWin.stRect.dwX = dwX;
        stVideoWin.stRect.dwY = dwY;
        stVideoWin.stRect.dwWidth = dwWidth;
        stVideoWin.stRect.dwHeight = dwHeight;

        SciCall.videoShareAnswer(sessionId, 0, stVideoWin);
    }

    /**
     * Convenience API: Accept a video sharing session invitation
     * with {0} for X,Y,Width,Height, the coordinate of video
     * view can be set via {@code SciCall.videoMoveRemote()} after surface
     * changed
     *
     * @param sessionId the session identifier
     *
     */
    public static void acceptSessionX(long sessionId) {
        // Zero rectangle as in initiateVideoSharingX; the remote view is positioned after the
        // surface changes.
        acceptSession(sessionId, 0, 0, 0, 0);
    }

    /**
     * move local video view
     *
     * @param sessionId
     * @param dwX X coordinate of view(upper left)
     * @param dwY Y coordinate of view(upper left)
     * @param dwWidth Width of displayed Video
     * @param dwHeight Height of displayed Video
     */
    public static void moveLocalVideo(long sessionId, long dwX, long dwY, long dwWidth, long dwHeight) {
        SciCall.RECT stRect = new SciCall.RECT();
        stRect.dwX = dwX;
        stRect.dwY = dwY;
        stRect.dwWidth = dwWidth;
        stRect.dwHeight = dwHeight;
        SciCall.videoMoveLocal(sessionId, stRect);
    }

    /**
     * move remote video view
     *
     * @param sessionId
     * @param dwX X coordinate of view(upper left)
     * @param dwY Y coordinate of view(upper left)
     * @param dwWidth Width of displayed Video
     * @param dwHeight Height of displayed Video
     */
    public static void moveRemoteVideo(long sessionId, long dwX, long dwY, long dwWidth, long dwHeight) {
        SciCall.RECT stRect = new SciCall.RECT();
        stRect.dwX = dwX;
        stRect.dwY = dwY;
        stRect.dwWidth = dwWidth;
        stRect.dwHeight = dwHeight;
        SciCall.videoMoveRemote(sessionId, stRect);
    }

    /**
     * show local video
     *
     * @param sessionId
     * @param bShow: true: to show; false: hide
     */
    public static void showLocalVideo(long sessionId, boolean bShow) {
        SciCall.videoShowLocal(sessionId, bShow);
    }

    /**
     * show remote video
     *
     * @param sessionId
     * @param bShow: true: to show; false: hide
     */
    public static void showRemoteVideo(long sessionId, boolean bShow) {
        SciCall.videoShowRemote(sessionId, bShow);
    }

    /**
     * show video window in the foreground
     *
     * @param sessionId
     */
    public static void showVideoWindow(long sessionId) {
        SciCall.videoWinShow(sessionId);
    }

    /**
     * hide video window to the background
     *
     * @param sessionId
     */
    public static void hideVideoWindow(long sessionId) {
        SciCall.videoWinHide(sessionId);
    }

    /**
     * The method receiveVideoSharingInvitation is called when a VS invitation
     * is received from the remote user. The INVITEe can then accept the
     * invitation or reject it.
     *
     * @param sessionId The Video sharing session identifier
     * @param displayName
     * @param contact Contact identifier involved in the session
     */
    public static void receiveVideoSharingInvitation(long sessionId, String displayName, String contact) {
        LogApi.d(logTag, "Receive video sharing invitation from " + contact);
        // Invitations go out as an app-wide broadcast rather than through sessionListener;
        // receivers read contact, display name and session id through the EXTRA_KEY_* keys.
        Intent intent = new Intent("com.huawei.rcs.videosharing.VIDEO_SHARING_INVITATION");
        intent.putExtra(EXTRA_KEY_CONTACT, contact);
        intent.putExtra(EXTRA_KEY_DISPLAY_NAME, displayName);
        intent.putExtra(EXTRA_KEY_SESSION_ID, sessionId);
        // initiateApi must have run first, otherwise appContext is null and this throws.
        appContext.sendBroadcast(intent);
    }

    /**
     * The method receiveVideoSharingAlerted is called when a VS session
     * starting message is received from the remote user
     *
     * @param sessionId The session identifier
     * @param isSupported
     */
    public static void receiveVideoSharingAlerted(long sessionId, boolean isSupported) {
        LogApi.d(logTag, "receiveVideoSharingAlerted, sessionId: " + sessionId);
        // The listener null check is kept even though SessionListener declares no callbacks, so
        // these notifications currently only log.
        if (sessionListener != null) {
            // SessionListener declares no callbacks
        }
    }

    /**
     * The method receiveVideoSharingAccepted is called when a video sharing
     * session invitation is accepted by the remote user.
     *
     * @param sessionId The session identifier
     */
    public static void receiveVideoSharingAccepted(long sessionId) {
        LogApi.d(logTag, "receiveVideoSharingAccepted, sessionId: " + sessionId);
        if (sessionListener != null) {
            // SessionListener declares no callbacks
        }
    }

    /**
     * The method receiveVideoSharingTerminated is called
     * when a video sharing session is aborted.
     *
     * @param sessionId Session identifier
     * @param reason Termination reason
     * @param errorCode
     */
    public static void receiveVideoSharingTerminated(long sessionId, long reason, long errorCode) {
        LogApi.d(logTag, "receiveVideoSharingTerminated, sessionId: " + sessionId);
        if (sessionListener != null) {
            // SessionListener declares no callbacks
        }
    }

}
