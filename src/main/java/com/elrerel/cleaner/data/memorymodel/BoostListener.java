package com.elrerel.cleaner.data.memorymodel;

public interface BoostListener {
    /**
     * 加速开始.
     */
    void onBoostStart();

    /**
     * 扫描进度.
     * @param done 已完成
     * @param total 总共
     */
    void onBoostInProgress(int done, int total);

    /**
     * 加速进度.
     * @param done 已完成
     * @param total 总共
     */
    void onBoostProgress(int done, int total);

    /**
     * 加速完成.
     */
    void onBoostFinished();
}
