/*
 * Drawing view for finger strokes, which are drawn onto an off-screen bitmap that can start from a
 * supplied base image stamped with location and time. Setup is lazy: the first onDraw calls init,
 * which builds the paint, the path and the cache canvas at the measured size. For that reason
 * setBitmap and setPaintColor must be called before the first draw to take effect there, and
 * touches before then find no path. During a gesture the stroke lives in path and is drawn live
 * over the cache; on finger-up it is committed to the cache bitmap, which getCachebBitmap exposes.
 * isMark reports whether anything has been drawn or watermarked.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sdk.webview.fmc.com.fmcsdk.bean.GPSBean;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

public class PaintView extends View {
    private Canvas cacheCanvas;//缓存画布
    /**
     * cachebBitmap holds the committed drawing that onDraw shows; bitmap is the caller's base
     * image, left unchanged and copied again each time the canvas is rebuilt.
     */
    private Bitmap cachebBitmap, bitmap;//底图
    private Path path; //画笔路径
    private Paint paint; //画笔
    private int paintColor = Color.BLACK;
    private boolean initialized;
    private float cur_x,cur_y;
    /**
     * Set by a moving stroke or by a watermark and cleared by clear(); a tap without movement
     * leaves it false.
     */
    private boolean mark;
    public Bitmap getCachebBitmap() {
        return this.cachebBitmap;
    }
    private boolean isAddWatermark=false;

    public PaintView(Context context) {
        super(context);
        mContext=context;
    }
    Context mContext;
    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }
    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }
    /*
     * 清空画布
     */
    public void clear() {
        // Does nothing until init has run. The stroke paint first fills the whole cache, then the
        // cache is reset: with a base image, a fresh copy replaces cachebBitmap; without one, the
        // cache is painted white.
        if (cacheCanvas != null) {
            cacheCanvas.drawPaint(paint);
            paint.setColor(paintColor);
            mark = false;
            if (bitmap != null) {
                cacheCanvas = new Canvas(getBitmap());
            } else {
                cacheCanvas.drawColor(Color.WHITE);
            }
            invalidate();
        }
    }
    /*
     * 测量自定义view的大小
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }
    //初始化
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(paintColor);
        path = new Path();
        //判断是否有底图
        if (bitmap == null) {
            //创建一张空的图片
            cachebBitmap = Bitmap.createBitmap(this.getMeasuredWidth(), this.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cachebBitmap);
            cacheCanvas.drawColor(Color.WHITE);
        } else {
            cacheCanvas = new Canvas(getBitmap());
        }
        initialized = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!initialized) {
            init();
        }
        canvas.drawBitmap(cachebBitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cur_x=x;
                cur_y=y;
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control point and the new point is the end, so each
                // move event adds one curve segment.
                path.quadTo(cur_x, cur_y, x, y);
                cur_x = x;
                cur_y = y;
                mark=true;
                break;
            case MotionEvent.ACTION_UP:
                // Committing on finger-up moves the stroke into the cache bitmap, and resetting
                // the path keeps onDraw from drawing it twice.
                cacheCanvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    public boolean isMark() {
        return mark;
    }

    /**
     * 获取Bitmap图片
     */
    private Bitmap getBitmap() {
        // The base image is copied so it stays untouched, then watermarked at its own resolution,
        // then stretched to the view size, so the watermark scales with the image.
        cachebBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawWatermark(cachebBitmap,isAddWatermark);
        cachebBitmap = PaintView.scaleBitmap(mContext, cachebBitmap, this.getMeasuredWidth(), this.getMeasuredHeight());
        return cachebBitmap;
    }

    /**
     * 设置底图及是否添加水印
     */
    public void setBitmap(Bitmap bitmap,boolean isAddWatermark) {
        this.isAddWatermark=isAddWatermark;
        this.bitmap = bitmap;
    }

    private void drawWatermark(Bitmap bm, boolean isAddWatermark) {
        // 如果没有添加水印则不进行任何操作
        if (isAddWatermark) {
            // 获取一个可以在其上面绘图的画布
            Canvas canvas = new Canvas(bm);
            String Position="";
            // Location comes from the JSON stored under LON_LAT_DESC; when that is empty, Position
            // stays an empty string and only the time shows.
            String locationjson = PreferenceManager.getDefaultSharedPreferences(mContext).getString("LON_LAT_DESC", "");
            XLog.d("location",locationjson);
            if (!TextUtils.isEmpty(locationjson)){
                GPSBean gpsBean = new Gson().fromJson(locationjson, GPSBean.class);
                Position=gpsBean.Position;
            }
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String time = dateFormat.format(date);

            // 初始化画笔
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL); // 画笔样式设置为：填充
            // 设置水印字体大小
            float proport=(bm.getWidth()+0f)/getMeasuredWidth()*3;
            XLog.d("fpf",proport+"");
            paint.setTextSize(18*proport);
            // 设置字体颜色，颜色为橙色
            paint.setColor(Color.rgb(255, 128, 0));
            XLog.d("fpf",bm.getWidth()+"-"+bm.getHeight());
            // Position is right-aligned by counting each character as one text size wide, plus a
            // margin of 20 units; the time is drawn on the line below.
            canvas.drawText(Position,bm.getWidth()-Position.length()*18*proport-20*proport,bm.getHeight()-50*proport, paint);
            canvas.drawText(time, bm.getWidth()-188*proport, bm.getHeight()-18*proport, paint);
            mark=true;
        }
    }

    /**
     * 设置画笔颜色
     */
    public void setPaintColor(int color) {
        this.paintColor = color;
    }

    public static Bitmap scaleBitmap(Context context, Bitmap originBitmap, float newWidth, float newHeight) {
        if (originBitmap == null) {
            return null;
        }
        Bitmap newBitmap = originBitmap;
        try {
            int height = newBitmap.getHeight();
            int width = newBitmap.getWidth();
            // The axes scale independently, so the aspect ratio is not kept: fitting 1000x500 into
            // 500x500 uses factors 0.5 and 1.0.
            float scaleWidth = newWidth / width;
            float scaleHeight = newHeight / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, width, height, matrix, true);
            return newBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null comes back for a null input or for any failure while scaling.
        return null;
    }
    /**
     * Decodes through the file descriptor of an opened stream, which is closed in finally; a
     * missing file or a failed decode yields null.
     */
    public static Bitmap decodeFile(String imagePath, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(imagePath);
            bitmap = BitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, opts);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return bitmap;
    }

}
