/*
 * Shows the stored ClipboardData rows from the LitePal database as two-line entries and lets the
 * user delete them all. refresh rereads the whole table, sorts it newest first and rebuilds the
 * adapter. It runs at start and after each clear, and also switches the empty text and the clear
 * button.
 */
package com.elrerel.cleaner.app.ui.clipboardmanager;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.data.db.model.security.ClipboardData;
import com.elrerel.cleaner.smart.tool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/** Lists the clipboard history the ClipboardMonitor saved, newest first, and clears it. */
public class ClipboardManagerActivity extends BaseActivity {

    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private Button clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_manager);
        Toolbar toolbar = findViewById(R.id.wi);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ListView listView = findViewById(R.id.clipboard_list);
        emptyView = findViewById(R.id.clipboard_empty);
        clearButton = findViewById(R.id.clipboard_clear);
        // simple_list_item_2 with text1 puts each whole string, date and text joined by a newline,
        // into the first text view.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<>());
        listView.setAdapter(adapter);
        clearButton.setOnClickListener(v -> {
            // Deletes every saved entry, then refresh shows the empty state.
            DataSupport.deleteAll(ClipboardData.class);
            refresh();
        });
        refresh();
    }

    private void refresh() {
        List<ClipboardData> history = DataSupport.findAll(ClipboardData.class);
        // Comparing b to a gives descending time; Long.compare avoids the overflow a subtraction
        // could hit.
        Collections.sort(history, (a, b) -> Long.compare(b.getCreateTime(), a.getCreateTime()));
        adapter.clear();
        for (ClipboardData data : history) {
            // The pattern uses 24-hour time; MM is the month and mm the minutes.
            adapter.add(DateFormat.format("yyyy-MM-dd HH:mm", data.getCreateTime()) + "\n" + data.getData());
        }
        boolean empty = history.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // Disabling the button keeps an empty history from being cleared again.
        clearButton.setEnabled(!empty);
    }
}
