/*
 * An Android activity whose only work is to call the framework's onCreate and then install a fixed
 * layout resource.
 */
package com.elrerel.game.eighth;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.cleaner.smart.tool.R;

public class PrimaryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bw);
    }
}
