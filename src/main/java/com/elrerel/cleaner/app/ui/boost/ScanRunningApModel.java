/*
 * Keeps one process-wide LiveData of scanned running apps in a static field. The private
 * constructor means INSTANCE is the only object, so every reader shares that one LiveData.
 */
package com.elrerel.cleaner.app.ui.boost;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;

import java.util.ArrayList;

public final class ScanRunningApModel extends ViewModel {

  public static final ScanRunningApModel INSTANCE = new ScanRunningApModel();

  private ScanRunningApModel() {
  }

  public final MutableLiveData<ArrayList<RunningAppInfo>> getRunningAppInfoList() {
    return ScanRunningApModel.runningAppInfoList;
  }

  /**
   * Replaces the LiveData object itself, so observers attached to the previous one receive no
   * further values.
   */
  public final void setRunningAppInfoList(
      MutableLiveData<ArrayList<RunningAppInfo>> data) {
    ScanRunningApModel.runningAppInfoList = data;
  }


  private static MutableLiveData<ArrayList<RunningAppInfo>> runningAppInfoList
      = new MutableLiveData<>();

}
