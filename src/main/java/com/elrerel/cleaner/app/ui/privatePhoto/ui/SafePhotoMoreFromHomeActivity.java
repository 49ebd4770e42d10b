/*
 * Shows one group's items in a four-column grid, with a selection mode switched by the menu, a
 * long press or back. onCreate resolves the group from CacheManager by type and the folder index
 * in the intent. A photo click opens SafePhotoDetailActivity for a result, and a RESULT_OK return
 * calls refresh to reload the same group. In selection mode the bottom buttons delete or restore
 * the chosen items, first in CacheManager and then in the adapter. mIsSelecting, the menu title,
 * the button row and the adapter mode all change together through switchSelecting.
 */
package com.elrerel.cleaner.app.ui.privatePhoto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.cache.CacheGroup;
import com.elrerel.cleaner.cache.CacheItem;
import com.elrerel.cleaner.cache.CacheManager;
import com.elrerel.cleaner.cache.util.DialogUtils;
import com.elrerel.cleaner.smart.tool.R;

import java.util.List;

public class SafePhotoMoreFromHomeActivity extends AppCompatActivity {
    /**
     * Request code for the detail screen; onActivityResult reloads only on this code with
     * RESULT_OK.
     */
    private static final int DETAIL_ACTIVITY_REQEST_CODE = 1000;
    private SinglePhotoAdapter mAdaptor;
    private String mType;
    private int mFolderIndex;
    private View mButtons;
    private View mDeleteButton;
    private View mUnhideButton;
    /**
     * Whether selection mode is on; back, long press and the menu item all read it.
     */
    private boolean mIsSelecting = false;
    /**
     * Set in onCreateOptionsMenu; switchSelecting reads an item from it, so it must not be called
     * before the menu exists.
     */
    private Menu mMenu;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Other request codes and cancelled results leave the grid unchanged.
        if (requestCode == DETAIL_ACTIVITY_REQEST_CODE) {
            if (resultCode == RESULT_OK) {
                refresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode the first back only leaves selection, and a second back closes the
        // screen.
        if (mIsSelecting) {
            switchSelecting(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gg);

        Intent intent = getIntent();
        mType = intent.getStringExtra(StringDecryptor.decrypt(""));
        if (TextUtils.isEmpty(mType)) {
            mType = StringDecryptor.decrypt("");
        }
        Toolbar bar = findViewById(R.id.t1);
        setSupportActionBar(bar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The toolbar title depends on which type is shown.
            if (TextUtils.equals(mType, StringDecryptor.decrypt(""))) {
                actionBar.setTitle(R.string.qk);
            } else {
                actionBar.setTitle(R.string.qp);
            }
        }

        // A raw list, so the chosen group is cast to CacheGroup where it is used.
        List groups = null;
        if (TextUtils.equals(mType, StringDecryptor.decrypt(""))) {
            groups = CacheManager.getInstance().getFileGroups();
        } else if (TextUtils.equals(mType, StringDecryptor.decrypt(""))) {
            groups = CacheManager.getInstance().getSavedGroups();
        } else {
            // Any other type returns before the adapter and buttons exist.
            return;
        }
        // Defaults to 0 when the extra is absent; refresh reuses this index.
        mFolderIndex = intent.getIntExtra(StringDecryptor.decrypt(""), 0);
        // No preselected positions are passed; the adapter starts in browse mode below.
        mAdaptor = new SinglePhotoAdapter(this, mType, ((CacheGroup) groups.get(mFolderIndex)).items, null, new SinglePhotoAdapter.PhotoSelectionListener() {
            @Override
            public void onEmptyStateChanged(boolean hasPhotos) {
                // An empty group disables both buttons; a non-empty state does not re-enable them,
                // only onSelectionChanged does.
                if (!hasPhotos) {
                    mDeleteButton.setClickable(false);
                    mUnhideButton.setClickable(false);
                }
            }

            @Override
            public void onSelectionChanged(int selectItemCount) {
                if (selectItemCount > 0) {
                    mDeleteButton.setClickable(true);
                    mUnhideButton.setClickable(true);
                } else {
                    mDeleteButton.setClickable(false);
                    mUnhideButton.setClickable(false);
                }
            }

            @Override
            public void onLongPress() {
                // A long press enters selection only when it is off, so repeated long presses
                // leave it on.
                if (!mIsSelecting) {
                    switchSelecting(true);
                }
            }

            @Override
            public void onPhotoClick(final int index) {
                // The detail screen gets the type, this group's index and the item index, the same
                // extras the home fragment sends.
                Intent intent = new Intent(SafePhotoMoreFromHomeActivity.this, SafePhotoDetailActivity.class);
                intent.putExtra(StringDecryptor.decrypt(""), mType);
                intent.putExtra(StringDecryptor.decrypt(""), mFolderIndex);
                intent.putExtra(StringDecryptor.decrypt(""), index);
                startActivityForResult(intent, DETAIL_ACTIVITY_REQEST_CODE);
            }
        });
        mAdaptor.setSelectMode(false);
        RecyclerView list = findViewById(R.id.t0);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setHasFixedSize(true);
        list.setAdapter(mAdaptor);
        mButtons = findViewById(R.id.ss);
        // The button row stays hidden until selection mode turns on.
        mButtons.setVisibility(View.GONE);
        mDeleteButton = findViewById(R.id.st);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on an empty selection; otherwise, after confirmation, the captured
                // items are deleted in CacheManager and then removed from the adapter.
                final List<CacheItem> selected = mAdaptor.getSelectedPhotos();
                if (!selected.isEmpty()) {
                    DialogUtils.showConfirmDialog(SafePhotoMoreFromHomeActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            CacheManager.getInstance().deleteEntries(selected);
                            mAdaptor.removePhotos(selected);
                        }
                    });
                }
            }
        });
        mUnhideButton = findViewById(R.id.sw);
        mUnhideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as delete, but behind a warning dialog and with restoreFiles, after which
                // the restored items leave the grid.
                final List<CacheItem> selected = mAdaptor.getSelectedPhotos();
                if (!selected.isEmpty()) {
                    DialogUtils.showWarnDialog(SafePhotoMoreFromHomeActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            CacheManager.getInstance().restoreFiles(selected);
                            mAdaptor.removePhotos(selected);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.h, menu);
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.sz) {
            if (!mIsSelecting) {
                switchSelecting(true);
            } else {
                switchSelecting(false);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the groups again and reloads the group at the saved index, so it assumes that index
     * still points to the same group; if the list has shrunk below it, get throws.
     */
    public void refresh() {
        List groups = null;

        if (TextUtils.equals(mType, StringDecryptor.decrypt(""))) {
            groups = CacheManager.getInstance().getFileGroups();
        } else if (TextUtils.equals(mType, StringDecryptor.decrypt(""))) {
            groups = CacheManager.getInstance().getSavedGroups();
        } else {
            return;
        }
        mAdaptor.updateData(((CacheGroup) groups.get(mFolderIndex)).items);
    }

    /**
     * Updates the flag, the menu item title, the button row and the adapter mode in one place, so
     * they never disagree.
     */
    public void switchSelecting(boolean isSelecting) {
        mIsSelecting = isSelecting;
        if (isSelecting) {
            mMenu.findItem(R.id.sz).setTitle(R.string.q3);
            mButtons.setVisibility(View.VISIBLE);
        } else {
            mMenu.findItem(R.id.sz).setTitle(R.string.qm);
            mButtons.setVisibility(View.GONE);
        }
        mAdaptor.setSelectMode(isSelecting);
    }
}
