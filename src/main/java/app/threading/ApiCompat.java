/*
 * Static helpers that each make one framework call added in Android 9 (API 28). None of these
 * helpers checks the running SDK level, so callers must guard each call themselves.
 */
package app.threading;

import android.app.Notification;
import android.app.job.JobInfo;
import android.media.AudioManager;
import android.net.NetworkRequest;
import android.view.WindowManager;
import android.webkit.TracingConfig;

public abstract class ApiCompat {

    /**
     * Always queries the music stream.
     */
    public static int getMinVolume(AudioManager audioManager) {
        return audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    public static void newTracingConfigBuilder() {
        // The builder is created and discarded; building it is the only effect.
        new TracingConfig.Builder();
    }

    public static void setActionSemantic(Notification.Action.Builder actionBuilder, int semanticAction) {
        actionBuilder.setSemanticAction(semanticAction);
    }

    public static void setImportantForeground(JobInfo.Builder jobBuilder) {
        jobBuilder.setImportantWhileForeground(true);
    }

    public static void setRequiredNetwork(JobInfo.Builder jobBuilder, NetworkRequest request) {
        jobBuilder.setRequiredNetwork(request);
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams windowParam, int mode) {
        windowParam.layoutInDisplayCutoutMode = mode;
    }

}
