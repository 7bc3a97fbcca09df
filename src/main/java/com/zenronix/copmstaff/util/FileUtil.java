/*
 * Static helpers for local files: deletion, folder size, existence checks, writing text, copying
 * bytes and opening a file in another app. openFile picks a MIME type from the file name through
 * the is… suffix checks. It then gets a shareable Uri from createUri and fires an ACTION_VIEW
 * intent. Failures are mostly reported by printing a stack trace or by returning false, null, 0 or
 * -1 rather than by throwing. The methods keep no state between calls.
 */
package com.zenronix.copmstaff.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public class FileUtil {
    /**
     * 删除制定文件夹下所有文件
     *
     * @param directory 文件夹
     */
    public static void deleteFilesByDirectory(File directory) {

        // Deletes only the direct children. A subdirectory is removed only if it is already empty,
        // because File.delete fails on a non-empty directory, so nested contents stay; deleteFile
        // does the full recursive delete.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 删除文件夹和文件夹里面的文件
     *
     * @param dir       要删除的目录或文件
     * @param deleteDir 是否删除自身
     */
    public static void deleteFile(File dir, boolean deleteDir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // A plain file is deleted only when deleteDir is true; with false, a file argument falls
        // through both branches and nothing happens.
        if (dir.isFile() && deleteDir) {
            dir.delete();
            return;
        }
        if (dir.isDirectory()) {
            //目录所有文件
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                if (deleteDir) {
                    dir.delete();
                }
                return;
            }
            // Children are always deleted with true, so deleteFile(cache, false) empties cache and
            // every nested folder but keeps cache itself.
            for (int i = 0; i < files.length; i++) {
                //把每个文件用这个方法进行迭代
                deleteFile(files[i], true);
            }
            //删除完下面所有内容的文件夹
            if (deleteDir) {
                dir.delete();
            }
        }
    }

    /**
     * 取得文件夹大小
     */
    public static long getFolderSize(File f) throws Exception {
        long size = 0;
        try {
            // listFiles returns null when f is not a readable directory; the NullPointerException
            // on flist.length is caught below and that level reports 0.
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    // Directories add only their contents: a/ holding a 100-byte file and a
                    // subfolder b/ with a 50-byte file gives 150.
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 查询制定文件完整路径是否存在
     *
     * @param pathStr 文件完整路径
     * @return true:存在 false:不存在
     */
    public static boolean isHasFile(String pathStr) {
        boolean result = false;
        try {
            // A null path makes the File constructor throw NullPointerException, which the catch
            // turns into false.
            File file = new File(pathStr);
            if (file.exists()) {
                result = true;
            }
        } catch (Exception err) {
            result = false;
        }
        return result;
    }

    /**
     * 创建文件夹目录
     *
     * @param directory 要创建的目录
     * @return true 创建成功 false 创建失败
     */
    public static boolean makeDirs(File directory) {
        // File.mkdirs returns false when the directory already exists as well as when creation
        // fails, so false alone does not mean the path is missing.
        return directory.mkdirs();
    }


    // sd卡
    public static void saveTextToFile(String string) {
        // Writes to the root of shared external storage; FileOutputStream truncates earlier
        // content, so each call replaces the whole log.
        File file = new File(Environment.getExternalStorageDirectory(), "album_log.txt");
        try {
            // A false result for an existing file is ignored; the stream below opens the file
            // either way.
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // getBytes uses the platform default charset.
                fos.write(string.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // sd卡
    public static void saveText2File(String string, String name) {
        // Same as saveTextToFile but with a caller-chosen name relative to the storage root,
        // overwriting any existing file of that name.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try {
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(string.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int CopySdcardFile(String fromFile, String toFile) {
        try (InputStream fosfrom = new FileInputStream(fromFile);
             OutputStream fosto = new FileOutputStream(toFile)) {
            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the c
            // bytes actually read, so a short last block is not padded.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }

            return 0;

        } catch (Exception ex) {
            // Any failure, such as a missing source or an unwritable target, maps to -1 and the
            // cause is not logged.
            return -1;
        }
    }

    //调用第三方app，用默认app打开文件
    public static void openFile(Context mContext, File file, String type) {
        if (file == null)
            return;
        if (!file.exists()) {
            return;
        }
        String fileName = file.getName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        Uri uri = createUri(mContext, file);
        // Only a null or empty type triggers the name-based guess. The checks run in this order
        // and the first match wins: report.xlsx gives application/vnd.ms-excel. The patterns are
        // case-sensitive, so PHOTO.JPG falls through to text/plain.
        if (TextUtils.isEmpty(type)) {
            if (isImage(fileName)) {
                type = "image/*";
            } else if (isWord(fileName)) {
                type = "application/msword";
            } else if (isExcel(fileName)) {
                type = "application/vnd.ms-excel";
            } else if (isPowerPoint(fileName)) {
                type = "application/vnd.ms-powerpoint";
            } else if (isVideo(fileName)) {
                type = "video/*";
            } else if (isRarOrZip(fileName)) {
                type = "application/x-gzip";
            } else if (isPdf(fileName)) {
                type = "application/pdf";
            } else {
                type = "text/plain";
            }
        }

        intent.setDataAndType(uri, type);
        // NEW_TASK lets a non-Activity context start the viewer; the read grant lets the receiving
        // app open the content Uri that FileProvider produces.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Throws ActivityNotFoundException if no installed app handles the type; nothing here
        // catches it.
        mContext.startActivity(intent);
    }


    /**
     * 根据不同版本创建File的Uri，主要修复7.0以上报错的问题
     *
     * @param context Context对象
     * @param file    目标文件
     */
    public static Uri createUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.zenronix.copmstaff.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 判断是否为图片后缀
     */
    public static Boolean isImage(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        // '.+' needs at least one character before the dot, so '.png' alone does not match; jpe?g
        // accepts both jpg and jpeg. With ^ and $ anchors, find() acts as a whole-name match, as
        // in the other suffix checks.
        String getImageEnd = "^.+\\.((jpe?g)|(png)|(gif))$";
        return Pattern.compile(getImageEnd).matcher(fileName).find();
    }

    /**
     * 判断是否为视频后缀
     */
    public static Boolean isVideo(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        String getVideoEnd = "^.+\\.((mp4)|(wmv)|(avi))$";
        return Pattern.compile(getVideoEnd).matcher(fileName).find();
    }


    /**
     * 判断是否为Pdf后缀
     */
    public static Boolean isPdf(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        String getPdfEnd = "^.+\\.pdf$";
        return Pattern.compile(getPdfEnd).matcher(fileName).find();
    }


    /**
     * 判断是否为音频后缀
     */
    public static Boolean isAudio(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        String getAudioEnd = "^.+\\.((amr)|(mp3)|(aac)|(ogg))$";
        return Pattern.compile(getAudioEnd).matcher(fileName).find();
    }


    /**
     * 判断是否为Excel后缀
     */
    public static Boolean isExcel(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        // The trailing x? makes the last letter optional, so both .xls and .xlsx match; isWord and
        // isPowerPoint use the same pattern shape.
        String getExcelEnd = "^.+\\.xlsx?$";

        return Pattern.compile(getExcelEnd).matcher(fileName).find();
    }


    /**
     * 判断是否为word后缀
     */
    public static Boolean isWord(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        String getWordEnd = "^.+\\.docx?$";

        return Pattern.compile(getWordEnd).matcher(fileName).find();
    }


    /**
     * 判断是否为PowerPoint后缀
     */
    public static Boolean isPowerPoint(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        String getPptxEnd = "^.+\\.pptx?$";

        return Pattern.compile(getPptxEnd).matcher(fileName).find();
    }


    /**
     * 判断是否为Text后缀
     */
    public static Boolean isText(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        String getTextEnd = "^.+\\.txt$";

        return Pattern.compile(getTextEnd).matcher(fileName).find();
    }


    /**
     * 判断是否为压缩包后缀
     */
    public static Boolean isRarOrZip(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        String getRarOrZipEnd = "^.+\\.((rar)|(zip))$";

        return Pattern.compile(getRarOrZipEnd).matcher(fileName).find();
    }


    /**
     * 获取文件后缀名
     */
    public static String getSuffix(String fileName) {

        String suffix = null;

        try {
            // Keeps the dot and only the last extension: a.tar.gz gives .gz. A name without a dot
            // makes lastIndexOf return -1 and substring throw, as does a null name; both are
            // caught and null is returned.
            suffix = fileName.substring(fileName.lastIndexOf('.'));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suffix;
    }

    public static String getDownlaodFileDictionary() {
        // The trailing slash lets callers append a bare file name.
        return Environment.getExternalStorageDirectory().getPath() + "/YYYQ/download/";
    }

}
