/*
 * A top-anchored search dialog that lists lockable apps matching what the user types. initViews
 * creates a LockListPresenter and a MainAdp, then a text watcher on the search field drives both:
 * a non-empty query is passed to the presenter's loadAppInfo, and its callback replaces the
 * adapter's list, while an empty query clears the list. Both animator hooks return null, and the
 * width ratio is 1.0.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import com.elrerel.cleaner.smart.tool.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.app.ui.applock.adapter.MainAdp;
import com.elrerel.cleaner.app.ui.applock.databases.bean.CommLockInfo;
import com.elrerel.cleaner.lock.presenter.LockListPresenter;
import com.elrerel.cleaner.lock.view.LockListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁列表搜索对话框
 */

public class AppLockSearchDialog extends AnimatedDialog implements LockListView {

    /**
     * The constructor's context, kept because the presenter, layout manager and adapter are only
     * built later in initViews.
     */
    private Context ownerContext;

    private EditText searchEdit;
    private RecyclerView recyclerView;
    private MainAdp adapter;
    private LockListPresenter searcher;

    public AppLockSearchDialog(Context context) {
        super(context);
        ownerContext = context;
    }

    @Override
    protected void initViews() {
        // The presenter and adapter are assigned here, so the text watcher below depends on
        // initViews having run before any typing.
        searcher = new LockListPresenter(ownerContext);

        recyclerView = findViewById(R.id.recycler_view);
        searchEdit = findViewById(com.elrerel.cleaner.smart.tool.R.id.h_);

        recyclerView.setLayoutManager(new LinearLayoutManager(ownerContext));
        adapter = new MainAdp(ownerContext);
        recyclerView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query clears the results instead of asking the presenter for every app.
                if (s.length() == 0) {
                    adapter.setLockInfos(new ArrayList<>());
                } else {
                    // Every non-empty edit passes the whole current text to the presenter, and
                    // whatever list the callback receives replaces what the adapter shows.
                    searcher.loadAppInfo(s.toString(), new LockListPresenter.LoadCallback() {
                        @Override
                        public void onLoaded(List<CommLockInfo> lockInfos) {
                            adapter.setLockInfos(lockInfos);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Moves the dialog window from the default centre to the top of the screen, which leaves
        // room below for the result list.
        getWindow().getAttributes().gravity = Gravity.TOP;
    }

    @Override
    protected int getLayoutId() {
        return com.elrerel.cleaner.smart.tool.R.layout.ej;
    }

    @Override
    protected android.animation.AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected android.animation.AnimatorSet createDismissAnimator() {
        return null;
    }

    @Override
    protected float getWidthRatio() {
        return 1.0f;
    }
}
