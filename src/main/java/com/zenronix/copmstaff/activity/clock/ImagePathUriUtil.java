/*
 * Turns a file path into a Uri that can be handed to other apps. Below API 24 it returns a plain
 * file-scheme Uri; from API 24 on it returns a FileProvider content Uri.
 */
package com.zenronix.copmstaff.activity.clock;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 图片路径转 Uri：7.0 起经 FileProvider（authority 为 包名.provider）给出 content Uri。
 */
public class ImagePathUriUtil {

    public static Uri path2Uri(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= 24) {
            // FileProvider throws IllegalArgumentException when the file lies outside the paths
            // its provider declares.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }
}
