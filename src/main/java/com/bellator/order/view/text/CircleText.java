package com.bellator.order.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A count badge: the text is drawn centred on a filled circle. setBackgroundColor sets the circle's
 * colour instead of a rectangular background.
 */
public class CircleText extends TextView {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleText(Context context) {
        this(context, null);
    }

    public CircleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(Color.RED);
        setGravity(Gravity.CENTER);
        if (attrs == null) {
            setTextColor(Color.WHITE);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        mBgPaint.setColor(color);
        invalidate();
    }

    /**
     * Shows the count; anything above 99 is shown as "99+".
     */
    public void setNotifiText(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The circle needs a square at least as wide as the text.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mBgPaint);
        super.onDraw(canvas);
    }
}
