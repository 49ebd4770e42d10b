/*
 * Shows the large files of one category, lets the user select them, and deletes the selected ones
 * after confirmation. The category number is read from the arguments in onCreate. onViewCreated
 * then builds the list and buttons before subscribing to the shared scan LiveData. Each emission
 * replaces the file list, sorted largest first, and resets the selection. The selection is a set
 * of list positions shared with the adapter, and totalCleanSize mirrors the summed size of those
 * positions and drives the clean button. Confirming a deletion removes the files on an I/O thread,
 * while the totals, the list and the result screen are updated at once.
 */
package com.elrerel.cleaner.app.ui.largefile;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.optimize.clean.ui.largefile.viewmodel.LargeFileViewModel;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.cleanresult.CleanResultActivity;
import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;
import com.elrerel.cleaner.data.largefile.base.Counters;
import com.elrerel.cleaner.data.largefile.LargeFileScanner.Snapshot;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.SizeFormatter;
import com.elrerel.cleaner.utils.analytics.Analytics;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;

import org.litepal.LitePalApplication;

public final class LargeFileTypeInfoFragment extends Fragment implements LargeFileTypeInfoAdapter.ItemActionListener {

    /**
     * Holds newInstance, which builds the fragment with its category stored in the arguments.
     */
    public static final Factory Companion = new Factory();
    /**
     * Argument key that initData uses to read the category number.
     */
    private static final String LARGE_FILE_TYPE = StringDecryptor.decrypt("");
    /**
     * Tag used when showing the detail dialog.
     */
    private static final String TAG;
    private LargeFileTypeInfoAdapter adapter;
    /**
     * Mirrors the select-all checkbox; it is cleared whenever the selection is reset or becomes
     * empty.
     */
    private boolean isSelectAll;
    /**
     * Files of this category, sorted largest first; selectedFiles indexes into it, so replacing or
     * reordering it must go together with clearing the selection.
     */
    private List<BaseLargeFile> largeFileData = new ArrayList();
    /**
     * Per-category counters from the latest snapshot; null when the snapshot has no entry for this
     * type.
     */
    private Counters sumData;
    /**
     * Sum of the sizes of the selected files; zero disables the clean button.
     */
    private long totalCleanSize;
    /**
     * Sum of every category's counter, shown as the overall total.
     */
    private long totalSize;
    /**
     * Size of this category only, shown as a separate number and unit.
     */
    private long totalTypeSize;
    /**
     * Category number, 4 until initData reads the arguments; it picks the icon, the analytics
     * event and, for 0 and 1, the media table to update.
     */
    private int type = 4;
    /**
     * Positions into largeFileData; the same set instance is handed to the adapter, so both work
     * on one selection.
     */
    private final HashSet<Integer> selectedFiles = new HashSet<>();

    static {
        String simpleName = LargeFileTypeInfoFragment.class.getSimpleName();
        TAG = simpleName;
    }

