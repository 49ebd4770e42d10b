/*
 * Hosts the notification cleaner screen. onCreate builds the presenter before binding views, and
 * onResume asks it to load notifications or open the permission guide. The view callbacks then
 * pass results to NotifCleanAdapter and the clean button. A sideways swipe removes one row through
 * the presenter, and the clean button removes them all. The toolbar menu finishes the screen or
 * opens settings, and an ad is loaded into its container after setup.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.app.ui.base.ToolBarActivity;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationcleansetting.NotificationCleanSettingActivity;
import com.elrerel.cleaner.app.ui.permissionguide.NotificationGuideActivity;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationInfo;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PackageUtils;

import java.util.List;

public class NotificationCleanerActivity extends ToolBarActivity implements NotificationCleanView {
  private static final String TAG = NotificationCleanerActivity.class.getSimpleName();
  @BindView(R.id.wi) Toolbar mToolbar;
  @BindView(R.id.f6) Button mCleanBtn;
  @BindView(com.elrerel.cleaner.smart.tool.R.id.recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.nf) RelativeLayout mAdContainer;
  private NotifCleanAdapter mAdapter;
  private NotificationCleanPresenter mPresenter;

  /**
   * Runs before initView and before onResume, which relies on mPresenter already being attached.
   */
  private void initData() {
    mPresenter = new NotificationCleanPresenterImpl(this);
    mPresenter.attachView(this);
  }

  private void initView() {
    // The layout must be set before ButterKnife.bind, which looks up the annotated fields in it.
    setContentView(R.layout.aj);
    ButterKnife.bind(this);
    initActionBar(mToolbar, getString(R.string.nc));
    initRecyclerView();
  }

  private void initRecyclerView() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
      @Override public boolean supportsPredictiveItemAnimations() { return false; }
    });

    mAdapter = new NotifCleanAdapter(this);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.addItemDecoration(
        new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    // Attaches SwipeCallback so a sideways swipe on a row removes it.
    ItemTouchHelper.Callback swipeToDelete = new SwipeCallback();
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDelete);
    itemTouchHelper.attachToRecyclerView(mRecyclerView);
  }

  private void showAds() {
    if (mAdContainer != null) {
      AdHelper.loadAd(this, mAdContainer, StringDecryptor.decrypt(""), 2, null);
    }
  }

  class SwipeCallback extends ItemTouchHelper.Callback {

    public SwipeCallback() {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      int dragFlags = 0;
      // Rows can be swiped either way but not dragged, and onMove returning false keeps them from
      // being reordered.
      int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
      return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
        RecyclerView.ViewHolder srcViewHolder,
        RecyclerView.ViewHolder targetViewHolder) {
      return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
      //只注册了START和END方向的滑动，滑动后删除对应的通知
      int pos = viewHolder.getAdapterPosition();
      // The adapter position is the row's current place in the list; the presenter removes it both
      // from the adapter and from the repository.
      mPresenter.removeNotification(pos);
    }
  }

  @OnClick(R.id.f6) public void onCleanBtnClick(View view) {
    mPresenter.cleanAll();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initData();
    initView();
    showAds();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.f, menu);
    return true;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home && !PackageUtils.isActivityGone(this)) {
      finish();
      return true;
    }
    // The settings item starts NotificationCleanSettingActivity but still falls through to the
    // superclass handler.
    if (id == R.id.ba && !PackageUtils.isActivityGone(this)) {
      Intent intent = new Intent(this, NotificationCleanSettingActivity.class);
      startActivity(intent);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onResume() {
    // Reloads on every resume, so coming back from the permission guide or the settings screen
    // refreshes the list.
    mPresenter.onStart();
    super.onResume();
  }

  @Override public void resetAdapterNotifiData(List<NotificationInfo> notifications) {
    mAdapter.resetNotifications(notifications);
  }

  @Override public void startNotifAccessPermissionGuide() {
    Intent intent = new Intent(this, NotificationGuideActivity.class);
    startActivity(intent);
  }

  /**
   * GONE rather than INVISIBLE, so the button's space is released when there is nothing to clean.
   */
  @Override public void updateCleanBtn(boolean show) {
    if (show) {
      mCleanBtn.setVisibility(View.VISIBLE);
    } else {
      mCleanBtn.setVisibility(View.GONE);
    }
  }

  /**
   * Returns the item that was at position, so the presenter can remove the same one from the
   * repository.
   */
  @Override public NotificationInfo notifyAdapterRemove(int position) {
    return mAdapter.remove(position);
  }

  /**
   * Removes by id rather than by position, which is how cleanAll reports each removed entry.
   */
  @Override public void notifyAdapterRemove(NotificationInfo info) {
    mAdapter.removeNotif(info);
  }
}
