/*
 * Runs the app-lock main screen: it shows how many apps are locked, hosts the app list fragment
 * and a lock button, and walks the user through granting usage access. onResume registers with
 * EventBus and creates a presenter that starts a refresh. Results arrive on the main thread as
 * LockListEvent or LockCountEvent and feed loadAppInfoSuccess and setMainLockTextView. While a
 * stored flag reads false and usage access is missing, showDialog opens system settings, launches
 * a guide window after 500 ms and polls every 200 ms for the grant. When access is granted, flags
 * are stored and LockLockMasterWorker is scheduled through WorkScheduler. onPause unregisters, so
 * events reach this screen only while it is resumed.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.app.ui.applock.databases.bean.CommLockInfo;
import com.elrerel.cleaner.app.ui.applock.worker.LockLockMasterWorker;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.app.ui.floating.FloatingWindowManager;
import com.elrerel.cleaner.lock.event.LockCountEvent;
import com.elrerel.cleaner.lock.model.LockListEvent;
import com.elrerel.cleaner.lock.presenter.LockListPresenter;
import com.elrerel.cleaner.lock.view.LockListView;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.ManufacturerUtils;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.PermissionUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.ToastUtils;
import com.elrerel.cleaner.utils.analytics.Analytics;
import com.elrerel.cleaner.utils.log.Logger;
import com.elrerel.cleaner.utils.work.WorkScheduler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.core.content.ContextCompat;

public class LockMasterAct extends BaseActivity implements LockListView, View.OnClickListener {
  private static final String TAG = StringDecryptor.decrypt("");

  private Toolbar mToolbar;
  private ProgressBar mProgressBar;
  private boolean onSaveInstance = false;
  /**
   * Request code passed to startActivityForResult in showDialog and matched again in
   * onActivityResult.
   */
  private int RESULT_ACTION_USAGE_ACCESS_SETTINGS = 1;
  private RelativeLayout mAdContainer;

  private AlertDialog dialog;

  private TextView mainLockTextView;
  private AppCompatTextView lockBtn;
  private RelativeLayout guideView;
  private int height = 0;

  private AppLockSearchDialog mDialogSearch;

  /**
   * mGuideWinDis is the one-shot guide-window timer and mDis is the permission poll. Each disposes
   * itself after it fires, and onResume disposes both.
   */
  private Disposable mDis, mGuideWinDis;
  private WindowManager windowManager;
  private LockListPresenter mLockMainPresenter;

  /**
   * The toolbar and views are set up before initData. initViews may already open the usage-access
   * dialog. The floating window is shown only on target vendors and only when it is not already
   * shown, so it is never shown twice.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.b4);
    initToolBar();
    initViews(savedInstanceState);
    initData();
    if (ManufacturerUtils.isTargetVendor()) {
      if (!FloatingWindowManager.getInstance().isShown(this)) {
        FloatingWindowManager.getInstance().show(this);
      }
    }
    showAds();
  }

  /**
   * Registration here pairs with the unregister in onPause; EventBus throws if the same subscriber
   * registers twice. Coming back from settings disposes any pending guide timer and permission
   * poll, whether or not access was granted.
   */
  @Override protected void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
    mLockMainPresenter = new LockListPresenter(this);
    mLockMainPresenter.startRefresh(this);
    if (mDis != null && !mDis.isDisposed()) {
      mDis.dispose();
    }

    if (mGuideWinDis != null && !mGuideWinDis.isDisposed()) {
      mGuideWinDis.dispose();
    }
  }

  private void initData() {
    mDialogSearch = new AppLockSearchDialog(this);
  }

  /**
   * Both handled items are ignored while the activity is finishing or isStopped is set, and fall
   * through to the superclass.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    if (itemId == android.R.id.home && !isFinishing() && !isStopped) {
      finish();
      return true;
    }
    if (itemId == R.id.ba && !isFinishing() && !isStopped) {
      Intent intent = new Intent(this, LockSettingAct.class);
      startActivity(intent);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.a, menu);
    // The settings item is hidden while this stored flag is true. The flag defaults to true, so
    // the item stays hidden until false is stored.
    boolean b = PrefsManager.getInstance()
        .getBooleanWithDefault(StringDecryptor.decrypt(""), true);
    if (b) {
      menu.findItem(R.id.ba).setVisible(false);
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * The toolbar becomes the action bar only if the view exists. The title is set whenever any
   * action bar is present.
   */
  private void initToolBar() {
    mToolbar = findViewById(R.id.wi);
    if (mToolbar != null) {
      setSupportActionBar(mToolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.mp);
    }
  }

  private void initViews(Bundle savedInstanceState) {
    mAdContainer = findViewById(R.id.nf);
    lockBtn = findViewById(R.id.u0);
    lockBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Analytics.logEventByAlias(StringDecryptor.decrypt(""));
        startActivity(new Intent(LockMasterAct.this, LockSetPasswordAct.class));
        finish();
      }
    });
    // Setup runs only while this flag, which defaults to true, reads false. On Lollipop and later,
    // missing usage access opens the dialog. Granted access sets one flag, schedules the worker
    // and clears another flag. Build.VERSION.SDK is a string, so it is parsed to an int before the
    // comparison.
    if (!PrefsManager.getInstance()
        .getBooleanWithDefault(StringDecryptor.decrypt(""), true)) {
      if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.LOLLIPOP) {
        if (!PermissionUtils.isUsageAccessGranted(this)) {
          showDialog();
        } else {

          PrefsManager.getInstance()
              .putBoolean(StringDecryptor.decrypt(""), true);
          WorkScheduler.schedule(LockLockMasterWorker.class);
          PrefsManager.getInstance()
              .putBoolean(StringDecryptor.decrypt(""), false);

          // remindSecurity runs only when this stored string equals the expected value. The
          // default is used when nothing is stored.
          if (TextUtils.equals(PrefsManager.getInstance()
                  .getString(StringDecryptor.decrypt(""),
                      StringDecryptor.decrypt("")),
              StringDecryptor.decrypt(""))) {
            remindSecurity();
          }
        }
      } else {
        // Below Lollipop there is no usage-access check. A one-time flag makes sure the worker is
        // scheduled and the event is logged only on the first pass.
        boolean isCompat21 =
            PrefsManager.getInstance().getBoolean(StringDecryptor.decrypt(""));
        if (!isCompat21) {
          PrefsManager.getInstance().putBoolean(StringDecryptor.decrypt(""), true);
          Analytics.logEventByAlias(StringDecryptor.decrypt(""));
          WorkScheduler.schedule(LockLockMasterWorker.class);
        }

        if (TextUtils.equals(PrefsManager.getInstance()
                .getString(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("")),
            StringDecryptor.decrypt(""))) {
          remindSecurity();
        }
      }
    }
    mainLockTextView = findViewById(R.id.mp);
    mProgressBar = findViewById(R.id.pa);
  }

  /**
   * Returns false once the activity is gone, so the poll does not treat a destroyed screen as
   * granted.
   */
  private boolean isPermissionGranted() {
    if (!PackageUtils.isActivityGone(this)) {
      return PermissionUtils.isUsageAccessGranted(getBaseContext());
    }
    return false;
  }

  private void showAds() {
    if (mAdContainer != null) {
      AdHelper.loadAd(this, mAdContainer, StringDecryptor.decrypt(""), 2, null);
    }
  }

  /**
   * Listeners are attached even if the dialog was not shown because the activity is finishing. Any
   * dismissal finishes the screen unless access has been granted, and that includes the cancel
   * button and a tap outside.
   */
  private void showDialog() {
    View view = LayoutInflater.from(this).inflate(R.layout.ed,
        null, false);
    TextView mActionTv = view.findViewById(R.id.e6);
    TextView mCancelTv = view.findViewById(R.id.btn_cancel);
    dialog = new AlertDialog.Builder(this).setView(view).create();
    if (!isFinishing()) {
      dialog.show();
    }
    dialog.setCanceledOnTouchOutside(true);
    mActionTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Analytics.logEventNamed(LockMasterAct.this, StringDecryptor.decrypt(""));
        // The settings action must resolve to an exported activity. If it does not, only a message
        // dialog with an OK button appears.
        if (PermissionUtils.canResolveExportedActivity(LockMasterAct.this,
            new Intent(StringDecryptor.decrypt("")))) {
          Intent intent = new Intent(StringDecryptor.decrypt(""));
          // Above API 28 the intent is aimed at this package. If that targeted intent cannot
          // resolve, the data is cleared so the generic settings screen opens instead.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            intent.setData(Uri.parse(StringDecryptor.decrypt("") + getPackageName()));
          }
          if (!PermissionUtils.canResolveExportedActivity(LockMasterAct.this,
              intent)) {
            intent.setData(null);
          }
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

          startActivityForResult(intent,
              RESULT_ACTION_USAGE_ACCESS_SETTINGS);

          final Intent guideIntent =
              new Intent(LockMasterAct.this, AppUsgGuideWinAct.class);
          guideIntent.putExtra(StringDecryptor.decrypt(""), getString(R.string.av,
              getString(R.string.app_name)));
          // Show the usage-access guide window shortly after the settings screen opens
          mGuideWinDis =
              Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
                if (!PackageUtils.isActivityGone(LockMasterAct.this)) {
                  startActivity(guideIntent);
                  overridePendingTransition(R.anim.a8, 0);
                }
                mGuideWinDis.dispose();
              });
          // Poll until usage access is granted, then bring this screen back
          mDis =
              Observable.interval(200L, TimeUnit.MILLISECONDS).subscribe(tick -> {
                if (isPermissionGranted()) {
                  if (!PackageUtils.isActivityGone(LockMasterAct.this)) {
                    startActivity(new Intent(LockMasterAct.this, LockMasterAct.class));
                  }
                  mDis.dispose();
                }
              });
        } else {
          new AlertDialog.Builder(LockMasterAct.this).setMessage(
              R.string.oo).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          }).create().show();
        }
      }
    });
    mCancelTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.cancel();
      }
    });
    // Access granted by the time of dismissal, as when onActivityResult dismisses the dialog,
    // keeps the screen open. Otherwise it finishes.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        if (!PermissionUtils.isUsageAccessGranted(LockMasterAct.this)) {
          finish();
        }
      }
    });
  }

  /**
   * Counts the locked entries: for 5 entries with 2 locked, size is 2. It then replaces the
   * fragment in the container and hides the progress bar. The lock button appears only while the
   * flag (default true) is set, and its text is formatted with the same count.
   */
  public void loadAppInfoSuccess(List<CommLockInfo> infos) {
    AppListFgm appListFgm = AppListFgm.newInstance(infos);
    int size = 0;
    for (int i = 0; i < infos.size(); i++) {
      if (infos.get(i).isLocked()) {
        size++;
      }
    }
    setMainLockTextView(size);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, appListFgm, null)
        .commit();
    mProgressBar.setVisibility(View.INVISIBLE);

    boolean istRestOpen =
        PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), true);
    if (istRestOpen ) {
      lockBtn.setVisibility(View.VISIBLE);
      Analytics.logEventByAlias(StringDecryptor.decrypt(""));
      lockBtn.setText(getString(R.string.bx, size));
    }
  }

  /**
   * Only results for the usage-access request are handled. On a grant the worker is scheduled and
   * the dialog is dismissed; because access is now granted, that dismissal does not finish the
   * screen. Without a grant a toast is shown and the dialog stays open.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
      if (PermissionUtils.isUsageAccessGranted(this)) {
        Analytics.logEventByAlias(StringDecryptor.decrypt(""));
        Analytics.recordJsonValue(StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""));
        Analytics.logEventNamed(this, StringDecryptor.decrypt(""));

        PrefsManager.getInstance()
            .putBoolean(StringDecryptor.decrypt(""), true);
        WorkScheduler.schedule(LockLockMasterWorker.class);

        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        PrefsManager.getInstance()
            .putBoolean(StringDecryptor.decrypt(""), false);
      } else {
        Analytics.logEventByAlias(StringDecryptor.decrypt(""));
        Analytics.recordJsonValue(StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""));
        ToastUtils.showToast(this, getResources().getString(R.string.b9));
      }
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    Analytics.logEventNamed(this, StringDecryptor.decrypt(""));
  }

  /**
   * Builds the count, styled with one appearance, then a space and the description, styled with
   * another. For size 3 the text is "3 " followed by the bm string. When the flag is true the
   * builder is cleared and lastLength is reset to 0, so only the bz string remains, in the
   * description style.
   */
  void setMainLockTextView(int size) {
    SpannableStringBuilder style = new SpannableStringBuilder();

    int lastLength = style.length();
    TextAppearanceSpan numTxtStyle = new TextAppearanceSpan(this, R.style.f7);
    style.append(size + "");
    style.setSpan(numTxtStyle, lastLength, style.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    style.append(" ");
    lastLength = style.length();
    TextAppearanceSpan descTxtStyle = new TextAppearanceSpan(this, R.style.f6);
    if (PrefsManager.getInstance()
        .getBooleanWithDefault(StringDecryptor.decrypt(""), true)) {
      style.clear();
      lastLength = style.length();
      style.append(getString(R.string.bz));
    } else {
      style.append(getString(R.string.bm));
    }
    style.setSpan(descTxtStyle, lastLength, style.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    mainLockTextView.setText(style);
  }

  @Override protected void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
  }

  /**
   * The presenter's list results are passed straight to loadAppInfoSuccess, which rebuilds the
   * fragment each time.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LockListEvent event) {
    Logger.debug(TAG, StringDecryptor.decrypt("") + event);
    loadAppInfoSuccess(event.locks);
  }

  /**
   * Updates the header and the button from a count alone. A count of 0 disables the button but
   * still sets its text with 0.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LockCountEvent event) {
    setMainLockTextView(event.count);
    if (lockBtn != null) {
      lockBtn.setEnabled(event.count != 0);
      lockBtn.setText(getString(R.string.bx, event.count));
    }
  }

  /**
   * Stops the refresh started by the presenter that onResume created last.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    mLockMainPresenter.cancelRefresh();
  }

  @Override public void onClick(View v) {

  }

  /**
   * Reads a stored int state. When it is 2 the security-question dialog is shown, and dismissing
   * that dialog stores -1. Otherwise, when a stored int (default 1) is 1, 2 is stored and no
   * dialog is shown.
   */
  void remindSecurity() {

    if (PrefsManager.getInstance()
        .getInt(StringDecryptor.decrypt("")) == 2) {
      LayoutInflater inflater =
          ContextCompat.getSystemService(this, LayoutInflater.class);
      View dialogView = inflater.inflate(R.layout.ee, null);
      AlertDialog securityDialog = new AlertDialog.Builder(LockMasterAct.this).setNegativeButton(
          getString(R.string.b0), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int which) {
            }
          })
          .setPositiveButton(getString(R.string.b1),
              new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int which) {
                  LockUnlearnPasswordAct.startSetSecurityQuestion(LockMasterAct.this);
                }
              })
          .setView(dialogView).create();
      // The positive button opens the security-question setup. The negative button only closes the
      // dialog.
      if (!isFinishing() && null != securityDialog) {
        securityDialog.show();
      }
      Analytics.logEventByKey(StringDecryptor.decrypt(""));

      TextView textView1Title = dialogView.findViewById(R.id.tu);
      textView1Title.setText(getString(R.string.b8));
      TextView textView2Detail = dialogView.findViewById(R.id.tv);
      textView2Detail.setText(getString(R.string.be));

      // Button colours are set after show(), since AlertDialog creates its buttons when it is
      // first shown.
      securityDialog.getButton(DialogInterface.BUTTON_POSITIVE)
          .setTextColor(getResources().getColor(R.color.bh));
      securityDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
          .setTextColor(getResources().getColor(R.color.ct));

      securityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override public void onDismiss(DialogInterface dialogInterface) {

          PrefsManager.getInstance().putInt(StringDecryptor.decrypt(""), -1);
        }
      });
      // A tap outside does not close the dialog; one of its two buttons must be used.
      securityDialog.setCanceledOnTouchOutside(false);
    } else if (PrefsManager.getInstance()
        .getIntWithDefault(StringDecryptor.decrypt(""), 1) == 1) {
      PrefsManager.getInstance().putInt(StringDecryptor.decrypt(""), 2);
    }
  }
}
