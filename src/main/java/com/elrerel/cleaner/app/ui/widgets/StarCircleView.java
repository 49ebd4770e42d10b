/*
 * Shows a bitmap, taken from a resource id in the view's XML attributes, inside a fixed 360 by 360
 * pixel circle, tiled by a repeating BitmapShader. Calling setTranslation pans the image inside
 * the circle: it stores the offset and requests a redraw, and onDraw writes that offset into the
 * shader's matrix before drawing the oval. Only changed offsets trigger a redraw.
 */
package com.elrerel.cleaner.app.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.elrerel.cleaner.StringDecryptor;

public class StarCircleView extends AppCompatImageView {
    private ShapeDrawable mShapeDrawable;
    private Matrix mMatrix;
    private Bitmap mBitMap;
    private Shader mShader;
    private float mTranslateX;
    private float mTranslateY;
    private static final String namespace = StringDecryptor.decrypt("");

    public StarCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Obtain the image's resource id
        int id = attrs.getAttributeResourceValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), -1);
        mBitMap = BitmapFactory.decodeResource(getResources(), id);

       // REPEAT on both axes tiles the bitmap, so any translation still fills the circle.
       mShader = new BitmapShader(mBitMap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mMatrix = new Matrix();
        mShader.getLocalMatrix(mMatrix);

        mShapeDrawable = new ShapeDrawable(new OvalShape());
        mShapeDrawable.getPaint().setShader(mShader);
        mShapeDrawable.getPaint().setAntiAlias(true);
        mShapeDrawable.setBounds(0, 0, 360, 360);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw does not call super, so only the oval with the shifted bitmap is drawn.
        mMatrix.setTranslate(mTranslateX, mTranslateY);

        mShader.setLocalMatrix(mMatrix);
        mShapeDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBitMap != null) {
            // Measured size is fixed at 360 by 360 to match the drawable's bounds, whatever the
            // layout asks for.
            setMeasuredDimension(360, 360);
        }
    }


    public void setTranslation(float x, float y) {
        if (x != mTranslateX || y != mTranslateY) {
            mTranslateX = x;
            mTranslateY = y;

            postInvalidate();
        }
    }
}
