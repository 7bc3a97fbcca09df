/*
 * Shows a small floating overlay window with a spinning icon, a text label and a tinted
 * background. The window is built from the get_gps layout and added directly to the WindowManager.
 * A timer started at creation collapses the window to a narrow strip when it fires, and a tap with
 * under 5 px of movement restores it. Vertical drags move the window within screen bounds, and the
 * touch handlers stop the timer on press and restart it on release while the window is shown.
 * setTextAndHide swaps in a second timer whose expiry removes the window, and setDestroy stops
 * both timers and removes it at once.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.util.Common;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

/**
 * The LinearLayout base is never attached anywhere here; what appears on screen is mAddView, held
 * in its own window.
 */
public class GetGps extends LinearLayout implements View.OnTouchListener {

    private static final String TAG = GetGps.class.getSimpleName();
    private Context mContext;
    private TextView textView;
    private LinearLayout linearLayout;
    private TextView tvPc;
    private GradientDrawable background;

    /**
     * Raw screen coordinates of the press, compared on release to tell a tap from a drag.
     */
    private int startX;
    private int startY;
    private int nowX;
    private int nowY;
    /**
     * Window position minus finger position at the press, so a drag keeps the same point of the
     * window under the finger.
     */
    private float oldOffsetX;
    private float oldOffsetY;
    private View mAddView;
    private ScreenSaver screenSaver;
    private ScreenSaver innerScreenSaver;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;//悬浮窗的布局参数
    private DisplayMetrics d;


    /**
     * True while the timer has collapsed the window; it decides whether a tap restores the window
     * and whether press and release stop or restart the timer.
     */
    private Boolean hideFlag = false;

    public GetGps(Context context) {
        super(context);
        mContext = context;
        d = context.getResources().getDisplayMetrics();
        mAddView = LayoutInflater.from(mContext).inflate(R.layout.get_gps, null);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        //载入设置
        mLayoutParams = new WindowManager.LayoutParams();
        Log.d(TAG, "GetGps: " + d.widthPixels);
        Log.d(TAG, "GetGps: " + d.heightPixels);
        // Starts at the right screen edge and 130 dp above the bottom; e.g. a 1080x1920 screen at
        // density 3 gives x 1080 and y 1920 - 390 = 1530.
        mLayoutParams.x += d.widthPixels;
        mLayoutParams.y += d.heightPixels - dp2px(130, d);
        initUI();
    }


    /**
     * Places the window at the given pixel offsets from the top-left corner instead of the default
     * position.
     */
    public GetGps(final Context mContext, int XA, int YA) {
        super(mContext);
        this.mContext = mContext;
        d = mContext.getResources().getDisplayMetrics();
        Log.d(TAG, "GetGps: " + d.widthPixels);
        Log.d(TAG, "GetGps: " + d.heightPixels);
        mAddView = LayoutInflater.from(mContext).inflate(R.layout.get_gps, null);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.x = XA;
        mLayoutParams.y = YA;
        initUI();
    }

    private void initUI() {
        //悬浮窗属性设置
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // The window is a quarter of the screen wide and a sixteenth tall, e.g. 270 x 120 on a
        // 1080x1920 screen.
        mLayoutParams.width = d.widthPixels / 4;
        mLayoutParams.height = d.heightPixels / 16;
        mLayoutParams.alpha = 1f;
        //悬浮窗功能选项
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With top-left gravity, x and y are pixel offsets from the screen's top-left corner, and
        // the drag and timer code adjust exactly these.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.format = PixelFormat.RGBA_8888;

        // The view tree inflated with no parent is the one placed in the window, so the child
        // lookups below refer to what is shown.
        mWindowManager.addView(mAddView, mLayoutParams);
        linearLayout = (LinearLayout) mAddView.findViewById(R.id.linear);
        textView = (TextView) mAddView.findViewById(R.id.text_view);
        tvPc = (TextView) mAddView.findViewById(R.id.tv_pc);
        Log.d(TAG, "initUI: " + tvPc);
        // The icon font must exist in assets, or createFromAsset fails during construction.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "iconfont.ttf");
        tvPc.setTypeface(typeface);
        //创建一个旋转动画
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 整个动画花费的时间 单位：毫秒
        rotate.setDuration(5000);
        // 动画结束时，是否保持动画结束时的状态
        rotate.setFillAfter(true);
        //无限循环
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        // 平均速度
        rotate.setInterpolator(new LinearInterpolator());
        // 给tvPc添加上这个动画
        tvPc.startAnimation(rotate);

        // The layout's background must be a GradientDrawable for this cast; setDialogBackgroud
        // recolors this same drawable.
        background = (GradientDrawable) linearLayout.getBackground();
        linearLayout.setOnTouchListener(this);
        // The collapse timer starts as soon as the window is shown.
        createScreenSaver();
        screenSaver.start();

    }

