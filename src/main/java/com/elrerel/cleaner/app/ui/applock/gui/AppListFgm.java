/*
 * Shows a fragment listing lock entries in a vertical RecyclerView. newInstance stores the entries
 * in the fragment arguments. init, called from FragmentImpl.onCreateView, reads them back,
 * reorders them and hands the result to MainAdp.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.elrerel.cleaner.smart.tool.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.app.ui.applock.adapter.MainAdp;
import com.elrerel.cleaner.app.ui.applock.databases.bean.CommLockInfo;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class AppListFgm extends FragmentImpl {

    @Override
    protected int getContentViewId() {
        return com.elrerel.cleaner.smart.tool.R.layout.eb;
    }

    private RecyclerView mRecyclerView;
    private List<CommLockInfo> data;
    private List<CommLockInfo> list;

    private MainAdp mMainAdp;

    /**
     * The list is stored under the same argument key that init reads, so this factory is how a
     * fragment gets its data. The list must be an ArrayList at runtime because of the cast.
     */
    public static AppListFgm newInstance(List<CommLockInfo> settingLockInfos) {
        AppListFgm newInstance = new AppListFgm();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(StringDecryptor.decrypt(""), (ArrayList) settingLockInfos);
        newInstance.setArguments(bundle);
        return newInstance;
    }

    @Override
    protected void init(View view) {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only the last adapter position gets a 60 dp bottom offset; every other item gets 0,
        // replacing whatever the superclass set.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leave extra space below the last item
                outRect.bottom = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ? MiscUtils.dpToPx(getContext(), 60.0F) : 0;
            }
        });
        // Reads the list that newInstance stored, so a fragment created without those arguments
        // has nothing here to iterate.
        data = getArguments().getParcelableArrayList(StringDecryptor.decrypt(""));

        mMainAdp = new MainAdp(getContext());
        mRecyclerView.setAdapter(mMainAdp);

        // Entries without unlock settings go to the front
        list = new ArrayList<>();
        // Inserting at index 0 reverses the order of the unset entries while set ones keep theirs,
        // e.g. [A unset, B set, C unset] becomes [A], then [A, B], then [C, A, B].
        for (CommLockInfo info : data) {
            if (!info.isSetUnLock()) {
                list.add(0, info);
            } else {
                list.add(info);
            }
        }

        mMainAdp.setLockInfos(list);
    }
}
