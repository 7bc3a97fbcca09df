/*
 * Turns a camera capture into a watermarked clock-in photo. getPhoto writes the raw bytes to a
 * file, decodes them, and passes the bitmap through AddTimeWatermark. AddTimeWatermark crops off a
 * strip sized against the camera screen's black panel, rotates the image, and mirrors it for the
 * front camera. It then paints a rounded info box and calls drawPosition for the logo, title, date
 * and location. The finished bitmap goes to the registered OnBitmapCompleteListener;
 * saveBitmapFile writes a bitmap as JPEG, and createFile and getUriFromFile supply the target file
 * and a Uri for it.
 */
package com.zenronix.copmstaff.activity.clock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.util.DateUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapManager {


    private Context context;
    /**
     * Ratio of source bitmap width to screen height, set by AddTimeWatermark and read by
     * drawPosition to scale icons, so drawPosition sizes icons for an image only after
     * AddTimeWatermark has run for that image.
     */
    private float proportion;
    private int screenHeight;
    private int screenWidth;
    private int imagePreviewHeight;
    private int imagePreviewWidth;
    /**
     * Source bitmap width; whether it is above, equal to or below 1920 picks different offsets and
     * scale corrections in both AddTimeWatermark and drawPosition.
     */
    private int imageWidth;
    private int imageHeight;

    public BitmapManager(Context context) {
        this.context = context;
    }

    //生成图片的文件
    public File createFile(String fileName, String shootCodePath) {
        // The directory is a shootCodePath subfolder of the shared public Pictures directory and
        // is created when missing; only the directory is made, and the returned File itself is not
        // created on disk.
        String rootPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsoluteFile() + File.separator + shootCodePath;
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file.getAbsolutePath(), fileName);
    }

    //获取file为uri
    public Uri getUriFromFile(Context context, File file) {
        // From API 24 a content Uri is built through FileProvider with the package name plus
        // ".provider" as authority, so a provider with that authority must be declared for the
        // app; older versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }


    //得到照片
    public void getPhoto(File file, byte[] data, int mFacing, int rotation, String coords, String title, DisplayMetrics metrics, ImageView imageView) {
        // written stays false if opening or writing fails, so no decode or callback follows; the
        // exception is only printed and the caller gets no notice.
        FileOutputStream fos = null;
        boolean written = false;
        try {
            try {
                fos = new FileOutputStream(file);
                fos.write(data);
                written = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    // Decoding happens after close so that the bytes are flushed to the file
                    // before it is read back, and only when all of them were written.
                    if (written) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        bitmap = AddTimeWatermark(bitmap, mFacing, rotation, coords, title, metrics, imageView);
                        if (onBitmapCompleteListener != null) {
                            // The listener gets the watermarked bitmap on the calling thread,
                            // while the file still holds the unmarked bytes; writing the
                            // watermarked version needs a separate saveBitmapFile call.
                            onBitmapCompleteListener.OnBitmapComplete(bitmap);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //添加标志
    public Bitmap AddTimeWatermark(Bitmap source, int mFacing, int rotation, String coords, String title, DisplayMetrics metrics, ImageView imageView) {
        // These fields are filled before any drawing because drawPosition reads imageWidth and
        // proportion from them rather than from parameters.
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        this.imagePreviewHeight = imageView.getMeasuredHeight();
        this.imagePreviewWidth = imageView.getMeasuredWidth();
        imageHeight = source.getHeight();
        imageWidth = source.getWidth();
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(rotation);
        // The front camera at rotation 90 gets an extra 180 degrees, so its total turn is 270.
        if (mFacing == 1 && rotation == 90) {
            rotateMatrix.postRotate(180);
        }
        Bitmap crop = null;

        // Example: a source width of 1920 on a 2400-pixel-high screen gives 0.8; if dp2px(160)
        // returns 480, blackWidth is 384.
        proportion = source.getWidth() / (float) screenHeight;
        int blackWidth = (int) ((SystemUtil.dp2px(context, 160)) * proportion);//需要与相机界面黑色的宽进行换算

        // 0：后置摄像头，1：前置摄像头
        if (mFacing == 0) {
            // mFacing must be 0 or 1, otherwise crop stays null. The back camera keeps the left
            // columns and drops blackWidth on the right; the front camera drops blackWidth columns
            // on the left. Rotation is applied in the same createBitmap call.
            crop = Bitmap.createBitmap(source, 0, 0, source.getWidth() - blackWidth, source.getHeight(), rotateMatrix, true);
        } else if (mFacing == 1) {
            crop = Bitmap.createBitmap(source, blackWidth, 0, source.getWidth() - blackWidth, source.getHeight(), rotateMatrix, true);
        }

        if (mFacing == 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);
            // 镜像水平翻转
            crop = Bitmap.createBitmap(crop, 0, 0, crop.getWidth(), crop.getHeight(), matrix, true);
        }

        // A Canvas needs a mutable bitmap, so crop is copied into a new ARGB_8888 bitmap of the
        // same size before anything is painted.
        Bitmap newBitmap = Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(crop, 0, 0, null);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        int color = context.getResources().getColor(R.color.clock_info_background_color);
        paint.setColor(color);
        int marginLeft = SystemUtil.dp2px(context, 20);
        int marginRight = SystemUtil.dp2px(context, 115);
        int marginBottom = SystemUtil.dp2px(context, 15);
        int bottom = crop.getHeight() - marginBottom;
        float ratio = 0.4255f;//原型上黑色部分（高 * 宽）的比率
        // The prototype ratio is applied to the box width in screen pixels, then scaled by the
        // same width-to-screen-height ratio as proportion. Example: screenWidth 1080 with margins
        // of 60 and 345 pixels and a ratio of 0.8 gives 675 × 0.4255 × 0.8 ≈ 229.
        int height = (int) ((screenWidth - marginLeft - marginRight) * ratio * (source.getWidth() / (float) screenHeight));//根据裁剪掉的部分进行换算
        // The box's lower edge is 15dp above the image bottom.
        int top = crop.getHeight() - height - marginBottom;
        //大图时背景再上移一些
        if (imageWidth > 1920) {
            // Larger images raise the box top by a further dp2px(5); the title, date and location
            // rows also use larger offsets from top in the same case.
            top -= SystemUtil.dp2px(context, 5);
        }
        RectF rectF = new RectF(
                marginLeft,
                top,
                crop.getWidth() - marginRight,
                bottom);
        canvas.drawRoundRect(rectF, SystemUtil.dp2px(context, 10), SystemUtil.dp2px(context, 10), paint);//画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
        //添加logo
        drawPosition(crop, canvas, "", R.drawable.copm_logo, SystemUtil.dp2px(context, 20), SystemUtil.dp2px(context, 22), 3);
        //添加标题
        drawPosition(crop, canvas, title, R.drawable.clock_title, SystemUtil.dp2px(context, 30), top + SystemUtil.dp2px(context, imageWidth > 1920 ? 16 : 10), 2);
        //添加年月日
        drawPosition(crop, canvas, DateUtils.getDateAndWeek(), R.drawable.copm_logo, SystemUtil.dp2px(context, 15), top + SystemUtil.dp2px(context, imageWidth > 1920 ? 70 : 58), 0);
        //添加位置信息
        drawPosition(crop, canvas, coords, R.drawable.clock_location, SystemUtil.dp2px(context, 30), top + SystemUtil.dp2px(context, imageWidth > 1920 ? 80 : 65), 1);
        canvas.save();
        canvas.restore();
        return newBitmap;
    }

    /**
     * Draws one watermark element: type 3 is the logo with empty text, type 2 the title image with
     * "打卡" and the title, type 1 the location icon with coords, type 0 text only with no icon. The
     * icon goes at (x, y) plus a per-type offset, but text is drawn after translating to (2x, y).
     */
    public void drawPosition(Bitmap crop, Canvas canvas, String coords, int imageId, int x, int y, int type) {
        Resources res = context.getResources();
        Bitmap icon = BitmapFactory.decodeResource(res, imageId);

        int w = icon.getWidth(), h = icon.getHeight(), newW = 0, newH = 0, imageXout = 0, imageYout = 0;
        if (type == 0) {
            newW = SystemUtil.dp2px(context, 0);
            newH = SystemUtil.dp2px(context, 0);
            imageXout = SystemUtil.dp2px(context, 0);
            imageYout = SystemUtil.dp2px(context, 0);
        } else if (type == 1) {
            newW = SystemUtil.dp2px(context, 16);
            newH = SystemUtil.dp2px(context, 16);
            imageXout = SystemUtil.dp2px(context, 0);
            imageYout = SystemUtil.dp2px(context, 2);
        } else if (type == 2) {
            newW = SystemUtil.dp2px(context, 132);//大的title
            newH = SystemUtil.dp2px(context, 32);//大的title
            imageXout = SystemUtil.dp2px(context, 0);
            imageYout = SystemUtil.dp2px(context, imageWidth > 1920 ? -4 : 0);
        } else if (type == 3) {
            newW = SystemUtil.dp2px(context, 105);//小水印
            newH = SystemUtil.dp2px(context, 22);//小水印
        }
        //不同机型重新缩放会出现文字重叠情况
        float scaleWidth = 1, scaleHeight = 1;
        // Scale is the target size over the resource size times proportion, plus a per-resolution
        // correction. Example: a 200-pixel-wide icon with newW 396 and proportion 0.8 gives 1.584;
        // at imageWidth 1920 adding 0.06 makes 1.644.
        if (type != 0) {
            if (imageWidth > 1920) {
                scaleWidth = newW / (float) w * proportion - .1f;
                scaleHeight = newH / (float) h * proportion - .02f;
            } else if (imageWidth == 1920) {
                scaleWidth = newW / (float) w * proportion + .06f;
                scaleHeight = newH / (float) h * proportion + .01f;
            } else {
                scaleWidth = newW / (float) w * proportion + .03f;
                scaleHeight = newH / (float) h * proportion;
            }
        }
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scaleWidth, scaleHeight);

        if (type != 0) {
            Bitmap scaledIcon = Bitmap.createBitmap(icon, 0, 0, w, h, scaleMatrix, true);
            canvas.drawBitmap(scaledIcon, x + imageXout, y + imageYout, null);
        }
        // 创建画笔
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        // Title text (type 2) passes 16 instead of 14 to sp2px.
        int sp = 14;
        if (type == 2) {
            sp = 16;
        }
        textPaint.setTextSize(SystemUtil.sp2px(context, sp));// 字体大小

        canvas.save();
        // save and restore around translate keep the canvas origin unchanged for the next
        // drawPosition call.
        canvas.translate(x * 2, y);
        if (type == 0) {//日期和星期
            canvas.drawText(coords, 0, 0, textPaint);
        } else if (type == 2) {
            // The fixed label and the title share one baseline, with the title starting dp2px(48)
            // to the right.
            canvas.drawText("打卡", (SystemUtil.dp2px(context, 2)), SystemUtil.dp2px(context, 20), textPaint);
            canvas.drawText(coords, (SystemUtil.dp2px(context, 48)), SystemUtil.dp2px(context, 20), textPaint);
        } else {
            canvas.drawText(coords, SystemUtil.dp2px(context, -10), SystemUtil.dp2px(context, 14), textPaint);// 内边距
        }
        canvas.restore();
    }

    //保存bitmap文件
    public void saveBitmapFile(File file, Bitmap tarBitmap) {
        // A null bitmap writes nothing and leaves any existing file as it was.
        if (tarBitmap == null) {
            return;
        }
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            // JPEG at quality 100; try-with-resources closes the stream even when compress or
            // flush throws, and an IOException is only printed.
            tarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one listener is held; setting a new one replaces the last, and null turns the callback
     * off since getPhoto checks for it.
     */
    public OnBitmapCompleteListener onBitmapCompleteListener;

    public void setOnBitmapCompleteListener(OnBitmapCompleteListener onBitmapCompleteListener) {
        this.onBitmapCompleteListener = onBitmapCompleteListener;
    }

    public interface OnBitmapCompleteListener {
        void OnBitmapComplete(Bitmap bitmap);
    }

}
