/*
 * Key-value string store on disk. get returns a shared instance bound to the ACache folder in the
 * app cache, and each key maps to one file named by its URL-encoded key. Values are written and
 * read whole as UTF-8. put and getAsString are synchronized on the instance, so a read never sees
 * half of a write made through the same instance.
 */
package com.zenronix.copmstaff.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存: 每个 key 一个文件, 放在应用缓存目录的 ACache 文件夹下.
 * 登录信息、服务中心、菜单等数据都缓存在这里(见 CacheHelper).
 */
public class ACache {
    private static final String DIR_NAME = "ACache";
    private static ACache instance;

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getApplicationContext().getCacheDir(), DIR_NAME);
        // A new instance is made only on first use or when the cache directory path changes.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    /**
     * 保存字符串, value 为 null 时删除该 key
     */
    public synchronized void put(String key, String value) {
        File file = fileOf(key);
        if (value == null) {
            // Deleting a missing file has no effect, so put(key, null) on an absent key is a
            // no-op.
            file.delete();
            return;
        }
        // Creates the folder on first write, and reads before that find no file and return null.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write failures are logged and swallowed, so callers cannot tell that a value was not
            // stored.
            LogUtils.e("ACache", "put " + key + ": " + e);
        }
    }

    /**
     * 读取字符串, 没有时返回 null
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until end of stream, so values of any length come back
            // whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e("ACache", "getAsString " + key + ": " + e);
            return null;
        }
    }

    private File fileOf(String key) {
        try {
            // Encoding keeps keys with characters such as "/" as single flat file names, so "a/b"
            // becomes "a%2Fb".
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
