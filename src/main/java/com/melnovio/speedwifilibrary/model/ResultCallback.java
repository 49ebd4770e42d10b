package com.melnovio.speedwifilibrary.model;

/** Answer of a cloud query: the response body, and whether the query succeeded. */
public interface ResultCallback {
    void onResult(String result, boolean success);
}
