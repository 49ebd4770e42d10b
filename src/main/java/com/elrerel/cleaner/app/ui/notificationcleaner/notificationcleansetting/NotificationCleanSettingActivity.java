/*
 * Lets the user turn notification cleaning on or off and choose, per app, which apps are
 * white-listed. onCreate reads the on/off flag from SettingsStore and sets the switch, the status
 * text and the list's visibility. It then attaches the switch listener and the adapter, and starts
 * a background task. That task loads the stored app records, drops any whose package cannot be
 * resolved, marks system apps and counts the white ones. It saves that count to PrefsManager and
 * gives the list to the adapter on the main thread.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner.notificationcleansetting;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.app.ui.base.ToolBarActivity;
import com.elrerel.cleaner.notification2.NotificationRepository;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationAppInfo;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationAppRepository;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.PrefsManager;

import java.util.Iterator;
import java.util.List;
import androidx.core.content.ContextCompat;

public class NotificationCleanSettingActivity extends ToolBarActivity {

  private PackageManager packageManager;
  private NotificationCleanSettingAdapter mAdapter;
  private NotificationAppRepository ncWhiteManager;
  private RecyclerView recyclerView;
  private TextView notificationEnableText;
  private LoadAppInfoTask mLoadAppInfo;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ah);

    Toolbar toolbar =
        findViewById(R.id.wi);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.ur);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    packageManager = getPackageManager();
    ncWhiteManager = new NotificationAppRepository(this);
    recyclerView = findViewById(com.elrerel.cleaner.smart.tool.R.id.recycler_view);
    notificationEnableText = findViewById(R.id.ob);
    SwitchCompat switchCompat = findViewById(R.id.ok);
    // The switch and the text are set before the listener is attached, so this first setChecked
    // does not write the flag back or reload the repository.
    if (SettingsStore.getInstance().isBatteryOptEnabled()) {
      switchCompat.setChecked(true);
      updateNotificationEnable(true);
    } else {
      switchCompat.setChecked(false);
      updateNotificationEnable(false);
    }
    switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @TargetApi(Build.VERSION_CODES.KITKAT)
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          SettingsStore.getInstance().setBatteryOptEnabled(true);
          updateNotificationEnable(true);
          // Turning the switch on reloads NotificationRepository with this activity as context.
          NotificationRepository.getInstance(NotificationCleanSettingActivity.this).load();
        } else {
          SettingsStore.getInstance().setBatteryOptEnabled(false);
          updateNotificationEnable(false);
          NotificationManager mNotificationManager =
              ContextCompat.getSystemService(NotificationCleanSettingActivity.this, NotificationManager.class);
          // Turning the switch off removes the notification with id 4040 that this app posted.
          mNotificationManager.cancel(4040);
        }
      }
    });

    // The adapter must exist before the task starts, because onPostExecute calls
    // mAdapter.setWhiteInfos without a null check.
    setupRecyclerView();
    loadAppInfo();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The activity finishes only if PackageUtils.isActivityGone reports false. Otherwise the
        // call falls through to the superclass handler.
        if (!PackageUtils.isActivityGone(this)) {
          finish();
          return true;
        }
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  private void loadAppInfo() {
    mLoadAppInfo = new LoadAppInfoTask();
    // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting behind
    // them on the default serial executor.
    mLoadAppInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  private void setupRecyclerView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // An adapter that already exists is reused rather than replaced.
    if (mAdapter == null) {
      mAdapter = new NotificationCleanSettingAdapter(this);
    }
    recyclerView.setAdapter(mAdapter);
  }

  /**
   * The status text and the list track the flag together. When the flag is off, the list is GONE,
   * so it takes no space.
   */
  private void updateNotificationEnable(boolean isEnable) {
    if (isEnable) {
      notificationEnableText.setText(getResources().getString(R.string.ir));
      recyclerView.setVisibility(View.VISIBLE);
    } else {
      notificationEnableText.setText(getResources().getString(R.string.iq));
      recyclerView.setVisibility(View.GONE);
    }
  }

  private class LoadAppInfoTask extends AsyncTask<Void, String, List<NotificationAppInfo>> {

    /**
     * This runs off the main thread. Removing entries through the iterator lets records be dropped
     * while looping, without a ConcurrentModificationException.
     */
    @Override protected List<NotificationAppInfo> doInBackground(Void... voids) {
      List<NotificationAppInfo> appInfos = ncWhiteManager.loadAllAppInfos();
      Iterator<NotificationAppInfo> it = appInfos.iterator();
      int whiteCount = 0;
      while (it.hasNext()) {
        NotificationAppInfo info = it.next();
        try {
          // MATCH_UNINSTALLED_PACKAGES also resolves packages that were uninstalled but kept their
          // data. A package that still cannot be found throws, and the catch below removes it.
          ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info.getPackageName(),
              PackageManager.MATCH_UNINSTALLED_PACKAGES);
          // Records with no ApplicationInfo or no icon are removed, so every record the adapter
          // binds has an ApplicationInfo for its label and icon calls.
          if (applicationInfo == null || packageManager.getApplicationIcon(applicationInfo) == null) {
            it.remove();
            continue;
          }
          info.setAppInfo(applicationInfo);
          // The flags are tested for the FLAG_SYSTEM bit. Any set bit marks the record as a system
          // app, and a clear bit resets it to false.
          if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            info.setSysApp(true);
          } else {
            info.setSysApp(false);
          }
          // Only records that survive the checks are counted. For example, 5 records with 1
          // unresolvable and 2 of the other 4 white give whiteCount 2.
          if (info.isWhite()) {
            whiteCount++;
          }
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          it.remove();
        }
      }
      // The count is written from the background thread before the list is returned.
      PrefsManager.getInstance()
          .putInt(com.elrerel.cleaner.StringDecryptor.decrypt(""), whiteCount);
      return appInfos;
    }

    /**
     * Runs on the main thread and replaces the adapter's whole contents with the filtered list.
     */
    @Override protected void onPostExecute(List<NotificationAppInfo> appInfos) {
      super.onPostExecute(appInfos);
      mAdapter.setWhiteInfos(appInfos);
    }
  }
}
