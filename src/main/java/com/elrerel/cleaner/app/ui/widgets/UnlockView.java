/*
 * Shows a full-screen lock overlay that needs a drawn pattern before a chosen package may be used.
 * Construction inflates the layout and wires the pattern view at once, then starts an animated
 * pager after half a second. A caller sets the package name and then calls showUnLockView to fill
 * in that package's icon and label. A correct pattern records the unlock in preferences, a session
 * tracker, a broadcast and the lock manager, then hides the floating window. Wrong patterns count
 * down the attempts left and may hand off to another screen. Back presses and home-action closes
 * both hide the window through a delayed handler message.
 */
package com.elrerel.cleaner.app.ui.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.gui.LockDeleteAppPasswordAct;
import com.elrerel.cleaner.app.ui.applock.gui.LockPatternController;
import com.elrerel.cleaner.app.ui.applock.gui.LockPatternView;
import com.elrerel.cleaner.app.ui.applock.gui.LockUnlearnPasswordAct;
import com.elrerel.cleaner.app.ui.floating.FloatingWindowManager;
import com.elrerel.cleaner.lock.app.core.session.LockSessionTracker;
import com.elrerel.cleaner.lock.app.core.manager.LockInfoManager;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PaletteColors;
import com.elrerel.cleaner.utils.PatternLockStore;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.UsageAccessUtils;
import com.elrerel.cleaner.utils.analytics.Analytics;

import java.util.List;

public class UnlockView extends FrameLayout {

    private Context context;

    private View rootView;
    private ViewGroup container;
    private ImageView iconView;
    private ImageView iconCopyView;
    private ImageView badgeView;
    private TextView nameText;
    private TextView titleText;
    private ImageView slideView;
    private AppCompatButton unlockButton;
    private LockPatternView patternView;
    private LockPatternController patternController;
    private TextView hintText;
    private PackageManager packageManager;
    private ApplicationInfo appInfo;
    private Drawable appIcon;
    private String appLabel;
    private LockInfoManager lockManager;
    /**
     * Counts wrong patterns of four or more cells. This class never resets it, so the count lasts
     * for the life of this view.
     */
    private int wrongAttempts = 0;
    /**
     * Must be set through setPackageName before showUnLockView, because loadAppInfo and every
     * unlock record use it.
     */
    private String packageName = "";
    private PatternLockStore patternVerifier;
    private ViewPager viewPager;
    private View firstPage;
    private View middlePage;
    private View lastPage;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Posted 200 ms after a wrong pattern so the WRONG display stays visible briefly. The touch
     * listener removes it on a new ACTION_DOWN so a fresh stroke is not wiped halfway.
     */
    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    /**
     * Passes null attributes and style 0, so this view can only be built from code, not from XML.
     */
    public UnlockView(@NonNull Context context) {
        super(context, null, 0);
        initViews();
    }

    /**
     * Hides the view through the FloatingWindowManager singleton rather than removing it from its
     * parent.
     */
    private void dismiss() {
        FloatingWindowManager.getInstance().hideWindow();
    }

    private void initViews() {
        context = getContext();
        packageManager = context.getPackageManager();
        lockManager = LockInfoManager.getInstance();
        // Inflating with this view as root attaches the layout into this FrameLayout. Lookups on
        // this and on rootView therefore search the same tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.e1, this);
        container = rootView.findViewById(R.id.yi);
        iconView = rootView.findViewById(R.id.yh);
        badgeView = rootView.findViewById(R.id.ec);
        // Hidden from the start, and nothing in this class shows it again.
        badgeView.setVisibility(View.GONE);
        titleText = findViewById(R.id.yk);
        nameText = rootView.findViewById(R.id.me);
        patternView = rootView.findViewById(R.id.yj);
        hintText = rootView.findViewById(R.id.yg);
        ((ImageView) findViewById(R.id.cl)).setImageResource(R.mipmap.ap);

        iconCopyView = findViewById(R.id.md);

        viewPager = findViewById(R.id.yx);
        // One pixel of padding and page margin, with clipToPadding off, lets the neighbouring
        // pages draw into the padding.
        viewPager.setPadding(1, 0, 1, 0);
        viewPager.setPageMargin(1);
        viewPager.setClipToPadding(false);

        firstPage = findViewById(R.id.ch);
        middlePage = findViewById(R.id.mf);
        lastPage = findViewById(R.id.ws);
        // setupPager reads viewPager.getWidth(), which is 0 before layout has run. With a width of
        // 0 the drag animation would move nothing. The no-argument Handler posts on the
        // constructing thread's looper.
        new Handler().postDelayed(() -> {
            setupPager();
        }, 500);

        // Runs right away, so the pattern accepts input before the pager animation starts.
        setupPatternView();
    }

