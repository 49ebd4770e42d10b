/*
 * Lazily created singleton list of running apps. addAppInfo skips entries already present
 * according to equals. getAppInfos refills the list from RunningAppManager whenever it is empty,
 * so clearAppInfos followed by getAppInfos reloads it. setAppInfos stores a copy of the given
 * list.
 */
package com.elrerel.cleaner.app.ui.boost;

import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;

import java.util.ArrayList;
import java.util.List;

public class RunningAppCache {

  private static RunningAppCache instance;


  private List<RunningAppInfo> appInfos = new ArrayList<>();

  public static RunningAppCache getInstance() {
    if (instance == null) {
      instance = new RunningAppCache();
    }
    return instance;
  }

  public void addAppInfo(RunningAppInfo appInfo) {
    if (appInfos != null && !appInfos.contains(appInfo)) {
      appInfos.add(appInfo);
    }
  }

  public void clearAppInfos() {
    if (appInfos != null) {
      appInfos.clear();
    }
  }

  /**
   * Returns the cached list itself, so changes made by a caller change the cache.
   */
  public List<RunningAppInfo> getAppInfos() {
    if (appInfos == null || appInfos.size() == 0) {
      appInfos = new ArrayList<>(RunningAppManager.INSTANCE.getRunningApps());
    }
    return appInfos;
  }

  public void setAppInfos(List<RunningAppInfo> appInfos) {
    this.appInfos = new ArrayList<>(appInfos);
  }
}
