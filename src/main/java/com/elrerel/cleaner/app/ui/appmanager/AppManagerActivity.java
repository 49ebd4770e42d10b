/*
 * Shows the installed apps in a list, lets the user filter and select them, and uninstalls the
 * selected packages one at a time. onCreate reads the saved filter mode, binds the views, builds
 * the adapter over the shared AppLoader and loads an ad. The adapter observes with the current
 * mode in onResume, stops in onPause, and its completion callback swaps the progress bar for the
 * list. Selections live in the SelectionManager singleton. The uninstall button launches removal
 * of the first selected package, and each handled result in onActivityResult updates the selection
 * and calls startUninstall again, so the chain moves on to the next selected package until the
 * selection is empty.
 */
package com.elrerel.cleaner.app.ui.appmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppCompletionListener;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppItemClickListener;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppSelectionListener2;
import com.elrerel.cleaner.app.ui.appmanager.model.AppLoader;
import com.elrerel.cleaner.app.ui.appmanager.model.SelectionManager;
import com.elrerel.cleaner.app.ui.base.ToolBarActivity;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.MiscUtils;
import com.elrerel.cleaner.utils.PermissionUtils;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.ArrayList;

public class AppManagerActivity extends ToolBarActivity implements AppSelectionListener2 {
    /**
     * Used as the log tag and also as the fragment tag when the detail dialog is shown.
     */
    private static final String TAG = StringDecryptor.decrypt("");
    private static final String SORT_MODE = StringDecryptor.decrypt("");

    @BindView(R.id.wi)
    Toolbar mToolbar;
    @BindView(R.id.p4)
    ProgressBar progressBar;
    @BindView(R.id.yd)
    View unInstallBtn;
    @BindView(R.id.nf)
    RelativeLayout mAdContainer;

