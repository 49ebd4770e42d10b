/*
 * Shows a short guide screen whose title text comes from the MSG_GUIDE_WINDOW_SHOW intent extra.
 * Once the image is measured it is animated for one second, and the switch is turned on when that
 * animation ends. The screen closes on a tap of the close view, on the home button, or by itself
 * three seconds after creation. It pauses without a transition animation.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;

public class AppUsgGuideWinAct extends Activity {

    public static final String MSG_GUIDE_WINDOW_SHOW = StringDecryptor.decrypt("");
    /**
     * Filled in the pre-draw callback, so it stays 0 until the image has been measured.
     */
    private int imageHeight = 0;

    static {
        StringDecryptor.decrypt("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.en);
        String desMsg = getIntent().getStringExtra(MSG_GUIDE_WINDOW_SHOW);

        TextView title = findViewById(R.id.i7);
        title.setText(desMsg);

        findViewById(R.id.fi).setOnClickListener(view->finish());

        ImageView imageView = findViewById(R.id.i9);
        final Switch closeSwitch = findViewById(R.id.i8);
       // A pre-draw listener runs after layout, so the measured height is real rather than 0;
       // removing it inside the callback keeps the animation from restarting on every frame.
       imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                //先移除然后再获取
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                //获取高度
                imageHeight =  imageView.getMeasuredHeight();
                // Integer division on the height, so a 200 px image animates the first property
                // from -100 to 50.
                PropertyValuesHolder heightHolder = PropertyValuesHolder.ofFloat(StringDecryptor.decrypt(""), -imageHeight / 2, imageHeight / 4);
                PropertyValuesHolder unitHolder = PropertyValuesHolder.ofFloat(StringDecryptor.decrypt(""), 0f, 1f);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(imageView, heightHolder, unitHolder);
                animator.setDuration(1000);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        closeSwitch.setChecked(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animator.start();
                // Returning true lets the current frame go ahead and draw.
                return true;
            }
       });
        // This delay counts from onCreate, not from the end of the animation.
        HandlerScheduler.postToMainDelayed(() -> finish(), 3000);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Skips a second finish while already finishing; in that case the call falls through
            // to the superclass.
            if (!isFinishing()) {
                this.finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        this.overridePendingTransition(0, 0);
        super.onPause();
    }
}
