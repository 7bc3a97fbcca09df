/*
 * Stand-in for the BadgeView library (q.rorbin.badgeview), which is not served: a red count
 * bubble drawn over the corner of a target view. A number above 99 shows "99+", 0 hides it.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final Paint bubble = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX, offsetY;
    private View target;

    public QBadgeView(Context context) {
        super(context);
        bubble.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(px(10, true));
    }

    /** Puts the badge into a frame that takes the target's place in its parent. */
    public Badge bindTarget(View view) {
        target = view;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeView(view);
            FrameLayout frame = new FrameLayout(getContext());
            parent.addView(frame, index, params);
            frame.addView(view, new FrameLayout.LayoutParams(params.width, params.height));
            frame.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public String getBadgeText() {
        return number <= 0 ? null : number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        number = badgeNum;
        setVisibility(badgeNum > 0 ? VISIBLE : GONE);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        text.setTextSize(px(size, isSpValue));
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? px(offsetX, false) : offsetX;
        this.offsetY = isDpValue ? px(offsetY, false) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        // Ignored in this stub, so no shadow is ever drawn, unlike the real QBadgeView, which
        // draws a shadow under the bubble while this is on.
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String label = getBadgeText();
        if (label == null) {
            return;
        }
        float radius = Math.max(text.getTextSize() * 0.8f, text.measureText(label) / 2 + 4);
        boolean end = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.START
                && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.LEFT;
        float cx = end ? getWidth() - radius - offsetX : radius + offsetX;
        float cy = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? getHeight() - radius - offsetY : radius + offsetY;
        canvas.drawCircle(cx, cy, radius, bubble);
        canvas.drawText(label, cx, cy - (text.descent() + text.ascent()) / 2, text);
    }

    private float px(float value, boolean sp) {
        return TypedValue.applyDimension(sp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP,
                value, getResources().getDisplayMetrics());
    }
}
