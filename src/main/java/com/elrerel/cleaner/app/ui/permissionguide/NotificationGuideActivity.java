/*
 * Guide screen that asks for notification listener access. onResume checks the access every time
 * the screen comes back. When the access is on, it starts NotificationCleanerActivity, sets
 * RESULT_OK and finishes, and this includes the first resume when access was already on. The allow
 * button opens the system listener settings, and the text shows a fallback message when no
 * activity handles that intent. The ButterKnife binding made in onCreate is released in onDestroy.
 */
package com.elrerel.cleaner.app.ui.permissionguide;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PermissionUtils;

/** Asks for notification access; once it is on, opens the notification cleaner and closes. */
public class NotificationGuideActivity extends BaseActivity {

    Toolbar toolbar;
    Button allowBtn;
    LottieAnimationView animationView;
    TextView tvResult;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_guide);
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The app name is formatted into the guide message.
        tvResult.setText(getString(R.string.notification_guide_message, getString(R.string.app_name)));
        allowBtn.setOnClickListener(v -> openListenerSettings());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionUtils.isNotificationListenerEnabled(this)) {
            // The cleaner is started before finish, so after enabling access the user lands in the
            // cleaner and not on the screen below the guide.
            startActivity(new Intent(this, NotificationCleanerActivity.class));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that comes before a binding was made; unbinding happens
        // before super.onDestroy.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    private void openListenerSettings() {
        try {
            // On failure no result is set and the guide stays open, so the user can tap again.
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } catch (ActivityNotFoundException e) {
            tvResult.setText(R.string.oo);
        }
    }
}
