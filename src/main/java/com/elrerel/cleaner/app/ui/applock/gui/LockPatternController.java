/*
 * Passes LockPatternView listener events on to a single optional PatternCallback. A completed,
 * non-null pattern goes to the callback set through setCallback. Starting or aborting a pattern
 * removes any pending resetRunnable from the view, so a queued clear cannot wipe the drawing in
 * progress. Progress events are ignored.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import java.util.List;

/**
 * 锁屏图案视图控制器
 *
 * 处理图案的绘画，并提供给UI进行更新
 */
public class LockPatternController implements LockPatternView.PatternListener {

    /**
     * 接收图案绘画结果的回调接口
     */
    public interface PatternCallback {
        /**
         * 图案绘画完成
         */
        void onPatternComplete(List<LockPatternView.Cell> points);
    }

    private LockPatternView patternView;
    private PatternCallback callback;

    /**
     * 构造方法
     */
    public LockPatternController(LockPatternView patternView) {
        this.patternView = patternView;
    }

    /**
     * 检测图案绘画
     */
    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // A null pattern is dropped, and a completed pattern is also ignored while no callback has
        // been set.
        if (pattern == null) return;

        if (callback != null) {
            callback.onPatternComplete(pattern);
        }
    }

    /**
     * 图案绘画开始
     */
    @Override
    public void onPatternStarted() {
        patternView.removeCallbacks(resetRunnable);
    }

    /**
     * 图案绘画进行中
     */
    @Override
    public void onPatternProgress(List<LockPatternView.Cell> pattern) {
    }

    /**
     * 图案绘画放弃
     */
    @Override
    public void onPatternAborted() {
        patternView.removeCallbacks(resetRunnable);
        cancelReset();
    }

    /**
     * 重置绘画
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            // When run, this clears the drawing. Within this class it is only ever removed from
            // the view's queue, never posted.
            patternView.clearPattern();
        }
    };

    private void cancelReset() {
    }

    /**
     * 设置绘画完成回调接口
     */
    public void setCallback(PatternCallback callback) {
        // Replaces any earlier callback. Passing null stops completed patterns from being
        // forwarded.
        this.callback = callback;
    }
}
