/*
 * Guides the user to grant notification-listener access or usage access, based on a
 * PermissionGuideInfo parcelled into the launching intent. onCreate reads that info and picks one
 * of two presentations: a full page whose texts and images depend on the info's step, or a
 * non-cancelable PermissionGuideDialog that reports back through the Listener methods. Tapping
 * enable opens the matching system settings screen, schedules an overlay hint for 500 ms later and
 * checks the permission every 200 ms; once the permission is granted, this activity is started
 * again. onResume cancels both timers, and a new intent delivered to this instance ends it with
 * RESULT_OK.
 */
package com.elrerel.cleaner.app.ui.permissionguide;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.gui.AppUsgGuideWinAct;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.data.permissionguide.PermissionGuideInfo;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.PermissionUtils;
import com.elrerel.cleaner.utils.analytics.Analytics;
import com.elrerel.cleaner.utils.log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class PermissionGuideActivity extends BaseActivity implements PermissionGuideDialog.Listener {

    private static final String TAG = PermissionGuideActivity.class.getSimpleName();

    @BindView(R.id.y_) TextView tv_topMsg1;
    @BindView(R.id.ya) TextView tv_topMsg2;
    @BindView(R.id.xx) TextView tv_bottomMsg1;
    @BindView(R.id.xy) TextView tv_bottomMsg2;
    @BindView(R.id.kw) ImageView iv_top;
    @BindView(R.id.kr) ImageView iv_center;

    /**
     * Polling subscription started by onEnableClick; it is disposed once the permission is seen as
     * granted, or in onResume.
     */
    private Disposable mDis;
    /**
     * One-shot 500 ms timer that opens the overlay hint; it disposes itself after firing.
     */
    private Disposable mGuideWinDis;
    private PermissionGuideInfo mGuideInfo;
    private PermissionGuideDialog mDialog;

    /**
     * Request codes for the two settings screens; only the notification one is matched in
     * onActivityResult.
     */
    private static final int REQUEST_USAGE_ACCESS_SETTINGS = 1;
    private static final int REQUEST_NOTIF_ACCESS_SETTINGS = 2;


    @Override protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // initData must run first, because initView branches on the mGuideInfo it loads.
        initData();
        initView();
    }

    @Override protected void onResume() {
        super.onResume();
        Logger.debug(TAG, StringDecryptor.decrypt(""));

        // Coming back to the foreground stops the overlay timer and the polling, so they act only
        // while the user is away in settings. For example, a return within 500 ms of the tap means
        // the overlay never opens.
        if (mDis != null && !mDis.isDisposed()) {
            mDis.dispose();
        }
        if (mGuideWinDis != null && !mGuideWinDis.isDisposed()) {
            mGuideWinDis.dispose();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        // Any new intent delivered to this existing instance is taken as success: the caller gets
        // RESULT_OK and the guide closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_NOTIF_ACCESS_SETTINGS:
                PermissionUtils.isNotificationListenerEnabled(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back press reports cancellation before the default handling finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void initData() {
        mGuideInfo = getIntent().getParcelableExtra(StringDecryptor.decrypt(""));
        // A missing extra leaves mGuideInfo null: tracking is skipped and initView only logs an
        // error, so no layout is set.
        if (mGuideInfo != null) {
            Analytics.trackPermissionGuide(this, mGuideInfo);
        }
    }

    private void initView() {
        if (mGuideInfo != null) {
            // iconRes selects the presentation: exactly 1 gives the full-page layout, and any
            // other value gives the dialog.
            if (mGuideInfo.iconRes == 1) {
                initPageModeView();
            } else {
                initPopupModeView();
            }
        } else {
            Logger.error(TAG, StringDecryptor.decrypt(""));
        }
    }

    private void initPageModeView() {
        // Theme and content view are set here rather than in onCreate, so popup mode never
        // inflates this layout and its bound fields stay null.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.al);
        ButterKnife.bind(this);

        // Each step from 0 to 4 fills the two top texts, the two images and the two bottom texts;
        // any other step keeps whatever the layout defines.
        switch (mGuideInfo.step) {
            case 0:
                tv_topMsg1.setText(R.string.p9);
                tv_topMsg2.setText(R.string.p_);
                iv_top.setImageResource(R.mipmap.bq);
                iv_center.setImageResource(R.mipmap.bl);
                tv_bottomMsg1.setText(R.string.p4);
                tv_bottomMsg2.setText(R.string.p8);
                break;
            case 1:
                tv_topMsg1.setText(R.string.ol);
                tv_topMsg2.setText(R.string.om);
                iv_top.setImageResource(R.mipmap.bm);
                iv_center.setImageResource(R.mipmap.bh);
                tv_bottomMsg1.setText(R.string.oi);
                tv_bottomMsg2.setText(R.string.oj);
                break;
            case 2:
                tv_topMsg1.setText(R.string.p6);
                tv_topMsg2.setText(R.string.p7);
                iv_top.setImageResource(R.mipmap.bp);
                iv_center.setImageResource(R.mipmap.bl);
                tv_bottomMsg1.setText(R.string.p3);
                tv_bottomMsg2.setText(R.string.p5);
                break;
            case 3:
                tv_topMsg1.setText(R.string.oq);
                tv_topMsg2.setText(R.string.or);
                iv_top.setImageResource(R.mipmap.bn);
                iv_center.setImageResource(R.mipmap.bj);
                tv_bottomMsg1.setText(R.string.p3);
                tv_bottomMsg2.setText(R.string.op);
                break;
            case 4:
                tv_topMsg1.setText(R.string.og);
                tv_topMsg2.setText(R.string.oh);
                iv_top.setImageResource(R.mipmap.bo);
                iv_center.setImageResource(R.mipmap.bk);
                tv_bottomMsg1.setText(R.string.p3);
                tv_bottomMsg2.setText(R.string.os);
                break;
            default:
                break;
        }

    }

    private void initPopupModeView() {
        showPermissionGuideDialog();
    }

    @Override public void onDialogEnableClick(View v) {
        onEnableClick(v);
    }

    @Override public void onDismiss() {
        // In popup mode the dialog is the whole UI, so closing it by any path ends this activity
        // unless the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    private void showPermissionGuideDialog() {
        if (!isFinishing()) {
            FragmentManager fm = getSupportFragmentManager();
            mDialog = PermissionGuideDialog.newInstance(mGuideInfo);
            mDialog.setListener(this);
            // Being non-cancelable stops outside touches from closing the dialog. Its own back-key
            // handler and cancel button still dismiss it, and that dismissal reaches onDismiss
            // above.
            mDialog.setCancelable(false);
            mDialog.show(fm, StringDecryptor.decrypt(""));
        }
    }

    @OnClick(R.id.e_)
    public void onEnableClick(View view) {
        String description = "";
        // mGuideInfo is dereferenced here without a check, so this path assumes initData found the
        // extra.
        Analytics.trackPermissionPrompt(this, mGuideInfo);
        switch (mGuideInfo.type) {
            case 1:
                // usage access
                Intent intent = new Intent(StringDecryptor.decrypt(""));
                // The first intent is a probe: if no exported activity handles it, the user sees
                // an alert and the method returns before any timer or poll starts.
                if (!PermissionUtils.canResolveExportedActivity(this, intent)) {
                    new AlertDialog.Builder(this).setMessage(R.string.oo).setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss()).create().show();
                    return ;
                }
                intent = new Intent(StringDecryptor.decrypt(""));
                // Above Android P, the app's package is added as data so settings can open on this
                // app; if that intent does not resolve, the data is dropped and the plain screen
                // is used.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    intent.setData(Uri.parse(StringDecryptor.decrypt("") + getPackageName()));
                }

                if (!PermissionUtils.canResolveExportedActivity(this, intent)) {
                    intent.setData(null);
                }

                startActivityForResult(intent, REQUEST_USAGE_ACCESS_SETTINGS);
                description = getString(R.string.av, getString(R.string.app_name));
                break;
            case 0:
                // notification access
                startActivityForResult(new Intent(StringDecryptor.decrypt("")), REQUEST_NOTIF_ACCESS_SETTINGS);
                description = getString(R.string.nd, getString(R.string.app_name));
                break;
        }
        // The overlay receives the description chosen above; for a type other than 0 or 1, no
        // settings screen is launched and the description stays empty.
        Intent guideWinIntent = new Intent(this, AppUsgGuideWinAct.class);
        guideWinIntent.putExtra(StringDecryptor.decrypt(""), description);
        //延迟显示权限引导浮窗
        mGuideWinDis = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
            // The overlay opens only if this activity is still alive when the timer fires, and its
            // slide-in animation replaces the default transition.
            if (!PackageUtils.isActivityGone(this)) {
                startActivity(guideWinIntent);
                overridePendingTransition(R.anim.a8, 0);
            }
            mGuideWinDis.dispose();
        });

        //轮询权限状态，授予后跳回权限引导页
        mDis = Observable.interval(200, TimeUnit.MILLISECONDS).subscribe(tick -> {
            // Each tick re-checks the permission and keeps ticking until it is granted. Once it
            // is, this activity is started again, the grant is tracked, and polling stops.
            if (isPermissionGranted()) {
                if (!PackageUtils.isActivityGone(this)) {
                    startActivity(new Intent(this, PermissionGuideActivity.class));
                    Analytics.trackPermissionResult(this, mGuideInfo);
                }
                mDis.dispose();
            }
        });

    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClicked(View view) {
        // Cancel uses a custom exit animation, reports RESULT_CANCELED and finishes.
        overridePendingTransition(R.anim.a7, android.R.anim.fade_out);
        setResult(RESULT_CANCELED);
        finish();
    }

    private boolean isPermissionGranted() {
        // Returns false when the activity is gone or when the type is neither 0 nor 1, so such
        // ticks never count as granted.
        if (!PackageUtils.isActivityGone(this)) {
            switch (mGuideInfo.type) {
                case 1:
                    return PermissionUtils.isUsageAccessGranted(getBaseContext());
                case 0:
                    return PermissionUtils.isNotificationListenerEnabled(getBaseContext());
            }
        }
        return false;
    }

}
