/*
 * Base dialog that sizes its window to a share of the screen width and runs animations that
 * subclasses supply for showing and dismissing. onCreate inflates the subclass layout, caches the
 * display metrics and calls initViews. onAttachedToWindow then uses those metrics to set the
 * window width and starts the show animator. dismiss holds back the real dismissal until the
 * dismiss animator ends or is cancelled, and dismisses at once when no animator is supplied.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public abstract class AnimatedDialog extends Dialog {

    protected AnimatorSet showAnimator;
    protected AnimatorSet dismissAnimator;
    /**
     * The default of 1.0 is replaced from getWidthRatio each time the window attaches.
     */
    protected float widthRatio = 1.0f;
    /**
     * Set in onCreate and read in onAttachedToWindow, so the width calculation depends on onCreate
     * having run first.
     */
    protected DisplayMetrics displayMetrics;
    /**
     * Holds either a pixel width or WRAP_CONTENT.
     */
    protected int dialogWidth;
    protected Context context;

    public AnimatedDialog(Context context) {
        // Every instance uses the same theme style, and subclasses cannot pass another.
        super(context, R.style.ex);
        this.context = context;

    }

    /**
     * Returning null shows the dialog with no animation.
     */
    abstract protected AnimatorSet createShowAnimator();

    /**
     * Returning null makes dismiss act at once.
     */
    abstract protected AnimatorSet createDismissAnimator();

    /**
     * A ratio of 0 means wrap the content; any other value multiplies the screen width.
     */
    abstract protected float getWidthRatio();

    @Override
    public void dismiss() {
        // A new animator is built on each dismiss call, and each one gets its own listener.
        dismissAnimator = createDismissAnimator();
        if (dismissAnimator == null) {
            dismissImmediately();
            return;
        }
        // Both end and cancel lead to dismissImmediately, so the dialog still goes away if the
        // animation is interrupted.
        dismissAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismissImmediately();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismissImmediately();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        dismissAnimator.start();
    }

    /**
     * Calls Dialog.dismiss directly and skips the animated override, so the listeners can close
     * the dialog without starting the animation again.
     */
    public void dismissImmediately() {
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = this.getWindow();
        widthRatio = getWidthRatio();
        if (widthRatio == 0) {
            dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // For example, a ratio of 0.8 on a screen 1080 pixels wide gives (int) 864.0 = 864
            // pixels; the cast drops any fraction.
            dialogWidth = (int) (displayMetrics.widthPixels * widthRatio);
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = dialogWidth;
        // setAttributes is the call that applies the changed width to the window.
        window.setAttributes(wl);

        showAnimator = createShowAnimator();
        if (showAnimator != null) {
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // If the show animation is cancelled, the dialog is dismissed instead of being
                    // left half shown.
                    dismissImmediately();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            showAnimator.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId must return a positive resource id; zero or a negative value makes onCreate
        // throw.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        } else {
            throw new RuntimeException(StringDecryptor.decrypt(""));
        }
        // Cached after setContentView and before initViews, so subclasses can read it during
        // initViews.
        this.displayMetrics = context.getResources().getDisplayMetrics();
        initViews();
    }


    //代码中初始化子View对象
    abstract protected void initViews();


    //返回布局id
    abstract protected int getLayoutId();

}
