package com.elrerel.cleaner.data.memorymodel;

/**
 * 运行中服务所在的进程.
 */
public class ServiceProcessInfo {
    public final int pid;
    public final int uid;
    private final String packageName;

    public ServiceProcessInfo(int pid, int uid, String packageName) {
        this.pid = pid;
        this.uid = uid;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