    /**
     * Copies the selected entries first, because the positions stop matching once items are
     * dropped from the list.
     */
    private final void cleanSelectedFiles() {
        ArrayList<BaseLargeFile> arrayList = new ArrayList<>();
        for (Integer num : this.selectedFiles) {
            List<BaseLargeFile> list = this.largeFileData;
            arrayList.add(list.get(num.intValue()));
        }
        // File deletion runs on the I/O scheduler, while the totals, toast and list below are
        // updated on the calling thread without waiting for it.
        Observable.just(1).observeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public final void accept(Integer num) {
                Iterator<BaseLargeFile> it = arrayList.iterator();
                while (it.hasNext()) {
                    BaseLargeFile next = it.next();
                    next.deleteFile();
                    // For categories 0 and 1, the matching row is also removed from the video or
                    // image media table, with the file path as the selection argument.
                    if (type == 0 || type == 1) {
                        Context context = LitePalApplication.getContext();
                        ContentResolver contentResolver = context.getContentResolver();
                        contentResolver.delete(type == 0 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, StringDecryptor.decrypt(""), new String[]{next.getPath()});
                    }
                }
            }
        });
        // Example: with 500 MB in this category and 200 MB selected, the category shows 300 MB and
        // the overall total drops by the same 200 MB.
        this.totalSize -= this.totalCleanSize;
        this.totalTypeSize -= this.totalCleanSize;
        refreshSizeData();
        String string = getString(R.string.lj, SizeFormatter.formatSize(this.totalCleanSize));
        Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
        // The message is built before resetCleanData sets totalCleanSize to zero.
        showCleanResultActivity(string);
        resetCleanData();
        updateCheckAll();
        updateBtnClean();
        // Removes by object rather than by position, so earlier removals do not shift the later
        // targets.
        Iterator<BaseLargeFile> it = arrayList.iterator();
        while (it.hasNext()) {
            this.largeFileData.remove(it.next());
        }
        this.adapter.updateData(this.largeFileData);
    }

    private final void initData() {
        Bundle arguments = getArguments();
        // Without arguments the category falls back to 4; if arguments exist but lack the key,
        // Bundle.getInt yields 0.
        this.type = arguments != null ? arguments.getInt(LARGE_FILE_TYPE) : 4;
    }

    private final void initLargeFileData() {
        // The subscription happens only when the view model supplies LiveData, and the observer is
        // bound to the view lifecycle so it stops with the view.
        LiveData<Snapshot> largeFileData = LargeFileViewModel.INSTANCE.getLargeFileData();
        if (largeFileData != null) {
            largeFileData.observe(getViewLifecycleOwner(), new Observer<Snapshot>() {
                @Override
                public final void onChanged(Snapshot snapshot) {
                    sumData = (Counters) snapshot.getTypeStats().get(LargeFileTypeInfoFragment.this.type);
                    ConcurrentHashMap<String, BaseLargeFile> map = (ConcurrentHashMap<String, BaseLargeFile>) snapshot.getFilesByType().get(LargeFileTypeInfoFragment.this.type);
                    Collection<BaseLargeFile> files;
                    List<BaseLargeFile> list;
                    // A missing map for this category yields an empty list rather than null, so
                    // the adapter always receives a list.
                    if (map == null || (files = map.values()) == null || (list = CollectionsKt.toMutableList(files)) == null) {
                        list = new ArrayList<>();
                    }
                    LargeFileTypeInfoFragment.this.largeFileData = list;
                    List largeFileData = LargeFileTypeInfoFragment.this.largeFileData;
                    // Sorting is skipped when there are zero or one entries.
                    if (largeFileData.size() > 1) {
                        CollectionsKt.sortWith(largeFileData, new SortBySizeComparator());
                    }
                    // Reset to zero before summing, so repeated emissions do not accumulate.
                    LargeFileTypeInfoFragment.this.totalSize = 0L;
                    Iterator<Counters> it = snapshot.getTypeStats().values().iterator();
                    while (it.hasNext()) {
                        LargeFileTypeInfoFragment.this.totalSize += it.next().getLongCounter().get();
                    }
                    // Falls back to 0 when this category has no counters.
                    LargeFileTypeInfoFragment.this.totalTypeSize = LargeFileTypeInfoFragment.this.sumData != null && LargeFileTypeInfoFragment.this.sumData.getLongCounter() != null ? LargeFileTypeInfoFragment.this.sumData.getLongCounter().get() : 0L;
                    LargeFileTypeInfoFragment.this.refreshSizeData();
                    // The selection is cleared because the new list may hold different files at
                    // the old positions.
                    LargeFileTypeInfoFragment.this.resetCleanData();
                    LargeFileTypeInfoFragment.this.updateCheckAll();
                    LargeFileTypeInfoFragment.this.updateBtnClean();
                    LargeFileTypeInfoFragment.this.adapter.updateData(LargeFileTypeInfoFragment.this.largeFileData);
                }
            });
        }
    }

    /**
     * Looks up child views through getView, so it must run after the view exists, as it does from
     * onViewCreated.
     */
    private final void initView(View view) {
        Context context = getContext();
        if (context == null) {
            throw new NullPointerException(StringDecryptor.decrypt(""));
        }
        // Starts with an empty list, which the observer set up in initLargeFileData fills later.
        this.adapter = new LargeFileTypeInfoAdapter(context, new ArrayList(), this.type, this, this.selectedFiles);
        RecyclerView recyclerView = getView().findViewById(com.elrerel.cleaner.R.id.recyclerView);
        recyclerView.setAdapter(this.adapter);
        ((RecyclerView) getView().findViewById(com.elrerel.cleaner.R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((ImageView) getView().findViewById(com.elrerel.cleaner.R.id.ivLargeFileType)).setImageResource(this.type != 0 ? this.type != 1 ? this.type != 2 ? this.type != 3 ? R.drawable.mu : R.drawable.ms : R.drawable.mr : R.drawable.mt : R.drawable.mv);
        updateBtnClean();
        getView().findViewById(com.elrerel.cleaner.R.id.selectAllContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // Toggles select-all. Example: turning it on over files of 10, 20 and 30 MB adds
                // positions 0, 1 and 2 and sets totalCleanSize to 60 MB. Turning it off empties
                // the set and leaves the size at 0.
                isSelectAll = !isSelectAll;
                totalCleanSize = 0L;
                if (isSelectAll) {
                    int size = largeFileData.size();
                    for (int i = 0; i < size; i++) {
                        selectedFiles.add(i);
                        totalCleanSize += largeFileData.get(i).getSize();
                    }
                } else {
                    selectedFiles.clear();
                }
                LargeFileTypeInfoFragment.this.updateCheckAll();
                LargeFileTypeInfoFragment.this.updateBtnClean();
                // Full refresh so every row can redraw against the changed shared set.
                LargeFileTypeInfoFragment.this.adapter.notifyDataSetChanged();
            }
        });
        getView().findViewById(com.elrerel.cleaner.R.id.btnClean).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                Context context2 = getContext();
                if (context2 == null) {
                    throw new NullPointerException(StringDecryptor.decrypt(""));
                }
                // Deletion starts only from the positive button; cancel just dismisses the dialog.
                new AlertDialog.Builder(context2).setTitle(R.string.jm).setMessage(R.string.uf).setPositiveButton(getString(R.string.jl), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // cleanSelectedFiles is run on the main thread because it updates views
                        // and shows a toast.
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public final void subscribe(ObservableEmitter<Object> emitter) {
                                cleanSelectedFiles();
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                    }
                }).setNegativeButton(getString(android.R.string.cancel), DismissClickListener.INSTANCE).create().show();
                // The event name is chosen per category 0 to 4, with a separate one for any other
                // value; it is logged when the dialog opens, before the user answers.
                String eventName = type != 0 ? type != 1 ? type != 2 ? type != 3 ? type != 4 ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("") : StringDecryptor.decrypt("") : StringDecryptor.decrypt("") : StringDecryptor.decrypt("") : StringDecryptor.decrypt("");
                Analytics.logEventNamed(getContext(), eventName);
            }
        });
    }

    private final void refreshSizeData() {
        // splitSize returns the number in the first slot and the unit in the second, and each is
        // shown in its own view.
        String[] sizeParts = SizeFormatter.splitSize(this.totalTypeSize);
        TextView textView = getView().findViewById(com.elrerel.cleaner.R.id.tvFileSizeNumber);
        textView.setText(sizeParts[0]);
        TextView textView2 = getView().findViewById(com.elrerel.cleaner.R.id.tvFileSizeUnit);
        textView2.setText(sizeParts[1]);
        String formatSize = SizeFormatter.formatSize(this.totalSize);
        TextView textView3 = getView().findViewById(com.elrerel.cleaner.R.id.tvTotalSize);
        String string = getString(R.string.lo);
        String totalText = String.format(string, Arrays.copyOf(new Object[]{formatSize}, 1));
        textView3.setText(totalText);
    }

    /**
     * Clears the selection, its size and the select-all flag together so the three stay
     * consistent.
     */
    private final void resetCleanData() {
        this.totalCleanSize = 0L;
        this.selectedFiles.clear();
        this.isSelectAll = false;
    }

    private final void showCleanResultActivity(String resultText) {
        // Skips navigation when the hosting activity is no longer usable.
        if (PackageUtils.isActivityGone(getActivity())) {
            return;
        }
        Intent intent = new Intent(getActivity(), CleanResultActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), CleanResultActivity.CLEAN_MODE_LARGE_FILE);
        intent.putExtra(StringDecryptor.decrypt(""), resultText);
        startActivity(intent);
    }

    /**
     * Shows the selected size on the button and enables the button only when that size is above
     * zero.
     */
    private final void updateBtnClean() {
        Button button = getView().findViewById(com.elrerel.cleaner.R.id.btnClean);
        button.setText(getString(R.string.li, SizeFormatter.formatSize(this.totalCleanSize)));
        Button button2 = getView().findViewById(com.elrerel.cleaner.R.id.btnClean);
        button2.setEnabled(this.totalCleanSize > 0);
    }

    private final void updateCheckAll() {
        AppCompatCheckBox appCompatCheckBox = getView().findViewById(com.elrerel.cleaner.R.id.ivCheckAll);
        appCompatCheckBox.setChecked(this.isSelectAll);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reads the category before onViewCreated uses it to build the adapter and the icon.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int idbc_fragment_large_file_type_info = R.layout.d_;
        View view = layoutInflater.inflate(idbc_fragment_large_file_type_info, viewGroup, false);
        return view;
    }

    @Override
    public void onLargeFileViewClick(BaseLargeFile baseLargeFile) {
        DialogFragment detailDialog = LargeFileDetailDialog.Companion.newInstance(baseLargeFile);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            detailDialog.show(fragmentManager, TAG);
        }
    }

    @Override
    public void onSelectChange(boolean selected, int position) {
        // Adjusts the running selected size by the size of the file at that position, which must
        // index the current largeFileData.
        if (selected) {
            this.totalCleanSize += this.largeFileData.get(position).getSize();
        } else {
            this.totalCleanSize -= this.largeFileData.get(position).getSize();
        }
        updateBtnClean();
        // Select-all is cleared only when nothing remains selected; a partial deselection leaves
        // the flag unchanged.
        if (this.selectedFiles.isEmpty()) {
            this.isSelectAll = false;
            updateCheckAll();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // initView must run first, because the observer in initLargeFileData calls
        // adapter.updateData and looks up views that must already exist.
        initView(view);
        initLargeFileData();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Stores the category in the argument bundle, which initData reads in onCreate.
         */
        public final LargeFileTypeInfoFragment newInstance(int type) {
            LargeFileTypeInfoFragment largeFileTypeInfoFragment = new LargeFileTypeInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecryptor.decrypt(""), type);
            largeFileTypeInfoFragment.setArguments(bundle);
            return largeFileTypeInfoFragment;
        }
    }
}
