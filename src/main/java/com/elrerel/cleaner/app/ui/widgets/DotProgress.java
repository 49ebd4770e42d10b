/*
 * Draws a row of dotCount evenly spaced dots in one colour, lighting each dot up to currentStep
 * with the brighter alpha and dimming the rest. Attributes set the count, colour, radius and both
 * alphas, and setStep moves the current step and requests a redraw.
 */
package com.elrerel.cleaner.app.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elrerel.cleaner.R;
import com.elrerel.cleaner.StringDecryptor;

/**
 * Basic progress indicator.
 * Indicate visually which is the current step of the steps the user need to complete
 */
public class DotProgress extends View {
    private Paint inactivePaint;
    private Paint activePaint;

    private final int dotCount;
    private float dotRadius;
    private float dotSpacing;
    private boolean spacingComputed = false;
    /**
     * A value of -1 means no dot is lit; draw lights indexes 0 through currentStep.
     */
    private int currentStep = -1;

    public DotProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DotProgress, 0,
                0);
        int color, inactiveAlpha, activeAlpha;
        try {
            inactiveAlpha = array.getInteger(R.styleable.DotProgress_dotsDimAlpha, 63);
            activeAlpha = array.getInteger(R.styleable.DotProgress_dotsLitAlpha, 159);
            dotCount = array.getInteger(R.styleable.DotProgress_dotsNumber, 3);
            color = array.getColor(R.styleable.DotProgress_dotColor, 0xFFFFFFFF);
            dotRadius =
                    array.getDimensionPixelSize(
                            R.styleable.DotProgress_dotRadius,
                            (int) (3.0f * getResources().getDisplayMetrics().density));
        } finally {
            array.recycle();
        }
        // Only the RGB of dotColor is kept, because the two alpha attributes replace its own
        // alpha.
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setARGB(inactiveAlpha, r, g, b);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setARGB(activeAlpha, r, g, b);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Spacing is worked out once, from the canvas width at the first draw, and is not
        // recomputed later. The width left after the dots is split into dotCount + 1 equal gaps:
        // width 100 with 3 dots of radius 3 leaves 82 px, so each gap is 20.5.
        if (!spacingComputed) {
            spacingComputed = true;
            float totalRadius = dotCount * 2f * dotRadius;
            float emptySpace = canvas.getWidth() - totalRadius;
            dotSpacing = emptySpace / (dotCount + 1f);
        }
        for (int i = 0; i < dotCount; i++) {
            // Each centre sits one radius plus one gap in, then steps by a diameter plus a gap:
            // 23.5, 50 and 76.5 for the example above.
            float ox = dotRadius + dotSpacing + i * (2f * dotRadius + dotSpacing);
            canvas.drawCircle(ox, canvas.getHeight() / 2, dotRadius, i <= currentStep ? activePaint : inactivePaint);
        }
    }

    public void setStep(int step) {
        // Accepts -1 to dotCount - 1; any other value throws an IllegalArgumentException whose
        // message includes dotCount - 1.
        if (step >= dotCount || step < -1) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("") + (dotCount - 1)
                    + StringDecryptor.decrypt(""));
        }
        this.currentStep = step;
        postInvalidate();
    }
}
