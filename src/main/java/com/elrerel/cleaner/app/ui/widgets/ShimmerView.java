/*
 * Paints a soft diagonal band of light that sweeps across the view every two seconds and repeats.
 * On the first non-zero size, onSizeChanged builds a three-stop LinearGradient blended with
 * LIGHTEN and a matrix that moves it. Each frame, the animator's update listener moves that matrix
 * and redraws, and onDraw paints only while the animator runs. The sweep starts after the first
 * global layout. Changes to visibility, window visibility and window focus start or stop it
 * through startShimmer and stopShimmer.
 */
package com.elrerel.cleaner.app.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShimmerView extends View {

    private RectF rect;
    private Shader shader = null;
    private Paint paint;
    private Matrix shaderMatrix = null;
    private ValueAnimator shimmerAnimator;
    private float cornerRadius = 0f;
    /**
     * Size captured once, on the first size change; the sweep distances in the update listener are
     * based on it.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private float translateX = 0f;
    private float translateY = 0f;
    /**
     * Nothing in this class changes it, so setupAnimator always sets the infinite repeat and
     * schedules a start after layout.
     */
    private boolean autoStart = true;


    public ShimmerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ShimmerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShimmerView(Context context) {
        super(context);
        init(context, null);
    }


    private void init(Context context, AttributeSet attrs) {
        rect = new RectF();
        paint = new Paint();
        setupAnimator();
    }

    private void setupAnimator() {
        shimmerAnimator = ValueAnimator.ofFloat(0f, 1f);
        shimmerAnimator.setDuration(2000);
        shimmerAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Maps progress to a shift from -2w to +2w: with w = 100, 0 gives -200,
                        // 0.5 gives 0 and 1 gives 200, while Y goes from 0 down to h.
                        translateX = (viewWidth * 4f * value) - viewWidth * 2;
                        translateY = viewHeight * value;
                        // Both fields stay null until the view has a non-zero width, so frames
                        // before then only redraw.
                        if (shaderMatrix != null) {
                            shaderMatrix.setTranslate(translateX, translateY);
                        }
                        if (shader != null) {
                            shader.setLocalMatrix(shaderMatrix);
                        }
                        invalidate();
                    }
                });
        if (autoStart && shimmerAnimator !=null) {
            shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the sweep is started once, after the
                    // first layout only.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    startShimmer();
                }
            });
        }
    }

    private void startShimmer() {
        // Does nothing if the animator is already running, and does not start it while the view
        // itself is not VISIBLE.
        if (shimmerAnimator != null && !shimmerAnimator.isRunning()) {
            if(this.getVisibility()==VISIBLE) {
                shimmerAnimator.start();
            }
        }
    }

    private void stopShimmer() {
        if(shimmerAnimator!=null && shimmerAnimator.isRunning()) {
            shimmerAnimator.cancel();
            // The redraw lets onDraw, which now sees the animator stopped, clear the band.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only paints while the sweep runs and after the shader exists, so an idle view adds
        // nothing over what is behind it.
        if (shimmerAnimator != null && shimmerAnimator.isRunning()) {
            if (shaderMatrix != null) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        rect.set(0f, 0f, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is built only once, while the stored width is still 0; later size changes
        // update the rectangle but keep the first gradient and size.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (viewWidth > 0) {

                shader =
                        new LinearGradient(
                                0,
                                0,
                                viewWidth,
                                viewHeight,
                                new int[]{0x00ffffff, 0x73ffffff, 0x00ffffff},
                                new float[]{0.4f, 0.45f, 0.5f},
                                Shader.TileMode.CLAMP);
                paint.setShader(shader);
                // LIGHTEN keeps the lighter of band and destination at each pixel, so the band
                // brightens what lies under it and never darkens it.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));

                shaderMatrix = new Matrix();
                // Matches the listener's value at progress 0, so the band starts off screen to the
                // left.
                shaderMatrix.setTranslate(viewWidth * -2,viewHeight);
                shader.setLocalMatrix(shaderMatrix);
                rect.set(0f, 0f, w, h);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startShimmer();
        } else {
            stopShimmer();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            stopShimmer();
        } else {
            startShimmer();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startShimmer();
        } else {
            stopShimmer();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startShimmer();
        } else {
            stopShimmer();
        }
    }

}
