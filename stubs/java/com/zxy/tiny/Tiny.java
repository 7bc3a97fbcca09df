// Stand-in for the Tiny image compressor (com.zxy.tiny, not served): the calls the app makes, compressing
// with the platform's Bitmap: the picture is decoded at most MAX_SIDE pixels on its longer side and written as
// JPEG into the app's cache folder "tiny" on a worker thread; the callback runs on the main thread.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 76;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application application;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Source source(File file) {
        return new Source(file);
    }

    public static class FileCompressOptions {
    }

    public class Source {
        private final File file;

        Source(File file) {
            this.file = file;
        }

        public FileJob asFile() {
            return new FileJob(file);
        }
    }

    public class FileJob {
        private final File file;

        FileJob(File file) {
            this.file = file;
        }

        /**
         * The options are ignored in this stub, so MAX_SIDE and QUALITY always decide the output,
         * unlike the real Tiny, which applies the given FileCompressOptions.
         */
        public FileJob withOptions(FileCompressOptions options) {
            return this;
        }

        public void compress(final FileCallback callback) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final String outfile = compressFile(file);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(outfile != null, outfile);
                        }
                    });
                }
            });
        }
    }

    private String compressFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(application.getCacheDir(), "tiny");
        dir.mkdirs();
        File out = new File(dir, System.nanoTime() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os) ? out.getPath() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
