package com.elrerel.cleaner.app.ui.main.data;

import com.elrerel.cleaner.StringDecryptor;

public class Bootstrap {

    static {
        // The decoded value is not kept; decoding runs once when the class loads
        StringDecryptor.decrypt("");
    }
}
