/*
 * Feeds a RecyclerView with one row per junk category, each showing an icon, a title and either a
 * progress bar or a done mark. The row list is built once in the constructor in a set order.
 * onScanCompleted sets a category's scanned flag and asks the list to rebind that row.
 * onBindViewHolder then reads the flag to choose which indicator is visible.
 */
package com.elrerel.cleaner.app.ui.junkclean.junkscan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.junkclean.holder.JunkScanViewHolder;
import com.elrerel.cleaner.app.ui.junkclean.item.JunkScanInfo;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.LinkedList;
import java.util.List;

public class JunkScanAdapter extends RecyclerView.Adapter {
    private static final String TAG = "JunkScanAdapter";
    private List<JunkScanInfo> scanInfoList = new LinkedList<>();

    /**
     * Insertion order here is the on-screen order; each category appears once, so onScanCompleted
     * can stop at the first match.
     */
    public JunkScanAdapter() {
        scanInfoList.add(new JunkScanInfo(ScanType.APP_CACHE, R.string.ug, R.mipmap.ay));
        scanInfoList.add(new JunkScanInfo(ScanType.TEMP_FILES, R.string.pm, R.mipmap.z));
        scanInfoList.add(new JunkScanInfo(ScanType.EXTERNAL_CACHE, R.string.aq, R.mipmap.v));
        scanInfoList.add(new JunkScanInfo(ScanType.CACHE_FOLDERS, R.string.bk, R.mipmap.ag));
        scanInfoList.add(new JunkScanInfo(ScanType.APK_FILES, R.string.t5, R.mipmap.am));
        scanInfoList.add(new JunkScanInfo(ScanType.LOG_FILES, R.string.us, R.mipmap.az));
    }

    @Override
    public int getItemCount() {
        return scanInfoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates JunkScanViewHolder instances.
        JunkScanViewHolder elementHolder = (JunkScanViewHolder) holder;
        JunkScanInfo scanInfo = scanInfoList.get(position);
        elementHolder.mAppIcon.setImageResource(scanInfo.iconRes);
        elementHolder.mTitle.setText(scanInfo.titleRes);
        if (scanInfo.scanned) {
            // INVISIBLE rather than GONE keeps both indicators' space reserved, so the row layout
            // does not shift when they swap.
            elementHolder.mProgressBar.setVisibility(View.INVISIBLE);
            elementHolder.mYesImage.setVisibility(View.VISIBLE);
        } else {
            elementHolder.mProgressBar.setVisibility(View.VISIBLE);
            elementHolder.mYesImage.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new JunkScanViewHolder(layoutInflater.inflate(R.layout.e0, parent, false));
    }

    public void onScanCompleted(ScanType type) {
        int i = 0;
        // Linear search over the rows; when the loop breaks, i is the index of the matching row.
        while (i < scanInfoList.size()) {
            JunkScanInfo scanInfo = scanInfoList.get(i);
            if (scanInfo.category == type) {
                scanInfo.scanned = true;
                break;
            }
            i++;
        }
        Logger.debug(TAG, StringDecryptor.decrypt("") + i + StringDecryptor.decrypt("") + type.name());
        // A non-null payload lets RecyclerView update the same holder in place rather than
        // cross-fading a new one; the payload itself is ignored and the whole row is rebound.
        notifyItemChanged(i, new Object());
    }
}
