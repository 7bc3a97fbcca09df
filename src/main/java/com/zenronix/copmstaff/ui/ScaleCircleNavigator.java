/*
 * Page indicator drawn as a centred row of dots, sized from the display density. onPageSelected
 * and onAttachToMagicIndicator set the selected index and redraw. centerX places each dot and is
 * shared by onDraw and onTouchEvent, so taps are matched against the drawn positions. Scroll
 * offsets are ignored, so the highlight jumps rather than slides.
 */
package com.zenronix.copmstaff.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * 圆点指示器: one dot per page, the current page's dot larger and in the selected colour. A tap on
 * a dot reports its index to the click listener.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Unselected radius, while the selected dot uses maxRadius. Layout always reserves maxRadius
     * per dot, so dots do not shift when the selection moves.
     */
    private final float minRadius;
    private final float maxRadius;
    private final float spacing;
    private int circleCount;
    private int normalCircleColor = 0xFFAAAAAA;
    private int selectedCircleColor = 0xFF666666;
    private int currentIndex;
    private OnCircleClickListener circleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        minRadius = 3 * density;
        maxRadius = 5 * density;
        spacing = 8 * density;
    }

    /**
     * Stores the count without redrawing, and notifyDataSetChanged triggers the redraw.
     */
    public void setCircleCount(int count) {
        circleCount = count;
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    private float centerX(int index) {
        // Example at density 2 with 3 dots: radius 10, spacing 16, total 3*20 + 2*16 = 92. In a
        // 200px view, dot 0 sits at 54 + 10 = 64, dot 1 at 100 and dot 2 at 136.
        float total = circleCount * 2 * maxRadius + (circleCount - 1) * spacing;
        return (getWidth() - total) / 2f + maxRadius + index * (2 * maxRadius + spacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            boolean selected = i == currentIndex;
            paint.setColor(selected ? selectedCircleColor : normalCircleColor);
            // An index outside 0..circleCount-1 leaves every dot unselected.
            canvas.drawCircle(centerX(i), cy, selected ? maxRadius : minRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (circleClickListener == null || circleCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < circleCount; i++) {
                // Only x is compared, and a tie keeps the lower index. A tap anywhere in the view
                // picks some dot.
                if (Math.abs(event.getX() - centerX(i)) < Math.abs(event.getX() - centerX(nearest))) {
                    nearest = i;
                }
            }
            circleClickListener.onClick(nearest);
        }
        // Consuming every event, including ACTION_DOWN, is what makes the later ACTION_UP reach
        // this view.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Resets to the first page when attached.
        currentIndex = 0;
        invalidate();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}
