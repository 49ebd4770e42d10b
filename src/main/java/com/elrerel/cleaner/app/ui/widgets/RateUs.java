/*
 * Shows a dialog that asks for a 1 to 5 star rating and acts on the choice, and it has two layouts
 * picked in onCreateView from AppConfig.isAdsEnabled(). In the new layout a tap only previews the
 * rating with a Lottie animation and enables the submit button, which then calls gotoRate. In the
 * old layout a tap calls gotoRate at once, and a ValueAnimator first sweeps the stars up and back
 * to zero as a hint. gotoRate sends 5 stars to onFiveStars and 1 to 4 stars to onNotFiveStars,
 * both of which set the not-show-again flag, then logs the choice and dismisses. The static
 * preference keys and the counter helpers are there for callers that decide when to show the
 * dialog.
 */
package com.elrerel.cleaner.app.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.analytics.Analytics;
import com.elrerel.cleaner.utils.log.Logger;
import com.elrerel.cleaner.utils.remoteconfig.AppConfig;

public class RateUs extends DialogFragment {
    public static final String TAG = StringDecryptor.decrypt("");

    /**
     * Keys for values kept through PrefsManager; this class reads the notification-clean count,
     * reads and writes the app-open count, and writes the not-show-again flag.
     */
    public static final String PREFS_NAME = StringDecryptor.decrypt("");
    public static final String PREFS_KEY_NOTIFICATION_CLEAN_TIMES = StringDecryptor.decrypt("");
    public static final String PREFS_KEY_OPEN_APP_TIMES = StringDecryptor.decrypt("");
    public static final String PREFS_KEY_NOT_SHOW_AGAIN = StringDecryptor.decrypt("");
    public static final String PREFS_KEY_NOT_SHOW_WHEN_EXIT = StringDecryptor.decrypt("");
    /**
     * Star count whose animation plays when the new layout first opens, before the user has picked
     * anything.
     */
    private static final int COUNT_WHEN_DIALOG_SHOW = 4;
    private CustomRatingBar ratingBar;
    private ImageView ivCancel;
    private TextView tvSubmit;
    private ImageView rateIndicator;
    private LottieAnimationView animView;
    /**
     * Set once per view creation; it decides both the layout and whether a tap commits the rating
     * or only previews it.
     */
    private boolean isShowNewDialog;
    /**
     * Last rating reported by the bar, 0 until the user taps; the cancel button logs it, so a
     * dialog closed without a choice reports 0.
     */
    private int selectPosition;

