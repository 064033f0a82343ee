/*
 * A view that keeps an int progress between 0 and max. Both setProgress() and touch input pass
 * through updateProgress(), which clamps the value, skips unchanged values, tells the listener
 * whether the user caused the change and redraws. onDraw() draws the full track and then a
 * progress sweep. Touch handling reports start on down, turns each down and move position into a
 * progress value, and reports stop on up or cancel.
 */
package com.belnolix.allpunjabiradio.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full circle drawn as an arc, clockwise from the top, with its progress drawn over it. A drag
 * along the circle sets the progress from the touch's angle.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels for this screen's density.
        float width = 4 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{arcPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
        }
        arcPaint.setColor(0xFF8A8A8A);
        progressPaint.setColor(0xFFF2A900);
    }

    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressWidth(int width) {
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the wider stroke keeps both strokes inside the view's edges.
        float inset = Math.max(arcPaint.getStrokeWidth(), progressPaint.getStrokeWidth());
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees starts the arc at twelve o'clock.
        canvas.drawArc(bounds, -90, 360, false, arcPaint);
        // Example: progress 25 of 100 sweeps 90 degrees, to three o'clock.
        canvas.drawArc(bounds, -90, 360f * progress / max, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        // Other actions are not consumed.
        return false;
    }

    private void updateOnTouch(MotionEvent event) {
        // The angle clockwise from the top, 0 to 360 degrees.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (angle < 0) angle += 360;
        // Example: 90 degrees with max 100 gives 25. Angles near 360 round to max.
        updateProgress((int) Math.round(angle / 360 * max), true);
    }

    private void updateProgress(int value, boolean fromUser) {
        value = Math.max(0, Math.min(max, value));
        // An unchanged value neither notifies nor redraws, so repeated move events at one spot
        // stay quiet.
        if (value == progress) return;
        progress = value;
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
        invalidate();
    }
}
