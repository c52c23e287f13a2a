/*
 * Keeps one boolean and draws it: onDraw fills a pill-shaped track in green or grey and places a
 * white thumb at its right or left end. performClick calls toggle, which goes through setChecked,
 * so taps and code share one path that redraws and notifies. onMeasure asks for 51 by 31 dp unless
 * the parent's spec overrides it.
 */
package com.bellator.order.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it. The listener is
 * told of every change of state, whether by a tap or by setChecked.
 */
public class SwitchButton extends View {

    private static final int COLOR_ON = Color.parseColor("#4CD864");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing: no redraw and no listener call.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        // The listener runs after the state is stored, so isChecked() already returns the new
        // value.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // Toggling before super means any OnClickListener already sees the new state.
        toggle();
        return super.performClick();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        onCheckedChangeListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps 51 dp when the spec is unspecified, caps it under AT_MOST and takes
        // the exact size under EXACTLY.
        int width = resolveSize((int) (51 * density), widthMeasureSpec);
        int height = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height makes both ends semicircles; a 31 px height gives a radius of 15.5.
        float radius = h / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // E.g. h 32 leaves a 2 px ring of track colour around the thumb, whose radius is 14.
        float border = h / 16;
        // The thumb centre sits one radius in from the right end when checked and from the left
        // end when not.
        float cx = checked ? w - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius - border, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
