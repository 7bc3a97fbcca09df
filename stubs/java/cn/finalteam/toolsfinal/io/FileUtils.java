// Stand-in for toolsfinal's cn.finalteam.toolsfinal.io.FileUtils (library not served): moves a file.
package cn.finalteam.toolsfinal.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Moves srcFile to destFile, replacing it; copies and deletes when a rename is not possible. */
    public static void moveFile(File srcFile, File destFile) throws IOException {
        if (!srcFile.isFile()) {
            throw new IOException("source is not a file: " + srcFile);
        }
        if (srcFile.renameTo(destFile)) {
            return;
        }
        try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        if (!srcFile.delete()) {
            destFile.delete();
            throw new IOException("cannot delete source after copying: " + srcFile);
        }
    }
}
