/*
 * Makes a rounded-rectangle label whose colour and corner can be changed after creation. The
 * target constructor runs init, which styles the text and hides the badge. It then calls
 * attachToTarget to move the target into a new FrameLayout, and applyLayoutParams pins the badge
 * to one of five positions with gravity and margins. The XML constructor skips the wrapping, so
 * there setBadgePosition only stores the value, and colour, show and hide still apply.
 */
package com.bellator.order.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count label drawn over a target view. The target is wrapped in a FrameLayout that takes
 * its place and layout params in the parent, and the badge sits in a corner of that frame. The
 * badge starts hidden; show() and hide() switch it.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Alpha CC makes the red partly see-through.
     */
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    private View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeColor = DEFAULT_BADGE_COLOR;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Badges inflated from XML have no target and stay where their layout puts them.
        init(null);
    }

    public BadgeView(Context context, View target) {
        super(context);
        init(target);
    }

    private void init(View target) {
        this.target = target;
        float density = getResources().getDisplayMetrics().density;
        // 5 dp of horizontal padding, e.g. 10 px at density 2.
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        // Uses badgeColor, which is still the default here because field initialisers run before
        // the constructor body.
        setBackgroundDrawable(makeBackground());
        setVisibility(View.GONE);
        if (target != null) {
            attachToTarget(target);
        }
    }

    private void attachToTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent != null) {
            // The frame takes the target's index and layout params, so siblings keep their order
            // and the parent lays out the same slot.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // The target must leave its old parent before it can be added to the frame.
            parent.removeView(target);
            parent.addView(container, index, lp);
        }
        // The target fills the frame; the badge, added after it, is drawn on top.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        applyLayoutParams();
    }

    private ShapeDrawable makeBackground() {
        float r = 8 * getResources().getDisplayMetrics().density;
        // Eight values, an x and y radius for each of the four corners, all 8 dp.
        float[] radii = new float[]{r, r, r, r, r, r, r, r};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(badgeColor);
        return drawable;
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        // Any value outside 1 to 5 falls through to top right.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                // A centred badge gets no margin; the corner positions sit 5 dp in from both
                // edges.
                margin = 0;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        lp.setMargins(margin, margin, margin, margin);
        setLayoutParams(lp);
    }

    public void setBadgePosition(int layoutPosition) {
        this.badgePosition = layoutPosition;
        // Without a target there is no FrameLayout of its own, so the new position is only stored.
        if (target != null) {
            applyLayoutParams();
        }
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        this.badgeColor = badgeColor;
        // A new drawable is built because the old one's paint still holds the previous colour.
        setBackgroundDrawable(makeBackground());
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
