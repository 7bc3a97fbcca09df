/*
 * Builds QR code bitmaps and draws a logo onto their centre. generateBitmap encodes with error
 * correction level H so that the code can still be read after addLogo covers the middle fifth of
 * its width.
 */
package com.zenronix.copmstaff.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具
 */
public class ZXingUtils {

    /**
     * 生成二维码，纠错级别为H，中间盖上logo后仍能识别
     *
     * @return 二维码图片，生成失败为null
     */
    public static Bitmap generateBitmap(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: with width 300, module (x 10, y 2) goes to
                    // index 2 × 300 + 10 = 610.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Encoding failures are logged and returned as null, so callers must check the result.
            LogUtils.e("ZXingUtils", "二维码生成失败:" + e.getMessage());
            return null;
        }
    }

    /**
     * 在二维码中间加上logo，logo宽为二维码的1/5
     */
    public static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        int qrWidth = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        // This scale makes the logo one fifth of the code width and keeps its aspect ratio: for a
        // 500 px code and a 200 px logo, 500 / 5 / 200 = 0.5.
        float scale = qrWidth / 5f / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(qrBitmap, 0, 0, null);
        // Scaling about the centre keeps the logo centred, because it is drawn centred in unscaled
        // coordinates: at 0.5, a 200 px logo placed at 150–350 ends up at 200–300, which is 100 px
        // wide.
        canvas.scale(scale, scale, qrWidth / 2f, qrHeight / 2f);
        canvas.drawBitmap(logoBitmap, (qrWidth - logoWidth) / 2f, (qrHeight - logoHeight) / 2f, null);
        return bitmap;
    }
}