    /**
     * Package most recently passed to PackageIntentLauncher; onActivityResult uses it to know
     * which selection entry the result belongs to.
     */
    private String currentUninstall;
    /**
     * Snapshot of the selection, taken anew on each startUninstall call; only its first element is
     * used.
     */
    private ArrayList<String> uninstallApps;
    private AppManagerAdapter applistAdapter;
    /**
     * Filter values 0 to 3 come from the menu mapping below, 4 means "not a filter item", and 1 is
     * the default when nothing is stored.
     */
    private int mFilterMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
        // initData must run before initView, because setupRecyclerView passes mFilterMode to the
        // adapter constructor.
        initData();
        initView();
        // Runs after initView because mAdContainer is only set once ButterKnife.bind has run.
        showAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.c, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        if (applistAdapter != null) {
            applistAdapter.release();
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Acts only on a menu with exactly four items: index 2 is shown below Android O or when
        // usage access is granted, and index 3 is always hidden.
        if (menu != null && menu.size() == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionUtils.isUsageAccessGranted(this)) {
                menu.getItem(2).setVisible(false);
            } else {
                menu.getItem(2).setVisible(true);
            }
            menu.getItem(3).setVisible(false);
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The super result is ignored; the return value depends only on whether the item maps to a
        // filter, e.g. R.id.uk gives mode 3, which is stored, observed and returns true.
        super.onOptionsItemSelected(item);
        int filterMode;
        switch (item.getItemId()) {
            case R.id.uj:
                filterMode = 1;
                break;
            case R.id.uk:
                filterMode = 3;
                break;
            case R.id.ul:
                filterMode = 2;
                break;
            case R.id.um:
                filterMode = 0;
                break;
            default:
                // 4: the item is not a filter entry
                filterMode = 4;
                break;
        }
        if (filterMode != 4) {
            mFilterMode = filterMode;
            // Persisting the mode lets initData restore it on the next onCreate.
            SettingsStore.getInstance().setIntValue(StringDecryptor.decrypt(""), mFilterMode);
            applistAdapter.startObserving(mFilterMode);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        if (applistAdapter != null) {
            applistAdapter.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // No null check is needed here: setupRecyclerView always creates the adapter during
        // onCreate, and this re-registers what onPause unregistered.
        applistAdapter.startObserving(mFilterMode);
    }

    @Override
    public void onSelectedAppChanged() {
        if (unInstallBtn != null) {
            SelectionManager manager = SelectionManager.getInstance(this);
            // The button is enabled only while at least one app is selected.
            unInstallBtn.setEnabled(manager.getSelected().size() > 0);
        }
    }

    private AppItemClickListener onClickEntryListener = item -> {
        // Does nothing while the activity is finishing, so no dialog is shown on a closing screen.
        if (!isFinishing()) {
            // Stays null if the package can no longer be found; the dialog then gets null under
            // that key but still receives the item's own versionName under another key.
            String versionName = null;
            try {
                PackageInfo packageInfo = getPackageManager()
                        .getPackageInfo(item.appInfo.packageName, 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(TAG, StringDecryptor.decrypt("") + e.toString());
            }
            AppDetailDialog dialog = new AppDetailDialog();
            Bundle bundle = new Bundle();
            bundle.putString(StringDecryptor.decrypt(""), versionName);
            bundle.putString(StringDecryptor.decrypt(""), item.label);
            bundle.putString(StringDecryptor.decrypt(""), item.installDate);
            bundle.putString(StringDecryptor.decrypt(""), item.versionName);
            bundle.putString(StringDecryptor.decrypt(""), item.appInfo.packageName);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), TAG);
        }
    };

    /**
     * 在加载视图与内容视图之间切换显示：setDoneShown 为 true 时隐藏加载视图并显示内容视图，反之亦然
     */
    private void handleLoadingContainer(View loading, View done,
                                        boolean setDoneShown, boolean animation) {
        // Both views change together, so after the call only one of them is visible.
        setViewShown(loading, !setDoneShown, animation);
        setViewShown(done, setDoneShown, animation);
    }

    private void initData() {
        SettingsStore store = SettingsStore.getInstance();
        mFilterMode = store.getIntValue(StringDecryptor.decrypt(""), 1);
    }

    private void initView() {
        // Must come first, since every @BindView field is null until it runs.
        ButterKnife.bind(this);//初始化ButterKnife
        initActionBar(mToolbar, getString(R.string.bn));
        if (unInstallBtn != null) {
            unInstallBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUninstall();
                }
            });
        }
        RecyclerView recyclerView = findViewById(R.id.kh);
        setupRecyclerView(recyclerView);
    }

    /**
     * 设置是否显示某个界面
     *
     * @param animateEnabled true animation is enabled, otherwise false
     */
    private void setViewShown(final View view, boolean shown, boolean animateEnabled) {
        if (animateEnabled) {
            int animResId = shown ? android.R.anim.fade_in : android.R.anim.fade_out;
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), animResId);
            // Showing sets VISIBLE before the fade starts so the fade-in can be seen; hiding waits
            // for onAnimationEnd so the fade-out plays before the view turns INVISIBLE.
            if (shown) {
                view.setVisibility(View.VISIBLE);
            } else {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }
            view.startAnimation(animation);
        } else {
            // Cancels any fade still running before the visibility is set directly; INVISIBLE
            // keeps the view's layout space, unlike GONE.
            view.clearAnimation();
            view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setupRecyclerView(final RecyclerView recyclerView) {
        final Context context = this;
        // The adapter is built only once per activity instance.
        if (applistAdapter == null) {
            AppLoader appLoader = AppLoader.getInstance(getApplication());
            applistAdapter = new AppManagerAdapter(appLoader, this, mFilterMode, this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 60 dp of space below the last row only; with 10 items, position 9 gets the
                // offset and positions 0 to 8 get 0.
                outRect.bottom = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1
                        ? MiscUtils.dpToPx(AppManagerActivity.this, 60f) : 0;
            }
        });
        recyclerView.setAdapter(applistAdapter);
        // The list stays GONE until the completion callback fades it in and fades the progress bar
        // out.
        recyclerView.setVisibility(View.GONE);
        applistAdapter.setCompletionListener(new AppCompletionListener() {
            @Override
            public void onCompleted() {
                Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                handleLoadingContainer(progressBar, recyclerView, true, true);
                if (unInstallBtn != null) {
                    // The uninstall button only appears once loading has completed.
                    unInstallBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        applistAdapter.setItemClickListener(onClickEntryListener);
    }

    private void showAds() {
        if (mAdContainer != null) {
            AdHelper.loadAd(this, mAdContainer, StringDecryptor.decrypt(""),
                    2, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results of the uninstall launch are handled; each branch updates the selection for
        // currentUninstall and then continues with startUninstall, while any other result code
        // ends the chain.
        if (requestCode == PackageIntentLauncher.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                SelectionManager.getInstance(this).unselectAll(currentUninstall);
                startUninstall();
            } else if (resultCode == RESULT_CANCELED) {
                SelectionManager.getInstance(this).unselect(currentUninstall);
                startUninstall();
            } else if (resultCode == RESULT_FIRST_USER) {
                SelectionManager.getInstance(this).unselect(currentUninstall);
                startUninstall();
            }
        }
    }

    public void startUninstall() {
        SelectionManager manager = SelectionManager.getInstance(this);
        uninstallApps = manager.getSelected();
        // Returns quietly when nothing is selected, which is also how the chain ends.
        if (uninstallApps.isEmpty()) {
            return;
        }
        // Example: with selection [a, b], a is launched first; once its result unselects a, the
        // next call launches b.
        currentUninstall = uninstallApps.get(0);
        PackageIntentLauncher.launch(this, currentUninstall);
    }
}
