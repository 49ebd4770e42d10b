/*
 * Lists the cached groups for one type and lets the user add items, open a group or an item, and
 * delete or restore a selection. onCreateView reads the type from the arguments and builds a
 * GroupPhotoAdapter. Its listener toggles the empty-state views and sends selection changes to the
 * owning SafePhotoHomeActivity, while the action buttons call CacheManager and then remove the
 * same items from the adapter. Each onResume starts a PhotoLoadTask on the thread pool, which
 * loads the groups off the main thread and hands them to the adapter through weak references. The
 * owner must be attached before onCreateView runs, because the adapter and the click handlers use
 * it.
 */
package com.elrerel.cleaner.app.ui.privatePhoto.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.cache.CacheGroup;
import com.elrerel.cleaner.cache.CacheItem;
import com.elrerel.cleaner.cache.CacheManager;
import com.elrerel.cleaner.cache.util.DialogUtils;
import com.elrerel.cleaner.cache.util.PrefsUtils;
import com.elrerel.cleaner.smart.tool.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SafePhotoHomeFragment extends Fragment {
    /**
     * Request codes for the three screens this fragment starts for a result.
     */
    private static final int HOME_MORE_ACTIVITY_REQUEST_CODE = 1000;
    private static final int DETAIL_ACTIVITY_REQUEST_CODE = 1001;
    private static final int ADD_ACTIVITY_REQUEST_CODE = 1002;
    /**
     * Type key from the arguments, or a default when it is absent or empty; it picks the
     * background image and the loader branch in PhotoLoadTask, and it is passed to every activity
     * started here.
     */
    private String mType;
    /**
     * Set in onAttach by casting the context, so hosting this fragment in any other activity
     * throws ClassCastException at attach time.
     */
    private SafePhotoHomeActivity mOwner;
    private View mAddButton;
    private GroupPhotoAdapter mAdaptor;
    private View mDeleteUnhideButtons;
    private View mAlertView;
    private LinearLayout mAdContainer;
    private View mBackgroundImage;
    private TextView mInviteText;

    private boolean mIsFirstLaunch;
    private ProgressBar mProgressBar;

    /**
     * Stores the type in the arguments bundle so it survives fragment re-creation; onCreateView
     * reads it back under the same key.
     */
    static SafePhotoHomeFragment newInstance(String type) {
        SafePhotoHomeFragment fragment = new SafePhotoHomeFragment();
        Bundle args = new Bundle();
        args.putString(StringDecryptor.decrypt(""), type);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Skips loading while the fragment has no activity, for example before attach or after detach.
     */
    private void showAds() {
        if (getActivity() != null) {
            AdHelper.loadAd(getActivity(), mAdContainer, StringDecryptor.decrypt(""), 2, null);
        }
    }

    /**
     * Hides the alert view only and leaves the stored preference flag unchanged; the alert's own
     * click handler is what sets that flag.
     */
    public void cancelAlert() {
        mAlertView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        mOwner = (SafePhotoHomeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing arguments bundle or an empty value falls back to the default type below.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getString(StringDecryptor.decrypt(""));
        }
        if (TextUtils.isEmpty(mType)) {
            mType = StringDecryptor.decrypt("");
        }

        // Inflated with a null parent, so the container's layout params are not applied to the
        // root; the fragment manager attaches the returned view.
        View root = inflater.inflate(R.layout.gf, null);

        mAlertView = root.findViewById(R.id.sd);
        // The alert is shown only until the flag is set: a click stores the flag and asks the
        // owner to cancel the alert, and later launches hide it at once.
        if (PrefsUtils.isFlagSet()) {
            mAlertView.setVisibility(View.GONE);
        } else {
            mAlertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefsUtils.setFlag(true);
                    mOwner.cancelAlert();
                }
            });
        }
        mBackgroundImage = root.findViewById(R.id.ql);
        // The background image depends on which type this fragment shows.
        if (TextUtils.equals(mType, StringDecryptor.decrypt(""))) {
            ((AppCompatImageView)mBackgroundImage).setImageResource(R.drawable.kk);
        } else {
            ((AppCompatImageView)mBackgroundImage).setImageResource(R.drawable.kn);
        }
        mInviteText = root.findViewById(R.id.sk);
        mAdContainer = root.findViewById(R.id.bw);

        // The adapter is created with the owner activity as context, which is why mOwner must
        // already be set here.
        mAdaptor = new GroupPhotoAdapter(mOwner, mType, new GroupPhotoAdapter.GroupSelectionListener() {
            @Override
            public void onEmptyStateChanged(boolean hasPhotos) {
                if (hasPhotos) {
                    mBackgroundImage.setVisibility(View.GONE);
                    mInviteText.setVisibility(View.GONE);
                    if (!PrefsUtils.isFlagSet()) {
                        mAlertView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mBackgroundImage.setVisibility(View.VISIBLE);
                    mInviteText.setVisibility(View.VISIBLE);
                    mAlertView.setVisibility(View.GONE);
                    mOwner.switchSelecting(false);
                }
            }

            @Override
            public void onSelectionChanged(int selectItemCount) {
            }

            // A long press asks the owner to enter selection mode, not this fragment directly.
            @Override
            public void onLongPress() {
                mOwner.switchSelecting(true);
            }

            // Opens the full grid for the group at index; selectPhotos is not forwarded.
            @Override
            public void onGroupPreview(int index, ArrayList<Integer> selectPhotos) {
                Intent intent = new Intent(mOwner, SafePhotoMoreFromHomeActivity.class);
                intent.putExtra(StringDecryptor.decrypt(""), mType);
                intent.putExtra(StringDecryptor.decrypt(""), index);
                startActivityForResult(intent, HOME_MORE_ACTIVITY_REQUEST_CODE);
            }

            // The detail screen gets the type, the group index and the photo index within that
            // group.
            @Override
            public void onPhotoClick(int groupIndex, int photoIndex) {
                Intent intent = new Intent(mOwner, SafePhotoDetailActivity.class);
                intent.putExtra(StringDecryptor.decrypt(""), mType);
                intent.putExtra(StringDecryptor.decrypt(""), groupIndex);
                intent.putExtra(StringDecryptor.decrypt(""), photoIndex);
                startActivityForResult(intent, DETAIL_ACTIVITY_REQUEST_CODE);
            }
        });
        // The list starts in browse mode; switchSelecting changes this later.
        mAdaptor.setSelectMode(false);
        RecyclerView list = root.findViewById(R.id.sm);
        list.setLayoutManager(new LinearLayoutManager(mOwner));
        list.setHasFixedSize(true);
        list.setAdapter(mAdaptor);

        mAddButton = root.findViewById(R.id.sc);
        // The add screen receives the current type, so it offers items of the same kind.
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mOwner, SafePhotoAddActivity.class);
                intent.putExtra(StringDecryptor.decrypt(""), mType);
                startActivityForResult(intent, ADD_ACTIVITY_REQUEST_CODE);
            }
        });

        mDeleteUnhideButtons = root.findViewById(R.id.sg);
        View deleteButton = root.findViewById(R.id.sh);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on an empty selection; otherwise the final list captured here is
                // what the confirm callback deletes, first through CacheManager and then from the
                // adapter, so the cache and the list change together.
                final List<CacheItem> selected = mAdaptor.getSelectedPhotos();
                if (!selected.isEmpty()) {
                    DialogUtils.showConfirmDialog(mOwner, new Runnable() {
                        @Override
                        public void run() {
                            CacheManager.getInstance().deleteEntries(selected);
                            mAdaptor.removePhotos(selected);
                        }
                    });
                }
            }
        });
        View unhideButton = root.findViewById(R.id.sn);
        unhideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as delete, but behind a warning dialog and with restoreFiles, after
                // which the restored items leave this list.
                final List<CacheItem> selected = mAdaptor.getSelectedPhotos();
                if (!selected.isEmpty()) {
                    DialogUtils.showWarnDialog(mOwner, new Runnable() {
                        @Override
                        public void run() {
                            CacheManager.getInstance().restoreFiles(selected);
                            mAdaptor.removePhotos(selected);
                        }
                    });
                }
            }
        });
        // Any exception while reading the app label or formatting the text only prints the stack
        // trace and leaves the text view as inflated.
        try {
            TextView privatePhoto = root.findViewById(R.id.t5);
            String appName = getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString();
            privatePhoto.setText(getResources().getString(R.string.qo, appName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the add, detail or more screens shows the
        // current groups.
        PhotoLoadTask task = new PhotoLoadTask(mOwner, this, mType);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Ads load each time the fragment is reported visible to the user, not only once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showAds();
        }
    }

    /**
     * Swaps the add button for the delete and unhide row and sets the adapter to the matching
     * mode; it uses views from onCreateView, so it must run only after the view exists.
     */
    public void switchSelecting(boolean isSelecting) {
        if (isSelecting) {
            mAddButton.setVisibility(View.GONE);
            mDeleteUnhideButtons.setVisibility(View.VISIBLE);
        } else {
            mAddButton.setVisibility(View.VISIBLE);
            mDeleteUnhideButtons.setVisibility(View.GONE);
        }
        mAdaptor.setSelectMode(isSelecting);
    }

    /**
     * A raw AsyncTask, so the result travels as Object and onPostExecute casts it back to a group
     * list; the weak references let the activity and fragment be collected while the load runs.
     */
    static final class PhotoLoadTask extends AsyncTask {
        private final WeakReference<SafePhotoHomeActivity> activityRef;
        private final WeakReference<SafePhotoHomeFragment> fragmentRef;
        private final String type;

        PhotoLoadTask(final SafePhotoHomeActivity activity,
                      final SafePhotoHomeFragment fragment,
                      final String type) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
            this.type = type;
        }

        @Override
        protected List<CacheGroup> doInBackground(Object[] params) {
            // A type that matches neither branch leaves groups null, and that null is passed to
            // updateData.
            List<CacheGroup> groups = null;
            if (TextUtils.equals(type, StringDecryptor.decrypt(""))) {
                groups = CacheManager.getInstance().scanFiles();
            } else if (TextUtils.equals(type, StringDecryptor.decrypt(""))) {
                groups = CacheManager.getInstance().loadSavedGroups();
            }
            return groups;
        }

        protected void onPreExecute() {
            SafePhotoHomeActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
            }
        }

        @Override
        protected void onPostExecute(Object param) {
            List<CacheGroup> groups = (List<CacheGroup>) param;
            // The result is dropped if the activity is gone or finishing, or if the fragment was
            // collected; mAdaptor is set by then because onResume always follows onCreateView.
            SafePhotoHomeActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
                SafePhotoHomeFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.mAdaptor.updateData(groups);
                }
            }
        }
    }
}