    private void createScreenSaver() {
        // Timer created with 5000; on expiry hideFlag is set, x is pushed right and the width
        // drops to a tenth of the screen, e.g. 108 px on a 1080 px screen.
        screenSaver = new ScreenSaver(5000);
        screenSaver.setOnTimeOutListener(new ScreenSaver.OnTimeOutListener() {
            @Override
            public void onTimeOut(ScreenSaver s) {
                Log.d(TAG, "onTimeOut:1 " + Common.isForeground(mContext));
                try {
                    hideFlag = true;
                    mLayoutParams.x += d.widthPixels + d.widthPixels / 10;
                    mLayoutParams.width = d.widthPixels / 10;
                    XLog.d(TAG, "onTimeOut: " + mAddView);
                    mWindowManager.updateViewLayout(mAddView, mLayoutParams);
                    screenSaver.stop();
                } catch (Exception e) {
                    Log.d(TAG, "onTimeOut: " + e.getMessage());
                    screenSaver.stop();
                    screenSaver = null;
                }


            }
        });
    }

    public void setDialogBackgroud(int color) {
        background.setColor(color);
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void setPcText(int phoneContacts) {
        textView.setText(phoneContacts);
    }

    /**
     * Ends the spinning and stops the collapse timer, then starts a separate timer of the same
     * length whose expiry removes the window, so the message stays visible until then.
     */
    public void setTextAndHide(int phoneTips) {
        tvPc.setText(phoneTips);
        tvPc.clearAnimation();
        if (screenSaver != null && screenSaver.getScreensaverTiemout() != 0) {
            screenSaver.stop();
        }
        innerScreenSaver = new ScreenSaver(5000);
        innerScreenSaver.setOnTimeOutListener(new ScreenSaver.OnTimeOutListener() {
            @Override
            public void onTimeOut(ScreenSaver screenSaver) {
                Log.d(TAG, "onTimeOut:2 " + Common.isForeground(mContext));
                hideGetGps();
                innerScreenSaver.stop();
                innerScreenSaver = null;
            }
        });
        innerScreenSaver.start();

    }

    /**
     * Immediate teardown: both timers are stopped, then the window is removed without waiting for
     * either.
     */
    public void setDestroy() {
        tvPc.clearAnimation();
        if (screenSaver != null && screenSaver.getScreensaverTiemout() != 0) {
            screenSaver.stop();
        }
        if (innerScreenSaver != null && innerScreenSaver.getScreensaverTiemout() != 0) {
            innerScreenSaver.stop();
        }
        hideGetGps();
    }

    public void hideGetGps() {
        try {
            // Clearing mWindowManager after removal makes repeat calls, such as timer expiry
            // followed by setDestroy, do nothing; the catch covers removeView failing.
            if (mWindowManager != null && mAddView != null) {
                mWindowManager.removeView(mAddView);
                mWindowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.d(TAG, event.getRawX() + ", " + event.getRawY());
        Log.d(TAG, event.getX() + ", " + event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouch2: " + "x= " + event.getRawX() + "y= " + event.getRawY());
                onEventDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouch3: " + "x= " + event.getRawX() + "y= " + event.getRawY());
                onEventMove(event);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouch4: " + "x= " + event.getRawX() + "y= " + event.getRawY());
                onEventUp(event);
                break;
        }
        return true;
    }

    private void onEventDown(MotionEvent event) {
        // E.g. window y 600 with the finger at raw y 650 gives an offset of -50, so a move to raw
        // y 800 puts the window at 750.
        oldOffsetX = mLayoutParams.x - event.getRawX();            // 偏移量
        oldOffsetY = mLayoutParams.y - event.getRawY();            // 偏移量
        startX = (int) event.getRawX();
        startY = (int) event.getRawY();

        // While the window is shown, pressing pauses the collapse timer so it cannot fire
        // mid-drag.
        if (!hideFlag) {
            if (screenSaver != null && screenSaver.getScreensaverTiemout() != 0) {
                screenSaver.stop();
            }
        }

    }

    private void onEventUp(MotionEvent event) {
        nowX = mLayoutParams.x;
        nowY = mLayoutParams.y;
        int ddX = startX - (int) event.getRawX();
        int ddY = startY - (int) event.getRawY();

        // Under 5 px of travel on both axes counts as a tap; on a collapsed window it clears
        // hideFlag and restores the quarter-screen width.
        if (Math.abs(ddX) < 5 && Math.abs(ddY) < 5) {

            Log.d(TAG, "onEventUp:hideFlag " + hideFlag);
            if (hideFlag) {
                hideFlag = false;
                mLayoutParams.x += d.widthPixels;
                mLayoutParams.width = d.widthPixels / 4;
                mWindowManager.updateViewLayout(mAddView, mLayoutParams);
            }
        }

        // Once the window is shown, including right after a restoring tap, the timer is recreated
        // if the failure path dropped it and then restarted, so another idle period collapses the
        // window again.
        if (!hideFlag) {
            Log.d(TAG, "onEventUp: " + screenSaver);
            if (screenSaver == null) {
                createScreenSaver();
            }
            if (screenSaver != null && screenSaver.getScreensaverTiemout() != 0) {
                screenSaver.start();
            }
        }
    }

    /**
     * Converts density-independent pixels to whole pixels by truncation; e.g. 130 dp at density 3
     * is 390.
     */
    public static int dp2px(int dpValue, DisplayMetrics d) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, d);
    }

    private void onEventMove(MotionEvent event) {
        // Only vertical dragging is supported; x keeps its value.
        mLayoutParams.y = (int) (oldOffsetY + event.getRawY());
        Log.d(TAG, "onEventMove:mLayoutParams.y  " + mLayoutParams.y);
        Log.d(TAG, "onEventMove:mLayoutParams.y4  " + (d.heightPixels - dp2px(130, d)));
        Log.d(TAG, "onEventMove:mLayoutParams.y4  " + (dp2px(80, d)));

        // The window moves only while y lies strictly between 80 dp and 130 dp above the bottom,
        // e.g. 240 < y < 1530 on a 1920 px screen at density 3.
        if (Math.abs(mLayoutParams.y) < Math.abs(d.heightPixels - dp2px(130, d)) && Math.abs(mLayoutParams.y) > (dp2px(80, d))) {
            mWindowManager.updateViewLayout(mAddView, mLayoutParams);
        }

        // An out-of-range y is clamped to the nearest bound in the stored params, which later
        // updateViewLayout calls use.
        if (Math.abs(mLayoutParams.y) >= Math.abs(d.heightPixels - dp2px(130, d))) {
            mLayoutParams.y = Math.abs(d.heightPixels - dp2px(130, d));
        }
        if (Math.abs(mLayoutParams.y) <= (dp2px(80, d))) {
            mLayoutParams.y = (dp2px(80, d));
        }

    }

    /**
     * These accessors let callers inspect or replace either timer; a timer set from outside gets
     * no listener from this class.
     */
    public ScreenSaver getScreenSaver() {
        return screenSaver;
    }

    public void setScreenSaver(ScreenSaver screenSaver) {
        this.screenSaver = screenSaver;
    }

    public ScreenSaver getInnerScreenSaver() {
        return innerScreenSaver;
    }

    public void setInnerScreenSaver(ScreenSaver innerScreenSaver) {
        this.innerScreenSaver = innerScreenSaver;
    }
}
