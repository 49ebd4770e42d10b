/*
 * Shows the installed apps that app lock can guard as a list of rows, each with the app's icon,
 * its label and a checkbox that is ticked when the app is locked. The adapter keeps its own copy
 * of CommLockInfo entries, filled by setLockInfos, and onBindViewHolder wires each row to
 * changeItemLockStatus. A tap on a row flips the checkbox, writes the new state into the entry and
 * into LockInfoManager, then counts the locked entries and posts the total as a LockCountEvent on
 * the default EventBus.
 */
package com.elrerel.cleaner.app.ui.applock.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.app.ui.applock.databases.bean.CommLockInfo;
import com.elrerel.cleaner.lock.app.core.manager.LockInfoManager;
import com.elrerel.cleaner.lock.event.LockCountEvent;
import com.elrerel.cleaner.smart.tool.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * @Desc 应用锁列表适配器
 */
public class MainAdp extends RecyclerView.Adapter<MainAdp.MainViewHolder> {

    private PackageManager packageManager;
    /**
     * Owned by the adapter: setLockInfos copies the caller's entries in, so later changes to the
     * caller's list do not show until it is called again.
     */
    private List<CommLockInfo> mLockInfos = new ArrayList<>();
    private Context mContext;
    private LockInfoManager mLockInfoManager;

    public MainAdp(Context context){
        this.mContext = context ;
        packageManager = context.getPackageManager();
        mLockInfoManager = LockInfoManager.getInstance();
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        private ImageView mAppIcon;
        private TextView mAppName;
        private AppCompatCheckBox mSwitchCompat;

        public MainViewHolder(View itemView) {
            super(itemView);
            mAppIcon = itemView.findViewById(R.id.ce);
            mAppName = itemView.findViewById(R.id.cm);
            mSwitchCompat = itemView.findViewById(R.id.vd);
        }
    }

    private void initData(TextView appName,CheckBox switchCompat,ImageView appIcon,CommLockInfo commLockInfo){
        appName.setText(packageManager.getApplicationLabel(commLockInfo.getAppInfo()));
        // The checkbox shows the opposite of isSetUnLock, so a ticked box means the app is locked.
        switchCompat.setChecked(! commLockInfo.isSetUnLock());
        ApplicationInfo applicationInfo = commLockInfo.getAppInfo();
        Drawable icon = packageManager.getApplicationIcon(applicationInfo);
        appIcon.setImageDrawable(icon);
    }

    /**
     * The checkbox is flipped first and its new state decides the branch, so the bean, the
     * unlocked flag in LockInfoManager and its locked-app set always end up agreeing with what the
     * row shows.
     */
    public void changeItemLockStatus(CheckBox checkBox,CommLockInfo commLockInfo,int position){
        checkBox.setChecked(!checkBox.isChecked());
        if(checkBox.isChecked()){
            commLockInfo.setSetUnLock(false);
            mLockInfoManager.setAppUnlocked(commLockInfo.getPackageName(),false);
            mLockInfoManager.addLockedApp(commLockInfo.getPackageName());
        }else{
            commLockInfo.setSetUnLock(true);
            mLockInfoManager.setAppUnlocked(commLockInfo.getPackageName(),true);
            mLockInfoManager.removeLockedApp(commLockInfo.getPackageName());
        }
        //统计已锁定的应用数量并发布事件
        int count = 0 ;
        // The changed entry is the same object held in mLockInfos, so it is counted with its new
        // state; for example three entries of which two are locked give a count of 2.
        for(int i = 0 ; i < mLockInfos.size() ; i ++){
            if(!mLockInfos.get(i).isSetUnLock()){
                count++ ;
            }
        }
        LockCountEvent lockCountEvent = new LockCountEvent() ;
        lockCountEvent.count = count ;
        EventBus.getDefault().post(lockCountEvent);
    }

    @Override
    public int getItemCount() {
        return mLockInfos.size();
    }

    public void setLockInfos(List<CommLockInfo> lockInfos) {
        mLockInfos.clear();
        mLockInfos.addAll(lockInfos);
        // Every row is rebound, which also refreshes the captured position and entry in each click
        // listener.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        CommLockInfo commLockInfo = mLockInfos.get(position);
        initData(holder.mAppName,holder.mSwitchCompat,holder.mAppIcon,commLockInfo);
        // The lambda captures this row's entry and the position at bind time, so a tap anywhere on
        // the row toggles the entry shown in it.
        holder.itemView.setOnClickListener(v -> changeItemLockStatus(holder.mSwitchCompat,commLockInfo,position));
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eg, parent, false);
        return new MainViewHolder(view);
    }
}
