/*
 * Draws a filled shape behind the children of a RelativeLayout: straight top and side edges and a
 * curved bottom edge, painted with a vertical gradient from startColor at the top to endColor at
 * the bottom. The constructor reads the bottom inset and curve depth from XML attributes.
 * onSizeChanged fits the gradient to the view height, onDraw builds the path on first draw and
 * fills it, and updateColor swaps the gradient colours at runtime.
 */
package com.elrerel.cleaner.app.ui.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elrerel.cleaner.smart.tool.R;

public class ArcRelativeLayout extends RelativeLayout {

    private Paint paint;

    private static final int DEFAULT_BOTTOM_INSET = 0;
    private static final int DEFAULT_ARC_DEPTH = 0;

    private int bottomInset;
    private int arcDepth;

    private int startColor;
    private int endColor;

    private Path path;


    public ArcRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.elrerel.cleaner.R.styleable.ArcRelativeLayout, 0, 0);
        try {
            bottomInset = a.getDimensionPixelSize(com.elrerel.cleaner.R.styleable.ArcRelativeLayout_arcBottomInset, DEFAULT_BOTTOM_INSET);
            arcDepth = a.getDimensionPixelSize(com.elrerel.cleaner.R.styleable.ArcRelativeLayout_arcDepth, DEFAULT_ARC_DEPTH);
        } finally {
            a.recycle();
        }

        startColor = context.getResources().getColor(R.color.ao);
        endColor = context.getResources().getColor(R.color.am);


        // Layouts skip onDraw by default, so without this the arc would never be painted.
        this.setWillNotDraw(false);

        // Init paint
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // The path is built once, from the size at the first draw. With width 300, height 200,
        // inset 20 and depth 10, the left edge runs down to y 180, the curve bends toward (100,
        // 210) and ends at (300, 190), and the right edge then runs back up to the top.
        if (path == null) {
            path = new Path();
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(0, height - bottomInset);
            path.cubicTo(0, height - bottomInset, width / 3, height + arcDepth, width, height - arcDepth);
            path.lineTo(width, 0);
            path.lineTo(0, 0);
            path.close();
        }

        canvas.save();
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        paint.setShader(new LinearGradient(0, 0, 0, h, startColor, endColor, Shader.TileMode.CLAMP));
    }

    public void updateColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        // Before layout the height is zero, so only the colours are stored; onSizeChanged later
        // builds the gradient from them.
        if (getHeight() != 0) {
            paint.setShader(new LinearGradient(0, 0, 0,
                    getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
            invalidate();
        }
    }
}
