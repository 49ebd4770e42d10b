/*
 * Shows one hidden file from the vault at full size and lets the user delete it or unhide it. The
 * type extra chooses between CacheManager's file groups and saved groups, and the group and photo
 * indexes from the intent pick the item; a pair that is out of range closes the screen at once.
 * Each action is wrapped in a dialog, then passes a one-item list to CacheManager, sets RESULT_OK
 * and finishes, so the caller knows to reload. Leaving by the home button sets no result.
 */
package com.elrerel.cleaner.app.ui.privatePhoto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.cache.CacheGroup;
import com.elrerel.cleaner.cache.CacheItem;
import com.elrerel.cleaner.cache.CacheManager;
import com.elrerel.cleaner.cache.util.DialogUtils;
import com.elrerel.cleaner.cache.util.FileUtils;
import com.elrerel.cleaner.smart.tool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 单个隐藏文件的查看页，可删除或取消隐藏；有改动时返回 RESULT_OK
 */
public class SafePhotoDetailActivity extends AppCompatActivity {
    private String mType;
    private CacheItem mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_photo_detail);

        Intent intent = getIntent();
        mType = intent.getStringExtra(StringDecryptor.decrypt(""));
        if (TextUtils.isEmpty(mType)) {
            mType = StringDecryptor.decrypt("");
        }
        // Missing indexes default to 0, which is the first item of the first group.
        int groupIndex = intent.getIntExtra(StringDecryptor.decrypt(""), 0);
        int photoIndex = intent.getIntExtra(StringDecryptor.decrypt(""), 0);

        Toolbar bar = findViewById(R.id.vault_detail_toolbar);
        setSupportActionBar(bar);

        List<CacheGroup> groups = null;
        // A type that matches neither value leaves groups null, and the bounds check below turns
        // that into finish.
        if (TextUtils.equals(mType, StringDecryptor.decrypt(""))) {
            groups = CacheManager.getInstance().getFileGroups();
        } else if (TextUtils.equals(mType, StringDecryptor.decrypt(""))) {
            groups = CacheManager.getInstance().getSavedGroups();
        }
        // With groups of 4 and 2 items, groupIndex 1 and photoIndex 2 fail because 2 is not below
        // 2. The return keeps the rest of onCreate from using mItem while it is unset.
        if (groups == null || groupIndex < 0 || groupIndex >= groups.size()
                || photoIndex < 0 || photoIndex >= groups.get(groupIndex).items.size()) {
            finish();
            return;
        }
        mItem = groups.get(groupIndex).items.get(photoIndex);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is the file name taken from the item's path.
            actionBar.setTitle(FileUtils.getFileName(mItem.path));
        }

        ImageView imageView = findViewById(R.id.vault_detail_image);
        // Glide loads the image straight from the file at the item's path.
        Glide.with(this).load(new File(mItem.path)).into(imageView);

        findViewById(R.id.vault_detail_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete is put in a Runnable that is handed to the confirm dialog, and is not
                // done on the tap itself.
                DialogUtils.showConfirmDialog(SafePhotoDetailActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        CacheManager.getInstance().deleteEntries(currentItemList());
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
        findViewById(R.id.vault_detail_unhide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unhiding goes through the warning dialog in the same way and then reports
                // RESULT_OK.
                DialogUtils.showWarnDialog(SafePhotoDetailActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        CacheManager.getInstance().restoreFiles(currentItemList());
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Builds a new list holding only mItem, because the delete and restore calls take a list.
     */
    private List<CacheItem> currentItemList() {
        List<CacheItem> items = new ArrayList<CacheItem>();
        items.add(mItem);
        return items;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home finishes without calling setResult, so the caller gets the default cancelled
        // result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
