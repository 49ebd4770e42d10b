/*
 * Base for a scan. It holds the Context, the caller's result list that subclasses append to, and a
 * finished flag that reset clears for another run.
 */
package com.elrerel.cleaner.scan.model;

import android.content.Context;

import java.util.List;

public abstract class ScanTask {
    protected Context context;
    protected List<ScanItem> items;
    protected boolean finished;

    public ScanTask(Context context, List<ScanItem> items) {
        this.context = context;
        this.items = items;
        this.finished = false;
    }

    public boolean isFinished() {
        return finished;
    }

    public void reset(){
        finished = false;
    }
}
