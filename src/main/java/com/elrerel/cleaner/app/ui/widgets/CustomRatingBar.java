/*
 * A five-star rating row. After XML inflation finishes, its layout is inflated into this
 * LinearLayout and the five star images are collected in order into starList. A star click or a
 * setRating call then paints the first N stars with R.mipmap.bv and the rest with R.mipmap.bw. A
 * click also reports N to the registered OnRatingChangeListener.
 */
package com.elrerel.cleaner.app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrerel.cleaner.smart.tool.R;

import java.util.ArrayList;
import java.util.List;

public class CustomRatingBar extends LinearLayout {
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Stars in left-to-right order, with star1 at index 0; the list is filled only in initViews,
     * so it stays null until onFinishInflate has run.
     */
    List<ImageView> starList;
    private OnRatingChangeListener ratingChangeListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are built here rather than in the constructors, so a CustomRatingBar created in
        // code without XML inflation has no stars.
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.gl, this);
        starList = new ArrayList<>();

        star1 = findViewById(R.id.v0);
        star2 = findViewById(R.id.v1);
        star3 = findViewById(R.id.v2);
        star4 = findViewById(R.id.v3);
        star5 = findViewById(R.id.v4);

        starList.add(star1);
        starList.add(star2);
        starList.add(star3);
        starList.add(star4);
        starList.add(star5);

        // All stars start in the R.mipmap.bw state, the same state setRating(0) produces.
        for (int i=0;i<starList.size();i++){
            starList.get(i).setImageResource(R.mipmap.bw);
        }
        // Each handler repeats one pattern for its rank k: indexes k and up get bw, indexes below
        // k get bv, then k is reported. For star3, indexes 0 to 2 become bv, 3 and 4 become bw,
        // and 3 is sent. The listener is called without a null check, so it must be set before the
        // user can tap.
        star1.setOnClickListener(v -> {
            for (int i=1;i<starList.size();i++){
                starList.get(i).setImageResource(R.mipmap.bw);
            }
            for (int i=0;i<1;i++){
                starList.get(i).setImageResource(R.mipmap.bv);
            }
            ratingChangeListener.onRatingChanged(1);
        });
        star2.setOnClickListener(v -> {

            for (int i=2;i<starList.size();i++){
                starList.get(i).setImageResource(R.mipmap.bw);
            }
            for (int i=0;i<2;i++){
                starList.get(i).setImageResource(R.mipmap.bv);
            }
            ratingChangeListener.onRatingChanged(2);
        });
        star3.setOnClickListener(v -> {
            for (int i=3;i<starList.size();i++){
                starList.get(i).setImageResource(R.mipmap.bw);
            }
            for (int i=0;i<3;i++){
                starList.get(i).setImageResource(R.mipmap.bv);
            }
            ratingChangeListener.onRatingChanged(3);
        });
        star4.setOnClickListener(v -> {
            for (int i=4;i<starList.size();i++){
                starList.get(i).setImageResource(R.mipmap.bw);
            }
            for (int i=0;i<4;i++){
                starList.get(i).setImageResource(R.mipmap.bv);
            }
            ratingChangeListener.onRatingChanged(4);
        });
        star5.setOnClickListener(v -> {
            for (int i=5;i<starList.size();i++){
                starList.get(i).setImageResource(R.mipmap.bw);
            }
            for (int i=0;i<5;i++){
                starList.get(i).setImageResource(R.mipmap.bv);
            }
            ratingChangeListener.onRatingChanged(5);
        });

    }

    public CustomRatingBar(Context context) {
        super(context);
    }
    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        ratingChangeListener = listener;
    }

    /**
     * Paints the stars the same way the click handlers do but does not notify the listener. It
     * expects 0 to 5, because other values index outside starList, and it needs starList to be
     * built first.
     */
    public void setRating(int rating) {
        for (int i=rating;i<starList.size();i++){
            starList.get(i).setImageResource(R.mipmap.bw);
        }
        for (int i=0;i<rating;i++){
            starList.get(i).setImageResource(R.mipmap.bv);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int rating);
    }
}
