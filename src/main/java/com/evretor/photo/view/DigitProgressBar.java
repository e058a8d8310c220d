/*
 * Paints the current percentage as blue text centred over a platform progress bar. setProgress
 * builds the text before passing the value on, and onDraw measures and draws that stored text.
 */
package com.evretor.photo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DigitProgressBar extends ProgressBar {

    private Paint mPaint;
    private Rect mRect;
    private String mText;

    public DigitProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DigitProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DigitProgressBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLUE);
        mPaint.setTextSize(25);
        mRect = new Rect();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The text is set before super.setProgress so it is ready for any redraw that call causes.
        setProgressText(progress);
        super.setProgress(progress);
    }

    private void setProgressText(int progress) {
        // Scales to 0–100 and truncates; progress 37 of max 120 gives 30.83, shown as "30%". The
        // division is in double, so a max of 0 does not throw.
        double d = progress * 1.0 / getMax() * 100;
        int percent = (int) d;
        mText = percent + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds' centre is relative to the baseline origin, so subtracting it from the view's
        // centre gives the baseline point for drawText.
        mPaint.getTextBounds(mText, 0, mText.length(), mRect);
        // centre the percentage text within the bar
        int x = getWidth() / 2 - mRect.centerX();
        int y = getHeight() / 2 - mRect.centerY();
        canvas.drawText(mText, x, y, mPaint);
    }
}