    /**
     * Any failure is caught and printed, such as an unknown package or a null constant state. Text
     * and images set before the failing step stay applied.
     */
    private void loadAppInfo() {
        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null) {
                appIcon = packageManager.getApplicationIcon(appInfo);
                appLabel = packageManager.getApplicationLabel(appInfo).toString();
                titleText.setText(appLabel);
                iconView.setImageDrawable(appIcon);
                PaletteColors.applyPaletteBackground(appIcon, container);
                nameText.setText(appLabel);

                // newDrawable gives the copy view its own Drawable instance, so the two image
                // views don't share one drawable's state. getConstantState can return null, which
                // throws here after the texts above are already set.
                iconCopyView.setImageDrawable(appIcon.getConstantState().newDrawable());

                hintText.setText(context.getString(R.string.oa));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPatternView() {
        // Set pattern view item res
        patternView.setGesturePatternItemInside(R.drawable.an);
        // Set pattern item res on the view when the mode is wrong
        patternView.setResGesturePatternIteInsideWrong(R.drawable.am);
        // Set pattern selected item res id
        patternView.setGesturePatternSelected(R.drawable.ao);
        // Set pattern selected wrong item res id
        patternView.setGesturePatternSelectedWrong(R.drawable.ap);

        // 0X80FFFFFF is ARGB white at alpha 0x80, about half opacity.
        patternView.setLineColorRight(0X80FFFFFF);

        patternVerifier = new PatternLockStore(context);

        // The controller becomes the pattern view's listener further down and forwards each
        // completed pattern to this callback.
        patternController = new LockPatternController(patternView);

        patternController.setCallback(new LockPatternController.PatternCallback() {
            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                // check pattern
                if (patternVerifier.checkPattern(pattern)) {
                    Analytics.logEventByName(StringDecryptor.decrypt(""));
                    patternView.setDisplayMode(LockPatternView.DisplayMode.CORRECT);

                    // The preference and the tracker get the same timestamp. The broadcast extra
                    // reads the clock again, so it can differ slightly.
                    long currentTime = System.currentTimeMillis();
                    PrefsManager.getInstance().putLong(StringDecryptor.decrypt(""), currentTime);
                    LockSessionTracker.recordUnlock(currentTime);
                    PrefsManager.getInstance().putString(StringDecryptor.decrypt(""), packageName);
                    LockSessionTracker.recordUnlockedPackage(packageName);
                    Intent intent = new Intent(StringDecryptor.decrypt(""));
                    intent.putExtra(StringDecryptor.decrypt(""), System.currentTimeMillis());
                    intent.putExtra(StringDecryptor.decrypt(""), packageName);
                    context.sendBroadcast(intent);
                    // dismiss comes last, so every record and the broadcast are issued before the
                    // window hides.
                    lockManager.recordUnlock(packageName);

                    dismiss();
                } else {
                    // pattern wrong
                    patternView.setDisplayMode(LockPatternView.DisplayMode.WRONG);
                    // Patterns shorter than four cells show as wrong but don't count. Three
                    // counted failures give remaining values 2, 1 and 0. A fourth gives -1, and
                    // the hint is left unchanged.
                    if (pattern.size() >= 4) {
                        int remaining = 3 - (++wrongAttempts);
                        if (remaining >= 0) {
                            hintText.setText(getResources().getString(R.string.o_, remaining));
                        }
                    }
                    // Once three failures are counted, every later wrong pattern reaches this
                    // check, even one shorter than four cells. When the stored preference string
                    // differs from the compared value, the question screen opens and the overlay
                    // hides.
                    if (wrongAttempts >= 3) {
                        if (!TextUtils.equals(
                                PrefsManager.getInstance().getString(StringDecryptor.decrypt(""),
                                        StringDecryptor.decrypt("")),
                                StringDecryptor.decrypt(""))) {
                            LockUnlearnPasswordAct.startAnswerSecurityQuestion(context);
                            dismiss();
                        }
                    }

                    patternView.postDelayed(clearPatternTask, 200);
                }
            }
        });
        patternView.setOnPatternListener(patternController);
        patternView.setTactileFeedbackEnabled(true);
        // Returns false, so the pattern view still handles the touch itself.
        patternView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                patternView.removeCallbacks(clearPatternTask);
            }
            return false;
        });
    }

    /**
     * Installs the adapter and ties page scroll to the alpha of three views. It then fake-drags
     * the pager across one page width to demonstrate a swipe.
     */
    private void setupPager() {
        viewPager.setAdapter(new LockDeleteAppPasswordAct.AdPageAdapter(context));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // As positionOffset goes from 0 to 1, the first two views fade out and the last
                // fades in. At an offset of 0.5, all three are at alpha 0.5.
                firstPage.setAlpha(1f - positionOffset);
                middlePage.setAlpha(1f - positionOffset);
                lastPage.setAlpha(positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Animates from 0 to the pager width. At width 1000, successive values 0, 120 and 400 give
        // drags of -120 and -280, moving the content toward the next page.
        ValueAnimator animator = ValueAnimator.ofInt(0, viewPager.getWidth());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (viewPager != null) {
                    try {
                        // Every beginFakeDrag needs a matching endFakeDrag, so both end and cancel
                        // call it. endFakeDrag throws when no fake drag is active, and that
                        // exception is swallowed.
                        viewPager.endFakeDrag();

                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                                slideView,
                                View.TRANSLATION_X,
                                -(float) (slideView.getWidth() / 2 + slideView.getWidth() * Math.abs(Math.cos(Math.toRadians(slideView.getRotation())))), unlockButton.getWidth());
                        objectAnimator.setDuration(1000);
                        objectAnimator.setInterpolator(new LinearInterpolator());
                        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
                        objectAnimator.start();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (viewPager != null) {
                    try {
                        viewPager.endFakeDrag();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Holds the last animated value, so each update drags only by the increment since
            // then.
            private int distance = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                try {
                    int nowDistance = (int) valueAnimator.getAnimatedValue();
                    int delta = nowDistance - distance;
                    distance = nowDistance;
                    viewPager.fakeDragBy(-1 * (float) delta);
                } catch (Exception ignored) {
                }
            }
        });
        animator.setDuration(400);
        // fakeDragBy needs an active fake drag, so beginFakeDrag must come before start. If the
        // user is already dragging, begin returns false and the update calls throw into the
        // ignored catch.
        viewPager.beginFakeDrag();
        animator.start();
    }

    /**
     * Bound to the main looper. Message code 200 means "dismiss", and both callers send it with a
     * 500 ms delay.
     */
    private Handler closeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                dismiss();
            }
        }
    };

    public void closeUnLockViewFormHomeAction() {
        // Only schedules while attached. Each call queues its own message, so repeated calls each
        // run dismiss.
        if ((getParent() != null) && (closeHandler != null)) {
            closeHandler.sendEmptyMessageDelayed(200, 500);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // There is no action check, so both the down and the up event of one press reach this
        // branch, each opening settings and queueing a close.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (getParent() != null) {
                UsageAccessUtils.openUsageSettings(context);
                closeHandler.sendEmptyMessageDelayed(200, 500);
            }
            return true;
        }
        // Other keys return false without calling super.dispatchKeyEvent, so children of this view
        // don't receive them.
        return false;
    }

    public void setPackageName(String name) {
        packageName = name;
    }

    public void showUnLockView() {
        // Only loads the app info. Call it after setPackageName.
        loadAppInfo();
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }
}
