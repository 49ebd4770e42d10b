/*
 * Pairs an int result code with an optional message and renders both in toString.
 */
package com.elrerel.cleaner.app.ui.main.event;

import com.elrerel.cleaner.StringDecryptor;

public class ResultInfo {

    private int code;

    private String message;

    @Override
    public String toString() {
        String resp = StringDecryptor.decrypt("") + StringDecryptor.decrypt("") + code
                + StringDecryptor.decrypt("") + message + StringDecryptor.decrypt("");
        return resp;
    }

    public ResultInfo(int code) {
        // The message stays null here, which string concatenation in toString renders as the text
        // null.
        this(code, null);
    }

    public ResultInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
