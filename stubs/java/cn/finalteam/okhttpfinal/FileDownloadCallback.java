// Stand-in for OkHttpFinal's cn.finalteam.okhttpfinal.FileDownloadCallback (library not served):
// HttpRequest.download calls it on the main thread.
package cn.finalteam.okhttpfinal;

public class FileDownloadCallback {
    public void onStart() {
    }

    /** progress in percent (0-100), networkSpeed in bytes per second. */
    public void onProgress(int progress, long networkSpeed) {
    }

    public void onDone() {
    }

    public void onFailure() {
    }
}
