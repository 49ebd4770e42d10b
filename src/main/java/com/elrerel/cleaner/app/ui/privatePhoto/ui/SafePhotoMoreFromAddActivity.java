/*
 * Shows one group's items in a four-column grid with selection always on, and returns the chosen
 * positions to the caller. onCreate picks the group list from CacheManager by type, takes the
 * group at the folder index from the intent and seeds the adapter with any preselected positions.
 * On confirm it sets RESULT_OK with the folder index and the adapter's selected positions, then
 * finishes. The adapter's selection callback and the select-all toggle keep the confirm button's
 * clickability and count text in step with the selection.
 */
package com.elrerel.cleaner.app.ui.privatePhoto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.cache.CacheGroup;
import com.elrerel.cleaner.cache.CacheItem;
import com.elrerel.cleaner.cache.CacheManager;
import com.elrerel.cleaner.cache.util.FileUtils;
import com.elrerel.cleaner.smart.tool.R;

import java.util.ArrayList;
import java.util.List;

public class SafePhotoMoreFromAddActivity extends AppCompatActivity {
    private SinglePhotoAdapter mAdaptor;
    private String mType;
    /**
     * The chosen group's own item list, handed straight to the adapter.
     */
    private List<CacheItem> mMediaFileList;
    private TextView mConfirmButtonText;
    private View mConfirmButton;
    private AppCompatImageView mSelectAll;
    /**
     * State of the select-all icon; only the icon flips it, so taps in the grid do not change it.
     */
    private boolean mIsSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g_);

        Intent intent = getIntent();
        // A missing or empty type extra falls back to a default type.
        mType = intent.getStringExtra(StringDecryptor.decrypt(""));
        if (TextUtils.isEmpty(mType)) {
            mType = StringDecryptor.decrypt("");
        }
        Toolbar bar = findViewById(R.id.qt);
        setSupportActionBar(bar);
        List<CacheGroup> groups = null;
        // Only two types are handled; any other type returns here with just the toolbar set,
        // before the adapter and buttons are created.
        if (TextUtils.equals(mType, StringDecryptor.decrypt(""))) {
            groups = CacheManager.getInstance().getImageGroups();
        } else if (TextUtils.equals(mType, StringDecryptor.decrypt(""))) {
            groups = CacheManager.getInstance().getVideoGroups();
        } else {
            return;
        }
        // Defaults to 0 when the extra is absent; an index outside the list makes get throw.
        final int folderIndex = intent.getIntExtra(StringDecryptor.decrypt(""), 0);

        mMediaFileList = groups.get(folderIndex).items;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(FileUtils.getFileName(groups.get(folderIndex).dirPath));
        }
        // Preselected positions from the caller, or an empty list, so the adapter and the first
        // count text start from the same selection.
        ArrayList<Integer> selectPhotos = intent.getIntegerArrayListExtra(StringDecryptor.decrypt(""));
        if (selectPhotos == null) {
            selectPhotos = new ArrayList<Integer>();
        }

        mAdaptor = new SinglePhotoAdapter(this, mType, mMediaFileList, selectPhotos, new SinglePhotoAdapter.PhotoSelectionListener() {
            @Override
            public void onEmptyStateChanged(boolean hasPhotos) {
            }

            // Confirm is clickable only with one or more selected items; for example, going from 1
            // to 0 makes it unclickable and the label shows 0.
            @Override
            public void onSelectionChanged(int selectItemCount) {
                if (selectItemCount > 0) {
                    mConfirmButton.setClickable(true);
                } else {
                    mConfirmButton.setClickable(false);
                }
                setConfirmButtonText(selectItemCount);
            }

            @Override
            public void onLongPress() {
            }

            @Override
            public void onPhotoClick(final int index) {
            }
        });
        // Selection is on from the start, because picking items is this screen's only job.
        mAdaptor.setSelectMode(true);
        RecyclerView list = findViewById(R.id.qr);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setHasFixedSize(true);
        list.setAdapter(mAdaptor);

        mConfirmButton = findViewById(R.id.qp);
        // The selection is checked again at click time; the result carries the folder index this
        // screen was opened with, so the caller knows which group the positions refer to.
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAdaptor.getSelectedPhotos().isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra(StringDecryptor.decrypt(""), folderIndex);
                    intent.putIntegerArrayListExtra(StringDecryptor.decrypt(""), mAdaptor.getSelectedPositions());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        mConfirmButtonText = findViewById(R.id.qq);
        // The first label comes from the preselected count, since the adapter callback sets it
        // only when the selection changes.
        setConfirmButtonText(selectPhotos.size());

        mSelectAll = findViewById(R.id.qs);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all and clear alternate on each tap, and the icon changes to match the
                // new state.
                mIsSelectAll = !mIsSelectAll;
                if (mIsSelectAll) {
                    mAdaptor.selectAll();
                    mSelectAll.setImageResource(R.drawable.mi);
                } else {
                    mAdaptor.clearSelection();
                    mSelectAll.setImageResource(R.drawable.m1);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Formats the count into a string resource, so for example 3 selected items show that template
     * filled with 3.
     */
    private void setConfirmButtonText(int count) {
        String confirmButtonText = getResources().getString(R.string.q2, count);
        mConfirmButtonText.setText(confirmButtonText);
    }
}
