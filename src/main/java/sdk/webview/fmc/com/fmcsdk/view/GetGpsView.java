/*
 * Floating status badge that works like the window-based one but as an ordinary view: the get_gps
 * layout is inflated into this LinearLayout, and the caller places it in its own hierarchy. A
 * timer started at construction slides the view right by a sixth of the screen width, and a tap
 * with under 5 px of movement slides it back. Vertical drags move the view with layout(), while
 * press and release pause and restart the timer while it is shown. Removal is delegated to
 * RemoveListener, which setTextAndHide triggers after a second timer and setDestroy triggers at
 * once.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;

public class GetGpsView extends LinearLayout implements View.OnTouchListener {

    private static final String TAG = GetGpsView.class.getSimpleName();
    private Context mContext;
    private TextView textView;
    private LinearLayout linearLayout;
    private TextView tvPc;
    private GradientDrawable background;


    /**
     * Local y of the finger at the press, compared with the current local y in onEventMove.
     */
    private int lastX;
    private int lastY;
    // 屏幕的坐标
    private int x;
    private int y;
    private View mAddView;
    private ScreenSaver screenSaver;
    private ScreenSaver innerScreenSaver;
    private DisplayMetrics d;

    /**
     * True while the view is slid aside; a tap clears it and moves the translation back to 0.
     */
    private Boolean hideFlag = false;
    /**
     * Receives remove requests from hideGetGps; without one set, hiding does nothing.
     */
    private RemoveListener removeListener;

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    //回调
    public interface RemoveListener {
        void remove();
    }

    public GetGpsView(Context context) {
        super(context);
        mContext = context;
        d = context.getResources().getDisplayMetrics();
        Log.d(TAG, "GetGpsView: "+d.heightPixels+"with = "+d.widthPixels);
        // Inflating with this as the root attaches the layout to this view and returns this, so
        // mAddView is the view itself.
        mAddView = LayoutInflater.from(mContext).inflate(R.layout.get_gps, this);
        initUI();
    }


    public GetGpsView(Context mContext, int XA, int YA) {
        super(mContext);
        this.mContext = mContext;
        d = mContext.getResources().getDisplayMetrics();
        mAddView = LayoutInflater.from(mContext).inflate(R.layout.get_gps, this);
        initUI();
    }

    private void initUI() {

        linearLayout = (LinearLayout) mAddView.findViewById(R.id.linear);
        textView = (TextView) mAddView.findViewById(R.id.text_view);
        tvPc = (TextView) mAddView.findViewById(R.id.tv_pc);
        Log.d(TAG, "initUI: " + tvPc);
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "iconfont.ttf");
        tvPc.setTypeface(typeface);
        //创建一个旋转动画
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 整个动画花费的时间 单位：毫秒
        rotate.setDuration(3000);
        // 动画结束时，是否保持动画结束时的状态
        rotate.setFillAfter(true);
        //无限循环
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        // 平均速度
        rotate.setInterpolator(new LinearInterpolator());
        // 给tvPc添加上这个动画
        tvPc.startAnimation(rotate);

        // The layout's background must be a GradientDrawable for this cast.
        background = (GradientDrawable) linearLayout.getBackground();
        linearLayout.setOnTouchListener(this);
        createScreenSaver();
        screenSaver.start();

    }

    private void createScreenSaver() {
        screenSaver = new ScreenSaver(5000);
        screenSaver.setOnTimeOutListener(new ScreenSaver.OnTimeOutListener() {
            @Override
            public void onTimeOut(ScreenSaver s) {
                try {
                    hideFlag = true;
                    // Slides right by a sixth of the screen width, e.g. 180 px on a 1080 px
                    // screen.
                    setTranslationX(d.widthPixels/6);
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

    public void setPcText(int phoneContacts) {
        textView.setText(phoneContacts);
    }

    /**
     * Takes a string resource id; stops the spinning and the collapse timer, then a second timer's
     * expiry asks the listener to remove the view.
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
                hideGetGps();
                // Stops and clears the timer only if it still exists.
                if (innerScreenSaver != null && innerScreenSaver.getScreensaverTiemout() != 0) {
                    innerScreenSaver.stop();
                    innerScreenSaver = null;
                }
            }
        });
        innerScreenSaver.start();

    }

    /**
     * Stops both timers and asks for removal immediately.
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
            // Removal itself is the listener's job, since this view holds no reference to its
            // parent; exceptions from it are printed and swallowed.
            if (removeListener!=null) {
                removeListener.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Local coordinates are sampled before dispatch, so every handler sees the current
        // position; they are relative to this view, which moves during a drag.
        startX = (int) event.getX();
        startY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onEventDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onEventMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onEventUp(event);
                break;
        }
        return true;
    }

    private int startY;
    private int startX;

    /**
     * Stores the press-time local position for drag offsets and the raw screen position for the
     * tap test; pausing the timer while shown stops it from sliding the view mid-drag.
     */
    private void onEventDown(MotionEvent event) {
        lastX = startX;
        lastY = startY;
        x = (int) event.getRawX();
        y = (int) event.getRawY();

        if (!hideFlag) {
            if (screenSaver != null && screenSaver.getScreensaverTiemout() != 0) {
                screenSaver.stop();
            }
        }

    }

    private void onEventUp(MotionEvent event) {
        int ddX = x - (int) event.getRawX();
        int ddY = y - (int) event.getRawY();

        // The tap threshold is under 5 px of raw travel on both axes.
        if (Math.abs(ddX) < 5 && Math.abs(ddY) < 5) {

            Log.d(TAG, "onEventUp:hideFlag " + hideFlag);
            if (hideFlag) {
                hideFlag = false;
                setTranslationX(0);
            }
        }

        // Recreates the timer if the failure path dropped it and restarts it, so idle time slides
        // the view aside again.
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

    public static int dp2px(int dpValue, DisplayMetrics d) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, d);
    }

    private void onEventMove(MotionEvent event) {
        Log.d(TAG, "onEventMove:startY "+startY);
        Log.d(TAG, "onEventMove:lastY "+lastY);
        // Distance between the current local y and the press-time local y; e.g. pressed at 40 and
        // now at 70 gives offY 30, shifting the view 30 px down.
        int offY = startY - lastY;
        Log.d(TAG, "onEventMove:offY "+offY);
        // Moves only while the new bottom stays more than 80 dp above the screen bottom and the
        // top more than 30 dp below the top, e.g. bottom < 1680 and top > 90 on a 1920 px screen
        // at density 3.
        if (Math.abs(getBottom()+offY)<Math.abs(d.heightPixels-dp2px(80,d))&&
                getTop()+offY>dp2px(30,d)) {
            Log.d(TAG, "onEventMove:yidong ");
            layout(getLeft(), getTop()+offY, getRight(), getBottom()+offY);
        }
    }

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
