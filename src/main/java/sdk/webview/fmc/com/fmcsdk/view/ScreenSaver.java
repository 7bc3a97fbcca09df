/*
 * Runs a restartable one-shot timeout on the main looper. start cancels any pending timeout task
 * and schedules it again, stop only cancels it, and when the task fires it calls the listener if
 * one is set. A listener set after start is still used, because the task reads it only when it
 * runs.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.os.Handler;
import android.os.Looper;

/**
 * 超时计时器：start() 后 screensaverTiemout 毫秒内没有 stop()/再次 start()，就在主线程回调 onTimeOut，
 * 回调里可以直接改界面（GetGps 用它收起和移除悬浮窗）。
 */
public class ScreenSaver {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int screensaverTiemout;
    private OnTimeOutListener onTimeOutListener;

    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            if (onTimeOutListener != null) {
                onTimeOutListener.onTimeOut(ScreenSaver.this);
            }
        }
    };

    public interface OnTimeOutListener {
        void onTimeOut(ScreenSaver screenSaver);
    }

    public ScreenSaver(int screensaverTiemout) {
        this.screensaverTiemout = screensaverTiemout;
    }

    public void setOnTimeOutListener(OnTimeOutListener onTimeOutListener) {
        this.onTimeOutListener = onTimeOutListener;
    }

    /** 重新开始计时 */
    public void start() {
        // Removing first leaves at most one pending task, so repeated start calls push the
        // deadline back instead of firing several times.
        handler.removeCallbacks(timeOutTask);
        handler.postDelayed(timeOutTask, screensaverTiemout);
    }

    public void stop() {
        handler.removeCallbacks(timeOutTask);
    }

    public int getScreensaverTiemout() {
        return screensaverTiemout;
    }
}