    /**
     * Onboarding is marked done for every position. Values outside 1 to 5 launch nothing but are
     * still logged, and the dialog is still dismissed.
     */
    private void gotoRate(int position) {
        SettingsStore.getInstance().markOnboardingDone();
        switch (position) {
            case 1:
                onNotFiveStars(1);
                break;
            case 2:
                onNotFiveStars(2);
                break;
            case 3:
                onNotFiveStars(3);
                break;
            case 4:
                onNotFiveStars(4);
                break;

            case 5:
                onFiveStars();
                break;
            default:
                break;
        }
        // The event name differs by layout, so results from the two layouts can be told apart.
        if (isShowNewDialog) {
            Analytics.logEventWithValues(getContext(), StringDecryptor.decrypt(""), "" + position);
        } else {
            Analytics.logEventWithValues(getContext(), StringDecryptor.decrypt(""), "" + position);
        }
        // Dismissed only after the intent has been started, so the rating flow leaves the dialog
        // closed whichever branch ran.
        getDialog().dismiss();
    }

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments and takes all state from the
     * view and the preferences.
     */
    public static RateUs newInstance() {
        RateUs frag = new RateUs();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    public RateUs() {
    }

    /**
     * Opens a URI built from an encoded prefix plus this app's package name. If no activity can
     * handle it, a second URI of the same form is tried, and that second call is not guarded.
     */
    private void onFiveStars() {
        setNotShowAgain();
        Context context = getContext();
        Uri uri = Uri.parse(StringDecryptor.decrypt("") + context.getPackageName());
        Intent intent = new Intent(StringDecryptor.decrypt(""), uri);
        // NO_HISTORY keeps the launched screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(StringDecryptor.decrypt(""),
                    Uri.parse(StringDecryptor.decrypt("") + context.getPackageName())));
        }
    }

    /**
     * Any rating below five also sets the not-show-again flag, so one answer of any kind stops the
     * prompt.
     */
    private void onNotFiveStars(int rate) {
        Logger.debug(TAG, StringDecryptor.decrypt("") + rate);
        setNotShowAgain();
        // Wraps the intent in a chooser titled by a string resource, so the user picks the
        // handling app each time.
        getContext().startActivity(Intent.createChooser(new Intent(StringDecryptor.decrypt(""), Uri.fromParts(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), null)),
                getContext().getResources().getString(R.string.k6)));
    }

    /**
     * True when the stored count is a multiple of 3: 3, 6 and 9 give true, 4 gives false, and a
     * count of 0 also gives true.
     */
    public boolean isNotifClean3Times() {
        return PrefsManager.getInstance().getInt(PREFS_KEY_NOTIFICATION_CLEAN_TIMES) % 3 == 0;
    }

    public void addAppOpenTimes() {
        // The default is 0, so the first call ever stores 1.
        int times = PrefsManager.getInstance().getIntWithDefault(PREFS_KEY_OPEN_APP_TIMES, 0);
        times++;
        Logger.debug(TAG, StringDecryptor.decrypt("") + times);
        PrefsManager.getInstance().putInt(PREFS_KEY_OPEN_APP_TIMES, times);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog's title bar and applies the fragment's own theme before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        isShowNewDialog = AppConfig.isAdsEnabled();

        if (isShowNewDialog) {
            view = inflater.inflate(R.layout.cf, container, false);
        } else {
            view = inflater.inflate(R.layout.ce, container, false);
            // Only the old layout has this indicator, so the field stays null in the new layout
            // and setRateIndication returns early there.
            rateIndicator = view.findViewById(R.id.pk);
        }

        ratingBar = view.findViewById(R.id.pn);
        ivCancel = view.findViewById(R.id.pi);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEventWithValues(getContext(), StringDecryptor.decrypt(""), "" + selectPosition);

                getDialog().dismiss();
            }
        });
        ratingBar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(int rating) {
                Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + rating);
                selectPosition = rating;
                // New layout: the rating only previews and unlocks submit. Old layout: the rating
                // is committed straight away.
                if (isShowNewDialog) {
                    if (tvSubmit != null) {
                        tvSubmit.setEnabled(true);
                    }
                    showRatingAnim(rating);
                } else {
                    gotoRate(rating);
                }
            }
        });
        if (isShowNewDialog) {
            animView = view.findViewById(R.id.pj);
            // Gives a 4-star preview so the animation area is not blank before the first tap.
            showRatingAnim(COUNT_WHEN_DIALOG_SHOW);
            tvSubmit = view.findViewById(R.id.y7);
            if (tvSubmit != null) {
                tvSubmit.setOnClickListener((v) -> {
                    // Ignores submit while no star is chosen (selectPosition 0), so gotoRate is
                    // only reached with 1 to 5.
                    if (selectPosition > 0 && selectPosition <= 5) {
                        gotoRate(selectPosition);
                    }
                });
            }
            // Submit starts disabled and is enabled by the first rating change.
            tvSubmit.setEnabled(false);
        } else {

            startAnim();
        }
        // Logs that the dialog was shown, once per view creation.
        Analytics.logEventNamed(getContext(), StringDecryptor.decrypt(""));

        return view;
    }

    /**
     * Maps a star count to an image; 0 and 5 share one image, so the sweep starts and ends on the
     * same picture.
     */
    private void setRateIndication(int rating) {
        // For old ui.
        if (rateIndicator == null) {
            return;
        }

        switch (rating) {

            case 1:
                rateIndicator.setImageResource(R.mipmap.g);
                break;
            case 2:
                rateIndicator.setImageResource(R.mipmap.bt);
                break;
            case 3:
                rateIndicator.setImageResource(R.mipmap.b6);
                break;

            case 4:
                rateIndicator.setImageResource(R.mipmap.k);
                break;
            case 0:
            case 5:
                rateIndicator.setImageResource(R.mipmap.i);
                break;
            default:
                break;
        }
    }

    /**
     * The asset name is an encoded prefix, then the rate, then an encoded suffix. Rates outside 1
     * to 5 are ignored, and nothing plays once PackageUtils.isActivityGone reports the activity
     * gone.
     */
    private void showRatingAnim(int rate) {
        if (rate < 1 || rate > 5) {
            return;
        }
        String animName = new StringBuffer(StringDecryptor.decrypt("")).append(rate).append(StringDecryptor.decrypt("")).toString();
        if (animView != null && !PackageUtils.isActivityGone(getActivity())) {
            animView.setAnimation(animName);
            // A repeat count of 0 plays the clip once and leaves it on its last frame.
            animView.setRepeatCount(0);
            animView.playAnimation();
        }
    }

    /**
     * Sweeps 0 to 5.5 linearly over 800 ms, twice, because repeat count 1 adds one more pass.
     * Casting to int truncates, so 5.5 keeps 5 stars on screen for about the last 73 ms of each
     * pass (0.5 of 5.5 of 800 ms). When it ends, the bar and the indicator are reset to 0.
     */
    private void startAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 5.5f);
        animator.setDuration(800);
        animator.setRepeatCount(1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + value);
                ratingBar.setRating((int) value);
                setRateIndication((int) value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ratingBar.setRating(0);
                setRateIndication(0);
            }
        });
        animator.start();
    }

    /**
     * Public so that code outside the dialog can also stop future prompts.
     */
    public void setNotShowAgain() {
        PrefsManager.getInstance().putBoolean(PREFS_KEY_NOT_SHOW_AGAIN, true);
    }
}
