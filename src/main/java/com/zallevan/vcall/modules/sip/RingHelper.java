/*
 * Plays a ring tone in a loop for a call until stopped. start picks a raw sound by the call's
 * type, builds an android.resource URI for it and calls startPlay. startPlay reuses one
 * MediaPlayer and switches the audio mode to ringtone. onCompletion restarts playback, so the
 * sound repeats until stop or stopVoice releases the player and returns the audio mode to normal.
 * start must run first, because both play and stop use the Context it stores.
 */
package com.zallevan.vcall.modules.sip;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.huawei.rcs.call.CallSession;
import com.zallevan.vcall.R;

import java.io.IOException;

public class RingHelper implements MediaPlayer.OnCompletionListener {

    public void start(Context context, CallSession call) {
        mContext = context;
        // A null call leaves the URI and player untouched and plays nothing.
        if (call != null) {
            int voiceRes = 0;
            switch (call.getType()) {
            case 0:// 语音
                voiceRes = R.raw.audio_ring;
                break;
            case 1:// 视频
                voiceRes = R.raw.video_ring;
                break;
            default:
                break;
            }
            ringFileUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + voiceRes);
            startPlay();
        }
    }

    public void stop() {
        stopVoice();
    }

    private Context mContext;// 上下文

    private Uri ringFileUri;

    /** 播放器 */
    private MediaPlayer mp;

    /** 停止播放 */
    public void stopVoice() {
        // Does nothing when no player exists, so calling stop twice or before start is harmless.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            // 已释放的播放器不能再用，下次播放时重新创建
            mp = null;
            ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        }
    }

    /** 开始播放 */
    protected void startPlay() {
        // Creates the player lazily on the first play and after each release, and registers this
        // object so that the end of playback triggers a replay.
        if (ringFileUri != null) {
            if (mp == null) {
                mp = new MediaPlayer();
                mp.setOnCompletionListener(this);
            }
            try {
                // reset returns a reused player, which is in the completed state after a loop, to
                // idle, the only state in which setDataSource is allowed.
                mp.reset();
                // Stream type has to be set before prepare to take effect.
                mp.setAudioStreamType(AudioManager.STREAM_RING);
                ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_RINGTONE);
                mp.setDataSource(mContext, ringFileUri);
                // Synchronous prepare blocks the calling thread while the local resource loads.
                mp.prepare();
                mp.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Each completion resets and restarts the same URI, which is what makes the ring loop.
        startPlay();// 播放完毕又开始重新播放
    }

}
