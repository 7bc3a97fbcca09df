/*
 * Draws a square progress dial: a faint centre ring, the unfinished-task count with a label under
 * it, and a dashed arc split into a bright part and a dim remainder. Callers set the counts with
 * the setters, call coputerDegree to turn the ratio into an angle, then animateSelf to grow the
 * bright arc over about two seconds. Each animation step writes mAnimateDegree and calls
 * invalidate, and onDraw reads that field to split the arc.
 */
package com.zenronix.copmstaff.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenronix.copmstaff.util.Utils;

public class CirclePercentView extends View {
    private int defColor = 0xffffffff;
    /**
     * Target sweep from coputerDegree; onDraw never reads it directly.
     */
    private int mDegree = 0;
    /**
     * Sweep actually drawn, stepped towards mDegree by animateSelf.
     */
    private int mAnimateDegree = 0;
    private int todoNums = 0;
    /**
     * Starts at 1 so the ratio has a non-zero divisor before setAllTasks is called.
     */
    private int allTasks = 1;
    private boolean mExact;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width is used for both axes, so the view is drawn as if square.
        int width = getWidth();
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(0x70ffffff);
        // Ring radius is three fifths of half the width, e.g. width 500 gives 250 * 3 / 5 = 150.
        int ringRadius = (width / 2) * 3 / 5;

        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(5f);
        canvas.drawCircle(width / 2, width / 2, ringRadius, circlePaint);


        Paint countPaint = new Paint();
        countPaint.setTextSize(100.0f);
        countPaint.setColor(defColor);
        countPaint.setTextAlign(Paint.Align.CENTER);
        // Counts above 99 show "99+" unless exact display was requested.
        if (todoNums > 99) {
            String text = "99+";
            if (mExact == true) {
                text = todoNums + "";
            }
            canvas.drawText(text, width / 2, width / 2, countPaint);
        } else {
            canvas.drawText("" + todoNums, width / 2, width / 2, countPaint);
        }

        Paint topPaint = new Paint();
        topPaint.setTextSize(50.0f);
        topPaint.setColor(defColor);
        topPaint.setTextAlign(Paint.Align.CENTER);
        // Label baseline sits 80 px below the count's baseline.
        canvas.drawText("未完成任务", width / 2, width / 2 + 80, topPaint);

        int mPadding = Utils.dip2px(getContext(), 30.0f);
        int mStroke = Utils.dip2px(getContext(), 7f);

        Paint mArcPaint = new Paint();

        DashPathEffect effects = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setPathEffect(effects);
        mArcPaint.setStrokeWidth(mStroke);
        mArcPaint.setColor(0xffffffff);

        RectF mOval = new RectF(mPadding, mPadding, width - mPadding, width - mPadding);
        // Starts at -90, the top, and sweeps clockwise by the animated angle.
        canvas.drawArc(mOval, -90, mAnimateDegree, false, mArcPaint);

        Paint tipPaint = new Paint();
        DashPathEffect tipEffects = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);
        tipPaint.setAntiAlias(true);
        tipPaint.setStyle(Paint.Style.STROKE);
        tipPaint.setPathEffect(tipEffects);
        tipPaint.setStrokeWidth(mStroke);
        tipPaint.setColor(0x70ffffff);
        RectF tipOval = new RectF(mPadding, mPadding, width - mPadding, width - mPadding);
        // Dim arc covers the rest of the circle, from where the bright arc ends back to the top.
        canvas.drawArc(tipOval, -90 + mAnimateDegree, 360 - mAnimateDegree, false, tipPaint);


    }


    //计算出百分比对应的角度
    public void coputerDegree() {
        if (allTasks > 0) {
            // Integer angle for the ratio, e.g. 3 of 12 tasks gives 360 * 3 / 12 = 90 degrees.
            mDegree = 360 * todoNums / allTasks;
        } else {
            mDegree = 0;
            mAnimateDegree = 0;
        }
    }

    //动画用
    public void animateSelf() {

        // Posts 100 steps 20 ms apart; with mDegree 90, step 50 at 1000 ms sets the sweep to 45.
        for (int i = 1; i <= 100; i++) {
            final int degree = mDegree * i / 100;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAnimateDegree = degree;
                    invalidate();
                }
            }, i * 20);

        }
    }


    public void setTodoTasks(int val) {
        todoNums = val;
    }

    public void setAllTasks(int val) {
        allTasks = val;
    }

    public void setExact(boolean isExact) {
        mExact = isExact;
    }
}
