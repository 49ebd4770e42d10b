/*
 * Draws a circular progress ring over an image view. The attribute constructor reads thickness,
 * progress, start angle, colours and radius, and turns progress into a sweep angle; initData then
 * prepares the one Paint that every draw step reuses. Each onDraw fills the centre disc, strokes a
 * background ring, strokes the progress arc in a colour picked from progress thresholds, and
 * writes the progress number in the middle. updateProgress, setFillColor and setRadius change
 * state and request a redraw through postInvalidate.
 */
package com.elrerel.cleaner.app.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

/**
 * 进度条控件
 */
public class CycleProgressImageView extends AppCompatImageView {
    private static final String TAG = StringDecryptor.decrypt("");
    private static final int DEFAULT_THICKNESS = 6;
    /**
     * Black at alpha 25 out of 255, used for the ring track when no cpv_bgColor is given.
     */
    private static final int DEFAULT_BG_COLOR = Color.argb(25, 0, 0, 0);

    private float thickness = DEFAULT_THICKNESS;
    private float radius = 50.0f;
    private int maxProgress = 100;
    private int progress = 46;
    private int backgroundColor = DEFAULT_BG_COLOR;
    private int centerColor = 0;

    private static final int DEFAULT_SWEEP_ANGLE = 180;
    private static final int DEFAULT_START_ANGLE = 270;
    private static final int DEFAULT_PROGRESS = 46;
    private static final int DEFAULT_MAX_PROGRESS = 100;
    private static final int DEFAULT_ALERT_COLOR = Color.RED;
    /**
     * These thresholds are compared against the raw progress value rather than a share of
     * maxProgress, so they act as percentages only when maxProgress is 100.
     */
    private static final int WARNING_PERCENT = 60;
    private static final int DEFAULT_WARNING_COLOR = Color.parseColor(StringDecryptor.decrypt(""));
    private static final int ALERT_PERCENT = 80;
    private int startAngle = DEFAULT_START_ANGLE;
    private int sweepAngle = DEFAULT_SWEEP_ANGLE;
    private int fillColor;
    private Paint paint;
    private PaintFlagsDrawFilter paintFlagsDrawFilter;
    private RectF rectF;
    private Path path;
    private RectF progressRecF;

    public CycleProgressImageView(Context context) {
        super(context);
        initData();
    }

    public CycleProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, com.elrerel.cleaner.R.styleable.CycleProgressView, 0, 0);
        // The default thickness is 6 dp converted to pixels with the screen density, e.g. 18 px at
        // density 3.
        int defaultThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_THICKNESS,
                context.getResources().getDisplayMetrics());

        try {
            thickness = array.getDimensionPixelSize(com.elrerel.cleaner.R.styleable.CycleProgressView_cpv_thickness, defaultThickness);
            maxProgress = array.getInt(com.elrerel.cleaner.R.styleable.CycleProgressView_cpv_maxProgress, DEFAULT_MAX_PROGRESS);
            progress = array.getInteger(com.elrerel.cleaner.R.styleable.CycleProgressView_cpv_progress, DEFAULT_PROGRESS);
            startAngle = array.getInteger(com.elrerel.cleaner.R.styleable.CycleProgressView_cpv_startAngle, DEFAULT_START_ANGLE);
            // Progress maps linearly to degrees: 46 of 100 gives 46 * 360 / 100 = 165.6, which the
            // cast cuts down to 165.
            sweepAngle = (int) (progress * 360.0f / maxProgress);

            backgroundColor = array.getColor(com.elrerel.cleaner.R.styleable.CycleProgressView_cpv_bgColor, DEFAULT_BG_COLOR);
            centerColor = array.getColor(com.elrerel.cleaner.R.styleable.CycleProgressView_cpv_centerColor, 0);
            fillColor = array.getColor(com.elrerel.cleaner.R.styleable.CycleProgressView_cpv_fillColor, getResources().getColor(R.color.fl));
            radius = array.getDimensionPixelSize(com.elrerel.cleaner.R.styleable.CycleProgressView_cpv_radius, 0);
        } finally {
            // The TypedArray is recycled in finally so it is released even if a read throws.
            array.recycle();
        }
        initData();
    }

    private void initData() {
        // A fillColor of zero, as left by the one-argument constructor, falls back to R.color.fl.
        if (fillColor == 0) {
            fillColor = getResources().getColor(R.color.fl);
        }
        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(thickness);
        paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        rectF = new RectF();
        path = new Path();
        progressRecF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 圆心位置
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        // A stroke is centred on its path, so the ring path is pulled in by half the thickness to
        // keep the stroke inside radius; with radius 50 and thickness 6 the arc runs on a circle
        // of radius 47.
        float borderSize = thickness / 2;
        float borderRadius = radius - borderSize;
        rectF.left = cx - borderRadius;
        rectF.right = cx + borderRadius;
        rectF.top = cy - borderRadius;
        rectF.bottom = cy + borderRadius;

        // 绘制进度条中心区域颜色
        paint.setColor(centerColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(thickness);
        canvas.drawCircle(cx, cy, radius, paint);

        // 绘制环形背景
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, radius - borderSize, paint);

        // The arc colour follows progress: 85 draws it red, 70 draws the warning colour, and 46
        // keeps fillColor.
        int arcColor = fillColor;
        if (progress >= ALERT_PERCENT){
            arcColor = DEFAULT_ALERT_COLOR;
        }else if (progress >= WARNING_PERCENT){
            arcColor = DEFAULT_WARNING_COLOR;
        }
        // 绘制环形进度条
        paint.setColor(arcColor);
        // Angles are in degrees clockwise from the positive x axis, so the default start of 270
        // begins the arc at the top.
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);

        // 绘制中心百分比数字
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(24.0f);
        paint.setFakeBoldText(true);
        paint.setStrokeWidth(3.0f);
        // The text uses fixed offsets from the centre and a 24 px size, so it does not scale with
        // radius or thickness.
        canvas.drawText(String.valueOf(progress),cx - 12.0f,cy + 10.0f,paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square box using the larger measured side, so the circle stays round.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    public void setFillColor(int color) {
        fillColor = color;
        postInvalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        postInvalidate();
    }

    /**
     * 更新进度条数值
     */
    public void updateProgress(int currentProgress) {
        // Values below 0 or above maxProgress are ignored and leave the drawn state unchanged. For
        // in-range values the sweep is recomputed, e.g. 75 of 100 gives 270 degrees.
        if (currentProgress < 0 || currentProgress > maxProgress) {
            return;
        }
        if (currentProgress != progress) {
            this.progress = currentProgress;
        }
        this.sweepAngle = (int) (this.progress * 360.0f / this.maxProgress);
        postInvalidate();
    }

}
