/*
 * start notes a time on the uptime clock and posts a tick every 50 ms; each tick turns the time
 * left into a percentage, redraws, and passes it to the listener. Ticks end by themselves after
 * the one that yields 0, or at stop, which reports nothing. onDraw paints a light grey disc, a red
 * arc for the progress, then the text on top. setTimeMillis belongs before start, since every tick
 * reads it.
 */
package com.edu.nbl.work;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round countdown with text in its middle. The ring shrinks with the progress, which falls from
 * 100 to 0 over the time set; 0 is reported once, when the time is up.
 */
public class CircleProgressTimer extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final Handler handler = new Handler();
    private long timeMillis;
    private long startTime;
    private int progress = 100;
    private OnProgressListener progressListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With timeMillis 10000, 1 ms left gives (100 + 9999) / 10000 = 1 and 10000 left gives
            // 100; a timeMillis of 0 or less never leaves time above 0, so progress goes straight
            // to 0 without dividing.
            long left = timeMillis - (SystemClock.uptimeMillis() - startTime);
            // Rounded up, so the progress only reaches 0 when the time is really up.
            progress = left > 0 ? (int) ((left * 100 + timeMillis - 1) / timeMillis) : 0;
            invalidate();
            if (progress > 0) {
                // Re-posting only above 0 makes 0 the last value the listener gets.
                handler.postDelayed(this, 50);
            }
            if (progressListener != null) {
                progressListener.onProgress(progress);
            }
        }
    };

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    /**
     * Only the XML constructor exists, so the view is created from layouts.
     */
    public CircleProgressTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // onDraw insets the ring by 3 px, half this width, so the stroke stays inside the view.
        paint.setStrokeWidth(6);
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        // Removing first means a second start restarts the countdown from now instead of running
        // two tick chains.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, half, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        ring.set(getWidth() / 2f - half + 3, getHeight() / 2f - half + 3, getWidth() / 2f + half - 3, getHeight() / 2f + half - 3);
        // -90 starts the arc at the top and it sweeps clockwise; progress 25 draws 90 degrees.
        canvas.drawArc(ring, -90, 360 * progress / 100f, false, paint);
        // Called last, so the text is drawn over the disc and arc.
        super.onDraw(canvas);
    }
}
