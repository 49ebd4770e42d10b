/*
 * Lets the user pick images or videos from the media library, grouped by folder, and move them
 * into the private vault. The type extra chooses which CacheManager query fills the
 * GroupPhotoAdapter, which starts in select mode, and each selection change rewrites the confirm
 * button text with the count. Previewing a group opens SafePhotoMoreFromAddActivity for result,
 * and the positions it returns replace that group's selection here. Confirm moves the selected
 * items through CacheManager, shows how many were hidden and finishes with RESULT_OK.
 */
package com.elrerel.cleaner.app.ui.privatePhoto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.cache.CacheGroup;
import com.elrerel.cleaner.cache.CacheManager;
import com.elrerel.cleaner.smart.tool.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 从相册中按文件夹选择图片/视频，确认后移入私密相册
 */
public class SafePhotoAddActivity extends AppCompatActivity {
    /**
     * onActivityResult matches this code before it accepts positions returned by
     * SafePhotoMoreFromAddActivity.
     */
    private static final int ADD_MORE_ACTIVITY_REQUEST_CODE = 1003;
    private GroupPhotoAdapter mAdaptor;
    private String mType;
    private TextView mConfirmButtonText;
    private View mConfirmButton;
    private AppCompatImageView mSelectAll;
    /**
     * Flipped only by the select-all button. Selections changed through the adapter or the preview
     * screen do not update it.
     */
    private boolean mIsSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g_);

        Intent intent = getIntent();
        mType = intent.getStringExtra(StringDecryptor.decrypt(""));
        // A missing or empty type extra falls back to a default type, so mType is never empty
        // below.
        if (TextUtils.isEmpty(mType)) {
            mType = StringDecryptor.decrypt("");
        }
        Toolbar bar = findViewById(R.id.qt);
        setSupportActionBar(bar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.vault_add_title);
        }

        mAdaptor = new GroupPhotoAdapter(this, mType, new GroupPhotoAdapter.GroupSelectionListener() {
            @Override
            public void onSelectionChanged(int count) {
                // The adapter calls this on selection changes, which keeps the confirm text in
                // step with its selected count.
                setConfirmButtonText(count);
            }

            @Override
            public void onEmptyStateChanged(boolean hasData) {
            }

            @Override
            public void onLongPress() {
            }

            @Override
            public void onPhotoClick(int groupPosition, int photoPosition) {
            }

            @Override
            public void onGroupPreview(int groupPosition, ArrayList<Integer> positions) {
                // Sends the type, the group index and that group's current selected positions, so
                // the preview screen starts from the same selection and can hand back the edited
                // list.
                Intent intent = new Intent(SafePhotoAddActivity.this, SafePhotoMoreFromAddActivity.class);
                intent.putExtra(StringDecryptor.decrypt(""), mType);
                intent.putExtra(StringDecryptor.decrypt(""), groupPosition);
                intent.putIntegerArrayListExtra(StringDecryptor.decrypt(""), positions);
                startActivityForResult(intent, ADD_MORE_ACTIVITY_REQUEST_CODE);
            }
        });
        RecyclerView list = findViewById(R.id.qr);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdaptor);

        // 重新查询媒体库，SafePhotoMoreFromAddActivity 取用同一份分组
        List<CacheGroup> groups = null;
        // A type that matches neither value leaves groups null, and null goes to updateData as it
        // is.
        if (TextUtils.equals(mType, StringDecryptor.decrypt(""))) {
            groups = CacheManager.getInstance().queryImages();
        } else if (TextUtils.equals(mType, StringDecryptor.decrypt(""))) {
            groups = CacheManager.getInstance().queryVideos();
        }
        mAdaptor.updateData(groups);
        // Select mode is on from the start, because this screen exists only to pick items.
        mAdaptor.setSelectMode(true);

        mConfirmButton = findViewById(R.id.qp);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the tap does nothing and the screen stays open.
                if (mAdaptor.getSelectedCount() > 0) {
                    // The toast shows the count that moveIntoCache returns, not the selected
                    // count.
                    int hidden = CacheManager.getInstance().moveIntoCache(mAdaptor.getSelectedPhotos());
                    Toast.makeText(SafePhotoAddActivity.this,
                            getString(R.string.vault_hidden_count, hidden), Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the caller that the vault contents changed.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        mConfirmButtonText = findViewById(R.id.qq);
        setConfirmButtonText(0);

        mSelectAll = findViewById(R.id.qs);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap sets the flag, selects everything and swaps the icon. The second
                // tap clears every selection, including the ones the user made by hand.
                mIsSelectAll = !mIsSelectAll;
                if (mIsSelectAll) {
                    mAdaptor.selectAll();
                    mSelectAll.setImageResource(R.drawable.mi);
                } else {
                    mAdaptor.clearSelection();
                    mSelectAll.setImageResource(R.drawable.m1);
                }
                // The text is refreshed from the adapter's real count after either branch.
                setConfirmButtonText(mAdaptor.getSelectedCount());
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the preview with data is used; other request codes and
        // cancels are ignored.
        if (requestCode == ADD_MORE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // A missing folder index defaults to 0.
            int folderIndex = data.getIntExtra(StringDecryptor.decrypt(""), 0);
            ArrayList<Integer> positions = data.getIntegerArrayListExtra(StringDecryptor.decrypt(""));
            // A null list is dropped, and the index must fall inside the adapter's item count:
            // with 3 items, index 3 is rejected.
            if (positions != null && folderIndex >= 0 && folderIndex < mAdaptor.getItemCount()) {
                // The returned positions replace that folder's selection, then the confirm text is
                // refreshed.
                mAdaptor.setSelectedPositions(folderIndex, positions);
                setConfirmButtonText(mAdaptor.getSelectedCount());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setConfirmButtonText(int count) {
        // The count is formatted into the confirm button string.
        mConfirmButtonText.setText(getResources().getString(R.string.q2, count));
    }
}
