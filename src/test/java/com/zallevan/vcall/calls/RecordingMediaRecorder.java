/*
 * Replaces the recorder so that stopping it writes a small file with an AMR header and 320 zero
 * bytes at the path the app set, which the notice test then uploads.
 */
package com.zallevan.vcall.calls;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/** A microphone for the tests: the recorder writes a short AMR file where the app asked. */
@Implements(MediaRecorder.class)
public class RecordingMediaRecorder extends ShadowMediaRecorder {
    private String path;

    @Override
    @Implementation
    protected void setOutputFile(String path) {
        super.setOutputFile(path);
        // Stored for stop, so setOutputFile must be called before stop.
        this.path = path;
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.write(new byte[320]);
        } catch (IOException e) {
            // Wrapped because the overridden stop cannot throw a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
