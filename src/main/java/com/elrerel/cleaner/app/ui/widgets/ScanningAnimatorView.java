/*
 * Draws a horizontal scan line that moves up and down over a centered image. Below the line the
 * view is tinted with a fill color, and the image shows the foreground bitmap. Above the line the
 * image shows the background bitmap. The bitmaps, the edge offset and the colors come from XML
 * attributes in the constructor. startAnim runs an endless reversing animator whose frames reach
 * onAnimationUpdate, which stores the line position and asks for a redraw. stopAnim stops it and
 * keeps the last position.
 */
package com.elrerel.cleaner.app.ui.widgets;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.elrerel.cleaner.R;

public class ScanningAnimatorView extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Guards startAnim and stopAnim so that repeat calls neither stack animators nor stop one
     * twice.
     */
    private boolean isAnimating = false;
    private Bitmap foregroundBitmap;
    private Bitmap backgroundBitmap;
    private Path clipPath;
    private Paint paint;
    /**
     * Y of the scan line in view pixels, written by onAnimationUpdate and read by onDraw.
     */
    private int scanPosition;
    ValueAnimator scanAnimator;
    private int edgeOffset;
    private int lineColor;
    private int fillColor;

    public ScanningAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ScanningAnimatorView, 0, 0);
        try {
            // getCurrent() unwraps state-based drawables to the one shown now; only a
            // BitmapDrawable yields a bitmap, and any other kind leaves the field null.
            Drawable drawable = a.getDrawable(R.styleable.ScanningAnimatorView_sav_foreground);
            if (null != drawable) {
                if (drawable.getCurrent() instanceof BitmapDrawable) {
                    foregroundBitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
                } else {
                    foregroundBitmap = null;
                }
            } else {
                foregroundBitmap = null;
            }
            drawable = a.getDrawable(R.styleable.ScanningAnimatorView_sav_background);
            if (null != drawable) {
                if (drawable.getCurrent() instanceof BitmapDrawable) {
                    backgroundBitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
                } else {
                    backgroundBitmap = null;
                }
            } else {
                backgroundBitmap = null;
            }

            // Defaults: a 2 px offset, a white line and white at alpha 31 of 255 (about 12%) for
            // the fill under the line.
            edgeOffset = a.getDimensionPixelSize(R.styleable.ScanningAnimatorView_sav_offset, 2);
            lineColor = a.getColor(R.styleable.ScanningAnimatorView_sav_lineColor, Color.WHITE);
            fillColor = a.getColor(R.styleable.ScanningAnimatorView_sav_fillColor, Color.argb(31, 255, 255, 255));

        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading an
            // attribute throws.
            a.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        clipPath = new Path();

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        // IntEvaluator yields Integer values, so the cast gives whole pixel rows.
        scanPosition = (int) animation.getAnimatedValue();

        // postInvalidate lets the redraw be requested from whatever thread delivers the frame.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int bmHeight = foregroundBitmap.getHeight();
        int bmWidth = foregroundBitmap.getWidth();
        // Offsets that center the bitmap, for example a 400 px view with a 100 px bitmap gives
        // 150; the bitmap then spans rows 150 to 250.
        int leftHeight = (height - bmHeight) / 2;
        int leftWidth = (width - bmWidth) / 2;

        paint.setColor(fillColor);
        // Tints everything from the line down to the bottom edge.
        canvas.drawRect(0, scanPosition, width, height, paint);

        paint.setColor(lineColor);
        canvas.drawLine(0, scanPosition, width, scanPosition, paint);

        // Line still above the image: the whole image shows the foreground bitmap.
        if (scanPosition < leftHeight) {
            canvas.drawBitmap(foregroundBitmap, leftWidth, leftHeight, null);
        } else if (scanPosition > (height - leftHeight) || scanPosition < leftHeight) {
            canvas.drawBitmap(backgroundBitmap, leftWidth, leftHeight, null);
        } else {
            // Above the scan line: background bitmap; below it: foreground bitmap.
            canvas.save();
            // Each clip is a rectangle the width of the bitmap, split at the scan line; save and
            // restore keep the first clip from limiting the second draw.
            clipPath.reset();
            clipPath.moveTo(leftWidth, leftHeight);
            clipPath.lineTo(leftWidth + bmWidth, leftHeight);
            clipPath.lineTo(leftWidth + bmWidth, scanPosition);
            clipPath.lineTo(leftWidth, scanPosition);
            clipPath.close();
            canvas.clipPath(clipPath);
            canvas.drawBitmap(backgroundBitmap, leftWidth, leftHeight, null);

            canvas.restore();
            canvas.save();
            clipPath.reset();
            clipPath.moveTo(leftWidth, scanPosition);
            clipPath.lineTo(leftWidth + bmWidth, scanPosition);
            clipPath.lineTo(leftWidth + bmWidth, height - leftHeight);
            clipPath.lineTo(leftWidth, height - leftHeight);
            clipPath.close();
            canvas.clipPath(clipPath);
            canvas.drawBitmap(foregroundBitmap, leftWidth, leftHeight, null);
            canvas.restore();
        }

    }

    /**
     * Reads the height when called, so it must run after layout. With height 400 and offset 2, the
     * line goes from row 399 up to row 1, then back down, with each pass taking 1200 ms.
     */
    public void startAnim() {
        if (!isAnimating) {
            int height = getHeight();
            scanAnimator = ValueAnimator.ofObject(new IntEvaluator(),
                    height - edgeOffset/2, edgeOffset/2);
            scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.setDuration(1200);
            scanAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            scanAnimator.addUpdateListener(this);
            scanAnimator.start();
            isAnimating = true;
        }
    }

    public void stopAnim() {
        if (isAnimating) {
            // The listener is removed before end(), so the jump to the final value does not move
            // the line; the redraw keeps it where it stopped.
            scanAnimator.removeUpdateListener(this);
            scanAnimator.end();
            postInvalidate();
            isAnimating = false;
        }
    }
}
