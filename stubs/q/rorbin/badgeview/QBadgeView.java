// Stand-in for the BadgeView library (q.rorbin.badgeview), which no registry serves: only the members this app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * Draws a red rounded badge with white text (or a plain dot) over the bound view, through the
 * view's overlay, so the view hierarchy is left as it is.
 */
public class QBadgeView implements Badge {
    private final float density;
    private final BadgeDrawable drawable = new BadgeDrawable();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private String text;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private float padding;

    public QBadgeView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        offsetX = 1 * density;
        offsetY = 1 * density;
        padding = 4 * density;
    }

    /** Attaches the badge to the view; the badge stays hidden until a number or text is set. */
    public Badge bindTarget(View targetView) {
        if (target != null) {
            target.getOverlay().remove(drawable);
            target.removeOnLayoutChangeListener(drawable);
        }
        target = targetView;
        target.addOnLayoutChangeListener(drawable);
        drawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.getOverlay().add(drawable);
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        if (badgeNumber == 0) {
            text = null;
        } else if (badgeNumber < 0) {
            text = "";
        } else {
            text = String.valueOf(badgeNumber);
        }
        return refresh();
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        text = badgeText;
        return refresh();
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return refresh();
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? offsetX * density : offsetX;
        this.offsetY = isDpValue ? offsetY * density : offsetY;
        return refresh();
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? padding * density : padding;
        return refresh();
    }

    @Override
    public void hide(boolean animate) {
        text = null;
        refresh();
    }

    private Badge refresh() {
        drawable.invalidateSelf();
        if (target != null) {
            target.invalidate();
        }
        return this;
    }

    private class BadgeDrawable extends Drawable implements View.OnLayoutChangeListener {
        private final Rect container = new Rect();
        private final Rect badge = new Rect();
        private final RectF badgeF = new RectF();

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            setBounds(0, 0, right - left, bottom - top);
        }

        @Override
        public void draw(Canvas canvas) {
            if (text == null) {
                return;
            }
            int width;
            int height;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            if (text.isEmpty()) {
                width = height = (int) (padding * 2);
            } else {
                height = (int) (fm.descent - fm.ascent + padding * 2);
                width = Math.max(height, (int) (textPaint.measureText(text) + padding * 2));
            }
            container.set(getBounds());
            int layoutDirection = target == null ? View.LAYOUT_DIRECTION_LTR : target.getLayoutDirection();
            Gravity.apply(gravity, width, height, container, (int) offsetX, (int) offsetY, badge, layoutDirection);
            badgeF.set(badge);
            canvas.drawRoundRect(badgeF, height / 2f, height / 2f, backgroundPaint);
            if (!text.isEmpty()) {
                float baseline = badgeF.centerY() - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(text, badgeF.centerX(), baseline, textPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            backgroundPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            backgroundPaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
