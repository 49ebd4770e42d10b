/*
 * Stores one clipboard entry as a LitePal row: its text and a creation time held as a long. Both
 * are set only through the setters.
 */
package com.elrerel.cleaner.data.db.model.security;

import org.litepal.crud.DataSupport;

public class ClipboardData extends DataSupport {

    private long createTime;
    private String data;

    public long getCreateTime() {
        return createTime;
    }

    public String getData() {
        return data;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData(String data) {
        this.data = data;
    }
}
